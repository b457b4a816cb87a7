/*
 * Lists modules, each with a name, question count, forced-end checkbox and a time slider, and
 * writes user edits straight back into the shared bean list. Each holder is wired once in
 * onCreateViewHolder with a checkbox listener that updates isForcedEnd. Each bind then refreshes
 * the texts, seeds the slider from timeLength and mTimeList, and installs a slider listener that
 * stores the new minutes in the bean. Taps on the count go out through NumListener with the bound
 * position. setColseCommit hides the checkboxes on every row by rebinding all of them.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ModuleParaListBean
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.widgets.MySeekBar

class ModuleParaAdapter constructor(
    val mContext: Context,
    var mList: MutableList<ModuleParaListBean.ModuleParaBean>,
    var mCountList: MutableList<Int>,
    var mTimeList: MutableList<Int>,
    var mListener: NumListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_module_para, parent, false)
        val holder = FunctionHolder(itemView)
        // init runs once per holder, so its checkbox listener outlives every later rebind.
        holder.init(mContext, mList, mTimeList, mCountList)
        return holder
    }

    override fun getItemCount(): Int = mList.size

    /**
     * When true, bind hides each row's checkbox. Change it through setColseCommit so the rows are
     * redrawn.
     */
    var mColseCommit: Boolean = false

    fun setColseCommit(colseCommit: Boolean) {
        mColseCommit = colseCommit
        // A full rebind is needed because every visible row must show or hide its checkbox.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FunctionHolder) {
            holder.bind(
                mContext,
                mList,
                position,
                mTimeList,
                mCountList,
                mColseCommit,
                mListener
            )
        }
    }

    class FunctionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName = itemView.findViewById<TextView>(R.id.tv_name)
        val tvCount = itemView.findViewById<TextView>(R.id.tv_count)
        val checkCommit = itemView.findViewById<AppCompatCheckBox>(R.id.check_commit)
        val sbNum = itemView.findViewById<MySeekBar>(R.id.sbNum)
        val clNumPercent = itemView.findViewById<ConstraintLayout>(R.id.clNumPercent)
        val tvNumPercent = itemView.findViewById<TextView>(R.id.tvNumPercent)

        fun init(
            context: Context,
            list: MutableList<ModuleParaListBean.ModuleParaBean>,
            timeList : MutableList<Int>,
            countList: MutableList<Int>
        ) {
            checkCommit.setOnCheckedChangeListener { _, isChecked ->
                list.getOrNull(bindingAdapterPosition)?.apply {
                    isForcedEnd = if (isChecked) {
                        "1"
                    } else {
                        "0"
                    }
                }
            }
        }

        fun bind(
            mContext: Context,
            list: MutableList<ModuleParaListBean.ModuleParaBean>,
            position: Int,
            mTimeList: MutableList<Int>,
            mCountList: MutableList<Int>,
            isColseCommit: Boolean,
            mListener: NumListener
        ) {
            val bean = list[position]
            tvName.text = (bean.moduleName ?: "") + "("
            tvCount.typeface = DisplayUtil.getTypefaceDinBold(tvCount.context)
            tvCount.text = bean.quantity.toString() + "题"
            // The checkbox is checked only when isForcedEnd is exactly "1"; null or any other
            // value leaves it unchecked.
            checkCommit.isChecked = bean.isForcedEnd == "1"
            val num = bean.quantity
            val time = bean.timeLength
            // The slider gets the shared mTimeList and the value 60 as passed, then starts at the
            // bean's timeLength.
            sbNum.SetArrData(
                mTimeList,
                60
            )
            sbNum.setOriginalProgress(time)
            // A new listener replaces the old one on each bind, so slider moves update only the
            // bean bound now.
            sbNum.setParamListener(object : MySeekBar.ParamChangeListener {
                override fun paraChange(progress: Int, percent: Int) {
                    tvNumPercent.text = progress.toString() + "分钟"
                    bean.timeLength = progress
                    val set = ConstraintSet()
                    set.clone(clNumPercent)
                    // The label is placed along the bar by the slider's percent: 25 gives a bias
                    // of 0.25, a quarter of the way across clNumPercent.
                    set.setHorizontalBias(R.id.tvNumPercent, (percent.toFloat() / 100))
                    set.applyTo(clNumPercent)
                }

                // The label is shown or hidden only when its visibility differs from the requested
                // state.
                override fun paraChange(show: Boolean) {
                    if (show) {
                        if (clNumPercent.visibility == View.GONE) {
                            clNumPercent.visibility = View.VISIBLE
                        }
                    } else {
                        if (clNumPercent.visibility == View.VISIBLE) {
                            clNumPercent.visibility = View.GONE
                        }
                    }
                }
            })
            if (isColseCommit) {
                // INVISIBLE keeps the checkbox's space, so the row layout does not shift when
                // closing is turned on.
                checkCommit.visibility = View.INVISIBLE
            } else {
                checkCommit.visibility = View.VISIBLE
            }
            // The position is the one captured at bind time, while quantity is read from the bean
            // at the moment of the tap.
            tvCount.click {
                mListener.onClick(position, bean.quantity, tvCount)
            }
        }
    }

    /**
     * The receiver gets the row position, its current quantity and the tapped count view.
     */
    interface NumListener {
        fun onClick(position: Int, num: Int, view: TextView)
    }
}
