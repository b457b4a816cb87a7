/*
 * Shows a paged list of the user's practiced essay questions and opens one for practice when a row
 * is tapped. onCreate binds the views, then getMyQuestion fetches page mPage, 10 rows at a time. A
 * good reply replaces the list on page 1 or appends to it on later pages, then moves mPage on.
 * Pull-to-refresh resets mPage to 1, and scrolling to the end calls loadMore; mRequestSeq and
 * mLoading keep overlapping requests from changing the list. Tapping a row loads that question's
 * detail, stores it on StudentsInfo and starts ExerciseSlActivity with the ids passed in through
 * start.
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
import com.app.dfjy.std.adapter.KwgPracticeSlAdapter
import com.app.dfjy.std.apiurl.ShenlunApi
import com.app.dfjy.std.bean.MyQuesPracticedSlBean
import com.app.dfjy.std.bean.SlQuestionBean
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
import okhttp3.ResponseBody
import retrofit2.Response

class KwgPracticedSlActivity : BaseNetWorkActivity() {

    lateinit var mHead: HeadView
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    lateinit var mEmptyView: EmptyView
    lateinit var mRvPracticed: RecyclerView
    lateinit var mAdapter: KwgPracticeSlAdapter
    /**
     * These three extras are read lazily from the launching intent. initRv forces mPracticedType
     * to be non-null, and getQuestionDetail does the same for the two ids, so a launch that skips
     * start must still put all three extras.
     */
    val mProjectId by lazy { intent.getStringExtra("projectId") }
    val mSubjectId by lazy { intent.getStringExtra("subjectId") }
    val mPracticedType by lazy { intent.getStringExtra("practicedType") }

    //页数
    private var mPage: Int = 1

    // Only the latest list request may change the list; older replies are ignored.
    private var mRequestSeq: Int = 0
    /**
     * Set when a list request is sent and cleared by that request's own reply. loadMore returns
     * early while it is set, so scrolling cannot send a second page request while one is still
     * running.
     */
    private var mLoading: Boolean = false

    /**
     * Views must be bound before initRv and initSw. The adapter must exist before the first
     * request, because that reply fills it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kwg_praticed)
        mEmptyView = findViewById(R.id.emptyView)
        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        mRvPracticed = findViewById(R.id.rvKwgPracticed)
        initRv()
        initSw()
        mPage = 1
        getMyQuestion()
    }

    private fun initSw() {
        mSwipeRefreshLayout.setOnRefreshListener {
            // Disabled while the refresh request runs, so another pull cannot start a second one;
            // finishRefresh turns it back on.
            mSwipeRefreshLayout.isEnabled = false
            mPage = 1
            getMyQuestion()
        }
        mSwipeRefreshLayout.setColorSchemeResources(R.color.topic_color)
    }

    private fun initRv() {
        val manager = LinearLayoutManager(this)
        mRvPracticed.layoutManager = manager
        // The adapter starts with no rows; rows arrive only through setData and addData.
        mAdapter =
            KwgPracticeSlAdapter(data = null, mType = mPracticedType!!)
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as MyQuesPracticedSlBean.PracticedBean
           getQuestionDetail(item)
        }
        mRvPracticed.adapter = mAdapter

        mRvPracticed.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                loadMore()
            }
        })
    }

    /*申论练习列表(我的申论题目)*/
    private fun getMyQuestion() {
        val agent = SPUtil.getAgentAccount()
        val userId = StudentsInfo.getInstance().userId
        // Each call takes a new number, and its replies compare it with mRequestSeq. For example,
        // if a page-2 load holds 3 and a pull-to-refresh then takes 4, the reply for 3 returns
        // before touching the list, mLoading or the refresh spinner.
        val seq = ++mRequestSeq
        mLoading = true
        // Sends the practiced type and the current page, with a fixed page size of 10.
        HttpConnect.networkRequest(RetrofitFactory.getServices(ShenlunApi::class.java).getMyQuesSlPracticed(
            agent,userId, mPracticedType, mPage, 10
        ), object : BaseObserver<Response<ResponseBody>>(this,null){
            override fun onHandleSuccess(response: Response<ResponseBody>) {
                if (seq != mRequestSeq) return
                mLoading = false
                finishRefresh()
                try {
                    if (response.code() == 200) {
                        // An empty body, a null parse and an empty list all go to emptyData
                        // without moving mPage on, so the next scroll asks for the same page
                        // again.
                        if (response.body() == null) {
                            emptyData()
                            return
                        }
                        val result = response.body()!!.string()
                        val data = GsonUtil.buildGson().fromJson(result, MyQuesPracticedSlBean::class.java)
                        if (data == null) {
                            emptyData()
                            return
                        }
                        val questions = data.data
                        if (questions == null || questions.isEmpty()) {
                            emptyData()
                            return
                        }
                        if (mPage == 1) {
                            setData(questions)
                        } else {
                            addData(questions)
                        }
                        // mPage moves on only after a non-empty page, so it always holds the next
                        // page to fetch. For example, after page 1 loads it is 2, and an empty
                        // page 2 leaves it at 2.
                        mPage++
                    } else {
                        // For non-200 codes, the error body text goes to
                        // StatusCodeUtil.errorToast. Its message appears as a toast only past page
                        // 1; on page 1 the empty view is shown instead.
                        val bytes = response.errorBody()!!.bytes()
                        val bodyString = String(bytes)
                        emptyData(StatusCodeUtil.errorToast(response, bodyString))
                    }
                } catch (e: Exception) {
                    // Any parse or read failure is treated like an empty reply.
                    emptyData()
                }
            }
            override fun onHandleError(e: Throwable) {
                // The base handling runs before the sequence check, so it also runs for replies
                // that a newer request has replaced.
                super.onHandleError(e)
                if (seq != mRequestSeq) return
                mLoading = false
                emptyData()
                finishRefresh()
            }
        })

    }

    /*显示我的申论题目列表的问题*/
    fun getQuestionDetail(bean: MyQuesPracticedSlBean.PracticedBean){
        val agent = SPUtil.getAgentAccount()
        val userId = StudentsInfo.getInstance().userId
        // Each tap sends its own request with no sequence guard, so quick taps can start the
        // exercise screen more than once.
        HttpConnect.networkRequest(RetrofitFactory.getServices(ShenlunApi::class.java).getSlMyQuestion(agent, bean.essayId,userId), object : BaseObserver<Response<ResponseBody>>(this,null){
            override fun onHandleSuccess(response: Response<ResponseBody>?) {
                try {
                    if (response != null && response.code() == 200) {
                        if (response.body() == null) {
                            // A null body returns without a toast or any navigation.
                            return
                        }
                        val result = response.body()!!.string()
                        val questionBean = GsonUtil.buildGson().fromJson(result, SlQuestionBean::class.java)
                        if (questionBean == null) {
                            ToastHelper.show("暂无题目")
                            return
                        }
                        // The question travels through the StudentsInfo singleton and must be
                        // stored before the start call, because the intent carries only the
                        // project and subject ids.
                        StudentsInfo.getInstance().slQuestionBean = questionBean
                        ExerciseSlActivity.start(this@KwgPracticedSlActivity,mProjectId!!, mSubjectId!!)
                    } else {
                        val bytes = response!!.errorBody()!!.bytes()
                        val bodyString = String(bytes)
                        ToastHelper.show(StatusCodeUtil.errorToast(response, bodyString))
                    }
                } catch (e: Exception) {
                    ToastHelper.show("暂无题目")
                }
            }
            override fun onHandleError(e: Throwable) {
                super.onHandleError(e)
                ToastHelper.show("暂无题目")
            }
        })

    }

    fun addData(questions: List<MyQuesPracticedSlBean.PracticedBean>) {
        // Appends after the rows already shown; used for pages after the first.
        mAdapter.addData(questions)
    }

    fun setData(questions: List<MyQuesPracticedSlBean.PracticedBean>) {
        // Hides the empty view, which an earlier empty page 1 may have shown, then replaces every
        // row.
        showEmpty(false)
        mAdapter.setList(questions)
    }

    /**
     * The result depends on mPage: on page 1 the empty view replaces the list. On later pages the
     * rows stay and a toast shows toastStr, or a no-more-data message when toastStr is null or
     * empty.
     */
    fun emptyData(toastStr: String? = null) {
        if (mPage == 1) {
            showEmpty(true)
        } else {
            if (toastStr == null || toastStr.isEmpty()) {
                Toast.makeText(this@KwgPracticedSlActivity, "没有更多数据", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this@KwgPracticedSlActivity, toastStr, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun loadMore() {
        // Uses the current mPage, which already points at the next page.
        if (mLoading) return
        getMyQuestion()
    }

    fun finishRefresh() {
        mSwipeRefreshLayout.isRefreshing = false
        // Turns swipe back on after the refresh listener turned it off.
        mSwipeRefreshLayout.isEnabled = true
    }

    private fun showEmpty(showEmpty: Boolean) {
        if (showEmpty) {
            mRvPracticed.visibility = View.GONE
            mEmptyView.visibility = View.VISIBLE
        } else {
            mRvPracticed.visibility = View.VISIBLE
            mEmptyView.visibility = View.GONE
        }
    }


    companion object {

        @JvmStatic
        fun start(context: Context, projectId: String, subjectId: String, practicedType: String) {
            val starter = Intent(context, KwgPracticedSlActivity::class.java)
                .putExtra("projectId", projectId)
                .putExtra("subjectId", subjectId)
                .putExtra("practicedType", practicedType)

            context.startActivity(starter)
        }
    }
}
