/*
 * Plays a vertical feed of short videos that shows one item per page. initData fills mDataList
 * with eight VideoBean entries built from four addresses, each used twice. initView attaches a
 * PagerSnapHelper and a vertical LinearLayoutManager and hands the list to StudyAdapter, and
 * initListener drives playback from the scroll state. The adapter's stored position marks the
 * playing item: a drag pauses it, and when scrolling stops the snapped item becomes the new
 * position and its player restarts. onDestroy releases the adapter's video views.
 */
package com.app.dfjy.std.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.adapter.StudyAdapter;
import com.app.dfjy.std.bean.VideoBean;
import com.app.dfjy.std.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class TuiJianFragment extends BaseFragment {
    RecyclerView short_video_rlv;

    private static final String VIDEO_URL0 = "https://video.media.example/video/20200807/1596788172487633237.mp4";
    private static final String VIDEO_URL1 = "https://vlog.media.example/1596182546096570.mp4";
    private static final String VIDEO_URL2 = "https://vlog.media.example/1596182420012971.mp4";
    private static final String VIDEO_URL3 = "https://vlog.media.example/1596182384009028.mp4";
    
    private StudyAdapter adapter;
    private String[] VIDEO_URL = {VIDEO_URL0, VIDEO_URL1, VIDEO_URL2, VIDEO_URL3,
            VIDEO_URL0, VIDEO_URL1, VIDEO_URL2, VIDEO_URL3};  // 视频地址数组
    protected List<VideoBean> mDataList = new ArrayList<>(); // 存放每个视频地址的数据类进行循环
    int currentPosition = 0;  // 当前视频的 下标
    private LinearLayoutManager layoutManager; //  线性布局类，控制item布局方式用的
    /**
     * Snaps scrolling so a single item settles in view, which lets the idle handler treat the
     * snapped view as the current video.
     */
    private PagerSnapHelper snapHelper = new PagerSnapHelper();  // 快捷修正 recyclerView 类

    public static TuiJianFragment newInstance() {
        Bundle args = new Bundle();
        TuiJianFragment fragment = new TuiJianFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initBundleData() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_tui_jian;
    }

    @Override
    protected void initView() {
        short_video_rlv = mRootView.findViewById(R.id.short_video_rlv);
        adapter = new StudyAdapter(getContext(), mDataList);
        snapHelper.attachToRecyclerView(short_video_rlv);
        layoutManager = new LinearLayoutManager(getContext(),
                RecyclerView.VERTICAL, false);
        short_video_rlv.setLayoutManager(layoutManager);
        short_video_rlv.setAdapter(adapter);
    }

    @Override
    public void initData() {
        for (int i = 0; i < VIDEO_URL.length; i++) {
            mDataList.add(new VideoBean(VIDEO_URL[i]));
        }
    }


    @Override
    public void initListener() {
        short_video_rlv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // 滚动停止后
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // The snap helper is given layoutManager, so that field must already be
                        // set in initView before any scroll ends. Example: dragging from item 0 to
                        // item 1 pauses player 0 when the drag starts; on idle the handler finds
                        // item 1, stores 1 in the adapter, restarts player 1 and rebinds that row.
                        View viewById = snapHelper.findSnapView(layoutManager); // 寻找当前 停在屏幕上的View
                        currentPosition = short_video_rlv.getChildAdapterPosition(viewById); //获取当前View 的下标

                        adapter.setPosition(currentPosition);
                        adapter.getPlayer(currentPosition).restart();
                        adapter.notifyItemChanged(currentPosition);
                        break;
                    // 开始滚动	一次或者多次拖拽手指
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // Pauses the item recorded in the adapter, which is the one last set on
                        // idle, before the list moves.
                        currentPosition = adapter.getPosition();
                        adapter.getPlayer(currentPosition).pause();
                        break;
                    // 手指做了抛的动作（手指离开屏幕前，用力滑了一下）
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                    default:
                        break;
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the players held by the adapter once the fragment is destroyed.
        adapter.onDestroyVideoView();
    }
}
