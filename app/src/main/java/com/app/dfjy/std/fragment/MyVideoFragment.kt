/*
 * Shows the user's collected videos as a paged list with pull-to-refresh, endless scrolling and
 * removal of single items. Each onResume resets to page 1 and calls getData, which asks
 * getMyVideoCollectPage for 20 records of page mPage. Page 1 results replace the adapter contents
 * and later pages are appended. Tapping a row opens playback, and the edit action opens a bottom
 * dialog whose confirm callback runs doMessageRemove. That call cancels the collection on the
 * server and then drops the row. A refresh disables the swipe gesture until finishRefresh
 * re-enables it from either network callback.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.CoursePalyActivity
import com.app.dfjy.std.adapter.HomeTwoHotAdapter
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.HomeListBean
import com.app.dfjy.std.bean.HomeListDetailBean
import com.app.dfjy.std.dialog.BottomCollectEditDialog
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

class MyVideoFragment : BaseFragment() {
    private var mAdapter: HomeTwoHotAdapter? = null

    /**
     * Next page to request: it starts at 1, refreshData resets it to 1, and it grows only after a
     * page returns at least one record, so an empty page is requested again on the next scroll.
     */
    var mPage = 1

    override fun findViews(rootView: View) {
        super.findViews(rootView)
    }

    override fun initView() {
        super.initView()
        initRecyclerView()
        initSwipeRefreshLayout()
    }

    private fun initRecyclerView() {
        val manager = LinearLayoutManager(requireContext())
        // Every view lookup goes through the fragment's root view with safe calls, so a lookup
        // made while no view exists does nothing.
        view?.findViewById<RecyclerView>(R.id.rv_coupon)?.layoutManager = manager
        mAdapter = HomeTwoHotAdapter(context, object : HomeTwoHotAdapter.BeLikedListener {
            override fun onClick(bean: HomeListDetailBean, position: Int) {
                // Elvis binds tighter than ==, so this compares (isEffect ?: "") with "1"; a null
                // isEffect counts as "" and opens nothing.
                if (bean.isEffect ?: "" == "1") {
                    CoursePalyActivity.start(context, bean.openCtnId ?: "")
                }
            }

            override fun onEditClick(bean: HomeListDetailBean, position: Int) {
                SetEdit(bean.openCtnId ?: "", position)
            }
        })
        mAdapter?.setType(1)
        view?.findViewById<RecyclerView>(R.id.rv_coupon)?.adapter = mAdapter
        view?.findViewById<RecyclerView>(R.id.rv_coupon)
            ?.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
                // Each time the listener reports the end of the list, this fetches whatever page
                // mPage currently holds.
                override fun onLoadMore() {
                    getData()
                }
            })
    }

    private fun initSwipeRefreshLayout() {
        view?.findViewById<SwipeRefreshLayout>(R.id.sw_coupon)
            ?.setColorSchemeResources(R.color.topic_color)
        view?.findViewById<SwipeRefreshLayout>(R.id.sw_coupon)
            ?.setOnRefreshListener { refreshData() }
    }

    //列表刷新
    private fun refreshData() {
        mPage = 1
        getData()
        // Disabling the layout stops a second pull from starting another page-1 request until
        // finishRefresh runs; the !! throws if the view is gone.
        view?.findViewById<SwipeRefreshLayout>(R.id.sw_coupon)!!.isEnabled = false
    }

    private var mEditDialog: BottomCollectEditDialog? = null
    fun SetEdit(messageId: String, position: Int) {
        // Any dialog still showing is dismissed first, so mEditDialog holds only the latest one.
        if (mEditDialog != null && mEditDialog!!.isShowing) {
            mEditDialog?.dismiss()
        }
        // The confirm callback captures this row's id and position, and the removal later uses
        // that captured position.
        mEditDialog =
            BottomCollectEditDialog(context).setShareListener { _, _ ->
                doMessageRemove(messageId, position)
            }.showDialog()
    }

    fun getData() {
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java).getMyVideoCollectPage(
                mPage,
                20
            ),
            object : BaseObserver<Response<BaseBean<HomeListBean>>>(context, null) {
                override fun onHandleSuccess(response: Response<BaseBean<HomeListBean>>?) {
                    // The spinner is stopped before any parsing, so it ends whether or not the
                    // body is usable.
                    finishRefresh()
                    try {
                        if (response != null && response.code() == 200) {
                            if (response.body() != null) {
                                // When checkCode returns false nothing more happens here, and both
                                // the list and mPage stay as they were.
                                if (StatusCodeUtil.checkCode(
                                        response.body()?.code ?: 0,
                                        response.body()?.msg ?: ""
                                    )
                                ) {
                                    // A null data or records field counts as size 0 and falls
                                    // through to emptyData.
                                    val size: Int = response.body()?.data?.records?.size ?: 0
                                    if (size > 0) {
                                        // For example, a first load of 20 records calls setData
                                        // and mPage becomes 2, so the next scroll fetches page 2
                                        // and appends it.
                                        if (mPage == 1) {
                                            setData(response.body()?.data?.records!!)
                                        } else {
                                            addData(response.body()?.data?.records!!)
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
                            // For a non-200 reply, the error body text goes to errorToast; a null
                            // response or null error body throws here and lands in the catch
                            // below.
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    response!!.code(),
                                    response.errorBody()!!.bytes().toString(Charsets.UTF_8)
                                )
                            )

                        }
                    } catch (e: Exception) {
                        // A parse or access failure is handled like an empty page, so page 1 shows
                        // the empty view.
                        emptyData()
                        StatusCodeUtil.errorException(e)
                    }
                }

                // On a transport failure the spinner stops and mPage is unchanged, so the same
                // page is asked for again later.
                override fun onHandleError(e: Throwable) {
                    super.onHandleError(e)
                    finishRefresh()
                    StatusCodeUtil.handleErrorException(e)

                }
            }
        )
    }

    fun doMessageRemove(messageId: String, position: Int) {
        val json = JSONObject()
        json["openCtnId"] = messageId
        val req = RetrofitFactory.getServices(QuestionsApi::class.java)
            .doOpenCtnCollectCancel(json)
        HttpConnect.networkRequest(req, object :
            BaseObserver<Response<BaseBean<String>>>(context, false) {

            override fun onHandleSuccess(response: Response<BaseBean<String>>) {
                try {
                    if (response.code() == 200) {
                        if (response.body() != null && StatusCodeUtil.checkCode(
                                response.body()?.code ?: 0,
                                response.body()?.msg ?: ""
                            )
                        ) {
                            // The adapter row is removed only after the server reply passes
                            // checkCode.
                            mAdapter?.setRemoveData(position)
                        }

                    } else {
                        ToastHelper.show(
                            StatusCodeUtil.errorToast(
                                response.code(),
                                response.errorBody()!!.bytes().toString(Charsets.UTF_8)
                            )
                        )
                    }
                } catch (e: Exception) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable) {
                super.onHandleError(e)
                StatusCodeUtil.handleErrorException(e)

            }
        })
    }

    private fun addData(records: List<HomeListDetailBean>) {
        mAdapter?.addData(records)
    }

    private fun setData(records: List<HomeListDetailBean>) {
        showEmpty(false)
        mAdapter?.setData(records)
    }

    /**
     * On page 1 this swaps in the empty view. On later pages it keeps the list and shows a toast,
     * using toastStr when it is non-empty and a fixed message otherwise.
     */
    private fun emptyData(toastStr: String? = null) {
        if (mPage == 1) {
            showEmpty(true)
        } else {
            if (toastStr.isNullOrEmpty()) {
                ToastHelper.show("\u6ca1\u6709\u66f4\u591a\u6570\u636e")
            } else {
                ToastHelper.show(toastStr)
            }
        }
    }

    /**
     * The two visibility settings are always set as a pair, so exactly one of the empty view and
     * the list is visible.
     */
    private fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            view?.findViewById<EmptyView>(R.id.ev_coupon)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(R.id.rv_coupon)?.visibility = View.GONE
        } else {
            view?.findViewById<RecyclerView>(R.id.rv_coupon)?.visibility = View.VISIBLE
            view?.findViewById<EmptyView>(R.id.ev_coupon)?.visibility = View.GONE
        }
    }

    private fun finishRefresh() {
        view?.findViewById<SwipeRefreshLayout>(R.id.sw_coupon)?.isRefreshing = false
        view?.findViewById<SwipeRefreshLayout>(R.id.sw_coupon)?.isEnabled = true
    }

    /**
     * Reloading on every resume means that returning from playback or the dialog starts again from
     * page 1.
     */
    override fun onResume() {
        super.onResume()
        refreshData()
    }

    override fun getContentViewId(): Int {
        // The views found by rv_coupon, sw_coupon and ev_coupon are looked up in this layout.
        return R.layout.fragment_log
    }

    companion object {
        /**
         * The fragment is created with an empty argument Bundle.
         */
        fun newInstance(): MyVideoFragment {
            val args = Bundle()
            val fragment = MyVideoFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
