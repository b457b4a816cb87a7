/*
 * Shows an exam report card as a list of sections, each with its type name above a five-column
 * grid of its questions. Tapping a question stores a new ExerciseBean in the StudentsInfo
 * singleton, built from the section's exam id and times plus the adapter-wide question list. It
 * then opens ExerciseAnalyseActivity at that question's zero-based index. The exam name, head
 * name, identifiers and download flag are mutable fields read at click time, so changing them
 * affects the next tap without a rebind.
 */
package com.app.dfjy.std.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ExerciseAnalyseActivity
import com.app.dfjy.std.bean.ExamReportCardBean
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.bean.StudentsInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ExamCardAdapter(
    layoutResId: Int = R.layout.item_exam_card,
    examName: String,
    headName: String,
    projectId: String,
    subjectId: String,
    goodsId: String,
    var mIsDown: Boolean,
    qwmQuestionList: MutableList<ExerciseBean.QwmQuestion>?,
    data: MutableList<ExamReportCardBean>
) : BaseQuickAdapter<ExamReportCardBean, BaseViewHolder>(layoutResId, data) {

    var mExamName: String = examName
    var mHeadName: String = headName
    var mProjectId: String = projectId
    var mSubjectId: String = subjectId
    var mGoodsId: String = goodsId
    /**
     * This adapter-wide list goes into every stored ExerciseBean, not the section's own list, and
     * the click path dereferences it with !!, so it has to be set before any question is tapped.
     */
    var mQwmQuestionList: MutableList<ExerciseBean.QwmQuestion>? = qwmQuestionList

    override fun convert(holder: BaseViewHolder, item: ExamReportCardBean) {
        val tvAnswerName = holder.getView<TextView>(R.id.tvAnswerName)
        val rvCardItem = holder.getView<RecyclerView>(R.id.rvCardItem)
        val mLineView = holder.getView<View>(R.id.lineSituation)

        tvAnswerName.text = item.examTypeName

        // Each bind replaces the nested grid's layout manager and adapter, so a recycled row never
        // keeps a previous section's questions.
        val gridLayoutManager = GridLayoutManager(context, 5)
        rvCardItem.layoutManager = gridLayoutManager
        //每个大题的小题
        val qwmQuestionList = item.qwmQuestionList
        var adapter: ReportCardAdapter? = null
        // A null question list creates no adapter, so the nested grid gets a null adapter and
        // stays empty.
        adapter = qwmQuestionList?.let { ReportCardAdapter(1, data = it, mfragmentPosition = -1) }
        adapter?.setOnItemClickListener { _, view, position ->
            StudentsInfo.getInstance().setExerciseBean(
                ExerciseBean(
                    "0",
                    StudentsInfo.getInstance().userId,
                    "0",
                    item.examId,
                    "0",
                    "0",
                    "0",
                    "0",
                    "0",
                    item.beginTime ?: 0,
                    item.endTime,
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
                    0L,
                    null,
                    mQwmQuestionList!!
                )
            );

            // questionNo is treated as one-based; for example, questionNo 7 gives start index 6.
            // If the list, the item or its number is null, nothing is launched.
            val beginPosition =
                item.qwmQuestionList?.get(position)?.questionNo?.minus(1)
            beginPosition?.let {
                ExerciseAnalyseActivity.start(
                    context,
                    it,
                    mExamName,
                    mHeadName,
                    mProjectId,
                    mSubjectId,
                    mGoodsId,
                    mIsDown
                )
            }
        }
        rvCardItem.adapter = adapter

        //由于adapter中的数据源都是共用的，这里需要判断一下如果是最后一个item就给隐藏掉
        if (holder.bindingAdapterPosition == data.size - 1) {
            mLineView.visibility = View.GONE
        } else {
            mLineView.visibility = View.VISIBLE
        }

    }
}
