/*
 * Handles an option choice on a material-selection question. It first asks ExerciseActivity to
 * commit the answer at the pager's current page, then branches on the stored exam mode. In mode 1
 * it reveals the analysis section and fills the analysis, attachment, knowledge point and source
 * text from the fragment's question. In any other mode it hides those views and moves the pager
 * forward one page.
 */
package com.app.dfjy.std.fragment

import android.view.View

import androidx.viewpager2.widget.ViewPager2
import cn.droidlover.xrichtext.XRichText

import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ExerciseActivity
import com.app.dfjy.std.adapter.MaterialOptionAdapter
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.utils.richSetText2
import com.app.dfjy.std.utils.SPUtil

class OptionSelectHandler(private val fragment: MaterialSelFragment) : MaterialOptionAdapter.OptionSelectListener {
    override fun onSelect(bean: ExerciseBean.QwmQuestion.QwmQuestionOptions) {
        // Returns without acting if the fragment is detached or the activity has no question pager (vpPractice).
        val activity = fragment.activity ?: return
        val viewPager2 = activity.findViewById<ViewPager2>(R.id.vpPractice) ?: return
        // The commit uses the page index read before the else branch moves the pager.
        if (activity is ExerciseActivity) activity.clickCommit(viewPager2.currentItem)
        when (SPUtil.getInt("exam_type_cur_mode")) {
            1 -> {
                fragment.mViewLineTop.visibility = View.VISIBLE
                fragment.mViewLineTop1.visibility = View.VISIBLE
                fragment.requireView().findViewById<View>(R.id.cons_ana).visibility = View.VISIBLE
                fragment.requireView().findViewById<XRichText>(R.id.tvAnalyseContent).richSetText2(
                    fragment.mQuestionBean?.referenceAnalysis ?: ""
                )
                // A null question or attachment counts as empty, which hides the file row.
                if ((fragment.mQuestionBean?.referenceAttachment ?: "") == "") {
                    fragment.mRlFile.visibility = View.GONE
                } else {
                    fragment.mRlFile.visibility = View.VISIBLE
                }
                fragment.mTvFileName.text = fragment.mQuestionBean?.attachmentName ?: ""
                // Uses the third knowledge level first, then the second, then the first. For
                // example, a null third with a set second shows the second.
                fragment.mTvPointInfo.text = fragment.mQuestionBean?.thirdKnowledgeName
                    ?: fragment.mQuestionBean?.secondKnowledgeName
                    ?: fragment.mQuestionBean?.firstKnowledgeName ?: ""
                fragment.mTvTitleSourceInfo.text = fragment.mQuestionBean?.titleSourceName ?: ""
                fragment.mRlFile.click(AdapterFileClick(fragment))
            }

            else -> {
                fragment.mViewLineTop.visibility = View.GONE
                fragment.mViewLineTop1.visibility = View.GONE
                fragment.requireView().findViewById<View>(R.id.cons_ana).visibility = View.GONE
                // Smooth-scrolls to the next page. ViewPager2 clamps the index at the last page.
                viewPager2.setCurrentItem(viewPager2.currentItem + 1, true)
            }
        }
    }
}
