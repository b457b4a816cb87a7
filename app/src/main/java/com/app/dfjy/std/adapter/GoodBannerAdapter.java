/*
 * Binds each goods item in a banner to its cover image. The bannerview base adapter inflates
 * item_good_banner for each page, and bindData finds the image view, gives it 4 dp rounded corners
 * and loads the cover URL with Glide.
 */
package com.app.dfjy.std.adapter;

import com.app.dfjy.std.R;
import com.app.dfjy.std.bean.GoodsListBean;
import com.app.dfjy.std.utils.CornerImageView;
import com.app.dfjy.std.utils.DisplayUtil;
import com.bumptech.glide.Glide;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

/**
 * 描述：商品 banner adapter
 */
public class GoodBannerAdapter extends BaseBannerAdapter<GoodsListBean.GoodBean> {


    @Override
    protected void bindData(BaseViewHolder<GoodsListBean.GoodBean> holder, GoodsListBean.GoodBean data, int position, int pageSize) {
        CornerImageView imageView = (CornerImageView) holder.findViewById(R.id.ivGoodBanner);
        imageView.setRoundCorner(DisplayUtil.dp2px(imageView.getContext(), 4));
        Glide.with(imageView.getContext())
                .load(data.getCoverUrl())
                .into(imageView);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_good_banner;
    }
}
