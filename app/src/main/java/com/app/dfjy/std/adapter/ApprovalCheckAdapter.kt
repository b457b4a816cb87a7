/*
 * Shows a single-choice list of dictionary items as radio-style rows. The selected item is tracked
 * by its itemCode in mCheckCode, not by its position. setData selects the first item. A tap stores
 * the tapped code, tells the listener and redraws all rows, so the old choice clears and the new
 * one lights up.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.DictBean
import com.app.dfjy.std.utils.click

class ApprovalCheckAdapter(context: Context, listener: BeLikedListener) :
    RecyclerView.Adapter<ApprovalCheckAdapter.BeLikedHolder>() {

    private val mContext = context
    private var mList: MutableList<DictBean>? = null
    /**
     * The itemCode of the selected item; an empty string means the selected item had no code or
     * the list was empty.
     */
    private var mCheckCode: String = ""
    private var mListener: BeLikedListener = listener
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeLikedHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_approval_check, parent, false)
        val holder = BeLikedHolder(view)
        // The handler is attached once per holder and reads bindingAdapterPosition at tap time, so
        // it follows whichever row the recycled holder currently shows.
        holder.tv_type_1.click {
            val bindingAdapterPosition = holder.bindingAdapterPosition
            mList?.get(bindingAdapterPosition)?.let {
                mCheckCode = it.itemCode ?: ""
                mListener.onClick(it)
                // A full refresh is needed because the previously checked row must also be redrawn
                // as unchecked.
                notifyDataSetChanged()
            }
        }
        return holder
    }

    override fun getItemCount(): Int {
        return mList?.size ?: 0
    }

    override fun onBindViewHolder(holder: BeLikedHolder, position: Int) {
        mList?.let {
            val item: DictBean = it[position]
            holder.bind(mContext, item, mCheckCode)
        }

    }

    fun setData(list: MutableList<DictBean>) {
        mList = list
        // Preselects the first item, so a fresh list always starts with a choice; an empty list
        // gives "".
        mCheckCode = list.getOrNull(0)?.itemCode ?: ""
        notifyDataSetChanged()
    }

    fun addData(list: List<DictBean>) {
        // Does nothing until setData has supplied a list.
        mList?.let {
            val size = it.size
            it.addAll(list)
            notifyItemRangeInserted(size, list.size)
        }
    }

    fun getData(): MutableList<DictBean>? {
        return mList
    }

    interface BeLikedListener {
        fun onClick(bean: DictBean)
    }

    class BeLikedHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_type_1: TextView = view.findViewById(R.id.tv_type_1)

        fun bind(context: Context, item: DictBean, mCheckCode: String) {
            tv_type_1.text = item.itemName ?: ""
            // A null itemCode counts as "", so such items appear checked whenever the selection is
            // empty, and items that share a code are all checked together.
            if (mCheckCode == (item.itemCode ?: "")) {
                tv_type_1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_radio_on, 0, 0, 0)
                tv_type_1.setTextColor(context.resources.getColor(R.color.topic_color))
            } else {
                tv_type_1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_radio_off, 0, 0, 0)
                tv_type_1.setTextColor(context.resources.getColor(R.color.black333333))
            }
        }

    }
}
