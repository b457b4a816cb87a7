/*
 * Shows a tree of knowledge-point rows up to four levels deep: each row's holder owns a nested
 * KnowledgeAdapter one level deeper that lists the row's children. setData stores the rows and
 * carries expanded flags over from the previous list. onBindViewHolder hands each bean to
 * KnowledgeHolder.bind, which styles the row for its level, feeds the children to the nested
 * adapter and sizes the progress bar. Arrow and row clicks call expand, which shows or hides the
 * nested list and writes isExpand back to the bean so a later bind restores it. Leaf clicks and
 * clicks forwarded up from nested adapters reach mListener.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.Knowledge1stBean
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.pointToPercent
import java.math.BigDecimal

/**
 * 知识点树形目录adapter
 */
class KnowledgeAdapter constructor(context: Context, treeLevel: Int, isOpen: Boolean) : RecyclerView.Adapter<KnowledgeAdapter.KnowledgeHolder>() {

    /**
     * Rows for this level, null until setData runs. Click handlers and expand index into it by
     * adapterPosition, and expand writes isExpand into these same bean objects.
     */
    var mList: List<Knowledge1stBean>? = null
    /**
     * Used to load drawables in expand and passed to every bind call.
     */
    val mContext = context

    //最大4级
    //此处为有展开状态时的目录层级判断
    private var mTreeLevel = treeLevel
    /**
     * Read at click time rather than at creation, so it can be set after holders exist. Nested
     * adapters get a forwarding listener in onCreateViewHolder, never the caller's listener
     * directly.
     */
    var mListener: KnowledgeListener? = null
    /**
     * Checked only in the row click. Nested adapters are built with false, so only a top adapter
     * created with true skips the toggle-on-row-click path.
     */
    private var mIsOpen = isOpen

    /**
     * Compared against mTreeLevel in bind and expand. A level outside 1 to 4 matches no branch, so
     * only the shared text and progress updates run.
     */
    companion object{
        const val LEVEL_1 = 1
        const val LEVEL_2 = 2
        const val LEVEL_3 = 3
        const val LEVEL_4 = 4
    }

