/*
 * Shows the analysis page for one single-choice, multiple-choice or true/false question in a
 * teaching exercise. The question bean and a heading name come from the fragment arguments, which
 * newInstance stores. findViews binds the views, and initView then fills in the question text,
 * option list, correct rate, most-chosen wrong answer, reference analysis and type label. When the
 * host activity is ExerciseTchActivity or ExerciseAnalyseTchActivity, initView also applies that
 * activity's font size and light mode. refreshFontSize and refreshLightMode style both the
 * fragment's views and the shared option adapter, so later calls from the host keep the two in
 * step.
 */
package com.app.dfjy.std.fragment.teach

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.droidlover.xrichtext.XRichText
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ExerciseAnalyseTchActivity
import com.app.dfjy.std.activity.ExerciseTchActivity
import com.app.dfjy.std.adapter.teach.SelectAnalyseOptionTchAdapter
import com.app.dfjy.std.bean.ExerciseTchBean
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.richSetText
import com.app.dfjy.std.utils.richSetText2
import org.jetbrains.anko.textColor

class SelectAnalyseTchFragment : BaseFragment() {

    private lateinit var mTvType: TextView
    private lateinit var mRvOption: RecyclerView
    private lateinit var mTvContent: XRichText
    private lateinit var mTvAnalyseContent: XRichText
    private lateinit var mCorrect: TextView
    private lateinit var mTvCorrect: TextView
    private lateinit var mTvCorrectP: TextView
    private lateinit var mAnswer: TextView
    private lateinit var mTvAnswer: TextView
    private lateinit var mDifficult: TextView
    private lateinit var mViewLineTop: View
    private lateinit var mViewLineTop1: View
    private lateinit var mViewLineTop2: View
    private lateinit var mViewLineTop3: View
    private lateinit var mViewLineTop4: View
    private lateinit var mViewLineBottom: View

    private var mYourAnswers: List<String> = ArrayList()//我的答案
    private var mCorrectAnswers: List<String> = ArrayList()//正确答案


    /**
     * Read from the arguments on first access and then reused. requireArguments throws if the
     * fragment was built without arguments, and the cast fails if the "question" key is missing or
     * holds another type, so create the fragment through newInstance.
     */
    private val mQuestionBean by lazy { requireArguments().getSerializable("question") as ExerciseTchBean.QwmQuestion }
    /**
     * One adapter is built from the question and kept. The same instance is attached to mRvOption
     * and receives every font-size and light-mode refresh, so changes to the list styling must go
     * through this object.
     */
    private val mAdapter by lazy { SelectAnalyseOptionTchAdapter(requireContext(), mQuestionBean) }
    /**
     * This can be null if no heading was stored. A null value matches neither exercise string in
     * initView, so the label then falls through to the score-based branch.
     */
    private val mHeadName by lazy { requireArguments().getString("headName") }

    override fun findViews(rootView: View) {
        super.findViews(rootView)

        // Each cast assumes the view with that id in fragment_analyse_select_tch has the matching
        // type; a mismatch throws ClassCastException when the views are bound.
        mTvContent = rootView.findViewById<View>(R.id.tvContent) as XRichText
        mRvOption = rootView.findViewById<View>(R.id.rvOption) as RecyclerView
        mCorrect = rootView.findViewById<View>(R.id.correct) as TextView
        mTvCorrect = rootView.findViewById<View>(R.id.tvCorrect) as TextView
        mTvCorrectP = rootView.findViewById<View>(R.id.tvCorrectP) as TextView
        mAnswer = rootView.findViewById<View>(R.id.answer) as TextView
        mTvAnswer = rootView.findViewById<View>(R.id.tvAnswer) as TextView
        mDifficult = rootView.findViewById<View>(R.id.difficult) as TextView

        mTvAnalyseContent = rootView.findViewById<View>(R.id.tvAnalyseContent) as XRichText
        mTvType = rootView.findViewById<View>(R.id.tvType) as TextView

        mViewLineTop = rootView.findViewById<View>(R.id.viewLineTop) as View
        // The bottom divider field is bound to the id viewLine, not to a "viewLineBottom" id.
        mViewLineBottom = rootView.findViewById<View>(R.id.viewLine) as View
        mViewLineTop1 = rootView.findViewById<View>(R.id.viewLineTop1) as View
        mViewLineTop2 = rootView.findViewById<View>(R.id.viewLineTop2) as View
        mViewLineTop3 = rootView.findViewById<View>(R.id.viewLineTop3) as View
        mViewLineTop4 = rootView.findViewById<View>(R.id.viewLineTop4) as View
    }

