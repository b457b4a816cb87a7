/*
 * Fills a thumbnail strip with item covers. Types 1 and 2 both use the same small layout; type 1
 * shows the video badge and type 2 hides it.
 */
package com.app.dfjy.std.adapter;

import android.view.View;
import android.widget.ImageView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.bean.VideoMultyItem;
import com.app.dfjy.std.utils.GlideImage;
import com.app.dfjy.std.widgets.SquareImageView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class ShopBanner2Adapter extends BaseMultiItemQuickAdapter<VideoMultyItem, BaseViewHolder> {

    public ShopBanner2Adapter(List<VideoMultyItem> data) {
        super(data);
        addItemType(1, R.layout.item_good_detail_small);
        addItemType(2, R.layout.item_good_detail_small);
    }


    @Override
    protected void convert(BaseViewHolder helper, VideoMultyItem value) {
        SquareImageView imageView = helper.getView(R.id.wh_image_small);
        ImageView imgVideo = helper.getView(R.id.img_video_small);
        GlideImage.LoadImge(getContext(),imageView,value.getCoverUrl());
        // Any other item type leaves the badge as the recycled view last had it.
        switch (value.getItemType()) {
            case 1:
                imgVideo.setVisibility(View.VISIBLE);
                break;
            case 2:
                imgVideo.setVisibility(View.GONE);
                break;
        }
    }
}