    /**
     * Listeners are attached once per holder and look up the bean through adapterPosition when
     * clicked, so a recycled holder reports the row it currently shows, not the one it was created
     * for.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KnowledgeHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_knowledge, parent, false)
        val viewHolder = KnowledgeHolder(view,mTreeLevel)
        val recyclerView = viewHolder.rvKnowledge
        val ivExpand = viewHolder.ivExpand1

        // The arrow toggles at every level, whatever mIsOpen is.
        viewHolder.ivExpand1.setOnClickListener {
            expand(viewHolder, recyclerView, ivExpand)

        }
        // With mTreeLevel at most 1 and mIsOpen false, a row click only toggles. Otherwise it
        // reports the row to mListener, whether or not the row has children.
        viewHolder.rlKnowledge.setOnClickListener {
            //最后一级，点击进入习题列表(此处为无展开状态时的点击)
            if(mTreeLevel <= 1 && !mIsOpen){
                expand(viewHolder, recyclerView, ivExpand)
                return@setOnClickListener
            }
            // A row with null or empty children counts as the last level. The listener receives
            // this as intoExercise.
            if (viewHolder.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            val isLastest = mList?.get(viewHolder.adapterPosition)?.children.isNullOrEmpty()
            val currentChapter = mList?.get(viewHolder.adapterPosition)
            val dept = currentChapter!!.dept
            // knowledgeId falls back to objectId when it is null. dept and objectId must be
            // non-null or the !! throws.
            val knowledgeId = currentChapter.knowledgeId ?: currentChapter.objectId

            // dept becomes the hierarchy argument. questionCount and exerciseCount are the same
            // strings bind shows as text, so a non-numeric value makes toInt throw here. A null
            // count becomes 0.
            mListener?.onClick(dept!!, knowledgeId!!, isLastest,
                currentChapter.knowledgeName ?: currentChapter.objectName ?: "",
                currentChapter.objectId!!,
                currentChapter.questionCount?.toInt() ?: 0,
                currentChapter.exerciseCount?.toInt() ?: 0)
        }

        // Clicks from the nested adapter pass up through this row. Each level adds its own name in
        // front, so a click three levels down reaches the top listener with a title like "A.B.C".
        viewHolder.knowledgeAdapter?.setListener(object :KnowledgeListener{
            // Runs when a row in this holder's nested list is clicked. hierarchy, id, intoExercise
            // and the counts pass up unchanged, so the top listener sees the values of the row
            // that was actually clicked.
            override fun onClick(
                hierarchy: Int,
                id: String,
                intoExercise: Boolean,
                levelTitle: String,
                objectId: String,
                questionCount: Int,
                exerciseCount: Int
            ) {
                // The parent bean is looked up at click time from this holder's current position.
                val currentBean = mList?.get(viewHolder.adapterPosition)
                //当前目录完整名称=上级目录名称+当前目录名称(此处为有展开状态时的点击)
                if(mTreeLevel > 1){
                    // The name prefix follows bind's choice of title: objectName at level 1 and
                    // knowledgeName below. objectId is replaced by this level's bean, so after
                    // passing through every level the top listener gets the objectId of the
                    // top-level ancestor.
                    mListener?.onClick(hierarchy, id,intoExercise,"${currentBean!!.knowledgeName ?: ""}.$levelTitle",currentBean.objectId!!,questionCount,exerciseCount)
                }else{
                    mListener?.onClick(hierarchy, id,intoExercise,"${currentBean!!.objectName ?: ""}.$levelTitle",currentBean.objectId!!,questionCount,exerciseCount)
                }
            }

        })

        return viewHolder
    }

    /**
     * 点击展开或收起
     */
    private fun expand(holder: KnowledgeHolder, recyclerView: RecyclerView, ivExpand: ImageView) {
        // recyclerView and ivExpand belong to the same holder and are captured in
        // onCreateViewHolder.
        if (holder.adapterPosition == RecyclerView.NO_POSITION) return
        // Rows with no children never toggle. They only show the plain icon.
        if(mList?.get(holder.adapterPosition)?.children.isNullOrEmpty()){
            ivExpand.setImageResource(R.mipmap.ic_expand)
            return
        }
        // The current state is read from the nested list's visibility, not from bean.isExpand.
        // bind sets both from the bean so they stay in step.
        if(recyclerView.visibility == View.VISIBLE){
            recyclerView.visibility = View.GONE
            // The expanded state is stored on the bean as well as the view, so bind can restore it
            // when a recycled holder is rebound.
            mList?.get(holder.adapterPosition)?.isExpand = false
            // LEVEL_4 has no branch, so at that depth only the visibility and the flag change.
            when(mTreeLevel){
                LEVEL_3 -> {
                    ivExpand.setImageResource(R.mipmap.icon_expand3_down)
                }
                LEVEL_2 -> {
                    ivExpand.setImageResource(R.mipmap.icon_expand2_down)
                }
                LEVEL_1 -> {
                    ivExpand.setImageResource(R.mipmap.icon_expand1_down)
                    // Only level 1 changes its background and divider with the expanded state.
                    // Deeper levels change only the arrow.
                    holder.rlKnowledge.background = ContextCompat.getDrawable(mContext,R.color.white)
                    holder.viewLine.visibility = View.VISIBLE
                }
            }
        }else{
            // Expanding mirrors the collapse branch: up arrows instead of down, and at level 1 the
            // shaped background replaces white and the divider is hidden.
            recyclerView.visibility = View.VISIBLE
            mList?.get(holder.adapterPosition)?.isExpand = true
            //此处为收起状态下的层级判断
            when(mTreeLevel){
                LEVEL_3 -> {
                    ivExpand.setImageResource(R.mipmap.icon_expand3_up)
                }
                LEVEL_2 -> {
                    ivExpand.setImageResource(R.mipmap.icon_expand2_up)
                }
                LEVEL_1 -> {
                    ivExpand.setImageResource(R.mipmap.icon_expand1_up)
                    holder.rlKnowledge.background = ContextCompat.getDrawable(mContext,R.drawable.shape_r12_faf8ff)
                    holder.viewLine.visibility = View.GONE
                }
            }
        }
    }

