/*
 * Shows one fill-in-the-blank question in analysis mode: the question text with the student's
 * entries placed inside underscore blanks, the student's answers next to the reference answers,
 * and the difficulty, correct rate, common wrong answer and analysis text. newInstance stores the
 * question in the arguments, and initBundleData reads it back. initView then runs SetFillData to
 * build content, rangeList, answers and answerNewList, fills the text views, and applies the host
 * activity's font size and light mode. refreshFontSize and refreshLightMode later reuse those
 * shared lists. SetFillData appends to content and rangeList without clearing them, so it has to
 * run only once per view.
 */
package com.app.dfjy.std.fragment.teach

import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View

import androidx.core.content.ContextCompat

import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ExerciseAnalyseTchActivity
import com.app.dfjy.std.activity.ExerciseTchActivity
import com.app.dfjy.std.application.BaseAPP
import com.app.dfjy.std.bean.ExerciseTchBean.QwmQuestion
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.utils.CommonUtil
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.richSetText2
import com.app.dfjy.std.utils.SpannableWrap
import com.app.dfjy.std.widgets.ExamBlankView.AnswerRange

import kotlinx.android.synthetic.main.fragment_exercise_fill_ana_tch.*

class FillAnalyseTchFragment : BaseFragment() {

    // Text size in dp for the answer area. It starts at 16, and refreshFontSize sets it to 10 +
    // fontSize * 2, so fontSize 3 gives 16 and fontSize 5 gives 20.
    var size = 16

    // Filled only by initBundleData from the "question" argument. Every later step reads it
    // through safe calls.
    private var mQuestionBean: QwmQuestion? = null

    // One half-open character range per blank within content, recording where that blank's
    // displayed text sits.
    val rangeList = mutableListOf<AnswerRange>()
    // One entry per blank: the student's value cut to the blank's width, or "" when the blank was
    // left empty.
    val answerNewList = mutableListOf<String>()

    // The question text with HTML removed and each blank replaced by the student's value or by
    // underscores.
    var content = ""
    // Reference answers split on "|", one per blank. SetAnalyseAnwer and refreshLightMode read
    // them by index.
    var answers: MutableList<String> = mutableListOf()

    override fun initBundleData() {
        super.initBundleData()
        // The cast assumes the fragment was created through newInstance, so a question is always
        // present under "question".
        mQuestionBean = arguments?.getSerializable("question") as QwmQuestion
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
    }

    override fun initView() {
        super.initView()
        // Must run before SetAnalyseAnwer, because that method reads answers by index and answers
        // stays empty until this call.
        SetFillData()

        //分值
        if (mQuestionBean?.scoreValue.isNullOrEmpty()){
            tvType.text=getString(R.string.sel_fill)
        }else{
            tvType.text = String.format(getString(R.string.sel_fill_score), mQuestionBean?.scoreValue?:"")
        }

        //参考答案 再次调用和字号同步
        SetAnalyseAnwer((size-2).toFloat())


        // A null or empty level shows no label. Codes "1" to "4" choose a label, and any other
        // non-empty code keeps the initial "简单".
        val difficultLevel = mQuestionBean?.difficultLevel
        var title = "简单"
        if (difficultLevel.isNullOrEmpty()){
            title = ""
        }else{
            when(mQuestionBean?.difficultLevel){
                 "1" ->title = "简单"
                 "2" ->title = "中等"
                 "3" ->title = "困难"
                 "4" ->title = "专家"
            }
        }

        tvDifficult.typeface = DisplayUtil.getTypefaceDinMedium(tvDifficult.context)

        tvDifficult.text = title

        // A missing correct rate is passed on as "0".
        val s = DateUtil.subZeroAndDot(mQuestionBean?.correctRate ?: "0")
        tvCorrectPercent.text = "$s"

        tvWrong.text = mQuestionBean?.easyErrorSelect?:"无"


        var noteText = ""
        // Missing analysis text becomes an empty string, so richSetText2 always receives a
        // non-null value.
        mQuestionBean?.apply {
            noteText = this.referenceAnalysis ?: ""
        }
        tvAnalyseContent.richSetText2(noteText)


        // Only these two host activities expose fontSize and lightMode. Under any other host the
        // default size and the layout's colors stay, and any exception here is dropped.
        try {
            val activity = activity
            if (activity is ExerciseTchActivity){
                refreshFontSize(activity.fontSize)

                refreshLightMode(activity.lightMode)
            }
            if (activity is ExerciseAnalyseTchActivity){
                refreshFontSize(activity.fontSize)

                refreshLightMode(activity.lightMode)
            }

        }catch (e:java.lang.Exception){

        }
    }

