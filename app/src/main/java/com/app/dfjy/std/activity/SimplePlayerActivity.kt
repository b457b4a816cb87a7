/*
 * Plays one video full screen from the source, bucket, source-type and title extras. onCreate
 * saves and removes any floating player, then init resolves the address and initPlayer sets up
 * DFVideoPlayer. Addresses that start with http or https, or that contain the package name, are
 * played as given when the source type is 1; any other address is first converted by OssConts.
 * Playback position is stored in SPUtil as whole seconds under the user id plus the source,
 * written only for source type 2, and read back before playback starts. The activity can hand
 * playback to a floating window and finish, keeping that view in the companion object.
 */
package com.app.dfjy.std.activity

import android.animation.ObjectAnimator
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
import android.view.WindowManager
import android.view.animation.BounceInterpolator
import android.view.animation.DecelerateInterpolator
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.CourseVideoBean
import com.app.dfjy.std.bean.OssConts
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.bean.VideoTypeBean
import com.app.dfjy.std.utils.DFVideoPlayer
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.aliyunpaly.AliPlayerManager
import com.app.dfjy.std.utils.floatUtil.FloatWindow
import com.app.dfjy.std.utils.floatUtil.Util
import com.app.dfjy.std.views.video.FloatPlayerView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.cache.CacheFactory
import com.shuyu.gsyvideoplayer.cache.ProxyCacheManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.utils.OrientationUtils

/**
 * Launched through the companion start(), which puts the four extras that onCreate and the lazy
 * properties read.
 */
class SimplePlayerActivity : BaseNetWorkActivity(){




    /**
     * Set to true only in onPrepared and never reset, so resume, pause and configuration
     * forwarding act only after the first prepare.
     */
    private var isPlay: Boolean = false
    /**
     * True from onPause until onResume; together with isPlay it stops rotation changes from
     * reaching the player while paused.
     */
    private var isPause: Boolean = false

    var videoPlayer: DFVideoPlayer? = null

    /**
     * Replaced by the converted address on OSS success, so the saved-progress key uses whatever
     * address initPlayer finally plays.
     */
    var mSource: String? = null

