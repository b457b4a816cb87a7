/*
 * Lists previously designed exams, one row per record, showing the question stem and the begin
 * time formatted by DateUtil. The divider under the final record is hidden.
 */
package com.app.dfjy.std.adapter

import android.view.View
import android.widget.TextView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ExamDesignedBean
import com.app.dfjy.std.utils.DateUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ExamDesignedAdapter(
    layoutResId: Int = R.layout.item_exam_designed,
    data: MutableList<ExamDesignedBean.ExamBean.RecordsBean>?
) : BaseQuickAdapter<ExamDesignedBean.ExamBean.RecordsBean, BaseViewHolder>(
    layoutResId,
    data
) {
    override fun convert(holder: BaseViewHolder, item: ExamDesignedBean.ExamBean.RecordsBean) {
        val tvDesignedTitle = holder.getView<TextView>(R.id.tvDesignedTitle)
        val tvDesignedTime = holder.getView<TextView>(R.id.tvDesignedTime)
        val lineDesigned = holder.getView<View>(R.id.lineDesigned)

        tvDesignedTitle.text = item.questionStems
        tvDesignedTime.text = DateUtil.formatLong(item.beginTime)

        // The row's index comes from looking the item up in data rather than from the holder; with
        // five records, only the fifth hides its divider line.
        if (getItemPosition(item) == data.size - 1) {
            lineDesigned.visibility = View.GONE
        } else lineDesigned.visibility = View.VISIBLE
    }


}
