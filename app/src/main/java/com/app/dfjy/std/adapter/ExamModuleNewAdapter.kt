/*
 * Binds each report module to a row in the item_exam_module_new layout, with the name and a
 * one-line summary. Like ExamModuleAdapter, it defaults a blank correctRate or correctNumber to 0.
 * It also passes the rate through DateUtil.subZeroAndDot and shows durationStr as given.
 */
package com.app.dfjy.std.adapter

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ExamReportBean
import com.app.dfjy.std.utils.DateUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

//模块新层级
class ExamModuleNewAdapter(
    layoutResId: Int = R.layout.item_exam_module_new,
    data: MutableList<ExamReportBean.ExamModuleAnsReportVoList>
) : BaseQuickAdapter<ExamReportBean.ExamModuleAnsReportVoList, BaseViewHolder>(
    layoutResId,
    data
) {


    override fun convert(holder: BaseViewHolder, item: ExamReportBean.ExamModuleAnsReportVoList) {


        holder.setText(R.id.tv_report_name, item.name ?: "")
        val rate = if (item.correctRate.isNullOrEmpty()) "0" else item.correctRate
        val number = if (item.correctNumber.isNullOrEmpty()) "0" else item.correctNumber

        // toString hands the helper a String whatever rate's declared type is. The blank case has
        // already become "0" above.
        val rateNew: String = DateUtil.subZeroAndDot(rate.toString())

        holder.setText(
            R.id.tv_report_name_info,
            "共" + item.total + "道,答对" + number
                    + "道,正确率" + rateNew + "%,用时" + item.durationStr
        )


    }


}
