/*
 * Binds the rows of the practised-module list through BaseQuickAdapter's convert callback. Each
 * row gets a status label, a name that falls back to a fixed label, and the formatted start time.
 * Its divider and background shape depend on where the row sits in the adapter's data list.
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
import org.jetbrains.anko.backgroundColor

/**
 * Describe： 模块已练习列表
 */
class ModulePracticeAdapter(layoutResId: Int = R.layout.item_previous_exam,
                          data: MutableList<KwgPracticedBean.PracticedBean>?) :
    BaseQuickAdapter<KwgPracticedBean.PracticedBean, BaseViewHolder>(layoutResId, data) {

    /**
     * A status other than "1", "2" or "3" leaves tvState's text as it was.
     */
    override fun convert(holder: BaseViewHolder, item: KwgPracticedBean.PracticedBean) {
        //开始练习，继续练习，练习报告
        when(item.status){
            "1"->holder.setText(R.id.tvState, "开始练习")
            "2"->holder.setText(R.id.tvState,"继续练习")
            "3"->holder.setText(R.id.tvState,"练习报告")
        }
        // tvTime is always hidden in this list, and the start time goes into tvFinishCount
        // instead.
        holder.getView<TextView>(R.id.tvTime).visibility = View.GONE
        holder.setText(R.id.tvPreviousName, if (item.exerciseName.isNullOrEmpty()) "已练习模块试题" else item.exerciseName)
        // A null beginTime is treated as 0, so rows without a positive time show empty text rather
        // than a formatted date.
        val time: String = if (item.beginTime?:0L > 0L) {
            DateUtil.formatLong(item.beginTime?:0L)
        } else {
            ""
        }
        holder.setText(R.id.tvFinishCount, time)
        val view =  holder.getView<View>(R.id.view_line)
        // The position is compared with data.size, so the divider and corner choice follow the
        // row's place in the current data list.
        val position = holder.bindingAdapterPosition
        val size = data.size
        val clMock= holder.getView<RelativeLayout>(R.id.rl_previous)
        // The last row hides its divider so that no line sits under the bottom of the list.
        if(position == size - 1){
            view.visibility = View.GONE
        }else{
            view.visibility = View.VISIBLE
        }
        // The first row gets rounded top corners and the last row gets rounded bottom corners. In
        // a one-item list, that single row is rounded on all corners.
        if(size == 1){
            clMock.background = ContextCompat.getDrawable(context,R.drawable.shape_r10_white)
        }else if(position == 0){
            clMock.background = ContextCompat.getDrawable(context,R.drawable.shape_r10_top_white)
        }else if(position == size - 1){
            clMock.background = ContextCompat.getDrawable(context, R.drawable.shape_r10_bottom_white)
        }else{
            // Middle rows get a plain white colour instead of a rounded drawable.
            clMock.backgroundColor = ContextCompat.getColor(context,R.color.white)
        }
    }
}