    /**
     * level is the owning adapter's mTreeLevel. The holder never changes adapters, so bind always
     * receives the same level the constructor saw.
     */
    class KnowledgeHolder(view: View, level: Int) : RecyclerView.ViewHolder(view) {
        private val tvTitle1: TextView = view.findViewById(R.id.tvTitle1)
        private val progress: ProgressBar = view.findViewById(R.id.progress)
        private val progress1: ProgressBar = view.findViewById(R.id.progress1)
        val viewLine: View = view.findViewById(R.id.view_line)
        private val tvPercent: TextView = view.findViewById(R.id.tvPercent)
        private val tvPercent1: TextView = view.findViewById(R.id.tvPercent1)
        private val tvCurrent: TextView = view.findViewById(R.id.tvCurrent)
        private val tvTotal: TextView = view.findViewById(R.id.tvTotal)
        private val tvSeparator: TextView = view.findViewById(R.id.tvSeparator)
        val rvKnowledge: RecyclerView = view.findViewById(R.id.rvKnowledge)
        val ivExpand1: ImageView = view.findViewById(R.id.ivExpand1)
        val rlKnowledge: RelativeLayout = view.findViewById(R.id.rlKnowledge)
        private val clPercent: ConstraintLayout = view.findViewById(R.id.clPercent)
        /**
         * Null when level is 4 or more. Every use goes through ?., so setData and setListener
         * calls on it do nothing at that depth.
         */
        var knowledgeAdapter: KnowledgeAdapter? = null

        init {
            if(level < LEVEL_4){
                val manager = LinearLayoutManager(view.context)
                rvKnowledge.layoutManager =  manager
                // Each row holds its own child adapter one level deeper, so the tree nests through
                // KnowledgeHolder itself. Rows at LEVEL_4 get no child adapter, which caps the
                // depth at four.
                knowledgeAdapter = KnowledgeAdapter(view.context,level+1,false)
                rvKnowledge.adapter = knowledgeAdapter
            }
        }


