/*
 * Loads an answer card identified by the string passed to start(), lets the user review the
 * scanned answers in a list, and submits them. getData stores the card's ids in the mutable
 * fields, and every later request reads those fields, so nothing can be submitted until that first
 * response succeeds. Confirming in the dialog runs Submit(true), then confirm(), which picks the
 * exam or the exercise path by objectType. Each path submits, fetches a report, stores it in the
 * StudentsInfo singleton, opens a report screen and finishes this one. Pressing back only posts
 * the card, with isSubmit false, before finishing.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.CodeCardAdapter
import com.app.dfjy.std.apiurl.ExamApi
import com.app.dfjy.std.apiurl.ExerciseApi
import com.app.dfjy.std.apiurl.IMApi
import com.app.dfjy.std.bean.CodeCardBean
import com.app.dfjy.std.bean.ExamReportBean
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.dialog.CustomizeDialog
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.request.AnswerCardQuestionRequest
import com.app.dfjy.std.request.SubmitCardRequest
import com.app.dfjy.std.request.SubmitRequest
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.example.verificationcodedemo.model.BaseBean
import com.example.verificationcodedemo.model.BaseSuccessBean
import java.io.IOException
import retrofit2.Response

class CodeCardActivity : BaseNetWorkActivity() {

    /**
     * Lazy, so the extra is read on first use in getData, after the intent is attached; null if
     * the activity was started without start().
     */
    val mContent by lazy { intent.getStringExtra("content") }

    /**
     * These stay empty until getData succeeds; Submit returns early while objectId is still "".
     */
    var objectId = ""
    var objectType = ""
    var examId = ""
    var name = ""
    var subjectId = ""
    var projectId = ""


    /**
     * Holds the rows shown on screen; getAnswerCard reads the user's selections back from its
     * data.
     */
    var mAdapter: CodeCardAdapter? = null

    companion object {

        /**
         * Puts content under the "content" key that mContent reads.
         */
        @JvmStatic
        fun start(context: Context, content: String) {

            val intent = Intent(context, CodeCardActivity::class.java)
                .putExtra("content", content)

            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_code_card)

        ImmersionBarUtils.setBarWhite(this)

        // Fires the scan request before the listeners are attached; they only act on fields that
        // the response fills in later.
        getData()
        // Sends the current selections without confirming, so no report is fetched, and finishes
        // at once without waiting for that request's result.
        findViewById<HeadView>(R.id.head).setBackClickListener {
            Submit(false)
            finish()
        }

        // Asks for confirmation before the final submit, so a tap does not submit on its own.
        findViewById<TextView>(R.id.tvConfirmCheck).click {
            showConfirmCheckDialog()
        }
    }

    /**
     * Fetches the card for mContent; on success it copies the ids into the fields and shows the
     * question list, or shows the empty view.
     */
    fun getData() {

        HttpConnect.networkRequest(RetrofitFactory.getServices(IMApi::class.java).getExamTopicsScan(mContent), object :
            BaseObserver<Response<BaseBean<CodeCardBean.Data>>>(this, null) {
            override fun onHandleSuccess(t: Response<BaseBean<CodeCardBean.Data>>?) {
                try {
                    // Anything other than HTTP 200 falls to the else branch, which shows the error
                    // body to the user.
                    if (t != null && t.code() == 200) {
                        t.body()?.let {
                            // When checkCode rejects the app-level code, neither setData nor
                            // setEmpty runs and the fields keep their old values.
                            if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                                objectId=it.data?.objectId ?: ""
                                objectType=it.data?.objectType ?: ""
                                examId=it.data?.examId ?: ""
                                name=it.data?.name ?: ""
                                subjectId=it.data?.subjectId ?: ""
                                projectId=it.data?.projectId ?: ""
                                // A null or empty question list shows the empty view; only a
                                // non-empty one reaches setData, which makes the `!!` hold.
                                if(!CollectionUtils.isNullOrEmpty(it.data?.ansCardQuestionScanVos))
                                    setData(it.data?.ansCardQuestionScanVos!!)
                                else setEmpty()
                            }
                        } ?: run{
                            // A 200 response with no body is treated like an empty card.
                            setEmpty()
                        }


                    } else {
                        // Assumes an error body exists; an exception here is caught below and
                        // handed to StatusCodeUtil.
                        val responseText = t!!.errorBody()!!.bytes().toString(Charsets.UTF_8)
                        ToastHelper.show(StatusCodeUtil.errorToast(t.code(), responseText))
                    }

                } catch (e: Exception) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                e?.let { StatusCodeUtil.handleErrorException(it) }
            }
        })

    }

    /**
     * Shows the confirm button and the list and hides the empty view; setEmpty hides the list but
     * leaves the button's visibility unchanged.
     */
    private fun setData(list: MutableList<CodeCardBean.Data.CardQuestion>) {


        findViewById<TextView>(R.id.tvConfirmCheck).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rvCardCheck).visibility= View.VISIBLE
        findViewById<EmptyView>(R.id.ev_card).visibility = View.GONE

       findViewById<RecyclerView>(R.id.rvCardCheck).layoutManager = LinearLayoutManager(this)
        // The list object is passed to the adapter, and getAnswerCard later reads the selections
        // back from the adapter's data.
        mAdapter = CodeCardAdapter(R.layout.item_answer_card_check, list,
            object : CodeCardAdapter.CardCheckListener {
                // Redraws only the tapped row; the adapter is expected to have updated that row's
                // selection before calling back.
                override fun onClick(position: Int) {
                    mAdapter?.notifyItemChanged(position)
                }
            })
        findViewById<RecyclerView>(R.id.rvCardCheck).adapter = mAdapter
    }

    /**
     * Runs when the card has no questions or the response has no body.
     */
    private fun setEmpty() {
        findViewById<RecyclerView>(R.id.rvCardCheck).visibility= View.GONE
        findViewById<EmptyView>(R.id.ev_card).visibility = View.VISIBLE
    }

    /**
     * Posts the answered questions; only when isSubmit is true does a successful post go on to
     * confirm() and the report flow.
     */
    fun Submit(isSubmit: Boolean) {
        val studentCard = getAnswerCard()

        // objectId is "" until getData succeeds, so nothing is sent before the card has loaded.
        if (objectId == "") return
        // Elvis binds tighter than `<=`, so this reads (size ?: 0) <= 0 and returns when no
        // question has a selected option.
        if (studentCard?.answerCardQuestionVos?.size ?: 0 <= 0) return

        HttpConnect.networkRequest(RetrofitFactory.getServices(ExerciseApi::class.java).doStuAnswerCard(studentCard),
            object : BaseObserver<Response<BaseSuccessBean>>(this, isSubmit) {
                override fun onHandleSuccess(t: Response<BaseSuccessBean>?) {
                    try {
                        if (t != null && t.code() == 200) {
                            t.body()?.let {
                                if (StatusCodeUtil.checkCode(it.code ?: 0,
                                        it.msg ?: "")
                                ) {
                                    // With isSubmit false, as from the back button, success ends
                                    // here and no report is opened.
                                    if (isSubmit) {
                                        confirm()
                                    }
                                }
                            }
                        } else {
                            val responseText = t!!.errorBody()!!.bytes().toString(Charsets.UTF_8)
                            ToastHelper.show(StatusCodeUtil.errorToast(t.code(), responseText))
                        }

                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.let { StatusCodeUtil.handleErrorException(it) }
                }
            })
    }

    /**
     * Any objectType other than "1" or "2" does nothing after the card is saved.
     */
    fun confirm() {
        if (objectType == "1") {
            examSubmit()
        } else if (objectType == "2") {
            knowledgeSubmit()
        }
    }

    /**
     * Exercise path: sends objectId as exerciseId and leaves the exam fields blank, then on
     * success loads the exercise report.
     */
    fun knowledgeSubmit() {
        val submitRequest = SubmitRequest(
            accountId = SPUtil.getAgentAccount(),
            exerciseId = objectId,
            exerciseType = objectType,
            userId = StudentsInfo.getInstance().userId,
            qwmStudentQuestions = ArrayList(),
            examId = "",
            studentExamId = "",
            subjectId = "",
            subjectName = ""
        )

        HttpConnect.networkRequest(RetrofitFactory.getServices(ExerciseApi::class.java).submitExercise(submitRequest),
            object : BaseObserver<Response<BaseSuccessBean>>(this, null) {
                // Only IOException is caught in this handler, where the other handlers catch
                // Exception.
                override fun onHandleSuccess(t: Response<BaseSuccessBean>?) {
                    try {
                        if (t != null && t.code() == 200) {
                            t.body()?.let {
                                if (StatusCodeUtil.checkCode(it.code ?: 0,
                                        it.msg ?: "")
                                ) {
                                    getKnowledgeReport()
                                }
                            }
                        } else {
                            val responseText = t!!.errorBody()!!.bytes().toString(Charsets.UTF_8)
                            ToastHelper.show(StatusCodeUtil.errorToast(t.code(), responseText))
                        }

                    } catch (e: IOException) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.let { StatusCodeUtil.handleErrorException(it) }
                }
            })
    }

    /**
     * The exam path sends this objectId as studentExamId and leaves exerciseId blank, unlike
     * knowledgeSubmit.
     */
    fun examSubmit() {
        val submitRequest = SubmitRequest(
            accountId = SPUtil.getAgentAccount(),
            exerciseType = objectType,
            userId = SPUtil.getUserId(),
            qwmStudentQuestions = ArrayList(),
            examId = examId,
            studentExamId = objectId,
            exerciseId = "",
            subjectId = "",
            subjectName = ""
        )

        // On success it shows a success toast and loads the exam report with the same objectId and
        // objectType.
        HttpConnect.networkRequest(RetrofitFactory.getServices(ExamApi::class.java).submitExam(submitRequest),
            object : BaseObserver<Response<BaseSuccessBean>>(this, null) {
                override fun onHandleSuccess(t: Response<BaseSuccessBean>?) {
                    try {
                        if (t != null && t.code() == 200) {
                            t.body()?.let {
                                if (StatusCodeUtil.checkCode(it.code ?: 0,
                                        it.msg ?: "")
                                ) {
                                    ToastHelper.show("交卷成功")
                                    examReport()

                                }
                            }
                        } else {
                            val responseText = t!!.errorBody()!!.bytes().toString(Charsets.UTF_8)
                            ToastHelper.show(StatusCodeUtil.errorToast(t.code(), responseText))
                        }

                    } catch (e: IOException) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.let { StatusCodeUtil.handleErrorException(it) }
                }
            })
    }

    /**
     * Fetches the exam report and, only when its data is non-null, hands it over through the
     * StudentsInfo singleton before opening the report screen.
     */
    fun examReport() {
        val agentAccount = SPUtil.getAgentAccount()
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExamApi::class.java)
                .getExamReport(agentAccount, this.objectType, this.objectId, SPUtil.getUserId(), "1"),
            object : BaseObserver<Response<BaseBean<ExamReportBean>>>(this, null) {
                override fun onHandleSuccess(t: Response<BaseBean<ExamReportBean>>?) {
                    if (t != null) {
                        try {
                            if (t != null && t.code() == 200) {
                                t.body()?.let {
                                    if (StatusCodeUtil.checkCode(it.code ?: 0,
                                            it.msg ?: "")
                                    )
                                        // Without an `if` block around this, the null check runs
                                        // only when checkCode returns true.
                                        if (it.data != null) {
                                            StudentsInfo.getInstance().setExamReportBean(it.data)
                                            ExamReportNewActivity.start(
                                                this@CodeCardActivity, name,
                                                getString(R.string.exam_exercise),
                                                examId, objectId, objectType,
                                                projectId, subjectId, "", true
                                            )
                                            // Closes this screen after the report opens, so back
                                            // does not return to the submitted card.
                                            finish()
                                        }
                                }

                            } else {
                                val responseText = t!!.errorBody()!!.bytes().toString(Charsets.UTF_8)
                                ToastHelper.show(StatusCodeUtil.errorToast(t.code(), responseText))
                            }
                        } catch (e: Exception) {
                            StatusCodeUtil.errorException(e)
                        }
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.let { StatusCodeUtil.handleErrorException(it) }
                }
            }
        )
    }

    /**
     * Exercise counterpart of examReport: stores the ExerciseBean in StudentsInfo, opens the
     * exercise report and finishes.
     */
    private fun getKnowledgeReport() {
        val agentAccount = SPUtil.getAgentAccount()
        // Sends objectId before objectType, the reverse of getExamReport.
        HttpConnect.networkRequest(RetrofitFactory.getServices(ExerciseApi::class.java)
            .getReport(agentAccount,  objectId,objectType, SPUtil.getUserId()),
            object : BaseObserver<Response<BaseBean<ExerciseBean>>>(this, null) {
                override fun onHandleSuccess(t: Response<BaseBean<ExerciseBean>>?) {
                    try {
                        if (t != null && t.code() == 200) {
                            t.body()?.let {
                                if (StatusCodeUtil.checkCode(it.code ?: 0,
                                        it.msg ?: "")
                                )
                                    if (it.data != null) {
                                        // The report screen is expected to read this singleton
                                        // value, so it must be set before start().
                                        StudentsInfo.getInstance().setExerciseBean(it.data)
                                        ExerciseReportNewActivity.start(this@CodeCardActivity,name,"练习",
                                            projectId,subjectId,"",true,0)
                                        finish()
                                    }
                            }

                        } else {
                            val responseText = t!!.errorBody()!!.bytes().toString(Charsets.UTF_8)
                            ToastHelper.show(StatusCodeUtil.errorToast(t.code(), responseText))
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.let { StatusCodeUtil.handleErrorException(it) }
                }
            }
        )
    }

    /**
     * 获取答题卡
     */
    fun getAnswerCard(): SubmitCardRequest {
        // Only questions with at least one selected option are included, each carrying every one
        // of its options with its selected flag.
        val cardQuestionList = ArrayList<AnswerCardQuestionRequest>()
        mAdapter?.let {
            val datas = it.data
            datas?.let {
                for (cardQuestion in datas) {
                    var isParentAnswer = false
                    val questionId = cardQuestion.questionId ?: ""
                    val optionList = ArrayList<AnswerCardQuestionRequest.QwmStudentCardQuestionOptionList>()
                    var second = ""
                    // A missing or "0" answer time becomes "1", so the time sent is never "0"; for
                    // example null becomes "1" and "45" stays "45".
                    second = cardQuestion.answerTime ?: "1"
                    if (second == "0") second = "1"
                    cardQuestion?.ansCardOptionScanVo?.let {
                        for (questionOption in it) {
                            // A missing flag counts as "0"; for example, flags "0","1","0" mark
                            // the question answered and send all three options.
                            val isAnswer = questionOption.isSelected ?: "0"
                            val id = questionOption.questionOptionId
                            optionList.add(AnswerCardQuestionRequest.QwmStudentCardQuestionOptionList(isAnswer, id))
                            if (isAnswer == "1") {
                                isParentAnswer = true
                            }
                        }
                    }
                    // A question whose flags are all "0", or that has no options, is left out of
                    // the request.
                    if (isParentAnswer) {
                        cardQuestionList.add(AnswerCardQuestionRequest(questionId, second, optionList))
                    }
                }
            }
        }
        // Returns a request even when no rows are included; Submit checks for that and sends
        // nothing.
        return SubmitCardRequest(objectId, objectType, cardQuestionList)
    }

    /**
     * Kept so that a new confirmation dialog can replace one that is still showing.
     */
    private var mDialog: CustomizeDialog? = null

    private fun showConfirmCheckDialog() {
        // Dismisses a dialog that is still showing before building a new one, so repeated taps
        // leave only one on screen.
        mDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        mDialog = CustomizeDialog(this)
            .setContent("确定交卷吗？")
            .setConfirmListener("确定") { dialog ->
                //提交答案
                Submit(true)
                dialog.dismiss()
            }.setCancelListener("取消") { dialog ->
                dialog.dismiss()
            }.showDialog()
    }

}
