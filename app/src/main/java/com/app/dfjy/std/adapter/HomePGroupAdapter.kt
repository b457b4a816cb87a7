/*
 * Binds GroupAddBean.FollowBean rows for a BaseQuickAdapter list and uses the item_home_topic
 * layout by default. For each item, convert loads coverUrl into img_1 as a 48 dp circle crop,
 * shows icon_rank_head if loading fails, and writes goodsName into tv_content. Because data comes
 * after the defaulted layout parameter, a caller that keeps the default must name data.
 */
package com.app.dfjy.std.adapter

import android.widget.ImageView
import androidx.annotation.LayoutRes
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.GroupAddBean
import com.app.dfjy.std.utils.DisplayUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class HomePGroupAdapter(@LayoutRes layoutResId: Int = R.layout.item_home_topic,data:MutableList<GroupAddBean.FollowBean>?) :
    BaseQuickAdapter<GroupAddBean.FollowBean, BaseViewHolder>(layoutResId,data){
        override fun convert(holder: BaseViewHolder, item: GroupAddBean.FollowBean) {
            val img_1 = holder.getView<ImageView>(R.id.img_1)
            Glide.with(context).load(item.coverUrl?:"").apply(
                RequestOptions.bitmapTransform(
                    CircleCrop()
                ))
                .override(DisplayUtil.dp2px(context, 48f), DisplayUtil.dp2px(
                    context, 48f
                ))
                .error(R.mipmap.icon_rank_head).into(img_1)
            // A null goodsName is shown as empty text rather than passed on as null.
            holder.setText(R.id.tv_content,item.goodsName?:"")
        }
    }
