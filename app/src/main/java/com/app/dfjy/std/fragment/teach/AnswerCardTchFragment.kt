/*
 * Shows the answer card for a teaching exercise as a five-column grid of questions, with a second
 * list view for entering answers, and sends the selected options to the server. Three Bundle
 * arguments choose the card type, exercise type and colour theme. The questions come from the
 * exercise bean stored in StudentsInfo, so the grid, the entry list and the request built by
 * getAnswerCard all read the same question objects. Taps and hand-in go through the hosting
 * activity: ExerciseTchActivity for answer cards and ExerciseAnalyseTchActivity otherwise. Whether
 * mTvConfirmCheck is visible records which of the two views is showing, and the back button and
 * toSubmit both depend on that.
 */
package com.app.dfjy.std.fragment.teach

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ExerciseAnalyseTchActivity
import com.app.dfjy.std.activity.ExerciseTchActivity
import com.app.dfjy.std.adapter.teach.CardCheckTchAdapter
import com.app.dfjy.std.adapter.teach.CardTchAdapter
import com.app.dfjy.std.adapter.teach.ReportCardTchAdapter
import com.app.dfjy.std.apiurl.ExerciseApi
import com.app.dfjy.std.bean.ExerciseTchBean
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
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor
import retrofit2.Response

class AnswerCardTchFragment : BaseFragment() {

    /**
     * Read from the StudentsInfo singleton on first access, so the exercise must be stored there
     * before this fragment first uses it.
     */
    private val mExerciseBean by lazy { StudentsInfo.getInstance().teachExerciseBean }
    /**
     * requireArguments throws if the fragment has no arguments, so create it through newInstance;
     * getInt returns 0 for a missing key.
     */
    private val mCardType by lazy { requireArguments().getInt("cardType") }
    private val mExerciseType by lazy { requireArguments().getInt("exerciseType") }
    /**
     * The value 1 selects the light colours in initView, and every other value selects the dark
     * ones.
     */
    private val mLightMode by lazy { requireArguments().getInt("lightMode") }
    /**
     * questionVos must be non-null here, since casting null to a non-null MutableList throws. Both
     * adapters get this same list, and getAnswerCard walks questionVos, so the display and the
     * request read the same question objects.
     */
    val mList by lazy { mExerciseBean.questionVos as MutableList<ExerciseTchBean.QwmQuestion> }


