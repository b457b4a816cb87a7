/*
 * Shows a course's chapter list, where each chapter holds its videos, and decides which video
 * plays by joining that list with the user's last-play record. The two are fetched at the same
 * time, so either response can arrive first. List taps, directory callbacks and autoplay events
 * all go through startPlay. It either posts a CourseVideoBean on EventBus for in-app playback, or
 * logs in to the Polyv SDK and opens its cloud-class screen. LastvideoBean, isNoLast, mPage and
 * isPullRefresh link the two requests. mCurPosition, isFrist, mSingleAdapter and
 * mLastSingleAdapter decide which lists replace() refreshes.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.SingleVideoAdapter
import com.app.dfjy.std.adapter.VideosAdapter
import com.app.dfjy.std.apiurl.GoodsApi
import com.app.dfjy.std.apiurl.LastTimeApi
import com.app.dfjy.std.bean.CourseVideoBean
import com.app.dfjy.std.bean.CourseVideoListBean
import com.app.dfjy.std.bean.PalyLastBean
import com.app.dfjy.std.bean.PalyNextNewBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.bean.SucVideoBean
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.LogHelper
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
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Response

/**
 * 描述：相关课程栏目，单双排拆分成VideosAdapter，SingleVideoAdapter处理
 */
class RelatedCourseNewFragment : BaseFragment() {

