/*
 * Shows a paged list of exams for one goods item and routes each row's taps to taking an exam,
 * viewing a report, or fetching and opening an exam PDF. getGroupExam loads pages of 20 into
 * GroupExamsAdapter, and mPage tracks the next page; onResume and pull-to-refresh reset it to 1.
 * Exam and report data are fetched here and stored on the StudentsInfo singleton before the
 * matching activity is started. PDFs are requested from the server, turned into a download URL
 * through OssConts, and downloaded by DownloadFactory2 into the examPDF folder under the same name
 * that onDownClick looks up. EventBus is registered in initView and unregistered in onDestroy, and
 * in between download status and progress events update the adapter.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ExamReportNewActivity
import com.app.dfjy.std.activity.ExamThesisActivity
import com.app.dfjy.std.activity.ExamThesisReportActivity
import com.app.dfjy.std.activity.ExerciseActivity
import com.app.dfjy.std.activity.ShowPdfActivity
import com.app.dfjy.std.adapter.GroupExamsAdapter
import com.app.dfjy.std.apiurl.ExamApi
import com.app.dfjy.std.apiurl.ExerciseApi
import com.app.dfjy.std.apiurl.GsmGoodExamApi
import com.app.dfjy.std.application.BaseAPP
import com.app.dfjy.std.bean.ExamReportBean
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.bean.GroupExamsBean
import com.app.dfjy.std.bean.OssConts
import com.app.dfjy.std.bean.PDFBean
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
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.PdfChecker
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.queryFile
import com.app.dfjy.std.utils.queryFileIsExists
import com.example.verificationcodedemo.model.BaseBean

import java.nio.charset.Charset

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Response

/**
 *  des: 集散班下集散考试列表
 */
class GroupExamFragment : BaseFragment() {

    companion object {

        /**
         * Builds the fragment with its goods id and video type in the arguments bundle; the lazy
         * fields below read them back, so a fragment created without arguments makes
         * requireArguments throw on first access.
         */
        fun newInstance(goodId: String, videoType: Int): GroupExamFragment {
            val bundle = Bundle()
            bundle.putString("goodId", goodId)
            bundle.putInt("videoType", videoType)
            val fragment = GroupExamFragment()
            fragment.arguments = bundle
            return fragment
        }

    }

    // 使用 by lazy 来获取 Fragment 的初始参数
    private val mGoodId: String? by lazy { requireArguments().getString("goodId") }
    /**
     * Chooses the list endpoint in getGroupExam: 0, which is also the default when the argument is
     * absent, uses getGoodsExclusiveExamOpn, and any other value uses getGroupExam.
     */
    private val mVideoType: Int by lazy { requireArguments().getInt("videoType", 0) }

    lateinit var mRecyclerView: RecyclerView
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    lateinit var mEmptyView: EmptyView
    lateinit var mAdapter: GroupExamsAdapter

