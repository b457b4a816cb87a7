/*
 * Colors and numbers each cell of an exam answer-card grid built on BaseQuickAdapter: convert
 * writes the question number, then picks a green, red or gray background with a matching text
 * color for one question. Type "5" questions use the graded isCorrect string when it is present.
 * Otherwise they judge from the per-option isCorrect codes in qwmStudentQuestionOptionStuVoList.
 * Every other type compares selected options against answer options in qwmQuestionOptions.
 * mLightMode only chooses between the two gray styles, and mfragmentPosition is a mutable field
 * read at each bind, so a change to it shows only in cells bound afterwards.
 */
package com.app.dfjy.std.adapter

import android.text.TextUtils
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ExerciseBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 试卷答题卡：答题情况表  的adapter
 * @param mLightMode 显示模式，2 为暗黑模式
 */
class ReportCardAdapter(
    private val mLightMode: Int,
    layoutResId: Int = R.layout.item_answer_card_report,
    data: MutableList<ExerciseBean.QwmQuestion>,
    var mfragmentPosition: Int
) :
    BaseQuickAdapter<ExerciseBean.QwmQuestion, BaseViewHolder>(layoutResId, data) {
    /**
     * Every path below sets both the background and the text color, so a recycled cell never keeps
     * the colors of the question it showed before.
     */
    override fun convert(holder: BaseViewHolder, item: ExerciseBean.QwmQuestion) {

        //题目所在行
        val viewAnswer = holder.getView<TextView>(R.id.tvAnswerCard)
        //显示题号：mfragmentPosition 小于0时用题目序号，否则按当前行及分页（每页48题）计算
        if (mfragmentPosition < 0){
            // A negative mfragmentPosition means no paging: the number comes straight from the
            // question's own questionNo.
            holder.setText(R.id.tvAnswerCard, item.questionNo.toString())
        }else{
            // Numbers run on across pages of 48: with mfragmentPosition 1, the first row
            // (adapterPosition 0) shows 0 + 1 + 1 × 48 = 49. The position is read at bind time.
            val indexPosition = holder.adapterPosition + 1+(mfragmentPosition*48)
            holder.setText(R.id.tvAnswerCard, indexPosition.toString())
        }

        //单选 多选 题背景色 处理
        if (item.questionType == "5") {//一合一统计
            //说明已经判过卷了,是否答对，用户提交试卷后才会有实际的值
            if (!TextUtils.isEmpty(item.isCorrect)) {
                // A graded value other than "0" or "1" falls through to the gray style, the same
                // as an ungraded, unanswered question.
                when (item.isCorrect) {
                    "0" -> {//错误 0
                        viewAnswer.background = ContextCompat.getDrawable(
                            context,
                            R.drawable.shape_option_selected_red
                        )
                        viewAnswer.setTextColor(ContextCompat.getColor(context, R.color.white))
                    }
                    "1" -> {//正确
                        viewAnswer.background = ContextCompat.getDrawable(
                            context,
                            R.drawable.shape_option_selected_green
                        )
                        viewAnswer.setTextColor(ContextCompat.getColor(context, R.color.white))
                    }
                    else -> {
                        //如果暗黑模式
                        if (mLightMode == 2) {
                            // mLightMode 2 uses the shape_option_gary_y and grayC2C3CB pair; any
                            // other value uses the shape_option_selected_gary and gray7C7E9B pair.
                            // The same choice repeats in every gray branch below.
                            viewAnswer.background = ContextCompat.getDrawable(
                                context,
                                R.drawable.shape_option_gary_y
                            )
                            viewAnswer.setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.grayC2C3CB
                                )
                            )
                        } else {//在白天模式情况下
                            viewAnswer.background = ContextCompat.getDrawable(
                                context,
                                R.drawable.shape_option_selected_gary
                            )
                            viewAnswer.setTextColor(ContextCompat.getColor(context, R.color.gray7C7E9B))
                        }
                    }
                }
            } else {//未判题
                // A null or empty option list counts as unanswered and goes to the gray style in
                // the last else.
                if ((item.qwmStudentQuestionOptionStuVoList?.size ?: 0) > 0) {
                    // The three flags start true and are only ever cleared, one per code seen: 0
                    // clears allTrue, 1 clears noneTrue and 2 clears allFalse. Any other code
                    // clears nothing.
                    var allFalse = true //没有状态为2的选项
                    var noneTrue = true //没有正确的选项
                    var allTrue= true //没有错误的选项
                    // 遍历元素，判断是否符合条件
                    item.qwmStudentQuestionOptionStuVoList?.forEach {
                        // Option codes are Ints here, unlike the String isCorrect on the question
                        // itself.
                        if (it.isCorrect == 0) {//错误
                            allTrue = false

                        }else if (it.isCorrect == 1) {//正确
                            //有正确的是为false
                            noneTrue = false
                        } else if (it.isCorrect == 2) {
                            allFalse = false
                        }
                    }

                    // Green needs no option coded 0 or 2, e.g. codes [1, 1]. Red needs at least
                    // one 0 and no 1, e.g. [0, 2]. Mixes such as [0, 1], or a lone [2], fall
                    // through to gray.
                    if(allTrue && allFalse){

                        viewAnswer.background = ContextCompat.getDrawable(
                            context,
                            R.drawable.shape_option_selected_green
                        )
                        viewAnswer.setTextColor(ContextCompat.getColor(context, R.color.white))
                    }else if(noneTrue && !allTrue){

                        viewAnswer.background = ContextCompat.getDrawable(
                            context,
                            R.drawable.shape_option_selected_red
                        )
                        viewAnswer.setTextColor(ContextCompat.getColor(context, R.color.white))
                    }
                    else
                    {
                        //如果暗黑模式
                        if (mLightMode == 2){
                            viewAnswer.background = ContextCompat.getDrawable(
                                context,
                                R.drawable.shape_option_gary_y
                            )
                            viewAnswer.setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.grayC2C3CB
                                )
                            )
                        }else {
                            //已作答  灰色
                            viewAnswer.background = ContextCompat.getDrawable(
                                context,
                                R.drawable.shape_option_selected_gary
                            )
                            viewAnswer.setTextColor(ContextCompat.getColor(context, R.color.gray7C7E9B))
                        }

                    }


                } else {
                    //如果暗黑模式
                    if (mLightMode == 2){
                        viewAnswer.background = ContextCompat.getDrawable(
                            context,
                            R.drawable.shape_option_gary_y
                        )
                        viewAnswer.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.grayC2C3CB
                            )
                        )
                    }else {
                        //未作答
                        viewAnswer.background = ContextCompat.getDrawable(
                            context,
                            R.drawable.shape_option_selected_gary
                        )
                        viewAnswer.setTextColor(ContextCompat.getColor(context, R.color.gray7C7E9B))
                    }
                }
            }

        } else {//其他题型
            //变量定义
            var count = 0 //已选择数量
            // Counted over qwmQuestionOptions; a null list leaves all three counters at 0, which
            // lands in the unanswered gray branch.
            var rightCount = 0 //正确答案的数量
            var rightSelCount = 0 //正确答案且选择正确的数量

            //按照返回的实体类，来对比选过的，以及正确答案
            item.qwmQuestionOptions?.forEach { options ->
                //选择的
                if (options.isSelected == "1") {
                    count++
                }
                //答案正确
                if (options.isAnswer == "1") {
                    rightCount++
                }

                //选择了，且选择对了，既选择了，也是正确答案的
                if (!options.isAnswer.isNullOrEmpty() && !options.isSelected.isNullOrEmpty() && options.isAnswer == "1"&& options.isSelected == "1"){
                    // Counts options that are both selected and an answer, i.e. the overlap of the
                    // two sets counted above.
                    rightSelCount++
                }
            }

            // Any selection at all means the question is judged; with none selected it stays gray
            // whatever the answers are.
            if (count>0){
                //全选择对了的 && 个数大于0
                if (rightCount == rightSelCount&&count==rightCount&&rightCount>0){
                    // Green only when the selected set equals the answer set. With answers A and
                    // C, picking A and C gives counts 2, 2, 2. Picking only A gives rightCount 2
                    // against rightSelCount 1, and picking A, B and C gives count 3, so both of
                    // those turn red.
                    viewAnswer.background = ContextCompat.getDrawable(
                        context,
                        R.drawable.shape_option_selected_green
                    )
                    viewAnswer.setTextColor(ContextCompat.getColor(context, R.color.white))
                }else{
                    // Also reached when no option is marked as an answer, since rightCount > 0
                    // then fails.
                    viewAnswer.background = ContextCompat.getDrawable(
                        context,
                        R.drawable.shape_option_selected_red
                    )
                    viewAnswer.setTextColor(ContextCompat.getColor(context, R.color.white))
                }
            }else{
                //如果暗黑模式
                if (mLightMode == 2){
                    viewAnswer.background = ContextCompat.getDrawable(
                        context,
                        R.drawable.shape_option_gary_y
                    )
                    viewAnswer.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.grayC2C3CB
                        )
                    )
                }else {
                    viewAnswer.background = ContextCompat.getDrawable(
                        context,
                        R.drawable.shape_option_selected_gary
                    )
                    viewAnswer.setTextColor(ContextCompat.getColor(context, R.color.gray7C7E9B))
                }


            }
        }

    }


}
