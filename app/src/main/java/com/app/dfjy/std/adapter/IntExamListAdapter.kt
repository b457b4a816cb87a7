/*
 * Shows a list of exam entries in a RecyclerView where only one row appears checked at a time,
 * like a radio group built from check boxes. onCreateViewHolder wires each check box so that
 * checking a different row stores its position in mSelectedPosition, notifies mListener and
 * redraws every row. onBindViewHolder then sets each row's checked state and rounded background
 * from that shared position. The selected row's box is made unclickable, so tapping it cannot
 * uncheck it.
 */
package com.app.dfjy.std.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.IntExamListBean

class IntExamListAdapter : RecyclerView.Adapter<IntExamListAdapter.ItemExamHolder>() {

    var mList: MutableList<IntExamListBean.DataBean> = ArrayList()

    /**
     * An empty list is ignored, so the rows already shown stay in place.
     */
    fun setData(list: MutableList<IntExamListBean.DataBean>) {
        if (list.isEmpty()) {
            return
        }
        mList = list
        notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ItemExamHolder, @SuppressLint("RecyclerView") position: Int) {
        val item = mList[position]
        if (item == null) {
            return
        }
        holder.tvIntExAMDif.text = item.proSubExamName
        // Setting isChecked here also fires the listener from onCreateViewHolder, but the selected
        // row reports its own position and other rows report false, so neither starts another
        // redraw.
        if (position == mSelectedPosition) {
            holder.checkIntExamList.isChecked = true
            holder.checkIntExamList.isSelected = true
            holder.checkIntExamList.isClickable = false
        } else {
            holder.checkIntExamList.isChecked = false
            holder.checkIntExamList.isSelected = false
            holder.checkIntExamList.isClickable = true
        }

        // With three rows, row 0 gets the top-rounded shape, row 1 plain white and row 2 the
        // bottom-rounded shape with no divider. A single row gets the fully rounded shape.
        if (position == 0) {
            holder.line.visibility = View.VISIBLE
            if (mList.size > 1) {
                holder.rlIntArea.background =
                    ContextCompat.getDrawable(holder.rlIntArea.context, R.drawable.shape_r10_top_white)
            } else {
                holder.rlIntArea.background =
                    ContextCompat.getDrawable(holder.rlIntArea.context, R.drawable.shape_r10_white)
            }
        } else {
            if (position == mList.size - 1) {
                holder.line.visibility = View.GONE
                holder.rlIntArea.background =
                    ContextCompat.getDrawable(holder.rlIntArea.context, R.drawable.shape_r10_bottom_white)
            } else {
                holder.line.visibility = View.VISIBLE
                holder.rlIntArea.setBackgroundColor(
                    ContextCompat.getColor(
                        holder.rlIntArea.context, R.color.white
                    )
                )
            }
        }
    }

    /**
     * Defaults to 0, so the first row starts checked.
     */
    var mSelectedPosition: Int = 0
    var mListener: IntExamListener? = null

    fun setIntExamListener(listener: IntExamListener) {
        mListener = listener
    }

    interface IntExamListener {
        /**
         * The default empty body lets implementers skip overriding it.
         */
        fun onCheck(position: Int) {}
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemExamHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_int_exam_list, parent, false)
        val holder = ItemExamHolder(view)
        holder.checkIntExamList.setOnCheckedChangeListener { _, isChecked ->
            val pos = holder.bindingAdapterPosition
            // Uncheck events are ignored. Only a newly checked different row changes the
            // selection, and notifyDataSetChanged rebinds every row so the previously selected box
            // is cleared.
            if (isChecked) {
                if (mSelectedPosition != pos) {
                    mSelectedPosition = pos
                    mListener?.onCheck(pos)
                    notifyDataSetChanged()
                }
            }
        }
        return holder
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    class ItemExamHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvIntExAMDif: TextView = itemView.findViewById(R.id.tvIntExamListDif)
        val checkIntExamList: CheckBox = itemView.findViewById(R.id.checkIntExamList)
        val line: View = itemView.findViewById(R.id.view_line)
        val rlIntArea: RelativeLayout = itemView.findViewById(R.id.rl_int_area)
    }
}