    /**
     * Build instances only through this method: mVideoType and initBundleData read the arguments
     * with requireArguments(), which throws when no Bundle was set.
     */
    companion object {
        fun newInstance(
                goodsId: String,
                videoType: Int,
        ): RelatedCourseNewFragment {
            val bundle = Bundle()
            bundle.putString("goodsId", goodsId)
            bundle.putInt("videoType", videoType)
            val fragment = RelatedCourseNewFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Bound in findViews. Any use before that throws UninitializedPropertyAccessException.
     */
    lateinit var mRvVideos: RecyclerView
    lateinit var mEmptyView: EmptyView
    /**
     * Outer adapter holding one row per chapter. Its list gives the chapter and video indexes
     * (oneItem, twoItem) that getLast and the autoplay handler look up.
     */
    private var mVideosAdapter: VideosAdapter? = null
    /**
     * Set to 1 on pull-to-refresh and raised after a non-empty response. getVideo replaces the
     * list while this is 1 and appends otherwise; emptyData uses it to choose between the empty
     * view and a toast.
     */
    private var mPage = 1
    private var mSingleAdapter: SingleVideoAdapter? = null //单课程适配器
    private var mLastSingleAdapter: SingleVideoAdapter? = null //上次使用的单课程适配器
    /**
     * Compared with the chapter index in intoCourse to tell a chapter switch from another video in
     * the same chapter.
     */
    private var mCurPosition = -1 //记录当前播放的大课程position，第一次为-1
    /**
     * Read only by replace(): true refreshes the whole outer list, false refreshes just the
     * current chapter's inner adapter.
     */
    private var isFrist = false // 前置用于设置当前所在刷新范围 true：大课程，false：单课程
    /**
     * Lazy, so the object is created on the first login. If no login happened, the destroy() call
     * in onDestroy creates it there.
     */
    private val mPlvLoginManager: PLVSceneLoginManager by lazy {
        PLVSceneLoginManager()
    } //保利威登录
    private var mGoodId: String = ""
    /**
     * 0 selects the goodsVideoOpn endpoint and any other value selects getGoodVideo. Only 0 and 2
     * also request the last-play record.
     */
    private val mVideoType by lazy {
        requireArguments().getInt("videoType", 0)
    }
    /**
     * Becomes true once getLast has answered, with success or error, or when it is never
     * requested. Until then getVideo keeps its default video unposted and leaves posting to
     * getLast.
     */
    private var isNoLast = false //第一次开启，上次播放记录是否返回,主要针对第一次启动时的网络顺序
    /**
     * Written by both requests: getVideo stores the first video as a default, and getLast swaps in
     * the saved record. Whichever response arrives second posts the final value.
     */
    private var LastvideoBean: CourseVideoBean? = null  //记录上次播放的课程数据，用于初始化详情栏目数据
    private lateinit var mSwGroupCourse: SwipeRefreshLayout
    /**
     * Set by the refresh listener and read once per response in getVideo, where it is copied and
     * cleared straight away.
     */
    private var isPullRefresh = false //下拉刷新时只替换列表，不切换正在播放的视频

    /**
     * Called by the base class before initView, which uses all three views.
     */
    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mRvVideos = rootView.findViewById(R.id.rvVideo)
        mSwGroupCourse = rootView.findViewById(R.id.swGroupCourse)
        mEmptyView = rootView.findViewById(R.id.emptyGroupCourse)
    }

    override fun getContentViewId(): Int = R.layout.fragment_group_course

    /**
     * Missing goodsId falls back to an empty string, which then goes to both request calls.
     */
    override fun initBundleData() {
        super.initBundleData()
        mGoodId = requireArguments().getString("goodsId", "")
    }

    /**
     * Registering here pairs with unregistering in onDestroy. EventBus throws if the same
     * subscriber registers twice, so this must run once per instance.
     */
    override fun initView() {
        super.initView()
        initSw()
        initVideosRv()
        EventBus.getDefault().register(this)
    }

    /**
     * Releases the Polyv login manager and stops EventBus delivery to this fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPlvLoginManager.destroy()
        EventBus.getDefault().unregister(this)
    }

    private fun initSw() {
        mSwGroupCourse.setColorSchemeResources(R.color.topic_color)
        // A pull resets paging so the response replaces the list instead of appending to it.
        mSwGroupCourse.setOnRefreshListener {
            mPage = 1
            // Only a list already shown has had its video chosen; a first list still posts one.
            isPullRefresh = !mVideosAdapter?.list.isNullOrEmpty()
            getVideo()
            // Blocks a second pull while this request runs. finishRefresh enables it again on both
            // success and error.
            mSwGroupCourse.isEnabled = false
        }
        // Lets the pull start only when the RecyclerView cannot scroll further up (direction -1),
        // so a scrolled list scrolls instead of refreshing.
        mSwGroupCourse.setOnChildScrollUpCallback { parent, child ->
            ViewCompat.canScrollVertically(mRvVideos, -1)
        }
    }

    private fun initVideosRv() {
        val layoutManager = LinearLayoutManager(context)
        mRvVideos.layoutManager = layoutManager
        // i is the chapter index in the outer list and position is the video index inside that
        // chapter.
        mVideosAdapter = VideosAdapter(context, null, object : VideosAdapter.SingleVideoClickListener {
            override fun intoCourse(
                    videoBean: CourseVideoBean,
                    position: Int,
                    i: Int,
                    mSingleVideoAdapter: SingleVideoAdapter?
            ) {
                // These fields travel with the posted bean so receivers know its place in the
                // list. next=false marks a manual pick; the autoplay handler sets it to true.
                videoBean.oneItem = i
                videoBean.twoItem = position
                videoBean.next = false
                // getOrNull keeps an out-of-range chapter index from throwing, and falls back to
                // an empty name.
                videoBean.goodsName = mVideosAdapter?.list?.getOrNull(i)?.goodsName ?: ""
                LogHelper.d("播放--oneItem=${i}--twoItem=${position}")

                //两列adapter刷新问题
                if (i != mCurPosition) {
                    // Example: picking chapter 0 first moves mCurPosition from -1 to 0 with no
                    // inner adapter yet, so isFrist is true. Picking chapter 2 next keeps chapter
                    // 0's adapter as mLastSingleAdapter so replace() can clear its old highlight.
                    mCurPosition = i
                    if (mSingleAdapter != null) {
                        mLastSingleAdapter = mSingleAdapter //记录上次使用的单课程适配器
                        isFrist = false
                    } else {
                        isFrist = true
                    }
                } else {
                    // Same chapter: only its own inner list needs refreshing, so any remembered
                    // previous adapter is dropped.
                    mLastSingleAdapter = null
                    isFrist = false
                }
                // Assigned after the comparison above, so the previous adapter was already saved
                // when needed.
                mSingleAdapter = mSingleVideoAdapter
                // type 0 means a list tap, so intoVideo posts the bean itself instead of a
                // directory reply.
                startPlay(videoBean, position, 0)
            }

            override fun openPDF(pptUrl: String) {

            }
        })
        mRvVideos.adapter = mVideosAdapter
        mRvVideos.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
            }
        })
    }

    /**
     * 根据objectType分发到视频或直播播放
     */
    private fun startPlay(videoBean: CourseVideoBean, position: Int, type: Int) {
        // An objectType of "1" goes to video playback; any other non-empty value is treated as a
        // live item.
        val item = videoBean.objectType.orEmpty()
        if (item.isEmpty()) {
            videoEmptyTip() // 空参数时提示
            return
        }
        if (item == "1") {
            intoVideo(videoBean, position, type)
        } else {
            prepareLive(videoBean, position, type)
        }
    }

    /**
     * 跳转课程—Video
     */
    private fun intoVideo(videoBean: CourseVideoBean, position: Int, type: Int) {
        // Only checked when videoSource is not 2.
        val videoUrl = videoBean.videoUrl
        if (videoBean.videoSource == 2) {
            // Source 2 needs an objectId instead of a URL. A null or empty objectId is
            // rejected here.
            if (videoBean.objectId.isNullOrEmpty()) {
                videoEmptyTip()
                return
            }
        } else {
            if (videoUrl.isNullOrEmpty()) {
                videoEmptyTip()
                return
            }
        }
        // Example: a list tap (type 0) posts the CourseVideoBean alone. A directory request (type
        // 1) wraps it with its position in SucVideoBean "目录回调" so the sender can match the reply.
        // The onEvent below ignores that code, so the post does not loop back.
        if (type == 0) EventBus.getDefault().post(videoBean)
        else EventBus.getDefault().post(SucVideoBean("目录回调", videoBean, position))
    }

    /**
     * 跳转课程—Live—准备
     */

    fun prepareLive(videoBean: CourseVideoBean, position: Int, type: Int) {
        // Status mapping: "0" plays in the app like a replay, "2" joins the live stream, "1" shows
        // a not-started toast, "3" and "4" show the empty tip, and "5" plays a replay chosen by
        // videoSource. Any other value does nothing.
        val item = videoBean.status.orEmpty()
        if (item.isEmpty()) {
            videoEmptyTip() // 空参数时提示
            return
        }
        when (item) {
            "0" -> playBackInDF(videoBean, position, type)
            "2" -> intoLive(videoBean)
            "3", "4" -> videoEmptyTip()
            "1" -> ToastHelper.show("直播未开始")
            "5" -> intoPlayBack(videoBean, position, type)
        }
    }

    /**
     * 跳转课程—Live—直播
     */
    private fun intoLive(videoBean: CourseVideoBean) {
        // A live room cannot be entered without a channelId.
        if (videoBean.channelId.orEmpty().isNotEmpty()) {
            loginLive(videoBean.channelId.orEmpty())
        } else {
            videoEmptyTip()
            return
        }
    }

    /**
     * 跳转课程—Live—回播
     */
    private fun intoPlayBack(videoBean: CourseVideoBean, position: Int, type: Int) {
        // Source 1 replays through the app's own player, and source 2 through the Polyv SDK
        // screen.
        when (videoBean.videoSource) {
            1 -> playBackInDF(videoBean, position, type)
            2 -> playBackInSDK(videoBean)
            else -> videoEmptyTip()
            // videoSource不是1或2时提示
        }
    }

    /**
     * 跳转课程—Live—回播—应用内播放
     */
    private fun playBackInDF(videoBean: CourseVideoBean, position: Int, type: Int) {
        // Applies intoVideo's URL or objectId checks and posting rules to the replay.
        intoVideo(videoBean, position, type)
    }

    /**
     * 跳转课程—Live—回播—SDK
     */
    private fun playBackInSDK(videoBean: CourseVideoBean) {
        // videoUrl is passed to the SDK as the replay's vid, so it must be non-empty.
        if (videoBean.videoUrl.orEmpty().isEmpty()) {
            videoEmptyTip()
            return
        }
        if (videoBean.channelId.orEmpty().isNotEmpty()) {
            loginPlayBack(videoBean.channelId.orEmpty(), videoBean.videoUrl)
        } else {
            videoEmptyTip()
            return
        }
    }

    /**
     * 跳转课程—Live—直播—登录
     */
    private fun loginLive(channelId: String) {
        // Login is asynchronous, and the callback below opens the live screen. requireActivity()
        // inside it throws if the fragment has detached by then.
        mPlvLoginManager.loginLiveNew(
                "YOUR_POLYV_APP_ID",
                "YOUR_POLYV_APP_SECRET",
                "YOUR_POLYV_USER_ID",
                channelId,
                object : IPLVSceneLoginManager.OnLoginListener<PLVLiveLoginResult> {  //通过回调
                    override fun onLoginSuccess(result: PLVLiveLoginResult?) {
                        val mNickName = StudentsInfo.getInstance().nickName
                        // An empty nickname is replaced with the default "学员" before launch.
                        val mNickNameNew = if (mNickName.isEmpty()) "学员" else mNickName
                        // The SDK account is filled in before launching, since the screen opened
                        // below runs under it.
                        PLVLiveChannelConfigFiller.setupAccount(
                                "YOUR_POLYV_USER_ID", "YOUR_POLYV_APP_ID",
                                "YOUR_POLYV_APP_SECRET"
                        )
                        val channelType = result?.channelTypeNew!!
                        val langType = result?.langType ?: ""
                        // Opens the screen only for channel types the cloud-class scene supports;
                        // other types only show a toast.
                        if (PLVLiveScene.isCloudClassSceneSupportType(channelType)) {
                            val activityIntent = PLVLCCloudClassActivity.launchLive(
                                    requireActivity(),
                                    channelId,
                                    channelType,
                                    StudentsInfo.getInstance().userId,
                                    mNickNameNew,
                                    StudentsInfo.getInstance().profilePicture,
                                    langType
                            )
                            // launchLive reports failure through its result instead of throwing,
                            // so the error message is shown here.
                            if (!activityIntent.isSuccess) {
                                ToastUtils.showShort(activityIntent.errorMessage)
                            }
                        } else {
                            ToastUtils.showShort(R.string.plv_scene_login_toast_cloudclass_no_support_type)
                        }
                    }

                    // Only the error code is shown; the Throwable is not used.
                    override fun onLoginFailed(errorCode: String, message: Throwable) {
                        ToastUtils.showShort(errorCode)
                    }
                })
    }

    /**
     * 跳转课程—Live—回播—登录
     */
    private fun loginPlayBack(channelId: String, vid: String) {
        // Read when the call is made, not when login succeeds.
        val userId = StudentsInfo.getInstance().userId
        mPlvLoginManager.loginPlaybackNew("YOUR_POLYV_APP_ID",
                "YOUR_POLYV_APP_SECRET",
                "YOUR_POLYV_USER_ID",
                channelId,
                vid,
                object : IPLVSceneLoginManager.OnLoginListener<PLVPlaybackLoginResult> {
                    override fun onLoginSuccess(result: PLVPlaybackLoginResult) {
                        val mNickName = StudentsInfo.getInstance().nickName
                        // The default name is used only when the nickname is null; an empty
                        // nickname is passed as it is.
                        val mNickNameNew = mNickName ?: "学员"
                        PLVLiveChannelConfigFiller.setupAccount(
                                "YOUR_POLYV_USER_ID", "YOUR_POLYV_APP_ID",
                                "YOUR_POLYV_APP_SECRET"
                        )
                        val channelType = result.channelTypeNew
                        val langType = result.langType ?: ""
                        // Opens the plain replay list type for this vid.
                        val playbackListType = PLVPlaybackListType.PLAYBACK
                        if (PLVLiveScene.isCloudClassSceneSupportType(channelType)) {
                            val activityIntent = PLVLCCloudClassActivity.launchPlayback(
                                    requireActivity(),
                                    channelId,
                                    channelType,
                                    vid,
                                    "",
                                    userId,
                                    mNickNameNew,
                                    StudentsInfo.getInstance().profilePicture,
                                    playbackListType,
                                    langType
                            )
                            // As with live, a failed launch is reported through the returned
                            // result.
                            if (!activityIntent.isSuccess) {
                                ToastUtils.showShort(activityIntent.errorMessage)
                            }
                        } else {
                            ToastUtils.showShort(R.string.plv_scene_login_toast_cloudclass_no_support_type)
                        }
                    }

                    // Shows the error code only, as the live path does.
                    override fun onLoginFailed(errorCode: String, throwable: Throwable) {
                        ToastUtils.showShort(errorCode)
                    }
                })
    }

    /**
     * 播放数据为空时提示
     */
    private fun videoEmptyTip() {
        // Shared by every branch that rejects a video for a missing field.
        ToastHelper.show(getString(R.string.data_empty))
    }

    /**
     * Both requests start together and their answers can come back in either order, which isNoLast
     * and LastvideoBean settle. For type 1 and other types, no record is fetched, so getVideo
     * posts its default at once.
     */
    override fun initData() {
        super.initData()
        // 获取播放记录
        if (mVideoType == 0 || mVideoType == 2) {
            getLast()
        } else {
            isNoLast = true
        }
        getVideo()
    }


    /**
     * 获取视频---VideosAdapter
     */
    private fun getVideo() {
        val agentAccount = SPUtil.getAgentAccount()
        // Type 0 uses goodsVideoOpn and every other type uses getGoodVideo, with the same goodsId
        // and agent account.
        val call = when (mVideoType) {
            0 -> {
                RetrofitFactory.getServices(GoodsApi::class.java)
                        .goodsVideoOpn(mGoodId, agentAccount, null)
            }
            else -> RetrofitFactory.getServices(GoodsApi::class.java).getGoodVideo(mGoodId, agentAccount, null)
        }
        HttpConnect.networkRequest(
                call,
                object : BaseObserver<Response<BaseBean<ArrayList<CourseVideoListBean>>>>(
                        requireContext(), null
                ) {
                    override fun onHandleSuccess(result: Response<BaseBean<ArrayList<CourseVideoListBean>>>?) {
                        // Cleared at once so a later non-refresh response does not take the
                        // refresh path.
                        val fromRefresh = isPullRefresh
                        isPullRefresh = false
                        finishRefresh()
                        try {
                            // HTTP 200 is checked first and then the body's business code. When
                            // checkCode rejects the body, this handler does nothing more.
                            if (result!!.code() == 200) {
                                val bean = result.body()
                                if (bean != null) {
                                    if (StatusCodeUtil.checkCode(
                                                    bean.code ?: 0,
                                                    bean.msg ?: ""
                                            )
                                    ) {
                                        // An empty or null data list goes to emptyData instead.
                                        if (!bean.data.isNullOrEmpty() && bean.data!!.size > 0) {
                                            //这个接口第一次加载，和下拉刷新都走这里
                                            if (mPage == 1) {
                                                showEmpty(false)
                                                setVideosData(bean.data)
                                                // After a pull-to-refresh only the list is replaced;
                                                // the video already selected keeps playing.
                                                if (fromRefresh && LastvideoBean != null) return
                                                // A current video is known, either the record from
                                                // an earlier getLast or a default from an earlier
                                                // load. It is matched by objectId across all
                                                // chapters. Example: a match at chapter 1, video 3
                                                // sets oneItem=1 and twoItem=3 before posting.
                                                // Because forEachIndexed is inline, the return
                                                // leaves onHandleSuccess, so mPage++ below is
                                                // skipped on this path.
                                                if (LastvideoBean != null) {
                                                    bean.data?.forEachIndexed { oneItem, item ->
                                                        item.videoList.forEachIndexed { twoItem, videoBean ->
                                                            if (LastvideoBean!!.objectId == videoBean.objectId) {
                                                                LastvideoBean!!.oneItem = oneItem
                                                                LastvideoBean!!.twoItem = twoItem
                                                                LastvideoBean!!.next = false
                                                                LastvideoBean?.goodsName = item.goodsName
                                                                EventBus.getDefault().post(LastvideoBean)
                                                                return
                                                            }
                                                        }
                                                    }
                                                    // With no match, the bean is still posted with
                                                    // whatever indexes it already had.
                                                    EventBus.getDefault().post(LastvideoBean)
                                                } else {
                                                    //没有播放记录第一次加载需要给顶部栏目赋以默认值
                                                    bean.data?.forEachIndexed { index, item ->
                                                        if (!CollectionUtils.isNullOrEmpty(item.videoList)) {
                                                            // The first chapter with videos supplies the
                                                            // default. Example: chapter 0 is empty and chapter 1
                                                            // has videos, so oneItem=1 and twoItem=0.
                                                            item.videoList[0].apply {
                                                                oneItem = index
                                                                twoItem = 0
                                                                next = false
                                                                goodsName = item.goodsName
                                                            }
                                                            // Stored even when not posted, so getLast can find
                                                            // it and replace or post it.
                                                            LastvideoBean = item.videoList[0]
                                                            // Posted only when getLast has already finished or is not requested.
                                                            // Otherwise getLast finds this default and posts it,
                                                            // or the record replacing it.
                                                            if (isNoLast) EventBus.getDefault().post(LastvideoBean)
                                                            return
                                                        }
                                                    }
                                                }
                                            } else {
                                                // Pages after the first are appended.
                                                addVideoData(bean.data)
                                            }
                                            // Raised only after a successful non-empty load.
                                            mPage++
                                        } else {
                                            emptyData()
                                        }
                                    }
                                } else {
                                    emptyData()
                                }
                            } else {
                                // For non-200 replies, the error body is read as text and
                                // errorToast turns it into the message. errorBody() and bytes()
                                // can throw, and the catch below handles that.
                                val errorCode = result.code()
                                emptyData(StatusCodeUtil.errorToast(errorCode, String(result.errorBody()!!.bytes())))
                            }
                        } catch (e: Exception) {
                            // Any failure while parsing leaves the page-1 empty view or a toast,
                            // and is logged through StatusCodeUtil.
                            emptyData()
                            StatusCodeUtil.errorException(e)
                        }
                    }

                    // Network errors clear the refresh flag and enable swiping again, just as
                    // successful replies do.
                    override fun onHandleError(e: Throwable?) {
                        super.onHandleError(e)
                        isPullRefresh = false
                        emptyData()
                        finishRefresh()
                        e?.let { StatusCodeUtil.handleErrorException(it) }
                    }
                })
    }

    /**
     * 获取播放记录
     */
    private fun getLast() {
        // Asks for the user's last-played video in this course, keyed by agent account and
        // goodsId.
        val call = RetrofitFactory.getServices(LastTimeApi::class.java).getLastTime(SPUtil.getAgentAccount(), mGoodId)
        HttpConnect.networkRequest(
                call,
                object : BaseObserver<Response<BaseBean<PalyLastBean>>>(context, null) {
                    override fun onHandleSuccess(result: Response<BaseBean<PalyLastBean>>?) {
                        try {
                            // Set before anything else, so a getVideo response arriving later
                            // posts its own default.
                            isNoLast = true
                            if (result != null && result.code() == 200) {
                                val bean = result.body()
                                if (bean != null && StatusCodeUtil.checkCode(
                                                bean.code ?: 0,
                                                bean.msg ?: ""
                                        ) && bean.data != null
                                ) {
                                    //本地保留播放记录的进度信息
                                    val key = "${SPUtil.getUserId()}${
                                        bean.data?.goodsVideoVo?.videoUrl?.ifEmpty {
                                            bean.data?.goodsVideoVo?.objectId
                                        }
                                    }"
                                    // Example: user id "u1" with an empty videoUrl and objectId
                                    // "v9" gives the key "u1v9", under which lastTime is stored as
                                    // text.
                                    SPUtil.putString(key, bean.data?.lastTime.toString())
                                    //本地保留最后一条视频的goodsId
                                    bean.data?.goodsVideoVo?.goodsId?.let {
                                        // Same per-user key that replace() writes, so the list can
                                        // mark the current video.
                                        SPUtil.putString(
                                                "mCurVideoGoodsName${SPUtil.getUserId()}",
                                                it
                                        )
                                    }
                                    //本地保留最后一条视频的objectId
                                    bean.data?.goodsVideoVo?.objectId?.let {
                                        // Same per-user objectId key that replace() writes.
                                        SPUtil.putString(
                                                "mCurVideoName${SPUtil.getUserId()}",
                                                it
                                        )
                                    }
                                    // The list may have been bound before these keys were written;
                                    // rebinding marks the item they name.
                                    mVideosAdapter?.notifyDataSetChanged()
                                    // A non-null bean means getVideo answered first with a
                                    // default. A record replaces that default and is then located
                                    // in the current list and posted, just as getVideo does.
                                    if (LastvideoBean != null) {
                                        if (bean.data?.goodsVideoVo != null) {
                                            LastvideoBean = bean.data?.goodsVideoVo
                                            LogHelper.d("获取上次观看记录")
                                        } else {
                                            LogHelper.d("获取上次观看记录为空")
                                        }
                                        mVideosAdapter?.list?.forEachIndexed { oneItem, item ->
                                            item?.videoList?.forEachIndexed { twoItem, videoBean ->
                                                if (LastvideoBean?.objectId == videoBean?.objectId) {
                                                    LastvideoBean?.oneItem = oneItem
                                                    LastvideoBean?.twoItem = twoItem
                                                    LastvideoBean?.next = false
                                                    LastvideoBean?.goodsName =
                                                            videoBean?.goodsName
                                                    EventBus.getDefault().post(LastvideoBean)
                                                    return
                                                }
                                            }
                                        }
                                        EventBus.getDefault().post(LastvideoBean)
                                    } else {
                                        // getVideo has not answered yet: only the record is kept,
                                        // and getVideo later locates and posts it.
                                        if (bean.data?.goodsVideoVo != null) {
                                            LastvideoBean = bean.data?.goodsVideoVo
                                            LogHelper.d("获取上次观看记录")
                                        } else {
                                            LogHelper.d("获取上次观看记录为空")
                                        }
                                    }
                                } else {
                                    // With a rejected body or no data, any default already chosen
                                    // is still posted so playback can start.
                                    LastvideoBean?.let { EventBus.getDefault().post(it) }
                                }
                            } else {
                                // The default is posted before the error is read, because reading
                                // the error body can throw into the catch.
                                LastvideoBean?.let { EventBus.getDefault().post(it) }
                                val errorCode = result!!.code()
                                ToastHelper.show(StatusCodeUtil.errorToast(errorCode, String(result.errorBody()!!.bytes())))
                            }
                        } catch (e: Exception) {
                            StatusCodeUtil.errorException(e)
                        }
                    }

                    // A failed request counts as finished, so isNoLast lets getVideo post its
                    // default, and any default already stored is posted here.
                    override fun onHandleError(e: Throwable?) {
                        super.onHandleError(e)
                        isNoLast = true
                        LastvideoBean?.let { EventBus.getDefault().post(it) }
                        e?.let { StatusCodeUtil.handleErrorException(it) }
                    }
                })
    }

