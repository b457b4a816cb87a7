/*
 * Renders an exam report as an expandable tree of ExamModuleAnsReportVoList nodes, up to four
 * levels deep. Each row holder at levels 1 to 3 builds its own nested EaxmModuleAdapter one level
 * deeper inside its inner RecyclerView, and bind feeds the row's children into it, so the tree is
 * built recursively with one adapter per row. Every bind collapses the row. Tapping a row with
 * children toggles the nested list's visibility and swaps the arrow icon for that level. Each row
 * shows the node name and a line summarising question count, correct answers, correct rate and
 * time taken.
 */
package com.app.dfjy.std.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ExamReportBean.ExamModuleAnsReportVoList
import com.app.dfjy.std.utils.DisplayUtil

/**
 * mTreeLevel sets the icons and padding for these rows and whether they nest further; nested
 * adapters are created with their parent's level plus one and mIsOpen false.
 */
class EaxmModuleAdapter(context: Context, private var mTreeLevel: Int,private var mIsOpen:Boolean) :
    RecyclerView.Adapter<EaxmModuleAdapter.KnowledgeHolder>() {
    val mContext: Context

    var mList: List<ExamModuleAnsReportVoList>? = null
    /**
     * LEVEL_4 is the deepest level: its holders get no nested adapter, and expand has no icon
     * branch for it.
     */
    companion object{
        const val LEVEL_1 = 1
        const val LEVEL_2 = 2
        const val LEVEL_3 = 3
        const val LEVEL_4 = 4
    }
    var mListener: KnowledgeListener? = null
    /**
     * Only level-1 rows use this, swapping the arrow for a different icon with a 12dp top margin;
     * nested adapters are never given it.
     */
    var isShowShare = false

    /**
     * No notify is called, so the change shows only on the next bind.
     */
    fun setIsShowShare(showShare: Boolean){
        this.isShowShare = showShare
    }
    interface KnowledgeListener {
        fun onClick(
            dept: Int, knowledgeId: String, intoExercise: Boolean,
            knowledgeName: String, objectId: String, questionCount: Int,
            exerciseCount: Int,
        )
    }

    init {
        this.mContext = context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KnowledgeHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_exam_module_ex, parent, false)
        val holder = KnowledgeHolder(view, mTreeLevel)
        // The inner list and arrow are captured once per holder; the row's bean is looked up
        // inside expand when the tap happens.
        val knowledgeAdapter = holder.rvKnowledge
        val ivExpand = holder.ivExpand1
        holder.rlKnowledge.setOnClickListener { expand(holder, knowledgeAdapter, ivExpand) }
        return holder
    }

    private fun expand(
        holder: KnowledgeHolder,
        recyclerView: RecyclerView,
        ivExpand: ImageView,
    ) {
        // Guards taps that arrive while the row has no adapter position, such as after removal.
        if (holder.adapterPosition == RecyclerView.NO_POSITION) return
        val bean = mList?.get(holder.adapterPosition)
        var list: List<ExamModuleAnsReportVoList?>? = null
        if (bean != null) {
            list = bean.children
        }
        // Rows without children do not toggle, so a childless level-1 row keeps its visible arrow
        // but tapping it does nothing.
        if (list == null || list.isEmpty()){
            return
        }
        // The inner list's visibility is the only expand state; it is not stored in the bean, so a
        // rebind (which sets it GONE) collapses the row again.
        if (recyclerView.visibility == View.VISIBLE) {
            recyclerView.visibility = View.GONE
            when (mTreeLevel) {
                LEVEL_1 -> {
                    ivExpand.setImageResource(R.mipmap.icon_expand1_down)
                }
                LEVEL_2 -> {
                    ivExpand.setImageResource(R.mipmap.icon_expand2_down)
                }
                LEVEL_3 -> {
                    ivExpand.setImageResource(R.mipmap.icon_expand3_down)
                }
            }
        } else {//展开
            recyclerView.visibility = View.VISIBLE
            when (mTreeLevel) {
                LEVEL_1 -> {
                    ivExpand.setImageResource(R.mipmap.icon_expand1_up)
                }
                LEVEL_2 -> {
                    ivExpand.setImageResource(R.mipmap.icon_expand2_up)
                }
                LEVEL_3 -> {
                    ivExpand.setImageResource(R.mipmap.icon_expand3_up)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // Returns 0 until setData is called.
        return if (mList == null) 0 else mList!!.size
    }

    override fun onBindViewHolder(holder: KnowledgeHolder, position: Int) {
        // mList is non-null here, since rows are only bound for positions below getItemCount,
        // which is 0 while mList is null.
        holder.bind(mContext, mList!![position], mTreeLevel, isShowShare, mList?.size ?: 0)
    }

    /**
     * Nested levels are refreshed through bind, which hands each row's children to its own
     * adapter.
     */
    fun setData(list: List<ExamModuleAnsReportVoList>) {
        mList = list
        notifyDataSetChanged()
    }

    fun setListener(listener: KnowledgeListener) {
        mListener = listener
    }

    class KnowledgeHolder(
        itemView: View, level: Int,
    ) :
        RecyclerView.ViewHolder(itemView) {
        val rlKnowledge: RelativeLayout
        val ivExpand1: ImageView
        val rvKnowledge: RecyclerView
        val tvReportName: TextView
        val tvReportNameInfo: TextView
        val imgReportNameBg: ImageView
        /**
         * Stays null at LEVEL_4, so the setData calls made through ?. in bind do nothing there.
         */
        var knowledgeAdapter: EaxmModuleAdapter? = null

        init {
            rlKnowledge = itemView.findViewById(R.id.rlReport)
            ivExpand1 = itemView.findViewById(R.id.img_report_name)
            rvKnowledge = itemView.findViewById(R.id.rv_report)
            tvReportName = itemView.findViewById(R.id.tv_report_name)
            tvReportNameInfo = itemView.findViewById(R.id.tv_report_name_info)
            imgReportNameBg = itemView.findViewById(R.id.img_report_name_bg)


            // Levels below the deepest one get a nested adapter for their children
            if (level < LEVEL_4) {
                rvKnowledge.layoutManager = LinearLayoutManager(itemView.context)
                knowledgeAdapter = EaxmModuleAdapter(itemView.context, level + 1,false)
                rvKnowledge.adapter = knowledgeAdapter
                // The level-2 row's nested list, which holds level-3 rows, gets a gray rounded
                // background; the other levels get white.
                if (level == LEVEL_2) {
                    rvKnowledge.background =
                        itemView.context.resources.getDrawable(R.drawable.bg_r10_gray_f5f7fa)
                } else {
                    rvKnowledge.background = itemView.context.resources.getDrawable(R.color.white)
                }
            }
        }

        @SuppressLint("SetTextI18n")
        fun bind(context: Context, bean: ExamModuleAnsReportVoList, level: Int,
                 isShowShare:Boolean,size:Int) {
            // Holders are recycled, so each bind first hides the extra background image and
            // collapses the nested list.
            imgReportNameBg.visibility = View.GONE
            rvKnowledge.visibility = View.GONE
            when (level) {
                LEVEL_1  -> {
                    if (isShowShare){
                        ivExpand1.setImageResource(R.mipmap.ic_knowledge_teach)
                        val params: RelativeLayout.LayoutParams =
                            ivExpand1.getLayoutParams() as RelativeLayout.LayoutParams
                        // dp2px converts 12dp to pixels for the device density.
                        params.topMargin = (DisplayUtil.dp2px(context, 12f))
                        ivExpand1.setLayoutParams(params)
                    }else{
                        ivExpand1.setImageResource(R.mipmap.icon_expand1_down)
                        val params: RelativeLayout.LayoutParams =
                            ivExpand1.getLayoutParams() as RelativeLayout.LayoutParams
                        ivExpand1.setLayoutParams(params)
                    }
                    bean.children?.let { knowledgeAdapter?.setData(it) }
                }
                LEVEL_2 -> {
                    ivExpand1.setImageResource(R.mipmap.icon_expand2_down)
                    val params: RelativeLayout.LayoutParams =
                        ivExpand1.getLayoutParams() as RelativeLayout.LayoutParams
                    ivExpand1.setLayoutParams(params)
                    // Levels 2 to 4 add 20dp of bottom padding under the summary line.
                    tvReportNameInfo.setPadding(0, 0, 0, (DisplayUtil.dp2px(context, 20f)))
                    bean.children?.let { knowledgeAdapter?.setData(it) }
                }
                LEVEL_3 -> {
                    imgReportNameBg.visibility = View.VISIBLE
                    ivExpand1.setImageResource(R.mipmap.icon_expand3_down)
                    val params: RelativeLayout.LayoutParams =
                        ivExpand1.getLayoutParams() as RelativeLayout.LayoutParams
                    ivExpand1.setLayoutParams(params)
                    tvReportNameInfo.setPadding(0, 0, 0, (DisplayUtil.dp2px(context, 20f)))
                    bean.children?.let { knowledgeAdapter?.setData(it) }
                }
                LEVEL_4 -> {
                    // This can be overridden below: a level-4 bean with non-empty children gets
                    // its arrow made visible again.
                    ivExpand1.setVisibility(View.INVISIBLE)
                    val params: RelativeLayout.LayoutParams =
                        ivExpand1.getLayoutParams() as RelativeLayout.LayoutParams
                    ivExpand1.setLayoutParams(params)
                    tvReportNameInfo.setPadding(0, 0, 0, (DisplayUtil.dp2px(context, 20f)))
                }
            }
            // This decides the arrow's final visibility: with children it is visible; without them
            // it is invisible, except at level 1, where it stays visible (though expand then
            // ignores the tap).
            if (bean.children.isNullOrEmpty()) {
                if (level > 1){
                    ivExpand1.setVisibility(View.INVISIBLE)
                }else{
                    ivExpand1.setVisibility(View.VISIBLE)
                }
            }else{
                ivExpand1.setVisibility(View.VISIBLE)
            }
            tvReportName.text = bean.name
            // For example, 10 questions, 8 correct and rate 80 produce "共10道,答对8道,正确率80%,用时"
            // followed by durationStr, meaning total, correct count, correct rate and time taken.
            tvReportNameInfo.text =
                "共" + bean.questionQuantity + "道," + "答对" + bean.correctNumber + "道,正确率" + bean.correctRate + "%,用时" + bean.durationStr
        }
    }
}
