/*
 * Binds each group notice into a row through BaseQuickAdapter's convert callback, writing the
 * title, a 发布时间: label with the formatted publish time, and the read count into three TextViews
 * looked up by id.
 */
package com.app.dfjy.std.adapter

import android.annotation.SuppressLint
import android.widget.TextView

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.GroupNoticeBean
import com.app.dfjy.std.utils.DateUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The layout defaults to item_group_notice, so callers usually pass only the list, which may be
 * null and is handed to BaseQuickAdapter unchanged.
 */
class GroupNoticeAdapter(layout: Int = R.layout.item_group_notice, data: MutableList<GroupNoticeBean.NoticeBean>?) :
    BaseQuickAdapter<GroupNoticeBean.NoticeBean, BaseViewHolder>(layout, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: GroupNoticeBean.NoticeBean) {
        //使用getView()方法获取需要设置属性的控件,使用控件的ID区分,
        val title = holder.getView<TextView>(R.id.tvName)
        val date = holder.getView<TextView>(R.id.tvDate)
        val num = holder.getView<TextView>(R.id.tvCount)
        //设置控件的值,同样使用控件的ID区分
        title.text = item.title
        // A null publishTime makes the let yield null, and the label is then followed by an empty
        // date.
        date.text = "发布时间:${item.publishTime?.let { DateUtil.formatLong5(it.toLong()) } ?: ""}"
        num.text = item.readCount

    }
}