        /**
         * Sets every level-specific property on each call, because a recycled holder may still
         * carry the previous bean's arrow, visibility and text.
         */
        fun bind(context: Context,bean: Knowledge1stBean,level: Int,size: Int){
            if(level == LEVEL_1){
                viewLine.visibility = View.VISIBLE
            }else{
                viewLine.visibility = View.GONE
            }

            val process = bean.schedule ?: "0"
            val bigDecimal = BigDecimal(process)
            val bigDecimal1 = BigDecimal("100")
            // The schedule is a fraction scaled to a whole percent and truncated, so "0.256"
            // becomes 25. A null schedule counts as "0", and a non-numeric one throws here.
            val multiply = bigDecimal.multiply(bigDecimal1).toInt()
            // This is true when the bean has no children, so the isLeaf branches below handle
            // leaf rows.
            val isLeaf = bean.children.isNullOrEmpty()
            // Start margins indent the arrow by depth: 16, 36, 56 and 86 dp for levels 1 to 4.
            when(level){
                LEVEL_1 -> {
                    tvTitle1.setTypeface(Typeface.DEFAULT,Typeface.BOLD)
                    tvTitle1.textSize = 16.0f
                    tvTitle1.text = bean.objectName
                    var layoutParams = ivExpand1.layoutParams
                    // The cast needs ivExpand1's parent in item_knowledge to be a RelativeLayout,
                    // or it throws ClassCastException.
                    layoutParams = layoutParams as RelativeLayout.LayoutParams
                    layoutParams.marginStart = DisplayUtil.dp2px(context, 16.0f)
                    layoutParams.topMargin = DisplayUtil.dp2px(context, 20.0f)
                    ivExpand1.layoutParams = layoutParams
                    if(!CollectionUtils.isNullOrEmpty(bean.children)){
                        // The nested setData also copies expanded flags from the previously shown
                        // children onto these, by index and matching knowledgeId.
                        knowledgeAdapter?.setData(bean.children!!)
                    }
                    // The cut-off for choosing between tvPercent1 and tvPercent rises with depth:
                    // 20 here, then 25, 30 and 35.
                    if(multiply > 20){
                        tvPercent1.visibility =View.VISIBLE
                        tvPercent.visibility = View.GONE
                    }else{
                        tvPercent1.visibility =View.GONE
                        tvPercent.visibility = View.VISIBLE
                    }
                    //当前是否已展开，更换去箭头状态，色值
                    if(bean.isExpand){
                        rvKnowledge.visibility = View.VISIBLE
                        rlKnowledge.background = ContextCompat.getDrawable(context,R.drawable.shape_r12_faf8ff)
                        ivExpand1.setImageResource(R.mipmap.icon_expand1_up)
                    }else{
                        rvKnowledge.visibility = View.GONE
                        rlKnowledge.background = ContextCompat.getDrawable(context,R.color.white)
                        ivExpand1.setImageResource(R.mipmap.icon_expand1_down)
                    }
                }
                LEVEL_2 -> {
                    tvTitle1.setTypeface(Typeface.DEFAULT,Typeface.NORMAL)
                    tvTitle1.textSize = 16.0f
                    tvTitle1.text = bean.knowledgeName
                    var layoutParams = ivExpand1.layoutParams
                    layoutParams = layoutParams as RelativeLayout.LayoutParams
                    layoutParams.marginStart = DisplayUtil.dp2px(context, 36.0f)

                    ivExpand1.layoutParams = layoutParams
                    if(!CollectionUtils.isNullOrEmpty(bean.children)){
                        knowledgeAdapter?.setData(bean.children!!)
                    }
                    if(multiply > 25){
                        tvPercent1.visibility =View.VISIBLE
                        tvPercent.visibility = View.GONE
                    }else{
                        tvPercent1.visibility =View.GONE
                        tvPercent.visibility = View.VISIBLE
                    }
                    // Leaf rows get the plain icon, a hidden nested list and a 16 dp top margin,
                    // against 12 dp for rows that can expand.
                    if(isLeaf){
                        ivExpand1.setImageResource(R.mipmap.ic_expand)
                        rvKnowledge.visibility = View.GONE
                        layoutParams.topMargin = DisplayUtil.dp2px(context, 16.0f)
                    }else{
                        layoutParams.topMargin = DisplayUtil.dp2px(context, 12.0f)
                        //当前是否已展开，更换去箭头状态，色值
                        if(bean.isExpand){
                            rvKnowledge.visibility = View.VISIBLE
                            ivExpand1.setImageResource(R.mipmap.icon_expand2_up)
                        }else{
                            rvKnowledge.visibility = View.GONE
                            ivExpand1.setImageResource(R.mipmap.icon_expand2_down)
                        }
                    }
                }
                LEVEL_3 -> {
                    tvTitle1.setTypeface(Typeface.DEFAULT,Typeface.NORMAL)
                    tvTitle1.textSize = 14.0f
                    tvTitle1.text = bean.knowledgeName
                    var layoutParams = ivExpand1.layoutParams
                    layoutParams = layoutParams as RelativeLayout.LayoutParams
                    layoutParams.marginStart = DisplayUtil.dp2px(context, 56.0f)
                    if(isLeaf){
                        ivExpand1.setImageResource(R.mipmap.ic_expand)
                        rvKnowledge.visibility = View.GONE
                        layoutParams.topMargin = DisplayUtil.dp2px(context, 16.0f)
                    }else{
                        if(bean.isExpand){
                            rvKnowledge.visibility = View.VISIBLE
                            ivExpand1.setImageResource(R.mipmap.icon_expand3_up)
                        }else{
                            rvKnowledge.visibility = View.GONE
                            ivExpand1.setImageResource(R.mipmap.icon_expand3_down)
                        }
                        layoutParams.topMargin = DisplayUtil.dp2px(context, 12.0f)
                    }
                    ivExpand1.layoutParams = layoutParams

                    if(!CollectionUtils.isNullOrEmpty(bean.children)){
                        knowledgeAdapter?.setData(bean.children!!)
                    }
                    if(multiply > 30){
                        tvPercent1.visibility =View.VISIBLE
                        tvPercent.visibility = View.GONE
                    }else{
                        tvPercent1.visibility =View.GONE
                        tvPercent.visibility = View.VISIBLE
                    }
                }

                // No setData here, since level-4 holders have no nested adapter. The arrow is
                // always the plain icon, whatever the children are.
                LEVEL_4 -> {
                    tvTitle1.setTypeface(Typeface.DEFAULT,Typeface.NORMAL)
                    tvTitle1.textSize = 14.0f
                    tvTitle1.text = bean.knowledgeName
                    var layoutParams = ivExpand1.layoutParams
                    layoutParams = layoutParams as RelativeLayout.LayoutParams
                    layoutParams.marginStart = DisplayUtil.dp2px(context, 86.0f)
                    layoutParams.topMargin = DisplayUtil.dp2px(context, 16.0f)
                    ivExpand1.layoutParams = layoutParams
                    ivExpand1.setImageResource(R.mipmap.ic_expand)
                    if(multiply > 35){
                        tvPercent1.visibility =View.VISIBLE
                        tvPercent.visibility = View.GONE
                    }else{
                        tvPercent1.visibility =View.GONE
                        tvPercent.visibility = View.VISIBLE
                    }

                }
            }
            // exerciseCount is shown as the current count and questionCount as the total. Null
            // shows "0".
            tvCurrent.text = bean.exerciseCount ?: "0"
            tvTotal.text = bean.questionCount ?: "0"
            // Both percent views get the same text. Only the visibility chosen above differs
            // between them.
            tvPercent.text = (bean.schedule ?: "0").pointToPercent()
            tvPercent1.text = (bean.schedule ?: "0").pointToPercent()

            //设置进度条宽度
            val constraintSet = ConstraintSet()
            constraintSet.clone(clPercent)
            // The schedule is used directly as the width fraction of progress1, so "0.4" fills 40%
            // of clPercent. Values are expected to lie between 0 and 1.
            constraintSet.constrainPercentWidth(R.id.progress1,
                (bean.schedule ?: "0").toFloat())
            constraintSet.applyTo(clPercent)
        }

    }

