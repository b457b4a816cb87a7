/*
 * Shows the result of a finished exercise, read from the shared StudentsInfo bean, and lets the
 * student review answers or practise again. start() passes the exercise and head names as extras.
 * onCreate binds the views, then initView fills in the title, submit time, duration, correct rate
 * and counts, and initCard builds a six-column answer card. Tapping a card cell opens
 * ExerciseAnalyseActivity at that question's index, and the analyse-all button opens it at 0. The
 * re-exercise button asks for confirmation, posts a ReExerciseRequest and, on a valid reply,
 * stores the new bean in StudentsInfo and opens ExerciseActivity.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.ReportCardAdapter
import com.app.dfjy.std.apiurl.ExerciseApi
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.dialog.CustomizeDialog
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.request.ReExerciseRequest
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

class ExerciseReportActivity : BaseNetWorkActivity(), View.OnClickListener {
    /**
     * Both names come only from the extras set in start(); the later !! uses depend on those
     * extras being present.
     */
    val mExerciseName: String? by lazy {
        intent.getStringExtra("exerciseName")
    }
    val mHeadName: String? by lazy {
        intent.getStringExtra("headName")
    }
    /**
     * The bean is read from the singleton once, on first access, so replacing StudentsInfo's bean
     * later (as reExercise does) does not change what this screen shows.
     */
    private val mExerciseBean by lazy {
        StudentsInfo.getInstance().exerciseBean
    }

    private lateinit var mTvExerciseName: TextView
    private lateinit var mTvConfirmTime: TextView
    private lateinit var mTvTotalTime: TextView
    private lateinit var mTvCorrectPercent: TextView
    private lateinit var mTvResult: TextView
    private lateinit var mTvTotal: TextView
    private lateinit var mRvCard: RecyclerView
    private lateinit var mTvAnaAll: TextView
    private lateinit var mTvReExercise: TextView

    private var mDialog: CustomizeDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report)

        mTvExerciseName = findViewById(R.id.tvExerciseName)
        mTvConfirmTime = findViewById(R.id.tvConfirmTime)
        mTvTotalTime = findViewById(R.id.tvTotalTime)
        mTvCorrectPercent = findViewById(R.id.tvCorrectPercent)
        mTvResult = findViewById(R.id.tvResult)
        mTvTotal = findViewById(R.id.tv_total)
        mRvCard = findViewById(R.id.rvCard)
        mTvAnaAll = findViewById(R.id.tv_ana_all)
        mTvReExercise = findViewById(R.id.tv_re_exercise)


        initView()
        initCard()
    }

    private fun initCard() {
        var gridLayoutManager = GridLayoutManager(this, 6)
        mRvCard.layoutManager = gridLayoutManager
        // The adapter gets the bean's question list directly, so the card shows one cell per
        // question in list order.
        var reportCardAdapter = ReportCardAdapter(1, data = mExerciseBean.qwmQuestionList as MutableList<ExerciseBean.QwmQuestion>, mfragmentPosition = 0)
        reportCardAdapter.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
            StudentsInfo.getInstance().exerciseBean=mExerciseBean
            // The tapped cell's position is used as the question index, so cell 3 opens the
            // analysis at the fourth question.
            ExerciseAnalyseActivity.start(this, position, mExerciseName!!, mHeadName!!, "", "")

        })
        mRvCard.adapter = reportCardAdapter

    }

    private fun initView() {
        // A missing type falls back to "0", which matches neither branch, so the label stays empty
        // and the title begins with the separator.
        var exerciseType = mExerciseBean.exerciseType ?: "0"
        var tvExName = ""
        when (exerciseType) {
            "1" -> {
                tvExName = getString(R.string.knowledge_exercise)
            }
            "2" -> {
                tvExName = getString(R.string.module_exercise)
            }
        }
        // For example, type "2" with name "Fractions" shows the module-exercise label, then "：",
        // then "Fractions".
        mTvExerciseName.text = tvExName + "：" + mExerciseName

        // Submit time and duration are set only when endTime is present; otherwise these views
        // keep their layout text.
        mExerciseBean.endTime?.let {

            mTvConfirmTime.text = "交卷时间："+DateUtil.formatLong(it)
            // Duration is endTime minus beginTime; with beginTime 400 and endTime 1000,
            // getDurationTime receives 600.
            mTvTotalTime.text = "答题时长：" + DateUtil.getDurationTime(it - mExerciseBean.beginTime)
        }
        mTvCorrectPercent.text = mExerciseBean?.correctRate ?: "0%"
        mTvResult.typeface = DisplayUtil.getTypefaceDinBold(this)
        mTvResult.text = mExerciseBean?.correctTitleCount.toString()
        mTvTotal.text = "共" + mExerciseBean.questionQuantity + "题"
        mTvAnaAll.setOnClickListener(this)
        mTvReExercise.setOnClickListener(this)
    }

    companion object {
        @JvmStatic
        fun start(context: Context, exerciseName: String, headName: String) {
            val intent = Intent(context, ExerciseReportActivity::class.java)
                    .putExtra("exerciseName", exerciseName)
                    .putExtra("headName", headName)
            context.startActivity(intent)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_ana_all -> {
                StudentsInfo.getInstance().exerciseBean=mExerciseBean
                ExerciseAnalyseActivity.start(this, 0, mExerciseName!!, mHeadName!!, "", "")
            }
            R.id.tv_re_exercise -> {
                showConfirmDialog()
            }
        }
    }

    /**
     * 重新练习弹框
     */
    private fun showConfirmDialog() {
        // Any dialog still showing is dismissed before the field is replaced, so at most one
        // confirmation stays open.
        if (mDialog != null && mDialog!!.isShowing) {
            mDialog!!.dismiss()
        }
        mDialog = CustomizeDialog(this)
                .setContent("确定重新练习吗？")
                .setConfirmListener("确定") {
                    // The request starts before the dialog closes; its result arrives later
                    // through the observer below.
                    reExercise()
                    it.dismiss()
                }
                .setCancelListener("取消") {
                    it.dismiss()
                }.showDialog()
    }

    private fun reExercise() {
        val reExerciseRequest = ReExerciseRequest()
        reExerciseRequest.exerciseId = mExerciseBean.exerciseId
        reExerciseRequest.exerciseType = mExerciseBean.exerciseType
        reExerciseRequest.userId = StudentsInfo.getInstance().userId
        HttpConnect.networkRequest(RetrofitFactory.getServices(ExerciseApi::class.java).rePracticed(reExerciseRequest), object : BaseObserver<Response<BaseBean<ExerciseBean>>>(this, null) {
            override fun onHandleSuccess(t: Response<BaseBean<ExerciseBean>>?) {
                try {
                    // Only an HTTP 200 reply is parsed; any other status falls through to the
                    // error toast built from the error body.
                    if (t != null && 200 == t.code()) {
                        var baseBean = t.body()
                        baseBean?.let {
                            // StatusCodeUtil checks the server's own code and message inside the
                            // body, with 0 and an empty message used when they are missing.
                            if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                                if (baseBean.data != null) {
                                    // Only a non-null, empty question list stops here with a
                                    // toast; a null list still continues to the exercise screen.
                                    if (baseBean.data?.qwmQuestionList != null && baseBean.data?.qwmQuestionList!!.isEmpty()) {
                                        ToastHelper.show("暂无题目")
                                        return
                                    }
                                    // The new bean replaces the shared one before ExerciseActivity
                                    // starts.
                                    StudentsInfo.getInstance().exerciseBean = baseBean.data
                                    val isLimitTime = baseBean.data?.isForcedEnd == "1"
                                    // When isForcedEnd is "1", timeLength is multiplied by 60, so
                                    // 20 becomes 1200, and a missing timeLength gives 10. Without
                                    // the forced end, 0 is passed.
                                    ExerciseActivity.start(this@ExerciseReportActivity, mExerciseName!!, getString(R.string.knowledge_exercise), if (isLimitTime) baseBean.data?.timeLength?.times(60) ?: 10 else 0, isLimitTime, "", "", 0)
                                }
                            }
                        }
                    } else {
                        ToastHelper.show(StatusCodeUtil.errorToast(t!!.code(), String(t.errorBody()!!.bytes())))
                    }
                } catch (tr: Exception) {
                    // Any exception thrown while reading the reply, including from the !! calls,
                    // is passed to StatusCodeUtil here.
                    StatusCodeUtil.errorException(tr)
                }
            }

            override fun onHandleError(e: Throwable?) {
                // Failures at the network layer go to the base observer first, then to
                // StatusCodeUtil when a throwable is present.
                super.onHandleError(e)
                e?.let {
                    StatusCodeUtil.handleErrorException(it)
                }

            }

        })
    }
}
