/*
 * Binds records of past knowledge-point practice into rows of a BaseQuickAdapter list. For each
 * row, convert sets an action label from the status code, a title with a fallback, and a start
 * time. It then styles the row by its place in the list: a divider under every row but the last,
 * and rounded corners only on the outer edges of the group.
 */
package com.app.dfjy.std.adapter

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.KwgPracticedBean
import com.app.dfjy.std.utils.DateUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class KwgPracticeAdapter(layoutResId: Int = R.layout.item_previous_exam, data: MutableList<KwgPracticedBean.PracticedBean>?)
    : BaseQuickAdapter<KwgPracticedBean.PracticedBean, BaseViewHolder>(layoutResId,data){

    override fun convert(holder: BaseViewHolder, item: KwgPracticedBean.PracticedBean) {
        // Statuses "1", "2" and "3" map to start, continue and report labels. Any other value sets
        // no text.
        when(item.status){
            "1" -> holder.setText(R.id.tvExam,"开始练习")
            "2" -> holder.setText(R.id.tvExam,"继续练习")
            "3" -> holder.setText(R.id.tvExam,"练习报告")
        }

        holder.getView<TextView>(R.id.tvFinishCount).visibility = View.GONE//已做知识点不显示做题个数
        val exerciseName = item.exerciseName
        // A null or empty exerciseName falls back to a fixed title.
        var title = if (exerciseName.isNullOrEmpty()) "已练习知识点试题" else exerciseName
        holder.setText(R.id.tvPreviousName,title)

        // A null beginTime becomes 0, and 0 or less yields an empty string instead of a formatted
        // date. The text is set even though the view was hidden above.
        val beginTimeStr = item.beginTime?:0L
        val timeStr = if (beginTimeStr > 0) DateUtil.formatLong(beginTimeStr) else ""
        holder.setText(R.id.tvFinishCount, timeStr)

        val viewLine = holder.getView<View>(R.id.view_line)
        val position = holder.bindingAdapterPosition
        val count = data.size
        val rlAll = holder.getView<RelativeLayout>(R.id.rl_previous)
        if (position == count -1) {
            viewLine.visibility = View.GONE
        } else {
            viewLine.visibility = View.VISIBLE
        }

        // The first row gets a rounded top and the last row a rounded bottom. A single item is
        // rounded on all corners and has no divider.
        if (count == 1) {
            rlAll.background = ContextCompat.getDrawable(context,R.drawable.shape_r10_white)
        }else if (position == 0) {
            rlAll.background = ContextCompat.getDrawable(context,R.drawable.shape_r10_top_white)
        }else if (position == count-1) {
            rlAll.background = ContextCompat.getDrawable(context,R.drawable.shape_r10_bottom_white)
        }else {
            // Middle rows get a square white fill. For example, with three items, row 0 is rounded
            // on top, row 1 is plain, and row 2 is rounded below with no divider.
            rlAll.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        }
    }
}
