/*
 * Shows a paged list of the student's practiced knowledge-point exercises for the project and
 * subject passed in the launch intent. onCreate binds the views, sets up the list and
 * pull-to-refresh, then loads page 1. getExam fetches 10 records per page, replaces the list on
 * page 1, appends on later pages, and advances mPage only when records arrive. The swipe layout's
 * enabled flag also works as an in-flight guard: getExam disables it, finishRefresh re-enables it,
 * and loadMore does nothing while it is off. Tapping a row either resumes the exercise or opens
 * its report; each path first runs a request and stores the result in StudentsInfo before starting
 * the next screen.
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
import com.app.dfjy.std.adapter.KwgPracticeAdapter
import com.app.dfjy.std.apiurl.ExerciseApi
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.bean.KwgPracticedBean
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
import kotlin.jvm.JvmStatic
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * 知识点刷题-已练
 */
class KwgPracticedActivity : BaseNetWorkActivity() {

    lateinit var mHead: HeadView
    lateinit var mEmptyView: EmptyView
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    lateinit var mRvPracticed: RecyclerView
    /**
     * Next page to request. It is reset to 1 on first load and refresh, and it is incremented only
     * after a non-empty page is shown, so an empty or failed page is requested again on the next
     * scroll.
     */
    private var mPage = 1
    /**
     * Read from the intent on first use; it is null if the activity was started without this extra
     * rather than through start.
     */
    val mProjectId by lazy {
        intent.getStringExtra("projectId")
    }
    val mSubjectId by lazy {
        intent.getStringExtra("subjectId")
    }
    lateinit var mAdapter: KwgPracticeAdapter

