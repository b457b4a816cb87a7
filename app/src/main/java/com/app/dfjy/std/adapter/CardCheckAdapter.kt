/*
 * Lists every question as a numbered row. Types 1, 2, 3 and 6 with options show a nested
 * four-column grid over the question's own option list, and other types show a note area. A grid
 * tap changes the shared option objects' isSelected and isSelectedNot strings in place, then
 * refreshes only the nested adapter. Type 2, and type 6 with secondType "2", toggle options
 * independently, while the other option types keep exactly one option selected. Tapping the number
 * passes the row position to the listener's onClick.
 */
package com.app.dfjy.std.adapter

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.click
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 题目列表
 */
class CardCheckAdapter(
    layoutResId: Int = R.layout.item_answer_card_check,
    data: MutableList<ExerciseBean.QwmQuestion>,
    private var mListener: CardCheckListener,
) : BaseQuickAdapter<ExerciseBean.QwmQuestion, BaseViewHolder>(layoutResId, data) {
    /**
     * onClick receives the bindingAdapterPosition of the tapped row; onPositionClick is not called
     * anywhere in this adapter.
     */
    interface CardCheckListener {
        fun onClick(position: Int)
        fun onPositionClick(position:Int)
    }

    override fun convert(holder: BaseViewHolder, item: ExerciseBean.QwmQuestion) {
        holder.getView<TextView>(R.id.tvAnswerCard).run {
            // The label comes from the row position plus one rather than questionNo, so row 0
            // shows "1".
            text = (holder.bindingAdapterPosition+1) .toString()
        }
        val rlCardItem = holder.getView<RecyclerView>(R.id.rvCardItem)
        val rlCardNote = holder.getView<RelativeLayout>(R.id.rlCardNote)
        // 只有这些题型显示选项列表，其余显示备注
        if (item.questionType == "1" || item.questionType == "2" || item.questionType == "3" || item.questionType == "6") {
            if (!CollectionUtils.isNullOrEmpty(item.qwmQuestionOptions)) {
                rlCardItem.visibility = View.VISIBLE
                // A fresh layout manager, adapter and click listener are built on every bind, so a
                // recycled row always works on the question it currently shows.
                rlCardItem.layoutManager = GridLayoutManager(context, 4)
                // The cast hands over the question's own list, so the click handler's edits to
                // option objects are what the nested adapter draws after notifyDataSetChanged.
                val adapter = CardCheckItemAdapter(
                    data = item.qwmQuestionOptions as MutableList<ExerciseBean.QwmQuestion.QwmQuestionOptions>
                )
                rlCardItem.adapter = adapter
                rlCardItem.isNestedScrollingEnabled = false
                adapter.setOnItemClickListener { _, _, positionX ->
                    LogHelper.d("点击--${positionX}")
                    // This is the multi-choice branch. A null secondType compares as "", so a type
                    // 6 question without secondType falls to the single-choice branch.
                    if (item.questionType == "2"||(item.questionType == "6"&& (item.secondType?:"") =="2")) {
                        var select=item.qwmQuestionOptions?.getOrNull(positionX)?.isSelectedNot

                        // A tap on an option whose isSelectedNot is "1" only resets that mark to
                        // "0" and leaves isSelected unchanged, so toggling starts with the next
                        // tap.
                        if (select=="1"){
                            item.qwmQuestionOptions?.getOrNull(positionX)?.isSelectedNot = "0"
                            adapter.notifyDataSetChanged()
                            LogHelper.d("刷新--${holder.bindingAdapterPosition}")
                        }else{
                            // Only the tapped index flips: isSelected "1" becomes "0", and any
                            // other value becomes "1". All other options keep their state.
                            for ((index, wmQuestionOptions) in item.qwmQuestionOptions?.withIndex() ?: emptyList()) {
                                if (positionX == index) {
                                    if (item.qwmQuestionOptions?.getOrNull(index)?.isSelected == "1") {
                                        item.qwmQuestionOptions?.getOrNull(index)?.isSelected = "0"
                                    }else{
                                        item.qwmQuestionOptions?.getOrNull(index)?.isSelected = "1"
                                    }

                                }
                            }
                            adapter.notifyDataSetChanged()
                            LogHelper.d("刷新--${holder.bindingAdapterPosition}")
                        }

                    } else {
                        var select=item.qwmQuestionOptions?.getOrNull(positionX)?.isSelectedNot
                        if (select=="1"){
                            item.qwmQuestionOptions?.getOrNull(positionX)?.isSelectedNot = "0"
                            adapter.notifyDataSetChanged()
                            LogHelper.d("刷新--${holder.bindingAdapterPosition}")
                        }else{
                            // This guard keeps the !! on the loop below from throwing when the
                            // option list is null.
                            if (item.qwmQuestionOptions == null) {
                                adapter.notifyDataSetChanged()
                                LogHelper.d("刷新--${holder.bindingAdapterPosition}")
                                return@setOnItemClickListener
                            }
                            // Single choice: tapping index 2 of four options leaves isSelected as
                            // "0","0","1","0". Tapping the option that is already selected keeps
                            // it selected.
                            for ((index, wmQuestionOptions) in item.qwmQuestionOptions?.withIndex()!!) {
                                if (positionX == index) {
                                    item.qwmQuestionOptions?.getOrNull(index)?.isSelected = "1"
                                }else{
                                    item.qwmQuestionOptions?.getOrNull(index)?.isSelected = "0"
                                }
                            }
                            adapter.notifyDataSetChanged()
                            LogHelper.d("刷新--${holder.bindingAdapterPosition}")

                        }

                    }

                }
            } else {
                rlCardItem.visibility = View.GONE
            }

            // The note stays hidden for these types even when the option list is empty, so such a
            // row shows only its number.
            rlCardNote.visibility = View.GONE

        } else {
            rlCardItem.visibility = View.GONE
            rlCardNote.visibility = View.VISIBLE
        }
        // Only the number cell forwards the click; taps in the option grid are handled above and
        // never reach the listener.
        holder.getView<TextView>(R.id.tvAnswerCard).click {
            if (mListener != null) {
                mListener.onClick(holder.bindingAdapterPosition)
            }
        }

    }


}
