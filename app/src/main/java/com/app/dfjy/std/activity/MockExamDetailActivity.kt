/*
 * Shows the detail page of one mock exam event and lets the student register, start or continue
 * the exam, open its report, or share it. The event id and project id come from intent extras or,
 * when those are absent, from the query of the launching URI. onCreate starts a one-off request
 * for the share URL, and onResume reloads the event with getData, so the page refreshes after
 * returning from an exam or report screen. setData stores the loaded bean, fills the views and
 * picks the action-button label. The click handler then dispatches on that label text to
 * registration, the exam screens or the report request.
 */
package com.app.dfjy.std.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.apiurl.ExerciseApi
import com.app.dfjy.std.apiurl.MeApi
import com.app.dfjy.std.bean.ExamReportBean
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.bean.MoxkExamBean
import com.app.dfjy.std.bean.MoxkExamShareBean
import com.app.dfjy.std.bean.PropertyBean
import com.app.dfjy.std.bean.StringDataBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.dialog.BottomMockExamDialog
import com.app.dfjy.std.dialog.BottomShareDialog
import com.app.dfjy.std.myflavor.FlaConts
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.share.OnShareListener
import com.app.dfjy.std.share.ShareFactory
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.example.verificationcodedemo.model.BaseBean
import com.example.verificationcodedemo.model.BaseSuccessBean
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Implements OnShareListener so the share SDK can report success, error or cancel back to this
 * page; startShare passes the activity itself as the listener.
 */
class MockExamDetailActivity : BaseNetWorkActivity(), OnShareListener {


    /**
     * Exam event id used in every request and screen launch; it holds the literal text "null" when
     * neither the extra nor the URI query supplied a value.
     */
    var mId = ""
    var mProjectId = ""
    private var mShareDialog: BottomShareDialog? = null
    /**
     * Last bean returned by getData; null until the first successful load, so the share and report
     * code reads it with safe calls.
     */
    var mMoxkExamBean: MoxkExamBean? = null
    private var mDialog: BottomMockExamDialog? = null
    /**
     * Registration answers from the last submitted form; while it is empty the form is seeded from
     * the event's property list, and afterwards these answers are shown again instead.
     */
    private var mAddInfo: ArrayList<PropertyBean>? = ArrayList() // 绑定信息
    /**
     * Subject "1" and one other fixed id send the exam and report buttons to the ExamThesis
     * screens; every other subject uses the question-list flow.
     */
    var mSubjectId = ""
    private var mAccountId = ""
    /**
     * Filled by getShareUrl and copied into the share bean when setData builds it.
     */
    var mShareUrl = ""
    /**
     * Rebuilt on every setData call; the share button refuses to open while it is null, that is,
     * before the first load.
     */
    var mMoxkExamShareBean: MoxkExamShareBean? = null
    var mExamId = ""

    companion object {

        @JvmStatic
        fun start(context: Context, id: String, projectId: String) {
            // The extra keys "id" and "projectId" must match the ones onCreate reads back.
            val starter = Intent(context, MockExamDetailActivity::class.java)
                .putExtra("id", id)
                .putExtra("projectId", projectId)
            context.startActivity(starter)
        }


    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mock_exam_detail)
        ImmersionBarUtils.setNoBarBlack(this)
        val param = this.intent?.data?.getQueryParameter("examEventId")
        val projectId = this.intent?.data?.getQueryParameter("projectId")
        LogHelper.d("param =   $param   --  $projectId")

