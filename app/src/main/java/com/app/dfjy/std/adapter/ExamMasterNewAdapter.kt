/*
 * Binds each module statistics entry of a mock exam report to one row, showing the module name and
 * a one-line accuracy and timing summary. The mType value picks the wording at bind time. 1 means
 * per-question accuracy in seconds, 2 means module accuracy in seconds, and any other value means
 * module accuracy in minutes.
 */
package com.app.dfjy.std.adapter

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ReportBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 模考报告 - 模块统计列表
 */
class ExamMasterNewAdapter(

    var mType: Int, // 显示类型：1、2 或其他

    layoutResId: Int = R.layout.item_exam_module_new,
    data: MutableList<ReportBean.Data.Statistics>,
) : BaseQuickAdapter<ReportBean.Data.Statistics, BaseViewHolder>(layoutResId,
    data) {


    override fun convert(holder: BaseViewHolder, item: ReportBean.Data.Statistics) {


        // Only the wording changes between branches; avgTime is printed as received with no unit
        // conversion. For example, avgTime 3 shows as 3秒 for types 1 and 2 but as 3分钟 otherwise.
        // mType is a var, so a change affects only rows bound afterwards.
        when (mType) {


            //1：平均每题正确率xx%，平均每题用时秒，
            1 -> {

                holder.setText(R.id.tv_report_name, item?.moduleName ?: "")
                holder.setText(R.id.tv_report_name_info,
                    "平均每题正确率${item?.correctRate}%,平均每题用时${item?.avgTime}秒")

            }

            // 2：模块正确率xx%，平均每题用时秒，
            2 -> {

                holder.setText(R.id.tv_report_name, item?.moduleName ?: "")
                holder.setText(R.id.tv_report_name_info,
                    "模块正确率${item?.correctRate}%,平均每题用时${item?.avgTime}秒")

            }

            // 其他：模块正确率xx%，平均模块用时xx分钟
            else -> {

                holder.setText(R.id.tv_report_name, item?.moduleName ?: "")
                holder.setText(R.id.tv_report_name_info,
                    "模块正确率${item?.correctRate}%,平均模块用时${item?.avgTime}分钟")


            }
        }


    }


}
