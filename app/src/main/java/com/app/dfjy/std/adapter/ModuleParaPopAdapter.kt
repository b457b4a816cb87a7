/*
 * Shows one row per module with its name, a seek bar for picking a question count out of the
 * values in mCountList, and a Save button. Each bind takes the largest allowed count as the upper
 * label and hands the allowed counts to the bar. It also sets the bar's starting progress from the
 * bean when that value is allowed. Moving the bar writes the count back into the same bean object
 * held in mList and slides a floating label along with it. Save hands the bean's quantity to the
 * host's SaveClickListener.
 */
package com.app.dfjy.std.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ModuleParaListBean
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.widgets.MySeekBar
import java.util.Collections

/**
 * mList and mCountList are read again on every bind, so changes made to them show up on the next
 * rebind. mCountList must not be empty, because bind calls Collections.max on it.
 */
class ModuleParaPopAdapter(val mContext: Context,
                           var mList: MutableList<ModuleParaListBean.ModuleParaBean>,
                           var mCountList: MutableList<Int>,
                           var mListener: SaveClickListener) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FunctionHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_module_para_pop, parent, false))
    }

    override fun getItemCount() = mList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FunctionHolder)
            // Only FunctionHolder instances are ever created, so this check holds for every holder
            // the adapter makes.
            holder.bind(mContext, mList, position,mCountList,mListener)
    }

    class FunctionHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tv_name)
        val tvCount: TextView = view.findViewById(R.id.tv_count)
        val sbNum: MySeekBar = view.findViewById(R.id.sbNum)
        val tvNumAll: TextView = view.findViewById(R.id.tvNumAll)
        val tvNum: TextView = view.findViewById(R.id.tvNum)
        val clNumPercent: ConstraintLayout = view.findViewById(R.id.clNumPercent)
        val tvNumPercent: TextView = view.findViewById(R.id.tvNumPercent)
        val tvSave: TextView = view.findViewById(R.id.tvSave)

        @SuppressLint("ResourceType")
        fun bind(mContext: Context,
                 list: MutableList<ModuleParaListBean.ModuleParaBean>,
                 position: Int,
                 mCountList: MutableList<Int>,
                 mListener: SaveClickListener) {
            val bean = list[position]
            tvName.text = bean.moduleName ?: ""
            tvCount.text = ""
            val quantity = bean.quantity
            // For example, counts [5, 10, 20] give 20, which shows as "20题". On an empty list
            // Collections.max throws NoSuchElementException.
            val mNumAll = Collections.max(mCountList)
            // The lower label is fixed text and does not come from mCountList.
            tvNum.text = "1题"
            tvNumAll.text = "${mNumAll}题"
            sbNum.SetArrData(mCountList, mNumAll)
            // The starting progress is set only when quantity exactly equals an allowed count.
            // With [5, 10, 20] and quantity 15 there is no match, so setOriginalProgress is never
            // called.
            for (i in mCountList.indices) {
                if (quantity == mCountList[i]) {
                    sbNum.setOriginalProgress(quantity)
                    break
                }
            }
            sbNum.setmyText("题")
            sbNum.setParamListener(object : MySeekBar.ParamChangeListener {
                override fun paraChange(progress: Int, percent: Int) {
                    tvNumPercent.text = "${progress}题"
                    // The chosen count goes into quantity, which is what Save reports.
                    bean.quantity = progress
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(clNumPercent)
                    // percent is turned into a 0..1 horizontal bias, so 50 gives 0.5 and centres
                    // the label over the bar.
                    constraintSet.setHorizontalBias(R.id.tvNumPercent, percent.toFloat() / 100)
                    constraintSet.applyTo(clNumPercent)
                }

                // This overload only shows or hides the floating label. The visibility checks skip
                // the change when it already has the wanted state.
                override fun paraChange(show: Boolean) {
                    if (show) {
                        if (clNumPercent.visibility == View.GONE)
                            clNumPercent.visibility = View.VISIBLE
                    } else {
                        if (clNumPercent.visibility == View.VISIBLE)
                            clNumPercent.visibility = View.GONE
                    }
                }
            })
            // If the bar was never moved, this reports whatever quantity the bean already held.
            click(tvSave) {
                mListener.onSaveClick(bean.quantity)
            }
        }
    }

    /**
     * Implemented by the host to receive the count chosen for the row whose Save was tapped.
     */
    interface SaveClickListener {
        fun onSaveClick(num: Int)
    }

}
