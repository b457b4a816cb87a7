/*
 * Builds an answer card with one row per question: the question number, and then either a grid of
 * option cells or a note area. Question types "1", "2", "3" and "6" get the option grid. Each grid
 * uses CardCheckItemTchAdapter over the question's own option list, so a click changes the shared
 * option flags in place. After a click, this adapter reports the outer row position to
 * CardCheckListener.onPositionClick, and the caller must refresh so the changed flags are redrawn.
 * A tap on the number goes to onClick instead.
 */
package com.app.dfjy.std.adapter.teach

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ExerciseTchBean
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.click
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CardCheckTchAdapter(layoutResId: Int = R.layout.item_answer_card_check,
                          data: MutableList<ExerciseTchBean.QwmQuestion>,
                          listener: CardCheckListener):
    BaseQuickAdapter<ExerciseTchBean.QwmQuestion, BaseViewHolder>(layoutResId, data) {
    /**
     * Set from the constructor and read at click time; the safe calls skip notification if it is
     * null.
     */
    private var mListener: CardCheckListener? = listener

    interface CardCheckListener {
        fun onClick(position: Int)
        fun onPositionClick(position: Int)
    }

    override fun convert(holder: BaseViewHolder, item: ExerciseTchBean.QwmQuestion) {
        val tvAnswer = holder.getView<TextView>(R.id.tvAnswerCard)
        val rvCardItem = holder.getView<RecyclerView>(R.id.rvCardItem)
        val rlCardNote = holder.getView<RelativeLayout>(R.id.rlCardNote)
        tvAnswer.text = item.questionNo.toString()
        // Only these types use the option grid; every other type hides the grid and shows
        // rlCardNote instead.
        if (item.questionType == "1" || item.questionType == "2" || item.questionType == "3"
            || item.questionType == "6"
        ){
            if(!CollectionUtils.isNullOrEmpty(item.questionOptionVos)) {
                // A new layout manager and inner adapter are made on every bind, with 4 option
                // cells per grid row.
                rvCardItem.layoutManager = GridLayoutManager(context,4)
                // The inner adapter wraps this question's list itself, so the flags changed below
                // are the ones it reads when drawing.
                val cardItemSAdapter = CardCheckItemTchAdapter(data = item.questionOptionVos as MutableList<ExerciseTchBean.QwmQuestion.QwmQuestionOptions>)
                rvCardItem.adapter = cardItemSAdapter
                rvCardItem.isNestedScrollingEnabled = false
                cardItemSAdapter.setOnItemClickListener { _, _, position ->
                    LogHelper.d("点击--$position")
                    // The elvis operator binds tighter than == and && binds tighter than ||. So
                    // this branch runs for type "2", or for type "6" when secondType is "2"; a
                    // null secondType counts as "" and fails the test.
                    if (item.questionType == "2" || item.questionType == "6" && item.secondType ?: "" == "2"){
                        // If the clicked option has isSelectedNot set to "1", the click only
                        // clears that flag and leaves isSelected unchanged.
                        if (item.questionOptionVos?.getOrNull(position)?.isSelectedNot == "1"){
                            item.questionOptionVos?.getOrNull(position)?.isSelectedNot = "0"
                        }else{
                            // Multi-select: only the clicked index is toggled, for example "1"
                            // becomes "0" and anything else becomes "1". The other options keep
                            // their state, so several can be selected at once.
                            item.questionOptionVos?.forEachIndexed { index, _ ->
                                if (position == index){
                                    if(item.questionOptionVos?.getOrNull(index)?.isSelected == "1"){
                                        item.questionOptionVos?.getOrNull(index)?.isSelected = "0"
                                    }else{
                                        item.questionOptionVos?.getOrNull(index)?.isSelected = "1"
                                    }
                                }
                            }
                        }
                    }else{
                        if (item.questionOptionVos?.getOrNull(position)?.isSelectedNot == "1"){
                            item.questionOptionVos?.getOrNull(position)?.isSelectedNot = "0"
                        }else{
                            // Single-select: the clicked option becomes "1" and all others become
                            // "0". For example, clicking index 2 of 4 options gives 0,0,1,0, and
                            // clicking it again leaves it selected.
                            item.questionOptionVos?.forEachIndexed { index, optionsCheckItem ->
                                if (position == index){
                                    item.questionOptionVos?.getOrNull(index)?.isSelected = "1"
                                }else{
                                    item.questionOptionVos?.getOrNull(index)?.isSelected = "0"
                                }
                            }
                        }
                    }
                    // The inner adapter is not notified here. The outer position is read at click
                    // time, so it reflects rows that moved after binding.
                    mListener?.onPositionClick(holder.bindingAdapterPosition)
                    LogHelper.d("刷新--"+ holder.bindingAdapterPosition)
                }
            }else{
                // Clearing the adapter stops a recycled row from showing the options of the
                // question it held before.
                rvCardItem.adapter = null
            }
            rvCardItem.visibility = View.VISIBLE
            rlCardNote.visibility = View.GONE
        }else{
            rvCardItem.visibility = View.GONE
            rlCardNote.visibility = View.VISIBLE
        }
        tvAnswer.click {
            mListener?.onClick(holder.bindingAdapterPosition)
        }
    }

}
