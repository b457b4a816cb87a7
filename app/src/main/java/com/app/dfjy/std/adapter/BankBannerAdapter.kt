/*
 * Binds banner pages that show one image each. Every bind first resets the image to a local
 * placeholder. If the page has a bannerUrl, Glide then loads it with a rounded-corner transform
 * and an error image. Without a URL the placeholder stays, centred. All pages use one layout.
 */
package com.app.dfjy.std.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.BankBannerBean
import com.app.dfjy.std.utils.CornerTransform
import com.app.dfjy.std.utils.DisplayUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

class BankBannerAdapter : BaseBannerAdapter<BankBannerBean.CourseBannerData >() {
    override fun bindData(
        holder: BaseViewHolder<BankBannerBean.CourseBannerData>?,
        data: BankBannerBean.CourseBannerData ?,
        position: Int,
        pageSize: Int
    ) {
        // The holder is dereferenced with !!, so a null holder throws a NullPointerException here.
        val ivGoodBanner=holder!!.findViewById<ImageView>(R.id.ivGoodBanner)
        // Resetting first keeps a recycled page from briefly showing the previous page's image
        // while the new one loads.
        ivGoodBanner.setImageResource(R.mipmap.ic_img_data_empty)
        // True for both a null data item and a null or empty URL, so either case leaves the
        // centred placeholder.
        if(TextUtils.isEmpty(data?.bannerUrl)){
            ivGoodBanner.scaleType = ImageView.ScaleType.CENTER
        }else{

            ivGoodBanner.scaleType = ImageView.ScaleType.FIT_XY
            // The corner radius is 10dp, turned into pixels for this view's context before being
            // applied as Glide's bitmap transform.
            val corner = CornerTransform(
                ivGoodBanner.context,
                DisplayUtil.dp2px(
                    ivGoodBanner.context,
                    10f
                ).toFloat()
            )
            //Glide 配置
            Glide.with(ivGoodBanner.context)
                .load(data?.bannerUrl)
                .error(R.mipmap.ic_data_empty)
                .apply(RequestOptions.bitmapTransform(corner))
                .into(ivGoodBanner)
        }

    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_good_banner
    }
}
