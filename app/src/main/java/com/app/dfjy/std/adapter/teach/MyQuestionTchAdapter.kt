/*
 * Shows a tree of Knowledge1stBean rows up to four levels deep: each row below level four holds
 * its own RecyclerView driven by another MyQuestionTchAdapter one level deeper. Each holder binds
 * its row's styling, count labels and expanded state, then passes the bean's children to its
 * nested adapter. A tap on a row does one of three things: toggles expansion, reports the row's
 * question ids through MyQuestionListener, or, in selection mode, checks the row with all its
 * descendants and updates a running error total. Each parent installs a listener on its child
 * adapter, so titles are joined and check states move upward one level at a time. The selection
 * flag and the total sit in the companion object, so every adapter at every level shares them.
 */
package com.app.dfjy.std.adapter.teach

import android.annotation.SuppressLint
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
 * treeLevel picks the styling and click behaviour of every row in this adapter. type 2 switches
 * the count label to the collected wording; other values use the wrong-answer wording.
 */
class MyQuestionTchAdapter(
    context: Context,
    treeLevel: Int,
    type: Int
) : RecyclerView.Adapter<MyQuestionTchAdapter.KnowledgeHolder>() {
    /**
     * Stays null until setData, and getItemCount reports 0 meanwhile. The beans are mutated in
     * place: isExpand by expansion and isCheck by selection, so the state lives in the data rather
     * than in the views.
     */
    var mList: List<Knowledge1stBean>? = null

    companion object {
        const val LEVEL_1: Int = 1
        const val LEVEL_2: Int = 2
        const val LEVEL_3: Int = 3
        const val LEVEL_4: Int = 4
        var mShowCheck: Boolean = false//显示选择
        /**
         * Running sum of numberErrors over checked rows, changed by taps in any adapter instance.
         * setShowCheck resets it to 0 and setCheckTotalNum overwrites it.
         */
        var mCheckTotalNum: Int = 0
    }

    var mListener: MyQuestionListener? = null
    val mContext: Context = context
    val mType: Int = type
    /**
     * Fixed per instance. The holders this adapter creates receive it as their level, and it
     * selects the branches in expand and the click handlers.
     */
    private var mTreeLevel: Int = treeLevel

    class KnowledgeHolder(
        view: View,
        level: Int,
        type: Int
    ) : RecyclerView.ViewHolder(view) {
        val rlKnowledge: RelativeLayout = view.findViewById<RelativeLayout>(R.id.rlKnowledge)
        val ivExpand1: ImageView = view.findViewById<ImageView>(R.id.ivExpand1)
        val viewLine: View = view.findViewById<View>(R.id.view_line)
        private val tvTitle1: TextView = view.findViewById<TextView>(R.id.tvTitle1)
        private val tvCurrent: TextView = view.findViewById<TextView>(R.id.tvCurrent)
        private val tvTotal: TextView = view.findViewById<TextView>(R.id.tvTotal)
        val rvKnowledge: RecyclerView = view.findViewById(R.id.rvKnowledge)
        val imgGo: ImageView = view.findViewById<ImageView>(R.id.img_go)
        /**
         * Created once per holder and reused on every rebind. It stays null at LEVEL_4, so a
         * fourth-level row's nested list never has an adapter.
         */
        var knowledgeAdapter: MyQuestionTchAdapter? = null

        init {
            // The recursion stops here: a level 1 holder builds a level 2 adapter, and so on until
            // level 3 holders build level 4 adapters, whose holders build none.
            if (level < LEVEL_4) {
                rvKnowledge.layoutManager = LinearLayoutManager(view.context)
                knowledgeAdapter = MyQuestionTchAdapter(
                    view.context, level + 1,
                    type
                )
                rvKnowledge.adapter = knowledgeAdapter
            }
        }

        /**
         * Restyles every view on each call, because recycled holders carry the previous row's
         * icons, margins and visibility.
         */
        fun bind(
            context: Context,
            bean: Knowledge1stBean,
            level: Int,
            type: Int,
            size: Int
        ) {
            if (level == LEVEL_1) {
                viewLine.visibility = View.VISIBLE
            } else {
                viewLine.visibility = View.GONE
            }

            // True for a leaf row. Leaf rows at levels 2 and 3 get the plain ic_expand icon and a
            // 16dp top margin instead of that level's down arrow and 12dp.
            val isExpandIcon = bean.children.isNullOrEmpty()
            when (level) {
                LEVEL_1 -> {
                    tvTitle1.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                    tvTitle1.setTextSize(16.0f)
                    tvTitle1.setText(bean.objectName)
                    ivExpand1.setImageResource(R.mipmap.icon_expand1_down)
                    val mParams = ivExpand1
                        .getLayoutParams() as RelativeLayout.LayoutParams
                    // Start margins grow with depth, 16, 36, 56 and then 86 dp, which indents each
                    // level further than the one above.
                    mParams.setMarginStart(
                        DisplayUtil.dp2px(
                            context,
                            16F
                        )
                    )
                    mParams.topMargin = DisplayUtil.dp2px(context, 20F)
                    ivExpand1.setLayoutParams(mParams)
                    // Hands the children to the nested adapter on every bind; whether that nested
                    // list is shown is decided later from bean.isExpand.
                    knowledgeAdapter?.setData(bean.children!!)
                }

                LEVEL_2 -> {
                    tvTitle1.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                    tvTitle1.setTextSize(16.0f)
                    tvTitle1.setText(bean.knowledgeName)
                    val mParams = ivExpand1
                        .getLayoutParams() as RelativeLayout.LayoutParams
                    mParams.setMarginStart(
                        DisplayUtil.dp2px(
                            context,
                            36F
                        )
                    )
                    if (isExpandIcon) {
                        ivExpand1.setImageResource(R.mipmap.ic_expand)
                        mParams.topMargin = DisplayUtil.dp2px(context, 16F)
                    } else {
                        ivExpand1.setImageResource(R.mipmap.icon_expand2_down)
                        mParams.topMargin = DisplayUtil.dp2px(context, 12F)
                    }

                    ivExpand1.setLayoutParams(mParams)

                    knowledgeAdapter?.setData(bean.children!!)
                }

                LEVEL_3 -> {
                    tvTitle1.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                    tvTitle1.setTextSize(14.0f)
                    tvTitle1.setText(bean.knowledgeName)
                    val mParams = ivExpand1
                        .getLayoutParams() as RelativeLayout.LayoutParams
                    mParams.setMarginStart(
                        DisplayUtil.dp2px(
                            context,
                            56F
                        )
                    )
                    if (isExpandIcon) {
                        ivExpand1.setImageResource(R.mipmap.ic_expand)
                        mParams.topMargin = DisplayUtil.dp2px(context, 16F)
                    } else {
                        ivExpand1.setImageResource(R.mipmap.icon_expand3_down)
                        mParams.topMargin = DisplayUtil.dp2px(context, 12F)
                    }

                    ivExpand1.setLayoutParams(mParams)

                    knowledgeAdapter?.setData(bean.children!!)
                }

                LEVEL_4 -> {
                    tvTitle1.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                    tvTitle1.setTextSize(14.0f)
                    tvTitle1.setText(bean.knowledgeName)
                    ivExpand1.setImageResource(R.mipmap.ic_expand)
                    val mParams = ivExpand1
                        .getLayoutParams() as RelativeLayout.LayoutParams
                    mParams.setMarginStart(
                        DisplayUtil.dp2px(
                            context,
                            86F
                        )
                    )
                    mParams.topMargin = DisplayUtil.dp2px(context, 16F)
                    ivExpand1.setLayoutParams(mParams)
                }
            }

            // Both branches show numberErrors between the same grey words and differ only in the
            // leading word and the number's colour.
            if (type == 2) {
                SpannableWrap.setText("收藏")
                    .size(10, true)
                    .textColor(ContextCompat.getColor(context, R.color.gray666666))
                    .append(bean.numberErrors.toString())
                    .size(10, true)
                    .textColor(ContextCompat.getColor(context, R.color.topic_color))
                    .append("题")
                    .size(10, true)
                    .textColor(ContextCompat.getColor(context, R.color.gray666666))
                    .into(tvCurrent)
            } else {
                SpannableWrap.setText("做错")
                    .size(10, true)
                    .textColor(ContextCompat.getColor(context, R.color.gray666666))
                    .append(bean.numberErrors.toString())
                    .size(10, true)
                    .textColor(ContextCompat.getColor(context, R.color.redE21011))
                    .append("题")
                    .size(10, true)
                    .textColor(ContextCompat.getColor(context, R.color.gray666666))
                    .into(tvCurrent)
            }

            // The total is concatenated directly, so a total of 12 shows as 共12题.
            tvTotal.setText("共" + bean.total + "题")

            // Expanded state is restored from bean.isExpand in both modes, so a recycled view
            // does not keep another row's visibility.
            if (mShowCheck) {
                // In selection mode the trailing icon becomes a radio reflecting bean.isCheck;
                // otherwise it is a grey arrow.
                if (bean.isCheck) {
                    imgGo?.setImageResource(R.drawable.btn_radio_on)
                } else {
                    imgGo?.setImageResource(R.drawable.btn_radio_off)
                }

                LogHelper.d("level=" + level)
            } else {
                imgGo?.setImageResource(R.mipmap.icon_go_gray)
                LogHelper.d("level=" + level)
            }
            // Levels 2 and 3 switch to their up arrow when expanded. The level 1 expanded look is
            // applied afterwards, once visibility has been set.
            if (bean.isExpand) {
                rvKnowledge?.setVisibility(View.VISIBLE)
                if (level == LEVEL_2) ivExpand1.setImageResource(R.mipmap.icon_expand2_up)
                if (level == LEVEL_3) ivExpand1.setImageResource(R.mipmap.icon_expand3_up)
            } else {
                rvKnowledge?.setVisibility(View.GONE)
                // A collapsed level 1 row is reset to white, undoing the tinted background a
                // recycled expanded row may carry.
                if (level == LEVEL_1) {
                    rlKnowledge.setBackground(ContextCompat.getDrawable(context, R.color.white))
                }
            }
            // This runs after visibility is set, so an expanded level 1 row gets the up arrow and
            // tinted card and loses its divider, the same look that expand applies.
            if (level == LEVEL_1 && rvKnowledge.visibility == View.VISIBLE) {
                ivExpand1.setImageResource(R.mipmap.icon_expand1_up)
                rlKnowledge.background = ContextCompat.getDrawable(context, R.drawable.shape_r12_faf8ff)
                viewLine.visibility = View.GONE
            }


        }
    }

    /**
     * Toggles the nested list of the row at the holder's current position and records the new
     * state in the bean's isExpand, so bind can restore it after recycling. It also swaps the
     * level's arrow icon; for level 1 it also switches the background and divider.
     */
    private fun expand(
        holder: KnowledgeHolder,
        recyclerView: RecyclerView,
        ivExpand: ImageView
    ) {

        // A row without children has nothing to reveal, so the tap is ignored.
        if (mList?.get(holder.adapterPosition)?.children.isNullOrEmpty()) {
            return
        }

        if (recyclerView.visibility == View.VISIBLE) {//收起
            recyclerView.visibility = View.GONE
            mList?.get(holder.adapterPosition)?.isExpand = false
            // LEVEL_4 has no branch, so a fourth-level row only changes visibility.
            when (mTreeLevel) {
                LEVEL_1 -> {
                    ivExpand.setImageResource(R.mipmap.icon_expand1_down)
                    holder.rlKnowledge.background = ContextCompat.getDrawable(
                        mContext,
                        R.color.white
                    )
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
            recyclerView.visibility = View.VISIBLE
            mList?.get(holder.adapterPosition)?.isExpand = true
            when (mTreeLevel) {
                LEVEL_1 -> {//添加背景
                    ivExpand.setImageResource(R.mipmap.icon_expand1_up)
                    holder.rlKnowledge.background = ContextCompat.getDrawable(
                        mContext,
                        R.drawable.shape_r12_faf8ff
                    )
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
        // A null list counts as empty.
        return mList?.size ?: 0
    }

    /**
     * Click handlers and the child listener are attached once per holder. They read
     * holder.adapterPosition when they fire, so they follow whichever bean is currently bound.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KnowledgeHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_my_question, parent, false)
        val holder = KnowledgeHolder(
            view, mTreeLevel,
            mType
        )

        val rvKnowledge: RecyclerView = holder.rvKnowledge
        val ivExpand1: ImageView = holder.ivExpand1
        // The arrow always expands or collapses, even in selection mode.
        ivExpand1.setOnClickListener { expand(holder, rvKnowledge, ivExpand1) }
        holder.rlKnowledge.setOnClickListener {
            //如果是展示勾选
            if (mShowCheck) {
                // If the holder has no position, getOrNull gives null and the check branch runs
                // with setCurCheckNum(null), which adds 0.
                val curBean = mList?.getOrNull(holder.adapterPosition)
                if (curBean?.isCheck != true) {//选中
                    // Adds only what is not already counted. With 10 on this row and a checked
                    // child worth 3, the total rises by 7, and then the whole subtree is marked
                    // checked.
                    mCheckTotalNum += setCurCheckNum(curBean)
                    curBean?.isCheck = true
                    setChildrenData(true, curBean)
                    mListener?.onUpdata(true, mCheckTotalNum)
                } else {//未选中
                    // Unchecking removes the row's full numberErrors and then clears every
                    // descendant, since a checked parent accounts for its whole subtree.
                    mCheckTotalNum -= curBean?.numberErrors!!
                    curBean?.isCheck = false
                    setChildrenData(false, curBean)
                    mListener?.onUpdata(false, mCheckTotalNum)
                }
            } else {
                // Level 1 rows only expand. Deeper rows open their questions when they have ids,
                // and otherwise expand.
                if (mTreeLevel > LEVEL_1) {
                    val isLast = mList?.get(holder.adapterPosition)?.children.isNullOrEmpty()
                    val curBean = mList?.get(holder.adapterPosition)!!
                    val level = curBean.dept
                    // Missing ids become an empty string, which takes the expand path below.
                    val ids = curBean.questionIds ?: ""
                    val knowledgeId = curBean.knowledgeId ?: ""
                    val objectId = curBean.objectId ?: ""
                    if (ids.isEmpty()) {//没有题目时展开下一级
                        expand(holder, rvKnowledge, ivExpand1)
                    } else {
                        // isLast is passed as intoExercise, so the receiver can tell a leaf row
                        // from a row that still has children.
                        mListener?.onClick(
                            level!!,
                            ids,
                            isLast,
                            curBean.knowledgeName ?: "",
                            knowledgeId,
                            objectId
                        )
                    }
                } else {//一级分类
                    expand(holder, rvKnowledge, ivExpand1)
                }

            }
        }

        //下级条目的监听结果
        holder.knowledgeAdapter?.setListener(object : MyQuestionListener {
            // Called when a row in the nested adapter reports a question tap.
            override fun onClick(
                hierarchy: Int,
                ids: String,
                intoExercise: Boolean,
                levelTitle: String,
                knowledgeId: String?,
                objectId: String?
            ) {
                // In selection mode a report from below toggles this row just as a direct tap
                // would, using the same add and subtract rules.
                if (mShowCheck) {
                    val curBean = mList?.get(holder.adapterPosition)
                    if (curBean?.isCheck != true) {//选中
                        mCheckTotalNum += setCurCheckNum(curBean)
                        curBean?.isCheck = true
                        setChildrenData(true, curBean)
                        mListener?.onUpdata(true, mCheckTotalNum)
                    } else {//未选中
                        mCheckTotalNum -= curBean?.numberErrors!!
                        curBean?.isCheck = false
                        setChildrenData(false, curBean)
                        mListener?.onUpdata(false, mCheckTotalNum)
                    }
                } else {
                    var curBean = mList?.get(holder.adapterPosition)
                    // Prefixes this row's name to the child's title with "·". A level 3 row "C"
                    // under level 2 row "B" under level 1 object "A" arrives at the outer listener
                    // as "A·B·C"; level 1 uses objectName and deeper levels use knowledgeName.
                    if (mTreeLevel > LEVEL_1) {
                        mListener?.onClick(
                            hierarchy,
                            ids,
                            intoExercise,
                            (curBean!!.knowledgeName ?: "") + "·" + levelTitle,
                            knowledgeId,
                            objectId
                        )
                    } else {
                        mListener?.onClick(
                            hierarchy,
                            ids,
                            intoExercise,
                            (curBean!!.objectName ?: "") + "·" + levelTitle,
                            knowledgeId,
                            objectId
                        )
                    }
                }

            }

            // Called after a child's check state changes. This row becomes checked only when all
            // of its children are checked, and that result replaces the showCheck value passed
            // upward while checkNum is forwarded unchanged.
            override fun onUpdata(showCheck: Boolean, checkNum: Int) {
                val curBean = mList?.get(holder.adapterPosition)
                val isCheckAll = setCurData(curBean)
                mList?.get(holder.adapterPosition)?.isCheck = isCheckAll

                mListener?.onUpdata(isCheckAll, checkNum)
            }

        })

        return holder
    }


    /**
     * RecyclerView binds only positions below getItemCount, which is 0 while mList is null.
     */
    override fun onBindViewHolder(holder: KnowledgeHolder, position: Int) {
        holder.bind(
            mContext, mList!![position], mTreeLevel, mType,
            mList?.size ?: 0
        )

    }

    /**
     * onClick carries a row's level, question ids, leaf flag, joined title and ids. onUpdata
     * carries the latest check state and the shared total.
     */
    interface MyQuestionListener {
        fun onClick(
            dept: Int,
            questionIds: String,
            intoExercise: Boolean,
            knowledgeName: String,
            knowledgeId: String?,
            objectId: String?
        )

        fun onUpdata(showCheck: Boolean, checkNum: Int)
    }

    /**
     * Replaces the list reference without copying and redraws every row.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: List<Knowledge1stBean>) {
        mList = list
        notifyDataSetChanged()
    }

    fun setListener(listener: MyQuestionListener) {
        mListener = listener
    }


    /**
     * Changes the shared flag but refreshes only this instance. Nested adapters read the flag in
     * bind, so they show it the next time their rows are bound.
     */
    fun setUpData(showCheck: Boolean) {
        mShowCheck = showCheck
        notifyDataSetChanged()
    }


    /**
     * Switches mode and zeroes the shared total without redrawing; a later setUpData or setData
     * call makes it visible.
     */
    fun setShowCheck(showCheck: Boolean) {
        mShowCheck = showCheck
        mCheckTotalNum = 0
    }

    /**
     * Lets callers seed the shared total, for example when restoring a selection.
     */
    fun setCheckTotalNum(checkTotalNum: Int) {
        mCheckTotalNum = checkTotalNum
    }

    /**
     * Sets isCheck on every descendant, depth first. It leaves the bean itself unchanged, and the
     * click handlers set that separately.
     */
    fun setChildrenData(showCheck: Boolean, bean: Knowledge1stBean?) {
        if (!bean?.children.isNullOrEmpty()) {//如果有下级条目
            bean?.children?.forEach {
                if (!bean.children.isNullOrEmpty()) {
                    setChildrenData(showCheck, it)
                }
                // 设置每个 children 的 isCheck 字段
                it.isCheck = showCheck
            }

        }
    }

    /**
     * Returns true when the bean is null or has no children, since no child is unchecked.
     */
    fun setCurData(bean: Knowledge1stBean?): Boolean {
        bean?.children?.forEach {
            if (!it.isCheck) {
                return false
            }
        }
        return true
    }

    /**
     * Works out how many errors checking this bean adds: its numberErrors minus those already
     * counted through checked descendants. With 10 on the parent and children of 3 (checked) and 7
     * (unchecked), it returns 7.
     */
    fun setCurCheckNum(bean: Knowledge1stBean?): Int {
        // Starts from the row's own numberErrors, or 0 for a null bean, and subtracts what its
        // descendants already contribute to the total.
        var checktotalNum = bean?.numberErrors ?: 0
        if (!bean?.children.isNullOrEmpty()) {//如果有下级条目
            bean?.children?.forEach {
                var childIsLast = it.children.isNullOrEmpty()
                if (it.isCheck) {
                    checktotalNum -= it.numberErrors
                } else {
                    if (!childIsLast) {
                        // An unchecked inner child may still have checked descendants. For a child
                        // worth 7 whose leaves are 4 (checked) and 3 (unchecked), the recursive
                        // call returns 3, so 7 − 3 = 4 is subtracted, which is exactly the checked
                        // part.
                        checktotalNum -= it.numberErrors - setCurCheckNum(it)
                    }
                }
            }
        }
        return checktotalNum
    }


}
