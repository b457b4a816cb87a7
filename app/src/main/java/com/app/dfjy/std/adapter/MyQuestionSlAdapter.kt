/*
 * Renders a collapsible knowledge tree of up to four levels. Each row below level 4 owns a nested
 * list driven by another instance of this adapter, one level deeper and with the same type. A
 * parent row's bind pushes its children into that nested adapter, and tapping the arrow (or the
 * whole row at level 1) toggles the nested list and its icon. Row taps at levels 2 to 4 reach
 * mListener, and each ancestor relays them upward with its own title prefixed by a middle dot.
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
import com.app.dfjy.std.utils.SpannableWrap

/**
 * 申论-我的题目-列表adapter
 */
class MyQuestionSlAdapter(context: Context, treeLevel:Int, type: Int): RecyclerView.Adapter<MyQuestionSlAdapter.KnowledgeHolder>() {
    /**
     * These are the tree depths used by the constructor's treeLevel and by each holder's level; a
     * holder at LEVEL_4 builds no nested list.
     */
    companion object{
        const val LEVEL_1 = 1 //类型      学科
        const val LEVEL_2 = 2 //大阶阶
        const val LEVEL_3 = 3 //一级目录
        const val LEVEL_4 = 4 //二级目录
    }
    var mList: List<Knowledge1stBean>? = null
    val mContext: Context = context
    val mType: Int = type // 0=考点练习、1=做题记录、2=题目收藏 3试卷收藏 4笔记 5 见1?
    var mListener: MyQuestionListener? = null
    private var mTreeLevel = treeLevel  //初始值跟随页面变化，当前界面用1    1=类型、2=大节点 3=一级目录 4=二级目录

