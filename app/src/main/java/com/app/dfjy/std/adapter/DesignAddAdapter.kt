/*
 * Shows a tree of knowledge items up to four levels deep as nested RecyclerViews. Each row's
 * holder builds its own child adapter one level deeper. setData stores the list and the question
 * map and redraws; bind styles each row by level, ticks its checkbox when the map holds the item's
 * knowledgeId, and hands the children and the same map down. Row and checkbox taps report the item
 * to mListener. A nested adapter's report is caught by the parent row, which prefixes its own
 * title with "·" and its own objectId before passing it up, so the top listener receives the whole
 * path.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.Knowledge1stBean
import com.app.dfjy.std.request.SimpleCondition

/**
 * mTreeLevel is 1 for the root adapter; each holder builds its child adapter with level + 1, and
 * LEVEL_4 holders build none, which ends the nesting.
 */
class DesignAddAdapter(val mContext: Context, private var mTreeLevel: Int) : RecyclerView.Adapter<DesignAddAdapter.KnowledgeHolder>() {

    companion object {
        const val LEVEL_1 = 1
        const val LEVEL_2 = 2
        const val LEVEL_3 = 3
        const val LEVEL_4 = 4
    }

    /**
     * Null until setData is called; getItemCount counts null as zero rows, while binding and the
     * click handlers use !! on it.
     */
    var mList: List<Knowledge1stBean>? = null
    var mListener: KnowledgeListener? = null
    /**
     * Keys are compared against each item's knowledgeId in bind, and setData hands the same map to
     * every nested adapter below.
     */
    var mQuesMap: Map<String, SimpleCondition> = mutableMapOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KnowledgeHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.item_exam_design_add, parent, false)
        // Listeners are attached once per holder here rather than in bind, so they look up the
        // current item through adapterPosition at tap time instead of keeping a bean that
        // recycling would make stale.
        val kaHolder = KnowledgeHolder(root, mTreeLevel)

        val rvKnowledge = kaHolder.rvKnowledge
        val ivExpand1 = kaHolder.ivExpand1
        val checkDesignAdd = kaHolder.checkDesignAdd
        kaHolder.ivExpand1.setOnClickListener {
            // Taps are ignored while the holder has no adapter position.
            if (kaHolder.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            // Only items with children can be expanded or collapsed
            if (!mList?.get(kaHolder.adapterPosition)?.children.isNullOrEmpty()) {
                // The toggle reads the current visibility, and bind always sets it to GONE, so the
                // first tap on a freshly bound row opens it. Level 1 keeps its checkbox hidden in
                // both states, levels 2 and 3 swap their own arrow icons, and the else branch
                // changes no icon.
                if (rvKnowledge.visibility == View.VISIBLE) {
                    rvKnowledge.visibility = View.GONE
                    when (mTreeLevel) {
                        LEVEL_1 -> {
                            ivExpand1.setImageResource(R.mipmap.icon_expand1_down)
                            checkDesignAdd.visibility = View.GONE
                        }
                        LEVEL_2 -> {
                            ivExpand1.setImageResource(R.mipmap.icon_expand2_down)
                            checkDesignAdd.visibility = View.VISIBLE
                        }
                        LEVEL_3 -> {
                            ivExpand1.setImageResource(R.mipmap.icon_down_gray)
                            checkDesignAdd.visibility = View.VISIBLE
                        }
                        else -> {
                            checkDesignAdd.visibility = View.VISIBLE
                        }
                    }
                } else {
                    rvKnowledge.visibility = View.VISIBLE
                    when (mTreeLevel) {
                        LEVEL_1 -> {
                            ivExpand1.setImageResource(R.mipmap.icon_expand1_up)
                            checkDesignAdd.visibility = View.GONE
                        }
                        LEVEL_2 -> {
                            ivExpand1.setImageResource(R.mipmap.icon_expand2_up)
                            checkDesignAdd.visibility = View.VISIBLE
                        }
                        LEVEL_3 -> {
                            ivExpand1.setImageResource(R.mipmap.icon_up_gray)
                            checkDesignAdd.visibility = View.VISIBLE
                        }
                        else -> {
                            checkDesignAdd.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
        kaHolder.rlKnowledge.setOnClickListener {
            if (kaHolder.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            // A row tap flips the checkbox before reporting, so the listener gets the new state; a
            // direct checkbox tap has already been flipped by the CheckBox itself when its handler
            // reads isChecked.
            checkDesignAdd.isChecked = !checkDesignAdd.isChecked //设置选择
            val isLeaf = mList?.get(kaHolder.adapterPosition)?.children.isNullOrEmpty()
            // Items with dept 0 report objectId in place of knowledgeId. A null dept or a null
            // chosen id throws at the !! below.
            val dept: Int? = mList!![kaHolder.adapterPosition].dept
            var knowledgeId: String? = mList?.get(kaHolder.adapterPosition)?.knowledgeId
            if (dept != null && dept == 0) {
                knowledgeId = mList?.get(kaHolder.adapterPosition)?.objectId
            }
            // Level 1 rows report objectName and deeper rows report knowledgeName, matching the
            // title that bind shows for each level.
            if (mTreeLevel > 1) {
                mListener?.onClick(dept!!, knowledgeId!!, isLeaf, mList?.get(kaHolder.adapterPosition)?.knowledgeName
                        ?: "", mList?.get(kaHolder.adapterPosition)?.objectId!!, checkDesignAdd.isChecked)
            } else {
                mListener?.onClick(dept!!, knowledgeId!!, isLeaf, mList?.get(kaHolder.adapterPosition)?.objectName
                        ?: "", mList?.get(kaHolder.adapterPosition)?.objectId!!, checkDesignAdd.isChecked)
            }
        }

        kaHolder.checkDesignAdd.setOnClickListener {
            if (kaHolder.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            val isChecked = checkDesignAdd.isChecked
            val isLeaf = mList?.get(kaHolder.adapterPosition)?.children.isNullOrEmpty()
            val dept: Int? = mList!![kaHolder.adapterPosition].dept
            var knowledgeId: String? = mList?.get(kaHolder.adapterPosition)?.knowledgeId
            if (dept != null && dept == 0) {
                knowledgeId = mList?.get(kaHolder.adapterPosition)?.objectId
            }
            if (mTreeLevel > 1) {
                mListener?.onClick(dept!!, knowledgeId!!, isLeaf, mList?.get(kaHolder.adapterPosition)?.knowledgeName
                        ?: "", mList?.get(kaHolder.adapterPosition)?.objectId!!, isChecked)
            } else {
                mListener?.onClick(dept!!, knowledgeId!!, isLeaf, mList?.get(kaHolder.adapterPosition)?.objectName
                        ?: "", mList?.get(kaHolder.adapterPosition)?.objectId!!, isChecked)
            }
        }

        // Chains a nested report upward. For example, tapping "C" at level 3 under "B" under "A"
        // reaches the level-2 row as "C", leaves it as "B·C", and reaches the top listener as
        // "A·B·C" together with A's objectId. dept, id, leaf flag and check state pass through
        // unchanged. At LEVEL_4 knowledgeAdapter is null, so no listener is set there.
        kaHolder.knowledgeAdapter?.setListener(object : KnowledgeListener {
            override fun onClick(hierarchy: Int, id: String, intoExercise: Boolean, levelTitle: String, objectId: String, isCheck: Boolean) {
                if (kaHolder.adapterPosition == RecyclerView.NO_POSITION) return
                val knowledgeBean = mList?.get(kaHolder.adapterPosition)
                if (mTreeLevel > 1) {
                    mListener?.onClick(hierarchy, id, intoExercise, (knowledgeBean!!.knowledgeName
                            ?: "") + "·" + levelTitle, knowledgeBean.objectId!!, isCheck)
                } else {
                    mListener?.onClick(hierarchy, id, intoExercise, (knowledgeBean!!.objectName
                            ?: "") + "·" + levelTitle, knowledgeBean.objectId!!, isCheck)
                }
            }
        })
        return kaHolder
    }

    override fun getItemCount(): Int {
        return mList?.size ?: 0
    }

    override fun onBindViewHolder(holder: KnowledgeHolder, position: Int) {
        holder.bind(mContext, mList!![position], mTreeLevel, mQuesMap)
    }

    /**
     * Replaces both the list and the map and redraws every row without diffing. Each parent bind
     * calls this on its child adapter, so the nested rows rebuild whenever their parent row binds.
     */
    fun setData(list: List<Knowledge1stBean>, questionMap: Map<String, SimpleCondition>) {
        mQuesMap = questionMap
        mList = list
        notifyDataSetChanged()
    }

    class KnowledgeHolder(v: View, level: Int) : RecyclerView.ViewHolder(v) {
        val rlKnowledge = v.findViewById(R.id.rlKnowledge) as RelativeLayout
        val ivExpand1 = v.findViewById(R.id.ivExpand1) as ImageView
        private val tvTitle1 = v.findViewById(R.id.tvTitle1) as TextView
        val checkDesignAdd = v.findViewById(R.id.checkDesignAdd) as CheckBox
        val rvKnowledge = v.findViewById(R.id.rvKnowledge) as RecyclerView

        var knowledgeAdapter: DesignAddAdapter? = null

        init {
            // Nesting depth is capped here: a holder at LEVEL_4 gets no layout manager and no
            // adapter, so rows at that level cannot show children.
            if (level < LEVEL_4) {
                rvKnowledge.layoutManager = LinearLayoutManager(v.context)
                knowledgeAdapter = DesignAddAdapter(v.context, level + 1)
                rvKnowledge.adapter = knowledgeAdapter
            }
        }

        fun bind(context: Context, bean: Knowledge1stBean, level: Int, questionMap: Map<String, SimpleCondition>) { //数据填充
            // Every level binds collapsed, as its arrow shows, so a recycled row does not keep the
            // children of the row it showed before open.
            rvKnowledge.visibility = View.GONE
            // The level decides the title source, its weight, size and colour, and the collapsed
            // arrow icon.
            when (level) {
                LEVEL_1 -> {
                    checkDesignAdd.visibility = View.GONE
                    tvTitle1.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                    tvTitle1.textSize = 14f
                    tvTitle1.setTextColor(ContextCompat.getColor(context, R.color.blackMain))
                    tvTitle1.text = bean.objectName
                    ivExpand1.setImageResource(R.mipmap.icon_expand1_down)
                    // Levels 1 to 3 bind null children as an empty list.
                    knowledgeAdapter?.setData(bean.children ?: emptyList(), questionMap)
                }
                LEVEL_2 -> {
                    checkDesignAdd.visibility = View.VISIBLE
                    tvTitle1.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                    tvTitle1.textSize = 12f
                    tvTitle1.setTextColor(ContextCompat.getColor(context, R.color.blackMain))
                    tvTitle1.text = bean.knowledgeName
                    // The checkbox state comes only from whether the map has an entry for this
                    // knowledgeId, so a recycled row never keeps the previous item's tick.
                    checkDesignAdd.isChecked = questionMap[bean.knowledgeId] != null
                    ivExpand1.setImageResource(R.mipmap.icon_expand2_down)
                    knowledgeAdapter?.setData(bean.children ?: emptyList(), questionMap)
                }
                LEVEL_3 -> {
                    checkDesignAdd.visibility = View.VISIBLE
                    tvTitle1.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                    tvTitle1.textSize = 12f
                    tvTitle1.setTextColor(ContextCompat.getColor(context, R.color.gray666666))
                    tvTitle1.text = bean.knowledgeName
                    checkDesignAdd.isChecked = questionMap[bean.knowledgeId] != null
                    ivExpand1.setImageResource(R.mipmap.icon_down_gray)
                    knowledgeAdapter?.setData(bean.children ?: emptyList(), questionMap)
                }
                // No setData call here, since LEVEL_4 holders have no nested adapter.
                LEVEL_4 -> {
                    checkDesignAdd.visibility = View.VISIBLE
                    tvTitle1.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                    tvTitle1.textSize = 12f
                    tvTitle1.setTextColor(ContextCompat.getColor(context, R.color.gray666666))
                    ivExpand1.visibility = View.GONE
                    tvTitle1.text = bean.knowledgeName
                    checkDesignAdd.isChecked = questionMap[bean.knowledgeId] != null
                }
            }
            // Leaf rows hide the arrow with INVISIBLE, which keeps its space in the layout, unlike
            // GONE. This runs after the when block, so it sets the final visibility at every
            // level.
            if (bean.children.isNullOrEmpty()) {
                ivExpand1.visibility = View.INVISIBLE
            } else {
                ivExpand1.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Parent holders call this on their nested adapter to receive its reports; it simply replaces
     * mListener.
     */
    fun setListener(listener: KnowledgeListener) {
        mListener = listener
    }

    /**
     * For each call, intoExercise is true when the item has no children, knowledgeName is the
     * "·"-joined path from the top, and objectId is the objectId of the highest row the report has
     * passed through.
     */
    interface KnowledgeListener {
        fun onClick(dept: Int, knowledgeId: String, intoExercise: Boolean, knowledgeName: String, objectId: String, isCheck: Boolean)
    }
}
