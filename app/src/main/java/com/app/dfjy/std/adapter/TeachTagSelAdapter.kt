/*
 * Shows one row per TagBean, each with its projectName and a single-choice flow of its child tag
 * names, with children marked isSelected chosen in advance. setData must run before any clicks,
 * because it fills mOldSelectedMap, the per-row record of the previous choice. The tag click
 * handler compares the new click against that record and then overwrites it. Selection and change
 * events go out through TagSelectedListener, tagged with the row's binding position.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.TagBean
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

/**
 * 教学风格标签
 *
 */
class TeachTagSelAdapter(val mContext: Context):RecyclerView.Adapter<TeachTagSelAdapter.TechTagSelHolder>() {

    /**
     * Callbacks for the host: onTagSelect passes the row and the flow layout's selection set, and
     * onTagChange passes the row and the clicked tag index only when the click changed that row's
     * choice.
     */
    interface TagSelectedListener {

        //itemPosition item位置 selectedSet 选中的set
        fun onTagSelect(itemPosition: Int, selectedSet: Set<Int>)

        //有反应变化的 点击
        fun onTagChange(itemPosition: Int, tagPosition: Int)

    }

    /**
     * Rows to display; setData replaces the whole list.
     */
    var mList: List<TagBean> = mutableListOf()

    //记录item点击改变前选中
    var mOldSelectedMap: MutableMap<Int, Set<Int>> = mutableMapOf()

    var mListener: TagSelectedListener? = null

    fun setSelectedListener(listener: TagSelectedListener) {
        this.mListener = listener
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TechTagSelHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_teach_tag_sel, parent, false)
        val holder = TechTagSelHolder(view)
        // Listeners are set once per holder here, not in bind, so they read bindingAdapterPosition
        // when the event fires to get the row the recycled holder currently shows.
        holder.flowTeachTag.setOnSelectListener(object : TagFlowLayout.OnSelectListener {
            override fun onSelected(selectPosSet: Set<Int>) {
                val adapterPosition = holder.bindingAdapterPosition
                //层层传递 回调到外层
                mListener?.onTagSelect(adapterPosition,selectPosSet)
            }
        })

        holder.flowTeachTag.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener{
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                val adapterPosition = holder.bindingAdapterPosition
                //返回新的选中set 整合全部选中的
                val selectedSet = (parent as TagFlowLayout).selectedList
                //旧的选中set
                val oldSelSet = mOldSelectedMap[adapterPosition]

                //如果selectedSet size <1 说明全部取消了 自己添加选中
                if (selectedSet.size<1){
                    // With maxSelectCount 1, clicking the tag that is already selected empties the
                    // set; selecting the clicked tag again keeps one tag chosen in every row.
                    parent.adapter.setSelectedList(position)
                }

                //位置3的item不回调变化
                //原先选中的有不是当前点击的 或 原先没有选中的 时回调变化
                if(adapterPosition !=3){
                    // flag stays true only while every old index equals the clicked one. Example:
                    // old {1}, click 2 sets flag false and fires onTagChange(row, 2); old {2},
                    // click 2 leaves flag true and the set non-empty, so nothing fires.
                    var flag = true
                    // setData adds an entry for each row, so if mList is assigned directly without
                    // it, the lookup is null and the !! throws.
                    oldSelSet!!.forEach {
                        if (it!=position){//不是当前点击的
                            flag=false
                        }
                    }
                    if (!flag || oldSelSet.isEmpty()){
                        mListener?.onTagChange(adapterPosition,position)
                    }
                }

                // Stores the new choice as the baseline for the next click; an empty set falls
                // back to the clicked tag, matching the reselection above.
                mOldSelectedMap[adapterPosition] = if (selectedSet.isEmpty()) setOf(position) else selectedSet
                return true
            }
        })
        return holder;
    }


    override fun onBindViewHolder(holder: TechTagSelHolder, position: Int) {
        holder.bind(mContext, mList, position)
    }

    override fun getItemCount(): Int = mList.size

    /**
     * Holds one row's title and tag flow; listeners are attached in onCreateViewHolder, and bind
     * only fills in content.
     */
    class TechTagSelHolder(view: View):RecyclerView.ViewHolder(view) {

        val tvTagItemName: TextView = view.findViewById(R.id.tvTagItemName)

        val flowTeachTag: TagFlowLayout = view.findViewById(R.id.flowTeachTag)

        fun bind(mContext: Context, mList: List<TagBean>, position: Int) {
            val bean = mList[position]
            tvTagItemName.text = bean.projectName

            // One choice per row; the click handler relies on this when it treats an empty
            // selection as the clicked tag being deselected.
            flowTeachTag.maxSelectCount = 1
            //标签名称列表
            val list = mutableListOf<String>()
            val oldSelSet= mutableSetOf<Int>()
            val childs = bean.childs
            childs.forEachIndexed { index, tagChildBean ->
                list.add(tagChildBean.tagName)
                if (tagChildBean.isSelected){
                    oldSelSet.add(index)
                }
            }

            object : TagAdapter<String>(list){
                override fun getView(parent: FlowLayout, position: Int, tagStr: String): View {
                    // The root of item_tag_tv is cast to TextView, so that layout's root must be a
                    // TextView or the cast throws ClassCastException.
                    val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_tag_tv, flowTeachTag, false)
                    val tvTagName = inflate as TextView
                    tvTagName.text = tagStr
                    return tvTagName
                }
            }.apply {

                val selectSet = mutableSetOf<Int>()
                childs.forEachIndexed { index, tagChildBean ->
                    if (tagChildBean.isSelected){
                        selectSet.add(index)
                    }
                }
                // Selects children flagged isSelected before the adapter is attached, so the
                // layout draws them as checked.
                setSelectedList(selectSet)
                flowTeachTag.adapter = this
            }


        }

    }

    /**
     * Fills mOldSelectedMap with each row's preselected child indices, keyed by row index, then
     * redraws every row. If the new list is shorter than the old one, entries for the extra
     * indices stay in the map.
     */
    fun setData(list: List<TagBean>) {
        mList = list

        list.forEachIndexed { index, tagBean ->
            val selectedSet = mutableSetOf<Int>()
            tagBean.childs.forEachIndexed { index, tagChildBean ->
                if (tagChildBean.isSelected){
                    selectedSet.add(index)
                }
            }
            mOldSelectedMap[index] = selectedSet
        }


        notifyDataSetChanged()
    }
}
