/*
 * Binds each dictionary entry's itemName into a tag row's text view.
 */
package com.app.dfjy.std.adapter

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.DictBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 标签适配器
 */
class GoodsGroupTagAdapter(
    layoutResId: Int = R.layout.item_search_topic,
    data: MutableList<DictBean>?
) :
    BaseQuickAdapter<DictBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: DictBean) {
        // Shows an empty string when itemName is null, so the row never keeps text left from a
        // previous binding.
        holder.setText(R.id.tv_info, item.itemName?:"")
    }
}
