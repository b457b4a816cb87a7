/*
 * Shows a paged list of the student's finished mock-exam practice for one project, fetched from
 * listDonePage in pages of 10, and opens a report when a row is tapped. mPage is the shared page
 * cursor: onCreate and pull-to-refresh reset it to 1, each page that comes back with records
 * advances it, and the end-of-list scroll listener asks for whatever page it names. Page 1
 * replaces the adapter's list and later pages append to it; empty or failed results show the empty
 * view on page 1 and a toast on later pages. A tap first fetches the report, stores it in
 * StudentsInfo, then starts ExamReportNewActivity.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.MockPracticeAdapter
import com.app.dfjy.std.apiurl.ExerciseApi
import com.app.dfjy.std.bean.ExamReportBean
import com.app.dfjy.std.bean.MockPracticedBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.verificationcodedemo.model.BaseBean
import okhttp3.ResponseBody
import retrofit2.Response

class MockPracticedActivity : BaseNetWorkActivity() {
    lateinit var mHead : HeadView
    lateinit var mEmptyView : EmptyView
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    lateinit var mRvPracticed: RecyclerView
    /**
     * Next page to request. It only advances after a page arrives with records, so an empty or
     * failed load leaves it unchanged and the next request asks for the same page again.
     */
    var mPage = 1
    private var mSize = 10
    /**
     * Read from the launching intent on first use, under the keys that start writes; null if the
     * extra is absent.
     */
    val mProjectId by lazy { intent.getStringExtra("projectId") }
    val mSubjectId by lazy { intent.getStringExtra("subjectId") }
    lateinit var mAdapter: MockPracticeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kwg_praticed)
        // The lateinit views must be bound here before initRv and initSw, which use them.
        mHead = findViewById(R.id.head)
        mEmptyView = findViewById(R.id.emptyView)
        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        mRvPracticed = findViewById(R.id.rvKwgPracticed)
        mHead.setTitle("模考估分-已做练习")
        initRv()
        initSw()
        mPage = 1
        getExam()
    }

    private fun initSw() {
        mSwipeRefreshLayout.setOnRefreshListener {
            // Refresh is turned off until finishRefresh turns it back on, so a second pull cannot
            // start another request meanwhile; resetting to page 1 makes the result replace the
            // list.
            mSwipeRefreshLayout.isEnabled = false
            mPage = 1
            getExam()
        }
        mSwipeRefreshLayout.setColorSchemeResources(R.color.topic_color)
    }

    private fun initRv() {
        val manager = LinearLayoutManager(this)
        mRvPracticed.layoutManager = manager
        mAdapter = MockPracticeAdapter(data = null)
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.data[position] as MockPracticedBean.PracticedBean
            // Null fields become "", so a row without a numeric studentExamId makes examReport
            // return without sending any request.
            examReport(bean.studentExamId ?: "", bean.examId ?: "", bean.examName ?: "")
        }
        mRvPracticed.adapter = mAdapter
        // Each end-of-list event requests the page that mPage currently names.
        mRvPracticed.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                loadMore()
            }
        })
    }

    /**
     * Posts a JSON body with examType "3" and a fixed size of 10, then routes the parsed records
     * to setData, addData or emptyData, depending on mPage.
     */
    private fun getExam() {
        val json = JSONObject()
        val agentId = SPUtil.getAgentAccount()
        json["accountId"] = agentId
        json["examType"] = "3"
        json["projectId"] = mProjectId
        json["page"] = mPage
        json["size"] = 10
        json["userId"] = StudentsInfo.getInstance().userId
        HttpConnect.networkRequest(RetrofitFactory.getServices(ExerciseApi::class.java).
        listDonePage(json), object : BaseObserver<Response<ResponseBody>>(this, null) {
            override fun onHandleSuccess(t: Response<ResponseBody>?) {
                // Called first so the spinner stops on every success path, including the early
                // return and the catch block.
                finishRefresh()
                try {
                    if (t != null && t.code() == 200) {
                        if (t.body() == null) {
                            emptyData()
                            return
                        }
                        val str = t.body()!!.string()
                        val responseBean =
                            GsonUtil.buildGson().fromJson(str, MockPracticedBean::class.java)
                        if (responseBean != null) {
                            val code = responseBean.code
                            val msg = responseBean.msg
                            if (StatusCodeUtil.checkCode(code, msg ?: "")) {
                                val data = responseBean.data?.records
                                // For example, page 1 with 10 records calls setData and sets mPage
                                // to 2. If page 2 then has no records, the list and mPage stay as
                                // they are and no toast is shown.
                                if (data != null && data.size > 0) {
                                    if (mPage == 1) {
                                        setData(data)
                                    } else {
                                        addData(data)
                                    }
                                    mPage++
                                } else {
                                    if (mPage == 1)
                                        emptyData()
                                }
                            }
                        } else {
                            if (mPage == 1)
                                emptyData()
                        }
                    } else {
                        // On a non-200 reply, the error body text goes to errorToast. Its result
                        // becomes the toast on later pages; on page 1 the empty view is shown
                        // instead.
                        val errorStr = String(t!!.errorBody()!!.bytes())
                        emptyData(StatusCodeUtil.errorToast(t, errorStr))
                    }
                } catch (e: Exception) {
                    emptyData()
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                // A failed request shows the empty view on page 1. On later pages it shows the
                // default "no more data" toast, since no text is passed.
                emptyData()
                finishRefresh()
                e?.let {
                    StatusCodeUtil.handleErrorException(it)
                }
            }
        })
    }

    private fun examReport(exerciseId: String, examId: String, examName: String) {
        val agentId = SPUtil.getAgentAccount()
        val userId = StudentsInfo.getInstance().userId
        // The id must parse as a Long, e.g. "123" becomes 123L. An empty or non-numeric id such as
        // "abc" returns here without a request.
        val exerciseIdLong = exerciseId.toLongOrNull() ?: return
        HttpConnect.networkRequest(RetrofitFactory.getServices(ExerciseApi::class.java).
        getExamDoneReport(exerciseIdLong, "1", agentId, userId, "1"),
            object : BaseObserver<Response<BaseBean<ExamReportBean>>>(this, null) {
                override fun onHandleSuccess(t: Response<BaseBean<ExamReportBean>>?) {
                    try {
                        if (t != null && t.code() == 200) {
                            t.body()?.let {
                                // A null code becomes 0 before it is checked.
                                val code = it.code ?: 0
                                val msg = it.msg
                                // The report screen opens only when the code passes and data is
                                // present. Otherwise a 200 reply ends here with nothing shown by
                                // this code.
                                if (StatusCodeUtil.checkCode(code, msg ?: "") && it.data != null) {
                                    // The report is put in the shared StudentsInfo instance before
                                    // the next screen is started.
                                    StudentsInfo.getInstance().examReportBean = it.data
                                    ExamReportNewActivity.start(this@MockPracticedActivity, examName, "试卷报告",
                                        examId ?: "0",
                                        exerciseId, "3", mProjectId, mSubjectId)
                                }
                            }
                        } else {
                            val errorStr = String(t!!.errorBody()!!.bytes())
                            // Non-200 replies toast the text from errorToast, built from the
                            // status code and the error body.
                            ToastHelper.show(StatusCodeUtil.errorToast(t.code(), errorStr))
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.let {
                        StatusCodeUtil.handleErrorException(it)
                    }
                }
            })
    }

    private fun addData(date: List<MockPracticedBean.PracticedBean>) {
        // Position of the last existing row, taken before the append. With 10 rows it is 9, and
        // that row is redrawn after the new ones are added.
        val index = mAdapter.data.size - 1
        mAdapter.addData(date)
        mAdapter.notifyItemChanged(index)
    }

    private fun setData(data: List<MockPracticedBean.PracticedBean>) {
        showEmpty(false)
        // Hides the empty view before the list is replaced.
        mAdapter.setList(data)
    }

    // The first page shows the empty view; later pages only show a toast.
    private fun emptyData(toastStr: String? = null) {
        if (mPage == 1) {
            showEmpty(true)
        } else {
            // A null or empty message falls back to the fixed "no more data" text.
            if (toastStr.isNullOrEmpty()) {
                Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, toastStr, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun loadMore() {
        getExam()
    }

    private fun finishRefresh() {
        // Undoes the disable done by the refresh listener, so the user can pull again.
        mSwipeRefreshLayout.isRefreshing = false
        mSwipeRefreshLayout.isEnabled = true
    }

    private fun showEmpty(isEmpty: Boolean) {
        // Exactly one of the list and the empty view is visible at a time.
        if (isEmpty) {
            mRvPracticed.visibility = View.GONE
            mEmptyView.visibility = View.VISIBLE
        } else {
            mRvPracticed.visibility = View.VISIBLE
            mEmptyView.visibility = View.GONE
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context, projectId: String, subjectId: String) {
            val intent : Intent = Intent(context, MockPracticedActivity::class.java)
            // These keys must match the ones read by the lazy mProjectId and mSubjectId fields.
            intent.putExtra("projectId", projectId)
            intent.putExtra("subjectId", subjectId)
            context.startActivity(intent)
        }
    }
}
