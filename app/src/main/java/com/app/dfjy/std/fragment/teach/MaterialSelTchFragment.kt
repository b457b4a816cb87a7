/*
 * Shows one objective question (single, multiple or judge, by secondType) as a page of the
 * practice pager. The page has a rich-text stem, an option list, statistics and a collapsible
 * analysis panel. The question, a head name and a mode arrive as fragment arguments and are read
 * lazily; findViews binds the views that initView, showAnalyse and the refresh methods then
 * change. Selecting or confirming writes isCorrect and isCheckAnalyse back onto the question bean
 * and passes the pager's current item to the host ExerciseTchActivity's clickCommit. The stored
 * preference "exam_type_cur_mode" decides whether answering reveals the analysis (mode 1) or moves
 * on to the next page.
 */
package com.app.dfjy.std.fragment.teach

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import cn.droidlover.xrichtext.XRichText

import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ExerciseTchActivity
import com.app.dfjy.std.adapter.teach.MaterialOptionTchAdapter
import com.app.dfjy.std.bean.ExerciseTchBean
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.utils.richSetText
import com.app.dfjy.std.utils.richSetText2

class MaterialSelTchFragment : BaseFragment() {


    companion object {

        /**
         * Packs the question, head name and mode under the keys that mQuestionBean, mHeadName and
         * mFMode read back. The fragment must be built here rather than through its bare
         * constructor, or requireArguments fails on first access.
         */
        fun newInstance(qwmQuestion: ExerciseTchBean.QwmQuestion, headName: String?, fMode: Int): MaterialSelTchFragment {
            val args = Bundle()
            args.putSerializable("question", qwmQuestion)
            args.putString("headName", headName)
            args.putInt("fMode", fMode)
            val fragment = MaterialSelTchFragment()
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * Built on first use, which needs an attached context and the arguments. secondType is parsed
     * with toInt, so it must be a numeric string or null, and null becomes 1. The listener runs
     * when an option is picked and reports to the host activity before deciding what the page
     * shows.
     */
    private val mAdapter: MaterialOptionTchAdapter by lazy {
        MaterialOptionTchAdapter(requireContext(), mQuestionBean, mQuestionBean.secondType?.toInt()
                ?: 1, object : MaterialOptionTchAdapter.OptionSelectListener {
            override fun onSelect(bean: ExerciseTchBean.QwmQuestion.QwmQuestionOptions) {
                // Nothing happens unless the activity exists and holds a vpPractice pager.
                // clickCommit is called only when that activity is an ExerciseTchActivity, but the
                // show-or-advance step below runs for any host.
                activity?.let { activityNotNull ->
                    activityNotNull.findViewById<ViewPager2>(R.id.vpPractice)?.let { viewPager ->
                        if (activityNotNull is ExerciseTchActivity) {
                            activityNotNull.clickCommit(viewPager.currentItem)
                        }
                        // The mode is reread from preferences at each selection. In mode 1 the
                        // analysis opens in place; otherwise it is hidden and the pager scrolls
                        // on, for example from item 3 to item 4. This branch sets neither
                        // isCheckAnalyse nor isCorrect.
                        val mode = SPUtil.getInt("exam_type_cur_mode")
                        if (mode == 1) {
                            mViewLineTop.visibility = View.VISIBLE
                            mViewLineTop1.visibility = View.VISIBLE
                            mConsAna.visibility = View.VISIBLE
                            richSetText2(mTvAnalyseContent, mQuestionBean.referenceAnalysis)
                        } else {
                            mViewLineTop.visibility = View.GONE
                            mViewLineTop1.visibility = View.GONE
                            mConsAna.visibility = View.GONE
                            viewPager.setCurrentItem(viewPager.currentItem + 1, true)
                        }
                    }
                }
            }
        })
    }


    /**
     * The cast fails when the argument is missing, so every lazy reader here depends on
     * newInstance having run.
     */
    private val mQuestionBean: ExerciseTchBean.QwmQuestion by lazy {
        requireArguments().getSerializable("question") as ExerciseTchBean.QwmQuestion
    }

    /**
     * May be null. A null never equals either exercise heading, so initView then takes the
     * score-label path.
     */
    private val mHeadName: String? by lazy {
        requireArguments().getString("headName")
    }

    /**
     * getInt yields 0 when the key is absent. refreshLightMode gives the confirm button a larger
     * bottom margin when this is 2.
     */
    val mFMode: Int by lazy {
        requireArguments().getInt("fMode")
    }

    private lateinit var mRlBottom: RelativeLayout
    private lateinit var mTvContent: XRichText
    private lateinit var mTvType: TextView
    private lateinit var mRvOption: RecyclerView
    private lateinit var mCorrect: TextView
    private lateinit var mTvCorrect: TextView
    private lateinit var mTvCorrectP: TextView
    private lateinit var mAnswer: TextView
    private lateinit var mTvAnswer: TextView
    private lateinit var mDifficult: TextView
    private lateinit var mTvAnalyseContent: XRichText
    private lateinit var mViewLineTop: View
    private lateinit var mViewLineBottom: View
    private lateinit var mViewLineTop1: View
    private lateinit var mViewLineTop2: View
    private lateinit var mViewLineTop3: View
    private lateinit var mViewLineTop4: View
    private lateinit var mConsAna: ConstraintLayout
    private lateinit var mTvConfirm: TextView

    private var mIsDown = false

    /**
     * Binds every lateinit view. initView, showAnalyse, setRichText and freshOption read these
     * fields without checks, so they must run after this; the refresh methods test isInitialized
     * instead.
     */
    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mRlBottom = rootView.findViewById(R.id.rlBottom)
        mTvContent = rootView.findViewById(R.id.tvContent)
        mTvType = rootView.findViewById(R.id.tvType)
        mRvOption = rootView.findViewById(R.id.rvOption)
        mCorrect = rootView.findViewById(R.id.correct)
        mTvCorrect = rootView.findViewById(R.id.tvCorrect)
        mTvCorrectP = rootView.findViewById(R.id.tvCorrectP)
        mAnswer = rootView.findViewById(R.id.answer)
        mTvAnswer = rootView.findViewById(R.id.tvAnswer)
        mDifficult = rootView.findViewById(R.id.difficult)
        mTvAnalyseContent = rootView.findViewById(R.id.tvAnalyseContent)
        mViewLineTop = rootView.findViewById(R.id.viewLineTop)
        mViewLineBottom = rootView.findViewById(R.id.viewLine_bottom)
        mViewLineTop1 = rootView.findViewById(R.id.viewLineTop1)
        mViewLineTop2 = rootView.findViewById(R.id.viewLineTop2)
        mViewLineTop3 = rootView.findViewById(R.id.viewLineTop3)
        mViewLineTop4 = rootView.findViewById(R.id.viewLineTop4)
        mConsAna = rootView.findViewById(R.id.cons_ana)
        mTvConfirm = rootView.findViewById(R.id.tvConfirm)
    }

    override fun initView() {
        super.initView()
        // Failures while rendering the stem are swallowed, so the rest of setup still runs.
        try {
            richSetText(mTvContent, mQuestionBean.content)
        } catch (e: Exception) {

        }

        mRvOption.layoutManager = LinearLayoutManager(context)
        // This is the first access to mAdapter, which creates it with the current context and
        // bean.
        mRvOption.adapter = mAdapter

        // A null rate is formatted as "0".
        mTvCorrect.text = DateUtil.subZeroAndDot(mQuestionBean.correctRate ?: "0")

        // A null error-prone answer shows a fixed placeholder text.
        mTvAnswer.text = mQuestionBean.easyErrorSelect ?: "无"

        // Each known type sets its own color, badge background and label; any other value,
        // including null, leaves the badge as the layout defines it. The two exercise headings get
        // a plain label, and other heads get a score label when scoreValue is non-empty. For
        // example, type "2" with scoreValue "5" formats sel_mutiple_score with "5".
        when(mQuestionBean.secondType){
            "1" -> {
                mTvType.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_146DF2))
                mTvType.background = ContextCompat.getDrawable(requireContext(), R.mipmap.ic_tk_single_bg)
                if (mHeadName == getString(R.string.knowledge_exercise) || mHeadName == getString(R.string.module_exercise)) {
                    mTvType.text = getString(R.string.sel_single)
                } else {
                    if(mQuestionBean.scoreValue.isNullOrEmpty()){
                        mTvType.text = getString(R.string.sel_single)
                    }else{
                        mTvType.text = String.format(getString(R.string.sel_single_score), mQuestionBean.scoreValue)
                    }
                }
            }
            "2" ->{
                mTvType.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorF29914))
                mTvType.background = ContextCompat.getDrawable(requireContext(), R.mipmap.ic_tk_multiple_bg)
                if (mHeadName == getString(R.string.knowledge_exercise) || mHeadName == getString(R.string.module_exercise)) {
                    mTvType.text = getString(R.string.sel_mutiple)
                } else {
                    if(mQuestionBean.scoreValue.isNullOrEmpty()){
                        mTvType.text = getString(R.string.sel_mutiple)
                    }else{
                        mTvType.text = String.format(getString(R.string.sel_mutiple_score), mQuestionBean.scoreValue)
                    }
                }
            }
            "3" ->{
                mTvType.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorE132F0))
                mTvType.background = ContextCompat.getDrawable(requireContext(), R.mipmap.ic_tk_judge_bg)
                if (mHeadName == getString(R.string.knowledge_exercise) || mHeadName == getString(R.string.module_exercise)) {
                    mTvType.text = getString(R.string.sel_judge)
                } else {
                    if(mQuestionBean.scoreValue.isNullOrEmpty()){
                        mTvType.text = getString(R.string.sel_judge)
                    }else{
                        mTvType.text = String.format(getString(R.string.sel_judge_score), mQuestionBean.scoreValue)
                    }
                }
            }
        }

        // On first display in mode 1, a page whose bean already has a selected option (multiple
        // choice: a confirmed one) shows its analysis straight away.
        showAnalyse(false)

        // Confirm is how multiple choice reaches the analysis, since showAnalyse keeps the button
        // visible only for secondType "2". The body runs only with an attached activity, but the
        // adapter refresh after it always runs.
        mTvConfirm.click {
            activity?.let { activityNotNull ->
                mViewLineTop.visibility = View.VISIBLE
                mViewLineTop1.visibility = View.VISIBLE
                mConsAna.visibility = View.VISIBLE
                richSetText2(mTvAnalyseContent, mQuestionBean.referenceAnalysis)
                // Correct only when every option's selection matches its answer flag
                var isOk = "1"
                mQuestionBean.questionOptionVos?.forEach {
                    // Missing flags count as "0". Option A (selected "1", answer "1") with option
                    // B (null, answer "0") gives "1"; also selecting B gives "0".
                    val isSelected = if (it?.isSelected == null) {
                        "0"
                    } else {
                        it.isSelected
                    }
                    val isAnswer = if (it?.isAnswer == null) {
                        "0"
                    } else {
                        it.isAnswer
                    }
                    if (isSelected != isAnswer) {
                        isOk = "0"
                    }
                }
                // The result and checked flag are written before clickCommit, so the bean already
                // holds them when the activity is notified.
                mQuestionBean.isCorrect = isOk
                mQuestionBean.isCheckAnalyse = true
                mTvConfirm.visibility = View.GONE
                val viewPager = activityNotNull.findViewById<ViewPager2>(R.id.vpPractice)
                if (activityNotNull is ExerciseTchActivity) {
                    activityNotNull.clickCommit(viewPager.currentItem)
                }
            }
            mAdapter.notifyDataSetChanged()
        }



        // Applies the host's current font size and light mode to the newly bound views; any
        // failure is ignored and the layout defaults remain.
        try {
            if (activity is ExerciseTchActivity) {
                refreshFontSize((activity as ExerciseTchActivity).fontSize)
                refreshLightMode((activity as ExerciseTchActivity).lightMode)
            }
        } catch (e: java.lang.Exception) {
        }

    }

    /**
     * Does nothing but log outside mode 1. With isAnalyse true the analysis is forced open. With
     * false it opens only if some option is already selected, and that also sets isCheckAnalyse;
     * multiple choice (secondType "2") instead opens only once confirmed.
     */
    fun showAnalyse(isAnalyse: Boolean){
        // Outside mode 1 nothing below changes, so isCorrect keeps whatever value it had.
        if (SPUtil.getInt("exam_type_cur_mode") == 1) {
            var isOk = "1"
            var isShowAnalyse = isAnalyse
            // A null secondType counts as not multiple. For multiple choice only an earlier
            // confirmed check opens the panel, and selections alone never do.
            if ((mQuestionBean.secondType ?: "") == "2") {
                if (mQuestionBean.isCheckAnalyse) isShowAnalyse = true
            } else if(!isAnalyse){
                // Null selections become "" and only an exact "1" counts, so one selected option
                // is enough. The loop does not stop early and logs each selected option.
                mQuestionBean.questionOptionVos?.forEach {
                    val isSelected = if (it?.isSelected == null) {
                        ""
                    } else {
                        it.isSelected
                    }

                    if(isSelected == "1"){
                        mQuestionBean.isCheckAnalyse = true
                        LogHelper.d("optionsValue=" + it?.optionsValue)
                        isShowAnalyse = true
                    }
                }
            }
            // Example: single choice where option C is selected "1" with answer "1" and the rest
            // are unselected with answer "0". The panel opens, confirm hides and isCorrect becomes
            // "1".
            if(isShowAnalyse){
                // Here a null flag maps to "0", as in the confirm check, so an unselected option
                // matches an answer flag of "0".
                mQuestionBean.questionOptionVos?.forEach {
                    val isSelected = if (it?.isSelected == null) {
                        "0"
                    } else {
                        it.isSelected
                    }
                    val isAnswer = if (it?.isAnswer == null) {
                        "0"
                    } else {
                        it.isAnswer
                    }
                    if (isSelected != isAnswer) {
                        isOk = "0"
                    }
                }
                mViewLineTop.visibility = View.VISIBLE
                mViewLineTop1.visibility = View.VISIBLE
                mConsAna.visibility = View.VISIBLE
                richSetText2(mTvAnalyseContent, mQuestionBean.referenceAnalysis)
                mTvConfirm.visibility = View.GONE
                mQuestionBean.isCorrect = isOk
            }else {
                mViewLineTop.visibility = View.GONE
                mViewLineTop1.visibility = View.GONE
                mConsAna.visibility = View.GONE
                val secondType = if (mQuestionBean.secondType == null) {
                    ""
                } else {
                    mQuestionBean.secondType
                }
                if (secondType == "2") {
                    mTvConfirm.visibility = View.VISIBLE
                } else {
                    mTvConfirm.visibility = View.GONE
                }
                mQuestionBean.isCorrect = ""
            }
        }

        // Logs in every mode, after any change above.
        LogHelper.d("showAnalyse = " + (mQuestionBean.isCorrect ?: ""))
    }

    override fun refreshFontSize(fontSize: Int) {
        super.refreshFontSize(fontSize)
        // The base size grows by 2 per step. fontSize 2 gives 14, so the stem gets 16dp, the
        // labels 12dp and the two value texts 26dp.
        val fontSetSize = 10 + (fontSize * 2)
        // Only mTvContent is checked, because findViews assigns every view in one pass.
        if (this::mTvContent.isInitialized) {
            mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (fontSetSize + 2).toFloat())
            mCorrect.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (fontSetSize - 2).toFloat())
            mTvCorrect.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (fontSetSize + 12).toFloat())
            mTvCorrectP.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (fontSetSize).toFloat())
            mAnswer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (fontSetSize - 2).toFloat())
            mTvAnswer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (fontSetSize + 12).toFloat())
            mDifficult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (fontSetSize + 2).toFloat())
            mTvAnalyseContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (fontSetSize + 2).toFloat())
            // The adapter receives the raw step, not the derived size.
            mAdapter.refreshTextSize(fontSize)
        }
    }

    override fun refreshLightMode(mode: Int) {
        super.refreshLightMode(mode)
        if (this::mTvContent.isInitialized) {
            // Mode 1 applies the light palette and any other value applies the dark one. Both
            // branches restyle the same views and the adapter.
            if (mode == 1) {
                mRlBottom.background = ContextCompat.getDrawable(requireContext(), R.color.white)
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
                mRlBottom.background = ContextCompat.getDrawable(requireContext(), R.color.black222325)
                mTvContent.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
                mViewLineTop.background = ContextCompat.getDrawable(requireContext(), R.color.black)
                mViewLineTop1.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_black)
                mViewLineTop2.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_top_black)
                mViewLineBottom.background = ContextCompat.getDrawable(requireContext(), R.color.black)
                mViewLineTop3.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_black)
                mViewLineTop4.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_top_black)
                mCorrect.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray807B91))
                mAnswer.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray807B91))
                mDifficult.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
                mTvAnalyseContent.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
                mAdapter.refreshLightMode(mode)
            }
        }


        // Runs for any light mode. The cast requires the confirm button's layout params to be
        // RelativeLayout ones; otherwise the exception is logged and the margin stays unchanged.
        try {
            if(this::mTvConfirm.isInitialized){
                val lP: RelativeLayout.LayoutParams = mTvConfirm.layoutParams as RelativeLayout.LayoutParams
                // fMode 2 lifts the button 80dp above the bottom, and other modes use 12dp.
                if (mFMode == 2) {
                    lP.bottomMargin = DisplayUtil.dp2px(context, 80F)
                }else{
                    lP.bottomMargin = DisplayUtil.dp2px(context, 12F)
                }
                mTvConfirm.layoutParams =lP
            }
            LogHelper.d("--------mFMode="+mFMode)
        } catch (e: Exception) {
            LogHelper.e(e.message)
        }
    }

    /**
     * Re-renders the stem and restores the analysis state from the bean. A checked question is
     * forced open through showAnalyse(true), which still acts only in mode 1. Unlike the closed
     * branch of showAnalyse, the unchecked path leaves isCorrect unchanged. Every exception,
     * including one from unbound views, is swallowed.
     */
    override fun setRichText() {
        super.setRichText()
        try {
            richSetText(mTvContent, mQuestionBean.content)
            if(mQuestionBean.isCheckAnalyse == true){
                showAnalyse(true)
            }else{
                val mode = SPUtil.getInt("exam_type_cur_mode")
                if(mode == 1){
                    mViewLineTop.visibility = View.GONE
                    mViewLineTop1.visibility = View.GONE
                    mConsAna.visibility = View.GONE
                    val secondType = if (mQuestionBean.secondType == null) {
                        ""
                    } else {
                        mQuestionBean.secondType
                    }
                    if (secondType == "2") {
                        mTvConfirm.visibility = View.VISIBLE
                    } else {
                        mTvConfirm.visibility = View.GONE
                    }
                }
            }

        } catch (e: Exception) {
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_ex_bottom_tch
    }


    /**
     * Re-evaluates the panel from the bean's current selections, then redraws the options so they
     * reflect any flags that showAnalyse changed.
     */
    fun freshOption() {

        showAnalyse(false)
        mAdapter.notifyDataSetChanged()
    }

    internal fun freshCurrentPosition(position: Int, isCorrect: String) {
    }


}
