/*
 * Fills rows, by default item_home_topic, with mentioned users from HomeDetailBean through
 * BaseQuickAdapter, which calls convert for each item to show a round avatar and the nickname.
 */
package com.app.dfjy.std.adapter

import android.widget.ImageView

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.HomeDetailBean
import com.app.dfjy.std.utils.DisplayUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class HomeUserAdapter(layoutResid: Int = R.layout.item_home_topic, data: MutableList<HomeDetailBean.Data.MentionUsers>) : BaseQuickAdapter<HomeDetailBean.Data.MentionUsers, BaseViewHolder>(layoutResid,data) {

    override fun convert(helper: BaseViewHolder, item: HomeDetailBean.Data.MentionUsers) {
        var iv_cover = helper.getView<ImageView>(R.id.img_1)

        // CircleCrop rounds the avatar, override decodes it at 48 dp square converted to pixels,
        // and a failed load shows pic_defen instead.
        var options = RequestOptions()
        options.transform(
            CircleCrop()
        )
        Glide.with(context)
            .load(item?.profilePicture ?: "")
            .apply(
                options
            )
            .override(DisplayUtil.dp2px(context,48f),DisplayUtil.dp2px(context,48f))
            .error(R.mipmap.pic_defen)
            .into(iv_cover)

        helper.setText(R.id.tv_title,item.nickName ?: "")
    }
}
