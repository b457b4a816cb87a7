/*
 * Shows video clips in a vertical list that snaps one item per page, and keeps only the clip in
 * view playing. initUI builds eight VideoBean items from four URLs listed twice. It then attaches
 * a PagerSnapHelper and a vertical LinearLayoutManager, sets a StudyAdapter and registers a scroll
 * listener. When a drag starts, the adapter's current player pauses; when scrolling settles, the
 * snapped item becomes the adapter's position and its player restarts. On stop the current clip
 * pauses, on restart it resumes, and on destroy the adapter releases its video views.
 */
package com.app.dfjy.std.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.dfjy.std.R;
import com.app.dfjy.std.adapter.StudyAdapter;
import com.app.dfjy.std.bean.VideoBean;

import java.util.ArrayList;
import java.util.List;

public class LookVideoActivity extends BaseNetWorkActivity {

    @BindView(R.id.short_video_rlv)
    RecyclerView short_video_rlv;
    private static final String VIDEO_URL0 = "https://v.videohost.example/video/20200807/1596788172487633237.mp4";
    private static final String VIDEO_URL1 = "https://vlog.videohost.example/1596182546096570.mp4";
    private static final String VIDEO_URL2 = "https://vlog.videohost.example/1596182420012971.mp4";
    private static final String VIDEO_URL3 = "https://vlog.videohost.example/1596182384009028.mp4";
    protected List<VideoBean> mDataList = new ArrayList<>();
    /**
     * Last position read in the scroll listener; the adapter's own position, not this field, is
     * what the lifecycle methods use.
     */
    int currentPosition = 0;
    /**
     * Eight entries, each of the four clips twice, so the list has eight pages (positions 0 to 7).
     */
    private String[] VIDEO_URL = {VIDEO_URL0, VIDEO_URL1, VIDEO_URL2, VIDEO_URL3, VIDEO_URL0, VIDEO_URL1, VIDEO_URL2, VIDEO_URL3};
    private StudyAdapter adapter;
    private PagerSnapHelper snapHelper = new PagerSnapHelper();
    private LinearLayoutManager layoutManager;

    public static void open(Context context) {
        context.startActivity(new Intent(context, LookVideoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_tui_jian);
        // Must run before initUI, which uses short_video_rlv straight away.
        ButterKnife.bind(this);
        initUI();
    }

    public void initListener() {
        short_video_rlv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                switch (newState) {

                    case RecyclerView.SCROLL_STATE_IDLE:

                        // The snap helper reports the child it settled on; e.g. after a swipe from
                        // page 2 to page 3 this is page 3's view, so currentPosition becomes 3,
                        // the adapter marks 3, restarts player 3 and rebinds item 3.
                        View snapView = snapHelper.findSnapView(layoutManager);
                        currentPosition = short_video_rlv.getChildAdapterPosition(snapView);

                        adapter.setPosition(currentPosition);
                        adapter.getPlayer(currentPosition).restart();
                        adapter.notifyItemChanged(currentPosition);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:

                        // Pauses the clip that was playing when the drag began, taken from the
                        // adapter's stored position.
                        currentPosition = adapter.getPosition();
                        adapter.getPlayer(currentPosition).pause();
                        break;
                }

            }
        });

    }

    protected void initUI() {
        // The list is filled before the adapter is built, so the adapter starts with all eight
        // items.
        initData();
        adapter = new StudyAdapter(this, mDataList);
        snapHelper.attachToRecyclerView(short_video_rlv);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        short_video_rlv.setLayoutManager(layoutManager);
        short_video_rlv.setAdapter(adapter);
        // Registered last because the listener relies on adapter and layoutManager, which are
        // assigned just above.
        initListener();
    }

    private void initData() {
        for (int i = 0; i < VIDEO_URL.length; i++) {
            mDataList.add(new VideoBean(VIDEO_URL[i]));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The current clip pauses on stop; video views are released only when the activity is destroyed.
        adapter.getPlayer(adapter.getPosition()).pause();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resumes the same clip that onStop paused, using the adapter's stored position.
        adapter.getPlayer(adapter.getPosition()).restart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.onDestroyVideoView();
    }

}