    private lateinit var mHead: HeadView
    private lateinit var mRvCard: RecyclerView
    private lateinit var mTvRePractice: TextView
    private lateinit var mTvConfirm: TextView
    private lateinit var mRvCardCheck: RecyclerView
    private lateinit var mTvConfirmCheck: TextView
    private lateinit var mClCardbg: ConstraintLayout
    /**
     * Keeps the last dialog so each show*Dialog can dismiss an open one before building another,
     * leaving at most one dialog on screen.
     */
    private var mDialog: CustomizeDialog? = null
    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mHead = rootView.findViewById(R.id.head)
        mRvCard = rootView.findViewById(R.id.rvCard)
        mTvRePractice = rootView.findViewById(R.id.tvRePractice)
        mTvConfirm = rootView.findViewById(R.id.tvConfirm)
        mRvCardCheck = rootView.findViewById(R.id.rvCardCheck)
        mTvConfirmCheck = rootView.findViewById(R.id.tvConfirmCheck)
        mClCardbg = rootView.findViewById(R.id.clCardbg)

    }

    override fun initView() {
        super.initView()
        if (mLightMode == 1) {
            mClCardbg.backgroundColor = resources.getColor(R.color.grayFBFAFB)
            mHead.setHeadBg(resources.getColor(R.color.grayFBFAFB))
            mHead.rightTextView.backgroundColor = resources.getColor(R.color.grayFBFAFB)
            mHead.rightTextView.textColor = resources.getColor(R.color.black333333)
            mHead.setTitleColor(resources.getColor(R.color.black333333))
        } else {
            mClCardbg.backgroundColor = resources.getColor(R.color.black121314)
            mHead.setHeadBg(resources.getColor(R.color.black121314))
            mHead.rightTextView.backgroundColor = resources.getColor(R.color.black121314)
            mHead.rightTextView.textColor = resources.getColor(R.color.gray9D9FA0)
            mHead.setTitleColor(resources.getColor(R.color.gray9D9FA0))
        }
        // When the grid is showing, back returns to the activity. When the entry list is showing,
        // back restores the grid and saves the entered answers with Submit(false), which does not
        // hand in the paper.
        mHead.setBackClickListener {
            if (mTvConfirmCheck.getVisibility() == View.GONE) {
                // Any host other than ExerciseTchActivity is cast to ExerciseAnalyseTchActivity,
                // so a third kind of activity would throw ClassCastException.
                if (activity is ExerciseTchActivity) {
                    (activity as ExerciseTchActivity).backToActivity()
                } else {
                    (activity as ExerciseAnalyseTchActivity).backToActivity()
                }
            } else {
                // Exam cards never offer re-practice, matching the initial state set further down.
                mTvRePractice.setVisibility(if (mExerciseType == EXERCISE_EXAM) View.GONE else View.VISIBLE)
                mTvConfirm.setVisibility(View.VISIBLE)
                mRvCard.setVisibility(View.VISIBLE)
                mTvConfirmCheck.setVisibility(View.GONE)
                mRvCardCheck.setVisibility(View.GONE)
                mHead.rightTextView.setVisibility(View.VISIBLE)
                mHead.setTitle("答题卡")
                // Refreshes the grid so it shows answers changed in the entry list.
                mRvCard.adapter?.notifyDataSetChanged()
                Submit(false)
            }
        }

        // The entry list gets an adapter only for answer cards, so for TYPE_ANALYSE mRvCardCheck
        // stays empty.
        if (mCardType == TYPE_ANSWER) {
            val manager = LinearLayoutManager(context)
            mRvCardCheck.layoutManager = manager
            val adapter1 = CardCheckTchAdapter(R.layout.item_answer_card_check, mList, object : CardCheckTchAdapter.CardCheckListener{
                // Jumps the exercise to the tapped question and closes the card.
                override fun onClick(position: Int) {
                    (activity as ExerciseTchActivity).jumpToPosition(position)
                    (activity as ExerciseTchActivity).backToActivity()
                }
                // Only the tapped row is redrawn, not the whole list.
                override fun onPositionClick(position: Int) {
                    mRvCardCheck.adapter?.notifyItemChanged(position)
                }
            })
            mRvCardCheck.adapter = adapter1
        }
        //切换录入答案按钮显示状态
        mHead.setRightTextClickListener {
            // The switch works only while the grid is showing. The right text is then hidden, so
            // it cannot be triggered again until back restores it.
            if (mTvConfirmCheck.getVisibility() == View.GONE) {
                mTvRePractice.setVisibility(View.GONE)
                mTvConfirm.setVisibility(View.GONE)
                mRvCard.setVisibility(View.GONE)
                mTvConfirmCheck.setVisibility(View.VISIBLE)
                mRvCardCheck.setVisibility(View.VISIBLE)
                mHead.rightTextView.setVisibility(View.GONE)
                mHead.setTitle("录入答案")
            }
        }
        if (mCardType == TYPE_ANSWER) {
            mTvConfirm.setVisibility(View.VISIBLE)
            if(mExerciseType == EXERCISE_EXAM){
                mTvRePractice.setVisibility(View.GONE)
            }else{
                mTvRePractice.setVisibility(View.VISIBLE)
            }
        } else {
            mTvRePractice.setVisibility(View.GONE)
            mTvConfirm.setVisibility(View.GONE)
        }
        val manager = GridLayoutManager(context, 5)
        mRvCard.layoutManager = manager
        // cardType 1 gets CardTchAdapter. Any other value gets ReportCardTchAdapter, whose clicks
        // are sent to ExerciseAnalyseTchActivity.
        val adapter1 = if(mCardType == TYPE_ANSWER) CardTchAdapter(mLightMode, data = mList) else ReportCardTchAdapter(mLightMode, data = mList, mfragmentPosition = 0)
        if(adapter1 is CardTchAdapter){
            adapter1.setOnItemClickListener { adapter, view, position ->
                (activity as ExerciseTchActivity).jumpToPosition(position)
                (activity as ExerciseTchActivity).backToActivity()
            }
        }else{
            (adapter1 as ReportCardTchAdapter).setOnItemClickListener { adapter, view, position ->
                (activity as ExerciseAnalyseTchActivity).jumpToPosition(position)
                (activity as ExerciseAnalyseTchActivity).backToActivity()
            }
        }
        mRvCard.adapter = adapter1

        //底部按钮点击事件
        mTvRePractice.click {
            showConfirmDialog()
        }
        mTvConfirm.click {
            showConfirmSubmitDialog()
        }
        mTvConfirmCheck.click {
            showConfirmCheckDialog()
        }
    }

    /**
     * Can be called from outside. The isInitialized check guards calls made before findViews has
     * run, and answers are only saved, not handed in, while the entry list is visible.
     */
    fun toSubmit(){
        if(this::mTvConfirmCheck.isInitialized){
            if(mTvConfirmCheck.visibility == View.VISIBLE){
                Submit(false)
            }
        }
    }

    //重新练习提示弹框
    private fun showConfirmDialog() {
        if (mDialog != null && mDialog!!.isShowing()) {
            mDialog!!.dismiss()
        }
        mDialog = CustomizeDialog(requireContext())
            .setContent("确定重新练习吗？")
            .setConfirmListener("确定") { dialog ->
                (activity as ExerciseTchActivity).rePractice()
                (activity as ExerciseTchActivity).backToActivity()
                // The dialog is closed after the activity has already been asked to re-practise
                // and go back.
                dialog.dismiss()
            }
            .setCancelListener("取消") { dialog -> dialog.dismiss() }
            .showDialog()
    }
    //录入答案后交卷提示弹框
    private fun showConfirmCheckDialog() {
        if (mDialog != null && mDialog!!.isShowing()) {
            mDialog!!.dismiss()
        }
        mDialog = CustomizeDialog(requireContext())
            .setContent("确定交卷吗？")
            .setConfirmListener("确定") { dialog ->
              Submit(true)
                dialog.dismiss()
            }
            .setCancelListener("取消") { dialog -> dialog.dismiss() }
            .showDialog()
    }
    //交卷提示弹框
    private fun showConfirmSubmitDialog() {
        if (mDialog != null && mDialog!!.isShowing()) {
            mDialog!!.dismiss()
        }
        mDialog = CustomizeDialog(requireContext())
            .setContent("确定交卷吗？")
            .setConfirmListener("确定") { dialog ->
                confirm()
                dialog.dismiss()
            }
            .setCancelListener("取消") { dialog -> dialog.dismiss() }
            .showDialog()
    }

    /**
     * exerciseType 1 submits as knowledge-point practice, and every other value submits as an
     * exam. The cast requires ExerciseTchActivity as the host.
     */
    fun confirm(){
        if (mExerciseType == EXERCISE_KNOWLEDGE) {
            (activity as ExerciseTchActivity).knowledgeSubmit()
        } else {
            (activity as ExerciseTchActivity).examSubmit()
        }
    }

    //提交答题卡接口
    fun Submit(isSubmit: Boolean) {
        // Built fresh from the current isSelected values of every question.
        val answerCard = getAnswerCard()
        // With nothing answered no request is made; with isSubmit true the paper is still handed
        // in through confirm().
        if (answerCard.answerCardQuestionVos.size <= 0) {
            if (isSubmit) {
                confirm()
            }
            return
        }
        val observable = RetrofitFactory.getServices(ExerciseApi::class.java).doStuAnswerCard(answerCard)

        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseSuccessBean>>(context, isSubmit) {

            override fun onHandleSuccess(response: Response<BaseSuccessBean>?) {
                try {
                    // Success needs both HTTP 200 and an accepted application code from
                    // StatusCodeUtil.checkCode; a null code or message counts as 0 or empty. Only
                    // then, and only when isSubmit is true, is the paper handed in.
                    if (response?.code() == 200) {
                        val bean = response?.body()
                        if (bean != null && StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "") && isSubmit){
                          confirm()
                        }
                    } else {
                        // Any response other than 200 reads the error body as UTF-8 text for the
                        // toast. A null body makes the !! throw, and the catch below handles that
                        // exception.
                        val body = response!!.errorBody()
                        val bytes = body!!.bytes()
                        val str = String(bytes, Charsets.UTF_8)
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), str))
                    }
                } catch (e: Exception) {
                    StatusCodeUtil.errorException(e)
                }
            }

            // Transport failures come here rather than to onHandleSuccess, so confirm() is not
            // reached and the paper is not handed in.
            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                e?.let{StatusCodeUtil.handleErrorException(it)}
            }
        })
    }

    fun getAnswerCard(): SubmitCardRequest {
       //answerCardType答题卡类型（1考试 2练习）
        var answerCardId = ""
       var answerCardType = ""
        // The text "null" is treated like a missing id. For example, exerciseId "null" falls to
        // the exam branch, giving type "1" and studentExamId, or "" if that is null as well.
        if (mExerciseBean.exerciseId != null && mExerciseBean.exerciseId != "null" &&  mExerciseBean.exerciseId != "") {
            answerCardId = mExerciseBean.exerciseId ?: ""
            answerCardType = "2"
        } else {
            answerCardId = mExerciseBean.studentExamId ?: ""
            answerCardType = "1"
        }

        val qwmStudentCardQuestionList = ArrayList<AnswerCardQuestionRequest>()
        for (question in mExerciseBean.questionVos ?: emptyList()) {

            val questionId = question.questionId
            // Time is sent as "1" when it is null or "0". For example, "0" becomes "1", while "15"
            // is sent unchanged.
            var answerTime = question.answerTime ?: "1"
            if (answerTime == "0")
                answerTime = "1"
            val qwmStudentCardQuestionOptionList = ArrayList<AnswerCardQuestionRequest.QwmStudentCardQuestionOptionList>()
            var hasSel = false
            for (options in question.questionOptionVos ?: emptyList()) {
                // A null isSelected counts as "0", and every option of an answered question is
                // sent, whether selected or not.
                val questionOptionAll = options.isSelected ?: "0"
                val questionOptionId = options.questionOptionId
                qwmStudentCardQuestionOptionList.add(AnswerCardQuestionRequest.QwmStudentCardQuestionOptionList(questionOptionAll, questionOptionId))
                if (questionOptionAll == "1"){
                    hasSel = true
                }
            }
            // A question is kept only if at least one option equals "1". For example, four options
            // all at "0" drop the question; if every question drops, Submit skips the request.
            if(hasSel){
                //只添加有答案的
                qwmStudentCardQuestionList.add(AnswerCardQuestionRequest(questionId, answerTime, qwmStudentCardQuestionOptionList))
            }
        }

        return SubmitCardRequest(answerCardId, answerCardType, qwmStudentCardQuestionList)
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_answer_card
    }
    companion object {

        const val TYPE_ANSWER = 1 //答题卡
        /**
         * Every cardType except TYPE_ANSWER takes the analyse path in initView, not only this
         * value.
         */
        const val TYPE_ANALYSE = 2
        const val EXERCISE_KNOWLEDGE = 1 // 考试类型 知识点
        const val EXERCISE_EXAM = 2 // 考试类型 考试

        /**
         * The Bundle keys must match the ones read by the lazy properties above.
         */
        fun newInstance(cardType: Int, exerciseType: Int, lightMode: Int): AnswerCardTchFragment {
            val args = Bundle()
            args.putInt("cardType", cardType)
            args.putInt("exerciseType", exerciseType)
            args.putInt("lightMode", lightMode)
            val fragment = AnswerCardTchFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
