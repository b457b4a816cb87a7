/*
 * Shows one choice question as a page of an exercise ViewPager2: a rich-text stem, an option list
 * from SelectOptionTchAdapter, the correct rate, the most common wrong pick, a type badge and a
 * hidden analysis panel. The question object comes from the arguments and is changed in place:
 * isCorrect and isCheckAnalyse are written here and read back by showAnalyse and setRichText, so
 * the panel state is restored each time those run. Picking an option or pressing confirm reports
 * the current pager index to ExerciseTchActivity.clickCommit. After an option pick, saved mode 1
 * opens the analysis and any other mode advances the pager. Font size and light mode are taken
 * from the hosting activity in initView and can be pushed again later through the refresh
 * overrides.
 */
package com.app.dfjy.std.fragment.teach

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import cn.droidlover.xrichtext.XRichText
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ExerciseAnalyseTchActivity
import com.app.dfjy.std.activity.ExerciseTchActivity
import com.app.dfjy.std.adapter.teach.SelectOptionTchAdapter
import com.app.dfjy.std.bean.ExerciseTchBean
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.utils.richSetText
import com.app.dfjy.std.utils.richSetText2

class SelectExTchFragment : BaseFragment() {

    /**
     * Every view field is lateinit and bound only in findViews, so any code touching them must run
     * after it; the refresh methods test mTvContent to detect this.
     */
    private lateinit var mTvContent: XRichText
    private lateinit var mRvOption: RecyclerView

    private lateinit var mTvType: TextView
    private lateinit var mCorrect: TextView
    private lateinit var mTvCorrect: TextView
    private lateinit var mTvCorrectP: TextView
    private lateinit var mAnswer: TextView
    private lateinit var mTvAnswer: TextView
    private lateinit var mDifficult: TextView

    /**
     * These are internal, so they can be reached from the rest of the module; in this file
     * mViewLineTop, mViewLineTop1 and mConsAna are always shown or hidden together.
     */
    internal lateinit var mTvAnalyseContent: XRichText
    internal lateinit var mViewLineTop: View

    internal lateinit var mViewLineTop1: View
    private lateinit var mViewLineBottom: View

    private lateinit var mViewLineTop2: View
    private lateinit var mViewLineTop3: View
    private lateinit var mViewLineTop4: View
    private lateinit var mTvConfirm: TextView
    internal lateinit var mConsAna: ConstraintLayout

    companion object {
        /**
         * The keys "question" and "headName" must match the ones mQuestionBean and mHeadName read
         * lazily; the question goes through putSerializable.
         */
        fun newInstance(qwmQuestion: ExerciseTchBean.QwmQuestion, headName: String): SelectExTchFragment {
            val b = Bundle()
            b.putSerializable("question", qwmQuestion)
            b.putString("headName", headName)
            val fragment = SelectExTchFragment()
            fragment.arguments = b
            return fragment
        }
    }

    /**
     * Resolved on first access with requireArguments, which throws if the fragment has no
     * arguments; the lazy keeps one instance, so every write to isCorrect or isCheckAnalyse lands
     * on that one object.
     */
    internal val mQuestionBean: ExerciseTchBean.QwmQuestion by lazy {
        requireArguments().getSerializable("question") as ExerciseTchBean.QwmQuestion
    }

    /**
     * The adapter is built lazily on first use, either in initView or in an earlier refresh call,
     * and receives the same question object; onSelect runs when it reports a chosen option.
     */
    private val mAdapter: SelectOptionTchAdapter by lazy {
        SelectOptionTchAdapter(requireContext(), mQuestionBean, object : SelectOptionTchAdapter.OptionSelectListener {
            override fun onSelect(bean: ExerciseTchBean.QwmQuestion.QwmQuestionOptions) {
                // 选择选项后，滚动
                activity?.let {

                    val viewPager = it.findViewById<ViewPager2>(R.id.vpPractice)
                    if (it is ExerciseTchActivity) {
                        // clickCommit gets the index of the page shown right now, not a stored
                        // index of this question.
                        it.clickCommit(viewPager.currentItem)
                    }
                    // The mode is read from SPUtil on every pick rather than cached, so a changed
                    // saved mode applies from the next selection.
                    val modeExercise = SPUtil.getInt("exam_type_cur_mode")
                    if (modeExercise == 1) {// 可以在练习模式 显示解析
                        mViewLineTop.isVisible = true
                        mViewLineTop1.isVisible = true
                        mConsAna.isVisible = true
                        richSetText2(mTvAnalyseContent, mQuestionBean?.referenceAnalysis ?: "")
                    } else {

                        mViewLineTop.isVisible = false
                        mViewLineTop1.isVisible = false
                        mConsAna.isVisible = false

                        // ViewPager2 clamps the target index, so on the last page this call does
                        // not move the pager.
                        viewPager.setCurrentItem(viewPager.currentItem + 1, true)
                    }
                }
            }

        })
    }

