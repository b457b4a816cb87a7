/*
 * Shows one option of a question as a cell, using the option name as its text. The cell is drawn
 * selected when the option's isSelected flag is "1".
 */
package com.app.dfjy.std.adapter.teach

import android.widget.TextView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ExerciseTchBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CardCheckItemTchAdapter(layoutResId:Int = R.layout.item_answer_card_check_item,data:MutableList<ExerciseTchBean.QwmQuestion.QwmQuestionOptions>):
    BaseQuickAdapter<ExerciseTchBean.QwmQuestion.QwmQuestionOptions,BaseViewHolder>(layoutResId, data)  {
    override fun convert(holder: BaseViewHolder, item: ExerciseTchBean.QwmQuestion.QwmQuestionOptions) {
        val tvAnswerCard = holder.getView<TextView>(R.id.tvAnswerCard)
        tvAnswerCard.isSelected = getIsCheck(item)
        tvAnswerCard.text = item.optionsName
    }
    /**
     * Only the exact string "1" counts as checked; "0", any other value, or null gives false.
     */
    private fun getIsCheck(item: ExerciseTchBean.QwmQuestion.QwmQuestionOptions) : Boolean {
        if (item.isSelected == "1"){
            return true
        }
        return false
    }
}
