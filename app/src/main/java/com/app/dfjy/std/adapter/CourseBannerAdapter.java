/*
 * Binds each banner page of CourseBannerData to the item_good_banner layout: the banner library
 * calls getLayoutId to inflate a page and bindData to fill it, rounding the image corners by 4dp
 * and loading the cover URL through Glide.
 */
package com.app.dfjy.std.adapter;

import com.app.dfjy.std.R;
import com.app.dfjy.std.bean.CourseBannerBean;
import com.app.dfjy.std.utils.CornerImageView;
import com.app.dfjy.std.utils.DisplayUtil;
import com.bumptech.glide.Glide;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

/**
 Banner轮播图适配器
 **/
public class CourseBannerAdapter extends BaseBannerAdapter<CourseBannerBean.CourseBannerData> {

    @Override
    protected void bindData(BaseViewHolder<CourseBannerBean.CourseBannerData> holder, CourseBannerBean.CourseBannerData data, int position, int pageSize) {
        CornerImageView iv = holder.findViewById(R.id.ivGoodBanner);
        // The radius is set again on every bind because banner pages are reused.
        iv.setRoundCorner(DisplayUtil.dp2px(iv.getContext(),4));
        Glide.with(iv.getContext()).load(data.getCoverUrl()).into(iv);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_good_banner;
    }
}
