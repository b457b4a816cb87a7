package com.app.dfjy.std.adapter

import android.widget.TextView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ExerciseBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 答题卡
 */
class CardCheckItemAdapter(
    layoutResId: Int = R.layout.item_answer_card_check_item,
    data: MutableList<ExerciseBean.QwmQuestion.QwmQuestionOptions>,
) :
    BaseQuickAdapter<ExerciseBean.QwmQuestion.QwmQuestionOptions, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: ExerciseBean.QwmQuestion.QwmQuestionOptions) {
        holder.getView<TextView>(R.id.tvAnswerCard).run {
            isSelected = getIsCheck(item)
            text = item.optionsName
        }
    }
    /**
     * An option is checked only when isSelected is "1". Any other value is false, and the
     * isSelectedNot mark plays no part in the checked state.
     */
    private fun getIsCheck(item: ExerciseBean.QwmQuestion.QwmQuestionOptions): Boolean {
      if (item.isSelected == "1") {
          return true
        }

        return false
    }

}