    /**
     * A null header name is unequal to both exercise strings, so the badge then uses the scored
     * labels when a score exists.
     */
    private val mHeadName: String? by lazy {
        requireArguments().getString("headName")
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mTvContent = rootView.findViewById(R.id.tvContent)
        mRvOption = rootView.findViewById(R.id.rvOption)
        mCorrect = rootView.findViewById(R.id.correct)
        mTvCorrect = rootView.findViewById(R.id.tvCorrect)
        mTvCorrectP = rootView.findViewById(R.id.tvCorrectP)

        mAnswer = rootView.findViewById(R.id.answer)
        mTvAnswer = rootView.findViewById(R.id.tvAnswer)
        mDifficult = rootView.findViewById(R.id.difficult)
        mTvAnalyseContent = rootView.findViewById(R.id.tvAnalyseContent)
        mTvType = rootView.findViewById(R.id.tvType)

        mViewLineTop = rootView.findViewById(R.id.viewLineTop)
        // mViewLineBottom is bound to the id viewLine.
        mViewLineBottom = rootView.findViewById(R.id.viewLine)
        mViewLineTop1 = rootView.findViewById(R.id.viewLineTop1)
        mViewLineTop2 = rootView.findViewById(R.id.viewLineTop2)
        mViewLineTop3 = rootView.findViewById(R.id.viewLineTop3)
        mViewLineTop4 = rootView.findViewById(R.id.viewLineTop4)
        mConsAna = rootView.findViewById(R.id.cons_ana)
        mTvConfirm = rootView.findViewById(R.id.tvConfirm)
    }

