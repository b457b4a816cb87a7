/*
 * Plays a course video with a danmaku overlay, tabbed detail, comment and file pages, downloads, a
 * floating-window mode and learning-time reporting. The page starts without a video and is filled
 * when a HomeListDetailBean arrives on the EventBus: the first bean goes through initPlayer, later
 * ones through prepareReplace. Both end in replaceCourse or the private initPlayer, which
 * serialize a VideoTypeBean to JSON as the player's source string. Sources with videoSource 2 or 3
 * first fetch a video id and play auth from the server; the others use a URL, converted through
 * OssConts when it does not start with http. Player callbacks record pause, error and completion
 * spans in shared millisecond fields, which saveLearningTime subtracts from the session span
 * before posting and then resets.
 */
package com.app.dfjy.std.activity

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.BounceInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.alibaba.fastjson.JSONObject
import com.aliyun.downloader.DownloaderConfig
import com.aliyun.player.VidPlayerConfigGen
import com.aliyun.player.bean.ErrorCode
import com.aliyun.player.source.Definition
import com.aliyun.player.source.VidAuth
import com.aliyun.player.source.VidSourceBase
import com.app.dfjy.std.R
import com.app.dfjy.std.apiurl.GoodsApi
import com.app.dfjy.std.apiurl.LastTimeApi
import com.app.dfjy.std.apiurl.LearningApi
import com.app.dfjy.std.apiurl.OssApi
import com.app.dfjy.std.application.BaseAPP
import com.app.dfjy.std.bean.CourseNoteBean
import com.app.dfjy.std.bean.EmptyBean
import com.app.dfjy.std.bean.HomeListDetailBean
import com.app.dfjy.std.bean.OssConts
import com.app.dfjy.std.bean.PlayAuthBean
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.bean.VideoTypeBean
import com.app.dfjy.std.download.DownloadFactory
import com.app.dfjy.std.download.DownloadFactory2
import com.app.dfjy.std.fragment.CoursePalyCommentFragment
import com.app.dfjy.std.fragment.CoursePalyDetailFragment
import com.app.dfjy.std.fragment.PDFFileFragment
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.DFPlayVideoPlayer
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.FileUtils
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.SoftKeyboardHelper
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.aliyunpaly.AliPlayerManager
import com.app.dfjy.std.utils.aliyunpaly.download.AliyunDownloadInfoListener
import com.app.dfjy.std.utils.aliyunpaly.download.AliyunDownloadManager
import com.app.dfjy.std.utils.aliyunpaly.download.AliyunDownloadMediaInfo
import com.app.dfjy.std.utils.aliyunpaly.download.constants.GlobalPlayerConfig
import com.app.dfjy.std.utils.aliyunpaly.download.database.DatabaseManager
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.utils.floatUtil.FloatWindow
import com.app.dfjy.std.utils.floatUtil.Util
import com.app.dfjy.std.utils.queryFileList
import com.app.dfjy.std.utils.showMaskLayerNote
import com.app.dfjy.std.views.video.FloatPlayerView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.shuyu.gsyvideoplayer.cache.CacheFactory
import com.shuyu.gsyvideoplayer.cache.ProxyCacheManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import com.example.verificationcodedemo.model.BaseBean
import com.example.verificationcodedemo.model.BaseSuccessBean
import retrofit2.Response

import java.lang.ref.WeakReference
import java.util.Collections

