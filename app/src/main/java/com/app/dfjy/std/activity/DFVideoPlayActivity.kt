/*
 * Hosts the course video page. It takes a CourseVideoBean or a VideoRecordBean from the intent and
 * resolves a playable source: a direct URL, a URL resolved from a storage path, or a video id with
 * a play auth fetched from the server. It hands that source to DFVideoPlayer as a JSON
 * VideoTypeBean. Progress is kept per user and video in SPUtil and restored as a seek on the next
 * open, while saveLastLearnLocal also posts the last position and the watched duration to the
 * server. The watched duration is wall time since mIntoTime minus the pause, error and
 * after-completion spans tracked by player callbacks and EventBus events. Course switching,
 * downloads, the floating window and sharing all read the same current bean and VideoTypeBean
 * state.
 */
package com.app.dfjy.std.activity

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.animation.BounceInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.aliyun.downloader.DownloaderConfig
import com.aliyun.player.VidPlayerConfigGen
import com.aliyun.player.bean.ErrorCode
import com.aliyun.player.source.Definition
import com.aliyun.player.source.VidAuth
import com.aliyun.player.source.VidSourceBase
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.SingleVideoFullAdapter
import com.app.dfjy.std.apiurl.GoodsApi
import com.app.dfjy.std.apiurl.GoodsPPTApi
import com.app.dfjy.std.apiurl.LastTimeApi
import com.app.dfjy.std.apiurl.LearningApi
import com.app.dfjy.std.apiurl.OssApi
import com.app.dfjy.std.application.BaseAPP
import com.app.dfjy.std.bean.CourseVideoBean
import com.app.dfjy.std.bean.OssConts
import com.app.dfjy.std.bean.PPTBean
import com.app.dfjy.std.bean.PalyNextBean
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.bean.VideoRecordBean
import com.app.dfjy.std.bean.VideoTypeBean
import com.app.dfjy.std.dialog.BottomShareDialog
import com.app.dfjy.std.download.DownloadFactory
import com.app.dfjy.std.download.DownloadFactory2
import com.app.dfjy.std.event.DownloadEvent
import com.app.dfjy.std.fragment.VideoBottomFragment
import com.app.dfjy.std.myflavor.FlaConts
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.share.OnShareListener
import com.app.dfjy.std.share.ShareFactory
import com.app.dfjy.std.utils.DFVideoPlayer
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DpPxHelper
import com.app.dfjy.std.utils.FileUtils
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.queryFileList
import com.app.dfjy.std.utils.aliyunpaly.AliPlayerManager
import com.app.dfjy.std.utils.aliyunpaly.download.AliyunDownloadInfoListener
import com.app.dfjy.std.utils.aliyunpaly.download.AliyunDownloadManager
import com.app.dfjy.std.utils.aliyunpaly.download.AliyunDownloadMediaInfo
import com.app.dfjy.std.utils.aliyunpaly.download.constants.GlobalPlayerConfig
import com.app.dfjy.std.utils.floatUtil.FloatWindow
import com.app.dfjy.std.utils.floatUtil.Util
import com.app.dfjy.std.views.video.FloatPlayerView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.cache.CacheFactory
import com.shuyu.gsyvideoplayer.cache.ProxyCacheManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.listener.LockClickListener
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import java.io.File
import java.io.Serializable
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.regex.Matcher
import java.util.regex.Pattern
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Also receives share results: onSuccess, onError and onCancel below get the outcome of
 * startShare.
 */
class DFVideoPlayActivity : BaseNetWorkActivity(), OnShareListener {

    /**
     * Set when the "DFVideoPlayActivity没有播放" event marks the video as finished, and cleared when
     * the next start click or course pick closes that idle span.
     */
    var isComplete: Boolean = false
    /**
     * True from onPlayError until start is pressed after the error or a course is picked in
     * setPalyInfo; only then is the error span added to the pause total.
     */
    private var isError: Boolean = false
    /**
     * Set when a course is picked from the full-screen catalog and cleared by the
     * "DFVideoPlayActivity播放" event; replaceCourse reads it to load the next video into the
     * full-window player instead of the inline one.
     */
    private var isFullPaly: Boolean = false

    private var isPause: Boolean = false
    /**
     * Becomes true once the first source is prepared and is never reset here; onPause, onDestroy
     * and onConfigurationChanged only touch the player after that.
     */
    private var isPlay: Boolean = false
    private var mAliyunDownloadManager: AliyunDownloadManager? = null
    private var mBucket: String? = null
    private var mCurPoint: Int = 0
    var mDfVideoPlayer: DFVideoPlayer? = null
    /**
     * Start of the current learning-time window in epoch milliseconds. It is reset by onStart, by
     * the foreground event and after a non-positive stayTime, and it is filled in by
     * onClickStartIcon or setPalyInfo when still zero.
     */
    var mIntoTime: Long = 0
    var mOrientationUtils: OrientationUtils? = null
    var mPPTList: List<PPTBean>? = null
    private var mRecordBean: VideoRecordBean? = null
    private var mShareDialog: BottomShareDialog? = null
    private var mSingleVideoFullAdapter: SingleVideoFullAdapter? = null
    private var mTimeCompleteForegroundEnd: Long = 0
    var mTimeCompleteForegroundStart: Long = 0
    /**
     * Length in ms of the latest idle span after a video ended. It is assigned, not added, so only
     * the last such span is subtracted in saveLearningTime.
     */
    var mTimeCompleteNum: Long = 0
    private var mTimeErrorForegroundEnd: Long = 0
    var mTimeErrorForegroundStart: Long = 0
    /**
     * Running total in ms of manual pauses and error stalls, subtracted from the wall time in
     * saveLearningTime.
     */
    var mTimeOutAllNum: Long = 0
    private var mTimeOutEnd: Long = 0
    private var mTimeOutForegroundEnd: Long = 0
    private var mTimeOutForegroundStart: Long = 0
    private var mTimeOutNum: Long = 0
    /**
     * Epoch ms of the latest stop click; saveLearningTime treats mTimeOutEnd < mTimeOutStart as a
     * pause that is still open.
     */
    var mTimeOutStart: Long = 0
    private var mVideoBean: CourseVideoBean? = null
    private var mVideoBottomFragment: VideoBottomFragment? = null
    /**
     * Describes the source currently loaded into the player. It stays uninitialized until
     * initPlayer runs, which is why StartDownload checks isInitialized.
     */
    private lateinit var mVideoTypeBean: VideoTypeBean
    private var myDownloadInfoListener: MyDownloadInfoListener? = null
    /**
     * Index of the current video in the course list, or -1 when the caller gave none;
     * onAutoComplete only asks for the next item when it is 0 or more.
     */
    private var position = 0
    /**
     * Playable URL of the current plain source, stored percent-encoded by initPlayer and
     * replaceCourse; empty until such a URL is resolved.
     */
    private var mSourceUrl: String = ""
    /**
     * Raw videoUrl of the current bean, without encoding, later passed to the floating player.
     */
    private var mUrlSave: String? = ""
    private var mTopGoodsId = ""
    var downloadFactory = DownloadFactory2(BaseAPP.getInstance())
    /**
     * lastTime and minTime throttle the download button: a click counts only if more than minTime
     * ms have passed since the last accepted click.
     */
    private var lastTime: Long = 0
    private val minTime = 1500L
    private var mCourseName = ""
    /**
     * This same list instance is handed to SingleVideoFullAdapter, so onEvent must refill it in
     * place rather than assign a new list.
     */
    private var mVideosList :MutableList<CourseVideoBean>? = ArrayList<CourseVideoBean>()
    /**
     * Computed once on first use from mTopGoodsId, which onCreate sets before getGoodsAllowRecFlag
     * reads this. For an id containing "gds", the result is the text between "gds" and the next
     * "@": "xgds123@cst9@" gives "123". The same rule applies to "cst" when "gds" is absent. A
     * marker with no "@" after it yields an empty string, and an id with neither marker is
     * returned unchanged.
     */
    val mGoodId: String by lazy {
        try {
            if (mTopGoodsId.contains("gds")) {
                var matcher: Matcher = Pattern.compile("gds(.*?)@").matcher(mTopGoodsId)
                var goods = ""
                if (matcher.find()) {
                    goods = matcher.group(1)
                }
                goods
            } else if (mTopGoodsId.contains("cst")) {
                var matcher: Matcher = Pattern.compile("cst(.*?)@").matcher(mTopGoodsId)
                var cust = ""
                if (matcher.find()) {
                    cust = matcher.group(1)
                }
                cust
            } else {
                mTopGoodsId
            }
        } catch (e: Exception) {
            mTopGoodsId
        }

    }

