/*
 * Plays course videos for a group page and accounts for how long the learner actually watched each
 * one. A CourseVideoBean comes in through the shared-video restore in initView or through
 * EventBus. The first bean goes through initPlayer(bean), which configures the player in
 * SetinitPlayer and then picks a source: a direct http URL, a storage key resolved by OssConts, or
 * an encrypted source whose vid and playAuth are fetched by getVideoPlayAuth. Later beans go
 * through prepareReplace and replaceCourse, which save the outgoing video's position before
 * mVideoBean is swapped. The player callbacks and SucNoteBean events keep a set of timestamps for
 * pauses, errors and finished-video idle time, and saveLastLearnLocal, saveLastTime and
 * saveLearningTime subtract these when reporting. The same state drives downloads, the floating
 * window and sharing, and EventBus registration in initView must be matched by the unregister in
 * onDestroy.
 */
package com.app.dfjy.std.fragment

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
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
import com.app.dfjy.std.activity.GroupActivity
import com.app.dfjy.std.adapter.VideosFullAdapter
import com.app.dfjy.std.apiurl.GoodsPPTApi
import com.app.dfjy.std.apiurl.LastTimeApi
import com.app.dfjy.std.apiurl.LearningApi
import com.app.dfjy.std.apiurl.OssApi
import com.app.dfjy.std.application.BaseAPP
import com.app.dfjy.std.bean.BeanAuth
import com.app.dfjy.std.bean.CourseVideoBean
import com.app.dfjy.std.bean.CourseVideoListBean
import com.app.dfjy.std.bean.EmptyBean
import com.app.dfjy.std.bean.OssConts
import com.app.dfjy.std.bean.PPTBean
import com.app.dfjy.std.bean.PalyNextNewBean
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.bean.SucVideoBean
import com.app.dfjy.std.bean.VideoTypeBean
import com.app.dfjy.std.dialog.BottomShareDialog
import com.app.dfjy.std.download.DownloadFactory
import com.app.dfjy.std.download.DownloadFactory2
import com.app.dfjy.std.event.DownloadEvent
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.myflavor.FlaConts
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.share.OnShareListener
import com.app.dfjy.std.share.ShareFactory
import com.app.dfjy.std.utils.DFVideoPlayer
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.FileUtils
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.aliyunpaly.AliPlayerManager
import com.app.dfjy.std.utils.aliyunpaly.download.AliyunDownloadInfoListener
import com.app.dfjy.std.utils.aliyunpaly.download.AliyunDownloadManager
import com.app.dfjy.std.utils.aliyunpaly.download.AliyunDownloadMediaInfo
import com.app.dfjy.std.utils.aliyunpaly.download.constants.GlobalPlayerConfig
import com.app.dfjy.std.utils.aliyunpaly.download.database.DatabaseManager
import com.app.dfjy.std.utils.floatUtil.FloatWindow
import com.app.dfjy.std.utils.floatUtil.Util
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.utils.queryFileList
import com.app.dfjy.std.views.video.FloatPlayerView
import com.example.verificationcodedemo.model.BaseBean
import com.example.verificationcodedemo.model.BaseSuccessBean
import com.shuyu.gsyvideoplayer.cache.CacheFactory
import com.shuyu.gsyvideoplayer.cache.ProxyCacheManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import io.reactivex.Observable
import kotlinx.android.synthetic.main.fragment_group_course_new.*
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Response
import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Collections

class GroupCourseNewFragment : BaseFragment(), OnShareListener {
    /**
     * Read lazily from the arguments written by newInstance; requireArguments throws if the
     * fragment was built without a bundle, and a missing key yields null, which is why use sites
     * fall back with ?: "".
     */
    private val mGoodId by lazy {
        requireArguments().getString("goodId")
    }
    /**
     * Defaults to 0 when absent; initView treats 1 as "restore and play the shared video kept in
     * SPUtil", and any other value waits for an EventBus bean.
     */
    private val mVideoType by lazy {requireArguments().getInt("videoType",0)}
    /**
     * Created once in initView and reused; replaceComment and setCourseName push the current
     * video's details into it, and initPlayer reaches its related-course child for the live-start
     * button.
     */
    private var mVideoBottomFragment: VideoBottomFragment? = null
    /**
     * Set true by the directory-callback SucVideoBean and false by a plain CourseVideoBean event;
     * replaceCourse reads it to decide whether the windowed or the full-screen player receives the
     * next video.
     */
    private var isFullPaly = false


    //上次点击下载的时间
    var lastTime: Long = 0

    //最小间隔，这里设置1.5秒
    val minTime = 1500L


    override fun findViews(rootView: View) {
        super.findViews(rootView)

    }

    /**
     * Registers with EventBus before anything else so that beans posted by the child fragment are
     * received, and prepares the download manager before the player can expose a download button.
     */
    override fun initView() {
        super.initView()
        EventBus.getDefault().register(this);
        initDownloadManager()

        // The null check keeps one child instance if initView runs again, so the bottom panel is
        // not duplicated.
        if (mVideoBottomFragment == null) {
            mVideoBottomFragment = VideoBottomFragment.newInstance(mGoodId?:"","","","1",mVideoType,0)
        }
        addChildFragment(R.id.fl_course, mVideoBottomFragment)
        // Shared-video entry: the bean is stored as JSON in SPUtil and parsed with Gson; if
        // nothing is stored, the player stays empty until an event supplies a bean, and malformed
        // JSON makes fromJson throw here.
        if (mVideoType==1){
            LogHelper.d("数据--${SPUtil.getShareVideo()}")
            if (!TextUtils.isEmpty(SPUtil.getShareVideo())){
                val courseVideoBean: CourseVideoBean = GsonUtil.buildGson().fromJson(
                    SPUtil.getShareVideo(),
                    CourseVideoBean::class.java
                )
                initPlayer(courseVideoBean)
            }
        }

        // The header image closes the host; the cast assumes the fragment sits inside
        // GroupActivity.
        imgHead.click {
            (context as GroupActivity).finish()
        }
    }
    /**
     * Downloader for plain URL videos used by downFile; it is built with the application instance
     * rather than the fragment's context.
     */
    var downloadFactory = DownloadFactory2(BaseAPP.getInstance());//下载
    private var mAliyunDownloadManager: AliyunDownloadManager? = null
    private var myDownloadInfoListener: MyDownloadInfoListener? = null
    /**
     * Configures the Aliyun download manager for encrypted downloads: the target directory under
     * the app's file dir, a 3 s connect timeout, a 5000 ms network timeout, and a listener. This
     * must run before downloadVideo, which calls setmVidAuth and prepareDownload on the same
     * manager.
     */
    private fun initDownloadManager() {
        mAliyunDownloadManager = AliyunDownloadManager.getInstance(context)
        mAliyunDownloadManager?.setDownloadDir(FileUtils.getDir(BaseAPP.getInstance()) + GlobalPlayerConfig.DOWNLOAD_DIR_PATH)
        val downloaderConfig = DownloaderConfig()
        downloaderConfig.mConnectTimeoutS = 3
        downloaderConfig.mNetworkTimeoutMs = 5000
        mAliyunDownloadManager?.setDownloaderConfig(downloaderConfig)
        // The listener gets the fragment's context, but it keeps it only through a WeakReference.
        val listener = MyDownloadInfoListener(context)
        myDownloadInfoListener = listener
        mAliyunDownloadManager?.setDownloadInfoListener(listener)

    }

    /**
     * Receives download lifecycle callbacks. Only onPrepared acts: it sorts the prepared media
     * entries by size, smallest first, and forwards them to the host activity. onCompletion shows
     * a toast, and the rest only log.
     */
    private class MyDownloadInfoListener(context: Context) : AliyunDownloadInfoListener {
        /**
         * Weak so that a pending download callback does not keep the activity alive; after the
         * activity is collected, get() returns null and onPrepared skips forwarding.
         */
        private var weakReference: WeakReference<Context>
        override fun onPrepared(infos: List<AliyunDownloadMediaInfo>) {
            LogHelper.d("onPrepared--" + infos.size)
            // Ascending by size, for example sizes 30 MB, 10 MB and 20 MB become 10, 20, 30, so
            // the first element handed on is the smallest rendition.
            Collections.sort(infos, object : Comparator<AliyunDownloadMediaInfo> {
                override fun compare(o1: AliyunDownloadMediaInfo, o2: AliyunDownloadMediaInfo): Int {
                    return o1.size.compareTo(o2.size)
                }
            })
            LogHelper.d("onPrepared--11")
            // Read the reference once and null-check it, because the activity may have been
            // destroyed between prepareDownload and this asynchronous callback.
            val context = weakReference.get()
            if (context != null) {
                LogHelper.d("onPrepared--22")
                (context as GroupActivity).onDownloadPrepared(infos)
            }
        }

        override fun onAdd(info: AliyunDownloadMediaInfo?) {
            LogHelper.d("onAdd")
        }

        override fun onStart(info: AliyunDownloadMediaInfo?) {
            LogHelper.d("onStart")
        }

        override fun onProgress(info: AliyunDownloadMediaInfo?, percent: Int) {
            // Logs the percentage with the entry's size formatted as text; a null info logs size 0
            // and duration null.
            LogHelper.d("onProgress---percent=" + percent + "--info=" + FileUtils.formatFileSizeToString(info?.size ?: 0L) + "--" + info?.duration)
        }

