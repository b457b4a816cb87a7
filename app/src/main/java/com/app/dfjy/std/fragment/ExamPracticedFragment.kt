/*
 * Lists the user's completed practice exams for one project in a paged, pull-to-refresh list, and
 * opens a report for a tapped exam. getExam requests page mPage. A first page replaces the adapter
 * contents, later pages are appended, and mPage advances only when a page returns records.
 * initData, a swipe refresh and a matching ExamBean event all reset mPage to 1 before fetching.
 * Scrolling to the end fetches the current mPage without a reset. Tapping an item calls
 * examReport, which stores the report in the StudentsInfo singleton and then starts
 * ExamReportNewActivity.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ExamReportNewActivity
import com.app.dfjy.std.adapter.MockPracticeAdapter
import com.app.dfjy.std.apiurl.ExerciseApi
import com.app.dfjy.std.bean.ExamBean
import com.app.dfjy.std.bean.ExamReportBean
import com.app.dfjy.std.bean.MockPracticedBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Response

class ExamPracticedFragment : BaseFragment() {
    /**
     * Arguments are read lazily on first access; requireArguments throws if the fragment was not
     * given a Bundle, as newInstance does.
     */
    val mExamType by lazy { requireArguments().getString("examType") }
    val mprojectId by lazy { requireArguments().getString("projectId") }
    val mSubjectId by lazy { requireArguments().getString("subjectId") }
    /**
     * Used only in onEvent, to decide whether an ExamBean event should reload the list.
     */
    val mCity by lazy { requireArguments().getString("city") }


    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    lateinit var mRvPracticed: RecyclerView
    lateinit var mAdapter: MockPracticeAdapter
    lateinit var mEmptyView: EmptyView

    /**
     * Next page to request, starting at 1. After pages 1 and 2 have returned records it is 3.
     * emptyData also reads it to choose between the empty view and a toast.
     */
    var mPage = 1
    var mClickPosition: Int = -1
    companion object {
        fun newInstance(examType: String, projectId: String, subjectId: String, city: String): ExamPracticedFragment {
            val bundle = Bundle()
            bundle.putString("examType", examType)
            bundle.putString("projectId", projectId)
            bundle.putString("subjectId", subjectId)
            bundle.putString("city", city)
            val fragment = ExamPracticedFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_exam_previous
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout)
        mRvPracticed = rootView.findViewById(R.id.rvPrevious)
        mEmptyView = rootView.findViewById(R.id.emptyView)
    }

    override fun initView() {
        super.initView()
        initRecycler()
        initSwipeRefreshLayout()
        EventBus.getDefault().register(this)
    }


    private fun initRecycler() {
        val layoutManager = LinearLayoutManager(context)
        mRvPracticed.layoutManager = layoutManager
        mAdapter = MockPracticeAdapter()

        // Null ids and names become empty strings. An empty studentExamId fails toLongOrNull in
        // examReport, so no report request is made.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val item: MockPracticedBean.PracticedBean =
                adapter.data[position] as MockPracticedBean.PracticedBean
            val studentExamId: String = item.studentExamId ?: ""
            val examId: String = item.examId ?: ""
            val examName: String = item.examName ?: ""
            examReport(studentExamId, examId, examName)
        }

        mRvPracticed.adapter = mAdapter

        // mPage already points past the last loaded page, so load-more simply calls getExam with
        // it.
        mRvPracticed.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                loadMore()
            }
        })
    }

    private fun loadMore() {
        getExam()
    }

    override fun initData() {
        super.initData()
        mPage = 1
        getExam()
    }

    private fun initSwipeRefreshLayout() {
        // 下拉刷新
        mSwipeRefreshLayout.setColorSchemeResources(R.color.topic_color)
        // Swipe is disabled until finishRefresh runs in either callback, so a second pull cannot
        // start while this request is pending.
        mSwipeRefreshLayout.setOnRefreshListener {
            mPage = 1
            getExam()
            mSwipeRefreshLayout.isEnabled = false
        }
    }


    /**
     * Each call asks for 10 records of page mPage for the stored account and user.
     */
    private fun getExam() {
        val params = JSONObject()
        val accountId = SPUtil.getAgentAccount()
        params["accountId"] = accountId
        params["examType"] = "2"
        params["projectId"] = mprojectId
        params["page"] = mPage
        params["size"] = 10
        params["userId"] = StudentsInfo.getInstance().userId

        val balanceObservable =
            RetrofitFactory.getServices(ExerciseApi::class.java)
                .listDonePage(params)

        HttpConnect.networkRequest(
            balanceObservable,
            object : BaseObserver<Response<ResponseBody>>(context, null) {
                override fun onHandleSuccess(response: Response<ResponseBody>?) {
                    // Called first so the spinner stops on every success path, including the early
                    // return and the catch.
                    finishRefresh()
                    try {
                        // A non-200 response goes to the else branch. A null response makes
                        // `response!!` there throw, which lands in the catch and calls emptyData.
                        if (response != null && response.code() == 200) {
                            if (response.body() == null) {
                                emptyData()
                                return
                            }
                            // The body stream is read once here, then parsed with Gson into
                            // MockPracticedBean.
                            val json = response.body()!!.string()
                            val bean = GsonUtil.buildGson().fromJson(json, MockPracticedBean::class.java)
                            if (bean != null) {
                                // When checkCode fails, the adapter, mPage and the empty view are
                                // all left unchanged.
                                if (StatusCodeUtil.checkCode(bean.code, bean.msg ?: "")) {
                                    val records = bean.data?.records
                                    // Example: page 1 returns 10 records, so setList runs and
                                    // mPage becomes 2. Page 2 then returns none, so mPage stays 2
                                    // and nothing is shown, because emptyData is only called here
                                    // on page 1.
                                    if (records != null && records.size > 0) {
                                        if (mPage == 1) {
                                            setData(records)
                                        } else {
                                            addData(records)
                                        }
                                        mPage++
                                    } else {
                                        if (mPage == 1) {
                                            emptyData()
                                        }
                                    }
                                }
                            } else if (mPage == 1) {
                                emptyData()
                            }
                        } else {
                            // On page 1 the text from errorToast is dropped in favour of the empty
                            // view. On later pages it is shown as a toast.
                            val errorBody = response!!.errorBody()!!
                            val errorStr = String(errorBody.bytes(), Charsets.UTF_8)
                            emptyData(StatusCodeUtil.errorToast(response, errorStr))
                        }
                    } catch (e: Exception) {
                        emptyData()
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    // A network failure shows the empty view on page 1, or a "no more data" toast
                    // on later pages, because no text is passed.
                    emptyData()
                    finishRefresh()
                    if (e != null) {
                        StatusCodeUtil.handleErrorException(e)
                    }
                }
            })
    }

    /**
     * exerciseId receives the item's studentExamId. If it is not a valid Long, the `?: return`
     * inside the argument list leaves examReport before any request is built.
     */
    private fun examReport(exerciseId: String, examId: String?, examName: String) {

        val accountId = SPUtil.getAgentAccount()
        val userId = StudentsInfo.getInstance().userId
        val examDoneReport = RetrofitFactory.getServices(
            ExerciseApi::class.java
        ).getExamDoneReport(
            exerciseId.toLongOrNull() ?: return,
            "1",
            accountId,
            userId,
            "1"
        )
        HttpConnect.networkRequest(
            examDoneReport,
            object : BaseObserver<Response<BaseBean<ExamReportBean>>>(context, null) {
                override fun onHandleSuccess(response: Response<BaseBean<ExamReportBean>>?) {
                    try {
                        if (response != null && response.code() == 200) {
                            val bean = response.body()
                            if (bean != null) {
                                // The activity is started only when the code check passes and data
                                // is non-null. The report is put into StudentsInfo before the
                                // start call.
                                if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "") && bean.data != null) {
                                    StudentsInfo.getInstance().setExamReportBean(bean.data)
                                    // A null examId is passed as "0", and the report type is
                                    // passed as "2".
                                    ExamReportNewActivity.start(
                                        requireContext(),
                                        examName,
                                        "试卷报告",
                                        examId ?: "0",
                                        exerciseId,
                                        "2",
                                        mprojectId,
                                        mSubjectId
                                    )
                                }
                            }
                        } else {
                            // Unlike getExam's error path, this one passes the HTTP status code to
                            // errorToast and always toasts the result.
                            val errorBody = response!!.errorBody()!!
                            val errorStr = String(errorBody.bytes(), Charsets.UTF_8)
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(), errorStr))
                        }
                    } catch (e: Exception) {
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

    private fun addData(list: List<MockPracticedBean.PracticedBean>) {
        mAdapter.addData(list)
    }

    /**
     * The list is shown only on a successful first page; addData leaves visibility as it is.
     */
    private fun setData(list: List<MockPracticedBean.PracticedBean>) {
        mAdapter.setList(list)
        showEmpty(false)
    }


    /**
     * On page 1 the empty view is shown and toastStr is ignored. On later pages, toastStr is
     * toasted, or "没有更多数据" if it is null or empty.
     */
    private fun emptyData(toastStr: String? = null) {

        if (mPage == 1) {
            showEmpty(true)
        } else {
            toastStr?.let {
                if (it.isNullOrEmpty()) {
                    ToastHelper.show("没有更多数据")
                } else {
                    ToastHelper.show(toastStr)
                }
            } ?: ToastHelper.show("没有更多数据")
        }
    }

    /**
     * Exactly one of the list and the empty view is visible.
     */
    private fun showEmpty(boolean: Boolean) {
        if (boolean) {
            mRvPracticed.visibility = View.GONE
            mEmptyView.visibility = View.VISIBLE
        } else {
            mRvPracticed.visibility = View.VISIBLE
            mEmptyView.visibility = View.GONE
        }
    }

    /**
     * Re-enables the swipe gesture that the refresh listener disabled.
     */
    private fun finishRefresh() {
        mSwipeRefreshLayout.isRefreshing = false
        mSwipeRefreshLayout.isEnabled = true
    }

    /**
     * Pairs with the registration in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Not sticky, so only events posted while this fragment is registered trigger a reload. A
     * reload happens only when the event name equals the city argument.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ExamBean) {
        if (event.name.equals(mCity)) {
            mPage = 1
            getExam()
        }
    }
}
