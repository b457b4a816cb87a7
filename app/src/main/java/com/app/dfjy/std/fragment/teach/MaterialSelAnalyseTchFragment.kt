/*
 * Shows a teacher-side analysis page for one single-choice, multiple-choice or true/false
 * question: the question text, its options, the correct rate, the most-chosen wrong answer, the
 * reference analysis and a type badge. The question, header name and mode come in as fragment
 * arguments packed by newInstance, and lazy properties read them on first use. initView reads the
 * views that findViews binds, fills them from the question bean, then copies font size and light
 * mode from a known host activity. The host can also call refreshFontSize, refreshLightMode and
 * setRichText later to restyle or re-render the page.
 */
package com.app.dfjy.std.fragment.teach

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.droidlover.xrichtext.XRichText
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ExerciseAnalyseTchActivity
import com.app.dfjy.std.activity.ExerciseTchActivity
import com.app.dfjy.std.adapter.teach.MaterialAnalyseOptionTchAdapter
import com.app.dfjy.std.bean.ExerciseTchBean
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.richSetText
import com.app.dfjy.std.utils.richSetText2

/**
 * Each field below is bound in findViews, and the methods that read them assume that binding has
 * already happened.
 */
class MaterialSelAnalyseTchFragment : BaseFragment() {
    lateinit var mRvOption: RecyclerView
    private lateinit var mTvCorrect: TextView
    private lateinit var mTvCorrectP: TextView
    private lateinit var mTvAnswer: TextView
    private lateinit var mTvType: TextView
    private lateinit var mTvAnalyseContent: XRichText
    lateinit var mTvContent: XRichText
    private lateinit var mDifficult: TextView
    private lateinit var mAnswer: TextView

    private val mYourAnswers = mutableListOf<String>()
    private val mCorrectAnswers = mutableListOf<String>()
    /**
     * requireArguments throws if the fragment was built without arguments, and the cast fails if
     * the key holds another type, so instances should come from newInstance.
     */
    private val mQuestionBean: ExerciseTchBean.QwmQuestion by lazy {
        requireArguments().getSerializable(KEY_QUESTION) as ExerciseTchBean.QwmQuestion
    }
    private lateinit var mCorrect: TextView
    /**
     * This is null when newInstance got a null headName, and a null never equals either exercise
     * string, so the badge then follows the score rule alone.
     */
    val mHeadName: String? by lazy {
        requireArguments().getString(KEY_HEAD_NAME)
    }
    /**
     * Bundle.getInt returns 0 when the key is absent.
     */
    val mFMode: Int by lazy {
        requireArguments().getInt(KEY_F_MODE)
    }
    private lateinit var mRlBottom: RelativeLayout
    private lateinit var mViewLineTop: View
    private lateinit var mViewLineBottom: View
    private lateinit var mViewLineTop1: View
    private lateinit var mViewLineTop2: View
    private lateinit var mViewLineTop3: View
    private lateinit var mViewLineTop4: View

    /**
     * The adapter is built on first access from initView or a refresh call, and requireContext
     * throws if the fragment is not attached at that moment.
     */
    private val mAdapter: MaterialAnalyseOptionTchAdapter by lazy {
        MaterialAnalyseOptionTchAdapter(requireContext(), mQuestionBean)
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_material_analyse_tch
    }


    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mRlBottom = rootView.findViewById(R.id.rlBottom)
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
        mViewLineBottom = rootView.findViewById(R.id.viewLine_bottom)
        mViewLineTop1 = rootView.findViewById(R.id.viewLineTop1)
        mViewLineTop2 = rootView.findViewById(R.id.viewLineTop2)
        mViewLineTop3 = rootView.findViewById(R.id.viewLineTop3)
        mViewLineTop4 = rootView.findViewById(R.id.viewLineTop4)
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        super.initView()

        // A rendering failure is swallowed so the rest of the page still gets filled.
        try {
            richSetText(mTvContent, mQuestionBean.content)
        } catch (e: Exception) {
        }

        mRvOption.layoutManager = LinearLayoutManager(context)
        mRvOption.adapter = mAdapter

