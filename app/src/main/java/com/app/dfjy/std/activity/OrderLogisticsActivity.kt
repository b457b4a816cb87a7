/*
 * Lists logistics records ten at a time in a RecyclerView, loading the next page on scroll and
 * starting over on pull-to-refresh. mPage is the shared cursor: getData requests that page. After
 * a non-empty result, page 1 replaces the adapter contents and later pages are appended, then the
 * cursor advances. Empty or failed loads go to emptyData, which shows the empty view only on page
 * 1 and a toast otherwise. The swipe layout is disabled while a refresh is pending and re-enabled
 * by finishRefresh when any response or error arrives.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.OrderLogisticsAdapter
import com.app.dfjy.std.apiurl.OrderApi
import com.app.dfjy.std.bean.OrderBean
import com.app.dfjy.std.bean.OrderLogisticsBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

class OrderLogisticsActivity : BaseNetWorkActivity() {

    lateinit var mAdapter: OrderLogisticsAdapter
    /**
     * Next page to request, starting at 1. It advances only after a page returns records, so an
     * empty page is requested again on the next scroll.
     */
    var mPage = 1;


    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, OrderLogisticsActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_logistics)
        ImmersionBarUtils.setNoBarWhite(this)
        findViewById<HeadView>(R.id.head)?.
                setHeadBg(resources.getColor(R.color.grayF5F7FA))
        initRecyclerView()
        initSwipeRefreshLayout()
        getData()
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.rv_coupon).layoutManager = LinearLayoutManager(this)
        // Item taps are accepted but do nothing here.
        mAdapter = OrderLogisticsAdapter(this, null, object : OrderLogisticsAdapter.ItemClickListener {
            override fun onClick(orderId: String, payStatus: String, shelfStatus: String) {
            }
        })
        findViewById<RecyclerView>(R.id.rv_coupon).adapter = mAdapter
        // Each load-more trigger calls getData with the current mPage; for example, after pages 1
        // and 2 have loaded it fetches page 3.
        findViewById<RecyclerView>(R.id.rv_coupon).addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                getData()
            }
        })
    }

    private fun initSwipeRefreshLayout() {

        findViewById<SwipeRefreshLayout>(R.id.sw_coupon).setColorSchemeResources(R.color.topic_color)
        findViewById<SwipeRefreshLayout>(R.id.sw_coupon).setOnRefreshListener { refreshData() }
    }

    private fun refreshData() {
        // Resetting mPage makes the next response replace the list instead of appending to it. The
        // old rows stay visible until that response arrives.
        mPage = 1
        getData()

        // Blocks another pull until finishRefresh re-enables the layout on success or error.
        findViewById<SwipeRefreshLayout>(R.id.sw_coupon).isEnabled = false
    }

    fun getData() {
        HttpConnect.networkRequest(
                RetrofitFactory.getServices(OrderApi::class.java).getLogisticsInfoPage(mPage, 10),
                object : BaseObserver<Response<BaseBean<OrderLogisticsBean.Data>>>(this, null) {
                    override fun onHandleSuccess(response: Response<BaseBean<OrderLogisticsBean.Data>>?) {
                        // Runs first, so the spinner stops and the layout is re-enabled on every
                        // success path, including the error and exception branches below.
                        finishRefresh()
                        try {
                            if (response != null && response.code() == 200) {
                                val body = response.body()
                                if (body != null) {
                                    // When checkCode rejects the body, the list and the empty view
                                    // are left as they were.
                                    if (StatusCodeUtil.checkCode(body.code ?: 0, body.msg ?: "")) {
                                        val size = if (body.data == null || body.data?.records == null) {
                                            0
                                        } else {
                                            body.data?.records?.size ?: 0
                                        }
                                        // Example: page 1 returns 10 records, setData runs and
                                        // mPage becomes 2. Page 2 returns 3, they are appended and
                                        // mPage becomes 3. Page 3 returns none, so emptyData shows
                                        // the no-more-data toast and mPage stays 3.
                                        if (size > 0) {
                                            if (mPage == 1) {
                                                setData(body.data?.records!!)
                                            } else {
                                                addData(body.data?.records!!)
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
                                // A null response also reaches this branch. The !! then throws
                                // into the catch, which calls emptyData.
                                val strError = String(response!!.errorBody()!!.bytes(), Charsets.UTF_8)
                                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), strError))
                            }
                        } catch (e: Exception) {
                            emptyData()
                            // Exceptions raised while handling a response go to errorException,
                            // while errors passed to onHandleError go to handleErrorException.
                            StatusCodeUtil.errorException(e)
                        }

                    }

                    override fun onHandleError(e: Throwable?) {
                        super.onHandleError(e)
                        emptyData()
                        finishRefresh()
                        if (e != null) {
                            StatusCodeUtil.handleErrorException(e)
                        }
                    }
                })
    }

    /**
     * Appends without changing visibility, so whatever state page 1 left the empty view in is
     * kept.
     */
    internal fun addData(dados: List<OrderBean>) {
        mAdapter.addData(dados)
    }

    internal fun setData(list: List<OrderBean>) {
        // Only this path hides the empty view, so the list becomes visible again after an empty
        // result only once page 1 returns records.
        showEmpty(false)
        mAdapter.setData(list)
    }

    /**
     * No call in this activity passes toastStr, so later pages always show the default message.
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

    /**
     * Keeps exactly one of the list and the empty view visible at a time.
     */
    private fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            findViewById<EmptyView>(R.id.ev_questions)?.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_coupon)?.visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.rv_coupon)?.visibility = View.VISIBLE
            findViewById<EmptyView>(R.id.ev_questions)?.visibility = View.GONE
        }
    }

    /**
     * Undoes the disable from refreshData; it is called from both the success and the error
     * callbacks.
     */
    internal fun finishRefresh() {
        findViewById<SwipeRefreshLayout>(R.id.sw_coupon)?.isRefreshing = false
        findViewById<SwipeRefreshLayout>(R.id.sw_coupon)?.isEnabled = true
    }


}
