/*
 * Shows the already-practised module exercises for one project and subject as a list that is
 * requested page by page. onCreate wires the list and swipe-to-refresh, then getExam loads page 1.
 * Pull-to-refresh resets mPage to 1, and scrolling to the end calls loadMore; each non-empty page
 * either replaces (page 1) or extends the adapter's list, then mPage advances. The swipe layout's
 * enabled flag doubles as the in-flight guard: getExam clears it, finishRefresh restores it, and
 * loadMore does nothing while it is cleared. Tapping a record fetches either the exercise to
 * continue or its report, stores the returned ExerciseBean on the StudentsInfo instance and starts
 * the matching activity.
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
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.ModulePracticeAdapter
import com.app.dfjy.std.apiurl.ExerciseApi
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.bean.KwgPracticedBean
import com.app.dfjy.std.bean.KwgPracticedBean.PracticedBean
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
import com.example.verificationcodedemo.model.BaseBean
import okhttp3.ResponseBody
import retrofit2.Response

class ModulePracticedActivity : BaseNetWorkActivity() {
    lateinit var mHead: HeadView
    lateinit var mRvPracticed: RecyclerView
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    lateinit var mEmptyView: EmptyView
    /**
     * Read from the extras that start puts on the intent; null when the activity was launched
     * without them.
     */
    val mProjectId by lazy { intent.getStringExtra("projectId") }
    val mSubjectId by lazy { intent.getStringExtra("subjectId") }
    /**
     * Next page to request: starts at 1 and is raised only after a non-empty page arrives, so
     * after the first load it is 2.
     */
    var mPage = 1
    lateinit var mAdapter: ModulePracticeAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kwg_praticed)
        mHead = findViewById(R.id.head)
        mEmptyView = findViewById(R.id.emptyView)
        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        mRvPracticed = findViewById(R.id.rvKwgPracticed)
        mHead.setTitle("模块刷题-已做练习")
        initRv()
        initSw()
        mPage = 1
        getExam()
    }

    private fun initSw() {
        // The layout is disabled here so that loadMore ignores scroll events until finishRefresh
        // re-enables it.
        mSwipeRefreshLayout.setOnRefreshListener {
            mSwipeRefreshLayout.isEnabled = false
            mPage = 1
            getExam()
        }
        // 设置刷新滚动条颜色
        mSwipeRefreshLayout.setColorSchemeResources(R.color.topic_color)
    }

    private fun initRv() {
        val manager = LinearLayoutManager(this)
        mRvPracticed.layoutManager = manager
        mAdapter = ModulePracticeAdapter(data = null)
        // The item is cast straight to PracticedBean, so the adapter must only ever hold the list
        // from KwgPracticedBean.data.
        mAdapter.setOnItemClickListener { adapter, view, i ->
            val obj = adapter.data[i] as PracticedBean
            // A record without a numeric id opens nothing, as the requests take the id as a number.
            val exerciseId = obj.exerciseId?.takeIf { it.toLongOrNull() != null } ?: return@setOnItemClickListener
            // Records with status "1" or "2" reopen the exercise to continue it; every other
            // status, including null, opens the report.
            if (obj.status == "1" || obj.status == "2") {
                getExamTopics(exerciseId)
            } else {
                examReport(exerciseId)
            }
        }
        mRvPracticed.adapter = mAdapter
        // The listener calls loadMore, which skips the request while a load is already running.
        mRvPracticed.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                loadMore()
            }
        })
    }


    private fun getExam() {
        // Cleared on every load, not only on pull-to-refresh, so the first load and a page load
        // also block loadMore until a response or error arrives.
        mSwipeRefreshLayout.isEnabled = false
        val agentAccount = SPUtil.getAgentAccount()
        val info = StudentsInfo.getInstance()
        val userId = info.getUserId()
        // Requests page mPage with the literal 10 as the last argument; the user and agent account
        // come from StudentsInfo and SPUtil.
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExerciseApi::class.java).getKwgPracticedPage(
                agentAccount,
                "2",
                userId,
                mProjectId,
                mSubjectId,
                mPage,
                10
            ),
            object : BaseObserver<Response<ResponseBody>>(this@ModulePracticedActivity, null) {
                override fun onHandleSuccess(response: Response<ResponseBody>?) {
                    // Called before parsing, so the guard is released even when the parsing below
                    // throws.
                    finishRefresh()
                    try {
                        if(null != response&& response.code() == 200){
                            if (null != response.body()) {
                                // The raw body is read once as a string and parsed with Gson,
                                // unlike the other two requests, which receive a typed BaseBean.
                                val res = response.body()!!.string()
                                val exerciseJson = GsonUtil.buildGson().fromJson(res, KwgPracticedBean::class.java)
                                if (null != exerciseJson) {
                                    var code = exerciseJson.code
                                    var message = exerciseJson.msg
                                    // Only when StatusCodeUtil.checkCode accepts the code and
                                    // message is the list used; otherwise this branch leaves the
                                    // list and mPage as they are.
                                    if (StatusCodeUtil.checkCode(code, message ?: "")) {
                                        val list = exerciseJson.data
                                        if (list != null && list.size > 0) {
                                            // Page 1 replaces the whole list, which is how a
                                            // refresh drops the old rows; later pages are
                                            // appended.
                                            if (mPage == 1) {
                                                setData(list)
                                            } else {
                                                addData(list)
                                            }
                                            // Not raised for an empty page, so the next scroll
                                            // asks for the same page again.
                                            mPage++
                                        }else {
                                            // An empty page after the first does nothing: no
                                            // toast, no change. For example, if page 3 comes back
                                            // empty, mPage stays 3 and the rows stay.
                                            if (mPage == 1) {
                                                emptyData()
                                            }
                                        }
                                    }
                                } else {
                                    if (mPage == 1) {
                                        emptyData()
                                    }
                                }
                            }else{
                                // emptyData checks mPage itself, so a null body shows the empty
                                // view on page 1 and the no-more-data toast on later pages.
                                emptyData()
                            }
                        }else {
                            var errorMsg = response!!.errorBody()!!.bytes().toString(Charsets.UTF_8)
                            // On page 1 the text from errorToast is dropped and only the empty
                            // view shows; on later pages it is shown as a toast.
                            emptyData(StatusCodeUtil.errorToast(response,errorMsg))
                        }
                    } catch (e: Exception) {
                        // Any parsing or cast failure is treated like an empty result for the
                        // current page.
                        emptyData()
                        StatusCodeUtil.errorException(e)

                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    // mPage is unchanged, so a failed page is requested again on the next scroll
                    // or refresh.
                    emptyData()
                    finishRefresh()
                    e?.let { StatusCodeUtil.handleErrorException(it) }
                }
            })
    }
    private fun examReport(exerciseId: String) {
        val chainAccount = SPUtil.getAgentAccount()
        val info = StudentsInfo.getInstance()
        val userId = info.getUserId()
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExerciseApi::class.java)
                .KwgPracticedReport(exerciseId.toLong(), "2", chainAccount, userId),
            object : BaseObserver<Response<BaseBean<ExerciseBean>>>(this@ModulePracticedActivity, null) {
                override fun onHandleSuccess(response: Response<BaseBean<ExerciseBean>>?) {
                        try {
                                if(null != response&& response.code() == 200){
                                    val exerciseJson = response.body()
                                    if (exerciseJson != null) {
                                        // A missing code is passed to checkCode as 0.
                                        var code = exerciseJson.code?:0
                                        var message: String? = exerciseJson.msg
                                        if (StatusCodeUtil.checkCode(code,message ?: "")) {
                                            if (exerciseJson?.data != null) {
                                                // The exercise is put on the StudentsInfo instance
                                                // before the report screen starts, with its name as
                                                // title or "练习报告" when the name is null.
                                                StudentsInfo.getInstance().exerciseBean = (exerciseJson?.data)
                                                ExerciseReportNewActivity.start(
                                                    this@ModulePracticedActivity,
                                                    exerciseJson.data?.exerciseName ?: "练习报告",
                                                    "练习报告",
                                                    mProjectId,
                                                    mSubjectId,
                                                    0
                                                )
                                            }
                                        }
                                    }
                                }else {
                                    var errorMsg = response!!.errorBody()!!.bytes().toString(Charsets.UTF_8)
                                    // Unlike getExam, a non-200 response here only shows a toast;
                                    // the list is not touched.
                                    ToastHelper.show(StatusCodeUtil.errorToast(response.code(),errorMsg))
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

    private fun getExamTopics(exerciseId: String) {
        val info = StudentsInfo.getInstance()
        val userId = info.getUserId()
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExerciseApi::class.java)
                .KwgPracticedContinue(exerciseId.toLong(), userId),
            object : BaseObserver<Response<BaseBean<ExerciseBean>>>(this@ModulePracticedActivity, null) {
                override fun onHandleSuccess(response: Response<BaseBean<ExerciseBean>>?) {
                    try {
                        if(null != response&& response.code() == 200){
                            val exerciseJson = response.body()
                            if (exerciseJson != null) {
                                var code = exerciseJson.code?:0
                                var message: String? = exerciseJson.msg
                                if (StatusCodeUtil.checkCode(code,message ?: "")) {
                                    if (exerciseJson?.data != null) {
                                        // Only a non-null empty question list stops here with a
                                        // toast; a null list still opens ExerciseActivity.
                                        if (exerciseJson.data.qwmQuestionList != null && exerciseJson.data.qwmQuestionList.isEmpty()) {
                                            ToastHelper.show("暂无题目")
                                            return
                                        }
                                        // As for the report, the ExerciseBean goes on the
                                        // StudentsInfo instance before ExerciseActivity starts,
                                        // titled with the exercise name or the module_exercise
                                        // string.
                                        StudentsInfo.getInstance().exerciseBean = (exerciseJson.data)
                                        ExerciseActivity.start(
                                            this@ModulePracticedActivity,
                                            exerciseJson.data.exerciseName ?: getString(
                                                R.string.module_exercise
                                            ),
                                            getString(R.string.module_exercise),
                                            null,
                                            mProjectId,
                                            mSubjectId
                                        )
                                    }
                                }
                            }
                        }else {
                            var errorMsg = response!!.errorBody()!!.bytes().toString(Charsets.UTF_8)
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(),errorMsg))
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
     * Appends a page after the current rows and rebinds the row that was last before it; with 10
     * rows, position is 9.
     */
    fun addData(beans: List<PracticedBean>) {
        // Taken before addData so that it points at the old last row; on an empty list it is -1.
        val position: Int = mAdapter.data.size - 1
        mAdapter.addData(beans)
        mAdapter.notifyItemChanged(position)
    }
    /**
     * Hides the empty view first, so a refresh that finds records brings the list back after an
     * earlier empty result.
     */
    fun setData(beans: List<PracticedBean>) {
        showEmpty(false)
        mAdapter.setList(beans)
    }
    /**
     * toastStr matters only past page 1; on page 1 the empty view replaces the list and no toast
     * is shown.
     */
    fun emptyData(toastStr: String? = null) {
        if (mPage == 1) {
            showEmpty(true)
        } else {
            if (toastStr.isNullOrEmpty()) {
                // A null or empty toastStr falls back to the fixed no-more-data message.
                Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, toastStr, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun loadMore() {
        // A disabled layout means a request is running, so a second scroll event cannot start a
        // duplicate page load.
        if (!mSwipeRefreshLayout.isEnabled) return
        getExam()
    }

    /**
     * Stops the spinner and re-enables both pull-to-refresh and loadMore; every response and error
     * path of getExam reaches this.
     */
    fun finishRefresh() {
        mSwipeRefreshLayout.isRefreshing = false
        mSwipeRefreshLayout.isEnabled = true
    }
    /**
     * Exactly one of the list and the empty view is visible after each call.
     */
    private fun showEmpty(isEmpty: Boolean) {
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
        fun start(
            context: Context,
            projectId: String,
            subjectId: String
        ) {
            // The extra keys must match the ones read by mProjectId and mSubjectId.
            val starter = Intent(context, ModulePracticedActivity::class.java)
            starter.putExtra("projectId", projectId)
            starter.putExtra("subjectId", subjectId)
            context.startActivity(starter)
        }
    }
}
