/*
 * Shows the answer card for the question list held in the shared exercise bean, as a five-column
 * grid. In answer mode it also offers an entry list that replaces the grid when the header's right
 * text is tapped. Three arguments set by newInstance choose answer or analysis behaviour, exercise
 * or exam buttons, and a light or dark palette. Tapping a grid cell tells the host activity to
 * jump to that question and go back to it. Leaving the entry list, or calling toSubmit while it
 * shows, saves selections through Submit(false); the hand-in buttons pass through dialogs to
 * Submit(true) or confirm(), which asks the host activity to finish the paper.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ExerciseActivity
import com.app.dfjy.std.activity.ExerciseAnalyseActivity
import com.app.dfjy.std.adapter.CardAdapter
import com.app.dfjy.std.adapter.CardCheckAdapter
import com.app.dfjy.std.adapter.ReportCardAdapter
import com.app.dfjy.std.apiurl.ExerciseApi
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.dialog.CustomizeDialog
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.request.AnswerCardQuestionRequest
import com.app.dfjy.std.request.SubmitCardRequest
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.example.verificationcodedemo.model.BaseSuccessBean
import retrofit2.Response

/**
 * 答题卡
 */
class AnswerCardFragment : BaseFragment() {
    //答题卡
    private val mExerciseBean: ExerciseBean by lazy { StudentsInfo.getInstance().exerciseBean }
    /**
     * Read lazily from the bundle written by newInstance. requireArguments throws if the fragment
     * was created without arguments, and a missing key reads as 0. A value of 0 matches neither
     * TYPE_ANSWER nor TYPE_ANALYSE, so the fragment gets the analysis layout.
     */
    private val mCardType: Int by lazy { requireArguments().getInt("cardType") }
    private var mDialog: CustomizeDialog? = null
    /**
     * Only EXERCISE_EXAM hides the re-practice button; any other value shows it, and confirm()
     * sends every value except EXERCISE_KNOWLEDGE to examSubmit.
     */
    private val mExerciseType: Int by lazy { requireArguments().getInt("exerciseType") }
    /**
     * A value of 1 selects the light palette here and in both card adapters; any other value gives
     * the dark palette.
     */
    private val mLightMode: Int by lazy { requireArguments().getInt("lightMode") }
    /**
     * The cast returns the bean's own list rather than a copy, so both adapters and getAnswerCard
     * work on the same question objects. Whatever the adapters change on those objects is what
     * Submit later sends. The cast throws if qwmQuestionList is null.
     */
    val mList: MutableList<ExerciseBean.QwmQuestion> by lazy { mExerciseBean.qwmQuestionList as MutableList<ExerciseBean.QwmQuestion> }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
    }

    override fun initView() {
        super.initView()
        // Background, header, title and right text are recoloured together so the whole card
        // follows one palette.
        if(mLightMode == 1){
            view?.findViewById<ConstraintLayout>(R.id.clCardbg)?.setBackgroundColor(resources.getColor(R.color.grayFBFAFB))
            view?.findViewById<HeadView>(R.id.head)?.setHeadBg(resources.getColor(R.color.grayFBFAFB))
            view?.findViewById<HeadView>(R.id.head)?.rightTextView?.setBackgroundColor(resources.getColor(R.color.grayFBFAFB))
            view?.findViewById<HeadView>(R.id.head)?.rightTextView?.setTextColor(resources.getColor(R.color.black333333))
            view?.findViewById<HeadView>(R.id.head)?.setTitleColor(resources.getColor(R.color.black333333))
        }else{
            view?.findViewById<ConstraintLayout>(R.id.clCardbg)?.setBackgroundColor(resources.getColor(R.color.black121314))
            view?.findViewById<HeadView>(R.id.head)?.setHeadBg(resources.getColor(R.color.black121314))
            view?.findViewById<HeadView>(R.id.head)?.rightTextView?.setBackgroundColor(resources.getColor(R.color.black121314))
            view?.findViewById<HeadView>(R.id.head)?.rightTextView?.setTextColor(resources.getColor(R.color.gray9D9FA0))
            view?.findViewById<HeadView>(R.id.head)?.setTitleColor(resources.getColor(R.color.gray9D9FA0))
        }
        // The back arrow acts on whichever view is showing. When the entry button is hidden, the
        // grid is up and control returns to the host activity; any host that is not
        // ExerciseActivity is treated as ExerciseAnalyseActivity. Otherwise the grid is restored
        // and refreshed, and the entered answers are saved without handing in.
        view?.findViewById<HeadView>(R.id.head)?.setBackClickListener {
            if (view?.findViewById<TextView>(R.id.tvConfirmCheck)?.visibility == View.GONE) {
                if(activity is ExerciseActivity){
                    (activity as ExerciseActivity).backToActivity()
                }else{
                    (activity as ExerciseAnalyseActivity).backToActivity()
                }
            } else {
                // Restores the same button visibility that the answer-mode setup further down
                // gives.
                view?.findViewById<TextView>(R.id.tvRePractice)?.visibility = if (mExerciseType == EXERCISE_EXAM) View.GONE else View.VISIBLE
                view?.findViewById<TextView>(R.id.tvConfirm)?.visibility = View.VISIBLE
                view?.findViewById<RecyclerView>(R.id.rvCard)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tvConfirmCheck)?.visibility = View.GONE
                view?.findViewById<RecyclerView>(R.id.rvCardCheck)?.visibility = View.GONE
                view?.findViewById<HeadView>(R.id.head)?.rightTextView?.visibility =  View.VISIBLE
                view?.findViewById<HeadView>(R.id.head)?.setTitle("答题卡")
                view?.findViewById<RecyclerView>(R.id.rvCard)?.adapter?.notifyDataSetChanged()
                // A false flag saves the selections but never calls confirm(), so leaving the list
                // does not hand in the paper.
                Submit(false)
            }
        }

        // Only answer mode gives rvCardCheck a layout manager and an adapter; in analysis mode the
        // entry list stays empty.
        if (mCardType == TYPE_ANSWER) {
            view?.findViewById<HeadView>(R.id.head)?.setRightText("录入答案")
            // 创建一个 LinearLayoutManager，方向为垂直
            val manager = LinearLayoutManager(context)
            view?.findViewById<RecyclerView>(R.id.rvCardCheck)?.layoutManager = manager
            var adapter = CardCheckAdapter(R.layout.item_answer_card_check, mList, object :
                CardCheckAdapter.CardCheckListener {
                // Choosing a row jumps the exercise to that question index and returns to the
                // question view.
                override fun onClick(position: Int) {
                    (activity as ExerciseActivity).jumpToPosition(position)
                    (activity as ExerciseActivity).backToActivity()
                }

                // Only the touched row is redrawn, so its new state shows without rebuilding the
                // whole list.
                override fun onPositionClick(position: Int) {
                    view?.findViewById<RecyclerView>(R.id.rvCardCheck)?.adapter?.notifyItemChanged(position)
                }
            })
            view?.findViewById<RecyclerView>(R.id.rvCardCheck)?.adapter = adapter
        }
        // The switch to the entry list happens only from the grid, and it hides the right text so
        // it cannot be triggered again until the back arrow restores the grid.
        view?.findViewById<HeadView>(R.id.head)?.setRightTextClickListener {
            if (view?.findViewById<TextView>(R.id.tvConfirmCheck)?.visibility == View.GONE) {
                view?.findViewById<TextView>(R.id.tvRePractice)?.visibility =  View.GONE
                view?.findViewById<TextView>(R.id.tvConfirm)?.visibility =  View.GONE
                view?.findViewById<RecyclerView>(R.id.rvCard)?.visibility = View.GONE
                view?.findViewById<TextView>(R.id.tvConfirmCheck)?.visibility = View.VISIBLE
                view?.findViewById<RecyclerView>(R.id.rvCardCheck)?.visibility = View.VISIBLE
                view?.findViewById<HeadView>(R.id.head)?.rightTextView?.visibility =  View.GONE
                view?.findViewById<HeadView>(R.id.head)?.setTitle("录入答案")
            }
        }

        // Answer mode always shows the hand-in button and hides re-practice for exams; analysis
        // mode hides both.
        if (mCardType == TYPE_ANSWER) {
            view?.findViewById<TextView>(R.id.tvConfirm)?.visibility = View.VISIBLE
            if (mExerciseType == EXERCISE_EXAM) {
                view?.findViewById<TextView>(R.id.tvRePractice)?.visibility = View.GONE
            } else {
                view?.findViewById<TextView>(R.id.tvRePractice)?.visibility = View.VISIBLE
            }
        } else {
            view?.findViewById<TextView>(R.id.tvRePractice)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.tvConfirm)?.visibility = View.GONE
        }

        // 列数为5
        val spanCount = 5
        // 创建网格布局管理器
        val manager = GridLayoutManager(context, spanCount)

        // 设置布局管理器
        view?.findViewById<RecyclerView>(R.id.rvCard)?.layoutManager = manager
        // Answer mode uses CardAdapter, whose cells open in ExerciseActivity; analysis mode uses
        // ReportCardAdapter, whose cells open in ExerciseAnalyseActivity. With five spans,
        // position 7 lands in the second row and third column, and that same position is passed to
        // jumpToPosition.
        var adapter = if(mCardType == TYPE_ANSWER){
            CardAdapter(mLightMode, data = mList)
        }else{
            ReportCardAdapter(mLightMode, data = mList, mfragmentPosition = 0)
        }
        if(adapter is CardAdapter){
            adapter.setOnItemClickListener { _, _, position ->
                (activity as ExerciseActivity).jumpToPosition(position)
                (activity as ExerciseActivity).backToActivity()
            }
        }else if (adapter is ReportCardAdapter){
            adapter.setOnItemClickListener { adapter, view, position  ->
                (activity as ExerciseAnalyseActivity).jumpToPosition(position)
                (activity as ExerciseAnalyseActivity).backToActivity()
            }
        }
        view?.findViewById<RecyclerView>(R.id.rvCard)?.adapter = adapter

        // Each button opens its own confirmation dialog; no action runs until the user confirms.
        view?.findViewById<TextView>(R.id.tvRePractice)?.click { showConfirmDialog() }
        view?.findViewById<TextView>(R.id.tvConfirm)?.click { showConfirmSubmitDialog() }
        view?.findViewById<TextView>(R.id.tvConfirmCheck)?.click { showConfirmCheckDialog() }
    }

    /**
     * Saves entered answers only while the entry list is showing; when the grid is showing, it
     * does nothing.
     */
    fun toSubmit() {
        if (view?.findViewById<TextView>(R.id.tvConfirmCheck)?.visibility == View.VISIBLE) {
            Submit(false)
        }
    }

    /**
     * 提交重做弹窗
     */
    private fun showConfirmDialog() {
        // The old dialog is dismissed before mDialog is overwritten, so no dialog is left on
        // screen without a reference.
        if (mDialog != null && mDialog!!.isShowing) {
            mDialog!!.dismiss()
        }
        mDialog = CustomizeDialog(requireContext())
            .setContent("确定重新练习吗？")
            .setConfirmListener("确定") { dialog ->
                (activity as ExerciseActivity).rePractice()
                (activity as ExerciseActivity).backToActivity()
                // Re-practice and the return to the question view run before the dialog closes;
                // cancel only closes it.
                dialog.dismiss()
            }
            .setCancelListener("取消") { dialog ->
                dialog.dismiss()
            }
            .showDialog()

    }

    /**
     * 提交录题案弹窗
     */
    private fun showConfirmCheckDialog() {
        if (mDialog != null && mDialog!!.isShowing) {
            mDialog!!.dismiss()
        }
        // Confirming saves the entry list's selections and hands in the paper once the save
        // succeeds. If nothing is selected, it hands in straight away.
        mDialog = CustomizeDialog(requireContext())
            .setContent("确定交卷吗？")
            .setConfirmListener("确定") { dialog ->
                Submit(true)
                dialog.dismiss()
            }
            .setCancelListener("取消") { dialog ->
                dialog.dismiss()
            }
            .showDialog()
    }

    /**
     * 提交确认弹窗
     */
    private fun showConfirmSubmitDialog() {
        if (mDialog != null && mDialog!!.isShowing) {
            mDialog!!.dismiss()
        }
        // Hands in directly through confirm() without first saving the selections.
        mDialog = CustomizeDialog(requireContext())
            .setContent("确定交卷吗？")
            .setConfirmListener("确定") { dialog ->
                confirm()
                dialog.dismiss()
            }
            .setCancelListener("取消") { dialog ->
                dialog.dismiss()
            }
            .showDialog()
    }

    /**
     * 交卷
     */
    fun confirm() {
        // The choice between the two host submit calls rests only on the exercise type argument.
        if (mExerciseType == EXERCISE_KNOWLEDGE) {
            (activity as ExerciseActivity).knowledgeSubmit()
        } else {
            (activity as ExerciseActivity).examSubmit()
        }
    }

    /**
     * 提交试卷
     */
    fun Submit(isSubmit: Boolean) {
        // The request is rebuilt from the current question objects on each call, so it always
        // reflects the latest selections.
        val answerCard = getAnswerCard()
        // When no question has a selected option, nothing is sent; with isSubmit true the
        // paper is still handed in through confirm().
        if (answerCard.answerCardQuestionVos.size <= 0) {
            if (isSubmit) {
                confirm()
            }
            return
        }
        // The paper is handed in only if the HTTP status is 200, the body is present and
        // StatusCodeUtil.checkCode accepts its code and msg. A null code is read as 0 and a null
        // msg as an empty string.
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExerciseApi::class.java).doStuAnswerCard(answerCard),
            object : BaseObserver<Response<BaseSuccessBean?>?>(context, isSubmit) {
                override fun onHandleSuccess(bean: Response<BaseSuccessBean?>?) {
                    try {
                        if (bean != null && bean.code() == 200) {
                            val baseSuccessBean = bean.body()
                            if (baseSuccessBean != null) {
                                if (StatusCodeUtil.checkCode(
                                        baseSuccessBean.code ?: 0, baseSuccessBean.msg
                                            ?: ""
                                    )
                                ) {
                                    if (isSubmit) {
                                        confirm()
                                    }
                                }
                            }
                        } else {
                            // Any non-200 response is shown as a toast built from the status and
                            // the raw error body text. An exception thrown on the way is passed to
                            // errorException instead.
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    bean!!.code(),
                                    String(bean.errorBody()!!.bytes())
                                )
                            )
                        }
                    } catch (e: java.lang.Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                // Transport failures go through the base handling first and are then reported
                // through StatusCodeUtil.
                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.let { StatusCodeUtil.handleErrorException(it) }
                }
            }
        )
    }

    /**
     * Builds the request that Submit posts, choosing which id the answers belong to and which
     * questions count as answered.
     */
    fun getAnswerCard(): SubmitCardRequest {
        val id = mExerciseBean.exerciseId
        val studentExerciseId: String
        val studentExerciseType: String
        // A usable exerciseId marks an exercise, sent as type "2". An id that is null, empty or
        // the text "null" falls back to studentExamId with type "1", and to an empty id if
        // studentExamId is also null.
        if (id != null && id != "null" && id != "") {
            studentExerciseId = id
            studentExerciseType = "2"
        } else {
            studentExerciseId = mExerciseBean.studentExamId ?: ""
            studentExerciseType = "1"
        }
        val answerCardQuestionVos = ArrayList<AnswerCardQuestionRequest>()
        val question = mExerciseBean.qwmQuestionList
        if(question != null){
            for (questionBean in question) {
                val questionId = questionBean.questionId
                // A null or "0" time is sent as "1", so "0" never reaches the server; any other
                // value passes unchanged, for example "35" stays "35".
                var answerTime = questionBean.answerTime ?: "1"
                if (answerTime == "0") {
                    answerTime = "1"
                }

                val qwmStudentCardQuestionOptionList = ArrayList<AnswerCardQuestionRequest.QwmStudentCardQuestionOptionList>()
                var isChoose = false

                val qwmQuestionOptions = questionBean.qwmQuestionOptions
                if(qwmQuestionOptions != null){
                    // Every option is copied whether selected or not, with a null flag read as "0"
                    // and a null id read as empty.
                    for (studentExamAnswerBean in qwmQuestionOptions) {
                        val isSelected = studentExamAnswerBean.isSelected ?: "0"
                        val questionOptionId = studentExamAnswerBean.questionOptionId ?: ""
                        qwmStudentCardQuestionOptionList.add(AnswerCardQuestionRequest.QwmStudentCardQuestionOptionList(
                            isSelected = isSelected,
                            questionOptionId = questionOptionId
                        ))

                        if (isSelected == "1") {
                            isChoose = true
                        }
                    }
                }

                // A question is sent only if at least one option reads "1". Options marked "0" and
                // "1" send the question with both entries, while "0" and "0" drop it. An empty
                // list therefore means nothing was answered, which Submit checks.
                if (isChoose) {
                    answerCardQuestionVos.add(
                        AnswerCardQuestionRequest(
                            questionId = questionId,
                            answerTime = answerTime,
                            answerCardOptionVoList = qwmStudentCardQuestionOptionList
                        )
                    )
                }
            }
        }

        // Questions are kept in the order of qwmQuestionList, minus any that were skipped.
        return SubmitCardRequest(
            objectId = studentExerciseId,
            objectType = studentExerciseType,
            answerCardQuestionVos = answerCardQuestionVos
        )
    }

    override fun getContentViewId(): Int = R.layout.fragment_answer_card

    companion object {
        const val TYPE_ANSWER: Int = 1
        const val TYPE_ANALYSE: Int = 2
        const val EXERCISE_KNOWLEDGE: Int = 1
        const val EXERCISE_EXAM: Int = 2
        /**
         * The only place the three argument keys are written; creating the fragment any other way
         * leaves the lazy reads without a bundle. Values should come from the constants below.
         */
        fun newInstance(
            cardType: Int,
            exerciseType: Int,
            lightMode: Int
        ): AnswerCardFragment {
            val args = Bundle()
            args.putInt("cardType", cardType)
            args.putInt("exerciseType", exerciseType)
            args.putInt("lightMode", lightMode)
            val fragment = AnswerCardFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
