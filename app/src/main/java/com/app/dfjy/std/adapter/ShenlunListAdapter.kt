/*
 * Shows each question record as one row of a list that reads as a single card. Each row gets the
 * stem text, an optional done-count and a divider, plus a background chosen from the row's index
 * in data. The divider is hidden on the last row. The top row has rounded top corners, the bottom
 * row rounded bottom corners, and a lone row is rounded all round.
 */
package com.app.dfjy.std.adapter

import android.widget.RelativeLayout
import android.widget.TextView
import android.view.View
import androidx.core.content.ContextCompat
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ShenlunListBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ShenlunListAdapter(
    layoutRes: Int = R.layout.item_shenlun_list,
    data: MutableList<ShenlunListBean.Data.Records>? = null,
) : BaseQuickAdapter<ShenlunListBean.Data.Records, BaseViewHolder>(layoutRes, data) {
    override fun convert(holder: BaseViewHolder, item: ShenlunListBean.Data.Records) {
        val rlSearch = holder.getView<RelativeLayout>(R.id.rl_question_search_sl)
        val name = holder.getView<TextView>(R.id.tvShenlunName)
        val count = holder.getView<TextView>(R.id.tvShenlunCount)

        val lineShowHot = holder.getView<View>(R.id.lineShenlunList)
        //set data
        val mPos = getItemPosition(item)
        val data = data
        name.text = item.questionStems ?: ""

        // When counts is null the text is not set at all, so the view keeps what it last showed;
        // counts "12" shows "12人做过".
        item.counts?.run { count!!.text = this + "人做过" }

        // Example with three rows: indexes 0 and 1 show the divider, index 2 hides it.
        if (data.isNotEmpty()) {
            lineShowHot.visibility =
                if (mPos == data.size - 1) View.GONE else View.VISIBLE
        }
        // With a single row, that row is both first and last, so it gets rounding on all corners.
        if (data.size == 1) {
            rlSearch.background = ContextCompat.getDrawable(context, R.drawable.shape_r10_white)
        } else if (mPos == 0) {//顶部
            rlSearch.background =
                ContextCompat.getDrawable(context, R.drawable.shape_r10_top_white)
        } else if (mPos == data.size - 1) {//底部
            rlSearch.background =
                ContextCompat.getDrawable(context, R.drawable.shape_r10_bottom_white)
        } else {
            // Rows between the first and last get square corners, e.g. index 1 of three.
            rlSearch.background = ContextCompat.getDrawable(context, R.drawable.shape_white)
        }


    }
}