    /**
     * Replaces the outer list and posts the same list on EventBus for other subscribers.
     */
    private fun setVideosData(list: MutableList<CourseVideoListBean>?) {
        showEmpty(false)
        if (list != null) {
            mVideosAdapter?.setData(list)
            EventBus.getDefault().post(list) //栏目接口加载日志
        }
    }

    /**
     * Appends a later page to the outer list.
     */
    fun addVideoData(list: List<CourseVideoListBean>?) {
        mVideosAdapter?.addData(list)
    }

    /**
     * On page 1 the empty view appears, with a toast only if a message was given. On later pages a
     * toast always appears, defaulting to "没有更多数据".
     */
    fun emptyData(toastStr: String? = null) {
        if (mPage == 1) {
            showEmpty(true)
            if (!toastStr.isNullOrEmpty()) ToastHelper.show(toastStr)
        } else {
            if (toastStr.isNullOrEmpty()) {
                ToastHelper.show("没有更多数据")
            } else {
                ToastHelper.show(toastStr)
            }
        }
    }

    /**
     * Switches between the list and the empty view so only one is visible.
     */
    fun showEmpty(isShow: Boolean) {
        if (isShow) {
            mRvVideos.visibility = View.GONE
            mEmptyView.visibility = View.VISIBLE
        } else {
            mRvVideos.visibility = View.VISIBLE
            mEmptyView.visibility = View.GONE
        }
    }

