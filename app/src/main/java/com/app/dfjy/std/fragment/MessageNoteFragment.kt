/*
 * Shows a paged list of follow records in a RecyclerView, with pull-to-refresh and load-more on
 * scroll, and a bottom dialog for editing search fields. Refresh, scroll and the first load all go
 * through getData, which asks for page mPage. The response replaces the list on page 1, appends on
 * later pages, and advances mPage only when records arrive. The search values in the fields are
 * held between dialog openings and written back by the dialog's listener. An EventBus event opens
 * the dialog; the fragment registers in initView and unregisters in onDestroy.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.MessageNoteAdapter
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.bean.UserFollowBean
import com.app.dfjy.std.dialog.BottomMsgNoteDialog
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Response

class MessageNoteFragment : BaseFragment() {
    private var mAdapter: MessageNoteAdapter? = null
    /**
     * Next page to request, starting at 1. It goes up by one after each non-empty page and goes
     * back to 1 on refresh.
     */
    var mPage = 1
    private var mDialog: BottomMsgNoteDialog? = null
    /**
     * These seven fields are only read to pre-fill the search dialog and only written by its
     * listener, so they keep the last values the user chose.
     */
    var mStart = ""
    var mEnd = ""
    var mStartTime = ""
    var mEndTime = ""
    var mContent = ""
    var mAccountId = ""
    var mAccountName = ""

    override fun getContentViewId(): Int {
        return R.layout.fragment_message_note
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
    }

    override fun initView() {
        super.initView()
        // Registration is paired with the unregister in onDestroy; without it, onEvent never
        // receives the search event.
        EventBus.getDefault().register(this)
    }

    override fun initData() {
        super.initData()
        initSw()
        initRecyclerView()
        getData()
    }

    private fun initSw() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swCoupon)?.setColorSchemeResources(R.color.topic_color)
        // The swipe control is turned off when a refresh starts and turned back on in
        // finishRefresh. This stops a second pull from starting another page-1 request while one
        // is still running.
        view?.findViewById<SwipeRefreshLayout>(R.id.swCoupon)?.setOnRefreshListener {
            view?.findViewById<SwipeRefreshLayout>(R.id.swCoupon)?.isEnabled = false
            refreshData()
        }
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        view?.findViewById<RecyclerView>(R.id.rv_coupon)!!.layoutManager = layoutManager
        // The click callback is empty, so taps on items trigger nothing here.
        mAdapter = MessageNoteAdapter(context, object : MessageNoteAdapter.BeLikedListener {
            override fun onClick(bean: UserFollowBean.FollowBean, type: Int) {
            }
        })
        view?.findViewById<RecyclerView>(R.id.rv_coupon)?.adapter = mAdapter
        // Each load-more call asks for the current mPage, so the page after the last one that
        // loaded is requested.
        view?.findViewById<RecyclerView>(R.id.rv_coupon)!!.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                getData()
            }
        })
    }

    fun refreshData() {
        mPage = 1
        getData()
    }

    /**
     * Fetches 20 items for page mPage. Example: page 1 returns 20 records, replaces the list and
     * sets mPage to 2. Page 2 returns 5, which are appended, and mPage becomes 3. Page 3 returns
     * none, which shows the toast and leaves mPage at 3, so the next scroll asks for page 3 again.
     */
    fun getData() {
        val flowableM =
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .getMmcUserFollowAppPage("", mPage, 20)
        HttpConnect.networkRequest(flowableM, object : BaseObserver<Response<ResponseBody>?>(context, null) {
            override fun onHandleSuccess(response: Response<ResponseBody>?) {
                // The refresh spinner is stopped before parsing, so it also stops when parsing
                // throws.
                finishRefresh()
                try {
                    if (response != null && response.code() == 200) {
                        response.body()?.let {
                            val result = it.string()
                            val bean =
                                GsonUtil.buildGson().fromJson(result, UserFollowBean::class.java)
                            if (bean != null) {
                                // When checkCode fails, nothing more is done here: the list and
                                // the empty view stay as they were.
                                if (StatusCodeUtil.checkCode(bean.code, bean.msg ?: "")) {
                                    // Missing data or records fall through to the non-empty path and end in the catch below
                                    var isEmpty = bean.data?.records?.isEmpty() == true
                                    if (!isEmpty) {
                                        if (mPage == 1) {
                                            setData(bean.data?.records!!.filterNotNull())
                                        } else {
                                            addData(bean.data?.records!!.filterNotNull())
                                        }
                                        // The page only goes up after records arrive, so an empty
                                        // or failed page is asked for again on the next load.
                                        mPage++
                                    } else {
                                        emptyData()
                                    }
                                }
                            } else {
                                emptyData()
                            }
                        }?: run {
                            emptyData()
                        }
                    } else {
                        // A non-200 reply shows a toast built from the error body. If errorBody is
                        // null, the !! throws, and the catch below shows the empty state.
                        response?.errorBody()!!.bytes()
                            .let {
                                val errorInfo = String(it)
                                ToastHelper.show(
                                    StatusCodeUtil.errorToast(
                                        response,
                                        errorInfo
                                    )
                                )
                            }
                    }
                } catch (e: Exception) {
                    emptyData()
                    StatusCodeUtil.errorException(e)
                }

            }

            // A transport failure on page 1 shows the empty view. On later pages it shows the
            // no-more-data toast.
            override fun onHandleError(e: Throwable) {
                super.onHandleError(e)
                emptyData()
                finishRefresh()
                StatusCodeUtil.handleErrorException(e)
            }
        })
    }

    private fun addData(list: List<UserFollowBean.FollowBean>) {

        mAdapter?.addData(list)
    }

    private fun setData(list: List<UserFollowBean.FollowBean>) {
        // A non-empty first page hides the empty view, which an earlier empty result may have
        // shown.
        showEmpty(false)
        mAdapter?.setData(list.toMutableList())
    }

    fun finishRefresh() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swCoupon)?.isRefreshing = false
        view?.findViewById<SwipeRefreshLayout>(R.id.swCoupon)?.isEnabled = true
    }

    /**
     * What happens depends on the page. On page 1 the empty view replaces the list. On later pages
     * the list stays, and a toast shows toastStr or, when that is null or empty, the fixed
     * no-more-data text.
     */
    private fun emptyData(toastStr: String?= null) {
        if (mPage == 1) {
            showEmpty(true)
        } else {
            var tooastInfo = toastStr
            if (tooastInfo.isNullOrEmpty()) {
                tooastInfo = "没有更多数据"
            }
            ToastHelper.show(tooastInfo)
        }
    }

    private fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            view?.findViewById<RecyclerView>(R.id.rv_coupon)?.visibility = View.GONE
            view?.findViewById<EmptyView>(R.id.ev_empty)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<RecyclerView>(R.id.rv_coupon)?.visibility = View.VISIBLE
            view?.findViewById<EmptyView>(R.id.ev_empty)?.visibility = View.GONE
        }
    }
    fun showSearch() {
        showSearchDialog(mStart, mEnd, mStartTime, mEndTime, mContent, mAccountId, mAccountName)
    }
    /**
     * Any dialog already showing is dismissed first, so only one search dialog stays open. Its
     * fields are filled from the arguments.
     */
    private fun showSearchDialog(startInfo: String, endInfo: String, startTimeInfo: String, endTimeInfo: String, contnetInfo: String, accountId:String, accountName: String) {
        if (mDialog != null && mDialog!!.isShowing) {
            mDialog?.dismiss()
        }
        mDialog = BottomMsgNoteDialog(context)
            .setStart(startInfo)
            .setEnd(endInfo)
            .setStartTime(startTimeInfo)
            .setEndTime(endTimeInfo)
            .setContent(contnetInfo)
            .setAccountId(accountId)
            .setAccountName(accountName)
            .setParamListener(object : BottomMsgNoteDialog.ParamChangeListener {
            // The listener gives start, startTime, end, endTime in a different order from the
            // setters above. Each value is matched by name to its field.
            override fun paraChange(
                start: String,
                startTime: String,
                end: String,
                endTime: String,
                contnet: String, accountId:String, accountName: String
            ) {
                mStart = start
                mEnd = end
                mStartTime = startTime
                mEndTime = endTime
                mContent = contnet
                mAccountId = accountId
                mAccountName = accountName
            }
        })
        mDialog?.show()
    }
    /**
     * Runs on the main thread and opens the search dialog only for one exact status string. Other
     * SucNoteBean events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SucNoteBean) {
        if (event.status == "消息通知搜索MessageNoteFragment") {
            showSearch()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * Creates the fragment with an empty argument Bundle. Nothing in this class reads the
         * arguments.
         */
        fun newInstance(): MessageNoteFragment {
            val args = Bundle()
            val fragment = MessageNoteFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
