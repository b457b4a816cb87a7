/*
 * Shows a practice-history list in a RecyclerView, one row per KwgPracticedBean.PracticedBean,
 * with an optional checkbox for edit mode. setData must supply the list first, because addData
 * only appends to an existing list. setShow switches edit mode on or off, and setCheckAll sets the
 * check state of every row. A row tap goes to the BeLikedListener. A checkbox change updates the
 * bean's isCheck and posts the select-all state and the selected count over EventBus, under keys
 * ending in the adapter's type string.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.KwgPracticedBean
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SpannableWrap
import com.app.dfjy.std.utils.click
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.AnkoException

/**
 *    练习历史列表
 */
class bankHistoryAdapter(context : Context,type : String,show:Boolean,listener: BeLikedListener) : RecyclerView.Adapter<bankHistoryAdapter.BeLikedHolder>() {

    /**
     * Chooses which branch bind uses and is appended to every EventBus key this adapter posts, so
     * each type gets its own keys.
     */
    private var mType=type
    private var mShow=show
    private var mContext=context

    /**
     * Stays null until setData. While it is null, getItemCount returns 0 and addData and
     * setCheckAll do nothing. The list is kept by reference, so changes made here and by the
     * caller are seen by both.
     */
    var mList: MutableList<KwgPracticedBean.PracticedBean>? = null
    var mListener: BeLikedListener? = listener

    interface BeLikedListener {
        fun onClick(item: KwgPracticedBean.PracticedBean,position: Int)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeLikedHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bank_history, parent, false)
        val holder = BeLikedHolder(view)
        holder.rlItem.click {
            // The position is read when the click happens, not when the holder is created, because
            // the holder is reused for other rows.
            val adapterPosition = holder.bindingAdapterPosition
            mList?.let {
                val bean = it[adapterPosition]
                if (bean != null) {
                    mListener?.onClick(bean,adapterPosition)
                }
            }
        }
        // This also fires when bind sets isChecked to a different value, so rebinding after
        // setCheckAll or setShow posts these events again.
        holder.cacheCheck.setOnCheckedChangeListener { compoundButton, b ->
            val adapterPosition = holder.bindingAdapterPosition
            mList?.let {
                val bean = it[adapterPosition]
                if (bean != null) {
                    bean.isCheck=b
                    // The count and the posts happen inside the loop, once per element, so the
                    // last pair of posts reflects the whole list. With three beans all checked,
                    // the select-all posts go not-all, not-all, all, and the counts go 1, 2, 3.
                    var selects=0
                    mList?.forEach {
                        if (it?.isCheck!!){
                            selects++
                        }
                        // selects can only reach the list size after every bean has been counted
                        // as checked.
                        if (selects>= (mList?.size ?: 0)){
                            EventBus.getDefault().post(
                                SucNoteBean(
                                    "练习历史编辑${mType}",
                                    "全选"
                                )
                            )
                        }else{
                            EventBus.getDefault().post(
                                SucNoteBean(
                                    "练习历史编辑${mType}",
                                    "没有全选"
                                )
                            )
                        }
                        EventBus.getDefault().post(
                            SucNoteBean(
                                "练习历史编辑选择数量${mType}",
                                selects.toString()
                            )
                        )
                    }
                }
            }

        }
        
