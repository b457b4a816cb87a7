/*
 * Fills each module row of an answer report with the module name, its comment and a detail line of
 * total, correct count, accuracy and duration in seconds. The nested rvSituation list in the row
 * layout is hidden on every bind.
 */
package com.app.dfjy.std.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ExamReportBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

//答题情况：模块
class ExamModuleAdapter(
    layoutResId: Int = R.layout.item_exam_module,
    data: MutableList<ExamReportBean.ExamModuleAnsReportVoList>?
) : BaseQuickAdapter<ExamReportBean.ExamModuleAnsReportVoList, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: ExamReportBean.ExamModuleAnsReportVoList) {
        holder.setText(R.id.tvModuleTitle, item.name ?: "")
        holder.setText(R.id.tvModuleComment, item.comment ?: "")
        // isNullOrEmpty covers both null and an empty string, so a correctRate of "" still shows
        // as 正确率0% instead of an empty value.
        val rate = if (item.correctRate.isNullOrEmpty()) "0" else item.correctRate
        val number = if (item.correctNumber.isNullOrEmpty()) "0" else item.correctNumber
        holder.setText(
            R.id.tvModuleDetail,
            "共" + item.total + ",答对" + number + ",正确率" + rate + "%,用时" + item.duration + "秒"
        )
        val recyclerView = holder.getView<RecyclerView>(R.id.rvSituation)
        recyclerView.visibility = View.GONE

    }

}