    override fun initView() {
        super.initView()
        // A rendering failure in the rich-text content is only logged, so the rest of the page
        // still gets set up.
        try {
            richSetText(mTvContent, mQuestionBean.content ?: "")
        } catch (e: Exception) {
            LogHelper.d("initView: ${e.message}")
        }

        // Copies the host activity's current text size and colour scheme onto the new views. Under
        // any other host the layout defaults stay in place, and any exception here is silently
        // dropped.
        try {
            if (activity is ExerciseTchActivity) {
                val exerciseTchActivity = activity as ExerciseTchActivity
                refreshFontSize(exerciseTchActivity.fontSize)
                refreshLightMode(exerciseTchActivity.lightMode)
            }
            if (activity is ExerciseAnalyseTchActivity) {
                val exerciseAnalyseTchActivity = activity as ExerciseAnalyseTchActivity
                refreshFontSize(exerciseAnalyseTchActivity.fontSize)
                refreshLightMode(exerciseAnalyseTchActivity.lightMode)
            }
        } catch (ignored: Exception) {

        }
        //初始化recyclerview
        val manager: RecyclerView.LayoutManager = LinearLayoutManager(context)
        mRvOption.layoutManager = manager

        mRvOption.adapter = mAdapter

        // A null correct rate is shown as "0". toString() is applied before DateUtil.subZeroAndDot
        // formats the value for display.
        mTvCorrect.text =
            DateUtil.subZeroAndDot(
                (mQuestionBean.correctRate ?: "0").toString()
            )
        // When no common wrong choice is recorded, the placeholder "无" is shown instead.
        mTvAnswer.text =
            (mQuestionBean.easyErrorSelect ?: "无").toString()
        richSetText2(mTvAnalyseContent, mQuestionBean.referenceAnalysis ?: "")

        // The type code picks the label colour, background image and text: "1" is single choice,
        // "2" multiple choice and "3" true/false. Any other code leaves mTvType as the layout
        // defines it. For knowledge or module exercises the plain label is used. Otherwise the
        // score is formatted into the label when scoreValue is non-empty; for example, type "1"
        // with scoreValue "5" shows sel_single_score filled with "5".
        when (mQuestionBean.questionType) {
            "1" -> {
                mTvType.textColor = ContextCompat.getColor(requireContext(), R.color.color_146DF2)
                mTvType.background =
                    ContextCompat.getDrawable(requireContext(), R.mipmap.ic_tk_single_bg)
                if (mHeadName == getString(R.string.knowledge_exercise) || mHeadName == getString(R.string.module_exercise)) {
                    mTvType.text = getString(R.string.sel_single)
                } else {
                    if (mQuestionBean.scoreValue.isNullOrEmpty()) {
                        mTvType.text = getString(R.string.sel_single)
                    } else {
                        mTvType.text =
                            String.format(
                                getString(R.string.sel_single_score),
                                mQuestionBean.scoreValue
                            )
                    }

                }
            }
            "2" -> {
                mTvType.textColor = ContextCompat.getColor(requireContext(), R.color.colorF29914)
                mTvType.background =
                    ContextCompat.getDrawable(requireContext(), R.mipmap.ic_tk_multiple_bg)
                // The same choice as in the single-choice branch: knowledge and module exercises
                // get the plain multiple-choice label, and other headings get the score version
                // when a score exists.
                if (mHeadName == getString(R.string.knowledge_exercise) || mHeadName == getString(R.string.module_exercise)) {
                    mTvType.text = getString(R.string.sel_mutiple)
                } else {
                    if (mQuestionBean.scoreValue.isNullOrEmpty()) {
                        mTvType.text = getString(R.string.sel_mutiple)
                    } else {
                        if (mQuestionBean.scoreValue.isNullOrEmpty()) {
                            mTvType.text = getString(R.string.sel_mutiple)
                        } else {
                            mTvType.text = String.format(
                                getString(R.string.sel_mutiple_score),
                                mQuestionBean.scoreValue
                            )
                        }
                    }
                }
            }
            "3" -> {
                mTvType.textColor = ContextCompat.getColor(requireContext(), R.color.colorE132F0)
                mTvType.background =
                    ContextCompat.getDrawable(requireContext(), R.mipmap.ic_tk_judge_bg)
                // True/false questions follow the same heading and score rule as the other two
                // types.
                if (mHeadName == getString(R.string.knowledge_exercise) || mHeadName == getString(R.string.module_exercise)) {
                    mTvType.text = getString(R.string.sel_judge)
                } else {
                    if (mQuestionBean.scoreValue.isNullOrEmpty()) {
                        mTvType.text = getString(R.string.sel_judge)
                    } else {
                        mTvType.text = String.format(
                            getString(R.string.sel_judge_score),
                            mQuestionBean.scoreValue
                        )
                    }
                }
            }
        }

    }

