/*
 * Shows a paged list of today's courses for the signed-in student and opens a tapped course in a
 * player. getData asks the order service for page mPage, ten records at a time. The reply either
 * replaces the list (page 1), is appended to it, or falls back to the empty view or a toast.
 * Pull-to-refresh resets mPage to 1, and endless scrolling calls getData again. A tap runs
 * startPlay, which routes by objectType, status and videoSource either to the in-app video player
 * or to the Polyv cloud-class scenes, which open only after the login manager created in initUI
 * reports success.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.TodayAdapter
import com.app.dfjy.std.apiurl.OrderApi
import com.app.dfjy.std.bean.CourseVideoBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.bean.TodayCourseBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.easefun.polyv.livecloudclass.scenes.PLVLCCloudClassActivity
import com.easefun.polyv.livecommon.module.config.PLVLiveChannelConfigFiller
import com.easefun.polyv.livecommon.module.config.PLVLiveScene
import com.easefun.polyv.livescenes.feature.login.PLVSceneLoginManager
import com.example.verificationcodedemo.model.BaseBean
import com.plv.livescenes.config.PLVLiveChannelType
import com.plv.livescenes.feature.login.IPLVSceneLoginManager
import com.plv.livescenes.feature.login.PLVLiveLoginResult
import com.plv.livescenes.feature.login.PLVPlaybackLoginResult
import com.plv.livescenes.playback.video.PLVPlaybackListType
import com.plv.thirdpart.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.activity_today_course.*
import retrofit2.Response

class TodayCourseActivity : BaseNetWorkActivity() {
    /**
     * Created in initRecyclerView before the first getData, because setData and addData use it
     * without a check when a response arrives.
     */
    lateinit var mAdapter: TodayAdapter
    var mContent: String = ""
    /**
     * The page the next getData will request: it starts at 1, goes up only after a non-empty page
     * has been shown, and is reset by refreshData; after two successful loads it holds 3.
     */
    var mPage = 1
    /**
     * Created in initUI and destroyed in onDestroy; while it is null, the login calls made through
     * ?. do nothing and show no message.
     */
    private var mPlvLoginManager: IPLVSceneLoginManager? = null

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, TodayCourseActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_today_course)
        ImmersionBarUtils.setBarWhite(this)
        initUI()
    }

    /**
     * The login manager and the views are set up before getData, so the first response finds the
     * adapter and the list ready.
     */
    private fun initUI() {
        mPlvLoginManager = PLVSceneLoginManager()
        initSw()
        initRecyclerView()
        getData()
    }

    private fun initSw() {
        swCoupon?.setColorSchemeResources(R.color.topic_color)
        swCoupon?.setOnRefreshListener {
            refreshData()
        }
    }

    private fun initRecyclerView() {
        rv_coupon.layoutManager = LinearLayoutManager(this)
        // The adapter starts with no list; rows report taps back through this listener, and a
        // course tap leads into startPlay.
        mAdapter = TodayAdapter(this, null, object : TodayAdapter.TodayCourseListener {
            override fun intoCourseClick(bean: CourseVideoBean) {
                //开始播放
                startPlay(bean)
            }

            override fun openPDFClick(pptUrl: String) {
                //打开PDF
            }
        })
        rv_coupon.adapter = mAdapter
        rv_coupon.isFocusable=false
        rv_coupon.isNestedScrollingEnabled=false
        // onLoadMore leaves mPage unchanged, because after each successful load mPage already
        // points at the next page to fetch.
        rv_coupon.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                getData()
            }
        })
    }

    /**
     * Swipe stays disabled until finishRefresh runs in either the success or the error callback,
     * so a second pull cannot start while this request is in flight.
     */
    fun refreshData() {
        mPage = 1
        getData()
        swCoupon?.isEnabled = false
    }

    fun getData() {
        val agentAccount = SPUtil.getAgentAccount()
        val userId = SPUtil.getUserId()
        // Sends the agent account and user id from SPUtil, the current page and a page size of 10.
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(OrderApi::class.java).getMyTodayCourse(agentAccount, userId,mPage,10),
            object : BaseObserver<Response<BaseBean<TodayCourseBean.TodayData>>?>(
                this,
                null
            ) {
                override fun onHandleSuccess(response: Response<BaseBean<TodayCourseBean.TodayData>>?) {
                    // Runs before any parsing, so the spinner stops on every success path,
                    // including ones that end in the catch below.
                    finishRefresh()
                    try {
                        if (response != null && response.code() == 200) {
                            if (response.body() != null) {
                                val bean = response.body()
                                if (bean != null) {
                                    // checkCode decides whether the body counts as a success, with
                                    // a missing code or msg passed as 0 and "". When it returns
                                    // false, nothing further happens here and the list is left as
                                    // it was.
                                    if (StatusCodeUtil.checkCode(
                                            bean.code ?: 0,
                                            bean.msg ?: ""
                                        )
                                    ) {
                                        val data: TodayCourseBean.TodayData? = bean.data
                                        // Null or empty records: page 1 shows the empty view,
                                        // while a later page shows a no-more-data toast and keeps
                                        // mPage, so the next scroll asks for the same page again.
                                        if (CollectionUtils.isNullOrEmpty(data?.records)) {
                                            emptyData()
                                        } else {
                                            if (mPage == 1) {
                                                // The !! holds because the check above has already
                                                // ruled out null and empty records.
                                                setData(bean.data?.records!!)
                                            } else {
                                                addData(bean.data?.records!!)
                                            }
                                            // For example, page 1 with records calls setData and
                                            // sets mPage to 2, and the next scroll then fetches
                                            // and appends page 2.
                                            mPage++
                                        }
                                    }
                                }
                            } else {
                                // A 200 reply with no body counts as empty only on the first page;
                                // on later pages it is ignored.
                                if (mPage == 1) {
                                    emptyData()
                                }
                            }
                        } else {
                            // For a non-200 reply, the status code and the error body's text go to
                            // errorToast. Any exception thrown in this block falls to the catch
                            // below.
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    response?.code() ?: 0,
                                    String(response!!.errorBody()!!.bytes())
                                )
                            )
                        }

                    } catch (e: Exception) {
                        // A failure while parsing clears to the empty view only on page 1; later
                        // pages keep the rows already shown.
                        if (mPage == 1) {
                            emptyData()
                        }
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(ex: Throwable?) {
                    super.onHandleError(ex)
                    finishRefresh()
                    // On a network error, page 1 keeps whatever view is showing, while a later
                    // page shows the no-more-data toast through emptyData.
                    if (mPage > 1) {
                        emptyData()
                    }
                    ex?.let { StatusCodeUtil.handleErrorException(it) }
                }
            }
        )
    }

    fun addData(list: List<CourseVideoBean>) {
        mAdapter.addData(list)
    }

    /**
     * Makes the list visible again in case an earlier empty result hid it, then replaces its rows.
     */
    fun setData(list: List<CourseVideoBean>) {
        showEmpty(false)
        mAdapter.setData(list)
    }

    fun finishRefresh() {
        swCoupon?.isRefreshing = false
        // Turns swipe back on after refreshData disabled it.
        swCoupon?.isEnabled = true
    }

    /**
     * On page 1 this shows the empty view; otherwise it shows a toast. Every call in this class
     * passes no argument, so the fixed no-more-data text is used.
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
            rv_coupon.visibility = View.GONE
            ev_empty.visibility = View.VISIBLE
        } else {
            rv_coupon.visibility = View.VISIBLE
            ev_empty.visibility = View.GONE
        }
    }

    /**
     * 开始播放
     * @param videoBean CourseVideoBean
     */
    private fun startPlay(videoBean: CourseVideoBean) {
        // An empty objectType gives the empty-data tip; "1" goes to the in-app player, and any
        // other non-empty value is handled as a live course.
        val objectType = videoBean.objectType
        if (TextUtils.isEmpty(objectType)) {
            videoEmptyTip()
        } else {
            if (TextUtils.equals("1", objectType)) {
                //点播
                intoVideo(videoBean)
            } else {
                //直播
                prepareLive(videoBean)
            }
        }
    }

    //点播
    private fun intoVideo(videoBean: CourseVideoBean) {
        // Without a video URL there is nothing to hand to the player, so only the tip is shown.
        if (TextUtils.isEmpty(videoBean.videoUrl)) {//url为空的情况
            videoEmptyTip()
        } else {
            //播放器播放
            DFVideoPlayActivity.start(
                this,
                videoBean,
                "dfwl-static-object",
                -1
            )
        }
    }

    //直播
    private fun prepareLive(videoBean: CourseVideoBean) {
        // Routing by status: "0" plays in the in-app player like on-demand video, "2" enters the
        // live room, "1" toasts that the live has not started, "3" and "4" show the empty tip, and
        // "5" goes to playback by source. Any other value matches no branch and does nothing.
        val status = videoBean.status
        if (TextUtils.isEmpty(status)) {
            videoEmptyTip()
        } else {
            when (status) {
                "0" -> {
                    playBackInDF(videoBean)
                }
                //播放直播 进直播间
                "2" -> {
                    intoLive(videoBean)
                }
                "1" -> {
                    ToastHelper.show("直播未开始")
                }
                //异常提示
                "3", "4" -> {
                    videoEmptyTip()
                }
                //回放
                "5" -> {
                    intoPlayBack(videoBean)
                }
            }

        }
    }

    //播放直播的回放
    private fun playBackInDF(videoBean: CourseVideoBean) {
        //直接进播放器播放
        intoVideo(videoBean)
    }

    //进入直播的回放
    private fun intoPlayBack(videoBean: CourseVideoBean) {
        //回放的视频来源  1：服务器，2：保利威
        val videoSource = videoBean.videoSource
        // Source 1 reuses the in-app player, 2 goes through the Polyv SDK, and any other value
        // (for example 0) shows the empty tip.
        when (videoSource) {
            1 -> {
                //跟点播一样的流程
                playBackInDF(videoBean)
            }
            2 -> {
                playBackInSDK(videoBean)
            }
            else -> {
                videoEmptyTip()
            }
        }

    }

    //sdk 播放
    private fun playBackInSDK(videoBean: CourseVideoBean) {
        //回放之前权限认证
        val videoUrl = videoBean.videoUrl
        // Both the URL, which is used as the Polyv vid, and the channel id must be non-empty
        // before login is tried.
        if (TextUtils.isEmpty(videoUrl)) {
            videoEmptyTip()
        } else {
            val channelId = videoBean.channelId
            if (TextUtils.isEmpty(channelId)) {
                videoEmptyTip()
            } else {
                // These let blocks only obtain non-null values; emptiness was already checked
                // above.
                channelId?.let {
                    videoUrl?.let { it1 ->
                        loginPlayBack(
                            it,
                            it1
                        )
                    }
                }
            }
        }
    }

    private fun loginPlayBack(channelId: String, vid: String) {
        //  第一个：appId
        //　　第二个：appSecret
        //　　第三个：userId
        //　　第四个：channelId
        //　　第五个：vid
        val userId = SPUtil.getUserId()
        // Playback opens only inside the success callback; a failed login ends with a toast of the
        // SDK's error message.
        mPlvLoginManager?.loginPlaybackNew(
            "YOUR_POLYV_APP_ID",
            "YOUR_POLYV_APP_SECRET",
            "YOUR_POLYV_USER_ID",
            channelId,
            vid,
            object : IPLVSceneLoginManager.OnLoginListener<PLVPlaybackLoginResult> {
                override fun onLoginSuccess(plvPlaybackLoginResult: PLVPlaybackLoginResult) {
                    val nickName = StudentsInfo.getInstance().nickName
                    // Falls back to the default "学员" display name when the student has no
                    // nickname.
                    val name = if (TextUtils.isEmpty(nickName)) "学员" else nickName
                    //授权
                    PLVLiveChannelConfigFiller.setupAccount(
                        "YOUR_POLYV_USER_ID",
                        "YOUR_POLYV_APP_ID",
                        "YOUR_POLYV_APP_SECRET"
                    )
                    val channelTypeNew: PLVLiveChannelType? = plvPlaybackLoginResult.channelTypeNew
                    val langType: String? = plvPlaybackLoginResult.langType
                    val lang = langType ?: ""
                    // Only channel types that the cloud-class scene supports are launched; other
                    // types get the unsupported-type toast.
                    if (PLVLiveScene.isCloudClassSceneSupportType(channelTypeNew)) {
                        // The viewer id passed here comes from SPUtil, while loginLive passes the
                        // id held by StudentsInfo.
                        val result =
                            PLVLCCloudClassActivity.launchPlayback(
                                this@TodayCourseActivity,
                                channelId,
                                channelTypeNew,
                                vid,
                                "",
                                userId,
                                name!!,
                                StudentsInfo.getInstance().getProfilePicture(),
                                PLVPlaybackListType.PLAYBACK,
                                lang
                            )
                        // Launching can still fail after a successful login; the SDK's message is
                        // then shown.
                        if (!result.isSuccess) {
                            ToastUtils.showShort(result.errorMessage)
                        }
                    } else {
                        ToastUtils.showShort(R.string.plv_scene_login_toast_cloudclass_no_support_type)
                    }

                }

                override fun onLoginFailed(errorMessage: String, e: Throwable) {
                    ToastUtils.showShort(errorMessage)
                }
            }
        )
    }

    //直播
    private fun loginLive(channelId: String) {
        // Same flow as playback login, but without a vid; on success the live room opens through
        // launchLive.
        mPlvLoginManager?.loginLiveNew(
            "YOUR_POLYV_APP_ID",
            "YOUR_POLYV_APP_SECRET",
            "YOUR_POLYV_USER_ID",
            channelId,
            object : IPLVSceneLoginManager.OnLoginListener<PLVLiveLoginResult> {
                override fun onLoginSuccess(plvLiveLoginResult: PLVLiveLoginResult) {
                    val nickName = StudentsInfo.getInstance().nickName
                    val name = if (TextUtils.isEmpty(nickName)) "学员" else nickName
                    //授权
                    PLVLiveChannelConfigFiller.setupAccount(
                        "YOUR_POLYV_USER_ID",
                        "YOUR_POLYV_APP_ID",
                        "YOUR_POLYV_APP_SECRET"
                    )
                    val channelTypeNew: PLVLiveChannelType? = plvLiveLoginResult.channelTypeNew
                    val langType: String? = plvLiveLoginResult.langType
                    val lang = langType ?: ""
                    if (PLVLiveScene.isCloudClassSceneSupportType(channelTypeNew)) {
                        val result =
                            PLVLCCloudClassActivity.launchLive(
                                this@TodayCourseActivity,
                                channelId,
                                channelTypeNew,
                                StudentsInfo.getInstance().getUserId(),
                                name!!,
                                StudentsInfo.getInstance().getProfilePicture(),
                                lang
                            )
                        if (!result.isSuccess) {
                            ToastUtils.showShort(result.errorMessage)
                        }
                    } else {
                        ToastUtils.showShort(R.string.plv_scene_login_toast_cloudclass_no_support_type)
                    }

                }

                override fun onLoginFailed(errorMessage: String, e: Throwable) {
                    ToastUtils.showShort(errorMessage)
                }
            }
        )
    }

    private fun intoLive(videoBean: CourseVideoBean) {
        //保利威sdk 调用
        //走sdk 流程具体播放
        val channelId = videoBean.channelId
        // A live course needs a channel id to log in; without one, only the tip is shown.
        if (TextUtils.isEmpty(channelId)) {
            videoEmptyTip()
        } else {
            channelId?.let { loginLive(it) }
        }

    }

    private fun videoEmptyTip() {
        ToastHelper.show(getString(R.string.data_empty))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the login manager together with the activity.
        mPlvLoginManager?.destroy()
    }
}