    //距离顶部距离
    private val marginTop = DpPxHelper.dp2px(100.0F)
    /**
     * Order matters here: the download manager is set up first, then any floating window left by
     * an earlier page is saved and torn down, and the extras are read before init() builds the
     * player, since init and the bottom fragment both need getVideoBean().
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        this.setContentView(R.layout.activity_video_detail)
        ImmersionBarUtils.setNoBarWhite(this)

        initDownloadManager()
        // floatPlayerView lives in the companion object, so it outlives the page that created it;
        // its state is saved before the window is destroyed.
        floatPlayerView?.onSave()
        FloatWindow.destroy()

        mDfVideoPlayer = findViewById(R.id.df_player)
        mVideoBean = intent.getSerializableExtra(VIDEO_BEAN) as CourseVideoBean?
        mRecordBean = intent.getSerializableExtra(RECORD_BEAN) as VideoRecordBean?
        mBucket = intent.getStringExtra("bucket")
        // -1 when the extra is absent, as with the record-based startForResult.
        position = intent.getIntExtra("position", -1)
        mTopGoodsId = mVideoBean?.topGoodsId?:""
        init()

        if (mVideoBottomFragment == null) {
            // getVideoBean() must be non-null here. The last argument is 1 when the bean has no
            // topGoodsId and 0 otherwise.
            mVideoBottomFragment = VideoBottomFragment.newInstance(getVideoBean()!!.goodsId, getVideoBean()!!.objectId, getVideoBean()!!.objectType, "2", 0, if (mTopGoodsId.isEmpty()) 1 else 0)
            addFragment(R.id.fl_video_bottom, mVideoBottomFragment)

        }
        getGoodsAllowRecFlag()
    }

    /**
     * When the fragment manager restores a VideoBottomFragment during super.onCreate, this fills
     * the field, so the null check in onCreate does not add a second one.
     */
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        if (fragment is VideoBottomFragment) {
            mVideoBottomFragment = fragment
        }
    }

    /**
     * Requests the PPT list for the bean's goodsTimetableId, sending an empty id when none is set;
     * GetGoodsPPTObserver gets the result.
     */
    private fun getGoodsPPT() {
        val call = RetrofitFactory.getServices(GoodsPPTApi::class.java).getGoodsPPT(mVideoBean?.goodsTimetableId?:"")
        HttpConnect.networkRequest(call, GetGoodsPPTObserver(this))
    }

    private fun init() {
        // Registers the Aliyun-backed play manager and the proxy cache globally for the GSY player
        // before any source is set up.
        PlayerFactory.setPlayManager(AliPlayerManager::class.java)
        CacheFactory.setCacheManager(ProxyCacheManager::class.java)


        val videoBean = getVideoBean()!!
        // Sources 2 and 3 need a play auth first, so the player is not set up here. The request carries
        // type 0; switching courses uses 1 and the floating window uses 2.
        if (videoBean.videoSource == 2 || videoBean.videoSource == 3) {
            // 加密视频获取signature
            getVideoPlayAuth(videoBean, false, 0)
        } else {
                val videoUrl = videoBean?.videoUrl
                // On an empty URL the method returns before initPlayer, so mVideoTypeBean stays
                // uninitialized and the download button does nothing.
                if (videoUrl == null || TextUtils.isEmpty(videoUrl)) {
                    ToastHelper.show("找不到视频")
                    return
                }
                // A value without an http prefix is treated as an object path in mBucket and
                // resolved through OssConts. On failure a toast says so and the player never
                // starts.
                if (!videoUrl.startsWith("http") && !videoUrl.startsWith("https")) {
                    //验证链接信息
                    OssConts.getInstance().changeUrl(mBucket, videoUrl, object : OssConts.getUrlListener {
                        override fun success(url: String?) {
                            mSourceUrl = url!!
                            initPlayer(videoBean, "", "")
                        }

                        override fun failure() {
                            ToastHelper.show("找不到视频")
                        }
                    })
                } else {
                    this.mSourceUrl = videoUrl
                    initPlayer(videoBean, "", "")
                }

        }
    }


    /**
     * Points the download manager at the app download folder with short timeouts, and registers
     * MyDownloadInfoListener, which holds this page only weakly.
     */
    private fun initDownloadManager() {
        mAliyunDownloadManager = AliyunDownloadManager.getInstance(this)
        mAliyunDownloadManager?.setDownloadDir(FileUtils.getDir(BaseAPP.getInstance()) + GlobalPlayerConfig.DOWNLOAD_DIR_PATH)
        val config = DownloaderConfig()
        config.mConnectTimeoutS = 3 // 连接超时3秒
        config.mNetworkTimeoutMs = 5000 // 网络超时5秒
        mAliyunDownloadManager?.setDownloaderConfig(config)
        myDownloadInfoListener = MyDownloadInfoListener(this)
        mAliyunDownloadManager?.setDownloadInfoListener(myDownloadInfoListener)
    }
    /**
     * Called directly for plain URLs, and with videoId and playAuth for encrypted sources. It
     * configures the player, wires callbacks, restores saved progress and starts playback.
     */
    internal fun initPlayer(bean: CourseVideoBean, videoId: String, playAuth: String) {
        val mCourseVideoBean = bean!!
        val thumbnailUrl = mCourseVideoBean.thumbnailUrl
        // This local shadows the mCourseName field, which is copied from it further down.
        val mCourseName = if (TextUtils.isEmpty(mCourseVideoBean.couseContent)) "" else mCourseVideoBean.couseContent
        mUrlSave = mCourseVideoBean.videoUrl
        //增加封面
        mDfVideoPlayer!!.loadCoverImage(thumbnailUrl, R.mipmap.player_empty)

        // The player's own URL gets the unencoded value; only the copy put into VideoTypeBean
        // below is encoded.
        mDfVideoPlayer!!.setVideoUrl(this.mSourceUrl)
        this.mSourceUrl = Uri.encode(this.mSourceUrl, "-![.:/,%?&=]")
        //外部辅助的旋转，帮助全屏
        mOrientationUtils = OrientationUtils(this, mDfVideoPlayer)
        //初始化不打开外部的旋转
        mOrientationUtils!!.isEnable = false
        //是否可以通过滑动界面改变进度、声音等
        mDfVideoPlayer!!.setIsTouchWiget(false)
        //是否开启自动旋转
        mDfVideoPlayer!!.setRotateViewAuto(false)
        //全屏时是否锁定横屏
        mDfVideoPlayer!!.setLockLand(false)
        // 全屏是否是宽高铺满
        mDfVideoPlayer!!.setAutoFullWithSize(false)
        // 是否需要全屏锁定屏幕功能
        mDfVideoPlayer!!.setNeedLockFull(true)
        // 是否全屏动画
        mDfVideoPlayer!!.setShowFullAnimation(false)
        mDfVideoPlayer?.setIsShowShareGone(false)
        mDfVideoPlayer?.setIsCourse(true)
        mDfVideoPlayer?.setmSpeed(3)
        mVideoTypeBean = VideoTypeBean()
        // Encrypted sources are described by video id, region and play auth; every other source is
        // described by the encoded URL.
        if (mCourseVideoBean!!.getVideoSource() == 2 || mCourseVideoBean!!.getVideoSource() == 3) {
            //阿里视频点播加密或者阿里视频直播
            mVideoTypeBean!!.setUrlType("VidAuth")
            mVideoTypeBean!!.setVideoId(videoId)
            mVideoTypeBean!!.setRegion("cn-shanghai")
            mVideoTypeBean!!.setPlayAuth(playAuth)
        } else {
            mVideoTypeBean!!.setUrlType("UrlSource")
            mVideoTypeBean!!.setUrl(this.mSourceUrl)
        }
        if (mDfVideoPlayer != null) {
            // The second argument is false for sources 2 and 3 and true otherwise, whereas
            // replaceCourse passes true only for source 1.
            mDfVideoPlayer!!.setUp(GsonUtil.buildGson().toJson(mVideoTypeBean), if (mCourseVideoBean!!.getVideoSource() == 2) false else if (mCourseVideoBean!!.getVideoSource() == 3) false else true, mCourseName)
        }
        this.mCourseName = mCourseName
        if (mVideoBottomFragment != null) {
            mVideoBottomFragment!!.setCourseName(mCourseName, mCourseVideoBean!!.objectId
                    ?: "", 0)
        }
        mDfVideoPlayer?.setVideoAllCallBack(object : GSYSampleCallBack() {
            override fun onPrepared(url: String?, vararg objects: Any?) {
                super.onPrepared(url, *objects)
                //开始播放了才能旋转和全屏
                if (mOrientationUtils != null && mDfVideoPlayer != null) {
                    // Rotation follows the player's isRotateWithSystem only after the source is
                    // prepared; isPlay is set in the same step.
                    mOrientationUtils!!.isEnable = mDfVideoPlayer!!.isRotateWithSystem
                    isPlay = true
                }
            }

            override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
                super.onQuitFullscreen(url, *objects)
                if (mOrientationUtils != null) {
                    //返回竖屏
                    mOrientationUtils!!.backToProtVideo()
                }
            }

            // Opens an error span; onClickStartError or setPalyInfo later closes it and adds it to
            // the pause total.
            override fun onPlayError(url: String?, vararg objects: Any?) {
                super.onPlayError(url, *objects)
                mTimeErrorForegroundStart = System.currentTimeMillis()
                LogHelper.d("时间暂停--$mTimeErrorForegroundStart")
                LogHelper.e("-----onPlayError----URL:$url")
                isError = true
            }

            override fun onClickStartError(url: String?, vararg objects: Any?) {
                super.onClickStartError(url, *objects)
                // Only closes a span that onPlayError opened, adding its length to mTimeOutAllNum.
                if (mTimeErrorForegroundStart > 0) {
                    mTimeErrorForegroundEnd = System.currentTimeMillis()
                    mTimeOutNum = mTimeErrorForegroundEnd - mTimeErrorForegroundStart
                    mTimeOutAllNum += mTimeOutNum
                    LogHelper.d("时间开始--" + mTimeOutEnd + "--本次Error暂停时间--" + mTimeOutNum + "--暂停总时间--" + mTimeOutAllNum)
                    isError = false
                } else {
                    LogHelper.d("onClickStartError --- 时间出错--")
                }
            }

            override fun onAutoComplete(url: String?, vararg objects: Any?) {
                super.onAutoComplete(url, *objects)
                LogHelper.d("-----onAutoComplete----" + position)
                // Posts a PalyNextBean carrying position + 1, for example 4 after video 3; nothing
                // is posted when position is -1.
                if (position >= 0) {
                    EventBus.getDefault().post(PalyNextBean(position + 1))
                }
            }

            override fun onClickStartIcon(url: String?, vararg objects: Any?) {
                super.onClickStartIcon(url, *objects)
                LogHelper.d("-----onClickStartIcon----")
                // Closes the idle span after completion the same way setPalyInfo does, and starts
                // the learning window if none is open.
                if (mTimeCompleteForegroundStart > 0 && isComplete) {
                    mTimeCompleteForegroundEnd = System.currentTimeMillis()
                    mTimeCompleteNum = mTimeCompleteForegroundEnd - mTimeCompleteForegroundStart
                    LogHelper.d("自动播放结束结束计时--本次暂停时间--$mTimeCompleteNum")
                    isComplete = false
                } else {
                    LogHelper.d("自动播放结束没有暂停--计时不做处理")
                }
                if (mIntoTime == 0L) {
                    mIntoTime = System.currentTimeMillis()
                    LogHelper.d("设置开始时间--$mIntoTime")
                }

            }

            // Stop in the inline view and stop in full screen both open a pause span at the
            // current time.
            override fun onClickStop(url: String?, vararg objects: Any?) {
                super.onClickStop(url, *objects)
                mTimeOutStart = System.currentTimeMillis()
                LogHelper.d("时间暂停--$mTimeOutStart")
            }

            override fun onClickStopFullscreen(url: String?, vararg objects: Any?) {
                super.onClickStopFullscreen(url, *objects)
                mTimeOutStart = System.currentTimeMillis()
                LogHelper.d("时间暂停--$mTimeOutStart")
            }

            override fun onClickResume(url: String?, vararg objects: Any?) {
                super.onClickResume(url, *objects)
                // Example: stopped at 10000 ms and resumed at 25000 ms adds 15000 ms to
                // mTimeOutAllNum. mTimeOutStart is left unchanged, and mTimeOutEnd is now later,
                // so saveLearningTime sees the pause as closed.
                if (mTimeOutStart > 0) {
                    mTimeOutEnd = System.currentTimeMillis()
                    mTimeOutNum = mTimeOutEnd - mTimeOutStart
                    mTimeOutAllNum += mTimeOutNum
                    LogHelper.d("时间开始--" + mTimeOutEnd + "--本次暂停时间--" + mTimeOutNum + "--暂停总时间--" + mTimeOutAllNum)
                } else {
                    LogHelper.d("onClickResume----时间出错--")
                }

            }

            override fun onClickResumeFullscreen(url: String?, vararg objects: Any?) {
                super.onClickResumeFullscreen(url, *objects)
                if (mTimeOutStart > 0) {
                    mTimeOutEnd = System.currentTimeMillis()
                    mTimeOutNum = mTimeOutEnd - mTimeOutStart
                    mTimeOutAllNum += mTimeOutNum
                    LogHelper.d("时间开始--" + mTimeOutEnd + "--本次全屏暂停时间--" + mTimeOutNum + "--全屏暂停总时间--" + mTimeOutAllNum)
                } else {
                    LogHelper.d("onClickResume----时间出错--")
                }
            }

            // Runs a 3 s decelerating animation from 0 to 100 and acts only on its last frame: at
            // 100 the player's speed is set back to getCurSpeed(), or to 1.0 when that is null.
            override fun onComplete(url: String?, vararg objects: Any?) {
                super.onComplete(url, *objects)
                LogHelper.d("-----onComplete----")
                val mValueAnimator = ValueAnimator.ofFloat(0F, 100F)
                mValueAnimator.setDuration(3000)
                mValueAnimator.setInterpolator(DecelerateInterpolator())
                mValueAnimator.addUpdateListener { animation ->
                    val value = animation.getAnimatedValue()
                    if(value as Float == 100F){
                        mDfVideoPlayer?.getCurrentPlayer()?.setSpeed(mDfVideoPlayer?.getCurSpeed() ?:1.0f)
                        LogHelper.d("Animator-----onComplete----"+mDfVideoPlayer?.getCurrentPlayer()?.getSpeed())
                    }
                }
                mValueAnimator.start()
            }
        })


        // Locking the screen disables OrientationUtils and unlocking enables it again.
        mDfVideoPlayer?.setLockClickListener(object : LockClickListener {
            override fun onClick(view: View?, lock: Boolean) {
                if (mOrientationUtils != null) {
                    //配合下方的onConfigurationChanged
                    mOrientationUtils!!.isEnable = !lock
                }
            }
        })

        mDfVideoPlayer?.setDownloadListener{
            // currentTimeMillis:当前时间，毫秒
            val currentTimeMillis = System.currentTimeMillis()
            // Example: with the last accepted click at 10000 ms, a click at 11000 ms is ignored
            // (1000 ≤ 1500) and one at 11600 ms starts a download.
            if(currentTimeMillis - lastTime > minTime){
                lastTime = currentTimeMillis
                StartDownload()
            }else{
                LogHelper.d("点击过快，取消触发")
            }
        }
        mDfVideoPlayer?.setWindowVideoListener{
            showWindowVideo()
        }
        // The progress key is the user id plus videoUrl, or objectId when videoUrl is empty;
        // saveLastLearnLocal writes under the same key.
        val strurl = if (mCourseVideoBean.videoUrl == null) null else if (mCourseVideoBean.videoUrl.isEmpty()) mCourseVideoBean.objectId else mCourseVideoBean.videoUrl
        if (!TextUtils.isEmpty(SPUtil.getString(SPUtil.getUserId() + strurl))) {
            val stringurl = if (mCourseVideoBean.videoUrl == null) null else if (mCourseVideoBean.videoUrl.isEmpty()) mCourseVideoBean.objectId else mCourseVideoBean.videoUrl
            if (!TextUtils.isEmpty(SPUtil.getString(SPUtil.getUserId() + strurl))) {
                LogHelper.d("saveLastLearnLocal: " + mCourseVideoBean.videoUrl + "--" + SPUtil.getString(SPUtil.getUserId() + stringurl))
                val stringurl1 = if (mCourseVideoBean.videoUrl == null) null else if (mCourseVideoBean.videoUrl.isEmpty()) mCourseVideoBean.objectId else mCourseVideoBean.videoUrl
                // Stored values are whole seconds written by saveLastLearnLocal. Example: 93 with
                // lengthNum 600 gives limit 595, so playback starts at 93000 ms. A stored 600,
                // written when a video finished, is not below 595, so playback starts from the
                // beginning. A lengthNum under 5 makes limit negative, and the seek always
                // applies.
                val progress = SPUtil.getString(SPUtil.getUserId() + stringurl1).toLong()
                //如果是完播暂时不做处理，每个课都可以继续追加
                val limit = mCourseVideoBean.lengthNum - 5
                if (progress < limit || limit < 0) {
                    mDfVideoPlayer?.setSeekOnStart(progress * 1000)
                }
            }
        }
        // 设置全屏按键功能
        if (mDfVideoPlayer != null) {
            mDfVideoPlayer?.fullscreenButton?.setOnClickListener {
                mDfVideoPlayer?.setIsShowCourse(true)
                // Rotates to landscape by click unless OrientationUtils already reports landscape,
                // then opens the window full-screen player.
                if (mOrientationUtils!!.getIsLand() != 1) {
                    mOrientationUtils!!.resolveByClick()
                }
                //直接横屏UI
                mDfVideoPlayer!!.startWindowFullscreen(this@DFVideoPlayActivity, true, true)
            }
        }
        if (mDfVideoPlayer != null) {
            mDfVideoPlayer?.backButton?.setOnClickListener { onBackPressed() }
        }
        // Playback starts at once when there is a resolved URL or a VidAuth source.
        if (!TextUtils.isEmpty(mSourceUrl)) {
            mDfVideoPlayer?.startPlayLogic()
        } else if (mVideoTypeBean!!.getUrlType() == "VidAuth") {
            mDfVideoPlayer?.startPlayLogic()
        }

        mDfVideoPlayer?.setCourseVideoBean(mCourseVideoBean)
        if (mDfVideoPlayer != null) {
            val mDownloadVideo = mDfVideoPlayer?.downloadVideo
            mDfVideoPlayer?.SetMarquee(mCourseVideoBean, mDownloadVideo, mDfVideoPlayer?.deng)
        }
        //目录列表
        mDfVideoPlayer?.setCourseListener(object :DFVideoPlayer.CourseListener{
            override fun Course(mRvVideos: RecyclerView?, st: DFVideoPlayer?) {
                initVideosRv(mRvVideos!!,st!!)
            }
        })
    }

    /**
     * Picking a course here sets isFullPaly, so replaceCourse loads into the full-window player.
     * It closes open idle and error spans through setPalyInfo, then hides the list and shows the
     * window button. The callback's position parameter shadows the field; prepareReplace stores
     * it.
     */
    private fun initVideosRv(mRvVideos: RecyclerView,st: DFVideoPlayer){
        val mLayoutManager = LinearLayoutManager(this)
        mRvVideos?.setLayoutManager(mLayoutManager)
        mSingleVideoFullAdapter = SingleVideoFullAdapter(this, mVideosList, object : SingleVideoFullAdapter.TodayCourseListener {
            override fun intoCourseClick(bean: CourseVideoBean?, position: Int, status: Int) {
                isFullPaly = true
                if (bean != null) {
                    setPalyInfo()
                    prepareReplace(bean, position, false)
                }
                st?.setIsShowLlCourse(false)
                st?.setImgWindow(true)

            }

            override fun openPDFClick(pptUrl: String?) {
            }
        }, 1)
        mRvVideos.adapter = mSingleVideoFullAdapter
    }
    /**
     * 保存跑马灯配置信息
     */
    private fun saveMarquee(fileTypeName: String, videoBean: CourseVideoBean) {
        // Copies only the six marquee settings into a fresh bean and stores its JSON under the
        // user id plus the same file name that downFile passes to the download.
        var configure = CourseVideoBean()
        configure.setDrawMarqueeFlag(videoBean.drawMarqueeFlag)
        configure.setFontSize(videoBean.fontSize)
        configure.setFontColor(videoBean.fontColor)
        configure.setTransparence(videoBean.transparence)
        configure.setDisplayType(videoBean.displayType)
        configure.setDoubleMarquee(videoBean.doubleMarquee)
        SPUtil.putString(SPUtil.getUserId() + fileTypeName, GsonUtil.buildGson().toJson(configure))
    }
    public override fun onStart() {
        super.onStart()
        // Each return to the foreground starts a new learning-time window.
        mIntoTime = System.currentTimeMillis()
    }

    public override fun onResume() {
        // Resumes the player before super.onResume; the false argument is passed through to
        // DFVideoPlayer.
        mDfVideoPlayer!!.onVideoResume(false)
        super.onResume()
        isPause = false
    }

    public override fun onPause() {
        // Pauses only after the first prepare, but the position is saved either way; when that
        // position is above 0, saveLastLearnLocal also posts last time and learning time.
        if (isPlay) {
            mDfVideoPlayer!!.getCurrentPlayer()!!.onVideoPause()
        }
        saveLastLearnLocal(mDfVideoPlayer!!.getCurrentPositionWhenPlaying(), false)
        Log.d("freshlast", "--last=" + mDfVideoPlayer!!.getCurrentPlayer().getCurrentPositionWhenPlaying())
        super.onPause()
        isPause = true
    }

    /**
     * Asks the server for a play auth for the bean's objectId and objectType;
     * GetVideoPlayAuthObserver receives type, page, bean and isNext to decide how to continue.
     */
    private fun getVideoPlayAuth(bean: CourseVideoBean, isNext: Boolean, type: Int) {
        val call = RetrofitFactory.getServices(OssApi::class.java).getGoodsVideoPlayAuth(bean.objectId, bean.objectType)
        HttpConnect.networkRequest(call, GetVideoPlayAuthObserver(type, this, bean, isNext))
    }

    /**
     * Requests the allow-rec flag for the parsed goods id; GetGoodsAllowRecFlagObserver gets the
     * answer.
     */
    fun getGoodsAllowRecFlag() {
        val call = RetrofitFactory.getServices(GoodsApi::class.java).getGoodsAllowRecFlag(mGoodId)
        HttpConnect.networkRequest(call, GetGoodsAllowRecFlagObserver(this))
    }


    /**
     * On Android 6.0 and later, without overlay permission this opens the system settings page.
     * With permission, it returns if a floating window already exists, and otherwise starts the
     * window directly or after fetching a play auth for encrypted sources. Older versions only get
     * a toast.
     */
    private fun showWindowVideo() {
        //申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Util.hasPermission(this)) {
                LogHelper.d("去开启权限")
                requestAlertWindowPermission()
            } else {
                LogHelper.d("开启悬浮窗")
                if (FloatWindow.get() != null) { // 防止重复弹出
                    return
                }
                if (mVideoBean!!.videoSource == 2 || mVideoBean!!.videoSource == 3) {
                    LogHelper.d("加密--播放")
                    // 加密视频获取signature
                    getVideoPlayAuth(mVideoBean!!, false, 2)
                } else {
                    StartWindowVideo("", "")
                }

            }
        } else {
            LogHelper.d("当前手机版本不支持开启悬浮窗")
            ToastHelper.show("当前手机版本不支持")
        }
    }
    /**
     * Builds the floating player's source as initPlayer does, saves progress, and starts the float
     * at the current position. The inline player is then paused and the page finishes, leaving the
     * float in the companion field for the next onCreate to save and destroy.
     */
    internal fun StartWindowVideo(videoId: String, playAuth: String) {
        var videoType = VideoTypeBean()
        if (mVideoBean!!.videoSource == 2 || mVideoBean!!.videoSource == 3) {
            //加密
            videoType!!.setUrlType("VidAuth")
            videoType!!.setVideoId(videoId)
            videoType!!.setRegion("cn-shanghai")
            videoType!!.setPlayAuth(playAuth)
        } else {
            //未加密
            videoType!!.setUrlType("UrlSource")
            videoType!!.setUrl(mSourceUrl)
        }

        saveLastLearnLocal(mDfVideoPlayer!!.getCurrentPositionWhenPlaying(), false)

        floatPlayerView = FloatPlayerView.getmInstance(applicationContext, GsonUtil.buildGson().toJson(videoType), mUrlSave!!, false, mDfVideoPlayer!!.getCurrentPositionWhenPlaying())
        // Width, height and position are given as ratios, and dragging is animated with a 500 ms
        // bounce.
        FloatWindow.with(applicationContext).setView(floatPlayerView!!).setWidth(0, 0.64f) //设置悬浮控件宽高
            .setHeight(0, 0.36f)
            .setX(0, 0.8f)
            .setY(1, 0.3f)
            .setMoveType(3)
            .setFilter(false)
            .setMoveStyle(500, BounceInterpolator())
            .build()
        FloatWindow.get().show()

        mDfVideoPlayer!!.getCurrentPlayer().onVideoPause()
        floatPlayerView?.PalyStart()
        finish()
    }

    /**
     * Only logs when last is 0 or less, which is why callers marking a video finished pass 1. The
     * stored value is last in seconds, or lengthNum when isNext: last 93500 gives "93", and isNext
     * with lengthNum 600 gives "600". It writes under the key of each bean that is set, stores the
     * lastLearn record, then posts last time and learning time.
     */
    private fun saveLastLearnLocal(last: Long, isNext: Boolean) {
        Log.d("freshlast", "last=" + last)
        if (last > 0) {
            if (mRecordBean != null) {
                var savedValue = if (isNext) mRecordBean!!.getGoodsVideoVo()?.lengthNum?.toLong()
                        ?: 1L else last / 1000
                // The key matches what initPlayer reads: user id plus videoUrl, or objectId when
                // videoUrl is empty.
                SPUtil.putString(SPUtil.getUserId() + if (mRecordBean!!.getGoodsVideoVo()?.videoUrl == null) null else if (mRecordBean?.getGoodsVideoVo()!!.videoUrl.isEmpty()) mRecordBean!!.getGoodsVideoVo()?.objectId else mRecordBean!!.getGoodsVideoVo()?.videoUrl, savedValue.toString())
                LogHelper.d("saveLastLearnLocal: " + mRecordBean!!.getGoodsVideoVo()?.videoUrl + "--" + SPUtil.getUserId() + if (mRecordBean!!.getGoodsVideoVo()?.videoUrl == null) null else if (mRecordBean?.getGoodsVideoVo()!!.videoUrl.isEmpty()) mRecordBean!!.getGoodsVideoVo()?.objectId else mRecordBean!!.getGoodsVideoVo()?.videoUrl)
            }

            if (mVideoBean != null) {
                var savedValue = if (isNext) mVideoBean!!.lengthNum.toLong() else last / 1000
                SPUtil.putString(SPUtil.getUserId() + if (mVideoBean!!.videoUrl == null) null else if (mVideoBean!!.videoUrl.isEmpty()) mVideoBean!!.objectId else mVideoBean!!.videoUrl, (savedValue).toString())
                LogHelper.d("saveLastLearnLocal: " + mVideoBean!!.videoUrl + "--" + SPUtil.getUserId() + if (mVideoBean!!.videoUrl == null) null else if (mVideoBean!!.videoUrl.isEmpty()) mVideoBean!!.objectId else mVideoBean!!.videoUrl)
            }
            // The record that CourseDetailActivity.getLastLearnLocal reads back for "继续学习".
            val record = VideoRecordBean()
            record.goodsId = getVideoBean()!!.goodsId
            // Same value rule as above, taken from getVideoBean().
            record.lastTime = if (isNext) getVideoBean()!!.lengthNum?.toLong() ?: 1L else last / 1000
            record.goodsVideoVo = getVideoBean()
            SPUtil.putString("lastLearn" + StudentsInfo.getInstance().userId, GsonUtil.buildGson().toJson(record))

            // Both server posts run only on this positive-position path.
            saveLastTime(isNext)

            saveLearningTime()
        } else {
            LogHelper.d("saveLastLearnLocal: DFVideoPlayActivity 进度丢失")
        }
    }


    /**
     * Releases the player only if a source was ever prepared, then drops the orientation listener
     * and stops the marquee view.
     */
    public override fun onDestroy() {
        super.onDestroy()
        if (isPlay) {
            mDfVideoPlayer!!.getCurrentPlayer().release()
        }
        if (mOrientationUtils != null) {
            mOrientationUtils!!.releaseListener()
        }
        if (mDfVideoPlayer != null) {
            val bottomDengmao = mDfVideoPlayer!!.deng
            if (bottomDengmao != null) {
                bottomDengmao!!.stop()
                LogHelper.d("关闭跑马灯")
            }
        }
    }

    /**
     * Returns to portrait first. If a window full-screen player was showing, leaving it consumes
     * the back press and the page stays open.
     */
    override fun onBackPressed() {
        if (mOrientationUtils != null) {
            mOrientationUtils!!.backToProtVideo()
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }

    public override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Rotation is passed to the player only after it has prepared and while the page is not
        // paused.
        if (isPlay && !isPause) {
            mDfVideoPlayer!!.onConfigurationChanged(this, newConfig, mOrientationUtils, true, true)
        }

    }

    /**
     * 保存学习时长
     */
    private fun saveLearningTime() {
        // A stop with no later resume is closed at the current time, so it still counts as pause.
        if (mTimeOutEnd < mTimeOutStart) {
            mTimeOutEnd = System.currentTimeMillis()
            mTimeOutNum = mTimeOutEnd - mTimeOutStart
            mTimeOutAllNum += mTimeOutNum
            LogHelper.d("时间开始--" + mTimeOutEnd + "--本次暂停时间--" + mTimeOutNum + "--暂停总时间--" + mTimeOutAllNum)
        }

        val mIntoTimeEnd = System.currentTimeMillis()
        LogHelper.d("观看时间--" + (mIntoTimeEnd - mIntoTime) + "--暂停时间--" + mTimeOutAllNum + "--播放自动结束暂停时间--" + mTimeCompleteNum)
        // Worked example: window start 0, end 120000 ms, pauses 30000, idle after completion 10000
        // gives (120000 − 30000 − 10000) / 1000 = 80 seconds.
        val stayTime = (mIntoTimeEnd - mIntoTime - mTimeOutAllNum - mTimeCompleteNum) / 1000
        // Requires a stored agent account that parses as an Int.
        var accountId = SPUtil.getAgentAccount()!!.toInt()

        // Nothing is posted for zero or negative time. The window and all spans are reset instead,
        // except that an open completion span keeps its start.
        if (stayTime <= 0) {
            mIntoTime = mIntoTimeEnd
            mTimeOutAllNum = 0
            mTimeCompleteNum = 0
            mTimeOutStart = 0
            if (!isComplete) {
                mTimeCompleteForegroundStart = 0
            }
            mTimeErrorForegroundStart = 0
            LogHelper.d("观看时间为负不做提交--" + stayTime + "--重置当前时间--" + mIntoTime)
        } else {
            val jsonObject = JSONObject()
            jsonObject.put("accountId", accountId)
            jsonObject.put("goodsId", getVideoBean()!!.goodsId)
            jsonObject.put("beginTime", DateUtil.formatLong(mIntoTime))
            jsonObject.put("endTime", DateUtil.formatLong(System.currentTimeMillis()))
            jsonObject.put("length", stayTime)
            jsonObject.put("objectId", getVideoBean()!!.objectId)
            jsonObject.put("objectType", getVideoBean()!!.objectType)
            val call = RetrofitFactory.getServices(LearningApi::class.java).saveLearnTime(jsonObject)
            // The observer receives the end time and the seconds that were sent.
            HttpConnect.networkRequest(call, DFVideoPlayActivitySaveLearningTimeObserver(this, mIntoTimeEnd, stayTime)
            )
        }


    }

    /**
     * Sends the last position in seconds: the current position divided by 1000, 1 when the player
     * is null, or lengthNum (1 if absent) when isNext. Example: 93500 ms gives 93. playStatus is 1
     * for a finished video and 0 otherwise, and topGoodsId is the parsed mGoodId.
     */
    private fun saveLastTime(isNext: Boolean) {
        var accountId = SPUtil.getAgentAccount()!!.toInt()
        var last: Long = if (isNext) mVideoBean?.lengthNum?.toLong() ?: 1L else (mDfVideoPlayer?.getCurrentPositionWhenPlaying()
                ?: 1000L) / 1000
        val jsonObject = JSONObject()
        jsonObject.put("accountId", accountId)
        jsonObject.put("goodsId", getVideoBean()!!.goodsId)
        jsonObject.put("lastTime", last)
        Log.e("record","获取到当前播放位置：${mDfVideoPlayer!!.getCurrentPositionWhenPlaying()}")
        jsonObject.put("objectId", getVideoBean()!!.objectId)
        jsonObject.put("objectType", getVideoBean()!!.objectType)
        jsonObject.put("topGoodsId",mGoodId)
        jsonObject.put("playStatus", if (isNext) 1 else 0)

        val call = RetrofitFactory.getServices(LastTimeApi::class.java).saveLastTime(jsonObject)
        HttpConnect.networkRequest(call, DFVideoPlayActivitySaveLastTimeObserver(this))
    }

    /**
     * Prefers the bean from the video extra, then the one inside the record. Callers using !! on
     * the result rely on one of the two extras being present.
     */
    private fun getVideoBean(): CourseVideoBean? {
        if (mVideoBean != null) {
            return mVideoBean
        }
        return if (mRecordBean != null) {
            mRecordBean?.getGoodsVideoVo()
        } else null
    }

    /**
     * 切换视频
     */
    fun prepareReplace(bean: CourseVideoBean, pos: Int, isNext: Boolean) {
        // Entry point for switching course. It stores pos first, then resolves the source as init
        // does but hands it to replaceCourse; an empty or unresolved URL only shows "暂无视频".
        position = pos
        if (bean!!.videoSource == 2 || bean!!.videoSource == 3) {
            //阿里视频点播加密或者阿里视频直播
            LogHelper.d("加密--" + bean!!.couseContent)
            // 加密视频获取signature
            getVideoPlayAuth(bean, isNext, 1)
        } else {
                val mSourceUrl = bean.videoUrl
                if (!TextUtils.isEmpty(mSourceUrl)) {
                    //验证链接信息
                    if (!mSourceUrl.startsWith("http") && !mSourceUrl.startsWith("https")) {
                        // Since "https" also starts with "http", any value not beginning with
                        // "http" is treated as a storage path.
                        OssConts.getInstance().changeUrl(mBucket, mSourceUrl,object : OssConts.getUrlListener{
                            override fun success(url: String?) {
                                replaceCourse(bean, url!!, isNext, "", "")
                            }
                            override fun failure() {
                                ToastHelper.show("暂无视频")
                            }
                        })
                    } else {
                        replaceCourse(bean, mSourceUrl, isNext, "", "")
                    }
                } else {
                    ToastHelper.show("暂无视频")
                }

        }
    }

    /**
     * Progress is saved for the outgoing video first, while mVideoBean and mRecordBean still point
     * at it; only afterwards is the new bean stored. With isNext, the old video is marked finished
     * by passing 1.
     */
    internal fun replaceCourse(bean: CourseVideoBean?, url: String, isNext: Boolean, videoId: String, playAuth: String) {
        mSourceUrl = url
        mSourceUrl = Uri.encode(mSourceUrl, "-![.:/,%?&=]")
        val finalMCourseName = if (TextUtils.isEmpty(bean!!.couseContent)) "" else bean!!.couseContent

        if (isNext) {
            saveLastLearnLocal(1, isNext)
        } else {
            saveLastLearnLocal(mDfVideoPlayer!!.getCurrentPositionWhenPlaying(), isNext)
        }

        val currentPlayer = mDfVideoPlayer
        // The full-window player is used when the switch came from the full-screen catalog, or
        // when an automatic next happens while full screen is open.
        if (isFullPaly || (currentPlayer?.getFullWindowPlayer() != null && isNext)) {
            LogHelper.d("-----onAutoComplete----全屏播放")
            mDfVideoPlayer!!.getFullWindowPlayer()!!.onVideoPause()

            mVideoTypeBean = VideoTypeBean()
            if (bean!!.videoSource == 2 || bean!!.videoSource == 3) {
                //阿里视频点播加密或者阿里视频直播
                mVideoTypeBean!!.setUrlType("VidAuth")
                mVideoTypeBean!!.setVideoId(videoId)
                mVideoTypeBean!!.setRegion("cn-shanghai")
                mVideoTypeBean!!.setPlayAuth(playAuth)
            } else {
                mVideoTypeBean!!.setUrlType("UrlSource")
                mVideoTypeBean!!.setUrl(mSourceUrl)
            }
            val player = mDfVideoPlayer?.getFullWindowPlayer()
            // Here the second argument is true only for source 1.
            player?.setUp(GsonUtil.buildGson().toJson(mVideoTypeBean), bean!!.videoSource == 1, finalMCourseName)
            mCourseName = finalMCourseName
            if (mVideoBottomFragment != null) {
                mVideoBottomFragment?.setCourseName(finalMCourseName, bean!!.objectId
                        ?: "", 0)
            }

            // As in the inline branch, a stored position within 5 s of the end is not sought to.
            if (!TextUtils.isEmpty(SPUtil.getString(SPUtil.getUserId() + if (bean!!.videoUrl == null) null else if (bean!!.videoUrl.isEmpty()) bean!!.objectId else bean!!.videoUrl))) {
                LogHelper.d("saveLastLearnLocal: " + bean!!.videoUrl + "--" + SPUtil.getString(SPUtil.getUserId() + if (bean!!.videoUrl == null) null else if (bean!!.videoUrl.isEmpty()) bean!!.objectId else bean!!.videoUrl))
                if (player !=null) {
                    val progress = SPUtil.getString(SPUtil.getUserId() + if (bean!!.videoUrl == null) null else if (bean!!.videoUrl.isEmpty()) bean!!.objectId else bean!!.videoUrl).toLong()
                    val limit = bean!!.lengthNum - 5
                    if (progress < limit || limit < 0) {
                        player!!.setSeekOnStart(progress * 1000)
                    }
                }

            }

            mDfVideoPlayer?.getFullWindowPlayer()?.startPlayLogic()
        } else {
            LogHelper.d("-----onAutoComplete----窗口播放")
            mDfVideoPlayer?.onVideoPause()

            mVideoTypeBean = VideoTypeBean()
            if (bean!!.videoSource == 2 || bean!!.videoSource == 3) {
                //阿里视频点播加密或者阿里视频直播
                mVideoTypeBean!!.setUrlType("VidAuth")
                mVideoTypeBean!!.setVideoId(videoId)
                mVideoTypeBean!!.setRegion("cn-shanghai")
                mVideoTypeBean!!.setPlayAuth(playAuth)
            } else {
                mVideoTypeBean!!.setUrlType("UrlSource")
                mVideoTypeBean!!.setUrl(mSourceUrl)
            }
            if (mDfVideoPlayer != null) {
                mDfVideoPlayer!!.setUp(GsonUtil.buildGson().toJson(mVideoTypeBean), if (bean!!.videoSource == 1) true else false, finalMCourseName)
            }
            mCourseName = finalMCourseName
            if (mVideoBottomFragment != null) {
                mVideoBottomFragment?.setCourseName(finalMCourseName, bean!!.objectId
                        ?: "", 0)
            }

            if (!TextUtils.isEmpty(SPUtil.getString(SPUtil.getUserId() + if (bean!!.videoUrl == null) null else if (bean!!.videoUrl.isEmpty()) bean!!.objectId else bean!!.videoUrl))) {
                LogHelper.d("saveLastLearnLocal: " + bean!!.videoUrl + "--" + SPUtil.getString(SPUtil.getUserId() + if (bean!!.videoUrl == null) null else if (bean!!.videoUrl.isEmpty()) bean!!.objectId else bean!!.videoUrl))
                val progress = SPUtil.getString(SPUtil.getUserId() + if (bean!!.videoUrl == null) null else if (bean!!.videoUrl.isEmpty()) bean!!.objectId else bean!!.videoUrl).toLong()
                val limit = bean!!.lengthNum - 5
                if (progress < limit || limit < 0) {
                    mDfVideoPlayer?.setSeekOnStart(progress * 1000)
                }
            }
            mDfVideoPlayer?.startPlayLogic()
        }


        // Clearing mRecordBean makes getVideoBean return the new bean from now on.
        mVideoBean = null
        mRecordBean = null
        mVideoBean = bean
        mUrlSave = bean!!.videoUrl
        if (mVideoBottomFragment != null) {
            val goodsId = bean!!.goodsId
            val objectId = bean!!.objectId
            val type = bean!!.objectType
            // If any id is missing, the method returns after a toast, before the player's bean and
            // marquee are updated, although the new video already plays.
            if (TextUtils.isEmpty(goodsId) || TextUtils.isEmpty(objectId) || TextUtils.isEmpty(type)) {
                ToastHelper.show("找不到课程")
                return
            }
            val couseContent = bean.couseContent
            mVideoBottomFragment?.replaceCourse(goodsId, objectId, type, couseContent ?: "", bean.goodsName
                    ?: "", 0, 0)
            mVideoBottomFragment?.setCourseName(couseContent ?: "", bean.objectId
                    ?: "", 0)
        }
        mDfVideoPlayer!!.setCourseVideoBean(bean)
        if (mDfVideoPlayer != null) {
            val downloadVideo = mDfVideoPlayer!!.getDownloadVideo()
            mDfVideoPlayer!!.SetMarquee(bean, downloadVideo, mDfVideoPlayer!!.getDeng())
        }
    }


    /**
     * 点击下载时，按是否加密选择下载方式
     */
    private fun StartDownload() {
        // Before initPlayer has run there is no source to download, so the click is ignored.
        if (this::mVideoTypeBean.isInitialized) {
            if (mVideoTypeBean!!.getUrlType() == "UrlSource") {
                LogHelper.d("不加密下载")
                downFile()
            } else {
                LogHelper.d("加密下载")
                var videoId = mVideoTypeBean!!.getVideoId()
                var playAuth = mVideoTypeBean!!.getPlayAuth()
                downloadVideo(videoId, playAuth)
            }
        }
    }
    /**
     * 开始下载加密文件，已下载过的不重复添加
     */
    private fun downloadVideo(vid: String, encryptPlayAuth: String) {
        // Files in the download folder whose name contains the vid count as already added; a null
        // listing skips this check.
        val list: List<File>? = queryFileList(this@DFVideoPlayActivity, FileUtils.getDirStr() + GlobalPlayerConfig.DOWNLOAD_DIR_PATH)?.filter {it.isFile}
        if (list != null) {
            var flag = false
            for (file in list) {
               if(file.name.contains(vid)){
                    ToastHelper.show("请勿重复添加")
                    flag = true
                    break
               }
            }
            if(!flag){
                LogHelper.d("downloadVideo设置开始")
                val vidAuth = getVidAuth(vid, encryptPlayAuth)
                mAliyunDownloadManager?.setmVidAuth(vidAuth)
                // The display title is the course content, or the vid when there is no bean or no
                // content.
                mAliyunDownloadManager?.prepareDownload(vidAuth, if (mVideoBean == null) vid else if (mVideoBean!!.couseContent == null) vid else mVideoBean!!.couseContent)
                LogHelper.d("downloadVideo设置完成")
            }
        } else {
            LogHelper.d("downloadVideo设置开始--")
            val vidAuth = getVidAuth(vid, encryptPlayAuth)
            mAliyunDownloadManager?.setmVidAuth(vidAuth)
            mAliyunDownloadManager?.prepareDownload(vidAuth, if (mVideoBean == null) vid else if (mVideoBean!!.couseContent == null) vid else mVideoBean!!.couseContent)
            LogHelper.d("downloadVideo设置完成--")
        }

    }

    /**
     * 开始下载文件
     */
    private fun downFile() {
        val url = getVideoBean()?.videoUrl
        val name = getVideoBean()?.couseContent
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) {
            ToastHelper.show("暂无资源")
            return
        }
        val factory = DownloadFactory(this)
        // The file name is derived from both URL and course name, so both must be non-empty.
        val fileTypeName: String = factory.fileNameWithType(url!!, name!!)
        if (!url!!.startsWith("https") && !url!!.startsWith("http")) {
            //验证链接信息
            OssConts.getInstance().changeUrl(mBucket, url, object : OssConts.getUrlListener {
                override fun success(sourceUrl: String?) {
                    // A conversion result that still lacks an http prefix is only logged, and
                    // nothing is downloaded.
                    if (!sourceUrl!!.startsWith("https") && !sourceUrl!!.startsWith("http")) {
                        Log.e("SimplePlayerActivity", "ossurl转换" + sourceUrl)
                    } else {
                        downloadFactory.download(sourceUrl, fileTypeName, "video", true)
                        saveMarquee(fileTypeName, getVideoBean()!!)
                    }
                }

                override fun failure() {
                    Log.e("SimplePlayerActivity", "failure: ossurl转换失败")
                }
            })
        } else {
            downloadFactory.download(url, fileTypeName, "video", true)
            saveMarquee(fileTypeName, getVideoBean()!!)
        }
    }

    /**
     * Builds a VidAuth for the configured region with CDN output and 28800 as the auth timeout. A
     * preview limit is attached only when mPreviewTime is positive, and the automatic definition
     * only when auto switch is on.
     */
    private fun getVidAuth(vid: String, encryptPlayAuth: String): VidAuth {
        val vidAuth = VidAuth()
        vidAuth.setVid(vid)
        vidAuth.setRegion(GlobalPlayerConfig.mRegion)
        vidAuth.setPlayAuth(encryptPlayAuth)
        vidAuth.setOutputType(VidSourceBase.OutputType.cdn)
        vidAuth.setAuthTimeout(28800)
        LogHelper.d("vid" + vidAuth!!.getVid() + "mRegion = " + GlobalPlayerConfig.mRegion)
        if (GlobalPlayerConfig.mPreviewTime > 0) {
            val config = VidPlayerConfigGen()
            config.setPreviewTime(GlobalPlayerConfig.mPreviewTime)
            vidAuth.setPlayConfig(config)

        }
        if (GlobalPlayerConfig.PlayConfig.mAutoSwitchOpen) {
            val quralitys = ArrayList<Definition>()
            quralitys.add(Definition.DEFINITION_AUTO)
            vidAuth.setDefinition(quralitys)
        }
        return vidAuth
    }

    /**
     * Starts the first entry, which MyDownloadInfoListener has sorted to the smallest size; an
     * empty list only shows a toast.
     */
    private fun onDownloadPrepared(infos: List<AliyunDownloadMediaInfo>?) {
        if (infos!!.size > 0) {
            ToastHelper.show("开始下载");
            LogHelper.d("开始下载--onDownloadPrepared--D--" + infos[0].getVid())
            mAliyunDownloadManager?.startDownload(infos[0])
        } else {
            ToastHelper.show("暂无资源下载")
        }

    }



    /**
     * Holds the page weakly so the download manager does not keep a finished activity alive;
     * results arriving after the page is gone are dropped.
     */
    private class MyDownloadInfoListener constructor(aliyunPlayerSkinActivity: DFVideoPlayActivity) : AliyunDownloadInfoListener {
        private val weakReference: WeakReference<DFVideoPlayActivity> = WeakReference(aliyunPlayerSkinActivity)

        override fun onPrepared(infos: List<AliyunDownloadMediaInfo>) {
            // Sorts ascending by size: sizes 300, 100, 200 become 100, 200, 300, so index 0 is the
            // smallest.
            Collections.sort(infos) { lhs, rhs ->
                when {
                    lhs.getSize() > rhs.getSize() -> 1
                    lhs.getSize() < rhs.getSize() -> -1
                    else -> 0
                }
            }
            val activity = weakReference.get()
            if (activity != null) {
                activity.onDownloadPrepared(infos)
            }
        }

        override fun onStart(info: AliyunDownloadMediaInfo) {
        }

        override fun onProgress(info: AliyunDownloadMediaInfo, percent: Int) {

        }

        override fun onStop(info: AliyunDownloadMediaInfo) {
        }

        /**
         * Only completion is reported to the user; the other callbacks do nothing.
         */
        override fun onCompletion(info: AliyunDownloadMediaInfo) {
            ToastHelper.show("下载成功")

        }

        override fun onError(info: AliyunDownloadMediaInfo, code: ErrorCode, msg: String,
            requestId: String
        ) {
        }

        override fun onWait(info: AliyunDownloadMediaInfo) {}

        override fun onFileProgress(info: AliyunDownloadMediaInfo) {
        }

        override fun onAdd(info: AliyunDownloadMediaInfo) {

        }

        override fun onDelete(info: AliyunDownloadMediaInfo) {

        }

        override fun onDeleteAll() {

        }
    }

    /**
     * DFVideoPlayer 分享
     */
    private fun ShareDialog() {
        // Any dialog still showing is dismissed before a new one replaces it; picking a platform
        // starts the share and closes the dialog.
        if (mShareDialog != null && mShareDialog!!.isShowing) {
            mShareDialog!!.dismiss()
        }
        mShareDialog = BottomShareDialog(this, false, true, true)
                .setShareListener { dialog, platform ->
                    startShare(platform)
                    dialog.dismiss()
                }
                .showDialog()


    }

    /**
     * Writes mTopGoodsId into the current bean's groupId before serializing it, so the change
     * stays on mVideoBean. The link combines the parsed goods id and objectId, and the result
     * returns through onSuccess, onError or onCancel.
     */
    private fun startShare(platform: Int) {
        if (mVideoBean != null)
            mVideoBean!!.groupId = mTopGoodsId

        val shareContent = GsonUtil.buildGson().toJson(mVideoBean)
        val shareUtils = ShareFactory.instance
        val shareBuilder = ShareFactory.ShareBuilder(this)
        shareBuilder.platform = platform
        shareBuilder.shareType = 100
        shareBuilder.shareContentType = 1003
        shareBuilder.webUrl = String.format(FlaConts.GOOD_GROUP_VIDEO_SHARE_URL, mGoodId, mVideoBean?.objectId ?: "")
        shareBuilder.title = if (TextUtils.isEmpty(mVideoBean?.couseContent)) "" else (mVideoBean!!.couseContent)
        shareBuilder.imageUrl = mVideoBean?.thumbnailUrl
        shareBuilder.onShareListener = this
        shareBuilder.desc = mVideoBean?.goodsName ?: ""
        shareBuilder.dataString = shareContent
        shareUtils.share(shareBuilder)
    }

    /**
     * 系统6.0以上版本需要打开系统设置页面开启悬浮窗权限
     */
    private fun requestAlertWindowPermission() {
        // Opens the overlay permission screen for this package; onActivityResult checks the
        // outcome.
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()))
        startActivityForResult(intent, 1)
    }
    override fun onSuccess(platform: Int, shareType: Int) {
        ToastHelper.show("分享成功");
    }

    override fun onError(platform: Int, shareType: Int, msg: String) {
        LogHelper.d("onError=" + msg)
    }

    override fun onCancel(platform: Int, shareType: Int, msg: String) {
        LogHelper.d("onCancel=" + msg)
    }
    /**
     * On Android 6.0 and later, the page finishes whenever overlay permission is still missing
     * when any result returns, whatever the request code.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Util.hasPermission(this)) {
                finish()
            }
        }
    }
    /**
     * 计时广播
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadEvent(event: SucNoteBean) {
        // A return to the foreground starts a fresh window with no pauses; if the video had
        // already finished, the completion span restarts at this moment.
        if (event.status === "计时切到前台DFVideoPlayActivity") {
            mIntoTime = System.currentTimeMillis()
            mTimeOutAllNum = 0
            mTimeCompleteNum = 0
            mTimeOutStart = 0
            if (!isComplete) {
                mTimeCompleteForegroundStart = 0
            }else{
                mTimeCompleteForegroundStart = mIntoTime
            }
            mTimeErrorForegroundStart = 0
            LogHelper.d("计时切到前台--")
        } else if (event.status === "计时切到后台DFVideoPlayActivity") {
            LogHelper.d("计时切到后台--")

        } else if (event.status == "DFVideoPlayActivity没有播放") {
            // Marks the video finished: opens the completion span and saves with isNext, passing 1
            // to get past the positive-position guard, so the full length is stored and playStatus
            // 1 is posted.
            mTimeCompleteForegroundStart = System.currentTimeMillis()
            LogHelper.d("自动播放结束开始计时--" + mTimeCompleteForegroundStart)
            isComplete = true
            saveLastLearnLocal(1, true)

        }else if (event.status == "DFVideoPlayActivity播放"){
            // Playback restarted inline, so the next switch uses the inline player.
            isFullPaly = false
            setPalyInfo()
        }else if(event.status == "分享视频课程"){
            ShareDialog()
        }
    }
    /**
     * Closes spans before a new video starts. The completion span is assigned to mTimeCompleteNum:
     * ended at 1000 and called at 6000 gives 5000. An error span is added to mTimeOutAllNum, and
     * mIntoTime is set only if still zero.
     */
    fun setPalyInfo(){
        if (mTimeCompleteForegroundStart > 0 && isComplete) {
            mTimeCompleteForegroundEnd = System.currentTimeMillis()
            mTimeCompleteNum = mTimeCompleteForegroundEnd - mTimeCompleteForegroundStart
            LogHelper.d("自动播放结束结束计时--本次暂停时间--$mTimeCompleteNum")
            isComplete = false
        } else {
            LogHelper.d("自动播放结束没有暂停--计时不做处理")
        }
        if (mTimeErrorForegroundStart > 0 && isError) {
            mTimeErrorForegroundEnd = System.currentTimeMillis()
            mTimeOutNum = mTimeErrorForegroundEnd - mTimeErrorForegroundStart
            mTimeOutAllNum += mTimeOutNum
            LogHelper.d("链接播放失败点击课程结束计时--" + mTimeErrorForegroundEnd + "--本次Error暂停时间--" + mTimeOutNum + "--暂停总时间--" + mTimeOutAllNum)
            isError = false
        } else {
            LogHelper.d("链接播放正常--计时不做处理")
        }
        LogHelper.d("观看视频数据设置2");
        if (mIntoTime == 0L) {
            mIntoTime = System.currentTimeMillis()
            LogHelper.d("设置开始时间--$mIntoTime")
        }
    }
    /**
     * Requires a non-null message; opens ShareContactActivity with it and an empty second
     * argument.
     */
    fun selectShareContact(urlMsgStr: String?) {
        ShareContactActivity.start(this, urlMsgStr!!, "")
    }
    /**
     * Refills the shared list in place and redraws the full-screen catalog if its adapter exists
     * yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(beans: List<CourseVideoBean>) {
            LogHelper.d("目录--222"+beans.size)
            mVideosList?.clear()
            mVideosList?.addAll(beans)
            mSingleVideoFullAdapter?.notifyDataSetChanged()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadEvent(event: DownloadEvent) {
        // Type 1 carries a File in obj1, which is opened as a PDF through this app's FileProvider
        // with read permission granted to the viewer.
        if (event.type == 1) {
            val file = event.obj1 as File
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val fileUri: Uri = FileProvider.getUriForFile(this, "${packageName}.fileprovider", file)
            intent.setDataAndType(fileUri, "application/pdf")
            startActivity(intent)
        }
    }

    /**
     * The extra keys here are the ones onCreate reads back.
     */
    companion object {
        private val RECORD_BEAN = "recordBean"
        private val VIDEO_BEAN = "videoBean"
        private val VIDEO_PLAYER = "videoPlayer"

        /**
         * Start a video playable page.
         */

        @JvmStatic
        fun start(context: Context, videoBean: CourseVideoBean?, bucket: String?, position: Int) {
            // Plain start; the page reads the bean, bucket and list position from these extras.
            val intent = Intent(context, DFVideoPlayActivity::class.java)
            intent.putExtra(VIDEO_BEAN, videoBean as Serializable?)
            intent.putExtra("bucket", bucket)
            intent.putExtra("position", position)
            context.startActivity(intent)
        }

        /**
         * Same extras as start, but launched for a result with request code 11.
         */
        @JvmStatic
        fun startForResult(context: Context, videoBean: CourseVideoBean?, bucket: String?, position: Int) {
            val intent = Intent(context, DFVideoPlayActivity::class.java)
            intent.putExtra(VIDEO_BEAN, videoBean as Serializable?)
            intent.putExtra("bucket", bucket)
            intent.putExtra("position", position)
            (context as Activity).startActivityForResult(intent, 11)
        }
        /**
         * Record-only variant: no bucket or position is sent, so position is -1 and automatic next
         * is never posted.
         */
        @JvmStatic
        fun startForResult(context: Context, recordBean: VideoRecordBean?) {
            val intent = Intent(context, DFVideoPlayActivity::class.java)
            intent.putExtra(RECORD_BEAN, recordBean as Serializable?)
            (context as Activity).startActivityForResult(intent, 11)
        }
        /**
         * Shared across pages: StartWindowVideo sets it, and the next onCreate saves it before the
         * window is destroyed.
         */
        private var floatPlayerView: FloatPlayerView? = null
    }
}
