/*
 * Shows one row per exam module report, with its name, a summary line and a comment. setData swaps
 * in a new list and redraws every row, and each row's text is filled by ModuleReportHolder.bind.
 * The holder's nested list is hidden when it is created, so the rows only ever show text.
 */
package com.app.dfjy.std.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ExamReportBean
import com.app.dfjy.std.utils.DateUtil

class ExamMasterAdapter : RecyclerView.Adapter<ExamMasterAdapter.ModuleReportHolder>() {
    var mList = mutableListOf<ExamReportBean.ExamModuleAnsReportVoList>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModuleReportHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_module_master, parent, false)
        val moduleReportHolder = ModuleReportHolder(view);
        // The nested list is hidden once per holder; bind never shows it.
        moduleReportHolder.rvSituation.visibility = View.GONE;
        return moduleReportHolder;
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ModuleReportHolder, position: Int) {
        if (mList.size > 0){
            holder.bind(mList[position])
        }
    }

    fun setData(list: MutableList<ExamReportBean.ExamModuleAnsReportVoList>) {
        // An empty list is ignored, so the previous rows stay on screen.
        if (list.isNotEmpty()) {
            // The caller's list is kept by reference, so later changes to it appear only after
            // another notify.
            mList = list
            notifyDataSetChanged()
        }
    }

    class ModuleReportHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvSituation: TextView = view.findViewById(R.id.tvSituation)

        /**
         * Nothing here fills this list; it is only hidden in onCreateViewHolder.
         */
        val rvSituation: RecyclerView = view.findViewById(R.id.rvSituation)
        val mTvComment: TextView = view.findViewById(R.id.tvComment)

        @SuppressLint("SetTextI18n")
        fun bind(bean: ExamReportBean.ExamModuleAnsReportVoList) {
            tvName.text = bean.name

            //correctRateStr 正确率，correctNumber 答对的题目数量
            val correctRate = if (bean.correctRateStr == null) "0%" else bean.correctRateStr
            // Only a null rate is replaced, while an empty correct count also becomes "0".
            val correctNumber = if(bean.correctNumber.isNullOrEmpty()) "0" else bean.correctNumber
            // duration is multiplied by 1000 before formatting, e.g. 90 becomes 90000. A missing
            // value counts as 0.
            val during = (bean.duration?.toLong() ?: 0) * 1000
            // With total 20, correctNumber "15", rate "75%" and duration 90, the text is
            // 共20题，答对15道，正确率75%，用时 followed by DateUtil's result for 90000, or 0 if that result is
            // null.
            tvSituation.text = "共" + (bean.total ?: 0) + "题，答对" + correctNumber + "道，正确率" + correctRate + "，用时" + (DateUtil.getDurationTime(during) ?: 0)
            // For a null or empty comment the text view is cleared.
            if (!bean.comment.isNullOrEmpty()) {
                mTvComment.text = bean.comment
            } else {
                mTvComment.text = ""
            }

        }

    }
}
