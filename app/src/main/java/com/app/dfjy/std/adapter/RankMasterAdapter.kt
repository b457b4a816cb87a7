/*
 * Shows one row per exam module of an exam report: the module name, a one-line summary of question
 * count, correct answers, accuracy and time spent, and a comment text. setData swaps in a new list
 * and redraws the whole list, and the nested holder fills each row's views from one item.
 */
package com.app.dfjy.std.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ExamReportBean.ExamModuleAnsReportVoList
import com.app.dfjy.std.utils.DateUtil

class RankMasterAdapter(list: List<ExamModuleAnsReportVoList>?) :
    RecyclerView.Adapter<RankMasterAdapter.ModuleReportHolder>() {

    /**
     * Starts empty, so getItemCount returns 0 until setData supplies rows.
     */
    var mList: List<ExamModuleAnsReportVoList> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModuleReportHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_module_master, parent, false)
        val holder = ModuleReportHolder(view)
        // This view is hidden once, when the holder is created. bind never changes it, so it stays
        // hidden in every row, recycled ones included.
        holder.rvSituation.visibility = View.GONE
        return holder
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: ModuleReportHolder, position: Int) {
        if (mList.isNotEmpty()) {
            holder.bind(mList[position])
        }
    }

    fun setData(list: List<ExamModuleAnsReportVoList>) {
        // An empty list is ignored, so the rows already shown stay on screen instead of being
        // cleared.
        if (list.isEmpty()) {
            return
        }
        mList = list
        notifyDataSetChanged()
    }

    class ModuleReportHolder(view: View) : RecyclerView.ViewHolder(view) {

        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvSituation: TextView = view.findViewById(R.id.tvSituation)
        val rvSituation: RecyclerView = view.findViewById(R.id.rvSituation)
        val tvComment: TextView = view.findViewById(R.id.tvComment)

        @SuppressLint("SetTextI18n")
        fun bind(bean: ExamModuleAnsReportVoList) {

            tvName.text = bean.name

            // duration is in seconds, converted to milliseconds
            val duration = (bean.duration?.toLong() ?: 0L) * 1000

            // A null total or correct count shows 0, and a null rate shows "0%". The time comes
            // from the converted duration: for example, 90 seconds becomes 90000 ms before
            // DateUtil formats it.
            tvSituation.text = "共${bean.total ?: 0}题，答对${
                bean.correctNumber ?: 0
            }道，正确率${bean.correctRateStr ?: "0%"}，用时${DateUtil.getDurationTime(duration)}"

            tvComment.text = bean.comment
        }
    }
}
