/*
 * Shows one exam's ranking as a paged list that fetches ten records per request and grows as the
 * user scrolls. onCreate binds the views, sets up the endless-scroll listener and pull-to-refresh,
 * then loads page 1. Both triggers call getRank, which reads mPage at the moment of the call. A
 * non-empty successful response replaces the adapter data on page 1 or appends it on later pages,
 * then advances mPage. Empty or failed responses show the empty layout on page 1 and a toast on
 * later pages.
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
import com.app.dfjy.std.adapter.RankAdapter
import com.app.dfjy.std.apiurl.ReportApi
import com.app.dfjy.std.bean.RankMasterBean
import com.app.dfjy.std.bean.RankMoreBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.request.RankMasterMoreRequest
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.StatusCodeUtil

import okhttp3.ResponseBody

import retrofit2.Response

class RankMasterMoreActivity : BaseNetWorkActivity() {

    /**
     * Read once, on first access, from the extra that start puts under the same key; it is null if
     * the screen was launched without it, and that null goes into the request as is.
     */
    val mExamId by lazy { intent.getStringExtra("examId") }
    /**
     * Next page to request, starting at 1; it rises only after a non-empty page is shown, so an
     * empty or failed response asks for the same page again next time.
     */
    var mPage = 1
    lateinit var mRvMasterMore: RecyclerView
    lateinit var mSwRankMore: SwipeRefreshLayout
    lateinit var mEmptyView: EmptyView
    lateinit var mAdapter: RankAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rank_master_more)
        mRvMasterMore = findViewById(R.id.rv_master_rank)
        mSwRankMore = findViewById(R.id.sw_rank_more)
        mEmptyView = findViewById(R.id.empty_view)
        initRv()
        initSw()
        getRank()
    }

    /**
     * 初始化rv
     */
    private fun initRv() {
        val llm = LinearLayoutManager(this)
        mRvMasterMore.layoutManager = llm
        mAdapter = RankAdapter(this, RankAdapter.TYPE_DETAIL)
        mRvMasterMore.adapter = mAdapter
        mRvMasterMore.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                getRank()
            }
        })
    }

    /**
     * 初始化 swiperefreshlayout
     */
    private fun initSw() {
        mSwRankMore.setColorSchemeResources(R.color.topic_color)
        mSwRankMore.setOnRefreshListener {
            // Resetting to 1 makes the next successful response replace the list rather than
            // append to it.
            mPage = 1
            getRank()
        }
    }

    /**
     * 获取数据
     */
    fun getRank() {
        val rankMoreRequest = RankMasterMoreRequest()
        val userid = StudentsInfo.getInstance().userId
        rankMoreRequest.examId = mExamId
        rankMoreRequest.page = mPage
        // The page size is fixed at 10, so with mPage 3 the server is asked for the third block of
        // ten records.
        rankMoreRequest.size = 10
        rankMoreRequest.userId = userid
        HttpConnect.networkRequest(RetrofitFactory.getServices(ReportApi::class.java).getRankMore(rankMoreRequest), object : BaseObserver<Response<ResponseBody>>(this@RankMasterMoreActivity, null) {
            override fun onHandleSuccess(response: Response<ResponseBody>?) {
                // The spinner is stopped before any branch runs, so it is also cleared when the
                // response turns out empty.
                finishFresh()
                with(response!!) {
                    if (code() == 200) {
                        if (body() == null) {
                            emptyData()
                            return
                        }
                        val string = body()!!.string()
                        val result = GsonUtil.buildGson().fromJson(string, RankMoreBean::class.java)
                        if (result == null) {
                            emptyData()
                            return
                        }
                        val data = result.data
                                ?: kotlin.run {
                                    emptyData()
                                    return
                                }
                        val records = data.records
                        if (records == null || records.isEmpty()) {
                            emptyData()
                            return
                        }
                        showEmpty(false)
                        // mPage is checked before the increment below, so page 1 replaces the rows
                        // and later pages append; after pages 1 and 2 succeed, mPage is 3.
                        if (mPage == 1) {
                            setRankData(records)
                        } else {
                            addRankData(records)
                        }
                        mPage++
                    } else {
                        // For a non-200 code, the error body is decoded as UTF-8 and passed
                        // through StatusCodeUtil.errorToast. Its result is shown as the toast text
                        // on later pages and is ignored on page 1, where the empty layout is shown
                        // instead.
                        val string = String(errorBody()!!.bytes(), Charsets.UTF_8)
                        emptyData(StatusCodeUtil.errorToast(response, string))
                    }
                }
            }

            override fun onHandleError(e: Throwable?) {
                // A failed request gets the same handling as empty data, so later pages show the
                // default toast text.
                super.onHandleError(e)
                finishFresh()
                emptyData()
            }
        })
    }

    /**
     * 添加rv数据
     */
    fun addRankData(list: List<RankMasterBean.ExamScoresBean>) {
        showEmpty(false)
        mAdapter.addData(list.toMutableList())
    }

    /**
     * 设置数据集
     */
    fun setRankData(list: List<RankMasterBean.ExamScoresBean>) {
        mAdapter.setData(list.toMutableList())
    }

    /**
     * 没有更多数据
     */
    fun emptyData(toastStr: String? = null) {
        // On page 1 nothing is loaded yet, so the empty view takes the place of the list. Later
        // pages keep their rows and only show a toast, using the server message when one is given.
        if (mPage == 1) {
            showEmpty(true)
        } else {
            if (toastStr.isNullOrEmpty()) {
                Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, toastStr, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 数据为空的时候显示空布局
     */
    fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            // The swipe layout is hidden rather than only the RecyclerView, so pull-to-refresh
            // cannot be used while the empty view shows.
            mSwRankMore.visibility = View.GONE
            mEmptyView.visibility = View.VISIBLE
        } else {
            mSwRankMore.visibility = View.VISIBLE
            mEmptyView.visibility = View.GONE
        }
    }


    fun finishFresh() {
        // Called first in both the success and the error callbacks, so the swipe layout is usable
        // again after every request.
        mSwRankMore.isEnabled = true
        mSwRankMore.isRefreshing = false
    }

    companion object {

        @JvmStatic
        fun start(context: Context, examId: String) {
            val starter = Intent(context, RankMasterMoreActivity::class.java)
                    .putExtra("examId", examId)
            context.startActivity(starter)
        }
    }

}
