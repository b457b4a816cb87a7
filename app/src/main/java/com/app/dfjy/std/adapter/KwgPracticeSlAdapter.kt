/*
 * Binds practised-question records into rows the same way as the knowledge-practice list, but
 * takes the title from the question stem. mType picks the fallback title when the stem is null or
 * empty: "1" gives the knowledge-point text and any other value gives the module text. Each row
 * also gets a status label, a start time, and a divider and corner style set by its position in
 * data.
 */
package com.app.dfjy.std.adapter

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.MyQuesPracticedSlBean
import com.app.dfjy.std.utils.DateUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class KwgPracticeSlAdapter(layoutResId: Int = R.layout.item_previous_exam, data: MutableList<MyQuesPracticedSlBean.PracticedBean>?,
                           val mType :String)
    : BaseQuickAdapter<MyQuesPracticedSlBean.PracticedBean, BaseViewHolder>(layoutResId,data){

    override fun convert(holder: BaseViewHolder, item: MyQuesPracticedSlBean.PracticedBean) {
        // Only statuses "1", "2" and "3" set the action label; other values leave it as it was.
        when(item.status){
            "1" -> holder.setText(R.id.tvExam,"开始练习")
            "2" -> holder.setText(R.id.tvExam,"继续练习")
            "3" -> holder.setText(R.id.tvExam,"练习报告")
        }
        if (mType == "1") {
            val questionStems = item.questionStems
            var title = if (questionStems.isNullOrEmpty()) "已做知识点试题" else questionStems
            holder.setText(R.id.tvPreviousName,title)
        }else {
            val questionStems = item.questionStems
            var title = if (questionStems.isNullOrEmpty()) "已练习模块试题" else questionStems
            holder.setText(R.id.tvPreviousName,title)
        }

        holder.getView<TextView>(R.id.tvFinishCount).visibility = View.GONE//已做知识点不显示做题个数
        // beginTime is compared directly here, so a start time of 0 or below shows as an empty
        // string.
        val beginTimeStr = item.beginTime
        val timeStr = if (beginTimeStr > 0) DateUtil.formatLong(beginTimeStr) else ""
        holder.getView<TextView>(R.id.tvFinishCount).text = timeStr

        val viewLine = holder.getView<View>(R.id.view_line)
        // bindingAdapterPosition and data.size decide the style. The last row, at position count -
        // 1, has no divider.
        val position = holder.bindingAdapterPosition
        val count = data.size
        val rlAll = holder.getView<RelativeLayout>(R.id.rl_previous)
        if (position == count -1) {
            viewLine.visibility = View.GONE
        } else {
            viewLine.visibility = View.VISIBLE
        }

        // With one item, that row is both first and last, so it is rounded on all corners.
        if (count == 1) {
            rlAll.background = ContextCompat.getDrawable(context,R.drawable.shape_r10_white)
        }else if (position == 0) {//最上面
            rlAll.background = ContextCompat.getDrawable(context,R.drawable.shape_r10_top_white)
        }else if (position == count-1) {//底下面
            rlAll.background = ContextCompat.getDrawable(context,R.drawable.shape_r10_bottom_white)
        }else {
            // Rows between the first and the last get a plain white fill with square corners.
            rlAll.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        }
    }
}
