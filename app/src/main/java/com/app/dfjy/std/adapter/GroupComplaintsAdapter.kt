/*
 * Binds each dictionary item's name into a row, and the rows are drawn together as one card by
 * choosing each row's background and divider from its place in the list.
 */
package com.app.dfjy.std.adapter

import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.DictBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import org.jetbrains.anko.backgroundColor

class GroupComplaintsAdapter(layoutResId:Int = R.layout.item_group_complaints,
    data:MutableList<DictBean>? = null
) :BaseQuickAdapter<DictBean, BaseViewHolder>(layoutResId,data){
    override fun convert(holder: BaseViewHolder, item: DictBean) {
        holder.setText(R.id.tvPreviousName, item.itemName)
        val view1 = holder.getView<View>(R.id.view_line)
        // Position and count are read at bind time. With 3 items, row 0 gets the top shape, row 1
        // plain white and row 2 the bottom shape with no divider.
        val position = holder.bindingAdapterPosition
        val count = data.size
        val view = holder.getView<RelativeLayout>(R.id.rl_previous)
        // Only the last row hides its divider, so no line shows under the card's bottom edge.
        if (position == count - 1) {
            view1.visibility = View.GONE
        } else {
            view1.visibility = View.VISIBLE
        }
        // The rows form one card. The first row gets the rounded top, the last the rounded bottom,
        // and middle rows plain white. A single item is rounded on all corners.
        if (count==1){
            view.background = ContextCompat.getDrawable(context,R.drawable.shape_r10_white)
        }else if (position==0){
            view.background = ContextCompat.getDrawable(context,R.drawable.shape_r10_top_white)
        }else if (position==count-1){
            view.background = ContextCompat.getDrawable(context,R.drawable.shape_r10_bottom_white)
        }else{
            view.backgroundColor = ContextCompat.getColor(context,R.color.white)
        }
    }
}