        override fun onStop(info: AliyunDownloadMediaInfo?) {
            LogHelper.d("onStop")
        }

        override fun onCompletion(info: AliyunDownloadMediaInfo?) {
            LogHelper.d("onCompletion")
            ToastHelper.show("下载成功")
        }

        override fun onError(
            info: AliyunDownloadMediaInfo?,
            code: ErrorCode?,
            msg: String?,
            requestId: String?
        ) {
            LogHelper.d("onError--code=$code---msg=$msg")
        }

        override fun onWait(outMediaInfo: AliyunDownloadMediaInfo?) {
            LogHelper.d("onWait")
        }

        override fun onDelete(info: AliyunDownloadMediaInfo?) {
            LogHelper.d("onDelete")
        }

        override fun onDeleteAll() {
            LogHelper.d("onDelete")
        }

        override fun onFileProgress(info: AliyunDownloadMediaInfo?) {
            LogHelper.d("onFileProgress")
        }

        /**
         * Assigns the reference declared above without an initializer, so it is set before any
         * callback can run.
         */
        init {
            weakReference = WeakReference(context)
        }
    }

    /**
     * Prepares dfDetailPlayer for a new source: cover image, an OrientationUtils that stays
     * disabled until the video is prepared, display flags, and the GSY callback object that keeps
     * the study-time bookkeeping. Pause and resume stamp mTimeOutStart/mTimeOutEnd and add to
     * mTimeOutAllNum. Error and restart do the same through mTimeErrorForegroundStart. Start after
     * auto-completion closes the completion interval. It must run before setUp, and
     * initPlayer(bean) calls it on every first-video setup.
     */
    fun SetinitPlayer() {
        dfDetailPlayer?.loadCoverImage(mVideoBean?.thumbnailUrl, R.mipmap.player_empty);
        // Must exist before the fullscreen button and lock listeners below run, since they
        // dereference it with !! or ?.
        mOrientationUtils = OrientationUtils(activity, dfDetailPlayer)
        //初始化不打开外部的旋转
        mOrientationUtils!!.isEnable = false
        dfDetailPlayer?.setIsTouchWiget(false) //触屏控制是否打开
        dfDetailPlayer?.setRotateViewAuto(false) //是否跟着系统重力旋转
        dfDetailPlayer?.setLockLand(false)
        dfDetailPlayer?.setAutoFullWithSize(false)
        dfDetailPlayer?.setNeedLockFull(true)
        dfDetailPlayer?.setShowFullAnimation(false) //全屏动画
        dfDetailPlayer?.setIsShowBack(false)
        dfDetailPlayer?.setIsShowShare(false)
        dfDetailPlayer?.setIsCourse(true)
        dfDetailPlayer?.setmSpeed(3)
        dfDetailPlayer?.setVideoAllCallBack(object : GSYSampleCallBack() {
            override fun onPrepared(url: String, vararg objects: Any?) {
                super.onPrepared(url, *objects)

                // Rotation is only enabled once a video is prepared, and isPlay switches on the
                // release, pause and configuration handling in onDestroy, onPause and
                // onConfigurationChanged.
                if (mOrientationUtils != null && dfDetailPlayer != null) {
                    //配合下方的onConfigurationChanged
                    mOrientationUtils!!.isEnable = dfDetailPlayer.isRotateWithSystem
                    isPlay = true
                }
            }


            override fun onQuitFullscreen(url: String, vararg objects: Any?) {
                super.onQuitFullscreen(url, *objects)

                if (mOrientationUtils != null) {
                    mOrientationUtils!!.backToProtVideo()
                }
            }

            // Stamps when the error screen appeared so that the time until the user retries is
            // later removed from study time.
            override fun onPlayError(url: String, vararg objects: Any?) {
                super.onPlayError(url, *objects)
                mTimeErrorForegroundStart = System.currentTimeMillis()
                LogHelper.d("时间暂停--$mTimeErrorForegroundStart")
                LogHelper.d("-----onPlayError----URL:$url")
                isError = true
            }

            // Closes the error interval: an error at 10000 ms and a retry at 25000 ms add 15000 ms
            // to mTimeOutAllNum. With no stamp (0) nothing is subtracted.
            override fun onClickStartError(url: String?, vararg objects: Any?) {
                super.onClickStartError(url, *objects)

                if (mTimeErrorForegroundStart > 0){
                    mTimeErrorForegroundEnd = System.currentTimeMillis()
                    mTimeOutNum = mTimeErrorForegroundEnd - mTimeErrorForegroundStart
                    mTimeOutAllNum += mTimeOutNum
                    LogHelper.d("时间开始--$mTimeOutEnd--本次Error暂停时间--$mTimeOutNum--暂停总时间--$mTimeOutAllNum")
                    isError = false
                }else{
                    LogHelper.d("onClickStartError --- 时间出错--")
                }
            }

            // Asks a listener to play the next item of the same chapter: oneItem 2 and twoItem 4
            // post (2, 5). Nothing is posted when no bean is current.
            override fun onAutoComplete(url: String, vararg objects: Any?) {
                super.onAutoComplete(url, *objects)
                LogHelper.d("-----onAutoComplete----")
                if (mVideoBean != null) {
                    EventBus.getDefault().post(
                        PalyNextNewBean(
                            mVideoBean?.oneItem ?: 0,
                            (mVideoBean?.let { it.twoItem+1 } ?: 0))
                    )

                }
            }

            // A start tap after an auto-finished video ends the completion idle interval, and the
            // first start of the page begins the study clock.
            override fun onClickStartIcon(url: String?, vararg objects: Any?) {
                super.onClickStartIcon(url, *objects)
                LogHelper.d("-----onClickStartIcon----")
                // The interval is stored in mTimeCompleteNum, replacing any earlier value rather
                // than adding to it, and isComplete is cleared so the same interval is not
                // measured twice.
                if (mTimeCompleteForegroundStart > 0 && isComplete){
                    mTimeCompleteForegroundEnd = System.currentTimeMillis()
                    mTimeCompleteNum =mTimeCompleteForegroundEnd -mTimeCompleteForegroundStart
                    LogHelper.d("自动播放结束结束计时--本次暂停时间--$mTimeCompleteNum")
                    isComplete = false
                }else{
                    LogHelper.d("自动播放结束没有暂停--计时不做处理")
                }


                // mIntoTime of 0 means the clock has not started; saveLastLearnLocal skips all
                // server reporting until it is set.
                if (mIntoTime == 0L) {
                    mIntoTime = System.currentTimeMillis()
                    LogHelper.d("设置开始时间--$mIntoTime")
                }
            }

            // Both windowed and full-screen pauses stamp the same field, so only the latest pause
            // start is remembered.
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

            // Adds the paused span to the total: a pause at 60000 ms and a resume at 75000 ms add
            // 15000 ms. When mTimeOutStart is 0 (no pause seen, or just reset after a report) the
            // span is skipped.
            override fun onClickResume(url: String?, vararg objects: Any?) {
                super.onClickResume(url, *objects)

                if (mTimeOutStart >0){
                    mTimeOutEnd = System.currentTimeMillis()
                    mTimeOutNum = mTimeOutEnd - mTimeOutStart
                    mTimeOutAllNum += mTimeOutNum
                    LogHelper.d("时间开始--$mTimeOutEnd--本次暂停时间--$mTimeOutNum--暂停总时间--$mTimeOutAllNum")
                }else{
                    LogHelper.d("onClickResume----时间出错--")
                }
            }

            // Same accounting as onClickResume for the full-screen player.
            override fun onClickResumeFullscreen(url: String?, vararg objects: Any?) {
                super.onClickResumeFullscreen(url, *objects)

                if (mTimeOutStart >0){
                    mTimeOutEnd = System.currentTimeMillis()
                    mTimeOutNum = mTimeOutEnd - mTimeOutStart
                    mTimeOutAllNum += mTimeOutNum
                    LogHelper.d("时间开始--$mTimeOutEnd--本次全屏暂停时间--$mTimeOutNum--全屏暂停总时间--$mTimeOutAllNum")
                }else{
                    LogHelper.d("onClickResume----时间出错--")
                }
            }

            // When playback completes, a 3 s decelerating animator runs from 0 to 100, and on its
            // final frame (value exactly 100f) the player's remembered speed is applied to the
            // current player again, falling back to 1f.
            override fun onComplete(url: String?, vararg objects: Any?) {
                super.onComplete(url, *objects)
                LogHelper.d("-----onComplete----" + (dfDetailPlayer?.curSpeed ?: 1f))
                val valueAnimator: ValueAnimator = ObjectAnimator.ofFloat(0f, 100f)
                valueAnimator.setDuration(3000)
                valueAnimator.setInterpolator(DecelerateInterpolator())
                valueAnimator.addUpdateListener { animation ->
                    // 动画结束时恢复当前倍速
                    val animatedValue = animation.animatedValue as Float
                    if (animatedValue == 100f) {
                        dfDetailPlayer?.currentPlayer?.setSpeed(dfDetailPlayer?.curSpeed ?: 1f)
                        LogHelper.d("Animator-----onComplete----" + dfDetailPlayer?.currentPlayer?.speed)
                    }
                }
                valueAnimator.start()
            }
        })


        /**
         * 锁屏时禁止旋转
         */
        dfDetailPlayer?.setLockClickListener { view, lock -> //配合下方的onConfigurationChanged
            mOrientationUtils?.isEnable = !lock
        }

        //下载事件监听
        dfDetailPlayer?.setDownloadListener {
            // Throttles download taps: with lastTime at 1000 ms, a tap at 2000 ms is 1000 ms
            // later, not more than minTime (1500), so it is ignored; a tap at 2600 ms triggers
            // StartDownload and becomes the new lastTime.
            val time = System.currentTimeMillis()
            if (time - lastTime>minTime){
                lastTime=time
                StartDownload()
            }else{
                LogHelper.d("点击过快，取消触发")
            }
        }

        // Opening the floating window goes through the permission check in showWindowVideo.
        dfDetailPlayer?.setWindowVideoListener {
            showWindowVideo()

        }

        //全屏按钮的点击事件实现
        dfDetailPlayer?.getFullscreenButton()?.setOnClickListener(View.OnClickListener {
            dfDetailPlayer?.setIsShowShare(true)//设置分享可见
            dfDetailPlayer?.setIsShowCourse(true)
            //直接横屏
            if (mOrientationUtils!!.isLand != 1) {
                mOrientationUtils!!.resolveByClick()
            }
            //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
            dfDetailPlayer?.startWindowFullscreen(context, true, true)
        })

        // Search is handled by the host activity, so the context must be a GroupActivity.
        dfDetailPlayer?.setSearchListener {
            (context as GroupActivity).searchConent()
        }

        // The player supplies its own list view and player instance, and the directory adapter is
        // bound to them on demand.
        dfDetailPlayer?.setCourseListener { mRvVideos, videoPlayer ->
            initVideosRv(mRvVideos,videoPlayer)
        }
    }

