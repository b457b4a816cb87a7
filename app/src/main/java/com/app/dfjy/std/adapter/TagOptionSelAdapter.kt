/*
 * Shows one row per goods property, each row holding the property's name and a single-select tag
 * cloud of its "|"-separated options, and passes selections to a TagSelectedListener. When the
 * exclude flag is "1", each option is checked against the spec list, whose specsName values join
 * one option per property with "-". An option with no spec that matches the current defaults of
 * the other rows is drawn gray, and clicking it restores the row's earlier choice instead. setData
 * seeds mOldSelectedMap with each row's default index, and the click listener reads that map to
 * spot repeat clicks and rewrites it after each accepted change.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.GoodDetailBean
import com.app.dfjy.std.utils.LogHelper
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

/**
 * mContext is handed to each bind. mOfflineExcludeFlag turns on spec matching only when it equals
 * "1"; with any other value, tags keep the colors from their layout and clicks are not checked.
 */
class TagOptionSelAdapter(
    val mContext: Context,
    val mOfflineExcludeFlag: String
) : RecyclerView.Adapter<TagOptionSelAdapter.TechTagSelHolder>() {

    /**
     * One row per property; each row's defaultValue is read as its current choice, both for the
     * preselected tag and for spec matching.
     */
    var mList: List<GoodDetailBean.GsmGoodsPropertyAppVosBean> = ArrayList()
    var mListener: TagSelectedListener? = null
    /**
     * Each specsName is read as options joined by "-", where part i is compared with row i's
     * value.
     */
    var mPriceList: List<GoodDetailBean.GsmGoodsSpecAppsBean> = ArrayList()

    /**
     * Maps a row index to the tag indices last accepted for that row; seeded by setData and
     * rewritten by the click listener.
     */
    var mOldSelectedMap: MutableMap<Int, Set<Int>> = mutableMapOf()
    var mOldSelectedIndexMap: MutableMap<Int, Set<Int>> = mutableMapOf()

    class TechTagSelHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTagItemName: TextView = view.findViewById(R.id.tvTagItemName)
        val flowTeachTag: TagFlowLayout = view.findViewById(R.id.flowTeachTag)

        fun bind(
            mContext: Context,
            mList: List<GoodDetailBean.GsmGoodsPropertyAppVosBean>,
            position: Int,
            mPriceList: List<GoodDetailBean.GsmGoodsSpecAppsBean>,
            mOfflineExcludeFlag: String,
        ) {
            val item = mList[position]
            tvTagItemName.text = item.propertyName
            // Split on "|" exactly as setData does, so tag indices here match the indices stored
            // in mOldSelectedMap.
            val tagList = item.propertyOption.split("|")

            val tagAdapter: TagAdapter<String> =
                object : TagAdapter<String>(tagList) {
                    override fun getView(parent: FlowLayout, tagPosition: Int, tagStr: String): View {
                        val tv = LayoutInflater.from(parent.context).inflate(
                            R.layout.item_tag_tv,
                            flowTeachTag, false
                        ) as TextView
                        tv.text = tagStr
                        if (mOfflineExcludeFlag == "1") {
                            //当前价格可选列表
                            val mChoiceList: MutableList<GoodDetailBean.GsmGoodsSpecAppsBean> =
                                mutableListOf()
                            // currSelStr collects every row's default as "v0-v1-...-". A spec
                            // joins mChoiceList if it has one part, or if its part at some row
                            // index equals that row's default; matching a single row is enough,
                            // and specs already present by specsName are skipped.
                            var currSelStr = ""
                            //组合可选的价格列表
                            mList.forEachIndexed { index, ite ->
                                currSelStr += "${ite.defaultValue}-"
                                mPriceList.forEach {
                                    val specCurrSels = it.specsName.split("-")
                                    var canAddFlag = true
                                    if (specCurrSels.size > 1 && specCurrSels.getOrNull(index)?.equals(ite.defaultValue ?: "") != true) {
                                        canAddFlag = false
                                    }
                                    //添加不重复的可选价格
                                    if (canAddFlag && mChoiceList.find { e -> e.specsName == it.specsName } == null) {
                                        mChoiceList.add(it)
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(currSelStr)) {
                                // Drops the trailing "-" so that splitting yields one entry per
                                // row; for example "red-M-" becomes "red-M".
                                currSelStr = currSelStr.substring(0, currSelStr.length - 1)
                            }
                            //组合价格无效，以所有可选价格判断即可
                            if (mChoiceList.isEmpty()) {
                                // If no spec matched any row's default, every spec is tried in the
                                // search below.
                                mChoiceList.addAll(mPriceList)
                            }

                            var canClickFlag = true
                            // Looks for a spec that agrees with currSelStr at every part except
                            // this row's index, and whose part at this row's index equals this
                            // tag. Once one is found the flag turns false, and the remaining
                            // iterations return at once.
                            mChoiceList.forEach {
                                if (!canClickFlag) {
                                    return@forEach
                                }
                                val tempArr = it.specsName.split("-")
                                val currentArr = currSelStr.split("-")
                                var priceCheckFlag = true
                                // Only the spec's own parts are compared: extra rows are ignored,
                                // while a part beyond currentArr fails because getOrNull gives
                                // null.
                                tempArr.forEachIndexed { index, s ->
                                    //当前索引无特殊处理（可动态生成的标签）
                                    if (position == index) {
                                    } else if (s == currentArr.getOrNull(index)) {
                                    } else {
                                        priceCheckFlag = false
                                    }
                                }
                                if (priceCheckFlag && tempArr.getOrNull(position) == tagStr) {
                                    canClickFlag = false
                                }
                            }

                            // True means no spec fits this tag. Example: with defaults red and M
                            // and the specs "red-S" and "blue-M", the tag "red" in row 0 finds no
                            // spec, so it is grayed, while "blue" matches "blue-M" and gets the
                            // other color.
                            if (canClickFlag) {
                                LogHelper.d("不可点击--" + tagStr)
                                tv.setTextColor(
                                    ContextCompat.getColorStateList(
                                        parent.context,
                                        R.color.check_999_666
                                    )
                                )
                            } else {
                                tv.setTextColor(
                                    ContextCompat.getColorStateList(
                                        parent.context,
                                        R.color.check_999_fdd000
                                    )
                                )
                            }

                        }
                        return tv
                    }

                }

            // indexOf takes the first option equal to the default; if it returns -1, no tag is
            // preselected.
            val selectDefIndex = tagList.indexOf(item.defaultValue)
            if (selectDefIndex > -1) {
                tagAdapter.setSelectedList(selectDefIndex)
            }
            flowTeachTag.adapter = tagAdapter
            // Limits each row to one selected tag.
            flowTeachTag.setMaxSelectCount(1)
        }
    }

    /**
     * onTagSelect receives the layout's raw selection set. onTagChange receives the row index, tag
     * index and tag text after an accepted click, or after the earlier choice is restored.
     */
    interface TagSelectedListener {
        fun onTagSelect(
            itemPosition: Int,
            selectedSet: Set<Int>
        )

        fun onTagChange(itemPosition: Int, tagPosition: Int, tagNamePosition: String)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TechTagSelHolder {
        val holder = TechTagSelHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_option_tag_sel, parent, false)
        )
        // The row position is read when the event fires, because the holder is reused for other
        // rows.
        holder.flowTeachTag.setOnSelectListener { selectPosSet: Set<Int> ->
            val itemPosition = holder.bindingAdapterPosition
            mListener?.onTagSelect(itemPosition, selectPosSet)
        }

        holder.flowTeachTag.setOnTagClickListener { _, tagPosition, parent -> // tagPosition 为选择的item的postion
            val itemPosition = holder.bindingAdapterPosition
            // This is the selection after the click has already been toggled by the layout.
            val selectedSet = (parent as TagFlowLayout).selectedList
            //当前已选的
            val oldPositionSet = mOldSelectedMap[itemPosition]

            val size = selectedSet.size
            val tagAdapter = parent.adapter
            // The clicked tag's text is what isCheckTag compares against the spec parts.
            val preSelectItem = tagAdapter.getItem(tagPosition).toString()
            // A tag with no matching spec cannot be selected. The last index in the stored set is
            // restored and reported through onTagChange. If nothing was stored, the selection is
            // cleared and nothing is reported.
            if (mOfflineExcludeFlag == "1" && isCheckTag(preSelectItem, itemPosition)) {
                if (oldPositionSet.isNullOrEmpty()) {
                    tagAdapter.setSelectedList(setOf<Int>())
                    return@setOnTagClickListener true
                }
                // The stored set is non-empty here, so tagPosition is always overwritten; if
                // setData stored several indices, the last one iterated wins.
                var oldSelectList: Int = tagPosition
                if (oldPositionSet != null) {
                    oldPositionSet.forEach {
                        oldSelectList = it
                        LogHelper.d("---oldSelectList---$oldSelectList")
                    }
                }
                LogHelper.d("---oldTagPosition---$oldSelectList")
                //默认不允许改变选中状态
                tagAdapter.setSelectedList(oldSelectList)
                mListener?.onTagChange(itemPosition, oldSelectList, tagAdapter.getItem(oldSelectList).toString())
                return@setOnTagClickListener true
            }
            LogHelper.d("---点击${tagPosition}")
            // A size of zero means the click removed the row's only selected tag, so it is
            // selected again and the row keeps a choice.
            if (size < 1) {
                // 当没有选择的时候才去更新列表,已选中的不允许去掉
                tagAdapter.setSelectedList(tagPosition)
            }
            //选择已选中的,同一个位置则放行
            var posFlag = true
            // Relies on setData having stored a set for this row. posFlag stays true only if every
            // stored index equals the clicked one.
            oldPositionSet!!.forEach {
                if (it != tagPosition) {
                    posFlag = false
                }
            }
            // A repeat click on the already accepted tag ends here, with no report and no map
            // change; for example, stored {2} and a click on 2.
            if (posFlag && oldPositionSet.isNotEmpty()) {
                return@setOnTagClickListener true
            }

            //当有选择的时候不允许去除选择
            mListener?.onTagChange(itemPosition,tagPosition,preSelectItem)
            // Only a change to a different tag gets here. The listener is told first, then the
            // layout's selection becomes the row's new stored set.
            mOldSelectedMap[itemPosition] = selectedSet
            true
        }
        return holder
    }

    override fun onBindViewHolder(holder: TechTagSelHolder, position: Int) {
        // Adapter state is passed on every bind, so new mList or mPriceList values show up the
        // next time a row is bound.
        holder.bind(mContext, mList, position, mPriceList, mOfflineExcludeFlag)

    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Replaces the rows and resets each row's stored selection from its default value.
     */
    fun setData(list: List<GoodDetailBean.GsmGoodsPropertyAppVosBean>) {
        this.mList = list
        list.forEachIndexed { index, gsmPropertyAppVos ->
            val optionList = gsmPropertyAppVos.propertyOption.split("|")
            val newTempSet: MutableSet<Int> = mutableSetOf()
            // Collects every index whose option equals the default: none if the default is absent,
            // several if the option text repeats.
            optionList.forEachIndexed { ind, it -> if (it == gsmPropertyAppVos.defaultValue) newTempSet.add(ind) }
            mOldSelectedMap[index] = newTempSet
        }
    }

    /**
     * Only replaces the spec list; tag colors reflect it when rows are next bound.
     */
    fun setPriceData(list: List<GoodDetailBean.GsmGoodsSpecAppsBean>) {
        mPriceList = list

    }

    fun setSelectedListener(tagSelectedListener: TagSelectedListener) {
        this.mListener = tagSelectedListener
    }

    /**
     * Runs the same matching as the coloring in bind and returns true when no spec fits the tag.
     * The second argument serves both as the spec part that must equal item and as the index
     * skipped when comparing with the defaults; the click listener passes the row position.
     */
    fun isCheckTag(item: String, tagPosition: Int): Boolean {
        //当前价格可选列表
        val mChoiceList: MutableList<GoodDetailBean.GsmGoodsSpecAppsBean> =
            mutableListOf()
        var currSelStr = ""
        //组合可选的价格列表
        mList.forEachIndexed { index, ite ->
            currSelStr += "${ite.defaultValue}-"
            mPriceList.forEach {
                val specCurrSels = it.specsName.split("-")
                var canAddFlag = true
                if (specCurrSels.size > 1 && specCurrSels.getOrNull(index)?.equals(ite.defaultValue ?: "") != true) {
                    canAddFlag = false
                }
                //添加不重复的可选价格
                if (canAddFlag && mChoiceList.find { e -> e.specsName == it.specsName } == null) {
                    mChoiceList.add(it)
                }
            }
        }
        if (!TextUtils.isEmpty(currSelStr)) {
            currSelStr = currSelStr.substring(0, currSelStr.length - 1)
        }
        //组合价格无效，以所有可选价格判断即可
        if (mChoiceList.size <= 0) {
            mChoiceList.addAll(mPriceList)
        }

        var canClickFlag = true
        mChoiceList.forEach {
            if (!canClickFlag) {
                return@forEach
            }
            val tempArr = it.specsName.split("-")
            val currentArr = currSelStr.split("-")
            var priceCheckFlag = true
            tempArr.forEachIndexed { index, s ->
                //当前索引无特殊处理（可动态生成的标签）
                if (tagPosition == index) {
                } else if (s == currentArr.getOrNull(index)) {
                } else {
                    priceCheckFlag = false
                }
            }
            if (priceCheckFlag && tempArr.getOrNull(tagPosition) == item) {
                canClickFlag = false
            }
        }

        return canClickFlag
    }
}
