/*
 * Binds a list of goods properties to rows that show the property name and its "|"-separated
 * options as single-choice tags, preselecting the option equal to the default value. setData must
 * run before any click arrives. It stores, for each row position, the indices that match the
 * default in mOldSelectedMap. The tag click handler compares each click against that entry, so
 * only a change of option reaches onTagChange, and then the entry is replaced. Changes to the
 * selection set go to onTagSelect unfiltered, and both callbacks get the row position read from
 * the holder when the event happens.
 */
package com.app.dfjy.std.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.GoodDetailBean
import com.app.dfjy.std.utils.LogHelper
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class TagExtendAdapter(context: Context) : RecyclerView.Adapter<TagExtendAdapter.TechTagSelHolder>() {
    var mList: List<GoodDetailBean.GsmGoodsPropertyAppVosBean> = arrayListOf()
    val mContext = context
    /**
     * Maps a row position to the tag indices last reported as chosen. The click handler reads it
     * with !!, so every clickable row needs an entry from setData.
     */
    var mOldSelectedMap:MutableMap<Int,Set<Int>> = mutableMapOf()
    interface TagSelectedListener {
        fun onTagSelect(itemPosition: Int, selectedSet: Set<Int>)
        fun onTagChange(itemPosition: Int, tagPosition: Int, tagNamePosition: String)
    }

    class TechTagSelHolder(view: View): RecyclerView.ViewHolder(view) {
        val tvTagItemName: TextView = view.findViewById(R.id.tvTagItemName)
        val flowTeachTag: TagFlowLayout = view.findViewById(R.id.flowTeachTag)

        //绑定数据
        @SuppressLint("ClickableViewAccessibility")
        fun bind(mContext: Context, mList: List<GoodDetailBean.GsmGoodsPropertyAppVosBean>, position: Int) {
            val item = mList[position]
            tvTagItemName.text = item.propertyName
            // The options must be non-null. "A|B|C" gives three tags, and an empty string gives
            // one empty tag.
            val propertyOption = item.propertyOption!!
            val tagNameList = propertyOption.split("|")

            val adapter = object : TagAdapter<String>(tagNameList) {
                override fun getView(parent: FlowLayout, tagPosition: Int, tagStr: String): View {
                    val tagText = LayoutInflater.from(parent.context).inflate(
                        R.layout.item_tag_extend,
                        flowTeachTag
                        , false
                    ) as TextView
                    tagText.text = tagStr
                    return tagText
                }
            }
            // indexOf returns the first match, so with duplicate option names only the first one
            // is preselected. A result of -1 leaves the row with nothing shown as chosen.
            if (tagNameList.indexOf(item.defaultValue) > -1) {
                adapter.setSelectedList(tagNameList.indexOf(item.defaultValue))
            }
            flowTeachTag.adapter = adapter
            // Limits the row to one chosen tag at a time.
            flowTeachTag.setMaxSelectCount(1)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TechTagSelHolder {
        // 加载布局文件并返回 ViewHolder
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_option_tag_sel, parent, false)
        val vh = TechTagSelHolder(view)

        // 获取 TagFlowLayout 引用
        val flowLayout = vh.flowTeachTag
        flowLayout.setOnSelectListener { selectPosSet -> // 选中的标签的索引集合

            // 获取当前ViewHolder的位置
            val itemPosition = vh.bindingAdapterPosition

            // 调用 Listener 中的方法将该位置和标签信息传递出去
            mListener?.onTagSelect(itemPosition, selectPosSet)
        }
        flowLayout.setOnTagClickListener { view1, tagPosition, parent ->
            // 获取当前ViewHolder的位置
            val itemPosition = vh.bindingAdapterPosition
            val flagFlowLayout = parent as TagFlowLayout
            val selectedList: Set<Int> = flagFlowLayout.selectedList //当前已经选择的项
            val oldSelectList = mOldSelectedMap.get(itemPosition)//已经选择的项
            val selectSize = selectedList.size
            val adapter = flagFlowLayout.adapter
            LogHelper.d("---点击" + tagPosition)
            // If the click left nothing selected, the clicked tag is selected again, so tapping
            // the chosen tag cannot empty the row.
            if (selectSize < 1) {
                adapter.setSelectedList(tagPosition);
            }
            // oldFin stays true only when every stored index equals the clicked one. Example:
            // options "A|B|C" with default "B" store {1}. Clicking C (index 2) sets oldFin to
            // false and reports (row, 2, "C"), while clicking B again reports nothing.
            var oldFin = true;
            for (i in oldSelectList!!) {
                if (i != tagPosition) {
                    oldFin = false
                }
            }
            // An empty stored set, meaning no default matched, always lets the click through.
            if(!oldFin || oldSelectList.isEmpty()){//点击相同的不处理
                mListener?.onTagChange(
                    itemPosition,
                    tagPosition,
                    adapter.getItem(tagPosition).toString()
                )
                // The stored entry becomes the selection read at the top of this handler, and the
                // next click is compared against it.
                mOldSelectedMap.set(itemPosition,selectedList)
            }
            true;
        }
        return vh;
    }

    override fun onBindViewHolder(holder: TechTagSelHolder, position: Int) {
        // 绑定数据
        holder.bind(mContext, mList, position)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    // 设置数据集合
    fun setData(list: List<GoodDetailBean.GsmGoodsPropertyAppVosBean>) {
        // Only replaces the list and the stored selections. No notify call is made here, so
        // refreshing the RecyclerView is up to the caller.
        mList = list
        list.forEachIndexed { index, item ->
            val propertyOption = item.propertyOption!!
            val tagNameList = propertyOption.split("|")
            val hashSetOf = mutableSetOf<Int>()
            // Every index whose name equals defaultValue is added. bind, by contrast, preselects
            // only the first match.
            tagNameList.forEachIndexed { tagIndex, tagName ->
                if(tagName == item.defaultValue){
                    hashSetOf.add(tagIndex)
                }
            }
            mOldSelectedMap.set(index,hashSetOf)
        }

    }

    // 选中标签接口
    var mListener: TagSelectedListener? = null

    // 设置选中标签监听器
    fun setSelectedListener(listener: TagSelectedListener) {
        mListener = listener
    }

}
