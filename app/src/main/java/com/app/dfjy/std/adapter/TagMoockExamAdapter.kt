/*
 * Renders a list of mock-exam properties in which each row, by its propertyType, is a free-text
 * field ("1"), a single-choice tag row ("2") or a multi-choice tag row (any other value). Options
 * and defaults are both "|"-separated strings. bind switches the visible widget and preselects
 * defaults, onCreateViewHolder wires the tag listeners once per holder, and onBindViewHolder
 * attaches a text watcher to the field. Answers leave through one listener: tag rows report their
 * selected option names joined with "|", and text rows report the typed text with tag position 1.
 */
package com.app.dfjy.std.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.PropertyBean
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.setupTextWatcher
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class TagMoockExamAdapter(context: Context) : RecyclerView.Adapter<TagMoockExamAdapter.TechTagSelHolder>() {
    var mList: List<PropertyBean> = arrayListOf()
    val mContext = context


    interface TagSelectedListener {
        fun onTagSelect(itemPosition: Int, selectedSet: Set<Int>)
        fun onTagChange(itemPosition: Int, tagPosition: Int, tagNamePosition: String)
    }

    class TechTagSelHolder(view: View): RecyclerView.ViewHolder(view) {
        val tvTagItemName: TextView = view.findViewById(R.id.tvTagItemName)
        val flowTeachTag: TagFlowLayout = view.findViewById(R.id.flowTeachTag)
        /**
         * Nullable because findViewById returns null when the inflated layout has no such view.
         * Every use of it checks for null.
         */
        val etContent: EditText? = view.findViewById(R.id.etContent)

        //绑定数据
        @SuppressLint("ClickableViewAccessibility")
        fun bind(mContext: Context,mList: List<PropertyBean>, position: Int,mListener: TagMoockExamAdapter.TagSelectedListener?) {
            val item = mList[position]
            tvTagItemName.text = item?.propertyName ?: ""
            // A null type becomes "", which falls into the multi-choice branch.
            val type = item?.propertyType?:""
            //1 文本 2 单选 其他 多选
            if(type == "1"){
                // Text rows hide the tags and never build a tag adapter, so only these rows may
                // have a null propertyOption.
                flowTeachTag.visibility = View.GONE
                etContent?.visibility = View.VISIBLE
            }else{
                flowTeachTag.visibility = View.VISIBLE
                etContent?.visibility = View.GONE

                // Non-text rows must have both an item and an option string, or the !! throws.
                val propertyOption = item!!.propertyOption!!
                val tagNameList = propertyOption.split("|")

                val adapter = object : TagAdapter<String>(tagNameList) {
                    override fun getView(parent: FlowLayout, tagPosition: Int, tagStr: String): View {
                        val tagText = LayoutInflater.from(parent.context).inflate(
                            R.layout.item_tag_mockexam,
                            flowTeachTag
                            , false
                        ) as TextView
                        tagText.text = tagStr
                        return tagText
                    }
                }
                val type  = item.propertyType?:""
                 if(type == "2"){
                     if (tagNameList.indexOf(item.defaultValue) > -1) {
                         adapter.setSelectedList(tagNameList.indexOf(item.defaultValue))
                     }
                     flowTeachTag.adapter = adapter
                     flowTeachTag.setMaxSelectCount(1)
                 }else{
                     // The default may name several options, and each one found in the list is
                     // preselected. For example, options "A|B|C" with default "C|A" select indices
                     // 2 and 0. Names that are not among the options are dropped.
                     val selectContent = item.defaultValue?.split("|")
                     val hashSetOf = hashSetOf<Int>()
                     selectContent?.forEach {
                             if (tagNameList.indexOf(it) > -1) {
                                hashSetOf.add(tagNameList.indexOf(it))
                             }
                     }
                     if(hashSetOf.size>0){
                         adapter.setSelectedList(hashSetOf)
                     }
                     flowTeachTag.adapter = adapter
                     // Allows every option to be chosen at once.
                     flowTeachTag.setMaxSelectCount(tagNameList.size)
                 }
            }

        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TechTagSelHolder {
        // 加载布局文件并返回 ViewHolder
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_option_tag_mockexam, parent, false)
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
            val selectSize = selectedList.size
            val adapter = flagFlowLayout.adapter
            LogHelper.d("---点击" + tagPosition)
            // The result below is built from the set read before this line, so a click that had
            // left nothing selected sends no onTagChange.
            if (selectSize < 1) {
                adapter.setSelectedList(tagPosition);
            }
            // Joins the selected names, each followed by "|", and then cuts the last "|". For
            // example, indices 0 and 2 over "A|B|C" give two names such as "A|C".
            var result = ""
            for(i in selectedList){
                result += "${adapter.getItem(i)}|"
            }
            if(result != ""){
                result = result.substring(0,result.length-1)
                // tagPosition is only the clicked tag, while the text carries the whole selection.
                mListener?.onTagChange(
                    itemPosition,
                    tagPosition,
                    result
                )
            }

            true;
        }
        return vh;
    }

    override fun onBindViewHolder(holder: TechTagSelHolder, position: Int) {
        // 绑定数据
        holder.bind(mContext, mList, position, mListener)
        val current = holder.etContent
        if(current != null){
            // The callback looks up the row type when the text changes, so an out-of-range
            // position gives null and nothing is sent. Only text rows report, always with tag
            // position 1.
            setupTextWatcher(current,position){
                val type = mList.getOrNull(position)?.propertyType
                if(type == "1"){
                   mListener?.onTagChange(position,1,it)
                }
            }
        }

    }

    override fun getItemCount(): Int {
        return mList.size
    }

    // 设置数据集合
    fun setData(list: List<PropertyBean>) {
        // Only swaps the list reference. No notify call is made here.
        mList = list
    }

    // 选中标签接口
    var mListener: TagSelectedListener? = null

    // 设置选中标签监听器
    fun setSelectedListener(listener: TagSelectedListener) {
        mListener = listener
    }

}
