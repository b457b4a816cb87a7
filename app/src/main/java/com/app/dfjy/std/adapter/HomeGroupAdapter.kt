/*
 * Binds HomeGroupItemBean rows for a BaseQuickAdapter list. For each item, convert loads faceUrl
 * into img_1 as a 48 dp circle, shows icon_rank_head if loading fails, and writes name into
 * tv_content. The layout defaults to item_home_topic, but data follows that defaulted parameter,
 * so a caller that keeps the default must pass data by name.
 */
package com.app.dfjy.std.adapter

import android.widget.ImageView
import androidx.annotation.LayoutRes
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.HomeGroupItemBean
import com.app.dfjy.std.utils.DisplayUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class HomeGroupAdapter(@LayoutRes layoutResId: Int = R.layout.item_home_topic,data:MutableList<HomeGroupItemBean>?) :
    BaseQuickAdapter<HomeGroupItemBean, BaseViewHolder>(layoutResId,data){
        override fun convert(holder: BaseViewHolder, item: HomeGroupItemBean) {
            val img_1 = holder.getView<ImageView>(R.id.img_1)
            // A null faceUrl or name is swapped for empty text rather than passed on as null.
            Glide.with(context).load(item.faceUrl?:"").apply(
                RequestOptions.bitmapTransform(
                    CircleCrop()
                ))
                .override(DisplayUtil.dp2px(context, 48f), DisplayUtil.dp2px(
                    context, 48f
                ))
                .error(R.mipmap.icon_rank_head).into(img_1)
            holder.setText(R.id.tv_content,item.name?:"")
        }
    }
