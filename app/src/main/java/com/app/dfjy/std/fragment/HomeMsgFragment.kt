/*
 * Shows a paged, pull-to-refresh list of question messages whose source depends on the "type"
 * argument, with like, collect and follow toggles on each row. newInstance stores the arguments,
 * and onResume calls refreshData, which resets mPage to 1 and calls getData. getData picks one of
 * four QuestionsApi page queries, then either replaces or appends adapter rows and advances mPage.
 * The endless-scroll listener calls getData again for the next page. Each toggle posts a JSON body
 * and, on success, updates only that adapter row by position instead of reloading; mPage decides
 * both replace-versus-append and empty-view-versus-toast.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.QuestionsDetailActivity
import com.app.dfjy.std.adapter.MsgQuestionsAdapter
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.ComentNumBean
import com.app.dfjy.std.bean.QuestionBean
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import com.example.verificationcodedemo.model.BaseSuccessBean
import java.io.IOException
import kotlinx.android.synthetic.main.fragment_home_msg.*
import okhttp3.ResponseBody
import retrofit2.Response

class HomeMsgFragment : BaseFragment() {

    lateinit var mAdapter: MsgQuestionsAdapter
    /**
     * Read lazily from the fragment arguments, defaulting to "" when the key is absent;
     * requireArguments throws if the fragment has no arguments, so instances should come from
     * newInstance.
     */
    val mType by lazy { requireArguments().getString("type", "") }
    val mTypeName by lazy { requireArguments().getString("typeName", "") }
    /**
     * One-based number of the next page to request; reset to 1 by refreshData and increased only
     * after a non-empty page has been applied.
     */
    var mPage = 1

    override fun getContentViewId(): Int {
        return R.layout.fragment_home_msg
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
    }

    override fun initView() {
        LogHelper.d("数据$mType--$mTypeName")
        initRecyclerView()
        initSwipeRefreshLayout()
    }

    private fun initRecyclerView() {
        rv_coupon?.layoutManager = LinearLayoutManager(context)
        // The listener chooses the request from the row's current state string: "1" means the
        // state is already on, so the tap cancels it; any other value turns it on.
        mAdapter = MsgQuestionsAdapter(context, 1, object : MsgQuestionsAdapter.BeLikedListener {
            override fun onClick(bean: QuestionBean.Data.Records, position: Int) {
                QuestionsDetailActivity.start(context, 13, bean.messageId, "")
            }

            override fun onLikesClick(messageId: String, isLikes: String, position: Int) {
                if (isLikes == "1") {
                    CancelUserLikes(messageId, position)
                } else {
                    UserLikes(messageId, position)
                }
            }

            override fun onCollectClick(messageId: String, isCollect: String, position: Int) {
                if (isCollect == "1") {
                    CancelUserCollect(messageId, position)
                } else {
                    UserCollect(messageId, position)
                }
            }

            override fun onAttentionClick(userId: String, followStatus: String, position: Int) {
                if (followStatus == "1") {
                    CancelUserFollow(userId, position)
                } else {
                    UserFollow(userId, position)
                }
            }

        })
        rv_coupon?.adapter = mAdapter
        // onLoadMore requests whatever mPage currently holds, which the last successful load
        // already advanced past the rows on screen.
        rv_coupon?.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                getData()
            }
        })
    }

    private fun initSwipeRefreshLayout() {
        sw_coupon?.setColorSchemeResources(R.color.topic_color)
        sw_coupon?.setOnRefreshListener { refreshData() }
    }

    /**
     * Pull-to-refresh is disabled right after the reload starts so a second pull can't begin;
     * finishRefresh re-enables it from both the success and error callbacks.
     */
    private fun refreshData() {
        mPage = 1
        getData()
        sw_coupon?.isEnabled = false
    }

    fun getData() {

        // mType is compared with string resources: the first two cases query the same sell page,
        // one with the province id from SPUtil and one with an empty province; the third queries
        // the follow page; any other value is passed on as the topic id. Each query asks for 10
        // rows per page.
        val observable = when (mType) {
            getString(R.string.my_home_bd) -> {
                RetrofitFactory.getServices(QuestionsApi::class.java).getMessageSellPage("", SPUtil.getCourseProvinceId(), mPage, 10)
            }
            getString(R.string.my_home_tj) -> {
                RetrofitFactory.getServices(QuestionsApi::class.java).getMessageSellPage("", "", mPage, 10)
            }
            getString(R.string.my_home_gz) -> {
                RetrofitFactory.getServices(QuestionsApi::class.java).getMessageFollowPage("", mPage, 10)
            }
            else -> {
                RetrofitFactory.getServices(QuestionsApi::class.java).getHomeMsgRelTopicAppPage("", mType, mPage, 10)
            }
        }
        HttpConnect.networkRequest(observable, object : BaseObserver<Response<ResponseBody>>(context, null) {
            override fun onHandleSuccess(response: Response<ResponseBody>?) {
                // Called before any parsing so the spinner stops on every success path, including
                // the early return below.
                finishRefresh()
                try {
                    if (response != null && response.code() == 200) {
                        // run is inline, so this return leaves onHandleSuccess itself after
                        // showing the empty state.
                        val body = response.body() ?: run {
                            emptyData()
                            return
                        }
                        // The body is read once here as a raw string and parsed manually with
                        // Gson.
                        val json = body.string()
                        val bean: QuestionBean? = GsonUtil.buildGson().fromJson(json, QuestionBean::class.java)
                        if (bean != null) bean.run {
                            // When checkCode rejects the code, nothing is shown and mPage is left
                            // unchanged.
                            if (StatusCodeUtil.checkCode(this.code, this.msg ?: "")) {
                                // Only a non-null, empty records list takes this branch; a null
                                // data or records goes to the else branch, where the !! throws and
                                // the catch below calls emptyData.
                                if (this.data?.records?.isEmpty() == true) {
                                    // An empty later page changes nothing and leaves mPage as is,
                                    // so the next scroll asks for the same page again: page 3
                                    // returning [] keeps mPage at 3.
                                    if (mPage == 1) {
                                        emptyData()
                                    }
                                } else {
                                    val record = this.data!!.records
                                    if (mPage == 1) {
                                        setData(record!!)
                                    } else {
                                        addData(record!!)
                                    }
                                    // Example: a refresh sets mPage to 1, ten rows come back and
                                    // replace the list, and mPage becomes 2; the next scroll
                                    // appends page 2 and mPage becomes 3.
                                    mPage++
                                }
                            }
                        } else if (mPage == 1) {
                            emptyData()
                        }
                    } else {
                        // For a non-200 reply the error body is decoded as UTF-8 and passed to
                        // errorToast; emptyData shows that message only on later pages, while page
                        // 1 just shows the empty view.
                        val json = String(response!!.errorBody()!!.bytes(), Charsets.UTF_8)
                        emptyData(StatusCodeUtil.errorToast(response, json))
                    }
                } catch (e: Exception) {
                    emptyData()
                    StatusCodeUtil.errorException(e)
                }
            }

            // On a transport error, page 1 shows the empty view and later pages show the default
            // no-more-data toast, since emptyData gets no message.
            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                emptyData()
                finishRefresh()
                e?.run { StatusCodeUtil.handleErrorException(this) }
            }
        })
    }

    /**
     * Marks the message liked; the row is switched to "1" and given the server's likesNum only
     * when that count comes back non-empty, otherwise the row stays as it was.
     */
    fun UserLikes(messageId: String, position: Int) {
        val params = JSONObject()
        params["messageId"] = messageId
        val observable = RetrofitFactory.getServices(QuestionsApi::class.java).doMmcMessageLikes(params)

        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(context, false) {
            override fun onHandleSuccess(response: Response<BaseBean<ComentNumBean.Data>>) {
                try {
                    if (response.code() == 200) {
                        val bean: BaseBean<ComentNumBean.Data>? = response.body()
                        bean?.run {
                            if (StatusCodeUtil.checkCode(this.code ?: 0, this.msg ?: "")) {
                                val data: ComentNumBean.Data? = this.data
                                // isNullOrEmpty returns a non-null Boolean, so the comparison with
                                // true adds nothing: the row updates exactly when likesNum has
                                // text.
                                if (!data?.likesNum.isNullOrEmpty() == true) {
                                    mAdapter.setUpData(position, "1", data?.likesNum ?: "0")
                                }
                            }
                        }
                    } else {
                        // Non-200 replies only show a toast built from the status code and error
                        // body; the row keeps its old state.
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), String(response.errorBody()!!.bytes(), Charsets.UTF_8)))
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

    /**
     * Mirror of UserLikes against the cancel query; on success the row is set to "0" with the
     * server's new likesNum.
     */
    fun CancelUserLikes(messageId: String, position: Int) {

        val params = JSONObject()
        params["messageId"] = messageId
        val observable = RetrofitFactory.getServices(QuestionsApi::class.java).doMmcMessageLikesCancel(params)

        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(context, false) {
            override fun onHandleSuccess(response: Response<BaseBean<ComentNumBean.Data>>) {
                try {
                    if (response.code() == 200) {
                        val bean: BaseBean<ComentNumBean.Data>? = response.body()
                        bean?.run {
                            if (StatusCodeUtil.checkCode(this.code ?: 0, this.msg ?: "")) {
                                val data: ComentNumBean.Data? = this.data
                                if (!data?.likesNum.isNullOrEmpty() == true) {
                                    mAdapter.setUpData(position, "0", data?.likesNum ?: "0")
                                }
                            }
                        }
                    } else {
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), String(response.errorBody()!!.bytes(), Charsets.UTF_8)))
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

    /**
     * The parameter holds the target user's id (the row's userId) and is sent as "userId", while
     * the signed-in user's id from SPUtil goes out as "followersId". Success sets the row's follow
     * status to "0" with no count.
     */
    fun CancelUserFollow(followersId: String, position: Int) {
        val params = JSONObject()

        params["followersId"] = SPUtil.getUserId()
        params["userId"] = followersId
        val observable = RetrofitFactory.getServices(QuestionsApi::class.java).doCancelUserFollow(params)

        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseSuccessBean>>(context, false) {
            override fun onHandleSuccess(response: Response<BaseSuccessBean>) {
                try {
                    if (response.code() == 200) {
                        val successJson: BaseSuccessBean? = response.body()
                        successJson?.run {
                            if (StatusCodeUtil.checkCode(code ?: 0, msg ?: "")) {
                                mAdapter.setUpFollowStatusData(position, "0")
                            }
                        }
                    } else {
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), String(response.errorBody()!!.bytes(), Charsets.UTF_8)))
                    }
                } catch (e: IOException) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable) {
                super.onHandleError(e)
                StatusCodeUtil.handleErrorException(e)
            }
        })
    }

    /**
     * Same request shape as CancelUserFollow against the follow query; success sets the row's
     * follow status to "1".
     */
    fun UserFollow(followersId: String, position: Int) {
        val params = JSONObject()

        params["followersId"] = SPUtil.getUserId()
        params["userId"] = followersId
        val observable = RetrofitFactory.getServices(QuestionsApi::class.java).doUserFollow(params)

        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseSuccessBean>>(context, false) {
            override fun onHandleSuccess(response: Response<BaseSuccessBean>) {
                try {
                    if (response.code() == 200) {
                        val successJson: BaseSuccessBean? = response.body()
                        successJson?.run {
                            if (StatusCodeUtil.checkCode(code ?: 0, msg ?: "")) {
                                mAdapter.setUpFollowStatusData(position, "1")
                            }
                        }
                    } else {
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), String(response.errorBody()!!.bytes(), Charsets.UTF_8)))
                    }
                } catch (e: IOException) {
                    StatusCodeUtil.errorException(e)
                }
            }

            // This override takes a nullable Throwable and passes it on only when it is present.
            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                e?.run { StatusCodeUtil.handleErrorException(this) }
            }
        })
    }

    /**
     * Marks the message collected; the row becomes "1" with the server's collectNum, but only when
     * that count comes back non-empty.
     */
    fun UserCollect(messageId: String, position: Int) {
        val params = JSONObject()
        params["messageId"] = messageId
        val observable = RetrofitFactory.getServices(QuestionsApi::class.java).doMmcMessageCollect(params)

        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(context, false) {
            override fun onHandleSuccess(response: Response<BaseBean<ComentNumBean.Data>>) {
                try {
                    if (response.code() == 200) {
                        val bean: BaseBean<ComentNumBean.Data>? = response.body()
                        bean?.run {
                            if (StatusCodeUtil.checkCode(this.code ?: 0, this.msg ?: "")) {
                                val data: ComentNumBean.Data? = this.data
                                if (!data?.collectNum.isNullOrEmpty() == true) {
                                    mAdapter.setUpCollectData(position, "1", data?.collectNum ?: "0")
                                }
                            }
                        }
                    } else {
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), String(response.errorBody()!!.bytes(), Charsets.UTF_8)))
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

    /**
     * Mirror of UserCollect against the cancel query; success sets the row to "0" with the
     * returned collectNum.
     */
    fun CancelUserCollect(messageId: String, position: Int) {
        val params = JSONObject()
        params["messageId"] = messageId
        val observable = RetrofitFactory.getServices(QuestionsApi::class.java).doCancelMmcMessageCollect(params)

        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(context, false) {
            override fun onHandleSuccess(response: Response<BaseBean<ComentNumBean.Data>>) {
                try {
                    if (response.code() == 200) {
                        val bean: BaseBean<ComentNumBean.Data>? = response.body()
                        bean?.run {
                            if (StatusCodeUtil.checkCode(this.code ?: 0, this.msg ?: "")) {
                                val data: ComentNumBean.Data? = this.data
                                if (!data?.collectNum.isNullOrEmpty() == true) {
                                    mAdapter.setUpCollectData(position, "0", data?.collectNum ?: "0")
                                }
                            }
                        }
                    } else {
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), String(response.errorBody()!!.bytes(), Charsets.UTF_8)))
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

    /**
     * Appends without touching visibility, because page 1 already made the list visible through
     * setData.
     */
    private fun addData(list: List<QuestionBean.Data.Records>) {
        mAdapter.addData(list)
    }

    /**
     * Replaces all rows and swaps the empty view out for the list.
     */
    private fun setData(list: List<QuestionBean.Data.Records>) {
        showEmpty(false)
        mAdapter.setData(list)
    }

    /**
     * Used for empty, failed and unparsable loads alike. On page 1 it shows the empty view and
     * ignores toastStr; on later pages it keeps the existing rows and toasts toastStr, or the
     * default "no more data" text when toastStr is null or empty.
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
     * Keeps exactly one of the empty view and the list visible; the safe calls skip views that are
     * not available.
     */
    private fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            ev_questions?.visibility = View.VISIBLE
            rv_coupon?.visibility = View.GONE
        } else {
            rv_coupon?.visibility = View.VISIBLE
            ev_questions?.visibility = View.GONE
        }
    }

    /**
     * Undoes the disable done in refreshData and stops the spinner; every getData callback calls
     * it, so pull-to-refresh can't stay locked after a reply or error.
     */
    private fun finishRefresh() {
        sw_coupon?.isRefreshing = false
        sw_coupon?.isEnabled = true
    }


    companion object {
        /**
         * The "type" and "typeName" keys written here must match those read by the lazy mType and
         * mTypeName fields.
         */
        fun newInstance(type: String, typeName: String): HomeMsgFragment {
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("typeName", typeName)
            val fragment = HomeMsgFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Every return to the fragment reloads page 1, so toggled rows are replaced by fresh server
     * data and any appended pages are dropped.
     */
    override fun onResume() {
        super.onResume()
        refreshData()
    }


}