    /**
     * Sizes are in dp and derived from one base value. For example, fontSize 3 gives a base of 16,
     * so the question and analysis text become 18, the small captions 14, the correct-rate percent
     * sign 16, and the two large figures 28. Only mTvContent is checked before styling, because
     * findViews binds all the views together. A call that comes before views exist is therefore
     * ignored rather than crashing on an uninitialised lateinit.
     */
    override fun refreshFontSize(fontSize: Int) {
        super.refreshFontSize(fontSize)
        val normalTextSize = 10 + fontSize * 2
        if (::mTvContent.isInitialized) {
            mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, normalTextSize.toFloat() + 2)
            mCorrect.setTextSize(TypedValue.COMPLEX_UNIT_DIP, normalTextSize.toFloat() - 2)
            mTvCorrect.setTextSize(TypedValue.COMPLEX_UNIT_DIP, normalTextSize.toFloat() + 12)
            mTvCorrectP.setTextSize(TypedValue.COMPLEX_UNIT_DIP, normalTextSize.toFloat())
            mAnswer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, normalTextSize.toFloat() - 2)
            mTvAnswer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, normalTextSize.toFloat() + 12)
            mDifficult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, normalTextSize.toFloat() + 2)
            mTvAnalyseContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, normalTextSize.toFloat() + 2)
            mAdapter.refreshTextSize(fontSize)

        }
    }

    /**
     * Mode 1 selects the light palette with white rounded dividers, and any other value selects
     * the dark palette. The checks for caption colours and the adapter update run in both branches
     * so switching modes fully restyles the page. As in refreshFontSize, the call does nothing
     * until the views are bound.
     */
    override fun refreshLightMode(mode: Int) {
        super.refreshLightMode(mode)
        if (::mTvContent.isInitialized) {
            if (mode == 1) {
                // In light mode the question text and analysis text share the same dark grey, and
                // the section headings use the main black.
                mTvContent.setTextColor(ContextCompat.getColor(requireContext(), R.color.black444444))
                mViewLineTop.background =
                    ContextCompat.getDrawable(requireContext(), R.color.grayF0F2F5)
                mViewLineTop1.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_white)
                mViewLineTop2.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_top_white)
                mViewLineBottom.background =
                    ContextCompat.getDrawable(requireContext(), R.color.grayF0F2F5)
                mViewLineTop3.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_white)
                mViewLineTop4.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_top_white)
                mCorrect.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray807B91))
                mAnswer.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray807B91))
                mDifficult.setTextColor(ContextCompat.getColor(requireContext(), R.color.blackMain))
                mTvAnalyseContent.setTextColor(ContextCompat.getColor(requireContext(), R.color.black444444))
                mAdapter.refreshLightMode(mode)
            } else {
                // In dark mode the question, heading and analysis text all switch to the same
                // light grey, while the two captions keep the grey they have in light mode.
                mTvContent.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
                mViewLineTop.background =
                    ContextCompat.getDrawable(requireContext(), R.color.black)
                mViewLineTop1.background =
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.bg_r18_bottom_black_171819
                    )
                mViewLineTop2.background =
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.bg_r18_top_black_171819
                    )
                mViewLineBottom.background =
                    ContextCompat.getDrawable(requireContext(), R.color.black)
                mViewLineTop3.background =
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.bg_r18_bottom_black_171819
                    )
                mViewLineTop4.background =
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.bg_r18_top_black_171819
                    )
                mCorrect.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray807B91))
                mAnswer.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray807B91))
                mDifficult.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
                mTvAnalyseContent.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
                mAdapter.refreshLightMode(mode)
            }

        }
    }

    /**
     * Renders the analysis and question text again from the bean without touching the other views.
     * A rendering failure is logged and the call returns normally.
     */
    override fun setRichText() {
        super.setRichText()
        try {
            richSetText2(mTvAnalyseContent, mQuestionBean.referenceAnalysis ?: "")
            richSetText(mTvContent, mQuestionBean.content ?: "")
        } catch (e: Exception) {
            LogHelper.d("initView: ${e.message}")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * This layout must contain every id looked up in findViews, including rvOption, tvType and the
     * six divider views.
     */
    override fun getContentViewId() = R.layout.fragment_analyse_select_tch

    companion object {

        /**
         * Stores the question under "question" and the heading under "headName", which are the
         * keys the lazy properties read. The question object is stored with putSerializable, so it
         * and its fields must be serializable.
         */
        fun newInstance(qwmQuestion: ExerciseTchBean.QwmQuestion, headName: String) =
            SelectAnalyseTchFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("question", qwmQuestion)
                    putString("headName", headName)
                }
            }
    }
}