    /**
     * The video currently shown; null until the first initPlayer(bean). replaceCourse overwrites
     * it only after saving the outgoing video's progress, and the save, report and share methods
     * all read it.
     */
    private var mVideoBean: CourseVideoBean?=null
    var mOrientationUtils: OrientationUtils? = null


    /**
     * 切换底部课程评论
     */
    private fun replaceComment(){
        // The bottom panel is only switched when goodsId, objectId and objectType are all
        // non-empty; otherwise it keeps showing the previous course.
        if (mVideoBottomFragment == null || TextUtils.isEmpty(mVideoBean?.goodsId) || TextUtils.isEmpty(mVideoBean?.objectId) || TextUtils.isEmpty(mVideoBean?.objectType)) {
            return
        }
        mVideoBottomFragment?.replaceCourse(mVideoBean?.goodsId?:"",mVideoBean?.objectId?:"",mVideoBean?.objectType?:"",mVideoBean?.couseContent?:"",mVideoBean?.goodsName?:"",mVideoBean?.oneItem?:0,mVideoBean?.twoItem?:0)
    }
    /**
     * Entry point for the first video. It hides the background placeholder, stores the bean,
     * selects the Aliyun play manager and proxy cache globally, configures the player, and then
     * routes by source. videoSource 2 or 3 fetches play credentials. An empty URL shows a
     * placeholder that only toasts. An http(s) URL plays directly. Anything else is resolved by
     * OssConts first.
     */
    fun initPlayer(bean: CourseVideoBean) {
        if (rl_paly_bg?.visibility == View.VISIBLE){
            rl_paly_bg?.visibility = View.GONE
        }
        mVideoBean = bean
        // Both factories are set globally and must be chosen before the player is set up, or setUp
        // would use whatever manager was set before.
        PlayerFactory.setPlayManager(AliPlayerManager::class.java)

        CacheFactory.setCacheManager(ProxyCacheManager::class.java) //代理缓存模式，支持所有模式，不支持m3u8等，默认

        SetinitPlayer()
        // objectType "2" keeps the play overlay visible with a button that hands the bean to the
        // related-course fragment's prepareLive; unless bean.isPaly is true, setup stops here and
        // no video source is loaded.
        if (mVideoBean?.objectType == "2"){
            rl_paly.visibility = View.VISIBLE
            LogHelper.d("11111")
            img_start.click {
                mVideoBottomFragment?.mRelatedCourseNewFragment?.prepareLive(mVideoBean!!,0,0)
            }
            replaceComment()
            if (!bean.isPaly){
                return
            }
        }

        // The type passed on decides playback in replaceCourse: 3 (history, isPaly true) starts
        // playing and the clock, while 0 matches no branch there, so the video is only set up and
        // waits for a tap.
        if (bean.videoSource == 2 || bean.videoSource == 3) {
            getVideoPlayAuth(bean, false, if (bean.isPaly)3 else 0)
        } else {
            // No URL: the overlay stays, its button only shows the empty-data toast, and the
            // bottom panel is still switched to this course.
            if (bean.videoUrl.isNullOrEmpty()) {
                rl_paly.visibility = View.VISIBLE
                LogHelper.d("22222")
                img_start.click {
                    ToastHelper.show(getString(R.string.data_empty))
                }
                replaceComment()
            }else{
                // Direct links skip resolution; the overlay is hidden and initPlayer() plays
                // mSourceUrl.
                if (!bean.videoUrl.isNullOrEmpty() && (bean.videoUrl?.startsWith("http") == true || bean.videoUrl?.startsWith("https") == true)) {
                    rl_paly.visibility = View.GONE
                    mSourceUrl = bean.videoUrl ?: ""
                    initPlayer()
                } else if (!bean.videoUrl.isNullOrEmpty()) {
                    // Non-URL values are treated as storage keys and converted to a URL
                    // asynchronously; on failure the overlay stays visible with a no-video toast
                    // on both display and tap.
                    OssConts.getInstance().changeUrl("dfwl-static-object",
                        bean.videoUrl,
                        object : OssConts.getUrlListener {
                            override fun success(url: String) {
                                rl_paly.visibility = View.GONE
                                mSourceUrl = url
                                initPlayer()
                            }

                            override fun failure() {
                                rl_paly.visibility = View.VISIBLE
                                ToastHelper.show("暂无视频")
                                img_start.click {
                                    ToastHelper.show("暂无视频")
                                }
                                replaceComment()
                            }
                        })
                }
            }


        }
    }

    /**
     * The URL handed to the player for non-encrypted videos, stored encoded by initPlayer() and
     * replaceCourse, and reused by StartWindowVideo for the floating player.
     */
    private var mSourceUrl = ""

    /**
     * Sets up the windowed player for a URL source already resolved into mSourceUrl. It restores
     * the saved position, autostarts for history entries, and refreshes the bottom panel, marquee
     * and share handler for mVideoBean.
     */
    private fun initPlayer() {
        val name = if (TextUtils.isEmpty(mVideoBean?.couseContent)) "" else mVideoBean?.couseContent

        // mUrlSave keeps the bean's original videoUrl (possibly a storage key, not the resolved
        // link) for the floating player.
        mUrlSave = mVideoBean?.videoUrl ?: ""
        // The unencoded URL goes to setVideoUrl before mSourceUrl is replaced by its encoded form
        // on the next line.
        dfDetailPlayer.setVideoUrl(mSourceUrl)
        // Characters in the allow set (- ! [ . : / , % ? & = ]) stay as they are, so the scheme,
        // path and query survive, while others such as spaces are percent-encoded: "a b.mp4"
        // becomes "a%20b.mp4".
        mSourceUrl = Uri.encode(mSourceUrl, "-![.:/,%?&=]")
        mVideoTypeBean = VideoTypeBean()
        mVideoTypeBean.url = mSourceUrl
        mVideoTypeBean.urlType = "UrlSource"
        dfDetailPlayer.setUp(GsonUtil.buildGson().toJson(mVideoTypeBean), false, name)
        mVideoBottomFragment?.setCourseName(name ?: "",mVideoBean?.objectId?:"",1)

        // The saved resume point is keyed by user id plus videoUrl, or plus objectId when videoUrl
        // is empty, and holds whole seconds as written by saveLastLearnLocal.
        if (!TextUtils.isEmpty(SPUtil.getString(SPUtil.getUserId() + if (mVideoBean?.videoUrl?.isEmpty() == true) mVideoBean?.objectId else mVideoBean?.videoUrl))) {
            LogHelper.d("saveLastLearnLocal: " + mVideoBean?.videoUrl + "--" + SPUtil.getString(SPUtil.getUserId() + if (mVideoBean?.videoUrl?.isEmpty() == true) mVideoBean?.objectId else mVideoBean?.videoUrl))
            val string: String = SPUtil.getString(SPUtil.getUserId() + if (mVideoBean?.videoUrl?.isEmpty() == true) mVideoBean?.objectId else mVideoBean?.videoUrl)
            val lastTime = string.toLong()
            // Seeks only if the saved point is more than 5 s before the end: with lengthNum 600, a
            // saved 300 seeks to 300000 ms, while a saved 595 or 600 starts from 0. A lengthNum
            // below 5 makes the limit negative, so the saved point is always used.
            val videoEndTime = (mVideoBean?.lengthNum ?: 0) - 5
            if (lastTime < videoEndTime || videoEndTime < 0) {
                dfDetailPlayer.setSeekOnStart(lastTime * 1000)
            }
        }

        // History entries start playing at once and begin the study clock if it is not running
        // yet.
        if (mVideoBean?.isPaly == true){
            LogHelper.d("历史播放")
            dfDetailPlayer.startPlayLogic()
            if (mIntoTime == 0L) {
                mIntoTime = System.currentTimeMillis()
                LogHelper.d("设置开始时间--$mIntoTime")
            }
        }
        replaceComment()

        // The player gets the bean and marquee settings so that its own controls (download,
        // marquee lamp) act on the same video.
        dfDetailPlayer.setCourseVideoBean(mVideoBean)

        dfDetailPlayer.SetMarquee(
            mVideoBean,
            dfDetailPlayer.downloadVideo,
            dfDetailPlayer.deng
        )
        dfDetailPlayer.setShareListener { ShareDialog() }
    }


