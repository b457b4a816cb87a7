/*
 * Shows a paged, searchable list of notices for the group id passed in the intent. onCreate wires
 * the search box, the cancel and header buttons, the RecyclerView with endless scrolling and the
 * swipe refresh, and each of these ends in getNotice. getNotice requests page mPage, filtered by
 * the current search text mContent, 15 items per page. On success, page 1 replaces the adapter
 * contents and later pages are appended, then mPage moves forward; empty or failed responses go to
 * emptyData instead. A main-thread EventBus subscriber reloads from page 1 when the detail screen
 * posts its event string.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.GroupNoticeAdapter
import com.app.dfjy.std.apiurl.NoticeApi
import com.app.dfjy.std.bean.GroupNoticeBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.clickView

import kotlinx.android.synthetic.main.activity_group_notice.*

import okhttp3.ResponseBody

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Response

class GroupNoticeActivity : com.app.dfjy.std.activity.BaseNetWorkActivity() {
    companion object {
        /**
         * Starts the screen with the id stored under the "goodsNoticeGroupId" extra, which
         * mGoodsNoticeGroupId reads back.
         */
        fun open(
            context: Context,
            goodsNoticeGroupId: String
        ) {
            context.startActivity(
                Intent(
                    context,
                    GroupNoticeActivity::class.java
                )
                    .putExtra(
                        "goodsNoticeGroupId",
                        goodsNoticeGroupId
                    )
            )
        }
    }

    /**
     * Read once on first access; it is null if the screen was started without the extra, and it is
     * sent to the request unchanged.
     */
    val mGoodsNoticeGroupId by lazy { intent.getStringExtra("goodsNoticeGroupId") }
    /**
     * Next page to request, counted from 1. Search, refresh and the detail event reset it to 1,
     * and only a successful non-empty page advances it.
     */
    private var mPage = 1
    lateinit var mAdapter: GroupNoticeAdapter
    /**
     * Holds the list last passed to setData; item clicks look up their bean here by adapter
     * position.
     */
    var mList: MutableList<GroupNoticeBean.NoticeBean> = mutableListOf()
    /**
     * Updated on every edit but only sent when a request runs, so typing alone does not reload the
     * list.
     */
    var mContent = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_notice)

        et_notice_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                mContent = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // Returning false lets the default editor action handling still run after the search
        // starts.
        et_notice_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mPage = 1
                getNotice()
            }
            false
        }

        // Hiding the search bar leaves mContent as it is, so later loads still filter by the last
        // typed text.
        tv_cancel.clickView {
            rl_reach.visibility = View.GONE
        }

        noticeHead.setRightClickListener {
            rl_reach.visibility = View.VISIBLE
        }
        initRv()
        initSw()
        getNotice()
    }

    private fun initRv() {
        val manager = LinearLayoutManager(this)
        rv_notice_list.layoutManager = manager
        // Starts empty; rows arrive later through setList or addData.
        mAdapter = GroupNoticeAdapter(data = null)
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = mList[position]
            // Clicks do nothing when this screen has no group id; otherwise the clicked item's ids
            // and this screen's id go to the detail screen.
            mGoodsNoticeGroupId?.let {
                GroupNoticeDetailActivity.open(
                    this,
                    bean.goodsNoticeGroupId,
                    bean.goodsNoticeId,
                    it
                )
            }
        }
        rv_notice_list.adapter = mAdapter
        // onLoadMore requests whatever mPage currently holds, so scrolling continues after the
        // last page that loaded.
        rv_notice_list.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                getNotice()
            }
        })
    }

    private fun initSw() {
        swSlList.setColorSchemeResources(R.color.topic_color)
        swSlList.setOnRefreshListener {
            mPage = 1
            getNotice()
        }
    }

    private fun getNotice() {
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(NoticeApi::class.java)
                .getGsmGoodsNotice(mGoodsNoticeGroupId, mContent, mPage, 15),
            object : BaseObserver<Response<ResponseBody>>(GroupNoticeActivity@ this, null) {
                override fun onHandleSuccess(response: Response<ResponseBody>?) {
                    // Stops the spinner before parsing, so it ends even when parsing fails.
                    finishRefresh()
                    // Parse failures and the non-null assertions in the error branch are caught
                    // here and reported through emptyData().
                    try {
                        if (response?.code() == 200) {
                            if (response.body() == null) {
                                return
                            }
                            val jsonData = response.body()?.string()
                            val bean = GsonUtil.buildGson().fromJson<GroupNoticeBean>(
                                jsonData,
                                GroupNoticeBean::class.java
                            ) ?: return
                            val records = bean.data?.records
                            // On page 1 this shows the empty view; on a later page it marks the
                            // end of the list and shows a toast, and mPage stays the same.
                            if (records == null || records.isEmpty()) {
                                emptyData()
                                return
                            }
                            // Example: the first load fills page 1 and sets mPage to 2, scrolling
                            // appends page 2 and sets it to 3, and pulling to refresh resets it to
                            // 1 and replaces the list.
                            if (mPage == 1)
                                setData(records)
                            else addData(records)

                            mPage += 1
                        } else {
                            // For a non-200 code, the error body text is turned into a message by
                            // StatusCodeUtil and handed to emptyData.
                            val errorLog = String(response!!.errorBody()!!.bytes())
                            val errorToast = StatusCodeUtil.errorToast(response, errorLog)
                            emptyData(errorToast)
                        }
                    } catch (e: Exception) {
                        emptyData()
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    finishRefresh()
                }
            })
    }

    private fun addData(list: MutableList<GroupNoticeBean.NoticeBean>) {
        mAdapter.addData(list)
    }

    private fun setData(list: MutableList<GroupNoticeBean.NoticeBean>) {
        showEmpty(false)
        mAdapter.setList(list)
        mList = list
    }

    /**
     * The page decides how an empty or failed result is shown: page 1 swaps in the empty view, and
     * later pages toast either the given message or a fixed default one.
     */
    private fun emptyData(toastStr: String? = null) {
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

    private fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            rv_notice_list.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
        } else {
            rv_notice_list.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
        }
    }

    /**
     * Called on both success and error, so the swipe layout is usable again after every request.
     */
    fun finishRefresh() {
        swSlList.isEnabled = true
        swSlList.isRefreshing = false
    }

    /**
     * The detail screen posts this string after it loads a notice, and the list is reloaded from
     * page 1 on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: String) {
        when (event) {
            "公告详情" -> {
                mPage = 1
                getNotice()
            }
        }
    }
}
