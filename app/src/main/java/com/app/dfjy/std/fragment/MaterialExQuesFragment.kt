/*
 * Hosts one child fragment that renders a material question's sub-question, choosing the child
 * from the question's secondType and the type argument. initView adds either an exam-mode
 * MaterialSelFragment (type 1) or an analysis-mode MaterialSelAnalyseFragment into
 * exmtQuesContainer. After that, the host drives the child only through this container.
 * freshCurrentPosition, refreshFontSize, refreshLightMode, setRichText and freshOption each take
 * the first entry of childFragmentManager.fragments and cast it to the class that matches mType.
 * That cast relies on mType still being the value that was used when the child was added.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.view.View

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.fragment.base.BaseFragment

/**
 * 材料题子题页总容器
 */
class MaterialExQuesFragment : BaseFragment() {

    private val mQuestionBean: ExerciseBean.QwmQuestion by lazy {
        requireArguments().getSerializable("question") as ExerciseBean.QwmQuestion
    }
    private val mType: Int by lazy { requireArguments().getInt("type", 0) }

    val mHeadName: String? by lazy { requireArguments().getString("headName") }
    /**
     * Passed through unchanged to whichever child is created; this fragment does not read it
     * otherwise.
     */
    val mFMode: Int by lazy { requireArguments().getInt("fMode") }
    override fun findViews(rootView: View) {
        super.findViews(rootView)
    }

    val fontSize: Int by lazy { requireArguments().getInt("fontSize") }
    val lightMode: Int by lazy { requireArguments().getInt("lightMode") }

    override fun initView() {
        // Only a secondType of "1", "2" or "3" gets a child. Any other non-null value adds
        // nothing, but the refresh calls below still run.
        when (mQuestionBean.secondType) {
            // A null secondType returns before the font and light-mode refresh.
            null -> return
            "1", "2", "3" -> {
                if (mType == 1) {
                    val ft1 = childFragmentManager.beginTransaction()
                    ft1.add(
                        R.id.exmtQuesContainer,
                        MaterialSelFragment.newInstance(mQuestionBean, mHeadName, mFMode)
                    )
                    // commit() only schedules the transaction, so the child may not yet be in
                    // childFragmentManager.fragments when the refresh calls below run; in that
                    // case they stop at their isEmpty check.
                    ft1.commit()
                } else {
                    val ft1 = childFragmentManager.beginTransaction()
                    ft1.add(
                        R.id.exmtQuesContainer,
                        MaterialSelAnalyseFragment.newInstance(mQuestionBean, mHeadName, mFMode)
                    )
                    ft1.commit()
                }
            }
        }

        refreshFontSize(fontSize)
        refreshLightMode(lightMode)
    }

    /**
     * 跟新选择题选项作答情况
     */
    fun freshCurrentPosition(position: Int, isCorrect: String) {
        if (childFragmentManager.fragments.isEmpty()) return
        // Index 0 is the single child added in initView; the cast below throws ClassCastException
        // if it is not the class expected for mType.
        val singleSel = childFragmentManager.fragments[0]
        if (mType == 1) {
            // 刷新展示：考试状态
            singleSel?.let { (singleSel as MaterialSelFragment).freshCurrentPosition(position, isCorrect) }
        } else {
            // 刷新展示：解析状态
            singleSel?.let { (singleSel as MaterialSelAnalyseFragment).freshCurrentPosition(position, isCorrect) }
        }
    }

    override fun refreshFontSize(fontSize: Int) {
        super.refreshFontSize(fontSize)
        if (childFragmentManager.fragments.isEmpty()) return
        val singleSel = childFragmentManager.fragments[0]

        if (mType == 1) {
            // 刷新展示：考试状态
            singleSel?.let { (singleSel as MaterialSelFragment).refreshFontSize(fontSize) }
        } else {
            // 刷新展示：解析状态
            singleSel?.let { (singleSel as MaterialSelAnalyseFragment).refreshFontSize(fontSize) }
        }
    }

    override fun refreshLightMode(mode: Int) {
        super.refreshLightMode(mode)
        if (childFragmentManager.fragments.isEmpty()) return
        val singleSel = childFragmentManager.fragments[0]
        if (mType == 1) {
            // 刷新展示：考试状态
            singleSel?.let { (singleSel as MaterialSelFragment).refreshLightMode(mode) }
        } else {
            // 刷新展示：解析状态
            singleSel?.let { (singleSel as MaterialSelAnalyseFragment).refreshLightMode(mode) }
        }
    }

    override fun setRichText() {
        super.setRichText()
        // getOrNull gives null for an empty child list, so the let block is skipped instead of
        // indexing past the end.
        val singleSel = childFragmentManager.fragments.getOrNull(0)
        if (mType == 1) {
            // 刷新展示：考试状态
            singleSel?.let { (singleSel as MaterialSelFragment).setRichText() }
        } else {
            // 刷新展示：解析状态
            singleSel?.let { (singleSel as MaterialSelAnalyseFragment).setRichText() }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_ex_mt_ques
    }

    /**
     * Forwards only in exam mode; with any other type the call has no effect.
     */
    fun freshOption() {
        if (childFragmentManager.fragments.isEmpty()) return
        val singleSel = childFragmentManager.fragments[0]
        if (mType == 1) {
            // 刷新展示：考试状态
            singleSel?.let { (singleSel as MaterialSelFragment).freshOption() }
        }
    }

    companion object {
        /**
         * Unlike MaterialExMtFragment.newInstance, this also stores fMode, which initView hands to
         * the child.
         */
        fun newInstance(
            qwmQuestion: ExerciseBean.QwmQuestion, type: Int, headName: String,
            fontSize: Int, lightMode: Int, fMode: Int
        ): MaterialExQuesFragment {
            val fragment = MaterialExQuesFragment()
            val bundle = Bundle()
            bundle.putSerializable("question", qwmQuestion)
            bundle.putInt("type", type)
            bundle.putString("headName", headName)
            bundle.putInt("fontSize", fontSize)
            bundle.putInt("lightMode", lightMode)
            bundle.putInt("fMode", fMode)
            fragment.arguments = bundle
            return fragment
        }
    }
}
