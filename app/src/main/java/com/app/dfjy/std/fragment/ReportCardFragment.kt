/*
 * Shows one page of an exam report's answer card as a six-column grid of question cells. The
 * question list comes from the shared StudentsInfo singleton, and the "position" argument picks
 * which block of 48 questions this page binds to ReportCardAdapter. Tapping a cell stores an
 * ExerciseBean carrying the full question list and the report's begin and end times on the same
 * singleton, then opens ExerciseAnalyseActivity at that question. Create the fragment through
 * newInstance, because every lazy field calls requireArguments, and findViews must run before
 * initView.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ExerciseAnalyseActivity
import com.app.dfjy.std.adapter.ReportCardAdapter
import com.app.dfjy.std.bean.ExamReportBean
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.utils.ToastHelper

/**
 * @description：答题卡，每张卡最多48题，每行6个
 */
class ReportCardFragment : BaseFragment() {
    /**
     * Assigned only when the question list is non-empty, so reading it for an empty report throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mCardAdapter: ReportCardAdapter

    /**
     * Read once, on first access; later replacement of the singleton's report is not seen by this
     * fragment.
     */
    private val mExamReportBean: ExamReportBean by lazy {
        StudentsInfo.getInstance().examReportBean
    }

    private val mExamName: String by lazy {
        requireArguments().getString("exerciseName", "")
    }
    private val mHeadName: String by lazy {
        requireArguments().getString("headName", "")
    }
    /**
     * This is a zero-based page index that selects which block of 48 questions the card shows.
     */
    private val mFragmentPosition: Int by lazy {//对应其中的第几张卡
        requireArguments().getInt("position")
    }

    lateinit var mRvCard: RecyclerView

    companion object {
        /**
         * This is the only place the three argument keys are written, and the lazy getters read
         * them back by the same strings.
         */
        fun newInstance(position: Int, examName: String, headName: String): ReportCardFragment {
            return ReportCardFragment().apply {
                arguments = Bundle().apply {
                    putInt("position", position)
                    putString("exerciseName", examName)
                    putString("headName", headName)
                }
            }
        }
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mRvCard = rootView.findViewById(R.id.rvReportCard)
    }

    override fun initView() {
        super.initView()
        mRvCard.layoutManager = GridLayoutManager(requireContext(), 6)

        val qwmQuestionList = mExamReportBean.qwmQuestionList

        // For example, with page 1 and 60 questions, startIndex is 48 and endIndex is 95. endIndex
        // is then clamped to 60, so the filter keeps indices 48 to 59, which is 12 cells.
        var startIndex = mFragmentPosition * 48
        var endIndex = (mFragmentPosition + 1) * 48 - 1
        val size = qwmQuestionList?.size ?: 0

        // The clamp can leave endIndex equal to size, one past the last index. filterIndexed never
        // reaches that index, so no extra item appears.
        if (endIndex > size) {
            endIndex = size
        }
        //有数据的话就显示
        if (qwmQuestionList.isNullOrEmpty()) ToastHelper.show(getString(R.string.data_empty))
        else {
            // The filter keeps the original order and copies into a new list, so the adapter's
            // data is independent of the report's list.
            val data = qwmQuestionList.filterIndexed { index, _ ->
                index in startIndex..endIndex
            }.toMutableList()
            mCardAdapter = ReportCardAdapter(1, data = data, mfragmentPosition = mFragmentPosition)
            mCardAdapter.setOnItemClickListener { _, _, position ->
                val exerciseBean = ExerciseBean(
                    "0",
                    StudentsInfo.getInstance().userId,
                    "0",
                    "0",
                    "0",
                    "0",
                    "0",
                    "0",
                    "0",
                    mExamReportBean.beginTime,
                    mExamReportBean.endTime,
                    "0",
                    "0",
                    "",
                    0,
                    "0",
                    "0",
                    0,
                    null,
                    10,
                    "0",
                    "0",
                    "0",
                    "0",
                    0,
                    null,
                    qwmQuestionList
                )
                // This must be stored before the activity starts, since it is handed over through
                // the singleton rather than through the intent.
                StudentsInfo.getInstance().exerciseBean = exerciseBean
                val item = data[position]
                //item.questionNo 是从1开始的
                val pos = item.questionNo - 1//锁定要跳转的位置
                ExerciseAnalyseActivity.start(
                    requireContext(),
                    pos,
                    mExamName,
                    mHeadName,
                    "",
                    ""
                )
            }
            mRvCard.adapter = mCardAdapter
        }
    }

    /**
     * The layout must contain rvReportCard, or findViews fails.
     */
    override fun getContentViewId(): Int {
        return R.layout.fragment_report_card
    }

}
