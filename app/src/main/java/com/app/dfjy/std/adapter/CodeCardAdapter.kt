/*
 * Binds each answer-card question to a row showing its 1-based number and, for question types "1",
 * "2", "3" and "6", a nested four-column grid of options; any other type shows a note area
 * instead. Tapping an option changes that question's option beans in place, through the "0"/"1"
 * string flags isSelected and isSelectedNot, and then redraws only the nested grid. Because the
 * changes go into the shared item data, a selection is still there when the row is bound again.
 */
package com.app.dfjy.std.adapter

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.CodeCardBean
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.LogHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/*
 * 答题卡题目列表适配器
 */
class CodeCardAdapter : BaseQuickAdapter<CodeCardBean.Data.CardQuestion, BaseViewHolder> {
    private var mListener:CardCheckListener
    /**
     * The listener is kept in mListener; the shown convert code never calls it.
     */
    constructor (layoutResId: Int = R.layout.item_answer_card_check, data: MutableList<CodeCardBean.Data.CardQuestion>,listener:CardCheckListener) : super(layoutResId, data) {
        this.mListener=listener
    }

    override fun convert(holder: BaseViewHolder, item: CodeCardBean.Data.CardQuestion) {
        val tv = holder.getView<TextView>(R.id.tvAnswerCard)
        val rv_card_item = holder.getView<RecyclerView>(R.id.rvCardItem)
        val rlCardNote = holder.getView<RelativeLayout>(R.id.rlCardNote)
        // The count starts at 1, so the row at adapter position 0 shows "1".
        tv.text = "${holder.adapterPosition + 1}"
        if (item.questionType == "1" || item.questionType == "2"||item.questionType == "3"||item.questionType == "6" ){
            if (!CollectionUtils.isNullOrEmpty(item.ansCardOptionScanVo)){
                // A new layout manager and option adapter are made on every bind, so a recycled
                // row never shows the options of the question it held before.
                rv_card_item.layoutManager =GridLayoutManager(context,4)
                val cardItemAdapter= CardCheckItemAdapter(data = item.ansCardOptionScanVo)
                rv_card_item.adapter=cardItemAdapter
                rv_card_item.isNestedScrollingEnabled=false
                cardItemAdapter.setOnItemClickListener{ adapter, view, position ->
                    LogHelper.d("点击--"+position)
                    // getOrNull gives null for a position outside the list, and then each ?. step
                    // below does nothing.
                    val chooseOption = item.ansCardOptionScanVo?.getOrNull(position)
                    val isSelectedNot = chooseOption?.isSelectedNot
                    if(item.questionType=="2"){//多选
                        // For multiple choice, a tap on an option marked isSelectedNot "1" only
                        // clears that mark; any other tap flips isSelected, for example "1" to
                        // "0".
                        if (isSelectedNot=="1"){
                            chooseOption?.isSelectedNot ="0"
                        }else{
                            chooseOption?.isSelected = if(chooseOption?.isSelected=="1") "0" else "1"
                        }
                    }else{//单选
                        // For single choice, a marked option is only unmarked; otherwise every
                        // option is set to "0" and the tapped one to "1", so tapping index 2 of
                        // four gives 0,0,1,0.
                        if (isSelectedNot=="1"){
                            chooseOption?.isSelectedNot ="0"
                        }else{
                            item.ansCardOptionScanVo?.forEachIndexed { index, optionVo ->
                                optionVo.isSelected =if (index== position) "1" else "0"
                            }
                        }
                    }
                    // The whole grid is redrawn because a single-choice tap can change every
                    // option, not just the tapped one.
                    cardItemAdapter.notifyDataSetChanged()
                    LogHelper.d("刷新--"+holder.bindingAdapterPosition)
                }
            }else{
                // With no options, the old adapter is removed so the recycled row shows no stale
                // grid.
                rv_card_item.adapter=null
            }
            rv_card_item.visibility=View.VISIBLE
            rlCardNote.visibility=View.GONE
        }else{
            rv_card_item.visibility=View.GONE
            rlCardNote.visibility=View.VISIBLE
        }

    }

    interface CardCheckListener{
        fun onClick(position: Int)
    }
}
