/*
 * Shows one paged list of question records whose source endpoint is picked by the integer passed
 * as "position", and lets the user like, unlike, collect or uncollect a row in place. initView
 * sets up the RecyclerView and swipe refresh, and for some positions an EventBus subscription.
 * initData, every later refresh, each load-more and each accepted search event all go through
 * getData. getData uses mPage and mSearchContent as shared request state. Each successful page
 * either replaces (page 1) or appends to the adapter rows and then advances mPage. The four like
 * and collect methods post only a messageId and patch a single adapter row from the count the
 * server returns.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.PersonalHomeActivity
import com.app.dfjy.std.activity.QuestionsDetailActivity
import com.app.dfjy.std.activity.QuestionsTopicActivity
import com.app.dfjy.std.adapter.BeLikedAdapter
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.ComentNumBean
import com.app.dfjy.std.bean.QuestionBean
import com.app.dfjy.std.bean.TypeBean
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Response

class BeLikedFragment : BaseFragment() {
    lateinit var mSwCoupon: SwipeRefreshLayout
    lateinit var mRvCoupon: RecyclerView
    lateinit var mEmpty: EmptyView
    /**
     * Next page to request, starting at 1. It advances only after a page with records arrives, so
     * an empty or failed later page is requested again on the next load-more; initData and
     * refreshData reset it to 1.
     */
    var mPage = 1
    lateinit var mAdapter: BeLikedAdapter
    /**
     * Search text sent with every list request. Only onEvent changes it, so the text of the last
     * accepted event stays in effect for later paging and pull-to-refresh.
     */
    var mSearchContent = ""
    /**
     * Chooses the endpoint, the EventBus registration and the divider visibility. It is read once
     * from the arguments set by newInstance, and requireArguments throws if the fragment has no
     * arguments at all.
     */
    val mType: Int by lazy {
        requireArguments().getInt("position", 0)
    }
    /**
     * Sent only by the branches for types 4 to 9 in getData. It defaults to an empty string when
     * the key is absent.
     */
    val mGroupId: String by lazy {
        requireArguments().getString("groupId", "")
    }

    private val mVideoType: Int by lazy {
        requireArguments().getInt("videoType", 0)
    }
    lateinit var vLine: View

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mSwCoupon = rootView.findViewById(R.id.sw_coupon)
        mRvCoupon = rootView.findViewById(R.id.rv_coupon)
        mEmpty = rootView.findViewById(R.id.ev_questions)
        vLine = rootView.findViewById(R.id.vLine)
    }

    override fun initView() {
        super.initView()
        // Types 0–3, 8 and 9 subscribe to search events and must unregister in onDestroy using the
        // same list. Types 4–7 instead hide the divider line and never receive search events.
        if (mType == 0 || mType == 1 || mType == 2 || mType == 3 || mType == 8 || mType == 9) {
            EventBus.getDefault().register(this)
        } else if (mType == 4 || mType == 5 || mType == 6 || mType == 7) {
            vLine.visibility = View.INVISIBLE
        }
        initRecyclerView()
        initSwipeRefreshLayout()
    }

    private fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(getContext())
        mRvCoupon.layoutManager = linearLayoutManager
        // Row callbacks. Opening the detail screen passes mType along with the messageId. A user
        // click always opens the personal page with the fixed value 2 and does not use the name
        // argument.
        val couponSuitableAdapter =
            BeLikedAdapter(this@BeLikedFragment.context, mType, object :
                BeLikedAdapter.BeLikedListener {
                override fun onClick(bean: QuestionBean.Data.Records) {
                    QuestionsDetailActivity.start(
                        this@BeLikedFragment.context,
                        mType,
                        bean.messageId,
                        ""
                    )
                }

                override fun onTopicClick(topicId: String, name: String) {
                    QuestionsTopicActivity.start(this@BeLikedFragment.context, topicId, name)
                }

                override fun onUserClick(userId: String, name: String) {
                    PersonalHomeActivity.start(this@BeLikedFragment.context, 2, userId)
                }

                // The row's current flag picks the request: "1" sends the cancel, and any other
                // value sends a like. position is the adapter index at click time, and the
                // response handler later uses it to patch that row.
                override fun onLikesClick(messageId: String, isLikes: String, position: Int) {
                    if (isLikes == "1") {
                        CancelUserLikes(messageId, position)
                    } else {
                        UserLikes(messageId, position)
                    }
                }

                // Same toggle as likes, driven by the collect flag: "1" cancels, anything else
                // collects.
                override fun onCollectClick(messageId: String, isCollect: String, position: Int) {
                    if (isCollect == "1") {
                        CancelUserCollect(messageId, position)
                    } else {
                        UserCollect(messageId, position)
                    }
                }
            })
        mAdapter = couponSuitableAdapter
        mRvCoupon.adapter = couponSuitableAdapter
        // Each load-more reported by the scroll listener calls getData with the current mPage,
        // which the last successful page has already advanced.
        mRvCoupon.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                getData()
            }
        })
    }

    private fun initSwipeRefreshLayout() {
        mSwCoupon.setColorSchemeResources(R.color.topic_color)
        // A pull calls refreshData, which restarts at page 1.
        mSwCoupon.setOnRefreshListener { refreshData() }
    }

    private fun refreshData() {
        mPage = 1
        getData()
        // Swipe stays disabled until finishRefresh runs from either the success or the error
        // callback of this request, so no second pull can begin meanwhile.
        mSwCoupon.isEnabled = false
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_be_liked
    }

    /**
     * The first load always starts at page 1, which lets an empty result show the empty view.
     */
    override fun initData() {
        super.initData()
        mPage = 1
        getData()
    }

    /**
     * Builds the request for mType with the current mSearchContent and mPage and a page size of
     * 10, then hands it to HttpConnect. The observer below is the only place mPage advances.
     */
    fun getData() {
        // Types 0 to 3 query without a group, while 4 to 9 also send mGroupId. For example, mType
        // 8 shares the endpoint of 5, and mType 9 shares the endpoint of 7.
        val mmcMessageBeLike = when (mType) {
            0 -> {
                RetrofitFactory.getServices(QuestionsApi::class.java).getMmcMessageBeLike(
                    mSearchContent,
                    mPage,
                    10
                )
            }
            1 -> {
                RetrofitFactory.getServices(QuestionsApi::class.java).getMmcMessageToBeReturned(
                    mSearchContent,
                    mPage,
                    10
                )
            }
            2 -> {
                RetrofitFactory.getServices(
                    QuestionsApi::class.java
                ).getMmcMessageNoReplyAppPage(
                    mSearchContent,
                    mPage,
                    10
                )
            }
            3 -> {
                RetrofitFactory.getServices(QuestionsApi::class.java).getMmcMessageReturned(
                    mSearchContent,
                    mPage,
                    10
                )
            }
            4 -> {
                RetrofitFactory.getServices(QuestionsApi::class.java).getMmcMessageAppPage(
                    mSearchContent,
                    mGroupId,
                    mPage,
                    10
                )
            }
            5, 8 -> {
                RetrofitFactory.getServices(QuestionsApi::class.java).getMmcMessageHotAppPage(
                    mSearchContent,
                    mGroupId,
                    mPage,
                    10
                )
            }
            6 -> {
                RetrofitFactory.getServices(QuestionsApi::class.java).getMmcMesKnowledgeAppPage(
                    mSearchContent,
                    mGroupId,
                    mPage,
                    10
                )
            }
            7, 9 -> {
                RetrofitFactory.getServices(
                    QuestionsApi::class.java
                ).getMmcMesKnowledgeHotAppPage(
                    mSearchContent,
                    mGroupId,
                    mPage,
                    10
                )
            }
            else -> {
                // Any value outside 0..9 falls back to the same endpoint as type 1.
                RetrofitFactory.getServices(QuestionsApi::class.java).getMmcMessageToBeReturned(
                    mSearchContent,
                    mPage,
                    10
                )
            }
        }
        HttpConnect.networkRequest(
            mmcMessageBeLike,
            object : BaseObserver<Response<BaseBean<QuestionBean.Data>>>(getContext(), null) {
                override fun onHandleSuccess(baseBean: Response<BaseBean<QuestionBean.Data>>?) {
                    // Called first so the spinner stops and swipe is re-enabled whatever the
                    // response holds, including when handling below throws.
                    finishRefresh()
                    try {
                        // Three checks apply in order: HTTP status 200, a non-null body, then the
                        // app-level code and message accepted by StatusCodeUtil.checkCode. If
                        // checkCode rejects the body, neither the list nor the empty view changes
                        // here.
                        if (baseBean != null && baseBean.code() == 200) {
                            var listData: BaseBean<QuestionBean.Data>? = baseBean.body()
                            if (listData != null) {
                                if (StatusCodeUtil.checkCode(
                                        listData.code ?: 0,
                                        listData.msg ?: ""
                                    )
                                ) {
                                    // isNull is true when records is null or has no items. Trace:
                                    // on mPage 1, ten records replace the list and mPage becomes
                                    // 2. On mPage 2, zero records leave the rows as they are and
                                    // mPage stays 2, so the next load-more asks for page 2 again.
                                    val isNull =
                                        listData.data?.records?.isNullOrEmpty() ?: false
                                    if (!isNull) {
                                        if (mPage == 1) {
                                            setData(listData.data?.records!!)
                                        } else {
                                            addData(listData.data?.records!!)
                                        }
                                        mPage++
                                    } else {
                                        if (mPage == 1) {
                                            setEmpty()
                                        }
                                    }
                                }
                            } else {
                                if (mPage == 1) {
                                    setEmpty()
                                }
                            }
                        } else {
                            // For a non-200 status, the error body is read as UTF-8 text and
                            // turned into a toast by StatusCodeUtil.errorToast. The list is left
                            // as it was.
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    baseBean!!.code(),
                                    baseBean.errorBody()!!.bytes().toString(Charsets.UTF_8)
                                )
                            )
                        }
                    } catch (e: Exception) {
                        // Any exception raised while reading the response lands here. Only page 1
                        // switches to the empty view.
                        if (mPage == 1) {
                            setEmpty()
                        }
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    // A failure shows the empty view only on page 1; later pages keep the rows
                    // already loaded.
                    if (mPage == 1) {
                        setEmpty()
                    }
                    finishRefresh()
                    if (e != null) {
                        StatusCodeUtil.handleErrorException(e)
                    }
                }
            })
    }

    /**
     * Appends a further page without touching visibility. A later page only follows a page 1 that
     * already made the list visible through setData.
     */
    private fun addData(list: List<QuestionBean.Data.Records>) {
        mAdapter.addData(list.toMutableList())
    }

    /**
     * Replaces all rows and swaps the empty view for the list, undoing what setEmpty did for page
     * 1.
     */
    private fun setData(list: List<QuestionBean.Data.Records>) {
        mRvCoupon.visibility = View.VISIBLE
        mEmpty.visibility = View.GONE
        mAdapter.setData(list.toMutableList())
    }

    /**
     * For page 1 the list is hidden and the empty view shown. For a later page only the empty view
     * is hidden, and the list keeps its rows.
     */
    private fun setEmpty() {
        if (mPage == 1) {
            mEmpty.visibility = View.VISIBLE
            mRvCoupon.visibility = View.GONE
        } else {
            mEmpty.visibility = View.GONE
        }
    }

    /**
     * Undoes refreshData's disabling of swipe. Both callbacks of getData call it.
     */
    private fun finishRefresh() {
        mSwCoupon.isRefreshing = false
        mSwCoupon.isEnabled = true
    }

    // 点赞
    fun UserLikes(messageId: String, postion: Int) {
        // The body carries only the messageId. The server returns the new like count, and the row
        // at postion is marked liked ("1") with that count.
        val jsonObject = JSONObject()
        jsonObject["messageId"] = messageId
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .doMmcMessageLikes(jsonObject),
            object : BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(context, false) {

                override fun onHandleSuccess(baseBean: Response<BaseBean<ComentNumBean.Data>>) {
                    try {
                        if (baseBean.code() == 200) {
                            val data: BaseBean<ComentNumBean.Data>?
                            data = baseBean.body()
                            if (data != null) {
                                if (StatusCodeUtil.checkCode(
                                        data.code ?: 0,
                                        data.msg ?: ""
                                    )
                                ) {
                                    // Only a non-empty likesNum updates the row. When the count
                                    // comes back null or empty, the row keeps its previous state
                                    // even though the request succeeded.
                                    if (data.data?.likesNum.isNullOrEmpty() ?: false) {
                                    } else {
                                        mAdapter.setUpData(
                                            postion,
                                            "1",
                                            data.data?.likesNum ?: "0"
                                        )
                                    }
                                }
                            }
                        } else {
                            // A non-200 status shows the error body as a toast, and the row keeps
                            // its previous state.
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    baseBean.code(),
                                    baseBean.errorBody()!!
                                        .bytes().toString(Charsets.UTF_8)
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
            }
        )
    }

    // 取消点赞
    fun CancelUserLikes(messageId: String, postion: Int) {
        // Mirrors UserLikes against the cancel endpoint. When the count is non-empty, the row is
        // marked not liked ("0") and shows the returned count.
        val jsonObject = JSONObject()
        jsonObject["messageId"] = messageId
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .doMmcMessageLikesCancel(jsonObject),

            object : BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(
                context,
                false
            ) {

                override fun onHandleSuccess(
                    baseBean: Response<BaseBean<ComentNumBean.Data>>
                ) {
                    try {
                        if (baseBean.code() == 200) {
                            val data: BaseBean<ComentNumBean.Data>?
                            data = baseBean.body()
                            if (data != null) {
                                if (StatusCodeUtil.checkCode(
                                        data.code ?: 0,
                                        data.msg ?: ""
                                    )
                                ) {
                                    val isNull = data.data?.likesNum.isNullOrEmpty() ?: false
                                    if (!isNull) {
                                        mAdapter.setUpData(
                                            postion,
                                            "0",
                                            data.data?.likesNum ?: "0"
                                        )
                                    }
                                }
                            }
                        } else {
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    baseBean.code(),
                                    baseBean.errorBody()!!
                                        .bytes().toString(Charsets.UTF_8)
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
            }
        )
    }

    /**
     * Collects the message. When collectNum is non-empty, it sets the row's collect flag to "1"
     * through setUpCollectData; the status and code checks match the like requests.
     */
    fun UserCollect(messageId: String, postion: Int) {
        val jsonObject = JSONObject()
        jsonObject["messageId"] = messageId
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .doMmcMessageCollect(jsonObject),
            object : BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(context, false) {

                override fun onHandleSuccess(baseBean: Response<BaseBean<ComentNumBean.Data>>) {
                    try {
                        if (baseBean.code() == 200) {
                            val data: BaseBean<ComentNumBean.Data>?
                            data = baseBean.body()
                            if (data != null) {
                                if (StatusCodeUtil.checkCode(
                                        data.code ?: 0,
                                        data.msg ?: ""
                                    )
                                ) {
                                    if (data.data?.collectNum.isNullOrEmpty() ?: false) {
                                    } else {
                                        mAdapter.setUpCollectData(
                                            postion,
                                            "1",
                                            data.data?.collectNum ?: "0"
                                        )
                                    }
                                }
                            }
                        } else {
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    baseBean.code(),
                                    baseBean.errorBody()!!
                                        .bytes().toString(Charsets.UTF_8)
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
            }
        )
    }

    /**
     * Uncollects the message. On success with a non-empty collectNum, the row's collect flag
     * becomes "0" with the returned count.
     */
    fun CancelUserCollect(messageId: String, postion: Int) {
        val jsonObject = JSONObject()
        jsonObject["messageId"] = messageId
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .doCancelMmcMessageCollect(jsonObject),
            object : BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(context, false) {

                override fun onHandleSuccess(baseBean: Response<BaseBean<ComentNumBean.Data>>) {
                    try {
                        if (baseBean.code() == 200) {
                            val data: BaseBean<ComentNumBean.Data>?
                            data = baseBean.body()
                            if (data != null) {
                                if (StatusCodeUtil.checkCode(
                                        data.code ?: 0,
                                        data.msg ?: ""
                                    )
                                ) {
                                    if (data.data?.collectNum.isNullOrEmpty() ?: false) {
                                    } else {
                                        mAdapter.setUpCollectData(
                                            postion,
                                            "0",
                                            data.data?.collectNum ?: "0"
                                        )
                                    }
                                }
                            }
                        } else {
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    baseBean.code(),
                                    baseBean.errorBody()!!
                                        .bytes().toString(Charsets.UTF_8)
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
            }
        )
    }

    companion object {
        /**
         * Fills the three argument keys that mType, mGroupId and mVideoType read lazily. A
         * fragment holding no arguments bundle throws on first access of mType or mGroupId.
         */
        fun newInstance(position: Int, groupId: String, videoType: Int): BeLikedFragment {
            val args = Bundle()
            args.putInt("position", position)
            args.putString("groupId", groupId)
            args.putInt("videoType", videoType)
            val fragment = BeLikedFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Time of the last accepted search event in milliseconds. Starting at 0 lets the first event
     * through.
     */
    var lastTime: Long = 0
    /**
     * An event closer than this many milliseconds to the last accepted one is dropped.
     */
    val minTime = 1500L

    /**
     * Every registered instance receives each TypeBean post. A fragment reacts only when the
     * event's type equals its own mType and the flag equals the exact string below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TypeBean) {
        LogHelper.d("${event.type}----${event.flag}")
        if (event.type == mType && event.flag == "BeLikedFragment提问") {

            val nowTime = System.currentTimeMillis()
            // Throttle example: with lastTime 10000, an event at 11000 gives a gap of 1000, which
            // is not above 1500, so it is dropped and mSearchContent keeps its old value. An event
            // at 11600 passes, stores the text and reloads page 1.
            if (nowTime - lastTime > minTime) {
                lastTime = nowTime
                mSearchContent = event.name
                refreshData()
            } else {
                LogHelper.d("点击过快，取消触发")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses the same type list as initView, so only fragments that registered will unregister.
        // Changing one list without the other breaks the pairing.
        if (mType == 0 || mType == 1 || mType == 2 || mType == 3 || mType == 8 || mType == 9) {
            EventBus.getDefault().unregister(this)
        }
    }
}
