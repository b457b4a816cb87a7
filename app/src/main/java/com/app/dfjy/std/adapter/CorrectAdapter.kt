/*
 * Shows CorrectItem entries as a single-choice list. Each row displays the item's itemNameCn, and
 * the row at mCurrentPosition gets a selected icon. Tapping a different row moves the selection,
 * passes that item's itemCode and itemNameCn to the listener, and rebinds every row.
 */
package com.app.dfjy.std.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.CorrectItem

class CorrectAdapter(
    var mList: List<CorrectItem>,
    val mListener: OnCorrectClickListener
) :
    RecyclerView.Adapter<CorrectAdapter.CorrectHolder>() {

    /**
     * Index of the selected row. It starts at 0, so the first row shows as selected before any
     * tap, and tapping that first row reports nothing.
     */
    var mCurrentPosition = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CorrectHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_correct, parent, false)
        val holder = CorrectHolder(view)
        holder.rlCorrect.setOnClickListener {
            // Taps are ignored when the row has no adapter position (NO_POSITION) or is already
            // selected, so the listener fires only when the selection actually changes.
            if (holder.adapterPosition != RecyclerView.NO_POSITION && mCurrentPosition != holder.adapterPosition) {
                mCurrentPosition = holder.adapterPosition
                mList[holder.adapterPosition].let {
                    mListener.onClick(it.itemCode, it.itemNameCn)
                }
                // Rebinds every row so the old row's icon is cleared and the new row's icon is
                // set.
                notifyDataSetChanged()
            }
        }
        return holder
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: CorrectHolder, position: Int) {
        holder.bind(mList[position], position, mCurrentPosition, mList)
    }

    interface OnCorrectClickListener {
        fun onClick(correctType: String, correctTypeName: String)
    }

    class CorrectHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivIcon: ImageView = view.findViewById(R.id.ivIcon)
        val tvContent: TextView = view.findViewById(R.id.tv_content)
        val rlCorrect: RelativeLayout = view.findViewById(R.id.rlCorrect)
        val line: View = view.findViewById(R.id.view_line)
        fun bind(
            item: CorrectItem,
            position: Int,
            selectPosition: Int,
            mList: List<CorrectItem>
        ) {
            tvContent.text = item.itemNameCn
            ivIcon.isSelected = (position == selectPosition)
            // The divider is hidden under the last item only
            if (mList.isNotEmpty())
                if (position == mList.size - 1) {
                    line.visibility = View.GONE
                } else {
                    line.visibility = View.VISIBLE
                }

        }
    }
}