        return holder
    }

    override fun getItemCount(): Int {
        return mList?.size ?: 0
    }

    override fun onBindViewHolder(holder: BeLikedHolder, position: Int) {
        mList?.let {
            val bean = it[position]
            holder.bind(mContext, bean,mType,mShow,position)
        }
    }

    /**
     * Looks up the row's views once per holder so that each bind only sets their values.
     */
    class BeLikedHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rlItem = view.findViewById<View>(R.id.rlItem) as RelativeLayout
        val tvQuestionsName = view.findViewById<View>(R.id.tvQuestionsName) as TextView
        val tvName = view.findViewById<View>(R.id.tvName) as TextView
        val tvNum = view.findViewById<View>(R.id.tvNum) as TextView
        val tvStatus = view.findViewById<View>(R.id.tvStatus) as TextView
        val cacheCheck = view.findViewById<View>(R.id.cacheCheck) as CheckBox

        fun bind(context: Context, item: KwgPracticedBean.PracticedBean, type: String,show:Boolean,position: Int) {
            // Layout params are rebuilt on every bind because a recycled row may last have been
            // bound in the other mode.
            if (show){
                cacheCheck.visibility=View.VISIBLE

                val lp = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // In edit mode the row sits right of the checkbox, and its -24dp end margin lets
                // it extend past the parent's edge.
                lp.setMargins(
                    DisplayUtil.dp2px(context,  12f),
                    DisplayUtil.dp2px(context,  8f),
                    DisplayUtil.dp2px(context, -24f),
                    DisplayUtil.dp2px(context,  8f)
                )
                // RIGHT_OF needs a real view id to refer to, so a checkbox without an id stops the
                // bind here.
                val checkId = cacheCheck.id
                if (checkId == View.NO_ID) {
                    throw AnkoException("Id is not set for $cacheCheck")
                }
                lp.addRule(RelativeLayout.RIGHT_OF, checkId)
                rlItem.layoutParams=lp
            }else{
                cacheCheck.visibility=View.GONE

                val lp = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                lp.setMargins(
                    DisplayUtil.dp2px(context,  12f),
                    DisplayUtil.dp2px(context,  8f),
                    DisplayUtil.dp2px(context,  12f),
                    DisplayUtil.dp2px(context,  8f)
                )
                rlItem.layoutParams=lp
            }
            // This runs after the checkbox listener is attached, so a change of state here goes
            // through that listener.
            cacheCheck.isChecked = item.isCheck

            // Types "2" and "3" take their text from the exam fields: stuExamStatus, examName,
            // questionQty and scoreQty. Every other type uses status, duration, qty,
            // correctNumber, exerciseName and modelType.
            if (type == "2" || type == "3"){
                // Status "2" clears the count text and shows tvStatus. Status "3" shows the
                // question count and score and hides tvStatus.
                if (item.stuExamStatus == "2"){
                    tvNum.text = ""
                    tvStatus.visibility = View.VISIBLE
                }else if (item.stuExamStatus == "3"){

                    SpannableWrap.setText("共 ").textColor(context.resources.getColor(R.color.gray666666)).
                                      append(item.questionQty?:"").textColor(context.resources.getColor(R.color.topic_color)).
                                      append(" 道•考 ").textColor(context.resources.getColor(R.color.gray666666)).
                                      append(DateUtil.subZeroAndDot(item.scoreQty?:"0")).textColor(context.resources.getColor(R.color.topic_color)).
                                        append(" 分").textColor(context.resources.getColor(R.color.gray666666)).into(tvNum)

                    tvStatus.visibility = View.GONE

                }

                tvQuestionsName.text = if (item.examName.isNullOrEmpty()) "已练习套卷试题" else item.examName
                // A missing or non-positive beginTime leaves the date empty and does not format
                // epoch zero.
                val time = item.beginTime ?: 0L
                tvName.text = if (time <= 0) "" else DateUtil.formatLong(time)
            }else{
                when (item.status) {
                    "1" -> {
                        tvNum.text = ""
                        tvStatus.visibility = View.VISIBLE
                    }
                    "2" -> {
                        tvNum.text = ""
                        tvStatus.visibility = View.VISIBLE
                    }
                    "3" -> {
                        // duration is split into whole minutes and leftover seconds, and a part
                        // equal to zero is left out. For example, 125 gives 2'5", 60 gives 1', and
                        // 0 or null gives an empty string.
                        val minutes: Long? = item.duration?.let { it.toLong() / 60 }
                        val seconds: Long? = item.duration?.let { it.toLong() % 60 }
                        var time = "${if (minutes == 0L || minutes==null) "" else "$minutes'"}${if (seconds == 0L || seconds==null) "" else "$seconds\""}"

                        LogHelper.d("item.duration=${item.duration}--minutes=$minutes--seconds=$seconds--time=$time")
                        SpannableWrap.setText("共 ").textColor(context.resources.getColor(R.color.gray666666)).
                        append(item.qty?:"").textColor(context.resources.getColor(R.color.topic_color)).
                        append(" 道·做对 ").textColor(context.resources.getColor(R.color.gray666666)).
                        append(item.correctNumber?:"").textColor(context.resources.getColor(R.color.topic_color)).
                        append(" 道·用时 ").textColor(context.resources.getColor(R.color.gray666666)).append(time).textColor(context.resources.getColor(R.color.topic_color)).into(tvNum)
                        tvStatus.visibility = View.GONE
                    }
                }
                // The title depends on whether type is "0". For example, type "0" with
                // exerciseName "A" gives 知识点专项练习(A). Any other type with an empty name gives
                // 模块专项练习.
                var questionName = if (item.exerciseName.isNullOrEmpty()) {
                    if (type == "0") "知识点专项练习" else "模块专项练习"
                } else {
                    if (type == "0") "知识点专项练习" + "(" + item.exerciseName + ")" else "模块专项练习" + "(" + item.exerciseName + ")"
                }
                var modelType = "" //模块练习类型 1-模块背题模式
                // Only modelType 1 adds a suffix to the title. Any other value, including null,
                // adds nothing.
                when (item.modelType) {
                    1 -> {
                        modelType = " -背题"
                    }
                    else -> {
                        modelType = ""
                    }
                }

                tvQuestionsName.text = questionName + modelType
                val time = item.beginTime ?: 0L
                tvName.text = if (time <= 0) "" else DateUtil.formatLong(time)
            }

        }
    }

    /**
     * Replaces the list reference and redraws all rows. It is the only way to set up a list that
     * addData can append to.
     */
    fun setData(list: MutableList<KwgPracticedBean.PracticedBean>) {
        this.mList = list
        notifyDataSetChanged()
    }

    /**
     * Appends to the shared list and notifies only the new range. For example, adding 5 items to a
     * list of 10 inserts positions 10 to 14.
     */
    fun addData(list: MutableList<KwgPracticedBean.PracticedBean>) {
        mList?.let{
            val size = it.size
            it.addAll(list)
            notifyItemRangeInserted(size, list.size)
        }

    }

    /**
     * Redraws every row, because the change of mode alters the checkbox visibility and the margins
     * in bind.
     */
    fun setShow(show: Boolean) {
        this.mShow=show
        notifyDataSetChanged()
    }
    /**
     * Changes only the beans. The full redraw then updates the checkboxes, and through their
     * listener the select-all and count events are posted.
     */
    fun setCheckAll(checkAll: Boolean) {
        mList?.forEach {
            it.isCheck=checkAll
        }
        notifyDataSetChanged()
    }
    /**
     * Returns the list itself, not a copy, so the caller can read isCheck on each bean to find the
     * selected rows.
     */
    fun getData(): MutableList<KwgPracticedBean.PracticedBean>? {
       return mList
    }

}
