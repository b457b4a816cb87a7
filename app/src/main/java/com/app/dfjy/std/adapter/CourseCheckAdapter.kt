/*
 * Lists columns or projects as selectable text rows and marks the row whose id equals the
 * columnsId given at construction. Taps pass only the row position to the listener; the adapter
 * never changes the marked row itself.
 */
package com.app.dfjy.std.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ProjectColumnsBean

class CourseCheckAdapter(
    columnsId: String,
    gongSheBeanList: MutableList<ProjectColumnsBean.PjColumnsData>,
    listener: OnProvinceClickListener
) : RecyclerView.Adapter<CourseCheckAdapter.TopAccountHolder>() {

    private val mList: List<ProjectColumnsBean.PjColumnsData> = gongSheBeanList
    private var mListener: OnProvinceClickListener? = listener
    private var mColumnsId: String = columnsId


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopAccountHolder {
        val view = LayoutInflater.from(parent.context)
        val inflater = view.inflate(R.layout.item_course_check_dialog, parent, false)
        val holder = TopAccountHolder(inflater)
        // Reads bindingAdapterPosition when the tap happens, not at bind time, so the reported
        // index reflects where the row currently sits.
        holder.consTopAccount.setOnClickListener {
            val position = holder.bindingAdapterPosition
            if (mListener != null) {
                mListener!!.onProvinceClick(position)
            }
        }
        return holder
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: TopAccountHolder, position: Int) {
        val data = mList[position]
        // Shows columnsName, falling back to projectName and then to an empty string.
        holder.textView.text = "${data.columnsName ?: (data.projectName ?: "")}"
        // The id compared is appColumnsId, else branchProjectId, else empty, so column records and
        // project records both work. For example, a row with only branchProjectId "7" is selected
        // when columnsId is "7".
        holder.textView.isSelected = (data.appColumnsId ?: data.branchProjectId ?: "") == mColumnsId
    }

    class TopAccountHolder(view: View) : RecyclerView.ViewHolder(view) {
        val consTopAccount: ConstraintLayout = view.findViewById(R.id.cons_account_province)
        val textView: TextView = view.findViewById(R.id.tv_province)
    }

    interface OnProvinceClickListener {
        fun onProvinceClick(position: Int)
    }
}
