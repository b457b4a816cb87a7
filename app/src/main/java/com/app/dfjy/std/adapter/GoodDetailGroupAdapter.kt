/*
 * Binds group-buy entries on a goods detail page, each row showing up to two member avatars and a
 * leftNum count label. Every avatar goes through the same Glide chain: it is cropped to a circle,
 * given a 1-unit border in color #FDD000 and requested at a square size from dp2px of 34.
 * BaseQuickAdapter calls convert once for each row it binds.
 */
package com.app.dfjy.std.adapter

import android.graphics.Color
import android.widget.ImageView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.GoodDetailBean
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.GlideCircleWithBorder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * @Description: 课程类型拼团
 */
class GoodDetailGroupAdapter(
    layoutResId: Int = R.layout.item_good_detail_group,
    data: MutableList<GoodDetailBean.GroupBillInfoDetailConvertBean>
) :
    BaseQuickAdapter<GoodDetailBean.GroupBillInfoDetailConvertBean, BaseViewHolder>(
        layoutResId,
        data
    ) {
    override fun convert(holder: BaseViewHolder, item: GoodDetailBean.GroupBillInfoDetailConvertBean) {

        var img1 = holder.getView<ImageView>(R.id.img_1)
        var img2 = holder.getView<ImageView>(R.id.img_2)

        // Any non-empty list takes this branch. With one picture, img1 shows it and img2 falls
        // back to the ic_good_what placeholder; with two or more, both are filled and pictures
        // past the second are ignored.
        if ((item.profilePictures?.size ?: 0) >= 1) {
            // getOrNull keeps a short list from throwing and routes a missing entry to the
            // placeholder resource.
            Glide.with(context)
                .load(
                    item.profilePictures.getOrNull(0) ?: R.mipmap.ic_good_what
                )
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .transform(
                    GlideCircleWithBorder(
                        context,
                        1,
                        Color.parseColor("#FDD000")
                    )
                )
                .override(
                    DisplayUtil.dp2px(context, 34f),
                    DisplayUtil.dp2px(context, 34f)
                )
                .into(img1)

            Glide.with(context)
                .load(
                    item.profilePictures.getOrNull(1)
                        ?: R.mipmap.ic_good_what
                )
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .transform(
                    GlideCircleWithBorder(
                        context,
                        1,
                        Color.parseColor("#FDD000")
                    )
                )
                .override(
                    DisplayUtil.dp2px(context, 34f),
                    DisplayUtil.dp2px(context, 34f)
                )
                .into(img2)
        } else if ((item.profilePictures?.size ?: 0) == 1) {
            Glide.with(context)
                .load(
                    item.profilePictures.getOrNull(0) ?: R.mipmap.ic_good_what
                )
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .transform(
                    GlideCircleWithBorder(
                        context,
                        1,
                        Color.parseColor("#FDD000")
                    )
                )
                .override(
                    DisplayUtil.dp2px(context, 34f),
                    DisplayUtil.dp2px(context, 34f)
                )
                .into(img1)
        } else {
            // A null or empty list clears both views, so a recycled row drops avatars that were
            // loaded for an earlier item.
            Glide.with(context).clear(img1)
            Glide.with(context).clear(img2)
        }

        // With leftNum 3 the label reads 差3人.
        holder.setText(R.id.tvPersonNumber, "差" + item.leftNum + "人")
    }

}
