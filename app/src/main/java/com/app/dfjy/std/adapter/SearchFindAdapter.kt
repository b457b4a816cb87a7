/*
 * Lists search results as ranked rows, each showing a record's title and popularQuantity, with a
 * null value shown as empty text. Positions 0, 1 and 2 each get their own dot drawable and count
 * color, and every later row shares the gray dot and dark text.
 */
package com.app.dfjy.std.adapter

import android.widget.TextView

import androidx.core.content.ContextCompat

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.QuestionBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SearchFindAdapter(
    layoutResId: Int = R.layout.item_search_find,
    data: MutableList<QuestionBean.Data.Records>? = null
) :
    BaseQuickAdapter<QuestionBean.Data.Records, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: QuestionBean.Data.Records) {
        val textTitle = holder.getView<TextView>(R.id.tvSearchFindContent)
        val textVisitCount = holder.getView<TextView>(R.id.tvSearchFindVisit)
        textTitle.text = item.title ?: ""
        textVisitCount.text = item.popularQuantity ?: ""
        // Rank styling follows bindingAdapterPosition at bind time, so a row keeps the style of
        // the position it was bound at until it is bound again.
        if (holder.bindingAdapterPosition == 0) {
            // Only the start (left) drawable is set; passing 0 for top, right and bottom leaves
            // those sides without a drawable.
            textTitle.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.bg_point_blue, 0, 0, 0
            )
            textVisitCount.setTextColor(
                ContextCompat.getColorStateList(
                    context, R.color.topic_color
                )
            )
        } else if (holder.bindingAdapterPosition == 1) {
            textTitle.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.bg_point_reds, 0, 0, 0
            )
            textVisitCount.setTextColor(
                ContextCompat.getColorStateList(
                    context, R.color.red_f71f1f
                )
            )
        } else if (holder.bindingAdapterPosition == 2) {
            textTitle.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.bg_point_yellow, 0, 0, 0
            )
            textVisitCount.setTextColor(
                ContextCompat.getColorStateList(
                    context, R.color.orangeF7A01F
                )
            )
        } else {
            // Every branch sets both the dot and the count color, so a recycled row that once held
            // a top-three item is reset here.
            textTitle.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.bg_point_gary, 0, 0, 0
            )
            textVisitCount.setTextColor(
                ContextCompat.getColorStateList(
                    context, R.color.black333333
                )
            )
        }
    }

}
