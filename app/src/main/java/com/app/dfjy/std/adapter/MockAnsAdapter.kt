/*
 * Lists MockAnsBean.Data rows in a RecyclerView in one of two text formats, picked by a type
 * string. In type "2" each row shows a module's score and looks up the class average for the same
 * module in a second list given by setAllData. In any other type the row's own fields carry both
 * the score and the average. setType and setAllData only store their values and trigger no redraw,
 * so call them before setData, whose notifyDataSetChanged makes rows bind with them.
 */
package com.app.dfjy.std.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.MockAnsBean
import com.app.dfjy.std.utils.DateUtil

class MockAnsAdapter(
    context: Context,
    listener: BeLikedListener,
) :
    RecyclerView.Adapter<MockAnsAdapter.BeLikedHolder>() {

    private var mList : MutableList<MockAnsBean.Data>? = null
    private var mListener: BeLikedListener = listener
    private var mContext: Context = context
    private var mType: String = "1"
    private var mListAll : MutableList<MockAnsBean.Data>  = ArrayList()

    class BeLikedHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvQuestionsName: TextView = itemView.findViewById(R.id.tvQuestionsName)
        val tvQuestionsNameAgv: TextView = itemView.findViewById(R.id.tvQuestionsNameAgv)

        @SuppressLint("SetTextI18n")
        fun bind(context: Context, item: MockAnsBean.Data, mType : String,mListAll: MutableList<MockAnsBean.Data>) {
            // In type "2" the average label is first reset to 0, so a module with no match in
            // mListAll shows 0 rather than the value left by the row this holder showed before.
            if (mType == "2"){
                tvQuestionsName?.let {
                    it.text = "${item.moduleName ?: ""}：${DateUtil.subZeroAndDot(item.avgScore ?: "")}"
                }
                tvQuestionsNameAgv?.let {
                    it.text = "班级平均分：0"
                }
                // Every entry is checked, so when several share the moduleId the last one wins;
                // null ids on both sides compare equal as empty strings.
                mListAll.forEach {
                    if ((it?.moduleId ?: "") == (item.moduleId ?: "")) {
                        tvQuestionsNameAgv?.let {tv->
                            tv.text = "班级平均分：${DateUtil.subZeroAndDot(it?.avgScore ?: "")}"
                        }
                    }
                }

            } else {
                // In other types the text reads name, then scoreValue in brackets, then myScore
                // after the colon, with any null field shown as empty.
                tvQuestionsName?.let {
                    it.text = "${item.name ?: ""}(${DateUtil.subZeroAndDot(item.scoreValue ?: "")}分)：${DateUtil.subZeroAndDot(item.myScore ?: "")}"
                }
                tvQuestionsNameAgv?.let {
                    it.text = "班级平均分：${DateUtil.subZeroAndDot(item.avgScore ?: "")}"
                }
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeLikedHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_moc_ans, parent, false)


        return BeLikedHolder(view)
    }

    override fun getItemCount() = mList?.size ?: 0

    override fun onBindViewHolder(holder: BeLikedHolder, position: Int) {
        mList?.let {
            holder.bind(mContext,it[position],mType,mListAll)
        }
    }

    fun setData(list : MutableList<MockAnsBean.Data>) {
        mList = list
        notifyDataSetChanged()
    }
    fun setAllData(list : MutableList<MockAnsBean.Data>) {
        mListAll = list
    }

    fun setType(type: String) {
        mType = type
    }

    /**
     * Appends to the stored list and announces only the new range; before setData there is no list
     * and the call does nothing.
     */
    fun addData(list : List<MockAnsBean.Data>) {
        mList?.let {
            val posStart = it.size
            it.addAll(list)
            notifyItemRangeInserted(posStart,list.size)
        }
    }

    fun getData() : List<MockAnsBean.Data>? {
        return mList
    }

    interface BeLikedListener {
        fun onClick(bean: MockAnsBean.Data,position: Int)
    }
}
