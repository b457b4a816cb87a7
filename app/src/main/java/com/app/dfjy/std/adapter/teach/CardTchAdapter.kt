/*
 * Shows the exercise answer card as one cell per question, labelled with the question number and
 * drawn selected once the question counts as answered. When mLightMode is 2, the cells use
 * alternate background and text-colour selectors; any other value uses the defaults. A type "5"
 * question counts as answered if its fill values, joined together, are not empty. Every other type
 * counts as answered when any option has isSelected set to "1".
 */
package com.app.dfjy.std.adapter.teach

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ExerciseTchBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 习题答题卡
 */
class CardTchAdapter(private val mLightMode: Int, layoutResId:Int = R.layout.item_answer_card,
                     data:MutableList<ExerciseTchBean.QwmQuestion>):
    BaseQuickAdapter<ExerciseTchBean.QwmQuestion,BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: ExerciseTchBean.QwmQuestion) {
        val tvAnswerCard = holder.getView<TextView>(R.id.tvAnswerCard)
        // Both branches set the background and the text colours, so a recycled cell never keeps
        // the previous style.
        if (mLightMode == 2){
            tvAnswerCard.background = ContextCompat.getDrawable(context,R.drawable.sel_option_y)
            tvAnswerCard.setTextColor( ContextCompat.getColorStateList(context,R.color.sel_text_option_color_black))
        }else{
            tvAnswerCard.background = ContextCompat.getDrawable(context,R.drawable.sel_option)
            tvAnswerCard.setTextColor( ContextCompat.getColorStateList(context,R.color.sel_text_option_color))
        }
        tvAnswerCard.isSelected = getIsCheck(item)
        tvAnswerCard.text = item.questionNo.toString()
    }

    private fun getIsCheck(item: ExerciseTchBean.QwmQuestion) : Boolean {
        //类型5：拼接所有填空内容，不为空即视为已作答
        if (item.questionType == "5"){
            // For example, fill values null, "" and "ab" join to "ab", which counts as answered.
            // An empty or null list, or one with only null or empty values, gives "" and counts as
            // unanswered.
            val fillString = if (item.questionOptionVos?.size ?: 0 > 0){
                var value = ""
                item.questionOptionVos?.forEach {
                    value += it?.fillValue ?: ""
                }
                value
            }else{
                ""
            }
            return fillString.isNotEmpty()
        }
        //其他类型：有选中项即视为已作答
        item.questionOptionVos?.forEach {
            if (it.isSelected == "1"){
                return true
            }
        }
        return false
    }
}