        // A null correct rate falls back to "0" before DateUtil formats it.
        mTvCorrect.text = DateUtil.subZeroAndDot(mQuestionBean.correctRate ?: "0")
        // When there is no easy-error selection, a fixed placeholder string is shown instead of a
        // blank.
        mTvAnswer.text = mQuestionBean.easyErrorSelect ?: "无"
        try {
            richSetText2(mTvAnalyseContent, mQuestionBean.referenceAnalysis)
        } catch (e: Exception) {
        }
        // Only secondType "1", "2" and "3" restyle the badge; any other value leaves it as the
        // layout defines it. Each branch sets a colour, a background and a label. The score suffix
        // is added only when mHeadName matches neither exercise string and scoreValue is non-empty
        // and not the literal text "null". For example, secondType "2" with scoreValue "5" under
        // another header gives "多选 5分".
        when (mQuestionBean.secondType) {
            "1" -> {
                mTvType.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_146DF2))
                mTvType.background = ContextCompat.getDrawable(requireContext(), R.mipmap.ic_tk_single_bg)
                val scoreValue = mQuestionBean.scoreValue
                // The comparison with the text "null" catches a missing score that arrived as a
                // string rather than as a real null.
                if (mHeadName == getString(R.string.knowledge_exercise) || mHeadName == getString(R.string.module_exercise)
                    || (scoreValue.isNullOrEmpty() || scoreValue == "null")
                ) {
                    mTvType.text = "单选"
                } else {
                    mTvType.text = "单选 ${scoreValue}分"
                }
            }

            "2" -> {
                mTvType.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorF29914))
                mTvType.background = ContextCompat.getDrawable(requireContext(), R.mipmap.ic_tk_multiple_bg)
                val scoreValue = mQuestionBean.scoreValue
                if (mHeadName == getString(R.string.knowledge_exercise) || mHeadName == getString(R.string.module_exercise)
                    || (scoreValue.isNullOrEmpty() || scoreValue == "null")
                ) {
                    mTvType.text = "多选"
                } else {
                    mTvType.text = "多选 ${scoreValue}分"
                }
            }

            "3" -> {
                mTvType.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorE132F0))
                mTvType.background = ContextCompat.getDrawable(requireContext(), R.mipmap.ic_tk_judge_bg)
                val scoreValue = mQuestionBean.scoreValue
                if (mHeadName == getString(R.string.knowledge_exercise) || mHeadName == getString(R.string.module_exercise)
                    || (scoreValue.isNullOrEmpty() || scoreValue == "null")
                ) {
                    mTvType.text = "判断"
                } else {
                    mTvType.text = "判断 ${scoreValue}分"
                }
            }
        }
        // Only ExerciseTchActivity and ExerciseAnalyseTchActivity supply fontSize and lightMode,
        // so under any other host the layout defaults stay. Any exception from these calls is
        // swallowed.
        try {
            val activity = activity
            if (activity is ExerciseTchActivity) {
                refreshFontSize(activity.fontSize)
                refreshLightMode(activity.lightMode)
            }
            if (activity is ExerciseAnalyseTchActivity) {
                refreshFontSize(activity.fontSize)
                refreshLightMode(activity.lightMode)
            }
        } catch (e: Exception) {
        }
    }

    override fun refreshFontSize(fontSize: Int) {
        super.refreshFontSize(fontSize)
        // The base size grows by 2 per fontSize step. For example, fontSize 3 gives 16, so the
        // content is 18dp, the rate and answer figures are 28dp and their labels are 14dp.
        val size = 10 + fontSize * 2
        // When the host calls this before findViews has run, the check skips all work instead of
        // throwing on an uninitialized lateinit.
        if (this::mTvContent.isInitialized) {
            mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (size + 2).toFloat())
            mCorrect.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (size - 2).toFloat())
            mTvCorrect.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (size + 12).toFloat())
            mTvCorrectP.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat())
            mAnswer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (size - 2).toFloat())
            mTvAnswer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (size + 12).toFloat())
            mDifficult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (size + 2).toFloat())
            mTvAnalyseContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (size + 2).toFloat())

            // The adapter gets the raw fontSize step rather than the computed dp size, so it
            // applies its own scale.
            mAdapter.refreshTextSize(fontSize)
        }
    }

    override fun refreshLightMode(mode: Int) {
        super.refreshLightMode(mode)
        if (this::mTvContent.isInitialized) {
            // Only mode 1 picks the light palette, and every other value falls to the dark
            // palette. Both branches set the same views, so switching modes never leaves one view
            // in the old colours.
            if (mode == 1) {
                mRlBottom.background = ContextCompat.getDrawable(requireContext(), R.color.white)
                mTvContent.setTextColor(ContextCompat.getColor(requireContext(), R.color.black444444))
                mViewLineTop.background = ContextCompat.getDrawable(requireContext(), R.color.grayF0F2F5)
                // The paired bottom and top rounded backgrounds must change together with the
                // plain separators so the card edges match the new backdrop.
                mViewLineTop1.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_white)
                mViewLineTop2.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_top_white)
                mViewLineBottom.background = ContextCompat.getDrawable(requireContext(), R.color.grayF0F2F5)
                mViewLineTop3.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_white)
                mViewLineTop4.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_top_white)

                // The two label colours are the same in both branches, and only the content,
                // analysis, difficulty and background views change.
                mCorrect.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray807B91))
                mAnswer.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray807B91))
                mDifficult.setTextColor(ContextCompat.getColor(requireContext(), R.color.blackMain))
                mTvAnalyseContent.setTextColor(ContextCompat.getColor(requireContext(), R.color.black444444))
                // The option rows live in the adapter, so they are restyled through it rather than
                // here.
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
    }

    /**
     * This re-renders both rich text fields from the bean, for example after a rendering setting
     * changes. Both calls share one try block, and any exception is swallowed.
     */
    override fun setRichText() {
        super.setRichText()
        try {
            richSetText2(mTvAnalyseContent, mQuestionBean.referenceAnalysis)
            richSetText(mTvContent, mQuestionBean.content)
        } catch (e: Exception) {
        }
    }

    companion object {
        /**
         * The tag is public so that callers can use it.
         */
        val TAG = "MaterialSelAnalyseTchFragment"
        private const val KEY_HEAD_NAME = "headName"
        private const val KEY_F_MODE = "fMode"
        private const val KEY_QUESTION = "question"

        /**
         * These argument keys must match the ones the lazy properties read. The question is stored
         * as a Serializable, so ExerciseTchBean.QwmQuestion has to stay serializable for it to
         * survive being put in the Bundle.
         */
        fun newInstance(
            qwmQuestion: ExerciseTchBean.QwmQuestion,
            headName: String?,
            fMode: Int
        ): MaterialSelAnalyseTchFragment {
            val bundle = Bundle()
            bundle.putSerializable(KEY_QUESTION, qwmQuestion)
            bundle.putString(KEY_HEAD_NAME, headName)
            bundle.putInt(KEY_F_MODE, fMode)
            val fragment = MaterialSelAnalyseTchFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    fun freshCurrentPosition(position: Int, isCorrect: String) {

    }
}
