/*
 * Shows the module list, with each row giving its title, exercised and total question counts, a
 * percentage label and a progress fill sized from the schedule fraction. setData swaps in a list
 * and redraws every row. getItemCount returns 0 until setData runs, so onBindViewHolder's non-null
 * assertion is only reached after data exists. Each row's click listener is attached once when the
 * holder is created. It looks up the bean at the row's current position when tapped and passes its
 * fields to the listener set through setListener.
 */
package com.app.dfjy.std.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ModuleListBean
import com.app.dfjy.std.utils.pointToPercent
import java.math.BigDecimal

/**
 * Describe： 模块列表
 */
class ModulesAdapter(val mContext: Context) : RecyclerView.Adapter<ModulesAdapter.ModuleHolder>() {
    var mList: MutableList<ModuleListBean.ModuleBean.RecordsBean>? = null
    /**
     * Stays null until setListener is called, and taps made before then are dropped by the safe
     * call.
     */
    var mListener: ModulesListener? = null


    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModuleHolder {
        val holder = ModuleHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_module, parent, false))
        holder.rlKnowledge.setOnClickListener{
            // The position is read when the tap happens rather than when the holder is created, so
            // a recycled holder reports its current row.
            val bean = mList?.get(holder.adapterPosition)
            // questionCount and exerciseCount are stored as strings. Null becomes 0, and any other
            // value must be integer text for toInt to succeed.
            mListener?.onClick(bean!!.moduleId,bean.moduleName,
                bean.limitTime,bean.quantity,bean.isForcedEnd,bean.questionCount?.toInt()?:0,bean.exerciseCount?.toInt()?:0)
        }
        return holder
    }

    override fun getItemCount(): Int {
        return mList?.size ?: 0
    }

    override fun onBindViewHolder(holder: ModuleHolder, position: Int) {
        holder.bind(mContext, mList!![position],mList?.size?:0)
    }


    /**
     * The adapter keeps the caller's list object rather than a copy, and notifyDataSetChanged
     * rebinds every visible row.
     */
    fun setData(list: MutableList<ModuleListBean.ModuleBean.RecordsBean>) {
        this.mList = list
        notifyDataSetChanged()
    }

    fun setListener(listener: ModulesListener) {
        this.mListener = listener
    }

    interface ModulesListener {
        fun onClick(moduleId: String,
                    moduleName: String,
                    limitTime: Int,
                    quantity: Int,
                    isForceEnd: String,
                    questionCount: Int,
                    exerciseCount: Int)
    }

    /**
     * rlKnowledge is left public so onCreateViewHolder can attach the row click.
     */
    class ModuleHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rlKnowledge: RelativeLayout = view.findViewById(R.id.rlKnowledge)
        private val tvTitle1: TextView = view.findViewById(R.id.tvTitle1)
        private val progress: ProgressBar = view.findViewById(R.id.progress)
        private val tvPercent: TextView = view.findViewById(R.id.tvPercent)
        private val tvPercent1: TextView = view.findViewById(R.id.tvPercent1)
        private val tvCurrent: TextView = view.findViewById(R.id.tvCurrent)
        private val tvSeparator: TextView = view.findViewById(R.id.tvSeparator)
        private val tvTotal: TextView = view.findViewById(R.id.tvTotal)
        private val clPercent: ConstraintLayout = view.findViewById(R.id.clPercent)
        val viewLine = view.findViewById<View>(R.id.view_line)
        @SuppressLint("ResourceType")
        fun bind(context: Context,
                 bean: ModuleListBean.ModuleBean.RecordsBean,
                 size:Int) {
            tvTitle1.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
            tvTitle1.setTextSize(16F)
            tvTitle1.text = bean.moduleName
            // Null counts are shown as "0".
            tvCurrent.text = bean.exerciseCount?:"0"
            tvTotal.text = bean.questionCount?:"0"
            tvPercent.text = pointToPercent(bean.schedule?:"0")
            tvPercent1.text = pointToPercent(bean.schedule?:"0")
            // schedule is read as a fraction. "0.35" becomes 35.00, whose toInt of 35 is over 20,
            // so tvPercent1 is shown. "0.205" becomes 20.5, which toInt truncates to 20, so
            // tvPercent is shown. Non-numeric text makes the BigDecimal constructor throw
            // NumberFormatException.
            val i = BigDecimal(bean.schedule?:"0").multiply(BigDecimal("100"))
            if (i.toInt() > 20) {
                tvPercent1.visibility = View.VISIBLE
                tvPercent.visibility = View.GONE
            } else {
                tvPercent1.visibility = View.GONE
                tvPercent.visibility = View.VISIBLE
            }
            val constraintSet = ConstraintSet()
            constraintSet.clone(clPercent)
            // The same fraction sets progress1's width as a share of clPercent, so "0.35" fills
            // 35% of it.
            constraintSet.constrainPercentWidth(R.id.progress1,(bean.schedule?:"0").toFloat())
            constraintSet.applyTo(clPercent)

        }
    }
}