    /**
     * Next page number to request; it is set to 1 before a fresh load and incremented only after a
     * page returns at least one item.
     */
    var mPage: Int = 1
    /**
     * Created with the application instance; downFile hands every PDF download to it.
     */
    var downloadFactory = DownloadFactory2(BaseAPP.getInstance())

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout)
        mRecyclerView = rootView.findViewById(R.id.recyclerView)
        mEmptyView = rootView.findViewById(R.id.emptyView)

    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_list
    }

    /**
     * The adapter is built in initRv before the EventBus registration below, because both onEvent
     * handlers call mAdapter and would hit an uninitialized lateinit if an event arrived first.
     */
    override fun initView() {
        super.initView()
        initRv()
        initSw()
        // 初始化完成后开始注册订阅者
        EventBus.getDefault().register(this)

    }

    private fun initRv() {
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        // The adapter starts with null data; rows arrive through setData or addData after
        // getGroupExam succeeds.
        mAdapter = GroupExamsAdapter(context, null, object : GroupExamsAdapter.GroupExamListener {
            override fun intoExam(examId: String?, status: String?, name: String?, studentExamId: String?, goodsId: String?, examType: String?) {
                // A null examType is treated as "" and falls into the else branch. Type "2" opens
                // thesis screens chosen by status. Every other type fetches questions for status
                // "1" or "2", fetches the report for "3", and does nothing for any other status.
                when (examType ?: "") {
                    "2" -> {

                        // Status "1" or "2" opens the thesis exam and passes that status on; any
                        // other status, including null, opens the thesis report with a fixed "3".
                        if (status == "1" || status == "2") {
                            ExamThesisActivity.start(context!!, examId ?: "", goodsId ?: "", status, "1", "", "")
                        } else {
                            ExamThesisReportActivity.start(context!!, examId ?: "", goodsId ?: "", "3", "1", "", "")
                        }

                    }


                    else -> {
                        when (status) {
                            "1", "2" -> {
                                getExamTopics(status, examId ?: "", name ?: "", goodsId ?: "")
                            }

                            "3" -> examReport(examId ?: "", studentExamId ?: "", goodsId ?: "", name ?: "")
                        }
                    }

                }


            }

            // The local PDF name is exam name + "[dfwl]" + examId + ".pdf", so name "Midterm" and
            // examId "42" give "Midterm[dfwl]42.pdf". The same string goes to PathPDF and on to
            // downFile, so a finished download is found here next time.
            override fun onDownClick(studentExamId: String?, examId: String?, name: String?, goodsId: String?, examType: String?) {

                val file = queryFileIsExists(context!!, "examPDF", name + "[dfwl]" + examId + ".pdf")
                if (file) {
                    LogHelper.d("查看")
                    val name = name + "[dfwl]" + examId + ".pdf"
                    // A file can already exist while DownloadFactory2 is still writing it. A task
                    // entry with status 1 means the download is in progress, so the file is not
                    // opened and a toast is shown instead.
                    if (DownloadFactory2.taskMap[name] != null) {

                        val fileBean = DownloadFactory2.taskMap.get(name)
                        if (fileBean != null) {
                            //下载中
                            if (fileBean.status == 1) {
                                ToastHelper.show("下载中")
                                LogHelper.d("查看---下载中")
                                return
                            }
                        }

                    }
                    val queryFile = queryFile(context, "examPDF", name)


                    // A present but corrupted file only gets a toast; it is neither deleted nor
                    // downloaded again here.
                    if (PdfChecker.isPdfCorrupted(queryFile)) {
                        ToastHelper.show(getString(R.string.file_note))
                    } else {

                        queryFile?.path?.let {

                            ShowPdfActivity.start(requireContext(), it, "")
                        }

                    }

                } else {
                    // With no local copy yet, the server is asked to generate the PDF, and that
                    // request ends in downFile saving it under this name.
                    PathPDF(examId ?: "", name + "[dfwl]" + examId + ".pdf", goodsId)

                }

            }

        })

        mRecyclerView.adapter = mAdapter
        // Pull-to-refresh only starts when the list cannot scroll further up (direction -1), that
        // is, when it is at the top.
        mSwipeRefreshLayout.setOnChildScrollUpCallback { _, _ ->
            ViewCompat.canScrollVertically(mRecyclerView, -1)
        }
    }

    private fun loadMoreExam() {
        getGroupExam()
    }

    private fun initSw() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.topic_color)
        // Swiping is disabled during the request so a second refresh cannot start; finishRefresh
        // re-enables it on success or error.
        mSwipeRefreshLayout.setOnRefreshListener {
            mPage = 1
            getGroupExam()
            mSwipeRefreshLayout.isEnabled = false
        }
    }

    override fun initData() {
        super.initData()

    }

    /**
     * Reloads from page 1 every time the fragment resumes, for example when coming back from an
     * exam or report screen, so the list shows the latest server data.
     */
    override fun onResume() {
        super.onResume()
        mPage = 1
        getGroupExam()
    }

    /*
    * 获取考试列表
    * */
    private fun getGroupExam() {
        // Sends mGoodId, the agent account, the user id, mPage and a fixed page size of 20, with
        // null as the last parameter.
        val agentAccount = SPUtil.getAgentAccount()
        val userId = StudentsInfo.getInstance().userId
        val observable = if (mVideoType == 0) {
            RetrofitFactory.getServices(GsmGoodExamApi::class.java)
                .getGoodsExclusiveExamOpn(
                    mGoodId, agentAccount, userId, mPage, 20, null
                )
        } else {

            RetrofitFactory.getServices(GsmGoodExamApi::class.java)
                .getGroupExam(
                    mGoodId, agentAccount, userId, mPage, 20, null
                )
        }

        HttpConnect.networkRequest(observable, object :
            BaseObserver<Response<BaseBean<ArrayList<GroupExamsBean.Content>>>>(requireContext(), null) {
            override fun onHandleSuccess(t: Response<BaseBean<ArrayList<GroupExamsBean.Content>>>?) {
                // The refresh state is cleared first so the spinner stops even if the parsing
                // below throws.
                finishRefresh()
                try {
                    if (t!!.code() == 200) {
                        val baseBean = t.body()
                        if (baseBean != null) {
                            // When the business code fails, the list is left untouched: neither
                            // the data nor the empty view changes.
                            if (StatusCodeUtil.checkCode(baseBean.code?.toInt()
                                    ?: 0, baseBean.msg ?: "")
                            ) {

                                // For example, if page 1 returns 20 rows, they replace the adapter
                                // data and mPage becomes 2. If page 2 then returns none, emptyData
                                // sees mPage 2 and only toasts "没有更多数据" instead of hiding the
                                // list.
                                if ((baseBean.data?.size ?: 0) > 0) {
                                    if (mPage == 1) {
                                        setGroupExamData(baseBean.data!!)
                                    } else {
                                        addGroupExamData(baseBean.data!!)

                                    }
                                    mPage++

                                } else {
                                    emptyData()
                                }

                            }
                        } else {
                            emptyData()
                        }

                    } else {
                        // A non-200 reply turns the raw error body into a message. On page 1,
                        // emptyData ignores that message and shows the empty view; on later pages
                        // it is toasted. A null error body throws and ends in the catch, which
                        // calls emptyData without a message.
                        val errorToast = StatusCodeUtil.errorToast(
                            t.code(),
                            t.errorBody()!!.bytes().toString(charset("UTF8"))
                        )
                        emptyData(errorToast)
                    }

                } catch (e: Exception) {
                    emptyData()
                    StatusCodeUtil.errorException(e)

                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                // Network failures go through emptyData with the current mPage, so page 1 shows
                // the empty view and later pages only toast.
                emptyData()
                finishRefresh()
                e?.let { StatusCodeUtil.handleErrorException(it) }

            }

        })
    }

    /**
     * Fetches the exam questions, stores them on StudentsInfo as exerciseBean, and then opens
     * ExerciseActivity with a time value whose meaning depends on isForcedEnd.
     */
    private fun getExamTopics(status: String, examId: String, examName: String, goodsId: String) {
        val agentAccount = SPUtil.getAgentAccount()
        val getExamTopics = RetrofitFactory.getServices(ExamApi::class.java)
            .getExamTopics(agentAccount, status, examId, StudentsInfo.getInstance().userId, "", "", goodsId)
        HttpConnect.networkRequest(getExamTopics, object : BaseObserver<Response<BaseBean<ExerciseBean>>>(
            context, null
        ) {
            override fun onHandleSuccess(response: Response<BaseBean<ExerciseBean>>?) {
                try {
                    if (response!!.code() == 200) {
                        val baseBean = response.body()
                        if (baseBean != null && StatusCodeUtil.checkCode(baseBean.code?.toInt()
                                ?: 0, baseBean.msg ?: "") && baseBean.data != null
                        ) {

                            // An empty question list stops here with a toast; a null list compares
                            // as false and continues to the exercise screen.
                            if (baseBean.data?.qwmQuestionList?.isEmpty() == true) {
                                ToastHelper.show("暂无题目")
                                return
                            }

                            StudentsInfo.getInstance().exerciseBean = baseBean.data
                            val forcedEnd = (baseBean.data?.isForcedEnd
                                    ?: "0"
                            ) == "1" // 是否时间结束自动交卷 0否 1是
                            // For exams that auto-submit, the time is examLength * 60 minus
                            // answerTime, so examLength 90 and answerTime 600 give 4800; without
                            // examLength it falls back to 600. Otherwise answerTime itself, or 0,
                            // is passed.
                            if (forcedEnd) {
                                val answerTime = baseBean.data?.examLength?.let {
                                    60 * it.toLong() - (baseBean.data?.answerTime ?: 0)
                                }
                                ExerciseActivity.start(
                                    context!!,
                                    examName, getString(R.string.exam_exercise), "2", (answerTime
                                        ?: 600).toInt(), forcedEnd, "", "", goodsId
                                )
                            } else {

                                ExerciseActivity.start(
                                    context!!,
                                    examName, getString(R.string.exam_exercise), "2", (baseBean.data?.answerTime
                                        ?: 0).toInt(), forcedEnd, "", "", goodsId
                                )
                            }

                        }

                    } else {
                        // Handles the error body the same way as getGroupExam, but only shows it
                        // as a toast; the list is not touched.
                        val errorToast = StatusCodeUtil.errorToast(
                            response.code(),
                            response.errorBody()!!.bytes().toString(charset("UTF8"))
                        )
                        ToastHelper.show(errorToast)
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
     * Loads the report by examStudentId and stores it on StudentsInfo as examReportBean before
     * starting ExamReportNewActivity; examId is only forwarded to the activity.
     */
    private fun examReport(examId: String, examStudentId: String, goodsId: String, examName: String) {
        val agentAccount = SPUtil.getAgentAccount()
        val examReport = RetrofitFactory.getServices(ExamApi::class.java)
            .getExamReport(agentAccount, "2", examStudentId, StudentsInfo.getInstance().userId, "1")
        HttpConnect.networkRequest(examReport, object : BaseObserver<Response<BaseBean<ExamReportBean>>>(
            requireContext(), null
        ) {
            override fun onHandleSuccess(response: Response<BaseBean<ExamReportBean>>?) {
                try {
                    if (response!!.code() == 200) {
                        val baseBean = response.body()
                        if (baseBean != null && StatusCodeUtil.checkCode(baseBean.code?.toInt()
                                ?: 0, baseBean.msg ?: "") && baseBean.data != null
                        ) {
                            // The report bean is stored before the activity is started, so it is
                            // already in place when the next screen opens.
                            StudentsInfo.getInstance().examReportBean = baseBean.data

                            ExamReportNewActivity.start(
                                requireContext(), examName, getString(R.string.exam_exercise), examId, examStudentId, "2", "", "", goodsId, true
                            )
                        }

                    } else {
                        val errorToast = StatusCodeUtil.errorToast(
                            response.code(),
                            response.errorBody()!!.bytes().toString(charset("UTF8"))
                        )
                        ToastHelper.show(errorToast)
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
     * 获取pdf
     */
    fun PathPDF(path: String, name: String, goodsId: String?) {
        // The path argument carries the exam id, since onDownClick passes examId, and it is sent
        // together with goodsId in the request body.
        val requestBody = DownloadExamPdfRequest(goodsId, path)
        // Set up with a fixed tip while the server generates the document, and passed to
        // BaseObserver together with the request.
        val dialogLoadingFile = DialogLoadingFile(context)
        dialogLoadingFile.setTip("试卷下载申请已提交，文档正在生成中...")
        val observable = RetrofitFactory.getServices(ExerciseApi::class.java)
            .downloadExamPdf(requestBody)
        HttpConnect.networkRequest(observable, object : BaseObserver<Response<ResponseBody?>?>(context,
            dialogLoadingFile
        ) {
            override fun onHandleSuccess(response: Response<ResponseBody?>?) {
                try {
                    if (response?.code() == 200) {
                        if (response.body() == null) return
                        // The body is read as a raw string and parsed with Gson into PDFBean
                        // rather than received as a typed bean.
                        val string = response.body()!!.string()
                    val bean = GsonUtil.buildGson().fromJson(string, PDFBean::class.java)
                        if (bean != null && StatusCodeUtil.checkCode(bean.code?.toInt() ?: 0, bean.msg ?: "")) {

                            // Only inner code "10002" with a non-empty url leads to a download.
                            // Other inner codes show the server's message, and "10002" with an
                            // empty url does nothing.
                            if (bean.data?.code == "10002") {
                                if (!TextUtils.isEmpty(bean.data?.url)) {
                                    val mUrl = bean.data?.url ?: ""
                                    LogHelper.d("mUrl=$mUrl")
                                    // The returned URL is converted through OssConts with a fixed
                                    // bucket name. Only the success callback continues to
                                    // downFile; failure is ignored without any feedback.
                                    OssConts.getInstance()
                                        .changeUrl(
                                            "dfwl-qw-object",
                                            mUrl,
                                            object : OssConts.getUrlListener {
                                                override fun success(url: String) {

                                                    LogHelper.d("url=$url")
                                                    downFile(url, name)

                                                }

                                                override fun failure() {}
                                            })
                                }

                            } else {
                                ToastHelper.show(bean.data?.msg ?: "")
                            }
                        }

                    } else {
                        // On a non-200 reply the error body is decoded as UTF-8 and passed with
                        // the whole response to errorToast; a null error body throws into the
                        // catch below.
                        val string = response!!.errorBody()!!.bytes()
                        ToastHelper.show(
                            StatusCodeUtil.errorToast(
                                response,
                                String(string, Charset.forName("UTF8"))
                            )
                        )
                    }
                } catch (e: Exception) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
            }
        })

    }

    /**
     * A first page replaces the adapter contents and makes the list visible, undoing an earlier
     * empty state.
     */
    private fun setGroupExamData(list: ArrayList<GroupExamsBean.Content>) {
        showEmpty(false)
        mAdapter.setData(list)
    }

    /**
     * Later pages are appended without changing visibility.
     */
    private fun addGroupExamData(list: ArrayList<GroupExamsBean.Content>) {
        mAdapter.addData(list)
    }

    /**
     * On page 1, any failure or empty result swaps the list for EmptyView and toastStr is ignored.
     * On later pages the list stays, and a toast shows toastStr or the default no-more-data text.
     */
    private fun emptyData(toastStr: String? = null) {
        if (mPage == 1) {
            showEmpty(true)
        } else {
            if (toastStr.isNullOrEmpty()) {
                ToastHelper.show("没有更多数据")
            } else {
                ToastHelper.show(toastStr)
            }

        }
    }

    private fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            mRecyclerView.visibility = View.GONE
            mEmptyView.visibility = View.VISIBLE
        } else {
            mRecyclerView.visibility = View.VISIBLE
            mEmptyView.visibility = View.GONE
        }
    }

    /**
     * Pairs with initSw: stops the spinner and re-enables the swiping that the refresh listener
     * disabled. After a load started from onResume, it simply keeps swiping enabled.
     */
    private fun finishRefresh() {
        mSwipeRefreshLayout.isRefreshing = false
        mSwipeRefreshLayout.isEnabled = true

    }

    /**
     * 下载pdf
     */
    internal fun downFile(url: String, name: String) {
        // Only URLs starting with "http", which also covers "https", are downloaded into the
        // examPDF folder under name; any other URL is dropped silently.
        if (url.startsWith("https") || url.startsWith("http")) {
            downloadFactory.download(url, name, "examPDF", true)
        }

    }

    /**
     * Only events whose status is "GroupExamFragment" are handled by this list. Name "下载" turns
     * the adapter's show flag on, "完成" turns it off, and any other name is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SucNoteBean) {
        if (event.status == "GroupExamFragment") {
            if (event.name == "下载") {
                mAdapter.setShow(true)
            } else if (event.name == "完成") {
                mAdapter.setShow(false)
            }
        }
    }

    /**
     * Redraws the whole list when a download reports status 3, or status 1 at offset 0. Other
     * progress updates are only logged, so rows are not redrawn on every chunk.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ProgressBean) {
        if (event.status == 3) {
            mAdapter.notifyDataSetChanged()
        } else if (event.status == 1) {
            if (event.currentOffset == 0L) {
                mAdapter.notifyDataSetChanged()
            }
        }
        LogHelper.d("下载中" + event.status + "--" + event.totalLength + "--" + event.currentOffset + "--" + event.name)

    }

    /**
     * Unregisters to match the registration in initView, so EventBus stops delivering events to
     * this destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


}
