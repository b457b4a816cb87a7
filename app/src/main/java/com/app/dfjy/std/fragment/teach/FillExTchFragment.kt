/*
 * Shows one fill-in-the-blank question inside a paged exercise, lets the student type each blank
 * through an input dialog, and can reveal the reference answers and the analysis. The question
 * bean arrives in the fragment arguments. SetFillData splits its HTML-stripped content at the
 * blank marker into three things: a display string, character ranges for the blanks and the
 * student's current values, all handed to fillBlankView. The fields content, rangeList, answers
 * and answerNewList are shared state that SetFillData2, ReLodaData, ReLodaAnsData and
 * refreshLightMode rebuild or reuse, so ranges computed once must fit every rebuilt string. The
 * stored exam_type_cur_mode decides whether a confirm button and analysis panel appear, and an
 * EventBus event asks the fragment to write its blank values back into the bean.
 */
package com.app.dfjy.std.fragment.teach

import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ExerciseAnalyseTchActivity
import com.app.dfjy.std.activity.ExerciseTchActivity
import com.app.dfjy.std.application.BaseAPP
import com.app.dfjy.std.bean.ExerciseTchBean
import com.app.dfjy.std.bean.PaySucBean
import com.app.dfjy.std.dialog.CustomizeInputDialog
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.utils.CommonUtil
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.SpannableWrap
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.utils.richSetText2
import com.app.dfjy.std.widgets.ExamBlankView.AnswerRange
import com.app.dfjy.std.widgets.ExamBlankView.FillBlankView
import kotlinx.android.synthetic.main.fragment_exercise_fill_tch.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.backgroundColor

/**
 * Must be created through newInstance so initBundleData finds the question; a host that is
 * ExerciseTchActivity or ExerciseAnalyseTchActivity supplies the first font size and light mode.
 */
