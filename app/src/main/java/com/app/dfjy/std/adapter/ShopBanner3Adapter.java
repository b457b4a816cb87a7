/*
 * Builds banner pages from typed items: type 1 is a video page played by JzvdStd, and type 2 is an
 * image page. Video URLs that do not start with "http" are resolved asynchronously through
 * OssConts.changeUrl, and a view tag keeps a late result from landing on a recycled page. Image
 * taps report the item's own stored position to the listener.
 */
package com.app.dfjy.std.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.jzvd.JzvdStd;

import com.app.dfjy.std.R;
import com.app.dfjy.std.bean.OssConts;
import com.app.dfjy.std.bean.VideoMultyItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class ShopBanner3Adapter extends BaseMultiItemQuickAdapter<VideoMultyItem, BaseViewHolder> {

    private OnItemClickListener mOnItemClickListener;

    public ShopBanner3Adapter(List<VideoMultyItem> data, OnItemClickListener onItemClickListener) {
        super(data);
        mOnItemClickListener = onItemClickListener;
        addItemType(1, R.layout.banner_video_new);
        addItemType(2, R.layout.banner_image);
    }

    @Override
    protected void convert(BaseViewHolder helper, final VideoMultyItem value) {
        switch (value.getItemType()) {
            case 1:
                JzvdStd jzvdStd = helper.getView(R.id.player);
                String url = value.getUrl();
                // Tags the player with its current item so the asynchronous callback can check
                // whether the player still belongs to that item.
                jzvdStd.setTag(R.id.player, value);
                if (!url.startsWith("http") && !url.startsWith("https")){
                    // Sends the stored key with a fixed bucket name and waits for a usable URL.
                    OssConts.getInstance().changeUrl("dfwl-static-object",url, new OssConts.getUrlListener() {
                        @Override
                        public void success(String url) {
                            // Identity check: if the view has since been rebound to another item,
                            // the resolved URL is dropped.
                            if (jzvdStd.getTag(R.id.player) == value) {
                                jzvdStd.setUp(""+url, "", 0);
                            }
                        }

                        // On failure nothing is set up, so the player keeps no source for this
                        // item.
                        @Override
                        public void failure() {

                        }
                    });
                }else {
                    // Absolute URLs go straight to the player with an empty title and screen mode
                    // 0.
                    jzvdStd.setUp(""+url, "", 0);
                }
                Glide.with(getContext()).load(value.getCoverUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(jzvdStd.posterImageView);
                // This is a static setting, so it applies to every JzvdStd, not only this page.
                JzvdStd.setVideoImageDisplayType(1);
                break;
            case 2:
                ImageView imageView = helper.getView(R.id.image);
                // Skips the memory cache but keeps the decoded resource on disk.
                Glide.with(getContext()).load(value.getCoverUrl()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            // Reports the position stored in the item, not the holder's adapter
                            // position.
                            mOnItemClickListener.onItemClick(value.getPosition());
                        }
                    }
                });
                break;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