    /**
     * Ends the spinner and allows the next pull, which the refresh listener disabled.
     */
    private fun finishRefresh() {
        mSwGroupCourse.isRefreshing = false
        mSwGroupCourse.isEnabled = true
    }

    /**
     * 连播回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PalyNextNewBean) {

        // Sends the end-of-autoplay notice to subscribers of SucNoteBean.
        fun sendNoteData(info: String = "自动播放结束后没有新的播放源") {
            EventBus.getDefault().post(SucNoteBean(info, ""))
        }

        // position is the chapter index and Itemposition the video index of the next video to
        // play.
        if (event.position < 0 || event.Itemposition < 0) {
            sendNoteData() // 参数无效处理
            return
        }

        // Chapter index must fall below the adapter's item count.
        val currentItemCount = mVideosAdapter?.itemCount ?: 0
        if (currentItemCount <= event.position) {
            sendNoteData() // 章节空
            return
        }

        // The video index must fall inside that chapter's video list.
        val nextItemList = mVideosAdapter?.list?.get(event.position)?.videoList
        if (nextItemList.isNullOrEmpty() || nextItemList.size <= event.Itemposition) {
            sendNoteData() // 课程空
            return
        }

        // 正常流程，标记下一条课程并发送连播
        mVideosAdapter?.list?.get(event.position)?.videoList?.get(event.Itemposition)?.oneItem = event.position
        mVideosAdapter?.list?.get(event.position)?.videoList?.get(event.Itemposition)?.twoItem = event.Itemposition
        // next=true marks the bean as an autoplay step, unlike the false set on manual picks.
        mVideosAdapter?.list?.get(event.position)?.videoList?.get(event.Itemposition)?.next = true
        // Posts the list's own bean object, with its place in the list filled in above.
        EventBus.getDefault().post(
                mVideosAdapter?.list?.get(event.position)?.videoList?.get(event.Itemposition)
        )
    }

    /**
     * 返回目录播放回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SucVideoBean) {
        // Only directory play requests are handled. The "目录回调" replies posted by intoVideo arrive
        // here too and are ignored.
        if (event.code == "目录播放") {
            LogHelper.d("目录播放-》 goodsName=${event.videoBean?.couseContent} ")
            // type 1 makes intoVideo answer with a SucVideoBean "目录回调" carrying the same position.
            startPlay(event.videoBean, event.position, 1)
        }
    }

    /**
     * 保持持久化逻辑---本地变量替换
     */
    fun replace(objectId: String, goodsId: String, one: Int, two: Int) {
        // Saves the playing video's ids under per-user keys, then refreshes the lists chosen by
        // the last intoCourse call, including the previous chapter's adapter when the chapter
        // changed.
        LogHelper.d("列表播放-》 goodsId=$goodsId   objectId=$objectId   one=$one   two=$two")
        // 持久化正在播放的视频objectId和goodsId
        SPUtil.putString("mCurVideoName${SPUtil.getUserId()}", objectId)
        // An empty goodsId leaves the previously saved goodsId in place.
        if (!TextUtils.isEmpty(goodsId)) SPUtil.putString(
                "mCurVideoGoodsName${SPUtil.getUserId()}",
                goodsId
        )

        //单列表切换
        if (mLastSingleAdapter != null) {
            //更新上一课程状态
            mLastSingleAdapter?.notifyDataSetChanged()
            LogHelper.d("播放-》 大专栏切换栏目刷新列表")
        }

        //刷新
        if (isFrist) {
            // True only for the first pick made when no inner adapter existed yet, so the whole
            // outer list is rebound.
            mVideosAdapter?.notifyDataSetChanged()
            LogHelper.d("播放-》 刷新全部列表")
        } else {
            mSingleAdapter?.notifyDataSetChanged()
            LogHelper.d("播放-》 刷新列表")
        }
    }

}