class FillExTchFragment : BaseFragment() {
    companion object {
        /**
         * Stores the question as a Serializable under "question", the key initBundleData reads
         * back.
         */
        fun newInstance(qwmQuestion: ExerciseTchBean.QwmQuestion): FillExTchFragment {
            val bundle = Bundle()
            bundle.putSerializable("question", qwmQuestion)
            val fragment = FillExTchFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Question being shown; its questionOptionFillVos hold the per-blank values the input dialog
     * writes, and its isCheckAnalyse, isAnswerSelfClear and isCorrect are read and written as page
     * state.
     */
    private var mQuestionBean: ExerciseTchBean.QwmQuestion? = null
    /**
     * Kept so that opening a new dialog can first dismiss one that is still showing.
     */
    private var mDialog: CustomizeInputDialog? = null

    /**
     * Range of each blank inside content, from its start offset to start plus the reference
     * answer's length; filled only by SetFillData and never cleared, so later rebuilds must keep
     * every blank the same length.
     */
    val rangeList: MutableList<AnswerRange> = arrayListOf()
    /**
     * Student's value per blank, already cut to the blank's length; an empty string marks an
     * unanswered blank.
     */
    val answerNewList: MutableList<String> = arrayListOf()
    /**
     * Display text: stem pieces joined by spaces, with each blank written as the student's value
     * padded with ＿, or as ＿ only.
     */
    var content = ""
    /**
     * Reference answers from referenceAnswer split on |, one per blank in order.
     */
    var answers: List<String> = arrayListOf()
    /**
     * Base text size; analysis spans use size minus 2, i.e. 14. refreshFontSize computes a local
     * value of the same name and leaves this one unchanged.
     */
    var size = 16

    override fun initBundleData() {
        super.initBundleData()
        // The cast to a non-null type throws when the arguments lack the question, so the fragment
        // has to be built through newInstance.
        mQuestionBean = arguments?.getSerializable("question") as ExerciseTchBean.QwmQuestion

    }

    private lateinit var mViewLineTop1: View
    private lateinit var mViewLineTop: View
    private lateinit var mConsAna: ConstraintLayout
    private lateinit var mTvConfirm: TextView

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mViewLineTop1 = rootView.findViewById(R.id.viewLineTop1)
        mViewLineTop = rootView.findViewById(R.id.viewLineTop)
        mConsAna = rootView.findViewById(R.id.cons_ana)
        mTvConfirm = rootView.findViewById(R.id.tvConfirm)
    }

    override fun initView() {
        super.initView()
        // Paired with the unregister in onDestroy; onEvent only receives events while registered.
        EventBus.getDefault().register(this);
        // Must run first, because rangeList and the initial content are produced only here and
        // refreshLightMode below renders the blanks from them.
        SetFillData()
        //题型
        if (mQuestionBean?.scoreValue.isNullOrEmpty()) {
            tvType?.text = getString(R.string.sel_fill)
        } else {
            tvType?.text = String.format(
                getString(R.string.sel_fill_score),
                mQuestionBean?.scoreValue ?: ""
            )
        }
        //难易
        var level = ""
        if (mQuestionBean?.difficultLevel.isNullOrEmpty()) {
            level = ""
        } else {
            // Codes 1 to 4 map to the four difficulty labels; any other non-empty code falls back
            // to the level-1 label, and an empty code shows nothing.
            when (mQuestionBean?.difficultLevel) {
                "1" -> {
                    level = "简单"
                }
                "2" -> {
                    level = "中等"
                }
                "3" -> {
                    level = "困难"
                }
                "4" -> {
                    level = "专家"
                }
                else -> {
                    level = "简单"
                }
            }
        }
        tvDifficult.typeface = DisplayUtil.getTypefaceDinMedium(tvDifficult.context)
        tvDifficult.text = level
        //正确率
        val correct = mQuestionBean?.correctRate ?: "0"
        // A missing rate is shown from "0" after passing through DateUtil.subZeroAndDot.
        val sub = DateUtil.subZeroAndDot(correct)
        tvCorrectPercent.text = sub.toString()
        //易错
        val wrong = mQuestionBean?.easyErrorSelect ?: "无"
        tvWrong.text = wrong
        //解析
        richSetText2(tvAnalyseContent, mQuestionBean?.referenceAnalysis ?: "")


        // Copies the host activity's font size and light mode; refreshLightMode also re-renders
        // the blanks. Any exception raised here is swallowed so the page still opens.
        try {
            (activity as? ExerciseTchActivity)?.let {
                refreshFontSize(it.fontSize)
                refreshLightMode(it.lightMode)
            }
            (activity as? ExerciseAnalyseTchActivity)?.let {
                refreshFontSize(it.fontSize)
                refreshLightMode(it.lightMode)
            }


        }catch (e:java.lang.Exception){

        }
        // Reveals the analysis: shows the panel, hides the button and sets isCheckAnalyse so later
        // light-mode refreshes keep the analysis form, then grades with span size size-2.
        mTvConfirm.click {

            val act = activity ?: return@click
            mViewLineTop.visibility = View.VISIBLE
            mViewLineTop1.visibility = View.VISIBLE
            mConsAna.visibility = View.VISIBLE
            mQuestionBean?.isCheckAnalyse=true
            mTvConfirm.visibility = View.GONE
            SetFillData2(true,(size-2).toFloat())
            LogHelper.d("查看解析--")

            // Only ExerciseTchActivity is told to commit, with the page index its vpPractice pager
            // currently shows.
            val viewPager = act.findViewById<ViewPager2>(R.id.vpPractice)
            if (act is ExerciseTchActivity) {
                act.clickCommit(viewPager.currentItem)
            }
        }
    }

    /**
     * Builds the student-answer and correct-answer lines from each option's isCorrect flag instead
     * of comparing strings; used when the question opens with stored values. Flag 1 gives a green
     * value; otherwise the value, or an unanswered placeholder when empty, is red. The bean's
     * isCorrect ends "1" when no option was wrong, "0" when some wrong option had a value, and ""
     * when every wrong option was empty.
     */
    private fun SetAnalyseAnwer(size:Float) {
        var wrongAns = "1"
        var wrongStr = ""
        val tvSpanAnser = SpannableWrap.setText("")
        val tvSpanCorrect = SpannableWrap.setText("")
        mQuestionBean?.questionOptionFillVos?.let {
            it.forEachIndexed { index, qwmQuestionOptions ->
                LogHelper.d("qwmQuestionOptions.isCorrect=${qwmQuestionOptions.isCorrect}----qwmQuestionOptions?.fillValue=${qwmQuestionOptions?.fillValue}")
                if (qwmQuestionOptions.isCorrect == 1) {
                    tvSpanAnser.append(qwmQuestionOptions?.fillValue)
                        .size(DisplayUtil.dp2px(BaseAPP.getInstance(), size.toFloat()), false)
                        .textColor(BaseAPP.getInstance().resources.getColor(R.color.green11C6A5))
                } else {
                    if (!TextUtils.isEmpty(qwmQuestionOptions?.fillValue)) {
                        wrongStr = "0"
                    }
                    tvSpanAnser.append(
                        if (TextUtils.isEmpty(qwmQuestionOptions?.fillValue)) "未作答" else qwmQuestionOptions.fillValue
                    )
                        .size(DisplayUtil.dp2px(BaseAPP.getInstance(), size.toFloat()), false)
                        .textColor(BaseAPP.getInstance().resources.getColor(R.color.redFA5757))
                    wrongAns = "0"
                }
                // Takes the reference answer at the same index through getOrNull, so a shorter
                // answers list does not throw.
                tvSpanCorrect.append(answers.getOrNull(index))
                    .size(DisplayUtil.dp2px(BaseAPP.getInstance(), size.toFloat()), false)
                    .textColor(BaseAPP.getInstance().resources.getColor(R.color.green11C6A5))

                // Separators go only between blanks, so n blanks get n-1 of them.
                if (index < (mQuestionBean?.questionOptionFillVos?.size ?: 0) - 1) {
                    tvSpanAnser.append("  ¦  ")
                        .size(DisplayUtil.dp2px(BaseAPP.getInstance(), size.toFloat()), false)
                        .textColor(BaseAPP.getInstance().resources.getColor(R.color.blueeE2DAFE))
                    tvSpanCorrect.append("  ¦  ")
                        .size(DisplayUtil.dp2px(BaseAPP.getInstance(), size.toFloat()), false)
                        .textColor(BaseAPP.getInstance().resources.getColor(R.color.blueeE2DAFE))
                }
            }
        }
        tvSpanAnser.into(tvAnswer)
        tvSpanCorrect.into(tvCorrect)
        mQuestionBean?.isCorrect = (if (wrongAns == "1") wrongAns else wrongStr)

    }

    /**
     * Turns the blank view's current values into option objects numbered from 1, each graded by
     * getIsAnswer, and stores them in questionOptionVos rather than questionOptionFillVos.
     * answerSureList is refilled first because unordered grading consumes entries as they match.
     */
    private fun SaveFill() {
        val fillInfo: List<String>? = fillBlankView?.answerList
        var qwmQuestionOptions =
            mutableListOf<ExerciseTchBean.QwmQuestion.QwmQuestionOptions>()
        val answerSure: List<String>? = mQuestionBean?.referenceAnswer?.split("|")?.toList()
        answerSureList.clear()
        if (answerSure != null) {
            answerSureList.addAll(answerSure)
        }
        fillInfo?.forEachIndexed { index, s ->
            qwmQuestionOptions.add(
                ExerciseTchBean.QwmQuestion.QwmQuestionOptions(
                    "",
                    mQuestionBean?.questionId ?: "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    index + 1,
                    s,
                    getIsAnswer(fillInfo,answerSure,index)
                )
            )
        }
        mQuestionBean?.questionOptionVos = qwmQuestionOptions


    }
  /**
   * Grades one blank as 1 correct, 2 empty or 0 wrong. With fillSequence "1" the value must equal
   * the reference at its own position. Otherwise it may match any unused reference whose length
   * equals the reference at this position. Example, references ab|cd and values cd, ab: cd is
   * found and 2 long, grades 1 and is removed; ab then grades 1. Values ab, ab grade 1 then 0,
   * because the first ab was consumed.
   */
  private fun getIsAnswer(mFillInfo: List<String>,anwer : List<String>?,option:Int):Int{
      return if (mQuestionBean?.fillSequence?:"0" == "1") {
          if (mFillInfo.getOrNull(option) == anwer?.getOrNull(option)) 1 else if (mFillInfo.getOrNull(option).isNullOrEmpty()) 2 else 0
      } else {
           if (getIsSure(mFillInfo.getOrNull(option)?:"",(anwer?.getOrNull(option) ?:"").length) == true) 1 else if (mFillInfo.getOrNull(option)?.isEmpty() == true) 2 else 0
      }
  }
    /**
     * Pool of reference answers not yet matched during one SaveFill pass; reset at the start of
     * each pass.
     */
    val answerSureList: MutableList<String> = mutableListOf()
    /**
     * Returns true and removes the entry only when the value is in the pool and has the given
     * length; it never returns null.
     */
    private fun getIsSure(anwerSelf: String, num: Int): Boolean? {
        return if (answerSureList.contains(anwerSelf) && anwerSelf.length == num) {
            answerSureList.remove(anwerSelf)
            true
        } else {
            false
        }
    }


    /**
     * Builds content, rangeList and answerNewList from the question, then picks the view state.
     * The split is used only when it yields at least one blank and exactly one reference answer
     * per blank; otherwise all three stay empty. Example: stem A, marker, B with answer xy and
     * stored value x gives content "A x＿ B ", range (2,4) and answerNewList [x]. Longer values are
     * cut and shorter ones padded with ＿, so each blank spans exactly the answer's length.
     */
    private fun SetFillData() {
        LogHelper.d("SetFillData-------")
        var content1 = CommonUtil.delHTMLTag(mQuestionBean?.content)?.split("（&nbsp; &nbsp; ）")
        answers = mQuestionBean?.referenceAnswer?.split("|") ?: listOf()
        var isFillFlag: Boolean = false


        if (content1 != null && content1.size > 1 && content1.size - 1 == answers.size) {
            content1.forEachIndexed { index, it ->

                var anwerSelf = answers.getOrNull(index) ?: ""
                var datastr = getData(anwerSelf)
                // The first piece gets a trailing space and later pieces a space on each side, so
                // every blank is framed by spaces.
                content += if (index > 0) {
                    " $it "
                } else
                    "$it "
                // The last piece has no blank after it.
                if (index < content1.size - 1) {
                    // The start is read before the blank is appended, so it is the blank's offset
                    // in content.
                    rangeList.add(
                        AnswerRange(
                            content.length,
                            (content.length) + (datastr.length)
                        )
                    )
                    val fillValue = mQuestionBean?.questionOptionFillVos?.getOrNull(index)?.fillValue
                    if (!fillValue.isNullOrEmpty()) {
                        // Any stored value means the question was answered earlier.
                        isFillFlag = true
                        if (fillValue.length == datastr.length) {
                            content += (fillValue)
                            answerNewList.add(fillValue)
                        } else if (fillValue.length < datastr.length) {
                            content += (fillValue) + datastr.substring(
                                fillValue.length,
                                datastr.length
                            )
                            answerNewList.add((fillValue))
                        } else {
                            content += fillValue.substring(0, datastr.length)
                            answerNewList.add((fillValue.substring(0, datastr.length)))
                        }
                    } else {

                        content += (datastr)
                        answerNewList.add(("")  )
                    }

                }
            }
        }

        // In exam mode 1 an answered question opens straight into its analysis while an unanswered
        // one shows editable blanks and the confirm button; in any other mode the blanks are
        // editable with no confirm button or analysis. Tapping a blank opens the dialog for that
        // blank index.
        if (SPUtil.getInt("exam_type_cur_mode") == 1) {
            if (isFillFlag) {
                mViewLineTop.visibility = View.VISIBLE
                mViewLineTop1.visibility = View.VISIBLE
                mConsAna.visibility = View.VISIBLE
                mQuestionBean?.isCheckAnalyse=true
                mTvConfirm.visibility = View.GONE
                // Renders the analysis form without rebuilding content; the graded spans come from
                // SetAnalyseAnwer instead.
                SetFillData2(false,(size-2).toFloat())
                SetAnalyseAnwer((size-2).toFloat())
                LogHelper.d("查看解析--")
            } else {
                mViewLineTop.visibility = View.GONE
                mViewLineTop1.visibility = View.GONE
                mConsAna.visibility = View.GONE
                mTvConfirm.visibility = View.VISIBLE
                LogHelper.d("查看解析--2222")
                fillBlankView?.setData(content, rangeList, answerNewList)
                fillBlankView?.setTvContentClick {
                    showConfirmDialog("填空内容", it)
                }
            }
        } else {
            mViewLineTop.visibility = View.GONE
            mViewLineTop1.visibility = View.GONE
            mConsAna.visibility = View.GONE
            mTvConfirm.visibility = View.GONE
            LogHelper.d("查看解析--1111")
            fillBlankView?.setData(content, rangeList, answerNewList)
            fillBlankView?.setTvContentClick {
                showConfirmDialog("填空内容", it)
            }
        }


    }


    /**
     * Puts the blank view into its analysis form and swaps the click handler so blanks no longer
     * open the dialog. When isAnalyse is true it first rebuilds content from answerNewList, then
     * grades it against answers string by string: isCorrect becomes "1" when all match, "0" when
     * any wrong blank has a value, otherwise "". Example: answers a, b with values a and empty
     * give "", the second shown as unanswered; values a, c give "0".
     */
    private fun SetFillData2(isAnalyse:Boolean,sizeAnalyse:Float) {
        if(isAnalyse){
            ReLodaAnsData()
        }
        fillBlankView.setAnalyData(content, rangeList, answers, answerNewList,mQuestionBean?.fillSequence?:"0")
        LogHelper.d("查看解析---content=${content}")
        for (item in answers) {
            LogHelper.d("查看解析---answers=${item}")
        }
        for (item in answerNewList) {
            LogHelper.d("查看解析---answerNewList=${item}")
        }
        fillBlankView?.setTvContentClick {
            LogHelper.d("已查看解析不弹窗")
        }
        if(isAnalyse){
            var wrongAns = "1"
            var wrongStr = ""
            val tvSpanAnser = SpannableWrap.setText("")
            val tvSpanCorrect = SpannableWrap.setText("")
            answers.forEachIndexed { index, it ->
                if (answerNewList.getOrNull(index) ?: "" == it) {
                    tvSpanAnser.append(it)
                        .size(DisplayUtil.dp2px(BaseAPP.getInstance(), sizeAnalyse.toFloat()), false)
                        .textColor(BaseAPP.getInstance().resources.getColor(R.color.green11C6A5))
                } else {
                    if (!TextUtils.isEmpty(answerNewList?.getOrNull(index))) {
                        wrongStr = "0"
                    }
                    tvSpanAnser.append(
                        if (TextUtils.isEmpty(
                                answerNewList?.getOrNull(index)
                            )
                        ) "未作答" else answerNewList?.getOrNull(
                            index
                        ) ?: ""
                    )
                        .size(DisplayUtil.dp2px(BaseAPP.getInstance(), sizeAnalyse.toFloat()), false)
                        .textColor(BaseAPP.getInstance().resources.getColor(R.color.redFA5757))
                    wrongAns = "0"
                }
                tvSpanCorrect.append(answers.getOrNull(index))
                    .size(DisplayUtil.dp2px(BaseAPP.getInstance(), sizeAnalyse.toFloat()), false)
                    .textColor(BaseAPP.getInstance().resources.getColor(R.color.green11C6A5))

                if (index < answers.size - 1) {
                    tvSpanAnser.append("  ¦  ")
                        .size(DisplayUtil.dp2px(BaseAPP.getInstance(), sizeAnalyse.toFloat()), false)
                        .textColor(BaseAPP.getInstance().resources.getColor(R.color.blueeE2DAFE))
                    tvSpanCorrect.append("  ¦  ")
                        .size(DisplayUtil.dp2px(BaseAPP.getInstance(), sizeAnalyse.toFloat()), false)
                        .textColor(BaseAPP.getInstance().resources.getColor(R.color.blueeE2DAFE))
                }
            }
            tvSpanAnser.into(tvAnswer)
            tvSpanCorrect.into(tvCorrect)
            mQuestionBean?.isCorrect = (if (wrongAns == "1") wrongAns else wrongStr)
            LogHelper.d("5555----" + (if (wrongAns == "1") wrongAns else wrongStr))
        }
    }

    /**
     * Rebuilds content and answerNewList from the bean's stored fill values the same way
     * SetFillData does, without touching rangeList or any visibility; the old ranges still fit
     * because each blank keeps the answer's length.
     */
    fun ReLodaData() {
        content = ""
        answerNewList.clear()
        val content1 = CommonUtil.delHTMLTag(mQuestionBean?.content)?.split("（&nbsp; &nbsp; ）")
        if (content1 != null && content1.size > 1 && content1.size - 1 == answers.size) {
            content1.forEachIndexed { index, it ->
                val anwerSelf = answers.getOrNull(index) ?: ""
                val datastr = getData(anwerSelf)
                content += if (index > 0) {
                    " $it "
                } else
                    "$it "
                if (index < content1.size - 1) {
                    val fillValue = mQuestionBean?.questionOptionFillVos?.getOrNull(index)?.fillValue
                    if (!fillValue.isNullOrEmpty()) {
                        if (fillValue.length == datastr.length) {
                            content += (fillValue)
                            answerNewList.add(fillValue)
                        } else if (fillValue.length < datastr.length) {
                            content += (fillValue) + datastr.substring(
                                fillValue.length,
                                datastr.length
                            )
                            answerNewList.add(fillValue)
                        } else {
                            content += fillValue.substring(0, datastr.length)
                            answerNewList.add(
                                fillValue.substring(
                                    0,
                                    datastr.length
                                )
                            )
                        }
                    } else {
                        content += (datastr)
                        answerNewList.add(("")  )
                    }

                }
            }
        }
    }

    /**
     * Rebuilds only content, taking each blank's value from answerNewList and padding or cutting
     * it to the blank's length; answerNewList itself is left as is.
     */
    fun ReLodaAnsData() {
        content = ""
        val content1 = CommonUtil.delHTMLTag(mQuestionBean?.content)?.split("（&nbsp; &nbsp; ）")
        if (content1 != null && content1.size > 1 && content1.size - 1 == answers.size) {
            content1.forEachIndexed { index, it ->
                val anwerSelf = answers.getOrNull(index) ?: ""
                val datastr = getData(anwerSelf)
                content += if (index > 0) {
                    " $it "
                } else
                    "$it "
                if (index < content1.size - 1) {
                        val fillValue = answerNewList.getOrNull(index) ?: ""
                        if (fillValue.isNotEmpty()) {
                            if (fillValue.length == datastr.length) {
                                content += (fillValue)
                            } else if (fillValue.length < datastr.length) {
                                content+= (fillValue) + datastr.substring(
                                    fillValue.length,
                                    datastr.length
                                )
                            } else {
                                content += fillValue.substring(0, datastr.length)
                            }
                        } else {
                            content += (datastr)

                        }
                }
            }
        }
    }

    /**
     * Opens an input dialog for one blank index, prefilled with the view's current value.
     * Confirming writes the text into the bean's fill option at that index, when one exists, and
     * into the blank view; cancelling only closes the dialog.
     */
    private fun showConfirmDialog(itemName: String, index: Int) {
        mDialog?.let {
            if (it.isShowing) {
                mDialog?.dismiss()
            }
        }
        mDialog = CustomizeInputDialog(context).setTitle(itemName)
            .setTitleHint("请输入")
            .setEtContent(fillBlankView?.answerList?.getOrNull(index) ?: "")
            .setConfirmListener(
                "确定"
            ) { dialog, content ->
                mQuestionBean?.questionOptionFillVos?.getOrNull(index)?.let {
                    it.fillValue = content
                    LogHelper.d("设置---content=${content}")
                }
                fillBlankView?.fillAnswer(content, index)
                dialog.dismiss()
            }.setCancelListener(
                "取消"
            ) { dialog -> dialog.dismiss() }
            .showDialog()
    }

    /**
     * Returns one full-width underscore per character of the answer, e.g. three for "abc"; an
     * empty answer gives an empty blank with a zero-length range.
     */
    private fun getData(anwer: String) :String{
        val stringBuilder = StringBuilder()
        for(i in 0 until anwer.length){
            stringBuilder.append("＿")
        }
        return  stringBuilder.toString()
    }

    /**
     * Maps the font-size step to dip sizes: base is 10 + 2 × step, with labels at base, small
     * labels at base-2, large figures at base+12 and body text at base+2. Step 3 gives 16, 14, 28
     * and 18.
     */
    override fun refreshFontSize(fontSize: Int) {
        super.refreshFontSize(fontSize)
        // Shadows the size field, so this method never changes it.
        var size = 10 + (fontSize * 2)
        val size1: Float = size.toFloat()
        val size2: Float = (size - 2).toFloat()
        val size3: Float = (size + 12).toFloat()
        val size5: Float = (size + 2).toFloat()
        correct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size1)
        tvCorrect.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size1)
        answer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size1)
        difficult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size2)
        tvDifficult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size3)
        count.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size2)
        tvCorrectPercent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size3)
        tvCorrectPercentInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size1)
        wrong.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size1)
        tvWrong.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size1)
        tvAnalyseContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size5)
        tvnote.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size5)
        fillBlankView?.tvContent?.setTextSize(size5)

    }

    /**
     * Mode 1 applies the light palette and any other value the dark one; the blanks are then
     * re-rendered. In exam mode 1 a question whose analysis was opened stays in analysis form;
     * otherwise, and in every other exam mode, content is rebuilt and the blanks are shown
     * editable.
     */
    override fun refreshLightMode(mode: Int) {
        super.refreshLightMode(mode)
        if (mode == 1) {
            wrong.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray807B91))
            correct.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray807B91))
            answer.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray807B91))
            difficult.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray807B91))
            count.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray807B91))
            tvnote.setTextColor(ContextCompat.getColor(requireContext(), R.color.black333333))
            tvAnalyseContent.setTextColor(ContextCompat.getColor(requireContext(), R.color.black444444))
            viewLineTop.setBackground(ContextCompat.getDrawable(requireContext(), R.color.grayF0F2F5))
            viewLineTop1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_white))
            viewLineTop2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_top_white))
            viewLine_bottom.setBackground(ContextCompat.getDrawable(requireContext(), R.color.grayF0F2F5))
            viewLineTop3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_white))
            viewLineTop4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_top_white))
            viewLineTop5.setBackground(ContextCompat.getDrawable(requireContext(), R.color.grayF0F2F5))
            viewLineTop6.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_white))
            viewLineTop7.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_top_white))
            rlFill.backgroundColor = ContextCompat.getColor(requireContext(),R.color.white)

        } else {
            wrong.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            correct.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            answer.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            difficult.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            count.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            tvnote.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            tvAnalyseContent.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))





            viewLineTop.setBackground(ContextCompat.getDrawable(requireContext(), R.color.black))
            viewLineTop1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_black_171819))
            viewLineTop2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_top_black_171819))
            viewLine_bottom.setBackground(ContextCompat.getDrawable(requireContext(), R.color.black))
            viewLineTop3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_black_171819))
            viewLineTop4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_top_black_171819))
            viewLineTop5.setBackground(ContextCompat.getDrawable(requireContext(), R.color.black))
            viewLineTop6.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_black_171819))
            viewLineTop7.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_top_black_171819))
            rlFill.backgroundColor = ContextCompat.getColor(requireContext(),R.color.black171819)

        }
        fillBlankView?.setMode(mode)
        if (SPUtil.getInt("exam_type_cur_mode") == 1) {
            LogHelper.d("8888---查看解析---isCheckAnalyse=${mQuestionBean?.isCheckAnalyse}---mQuestionBean?.isAnswerSelfClear=${mQuestionBean?.isAnswerSelfClear}")
            if (mQuestionBean?.isCheckAnalyse==true) {

                // Reuses rangeList and answerNewList as they are, with whatever content the last
                // rebuild produced.
                fillBlankView.setAnalyData(content, rangeList, answers, answerNewList,mQuestionBean?.fillSequence?:"0")
            } else {
                // isAnswerSelfClear is a one-shot request to reload values from the bean; it is
                // cleared here so later refreshes rebuild from answerNewList.
                if  (mQuestionBean?.isAnswerSelfClear==true) {
                    ReLodaData()
                    mQuestionBean?.isAnswerSelfClear = false
                }else{
                    ReLodaAnsData()
                }
                fillBlankView?.setData(content, rangeList, answerNewList)

                LogHelper.d("8888---查看解析---content=${content}")
                for (item in answers) {
                    LogHelper.d("8888---查看解析---answers=${item}")
                }
                for (item in answerNewList) {
                    LogHelper.d("8888---查看解析---answerNewList=${item}")
                }
                mViewLineTop.visibility = View.GONE
                mViewLineTop1.visibility = View.GONE
                mConsAna.visibility = View.GONE
                mTvConfirm.visibility = View.VISIBLE
                fillBlankView?.setTvContentClick {
                    showConfirmDialog("填空内容", it)
                }
            }
        } else {
            // Same one-shot reload rule as above, for modes without the confirm button.
            if  (mQuestionBean?.isAnswerSelfClear==true) {
                ReLodaData()
                mQuestionBean?.isAnswerSelfClear = false
            }else{
                ReLodaAnsData()
            }
            fillBlankView?.setData(content, rangeList, answerNewList)
            LogHelper.d("8888---查看解析--")
            mViewLineTop.visibility = View.GONE
            mViewLineTop1.visibility = View.GONE
            mConsAna.visibility = View.GONE
            mTvConfirm.visibility = View.GONE
        }

    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_exercise_fill_tch
    }


    /**
     * Pairs with the register call in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread; only the event name 获取填空值 triggers SaveFill, and every other
     * name is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PaySucBean) {
        when (event.name) {
            "获取填空值" -> {
                SaveFill()
            }
        }

    }
}
