/*
 * Searches the videos under one goods item by a keyword and routes a tapped video to the app's own
 * player or to the Polyv live or playback scene. The host calls search, which resets paging and
 * starts getVideo. The response fills the list through VideosAdapter or switches to the empty
 * view, and it is dropped if the keyword changed while the request was in flight. A tap on a row
 * goes through startPlay, then objectType, status and videoSource, and reaches either
 * DFVideoPlayActivity or a Polyv login whose success callback opens PLVLCCloudClassActivity.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.DFVideoPlayActivity
import com.app.dfjy.std.adapter.SingleVideoAdapter
import com.app.dfjy.std.adapter.VideosAdapter
import com.app.dfjy.std.apiurl.GoodsApi
import com.app.dfjy.std.bean.CourseVideoBean
import com.app.dfjy.std.bean.CourseVideoListBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.easefun.polyv.livecloudclass.scenes.PLVLCCloudClassActivity
import com.easefun.polyv.livecommon.module.config.PLVLiveChannelConfigFiller
import com.easefun.polyv.livecommon.module.config.PLVLiveScene
import com.easefun.polyv.livescenes.feature.login.PLVSceneLoginManager
import com.example.verificationcodedemo.model.BaseBean
import com.plv.livescenes.feature.login.IPLVSceneLoginManager
import com.plv.livescenes.feature.login.PLVLiveLoginResult
import com.plv.livescenes.feature.login.PLVPlaybackLoginResult
import com.plv.livescenes.playback.video.PLVPlaybackListType
import com.plv.thirdpart.blankj.utilcode.util.ToastUtils
import retrofit2.Response

class GroupCourseSearchFragment : BaseFragment() {
    companion object {
        /**
         * Use this factory, because mGoodId and mVideoType read these exact argument keys through
         * requireArguments, which throws when the fragment has no arguments bundle.
         */
        fun newInstance(goodId: String, videoType: Int): GroupCourseSearchFragment {
            return GroupCourseSearchFragment().apply {
                arguments = Bundle().apply {
                    putString("goodId", goodId)
                    putInt("videoType", videoType)
                }
            }
        }

    }

    /**
     * This is read lazily on first use, so the arguments must already be attached by then. It can
     * still be null if the bundle had no goodId.
     */
    private val mGoodId: String? by lazy { requireArguments().getString("goodId") }
    /**
     * A value of 0 selects the goodsVideoOpn endpoint in getVideo. Any other value selects
     * getGoodVideo, and a missing key counts as 0.
     */
    private val mVideoType: Int by lazy { requireArguments().getInt("videoType", 0) }
    lateinit var mRvVideos: RecyclerView
    lateinit var mSwGroupCourse: SwipeRefreshLayout
    lateinit var mEmptyView: EmptyView
    private var mVideosAdapter: VideosAdapter? = null
    /**
     * Starts at 1 and is reset to 1 by search. After a successful non-empty response it becomes 2,
     * and emptyData uses it to choose between the empty view and a toast.
     */
    private var mPage = 1
    /**
     * The latest search keyword. getVideo sends it, and the response callback compares against it
     * to drop stale results.
     */
    private var mContent: String = ""
    /**
     * 控制类
     */
    private val mPlvLoginManager: PLVSceneLoginManager by lazy { PLVSceneLoginManager() }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mSwGroupCourse = rootView.findViewById(R.id.swGroupCourse)
        mRvVideos = rootView.findViewById(R.id.rvVideo)
        mEmptyView = rootView.findViewById(R.id.emptyGroupCourse)
    }

    override fun initView() {
        super.initView()
        // Pull-to-refresh is switched off, so the list changes only through search.
        mSwGroupCourse.setEnabled(false)
        initRecyclerView()
        mEmptyView.setEmptyIcon(R.mipmap.content_empty)
    }

    private fun initRecyclerView() {
        initVideosRv()
    }

    /**
     * 初始化课程下视频列表
     */
    private fun initVideosRv() {
        mRvVideos.layoutManager = LinearLayoutManager(context);
        // The adapter starts with no data. Rows arrive later through setVideosData.
        mVideosAdapter = VideosAdapter(context, null,
                object : VideosAdapter.SingleVideoClickListener {
                    override fun intoCourse(
                        videoBean: CourseVideoBean,
                        position: Int,
                        i: Int,
                        mSingleVideoAdapter: SingleVideoAdapter
                    ) {
                        // Only the tapped bean and its position are used. The inner index and the
                        // nested adapter are ignored.
                        startPlay(videoBean, position)
                    }

                    // Opening a PDF from a row does nothing here.
                    override fun openPDF(pptUrl: String) {}
                })
        mRvVideos.adapter = mVideosAdapter
    }

    private fun getVideo() {
        // The keyword is captured at request time so the callback can tell whether a newer search
        // has replaced it.
        val requestContent = mContent
        // Both endpoints take the same three values: the goods id, the agent account from SPUtil,
        // and the keyword. Only mVideoType decides between them.
        val service = if (mVideoType == 0) {
            RetrofitFactory.getServices(GoodsApi::class.java)
                .goodsVideoOpn(mGoodId, SPUtil.getAgentAccount(), mContent)
        } else {
            RetrofitFactory.getServices(GoodsApi::class.java)
                .getGoodVideo(mGoodId, SPUtil.getAgentAccount(), mContent)
        }

        HttpConnect.networkRequest(
            service,
            object :
                BaseObserver<Response<BaseBean<ArrayList<CourseVideoListBean>>>>(context, null) {
                override fun onHandleSuccess(response: Response<BaseBean<ArrayList<CourseVideoListBean>>>?) {
                    // For example, search("a") and then search("ab") before the first reply
                    // returns. The reply for "a" finds requestContent "a" not equal to mContent
                    // "ab" and is ignored. Repeating the same keyword does not filter anything
                    // out.
                    if (requestContent != mContent) return
                    try {
                        if (response!!.code() == 200) {
                            response.body()?.let {
                                // When the body's code fails this check, this method leaves the
                                // list and the empty view as they were.
                                if (StatusCodeUtil.checkCode(
                                        it.code ?: 0,
                                        it.msg ?: ""
                                    )
                                ) {
                                    // Both a null list and an empty list lead to emptyData. On the
                                    // first page that shows the empty view.
                                    if (null != it.data && it.data!!.size > 0) {
                                        // Data is shown only while mPage is 1. A later response
                                        // with data just advances the counter without updating the
                                        // adapter.
                                        if (mPage == 1) {
                                            //展示页面
                                            showEmpty(false)
                                            setVideosData(it.data)
                                        }
                                        mPage++
                                    } else {
                                        emptyData()
                                    }
                                }
                            }
                        } else {
                            // The error body is decoded as UTF-8 and turned into a message by
                            // StatusCodeUtil. emptyData shows that message only when mPage is
                            // above 1. An exception thrown here, such as a missing error body,
                            // falls into the catch below.
                            val json = String(response.errorBody()!!.bytes(), Charsets.UTF_8)
                            emptyData(StatusCodeUtil.errorToast(response.code(), json))
                        }
                    } catch (e: Exception) {
                        //执行异常 显示空页面
                        emptyData()
                        StatusCodeUtil.errorException(e)
                    }

                }

                // A transport failure also ends in emptyData, so on the first page the empty view
                // replaces the list.
                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    //请求失败 显示空页面
                    emptyData()
                    e?.let { StatusCodeUtil.handleErrorException(it) }
                }
            })
    }

    /**
     * A null list is skipped, which leaves the adapter's current rows in place.
     */
    private fun setVideosData(beans: List<CourseVideoListBean>?) {
        //回显数据范围
        beans?.let { mVideosAdapter?.setData(beans) }
    }

    /**
     * 加载更多时数据为空
     *
     * @param toastStr 操作异常弹窗提示 如果为空的话 用 没有更多数据
     */
    fun emptyData(toastStr: String? = null) {
        // On the first page a failure or an empty result becomes the empty view. After that,
        // toastStr is shown, or the fixed no-more-data text when toastStr is null or empty.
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
     * These views are assigned in findViews, so this must not run before the view is created.
     */
    fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            mRvVideos.visibility = View.GONE
            mEmptyView.visibility = View.VISIBLE
        } else {
            mRvVideos.visibility = View.VISIBLE
            mEmptyView.visibility = View.GONE
        }
    }

    /**
     * Resetting mPage before getVideo makes the next result count as a first page. The result then
     * replaces the list, or shows the empty view when there are no results.
     */
    fun search(content: String) {
        mContent = content
        mPage = 1
        getVideo()
    }


    /**
     * 播放视频课程
     * objectType 为 1 时直接进入点播课程，否则按 status 处理直播
     */
    private fun startPlay(videoBean: CourseVideoBean, position: Int) {
        // A null or empty objectType stops here with the data-empty toast.
        videoBean.objectType.let {
            if (it.isNullOrEmpty()) {
                videoEmptyTip()
                return
            } else if (it == "1") {
                // 点播 直接进入课程
                intoVideo(videoBean, position)
            } else {
                // 直播
                prepareLive(videoBean, position)
            }
        }
    }

    /**
     * This stamps the bean with the current goods id, or "" when it is absent, and stores its
     * objectId under a key that includes the user id. It then opens the in-app player with a fixed
     * source tag and the row position.
     */
    private fun intoVideo(videoBean: CourseVideoBean, position: Int) {
        videoBean.topGoodsId = mGoodId ?: ""
        SPUtil.putString(
            "mCurVideoGoodsNameSearch" + SPUtil.getUserId(),videoBean.objectId?:"");
        DFVideoPlayActivity.start(
            context,
            videoBean,
            "dfwl-static-object",
            position
        )
    }

    private fun prepareLive(videoBean: CourseVideoBean, position: Int) {
        // Status mapping: 0 and 5 lead to playback, 1 to a not-started toast, 2 to the live room,
        // and 3 or 4 to the data-empty toast. Any other non-empty value is ignored without
        // feedback.
        videoBean.status.let {
            if (it.isNullOrEmpty()) {
                videoEmptyTip()
                return
            } else {
                when (it) {
                    "0" -> {
                        // 直播回放 进入详情界面 播放课程
                        playBackInDF(videoBean, position)
                    }

                    "1" -> {
                        ToastHelper.show("直播未开始")
                        return
                    }

                    "2" -> {
                        intoLive(videoBean)
                    }

                    "3", "4" -> {
                        videoEmptyTip()
                        return
                    }

                    "5" -> {
                        // Only status 5 checks videoSource. Status 0 always uses the in-app
                        // player.
                        intoPlayBack(videoBean, position)
                    }

                    else -> {
                        // nothing
                    }
                }
            }
        }
    }

    private fun intoPlayBack(videoBean: CourseVideoBean, position: Int) {
        // videoSource 1 uses the in-app player, 2 uses the Polyv SDK, and any other value shows
        // the data-empty toast.
        videoBean.videoSource.let {
            when (it) {
                1 -> playBackInDF(videoBean, position)
                2 -> playBackInSDK(videoBean)
                else -> videoEmptyTip()
            }
        }

    }

    private fun videoEmptyTip() {
        ToastHelper.show(getString(R.string.data_empty))
    }

    private fun playBackInDF(videoBean: CourseVideoBean, position: Int) {
        intoVideo(videoBean, position)
    }

    /**
     * 播放保利威视视频
     */
    private fun playBackInSDK(videoBean: CourseVideoBean) {
        // videoUrl serves as the Polyv video id for the playback login, so it must be non-empty.
        videoBean.videoUrl.let {
            if (it.isNullOrEmpty()) {
                videoEmptyTip()
                return
            } else {
                // A null channelId and an empty one both end in the data-empty toast.
                videoBean.channelId?.let { channelId ->
                    if (channelId.isNullOrEmpty()) {
                        videoEmptyTip()
                        return
                    } else {
                        loginPlayBack(channelId, it)
                    }
                } ?: run {
                    videoEmptyTip()
                }
            }
        }
    }

    /**
     * 进入直播
     */
    private fun intoLive(videoBean: CourseVideoBean) {
        // A null or empty channelId shows the data-empty toast instead of starting the live login.
        videoBean.channelId?.let {
            if (it.isNullOrEmpty()) {
                videoEmptyTip()
                return
            } else {
                loginLive(it)
            }
        } ?: run {
            videoEmptyTip()
        }
    }

    /**
     * 登录直播
     */
    private fun loginLive(channelId: String) {
        // The login runs asynchronously. Both callbacks call requireActivity or show a toast, so
        // they expect the fragment to still be attached when they return.
        mPlvLoginManager.loginLiveNew("YOUR_POLYV_APP_ID",//权限校验APPID
            "YOUR_POLYV_APP_SECRET",//权限校验SECRET
            "YOUR_POLYV_USER_ID",//账号USERID
            channelId,
            object :
                IPLVSceneLoginManager.OnLoginListener<PLVLiveLoginResult> {

                override fun onLoginSuccess(polyvLiveLoginResult: PLVLiveLoginResult?) {
                    // The nickname falls back to the fixed student label when StudentsInfo has
                    // none.
                    val nickName2 = StudentsInfo.getInstance().getNickName() ?: "学员"
                    // 对分屏直播场景进行支持配置
                    PLVLiveChannelConfigFiller.setupAccount(
                        "YOUR_POLYV_USER_ID",// 直播账号 userId
                        "YOUR_POLYV_APP_ID",// AppId
                        "YOUR_POLYV_APP_SECRET"//AppSecret
                    )
                    // 开始观看
                    val channelType = polyvLiveLoginResult?.channelTypeNew!!
                    // A missing language type is passed on as "".
                    val langType = polyvLiveLoginResult?.langType ?: ""
                    // Only channel types that the cloud-class scene supports are launched. Others
                    // get the unsupported-type toast.
                    if (PLVLiveScene.isCloudClassSceneSupportType(channelType)) {
                        // 使用云直播场景
                        val result = PLVLCCloudClassActivity.launchLive(
                            requireActivity(),
                            channelId,
                            channelType,
                            StudentsInfo.getInstance().getUserId(), //自定义设置观看统计的用户统计名称
                            nickName2, //自定义用户昵称
                            StudentsInfo.getInstance().getProfilePicture(),//自定义用户头像
                            langType
                        )
                        // launchLive reports failure through its result rather than by throwing,
                        // so the error message is shown as a toast.
                        if (!result.isSuccess) {
                            ToastUtils.showShort(result.errorMessage)
                        }
                    } else {
                        ToastUtils.showShort(R.string.plv_scene_login_toast_cloudclass_no_support_type)
                    }
                }

                // The SDK's failure message is shown as it is, and the throwable is not used.
                override fun onLoginFailed(msg: String, throwable: Throwable) {
                    ToastUtils.showShort(msg)
                }
            }
        )
    }

    /**
     * 登录回放
     */
    private fun loginPlayBack(channelId: String, vid: String) {

        // The user id is read once, before the asynchronous login, and that value is what reaches
        // launchPlayback.
        val studentId = StudentsInfo.getInstance().getUserId()

        mPlvLoginManager.loginPlaybackNew("YOUR_POLYV_APP_ID",//权限校验APPID
            "YOUR_POLYV_APP_SECRET",//权限校验SECRET
            "YOUR_POLYV_USER_ID",//账号USERID
            channelId,
            vid,
            object :
                IPLVSceneLoginManager.OnLoginListener<PLVPlaybackLoginResult> {

                override fun onLoginSuccess(polyvPlaybackLoginResult: PLVPlaybackLoginResult) {
                    val nickName2 = StudentsInfo.getInstance().getNickName() ?: "学员"
                    // 对分屏直播场景进行支持配置
                    PLVLiveChannelConfigFiller.setupAccount(
                        "YOUR_POLYV_USER_ID",// 直播账号 userId
                        "YOUR_POLYV_APP_ID",// AppId
                        "YOUR_POLYV_APP_SECRET"//AppSecret
                    )
                    // 开始观看
                    val channelType = polyvPlaybackLoginResult.channelTypeNew
                    // Unlike the live path, channelTypeNew is read without a null check because
                    // this callback's result parameter is non-null.
                    val langType = polyvPlaybackLoginResult.langType ?: ""
                    if (PLVLiveScene.isCloudClassSceneSupportType(channelType)) {
                        // 使用云直播场景
                        val result = PLVLCCloudClassActivity.launchPlayback(
                            requireActivity(),
                            channelId,
                            channelType,
                            vid,
                            "",
                            studentId,//自定义设置观看统计的用户统计名称
                            nickName2,//自定义用户昵称
                            StudentsInfo.getInstance().getProfilePicture(),//自定义用户头像
                            PLVPlaybackListType.PLAYBACK,
                            langType
                        )
                        // As with live, a failed launch shows the result's error message.
                        if (!result.isSuccess) {
                            ToastUtils.showShort(result.errorMessage)
                        }
                    } else {
                        ToastUtils.showShort(R.string.plv_scene_login_toast_cloudclass_no_support_type)
                    }
                }

                override fun onLoginFailed(msg: String, throwable: Throwable) {
                    ToastUtils.showShort(msg)
                }
            }
        )
    }

    /**
     * The layout must contain swGroupCourse, rvVideo and emptyGroupCourse for findViews to
     * succeed.
     */
    override fun getContentViewId(): Int {
        return R.layout.fragment_group_course
    }

    override fun onDestroy() {
        // Because the login manager is lazy, this line creates it if no video was ever played, and
        // then destroys it before the fragment's own teardown.
        mPlvLoginManager.destroy()
        super.onDestroy()
    }
}