    /**
     * mList must already be set when rows are bound, and its size is passed so bind can recognise
     * the last row.
     */
    override fun onBindViewHolder(holder: KnowledgeHolder, position: Int) {
        holder.bind(
            mContext,mList!![position],
            mTreeLevel,
            mType,
            mList?.size ?: 0
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KnowledgeHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_my_question, parent, false)
        val holder = KnowledgeHolder(view, mTreeLevel, mType)
        val rvKnowledge = holder.rvKnowledge//这里在点击展开收起功能的时候会用到
        val ivExpand1 = holder.ivExpand1
        // Arrow taps toggle the nested list at every level that has one.
        holder.ivExpand1.setOnClickListener { expand(holder, rvKnowledge, ivExpand1) }

        holder.rlKnowledge.setOnClickListener {
            // A click can arrive while the row has no adapter position, for example during
            // removal, and it is ignored then.
            if (holder.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            // At level 1 a row tap only expands or collapses the row, because the report further
            // down is skipped for that level.
            if (mTreeLevel <= LEVEL_1) {
                expand(holder, rvKnowledge, ivExpand1)//一级目录展开收起
            }
            //关键！只有没有子目录的时候，才点进去。
            val intoExercise = mList?.get(holder.adapterPosition)?.children.isNullOrEmpty()//小于2，没有2级目录，直接点进去
            val bean = mList?.get(holder.adapterPosition)!!
            val hierarchy = bean.dept//判断是几级目录，再做第二次判断
            val ids = bean.knowledgeId.toString()
            if (ids == null) return@setOnClickListener
            if (mTreeLevel > LEVEL_1)     //不让这层在界面上点开
                mListener?.onClick(
                    hierarchy!!,
                    ids,
                    intoExercise,
                    bean.knowledgeName ?: ""
                )
        }
        // Relays clicks from the nested adapter, reading this parent row's bean at click time and
        // putting its title before the child's path. For example, with A at level 1, B at level 2
        // and C tapped at level 3, level 3 emits C, level 2 relays B·C and level 1 relays A·B·C.
        // hierarchy, ids and intoExercise pass through unchanged.
        holder.knowledgeAdapter?.setListener(object : MyQuestionListener {
            override fun onClick(
                hierarchy: Int,
                ids: String,
                intoExercise: Boolean,
                levelTitle: String
            ) {
                val bean = mList?.get(holder.adapterPosition)
                // Level 1 rows use objectName, matching the title they display, while deeper
                // levels use knowledgeName.
                if (mTreeLevel > LEVEL_1)
                    mListener?.onClick(
                        hierarchy,
                        ids,
                        intoExercise,
                        "${bean!!.knowledgeName ?: ""}·${levelTitle}"
                    )
                else
                    mListener?.onClick(
                        hierarchy,
                        ids,
                        intoExercise,
                        "${bean!!.objectName ?: ""}·${levelTitle}"
                    )
            }
        })
        return holder
    }

    override fun getItemCount(): Int = mList?.size ?: 0

    /**
     * A holder is built once per created view, and its level and type come from the owning
     * adapter, which decides whether a nested adapter exists.
     */
    class KnowledgeHolder(view: View, level: Int, type: Int) : RecyclerView.ViewHolder(view) {
        val rlKnowledge = view.findViewById<RelativeLayout>(R.id.rlKnowledge)
        val ivExpand1 = view.findViewById<ImageView>(R.id.ivExpand1)
        private val tvTitle1 = view.findViewById<TextView>(R.id.tvTitle1)
        private val tvCurrent = view.findViewById<TextView>(R.id.tvCurrent)
        private val tvTotal = view.findViewById<TextView>(R.id.tvTotal)
        val rvKnowledge = view.findViewById<RecyclerView>(R.id.rvKnowledge)
        val viewLine = view.findViewById<View>(R.id.view_line)
        var knowledgeAdapter: MyQuestionSlAdapter? = null

        /**
         * Only levels 1 to 3 get a nested adapter, so knowledgeAdapter stays null at level 4 and
         * every ?. call on it does nothing there.
         */
        init {
            if (level < LEVEL_4) {
                rvKnowledge.layoutManager = LinearLayoutManager(view.context)
                knowledgeAdapter = MyQuestionSlAdapter(view.context, level + 1, type)
                rvKnowledge.adapter = knowledgeAdapter
            }
        }

        fun bind(context: Context, bean: Knowledge1stBean, level: Int, type: Int, size: Int) {
            /**判断位置*/
            val currentPosition = this.bindingAdapterPosition
            // The divider above a row is hidden only for the first row of the top level.
            when (currentPosition) {
                0 -> {
                    if (level == LEVEL_1) viewLine.visibility = View.GONE
                    else viewLine.visibility = View.VISIBLE
                }

                else -> {
                    viewLine.visibility = View.VISIBLE
                }
            }
            // With size 3, row 0 is top-rounded, row 2 bottom-rounded and row 1 plain white. With
            // size 1, row 0 is rounded on all corners because the 0 branch is matched before size
            // - 1.
            when (currentPosition) {
                0 -> {
                    if (size > 1)
                        rlKnowledge.background = ContextCompat.getDrawable(rlKnowledge.context, R.drawable.shape_r10_top_white)
                    else
                        rlKnowledge.background = ContextCompat.getDrawable(rlKnowledge.context, R.drawable.shape_r10_white)
            }

            size - 1 -> {
                rlKnowledge.background =
                        ContextCompat.getDrawable(rlKnowledge.context, R.drawable.shape_r10_bottom_white)
            }

            else -> {
                rlKnowledge.setBackgroundColor(ContextCompat.getColor(rlKnowledge.context, R.color.white))
            }
        }
        /**赋值-开始*/
        rvKnowledge.visibility = View.GONE
        // Each bind re-sends this row's children to the nested adapter, and at levels 1 to 3
        // children must be non-null or the !! throws.
        when (level) {
            LEVEL_1 -> {/**本界面不显示1级目录（知识点维度）,所以用了objectName,而不是knowledgeName*/
                tvTitle1.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                tvTitle1.textSize = 16f
                tvTitle1.text = bean.objectName
                ivExpand1.setImageResource(R.mipmap.icon_expand1_down)
                knowledgeAdapter?.setData(bean.children!!)
            }

            LEVEL_2 -> {
                tvTitle1.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                tvTitle1.textSize = 16f
                tvTitle1.text = bean.knowledgeName
                ivExpand1.setImageResource(R.mipmap.icon_expand2_down)
                knowledgeAdapter?.setData(bean.children!!)
            }

            LEVEL_3 -> {
                tvTitle1.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                tvTitle1.textSize = 14f
                tvTitle1.text = bean.knowledgeName
                ivExpand1.setImageResource(R.mipmap.icon_down_gray)
                knowledgeAdapter?.setData(bean.children!!)
            }
            LEVEL_4 -> {
                tvTitle1.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                tvTitle1.textSize = 14f
                ivExpand1.visibility = View.GONE
                tvTitle1.text = bean.knowledgeName
            }
        }
        /**赋值-结束*/
        /**显示题的数量*/
        var reviewCount = bean.reviewCount
        // A missing review count is shown as 0.
        if (reviewCount == null) reviewCount = "0"
        // Type 2 shows a single collected-count label, while other types show a span of gray text
        // with the count in red between the two gray parts.
        if (type==2) {//标记页面，不一样
            tvCurrent.text = "收藏${reviewCount}题"
        } else {
            SpannableWrap.setText("批阅")
                .size(10, true)
                .textColor(ContextCompat.getColor(context, R.color.grayMain))
                .append(reviewCount)
                .size(10, true)
                .textColor(ContextCompat.getColor(context, R.color.redE56865))
                .append("题")
                .size(10, true)
                .textColor(ContextCompat.getColor(context, R.color.grayMain))
                .into(tvCurrent)
        }
        tvTotal.text = "共${bean.total}题"
        // Leaf rows use INVISIBLE rather than GONE, so the arrow keeps its space in the layout.
        if (bean.children.isNullOrEmpty()) {
            ivExpand1.visibility = View.INVISIBLE
        } else {
            ivExpand1.visibility = View.VISIBLE
        }
    }
}

/**
 * Toggles this row's nested list, which every bind leaves GONE, and swaps the arrow to the up or
 * down icon of this adapter's level. Leaf rows and rows without a position are left alone, and at
 * level 4 no icon changes.
 */
private fun expand(holder: KnowledgeHolder, recyclerView: RecyclerView, ivExpand: ImageView) {
    if (holder.adapterPosition == RecyclerView.NO_POSITION) return
    val isLeaf = mList?.get(holder.adapterPosition)?.children.isNullOrEmpty()
    if (isLeaf)//没子目录，不收起/展开
        return
    if (recyclerView.visibility == View.VISIBLE) {
        recyclerView.visibility = View.GONE
        when (mTreeLevel) {
            LEVEL_1 -> ivExpand.setImageResource(R.mipmap.icon_expand1_down)
            LEVEL_2 -> ivExpand.setImageResource(R.mipmap.icon_expand2_down)
            LEVEL_3 -> ivExpand.setImageResource(R.mipmap.icon_down_gray)
            else -> {}
        }
    } else {
        recyclerView.visibility = View.VISIBLE
        when (mTreeLevel) {
            LEVEL_1 -> ivExpand.setImageResource(R.mipmap.icon_expand1_up)
            LEVEL_2 -> ivExpand.setImageResource(R.mipmap.icon_expand2_up)
            LEVEL_3 -> ivExpand.setImageResource(R.mipmap.icon_up_gray)
            else -> {}
        }
    }
}

/**
 * Fills this level, and a parent row's bind calls it on the nested adapter each time that row is
 * bound.
 */
fun setData(list: List<Knowledge1stBean>) {
    mList = list
    // This rebinds every row, which resets each arrow to its down icon and collapses the nested
    // lists.
    notifyDataSetChanged()
}

/**
 * 申论-我的题目-列表点击 回调
 */

fun setListener(listener: MyQuestionListener) {
    mListener = listener
}

/**
 * Receives a node's dept, its id as a string, whether it is a leaf, and its title path joined by
 * middle dots.
 */
interface MyQuestionListener {
    //intoExercise true =右箭头进入做题页、false=展示二级目录
    fun onClick(
        dept: Int,//界面是几级目录
        knowledgeId: String,
        intoExercise: Boolean,//根据当前目录有没有子目录
        knowledgeName: String
    )
}

}
