/*
 * Binds each question to an answer-card cell that shows its question number and is drawn as
 * selected once the question counts as answered. convert picks a background drawable and a text
 * color state list from mLightMode, then sets isSelected from getIsCheck so those selector
 * resources show the answered state. Type "5" questions count as answered when their option fill
 * values join into non-empty text. Every other type counts as answered when any option has
 * isSelected "1".
 */
package com.app.dfjy.std.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ExerciseBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Only the value 2 picks the alternate background and text color set; any other value uses the
 * default pair.
 */
class CardAdapter(
    private val mLightMode: Int,
    layoutResId: Int = R.layout.item_answer_card,
    data: MutableList<ExerciseBean.QwmQuestion>
) :
    BaseQuickAdapter<ExerciseBean.QwmQuestion, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: ExerciseBean.QwmQuestion) {
        holder.getView<TextView>(R.id.tvAnswerCard).run {
            background = if (mLightMode == 2) {
                ContextCompat.getDrawable(this@CardAdapter.context, R.drawable.sel_option_y)
            } else {
                ContextCompat.getDrawable(this@CardAdapter.context, R.drawable.sel_option)
            }
            // 进入页面的时候设置字体颜色
            setTextColor(if (mLightMode == 2) ContextCompat.getColorStateList( this@CardAdapter.context,R.color.sel_text_option_color_black) else ContextCompat.getColorStateList(this@CardAdapter.context,R.color.sel_text_option_color))
            // The selector background and color state list both key off this flag, so it decides
            // how answered and unanswered cells look.
            isSelected = getIsCheck(item)
            text = item.questionNo.toString()
        }
    }
    /**
     * Example for type "5": fill values null and "" join to "", giving false, while null and "a"
     * give "a", giving true. For other types the first option with isSelected "1" returns true,
     * and a null or empty option list returns false.
     */
    private fun getIsCheck(item: ExerciseBean.QwmQuestion): Boolean {
        var ret = false
        if (item.questionType == "5") {
            var optionsListSize=item.qwmQuestionOptions?.size?:0
            if (optionsListSize > 0) {
                var filledText=""
                item.qwmQuestionOptions?.forEach {
                    filledText += it?.fillValue?:""
                }

                if (filledText.length > 0) {
                    ret = true
                }
            }
        } else {
            item.qwmQuestionOptions?.forEach {
                if (it.isSelected == "1") {
                    return true
                }
            }
            return false
        }
        return ret
    }

}
