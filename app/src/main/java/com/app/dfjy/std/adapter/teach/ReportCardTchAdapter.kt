/*
 * Binds each question of a report's answer card to one numbered cell whose background and text
 * color show how that question was answered. The label is either the question's own number or a
 * running index built from the adapter position and a page index held in mfragmentPosition.
 * Question type "5" is graded from its isCorrect string or, when that is empty, from the isCorrect
 * codes of its fill entries. Every other type is graded by comparing selected options with answer
 * options. Each branch ends in green, red or a gray that depends on mLightMode, and each sets both
 * background and text color, so a recycled cell never keeps the previous question's look.
 */
package com.app.dfjy.std.adapter.teach

import android.text.TextUtils
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ExerciseTchBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * mLightMode selects the gray used for ungraded cells: 2 picks the shape_option_gary_y look, and
 * any other value picks the shape_option_selected_gary look. mfragmentPosition is read on every
 * bind, so a new value shows only on cells bound after it is set.
 */
class ReportCardTchAdapter(
    private val mLightMode: Int,
    layoutResId: Int = R.layout.item_answer_card_report,
    data: MutableList<ExerciseTchBean.QwmQuestion>,
    var mfragmentPosition: Int
) :
    BaseQuickAdapter<ExerciseTchBean.QwmQuestion, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: ExerciseTchBean.QwmQuestion) {
        holder.getView<TextView>(R.id.tvAnswerCard).apply {
            // A negative page index falls back to the question's own number. Otherwise, with
            // mfragmentPosition 2, the cell at adapter position 0 reads 0 + 1 + 2 * 48 = 97.
            if(mfragmentPosition<0){
                text = item.questionNo.toString()
            }else{
                // Numbering continues across pages of 48 cards
                text = (holder.adapterPosition + 1 + mfragmentPosition * 48).toString()
            }

            // Type "5" prefers the question-level isCorrect string; the per-entry codes are
            // consulted only when that string is null or empty.
            if (item.questionType == "5") {
                when {
                    !TextUtils.isEmpty(item.isCorrect)->{
                        if (item.isCorrect == "0") {
                            background =
                                ContextCompat.getDrawable(context, R.drawable.shape_option_selected_red)
                            setTextColor(ContextCompat.getColor(context, R.color.white))
                        } else if (item.isCorrect == "1") {
                            background = ContextCompat.getDrawable(
                                context,
                                R.drawable.shape_option_selected_green
                            )
                            setTextColor(ContextCompat.getColor(context, R.color.white))
                        } else {
                            // Any isCorrect value other than "0" or "1" is shown as ungraded gray.
                            if (mLightMode == 2) {
                                background = ContextCompat.getDrawable(
                                    context,
                                    R.drawable.shape_option_gary_y
                                )
                                setTextColor(
                                    ContextCompat.getColor(
                                        context,
                                        R.color.grayC2C3CB
                                    )
                                )
                            } else {
                                background = ContextCompat.getDrawable(
                                    context,
                                    R.drawable.shape_option_selected_gary
                                )
                                setTextColor(
                                    ContextCompat.getColor(
                                        context,
                                        R.color.gray7C7E9B
                                    )
                                )
                            }
                        }
                    }else->{
                        // A null or empty entry list is treated as unanswered and falls through to
                        // the gray branch at the end.
                        if ((item.questionOptionFillVos?.size ?: 0) > 0) {

                            // Each flag starts true and is cleared by the first entry carrying its
                            // code: 0 clears isAllRight, 1 clears isHalfRight and 2 clears
                            // isAllRightOrError. Other codes clear nothing.
                            var isAllRight = true
                            var isAllRightOrError = true
                            var isHalfRight = true

                            var mutableListOf = item.questionOptionFillVos
                            if (null == mutableListOf) {

                            } else {
                                for (item1 in mutableListOf) {
                                    if (item1.isCorrect == 0) {
                                        isAllRight = false
                                    } else if (item1.isCorrect == 1) {
                                        isHalfRight = false
                                    } else if (item1.isCorrect == 2) {
                                        isAllRightOrError = false
                                    }
                                }

                            }
                            // Green needs no entry coded 0 or 2, so codes [1, 1] are green. Red
                            // needs at least one 0 and no 1, so [0, 0] and [0, 2] are red. A mix
                            // such as [0, 1] or [1, 2] stays gray.
                            if (isAllRight && isAllRightOrError) {
                                background = ContextCompat.getDrawable(
                                    context,
                                    R.drawable.shape_option_selected_green
                                )
                                setTextColor(ContextCompat.getColor(context, R.color.white))
                            } else if (isHalfRight && !isAllRight) {
                                background =
                                    ContextCompat.getDrawable(context, R.drawable.shape_option_selected_red)
                                setTextColor(ContextCompat.getColor(context, R.color.white))
                            } else {
                                if (mLightMode == 2) {
                                    background = ContextCompat.getDrawable(
                                        context,
                                        R.drawable.shape_option_gary_y
                                    )
                                    setTextColor(
                                        ContextCompat.getColor(
                                            context,
                                            R.color.grayC2C3CB
                                        )
                                    )
                                } else {
                                    background = ContextCompat.getDrawable(
                                        context,
                                        R.drawable.shape_option_selected_gary
                                    )
                                    setTextColor(
                                        ContextCompat.getColor(
                                            context,
                                            R.color.gray7C7E9B
                                        )
                                    )
                                }
                            }

                        } else {
                            if (mLightMode == 2) {
                                background = ContextCompat.getDrawable(
                                    context,
                                    R.drawable.shape_option_gary_y
                                )
                                setTextColor(ContextCompat.getColor(context, R.color.grayC2C3CB))
                            } else {
                                background = ContextCompat.getDrawable(
                                    context,
                                    R.drawable.shape_option_selected_gary
                                )
                                setTextColor(ContextCompat.getColor(context, R.color.gray7C7E9B))
                            }
                        }
                    }
                }
            } else {
                // For choice questions three counts are taken over the options: how many were
                // picked, how many are answers, and how many are both.
                var seleCount = 0
                var isAnswerCount = 0
                var isRightSelectCount = 0
                item.questionOptionVos?.let {
                    it.forEach { item1 ->
                        if (item1.isSelected == "1") {
                            seleCount++
                        }
                        if (item1.isAnswer == "1") {
                            isAnswerCount++
                        }

                        if (!item1.isAnswer.isNullOrEmpty() && !item1.isSelected
                                .isNullOrEmpty()
                        ) {
                            if (item1.isAnswer == "1" && item1.isSelected == "1") {
                                isRightSelectCount++
                            }
                        }

                    }
                }

                // With no option picked, the cell is gray whatever the answer key says.
                if (seleCount > 0) {

                    // Green only when every answer was picked and nothing else was. Answers A and
                    // C with picks A and C give 2, 2, 2 and turn green. Picking A alone gives 1
                    // pick against 2 answers, and picking A, B and C gives 3 picks; both are red.
                    // An empty answer key with any pick is also red.
                    if (isAnswerCount == isRightSelectCount && seleCount == isAnswerCount && isAnswerCount > 0) {
                        background = ContextCompat.getDrawable(
                            context,
                            R.drawable.shape_option_selected_green
                        )
                        setTextColor(ContextCompat.getColor(context, R.color.white))
                    } else {
                        background =
                            ContextCompat.getDrawable(context, R.drawable.shape_option_selected_red)
                        setTextColor(ContextCompat.getColor(context, R.color.white))
                    }
                } else {
                    // Same light-mode gray as the type "5" branches: mode 2 uses the lighter
                    // grayC2C3CB text.
                    if (mLightMode == 2) {
                        background =
                            ContextCompat.getDrawable(context, R.drawable.shape_option_gary_y)
                        setTextColor(ContextCompat.getColor(context, R.color.grayC2C3CB))
                    } else {
                        background = ContextCompat.getDrawable(
                            context,
                            R.drawable.shape_option_selected_gary
                        )
                        setTextColor(ContextCompat.getColor(context, R.color.gray7C7E9B))
                    }
                }
            }
        }
    }
}
