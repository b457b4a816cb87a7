/*
 * Shows a nested tree of exam module results, where each row can open a child list built by
 * another instance of this same adapter, one level deeper. Binding a row writes a summary line and
 * its comment, hides its child list, and gives that list a new child adapter only when the row has
 * children. A click on the name area opens or closes the child list and swaps the arrow icon for
 * the current level. The level set at construction picks the icons, whether the divider shows, and
 * whether the child list gets a layout manager.
 */
package com.app.dfjy.std.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ModuleMasterBean
import com.app.dfjy.std.utils.DateUtil

/**
 * The level applies to every row of this adapter, and bind passes level + 1 to each child adapter
 * it creates.
 */
class ModuleMasterAdapter(
    val mList: List<ModuleMasterBean.ExamModuleAnsReportVoList>,
    private var mTreeLevel: Int
) : RecyclerView.Adapter<ModuleMasterAdapter.ModuleReportHolder>() {

    companion object {
        const val LEVEL_1 = 1
        const val LEVEL_2 = 2
        const val LEVEL_3 = 3
        const val LEVEL_4 = 4
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModuleReportHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_module_master, parent, false)
        val holder = ModuleReportHolder(itemView, mTreeLevel)
        // The listener is set once per holder and reads the position only when tapped, so after
        // recycling it acts on the row now shown.
        holder.ll_name.setOnClickListener {
            expand(holder)
        }
        return holder
    }

    private fun expand(holder: ModuleReportHolder) {
        var isLeaf = false
        // The guard covers a tap that arrives while the holder is detached or its item is being
        // removed.
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return
        val children = mList[holder.bindingAdapterPosition].children
        if (children.isNullOrEmpty()) {
            isLeaf = true
        }
        val rvVisible = holder.rvSituation.visibility
        val iv_expand = holder.iv_expand
        // For a leaf row the click does nothing: no visibility change and no icon change.
        if (!isLeaf) {
            // A visible list is closed and the arrow set to "down", otherwise the list is opened
            // and the arrow set to "up". Level 4 uses the same icon in both states, and other
            // levels match no branch and keep their icon.
            if (rvVisible == View.VISIBLE) {
                holder.rvSituation.visibility = View.GONE
                when (mTreeLevel) {
                    LEVEL_1 -> iv_expand.setImageResource(R.mipmap.icon_expand1_down)
                    LEVEL_2 -> iv_expand.setImageResource(R.mipmap.icon_expand2_down)
                    LEVEL_3 -> iv_expand.setImageResource(R.mipmap.icon_expand3_down)
                    LEVEL_4 -> iv_expand.setImageResource(R.mipmap.ic_expand)
                }
            } else {
                holder.rvSituation.visibility = View.VISIBLE
                when (mTreeLevel) {
                    LEVEL_1 -> iv_expand.setImageResource(R.mipmap.icon_expand1_up)
                    LEVEL_2 -> iv_expand.setImageResource(R.mipmap.icon_expand2_up)
                    LEVEL_3 -> iv_expand.setImageResource(R.mipmap.icon_expand3_up)
                    LEVEL_4 -> iv_expand.setImageResource(R.mipmap.ic_expand)
                }
            }
        }
    }

    override fun getItemCount(): Int = mList.size

    override fun onBindViewHolder(holder: ModuleReportHolder, position: Int) {
        holder.bind(mList[position], mTreeLevel)
    }


    class ModuleReportHolder(mHolderView: View, level: Int) :
        RecyclerView.ViewHolder(mHolderView) {
        val tvName = mHolderView.findViewById<TextView>(R.id.tvName)
        val ll_name = mHolderView.findViewById<RelativeLayout>(R.id.ll_name)
        val tvSituation = mHolderView.findViewById<TextView>(R.id.tvSituation)
        val rvSituation = mHolderView.findViewById<RecyclerView>(R.id.rvSituation)
        val tvComment = mHolderView.findViewById<TextView>(R.id.tvComment)
        val iv_expand = mHolderView.findViewById<ImageView>(R.id.iv_expand)
        val view_line = mHolderView.findViewById<View>(R.id.view_line)
        var mAdapter: ModuleMasterAdapter? = null

        /**
         * Only levels 1 to 3 get a LinearLayoutManager for the child list.
         */
        init {
            if (level < LEVEL_4) {
                rvSituation.layoutManager = LinearLayoutManager(mHolderView.context)
            }
        }

        /**
         * Sets the level icon and divider first, so a recycled holder never keeps the styling of
         * another level.
         */
        fun bind(bean: ModuleMasterBean.ExamModuleAnsReportVoList, level: Int) {
            when (level) {
                LEVEL_1 -> {
                    iv_expand.setImageResource(R.mipmap.icon_expand1_down)
                    view_line.visibility = View.VISIBLE
                }
                LEVEL_2 -> {
                    iv_expand.setImageResource(R.mipmap.icon_expand2_down)
                    view_line.visibility = View.GONE
                }
                LEVEL_3 -> {
                    iv_expand.setImageResource(R.mipmap.icon_expand3_down)
                    view_line.visibility = View.GONE
                }
                LEVEL_4 -> {
                    iv_expand.setImageResource(R.mipmap.ic_expand)
                    view_line.visibility = View.GONE
                }
            }

            val duration = bean.duration ?: 0L
            // Both times are multiplied by 1000 before formatting, so a duration of 90 becomes
            // 90000 for DateUtil.getDurationTime. A null duration or avgTime gives 0.
            val totalTime = (duration.toLong() * 1000) // 总用时
            val avgTime = bean.avgTime // 平均用时
            val solveTime = if (avgTime == null) 0L else avgTime.toLong() * 1000 // 单题时间

            tvName.text = bean.name
            // Null counts show as 0 and a null rate as "0%".
            tvSituation.text =
                "共${bean.total ?: 0}题，已答${bean.answeredNumber ?: 0}题，答对${bean.correctNumber ?: 0}道，正确率${bean.correctRateStr ?: "0%"}，单题均时${DateUtil.getDurationTime(solveTime)}，总用时${DateUtil.getDurationTime(totalTime)}"

            //处理子节点
            rvSituation.visibility = View.GONE
            // The child list has just been hidden, so every bind starts closed and an open state
            // is lost on rebind or recycling. The child adapter is rebuilt from children each
            // time.
            if (!bean.children.isNullOrEmpty()) {
                mAdapter = ModuleMasterAdapter(bean.children!!, level + 1)
                rvSituation.adapter = mAdapter
            } else {
                // Clearing the adapter stops a recycled holder from showing the previous row's
                // children.
                mAdapter = null
                rvSituation.adapter = null
            }
            // Null and empty comments both hide the comment view.
            if (bean.comment.isNullOrEmpty()) {
                tvComment.visibility = View.GONE
            } else {
                tvComment.visibility = View.VISIBLE
                tvComment.text = bean.comment
            }
        }
    }
}