    // Builds two spans over questionOptionFillVos in order. builder holds the student's values:
    // green when isCorrect is 1, otherwise red, with "未作答" for an empty value. builderAnswer holds
    // the reference answer at the same index, in green. Sizes are converted from dp to px when the
    // spans are built, so a size change needs a full rebuild.
    private fun SetAnalyseAnwer(size: Float) {
        //分析加描述
        val builder = SpannableWrap.setText("")
        val builderAnswer = SpannableWrap.setText("")

        mQuestionBean?.questionOptionFillVos?.forEachIndexed { index, qwmQuestionOption ->
            if (qwmQuestionOption?.isCorrect == 1) {
                builder.append(qwmQuestionOption?.fillValue)
                    .size(DisplayUtil.dp2px(BaseAPP.getInstance(), size), false)
                    .textColor(BaseAPP.getInstance().resources.getColor(R.color.green11C6A5))
            } else {
                builder.append(if (TextUtils.isEmpty(qwmQuestionOption?.fillValue)) "未作答" else qwmQuestionOption?.fillValue)
                    .size(DisplayUtil.dp2px(BaseAPP.getInstance(), size), false)
                    .textColor(BaseAPP.getInstance().resources.getColor(R.color.redFA5757))
            }

            // getOrNull keeps this from going out of bounds when there are fewer reference answers
            // than options.
            builderAnswer.append(answers.getOrNull(index))
                .size(DisplayUtil.dp2px(BaseAPP.getInstance(), size), false)
                .textColor(BaseAPP.getInstance().resources.getColor(R.color.green11C6A5))

            // A separator goes between items but not after the last one, so three options give "a
            // ¦  b  ¦  c".
            if (index < (mQuestionBean?.questionOptionFillVos?.size ?: 0) - 1) {
                builder.append("  ¦  ")
                    .size(DisplayUtil.dp2px(BaseAPP.getInstance(), size), false)
                    .textColor(BaseAPP.getInstance().resources.getColor(R.color.blueeE2DAFE))

                builderAnswer.append("  ¦  ")
                    .size(DisplayUtil.dp2px(BaseAPP.getInstance(), size), false)
                    .textColor(BaseAPP.getInstance().resources.getColor(R.color.blueeE2DAFE))
            }
        }

        builder.into(tvAnswer)
        builderAnswer.into(tvCorrect)
    }

    // Splitting on the placeholder gives N + 1 pieces for N blanks, and building only goes ahead
    // when that matches the number of reference answers. Example: "A（&nbsp; &nbsp; ）B（&nbsp;
    // &nbsp; ）C" with answers "x|yz" and fills "p" and "". Index 0 gives "A p" with range (2,3).
    // Index 1 gives "A p B ＿＿" with range (6,8). Index 2 appends " C ".
    private fun SetFillData() {
        val SHOWLINE: String = "（&nbsp; &nbsp; ）"

        val plainContent = CommonUtil.delHTMLTag(mQuestionBean?.content)
        val split = plainContent?.split(SHOWLINE)
        // A null reference answer gives an empty list, which fails the count check below unless
        // the text has no placeholder at all.
        answers = mQuestionBean?.referenceAnswer?.split("""|""")?.toMutableList() ?: mutableListOf()
        // When the counts do not match, nothing is built: content stays "" and both lists stay
        // empty.
        if ((split?.size ?: 0) > 1 && split?.size?.minus(1) == answers?.size) {
            split?.forEachIndexed { index, item ->
                val data = getData(answers.getOrNull(index) ?: "")//得到下划线个数

                // The first piece gets only a trailing space. Later pieces get a space on each
                // side, so every blank is separated from the text around it.
                content += if (index > 0) " $item " else "$item "
                //每处展示处理
                if (index < (split?.size ?: 0) - 1) {
                    // The range is taken before the blank text is appended, so it starts at the
                    // blank's first character. Its width is the reference answer's length, not the
                    // student's.
                    rangeList.add(AnswerRange(content.length, content.length + data.length))

                    //不做判断规则只显示对应个数字符的位置
                    val fillValue = mQuestionBean?.questionOptionFillVos?.getOrNull(index)?.fillValue
                    // Every branch below writes exactly data.length characters, which keeps the
                    // range just recorded accurate.
                    if ((fillValue?.length ?: 0) > 0){
                        if (fillValue?.length == data.length){
                            content += fillValue
                            fillValue?.let {
                                answerNewList.add(it)
                            }
                        }else if ((fillValue?.length ?: 0) < data.length ){
                            //接上剩余下划线列表
                            content += fillValue + data.substring(fillValue?.length ?: 0, data.length)
                            fillValue?.let {
                                answerNewList.add(it)
                            }
                        }else{
                            //截取展示
                            content += fillValue?.substring(0, data.length)
                            fillValue?.let {
                                answerNewList.add(it.substring(0, data.length))
                            }
                        }
                    }else{
                        // An empty entry shows the full row of underscores and records "" so
                        // answerNewList stays aligned by index.
                        content += data
                        answerNewList.add("")
                    }
                }
            }
        }

        // Full analysis data is passed only when the blanks, reference answers and options all
        // have the same count. Otherwise the view gets just the text, the ranges and the shown
        // values. fillSequence defaults to "0".
        if (rangeList.size == answers.size && rangeList.size == (mQuestionBean?.questionOptionFillVos?.size ?: 0)) {
            fillAnaBlankView.setAnalyData(content, rangeList, answers, answerNewList, mQuestionBean?.fillSequence ?: "0")
        } else {
            fillAnaBlankView.setData(content, rangeList, answerNewList)
        }
    }