    /**
     * Created in initPlayer, so it stays null if init returns early or OSS conversion fails; the
     * later null checks cover that case.
     */
    var orientationUtils: OrientationUtils? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the fullscreen flag is already on the window when the
        // content view is set.
        setFull()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_play)

        mSource = intent.getStringExtra("source")
        // A floating player left from an earlier session has its state saved through onSave before
        // FloatWindow.destroy() removes the window.
        if (floatPlayerView != null) {
            if (floatPlayerView != null) {
                floatPlayerView!!.onSave()
            }
        }
        FloatWindow.destroy()
        init()
    }


    val mBucket: String? by lazy {
        intent.getStringExtra("bucket")
    }
    val mTitle: String? by lazy {
        intent.getStringExtra("title")
    }

    /**
     * 视频来源类型：1 时需要转换 OSS 地址，2 时保存播放进度
     */
    val mSourceType: Int by lazy {
        // Defaults to 1 when the extra is missing, which sends non-http sources through OSS
        // conversion.
        intent.getIntExtra("isLocal", 1)
    }


    private fun init() {


        videoPlayer = findViewById(R.id.video_player);

        // For type 1 with a null source, init returns and the player view is left unconfigured.
        if (mSourceType == 1) {
            if (mSource==null)return
            if (mSource!!.startsWith("https")||mSource!!.startsWith("http")||mSource!!.contains(packageName)) {
                initPlayer()
            } else {
                OssConts.getInstance().changeUrl(mBucket, mSource, object : OssConts.getUrlListener {
                    override fun success(s: String) {
                        mSource = s
                        initPlayer()
                    }

                    // On failure a log is written and the user is told, and the player is never set up.
                    override fun failure() {
                        Log.e("SimplePlayerActivity", "failure: ossurl转换失败")
                        runOnUiThread { ToastHelper.show("视频地址获取失败") }
                    }
                })
            }
        } else {
            // Any type other than 1 plays the source as given, with no conversion.
            if (mSource == null)return
            initPlayer()
        }
    }

    private fun initPlayer() {
        // The kernel and cache managers are set through global factories before setUp, so this
        // player is built with them.
        PlayerFactory.setPlayManager(AliPlayerManager::class.java)//内核切换
        CacheFactory.setCacheManager(ProxyCacheManager::class.java);


        // The address is wrapped in a VideoTypeBean with urlType "UrlSource" and serialised to
        // JSON as the url argument; the floating-window path builds the same JSON.
        val videoTypeBean = VideoTypeBean()
        videoTypeBean?.url = (mSource)
        videoTypeBean?.urlType = ("UrlSource")
        videoPlayer?.setUp(GsonUtil.buildGson().toJson(videoTypeBean), false, mTitle)

        //显示title
        videoPlayer?.getTitleTextView()?.setVisibility(View.VISIBLE)

        //设置返回键
        videoPlayer?.getBackButton()?.setVisibility(View.VISIBLE)
        //设置旋转
        orientationUtils = OrientationUtils(this, videoPlayer);

        // Enabled here at once; onPrepared later resets it to the player's isRotateWithSystem
        // value.
        orientationUtils?.setEnable(true);

        //设置可拉动手势
        videoPlayer?.setIsTouchWiget(true)
        videoPlayer?.setIsCourse(false)
        videoPlayer?.setIsShowCourse(false)
        videoPlayer?.setmSpeed(3)


        videoPlayer?.getBackButton()?.setOnClickListener(View.OnClickListener { onBackPressed() })

        //有上次保存的时间
        if (!TextUtils.isEmpty(SPUtil.getString(StudentsInfo.getInstance().userId.toString() + mSource))) {
            LogHelper.d("freshlast", "saveLastLearnLocal: " + mSource + SPUtil.getString(StudentsInfo.getInstance().userId.toString() + mSource))

            //从上次保存的时间开始播放
            videoPlayer?.setSeekOnStart((SPUtil.getString(StudentsInfo.getInstance().userId.toString() + mSource)?.toLong()
                    ?: 0) * 1000)


            LogHelper.d("freshlast", "saveLastLearnLocal: " + "播放" + (SPUtil.getString(StudentsInfo.getInstance().userId.toString() + mSource)?.toLong()
                    ?: 0) * 1000)

            videoPlayer?.startPlayLogic()
        } else videoPlayer?.startPlayLogic()//视频播放回调

        // Registered after startPlayLogic has already been called.
        videoPlayer?.setVideoAllCallBack(object : GSYSampleCallBack() {
            override fun onPrepared(url: String, vararg objects: Any?) {
                super.onPrepared(url, *objects)
                //开始播放了才能旋转和全屏
                if (orientationUtils != null && videoPlayer != null) {
                    // Falls back to true when videoPlayer is null.
                    orientationUtils?.setEnable(videoPlayer?.isRotateWithSystem() ?: true)
                    isPlay = true
                }
            }

            override fun onQuitFullscreen(url: String, vararg objects: Any?) {
                super.onQuitFullscreen(url, *objects)
                //退出全屏后恢复竖屏
                if (orientationUtils != null) {
                    orientationUtils!!.backToProtVideo()
                }
            }

            override fun onPlayError(url: String, vararg objects: Any?) {
                super.onPlayError(url, *objects)
                Log.e("videoPlayer", "onPlayError: URL:" + url)
            }

            override fun onEnterFullscreen(url: String?, vararg objects: Any?) {
                super.onEnterFullscreen(url, *objects)
            }

            override fun onClickStartIcon(url: String?, vararg objects: Any?) {
                super.onClickStartIcon(url, *objects)
                LogHelper.d("-----onClickStartIcon----")

            }

            override fun onComplete(url: String?, vararg objects: Any?) {
                super.onComplete(url, *objects)
                LogHelper.d("-----onComplete----" + (videoPlayer?.getCurSpeed() ?: 1f))

                // After completion, a 3-second decelerating animator runs from 0 to 100. On its
                // last frame the value is exactly 100, and the current player's speed is set back
                // to getCurSpeed, or to 1 if that is null.
                var progress = ObjectAnimator.ofFloat(0f, 100f)
                progress.duration = (3000)
                progress.interpolator = DecelerateInterpolator()
                progress.addUpdateListener { valueAnimator ->
                    val value = valueAnimator.animatedValue as Float
                    if (value == 100f) {
                        //动画结束后恢复倍速
                        videoPlayer?.getCurrentPlayer()?.setSpeed(videoPlayer?.getCurSpeed() ?: 1f)
                        LogHelper.d("Animator-----onComplete----" + videoPlayer?.getCurrentPlayer()?.getSpeed())
                    }

                }
                progress.start()


            }
        });

        // Shows the course list, rotates to landscape through resolveByClick only when getIsLand
        // is not 1, then enters window fullscreen hiding both action bar and status bar.
        videoPlayer?.getFullscreenButton()?.setOnClickListener(View.OnClickListener {
            videoPlayer?.setIsShowCourse(true)
            //直接横屏
            if (!(orientationUtils != null && orientationUtils?.getIsLand() == 1)) orientationUtils?.resolveByClick()

            //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
            videoPlayer?.startWindowFullscreen(this@SimplePlayerActivity,true, true);

        });

        videoPlayer?.setIsShowDowm(false);

        // Below API 23 only a toast is shown. Without overlay permission the settings page is
        // opened. With permission, progress is saved, a floating player starts from the current
        // position, this player pauses and the activity finishes.
        videoPlayer?.setWindowVideoListener {
            if (Build.VERSION.SDK_INT >= 23) {
                if (!Util.hasPermission(this@SimplePlayerActivity)) {
                    LogHelper.d("去开启权限")
                    requestAlertWindowPermission();
                } else {
                    LogHelper.d("开启悬浮窗")
                    if (FloatWindow.get() != null) {
                        requestAlertWindowPermission()
                    }
                    // Saved before finish(), because onPause's own save comes after the player is
                    // paused and handed off.
                    saveLastLearnLocal(videoPlayer?.getCurrentPositionWhenPlaying() ?: 0)

                    var videoTypeBean = VideoTypeBean()
                    videoTypeBean?.url = (mSource)
                    videoTypeBean?.urlType = ("UrlSource")

                    // Built with applicationContext because the floating view remains after this
                    // activity finishes; it is kept in the companion field so a later onCreate can
                    // reach it.
                    floatPlayerView = FloatPlayerView.getmInstance(applicationContext, GsonUtil.buildGson().toJson(videoTypeBean), mSource, false, videoPlayer?.getCurrentPositionWhenPlaying()
                            ?: 0);
                    FloatWindow
                            .with(applicationContext)
                            .setView(floatPlayerView!!)
                            .setWidth(0, 0.64f)  //设置悬浮控件宽高
                            .setHeight(0, 0.36f)
                            .setX(0, 0.8f)
                            .setY(1, 0.3f)
                            .setMoveType(3)
                            .setFilter(false)
                            .setMoveStyle(500, BounceInterpolator())
                            .build();
                    FloatWindow.get().show()

                    //暂停当前播放
                    videoPlayer?.getCurrentPlayer()?.onVideoPause()
                    floatPlayerView?.PalyStart()
                    // Finishing runs onPause and onDestroy, which save progress again and release
                    // this player.
                    finish()
                }
            } else {
                LogHelper.d("当前手机版本不支持开启悬浮窗");
                ToastHelper.show("当前手机版本不支持")
            }
        }


        //加载课程目录
        val s = SPUtil.getString(StudentsInfo.getInstance().userId.toString() + mTitle)
        if (!TextUtils.isEmpty(s)) {
            val courseVideoBean = GsonUtil.buildGson().fromJson<CourseVideoBean>(s, CourseVideoBean::class.java)
            videoPlayer?.setCourseVideoBean(courseVideoBean)
            videoPlayer?.SetMarquee(courseVideoBean, videoPlayer?.getDownloadVideo(), videoPlayer?.getDeng())
        }
    }


    /**
     * The player resumes before super.onResume, and only if it has been prepared at least once.
     */
    override fun onResume() {
        if (isPlay) {
            videoPlayer?.getCurrentPlayer()?.onVideoResume()
        }
        super.onResume()
        isPause = false;
    }

    override fun onPause() {
        LogHelper.d("onPause--simplePlayer")
        if (isPlay) {
            videoPlayer?.getCurrentPlayer()?.onVideoPause()

        }
        // Called on every pause; saveLastLearnLocal itself skips sources that are not type 2 and
        // positions of 0 or less.
        saveLastLearnLocal(videoPlayer?.getCurrentPositionWhenPlaying() ?: 0)
        LogHelper.d("freshlast", "--last=" + (videoPlayer?.getCurrentPlayer()?.getCurrentPositionWhenPlaying()
                ?: 0))

        super.onPause()
        isPause = true;
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Releases the current player, the orientation listener and the marquee before the superclass
     * teardown.
     */
    override fun onDestroy() {
        LogHelper.d("onDestroy--simplePlayer")
        videoPlayer?.getCurrentPlayer()?.release()
        if (orientationUtils != null) orientationUtils?.releaseListener()


        //销毁跑马灯
        if (videoPlayer?.getDeng() != null) {
            videoPlayer?.getDeng()?.stop();
            LogHelper.d("关闭跑马灯")

        }

        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        //如果旋转了就全屏
        if (isPlay && !isPause) {
            // Rotation is forwarded to the player only while playing and not paused; otherwise the
            // change is ignored here.
            videoPlayer?.onConfigurationChanged(this, newConfig, orientationUtils, false, false);
        }
    }

    override fun onBackPressed() {
        // Returns to portrait first. backFromWindowFull returns true when it left window
        // fullscreen, which consumes the back press without closing the activity.
        if (orientationUtils != null) orientationUtils?.backToProtVideo();
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * 保存视频当前播放时间到本地
     */
    fun saveLastLearnLocal(last: Long) {
        LogHelper.d("freshlast", "last=" + last)

        // last is in milliseconds and is stored as whole seconds using integer division: 125999 is
        // saved as "125". A value of 0 or less, including the 0 default when the player is null,
        // only logs, so the previous value stays.
        if (mSourceType == 2) {
            if (last > 0) {
                SPUtil.putString(StudentsInfo.getInstance().userId.toString() + mSource, (last / 1000).toString())
                LogHelper.d("freshlast", "saveLastLearnLocal: " + mSource + SPUtil.getString(StudentsInfo.getInstance().userId.toString() + mSource))
            } else LogHelper.d("freshlast", "SimplePlayerActivity: DFVideoPlayActivity 进度丢失")

        }

    }



    /**
     * 申请悬浮窗权限跳转
     */
    private fun requestAlertWindowPermission() {
        // Opens the system overlay-permission page for this package with request code 1.
        val i = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName"))
        startActivityForResult(i, 1)
    }

    /**
     * Every request code is handled the same way: on API 23 and up, the activity finishes if
     * overlay permission is still missing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //从权限管理页面返回回来
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Util.hasPermission(this)) {
                finish()
            }
        }
    }


    companion object {

        /**
         * Static, so it outlives the activity that created it; onCreate uses it to save a floating
         * player that is still open.
         */
        var floatPlayerView: FloatPlayerView? = null
        /**
         * @param source         视频地址
         * @param bucket         OSS bucket
         * @param isLocal        视频来源类型
         * @param title          视频标题
         */
        @JvmStatic
        fun start(context: Context, source: String, bucket: String, isLocal: Int, title: String) {
            val intent = Intent(context, SimplePlayerActivity::class.java)
                    .putExtra("source", source)
                    .putExtra("bucket", bucket)
                    .putExtra("isLocal", isLocal)
                    .putExtra("title", title)
            context.startActivity(intent)
        }
    }
    /**
     * Only adds FLAG_FULLSCREEN; nothing in this class clears it.
     */
    private fun setFull(){
        //隐藏状态栏
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}
