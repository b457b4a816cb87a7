/*
 * Reacts to an option being picked in SelectOptionAdapter by committing the current page, then
 * either revealing the answer analysis or moving on. It reads the question bean and writes the
 * views held by the given SelectExFragment, so those views must already be bound. The stored mode
 * decides the branch: mode 1 fills and shows the analysis panel, and any other value hides it and
 * advances the pager.
 */
package com.app.dfjy.std.fragment

import android.view.View

import androidx.viewpager2.widget.ViewPager2

import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ExerciseActivity
import com.app.dfjy.std.adapter.SelectOptionAdapter
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.utils.richSetText2

class MAdapterOptionSelectListener(
    private val fragment: SelectExFragment
) : SelectOptionAdapter.OptionSelectListener {
    override fun onSelect(bean: ExerciseBean.QwmQuestion.QwmQuestionOptions) {
        val activity = fragment.activity

        //修改题目练习状态
        activity?.apply {
            val viewPager = activity.findViewById<ViewPager2>(R.id.viewPager)

            if (activity is ExerciseActivity) {
                // Only an ExerciseActivity host gets the commit, and other hosts still run the
                // mode branch below.
                activity.clickCommit(viewPager.currentItem)
            }
            val curMode = SPUtil.getInt("exam_type_cur_mode")
            if (curMode == 1) {
                fragment.mViewLineTop.visibility = View.VISIBLE
                fragment.mViewLineTop1.visibility = View.VISIBLE
                fragment.mConsAna.visibility = View.VISIBLE
                fragment.mTvAnalyseContent.richSetText2(
                    fragment.mQuestionBean?.referenceAnalysis.orEmpty()
                )
                // orEmpty turns both a null question and a null attachment into an empty string,
                // so either one hides the row.
                if (fragment.mQuestionBean?.referenceAttachment.orEmpty() == "") {
                    fragment.mRlFile.visibility = View.GONE
                } else {
                    fragment.mRlFile.visibility = View.VISIBLE
                }
                fragment.mTvFileName.text = "${fragment.mQuestionBean?.attachmentName.orEmpty()}"
                // Takes the most specific knowledge point present: third, else second, else first,
                // else empty text.
                val point = fragment.mQuestionBean?.thirdKnowledgeName
                    ?: fragment.mQuestionBean?.secondKnowledgeName
                    ?: fragment.mQuestionBean?.firstKnowledgeName.orEmpty()
                fragment.mTvPointInfo.text = "$point"

                fragment.mTvTitleSourceInfo.text =
                    "${fragment.mQuestionBean?.titleSourceName.orEmpty()}"
                // The click is set again on every option pick.
                fragment.mRlFile.click(OnSelectFileClickListener(fragment))

            } else {
                fragment.mViewLineTop.visibility = View.GONE
                fragment.mViewLineTop1.visibility = View.GONE
                fragment.mConsAna.visibility = View.GONE
                // ViewPager2 clamps the index, so on the last page this stays put.
                viewPager.setCurrentItem(viewPager.currentItem + 1, true)
            }
        }
    }

}
