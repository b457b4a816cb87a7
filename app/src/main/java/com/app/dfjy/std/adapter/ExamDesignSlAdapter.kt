/*
 * Lists the knowledge-point conditions of an exam design, each row with a name, a question count
 * and buttons to decrement, increment and remove. Count edits change quesNum in place on the
 * SimpleCondition in mList, within 1 to 10, and then report the position to ChangeCountListener.
 * Removal only reports the position; the list itself changes only through setData or
 * setRemoveData. Click handlers are attached once per view holder and read the current binding
 * position on each click.
 */
package com.app.dfjy.std.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.request.SimpleCondition

class ExamDesignSlAdapter(context: Context) :
    RecyclerView.Adapter<ExamDesignSlAdapter.ExamDesignHolder>() {

    val mContext: Context = context
    var mList = mutableListOf<SimpleCondition>()
    var mListener: ChangeCountListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExamDesignHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_exam_design, parent, false)
        val holder = ExamDesignHolder(view)
        // The position is looked up at click time rather than captured at bind time, so handlers
        // stay correct after removals shift rows, and clicks on an unbound holder are ignored.
        holder.ivDesignSub.setOnClickListener {
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            val simpleCondition = mList[position]
            // At a count of 1 a tap only shows a toast and skips the listener, but the row is
            // still rebound below.
            if (simpleCondition.quesNum > 1) {
                simpleCondition.quesNum = simpleCondition.quesNum - 1
                mListener?.sub(position)
            } else {
                Toast.makeText(mContext, "题目数量不能少于1", Toast.LENGTH_SHORT).show()
            }
            notifyItemChanged(position)
        }
        holder.ivDesignAdd.setOnClickListener {
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            val simpleCondition = mList[position]
            // A count of 9 becomes 10 and then calls add. A count of 10 is rejected with a toast.
            if (simpleCondition.quesNum < 10) {
                simpleCondition.quesNum = simpleCondition.quesNum + 1
                mListener?.add(position)
            } else {
                Toast.makeText(mContext, "题目数量不能大于10", Toast.LENGTH_SHORT).show()
            }

            notifyItemChanged(position)
        }

        holder.ivDesignRemove.setOnClickListener {
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            // mList is left untouched, so the row stays visible until a new list arrives through
            // setRemoveData or setData.
            mListener?.remove(position)
        }

        return holder
    }

    override fun onBindViewHolder(holder: ExamDesignHolder, position: Int) {
        holder.bind(position, mList)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * The caller's list is stored by reference, so count edits made here are visible in that same
     * list object.
     */
    fun setData(list: MutableList<SimpleCondition>) {
        mList = list
        notifyDataSetChanged()
    }

    /**
     * The given list should already lack the removed element, so that the removal notice matches
     * the size getItemCount now reports.
     */
    fun setRemoveData(list: MutableList<SimpleCondition>, position: Int) {
        mList = list
        notifyItemRemoved(position)
        // Rebinding from the row before the removed position onward updates later positions and
        // the divider on the new last row.
        notifyItemRangeChanged(maxOf(position - 1, 0), mList.size)
    }

    fun setCountListener(changeCountListener: ChangeCountListener) {
        mListener = changeCountListener
    }

    class ExamDesignHolder(view: View) : RecyclerView.ViewHolder(view) {

        val tvDesignTitle = view.findViewById<TextView>(R.id.tvDesignTitle)
        val ivDesignSub = view.findViewById<ImageView>(R.id.ivDesignSub)
        val tvDesignCount = view.findViewById<TextView>(R.id.tvDesignCount)
        val ivDesignAdd = view.findViewById<ImageView>(R.id.ivDesignAdd)
        val ivDesignRemove = view.findViewById<ImageView>(R.id.ivDesignRemove)
        val viewDesign = view.findViewById<View>(R.id.view_design)

        @SuppressLint("SetTextI18n")
        fun bind(position: Int, list: MutableList<SimpleCondition>) {
            // This guard lets bind run on an empty list without indexing into it.
            if (list.isNotEmpty()) {
                val simpleCondition = list[position]
                tvDesignTitle.text = simpleCondition.knowledgeName
                tvDesignCount.text = simpleCondition.quesNum.toString()
            }
            //由于数据源都是共用的，这里需要判断一下如果是最后一个item就给隐藏掉
            if (position == list.size - 1) viewDesign.visibility = View.GONE
            else viewDesign.visibility = View.VISIBLE
        }

    }

    /**
     * Positions are adapter positions at click time, and add and sub fire only after quesNum has
     * already changed.
     */
    interface ChangeCountListener {
        fun add(position: Int)
        fun sub(position: Int)
        fun remove(position: Int)
    }
}
