/*
 * Binds a mixed list of banner entries, each either a video cover with a start button or a plain
 * image, loading covers with Glide. A start-button tap does not report the bound row's own
 * position. It reports mCurPosition, which callers keep current through setCurPosition, so the
 * host must set it before a tap reports the intended entry.
 */
package com.app.dfjy.std.adapter;

import android.view.View;
import android.widget.ImageView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.bean.VideoMultyItem;
import com.app.dfjy.std.utils.LogHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.easefun.polyv.livecommon.module.utils.PLVDebounceClicker;
import com.plv.foundationsdk.utils.PLVTimeUnit;

import java.util.List;

public class ShopBannerAdapter
        extends BaseMultiItemQuickAdapter<VideoMultyItem, BaseViewHolder> {


    private ShopBannerAdapter.OnItemClickListener mOnItemClickListener;
    /**
     * Position handed to the listener on a video tap; it stays 0 until setCurPosition is called.
     */
    private int mCurPosition = 0;

    public ShopBannerAdapter(List<VideoMultyItem> list,
                             ShopBannerAdapter.OnItemClickListener onItemClickListener) {
        super(list);
        mOnItemClickListener = onItemClickListener;
        // Item type 1 inflates the video layout and type 2 the image layout. The getItemType of
        // each VideoMultyItem picks which, and convert handles only these two.
        addItemType(1, R.layout.banner_video);
        addItemType(2, R.layout.banner_image);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoMultyItem item) {
        switch (item.getItemType()) {
            case 1:
                ImageView start = helper.getView(R.id.img_video_start);
                ImageView image = helper.getView(R.id.image1);
                // Covers bypass Glide's memory cache and keep only the decoded resource on disk,
                // so each bind reloads from disk or network.
                Glide.with(getContext()).load(item.getCoverUrl())
                        .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(image);
                start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // tryClick, keyed by this listener's class name with a one-second window,
                        // rejects a second tap within 1000 ms; a rejected tap is logged and
                        // dropped.
                        if (!PLVDebounceClicker.tryClick(getClass().getName(), PLVTimeUnit.seconds(1).toMillis())) {
                            LogHelper.d("点击过快");
                            return;
                        }
                        if (null != mOnItemClickListener) {
                            mOnItemClickListener.onItemClick(mCurPosition);
                        }
                    }
                });
                break;

            case 2:
                ImageView image2 = helper.getView(R.id.image);

                Glide.with(getContext()).load(item.getCoverUrl())
                        .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(image2);

                break;

            default:
                break;
        }
    }

    public void setCurPosition(int curPosition) {
        mCurPosition = curPosition;
    }

    public int getCurPosition() {
        return mCurPosition;
    }

    public interface OnItemClickListener {
        void onItemClick(int curPosition);
    }


}
