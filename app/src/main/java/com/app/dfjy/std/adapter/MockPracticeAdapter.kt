/*
 * Renders each MockPracticedBean.PracticedBean as one row of a visually joined card through
 * BaseQuickAdapter's convert, which runs for each bound row. Besides the exam name and hand-in
 * time, it picks a separator and a rounded-corner background from the row's position compared with
 * the current data size. The first row is rounded on top and the last on the bottom.
 */
package com.app.dfjy.std.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.MockPracticedBean
import com.app.dfjy.std.utils.DateUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import org.jetbrains.anko.backgroundColor

class MockPracticeAdapter(
    layoutResId: Int = R.layout.item_previous_exam,
    data: MutableList<MockPracticedBean.PracticedBean>? = null
) :
    BaseQuickAdapter<MockPracticedBean.PracticedBean, BaseViewHolder>(layoutResId, data) {


    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: MockPracticedBean.PracticedBean) {


        holder.setText(2131299387, "考试报告")
            .getView<TextView>(R.id.tvFinishTotalCount).visibility = View.GONE

        // A null or empty examName falls back to a fixed title.
        holder.setText(
            R.id.tvPreviousName,
            if (item.examName.isNullOrEmpty()) "已练习模考试题" else item.examName
        )

        // A null or non-positive endTime leaves the time text empty instead of formatting zero.
        val endTime = item.endTime?.toLong() ?: 0L
        val time = if (endTime > 0)   DateUtil.formatLong(endTime) else ""

        holder.setText(
            R.id.tvFinishCount, "交卷时间:${time}"
        )

        val vline: View = holder.getView(R.id.view_line)
        val posit = holder.bindingAdapterPosition
        val count = data.size
        val rl: RelativeLayout = holder.getView(R.id.rl_previous)

        //根据位置判断是否显示分隔线
        if (posit == (count - 1)) {
            vline.visibility = View.GONE
        } else {
            vline.visibility = View.VISIBLE
        }


        //根据位置判断那个item要显示成圆角
        if (count == 1) {
            // A single item is rounded on all corners, and its line is hidden because 0 == count - 1.
            rl.background = ContextCompat.getDrawable(context, R.drawable.shape_r10_white)
        } else if (posit == 0) {
            // 第一个
            rl.background = ContextCompat.getDrawable(context, R.drawable.shape_r10_top_white)
        } else {
            // Rows between the first and the last get a plain white fill. Every branch sets a
            // background, so a recycled view never keeps the corners of the row it showed before.
            if (posit == count - 1) {
                // 下面的白色背景
                rl.background = ContextCompat.getDrawable(context, R.drawable.shape_r10_bottom_white)
            } else {
                rl.backgroundColor = ContextCompat.getColor(context, R.color.white)
            }
        }


    }

}
