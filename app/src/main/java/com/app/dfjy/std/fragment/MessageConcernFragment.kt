/*
 * Shows a paged, pull-to-refresh list that holds either question records or followed users, chosen
 * by mTabNum, and lets the user follow or unfollow users from that list. initData sets up the
 * swipe layout and RecyclerView, then calls getData. getData picks an endpoint by mTabNum, parses
 * the body into QuestionBean or UserFollowBean, and either replaces or appends adapter data
 * depending on mPage. mPage is shared state: refreshData resets it to 1, each non-empty page
 * increments it, and emptyData reads it to choose between the empty view and a toast. Follow and
 * unfollow requests send the current user id and the target id, and on success update that row's
 * status in MessageFollowersAdapter.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.QuestionsDetailActivity
import com.app.dfjy.std.adapter.BeLikedHomeAdapter
import com.app.dfjy.std.adapter.MessageFollowersAdapter
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.QuestionBean
import com.app.dfjy.std.bean.UserFollowBean
import com.app.dfjy.std.dialog.CustomizeDialog
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean
import kotlinx.android.synthetic.main.activity_message_concern.*
import okhttp3.ResponseBody
import retrofit2.Response
import java.io.IOException

/**
 * 关注列表：mTabNum 为 0 时加载消息关注，否则加载用户关注
 */
class MessageConcernFragment : BaseFragment() {
    /**
     * Read lazily from the arguments bundle filled by newInstance; requireArguments throws if the
     * fragment was created without arguments.
     */
    private val mPeopleConcernedNum: String? by lazy {
        requireArguments().getString(("peopleConcernedNum"))
    }
    private val mMyFansNum: String? by lazy {
        requireArguments().getString(("myFansNum"))
    }
    /**
     * Next page to request, starting at 1. refreshData resets it, and it is incremented only after
     * a successful non-empty page.
     */
    var mPage = 1
    private var mAdapter: MessageFollowersAdapter? = null
    private var mQuestionAdapter: BeLikedHomeAdapter? = null
    /**
     * Selects endpoint and parser in getData: 0 requests question records at page size 10; any
     * other value requests user follows at page size 20.
     */
    var mTabNum = 1
    private var mDialog: CustomizeDialog? = null
    override fun findViews(rootView: View) {
        super.findViews(rootView)
    }