import kotlinx.android.synthetic.main.activity_course_paly.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CoursePalyActivity : BaseNetWorkActivity() {
    /**
     * Describes the current source either as UrlSource with url, or as VidAuth with videoId,
     * region and playAuth. It is rebuilt on every setup and read by StartDownload, which checks
     * isInitialized because no source may have been set up yet.
     */
    private lateinit var mVideoTypeBean: VideoTypeBean
    /**
     * Set only in onPrepared. onDestroy saves progress only when it is true, and
     * onConfigurationChanged forwards rotation only then.
     */
    private var isPlay: Boolean = false
    private var isPause: Boolean = false
    /**
     * Set by onPlayError and cleared when a start after an error closes the error span.
     */
    private var isError: Boolean = false

    //创建tab(小标题)
    val mTabs: MutableList<String> by lazy { mutableListOf("介绍", "评论", "文件") }
    private var mMediator: TabLayoutMediator? = null
    /**
     * The video currently loaded; it stays null until the first bean event, which is how onEvent
     * tells initial setup from a switch. Every progress key and upload reads it, so replaceCourse
     * updates it only after saving the outgoing video's progress.
     */
    private var mVideoBean: HomeListDetailBean? = null
    private var mAliyunDownloadManager: AliyunDownloadManager? = null
    /**
     * Registered with the download manager in initDownloadManager; it calls back into
     * onDownloadPrepared.
     */
    private var myDownloadInfoListener: MyDownloadInfoListener? = null
    /**
     * Created in SetinitPlayer with orientation handling disabled; onPrepared and the lock
     * listener switch it on and off.
     */
    var mOrientationUtils: OrientationUtils? = null
    var floatPlayerView: FloatPlayerView? = null
    /**
     * Course content id, taken from the start extra or from the openCtnId deep-link parameter;
     * used for the fragments and the first danmaku list request.
     */
    private var mId = ""
    /**
     * Draft danmaku text, kept between openings of the input panel by HideContent and ShowContent.
     */
    private var mSendContent = ""
    /**
     * Source URL after Uri.encode; UrlSource beans for the page player and the floating window are
     * built from it.
     */
    private var mSourceUrl = ""
    /**
     * Raw, unencoded videoUrl of the current video, handed to the floating player view.
     */
    private var mUrlSave = ""
    private var softKeyboardHelper: SoftKeyboardHelper? = null
    private var isSendTM = true
    /**
     * The timing fields hold System.currentTimeMillis values, and the spans are in milliseconds; 0
     * means not started. mTimeOutStart marks the last user pause, and mTimeOutAllNum sums pause
     * and error spans since the session start mIntoTime.
     */
    var mTimeOutStart: Long = 0
    private var mTimeOutEnd: Long = 0
    private var mTimeOutNum: Long = 0
    var mTimeOutAllNum: Long = 0
    /**
     * Start of a playback error, set by onPlayError and consumed by onClickStartError.
     */
    var mTimeErrorForegroundStart: Long = 0
    private var mTimeErrorForegroundEnd: Long = 0
    /**
     * Start of the time spent after playback finished; mTimeCompleteNum holds the last such gap
     * and is assigned, not summed.
     */
    var mTimeCompleteForegroundStart: Long = 0
    private var mTimeCompleteForegroundEnd: Long = 0
    var mTimeCompleteNum: Long = 0
    /**
     * True from an automatic completion until the next start click measures the completion gap.
     */
    var isComplete = false
    /**
     * Session start for learning time; 0 means no session yet. It is set by the first start click
     * or the foreground event, and restarted after each upload.
     */
    var mIntoTime: Long = 0

    companion object {
        @JvmStatic
        fun start(context: Context, id: String) {
            val intent = Intent(context, CoursePalyActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SucNoteBean) {
        if (event.status == "视频评论数") {
            // A count of "0" shows the bare label; any other count is appended, so "5" gives the
            // label followed by 5.
            if (event.name == "0") {
                bank_tab?.getTabAt(1)?.customView?.findViewById<TextView>(R.id.tv_title)?.text =
                    "评论"
            } else {
                bank_tab?.getTabAt(1)?.customView?.findViewById<TextView>(R.id.tv_title)?.text =
                    "评论" + event.name
            }
        } else if (event.status == "评论显示") {
            // A name of "1" hides tab 1's custom view; any other value shows it.
            if (event.name == "1") {
                bank_tab?.getTabAt(1)?.customView?.visibility = View.GONE
            } else {
                bank_tab?.getTabAt(1)?.customView?.visibility = View.VISIBLE
            }
        } else if (event.status == "弹幕显示") {
            // Hiding both toggle views turns danmaku off, because addComment and UpdateComment
            // stop when both are GONE. Other values leave the views as they are.
            if (event.name == "1") {
                rl_tan?.visibility = View.GONE
                rl_tan_off?.visibility = View.GONE
            }
        } else if (event.status == "视频PalyTM") {
            // "0" shows the off-state view and anything else the on-state view, mirroring the
            // rl_tan_on and rl_tan_off clicks in setUI.
            if (event.name == "0") {
                rl_tan_off?.visibility = View.VISIBLE
                rl_tan?.visibility = View.GONE
            } else {
                rl_tan_off?.visibility = View.GONE
                rl_tan?.visibility = View.VISIBLE
            }
        } else if (event.status == "计时切到前台CoursePalyActivity") {
            // Back in the foreground, a new session starts now and earlier pause spans are
            // dropped. The completion timer restarts from now only if playback had already
            // finished, so that gap is still subtracted after the next start click.
            mIntoTime = System.currentTimeMillis()
            mTimeOutAllNum = 0
            mTimeCompleteNum = 0
            mTimeOutStart = 0
            if (isComplete) {
                mTimeCompleteForegroundStart = mIntoTime
            } else {
                mTimeCompleteForegroundStart = 0
            }
            mTimeErrorForegroundStart = 0
            LogHelper.d("计时切到前台--")
        } else if (event.status == "计时切到后台CoursePalyActivity") {
            LogHelper.d("计时切到后台--")
            // Leaving the foreground uploads the session up to this moment.
            saveLearningTime()
        } else if (event.status == "自动播放结束后没有新的播放源") {
            // Same bookkeeping as onAutoComplete: it starts the completion gap timer and records
            // the video as finished. A last of 1 passes the greater-than-0 check, and isNext
            // stores the full length.
            mTimeCompleteForegroundStart = System.currentTimeMillis()
            LogHelper.d("自动播放结束开始计时--$mTimeCompleteForegroundStart")
            isComplete = true
            saveLastLearnLocal(1, true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(videoBean: HomeListDetailBean) {
        if (mVideoBean == null) {
            //这个地方请注意，刚进入栈的时候是没有数据的，
            LogHelper.d("观看视频数据设置1")
            initPlayer(videoBean)
        } else {
            getOpnScreenCmtList(videoBean.openCtnId ?: "", false)
            LogHelper.d("观看视频数据设置2")
            prepareReplace(videoBean, videoBean.isNext)
        }
    }

    //根据tab名称创建相应的fragment
    private fun createByTab(position: Int): Fragment {
        var fragment = supportFragmentManager.findFragmentByTag("CoursePalyf" + position)
        if (fragment == null) {
            fragment = when (position) {
                0 -> CoursePalyDetailFragment.newInstance(mId)
                1 -> CoursePalyCommentFragment.newInstance(mId)
                else -> PDFFileFragment.newInstance(mId, "2")
            }
        }
        return fragment!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_paly)
        ImmersionBarUtils.setBarBlack(this)
        // Danmaku starts in the on state; the rl_tan_on and rl_tan_off clicks set this value to 0
        // and 1.
        SPUtil.putInt("PalyTM", 1)
        var param: String? = intent?.data?.getQueryParameter("openCtnId")
        LogHelper.d("param = $param")
        // getStringExtra returns null without the extra, and toString turns that into the text
        // "null", hence the second test. A deep link then supplies mId through its openCtnId query
        // parameter.
        mId = getIntent().getStringExtra("id").toString()
        if (TextUtils.isEmpty(mId) || mId == "null") {
            LogHelper.d("外部跳转")
            mId = param.toString()
        }
        // Closes any floating player before this page plays. On a fresh instance floatPlayerView
        // is still null, so only FloatWindow.destroy acts here.
        floatPlayerView?.onSave()
        FloatWindow.destroy()
        softKeyboardHelper = SoftKeyboardHelper(this)
        setUI()
        setTabData()//配置ViewPager和Fragment
        // The list may arrive before the player is set up; it is drawn later by the runnable that
        // onPrepared posts.
        getOpnScreenCmtList(mId, false)
        // Must run before an encrypted download, since downloadVideo and onDownloadPrepared go
        // through mAliyunDownloadManager.
        initDownloadManager()
    }

    fun setUI() {
        imgHead?.click {
            finish()
        }
        // The two toggle views swap, and the choice is stored as PalyTM: 0 for off and 1 for on.
        rl_tan_on?.click {
            SPUtil.putInt("PalyTM", 0)
            rl_tan_off?.visibility = View.VISIBLE
            rl_tan?.visibility = View.GONE
        }
        rl_tan_off?.click {
            SPUtil.putInt("PalyTM", 1)
            rl_tan_off?.visibility = View.GONE
            rl_tan?.visibility = View.VISIBLE
        }
        // Styles tabs through the custom view from getCustomView: black bold text and a visible
        // indicator when selected, gray normal text and a hidden indicator when not.
        bank_tab?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                var view: View? = tab.customView?.findViewById(R.id.view_indicator)
                var textView: TextView? = tab.customView?.findViewById(R.id.tv_title)
                textView?.setTextColor(ContextCompat.getColor(this@CoursePalyActivity, R.color.black))
                textView?.setTypeface(Typeface.DEFAULT, Typeface.BOLD);//加粗字体
                view?.visibility = View.VISIBLE
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                var view = tab?.customView?.findViewById<View>(R.id.view_indicator)
                var textView: TextView? = tab?.customView?.findViewById(R.id.tv_title)
                textView?.setTextColor(
                    ContextCompat.getColor(
                        this@CoursePalyActivity,
                        R.color.gray807883
                    )
                )
                textView?.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);//常规字体
                view?.visibility = View.GONE
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
        // HideContent puts the label back.
        tv_tan_note?.click {
            LogHelper.d("打开弹幕")
            tv_tan_note?.text = "弹幕输入中"
            ShowContent()
        }
        // Tapping the mask closes the input and keeps the typed text as the draft.
        rlMaskingPaly.click {
            HideContent()
        }
        tvSendPaly?.click {
            SendComment()
        }
        // The keyboard's send action behaves like the send button; returning true consumes it, and
        // other actions fall through to the default handling.
        etCommentsContentPaly?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                SendComment()
                true
            } else {
                false
            }
        }
    }

    //弹幕输入框展示
    fun ShowContent() {
        rlMaskingPaly?.visibility = View.VISIBLE
        rl_add_commentPaly?.visibility = View.VISIBLE
        rlMaskingPaly?.showMaskLayerNote(true)
        etCommentsContentPaly?.setText(mSendContent)
        etCommentsContentPaly?.setSelection(mSendContent.length)
        if (!etCommentsContentPaly.hasFocus()) {
            etCommentsContentPaly?.isFocusable = true
            etCommentsContentPaly?.isFocusableInTouchMode = true
            etCommentsContentPaly?.requestFocus()//获取焦点
            LogHelper.d("底部--获取焦点")
        }
        softKeyboardHelper?.showSoftKeyboard(etCommentsContentPaly)
    }

    //弹幕输入框隐藏
    fun HideContent() {
        softKeyboardHelper?.hideSoftKeyboard(etCommentsContentPaly)
        tv_tan_note?.text = "点我发弹幕"
        rlMaskingPaly?.visibility = View.GONE
        rlMaskingPaly?.showMaskLayerNote(false)
        mSendContent = etCommentsContentPaly.text.toString()
        etCommentsContentPaly.setText("")
        rl_add_commentPaly?.visibility = View.GONE
    }

    /**
     * Clears the field first so that HideContent saves an empty draft and a sent comment does not
     * come back next time.
     */
    fun setSendOverUI() {
        etCommentsContentPaly.setText("")
        HideContent()
    }

    fun setTabData() {
        // A limit equal to the tab count keeps all pages alive once created; swiping is disabled
        // below, so only tab taps change pages.
        vpBank?.offscreenPageLimit = mTabs.size

        //是否支持滑动
        vpBank?.isUserInputEnabled = false
        vpBank?.adapter = object : FragmentStateAdapter(
            supportFragmentManager, lifecycle
        ) {
            override fun getItemCount(): Int {
                return mTabs.size
            }

            override fun createFragment(position: Int): Fragment {
                return createByTab(position)
            }

        }

        // Links tabs to pages and gives each tab the custom view from getCustomView. attach needs
        // the adapter already set on vpBank, which is why it comes last.
        mMediator = TabLayoutMediator(
            bank_tab!!,
            vpBank!!,
            TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                //自定义Tab的布局
                tab.customView = getCustomView(mTabs[position])
            })
        mMediator?.attach()
    }

    private fun getCustomView(tabString: String): View {
        // Inflated without a parent; the tab takes ownership of the view.
        val view = LayoutInflater.from(this).inflate(R.layout.item_tab_course, null)
        val tv = view.findViewById<TextView>(R.id.tv_title)
        tv.text = tabString
        return view
    }

    /**
     * 初始化下载模块
     */
    private fun initDownloadManager() {
        // Points the shared download manager at the app directory plus the download sub-path, sets
        // its timeouts and registers the listener.
        mAliyunDownloadManager = AliyunDownloadManager.getInstance(this)
        mAliyunDownloadManager?.setDownloadDir(
            FileUtils.getDir(BaseAPP.getInstance()) + GlobalPlayerConfig.DOWNLOAD_DIR_PATH
        )
        val config = DownloaderConfig()
        //设置 超时时间 秒单位
        config.mConnectTimeoutS = 3
        //设置 网络超时 毫秒单位
        config.mNetworkTimeoutMs = 5000

        mAliyunDownloadManager?.setDownloaderConfig(config)

        // The listener holds the activity only through a WeakReference.
        myDownloadInfoListener = MyDownloadInfoListener(this)
        myDownloadInfoListener?.let { mAliyunDownloadManager?.setDownloadInfoListener(it) }
    }

    fun SetinitPlayer() {
        // Configures the player view and its callbacks. initPlayer(bean) calls it once per page
        // before the first source is set, and the callbacks feed the timers that saveLearningTime
        // subtracts.
        dfDetailPlayer?.loadCoverImage(mVideoBean?.coverUrl, R.mipmap.player_empty)
        mOrientationUtils =
            OrientationUtils(this, dfDetailPlayer as GSYBaseVideoPlayer?)
        mOrientationUtils?.setEnable(false)
        dfDetailPlayer?.setIsTouchWiget(false)
        //关闭自动旋转
        dfDetailPlayer?.setRotateViewAuto(false)
        dfDetailPlayer?.setLockLand(false)
        dfDetailPlayer?.setAutoFullWithSize(false)
        dfDetailPlayer?.setNeedLockFull(true)
        dfDetailPlayer?.setShowFullAnimation(false)
        dfDetailPlayer?.setIsShowBack(false)//全屏左上角的返回键
        dfDetailPlayer?.setIsShowShare(false)//全屏右上角的分享键
        //查找课程
        dfDetailPlayer?.setIsCourse(true)
        //+speed
        dfDetailPlayer?.setmSpeed(3)

        dfDetailPlayer?.setVideoAllCallBack(object : GSYSampleCallBack() {
            override fun onPrepared(url: String, vararg objects: Any) {
                super.onPrepared(url, *objects)
                LogHelper.d("-----onPrepared----")
                // Draws the stored danmaku list 5000 ms after preparing, through the runnable that
                // calls addComment; onDestroy removes it if it is still pending.
                handler.postDelayed(runnable, 5000)
                //开始播放了才能旋转和全屏
                if (mOrientationUtils != null && dfDetailPlayer != null) {
                    mOrientationUtils!!.isEnable = dfDetailPlayer.isRotateWithSystem
                    isPlay = true
                }
            }

            override fun onQuitFullscreen(url: String, vararg objects: Any) {
                super.onQuitFullscreen(url, *objects)
                if (mOrientationUtils != null) {
                    mOrientationUtils!!.backToProtVideo()
                }
            }

            override fun onPlayError(url: String, vararg objects: Any) {
                super.onPlayError(url, *objects)
                // Starts the error span, which onClickStartError closes and adds to
                // mTimeOutAllNum.
                mTimeErrorForegroundStart = System.currentTimeMillis()
                LogHelper.d("时间暂停--${mTimeErrorForegroundStart}")
                LogHelper.d("-----onPlayError----URL:$url")
                isError = true
            }

            override fun onClickStartError(url: String?, vararg objects: Any) {
                super.onClickStartError(url, *objects)
                // The span is closed only if onPlayError started it. For example, an error at
                // t=100000 ms and a restart at t=120000 ms add 20000 ms to the pause total.
                if (mTimeErrorForegroundStart > 0) {//startError才进行统计
                    mTimeErrorForegroundEnd = System.currentTimeMillis()
                    mTimeOutNum = mTimeErrorForegroundEnd - mTimeErrorForegroundStart
                    mTimeOutAllNum += mTimeOutNum
                    LogHelper.d("时间开始--$mTimeOutEnd--本次Error暂停时间--$mTimeOutNum--暂停总时间--$mTimeOutAllNum")
                    isError = false
                } else {
                    LogHelper.d("onClickStartError --- 时间出错--")
                }
            }

            override fun onAutoComplete(url: String, vararg objects: Any) {
                super.onAutoComplete(url, *objects)
                LogHelper.d("-----onAutoComplete----")
                // onClickStartIcon later measures the gap from now to the next start click. A last
                // of 1 with isNext saves the video as fully watched.
                mTimeCompleteForegroundStart = System.currentTimeMillis()
                LogHelper.d("自动播放结束开始计时--$mTimeCompleteForegroundStart")
                isComplete = true
                saveLastLearnLocal(1, true)
            }

            override fun onClickStartIcon(url: String?, vararg objects: Any) {
                super.onClickStartIcon(url, *objects)
                LogHelper.d("-----onClickStartIcon----")
                // Runs only after an automatic completion. The gap replaces mTimeCompleteNum
                // rather than adding to it, and isComplete is cleared so a second click does not
                // measure again.
                if (mTimeCompleteForegroundStart > 0 && isComplete) {//startCompletePlay，CompleteFulScreenPlay才进行统计
                    mTimeCompleteForegroundEnd = System.currentTimeMillis()
                    mTimeCompleteNum = mTimeCompleteForegroundEnd - mTimeCompleteForegroundStart
                    LogHelper.d("自动播放结束结束计时--本次暂停时间--$mTimeCompleteNum")
                    isComplete = false
                } else {
                    LogHelper.d("自动播放结束没有暂停--计时不做处理")
                }
                // The first start click opens the learning session when no foreground event has
                // done so already.
                if (mIntoTime == 0.toLong()) {
                    mIntoTime = System.currentTimeMillis()
                    LogHelper.d("设置开始时间--$mIntoTime")
                }
            }

            override fun onClickStop(url: String?, vararg objects: Any) {
                super.onClickStop(url, *objects)
                // Marks the pause start for a normal stop; the fullscreen stop below does the
                // same, and a resume or saveLearningTime closes the pause.
                mTimeOutStart = System.currentTimeMillis()
                LogHelper.d("时间暂停--${mTimeOutStart}")
            }

            override fun onClickStopFullscreen(url: String?, vararg objects: Any) {
                super.onClickStopFullscreen(url, *objects)
                mTimeOutStart = System.currentTimeMillis()
                LogHelper.d("时间暂停--${mTimeOutStart}")
            }

            override fun onClickResume(url: String?, vararg objects: Any) {
                super.onClickResume(url, *objects)
                // For example, a stop at t=10000 ms and a resume at t=55000 ms add 45000 ms to
                // mTimeOutAllNum. Without a prior stop, mTimeOutStart is 0 and nothing is added.
                if (mTimeOutStart > 0) {
                    mTimeOutEnd = System.currentTimeMillis()
                    mTimeOutNum = mTimeOutEnd - mTimeOutStart
                    mTimeOutAllNum += mTimeOutNum
                    LogHelper.d("时间开始--$mTimeOutEnd--本次暂停时间--$mTimeOutNum--暂停总时间--$mTimeOutAllNum")
                } else {
                    LogHelper.d("onClickResume----时间出错--")
                }
            }

            override fun onClickResumeFullscreen(url: String?, vararg objects: Any) {
                super.onClickResumeFullscreen(url, *objects)
                // Same span arithmetic as onClickResume, for the fullscreen resume.
                if (mTimeOutStart > 0) {
                    mTimeOutEnd = System.currentTimeMillis()
                    mTimeOutNum = mTimeOutEnd - mTimeOutStart
                    mTimeOutAllNum += mTimeOutNum
                    LogHelper.d("时间开始--$mTimeOutEnd--本次全屏暂停时间--$mTimeOutNum--全屏暂停总时间--$mTimeOutAllNum")
                } else {
                    LogHelper.d("onClickResume----时间出错--")
                }
            }

            override fun onComplete(url: String?, vararg objects: Any) {
                super.onComplete(url, *objects)
                // Runs a 3000 ms decelerating animation from 0 to 100 and reapplies the chosen
                // curSpeed to currentPlayer when it ends, so the speed is set again about three
                // seconds after this callback.
                LogHelper.d("-----onComplete----" + (dfDetailPlayer?.curSpeed ?: 1.0f))
                val animator = ObjectAnimator.ofFloat(0.toFloat(), 100.toFloat())
                //时间
                animator.duration = 3000
                //设置减速插值器
                animator.interpolator = DecelerateInterpolator()
                animator.addUpdateListener { valueAnimator: ValueAnimator ->
                    //获取当前的值
                    val animatedValue: Float =
                        valueAnimator.animatedValue as Float
                    // Acts only on the final frame, where the animated value is exactly 100.
                    if (animatedValue == 100f) {
                        dfDetailPlayer?.currentPlayer?.setSpeed(dfDetailPlayer?.curSpeed ?: 1.0f)
                        LogHelper.d("Animator-----onComplete----" + dfDetailPlayer?.currentPlayer?.speed)
                    }
                }
                //开始动画
                animator.start()
            }

        })
        // Locking the screen disables orientation changes, and unlocking enables them again.
        dfDetailPlayer?.setLockClickListener { view: View?, lock: Boolean ->
            if (mOrientationUtils != null) {
                //配合下方的onConfigurationChanged
                mOrientationUtils!!.isEnable = !lock
            }
        }
        dfDetailPlayer?.setDownloadListener {
            //---限制快速重复点击--开始---
            val thisTime = System.currentTimeMillis()
            // Clicks within minTime (1500 ms) of the last accepted one are dropped. With lastTime
            // at 10000, a click at 11000 is ignored and one at 11600 starts a download; lastTime
            // starts at 0, so the first click passes.
            if (thisTime - lastTime > minTime) {
                lastTime = thisTime
                StartDownload()
            } else {
                LogHelper.d("点击过快，取消触发")
            }
            //---限制快速重复点击--结束---
        }
        dfDetailPlayer?.setWindowVideoListener {
            showWindowVideo()
        }
        dfDetailPlayer?.fullscreenButton?.setOnClickListener {
            // Passes true to setIsShowCourse when either danmaku toggle view is visible. It
            // rotates by click when isLand is not 1, then opens the fullscreen window.
            if (rl_tan?.visibility != View.GONE || rl_tan_off?.visibility != View.GONE) {
                dfDetailPlayer?.setIsShowCourse(true)
            } else {
                dfDetailPlayer?.setIsShowCourse(false)
            }
            if (mOrientationUtils!!.isLand != 1) {
                mOrientationUtils!!.resolveByClick()
            }
            dfDetailPlayer?.startWindowFullscreen(this, true, true)//全屏
        }
        dfDetailPlayer?.setDanmakuListener(object : DFPlayVideoPlayer.DanmakuListener {
            // Type 0 redraws the upcoming danmaku; any other type opens the input panel, as
            // tapping tv_tan_note does.
            override fun Danmaku(sendTime: Long, type: Int) {
                if (type == 0) {
                    UpdateComment(sendTime)
                } else {
                    LogHelper.d("打开弹幕")
                    tv_tan_note?.text = "弹幕输入中"
                    ShowContent()
                }
            }
        })
    }

    /**
     * Sets up the first video. Encrypted sources (videoSource 2 or 3) fetch play auth and reach
     * replaceCourse with type 1; other sources need a URL, and an empty one leaves a placeholder
     * whose start button only shows a toast.
     */
    fun initPlayer(bean: HomeListDetailBean) {
        if (rl_paly_bg?.visibility == View.VISIBLE) {
            rl_paly_bg?.visibility = View.GONE
        }
        mVideoBean = bean
        // Both factories are global settings and must be in place before the player view is set
        // up.
        PlayerFactory.setPlayManager(AliPlayerManager::class.java)
        CacheFactory.setCacheManager(ProxyCacheManager::class.java)
        SetinitPlayer()
        if (bean.videoSource == 2 || bean.videoSource == 3) {
            getVideoPlayAuth(bean, false, 1)
        } else {
            val videoUrl = bean.videoUrl ?: ""
            if (TextUtils.isEmpty(videoUrl)) {
                rl_paly.visibility = View.VISIBLE
                LogHelper.d("22222")
                img_start.click {
                    ToastHelper.show(getString(R.string.data_empty))
                }
                replaceComment()
            } else {
                //ossurl地址切换
                if (!videoUrl.startsWith("http") && !videoUrl.startsWith("https")) {
                    OssConts.getInstance().changeUrl("dfwl-static-object", videoUrl,
                        object : OssConts.getUrlListener {
                            override fun success(url: String) {
                                rl_paly.visibility = View.GONE
                                //重新加载地址
                                mSourceUrl = url
                                initPlayer()
                            }

                            override fun failure() {
                                ToastHelper.show(getString(R.string.data_empty))
                            }
                        })
                } else {
                    rl_paly.visibility = View.GONE
                    //加载地址
                    mSourceUrl = videoUrl
                    initPlayer()
                }
            }
        }
    }

    /**
     * Plays mSourceUrl as a UrlSource and seeks to the saved position. setVideoUrl gets the raw
     * address, while setUp receives the JSON of a VideoTypeBean built from the encoded one.
     */
    private fun initPlayer() {
        val videoName = mVideoBean?.titleName ?: ""
        mUrlSave = mVideoBean?.videoUrl ?: ""
        //设置播放的资源
        dfDetailPlayer.setVideoUrl(mSourceUrl)
        //加载编码
        mSourceUrl = Uri.encode(mSourceUrl, "-![.:/,%?&=]")
        mVideoTypeBean = VideoTypeBean()
        mVideoTypeBean.url = mSourceUrl
        mVideoTypeBean.urlType = "UrlSource"
        dfDetailPlayer.setUp(
            GsonUtil.buildGson().toJson(mVideoTypeBean),
            false,
            videoName
        )
        //设置上次播放到的位置
        if (TextUtils.isEmpty(SPUtil.getString("${SPUtil.getUserId()}${mVideoBean?.videoUrl?.ifEmpty { mVideoBean?.objectId }}"))
        ) {
        } else {
            LogHelper.d("saveLastLearnLocal: ${mVideoBean?.videoUrl ?: mVideoBean?.videoUrl.toString()}--" +
                        SPUtil.getString("${SPUtil.getUserId()}${mVideoBean?.videoUrl?.ifEmpty { mVideoBean?.objectId }}"))
            val savedLast =
                SPUtil.getString("${SPUtil.getUserId()}${mVideoBean?.videoUrl?.ifEmpty { mVideoBean?.objectId }}")
            // toLong throws NumberFormatException if the stored text is not a number.
            val lastSeconds = savedLast.toLong()

            // Seeks only if the saved point is more than 5 s before the end, or if the length is
            // not positive. With lengthNum 600 the limit is 595: a saved 300 seeks to 300000 ms,
            // while 600 (as stored for a finished video) starts from 0. With lengthNum 0 the limit
            // is -5, so any saved value seeks.
            val seekLimit = (mVideoBean?.lengthNum ?: 0) - 5
            if (lastSeconds < seekLimit || seekLimit < 0) {
                //播放器还在加载时，setSeekOnStart不会生效
                dfDetailPlayer.setSeekOnStart(lastSeconds * 1000)
            }
        }
        replaceComment()
    }

    /**
     * Only logs; it is called after a source setup and on the empty-URL path.
     */
    private fun replaceComment() {
        LogHelper.d("replaceComment")
    }

    /**
     * Danmaku entries whose sendTime is in seconds of video time. getOpnScreenCmtList replaces the
     * list and SendComment appends to it; addComment and UpdateComment read it.
     */
    var mCommentList: MutableList<CourseNoteBean> = mutableListOf()

    //弹幕调用
    private fun addComment() {
        dfDetailPlayer?.danmakuView?.removeAllDanmakus(true)
        if (rl_tan?.visibility != View.GONE || rl_tan_off?.visibility != View.GONE) {
            LogHelper.d("-----addComment----")
        } else {
            LogHelper.d("---addComment--关闭弹幕----")
            return
        }
        val mCurPlaying = dfDetailPlayer?.currentPositionWhenPlaying ?: 0L
        LogHelper.d("mCurPlaying=$mCurPlaying")
        for (i in mCommentList.indices) {
            if ((mCommentList[i].commentContent ?: "") != "" && (mCommentList[i].sendTime ?: "") != "") {
                // The delay is in ms relative to the current position. A sendTime of "30" at
                // position 10000 ms gives 20000; at position 40000 ms it gives -10000, and that
                // entry is skipped. Entries beyond the duration are skipped too, and toLong throws
                // on non-numeric text.
                val sendTime =
                    if (mCommentList[i].sendTime != null) ((mCommentList[i].sendTime!!
                        .toLong() * 1000) - mCurPlaying) else 0.toLong()
                if (sendTime < (dfDetailPlayer?.duration ?: 0L) && sendTime > 0) {
                    LogHelper.d("sendTime=${mCommentList[i].sendTime ?: ""}")
                    dfDetailPlayer?.addDanmaku(
                        true, sendTime, false, mCommentList[i].commentContent ?: "", false
                    )
                } else {
                    LogHelper.d("弹幕时长不符合")
                }
            }
        }
    }

    //弹幕刷新
    private fun UpdateComment(sendTime: Long) {
        // The cast requires currentPlayer to be a DFPlayVideoPlayer, as in sendComment.
        handler.postDelayed({
            (dfDetailPlayer?.currentPlayer as DFPlayVideoPlayer).danmakuView?.resume()
        }, 200)

        if (rl_tan?.visibility != View.GONE || rl_tan_off?.visibility != View.GONE) {
            LogHelper.d("-----UpdateComment----$sendTime")
            val mCurPlaying = dfDetailPlayer?.currentPositionWhenPlaying ?: 0L
            LogHelper.d("mCurPlaying=$mCurPlaying")
            for (i in mCommentList.indices) {
                if ((mCommentList[i].commentContent ?: "") != "" && (mCommentList[i].sendTime ?: "") != "") {
                    val sendTime =
                        if (mCommentList[i].sendTime != null) ((mCommentList[i].sendTime!!
                            .toLong() * 1000) - mCurPlaying) else 0.toLong()
                    if (sendTime < (dfDetailPlayer?.duration ?: 0L) && sendTime > 0) {
                        LogHelper.d("sendTime=${mCommentList[i].sendTime ?: ""}")
                        dfDetailPlayer?.addDanmaku(
                            true, sendTime, false, mCommentList[i].commentContent ?: "", false
                        )
                    } else {
                        LogHelper.d("弹幕时长不符合")
                    }
                }
            }
        } else {
            LogHelper.d("----UpdateComment-关闭弹幕----")
        }
    }

    //发送弹幕
    private fun sendComment(content: String) {
        LogHelper.d("-----sendComment----$content")
        (dfDetailPlayer?.currentPlayer as DFPlayVideoPlayer).addDanmaku(
            true,
            1000.toLong(),
            true,
            content,
            true
        )
    }

    /**
     * Switches to another video with the same source rules as initPlayer(bean), except that an
     * empty URL only shows a toast and a failed conversion leaves the current video as it is.
     * Every path passes type 1, so the new video starts at once.
     */
    fun prepareReplace(bean: HomeListDetailBean, isNext: Boolean) {
        if (bean.videoSource == 2 || bean.videoSource == 3) {
            LogHelper.d("加密--${bean.titleName}")
            getVideoPlayAuth(bean, isNext, 1)
        } else {
            val videoUrl = bean.videoUrl ?: ""
            if (TextUtils.isEmpty(videoUrl)) {
                ToastHelper.show("暂无视频")
                LogHelper.d("暂无视频")
            } else {
                //ossurl地址切换
                if (!videoUrl.startsWith("http") && !videoUrl.startsWith("https")) {
                    OssConts.getInstance().changeUrl("dfwl-static-object", videoUrl,
                        object : OssConts.getUrlListener {
                            override fun success(url: String) {
                                rl_paly.visibility = View.GONE
                                replaceCourse(bean, url, isNext, "", "", 1)
                            }

                            override fun failure() {
                            }
                        })
                } else {
                    rl_paly.visibility = View.GONE
                    replaceCourse(bean, videoUrl, isNext, "", "", 1)
                }
            }
        }
    }

    /**
     * Loads a new source into the player on screen: the fullscreen one when it exists and isNext
     * is set, otherwise the page view. url feeds UrlSource beans, and videoId and playAuth feed
     * VidAuth ones. Type 1 starts playback, type 3 starts it only in the page view, and other
     * types only set the source.
     */
    internal fun replaceCourse(
        bean: HomeListDetailBean?,
        url: String,
        isNext: Boolean,
        videoId: String,
        playAuth: String,
        type: Int
    ) {
        if (dfDetailPlayer != null) {
            dfDetailPlayer?.loadCoverImage(bean?.coverUrl ?: "", R.mipmap.player_empty)
        }
        val videoName = bean?.titleName ?: ""
        //加载编码
        mSourceUrl = Uri.encode(url, "-![.:/,%?&=]")
        LogHelper.d("链接--$mSourceUrl")
        // Runs while mVideoBean is still the outgoing video, so progress lands under that video's
        // key: as finished when isNext, otherwise at the current position. A position of 0 saves
        // nothing.
        if (isNext) {
            saveLastLearnLocal(1, isNext)
        } else {
            saveLastLearnLocal(dfDetailPlayer.currentPositionWhenPlaying, false)
        }
        if (dfDetailPlayer.fullWindowPlayer != null && isNext) {
            LogHelper.d("-----onAutoComplete----全屏播放")
            dfDetailPlayer?.fullWindowPlayer?.onVideoPause()
            mVideoTypeBean = VideoTypeBean()
            // bean must not be null here. videoSource 2 or 3 needs the videoId and playAuth that
            // getVideoPlayAuth fetched.
            if (bean!!.videoSource == 2 || bean.videoSource == 3) {
                mVideoTypeBean.urlType = "VidAuth"
                mVideoTypeBean.videoId = videoId
                mVideoTypeBean.region = "cn-shanghai"
                mVideoTypeBean.playAuth = playAuth
            } else {
                mVideoTypeBean.url = mSourceUrl
                mVideoTypeBean.urlType = "UrlSource"
            }
            if (dfDetailPlayer != null && dfDetailPlayer.fullWindowPlayer != null) {
                // Caching while playing is requested only when videoSource is 1.
                dfDetailPlayer.fullWindowPlayer?.setUp(
                    GsonUtil.buildGson().toJson(mVideoTypeBean),
                    bean.videoSource == 1,
                    videoName
                )
            }
            //设置上次播放到的位置
            if (TextUtils.isEmpty(SPUtil.getString("${SPUtil.getUserId()}${bean.videoUrl?.ifEmpty { bean.objectId }}"))
            ) {
            } else {
                LogHelper.d("saveLastLearnLocal: ${bean.videoUrl}--" +
                            SPUtil.getString("${SPUtil.getUserId()}${bean.videoUrl?.ifEmpty { bean.objectId }}"))
                val savedLast =
                    SPUtil.getString("${SPUtil.getUserId()}${bean.videoUrl?.ifEmpty { bean.objectId }}")
                val lastSeconds = savedLast.toLong()
                // Same rule as initPlayer(): seek unless within 5 s of the end, or when the length
                // is not positive.
                val seekLimit = bean.lengthNum - 5
                if (lastSeconds < seekLimit || seekLimit < 0) {
                    //播放器还在加载时，setSeekOnStart不会生效
                    dfDetailPlayer?.fullWindowPlayer?.setSeekOnStart(lastSeconds * 1000)
                }
            }
            // The fullscreen player starts only for type 1.
            if (type == 1) {
                dfDetailPlayer?.fullWindowPlayer?.startPlayLogic()
            }
        } else {
            LogHelper.d("-----onAutoComplete----窗口播放--type=$type")
            dfDetailPlayer?.onVideoPause()
            mVideoTypeBean = VideoTypeBean()
            if (bean!!.videoSource == 2 || bean.videoSource == 3) {
                mVideoTypeBean.urlType = "VidAuth"
                mVideoTypeBean.videoId = videoId
                mVideoTypeBean.region = "cn-shanghai"
                mVideoTypeBean.playAuth = playAuth
            } else {
                mVideoTypeBean.url = mSourceUrl
                mVideoTypeBean.urlType = "UrlSource"
            }
            if (dfDetailPlayer != null) {
                dfDetailPlayer.setUp(
                    GsonUtil.buildGson().toJson(mVideoTypeBean),
                    bean.videoSource == 1,
                    videoName
                )
            }
            //设置上次播放到的位置
            if (TextUtils.isEmpty(SPUtil.getString("${SPUtil.getUserId()}${bean.videoUrl?.ifEmpty { bean.objectId }}"))
            ) {
            } else {
                LogHelper.d("saveLastLearnLocal: ${bean.videoUrl}--" +
                            SPUtil.getString("${SPUtil.getUserId()}${bean.videoUrl?.ifEmpty { bean.objectId }}"))
                val savedLast =
                    SPUtil.getString("${SPUtil.getUserId()}${bean.videoUrl?.ifEmpty { bean.objectId }}")
                val lastSeconds = savedLast.toLong()
                // Same 5-second rule for the page player.
                val seekLimit = bean.lengthNum - 5
                if (lastSeconds < seekLimit || seekLimit < 0) {
                    //播放器还在加载时，setSeekOnStart不会生效
                    dfDetailPlayer?.setSeekOnStart(lastSeconds * 1000)
                }
            }
            if (type == 1) {
                dfDetailPlayer?.startPlayLogic()
            } else if (type == 3) {
                LogHelper.d("历史播放")
                dfDetailPlayer?.startPlayLogic()
            }
        }
        // Updated last, after the old video's progress was saved.
        mVideoBean = bean
        mUrlSave = bean?.videoUrl ?: ""
        replaceComment()
    }

    /**
     * 悬浮窗播放
     */
    private fun showWindowVideo() {
        // Needs Android 6.0 or newer and the overlay permission; without the permission it only
        // opens the system settings. An existing FloatWindow means the window is already open.
        // Encrypted sources first fetch play auth with type 2, which then calls StartWindowVideo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Util.hasPermission(this)) {
                LogHelper.d("去开启权限")
                requestAlertWindowPermission()
            } else {
                LogHelper.d("开启悬浮窗")
                if (FloatWindow.get() != null) {
                    // 已经开启
                    return
                }
                LogHelper.d("播放showWindowVideo----${mVideoBean?.videoSource}")
                if (mVideoBean?.videoSource == 2 || mVideoBean?.videoSource == 3) {
                    mVideoBean?.let { getVideoPlayAuth(it, false, 2) }
                } else {
                    StartWindowVideo("", "")
                }
            }
        } else {
            ToastHelper.show("当前手机版本不支持")
        }
    }

    /**
     * [videoId]   oss视频id
     * [playAuth]  oss视频校验
     */
    internal fun StartWindowVideo(videoId: String, playAuth: String) {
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
        saveLastLearnLocal(dfDetailPlayer.currentPositionWhenPlaying, false)
        floatPlayerView = FloatPlayerView.getmInstance(
            BaseAPP.getInstance(),
            GsonUtil.buildGson().toJson(mVideoTypeBean),
            mUrlSave,
            false,
            dfDetailPlayer.currentPositionWhenPlaying
        )
        // Size and start position are set as fractions: 0.64 by 0.36, at x 0.8 and y 0.3. Moves
        // are animated over 500 ms with a bounce interpolator.
        FloatWindow
            .with(BaseAPP.getInstance())
            .setView(floatPlayerView!!)
            .setWidth(0, 0.64f) //设置悬浮控件宽高
            .setHeight(0, 0.36f)
            .setX(0, 0.8f) //设置控件初始位置
            .setY(1, 0.3f)
            .setMoveType(3)
            .setFilter(false)
            .setMoveStyle(
                500,
                BounceInterpolator()
            )
            .build()
        FloatWindow.get().show()
        dfDetailPlayer?.currentPlayer?.onVideoPause()
        floatPlayerView?.PalyStart()

        finish()
    }

    /**
     * @下载视频
     */
    private fun downFile() {
        val url = mVideoBean?.videoUrl ?: ""
        val mName = mVideoBean?.titleName ?: ""

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(mName)) {
            ToastHelper.show("暂无资源")
        } else {
            //文件名
            val fileName =
                DownloadFactory(this).fileNameWithType(url, mName)

            //ossurl地址切换
            if (!url.startsWith("https") && !url.startsWith("http")) {
                OssConts.getInstance().changeUrl("dfwl-static-object", url,
                    object : OssConts.getUrlListener {
                        override fun success(url: String) {
                            if (url.startsWith("https") || url.startsWith("http")) {
                                downloadFactory.download(url, fileName, "video", true)
                            } else {
                                Log.e("SimplePlayerActivity", "ossurl转换" + url)
                            }
                        }

                        override fun failure() {
                            Log.e("SimplePlayerActivity", "failure: ossurl转换失败")
                        }
                    })
            } else {
                downloadFactory.download(url, fileName, "video", true)
            }
        }
    }

    /**
     * @下载视频
     */
    private fun downloadVideo(vid: String, playAuth: String) {
        // Starts an encrypted download unless it would duplicate a file. A file whose name
        // contains vid counts as existing and is skipped with a toast, unless a database record
        // with progress below 100 also has its vid in that name; then the download resumes. Only
        // the first matching file is checked, and a null listing downloads directly.
        val haveList =
            queryFileList(this, FileUtils.getDirStr() + GlobalPlayerConfig.DOWNLOAD_DIR_PATH)
        //去除文件夹
        val list = haveList?.asSequence()?.filter { it.isFile }?.toMutableList()
        if (list != null) {
            //本地已有该视频文件时，只有存在未完成的下载才继续
            var needDownload = true
            for (i in 0 until list.size) {
                if (list[i].name.contains(vid)) {
                    var haveUnfinished = false
                    val infoList = DatabaseManager.getInstance().selectAll()
                    if (infoList != null) {
                        for (j in infoList) {
                            // A null record vid becomes "", which every name contains.
                            if (list[i].name.contains(j?.vid ?: "") && j.progress < 100) {
                                haveUnfinished = true
                            }
                        }
                    }
                    if (!haveUnfinished) {
                        ToastHelper.show("请勿重复添加")
                    } else {
                        LogHelper.d("断点下载--")
                    }
                    needDownload = haveUnfinished
                    break
                }
            }
            if (needDownload) {
                LogHelper.d("downloadVideo设置开始")
                // prepareDownload reports back through MyDownloadInfoListener.onPrepared, which
                // calls onDownloadPrepared to start the download.
                val vidAuth = getVidAuth(vid, playAuth)
                mAliyunDownloadManager?.setmVidAuth(vidAuth)
                mAliyunDownloadManager?.prepareDownload(vidAuth, mVideoBean?.titleName ?: vid)
                LogHelper.d("downloadVideo设置完成")
            }
        } else {
            LogHelper.d("downloadVideo设置开始--")
            val vidAuth = getVidAuth(vid, playAuth)
            mAliyunDownloadManager?.setmVidAuth(vidAuth)
            mAliyunDownloadManager?.prepareDownload(vidAuth, mVideoBean?.titleName ?: vid)
            LogHelper.d("downloadVideo设置完成--")
        }
    }

    /**
     * @根据输入信息得到vid凭证
     */
    private fun getVidAuth(vid: String, playAuth: String): VidAuth {
        val vidAuth = VidAuth()
        vidAuth.vid = vid
        vidAuth.setRegion(GlobalPlayerConfig.mRegion)
        //播放凭证
        vidAuth.playAuth = playAuth
        //输出类型 type
        //只输出普通视频 cdn
        //只输出加密视频  encrypt
        //输出所有类型视频 all
        vidAuth.setOutputType(VidSourceBase.OutputType.cdn)
        //过期时长配置 expiredSeconds 单位秒
        vidAuth.setAuthTimeout((8 * 60 * 60).toLong())
        LogHelper.d("vid" + vidAuth.vid + "mRegion = " + GlobalPlayerConfig.mRegion)
        //设置试看 如果为0时 并不生效
        if (GlobalPlayerConfig.mPreviewTime > 0) {
            val vidPlayerConfigGen = VidPlayerConfigGen()
            //设置试看时长
            vidPlayerConfigGen.setPreviewTime(GlobalPlayerConfig.mPreviewTime)
            vidAuth.setPlayConfig(vidPlayerConfigGen)
        }
        if (GlobalPlayerConfig.PlayConfig.mAutoSwitchOpen) {
            val list: MutableList<Definition> = ArrayList()
            list.add(Definition.DEFINITION_AUTO)
            vidAuth.setDefinition(list)
        }
        return vidAuth
    }

    /**
     * 获取播放凭证
     */
    private fun getVideoPlayAuth(bean: HomeListDetailBean, isNext: Boolean, type: Int) {
        // Fetches videoId and playAuth for bean.objectId. Type 2 opens the floating window; other
        // types pass them to replaceCourse with an empty url. A non-success code shows the server
        // message, and network errors are ignored.
        HttpConnect.networkRequest(//传入的是视频id
            RetrofitFactory.getServices(OssApi::class.java)
                .getGoodsVideoPlayAuth(bean.objectId, "2"), object : Observer<Response<BaseBean<PlayAuthBean.Data>>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(response: Response<BaseBean<PlayAuthBean.Data>>) {
                    val data = response.body()
                    if (data?.code == HttpConnect.REQUEST_CODE && data.data != null) {
                        if (type == 2) {
                            StartWindowVideo(
                                data.data?.videoId.toString(),
                                data.data?.playAuth.toString()
                            )
                        } else {
                            replaceCourse(
                                bean,
                                "",
                                isNext,
                                data.data?.videoId.toString(),
                                data.data?.playAuth.toString(),
                                type
                            )
                        }
                    } else {
                        ToastHelper.show(data?.msg.toString())
                    }
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            }
        )
    }

    /**
     * 保存学习进度
     */
    private fun saveLastLearnLocal(last: Long, isNext: Boolean) {
        LogHelper.d("freshlast", "last=$last")
        if (last > 0) {
            if (mVideoBean != null) {
                // The key is the same one that initPlayer() and replaceCourse read back.
                SPUtil.putString(
                    "${SPUtil.getUserId()}${mVideoBean?.videoUrl?.ifEmpty { mVideoBean?.objectId }}",
                    if (isNext) (
                            mVideoBean?.lengthNum?.toLong()
                                ?: 1.toLong()).toString() else "${last / 1000}"
                )
                LogHelper.d("saveLastLearnLocal: ${mVideoBean?.videoUrl
                    ?: mVideoBean?.videoUrl.toString()}--" +
                            SPUtil.getString("${SPUtil.getUserId()}${mVideoBean?.videoUrl?.ifEmpty { mVideoBean?.objectId }}"))
            }
            //上传学习进度
            saveLastTime(isNext)
            //上传时间
            saveLearningTime()
            LogHelper.d("记录播放时间")
        } else {
            LogHelper.d("saveLastLearnLocal: DFVideoPlayActivity 进度丢失")
        }
    }

    /**
     * 上传学习进度（秒）
     */
    private fun saveLastTime(isNext: Boolean) {
        val accountId = SPUtil.getAgentAccount().toInt()
        val mLearnTime = if (isNext) (
                mVideoBean?.lengthNum?.toLong()
                    ?: 1.toLong()) else (dfDetailPlayer?.currentPositionWhenPlaying
            ?: 1000.toLong()) / 1000
        val jsonObject = JSONObject()
        jsonObject["accountId"] = accountId
        jsonObject["goodsId"] = mVideoBean?.goodsId
        jsonObject["lastTime"] = mLearnTime
        jsonObject["objectId"] = mVideoBean?.objectId
        jsonObject["objectType"] = "3"
        jsonObject["topGoodsId"] = mVideoBean?.goodsId
        jsonObject["playStatus"] = if (isNext) 1 else 0
        LogHelper.d("获取到当前播放位置:" + dfDetailPlayer.currentPositionWhenPlaying)
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(LastTimeApi::class.java).saveLastTime(jsonObject),
            object : Observer<Response<BaseSuccessBean>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(response: Response<BaseSuccessBean>) {
                    val bean = response.body()
                    if (bean != null) {
                        LogHelper.d("进度记录" + bean.msg)
                    }
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * 保存学习时长（秒）
     */
    private fun saveLearningTime() {
        //暂停后未恢复，补算本次暂停时间
        if (mTimeOutEnd < mTimeOutStart) {
            mTimeOutEnd = System.currentTimeMillis()
            mTimeOutNum = mTimeOutEnd - mTimeOutStart
            mTimeOutAllNum += mTimeOutNum
            LogHelper.d("时间开始--$mTimeOutEnd--本次暂停时间--$mTimeOutNum--暂停总时间--$mTimeOutAllNum")
        }
        val mLearnTime = System.currentTimeMillis()
        LogHelper.d("观看时间--${mLearnTime - mIntoTime}--暂停时间--${mTimeOutAllNum}--播放自动结束暂停时间--$mTimeCompleteNum")
        val mLearnTimeReal =
            (mLearnTime - mIntoTime - mTimeOutAllNum - mTimeCompleteNum) / 1000
        val accountId = SPUtil.getAgentAccount().toInt()
        // A session that has not started, or a result of zero or less, uploads nothing and
        // restarts the clock from now. The completion timer survives the reset only while playback
        // stays finished.
        if (mIntoTime == 0L || mLearnTimeReal <= 0) {
            //观看时间无效，重置计时
            mIntoTime = mLearnTime
            mTimeOutAllNum = 0
            mTimeCompleteNum = 0
            mTimeOutStart = 0
            if (!isComplete) {
                mTimeCompleteForegroundStart = 0
            }
            mTimeErrorForegroundStart = 0
            LogHelper.d("观看时间为负不做提交--${mLearnTimeReal}--重置当前时间--$mIntoTime")
        } else {
            val jsonObject = JSONObject()
            jsonObject["accountId"] = accountId
            jsonObject["goodsId"] = mVideoBean?.goodsId ?: ""
            jsonObject["beginTime"] = DateUtil.formatLong7(mIntoTime)
            jsonObject["endTime"] = DateUtil.formatLong7(System.currentTimeMillis())
            // length is capped at lengthNum when that is positive, so 80 s watched of a 60 s video
            // reports 60.
            jsonObject["length"] =
                if (mLearnTimeReal > (mVideoBean?.lengthNum ?: 0) && (mVideoBean?.lengthNum
                        ?: 0) > 0
                ) {
                    mVideoBean?.lengthNum ?: 0
                } else {
                    mLearnTimeReal
                }
            jsonObject["objectId"] = mVideoBean?.objectId
            jsonObject["objectType"] = "3"
            HttpConnect.networkRequest(
                RetrofitFactory.getServices(LearningApi::class.java).saveLearnTime(jsonObject),
                object : Observer<Response<BaseBean<EmptyBean>>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    // Counters reset only when a body comes back. Otherwise they are kept, and the
                    // next call reports the same span again with the later time added.
                    override fun onNext(response: Response<BaseBean<EmptyBean>>) {
                        val bean = response.body()
                        if (bean != null) {
                            LogHelper.d("时间记录成功" + bean.msg)
                            mIntoTime = System.currentTimeMillis()
                            mTimeOutAllNum = 0
                            mTimeCompleteNum = 0
                            mTimeOutStart = 0
                            if (!isComplete) {
                                mTimeCompleteForegroundStart = 0
                            }
                            mTimeErrorForegroundStart = 0
                        }
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }
                })
        }
    }

    /**
     * Time of the last accepted download click, compared against minTime in the download listener.
     */
    var lastTime: Long = 0

    /**
     * 最小时间限制
     */
    val minTime: Long = 1500
    /**
     * Handler on the creating thread's looper, used for the delayed danmaku draw and resume;
     * onDestroy removes everything queued on it.
     */
    private val handler: Handler = Handler()
    var runnable: Runnable

    /**
     * Runs during construction, so runnable exists before onPrepared can post it.
     */
    init {
        runnable = Runnable {
            addComment()
        }
    }

    /**
     * 开始下载
     */
    fun StartDownload() {
        if (::mVideoTypeBean.isInitialized) {
            if (mVideoTypeBean.urlType == "UrlSource") {
                LogHelper.d("不加密下载")
                downFile()
            } else {
                LogHelper.d("加密下载")
                val vid = mVideoTypeBean.videoId
                val playAuth = mVideoTypeBean.playAuth
                downloadVideo(vid, playAuth)
            }
        }
    }

    /**
     * Only the first prepared item is started; an empty list shows a toast instead.
     */
    fun onDownloadPrepared(infos: List<AliyunDownloadMediaInfo>) {
        LogHelper.d("onPrepared--44--" + infos.size)
        if (infos.size > 0) {
            ToastHelper.show("开始下载")
            LogHelper.d("开始下载--onDownloadPrepared--${infos[0].vid}")
            mAliyunDownloadManager?.startDownload(infos[0])
        } else {
            ToastHelper.show("暂无资源下载")
        }
    }

    var downloadFactory: DownloadFactory2 = DownloadFactory2(BaseAPP.getInstance())
    /**
     * Sends the trimmed input. The danmaku is shown locally at once, then posted with the position
     * in whole seconds and the current video's openCtnId, or mId before any video arrives. On
     * success the returned entry is parsed, added to mCommentList and drawn, and the list is
     * reloaded; empty text only shows a toast.
     */
    fun SendComment() {
        val mComment = etCommentsContentPaly?.text?.toString()?.trim()?.toString()
        LogHelper.d("mComment=$mComment")
        if (!TextUtils.isEmpty(mComment)) {
            sendComment(mComment ?: "")
            val openCtnId = mVideoBean?.openCtnId ?: mId

            val jsonObject = JSONObject()
            jsonObject["commentContent"] = mComment
            jsonObject["sendTime"] =
                dfDetailPlayer?.currentPositionWhenPlaying?.div(1000) //秒
            jsonObject["openCtnId"] = openCtnId
            HttpConnect.networkRequest(
                RetrofitFactory.getServices(GoodsApi::class.java).doAddScreenCmt(jsonObject),
                object : Observer<Response<BaseBean<String>>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(response: Response<BaseBean<String>>) {
                        val bean = response.body()
                        if (bean?.code == HttpConnect.REQUEST_CODE) {
                            // bean.data holds the new entry as a JSON string.
                            val mDetail =
                                GsonUtil.buildGson()
                                    .fromJson(bean.data.toString(), CourseNoteBean::class.java)
                            ToastHelper.show(getString(R.string.app_new_forum_commentSucceeded))
                            mCommentList.add(mDetail)
                            isSendTM = true
                            HideContent()
                            addComment()
                            // A missing Stat counts as "2", which also clears the draft through
                            // setSendOverUI.
                            if ((UserManager.Stat ?: "2") == "2") {
                                setSendOverUI()
                            } else {
                                HideContent()
                            }
                            getOpnScreenCmtList(openCtnId, false)
                        } else {
                            ToastHelper.show(getString(R.string.app_new_forum_commentFailed))
                        }
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }
                })
        } else {
            ToastHelper.show("请勿发送空内容")
        }
    }

    /**
     * 获取弹幕列表
     */
    fun getOpnScreenCmtList(id: String, show: Boolean) {
        HttpConnect.networkRequest(RetrofitFactory.getServices(GoodsApi::class.java)
                .getOpnScreenCmtList(id), object : Observer<Response<BaseBean<ArrayList<CourseNoteBean>>>> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(response: Response<BaseBean<ArrayList<CourseNoteBean>>>) {
                val bean = response.body()
                if (bean?.code == HttpConnect.REQUEST_CODE) {
                    if (bean?.data != null && bean.data.size > 0) {
                        LogHelper.d("comment", "视频评论数:itemMultiList=" + bean.data?.size)
                        //0隐藏 1 显示
                        if (bean.data!![0].accountId == UserManager.accountId) {
                            App.post(ProjectRegister.SucNote("评论显示", "1"))
                        } else {
                            App.post(ProjectRegister.SucNote("评论显示", "0"))
                        }
                        App.post(ProjectRegister.SucNote("视频评论数", "${bean.data?.size}"))
                        //评论内容
                        mCommentList = bean.data as MutableList<CourseNoteBean>
                        if (mId != UserManager.ScreenId) {
                            addComment()
                        } else if ((UserManager.Stat ?: "2") != "2") {
                            // The position in seconds passed here only reaches UpdateComment's
                            // log.
                            UpdateComment((dfDetailPlayer?.currentPositionWhenPlaying ?: 0L) / 1000)
                        }
                    } else {
                        App.post(ProjectRegister.SucNote("评论显示", "1"))
                        App.post(ProjectRegister.SucNote("视频评论数", "0"))
                    }
                }
            }

            override fun onError(e: Throwable) {
            }

            override fun onComplete() {}
        })
    }

    /**
     * Cancels pending handler tasks first, so the delayed danmaku draw and resume do not run after
     * the player is released. It then saves progress if playback ever prepared, and releases the
     * player either way.
     */
    override fun onDestroy() {
        LogHelper.d("onDestroy--GroupCourseFragment")
        handler.removeCallbacksAndMessages(null)
        if (isPlay) {
            if (dfDetailPlayer.currentPositionWhenPlaying >= 0) {
                saveLastLearnLocal(dfDetailPlayer.currentPositionWhenPlaying, false)
            }
            dfDetailPlayer?.currentPlayer?.release()
        } else {
            dfDetailPlayer?.currentPlayer?.release()
        }
        if (mOrientationUtils != null) mOrientationUtils!!.releaseListener()

        super.onDestroy()
    }

    /**
     * 去开启权限
     */
    private fun requestAlertWindowPermission() {
        // Opens the overlay-permission settings screen for this package with request code 1.
        val intent = Intent(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName")
        )
        startActivityForResult(intent, 1)
    }

    /**
     * 横屏切换
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        HideContent()
        //如果旋转了就全屏
        if (isPlay && !isPause) {
            dfDetailPlayer.onConfigurationChanged(this, newConfig, mOrientationUtils, true, true)
        }
    }

    /**
     * 下载监听
     */
    private class MyDownloadInfoListener(context: Context) : AliyunDownloadInfoListener {
        private val weakReference: WeakReference<Context>

        init {
            weakReference = WeakReference(context)
        }

        //准备完成后由页面开始下载
        override fun onPrepared(infos: MutableList<AliyunDownloadMediaInfo>) {
            LogHelper.d("onPrepared--" + infos.size)
            // 做一次排序
            Collections.sort(infos, Comparator { info1, info2 ->
                0
            })
            LogHelper.d("onPrepared--11")
            // get returns null once the activity is collected, and the prepared items are then not
            // started.
            val context: Context? = weakReference.get()
            if (context != null) {
                LogHelper.d("onPrepared--22")
                (context as CoursePalyActivity).onDownloadPrepared(infos)
            }
        }

        override fun onAdd(info: AliyunDownloadMediaInfo?) {
            LogHelper.d("onAdd")
        }

        override fun onStart(info: AliyunDownloadMediaInfo?) {
            LogHelper.d("onStart")
        }

        override fun onProgress(info: AliyunDownloadMediaInfo?, percent: Int) {
            LogHelper.d("onProgress---percent=$percent--info=" +
                        FileUtils.formatFileSizeToString(info?.size ?: 0L) + "--" + info?.duration)
        }

        override fun onStop(info: AliyunDownloadMediaInfo?) {
            LogHelper.d("onStop")
        }

        /**
         * 下载完成
         */
        override fun onCompletion(info: AliyunDownloadMediaInfo?) {
            LogHelper.d("onCompletion")
            // Shows a toast for each finished download.
            ToastHelper.show("下载成功")
        }

        override fun onError(info: AliyunDownloadMediaInfo?, code: ErrorCode?, msg: String?, requestId: String?) {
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
    }
}
