/*
 * Renders a knowledge-point tree of up to four levels as nested RecyclerViews for single
 * selection. Each row below level four owns a child adapter of this same class one level deeper,
 * and binding a row hands that adapter its children and the selected id. Expansion lives in each
 * bean's isExpand: expand toggles it, and setData and setExpand carry it over to fresh data by
 * matching rows by index. A tap reports the row's dept, id, name, objectId and counts to the
 * listener, and each enclosing row re-emits a child's tap with its own name prefixed. setCheckId
 * and setCheckPosition do not notify, so their effect appears at the next bind, for example after
 * setData; the no-argument setCheckPosition searches mList, so data must already be set.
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

/**
 * 知识点单选adapter
 */
class KnowledgeSLSingleAdapter(val mContext: Context, private var mTreeLevel: Int, private var mIsOpen: Boolean) :
    RecyclerView.Adapter<KnowledgeSLSingleAdapter.KnowledgeHolder>() {
    /**
     * Rows at this adapter's level; null means no rows. setData replaces it, and expand writes
     * isExpand into its beans.
     */
    var mList: List<Knowledge1stBean>? = null
    /**
     * Receives row taps; on nested adapters it is set by the enclosing holder, so taps travel
     * upward.
     */
    var mListener: KnowledgeListener? = null
    /**
     * Selected knowledge id. Any row whose knowledgeId equals it is coloured topic_color, and bind
     * passes it to each nested adapter so every level highlights the same id.
     */
    var mCheckId=""
    /**
     * knowledgeId of the level-1 row that contains the selection. Only LEVEL_1 rows read it, to
     * pick the highlighted background and dark arrows; nested adapters never receive it.
     */
    var mCheckFiretId=""
    /**
     * Depth of an adapter, starting at 1 for the top list; a holder at LEVEL_4 builds no nested
     * adapter, so the tree stops at four levels.
     */
    companion object{
        const val LEVEL_1 =1
        const val LEVEL_2 =2
        const val LEVEL_3 =3
        const val LEVEL_4 =4
    }
    /**
     * One row: title, exercised and total counts, arrow, divider, and a nested RecyclerView for
     * the row's children.
     */
    class KnowledgeHolder(view: View, level: Int) : RecyclerView.ViewHolder(view) {
        val rlKnowledge: RelativeLayout = view.findViewById(R.id.rlKnowledge)
        val ivExpand1: ImageView = view.findViewById(R.id.ivExpand1)
        val viewLine = view.findViewById<View>(R.id.view_line)
        private val tvTitle1: TextView = view.findViewById(R.id.tvTitle1)
        private val tvCurrent: TextView = view.findViewById(R.id.tvCurrent)
        private val tvSeparator: TextView = view.findViewById(R.id.tvSeparator)
        private val tvTotal: TextView = view.findViewById(R.id.tvTotal)
        val rvKnowledge: RecyclerView = view.findViewById(R.id.rvKnowledge)
        /**
         * Adapter for this row's children at level+1; it stays null at LEVEL_4, so every
         * knowledgeAdapter?. call there does nothing.
         */
        var knowledgeAdapter: KnowledgeSLSingleAdapter? = null //子节点

        /**
         * The nested adapter is created once per holder and reused across rebinds; its setData
         * keeps expansion state when the same rows come back.
         */
        init {
            if (level<LEVEL_4) {
                rvKnowledge.layoutManager = LinearLayoutManager(view.context)
                knowledgeAdapter = KnowledgeSLSingleAdapter(view.context, level + 1, false)
                rvKnowledge.adapter = knowledgeAdapter
            }
        }

        /**
         * Styles the row by level: a bold title at level 1 and an arrow indent of 4, 22, 45 or
         * 78dp for levels 1 to 4. It gives non-empty children to the nested adapter and shows the
         * nested list only when isExpand is set, with a matching up or down arrow. It colours the
         * title and counts when the row is the selected one. The size parameter is not read.
         */
        fun bind(context: Context,  bean: Knowledge1stBean, level: Int, size: Int,mCheckId:String,mCheckFiretId:String) {
            // Only level-1 rows show the divider line, and it stays hidden while the row is open.
            if (level == LEVEL_1 && !(bean.isExpand && !bean.children.isNullOrEmpty())) viewLine.visibility = View.VISIBLE else viewLine.visibility = View.GONE

            // At every level a leaf gets the ic_expand icon and a hidden nested list.
            var childrenEmpty = bean.children.isNullOrEmpty()
            when (level) {
                LEVEL_1 -> {
                    tvTitle1.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                    tvTitle1.text = bean.knowledgeName
                    val layoutParams = ivExpand1.layoutParams as RelativeLayout.LayoutParams
                    layoutParams.marginStart = DisplayUtil.dp2px(context, 4f)
                    layoutParams.topMargin = DisplayUtil.dp2px(context, 10f)
                    ivExpand1.layoutParams = layoutParams
                    // A null or empty children list leaves the nested adapter holding its previous
                    // rows, but the list is then hidden because childrenEmpty is true.
                    if (!CollectionUtils.isNullOrEmpty(bean.children)) {
                        knowledgeAdapter?.setCheckId(mCheckId)
                        knowledgeAdapter?.setData(bean.children!!)
                    }
                    //childrenEmpty true没有子节点，没有展开按钮
                    if (childrenEmpty) {
                        ivExpand1.setImageResource(R.mipmap.ic_expand)
                        // This edits the params object already assigned above, so on that same
                        // object the 6dp top margin replaces the 10dp one.
                        layoutParams.topMargin = DisplayUtil.dp2px(context, 6f)
                        rvKnowledge.visibility = View.GONE
                        rlKnowledge.background = ContextCompat.getDrawable(context, R.color.white)

                    }
                    else {
                        // The level-1 row containing the selected id gets the bg_sl_single
                        // background and dark arrows; every other parent row gets white and grey
                        // arrows.
                        if (mCheckFiretId== bean.knowledgeId ?: "") {
                            rlKnowledge.background = ContextCompat.getDrawable(context, R.drawable.bg_sl_single)
                            if (bean.isExpand) {
                                rvKnowledge.visibility = View.VISIBLE
                                ivExpand1.setImageResource(R.mipmap.icon_expand1_up)
                            } else {
                                rvKnowledge.visibility = View.GONE
                                ivExpand1.setImageResource(R.mipmap.icon_expand1_down)
                            }
                        } else {
                            rlKnowledge.background = ContextCompat.getDrawable(context, R.color.white)
                            if (bean.isExpand) {
                                rvKnowledge.visibility = View.VISIBLE
                                ivExpand1.setImageResource(R.mipmap.icon_expand1_gary_up)
                            } else {
                                rvKnowledge.visibility = View.GONE
                                ivExpand1.setImageResource(R.mipmap.icon_expand1_gary_down)
                            }
                        }
                    }
                }
                LEVEL_2 -> {
                    tvTitle1.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)

                    tvTitle1.text = bean.knowledgeName
                    val layoutParams = ivExpand1.layoutParams as RelativeLayout.LayoutParams
                    layoutParams.marginStart = DisplayUtil.dp2px(context, 22f)
                    ivExpand1.layoutParams = layoutParams
                    if (!CollectionUtils.isNullOrEmpty(bean.children)) {
                        knowledgeAdapter?.setCheckId(mCheckId)
                        knowledgeAdapter?.setData(bean.children!!)
                    }
                    //childrenEmpty true没有子节点，没有展开按钮
                    if (childrenEmpty) {
                        ivExpand1.setImageResource(R.mipmap.ic_expand)
                        layoutParams.topMargin = DisplayUtil.dp2px(context, 6f)
                        rvKnowledge.visibility = View.GONE
                    }
                    else {
                        //展开按钮上边距
                        layoutParams.topMargin = DisplayUtil.dp2px(context, 2f)
                        // Levels 2 and 3 each use their own up/down icon pair; the nested list
                        // follows isExpand, which expand and setData maintain.
                        if (bean.isExpand) {
                            rvKnowledge.visibility = View.VISIBLE
                            ivExpand1.setImageResource(R.mipmap.icon_expand2_up)
                        } else {
                            rvKnowledge.visibility = View.GONE
                            ivExpand1.setImageResource(R.mipmap.icon_expand2_down)
                        }
                    }
                }
                LEVEL_3 -> {
                    tvTitle1.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                    tvTitle1.text = bean.knowledgeName
                    // Level 3 sets the arrow and the nested list's visibility from isExpand.
                    var marginStart = DisplayUtil.dp2px(context, 45f)
                    val layoutParams = ivExpand1.layoutParams as RelativeLayout.LayoutParams
                    layoutParams.marginStart = marginStart
                    //childrenEmpty true没有子节点，没有展开按钮
                    if (childrenEmpty) {
                        ivExpand1.setImageResource(R.mipmap.ic_expand)
                        layoutParams.topMargin = DisplayUtil.dp2px(context, 6f)
                        rvKnowledge.visibility = View.GONE
                    }
                    else {
                        //展开按钮上边距
                        layoutParams.topMargin = DisplayUtil.dp2px(context, 2f)
                        if (bean.isExpand) {
                            rvKnowledge.visibility = View.VISIBLE
                            ivExpand1.setImageResource(R.mipmap.icon_expand3_up)
                        } else {
                            rvKnowledge.visibility = View.GONE
                            ivExpand1.setImageResource(R.mipmap.icon_expand3_down)
                        }
                    }
                    ivExpand1.layoutParams=layoutParams

                    if (!CollectionUtils.isNullOrEmpty(bean.children)) {
                        knowledgeAdapter?.setCheckId(mCheckId)
                        knowledgeAdapter?.setData(bean.children!!)
                    }
                }
                // Level 4 has no nested adapter, so it only indents the arrow 78dp and always
                // shows the leaf icon.
                LEVEL_4 -> {
                    tvTitle1.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)

                    var marginStart = DisplayUtil.dp2px(context, 78f)
                    val layoutParams = ivExpand1.layoutParams as RelativeLayout.LayoutParams
                    layoutParams.marginStart = marginStart
                    layoutParams.topMargin = DisplayUtil.dp2px(context, 6f)
                    ivExpand1.layoutParams = layoutParams
                    tvTitle1.text = bean.knowledgeName
                    ivExpand1.setImageResource(R.mipmap.ic_expand)
                }
            }

            // Counts read as exercised over total, showing "0" when either is null.
            tvCurrent.text = bean.exerciseCount ?: "0"
            tvTotal.text = bean.questionCount ?: "0"
            //选中的知识点高亮
            if (mCheckId == (bean.knowledgeId ?: "")) {
                tvTitle1.setTextColor(context.resources.getColor(R.color.topic_color))
                tvCurrent.setTextColor(context.resources.getColor(R.color.topic_color))
                tvTotal.setTextColor(context.resources.getColor(R.color.topic_color))
                tvSeparator.setTextColor(context.resources.getColor(R.color.topic_color))
            } else {
                tvTitle1.setTextColor(context.resources.getColor(R.color.black333333))
                tvCurrent.setTextColor(context.resources.getColor(R.color.black333333))
                tvTotal.setTextColor(context.resources.getColor(R.color.black333333))
                tvSeparator.setTextColor(context.resources.getColor(R.color.black333333))
            }
        }
    }

    /**
     * Listeners are wired once per holder and read the current position on each tap, because a
     * holder is reused for many rows.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KnowledgeHolder {
        val holder = KnowledgeHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_knowledge_sl, parent, false),
            mTreeLevel
        )
        val rvKnowledge = holder.rvKnowledge
        val ivExpand1 = holder.ivExpand1
        //展开
        holder.ivExpand1.setOnClickListener {
            // The arrow toggles at any level.
            expand(holder, rvKnowledge, ivExpand1)
        }
        //点击知识点
        holder.rlKnowledge.setOnClickListener {
            // At level 1 with mIsOpen false, tapping the row body toggles like the arrow.
            // Otherwise, including at every nested level, the tap reports the knowledge point.
            if (mTreeLevel<= LEVEL_1 && !mIsOpen) {
                expand(
                    holder,
                    rvKnowledge, ivExpand1
                )   //展开收起
            } else {
                // A holder being removed or not yet laid out has no position, so the tap is
                // ignored.
                if (holder.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // True for a leaf; it is passed to the listener as intoExercise.
                val childrenEmpty=
                    mList?.get(holder.adapterPosition)?.children==null|| mList?.get(holder.adapterPosition)?.children!!.isEmpty()
                //点击知识点跳转到做题
                val dept = mList!![holder.adapterPosition].dept
                // Uses objectId when knowledgeId is null; the name falls back from knowledgeName
                // to objectName, then to an empty string.
                val knowledgeId =
                    mList!![holder.adapterPosition].knowledgeId ?: mList!![holder.adapterPosition].objectId

                val knowledgeName =
                    mList!![holder.adapterPosition].knowledgeName
                        ?: mList!![holder.adapterPosition].objectName ?: ""

                val objId =  mList!![holder.adapterPosition].objectId
                // Counts are strings on the bean and are parsed to Int, giving 0 when null.
                mListener?.onClick(dept!!,knowledgeId!!, childrenEmpty,knowledgeName,objId!!,
                    mList!![holder.adapterPosition].questionCount?.toInt() ?: 0, mList!![holder.adapterPosition].exerciseCount?.toInt() ?: 0
                )
            }
        }
        // Relays a tap from this row's children. hierarchy, id, intoExercise and counts pass
        // through, but the title gets this row's name and a dot in front, and objectId becomes
        // this row's. Example: a level-3 tap titled "C" under level-2 knowledgeName "B", under
        // level-1 objectName "A", reaches the top listener as "A.B.C" with the level-1 row's
        // objectId.
        holder.knowledgeAdapter?.setListener(object : KnowledgeListener {
            override fun onClick(
                hierarchy: Int,
                id: String,
                intoExercise: Boolean,
                levelTitle: String,
                objectId: String,
                questionCount: Int,
                exerciseCount: Int
            ) {
                var data = mList?.get(holder.adapterPosition)
                // Rows below level 1 prefix their knowledgeName; level-1 rows prefix their
                // objectName instead.
                if (mTreeLevel> LEVEL_1){
                    mListener?.onClick(
                        hierarchy, id, intoExercise,
                        "${data!!.knowledgeName?:""}.$levelTitle", data.objectId!!, questionCount, exerciseCount
                    )
                }else{
                    mListener?.onClick(
                        hierarchy, id, intoExercise,
                        "${data!!.objectName?:""}.$levelTitle", data.objectId!!, questionCount, exerciseCount
                    )
                }


            }
        })
        return holder
    }

    override fun getItemCount(): Int {
        // No rows until setData is called.
        return mList?.size ?: 0
    }

    override fun onBindViewHolder(holder: KnowledgeHolder, position: Int) {
        // KnowledgeHolder is a nested class without access to adapter fields, so the selection ids
        // are passed in.
        holder.bind(mContext,  mList!![position], mTreeLevel, mList?.size ?: 0,mCheckId,mCheckFiretId)

    }

    /**
     * 展开收起
     */
    private fun expand(holder: KnowledgeHolder, recyclerView: RecyclerView, ivExpand: ImageView) {
        if (holder.adapterPosition == RecyclerView.NO_POSITION) return
        val childrenEmpty = mList?.get(holder.adapterPosition)?.children.isNullOrEmpty()
        if (!childrenEmpty) {   //有子节点
            // Toggles from the nested list's current visibility rather than from isExpand, then
            // writes the new state back to isExpand so later binds and setData keep it.
            if (recyclerView.visibility == View.VISIBLE) {
                recyclerView.visibility = View.GONE
                mList?.get(holder.adapterPosition)?.isExpand = false
                // No branch handles LEVEL_4, so at that level only visibility and isExpand change.
                when (mTreeLevel) {
                    LEVEL_1 -> {
                        holder.viewLine.visibility = View.VISIBLE
                        // A level-1 collapse also shows the divider and repeats bind's choice of
                        // background and dark or grey arrow, so the row matches what a fresh bind
                        // would draw.
                        if (mCheckFiretId== mList?.getOrNull(holder.adapterPosition)?.knowledgeId ?: "") {
                            ivExpand.setImageResource(R.mipmap.icon_expand1_down)
                            holder.rlKnowledge.background = ContextCompat.getDrawable(mContext, R.drawable.bg_sl_single)
                        } else {
                            ivExpand.setImageResource(R.mipmap.icon_expand1_gary_down)
                            holder.rlKnowledge.background = ContextCompat.getDrawable(mContext, R.color.white)
                        }
                    }
                    LEVEL_2 -> {
                        ivExpand.setImageResource(R.mipmap.icon_expand2_down)
                    }
                    LEVEL_3 -> {
                        ivExpand.setImageResource(R.mipmap.icon_expand3_down)
                    }
                }
            } else {
                recyclerView.visibility = View.VISIBLE
                mList?.get(holder.adapterPosition)?.isExpand = true
                when (mTreeLevel) {
                    LEVEL_1 -> {
                        holder.viewLine.visibility = View.GONE
                        if (mCheckFiretId== mList?.getOrNull(holder.adapterPosition)?.knowledgeId ?: "") {
                            ivExpand.setImageResource(R.mipmap.icon_expand1_up)
                            holder.rlKnowledge.background = ContextCompat.getDrawable(mContext, R.drawable.bg_sl_single)
                        } else {
                            ivExpand.setImageResource(R.mipmap.icon_expand1_gary_up)
                            holder.rlKnowledge.background = ContextCompat.getDrawable(mContext, R.color.white)
                        }
                    }
                    LEVEL_2 -> {
                        ivExpand.setImageResource(R.mipmap.icon_expand2_up)
                    }
                    LEVEL_3 -> {
                        ivExpand.setImageResource(R.mipmap.icon_expand3_up)
                    }
                }
            }
        } else {    //无子节点
            // A leaf only has its icon reset; nothing expands.
            ivExpand.setImageResource(R.mipmap.ic_expand)
        }

    }

    /**
     * 设置选中Id
     */
    fun setCheckId(id: String){
        // Takes effect at the next bind; nothing is notified here.
        mCheckId=id
    }
    /**
     * Sets the level-1 ancestor id directly without searching, and does not notify.
     */
    fun setCheckPosition(id: String){
        mCheckFiretId=id
    }
    /**
     * Walks every top-level row and its descendants, four levels deep, for mCheckId and stores the
     * matching top-level row's knowledgeId. If nothing matches, mCheckFiretId keeps its old value;
     * with several matches the last one found wins. Example: a selected level-3 id under top row
     * "k1" sets mCheckFiretId to "k1".
     */
    fun setCheckPosition(){
        mList?.forEachIndexed { index, bean ->
            if (bean?.knowledgeId==mCheckId){
                mCheckFiretId=bean?.knowledgeId ?: ""
            }else{
                // A row's descendants are walked only when the row's own id differs from mCheckId.
                bean?.children?.forEach { temp2Bean ->
                    if (temp2Bean?.knowledgeId==mCheckId){
                        mCheckFiretId=bean?.knowledgeId ?: ""
                    }else{
                        temp2Bean?.children?.forEach { temp3Bean ->
                            if (temp3Bean?.knowledgeId==mCheckId){
                                mCheckFiretId=bean?.knowledgeId ?: ""
                            }else{
                                temp3Bean?.children?.forEach { temp4Bean ->
                                    if (temp4Bean?.knowledgeId==mCheckId){
                                        mCheckFiretId=bean?.knowledgeId ?: ""
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }

    }
    /**
     * 设置数据
     */
    fun setData(list: List<Knowledge1stBean>) {
        // State is copied only from rows that were expanded, so rows in new data start collapsed
        // unless matched.
        if (!CollectionUtils.isNullOrEmpty(mList)) {
            mList?.forEachIndexed { index, oldBean ->
                if (oldBean!=null&&oldBean.isExpand){
                    val isExpand = oldBean.isExpand
                    // A top-level row keeps its state only if the new list has the same
                    // knowledgeId at the same index. If a row is inserted at index 0, every later
                    // row shifts and loses its state.
                    val newBean = list.getOrNull(index)?.takeIf { it.knowledgeId == oldBean.knowledgeId }
                    newBean?.isExpand=isExpand
                    // Runs even when no new row matched; the recursion then walks the old children
                    // but writes nothing.
                    setExpand(oldBean,newBean)
                }
            }
        }
        // Replaces the list and rebinds every row, which also hands the new children to the nested
        // adapters.
        mList = list
        notifyDataSetChanged()
    }

    /**
     * 设置展开状态
     */
    fun setExpand(mOldBean: Knowledge1stBean, mNewBean: Knowledge1stBean?) {
        // Below the top level, children are matched by index alone without comparing knowledgeId,
        // and the walk recurses to any depth.
        mOldBean.children?.forEachIndexed { index, t2Bean ->
            if (t2Bean!=null&&t2Bean.isExpand){
                val isExpand = t2Bean.isExpand
                mNewBean?.children?.getOrNull(index)?.isExpand=isExpand
                setExpand(t2Bean,mNewBean?.children?.getOrNull(index))
            }
        }
    }

    /**
     * Nested adapters get their listener from the enclosing holder; the owner of the top adapter
     * sets that adapter's listener.
     */
    fun setListener(listener: KnowledgeListener) {
        mListener = listener
    }

    /**
     * Reports a tapped knowledge point. By the time a nested tap reaches the top listener, the
     * name is the dot-joined path and objectId is the level-1 row's.
     */
    interface KnowledgeListener {
        fun onClick(dept:Int,knowledgeId:String,intoExercise: Boolean,knowledgeName:String,objectId: String,questionCount:Int,exerciseCount:Int)
    }
}
