/*
 * Shows a tree of Knowledge1stBean nodes, up to four levels deep, as nested RecyclerViews. Each
 * holder below LEVEL_4 builds its own child KnowledgeTeachAdapter one level deeper, and bind hands
 * it the node's children, so the whole tree comes from recursive adapters. Taps either toggle a
 * node's nested list through expand or report the node through KnowledgeListener. A report from a
 * child adapter passes up through every parent holder's listener before it reaches the outermost
 * mListener. Rows appear only after setData fills mList.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.Knowledge1stBean
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.DisplayUtil
import org.jetbrains.anko.backgroundColor

/**
 * mTreeLevel is this adapter's depth, from LEVEL_1 to LEVEL_4, and picks its styling and click
 * behaviour. mIsOpen only changes what a row tap does at LEVEL_1, because deeper rows report on a
 * tap anyway.
 */
class KnowledgeTeachAdapter(
        val mContext: Context,
        private var mTreeLevel: Int,
        private var mIsOpen: Boolean,
) : RecyclerView.Adapter<KnowledgeTeachAdapter.KnowledgeHolder>() {

    /**
     * Null until setData, so getItemCount reports 0 and no binding happens before then.
     */
    var mList: List<Knowledge1stBean>? = null

    var mListener: KnowledgeListener? = null

    /**
     * Depth values. A holder built at LEVEL_4 gets no nested adapter, which ends the recursion.
     */
    companion object {
        const val LEVEL_1 = 1
        const val LEVEL_2 = 2
        const val LEVEL_3 = 3
        const val LEVEL_4 = 4
    }

    /**
     * Click handlers are attached once per holder. They read adapterPosition when the tap happens,
     * not at creation, because a recycled holder shows different items over time.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KnowledgeHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_knowledge_teach, parent, false)
        val holder = KnowledgeHolder(view, mTreeLevel)
        val rvKnowledge = holder.rvKnowledge
        val ivExpand1 = holder.ivExpand1

        holder.ivExpand1.setOnClickListener {
            // No position means the holder is detached or mid-layout, so the tap is ignored.
            if (holder.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            val bean = mList?.get(holder.adapterPosition)
            val isEnd = bean?.children.isNullOrEmpty()
            // A top-level node without children has nothing to expand, so tapping its icon reports
            // it instead. At deeper levels a childless node's icon is INVISIBLE after bind, and
            // expand returns early for it.
            if (isEnd && mTreeLevel == LEVEL_1) {
                val dept = bean!!.dept
                val id = bean.knowledgeId ?: bean.objectId
                // The id falls back to objectId, and the name falls back to objectName and then to
                // an empty string. The count strings are parsed with toInt, with 0 when they are
                // absent.
                mListener?.onClick(dept!!, id!!, isEnd, bean.knowledgeName
                        ?: bean.objectName ?: "", bean.objectId!!, bean.questionCount?.toInt()
                        ?: 0, bean.exerciseCount?.toInt() ?: 0)
            } else {
                expand(holder, rvKnowledge, ivExpand1)
            }
        }

        holder.rlKnowledge.setOnClickListener {
            if (holder.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            // At level 2 and deeper, or when mIsOpen is set, a row tap always reports the node,
            // with intoExercise true only for leaves. A closed top level toggles instead.
            if (mTreeLevel > 1 || mIsOpen) {
                val bean = mList?.get(holder.adapterPosition)
                val isEnd = bean?.children.isNullOrEmpty()
                val dept = bean!!.dept
                val id = bean.knowledgeId ?: bean.objectId
                mListener?.onClick(dept!!, id!!, isEnd, bean.knowledgeName
                        ?: bean.objectName ?: "", bean.objectId!!, bean.questionCount?.toInt()
                        ?: 0, bean.exerciseCount?.toInt() ?: 0)
            } else {
                expand(holder, rvKnowledge, ivExpand1)
            }
        }
        // Receives reports from the nested adapter. The parent's own name is put in front with a
        // dot, so child "B" under "A" becomes "A.B", and a third level gives "A.B.C". objectId is
        // replaced by this level's node's objectId, so the outermost listener gets the top-level
        // node's objectId. The dept and id of the tapped node pass through unchanged.
        holder.knowledgeAdapter?.setListener(object : KnowledgeListener {
            override fun onClick(hierarchy: Int, id: String, intoExercise: Boolean, levelTitle: String,
                                 objectId: String, questionCount: Int, exerciseCount: Int) {
                val bean = mList?.get(holder.adapterPosition)
                mListener?.onClick(hierarchy, id, intoExercise, "${bean?.knowledgeName
                        ?: ""}." + levelTitle, bean!!.objectId!!,
                        questionCount, exerciseCount)
            }
        })
        return holder
    }

    /**
     * Toggles the nested list and swaps the arrow icon up or down for the level. It returns early
     * when the node has no children. LEVEL_4 has no case because it never has a nested list.
     */
    private fun expand(holder: KnowledgeHolder, recyclerView: RecyclerView, ivExpand: ImageView) {
        val list = mList?.get(holder.adapterPosition)?.children
        if (list.isNullOrEmpty())
            return
        if (recyclerView.visibility == View.VISIBLE) {
            recyclerView.visibility = View.GONE
            when (mTreeLevel) {
                LEVEL_1 -> {
                    ivExpand.setImageResource(R.mipmap.icon_expand1_down)
                    // While collapsed, a level-1 row gets a plain white background, which replaces
                    // any rounded shape from bind until the row is bound again. Its divider line
                    // comes back.
                    holder.rlKnowledge.background = ContextCompat.getDrawable(mContext, R.color.white)
                    holder.viewLine.visibility = View.VISIBLE
                }
                LEVEL_2 -> {
                    ivExpand.setImageResource(R.mipmap.icon_expand2_down)
                }
                LEVEL_3 -> {
                    ivExpand.setImageResource(R.mipmap.icon_down_gray)
                }
            }

        } else {
            recyclerView.visibility = View.VISIBLE
            when (mTreeLevel) {
                LEVEL_1 -> {
                    ivExpand.setImageResource(R.mipmap.icon_expand1_up)
                    // While expanded, the level-1 row takes the tinted rounded shape and hides its
                    // divider.
                    holder.rlKnowledge.background = ContextCompat.getDrawable(mContext, R.drawable.shape_r12_faf8ff)
                    holder.viewLine.visibility = View.GONE

                }
                LEVEL_2 -> {
                    ivExpand.setImageResource(R.mipmap.icon_expand2_up)
                }
              LEVEL_3 -> {
                    ivExpand.setImageResource(R.mipmap.icon_up_gray)
                }
            }


        }
    }

    /**
     * Zero while mList is null.
     */
    override fun getItemCount() = mList?.size ?: 0

    /**
     * The level passed in decides in init whether the holder creates a nested adapter.
     */
    class KnowledgeHolder(view: View, level: Int) : RecyclerView.ViewHolder(view) {
        val rlKnowledge = view.findViewById<RelativeLayout>(R.id.rlKnowledge)
        val ivExpand1 = view.findViewById<ImageView>(R.id.ivExpand1)
        private val tvTitle1 = view.findViewById<TextView>(R.id.tvTitle1)
        private val tvTotal1 = view.findViewById<TextView>(R.id.tvTotal1)
        private val tvTotal3 = view.findViewById<TextView>(R.id.tvTotal3)
        val rvKnowledge = view.findViewById<RecyclerView>(R.id.rvKnowledge)
        /**
         * Stays null at LEVEL_4, so the setData calls in bind do nothing there.
         */
        var knowledgeAdapter: KnowledgeTeachAdapter? = null

        val viewLine = view.findViewById<View>(R.id.view_line)


        /**
         * size is the sibling count used to pick the row background. With size 3, position 0 gets
         * the top-rounded shape, 2 the bottom-rounded one and 1 plain white. With size 1 the first
         * branch wins, so the single row is only top-rounded. Both level branches pick backgrounds
         * the same way and differ only in the divider.
         */
        fun bind(context: Context, bean: Knowledge1stBean, level: Int,size: Int) {

            if (level== LEVEL_1){
                viewLine.visibility = View.VISIBLE

            }else{
                viewLine.visibility=View.GONE

            }

            if (level== LEVEL_1){
                if (bindingAdapterPosition==0){
                    rlKnowledge.background = ContextCompat.getDrawable(rlKnowledge.context, R.drawable.shape_r10_top_white)

                }else if (bindingAdapterPosition==size-1){
                    rlKnowledge.background = ContextCompat.getDrawable(rlKnowledge.context, R.drawable.shape_r10_bottom_white)
                }else{
                    rlKnowledge.backgroundColor = ContextCompat.getColor(rlKnowledge.context, R.color.white)
                }

            }else{
                if (bindingAdapterPosition==0){
                    rlKnowledge.background = ContextCompat.getDrawable(rlKnowledge.context, R.drawable.shape_r10_top_white)

                }else if (bindingAdapterPosition==size-1){
                    rlKnowledge.background = ContextCompat.getDrawable(rlKnowledge.context, R.drawable.shape_r10_bottom_white)
                }else{
                    rlKnowledge.backgroundColor = ContextCompat.getColor(rlKnowledge.context, R.color.white)
                }
            }


            //判断是否是最后一级
            val isEnd = bean.children.isNullOrEmpty()
            // Every bind collapses the nested list and, below, resets the arrow to "down". This
            // way a recycled holder never shows the expanded state of its previous item.
            rvKnowledge.visibility = View.GONE

            // The icon is indented by 0, 20, 40 and 70 dp for levels 1 to 4. Text is bold 16sp at
            // level 1, normal 16sp at level 2 and normal 14sp deeper.
            when (level) {
                LEVEL_1 -> {
                    tvTitle1.setTypeface(Typeface.DEFAULT,Typeface.BOLD)
                    tvTitle1.textSize = 16f
                    tvTitle1.text = bean.knowledgeName
                    ivExpand1.setImageResource(R.mipmap.icon_expand1_down)
                    val params = ivExpand1.layoutParams as RelativeLayout.LayoutParams
                    params.marginStart = DisplayUtil.dp2px(context, 0f)
                    params.topMargin = DisplayUtil.dp2px(context, 8f)
                    ivExpand1.layoutParams = params
                    if (!CollectionUtils.isNullOrEmpty(bean.children)) {
                        knowledgeAdapter?.setData(bean.children!!)
                    }
                }
                LEVEL_2 -> {
                    tvTitle1.setTypeface(Typeface.DEFAULT,Typeface.NORMAL)
                    tvTitle1.textSize = 16f
                    tvTitle1.text = bean.knowledgeName
                    ivExpand1.setImageResource(R.mipmap.icon_expand2_down)
                    val params = ivExpand1.layoutParams as RelativeLayout.LayoutParams
                    params.marginStart = DisplayUtil.dp2px(context, 20f)
                    params.topMargin = DisplayUtil.dp2px(context, 8f)
                    ivExpand1.layoutParams = params
                    if (!CollectionUtils.isNullOrEmpty(bean.children)) {
                        knowledgeAdapter?.setData(bean.children!!)
                    }
                }
                LEVEL_3 -> {
                    tvTitle1.setTypeface(Typeface.DEFAULT,Typeface.NORMAL)

                    tvTitle1.textSize = 14f
                    tvTitle1.text = bean.knowledgeName
                    ivExpand1.setImageResource(R.mipmap.icon_down_gray)
                    val params = ivExpand1.layoutParams as RelativeLayout.LayoutParams
                    params.marginStart = DisplayUtil.dp2px(context, 40f)
                    ivExpand1.layoutParams = params
                    if (!CollectionUtils.isNullOrEmpty(bean.children)) {
                        knowledgeAdapter?.setData(bean.children!!)
                    }
                    // At level 3 the icon image and top margin depend on whether the node is a
                    // leaf.
                    if (isEnd) {
                        ivExpand1.setImageResource(R.mipmap.ic_expand)
                        params.topMargin = DisplayUtil.dp2px(context, 12f)
                    } else {
                        ivExpand1.setImageResource(R.mipmap.icon_expand3_down)
                        params.topMargin = DisplayUtil.dp2px(context, 8f)
                    }
                }
                LEVEL_4 -> {
                    tvTitle1.setTypeface(Typeface.DEFAULT,Typeface.NORMAL)
                    tvTitle1.textSize = 14f
                    val params = ivExpand1.layoutParams as RelativeLayout.LayoutParams
                    params.marginStart = DisplayUtil.dp2px(context, 70f)
                    params.topMargin = DisplayUtil.dp2px(context, 12f)
                    ivExpand1.layoutParams = params
                    tvTitle1.text = bean.knowledgeName
                    ivExpand1.setImageResource(R.mipmap.ic_expand)
                }
            }

            // A level-1 leaf shows a separate icon with its own margins. Deeper leaves hide the
            // icon but keep its space, because INVISIBLE is used rather than GONE.
            if (isEnd) {
                if (level == LEVEL_1) {
                    ivExpand1.setImageResource(R.mipmap.ic_knowledge_teach)
                    val params = ivExpand1.layoutParams as RelativeLayout.LayoutParams
                    params.marginStart = DisplayUtil.dp2px(context, 0f)
                    params.topMargin = DisplayUtil.dp2px(context, 10f)
                    ivExpand1.layoutParams = params
                } else {
                    ivExpand1.visibility = View.INVISIBLE

                }
            } else {
                // Resets the visibility that an earlier leaf binding may have hidden on this
                // recycled holder.
                ivExpand1.visibility = View.VISIBLE
            }

            tvTotal1.typeface = DisplayUtil.getTypefaceDinMedium(tvTotal1.context)
            tvTotal3.typeface = DisplayUtil.getTypefaceDinMedium(tvTotal3.context)

            // The counts are shown as the raw strings, with "0" when they are absent.
            tvTotal1.text =bean.exerciseCount?:"0"
            tvTotal3.text = bean.questionCount?:"0"

        }

        /**
         * Builds the next level's adapter with mIsOpen false. Its listener is attached afterwards
         * in the parent's onCreateViewHolder.
         */
        init {
            if (level < LEVEL_4) {
                rvKnowledge.layoutManager = LinearLayoutManager(view.context)
                knowledgeAdapter = KnowledgeTeachAdapter(view.context, level + 1, false)
                rvKnowledge.adapter = knowledgeAdapter
            }
        }
    }

    /**
     * Passes the list size so bind can tell the first and last rows apart.
     */
    override fun onBindViewHolder(holder: KnowledgeHolder, position: Int) {
        val bean = mList!![position]
        holder.bind(mContext, bean, mTreeLevel,mList?.size?:0)
    }

    /**
     * Replaces the whole list and redraws every row. Nested adapters get their own data when the
     * parent binds each row.
     */
    fun setData(list: List<Knowledge1stBean>) {
        mList = list
        notifyDataSetChanged()
    }

    interface KnowledgeListener {

        /**
         * Called with the tapped node's dept, id, leaf flag, name path, objectId and parsed
         * counts.
         */
        fun onClick(dept: Int, knowledgeId: String, intoExercise: Boolean, knowledgeName: String, objectId: String, questionCount: Int, exerciseCount: Int)
    }

    /**
     * Parent holders use this to chain a nested adapter's reports into their own.
     */
    fun setListener(listener: KnowledgeListener) {
        mListener = listener
    }
}