    override fun getItemCount(): Int {
        // A null list shows no rows, so bind runs only after setData has been called.
        return mList?.size ?: 0
    }

    /**
     * mList!! holds here because a null list makes getItemCount return 0, so no bind is requested.
     */
    override fun onBindViewHolder(holder: KnowledgeHolder, position: Int) {
        holder.bind(mContext,mList!![position],mTreeLevel,mList?.size ?: 0)
    }

    /**
     * Expanded flags are copied from the old list to the new one by index, onto an item with the
     * same knowledgeId only. Flags are only ever set to true here, never cleared.
     */
    fun setData(list: List<Knowledge1stBean>){
        // On the first load mList is null, so nothing is copied and the new list keeps its own
        // flags.
        if (!CollectionUtils.isNullOrEmpty(mList)) {
            mList?.forEachIndexed { index, item ->
                if(item != null && item.isExpand == true){
                    // getOrNull lets a shorter new list drop the extra expanded entries instead of
                    // throwing.
                    val newItem = list.getOrNull(index)?.takeIf { it.knowledgeId == item.knowledgeId }
                    newItem?.isExpand = true
                    // newItem may be null when the index is missing or knowledgeId differs.
                    // setExpand then walks the old children without writing anything.
                    setExpand(item,newItem)

                }
            }
        }
        // Flags are copied before the swap because the old beans are reached only through mList.
        mList = list
        // Rebinds every row, so the copied flags take effect through bind's isExpand branches.
        notifyDataSetChanged()
    }

    /**
     * 递归判断子级是否需要展开
     */
    fun setExpand(mOldBean: Knowledge1stBean,mNewBean: Knowledge1stBean?){
        // Below the top level, matching is by index only, with no knowledgeId check. Example: if
        // old child 2 was expanded, new child 2 is marked expanded whatever its id, and the
        // recursion then goes through its children the same way.
        mOldBean.children?.forEachIndexed { index, bean ->
            if (bean != null && bean.isExpand == true) {
                mNewBean?.children?.getOrNull(index)?.isExpand = true
                setExpand(bean,mNewBean?.children?.getOrNull(index))
            }
        }
    }

     /**
      * Called by the owning holder for nested adapters. Replaces any earlier listener.
      */
     fun setListener(listener: KnowledgeListener){
         mListener = listener
     }

    /**
     * intoExercise is true when the clicked row has null or empty children. knowledgeName is the
     * dotted path of names from the top level down to the clicked row.
     */
    interface KnowledgeListener{
        fun onClick(dept: Int,knowledgeId: String,intoExercise: Boolean,knowledgeName: String,objectId: String,questionCount: Int,exerciseCount: Int)
    }
}