    override fun initView() {
        super.initView()
        // A failure while rendering the stem is only logged, and the rest of initView still runs.
        try {
            richSetText(mTvContent, mQuestionBean.content)
        } catch (e: Exception) {
            LogHelper.d("initView: ${e.message}")
        }
        try {
            // Only these two activity types supply fontSize and lightMode; under any other host
            // the views keep their layout styling until a refresh call arrives.
            activity?.let {
                if (it is ExerciseTchActivity) {
                    refreshFontSize(it.fontSize)
                    refreshLightMode(it.lightMode)
                }
                
                if (it is ExerciseAnalyseTchActivity) {
                    refreshFontSize(it.fontSize)
                    refreshLightMode(it.lightMode)
                }
            }
        } catch (e: Exception) {
        }

        mRvOption.layoutManager = LinearLayoutManager(context)
        mRvOption.adapter = mAdapter

        // A missing correct rate is passed through as "0", and a missing easyErrorSelect shows
        // "无".
        mTvCorrect.text = DateUtil.subZeroAndDot(mQuestionBean?.correctRate ?: "0")
        mTvAnswer.text = mQuestionBean?.easyErrorSelect ?: "无"
        // 1：单选,2：多选,3：判断
        when (mQuestionBean.questionType) {
            "1" -> {
                mTvType.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_146DF2))
                mTvType.background = ContextCompat.getDrawable(requireContext(), R.mipmap.ic_tk_single_bg)
                // The score is added to the badge only when the header is neither exercise string
                // and scoreValue is non-empty. For example, header "A" with scoreValue "5" formats
                // sel_single_score with "5". A questionType other than these three leaves the
                // badge untouched.
                if (mHeadName != getString(R.string.knowledge_exercise) && mHeadName != getString(R.string.module_exercise)) {
                    if (mQuestionBean.scoreValue.isNullOrEmpty())
                        mTvType.text = getString(R.string.sel_single)
                    else mTvType.text = String.format(getString(R.string.sel_single_score), mQuestionBean.scoreValue)
                } else {
                    mTvType.text = getString(R.string.sel_single)
                }
            }
            "2" -> {
                mTvType.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorF29914))
                mTvType.background = ContextCompat.getDrawable(requireContext(), R.mipmap.ic_tk_multiple_bg)
                if (mHeadName != getString(R.string.knowledge_exercise) && mHeadName != getString(R.string.module_exercise)) {
                    if (mQuestionBean.scoreValue.isNullOrEmpty()) {
                        mTvType.text = getString(R.string.sel_mutiple)
                    } else {
                        if (mQuestionBean.scoreValue.isNullOrEmpty()) mTvType.text = getString(R.string.sel_mutiple)
                        else mTvType.text = String.format(getString(R.string.sel_mutiple_score), mQuestionBean.scoreValue)
                    }
                } else {
                    mTvType.text = getString(R.string.sel_mutiple)
                }
            }
            "3" -> {
                mTvType.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorE132F0))
                mTvType.background = ContextCompat.getDrawable(requireContext(), R.mipmap.ic_tk_judge_bg)
                if (mHeadName != getString(R.string.knowledge_exercise) && mHeadName != getString(R.string.module_exercise))
                    if (mQuestionBean.scoreValue.isNullOrEmpty())
                        mTvType.text = getString(R.string.sel_judge)
                    else mTvType.text = String.format(getString(R.string.sel_judge_score), mQuestionBean.scoreValue)
                else {
                    mTvType.text = getString(R.string.sel_judge)
                }
            }
        }

        // Restores the panel from the stored flags, so a question that was already answered
        // reopens its analysis when its view is rebuilt.
        showAnalyse(false)

        // Unlike onSelect, confirm opens the analysis without checking the saved mode.
        mTvConfirm.click {
            activity?.let {
                var correct = "1"

                mViewLineTop.isVisible = true
                mViewLineTop1.isVisible = true
                mConsAna.isVisible = true
                richSetText2(mTvAnalyseContent, mQuestionBean?.referenceAnalysis ?: "")

                // The answer counts as correct only if every option's selection flag equals its
                // answer flag, with a missing flag read as "0". Example: A (answer "1", selected
                // "1") and B (answer "0", selected "1") give a mismatch on B, so correct becomes
                // "0".
                mQuestionBean?.questionOptionVos?.forEach {
                    val isSelected = it?.isSelected ?: "0"//是否选中
                    val isAnswer = it?.isAnswer ?: "0"

                    if (isSelected != isAnswer) {
                        correct = "0"
                    }
                }

                // Setting isCheckAnalyse makes later calls of showAnalyse and setRichText reopen
                // the panel; showAnalyse also keeps confirm hidden whenever the panel is open.
                mQuestionBean?.isCorrect = correct
                mQuestionBean?.isCheckAnalyse = true
                mTvConfirm.isVisible = false

                val viewPager = it.findViewById<ViewPager2>(R.id.vpPractice)
                if (it is ExerciseTchActivity) {
                    it.clickCommit(viewPager.currentItem)
                }

            }
            // Runs outside the activity block, so every option row is redrawn even when the
            // fragment has no activity.
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Only acts when "exam_type_cur_mode" is 1; in other modes it just logs. Passing false still
     * opens the analysis if any option is already selected, or for multiple choice once confirmed.
     */
    fun  showAnalyse(isAnalyse: Boolean) {


        // The mode is read again here on every call, so this method and onSelect can act on
        // different modes if the saved value changes in between.
        val modeExercise = SPUtil.getInt("exam_type_cur_mode")
        var showAnalyse = isAnalyse

        if (modeExercise == 1) {
            // 先检查是否有选中的，有的话就展示解析 (multiple choice only once confirmed)
            if ((mQuestionBean?.questionType ?: "") == "2") {
                if (mQuestionBean?.isCheckAnalyse == true) showAnalyse = true
            } else if (!showAnalyse) {
                // For other types, any option with isSelected "1" opens the panel and also sets
                // isCheckAnalyse. A missing flag is read as "" here, which never equals "1", and a
                // null option list gives false.
                showAnalyse = mQuestionBean?.questionOptionVos?.run {
                    var isOneSelect = false
                    forEach {
                        val isSelected = it?.isSelected ?: ""//是否选中
                        if (isSelected == "1") {
                            mQuestionBean?.isCheckAnalyse = true
                            LogHelper.d("optionsValue=" + it.optionsValue)
                            isOneSelect = true
                        }
                    }
                    isOneSelect
                } ?: false
            }


            // Grading repeats the confirm check, so opening the panel by either route stores the
            // same isCorrect.
            if (showAnalyse) {
                var correct = "1"
                mQuestionBean?.questionOptionVos?.forEach {
                    // As in the confirm click, a missing flag becomes "0".
                    val isSelected = it?.isSelected ?: "0"//是否选中
                    val isAnswer = it?.isAnswer ?: "0"
                    if (isSelected != isAnswer) {
                        correct = "0"
                    }
                }

                mViewLineTop.isVisible = true
                mViewLineTop1.isVisible = true
                mConsAna.isVisible = true
                richSetText2(mTvAnalyseContent, mQuestionBean?.referenceAnalysis ?: "")
                mTvConfirm.isVisible = false

                mQuestionBean?.isCorrect = correct
            } else {
                // With the panel closed, confirm shows only for multiple choice, and isCorrect is
                // reset to "" so no earlier grade remains.
                mViewLineTop.isVisible = false
                mViewLineTop1.isVisible = false
                mConsAna.isVisible = false
                val questionType = mQuestionBean?.questionType ?: ""
                if (questionType == "2") {//多选
                    mTvConfirm.isVisible = true
                } else {
                    mTvConfirm.isVisible = false
                }
                mQuestionBean?.isCorrect = ""
            }
        }


        // This log runs in every mode, including the ones where nothing above changed.
        LogHelper.d("showAnalyse = ${mQuestionBean?.isCorrect ?: ""}")
    }

    override fun refreshFontSize(fontSize: Int) {
        super.refreshFontSize(fontSize)
        // Example: fontSize 2 gives bigFontSize 14, so the stem and analysis get 16dp, the labels
        // 12dp, the two figures 26dp and tvCorrectP 14dp.
        val bigFontSize = fontSize * 2 + 10

        // The super call still runs when views are unbound; mTvContent stands in for all views
        // because findViews binds them in one pass.
        if (!::mTvContent.isInitialized) return
        mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (bigFontSize + 2).toFloat())

        mCorrect.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (bigFontSize - 2).toFloat())
        mTvCorrect.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (bigFontSize + 12).toFloat())
        mTvCorrectP.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bigFontSize.toFloat())

        mAnswer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (bigFontSize - 2).toFloat())
        mTvAnswer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (bigFontSize + 12).toFloat())

        mDifficult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (bigFontSize + 2).toFloat())
        mTvAnalyseContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (bigFontSize + 2).toFloat())

        // The adapter gets the raw fontSize, not bigFontSize, and applies its own scale.
        mAdapter.refreshTextSize(fontSize)
    }

    override fun refreshLightMode(mode: Int) {
        super.refreshLightMode(mode)
        // As in refreshFontSize, the check returns early when the view is not yet bound and no
        // view is touched.
        if (!::mTvContent.isInitialized) return

        // light 明亮  深色 dark
        if (mode == 1) {
            mTvContent.setTextColor(ContextCompat.getColor(requireContext(), R.color.black444444))
            mViewLineTop.background = ContextCompat.getDrawable(requireContext(), R.color.grayF0F2F5)
            mViewLineTop1.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_white)
            mViewLineTop2.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_top_white)
            mViewLineBottom.background = ContextCompat.getDrawable(requireContext(), R.color.grayF0F2F5)
            mViewLineTop3.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_white)
            mViewLineTop4.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_top_white)
            mCorrect.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray807B91))
            mAnswer.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray807B91))
            mDifficult.setTextColor(ContextCompat.getColor(requireContext(), R.color.blackMain))
            mTvAnalyseContent.setTextColor(ContextCompat.getColor(requireContext(), R.color.black444444))
            mAdapter.refreshLightMode(mode)
        } else {
            mTvContent.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))

            mViewLineTop.background = ContextCompat.getDrawable(requireContext(), R.color.black)
            mViewLineTop1.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_black_171819)
            mViewLineTop2.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_top_black_171819)
            mViewLineBottom.background = ContextCompat.getDrawable(requireContext(), R.color.black)
            mViewLineTop3.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_black_171819)
            mViewLineTop4.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_top_black_171819)

            mCorrect.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray807B91))
            mAnswer.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray807B91))
            mDifficult.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            mTvAnalyseContent.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            mAdapter.refreshLightMode(mode)
        }
    }

    /**
     * Renders the stem again and rebuilds the panel state. A confirmed or selected question
     * reopens the analysis, and otherwise mode 1 hides the panel and shows confirm only for
     * multiple choice. In other modes the visibility is left as it was.
     */
    override fun setRichText() {
        super.setRichText()
        try {
            richSetText(mTvContent, mQuestionBean.content ?: "")
            if (mQuestionBean?.isCheckAnalyse == true) {
                showAnalyse(true)
            } else {
                val modeExercise = SPUtil.getInt("exam_type_cur_mode")
                if (modeExercise == 1) {
                    mViewLineTop.isVisible = false
                    mViewLineTop1.isVisible = false
                    mConsAna.isVisible = false

                    val questionType = mQuestionBean?.questionType ?: ""
                    if (questionType == "2") {
                        mTvConfirm.isVisible = true
                    } else {
                        mTvConfirm.isVisible = false
                    }
                }
            }

        } catch (e: Exception) {
            // Errors are logged with the same "initView" prefix as in initView, so the log message
            // alone does not tell which method failed.
            LogHelper.d("initView: ${e.message}")
        }
    }

    /**
     * Recomputes the panel from the current option flags, then redraws all option rows; call it
     * after those flags change outside this fragment.
     */
    fun freshOption() {
        showAnalyse(false)
        mAdapter.notifyDataSetChanged()
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_exercise_select_tch
    }

}
