/*
 * Binds each practiced exam record to a card row. The status code picks the button label, the exam
 * name is shown and the difficulty line is always hidden. The row's position compared with the
 * list size decides two things: whether the divider shows, and which rounded background the card
 * gets. Together these make consecutive rows read as one grouped block.
 */
package com.app.dfjy.std.adapter

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ExamPracticedBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class PracticedExamAdapter(
    layoutResId:Int= R.layout.item_previous_exam,
    data: MutableList<ExamPracticedBean.PracticedBean>?
) : BaseQuickAdapter<ExamPracticedBean.PracticedBean, BaseViewHolder>(layoutResId,data) {
    override fun convert(holder: BaseViewHolder, item: ExamPracticedBean.PracticedBean) {
        // A status other than "1", "2" or "3" sets no label, so the row keeps whatever text the
        // holder last showed.
        when(item.status){
            "1"-> holder.setText(R.id.tvStatus,"开始考试")
            "2"-> holder.setText(R.id.tvStatus,"继续考试")
            "3"-> holder.setText(R.id.tvStatus,"考试报告")
        }
        holder.setText(R.id.tvPreviousName,item.examName)
        holder.getView<TextView>(R.id.tvExamDifficult).visibility=View.GONE
        val viewLine = holder.getView<View>(R.id.view_line)
        // The position is read at bind time and compared with the full data size.
        val bindingAdapterPosition = holder.bindingAdapterPosition
        val size = data.size
        val rlPrevious = holder.getView<RelativeLayout>(R.id.rl_previous)
        //最后一个
        if (bindingAdapterPosition==size-1){
            viewLine.visibility=View.GONE
        }else{
            viewLine.visibility=View.VISIBLE
        }
        // A single-row list gets the shape rounded on all corners. Middle rows get a plain white
        // fill.
        if (size == 1) {
            rlPrevious.background = ContextCompat.getDrawable(context, R.drawable.shape_r10_white)
        }else if (bindingAdapterPosition == 0) {
            rlPrevious.background = ContextCompat.getDrawable(context, R.drawable.shape_r10_top_white)
        }else if (bindingAdapterPosition == size-1) {
            rlPrevious.background = ContextCompat.getDrawable(context, R.drawable.shape_r10_bottom_white)
        }else{
            rlPrevious.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        }
    }
}