    companion object {
        /**
         * Both values are stored under the same keys the lazy fields read back.
         */
        fun newInstance(peopleConcernedNum: String, myFansNum: String): MessageConcernFragment {
            val bundle = Bundle()
            bundle.putString("peopleConcernedNum", peopleConcernedNum)
            bundle.putString("myFansNum", myFansNum)
            val fragment = MessageConcernFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Hides the layout's header row, which is not used when the layout is hosted by this fragment.
     */
    override fun initView() {
        super.initView()
        rl_head?.visibility = View.GONE
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_message_concern
    }

    /**
     * Order matters: getData's callbacks use the adapters and swipe layout, so both must be set up
     * before the first load.
     */
    override fun initData() {
        super.initData()
        initSw()
        initRecyclerView()
        getData()
    }

    private fun initSw() {
        swCoupon?.setColorSchemeResources(R.color.topic_color)
        swCoupon?.setOnRefreshListener {
            // Swipe is disabled while a refresh runs so a second pull cannot start another;
            // finishRefresh re-enables it on both success and error.
            swCoupon?.setEnabled(false)
            refreshData()
        }
    }

    private fun initRecyclerView() {
        rv_coupon.layoutManager = LinearLayoutManager(context)
        // Follower adapter is created here but only attached to rv_coupon by setListData when a
        // follow page arrives.
        mAdapter = MessageFollowersAdapter(context, 0,
            null, object : MessageFollowersAdapter.ItemClickListener {
                override fun onClick(status: String) {
                    ToastHelper.show("点击")
                }

                override fun onBuyAgain(status: String, followersId: String, position: Int) {
                    // Status "0" is the state that UserFollow's success writes for an unfollowed
                    // row, so it triggers a follow; any other status asks for confirmation before
                    // unfollowing.
                    if (status == "0") {
                        UserFollow(followersId, position)
                    } else {
                        showConfirmDialog(followersId,position)
                    }
                }
            })
        // Each load-more call requests the current mPage, which already points past the last
        // loaded page.
        rv_coupon.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                getData()
            }
        })
        mQuestionAdapter = BeLikedHomeAdapter(context, 11, object : BeLikedHomeAdapter.BeLikedListener{
            override fun onClick(bean: QuestionBean.Data.Records) {
                QuestionsDetailActivity.start(
                    context,
                    12,
                    bean.messageId,
                    ""
                )
            }

            override fun onUserClick(userId: String, name: String) {

            }

            override fun onTopicClick(topicId: String, name: String) {

            }
        })
        // Question adapter is attached first; setData and setListData swap the attached adapter
        // when page 1 of their list arrives.
        rv_coupon.adapter = mQuestionAdapter
    }

    private fun showConfirmDialog(followersId: String, position: Int) {
        // Dismisses any dialog still showing before building a new one, so only one confirmation
        // is visible at a time.
        mDialog?.run {
            if (isShowing) {
                dismiss()
            }
        }
        mDialog = CustomizeDialog(context).setContent("确认不再关注？")
            .setConfirmListener("确认") { dialog ->
                CancelUserFollow(followersId, position)
                dialog.dismiss()
            }
            .setCancelListener("取消") { dialog ->
                dialog.dismiss()
            }.showDialog()
    }

    fun refreshData() {
        // Going back to page 1 makes the next result replace the list instead of appending to it.
        mPage = 1
        getData()
    }

    fun getData() {
        val observable = when (mTabNum) {
            0 -> {
                RetrofitFactory.getServices(QuestionsApi::class.java).getMessageFollowPage("", mPage, 10)
            }
            1 -> {
                RetrofitFactory.getServices(QuestionsApi::class.java).getMmcUserFollowAppPage("", mPage, 20)
            }
            else -> {
                RetrofitFactory.getServices(QuestionsApi::class.java).getMmcUserFollowAppPage("", mPage, 20)
            }
        }
        HttpConnect.networkRequest(observable, object : BaseObserver<Response<ResponseBody>>(context, null) {
            override fun onHandleSuccess(response: Response<ResponseBody>?) {
                // Swipe state is cleared first so it ends no matter which branch below handles the
                // response.
                finishRefresh()
                try {
                    // Only HTTP 200 is parsed; any other code is reported through the error body.
                    if (response?.code() == 200) {
                        if (response.body() == null) {
                            emptyData()
                        } else {
                            // string() consumes the body stream, so the text is read once and kept
                            // in str.
                            val str = response.body()!!.string()
                            if (mTabNum == 0) {
                                var bean =
                                    GsonUtil.buildGson().fromJson(str, QuestionBean::class.java)
                                if (bean != null) {
                                    // When checkCode returns false, the list and mPage are left
                                    // unchanged.
                                    if (StatusCodeUtil.checkCode(
                                            bean.code,
                                            bean.msg ?: ""
                                        )
                                    ) {
                                        // Empty records on page 1 show the empty view; on later
                                        // pages they produce a toast. mPage is not advanced, so
                                        // with mPage at 3 an empty result keeps it at 3 and the
                                        // next scroll asks for page 3 again.
                                        if (bean.data?.records.isNullOrEmpty()) {
                                            emptyData()
                                        } else {
                                            // Page 1 replaces the adapter data and any later page
                                            // appends. Loading page 1 then sets mPage to 2 for the
                                            // next scroll.
                                            if (mPage == 1) {
                                                setData(bean.data?.records!!)
                                            } else {
                                                addData(bean.data?.records!!)
                                            }
                                            mPage++
                                        }
                                    }
                                } else {
                                    emptyData()
                                }
                            } else {
                                var bean =
                                    GsonUtil.buildGson().fromJson(str, UserFollowBean::class.java)
                                if (bean != null) {
                                    if (StatusCodeUtil.checkCode(
                                            bean.code,
                                            bean.msg ?: ""
                                        )
                                    ) {
                                        if (bean.data?.records.isNullOrEmpty()) {
                                            emptyData()
                                        } else {
                                            if (mPage == 1) {
                                                // Null entries in the records list are dropped
                                                // before they reach the adapter.
                                                setListData(bean.data?.records!!.filterNotNull())
                                            } else {
                                                addListData(bean.data?.records?.filterNotNull())
                                            }
                                            mPage++
                                        }
                                    }
                                } else {
                                    emptyData()
                                }
                            }
                        }
                    } else {
                        // errorBody bytes are decoded with the platform default charset and handed
                        // to StatusCodeUtil together with the response.
                        val errorBytes = response?.errorBody()?.bytes()
                        val str = String(errorBytes!!)
                        ToastHelper.show(StatusCodeUtil.errorToast(response, str))
                    }
                } catch (e: Exception) {
                    emptyData()
                    StatusCodeUtil.errorException(e)
                }
            }

            // Transport failures reach here instead of onHandleSuccess, so swipe state and the
            // empty handling are repeated here.
            override fun onHandleError(e: Throwable) {
                super.onHandleError(e)
                emptyData()
                finishRefresh()
                StatusCodeUtil.handleErrorException(e)
            }
        })
    }

    /**
     * 取消关注
     */
    protected fun CancelUserFollow(
        followersId: String,
        position: Int
    ) {
        // followersId carries the signed-in user's id and userId carries the target; UserFollow
        // builds the same shape.
        var jsonObject = JSONObject()
        jsonObject["followersId"] = SPUtil.getUserId()
        jsonObject["userId"] = followersId
        val observable =
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .doCancelUserFollow(
                    jsonObject
                )
        HttpConnect.networkRequest(
            observable,
            object : BaseObserver<Response<BaseSuccessBean>?>(context, false) {
                // Only IOException is caught here, unlike getData, which catches every Exception.
                override fun onHandleSuccess(response: Response<BaseSuccessBean>?) {
                    try {
                        if (response?.code() == 200) {
                            response.body()?.run {
                                if (StatusCodeUtil.checkCode(
                                        code ?: 0,
                                        msg ?: ""
                                    )
                                ) {
                                    // Marks the row at position as unfollowed, which routes its
                                    // next tap back to UserFollow.
                                    mAdapter!!.setUpData(position, "0")
                                }
                            }
                        } else {
                            val errorBytes = response?.errorBody()?.bytes()
                            val str = String(errorBytes!!)
                            // Unlike getData, this passes the numeric status code to errorToast
                            // rather than the whole response.
                            ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(), str))
                        }
                    } catch (e: IOException) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.run {
                        StatusCodeUtil.handleErrorException(this)
                    }
                }
            })
    }

    /**
     *  关注
     */
    protected fun UserFollow(
        followersId: String,
        position: Int
    ) {
        var jsonObject = JSONObject()
        jsonObject["followersId"] = SPUtil.getUserId()
        jsonObject["userId"] = followersId
        val observable =
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .doUserFollow(
                    jsonObject
                )
        HttpConnect.networkRequest(
            observable,
            object : BaseObserver<Response<BaseSuccessBean>?>(context, false) {
                override fun onHandleSuccess(response: Response<BaseSuccessBean>?) {
                    try {
                        if (response?.code() == 200) {
                            response.body()?.run {
                                if (StatusCodeUtil.checkCode(
                                        code ?: 0,
                                        msg ?: ""
                                    )
                                ) {
                                    // Marks the row at position as followed, so the next tap on it
                                    // opens the unfollow confirmation.
                                    mAdapter!!.setUpData(position, "1")
                                }
                            }
                        } else {
                            val errorBytes = response?.errorBody()?.bytes()
                            val str = String(errorBytes!!)
                            ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(), str))
                        }
                    } catch (e: IOException) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.run {
                        StatusCodeUtil.handleErrorException(this)
                    }
                }
            })
    }

    private fun addListData(list: List<UserFollowBean.FollowBean>?) {
        // A null list is ignored and the adapter is left unchanged.
        list?:return
        mAdapter?.addData(list)
    }

    /**
     * Used for page 1 only: attaches the follower adapter, hides the empty view and replaces the
     * rows.
     */
    private fun setListData(list: List<UserFollowBean.FollowBean>?) {
        showEmpty(false)
        rv_coupon?.adapter = mAdapter
        list?.run {
            mAdapter?.setData(list)
        }
    }
    /**
     * Appends later question pages to the adapter already attached by setData.
     */
    private fun addData(list: List<QuestionBean.Data.Records>?) {
        list?.run {
            mQuestionAdapter?.addData(list)
        }
    }

    /**
     * Page 1 counterpart of addData: attaches the question adapter and replaces its rows.
     */
    private fun setData(list: List<QuestionBean.Data.Records>?) {
        showEmpty(false)
        rv_coupon?.adapter = mQuestionAdapter
        list?.run {
            mQuestionAdapter?.setData(list)
        }
    }

    /**
     * Ends the refresh indicator and re-enables the pull gesture that initSw disabled.
     */
    fun finishRefresh() {
        swCoupon?.isRefreshing = false
        swCoupon?.setEnabled(true)
    }

    /**
     * On page 1 the empty view replaces the list. On later pages a toast is shown instead, using
     * toastStr when it is non-empty and the default "no more data" text otherwise.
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
     * List and empty view are always given opposite visibility, so only one of them shows.
     */
    private fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            rv_coupon?.visibility = View.GONE
            ev_empty?.visibility = View.VISIBLE
        } else {
            rv_coupon?.visibility = View.VISIBLE
            ev_empty?.visibility = View.GONE
        }
    }
}