        // getStringExtra returns null for a missing extra, and string templating turns that null
        // into the text "null", which is why the check below also compares with "null".
        mId = "${intent.getStringExtra("id")}"
        mProjectId = "${intent.getStringExtra("projectId")}"
        // External launch: with no "id" extra, for example a URI ending in
        // ?examEventId=12&projectId=3, mId becomes "12" and mProjectId "3"; if the query lacks
        // them too, both become "null".
        if (TextUtils.isEmpty(mId) || mId == "null") { // 外部跳转
            LogHelper.d("外部跳转")
            mId = "$param"
            mProjectId = "$projectId"
        }
        findViewById<ImageView>(R.id.ivHeadRight)?.click {
            // The share bean only exists after setData, so sharing is blocked until the event data
            // has loaded.
            if (mMoxkExamShareBean == null) {
                ToastHelper.show("暂无模考数据分享")
                return@click
            }
            shareLog()
        }
        findViewById<ImageView>(R.id.ivHeadLeft)?.click {
            finish()
        }
        // Runs once per creation, while getData runs on every resume; the two responses may arrive
        // in either order, and getShareUrl copes with both orders.
        getShareUrl()
    }

    override fun onResume() {
        super.onResume()
        // Reloading here lets the button label reflect a registration, submission or grading that
        // happened on another screen.
        getData()
    }

    /**
     * Called for every successful getData response. It overwrites the cached ids and share bean,
     * rewrites all views, and registers a new click listener on the action button that replaces
     * the previous one. A status other than "1", "2" or "3" leaves the status chip unchanged. In
     * the same way, a combination not matched below leaves the button text as it was, either the
     * layout default or the previous load's label. Because the click handler dispatches on the
     * visible text, these labels also act as the button state.
     */
    @SuppressLint("SetTextI18n")
    fun setData(moxkExamBean: MoxkExamBean) {
        mMoxkExamBean = moxkExamBean
        mSubjectId = moxkExamBean.subjectId ?: ""
        mAccountId = moxkExamBean.accountId ?: ""

        mExamId = moxkExamBean.examId ?: ""
        // mShareUrl is empty here if the share-URL response has not arrived yet; getShareUrl then
        // writes the value into this bean's shareImageUrl itself.
        mMoxkExamShareBean = MoxkExamShareBean(moxkExamBean.examEventId ?: "", moxkExamBean.name ?: "", moxkExamBean.examName ?: "", mShareUrl, mProjectId, moxkExamBean.accountName ?: "")
        findViewById<TextView>(R.id.tvHeadTitle)?.text = moxkExamBean.name ?: ""

        findViewById<TextView>(R.id.tv_1)?.text = "${moxkExamBean.beginTime ?: ""} 至 ${moxkExamBean.endTime ?: ""}"
        findViewById<TextView>(R.id.tv_2)?.text = moxkExamBean.examBegin ?: ""
        findViewById<TextView>(R.id.tv_3)?.text = moxkExamBean.examEnd ?: ""
        // The "人" suffix is always appended, so a missing count shows the suffix alone.
        findViewById<TextView>(R.id.tv_4)?.text = "${moxkExamBean.numReported
            ?: ""}人"
        findViewById<TextView>(R.id.tv_5)?.text = "${moxkExamBean.limitPeapole ?: ""}人"

        // 状态:1.未开始2.进行中3.已结束
        if ((moxkExamBean.status ?: "") == "1") {
            // Status "1" (not started) uses the blue chip; each branch sets text, background and
            // colour together, so a new status must set all three.
            findViewById<TextView>(R.id.tvStatus)?.text = "未开始"
            findViewById<TextView>(R.id.tvStatus)?.setBackgroundResource(R.drawable.bg_r15_f0f1ff)
            findViewById<TextView>(R.id.tvStatus)?.setTextColor(ContextCompat.getColor(this, R.color.blue4D50BD))
        } else if ((moxkExamBean.status ?: "") == "2") {
            findViewById<TextView>(R.id.tvStatus)?.text = "进行中"
            findViewById<TextView>(R.id.tvStatus)?.setBackgroundResource(R.drawable.bg_r15_ebfffb)
            findViewById<TextView>(R.id.tvStatus)?.setTextColor(ContextCompat.getColor(this, R.color.green11B796))
        } else if ((moxkExamBean.status ?: "") == "3") {
            findViewById<TextView>(R.id.tvStatus)?.text = "已结束"
            findViewById<TextView>(R.id.tvStatus)?.setBackgroundResource(R.drawable.bg_r15_fbf0f0)
            findViewById<TextView>(R.id.tvStatus)?.setTextColor(ContextCompat.getColor(this, R.color.redE21011))
        }

        // 按钮文字
        if ((moxkExamBean.registStatus ?: "") == "1") {
            if ((moxkExamBean.correctStatus ?: "") == "2") {
                // For a registered student, a correctStatus of "2" takes priority over the event
                // status and shows "批阅中" (being graded).
                findViewById<TextView>(R.id.tv_start)?.text = "批阅中"
            } else if ((moxkExamBean.status ?: "") == "2") {//模考按钮状态
                if ((moxkExamBean.examStatus ?: "") == "1") {
                    // For an ongoing event, examStatus "1" shows "开始考试" (start exam) and "2" shows
                    // "继续考试" (continue exam); both labels lead to the same start path in the click
                    // handler.
                    findViewById<TextView>(R.id.tv_start)?.text = "开始考试"
                } else if ((moxkExamBean.examStatus ?: "") == "2") {
                    findViewById<TextView>(R.id.tv_start)?.text = "继续考试"
                } else if ((moxkExamBean.examStatus ?: "") == "3") {
                    findViewById<TextView>(R.id.tv_start)?.text = "等待开始"

                    if (mSubjectId == "1" || mSubjectId == "887276967542394880") {
                        findViewById<TextView>(R.id.tv_start)?.text = "已批阅"
                    } else {
                        findViewById<TextView>(R.id.tv_start)?.text = "查看报告"
                    }

                } else {
                    findViewById<TextView>(R.id.tv_start)?.text = "等待开始"
                }
            } else if ((moxkExamBean.status ?: "") == "3") {
                // For an ended event, isExam "1" means the student sat it and gets a report label;
                // otherwise "未参加考试" (did not take part) is shown, and it has no click action.
                if ((moxkExamBean.isExam ?: "") == "1") {
                    if (mSubjectId == "1" || mSubjectId == "887276967542394880") {
                        findViewById<TextView>(R.id.tv_start)?.text = "已批阅"
                    } else {
                        findViewById<TextView>(R.id.tv_start)?.text = "查看报告"
                    }
                } else {
                    findViewById<TextView>(R.id.tv_start)?.text = "未参加考试"
                }
            }
        } else {
            // An unregistered student on an ended event gets "查看最新模考", whose click simply closes
            // this page.
            if ((moxkExamBean.status ?: "") == "3") {
                findViewById<TextView>(R.id.tv_start)?.text = "查看最新模考"
            }
        }
        // Runs after the labels above and overrides them for an ongoing event the student has not
        // registered for.
        if ((moxkExamBean.status ?: "") == "2" && (moxkExamBean.registStatus
                ?: "") == "0") {// 可以立即报名 （未报名状态・人数已满 则不能报名）
            // A limit of 0 or less counts as unlimited; otherwise registration is offered only
            // while seats remain. For example, limit 50 with 49 applicants shows "立即报名" (register
            // now), while 50 applicants leaves the label unchanged.
            if ((moxkExamBean.limitPeapole ?: 0) <= 0 || (moxkExamBean.applyNum
                    ?: 0) < (moxkExamBean.limitPeapole ?: 0)) {
                findViewById<TextView>(R.id.tv_start)?.text = "立即报名"
            }
        }

        findViewById<TextView>(R.id.tv_start)?.click {
            // The label set above is read back and compared with literal strings, so changing any
            // label text here also requires changing the matching comparison.
            val s = findViewById<TextView>(R.id.tv_start)?.text.toString()
            if (s == "立即报名") {
                // With no registration fields, the student is registered directly with no property
                // list; otherwise the form dialog collects the answers first.
                if (CollectionUtils.isNullOrEmpty(moxkExamBean.examEventPropertyList)) {
                    addCollectInfo(moxkExamBean.examEventId ?: "", moxkExamBean.status ?: "", null)
                } else {
                    ShareSearchDialog(moxkExamBean.examEventId
                            ?: "", moxkExamBean.status ?: "", moxkExamBean.examEventPropertyList!!)
                }
            } else if (findViewById<TextView>(R.id.tv_start)?.text.toString() == "开始考试" ||
                    findViewById<TextView>(R.id.tv_start)?.text.toString() == "继续考试") {
                // The same subject split is used in addCollectInfo, so both entry points open the
                // same exam flow.
                if (mSubjectId == "1" || mSubjectId == "887276967542394880") {
                    ExamThesisActivity.start(this@MockExamDetailActivity, mId, mExamId, "1", "3", mProjectId, mSubjectId)
                } else {
                    getExamTopicsXcx()
                }
            } else if (findViewById<TextView>(R.id.tv_start)?.text.toString() == "批阅中"
                    || findViewById<TextView>(R.id.tv_start)?.text.toString() == "已批阅") {
                // Both grading labels open the thesis report screen with the same arguments as the
                // exam screen, apart from the third one.
                ExamThesisReportActivity.start(this@MockExamDetailActivity, mId, mExamId, "3", "3", mProjectId, mSubjectId)
            } else if (findViewById<TextView>(R.id.tv_start)?.text.toString() == "查看报告") {
                getExamReportXcx()
            } else if (findViewById<TextView>(R.id.tv_start)?.text.toString() == "查看最新模考") {
                finish()
            }
        }
    }

    // 分享
    @SuppressLint("WrongConstant")
    fun shareLog() {
        // Dismisses any open share dialog before building a new one, so repeated taps never stack
        // dialogs.
        if (mShareDialog != null && mShareDialog?.isShowing == true) {
            mShareDialog?.dismiss()
        }
        // The index chosen in the dialog is passed straight to startShare as the platform.
        mShareDialog = BottomShareDialog(this, false, false, false).setShareListener { dialog, i ->
            startShare(i)
            dialog.dismiss()
        }.showDialog()
    }

    /**
     * Shows the registration form. On the first call the property defaults are written into the
     * event's own PropertyBean objects, so the loaded bean is changed in place. Once the student
     * has submitted, mAddInfo is non-empty and the dialog is filled with those previous answers
     * instead.
     */
    @SuppressLint("SetTextI18n")
    fun ShareSearchDialog(examEventId: String, status: String, examEventPropertyList: List<PropertyBean>) {
        if (mDialog != null && mDialog?.isShowing == true) {
            mDialog?.dismiss()
        }

        // 初始化绑定信息
        if (mAddInfo?.isEmpty() == true) {
            examEventPropertyList.run { this }.forEachIndexed { index, itx ->
                if (itx.defaultValue != null && itx.defaultValue?.isNotEmpty() == true) {
                    // Only non-empty defaults are copied; a property with a null or empty default
                    // keeps its existing propertyValue.
                    examEventPropertyList.run { this }[index].propertyValue = itx.defaultValue

                }
            }
        }

        mDialog = BottomMockExamDialog(this).setData(if ((mAddInfo?.size ?: 0) > 0) mAddInfo!! else examEventPropertyList).setParamListener(object : BottomMockExamDialog.ParamChangeListener {
            // Each submission replaces the stored answers completely and immediately posts them,
            // so a failed registration keeps the answers for the next attempt.
            override fun paraChange(dataOption: MutableList<PropertyBean>) {
                mAddInfo?.clear()
                mAddInfo?.addAll(dataOption)
                mAddInfo?.forEach { itx -> LogHelper.d("propertyName=${itx?.propertyName}---propertyValue=${itx?.propertyValue}") }
                addCollectInfo(examEventId, status, mAddInfo)
            }
        })

        mDialog?.show()
    }

    /**
     * 分享
     */
    private fun startShare(platform: Int) {
        val shareImageUrl = mMoxkExamShareBean?.shareImageUrl ?: ""
        LogHelper.d("shareImageUrl=$shareImageUrl")
        // The whole share bean is serialised as JSON and sent alongside the web URL, title and
        // image.
        val sharestring = GsonUtil.buildGson().toJson(mMoxkExamShareBean)
        // The web URL format receives mId first and mProjectId second, so the template's
        // placeholders must follow that order.
        ShareFactory.getInstance().share(ShareFactory.ShareBuilder(this@MockExamDetailActivity).setPlatform(platform)
                .setShareType(100)
                .setShareContentType(1008)
                .setWebUrl(FlaConts.MOCKEXAM_SHARE_URL.format(mId, mProjectId))
                .setTitle(mMoxkExamBean?.name ?: "")
                .setImageUrl(mMoxkExamShareBean?.shareImageUrl ?: "")
                .setOnShareListener(this)
                .setDesc(mMoxkExamBean?.examName ?: "")
                .setDataString(sharestring))
    }

    override fun onSuccess(platform: Int, shareType: Int) {
        ToastHelper.show("分享成功")
    }

    override fun onError(platform: Int, shareType: Int, msg: String) {
        LogHelper.d("onError=$msg")
    }

    override fun onCancel(platform: Int, shareType: Int, msg: String) {
        LogHelper.d("onCancel=$msg")
    }

    /**
     * The caller must pass a non-null message; a null value throws a NullPointerException at the
     * `!!` below.
     */
    fun selectShareContact(urlMsgStr: String?) {
        ShareContactActivity.start(this, urlMsgStr!!, "")
    }

    /**
     * 获取数据
     */
    fun getData() {
        // Loads the event by mId; only a 200 response whose body code passes checkCode and whose
        // data is non-null reaches setData.
        HttpConnect.networkRequest(RetrofitFactory.getServices(ExerciseApi::class.java).getExamEventProperty(mId), object : BaseObserver<Response<BaseBean<MoxkExamBean>>>(this, null) {
            override fun onHandleSuccess(response: Response<BaseBean<MoxkExamBean>>?) {
                try {
                    if (response?.code() == 200) {
                        val body = response.body()
                        if (body != null) {
                            if (StatusCodeUtil.checkCode(body.code ?: 0, body.msg ?: "")) {
                                body.data?.run {
                                    setData(body.data!!)
                                }
                            }
                        }
                    } else {
                        // For a non-200 reply the error body is read as UTF-8 text and turned into
                        // a toast; an exception thrown while reading it is caught below.
                        ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(), response.errorBody()!!.bytes().toString(Charsets.UTF_8)))
                    }
                } catch (e: java.lang.Exception) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                if (e != null) {
                    StatusCodeUtil.handleErrorException(e)
                }
            }
        })
    }

    /**
     * 添加报名信息
     */
    fun addCollectInfo(examEventId: String, status: String, examEventPropertyList: List<PropertyBean>?) {
        // The request body always carries examEventId and accountId; mAccountId is set in setData,
        // so registration depends on a completed load.
        val addInfoBean = JSONObject()
        addInfoBean.put("examEventId", examEventId)
        addInfoBean.put("accountId", mAccountId)
        // The property list key is left out entirely when the form was skipped.
        if (examEventPropertyList != null) {
            addInfoBean.put("examEventPropertyList", examEventPropertyList)
        }
        HttpConnect.networkRequest(RetrofitFactory.getServices(ExerciseApi::class.java).addCollectInfo(addInfoBean), object : BaseObserver<Response<BaseSuccessBean>>(this, false) {
            override fun onHandleSuccess(response: Response<BaseSuccessBean>) {
                try {
                    if (response.code() == 200) {
                        val body = response.body()
                        if (body != null) {
                            if (StatusCodeUtil.checkCode(body.code ?: 0, body.msg ?: "")) {
                                // After a successful registration an ongoing event (status "2")
                                // goes straight into the exam; any other status only shows "等待开始"
                                // (waiting to start).
                                if (status == "2") {
                                    if (mSubjectId == "1" || mSubjectId == "887276967542394880") {
                                        ExamThesisActivity.start(this@MockExamDetailActivity, mId, mExamId, "1", "3", mProjectId, mSubjectId)
                                    } else {
                                        getExamTopicsXcx()
                                    }
                                } else {
                                    ToastHelper.show("等待开始")
                                }
                            }
                        }
                    } else {
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), response.errorBody()!!.bytes().toString(Charsets.UTF_8)))
                    }
                } catch (e: java.lang.Exception) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable) {
                super.onHandleError(e)
                StatusCodeUtil.handleErrorException(e)
            }
        })
    }

    /**
     * 获取题目 可做题目
     */
    fun getExamTopicsXcx() {
        // Request for the question set of the current exam, built from the cached bean; type is
        // fixed to "1".
        val map: MutableMap<String, String> = HashMap()
        map["accountId"] = mAccountId
        map["examEventId"] = mMoxkExamBean?.examEventId ?: ""
        map["examId"] = mMoxkExamBean?.examId ?: ""
        map["type"] = "1"
        HttpConnect.networkRequest(RetrofitFactory.getServices(ExerciseApi::class.java).getExamTopicsXcx(map), object : BaseObserver<Response<BaseBean<ExerciseBean>>>(this, null) {
            override fun onHandleSuccess(response: Response<BaseBean<ExerciseBean>>?) {
                try {
                    if (response?.code() == 200) {
                        val body = response.body()
                        if (body != null) {
                            if (StatusCodeUtil.checkCode(body.code ?: 0, body.msg ?: "")) {
                                if (body.data != null) {
                                    // Only a list that is present and empty shows "暂无题目" (no
                                    // questions); a null list still proceeds to the exercise
                                    // screen.
                                    if (body.data?.qwmQuestionList != null && body.data?.qwmQuestionList?.isEmpty() == true) {
                                        ToastHelper.show("暂无题目")
                                    } else {
                                        // The exercise data is handed over through the
                                        // StudentsInfo singleton rather than the intent, so the
                                        // exercise screen relies on it being set before start.
                                        StudentsInfo.getInstance().exerciseBean = body.data
                                        // A missing flag counts as "0", meaning not forced.
                                        val isForcedEnd = body.data?.isForcedEnd ?: "0"
                                        if (isForcedEnd == "1") {// 是否强制结束
                                            // 剩余秒数：考试时长(分钟)*60 - 已答时间
                                            val examLength = body.data?.examLength?.let {
                                                // Remaining seconds equal the exam length in minutes
                                                // times 60, minus the time already answered. For
                                                // example, 120 minutes with 1500 s used gives 7200 -
                                                // 1500 = 5700 s. A missing examLength falls back to
                                                // 600 s in the call below.
                                                it.toLong() * 60 - (body.data?.answerTime ?: 0L)
                                            }
                                            ExerciseActivity.start(this@MockExamDetailActivity, mMoxkExamBean?.examName
                                                    ?: "", "模考估分", "1", examLength?.toInt() ?: 600, isForcedEnd == "1",mProjectId,mSubjectId)
                                        } else {
                                            // Without forced end, the elapsed answer time is
                                            // passed instead of a remaining time; the last-but-two
                                            // argument tells the screen which one it received.
                                            ExerciseActivity.start(this@MockExamDetailActivity, mMoxkExamBean?.examName
                                                    ?: "", "模考估分", "1", (body.data?.answerTime
                                                    ?: 0L).toInt(), isForcedEnd == "1",mProjectId,mSubjectId)
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(), response.errorBody()!!.bytes().toString(Charsets.UTF_8)))
                    }
                } catch (e: java.lang.Exception) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                if (e != null) {
                    StatusCodeUtil.handleErrorException(e)
                }
            }
        })
    }

    /**
     * 获取报告
     */
    private fun getExamReportXcx() {
        val map: MutableMap<String, String> = HashMap()
        map["exerciseType"] = "1"
        map["isQuestion"] = "1"
        // The report is fetched by the student's exam record from the cached bean and the stored
        // user id, not by mId.
        map["studentExamId"] = mMoxkExamBean?.studentExamId ?: ""
        map["userId"] = SPUtil.getUserId()
        HttpConnect.networkRequest(RetrofitFactory.getServices(ExerciseApi::class.java).getExamReportXcx(map), object : BaseObserver<Response<BaseBean<ExamReportBean>>>(this, null) {
            override fun onHandleSuccess(response: Response<BaseBean<ExamReportBean>>?) {
                try {
                    if (response?.code() == 200) {
                        val body = response.body()
                        if (body != null) {
                            if (StatusCodeUtil.checkCode(body.code ?: 0, body.msg ?: "")) {
                                if (body.data != null) {
                                    // As with the exercise data, the report reaches the next
                                    // screen through the StudentsInfo singleton.
                                    StudentsInfo.getInstance().examReportBean = body.data
                                    ExamReportNewActivity.start(this@MockExamDetailActivity, mMoxkExamBean?.examName
                                            ?: "", "模考报告", mMoxkExamBean?.examId
                                            ?: "", mMoxkExamBean?.studentExamId ?: "", "3", mProjectId,mSubjectId)
                                }
                            }
                        }
                    } else {
                        ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(), response.errorBody()!!.bytes().toString(Charsets.UTF_8)))
                    }
                } catch (e: java.lang.Exception) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                if (e != null) {
                    StatusCodeUtil.handleErrorException(e)
                }
            }
        })
    }

    // 获取分享出去的 url /examShare
    private fun getShareUrl() {
        // Asks the system-parameter service for the "examShare" value; the raw body is parsed by
        // hand into StringDataBean.
        val addInfoBean = JSONObject()
        addInfoBean.put("paramCode", "examShare")
        HttpConnect.networkRequest(RetrofitFactory.getServices(MeApi::class.java).getSysParam(addInfoBean), object : BaseObserver<Response<ResponseBody>>(this, false) {
            override fun onHandleSuccess(response: Response<ResponseBody>?) {
                try {
                    if (response?.code() == 200) {
                        // An empty body or unparseable JSON ends the handler silently, with no
                        // toast.
                        if (response.body() == null) return
                        val body = response.body()
                        val string = body!!.string()
                        val readValue = GsonUtil.buildGson().fromJson(string, StringDataBean::class.java) ?: return
                        if (StatusCodeUtil.checkCode(readValue.code, readValue.msg)) {
                            readValue.data?.run {
                                // Stored for later setData calls; the share bean is updated too
                                // when it already exists, so the value is kept whichever response
                                // came first.
                                mShareUrl = this
                                mMoxkExamShareBean?.shareImageUrl = this
                            }
                        }
                    } else {
                        ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(), response.errorBody()!!.bytes().toString(Charsets.UTF_8)))
                    }
                } catch (e: java.lang.Exception) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable) {
                super.onHandleError(e)
                StatusCodeUtil.handleErrorException(e)
            }
        })
    }

}
