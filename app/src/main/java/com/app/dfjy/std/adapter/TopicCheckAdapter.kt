/*
 * Shows a list of topic items as toggleable chips, each labelled with its trimmed topicFormat and
 * highlighted when isForcedEnd is "1" or greyed otherwise. Tapping a chip flips that item's flag
 * in the adapter's own data, restyles the tapped TextView in place, and hands the whole data list
 * to the registered ItemClickListener, so the listener reads the current selection from the flags
 * rather than from a single item. Each row's container width is set from mWidth on every bind.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.QUsersBean
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.LogHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class TopicCheckAdapter(
    var mContext: Context,
    var mWidth: Int,
    layoutResId: Int = R.layout.item_tag_topic_view,
    data: MutableList<QUsersBean.QUsersData>?
) : BaseQuickAdapter<QUsersBean.QUsersData, BaseViewHolder>(layoutResId, data) {
    var mListener: ItemClickListener? = null
    var mCurPosition = 0
    override fun convert(helper: BaseViewHolder, item: QUsersBean.QUsersData) {
        val tv = helper.getView<TextView>(R.id.tvTopicDelete)
        val rlItem = helper.getView<RelativeLayout>(R.id.rlItem)
        tv.text = item.topicFormat?.trim()
        // Only the exact string "1" counts as selected here; null, "0" or any other value gets the
        // grey style.
        if (item.isForcedEnd == "1") {
            tv.setBackgroundResource(R.drawable.sel_r16_topic)
            tv.setTextColor(mContext.resources.getColor(R.color.topic_color))
        } else {
            tv.setBackgroundResource(R.drawable.sel_r16_gary_f3f3f3)
            tv.setTextColor(mContext.resources.getColor(R.color.gray8B8B8B))
        }
        val layoutParams: ViewGroup.LayoutParams = rlItem.layoutParams
        // mWidth is taken as a dp value and converted to pixels for this device on each bind.
        layoutParams.width = DisplayUtil.dp2px(mContext, mWidth.toFloat())
        rlItem.layoutParams = layoutParams
        LogHelper.d(
            "layoutParams.width=" + layoutParams.width + "--" + DisplayUtil.dp2px(
                mContext,
                100f
            ) + "--" + mWidth
        )
        tv.setOnClickListener {
            // The position is read when the tap happens, not captured at bind time, so it follows
            // the item if rows were inserted or moved since.
            val position = helper.bindingAdapterPosition
            val bean = data[position]
            // "1" becomes "0"; anything else, including null or "0", becomes "1".
            bean.isForcedEnd = if (bean.isForcedEnd == "1") "0" else "1"

            // The view is restyled directly with the same two styles as convert, without notifying
            // the adapter, so convert is not rerun for this row.
            if (bean.isForcedEnd == "0") {
                tv.setBackgroundResource(R.drawable.sel_r16_gary_f3f3f3)
                tv.setTextColor(mContext.resources.getColor(R.color.gray8B8B8B))
            } else {
                tv.setBackgroundResource(R.drawable.sel_r16_topic)
                tv.setTextColor(mContext.resources.getColor(R.color.topic_color))
            }
            mListener?.let {
                it.onItemClick(data)
            }

        }
    }

    interface ItemClickListener {
        fun onItemClick(list: MutableList<QUsersBean.QUsersData>)
    }

    /**
     * Replaces any earlier listener; until one is set, taps still toggle the flag and the style
     * but notify nobody.
     */
    fun setItemClickListener(listener: ItemClickListener) {
        mListener = listener
    }

}