    // Returns one full-width underscore for each character of the answer, and "" for an empty
    // answer.
    private fun getData(anwer: String): String {
        var data = ""
        for (i in 0..anwer.length - 1) {
            data += "＿"
        }
        return data
    }

    override fun refreshFontSize(fontSize: Int) {
        super.refreshFontSize(fontSize)

        size = 10 + fontSize * 2

        correct.setTextSize(TypedValue.COMPLEX_UNIT_DIP,size.toFloat())
        tvCorrect.setTextSize(TypedValue.COMPLEX_UNIT_DIP,size.toFloat())
        answer.setTextSize(TypedValue.COMPLEX_UNIT_DIP,size.toFloat())

        // The spans hold their sizes from when they were built, so they are rebuilt here to follow
        // the new size.
        SetAnalyseAnwer(size.toFloat())

        difficult.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(size-2).toFloat())
        // The difficulty and correct-rate values are drawn 12dp larger than the base size, while
        // their labels are 2dp smaller.
        tvDifficult.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(size+12).toFloat())

        count.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(size-2).toFloat())
        tvCorrectPercent.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(size+12).toFloat())

        tvCorrectPercentInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,size.toFloat())

        wrong.setTextSize(TypedValue.COMPLEX_UNIT_DIP,size.toFloat())
        tvWrong.setTextSize(TypedValue.COMPLEX_UNIT_DIP,size.toFloat())

        tvAnalyseContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(size+2).toFloat())
        tvnote.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(size+2).toFloat())

        fillAnaBlankView.tvContent.setTextSize(size.toFloat())

    }

    override fun refreshLightMode(mode: Int) {
        super.refreshLightMode(mode)
        // Mode 1 uses the light palette. Any other value uses the dark one.
        if (mode == 1) {
            wrong.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray807B91))
            correct.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray807B91))
            answer.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray807B91))
            difficult.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray807B91))
            count.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray807B91))
            tvnote.setTextColor(ContextCompat.getColor(requireContext(), R.color.black333333))
            tvAnalyseContent.setTextColor(ContextCompat.getColor(requireContext(), R.color.black444444))
            viewLineTop.background = ContextCompat.getDrawable(requireContext(), R.color.grayF0F2F5)
            viewLineTop1.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_white)
            viewLineTop2.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_top_white)
            viewLine_bottom.background = ContextCompat.getDrawable(requireContext(), R.color.grayF0F2F5)
            viewLineTop3.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_white)
            viewLineTop4.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_top_white)
            viewLineTop5.background = ContextCompat.getDrawable(requireContext(), R.color.grayF0F2F5)
            viewLineTop6.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_white)
            viewLineTop7.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_top_white)

            rlFill.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
        } else {
            wrong.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            correct.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            answer.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            difficult.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            count.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            tvnote.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            tvAnalyseContent.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            viewLineTop.background = ContextCompat.getDrawable(requireContext(), R.color.black)
            viewLineTop1.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_black_171819)
            viewLineTop2.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_top_black_171819)
            viewLine_bottom.background = ContextCompat.getDrawable(requireContext(), R.color.black)
            viewLineTop3.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_black_171819)
            viewLineTop4.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_top_black_171819)
            viewLineTop5.background = ContextCompat.getDrawable(requireContext(), R.color.black)
            viewLineTop6.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_black_171819)
            viewLineTop7.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_top_black_171819)
            rlFill.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.black171819))

        }


        // The blank view gets the mode and the answer data again, so the text inside the blanks
        // also follows the mode.
        fillAnaBlankView.setMode(mode)
        fillAnaBlankView.setReSetAnaData(answers, answerNewList,
            mQuestionBean?.fillSequence ?: "0"
        )
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_exercise_fill_ana_tch
    }

    companion object {
        /**
         * Stores the question under the "question" key that initBundleData reads.
         */
        fun newInstance(qwmQuestion: QwmQuestion): FillAnalyseTchFragment {
            val bundle = Bundle()
            bundle.putSerializable("question", qwmQuestion)
            val fragment = FillAnalyseTchFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
