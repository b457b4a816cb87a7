/*
 * Fills banner pages for project items. Each page shows bannerUrl, or coverUrl when bannerUrl is
 * null, with rounded corners. A placeholder is used when neither URL is present. An animated live
 * badge appears when liveStatus is "1". The page layout comes from getLayoutId.
 */
package com.app.dfjy.std.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ProjectItemBean
import com.app.dfjy.std.utils.CornerTransform
import com.app.dfjy.std.utils.DisplayUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

class BankProjectBannerAdapter : BaseBannerAdapter<ProjectItemBean>() {

    override fun bindData(
        holder: BaseViewHolder<ProjectItemBean>?,
        data: ProjectItemBean?,
        position: Int,
        pageSize: Int
    ) {
        val ivGoodBanner = holder!!.findViewById<ImageView>(R.id.ivGoodBanner)
        val ivLive = holder.findViewById<ImageView>(R.id.ivLive)

        // The placeholder is set first, so a reused page never keeps the previous item's image;
        // with no URL it stays, centred.
        ivGoodBanner.setImageResource(R.mipmap.ic_img_data_empty)
        var banner = data?.bannerUrl ?: ""
        // The fallback applies only when bannerUrl is null. An empty bannerUrl stays empty and
        // leaves the placeholder.
        if (data?.bannerUrl == null) {
            banner = data?.coverUrl ?: ""
        }
        if (TextUtils.isEmpty(banner)) {
            ivGoodBanner.scaleType = ImageView.ScaleType.CENTER
        } else {
            ivGoodBanner.scaleType = ImageView.ScaleType.FIT_XY
            // The corner radius is 10dp converted to pixels for the current screen.
            val transform = CornerTransform(
                ivGoodBanner.context,
                DisplayUtil.dp2px(ivGoodBanner.context, 10f).toFloat()
            )
            // Uses the same URL choice as banner and shows ic_data_empty if loading fails.
            Glide.with(ivGoodBanner.context)
                .load(data?.bannerUrl ?: data?.coverUrl ?: "")
                .error(R.mipmap.ic_data_empty)
                .apply(RequestOptions.bitmapTransform(transform))
                .into(ivGoodBanner)
        }
        val liveSatus = data?.liveStatus ?: ""
        // Only the exact string "1" shows the badge; null data or any other value hides it.
        if (liveSatus == "1") {
            Glide.with(ivLive.context).asGif().load(R.mipmap.ic_course_live).into(ivLive)
            ivLive?.visibility = View.VISIBLE
        }else{
            ivLive?.visibility = View.GONE
        }
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_good_banner
    }
}
