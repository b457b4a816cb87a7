/*
 * Shows a paged list of earlier exams for one project and subject, lets the student open, retake
 * or download each one, and keeps the list in step with download events. The four lazy argument
 * values from newInstance feed every request; onResume, pull-to-refresh and end-of-list scrolling
 * all go through getExam, which fills or extends the adapter and advances mPage. Tapping a row
 * fetches the exam through getExamTopics or reExam, stores the result in the StudentsInfo
 * singleton and then starts ExerciseActivity. The download button either opens a cached PDF or
 * asks the server for one through PathPDF, which ends in downFile and DownloadFactory2. EventBus
 * events switch the adapter's download mode and trigger redraws while files download.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ExamReportNewActivity
import com.app.dfjy.std.activity.ExerciseActivity
import com.app.dfjy.std.activity.ShowPdfActivity
import com.app.dfjy.std.adapter.PreviousExamAdapter
import com.app.dfjy.std.apiurl.ExamApi
import com.app.dfjy.std.apiurl.ExerciseApi
import com.app.dfjy.std.application.BaseAPP
import com.app.dfjy.std.bean.ExamReportBean
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.bean.OssConts
import com.app.dfjy.std.bean.PDFBean
import com.app.dfjy.std.bean.PreviousExamsBean
import com.app.dfjy.std.bean.ProgressBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.dialog.DialogLoadingFile
import com.app.dfjy.std.download.DownloadFactory2
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.request.DownloadExamPdfRequest
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.PdfChecker
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.queryFile
import com.app.dfjy.std.utils.queryFileIsExists
import com.example.verificationcodedemo.model.BaseBean
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Response

/**
 * Must be created through newInstance, because the lazy properties call requireArguments, which
 * throws if no arguments bundle was set.
 */
class ExamPreviousFragment : BaseFragment() {

    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    lateinit var mRvPrevious: RecyclerView
    /**
     * The keys here must match those written in newInstance; getString returns null for a missing
     * key, and mExamType is later forced with !! when an exam is opened.
     */
    val mExamType by lazy { requireArguments().getString("examType") }
    val mprojectId by lazy { requireArguments().getString("projectId") }
    val mSubjectId by lazy { requireArguments().getString("subjectId") }
    val mCity by lazy { requireArguments().getString("city") }

    lateinit var mAdapter: PreviousExamAdapter

    /**
     * The 1-based page that the next getExam call requests. It is reset to 1 on resume and on
     * pull-to-refresh, and it is increased only after a non-empty page has been applied.
     */
    var mPage = 1

    /**
     * Created when the fragment is created, using the application instance rather than the
     * fragment's context; downFile hands every download to it.
     */
    var downloadFactory = DownloadFactory2(BaseAPP.getInstance())

