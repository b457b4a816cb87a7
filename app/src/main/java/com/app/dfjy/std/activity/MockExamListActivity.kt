/*
 * Shows a paged list of mock exams from ExerciseApi, ten per request, with pull-to-refresh and
 * load-more on scroll. getData asks for page mPage; a non-empty answer replaces the list on page 1
 * or is appended on later pages, and only then does mPage move on. Each request takes a sequence
 * number so that answers to superseded requests are dropped. mLoading stops scroll-triggered loads
 * while a request is pending, and a refresh disables the swipe layout until finishRefresh turns it
 * back on.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.ExamTestListAdapter
import com.app.dfjy.std.apiurl.ExerciseApi
import com.app.dfjy.std.bean.MoxkExamBean
import com.app.dfjy.std.bean.MoxkExamListBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import kotlinx.android.synthetic.main.activity_mock_exam_list.*
import retrofit2.Response

class MockExamListActivity : BaseNetWorkActivity() {

    private var mAdapter: ExamTestListAdapter? = null
    /**
     * Next page to request, starting at 1. An empty or failed page leaves it unchanged, so the
     * next load asks for the same page again.
     */
    var mPage = 1

    /** Number of the latest request; answers to older requests are ignored. */
    private var mRequestSeq = 0
    /**
     * Set when getData starts and cleared only when the latest request answers. A refresh does not
     * check it.
     */
    private var mLoading = false

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(
                Intent(
                    context,
                    MockExamListActivity::class.java
                )
            )
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mock_exam_list)
        ImmersionBarUtils.setNoBarWhite(this)
        head?.setHeadBg(resources.getColor(R.color.grayF5F7FA))
        initRecyclerView()
        initSwipeRefreshLayout()
        getData()
    }

    private fun initRecyclerView() {
        rv_coupon.layoutManager = LinearLayoutManager(this)
        mAdapter = ExamTestListAdapter(this,"1",false,object : ExamTestListAdapter.BeLikedListener {

            override fun onClick(bean: MoxkExamBean, position: Int) {

            }
        })
        rv_coupon.adapter = mAdapter
        rv_coupon.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            // Skipped while a request is pending, so scrolling to the end several times cannot ask
            // for the same page twice.
            override fun onLoadMore() {
                if (!mLoading) {
                    getData()
                }
            }
        })
    }

    private fun initSwipeRefreshLayout() {
        sw_coupon.setColorSchemeResources(com.app.dfjy.std.R.color.topic_color)
        sw_coupon.setOnRefreshListener { refreshData() }
    }


    private fun refreshData() {
        // Resetting to page 1 before getData makes the answer go through setData and replace the
        // list rather than append to it.
        mPage = 1
        getData()
        sw_coupon.isEnabled = false
    }

    internal fun addData(list: List<MoxkExamBean>) {
        mAdapter?.addData(list.toMutableList())
    }

    internal fun setData(list: List<MoxkExamBean>) {
        showEmpty(false)
        mAdapter?.setData(list.toMutableList())
    }

    /**
     * On page 1 a missing result shows the empty view. On later pages it only shows a toast, using
     * the default text when toastStr is null or empty, and the loaded items stay visible.
     */
    private fun emptyData(toastStr: String? = null) {
        if (mPage == 1) {
            showEmpty(true)
        } else {
            if (toastStr == null || toastStr.isEmpty()) {
                ToastHelper.show("没有更多数据")
            } else {
                ToastHelper.show(toastStr)
            }
        }
    }

    private fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            ev_questions?.visibility = View.VISIBLE
            rv_coupon?.visibility = View.GONE
        } else {
            rv_coupon?.visibility = View.VISIBLE
            ev_questions?.visibility = View.GONE
        }
    }

    internal fun finishRefresh() {
        sw_coupon?.isRefreshing = false
        sw_coupon?.isEnabled = true
    }

    fun getData() {
        // For example, if a refresh takes seq 3 while page 2 is still pending under seq 2, the
        // page-2 answer returns early in both callbacks without touching mLoading or the list.
        val seq = ++mRequestSeq
        mLoading = true
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExerciseApi::class.java)
                .getPreviousExamsPage("3", mPage, 10),
            object : BaseObserver<Response<BaseBean<MoxkExamListBean>>>(this, null) {
                override fun onHandleSuccess(response: Response<BaseBean<MoxkExamListBean>>?) {
                    if (seq != mRequestSeq) return
                    mLoading = false
                    finishRefresh()
                    try {
                        // Only an HTTP 200 with a body is parsed. If StatusCodeUtil.checkCode
                        // rejects the app-level code, this code changes nothing more.
                        if (response?.code() == 200) {
                            val bean = response.body()
                            if (bean != null) {
                                if (StatusCodeUtil.checkCode(
                                        bean.code ?: 0,
                                        bean.msg ?: ""
                                    )
                                ) {
                                    if (!CollectionUtils.isNullOrEmpty(bean.data?.records)) {
                                        if (mPage == 1) {
                                            setData(bean.data?.records!!)
                                        } else {
                                            addData(bean.data?.records!!)
                                        }
                                        // Advances only after a non-empty page. For example, after
                                        // pages 1 and 2 have loaded, mPage is 3.
                                        mPage++
                                    } else {
                                        emptyData()
                                    }
                                }
                            } else {
                                emptyData()
                            }
                        } else {
                            // A non-200 status shows a toast built from the status code and the
                            // error body decoded as UTF-8.
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    response!!.code(),
                                    response.errorBody()!!.bytes().toString(Charsets.UTF_8)
                                )
                            )

                        }
                    } catch (e: Exception) {
                        // Any exception thrown while handling the answer, including in the non-200
                        // branch, falls back to emptyData.
                        emptyData()
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    // The base observer sees every error, even for stale requests. Only the latest
                    // request resets the loading flag and the refresh indicator.
                    super.onHandleError(e)
                    if (seq != mRequestSeq) return
                    mLoading = false
                    emptyData()
                    finishRefresh()
                    e?.let { StatusCodeUtil.handleErrorException(it) }
                }
            }
        )
    }
}