    companion object {
        /**
         * Puts both ids under the same keys that mProjectId and mSubjectId read back.
         */
        @JvmStatic
        fun start(context: Context, projectId: String, subjectId: String) {
            Intent(context, KwgPracticedActivity::class.java).run {
                this.putExtra("projectId", projectId)
                this.putExtra("subjectId", subjectId)
                context.startActivity(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kwg_praticed)

        mHead = findViewById(R.id.head)
        mEmptyView = findViewById(R.id.emptyView)
        mSwipeRefreshLayout  = findViewById(R.id.swipeRefreshLayout)
        mRvPracticed = findViewById(R.id.rvKwgPracticed)

        mHead.setTitle("知识点刷题-已做练习")
        initRv()
        initSw()
        // Page 1 here makes emptyData show the empty view instead of a toast if the first load
        // yields nothing.
        mPage = 1
        getExam()
    }

    private fun initSw() {
        mSwipeRefreshLayout.setOnRefreshListener {
            // Disabling the layout is what makes loadMore ignore scroll events until finishRefresh
            // runs.
            mSwipeRefreshLayout.isEnabled = false
            mPage = 1
            getExam()
        }
        mSwipeRefreshLayout.setColorSchemeResources(R.color.topic_color)
    }

    private fun initRv() {
        val manager = LinearLayoutManager(this)
        mRvPracticed.layoutManager = manager
        mAdapter = KwgPracticeAdapter(data = null)
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val data = adapter.data[position] as KwgPracticedBean.PracticedBean
            // Rows whose exerciseId is missing or does not parse as a Long are ignored, because
            // both follow-up requests call toLong on it; for example "123" passes while "abc"
            // returns here.
            val exerciseId = data.exerciseId?.takeIf { it.toLongOrNull() != null } ?: return@setOnItemClickListener
            // Status "1" or "2" resumes the exercise; any other status, including null, opens the
            // report.
            if (data.status == "1" || data.status == "2") { //继续练习
                getExamTopics(exerciseId)
            } else { //查看练习报告
                examReport(exerciseId)
            }
        }
        mRvPracticed.adapter = mAdapter
        mRvPracticed.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                loadMore()
            }
        })
    }

    private fun getExam() {
        // Set here as well as in the refresh listener, so the first load and scroll-triggered
        // loads also block overlapping requests.
        mSwipeRefreshLayout.isEnabled = false
        val apiUrl = SPUtil.getAgentAccount()
        val userId = StudentsInfo.getInstance().userId
        // Sends the stored account, the fixed value "1", the user id, both ids, the current page
        // and a page size of 10.
        HttpConnect.networkRequest(RetrofitFactory.getServices(ExerciseApi::class.java).getKwgPracticedPage(apiUrl, "1", userId, mProjectId, mSubjectId, mPage, 10), object : BaseObserver<Response<ResponseBody>>(this, null) {
            override fun onHandleSuccess(response: Response<ResponseBody>?) {
                // Runs before any parsing, so the guard is released even if a later step returns
                // early or throws.
                finishRefresh()
                try {
                    if (response != null && response.code() == 200) {
                        // A 200 response with no body is treated like an empty result.
                        if (response.body() == null) {
                            emptyData()
                            return
                        }
                        val result = response.body()!!.string()
                        val kwgPracticedBean = GsonUtil.buildGson().fromJson<KwgPracticedBean>(result, KwgPracticedBean::class.java)
                        if (kwgPracticedBean == null) {
                            // An unparseable page shows the empty view only on page 1; later pages
                            // leave the list as it is.
                            if (mPage == 1) emptyData()
                            return
                        }
                        // A rejected business code leaves both the list and mPage unchanged.
                        if (!StatusCodeUtil.checkCode(kwgPracticedBean.code, kwgPracticedBean.msg ?: "")) {
                            return
                        }

                        val records = kwgPracticedBean.data
                        // On a later page an empty result does nothing and mPage stays the same,
                        // so each further scroll to the end requests that same page again.
                        if (records == null || records.size <= 0) {
                            //首页无数据则显示空页面
                            if (mPage == 1) emptyData()
                        } else {
                            //首页替换列表，其余页追加
                            if (mPage == 1) {
                                // Page 1 replaces whatever rows were there, which is how a
                                // pull-to-refresh clears older pages.
                                setData(records)
                            } else {
                                addData(records)
                            }
                            //页码+1
                            mPage += 1
                        }
                    } else {
                        // For a non-200 response the error text is built from the response and its
                        // error body. On page 1 it is dropped and the empty view is shown; on
                        // later pages it is toasted.
                        emptyData(StatusCodeUtil.errorToast(response!!, String(response.errorBody()!!.bytes())))
                    }
                } catch (e: Exception) {
                    // Any exception while reading or parsing falls back to the empty view on page
                    // 1, or to a toast on later pages.
                    emptyData()
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                // A network failure also releases the guard, so the user can refresh or scroll
                // again.
                super.onHandleError(e)
                emptyData()
                finishRefresh()
                if (e != null) {
                    StatusCodeUtil.handleErrorException(e)
                }
            }
        })
    }

    private fun examReport(exerciseId: String) {
        val apiUrl = SPUtil.getAgentAccount()
        val userId = StudentsInfo.getInstance().userId

        // Requests the report by numeric exercise id, the value "1", the account and the user id.
        HttpConnect.networkRequest(RetrofitFactory.getServices(ExerciseApi::class.java).
        KwgPracticedReport(exerciseId.toLong(),"1",apiUrl,userId),
            object : BaseObserver<Response<BaseBean<ExerciseBean>>>(this, null) {
            override fun onHandleSuccess(response: Response<BaseBean<ExerciseBean>>?) {
                try {
                    if (response != null && response.code() == 200){
                        val body = response.body()
                        if (body != null) {
                            if (StatusCodeUtil.checkCode(
                                    body.code ?: 0, body.msg ?: ""
                                )) {
                                if (body.data != null) {
                                    // The report screen receives only names, ids and 0, so the
                                    // exercise data has to be stored in StudentsInfo before it
                                    // starts.
                                    StudentsInfo.getInstance().setExerciseBean(body.data)
                                    ExerciseReportNewActivity.start(
                                        this@KwgPracticedActivity,
                                        body.data?.exerciseName
                                            ?: getString(R.string.knowledge_exercise),
                                        "练习报告",
                                        mProjectId,
                                        mSubjectId,
                                        0
                                    )
                                }

                            }
                        }
                    } else {
                        // A non-200 response is shown as a toast and does not open the report
                        // screen.
                        ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(), String(response.errorBody()!!.bytes())))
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

    private fun getExamTopics(exerciseId: String){
        val userId = StudentsInfo.getInstance().userId
        // Resuming needs only the numeric exercise id and the user id.
        HttpConnect.networkRequest(RetrofitFactory.getServices(ExerciseApi::class.java).KwgPracticedContinue(exerciseId.toLong(), userId),object :BaseObserver<Response<BaseBean<ExerciseBean>>>(this, null){
            override fun onHandleSuccess(response: Response<BaseBean<ExerciseBean>>?) {
                try {
                    if (response != null && response.code() == 200) {
                        val body = response.body()
                        if (body != null ){
                            if (StatusCodeUtil.checkCode(
                                    body.code ?: 0,
                                    body.msg ?: ""
                                )
                            ){
                                if(body.data == null) {
                                    return
                                }
                                // An empty question list shows a toast and stays on this screen; a
                                // null list does not match here and continues.
                                if (body.data?.qwmQuestionList?.isEmpty() == true) {
                                    ToastHelper.show("暂无题目")
                                    return
                                }

                                // Stored before ExerciseActivity starts, because that screen is
                                // passed only titles and ids.
                                StudentsInfo.getInstance().setExerciseBean(body.data)
                                ExerciseActivity.start(
                                    this@KwgPracticedActivity,
                                    body.data?.exerciseName ?: getString(R.string.knowledge_exercise),
                                    getString(R.string.knowledge_exercise),
                                    null,
                                    mProjectId,
                                    mSubjectId)
                            }
                        }
                    } else {
                        ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(), String(response.errorBody()!!.bytes())))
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

    private fun addData(records: List<KwgPracticedBean.PracticedBean>){
        // This is the index of the last row before the append, for example 9 when 10 rows are
        // shown; that old last row is refreshed after the new rows are added.
        val end = mAdapter.data.size - 1
        mAdapter.addData(records)
        mAdapter.notifyItemChanged(end)
    }

    private fun setData(records: List<KwgPracticedBean.PracticedBean>){
        showEmpty(false)
        // Replaces all rows with the first page.
        mAdapter.setList(records)
    }

    /**
     * toastStr is only used when mPage is above 1; on page 1 the empty view is shown without it.
     */
    private fun emptyData(toastStr: String? = null) {
        if (mPage == 1) {
            showEmpty(true)
        } else {
            if (toastStr.isNullOrEmpty()) {
                Toast.makeText(this,"没有更多数据",Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this,toastStr,Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun loadMore() {
        // A disabled layout means a request is still running, so the scroll event is dropped
        // instead of firing a duplicate request for the same page.
        if (!mSwipeRefreshLayout.isEnabled) return
        getExam()
    }

    private fun finishRefresh(){
        // Stops the spinner and clears the in-flight guard that getExam and the refresh listener
        // set.
        mSwipeRefreshLayout.isRefreshing = false
        mSwipeRefreshLayout.isEnabled = true
    }

    /**
     * The list and the empty view are always switched together, so exactly one of them is visible.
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

}
