/*
 * Shows a question-category tree up to four levels deep as nested RecyclerViews, where each row's
 * holder owns a child adapter one level deeper. Events travel upward: each parent puts a listener
 * on its child adapter that adds its own title before forwarding onClick, or recomputes its own
 * check state before forwarding onUpdata, until the outermost listener gets them. Selection mode
 * and the running total of selected questions live in companion fields that every level shares.
 * Expand and check state are stored on the Knowledge1stBean items, so rebinding a recycled row
 * restores them.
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
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SpannableWrap

/**
 * mTreeLevel picks the row layout, the icons and which name field is shown (LEVEL_1 to LEVEL_4).
 * mType is handed to every holder and nested adapter and picks the counter label in bind.
 */
class MyQuestionAdapter(
    val mContext: Context,
    private var mTreeLevel: Int,
    val mType: Int
) :
    RecyclerView.Adapter<MyQuestionAdapter.KnowledgeHolder>() {
    /**
     * Stays null until setData is called. getItemCount reports 0 while it is null.
     */
    var mList: List<Knowledge1stBean>? = null

    /**
     * For nested adapters this is set by the parent's onCreateViewHolder, so it points at the
     * parent adapter's forwarding listener.
     */
    var mListener: MyQuestionListener? = null

    interface MyQuestionListener {
        /**
         * 点击
         */
        fun onClick(
            dept: Int,
            questionIds: String,
            intoExercise: Boolean,
            knowledgeName: String,
            knowledgeId: String?,
            objectId: String?
        )

        /**
         * 更新选中状态和选中总数
         */
        fun onUpdata(
            showCheck: Boolean,
            checkNum: Int
        )
    }

    /**
     * Companion fields belong to the class, so every adapter at every level reads and writes the
     * same mode flag and the same total.
     */
    companion object {
        const val LEVEL_1 = 1
        const val LEVEL_2 = 2
        const val LEVEL_3 = 3
        const val LEVEL_4 = 4

        //记录选中的题目总数
        var mCheckTotalNum = 0

        //是否需要显示选择按钮
        var mShowCheck = false
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KnowledgeHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_my_question, parent, false)
        // The holder's init builds the child adapter. At LEVEL_4 knowledgeAdapter is null, so the
        // safe call skips the listener and the chain stops.
        val holder = KnowledgeHolder(view, mTreeLevel, mType)
        // The listener reads holder.adapterPosition when an event arrives, not when it is created,
        // so it acts on whichever bean the recycled holder currently shows.
        holder.knowledgeAdapter?.setListener(object : MyQuestionListener {
            override fun onClick(
                hierarchy: Int,
                ids: String,
                intoExercise: Boolean,
                levelTitle: String,
                knowledgeId: String?,
                objectId: String?
            ) {
                // Toggles this row's bean. Deselecting subtracts its whole numberErrors. Selecting
                // adds only what setCurCheckNum finds not yet counted. The new state is then
                // pushed to all descendants before the total is reported.
                if (mShowCheck) {//勾选
                    val bean = mList?.get(holder.adapterPosition)
                    if ((bean?.isCheck == true)) {
                        mCheckTotalNum -= if (bean == null) 0 else bean.numberErrors
                        bean?.isCheck = false
                        setChildrenData(false, bean)
                        mListener?.onUpdata(false, mCheckTotalNum)
                    } else {
                        mCheckTotalNum += setCurCheckNum(bean)
                        bean?.isCheck = true
                        setChildrenData(true, bean)
                        mListener?.onUpdata(true, mCheckTotalNum)
                    }

                } else {//进入练习一级->二级->三级
                    val bean = mList?.get(holder.adapterPosition)
                    // Builds a breadcrumb title. A level-1 row whose objectName is "A" forwards a
                    // child title "B" as "A·B". A deeper row uses knowledgeName instead. bean!!
                    // requires that the position resolves to an item.
                    if (mTreeLevel > LEVEL_1) {
                        mListener?.onClick(
                            hierarchy, ids, intoExercise,
                            (bean!!.knowledgeName ?: "") + "·" + levelTitle,
                            knowledgeId, objectId
                        )
                    } else {
                        mListener?.onClick(
                            hierarchy, ids, intoExercise,
                            (bean!!.objectName ?: "") + "·" + levelTitle,
                            knowledgeId, objectId
                        )
                    }
                }
            }

            // A descendant changed selection. This row counts as checked only when setCurData
            // finds every direct child checked. checkNum is passed up unchanged, because the total
            // is already shared.
            override fun onUpdata(showCheck: Boolean, checkNum: Int) {
                val bean = mList?.get(holder.adapterPosition)
                var checkPg = setCurData(bean)
                mList?.get(holder.adapterPosition)?.isCheck = checkPg
                mListener?.onUpdata(checkPg, checkNum)
            }

        })

        // The arrow icon always toggles expansion, in both modes.
        holder.ivExpand1.setOnClickListener {
            expand(holder, holder.rvKnowledge, holder.ivExpand1)
        }

        // Row tap. In check mode it toggles selection the same way as the forwarded onClick.
        // Otherwise it expands or collapses, or opens the questions.
        holder.rlKnowledge.setOnClickListener {
            if (mShowCheck) {//勾选
                val bean = mList?.getOrNull(holder.adapterPosition)
                if ((bean?.isCheck == true)) {
                    mCheckTotalNum -= if (bean == null) 0 else bean.numberErrors
                    bean?.isCheck = false
                    setChildrenData(false, bean)
                    mListener?.onUpdata(false, mCheckTotalNum)
                } else {
                    mCheckTotalNum += setCurCheckNum(bean)
                    bean?.isCheck = true
                    setChildrenData(true, bean)
                    mListener?.onUpdata(true, mCheckTotalNum)
                }

            } else {//进入练习一级->二级->三级
                // Top-level rows never open questions directly. Tapping them only expands or
                // collapses them.
                if (mTreeLevel <= LEVEL_1) {
                    expand(holder, holder.rvKnowledge, holder.ivExpand1)
                } else {
                    if (holder.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                    val bean = mList?.get(holder.adapterPosition)
                    // Passed as intoExercise. It is true when the row has no children, including
                    // when the children list is null.
                    val bCanClick = bean?.children?.isEmpty() ?: true
                    val curBean = mList?.get(holder.adapterPosition)!!
                    val dept = curBean.dept
                    val questionIds = curBean.questionIds ?: ""
                    val knowledgeId = curBean.knowledgeId ?: ""
                    val objectId = curBean.objectId ?: ""
                    // A row with no question ids behaves like an expander, even at deeper levels.
                    if (questionIds.isEmpty()) {
                        expand(holder, holder.rvKnowledge, holder.ivExpand1)
                    } else {
                        // dept!! throws if a row that has question ids has no dept.
                        mListener?.onClick(
                            dept!!, questionIds, bCanClick,
                            curBean.knowledgeName ?: "", knowledgeId, objectId
                        )
                    }
                }
            }
        }
        return holder
    }

    /**
     * Toggles the nested list and records the new state in isExpand, so that bind can restore it
     * after recycling. It does nothing when the position is gone or the bean has no children.
     */
    private fun expand(
        holder: KnowledgeHolder,
        recyclerView: RecyclerView,
        ivExpand: ImageView
    ) {
        if (holder.adapterPosition == RecyclerView.NO_POSITION) return
        val bean = mList?.get(holder.adapterPosition)
        if (bean?.children.isNullOrEmpty()) {
            return
        }

        // The current visibility of the nested list decides the direction, so the view state and
        // isExpand must stay in step.
        if (recyclerView.getVisibility() == View.VISIBLE) {//收缩
            recyclerView.setVisibility(View.GONE)
            mList?.get(holder.adapterPosition)?.isExpand = false
            // There is no LEVEL_4 branch, so only visibility and isExpand change at that depth.
            when (mTreeLevel) {
                LEVEL_1 -> {
                    ivExpand.setImageResource(R.mipmap.icon_expand1_down)
                    // A collapsed top-level row goes back to a white background with its divider
                    // shown. Expanding swaps in the rounded background and hides the divider.
                    holder.rlKnowledge.background = ContextCompat.getDrawable(mContext, R.color.white)
                    holder.viewLine.visibility = View.VISIBLE
                }
                LEVEL_2 -> {
                    ivExpand.setImageResource(R.mipmap.icon_expand2_down)
                }
                LEVEL_3 -> {
                    ivExpand.setImageResource(R.mipmap.icon_expand3_down)
                }
            }
        } else {//展开
            recyclerView.setVisibility(View.VISIBLE)
            mList?.get(holder.adapterPosition)?.isExpand = true
            when (mTreeLevel) {
                LEVEL_1 -> {
                    ivExpand.setImageResource(R.mipmap.icon_expand1_up)
                    holder.rlKnowledge.background = ContextCompat.getDrawable(mContext, R.drawable.shape_r12_faf8ff)
                    holder.viewLine.visibility = View.GONE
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
        return if (mList == null) 0 else mList!!.size
    }

    /**
     * Binding only runs for positions below getItemCount, so mList is non-null here.
     */
    override fun onBindViewHolder(holder: KnowledgeHolder, position: Int) {
        holder.bind(
            mContext, mList!![position], mTreeLevel, mType,
            if (mList == null) 0 else mList!!.size
        )
    }

    /**
     * Replaces the list and redraws all rows. Nested holders call this from bind with each bean's
     * children.
     */
    fun setData(list: List<Knowledge1stBean>) {
        mList = list
        notifyDataSetChanged()
    }

    fun setListener(listener: MyQuestionListener) {
        mListener = listener
    }

    /**
     * Switches selection mode and redraws this adapter's rows so that bind shows the radio icons.
     * The total is left as it is.
     */
    fun setUpData(showCheck: Boolean) {
        mShowCheck = showCheck
        notifyDataSetChanged()
    }

    /**
     * Switches the mode and resets the shared total to 0, but does not redraw any rows.
     */
    fun setShowCheck(showCheck: Boolean) {
        mShowCheck = showCheck
        mCheckTotalNum = 0
    }

    /**
     * Overwrites the shared total that later toggles add to or subtract from.
     */
    fun setCheckTotalNum(checkTotalNum: Int) {
        mCheckTotalNum = checkTotalNum
    }

    /**
     * 选中子树
     */
    fun setChildrenData(showCheck: Boolean, curBean: Knowledge1stBean?) {
        // Recursively sets isCheck on every descendant. A leaf or a null bean changes nothing.
        // Each child's subtree is handled before the child's own flag is set.
        if (curBean?.children.isNullOrEmpty()) {

        } else {
            for (childrenBean in curBean?.children!!) {
                //判断是否还有子数据
                if (curBean?.children.isNullOrEmpty()) {

                } else {
                    setChildrenData(showCheck, childrenBean)
                }
                childrenBean.isCheck = showCheck
            }
        }
    }

    /**
     * 判断当前子树列表是否都已选中
     */
    fun setCurData(curBean: Knowledge1stBean?): Boolean {
        // Returns true for a null bean, for a bean without children, or when every direct child is
        // checked. Only one level is examined.
        if (curBean?.children.isNullOrEmpty()) {

        } else {
            for (childrenBean in curBean?.children!!) {
                if (!childrenBean.isCheck) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * 计算当前子树新增选中的题数
     */
    fun setCurCheckNum(curBean: Knowledge1stBean?): Int {
        // Counts the questions that selecting this bean adds. Example: bean 10, child A 4 checked,
        // child B 6 unchecked with children C 2 checked and D 4 leaf. Start at 10, A gives 6, the
        // recursion on B returns 4, so 6-4=2 is removed, leaving 4.
        var numb = if (curBean == null) 0 else curBean.numberErrors
        if (curBean?.children.isNullOrEmpty()) {

        } else {
            for (childrenBean in curBean?.children!!) {
                var flag = !childrenBean?.children.isNullOrEmpty()
                if (childrenBean.isCheck) {
                    numb -= if (childrenBean == null) 0 else childrenBean.numberErrors
                } else {
                    if (flag) {
                        // For an unchecked child that has children, this removes only the part of
                        // its questions already counted inside its subtree. An unchecked leaf
                        // child removes nothing.
                        numb -= childrenBean.numberErrors - setCurCheckNum(childrenBean)
                    }
                }
            }
        }
        return numb
    }

    /**
     * Each holder makes its own nested adapter one level deeper, so the tree depth is capped at
     * LEVEL_4.
     */
    class KnowledgeHolder(view: View, level: Int, type: Int) :
        RecyclerView.ViewHolder(view) {
        val rlKnowledge: RelativeLayout = view.findViewById(R.id.rlKnowledge)
        val ivExpand1: ImageView = view.findViewById(R.id.ivExpand1)
        val viewLine: View = view.findViewById(R.id.view_line)
        private val tvTitle1: TextView = view.findViewById(R.id.tvTitle1)
        private val tvCurrent: TextView = view.findViewById(R.id.tvCurrent)
        private val tvTotal: TextView = view.findViewById(R.id.tvTotal)
        val rvKnowledge: RecyclerView =view.findViewById(R.id.rvKnowledge)
        val imgGo: ImageView =view.findViewById(R.id.img_go)

        var knowledgeAdapter: MyQuestionAdapter?

        init {
            // Below LEVEL_4 the nested list gets a vertical layout manager and a child adapter
            // that inherits mType.
            if (level < LEVEL_4) {
                rvKnowledge.setLayoutManager(LinearLayoutManager(view.context))
                knowledgeAdapter = MyQuestionAdapter(
                    view.context,
                    level + 1,
                    type
                )
                rvKnowledge.adapter = knowledgeAdapter
            } else knowledgeAdapter = null
        }

        fun bind(
            context: Context,
            bean: Knowledge1stBean,
            level: Int,
            type: Int,
            size: Int
        ) {
            // The divider is shown only on top-level rows.
            if (level == LEVEL_1) {
                viewLine.setVisibility(View.VISIBLE)
            } else {
                viewLine.setVisibility(View.GONE)
            }
            if (bean != null) {
                // True for leaf rows. Leaves at levels 2 and 3 get the plain ic_expand icon and a
                // 16dp top margin instead of a down arrow with 12dp.
                var bCanClick = bean.children.isNullOrEmpty()

                when (level) {
                    // The top level shows objectName in bold. The deeper levels show
                    // knowledgeName. Each level indents the arrow more: 16, 36, 56 and 86dp.
                    LEVEL_1 -> {
                        tvTitle1.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                        tvTitle1.setTextSize(16f)
                        tvTitle1.setText(bean.objectName)
                        ivExpand1.setImageResource(R.mipmap.icon_expand1_down)
                        val layoutParams = ivExpand1.layoutParams as RelativeLayout.LayoutParams
                        layoutParams.setMarginStart(DisplayUtil.dp2px(context, 16f))
                        layoutParams.topMargin = DisplayUtil.dp2px(context, 20f)
                        ivExpand1.layoutParams = layoutParams
                        // children!! requires a non-null children list for rows at levels 1 to 3.
                        knowledgeAdapter?.setData(bean.children!!)
                    }
                    LEVEL_2 -> {
                        tvTitle1.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                        tvTitle1.setTextSize(16f)
                        tvTitle1.setText(bean.knowledgeName)
                        val layoutParams = ivExpand1.layoutParams as RelativeLayout.LayoutParams
                        layoutParams.setMarginStart(DisplayUtil.dp2px(context, 36f))
                        if (bCanClick) {
                            ivExpand1.setImageResource(R.mipmap.ic_expand)
                            layoutParams.topMargin =
                                DisplayUtil.dp2px(context, 16f)
                        } else {
                            ivExpand1.setImageResource(R.mipmap.icon_expand2_down)
                            layoutParams.topMargin =
                                DisplayUtil.dp2px(context, 12f)
                        }
                        ivExpand1.layoutParams = layoutParams
                        knowledgeAdapter?.setData(bean.children!!)
                    }
                    LEVEL_3 -> {
                        tvTitle1.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                        tvTitle1.setTextSize(14f)
                        tvTitle1.setText(bean.knowledgeName)
                        val layoutParams = ivExpand1.layoutParams as RelativeLayout.LayoutParams
                        layoutParams.setMarginStart(DisplayUtil.dp2px(context, 56f))
                        if (bCanClick) {
                            ivExpand1.setImageResource(R.mipmap.ic_expand)
                            layoutParams.topMargin =
                                DisplayUtil.dp2px(context, 16f)
                        } else {
                            ivExpand1.setImageResource(R.mipmap.icon_expand3_down)
                            layoutParams.topMargin =
                                DisplayUtil.dp2px(context, 12f)
                        }
                        ivExpand1.layoutParams = layoutParams
                        knowledgeAdapter?.setData(bean.children!!)
                    }
                    LEVEL_4 -> {
                        tvTitle1.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                        tvTitle1.setTextSize(14f)
                        tvTitle1.setText(bean.knowledgeName)
                        ivExpand1.setImageResource(R.mipmap.ic_expand)
                        val layoutParams = ivExpand1.layoutParams as RelativeLayout.LayoutParams
                        layoutParams.setMarginStart(DisplayUtil.dp2px(context, 86f))
                        layoutParams.topMargin = DisplayUtil.dp2px(context, 16f)
                        ivExpand1.layoutParams = layoutParams

                    }
                }
                // Types 2 and 4 label the count as saved questions in topic color. The other types
                // use the red wrong-answer label, or the exclusion label for type 5.
                if (type == 2||type == 4) {
                    SpannableWrap.setText("收藏")
                        .size(10, true).textColor(ContextCompat.getColor(context, R.color.gray666666))
                        .append(bean.numberErrors.toString())
                        .size(10, true).textColor(ContextCompat.getColor(context, R.color.topic_color))
                        .append("题")
                        .size(10, true).textColor(ContextCompat.getColor(context, R.color.gray666666))
                        .into(tvCurrent)
                } else {
                    var tip = "做错"
                    if(type == 5){
                        tip = "排除"
                    }
                    SpannableWrap.setText(tip)
                        .size(10, true).textColor(ContextCompat.getColor(context, R.color.gray666666))
                        .append(bean.numberErrors.toString())
                        .size(10, true).textColor(ContextCompat.getColor(context, R.color.redE21011))
                        .append("题")
                        .size(10, true).textColor(ContextCompat.getColor(context, R.color.gray666666))
                        .into(tvCurrent)
                }
                // tvTotal shows total and tvCurrent shows numberErrors, which is the same value
                // the selection total adds up.
                tvTotal.setText("共" + bean.total + "题")


                // In check mode the trailing icon becomes a radio button that mirrors isCheck.
                // Nested-list visibility is restored from isExpand in both modes.
                if (mShowCheck) {
                    if (bean.isCheck) imgGo?.setImageResource(R.drawable.btn_radio_on)
                    else imgGo?.setImageResource(R.drawable.btn_radio_off)
                    LogHelper.d("level=" + level)

                } else {
                    imgGo?.setImageResource(R.mipmap.icon_go_gray)

                    LogHelper.d("level=" + level)
                }
                if (bean.isExpand) {
                    rvKnowledge?.setVisibility(View.VISIBLE)
                    if (level == LEVEL_2) ivExpand1.setImageResource(R.mipmap.icon_expand2_up)
                    if (level == LEVEL_3) ivExpand1.setImageResource(R.mipmap.icon_expand3_up)
                } else {
                    rvKnowledge?.setVisibility(View.GONE)
                    if (level == LEVEL_1)
                        rlKnowledge.background = ContextCompat.getDrawable(context, R.color.white)

                }
                // Runs after the isExpand branch, so an expanded top-level row always ends with
                // the up arrow, the rounded background and no divider.
                if (level == LEVEL_1 && rvKnowledge.visibility == View.VISIBLE) {
                    ivExpand1.setImageResource(R.mipmap.icon_expand1_up)
                    rlKnowledge.background = ContextCompat.getDrawable(context, R.drawable.shape_r12_faf8ff)
                    viewLine.visibility = View.GONE
                }

            }
        }
    }

}