    /**
     * Loads the slide list for the current goodsTimetableId and hands it to the player; an empty
     * or missing list clears the player's slides with null.
     */
    private fun getGoodsPPT() {

        val observable: Observable<Response<BaseBean<ArrayList<PPTBean>>>> =
            RetrofitFactory.getServices(GoodsPPTApi::class.java).getGoodsPPT( mVideoBean?.goodsTimetableId ?: "")
        HttpConnect.networkRequest(observable, object :
            BaseObserver<Response<BaseBean<ArrayList<PPTBean>>>>(context, null) {
            override fun onHandleSuccess(response: Response<BaseBean<ArrayList<PPTBean>>>?) {
                try {
                    // Only HTTP 200 with a body is read; a failed HTTP status has its error body
                    // turned into a toast, and any exception while reading goes to
                    // StatusCodeUtil.errorException.
                    if (null!=response&&response?.code()==200){
                        val mBaseBean: BaseBean<ArrayList<PPTBean>>?=response?.body()
                        if (mBaseBean!=null){
                            val code = mBaseBean?.code ?:0
                            // checkCode gates on the API's own status code inside the body,
                            // separate from the HTTP status.
                            if(StatusCodeUtil.checkCode(code, mBaseBean?.msg ?: "")){
                                if (mBaseBean.data!=null&&(mBaseBean.data?.size?:0)>0){
                                    mPPTList = mBaseBean.data
                                    dfDetailPlayer.setPPTList(mPPTList)
                                }else{
                                    dfDetailPlayer.setPPTList(null)
                                }
                            }
                        }else{
                            dfDetailPlayer.setPPTList(null)
                        }
                    }else{
                        val mBody: ResponseBody = response?.errorBody()!!
                        val errorToast = StatusCodeUtil.errorToast(
                            response.code(),
                            String(mBody.bytes())
                        )
                        ToastHelper.show(errorToast)
                    }
                }catch (e:Exception){
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                if (null!=e){
                    StatusCodeUtil.handleErrorException(e)
                }
            }
        })

    }
    /**
     * Describes the active source as either UrlSource (url) or VidAuth (videoId, region, playAuth)
     * and is serialised to JSON for setUp. It is reassigned by initPlayer(), StartWindowVideo and
     * replaceCourse, and StartDownload checks isInitialized because no source may have been set up
     * yet.
     */
    private lateinit var mVideoTypeBean: VideoTypeBean

    /**
     * Binds the directory list (mVideosList, filled by the List<CourseVideoListBean> event) to the
     * list view shown inside the player. A tap marks the chosen bean with its chapter and item
     * index, clears isNext, copies the chapter's goodsName, and posts it as a directory-play
     * SucVideoBean.
     */
    private fun initVideosRv(mRvVideos: RecyclerView,videoPlayer:DFVideoPlayer) {
        mRvVideos.layoutManager = LinearLayoutManager(getContext())
        mVideosFullAdapter = VideosFullAdapter(getContext(),mVideosList,object :VideosFullAdapter.SingleVideoClickListener{
            override fun intoCourse(
                videoBean: CourseVideoBean,
                position: Int,
                groupPosition: Int
            ) {
                videoBean.oneItem = groupPosition
                videoBean.twoItem = position
                videoBean.isNext = false
                // getOrNull keeps an out-of-range chapter index from throwing; the name then
                // becomes empty.
                videoBean.goodsName = mVideosFullAdapter?.list?.getOrNull(groupPosition)?.goodsName ?: ""
                LogHelper.d("播放--oneItem="+groupPosition+"--twoItem="+position)
                EventBus.getDefault().post(SucVideoBean("目录播放", videoBean,position))
                // After a selection the player's course list is hidden and its window button is
                // shown again.
                videoPlayer.setIsShowLlCourse(false)
                videoPlayer.setImgWindow(true)
            }

            override fun openPDF(pptUrl: String) {
            }

        })
        mRvVideos.adapter = mVideosFullAdapter

    }

    /**
     * isPlay becomes true once a video is prepared; isPause is true between onPause and a
     * successful onResume, and together they gate onConfigurationChanged.
     */
    private var isPlay = false//当前播放视频
    private var isPause = false//暂停
    /**
     * Opens the floating player. From Android 6.0 the overlay permission is required, so without
     * it the settings screen is opened and nothing else happens. With permission and no existing
     * window, encrypted videos fetch credentials with type 2, which ends in StartWindowVideo, and
     * URL videos go there directly with empty ids. Older versions only get a toast.
     */
    private fun showWindowVideo() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //申请权限，兼容 6.0
            if (!Util.hasPermission(context)) {
                LogHelper.d("去开启权限" )
                requestAlertWindowPermission()
            } else {
                LogHelper.d("开启悬浮窗" )
                // FloatWindow.get() being non-null means a floating window already exists, so a
                // second one is not created.
                if (FloatWindow.get() == null){
                    if (mVideoBean?.videoSource == 2 || mVideoBean?.videoSource == 3) {
                        LogHelper.d("加密--播放")
                        mVideoBean?.let { getVideoPlayAuth(it, false, 2) }
                    } else {
                        StartWindowVideo("", "")
                    }
                }
            }
        } else {
            ToastHelper.show("当前手机版本不支持")
        }
    }

    /**
     * Sends the user to the system overlay-permission screen for this package with request code 1.
     */
    private fun requestAlertWindowPermission() {
        val intent = Intent(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Uri.parse("package:" + activity?.packageName)
        )
        startActivityForResult(intent, 1)
    }

    /**
     * Adapter for the in-player directory, created in initVideosRv.
     */
    private var mVideosFullAdapter: VideosFullAdapter?=null
    /**
     * Original videoUrl of the current video, set in initPlayer() and replaceCourse and handed to
     * FloatPlayerView.
     */
    private var mUrlSave=""
    /**
     * Moves playback into a floating window and closes the page. It builds the source description
     * (VidAuth with the given ids and region cn-shanghai, or UrlSource with mSourceUrl). It saves
     * the position, which may also report study time. It creates the floating player at the
     * current position, shows it, pauses the page's player, starts the floating one and finishes
     * the activity.
     */
    internal fun StartWindowVideo(videoId: String?, playAuth: String?) {
        mVideoTypeBean = VideoTypeBean()

        if (mVideoBean?.videoSource == 2 || mVideoBean?.videoSource == 3) {
            mVideoTypeBean.urlType = "VidAuth"
            mVideoTypeBean.videoId = videoId
            mVideoTypeBean.region = "cn-shanghai"
            mVideoTypeBean.playAuth = playAuth
        } else {
            mVideoTypeBean.url = mSourceUrl
            mVideoTypeBean.urlType = "UrlSource"
        }

        // Saved before the activity finishes, so the resume point and study report reflect the
        // moment of switching.
        saveLastLearnLocal(
            dfDetailPlayer.currentPositionWhenPlaying,
            false
        ) //记录上次播放位置

        // The floating view is built on the application context because it has to outlive the
        // activity finished at the end of this method.
        val application: Context = BaseAPP.getInstance()
        GroupActivity.floatPlayerView = FloatPlayerView.getmInstance(
            application, GsonUtil.buildGson().toJson(
                mVideoTypeBean
            ), mUrlSave, false, dfDetailPlayer.currentPositionWhenPlaying
        )

        FloatWindow.with(BaseAPP.getInstance()).setView(GroupActivity.floatPlayerView!!).setWidth(0, 0.64f) //设置悬浮控件宽高
            .setHeight(0, 0.36f).setX(0, 0.8f) //设置控件初始位置
            .setY(1, 0.3f).setMoveType(3)
            .setFilter(
                false
            )
            .setMoveStyle(500, BounceInterpolator()) //设置贴边动画时长为500ms，回弹插值器
            .build() //设置全局悬浮窗
        FloatWindow.get().show(); //显示悬浮窗

        // Pause the embedded player before starting the floating one so that only one plays, then
        // finish the host.
        dfDetailPlayer?.currentPlayer?.onVideoPause()
        GroupActivity.floatPlayerView?.PalyStart()
        activity?.finish()
    }

    /**
     * Downloads a non-encrypted video. Both a URL and a course name are required, since the file
     * name is built from them by DownloadFactory. An http(s) value downloads directly. Any other
     * value is first resolved through OssConts, and only a resolved http(s) link is downloaded.
     * Each download also stores the marquee settings under that file name.
     */
    private fun downFile(){
        val videoPath = mVideoBean?.videoUrl ?: ""
        val videoName = mVideoBean?.couseContent ?: ""
        if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(videoName)) {
            ToastHelper.show("暂无资源")
            return
        }
        val fileTypeName = DownloadFactory(context).fileNameWithType(videoPath, videoName)
        if (videoPath.startsWith("https")|| videoPath.startsWith("http")){
            //下载视频
            downloadFactory.download(
                videoPath,
                fileTypeName,
                "video", true
            )
            //存SP
            saveMarquee(fileTypeName)
        }else{
            OssConts.getInstance()
                .changeUrl("dfwl-static-object",
                    videoPath,
                    object : OssConts.getUrlListener{
                        override fun success(ossurl: String) {
                            if (ossurl.startsWith("https")|| ossurl.startsWith("http")){
                                //下载视频

                                downloadFactory.download(
                                    ossurl,
                                    fileTypeName,
                                    "video", true
                                )
                                //存SP
                                saveMarquee(fileTypeName)
                            }else{
                                Log.e("SimplePlayerActivity", "ossurl转换"+ossurl )
                            }
                        }

                        override fun failure() {
                            Log.e("SimplePlayerActivity", "failure: ossurl转换失败" )
                        }

                    })
        }

    }
    /**
     * Routes a download request by the active source: UrlSource goes to downFile, and anything
     * else is treated as encrypted and uses the stored videoId and playAuth. Before any source is
     * set up it does nothing.
     */
    fun StartDownload(){
        if (this::mVideoTypeBean.isInitialized){
            if (mVideoTypeBean.urlType.equals("UrlSource")){
                LogHelper.d("不加密下载")
                downFile()
            }else{
                LogHelper.d("加密下载")
                downloadVideo(mVideoTypeBean.videoId, mVideoTypeBean.playAuth)
            }

        }
    }

    //加密下载
    private fun downloadVideo(
        vid: String,
        playAuth: String
    ) {
        //加密视频是否已下载过
        val files: Array<File>? =
            queryFileList(getContext(), FileUtils.getDirStr() + GlobalPlayerConfig.DOWNLOAD_DIR_PATH)
        // Duplicate check for encrypted downloads. The first file in the download directory whose
        // name contains the vid decides. If a database record whose vid appears in that name is
        // below 100 % progress, the download is resumed; otherwise a duplicate toast is shown and
        // nothing starts. When no file matches, isDown stays true and a new download is prepared.
        val fileList = files?.filter { it.isFile }
        if (fileList != null) {
            var isDown = true
            for (index in fileList.indices) {
                val fileName = fileList[index].name
                // Example: for vid "abc" and file "abc_sd.mp4", a record for "abc" at progress 40
                // sets isProgress and the download resumes; at 100 the duplicate toast is shown.
                if (fileName.contains(vid)){
                    var isProgress = false
                    val mNumjin =DatabaseManager.getInstance().selectAll();
                    if (mNumjin!=null){
                        for (element in mNumjin){
                            if (fileName.contains(element?.vid?:"") && element.progress<100){
                                isProgress = true
                            }
                        }
                    }
                    if (!isProgress){
                        ToastHelper.show("请勿重复添加")
                    }else{
                        LogHelper.d("断点下载--")
                    }
                    isDown = isProgress
                    // Only the first matching file is examined; later files with the same vid do
                    // not change the outcome.
                    break
                }
            }
            if (isDown){
                LogHelper.d("downloadVideo设置开始")
                // prepareDownload is asynchronous; its result arrives in
                // MyDownloadInfoListener.onPrepared, which sorts the entries and hands them on to
                // start the first one.
                val vidAuth: VidAuth = getVidAuth(vid, playAuth)
                mAliyunDownloadManager?.setmVidAuth(vidAuth)
                //调用prepare方法等待异步回调
                mAliyunDownloadManager?.prepareDownload(vidAuth, mVideoBean?.couseContent?:vid)
                LogHelper.d("downloadVideo设置完成")
            }
        } else {
            LogHelper.d("downloadVideo设置开始--")
            val vidAuth: VidAuth = getVidAuth(vid, playAuth)
            mAliyunDownloadManager?.setmVidAuth(vidAuth)
            //调用prepare方法等待异步回调
            mAliyunDownloadManager?.prepareDownload(vidAuth, mVideoBean?.couseContent?:vid)
            LogHelper.d("downloadVideo设置完成--")
        }
    }

    /**
     * Builds the VidAuth used for encrypted downloads. Vid and playAuth come from the caller, and
     * the region from GlobalPlayerConfig. Output is CDN. A preview limit is attached only when
     * mPreviewTime is positive, and automatic definition is requested only when auto switching is
     * enabled.
     */
    private fun getVidAuth(vid: String, playAuth: String): VidAuth {
        val vidAuth = VidAuth()
        vidAuth.setVid(vid)
        vidAuth.setRegion(GlobalPlayerConfig.mRegion)
        vidAuth.setPlayAuth(playAuth)
        vidAuth.setOutputType(VidSourceBase.OutputType.cdn)
        //鉴权超时时间，8个小时
        vidAuth.setAuthTimeout(28800)
        LogHelper.d("vid" + vidAuth.getVid() + "mRegion = " + GlobalPlayerConfig.mRegion + "VidAuth = " + vidAuth.getPlayAuth())
        if (GlobalPlayerConfig.mPreviewTime > 0) {
            val generator = VidPlayerConfigGen()
            generator.setPreviewTime(GlobalPlayerConfig.mPreviewTime)
            vidAuth.setPlayConfig(generator)
        }
        if (GlobalPlayerConfig.PlayConfig.mAutoSwitchOpen) {
            val list: MutableList<Definition> = ArrayList<Definition>()
            list.add(Definition.DEFINITION_AUTO)
            vidAuth.setDefinition(list)
        }
        return vidAuth
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_group_course_new
    }
    /**
     * Start of the current study interval in ms; 0 means the clock has not started, and it is
     * moved forward after each accepted or discarded report.
     */
    private var mIntoTime: Long = 0

    //暂停总时间
    private var mTimeOutNum:Long=0
    //开始时间
    private var mTimeOutStart:Long=0
    //结束时间
    private var mTimeOutEnd =0L
    //总暂停
    private var mTimeOutAllNum=0L
    /**
     * True while the error screen is showing; paired with mTimeErrorForegroundStart so that
     * switching course from an error screen subtracts the waiting time once.
     */
    private var isError =false //异常

    //播放结束前台暂停开始时间
    private var mTimeCompleteForegroundStart = 0L
    //播放结束前台暂停结束时间
    private var mTimeCompleteForegroundEnd =0L
    //播放结束暂停
    private var mTimeCompleteNum =0L
    //自动播放结束
    private var isComplete =false
    //异常界面暂停开始时间
    private var mTimeErrorForegroundStart = 0L
    //异常界面暂停结束时间
    private var mTimeErrorForegroundEnd =0L

    /**
     * Handles lifecycle and playback notes by status text. Returning to the foreground restarts
     * the clock at now and clears the pause totals and the error stamp, so time spent in the
     * background is not counted. If the video had finished, the completion interval restarts at
     * now. The share status opens the share dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SucNoteBean) {
        if (event.status == "计时切到前台GroupActivity") {
            mIntoTime = System.currentTimeMillis()
            mTimeOutAllNum=0
            mTimeCompleteNum = 0
            mTimeOutStart =0
            if (isComplete){
                mTimeCompleteForegroundStart = mIntoTime
            }else{
                mTimeCompleteForegroundStart =0
            }
            mTimeErrorForegroundStart =0

            LogHelper.d("计时切到前台--")
        } else if (event.status == "计时切到后台GroupActivity") {
            // Going to the background only logs; the time gap is dropped by the reset when the
            // page returns to the foreground.
            LogHelper.d("计时切到后台--")
        }else if (event.status == "自动播放结束后没有新的播放源"){
            // Auto-play finished with nothing left to play: idle time from now on is kept out of
            // study time, and the video is saved as fully watched. Passing last 1 with isNext true
            // stores lengthNum as the position, so a 600 s video saves "600" and the next open
            // starts from 0 because 600 is not below 595.
            mTimeCompleteForegroundStart = System.currentTimeMillis()
            LogHelper.d("自动播放结束开始计时--$mTimeCompleteForegroundStart")
            isComplete = true
            saveLastLearnLocal(1L,true)
        }else if (event.status == "分享视频课程") {
            ShareDialog()
        }

    }

    //下载回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadEvent(event: DownloadEvent) {
        // Only type 1 is handled: the File in obj1 is opened in a PDF viewer through the package's
        // FileProvider authority with read permission granted; other types are ignored.
        when (event.type) {
            1 -> {//是否打开PDf
                val file: File = event.obj1 as File
                val intent = Intent(Intent.ACTION_VIEW)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                val contentUri: Uri = FileProvider.getUriForFile(
                    context,
                    context.packageName + ".fileprovider",
                    file
                )
                intent.setDataAndType(contentUri, "application/pdf")
                startActivity(intent)
            }
        }
    }


    /**
     * Directory data for the in-player list, replaced wholesale by each posted list.
     */
    private var mVideosList=mutableListOf<CourseVideoListBean>()
    /**
     * EventBus dispatches on the erased parameter type, so any posted List instance reaches this
     * method regardless of its element type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(beans: List<CourseVideoListBean>) {
        LogHelper.d("目录--111" + beans.size)
        mVideosList.clear()
        mVideosList.addAll(beans)
    }


    /**
     * Releases the player only if a video was ever prepared, detaches the orientation listener,
     * stops the marquee lamp, and unregisters from EventBus before the base class is destroyed.
     */
    override fun onDestroy() {
        LogHelper.d("onDestroy--GroupCourseFragment")
        if (isPlay) {
            dfDetailPlayer?.currentPlayer?.release()
        }
        if (mOrientationUtils != null)
            mOrientationUtils!!.releaseListener()
        if (dfDetailPlayer?.deng != null) {
            dfDetailPlayer?.deng!!.stop()
            LogHelper.d("关闭跑马灯")
        }
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Pauses playback and saves the position in ms, which also reports study time when the clock
     * has started; a position of 0 is ignored by saveLastLearnLocal.
     */
    override fun onPause() {
        LogHelper.d("onPause--GroupCourseFragment")
        if (isPlay) {
            dfDetailPlayer?.currentPlayer?.onVideoPause()
        }
        val last = dfDetailPlayer?.currentPositionWhenPlaying?:0L
        saveLastLearnLocal(last, false)
        val lastProgress=dfDetailPlayer?.currentPlayer?.currentPositionWhenPlaying ?: 0L
        LogHelper.d("freshlast", "--last=$lastProgress")
        super.onPause()
        isPause = true
    }

    /**
     * Resumes only when both the background placeholder and the play overlay are hidden, meaning a
     * video is loaded in the player; otherwise isPause stays true.
     */
    override fun onResume() {
        super.onResume()
        if (rl_paly_bg.visibility == View.GONE){
            if (rl_paly.visibility == View.GONE){
                LogHelper.d("onResume -------4444")
                dfDetailPlayer?.onVideoResume(false)
                isPause = false
                return
            }
        }
        LogHelper.d("onResume -------55555")

    }

    /**
     * Rotation changes are forwarded to the player only while a prepared video is not paused.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (isPlay && !isPause) {
            dfDetailPlayer.onConfigurationChanged(activity, newConfig, mOrientationUtils, true, true)
        }
    }

    /**
     * A video picked outside the directory list. The first one goes through initPlayer. For later
     * ones, any open completion interval and error interval are closed first, so the study report
     * is correct when replaceCourse saves the outgoing video. Then the new bean is loaded and the
     * clock is started if needed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(videoBean: CourseVideoBean) {
        isFullPaly = false
        if (mVideoBean == null) {
            LogHelper.d("观看视频数据设置1")
            initPlayer(videoBean)
        } else {
            if (mTimeCompleteForegroundStart > 0 && isComplete){
                mTimeCompleteForegroundEnd = System.currentTimeMillis()
                mTimeCompleteNum =mTimeCompleteForegroundEnd -mTimeCompleteForegroundStart
                LogHelper.d("自动播放结束结束计时--本次暂停时间--$mTimeCompleteNum")
                isComplete = false
            }else{
                LogHelper.d("自动播放结束没有暂停--计时不做处理")
            }

            // Time spent on a failed link until another course was chosen counts as pause time,
            // for example an error at 40000 ms and a choice at 70000 ms add 30000 ms.
            if (mTimeErrorForegroundStart > 0 && isError){
                mTimeErrorForegroundEnd = System.currentTimeMillis()
                mTimeOutNum = mTimeErrorForegroundEnd - mTimeErrorForegroundStart
                mTimeOutAllNum += mTimeOutNum
                LogHelper.d("链接播放失败点击课程结束计时--$mTimeErrorForegroundEnd"+"--本次Error暂停时间--$mTimeOutNum--暂停总时间--$mTimeOutAllNum")
                isError = false
            }else{
                LogHelper.d("链接播放正常--计时不做处理")
            }
            LogHelper.d("观看视频数据设置2")
            // isNext comes from the bean, so an auto-advance stores the outgoing video as finished
            // while a manual pick stores its current position.
            prepareReplace(videoBean, videoBean.isNext)
            if (mIntoTime == 0L) {
                mIntoTime = System.currentTimeMillis()
                LogHelper.d("设置开始时间--$mIntoTime")
            }
        }
    }

    /**
     * Same handling as the CourseVideoBean event, but only for the directory-callback code, and it
     * sets isFullPaly so replaceCourse loads the new video into the full-screen player.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SucVideoBean) {
        if (event.code == "目录回调") {
            isFullPaly = true
            LogHelper.d("目录回调-》 goodsName=" + event.videoBean.couseContent + " ")
            if (mVideoBean == null) {
                LogHelper.d("观看视频数据设置1")
                initPlayer(event.videoBean)
            } else {
                if (mTimeCompleteForegroundStart > 0 && isComplete){
                    mTimeCompleteForegroundEnd = System.currentTimeMillis()
                    mTimeCompleteNum =mTimeCompleteForegroundEnd -mTimeCompleteForegroundStart
                    LogHelper.d("自动播放结束结束计时--本次暂停时间--$mTimeCompleteNum")
                    isComplete = false
                }else{
                    LogHelper.d("自动播放结束没有暂停--计时不做处理")
                }

                if (mTimeErrorForegroundStart > 0 && isError){
                    mTimeErrorForegroundEnd = System.currentTimeMillis()
                    mTimeOutNum = mTimeErrorForegroundEnd - mTimeErrorForegroundStart
                    mTimeOutAllNum += mTimeOutNum
                    LogHelper.d("链接播放失败点击课程结束计时--$mTimeErrorForegroundEnd"+"--本次Error暂停时间--$mTimeOutNum--暂停总时间--$mTimeOutAllNum")
                    isError = false
                }else{
                    LogHelper.d("链接播放正常--计时不做处理")
                }
                LogHelper.d("观看视频数据设置2")
                prepareReplace(event.videoBean, event.videoBean.isNext)
                if (mIntoTime == 0L) {
                    mIntoTime = System.currentTimeMillis()
                    LogHelper.d("设置开始时间--$mIntoTime")
                }
            }
        }

    }

    //播放
    fun prepareReplace( bean: CourseVideoBean, isNext: Boolean) {
        // Routes a replacement video. Encrypted sources fetch credentials with type 1 so playback
        // starts. A missing URL only toasts. http(s) links go straight to replaceCourse. Other
        // values are resolved by OssConts first, and on failure the current video keeps playing.
        if (bean.videoSource==2||bean.videoSource==3){
            //加密
            LogHelper.d( "加密--" + bean.couseContent)
            getVideoPlayAuth(bean,isNext,1)

        }else{
            if (bean.videoUrl.isNullOrEmpty()) {
                ToastHelper.show("暂无视频");
                LogHelper.d("暂无视频");
            }else{
                if (bean.videoUrl.startsWith("http") || bean.videoUrl.startsWith("https")) {
                    rl_paly.visibility = View.GONE
                    replaceCourse(bean, bean.videoUrl,isNext, "","",1)
                } else {
                    OssConts.getInstance().changeUrl("dfwl-static-object",
                        bean.videoUrl,
                        object : OssConts.getUrlListener {
                            override fun success(url: String) {
                                rl_paly.visibility = View.GONE
                                replaceCourse(bean, url,isNext, "","",1)
                            }

                            override fun failure() {
                                ToastHelper.show("暂无视频")
                                LogHelper.d("暂无视频")
                            }
                        })
                }
            }
        }
    }


    /**
     * Swaps the playing video. It first saves progress for the outgoing mVideoBean, then
     * configures either the windowed or the full-screen player for the new bean with its source
     * and saved position. It starts playback according to type and then makes the new bean current
     * for the panel, marquee and sharing.
     */
    internal fun replaceCourse(
        bean: CourseVideoBean,
        url: String,
        isNext: Boolean,
        videoId: String,
        playAuth: String,
        type: Int
    ) {
        //设置封面
        dfDetailPlayer?.loadCoverImage(bean.thumbnailUrl, R.mipmap.player_empty);
        val courseName = bean.couseContent ?: ""
        // For encrypted sources url is "" and stays empty; the VidAuth fields below carry the
        // source instead.
        mSourceUrl = Uri.encode(url, "-![.:/,%?&=]")
        LogHelper.d( "链接--$mSourceUrl")
        // This must run before mVideoBean is replaced below, because saveLastLearnLocal keys and
        // reports by mVideoBean. An auto-advance passes 1 so the outgoing video is stored as fully
        // watched rather than at position 0.
        if (isNext) {
            saveLastLearnLocal(1L, isNext)
        } else {
            saveLastLearnLocal(dfDetailPlayer.currentPositionWhenPlaying, isNext)
        }
        // Windowed player when not in directory-full mode and either no full-screen player exists
        // or this is a manual pick. For example, isFullPaly false with a full-screen player and
        // isNext true goes to the full-screen branch, and isFullPaly true always does.
        if (!isFullPaly && (dfDetailPlayer.fullWindowPlayer == null || !isNext)) {
            LogHelper.d("-----onAutoComplete----窗口播放")
            dfDetailPlayer?.onVideoPause()
            mVideoTypeBean = VideoTypeBean()
            if (bean.videoSource==2||bean.videoSource==3){
                mVideoTypeBean.urlType = "VidAuth"
                mVideoTypeBean.videoId = videoId
                mVideoTypeBean.region = "cn-shanghai"
                mVideoTypeBean.playAuth = playAuth
            }else{
                mVideoTypeBean.url = mSourceUrl
                mVideoTypeBean.urlType = "UrlSource"
            }
            dfDetailPlayer?.setUp(GsonUtil.buildGson().toJson(mVideoTypeBean),bean.videoSource==1, courseName)
            mVideoBottomFragment?.setCourseName(courseName,bean.objectId?:"",1)
            // Restores the incoming bean's saved point with the same rule as initPlayer(): seek
            // only when more than 5 s before the end or when the length is under 5 s.
            if (!TextUtils.isEmpty(SPUtil.getString(SPUtil.getUserId() + if (bean.videoUrl?.isEmpty() == true) bean.objectId else bean.videoUrl))) {
                LogHelper.d("saveLastLearnLocal: " + bean.videoUrl + "--" + SPUtil.getString(SPUtil.getUserId() + if (bean.videoUrl?.isEmpty() == true) bean.objectId else bean.videoUrl))
                val string: String = SPUtil.getString(SPUtil.getUserId() + if (bean.videoUrl?.isEmpty() == true) bean.objectId else bean.videoUrl)
                val lastTime = string.toLong()
                val videoEndTime = bean.lengthNum - 5
                if (lastTime < videoEndTime || videoEndTime < 0) {
                    dfDetailPlayer?.setSeekOnStart(lastTime * 1000)
                }
            }
            // Type 1 (URL or credential play) and 3 (history, which also starts the clock) begin
            // playback; type 0 leaves the video set up and paused.
            when(type){
                1->{//网址播放
                    dfDetailPlayer?.startPlayLogic()
                }
                3->{//历史播放
                    LogHelper.d("历史播放")
                    dfDetailPlayer?.startPlayLogic()
                    if (mIntoTime == 0L) {
                        mIntoTime = System.currentTimeMillis()
                        LogHelper.d("设置开始时间--$mIntoTime")
                    }
                }
            }

        } else {
            // Full-screen branch: the open full-screen player is paused and reloaded in place, and
            // it starts only for type 1.
            LogHelper.d("-----onAutoComplete----全屏播放")
            dfDetailPlayer?.fullWindowPlayer?.onVideoPause()
            mVideoTypeBean = VideoTypeBean()
            if (bean.videoSource==2||bean.videoSource==3){
                mVideoTypeBean.urlType = "VidAuth"
                mVideoTypeBean.videoId = videoId
                mVideoTypeBean.region = "cn-shanghai"
                mVideoTypeBean.playAuth = playAuth
            }else{
                mVideoTypeBean.url = mSourceUrl
                mVideoTypeBean.urlType = "UrlSource"
            }
            dfDetailPlayer?.fullWindowPlayer?.setUp(GsonUtil.buildGson().toJson(mVideoTypeBean),bean.videoSource==1, courseName)
            mVideoBottomFragment?.setCourseName(courseName,bean.objectId?:"",1)

            if (!TextUtils.isEmpty(SPUtil.getString(SPUtil.getUserId() + if (bean.videoUrl?.isEmpty() == true) bean.objectId else bean.videoUrl))) {
                LogHelper.d("saveLastLearnLocal: " + bean.videoUrl + "--" + SPUtil.getString(SPUtil.getUserId() + if (bean.videoUrl?.isEmpty() == true) bean.objectId else bean.videoUrl))
                val string: String = SPUtil.getString(SPUtil.getUserId() + if (bean.videoUrl?.isEmpty() == true) bean.objectId else bean.videoUrl)
                val lastTime = string.toLong()
                val videoEndTime = bean.lengthNum - 5
                if (lastTime < videoEndTime || videoEndTime < 0) {
                    dfDetailPlayer?.setSeekOnStart(lastTime * 1000)
                }
            }
            if (type==1){
                dfDetailPlayer?.fullWindowPlayer?.startPlayLogic()
            }
        }
        // The new bean becomes current only after the old one has been saved and the player has
        // been set up.
        mVideoBean=null
        mVideoBean=bean

        // Keeps the raw videoUrl for the floating player, as initPlayer() does.
        mUrlSave = bean.videoUrl
        replaceComment()

        dfDetailPlayer?.setCourseVideoBean(bean)
        dfDetailPlayer?.SetMarquee(
            bean,
            dfDetailPlayer.downloadVideo,
            dfDetailPlayer.deng
        )
        dfDetailPlayer?.setShareListener { ShareDialog() }
    }

    /**
     * Requests the vid and playAuth for the bean's objectId and objectType. Type 2 opens the
     * floating window; any other type loads the video through replaceCourse with an empty URL. A
     * successful reply without data returns silently, and HTTP failures are shown as a toast.
     */
    private fun getVideoPlayAuth(
        bean: CourseVideoBean,
        isNext: Boolean,
        type: Int
    ) {
        val observable =
            RetrofitFactory.getServices(OssApi::class.java).getGoodsVideoPlayAuth(bean.objectId, bean.objectType )
        HttpConnect.networkRequest(observable, object :
            BaseObserver<Response<BaseBean<BeanAuth>>>(context, false) {
            override fun onHandleSuccess(response: Response<BaseBean<BeanAuth>>?) {
                try {
                    if (null!=response&&response.code()==200){
                        val mBaseBean: BaseBean<BeanAuth>?=response.body()
                        if (mBaseBean!=null){
                            val code = mBaseBean.code ?:0
                            if(StatusCodeUtil.checkCode(code, mBaseBean.msg ?: "")){
                                // Without data in a successful reply there is nothing to play, so
                                // the request ends here.
                                val auth = mBaseBean.data ?: return
                                val videoId = auth.videoId ?: ""
                                val playAuth = auth.playAuth ?: ""
                                if (type == 2) {
                                    //悬浮窗播放
                                    StartWindowVideo(videoId, playAuth)
                                } else {
                                    replaceCourse(bean, "", isNext, videoId, playAuth, type)
                                }
                            }
                        }
                    }else{
                        val mBody: ResponseBody = response?.errorBody()!!
                        val errorToast = StatusCodeUtil.errorToast(
                            response.code(),
                            String(mBody.bytes())
                        )
                        ToastHelper.show(errorToast)
                    }
                }catch (e:Exception){
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                if (null!=e){
                    StatusCodeUtil.handleErrorException(e)
                }
            }
        })
    }


    /**
     * Saves the resume point for mVideoBean and, once the study clock is running, reports the last
     * position and the study time. last is a position in ms, so 125400 is stored as "125"; with
     * isNext the video's lengthNum is stored instead, or 1 if it is missing. A last of 0 or less
     * saves and reports nothing.
     */
    private fun saveLastLearnLocal(last: Long, isNext: Boolean) {
        LogHelper.d("freshlast", "last=$last")
        if (last > 0) {
            if (mVideoBean != null) {
                SPUtil.putString(
                    SPUtil.getUserId() + if (mVideoBean?.videoUrl?.isEmpty() == true) mVideoBean?.objectId else mVideoBean?.videoUrl, if (!isNext) (last / 1000).toString() else (
                            mVideoBean?.lengthNum?.toLong()?:1L
                            ).toString()
                )
                LogHelper.d("saveLastLearnLocal: " + mVideoBean?.videoUrl + "--" + SPUtil.getString(SPUtil.getUserId() + if (mVideoBean?.videoUrl?.isEmpty() == true) mVideoBean?.objectId else mVideoBean?.videoUrl))
            }
        } else {
            LogHelper.d("saveLastLearnLocal: DFVideoPlayActivity 进度丢失")
            return
        }
        // No report is sent before the first start tap or autostart, because there is no interval
        // to measure yet.
        if (mIntoTime!=0L){
            saveLastTime(isNext)
            saveLearningTime()
            LogHelper.d("记录播放时间")
        }else{
            LogHelper.d("第一次点击不记录播放")
        }

    }

    private var mPPTList: List<PPTBean>?=null
    /**
     * 提交学习时长
     */
    private fun saveLearningTime() {
        // Study time is reported only for objectType "1", or objectType "2" with status "0"; other
        // videos keep their local bookkeeping but send nothing.
        if (!(mVideoBean?.objectType=="1" ||( mVideoBean?.objectType=="2" && mVideoBean?.status=="0")))
            return
        // A pause with no matching resume (start stamp newer than end stamp) is closed at now, so
        // paused time up to this report is subtracted too.
        if (mTimeOutEnd < mTimeOutStart){
            mTimeOutEnd = System.currentTimeMillis()
            mTimeOutNum = mTimeOutEnd - mTimeOutStart
            mTimeOutAllNum += mTimeOutNum
            LogHelper.d("时间开始--$mTimeOutEnd--本次暂停时间--$mTimeOutNum--暂停总时间--$mTimeOutAllNum")
        }
        val mIntoNewTime = System.currentTimeMillis()
        LogHelper.d("观看时间--" + (mIntoNewTime - mIntoTime).toString() + "--暂停时间--" + mTimeOutAllNum + "--播放自动结束暂停时间--" + mTimeCompleteNum)
        // Watched seconds are the elapsed time minus pauses and completion idle time: a start at
        // 0, now 300000 ms, 60000 ms paused and no completion idle give 240.
        val studyDuration = (mIntoNewTime - mIntoTime-mTimeOutAllNum-mTimeCompleteNum) / 1000
        val accountId=SPUtil.getAgentAccount().toInt()
        // A zero or negative result sends nothing and only restarts the interval at now.
        if (studyDuration<=0) {
            mIntoTime = mIntoNewTime
            mTimeOutAllNum=0
            mTimeCompleteNum =0
            mTimeOutStart =0
            if (!isComplete){
                mTimeCompleteForegroundStart = 0
            }
            mTimeErrorForegroundStart =0
            LogHelper.d("观看时间为负不做提交--"+studyDuration+"--重置当前时间--" + mIntoTime)
        }else{
            val mNewObject=JSONObject()
            mNewObject.put("accountId",accountId)
            mNewObject.put("goodsId",mVideoBean?.goodsId)
            mNewObject.put("beginTime",DateUtil.formatLong7(mIntoTime))
            mNewObject.put("endTime",DateUtil.formatLong7(System.currentTimeMillis()))
            val videoLength=mVideoBean?.lengthNum?:0
            // Reported length is capped at the video length when that is known: 700 s watched on a
            // 600 s video reports 600, and with lengthNum 0 it reports 700.
            mNewObject.put("length", if (studyDuration>videoLength) if (videoLength>0) videoLength else studyDuration else studyDuration)
            mNewObject.put("objectId",mVideoBean?.objectId)
            mNewObject.put("objectType",mVideoBean?.objectType)
            val observable = RetrofitFactory.getServices(LearningApi::class.java).saveLearnTime(mNewObject)
            HttpConnect.networkRequest(observable, object :
                BaseObserver<Response<BaseBean<EmptyBean>>>(context, false) {
                override fun onHandleError(e: Throwable) {
                    super.onHandleError(e)
                    StatusCodeUtil.handleErrorException(e)
                }

                override fun onHandleSuccess(response: Response<BaseBean<EmptyBean>>?) {
                    try {
                        if (null!=response&&response?.code()==200){
                            val mBaseBean: BaseBean<EmptyBean>?=response?.body()
                            if (mBaseBean!=null){
                                val code = mBaseBean?.code ?:0
                                if(StatusCodeUtil.checkCode(code, mBaseBean?.msg ?: "")){
                                    // The interval moves to the time captured before the request
                                    // and the counters reset only after the server accepts. On a
                                    // failed request they keep accumulating, so the next report
                                    // covers the same period.
                                    mIntoTime = mIntoNewTime
                                    mTimeOutAllNum=0
                                    mTimeCompleteNum =0
                                    mTimeOutStart =0
                                    if (!isComplete){
                                        mTimeCompleteForegroundStart = 0
                                    }
                                    mTimeErrorForegroundStart =0
                                    LogHelper.d("观看时间--$studyDuration--提交后当前时间--$mIntoTime")
                                }
                            }
                        }else{
                            val mBody: ResponseBody = response?.errorBody()!!
                            val errorToast = StatusCodeUtil.errorToast(
                                response.code(),
                                String(mBody.bytes())
                            )
                            ToastHelper.show(errorToast)
                        }
                    }catch (e:Exception){
                        StatusCodeUtil.errorException(e)
                    }
                }
            })
        }
    }


    //保存上次视频播放位置
    private fun saveLastTime(isNext:Boolean) {
        // Reports the last position with the same objectType and status gate as saveLearningTime.
        // The position is lengthNum with playStatus 1 when advancing, or the current position in
        // seconds with playStatus 0; a missing player gives 1000 ms, which becomes 1. topGoodsId
        // is the group goodId from the arguments.
        if (!(mVideoBean?.objectType=="1" || (mVideoBean?.objectType=="2" && mVideoBean?.status=="0")))
            return
        val accountId=SPUtil.getAgentAccount().toInt()
        val lastTime=if (isNext) mVideoBean?.lengthNum?.toLong() ?: 1L else (dfDetailPlayer?.currentPositionWhenPlaying?:1000L)/1000
        val mLastTimeObject=JSONObject()
        mLastTimeObject.put("accountId",accountId)
        mLastTimeObject.put("goodsId",mVideoBean?.goodsId)
        mLastTimeObject.put("lastTime",lastTime)
        mLastTimeObject.put("objectId",mVideoBean?.objectId)
        mLastTimeObject.put("objectType",mVideoBean?.objectType)
        mLastTimeObject.put("topGoodsId",mGoodId)
        mLastTimeObject.put("playStatus",if (isNext) 1 else 0)
        LogHelper.d("获取到当前播放位置:" + dfDetailPlayer.currentPositionWhenPlaying)
        val observable = RetrofitFactory.getServices(LastTimeApi::class.java).saveLastTime(mLastTimeObject)
        HttpConnect.networkRequest(observable, object :
            BaseObserver<Response<BaseSuccessBean>>(context, false) {
            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                if (null!=e){
                    StatusCodeUtil.handleErrorException(e)
                }
            }

            override fun onHandleSuccess(response: Response<BaseSuccessBean>?) {
                try {
                    if (null!=response&&response.code()==200){
                        val mBaseBean: BaseSuccessBean?=response.body()
                        if (mBaseBean!=null){
                            StatusCodeUtil.checkCode(mBaseBean.code ?:0, mBaseBean.msg ?: "")
                        }
                    }else{
                        val mBody: ResponseBody = response?.errorBody()!!
                        val errorToast = StatusCodeUtil.errorToast(
                            response.code(),
                            String(mBody.bytes())
                        )
                        ToastHelper.show(errorToast)
                    }
                }catch (e:Exception){
                    StatusCodeUtil.errorException(e)
                }
            }
        })
    }

    /**
     * Copies only the marquee display fields of the current video into a fresh bean and stores it
     * as JSON under user id plus the download file name, so each downloaded file has its own
     * settings.
     */
    private fun saveMarquee(fileTypeName: String) {
        val mData = CourseVideoBean()
        mData.drawMarqueeFlag = mVideoBean?.drawMarqueeFlag
        mData.fontSize = mVideoBean?.fontSize
        mData.fontColor = mVideoBean?.fontColor
        mData.transparence = mVideoBean?.transparence
        mData.displayType = mVideoBean?.displayType
        mData.doubleMarquee = mVideoBean?.doubleMarquee
        SPUtil.putString(SPUtil.getUserId() + fileTypeName, GsonUtil.buildGson().toJson(mData))

    }

    private var mShareDialog:BottomShareDialog?=null

    /**
     * Dismisses a dialog that is still showing before building a new one, so only one share dialog
     * is visible; picking a platform starts the share and closes the dialog.
     */
    private fun ShareDialog() {
        if (mShareDialog != null && mShareDialog?.isShowing == true) {
            mShareDialog?.dismiss()
        }
        mShareDialog =  BottomShareDialog(context, false, true,true)
            .setShareListener { dialog, platform ->
                startShare(platform)
                dialog.dismiss()
            }
            .showDialog()
    }

    /**
     * Shares the current video. Nothing happens without one. The group goodId is written into the
     * bean before it is serialised as the share payload, and the link is built from the FlaConts
     * template with goodId and objectId. Results come back to this fragment's OnShareListener
     * methods.
     */
    private fun startShare(platform: Int) {
        if (mVideoBean==null){
            return
        }
        mVideoBean?.groupId = mGoodId?:""
        val data = GsonUtil.buildGson().toJson(mVideoBean)
        val shareFactory = ShareFactory.instance
        val builder = ShareFactory.ShareBuilder(context).apply {
            this.platform = platform
            shareType = 100
            shareContentType = 1003
            webUrl = String.format(FlaConts.GOOD_GROUP_VIDEO_SHARE_URL,mGoodId,mVideoBean?.objectId?:"")
            title = mVideoBean?.couseContent ?: ""
            imageUrl = mVideoBean?.thumbnailUrl
            onShareListener = this@GroupCourseNewFragment
            desc = mVideoBean?.goodsName?:""
            dataString = data
        }
        shareFactory.share(builder)
    }

    override fun onSuccess(platform: Int, shareType: Int) {
        ToastHelper.show("分享成功")
    }

    override fun onError(platform: Int, shareType: Int, msg: String) {
        LogHelper.d("onError--$msg")
    }

    override fun onCancel(platform: Int, shareType: Int, msg: String) {
        LogHelper.d("onCancel--$msg")
    }

    /**
     * Starts the first prepared entry, which is the smallest one if the list came through
     * MyDownloadInfoListener's sort; an empty list only shows a no-resource toast.
     */
    fun onDownloadPrepared(infos: List<AliyunDownloadMediaInfo>) {
        LogHelper.d("onPrepared--44--" + infos.size)
        if (infos.size > 0) {
            ToastHelper.show("开始下载")
            LogHelper.d("开始下载--onDownloadPrepared--" + infos[0].vid)
            mAliyunDownloadManager?.startDownload(infos[0])
        } else {
            ToastHelper.show("暂无资源下载")
        }
    }

    companion object {
        /**
         * The keys written here ("goodId", "videoType") are the ones the lazy fields read, so they
         * must stay in step.
         */
        fun newInstance(goodId: String, videoType: Int): GroupCourseNewFragment {
            val bundle = Bundle()
            bundle.putString("goodId", goodId)
            bundle.putInt("videoType", videoType)
            val fragment = GroupCourseNewFragment()
            fragment.arguments = bundle
            return fragment
        }
    }


}
