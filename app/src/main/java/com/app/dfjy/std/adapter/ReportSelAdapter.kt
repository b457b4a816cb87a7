/*
 * Shows a list of exams as tappable rows, each labelled with its examName, and hands the tapped
 * ExamListItemBean to the ReportSelListener given at construction. setData replaces the whole list
 * and redraws every row.
 */
package com.app.dfjy.std.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ExamListBean

class ReportSelAdapter(val mListener:ReportSelListener):RecyclerView.Adapter<ReportSelAdapter.ReportSelHolder>() {

    /**
     * Starts empty, so getItemCount returns 0 until setData is called.
     */
    var mList:List<ExamListBean.ExamListItemBean> = ArrayList()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportSelHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_sel_report,null,false)
        val holder = ReportSelHolder(itemView)
        // The listener is set once per holder and looks up the row at click time, so it follows
        // whichever item the recycled holder currently shows.
        holder.itemRlSelReport.setOnClickListener {
            val position = holder.bindingAdapterPosition
            // NO_POSITION occurs when the holder is not bound to an item, for example after the
            // data changed and layout has not yet run; the click is then ignored.
            if (position == RecyclerView.NO_POSITION) {
                return@setOnClickListener
            }
            val bean =mList[position]
            mListener.onSelect(bean)
        }
        return holder
    }
    override fun onBindViewHolder(holder: ReportSelHolder, position: Int) {
        if (mList.isEmpty()){
            return
        }
        val bean =mList[position]
        holder.tvSelReportName.text =bean.examName
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    fun setData(list:List<ExamListBean.ExamListItemBean>){
        // Keeps the caller's list object itself, so later changes the caller makes to it show only
        // after another notify.
        this.mList = list
        notifyDataSetChanged()
    }

    class ReportSelHolder(itemView:View):RecyclerView.ViewHolder(itemView){
        val tvSelReportName = itemView.findViewById<TextView>(R.id.tvSelReportName)
        val itemRlSelReport = itemView.findViewById<RelativeLayout>(R.id.itemRlSelReport)
    }

    interface ReportSelListener{
        fun onSelect(bean:ExamListBean.ExamListItemBean)
    }
}