    companion object {

        // Packs the four strings under the keys that the lazy properties read back, so callers
        // never set the bundle themselves.
        fun newInstance(
            examType: String,
            projectId: String,
            subjectId: String,
            city: String
        ): ExamPreviousFragment {

            val bundle = Bundle()
            bundle.putString("examType", examType)
            bundle.putString("projectId", projectId)
            bundle.putString("subjectId", subjectId)
            bundle.putString("city", city)

            val fragment = ExamPreviousFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_exam_previous
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)

        // initRecycler and initSwipeRefreshLayout use these lateinit fields, so they must be bound
        // before initView runs; reading them earlier throws UninitializedPropertyAccessException.
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout)
        mRvPrevious = rootView.findViewById(R.id.rvPrevious)

    }

    override fun initView() {
        super.initView()

        initRecycler()

        initSwipeRefreshLayout()

        // This is registered on the first view setup and unregistered in onDestroy. A second
        // initView before onDestroy skips the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

    }

    private fun initRecycler() {
        val manager = LinearLayoutManager(getContext())
        mRvPrevious!!.layoutManager = manager
        // The adapter starts with an empty list and mShow false; the first getExam result replaces
        // the list through setList.
        mAdapter = PreviousExamAdapter(
            context,
            projectId = mprojectId,
            subjectId = mSubjectId,
            mShow = false,
            data = mutableListOf(),
            listener = object : PreviousExamAdapter.DownClickListener {
                // Builds the cache name as examName + "[dfwl]" + examId + ".pdf" inside
                // "<projectId>/<subjectId>/lnzt". For example, examName "Math" and examId "42"
                // give "Math[dfwl]42.pdf". That name is also the key into DownloadFactory2.taskMap
                // and the name downFile saves under.
                override fun onClick(item: PreviousExamsBean.Data.Records?, position: Int) {
                    item ?: return
                    // 文件命名 examName + examId
                    //判断pdf是否存在进行下载
                    if (queryFileIsExists(
                            context,
                            mprojectId + "/" + mSubjectId + "/lnzt",
                            item.examName + "[dfwl]" + item.examId + ".pdf"
                        )
                    ) {
                        //查看

                        LogHelper.d("查看")
                        val s = item.examName + "[dfwl]" + item.examId + ".pdf"
                        val task = DownloadFactory2.taskMap[s]
                        // Even when the file is already on disk, a task under the same name in
                        // taskMap with status 1 is treated as still downloading. The file is not
                        // opened, and only a toast is shown.
                        if (task != null && task.status == 1) {
                            ToastHelper.show("下载中")
                            LogHelper.d("查看---下载中")
                        } else {
                            val queryFile = queryFile(
                                context,
                                mprojectId + "/" + mSubjectId + "/lnzt",
                                s
                            )
                            // A file that fails the PdfChecker test is not opened; the user gets
                            // the file_bank_note message. Otherwise its path goes to
                            // ShowPdfActivity, and a null query result or null path does nothing.
                            val pdfCorrupted = PdfChecker.isPdfCorrupted(queryFile)
                            if (pdfCorrupted) {
                                ToastHelper.show(getString(R.string.file_bank_note))
                            } else {
                                queryFile?.let {
                                    it.path?.let {
                                        ShowPdfActivity.start(requireContext(), it, "")
                                    }
                                }
                            }
                        }
                    } else {
                        // The exam id is passed as PathPDF's path argument and becomes the id in
                        // the PDF request body; the name is the same cache name checked above.
                        PathPDF(item.examId, item.examName + "[dfwl]" + item.examId + ".pdf")
                    }
                }

            }
        )
        // Row taps branch on stuExamStatus. The values "1" and "2" load the exam with that status
        // through getExamTopics, and any other value starts a new attempt through reExam with the
        // row's studentExamId.
        mAdapter!!.setOnItemClickListener { adapter, view, position ->
            // 进入答题页面
            val data = adapter.data[position] as PreviousExamsBean.Data.Records
            if (data.stuExamStatus == "1" || data.stuExamStatus == "2") {
                getExamTopics(
                    data.stuExamStatus,
                    data.examId,
                    data.examName
                )
            } else {
                // 再次考试
                reExam(data.examId, data.studentExamId, data.examName)
            }

        }
        mRvPrevious!!.adapter = mAdapter
        // Reaching the end of the list calls getExam with the current mPage, which a successful
        // non-empty page has already moved past the last loaded page.
        mRvPrevious!!.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                loadMore()
            }
        })
    }

    /**
     * Asks ExamApi for the questions of one exam, for the current user, project and subject, using
     * the row's status. A null question list still goes on to ExerciseActivity; only an explicitly
     * empty list stops with the "暂无题目" toast.
     */
    private fun getExamTopics(stuExamStatus: String, examId: String, examName: String) {
        val agentAccount = SPUtil.getAgentAccount()
        val observable = RetrofitFactory.getServices(ExamApi::class.java)
            .getExamTopics(
                agentAccount,
                stuExamStatus,
                examId,
                StudentsInfo.getInstance().userId,
                mprojectId,
                mSubjectId,
                null
            )
        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseBean<ExerciseBean>>>(getContext(), null){
            override fun onHandleSuccess(t: Response<BaseBean<ExerciseBean>>?) {
                try {
                    if (t?.code() == 200) {
                        t.body()?.let {
                            if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                                // A 200 response whose business code passes checkCode but whose
                                // data is null stops here without any message.
                                var data = it.data ?: return
                                if (data.qwmQuestionList?.isEmpty() == true) {
                                    ToastHelper.show("暂无题目")
                                    return
                                }
                                StudentsInfo.getInstance().setExerciseBean(it.data)
                                // The value is compared through a string template, so a numeric 1
                                // and the text "1" both count as forced, and a null value becomes
                                // "0", which is not forced.
                                val examIsForcedEnd = "${it.data?.isForcedEnd ?: "0"}" == "1"
                                // 强制交卷时传剩余秒数，缺少时长时为 600
                                var time = 0L
                                var tem :Long? = null
                                // In the forced case the value is remaining seconds. For example,
                                // examLength 120 and answerTime 1800 give 120*60 - 1800 = 5400. In
                                // the other case the server's answerTime is passed through
                                // unchanged, and a null value becomes 0.
                                if (examIsForcedEnd) {
                                    it.data?.examLength?.let { length ->
                                        tem = length.toLong() * 60 - (it.data?.answerTime ?: 0L)
                                    }
                                } else {
                                    time = it.data?.answerTime ?: 0L
                                }
                                val answerTime = if (examIsForcedEnd) {
                                    tem?.toInt() ?: 600
                                } else {
                                    time.toInt()
                                }

                                // An exam type of "2" labels the screen with exam_exercise; every
                                // other type, null included, uses exam_mock.
                                val kind =
                                    if (mExamType == "2") getString(R.string.exam_exercise) else getString(
                                        R.string.exam_mock
                                    )
                                ExerciseActivity.start(
                                    context,
                                    examName, kind, mExamType!!,
                                    answerTime, examIsForcedEnd,
                                    mprojectId,
                                    mSubjectId
                                )
                            }
                        }
                    } else {
                        // For a non-200 response the error body is read as bytes and turned into a
                        // toast through errorToast together with the HTTP code. A missing error
                        // body throws on !!, and the catch below handles it.
                        t.let {
                            val errorIf =  t!!.errorBody()!!
                            ToastHelper.show(StatusCodeUtil.errorToast(t.code(), String(errorIf.bytes())))
                        }
                    }
                } catch (e: java.lang.Exception) {
                    // Any exception in this block, including one from starting the activity, goes
                    // to errorException instead of reaching the observer.
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                // This also resets the swipe layout, so a failed exam request clears the refresh
                // spinner too.
                finishRefresh()
                if (e != null) {
                    StatusCodeUtil.handleErrorException(e)
                }
            }

        })
    }

    /**
     * Starts a new attempt through getReExam. Null project and subject ids are sent as empty
     * strings, and the success path then matches getExamTopics step for step.
     */
    private fun reExam(examId: String, studentExamId: String, examName: String) {
        val agentAccount = SPUtil.getAgentAccount()
        val userId = StudentsInfo.getInstance().userId
        val services = RetrofitFactory.getServices(ExamApi::class.java)
        val observable = services
            .getReExam(agentAccount, examId, studentExamId, mprojectId ?: "", mSubjectId?: "" ,userId)

        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseBean<ExerciseBean>>>(requireContext(), null) {
            override fun onHandleSuccess(t: Response<BaseBean<ExerciseBean>>?) {
                try {
                    if (t?.code() == 200) {
                        t.body()?.let {
                            if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                                var data = it.data ?: return
                                if (data.qwmQuestionList?.isEmpty() == true) {
                                    ToastHelper.show("暂无题目")
                                    return
                                }
                                StudentsInfo.getInstance().setExerciseBean(it.data)
                                val examIsForcedEnd = "${it.data?.isForcedEnd ?: "0"}" == "1"
                                // 强制交卷时传剩余秒数，缺少时长时为 600
                                var time = 0L
                                var tem :Long? = null
                                if (examIsForcedEnd) {
                                    it.data?.examLength?.let { length ->
                                        tem = length.toLong() * 60 - (it.data?.answerTime ?: 0L)
                                    }
                                } else {
                                    time = it.data?.answerTime ?: 0L
                                }
                                val answerTime = if (examIsForcedEnd) {
                                    tem?.toInt() ?: 600
                                } else {
                                    time.toInt()
                                }

                                val kind =
                                    if (mExamType == "2") getString(R.string.exam_exercise) else getString(
                                        R.string.exam_mock
                                    )
                                ExerciseActivity.start(
                                    context,
                                    examName, kind, mExamType!!,
                                    answerTime, examIsForcedEnd,
                                    mprojectId,
                                    mSubjectId
                                )
                            }
                        }
                    } else {
                        // Same error-body handling as in getExamTopics; the !! failures are caught
                        // below.
                        t.let {
                            val errorIf =  t!!.errorBody()!!
                            ToastHelper.show(StatusCodeUtil.errorToast(t.code(), String(errorIf.bytes())))
                        }
                    }
                } catch (e: java.lang.Exception) {
                    StatusCodeUtil.errorException(e)
                }
            }

            // Unlike getExamTopics, this error path does not call finishRefresh.
            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                if (e != null) {
                    StatusCodeUtil.handleErrorException(e)
                }
            }

        })
    }

    private fun loadMore() {
        getExam()
    }

    /**
     * Every resume reloads from page 1, so the list is fetched again after returning from any
     * screen this fragment started, and the first page replaces whatever was shown.
     */
    override fun onResume() {
        super.onResume()
        mPage = 1
        getExam()
    }

    private fun initSwipeRefreshLayout() {
        mSwipeRefreshLayout!!.setColorSchemeResources(R.color.topic_color)
        // The layout is disabled once the request is sent, so a second pull cannot start another
        // load; finishRefresh enables it again on success or error.
        mSwipeRefreshLayout!!.setOnRefreshListener {
            mPage = 1
            getExam()
            mSwipeRefreshLayout!!.isEnabled = false
        }
    }

    /**
     * Sends a JSON body with a fixed page size of 20. bizProvinceId is added only for exam types
     * "2" and "3", using the city argument.
     */
    private fun getExam() {
        val map = JSONObject()
        val agentAccount = SPUtil.getAgentAccount()
        map["accountId"] = agentAccount
        map["examType"] = mExamType
        // The page is captured here so the callback can tell whether mPage has moved on while this
        // request was running.
        val page = mPage
        map["page"] = page
        map["projectId"] = mprojectId
        map["size"] = 20
        map["userId"] = StudentsInfo.getInstance().userId
        if (mExamType == "2" || mExamType == "3") {
            map["bizProvinceId"] = mCity
        }

        val observable = RetrofitFactory.getServices(ExamApi::class.java).previousExam(map)

        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseBean<PreviousExamsBean.Data>>>(getContext(), null) {
            override fun onHandleSuccess(t: Response<BaseBean<PreviousExamsBean.Data>>?) {
                // Drops responses for a page that is no longer current. For example, if a scroll
                // sends page 3 and a pull-to-refresh then sets mPage to 1, the page-3 reply
                // arrives with page 3 not equal to 1 and is ignored. That reply also leaves the
                // refresh state alone.
                if (page != mPage) return
                finishRefresh()
                try {
                    if (t?.code() == 200) {
                        t.body()?.let {
                            if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                                val records: MutableList<PreviousExamsBean.Data.Records>? =
                                    it.data?.records?.toMutableList()
                                // An empty or null page leaves mPage unchanged, so the next scroll
                                // asks for the same page again. Only page 1 calls showEmpty.
                                if (records.isNullOrEmpty()) {
                                    if (mPage == 1) {
                                        showEmpty()
                                    }
                                } else {
                                    // Page 1 replaces the adapter list and later pages are
                                    // appended. mPage advances after either case, so it always
                                    // names the next page to fetch.
                                    if (mPage == 1) {
                                        setData(records)
                                    } else {
                                        addData(records)
                                    }
                                    mPage++
                                }
                            }
                        } ?: run {
                            // 200 body is null
                            if(mPage == 1){
                                showEmpty()
                            }
                        }
                    } else {
                        // Non-200 handling is the same as in the exam requests; a missing error
                        // body throws on !! and is caught below.
                        t.let {
                            val errorIf =  t!!.errorBody()!!
                            ToastHelper.show(StatusCodeUtil.errorToast(t.code(), String(errorIf.bytes())))
                        }
                    }
                } catch (e: java.lang.Exception) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                finishRefresh()
                if (e != null) {
                    StatusCodeUtil.handleErrorException(e)
                }
            }

        })
    }

    //查看考试分析
    private fun examReport(data: PreviousExamsBean.Data.Records) {
        // Fetches the report by the row's studentExamId and stores it in StudentsInfo before the
        // report screen is started.
        val agentAccount = SPUtil.getAgentAccount()
        val observable = RetrofitFactory.getServices(ExamApi::class.java)
            .getExamReport(
                agentAccount,
                mExamType,
                data.studentExamId,
                StudentsInfo.getInstance().userId,
                "1"
            )
        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseBean<ExamReportBean>>>(requireContext(), null) {
            override fun onHandleSuccess(t: Response<BaseBean<ExamReportBean>>?) {
                try {
                    if (t?.code() == 200) {
                        t.body()?.let {
                            if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                                val reportData = it.data ?: return
                                StudentsInfo.getInstance().setExamReportBean(reportData)

                                // Only exam types "2" and "3" open ExamReportNewActivity, each
                                // with its own title text; any other type stores the report and
                                // starts nothing.
                                mExamType?.let { examType->
                                    when(examType){
                                        "2" -> ExamReportNewActivity.start(
                                            requireContext(),
                                            data.examName?: "", "试卷报告", data.examId,
                                            data.studentExamId,
                                            examType, mprojectId,
                                            mSubjectId
                                        )
                                        "3" -> ExamReportNewActivity.start(
                                            requireContext(),
                                            data.examName?: "", "模考报告", data.examId,data.studentExamId,
                                            examType, mprojectId,mSubjectId)
                                    }
                                }
                            }
                        }
                    } else {
                        t.let {
                            val errorIf =  t!!.errorBody()!!
                            ToastHelper.show(StatusCodeUtil.errorToast(t.code(), String(errorIf.bytes())))
                        }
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
     * Asks ExerciseApi to prepare the exam PDF, passing an empty first field and the exam id. The
     * loading dialog with the submission tip is handed to BaseObserver. The raw body is parsed
     * with Gson into PDFBean, and the flow goes on only when data.code is "10002" and data.url is
     * non-empty.
     */
    fun PathPDF(path: String, name: String) {
        var body =  DownloadExamPdfRequest("", path)
        var dialogLoadingFile = DialogLoadingFile(context)
        dialogLoadingFile.setTip("试卷下载申请已提交，文档正在生成中...")
        var observable = RetrofitFactory.getServices(ExerciseApi::class.java)
            .downloadExamPdf(body)
        HttpConnect.networkRequest(observable, object :
            BaseObserver<Response<ResponseBody>>(context,dialogLoadingFile) {
            override fun onHandleSuccess(t: Response<ResponseBody>?) {
                try {
                    if (t?.code() == 200) {
                        // The body string can be read only once; a null body ends the callback
                        // without any message.
                        var string = t.body()?.string() ?: return
                        var pdfBean: PDFBean? = GsonUtil.buildGson()
                            .fromJson(string, PDFBean::class.java)
                        pdfBean?.let {
                            if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                                // Any other data.code shows data.msg, or an empty toast when the
                                // message is null.
                                if (it.data?.code == "10002") {
                                    if (!TextUtils.isEmpty(it.data?.url)) {
                                        var mUrl = it.data?.url ?: ""
                                        LogHelper.d("mUrl=$mUrl")
                                        // The server URL goes through OssConts.changeUrl with the
                                        // bucket name before downloading, and only the success
                                        // callback leads to downFile. The file name is the one
                                        // built in the adapter's click listener.
                                        OssConts.getInstance()
                                            .changeUrl("dfwl-qw-object", mUrl, object : OssConts.getUrlListener {
                                                override fun success(url: String) {
                                                    LogHelper.d("url=$url")
                                                    downFile(url, name)
                                                }

                                                override fun failure() {

                                                }

                                            })
                                    }
                                } else {
                                    ToastHelper.show(it.data?.msg ?: "")
                                }
                            }
                        }
                    } else {
                        // Unlike the other callbacks, errorToast here receives the whole response
                        // instead of only its status code.
                        t!!.errorBody()!!.let {
                            ToastHelper.show(StatusCodeUtil.errorToast(t, String(it.bytes())))
                        }
                    }
                } catch (e: java.lang.Exception) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)

            }

        })
    }


    private fun addData(records: MutableList<PreviousExamsBean.Data.Records>?) {
        // Called only with a non-empty list from getExam, so the !! on records does not fire on
        // that path.
        mAdapter!!.addData(records!!)
    }

    private fun setData(records: MutableList<PreviousExamsBean.Data.Records>?) {
        mAdapter!!.setList(records)
    }

    /**
     * Stops the spinner and re-enables the swipe layout that the refresh listener disabled;
     * getExam, getExamTopics and their error paths call it.
     */
    private fun finishRefresh() {
        mSwipeRefreshLayout!!.isRefreshing = false
        mSwipeRefreshLayout!!.isEnabled = true
    }

    private fun showEmpty() {

    }

    /**
     * Only URLs that begin with http are downloaded. They are saved under the same
     * "<projectId>/<subjectId>/lnzt" folder that the click listener searches, so a later tap on
     * that row finds the file and opens it.
     */
    internal fun downFile(url: String, name: String) {
        if (url.startsWith("https") || url.startsWith("http")) {
            downloadFactory.download(url,name,mprojectId + "/" + mSubjectId + "/lnzt",true)
        }
    }
    var mClickPosition = -1


    /**
     * Reacts only to events with status "ExamCity": the name "下载" turns the adapter's download
     * display on, "完成" turns it off, and any other name is ignored. It runs on the main thread
     * because it changes the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SucNoteBean) {
        if (event.status == "ExamCity") {
            if (event.name == "下载") {
                mAdapter.setShow(true)
            } else if (event.name == "完成") {
                mAdapter.setShow(false)
            }

        }
    }

    /**
     * A status of 3, or a status of 1 with offset 0, redraws the whole list so each row can show
     * its current download state; other progress events are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ProgressBean) {
        if (event.status==3){
            mAdapter.notifyDataSetChanged()
        }
        else  if (event.status==1){
            if (event.currentOffset==0L){
                mAdapter.notifyDataSetChanged()
            }
        }
        LogHelper.d("下载中" + event.status + "--" + event.totalLength + "--" + event.currentOffset + "--" + event.name)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the guarded register in initView; registration lasts until the fragment is
        // destroyed, not just while its view exists.
        EventBus.getDefault().unregister(this)
    }
}
