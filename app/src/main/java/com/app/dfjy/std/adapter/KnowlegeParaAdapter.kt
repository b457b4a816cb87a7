/*
 * Shows one row per module parameter, each with a name and a slider whose range comes from the
 * count list for the first row and from the time list for every later row. The adapter creates
 * FunctionHolder rows. Each holder gets its check-box listener once in init and is refreshed
 * through bind each time it is reused. The beans in mList are shared and written in place: the
 * check box sets isForcedEnd and slider moves set timeLength, so callers read edits back from the
 * same list. While the slider is dragged, a value bubble is shown and moved along with it.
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
import com.app.dfjy.std.widgets.MySeekBar
import java.util.Collections

class KnowlegeParaAdapter(val mContext: Context, var mList: List<ModuleParaListBean.ModuleParaBean>,
    var mCountList :List<Int>,var mTimeList :List<Int>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context).inflate(R.layout.item_module_para,parent,false)
        val holder  = FunctionHolder(inflater)
        // The listener is attached once per holder, not on every bind. Because it reads
        // bindingAdapterPosition when the box changes, a recycled holder writes to the bean it
        // currently shows.
        holder.init(mContext,this.mList,this.mTimeList,this.mCountList)
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FunctionHolder) {
            holder.bind(mContext,mList,position,this.mTimeList,this.mCountList)
        }
    }

    override fun getItemCount(): Int {
        return this.mList.size
    }

    /**
     * Looks up its views once when it is built; every later bind reuses these references.
     */
    class FunctionHolder(view:View):RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tv_name)
        val tvCount: TextView = view.findViewById(R.id.tv_count)
        val checkCommit: AppCompatCheckBox = view.findViewById(R.id.check_commit)
        val sbNum: MySeekBar = view.findViewById(R.id.sbNum)
        val tvCountInfo: TextView = view.findViewById(R.id.tv_count_info)

        val tvNumAll: TextView = view.findViewById(R.id.tvNumAll)
        val tvNum: TextView = view.findViewById(R.id.tvNum)
        val clNumPercent: ConstraintLayout = view.findViewById(R.id.clNumPercent)
        val tvNumPercent: TextView = view.findViewById(R.id.tvNumPercent)

        fun init(context: Context,list: List<ModuleParaListBean.ModuleParaBean>,
            timeList :List<Int>,countList :List<Int>){
            // Stores "1" when checked and "0" otherwise, the same strings bind compares against
            // when it restores the box.
            checkCommit.setOnCheckedChangeListener { _, isChecked ->
                list[bindingAdapterPosition].isForcedEnd = if (isChecked) "1" else "0"
            }

        }

        fun bind(mContext: Context,list: List<ModuleParaListBean.ModuleParaBean>,position:Int,
                 mTimeList :List<Int>,mCountList :List<Int>) {
            val bean = list[position]
            tvName.text = bean.moduleName ?: ""
            //设置个数信息
            tvCount.text = ""
            tvCountInfo.text = ""

            // The state is restored from the bean before the box is hidden. INVISIBLE, unlike
            // GONE, keeps the box's space in the row.
            checkCommit.isChecked = bean.isForcedEnd == "1"
            checkCommit.visibility = View.INVISIBLE

            var curCount = bean.quantity
            var curTime = bean.timeLength

            // Only the first row counts questions; every other row is in minutes. Collections.max
            // throws on an empty list, so both lists must hold at least one value.
            if (position == 0) {
                val max = Collections.max(mCountList)
                tvNum.text = "1题"
                tvNumAll.text = "${max}题"
                sbNum.SetArrData(mCountList,max)

                // The stored value is passed on only if it is one of the allowed values. For
                // example, with counts [5, 10, 20], a quantity of 10 is applied and 7 is not.
                for (i in 0..(mCountList.size-1)) {
                    if (curCount == mCountList[i]) {
                        sbNum.setOriginalProgress(curCount)
                        break
                    }
                }
                sbNum.setmyText("题")
            }else {
                val max = Collections.max(mTimeList)
                tvNum.text = "1分钟"
                tvNumAll.text = "${max}分钟"
                sbNum.SetArrData(mTimeList,max)

                for (i in 0..(mTimeList.size-1)) {
                    if (curTime == mTimeList[i]) {
                        sbNum.setOriginalProgress(curTime)
                        break
                    }
                }
                sbNum.setmyText("分钟")
            }

            // A new listener is set on every bind and captures this position and bean, so after
            // reuse its events go to the row now shown.
            sbNum.setParamListener(object :MySeekBar.ParamChangeListener {
                override fun paraChange(per: Int, lenth: Int) {
                    // lenth is divided by 100 to get a horizontal bias for the bubble. For
                    // example, 50 gives 0.5, which centres tvNumPercent inside clNumPercent.
                    val bias = lenth.toFloat() / 100

                    if (position == 0) {
                        tvNumPercent.text = "${per}题"
                    }else {
                        tvNumPercent.text = "${per}分钟"
                    }
                    bean.timeLength = per
                    // Cloning the current constraints first keeps all of the bubble's other
                    // constraints, so only its bias changes when the set is applied.
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(clNumPercent)
                    constraintSet.setHorizontalBias(tvNumPercent.id,bias)
                    constraintSet.applyTo(clNumPercent)
                }

                // The bubble is visible only while isStart is true and hidden otherwise. The
                // checks skip setting a visibility the bubble already has.
                override fun paraChange(isStart: Boolean) {
                    if (isStart) {
                        if (clNumPercent.visibility == View.GONE) {
                            clNumPercent.visibility = View.VISIBLE
                        }
                    }else {
                        if (clNumPercent.visibility == View.VISIBLE) {
                            clNumPercent.visibility = View.GONE
                        }
                    }
                }
            } )
        }
    }
}
