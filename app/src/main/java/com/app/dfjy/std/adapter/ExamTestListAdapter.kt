/*
 * Shows the user's mock exam list, one row per MoxkExamBean with its name, start time, participant
 * count and score figures. The adapter keeps mList, which starts null and is replaced by setData;
 * addData only appends once a list exists. A click listener is attached once per holder and
 * reports the row's current bean to the BeLikedListener with type 0.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.MoxkExamBean
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.click

/**
 * 我的模考列表Adapter
 */
class ExamTestListAdapter(
    private val mContext: Context,

    private var mType: String,

    private var mShow: Boolean,

    private var mListener: BeLikedListener,
) : RecyclerView.Adapter<ExamTestListAdapter.BeLikedHolder>() {


    /**
     * Null until setData is called; while null, getItemCount reports 0 and onBindViewHolder binds
     * nothing.
     */
    var mList: MutableList<MoxkExamBean>? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeLikedHolder {


        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_mockexam_test_list,
                parent,
                false)
        val holder = BeLikedHolder(view)

        //RelativeLayout  rlItem
        click(holder.rlItem) {

            // The position is read when the click happens, not when the holder is created, so a
            // recycled holder reports the item it currently shows. NO_POSITION means the row is no
            // longer bound to a valid position, so the click is dropped.
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return@click
            if (mList != null) {
                mList!![position]?.let { bean ->
                    mListener?.onClick(bean, 0)
                }
            }


        }



        return holder
    }

    override fun getItemCount(): Int {
        return if (mList == null) 0 else mList!!.size
    }

    override fun onBindViewHolder(holder: BeLikedHolder, position: Int) {
        if (mList != null) {
            val bean = mList!![position]
            holder.bind(mContext, bean, mType, mShow, position)
        }
    }

    fun setData(beStarBeanList: MutableList<MoxkExamBean>) {
        mList = beStarBeanList
        notifyDataSetChanged()
    }

    /**
     * Does nothing while mList is null, so setData must run first. For example, 10 existing items
     * plus 5 new ones notifies an insertion of 5 rows starting at position 10.
     */
    fun addData(beStarBeanList: MutableList<MoxkExamBean>) {
        if (mList != null) {
            val position: Int = mList!!.size


            // This appends into the very list object given to setData, so the caller's list grows
            // as well.
            mList!!.addAll(beStarBeanList)
            notifyItemRangeInserted(position, beStarBeanList.size)
        }
    }


    /**
     * Every row is redrawn because mShow is passed into each bind call.
     */
    fun setShow(show: Boolean) {
        mShow = show
        notifyDataSetChanged()
    }

    fun getData(): MutableList<MoxkExamBean>? {
        return mList
    }

    interface BeLikedListener {

        fun onClick(questionsBean: MoxkExamBean, type: Int)


    }


    class BeLikedHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rlItem: RelativeLayout = view.findViewById<RelativeLayout>(R.id.rlItem)
        val tvQuestionsName: TextView = view.findViewById<TextView>(R.id.tvQuestionsName)
        val tv_1: TextView = view.findViewById<TextView>(R.id.tv_1)
        val tv_2: TextView = view.findViewById<TextView>(R.id.tv_2)
        val tv_3: TextView = view.findViewById<TextView>(R.id.tv_3)
        val tv_6: TextView = view.findViewById<TextView>(R.id.tv_6)
        val tv_7: TextView = view.findViewById<TextView>(R.id.tv_7)
        val tv_8: TextView = view.findViewById<TextView>(R.id.tv_8)


        fun bind(
            context: Context,
            item: MoxkExamBean,
            type: String,
            show: Boolean,
            position: Int
        ) {
            tvQuestionsName.text = item.name ?: ""
            //开考时间：
            tv_1.text = "开考时间：" + (item.examBegin ?: "")
            tv_2.text = "考试人数：" + (item.examNum ?: "")
            // A missing score falls back to "0" before formatting. A missing start time or exam
            // count falls back to an empty string after the label.
            tv_3.text = "我的总分：" + DateUtil.subZeroAndDot(item.myScore ?: "0")
            //最高分：
            tv_6.text = "最高分：" + DateUtil.subZeroAndDot(item.maxScore ?: "0")
            //平均分：
            tv_7.text = "平均分：" + DateUtil.subZeroAndDot(item.average ?: "0")
            //最低分：
            tv_8.text = "最低分：" + DateUtil.subZeroAndDot(item.minScore ?: "0")


        }
    }


}
