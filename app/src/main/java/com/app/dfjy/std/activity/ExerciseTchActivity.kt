/*
 * Runs a practice or exam session over a question set that onCreate takes from StudentsInfo rather
 * than from the launching Intent. Each question gets its own fragment in a ViewPager2. When the
 * learner leaves a question, its answer and time spent are sent to the server through answer(). A
 * one-second Rx ticker either counts elapsed time up or counts a limit down, and in forced-end
 * mode it submits automatically at zero. Pauses from the rest dialog and from lifecycle events
 * build up in the mTimeOut* fields and are subtracted from both the clock and the per-question
 * times. The answer card, correction and draft overlays are added into exerciseContainer by tag
 * and closed by the back handlers. Font size, light mode and the material-question layout mode
 * live in fields, are saved through SPUtil and are pushed to the current page's fragment.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.app.dfjy.std.R
import com.app.dfjy.std.apiurl.ExamApi
import com.app.dfjy.std.apiurl.ExerciseApi
import com.app.dfjy.std.apiurl.TeachExerciseApi
import com.app.dfjy.std.application.BaseAPP
import com.app.dfjy.std.bean.ExamBean
import com.app.dfjy.std.bean.ExerciseTchBean
import com.app.dfjy.std.bean.PathItem
import com.app.dfjy.std.bean.PaySucBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.dialog.DialogLoadingFile
import com.app.dfjy.std.dialog.TimeOutDialog
import com.app.dfjy.std.download.DownloadFactory2
import com.app.dfjy.std.event.QuestionStatusRefreshEvent
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.fragment.teach.AnswerCardTchFragment
import com.app.dfjy.std.fragment.teach.ApplyExTchFragment
import com.app.dfjy.std.fragment.teach.CorrectTchFragment
import com.app.dfjy.std.fragment.teach.DraftTchFragment
import com.app.dfjy.std.fragment.teach.FillExTchFragment
import com.app.dfjy.std.fragment.teach.MaterialExTchFragment
import com.app.dfjy.std.fragment.teach.SelectExTchFragment
import com.app.dfjy.std.fragment.teach.ShortAnswerExTchFragment
import com.app.dfjy.std.net.BaseException
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.request.AnswerQuestionTchRequest
import com.app.dfjy.std.request.CollectQuestionTchRequest
import com.app.dfjy.std.request.DownloadExamPdfRequest
import com.app.dfjy.std.request.RePracticeRequest
import com.app.dfjy.std.request.SubmitTchRequest
import com.app.dfjy.std.response.AnswerQuestionTchResponse
import com.app.dfjy.std.response.DownloadExamPdfResponse
import com.app.dfjy.std.response.ExamReportResponse
import com.app.dfjy.std.response.KnowledgeReportResponse
import com.app.dfjy.std.response.RePracticeResponse
import com.app.dfjy.std.response.SubmitTchResponse
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.PdfChecker
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.queryFile
import com.app.dfjy.std.utils.queryFileIsExists
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_exercise.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit

/**
 * The activity is its own click listener for every control wired in onCreate, so all button
 * behaviour is routed through the single when block in onClick.
 */
class ExerciseTchActivity : BaseNetWorkActivity(), View.OnClickListener {
    /**
     * Holds the one-based number of the page on screen, set in onPageSelected as position + 1. It
     * is the suffix of the draft keys, so page 0's draft is stored under "draft1".
     * getCurrentPosition returns it unchanged.
     */
    private var mCurrentAnswerPosition = 0
    val mExerciseName: String? by lazy {
        intent.getStringExtra("name")
    }

    /**
     * Holds the running timer subscription, from either setLimitTime or setTime. The countdown
     * disposes it right after an automatic submit, and onDestroy disposes it if it is still live.
     */
    private var mDisposable: Disposable? = null
    /**
     * True only while the pager reports SCROLL_STATE_DRAGGING. onPageScrolled combines it with
     * mIsLastPage to detect a pull past the final question.
     */
    private var mIsDragPage: Boolean = false
    private var mIsLastPage: Boolean = false


    /**
     * Decided once in initLimitTime. The countdown ticker reads it and submits the session on its
     * own only when this is true and the remaining time has reached zero.
     */
    var mForceEnd = false
    /**
     * Pause flag. While it is true, both tickers skip their update, so the displayed clock
     * freezes. It is set by the rest dialog and by the lifecycle events in onEvent.
     */
    var mTimeOut = false

    /**
     * Page bookkeeping for answer(). On a page change, mOldPage takes the previous mNewPage and
     * mNewPage takes the new position, so the question being left is the one reported. In the card
     * path, mOldPage is set directly to the position passed in.
     */
    var mOldPage = 0
    var mNewPage = 0
    /**
     * One-shot flag for opening the answer card. Paths that want the card set it to 1 before
     * calling answer(..., isCard = true). intoAnswerCard returns early while it is 0 and clears it
     * when it goes ahead.
     */
    private var mNeedOpenCard = 0

    /**
     * Remaining countdown time in milliseconds. It starts at limit * 1000 and drops by 1000 on
     * each unpaused tick. It is clamped back to 0 before display, so the label never shows a
     * negative value.
     */
    var countDown :Long = 0

    /**
     * Built once by initSubmitRequest from the bean's exerciseId and objectType. Both
     * knowledgeSubmit and examSubmit send this same object.
     */
    private var mSubmitRequest: SubmitTchRequest? = null
    /**
     * Saved draft strokes keyed by "draft" plus the one-based current position.
     * backToActivity(list) writes to it, and intoDraft reads from it so each question keeps its
     * own draft.
     */
    private val mDraftlistMap = mutableMapOf<String, MutableList<PathItem>>()
    private var mDraftFragment: DraftTchFragment? = null
    private var mCorrectFragment: CorrectTchFragment? = null
    private var mCardFragment: AnswerCardTchFragment? = null
    /**
     * Loaded lazily the first time the settings panel opens. mSmallAnimation is a single shared
     * instance, so each close replaces its listener.
     */
    val mBigAnimation: Animation by lazy {
        AnimationUtils.loadAnimation(this, R.anim.scaley_big)
    }
    val mSmallAnimation: Animation by lazy {
        AnimationUtils.loadAnimation(this, R.anim.scaley_small)
    }
    /**
     * Stays 0 until the first answer() call. After that it holds the time of the most recent
     * answer() call, which then becomes the start of the next question's interval.
     */
    private var mIntoNewQuestionTime: Long = 0
    /**
     * Start of the interval for the question being left. onCreate seeds it with mIntoExerciseTime,
     * so the first question's time is measured from entering the screen.
     */
    var mIntoOldQuestionTime: Long = 0

    /**
     * The rest dialog opened from the clock. Only one exists at a time because showConfirmDialog
     * dismisses any dialog still showing. onEvent checks it to avoid counting the same pause
     * twice.
     */
    private var mDialog: TimeOutDialog? = null
    var mTimeOutStart: Long = 0
    var mTimeOutEnd: Long = 0
    /**
     * Length in milliseconds of the most recent pause. answer() resets it to 0 after each report.
     */
    var mTimeOutNum: Long = 0
    /**
     * Total paused milliseconds in this session, from both the dialog and the lifecycle events.
     * setTime subtracts it from the elapsed display, and answer() subtracts the part not yet
     * charged to a question.
     */
    var mTimeOutAllNum: Long = 0
    /**
     * An extra pause total. setTime adds it to mTimeOutAllNum only when it is positive, and
     * otherwise ignores it.
     */
    var mTimeOutAllToalNum: Long = 0
    /**
     * The part of mTimeOutAllNum already subtracted from earlier questions. Keeping it means each
     * pause is charged to exactly one question's duration.
     */
    private var mTimeOutCountedNum: Long = 0
    /**
     * Start of the pause recorded by one of onEvent's status messages. While it is still 0, the
     * other status message is ignored.
     */
    var mTimeOutForegroundStart: Long = 0
    var mTimeOutForegroundEnd: Long = 0
    /**
     * Captured when the activity object is constructed. It is the base of the count-up clock and
     * the start of the first question's interval.
     */
    var mIntoExerciseTime: Long = System.currentTimeMillis()
    val mHeadName: String? by lazy {
        intent.getStringExtra("headName")
    }
    /**
     * Time limit in seconds, defaulting to 0 when the extra is missing. setLimitTime multiplies it
     * by 1000, and setTime adds it to the count-up display when mIsReWork is false.
     */
    val mLimitTime: Int by lazy {
        intent.getIntExtra("limitTime", 0)
    }


    /**
     * While false, setTime shifts the elapsed display by mLimitTime seconds. Setting it true shows
     * the plain elapsed time.
     */
    var mIsReWork: Boolean = false
    /**
     * Falls back to "0" when the launching Intent has no examType extra, so this property is never
     * null.
     */
    val mExamType: String by lazy {
        intent.getStringExtra("examType") ?: "0"
    }
    val mProjectId: String? by lazy {
        intent.getStringExtra("projectId")
    }
    val mSubjectId: String? by lazy {
        intent.getStringExtra("subjectId")
    }
    /**
     * An empty string when the extra is absent. It is the goods id sent in DownloadExamPdfRequest
     * by PathPDF.
     */
    val mGoodsId: String by lazy { intent.getStringExtra("goodsId") ?: "" }
    /**
     * Only controls whether the download button ll_down is visible; onCreate reads it once.
     */
    val mIsDown: Boolean by lazy { intent.getBooleanExtra("isDown", false) }
    /**
     * Mode 0 skips the correctness icon in onPageSelected and limits clickCommit to the last
     * question. onCreate also stores the value under "exam_type_cur_mode".
     */
    val mTypeMode: Int by lazy { intent.getIntExtra("typemode", 0) }
    /**
     * Used by downFile to fetch PDFs into the same folder that the ll_down click later searches.
     * In-progress tasks are looked up through the static DownloadFactory2.taskMap.
     */
    var downloadFactory: DownloadFactory2 =
        DownloadFactory2(BaseAPP.getInstance())

    /**
     * Every start overload only packs extras and starts the activity. None of them carries the
     * question set: onCreate takes it from StudentsInfo.getInstance().teachExerciseBean, so that
     * must be filled before calling start. Extras an overload leaves out fall back to the property
     * defaults: examType "0", limitTime 0, isForceEnd false, isDown false, typemode 0, goodsId "".
     */
    companion object {
        @JvmStatic
        fun start(
            context: Context,
            knowledgeName: String,
            headName: String,
            limitTime: Int,
            isForceEnd: Boolean,
            projectId: String?,
            subjectId: String?,
            typemode:Int,
        ) {
            val intent = Intent(context, ExerciseTchActivity::class.java)
                .putExtra("name", knowledgeName)
                .putExtra("headName", headName)
                .putExtra("limitTime", limitTime)
                .putExtra("isForceEnd", isForceEnd)
                .putExtra("projectId", projectId)
                .putExtra("subjectId", subjectId)
                .putExtra("typemode", typemode)
            context.startActivity(intent)
        }
        @JvmStatic
         fun start(
            context: Context,
            knowledgeName: String,
            headName: String,
            limitTime: Int,
            isForceEnd: Boolean,
            projectId: String?,
            subjectId: String?,
            isDown:Boolean,
            typemode:Int,
        ) {
            val intent = Intent(context, ExerciseTchActivity::class.java)
                .putExtra("name", knowledgeName)
                .putExtra("headName", headName)
                .putExtra("limitTime", limitTime)
                .putExtra("isForceEnd", isForceEnd)
                .putExtra("projectId", projectId)
                .putExtra("subjectId", subjectId)
                .putExtra("isDown", isDown)
                .putExtra("typemode", typemode)
            context.startActivity(intent)
        }

        // Passes no typemode, so mTypeMode is 0 and the screen runs without correctness icons. It
        // also passes no isDown, so the download button is hidden.
        fun start(
            context: Context,
            knowledgeName: String,
            headName: String,
            examType: String?,
            limitTime: Int,
            isForceEnd: Boolean,
            projectId: String?,
            subjectId: String?,
        ) {
            val intent = Intent(context, ExerciseTchActivity::class.java)
                .putExtra("name", knowledgeName)
                .putExtra("headName", headName)
                .putExtra("examType", examType)
                .putExtra("limitTime", limitTime)
                .putExtra("isForceEnd", isForceEnd)
                .putExtra("projectId", projectId)
                .putExtra("subjectId", subjectId)
            context.startActivity(intent)
        }


        fun start(
            context: Context,
            knowledgeName: String,
            headName: String,
            examType: String?,
            limitTime: Int,
            isForceEnd: Boolean,
            projectId: String?,
            subjectId: String?,
            goodsId: String?
        ) {
            val intent = Intent(context, ExerciseTchActivity::class.java)
                .putExtra("name", knowledgeName)
                .putExtra("headName", headName)
                .putExtra("examType", examType)
                .putExtra("limitTime", limitTime)
                .putExtra("isForceEnd", isForceEnd)
                .putExtra("projectId", projectId)
                .putExtra("subjectId", subjectId)
                .putExtra("goodsId", goodsId)
            context.startActivity(intent)
        }

        // Passes no limitTime and no isForceEnd. Forced end then comes from the bean's isForcedEnd
        // for the three exam heads and is false otherwise. Because mLimitTime is 0, such a session
        // can only auto-submit when the bean supplies examLength.
        fun start(
            context: Context,
            knowledgeName: String,
            headName: String,
            examType: String?,
            projectId: String?,
            subjectId: String?,
        ) {
            val intent = Intent(context, ExerciseTchActivity::class.java)
                .putExtra("name", knowledgeName)
                .putExtra("headName", headName)
                .putExtra("examType", examType)
                .putExtra("projectId", projectId)
                .putExtra("subjectId", subjectId)
            context.startActivity(intent)
        }

        fun start(
            context: Context,
            knowledgeName: String,
            headName: String,
            examType: String?,
            projectId: String?,
            subjectId: String?,
            isDown:Boolean,
            typemode:Int,
        ) {
            val intent = Intent(context, ExerciseTchActivity::class.java)
                .putExtra("name", knowledgeName)
                .putExtra("headName", headName)
                .putExtra("examType", examType)
                .putExtra("projectId", projectId)
                .putExtra("subjectId", subjectId)
                .putExtra("isDown", isDown)
                .putExtra("typemode", typemode)
            context.startActivity(intent)
        }

        fun start(
            context: Context,
            knowledgeName: String,
            headName: String,
            examType: String?,
            limitTime: Int,
            isForceEnd: Boolean,
            projectId: String?,
            subjectId: String?,
            isDown: Boolean
        ) {
            val intent = Intent(context, ExerciseTchActivity::class.java)
                .putExtra("name", knowledgeName)
                .putExtra("headName", headName)
                .putExtra("examType", examType)
                .putExtra("limitTime", limitTime)
                .putExtra("isForceEnd", isForceEnd)
                .putExtra("projectId", projectId)
                .putExtra("subjectId", subjectId)
                .putExtra("isDown", isDown)
            context.startActivity(intent)
        }
    }


    /**
     * Light mode is 1 and dark mode is 2, as toggled by imgLight. The value is passed to the
     * fragments, the answer card and the rest dialog so they match the activity.
     */
    private var mLightMode = 1

    val lightMode: Int
        get() = mLightMode

    /**
     * The question set driving the whole screen. It is assigned only from StudentsInfo in
     * onCreate, and a null list disables the pager and most actions.
     */
    var mBean: ExerciseTchBean? = null

    /**
     * Makes onPageSelected skip answer() on its first call, which is the initial selection.
     * Without it, a save request would be sent before the learner had left any question.
     */
    var mIsFirstInto = true

    /**
     * Shows the video and audio buttons only when the current question has a non-empty resourceUrl
     * or audioResourceUrl. It then re-lays out rl_feature so the remaining buttons close up.
     */
    private fun isShowVideoButton() {
        val url =
            vpPractice?.currentItem?.let { mBean?.questionVos?.getOrNull(it) }
                ?.resourceUrl
        if (url.isNullOrEmpty()) {
            ll_video?.visibility = View.GONE
        } else {
            ll_video?.visibility = View.VISIBLE
        }
        val audioUrl =
            vpPractice?.currentItem?.let { mBean?.questionVos?.getOrNull(it) }
                ?.audioResourceUrl
        if (audioUrl.isNullOrEmpty()) {
            ll_yinpin?.visibility = View.GONE
        } else {
            ll_yinpin?.visibility = View.VISIBLE
        }
        rl_feature?.requestLayout()
    }

    /**
     * The order below matters. mBean must be loaded before initLimitTime, which reads isForcedEnd
     * and examLength, before initSubmitRequest and before initViewPager. The restored layout mode
     * must be known before the first question decides the orientation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exercise)
        ImmersionBarUtils.setNoBarWhite(this)
        // Font size is stored per user under "fontSize" plus the user id. It defaults to 2, the
        // middle size.
        mFontSize = SPUtil.getInt("fontSize" + SPUtil.getUserId(), 2)

        val bean = StudentsInfo.getInstance()?.teachExerciseBean

        if (bean != null) {
            LogHelper.d("\u505a\u9898\u9875\u9762\u542f\u52a8\u6570\u636e\u6570\u636e\u6b63\u5e38\u663e\u793a")
            mBean = bean;
        } else {
            LogHelper.d("\u9875\u9762\u542f\u52a8 StudentsInfo.getInstance().exerciseBean \u6570\u636e\u4e22\u5931")
            // mBean is still null at this point on creation, so a missing shared bean always leads
            // to finish(). finish() only schedules the close, and the rest of onCreate still runs
            // with null-safe calls.
            if (mBean == null) {
                finish()
            }
        }

        iv_exercise_back?.setOnClickListener(this)
        ll_draft?.setOnClickListener(this)
        ll_video?.setOnClickListener(this)
        ll_yinpin?.setOnClickListener(this)
        ll_card?.setOnClickListener(this)
        ll_down?.setOnClickListener(this)
        ll_correct?.setOnClickListener(this)
        ll_favor?.setOnClickListener(this)
        ll_question?.setOnClickListener(this)
        ivSetting?.setOnClickListener(this)
        tvSmall?.setOnClickListener(this)
        tvMiddle?.setOnClickListener(this)
        tvLarge?.setOnClickListener(this)
        tv_scr_ver?.setOnClickListener(this)
        tv_scr_full?.setOnClickListener(this)
        tv_scr_hor?.setOnClickListener(this)
        tvTime?.setOnClickListener(this)
        ivTime?.setOnClickListener(this)
        imgLight?.setOnClickListener(this)
        VSetting?.setOnClickListener(this)
        tvTitle?.text = mExerciseName
        tvTitleH?.text = mExerciseName

        // Starts the first question's interval at the moment the screen was entered.
        mIntoOldQuestionTime = mIntoExerciseTime

        head?.setTitle(mHeadName)

        if (mIsDown) {
            ll_down?.visibility = View.VISIBLE
        } else {
            ll_down?.visibility = View.GONE
        }

        SPUtil.putInt("exam_type_cur_mode", this.mTypeMode)
        LogHelper.d("mTypeMode=" + this.mTypeMode)
        initLimitTime()
        // Shows "0" when there is no question list. showConfirmDialog later reads this label to
        // build its title.
        tvTotal?.text = mBean?.questionVos?.size?.toString() ?: "0"
        tvTotalH?.text = mBean?.questionVos?.size?.toString() ?: "0"

        initSubmitRequest()
        initViewPager()

        setFontConfigSelect()
        // Only a positive saved value replaces the default layout mode of 1, so an unset
        // preference keeps portrait mode.
        var savedFmode = SPUtil.getFragmentModeEx()

        if (savedFmode > 0) {
            mFmode = savedFmode;
            setFmodeSelect()
        }
        var firstQuestion: ExerciseTchBean.QwmQuestion? = null
        // Only the first question decides the starting screen-mode controls and orientation.
        // onPageSelected makes the same decision again for every later page.
        if (mBean?.questionVos?.size ?: 0 > 0) {
            firstQuestion = mBean?.questionVos?.getOrNull(0)
        }
        if (firstQuestion?.questionType == "6") {
            // Material question: show the screen mode switches
            tv_scr_ver?.visibility = View.VISIBLE
            tv_scr_full?.visibility = View.VISIBLE
            tv_scr_hor?.visibility = View.VISIBLE
            setFmodeSelectBg()

            // Layout mode 3 needs landscape and the other modes need portrait. The orientation is
            // requested only when the current one differs, to avoid needless changes.
            if (mFmode == 3) {
                if (this.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
            } else {
                if (this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }

        } else {
            tv_scr_ver?.visibility = View.GONE
            tv_scr_full?.visibility = View.GONE
            tv_scr_hor?.visibility = View.GONE
            v_scr_ver?.visibility = View.GONE
            v_scr_full?.visibility = View.GONE
            v_scr_hor?.visibility = View.GONE

        }

    }

    /**
     * Exam heads, meaning the three exam title strings, take forced end from the bean's
     * isForcedEnd == "1", while other heads take it from the isForceEnd extra. With forced end, a
     * positive mLimitTime wins. Otherwise exam heads use examLength in seconds, and anything left
     * counts up. For example, an exam head with isForcedEnd "1", limitTime 0 and examLength "5400"
     * calls setLimitTime(5400), a 90-minute countdown.
     */
    private fun initLimitTime() {
        mForceEnd = if (mHeadName == getString(R.string.exam_exercise) ||
            mHeadName == getString(R.string.exam_intelligent) ||
            mHeadName == getString(R.string.exam_mock)
        ) {
            mBean?.isForcedEnd == "1"
        } else {
            intent.getBooleanExtra("isForceEnd", false)
        }

        if (mForceEnd) {
            if (mLimitTime > 0) {
                setLimitTime(mLimitTime)
            } else {
                if (mHeadName == getString(R.string.exam_exercise) ||
                    mHeadName == getString(R.string.exam_intelligent) ||
                    mHeadName == getString(R.string.exam_mock)
                ) {
                    if (mBean?.examLength == null || mBean?.examLength?.isEmpty() == true) {
                        setTime()
                    } else {
                        setLimitTime(mBean?.examLength!!.toInt())
                    }
                } else {
                    setTime()
                }
            }
        } else {
            setTime()
        }
    }

    /**
     * objectType becomes "" when the bean has none. The request is sent unchanged by both submit
     * paths, so it must be built after mBean is set.
     */
    fun initSubmitRequest() {
        mSubmitRequest = SubmitTchRequest(
            mBean?.exerciseId,
            mBean?.objectType ?: ""
        )
    }

    /**
     * Interval ticks come from the io scheduler and are handled on the main thread. The first tick
     * arrives one second after the call. Each unpaused tick shows countDown, submits if it is 0
     * under forced end, and then subtracts 1000. With limit 3, the label shows 3000, 2000, 1000
     * and then 0, and on the 0 tick the session is submitted and the timer disposed.
     */
    private fun setLimitTime(limit: Int) {
        countDown = limit * 1000L
        val subscribe = Flowable.interval(1, TimeUnit.SECONDS).onBackpressureDrop()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (!mTimeOut) {
                    if (countDown < 0) {
                        countDown = 0
                    }
                    tvTime?.text = DateUtil.getVideoDurationTime(countDown)
                    // 1: knowledge or module practice, 2: exam
                    var status: Int
                    status =
                        if (mHeadName == getString(R.string.knowledge_exercise) || mHeadName == getString(
                                R.string.module_exercise
                            )
                        ) {
                            1
                        } else {
                            2
                        }
                    // Knowledge and module practice submit through knowledgeSubmit and all other
                    // heads through examSubmit. The subscription is disposed right away so the
                    // submit happens only once.
                    if (countDown == 0L && mForceEnd) {
                        if (status == 1) {
                            knowledgeSubmit()
                        } else {
                            examSubmit()
                        }
                        mDisposable?.dispose()
                    }
                    countDown -= 1000
                    LogHelper.d("\u8ba1\u65f6--" + countDown)
                } else {
                    LogHelper.d("\u8ba1\u65f6--\u6682\u505c\u4e2d--" + countDown)
                }
            }
        mDisposable = subscribe
        mCompositeDisposable?.add(subscribe)

    }

    /**
     * The display is now − entry − total pauses (+ mLimitTime seconds unless mIsReWork). For
     * example, 300000 ms after entry with 60000 ms paused and mLimitTime 0, it shows 240000 ms.
     * Ticks are skipped while paused, and the pause length is added on resume, so the display
     * continues from the value it froze at.
     */
    private fun setTime() {
        val subscribe = Flowable.interval(1, TimeUnit.SECONDS).onBackpressureDrop()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe {
                if (!mTimeOut) {
                    tvTime?.text = DateUtil.getVideoDurationTime(
                        System.currentTimeMillis() - mIntoExerciseTime - (if (mTimeOutAllToalNum > 0) mTimeOutAllToalNum + mTimeOutAllNum else mTimeOutAllNum) + (if (mLimitTime > 0 && !mIsReWork) mLimitTime * 1000 else 0)
                    )

                    LogHelper.d(
                        "\u8ba1\u65f6--" + tvTime?.text + "--\u5f00\u59cb\u65f6\u95f4--" + (System.currentTimeMillis() - mIntoExerciseTime) + "--\u672c\u6b21\u6682\u505c\u65f6\u95f4--" + mTimeOutAllNum
                                + "--\u6682\u505c\u603b\u65f6\u95f4--" + (if (mTimeOutAllToalNum > 0) mTimeOutAllToalNum + mTimeOutAllNum else mTimeOutAllNum)
                                + "--mLimitTime=" + mLimitTime
                    )
                } else {
                    LogHelper.d("\u8ba1\u65f6--\u6682\u505c\u4e2d")
                }
            }
        mDisposable = subscribe
        mCompositeDisposable?.add(subscribe)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * Layout mode for material questions: 1 vertical, 2 full and 3 horizontal, matching
     * tv_scr_ver, tv_scr_full and tv_scr_hor. Only mode 3 asks for landscape.
     */
    private var mFmode = 1
    /**
     * Font size: 1 small, 2 middle and 3 large. It is pushed to the current fragment on every page
     * change and each size click.
     */
    private var mFontSize = 2

    val fontSize: Int
        get() = mFontSize

    /**
     * Writes the size back to SPUtil as well as updating the selection. Calling it from onCreate
     * therefore also re-saves the loaded value.
     */
    private fun setFontConfigSelect() {
        SPUtil.putInt("fontSize" + SPUtil.getUserId(), mFontSize)
        tvSmall?.isSelected = mFontSize == 1
        tvMiddle?.isSelected = mFontSize == 2
        tvLarge?.isSelected = mFontSize == 3
    }


    /**
     * Returns without an adapter when there is no question list, so the pager stays empty.
     * offscreenPageLimit 6 keeps up to six pages on each side alive. That preserves their state
     * and keeps them findable by their "f" tag.
     */
    private fun initViewPager() {
        val qQuestions = mBean?.questionVos ?: return
        vpPractice?.offscreenPageLimit = 6
        vpPractice?.adapter =
            object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
                override fun getItemCount(): Int = qQuestions.size

                override fun createFragment(position: Int): Fragment =
                    createByType(qQuestions, position)
            }
        vpPractice?.registerOnPageChangeCallback(mPageChangeCallback)
    }

    /**
     * Unregistering the callback stops page events from reaching a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mDisposable != null && !mDisposable!!.isDisposed)
            mDisposable!!.dispose()
        vpPractice?.unregisterOnPageChangeCallback(mPageChangeCallback)
    }


    /**
     * Question types "1"–"3" and a null type use the selection fragment, "4" short answer, "5"
     * fill-in, "6" material and "7" apply. Any other type also falls back to the selection
     * fragment. Every start overload puts headName, so mHeadName!! holds when the screen is
     * launched through them.
     */
    fun createByType(
        questions: List<ExerciseTchBean.QwmQuestion>,
        index: Int
    ): Fragment {
        val item = questions[index]
        when (item.questionType) {
            "1", "2", "3", null -> return SelectExTchFragment.newInstance(
                item,
                mHeadName!!
            )
            "4" -> return ShortAnswerExTchFragment.newInstance(item)
            "5" -> return FillExTchFragment.newInstance(item)
            "6" -> return MaterialExTchFragment.newInstance(item, 1, mHeadName!!)
            "7" -> return ApplyExTchFragment.newInstance(item, mHeadName!!)
        }
        return SelectExTchFragment.newInstance(item, mHeadName!!)
    }

    private val mPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {

        // Runs in this order: update the labels, report the question being left (mNewPage still
        // holds the previous position when answer() runs), refresh the new page's fragment, then
        // adjust the chrome for its question type and favourite state.
        override fun onPageSelected(position: Int) {
            LogHelper.d("onPageSelected: position: $position")
            if (mTypeMode == 0) {
                LogHelper.d("\u505a\u9898\u6a21\u5f0f\u4e0d\u505a\u5904\u7406")
            } else {
                var isCorrect = mBean?.questionVos?.getOrNull(position)
                    ?.isCorrect
                    ?: ""
                showImgCurrent(position, isCorrect)
            }
            // With an empty list this compares against -1 and is never true, so the pull-to-card
            // gesture stays off.
            mIsLastPage = position == (mBean?.questionVos?.size ?: 0) - 1

            tvCurrent?.text = "${position + 1}"
            tvCurrentH?.text = "${position + 1}"
            mCurrentAnswerPosition = position + 1
            if (mIsFirstInto){
                mIsFirstInto = false
            }else{
                answer(position,true, isCard = false)
            }
            // ViewPager2 tags its fragments "f" + position
            var fmt =
                supportFragmentManager.findFragmentByTag("f" + position)
            // A material fragment first receives its position and the current layout, font and
            // light settings. Any BaseFragment then gets the font size, the light mode and a
            // rich-text refresh, so settings changed on other pages are applied here.
            if (fmt is MaterialExTchFragment) {
                fmt.freshCurrentPosition(position, "");
                fmt.freshMode(mFmode, mFontSize, mLightMode)
                fmt.setRichText()
            }
            if (fmt is BaseFragment) {
                fmt.refreshFontSize(mFontSize);
                fmt.refreshLightMode(mLightMode);
                fmt.setRichText()
            }
            var item = mBean?.questionVos?.getOrNull(position)

            // In horizontal mode, material questions use the alternate title bar rl_title_h. Every
            // other case shows the normal rl_title.
            if (item?.questionType == "6") {
                if (mFmode == 3) {
                    rl_title?.visibility = View.GONE
                    rl_title_h?.visibility = View.VISIBLE

                } else {
                    rl_title?.visibility = View.VISIBLE
                    rl_title_h?.visibility = View.GONE
                }
                tv_scr_ver?.visibility = View.VISIBLE
                tv_scr_full?.visibility = View.VISIBLE
                tv_scr_hor?.visibility = View.VISIBLE
                setFmodeSelectBg()
                // The background colour is set only in light mode, so the dark background from
                // setDarkMode is left alone.
                if(mLightMode==1)constExercise?.setBackgroundColor(ContextCompat.getColor(this@ExerciseTchActivity, R.color.grayF8F8F8))

            } else {
                rl_title?.visibility = View.VISIBLE
                rl_title_h?.visibility = View.GONE
                tv_scr_ver?.visibility = View.GONE
                tv_scr_full?.visibility = View.GONE
                tv_scr_hor?.visibility = View.GONE
                v_scr_ver?.visibility = View.GONE
                v_scr_full?.visibility = View.GONE
                v_scr_hor?.visibility = View.GONE
                if(mLightMode==1)constExercise?.setBackgroundColor(ContextCompat.getColor(this@ExerciseTchActivity, R.color.white))

            }
            // The favourite icon follows isCollect == "1" for the page now shown, and a missing
            // item leaves it unselected.
            ivFavor?.setSelected(item?.isCollect == "1")
        }

        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            mIsDragPage = state == ViewPager2.SCROLL_STATE_DRAGGING
            Log.e("viewpager", "onPageScrollStateChanged: state: $state")
        }

        // On the last page there is no next page to move toward. So while dragging, an offset of 0
        // pixels means the learner is pulling past the end. answer() then saves the current
        // question (mNewPage) and marks the card for opening.
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            Log.e("viewpager", "onPageScrolled: position: $position")
            // Dragging past the last page opens the answer card
            if (mIsLastPage && mIsDragPage && positionOffsetPixels == 0) {
                mNeedOpenCard = 1
                answer(mNewPage, true,isCard = true)
            }
        }

    }

    /**
     * In mode 0, only the last question starts the card flow. For example, with 10 questions only
     * currentItem 9 does. Other modes show the correctness icon and save the given question but
     * leave mNeedOpenCard at 0, so intoAnswerCard returns early.
     */
    fun clickCommit(currentItem: Int) {
        if (mTypeMode == 0) {
            val num = mBean?.questionVos?.size ?: 0
            if (currentItem == num - 1) {
                mNeedOpenCard = 1
                answer(mNewPage,true,isCard = true)
            }
        } else {
            var isCorrect =
                if (mBean?.questionVos?.getOrNull(currentItem)?.isCorrect.isNullOrEmpty())
                    "" else mBean?.questionVos?.getOrNull(currentItem)?.isCorrect!!
            showImgCurrent(currentItem, isCorrect)
            answer(currentItem,true,isCard = true)
        }
    }

    /**
     * Only updates the icon if the given question is the one on screen. "1" shows one icon, "0"
     * the other, and any other value clears the background with resource 0.
     */
    fun showImgCurrent(currentItem: Int, isCorrect: String) {
        if (currentItem == vpPractice?.currentItem) {
            if (isCorrect == "1") {
                imgCurrent?.setBackgroundResource(R.mipmap.ic_answer_q)
                imgCurrentH?.setBackgroundResource(R.mipmap.ic_answer_q)
            } else if (isCorrect == "0") {
                imgCurrent?.setBackgroundResource(R.mipmap.ic_answer_n)
                imgCurrentH?.setBackgroundResource(R.mipmap.ic_answer_n)
            } else {
                imgCurrent?.setBackgroundResource(0)
                imgCurrentH?.setBackgroundResource(0)
            }
        }
        LogHelper.d("isCorrect = $isCorrect  currentItem=$currentItem")
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivTime,
            R.id.tvTime -> {
                // Counts the questions without an answer using getIsCheck. The rest dialog then
                // shows that count and pauses both clocks.
                var isNotDone = 0;
                for (questionVo in mBean?.questionVos ?: emptyList()) {
                    if (!getIsCheck(questionVo)) {
                        isNotDone++
                    }
                }
                showConfirmDialog(isNotDone)
            }
            R.id.ll_card -> {
                mNeedOpenCard = 1
                answer(mNewPage,true,isCard = true)
            }
            // The correction fragment is created once and reused. Its question id is refreshed on
            // every open so it follows the current page. commitAllowingStateLoss lets the
            // transaction run even after state has been saved.
            R.id.ll_correct -> {
                if (mCorrectFragment == null) {
                    var qid =
                        mBean?.questionVos?.getOrNull(vpPractice.currentItem)?.questionId
                            ?: ""
                    mCorrectFragment = CorrectTchFragment.newInstance(qid)
                }
                mCorrectFragment?.setuestionId(
                    mBean?.questionVos?.getOrNull(vpPractice.currentItem)?.questionId
                        ?: ""
                )
                var tran = supportFragmentManager.beginTransaction()
                if (mCorrectFragment?.isAdded!!) {
                    tran.show(mCorrectFragment!!)
                } else {
                    tran.add(R.id.exerciseContainer, mCorrectFragment!!, "correct")
                }
                tran.commitAllowingStateLoss()
            }
            R.id.iv_exercise_back -> {
                finish()
            }
            R.id.ll_draft -> {
                intoDraft()
            }

            // Checks for an empty list before indexing questionVos[pos]. The current isCollect
            // value decides between collecting and cancelling.
            R.id.ll_favor -> {
                val questionVos = mBean?.questionVos
                if (questionVos.isNullOrEmpty()) {
                    Toast.makeText(this, "\u6682\u65e0\u9898\u76ee", Toast.LENGTH_SHORT).show()
                    return
                }
                var pos = vpPractice.currentItem
                var currentQuestion = questionVos[pos]
                if (currentQuestion.isCollect == "1") {
                    cancelCollectQuestion(currentQuestion)
                } else {
                    collectQuestion(currentQuestion, pos)
                }
            }

            R.id.ll_yinpin -> {
                val url = vpPractice?.currentItem?.let { mBean?.questionVos?.getOrNull(it) }?.audioResourceUrl
                if (url.isNullOrEmpty()) {
                    Toast.makeText(this, "\u6682\u65e0\u97f3\u9891", Toast.LENGTH_SHORT).show()
                } else {
                    SimplePlayerActivity.start(this, url, "dfwl-qw-object", 2, "")
                }
            }

            R.id.ll_video -> {
                val url = vpPractice?.currentItem?.let { mBean?.questionVos?.getOrNull(it) }?.resourceUrl
                if (url.isNullOrEmpty()) {
                    Toast.makeText(this, "\u6682\u65e0\u89c6\u9891", Toast.LENGTH_SHORT).show()
                } else {
                    SimplePlayerActivity.start(this, url, "dfwl-qw-object", 2, "")
                }
            }


            R.id.ll_down -> {
                var knowledgeName = ""
                // Uses exerciseId unless it is null, the text "null" or empty, and in those cases
                // falls back to examId.
                var id = if (mBean?.exerciseId == null || mBean?.exerciseId == "null" || mBean?.exerciseId == "") {
                    mBean?.examId ?: ""
                } else {
                    mBean?.exerciseId ?: ""
                }
                var exercise: String
                // Knowledge heads use folder "zsdst", module heads "mkst" and everything else
                // "lnzt". "lnzt" also makes PathPDF call the exam endpoint.
                if (mHeadName == getString(R.string.knowledge_exercise)) {
                    knowledgeName = "\u77e5\u8bc6\u70b9\u4e13\u9879\u7ec3\u4e60(" + mExerciseName + ")"
                    exercise = "zsdst"
                } else if (mHeadName == getString(R.string.module_exercise)) {
                    knowledgeName = "\u6a21\u5757\u4e13\u9879\u7ec3\u4e60(" + mExerciseName + ")"
                    exercise = "mkst";
                } else {
                    knowledgeName = mExerciseName.toString()
                    exercise = "lnzt";
                }

                // Uses project/subject/exercise when neither id is "", and "examPDF" otherwise.
                // For example, the else branch with mExerciseName "Unit 3", id "42", project "p1"
                // and subject "s9" looks for "Unit 3[dfwl]42.pdf" in "p1/s9/lnzt". downFile saves
                // to the same folder.
                val path =
                    if (mProjectId != "" && mSubjectId != "")
                        mProjectId + "/" + mSubjectId + "/" + exercise
                    else
                        "examPDF"

                // Open the local PDF if it exists, otherwise request it from the server
                if (queryFileIsExists(this, path, "${knowledgeName}[dfwl]${id}.pdf")) {
                    val name = "${knowledgeName}[dfwl]${id}.pdf"
                    val downFile = DownloadFactory2.taskMap[name]
                    // A task whose status is 1 in DownloadFactory2.taskMap stops here with a
                    // toast, so the file is not opened.
                    if (downFile?.status == 1) {
                        ToastHelper.show("\u4e0b\u8f7d\u4e2d")
                        LogHelper.d("\u67e5\u770b---\u4e0b\u8f7d\u4e2d")
                        return

                    }
                    val file = queryFile(this, path, name)
                    // A file that fails the PDF check is not opened; a toast is shown instead.
                    if (PdfChecker.isPdfCorrupted(file)) {
                        ToastHelper.show(getString(R.string.file_note))
                        return
                    }
                    if (file == null) return
                    val filePath = file.path ?: return
                    ShowPdfActivity.start(this, filePath, "")

                } else {
                    PathPDF(id, knowledgeName + "[dfwl]" + id + ".pdf", exercise)
                }
            }

            // Each size button closes the settings panel, saves the size and refreshes only the
            // page on screen. Other pages pick up the new size in onPageSelected.
            R.id.tvSmall -> {
                closePop()
                mFontSize = 1
                setFontConfigSelect()
                var fragment =
                    supportFragmentManager.findFragmentByTag("f" + vpPractice.currentItem)
                if (fragment is BaseFragment) {
                    fragment.refreshFontSize(mFontSize);
                }
            }
            R.id.tvMiddle -> {
                closePop()
                mFontSize = 2
                setFontConfigSelect()
                var fragment =
                    supportFragmentManager.findFragmentByTag("f" + vpPractice.currentItem)
                if (fragment is BaseFragment) {
                    fragment.refreshFontSize(mFontSize);
                }
            }
            R.id.tvLarge -> {
                closePop()
                mFontSize = 3
                setFontConfigSelect()
                var fragment =
                    supportFragmentManager.findFragmentByTag("f" + vpPractice.currentItem)
                if (fragment is BaseFragment) {
                    fragment.refreshFontSize(mFontSize);
                }
            }
            // Each layout button saves its mode under "fragmentModeEx" plus the user id and resets
            // to the normal title bar. Only a material fragment on screen is told about the
            // change. Modes 1 and 2 then request portrait.
            R.id.tv_scr_ver -> {
                closePop()
                mFmode = 1;
                rl_title?.visibility = View.VISIBLE
                rl_title_h?.visibility = View.GONE
                setFmodeSelect()
                setFmodeSelectBg()
                SPUtil.putInt("fragmentModeEx" + StudentsInfo.getInstance().userId, mFmode)
                var fragment =
                    supportFragmentManager.findFragmentByTag("f" + vpPractice.currentItem)
                if (fragment is MaterialExTchFragment) {
                    fragment.freshMode(mFmode, mFontSize, mLightMode)
                }

                if (this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
            R.id.tv_scr_full -> {

                closePop()
                mFmode = 2;
                rl_title?.visibility = View.VISIBLE
                rl_title_h?.visibility = View.GONE
                setFmodeSelect()
                setFmodeSelectBg()
                SPUtil.putInt("fragmentModeEx" + StudentsInfo.getInstance().userId, mFmode)
                var fragment =
                    supportFragmentManager.findFragmentByTag("f" + vpPractice.currentItem)
                if (fragment is MaterialExTchFragment) {
                    fragment.freshMode(mFmode, mFontSize, mLightMode)
                }
                if (this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
            R.id.tv_scr_hor -> {
                closePop()
                mFmode = 3
                rl_title?.visibility = View.VISIBLE
                rl_title_h?.visibility = View.GONE
                setFmodeSelect()
                setFmodeSelectBg()
                SPUtil.putInt("fragmentModeEx" + StudentsInfo.getInstance().userId, mFmode)
                var fragment =
                    supportFragmentManager.findFragmentByTag("f" + vpPractice.currentItem)
                if (fragment is MaterialExTchFragment) {
                    fragment.freshMode(mFmode, mFontSize, mLightMode)
                }
                // Horizontal mode requests landscape only when the screen is currently portrait.
                if (this.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
            }
            // Opens QuestionsActivity with type "4" for the current question, and does nothing
            // when the pager is missing.
            R.id.ll_question -> {
                val position = vpPractice?.currentItem ?: return
                val questionId = mBean?.questionVos?.getOrNull(position)?.questionId ?: ""
                QuestionsActivity.start(this, "4", questionId, "")
            }
            // Opening shows the panel with the grow animation plus the VSetting overlay behind it.
            // Closing plays the shrink animation and hides both in onAnimationEnd, so the panel
            // stays visible while it shrinks.
            R.id.ivSetting -> {
                if (consSetting?.visibility == View.GONE) {
                    consSetting?.visibility = View.VISIBLE
                    consSetting?.startAnimation(this.mBigAnimation)
                    VSetting?.visibility = View.VISIBLE
                } else {
                    consSetting?.startAnimation(this.mSmallAnimation)
                    this.mSmallAnimation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationRepeat(p0: Animation?) {
                        }

                        override fun onAnimationStart(p0: Animation?) {
                        }

                        override fun onAnimationEnd(p0: Animation?) {
                            closePop();
                        }

                    })
                }

            }
            // Tapping the overlay closes the panel the same way as the second ivSetting tap.
            R.id.VSetting -> {
                consSetting?.startAnimation(this.mSmallAnimation)
                this.mSmallAnimation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(p0: Animation?) {
                    }

                    override fun onAnimationStart(p0: Animation?) {
                    }

                    override fun onAnimationEnd(p0: Animation?) {
                        closePop();
                    }

                })
            }
            // Switches between modes 1 and 2, restyles the activity chrome and refreshes the page
            // on screen. Other pages receive the mode in onPageSelected.
            R.id.imgLight -> {
                closePop()
                if (mLightMode == 1) {
                    mLightMode = 2
                    setDarkMode();
                    var fragment =
                        supportFragmentManager.findFragmentByTag("f" + vpPractice.currentItem)
                    if (fragment is BaseFragment) {
                        fragment.refreshLightMode(mLightMode);
                    }
                } else {
                    mLightMode = 1
                    setLightMode();
                    var fragment =
                        supportFragmentManager.findFragmentByTag("f" + vpPractice.currentItem)
                    if (fragment is BaseFragment) {
                        fragment.refreshLightMode(mLightMode);
                    }
                }
            }
        }
    }

    /**
     * Only URLs starting with "http" are downloaded, which also covers "https", and other URLs are
     * ignored. The folder rule matches the ll_down lookup, so a finished file is found by the next
     * click.
     */
    fun downFile(url: String, name: String, exercise: String) {
        if (url.startsWith("https") || url.startsWith("http")) {
            if (mProjectId != "" && mSubjectId != "")
                downloadFactory.download(url, name, mProjectId +"/"+mSubjectId+"/"+exercise, true)
            else
                downloadFactory.download(url, name, "examPDF", true)
        }
    }


    private fun setFmodeSelect() {
        tv_scr_ver?.isSelected = mFmode == 1
        tv_scr_full?.isSelected = mFmode == 2
        tv_scr_hor?.isSelected = mFmode == 3
    }

    /**
     * Hides all three mode indicators and then shows the one for mFmode. A value outside 1–3
     * leaves them all hidden.
     */
    private fun setFmodeSelectBg() {
        v_scr_ver?.visibility = View.GONE
        v_scr_full?.visibility = View.GONE
        v_scr_hor?.visibility = View.GONE
        if (mFmode == 1) v_scr_ver?.visibility = View.VISIBLE
        else if (mFmode == 2) v_scr_full?.visibility = View.VISIBLE
        else if (mFmode == 3) v_scr_hor?.visibility = View.VISIBLE
    }

    /**
     * status is 1 for knowledge or module practice and 2 otherwise, the same rule as the
     * countdown. The card is created when no "answerCard" tag exists. Otherwise the existing one
     * is shown through the mCardFragment field.
     */
    fun intoAnswerCard() {
        if (mNeedOpenCard == 0) return
        mNeedOpenCard = 0
        var status = if (mHeadName == getString(R.string.knowledge_exercise) || mHeadName == getString(
                R.string.module_exercise
            )
        ) {
            1
        } else {
            2
        }
        if (supportFragmentManager.findFragmentByTag("answerCard") == null) {
            mCardFragment = AnswerCardTchFragment.newInstance(1, status, mLightMode)
            addFragment(R.id.exerciseContainer, mCardFragment!!, "answerCard")
        } else {
            val tran = supportFragmentManager.beginTransaction()
            tran.show(mCardFragment!!)
            tran.commit()
        }
    }

    /**
     * Shows the draft fragment, creating it if needed. It then posts the strokes saved for the
     * current one-based position, or a fixed String event in place of a list when none are saved.
     */
    private fun intoDraft() {
        if (supportFragmentManager.findFragmentByTag("draft") == null) {
            mDraftFragment = DraftTchFragment.newInstance()
            addFragment(R.id.exerciseContainer, mDraftFragment!!, "draft")
        } else {
            val tran = supportFragmentManager.beginTransaction()
            tran.show(supportFragmentManager.findFragmentByTag("draft")!!)
            tran.commit()
        }
        if (mDraftlistMap["draft$mCurrentAnswerPosition"] != null) {
            EventBus.getDefault().post(mDraftlistMap["draft$mCurrentAnswerPosition"])
        } else {
            var name = "\u6e05\u9664\u8349\u7a3f"
            EventBus.getDefault().post(name)
        }

    }

    /**
     * Removes every visible overlay in one transaction, which commits even when nothing was
     * removed. After the answer card goes, the current page gets the light mode again so a change
     * made from the card takes effect.
     */
    fun backToActivity() {
        val tran = supportFragmentManager.beginTransaction()
        var fragment = supportFragmentManager.findFragmentByTag("answerCard")
        if (fragment != null && fragment.isVisible) {
            tran.remove(fragment)
            var fragmentItem =
                supportFragmentManager.findFragmentByTag("f" + vpPractice.currentItem)
            if (fragmentItem is BaseFragment) {
                fragmentItem.refreshLightMode(mLightMode);
            }
            LogHelper.d("fragment\u56de\u5230activity\u5237\u65b0")
        }
        fragment = supportFragmentManager.findFragmentByTag("correct")
        if (fragment != null && fragment.isVisible) {
            tran.remove(fragment)
        }
        fragment = supportFragmentManager.findFragmentByTag("draft")
        if (fragment != null && fragment.isVisible) {
            tran.remove(fragment)
        }
        tran.commit()
    }

    /**
     * Hides the overlays instead of removing them, so later opens reuse the same instances through
     * show. It stores a copy of the draft strokes under the current one-based key.
     */
    fun backToActivity(mPathItem: List<PathItem>) {
        val tran = supportFragmentManager.beginTransaction()
        var fragment = supportFragmentManager.findFragmentByTag("answerCard")
        if (fragment != null && fragment.isVisible) {
            tran.hide(fragment)
        }
        fragment = supportFragmentManager.findFragmentByTag("correct")
        if (fragment != null && fragment.isVisible) {
            tran.hide(fragment)
        }
        fragment = supportFragmentManager.findFragmentByTag("draft")
        if (fragment != null && fragment.isVisible) {
            tran.hide(fragment)
        }
        // Keep the draft of the current question
        mDraftlistMap["draft$mCurrentAnswerPosition"] = mPathItem.toMutableList()
        tran.commit()
    }

    internal fun getExerciseName(): String? {
        return mExerciseName
    }

    internal fun getCurrentPosition(): Int {
        return mCurrentAnswerPosition
    }

    internal fun getTotalCount(): Int {
        return mBean?.questionVos?.size ?: 0
    }

    internal fun getCurrentFontSize(): Int {
        return mFontSize
    }

    /**
     * setCurrentItem triggers onPageSelected, so jumping also reports the question being left.
     */
    internal fun jumpToPosition(position: Int) {
        vpPractice?.setCurrentItem(position)
    }


    /**
     * Restyles only the activity chrome for light mode. The fragments get the mode separately
     * through refreshLightMode.
     */
    fun setLightMode() {

        imgLight?.setBackgroundResource(R.mipmap.ic_eaxm_rj);
        rl_head_bg?.setBackground(
            this.resources!!.getDrawable(R.drawable.bg_r8_bottom_white_y)
        )
        constExercise?.setBackgroundColor(
            ContextCompat.getColor(this@ExerciseTchActivity, R.color.white)
        )
        consSetting?.setBackground(
            ContextCompat.getDrawable(this@ExerciseTchActivity, R.drawable.shape_r10_white)
        )
        tvSmall?.setTextColor(ContextCompat.getColorStateList(this, R.color.sel_888_333333))
        tvMiddle?.setTextColor(ContextCompat.getColorStateList(this, R.color.sel_888_333333))
        tvLarge?.setTextColor(ContextCompat.getColorStateList(this, R.color.sel_888_333333))
        tvCurrent?.setTextColor(
            ContextCompat.getColor(
                this, R.color.gray151529
            )
        )
        tvCurrentH?.setTextColor(ContextCompat.getColor(this, R.color.gray151529))
        tv_scr_ver?.setTextColor(ContextCompat.getColorStateList(this, R.color.sel_888_333333))
        tv_scr_full?.setTextColor(ContextCompat.getColorStateList(this, R.color.sel_888_333333))
        tv_scr_hor?.setTextColor(
            ContextCompat.getColorStateList(
                this,
                R.color.sel_888_333333
            )
        )


    }

    /**
     * Restyles the same views as setLightMode, using dark backgrounds and the white text
     * selectors.
     */
    fun setDarkMode() {

        imgLight?.setBackgroundResource(R.mipmap.ic_eaxm_yj);
        rl_head_bg?.setBackground(
            this.resources!!.getDrawable(R.drawable.bg_r8_bottom_black_y)
        )
        constExercise?.setBackgroundColor(
            ContextCompat.getColor(this, R.color.black171819)
        )
        consSetting?.setBackground(
            ContextCompat.getDrawable(this, R.drawable.shape_r10_3e3e4e)
        )
        tvSmall?.setTextColor(
            ContextCompat.getColorStateList(
                this,
                R.color.tab_selector_txt_white
            )
        )
        tvMiddle?.setTextColor(
            ContextCompat.getColorStateList(
                this,
                R.color.tab_selector_txt_white
            )
        )
        tvLarge?.setTextColor(
            ContextCompat.getColorStateList(
                this,
                R.color.tab_selector_txt_white
            )
        )
        tvCurrent?.setTextColor(ContextCompat.getColor(this, R.color.whiteEBEBEB))
        tvCurrentH?.setTextColor(ContextCompat.getColor(this, R.color.whiteEBEBEB))
        tv_scr_ver?.setTextColor(
            ContextCompat.getColorStateList(
                this,
                R.color.tab_selector_txt_white
            )
        )
        tv_scr_full?.setTextColor(
            ContextCompat.getColorStateList(
                this,
                R.color.tab_selector_txt_white
            )
        )
        tv_scr_hor?.setTextColor(
            ContextCompat.getColorStateList(
                this,
                R.color.tab_selector_txt_white
            )
        )

    }

    /**
     * Each back press closes at most one visible overlay, checked in the order card, correction,
     * "video", draft. The activity itself is left only when none of them is visible.
     */
    override fun onBackPressed() {
        val tran = supportFragmentManager.beginTransaction()
        var fragment = supportFragmentManager.findFragmentByTag("answerCard")
        if (fragment != null && fragment.isVisible) {
            tran.remove(fragment)
            tran.commit()
            return
        }
        fragment = supportFragmentManager.findFragmentByTag("correct")
        if (fragment != null && fragment.isVisible) {
            tran.remove(fragment)
            tran.commit()
            return
        }
        fragment = supportFragmentManager.findFragmentByTag("video")
        if (fragment != null && fragment.isVisible) {
            tran.remove(fragment)
            tran.commit()
            return
        }
        fragment = supportFragmentManager.findFragmentByTag("draft")
        if (fragment != null && fragment.isVisible) {
            tran.remove(fragment)
            tran.commit()
            return
        }
        super.onBackPressed()
    }

    private fun collectQuestion(bean: ExerciseTchBean.QwmQuestion?, pos: Int) {

        // Collect and cancel send the same request body, with "2" as the second argument and the
        // current project and subject ids. Only the endpoint and the observer differ. The collect
        // observer also receives the page position.
        val request = CollectQuestionTchRequest(
            SPUtil.getAgentAccount(),
            "2", bean?.questionId ?: "",
            mProjectId.toString(), mSubjectId.toString()
        )
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(TeachExerciseApi::class.java).doQuestionCollect(request),
            ExerciseTchActivityCollectObserver(this, bean, pos)
        )
    }

    private fun cancelCollectQuestion(bean: ExerciseTchBean.QwmQuestion?) {

        val request = CollectQuestionTchRequest(
            SPUtil.getAgentAccount(),
            "2", bean?.questionId ?: "",
            mProjectId.toString(), mSubjectId.toString()
        )
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(TeachExerciseApi::class.java).doCancelCollect(request),
            ExerciseTchActivityCancelCollectObserver(this, bean)
        )
    }

    /**
     * The interval runs from the previous answer() call, or entering the screen, to now, minus
     * pauses not yet charged. For example, entered at 0, left at 50000 with a 10000 pause gives
     * time 40000. With no stored duration and answerTime "30", the duration becomes 30000 + 40000
     * = 70000, and the request sends ceil(70.0) = 70 seconds.
     */
    private fun answer(position: Int, isSave: Boolean,isCard :Boolean) {
        var time: Long = 0
        if (mIntoNewQuestionTime > 0) {
            mIntoOldQuestionTime = mIntoNewQuestionTime
            LogHelper.d(
                "\u65f6\u95f4--mIntoOldQuestionTime--" + mIntoOldQuestionTime + "--mIntoNewQuestionTime--" + mIntoNewQuestionTime
            )
        }
        mIntoNewQuestionTime = System.currentTimeMillis()
        // Time spent on the previous question, minus pauses
        val pause = if (mTimeOutAllNum >= mTimeOutCountedNum) mTimeOutAllNum - mTimeOutCountedNum else mTimeOutAllNum
        time = mIntoNewQuestionTime - mIntoOldQuestionTime - pause
        mTimeOutCountedNum = mTimeOutAllNum
        LogHelper.d("\u65f6\u95f4--time--" + time + "--\u6682\u505c\u603b\u65f6\u95f4--" + mTimeOutAllNum)
        mTimeOutNum = 0;
        if(isCard){
            mOldPage = position
        }else {
            mOldPage = mNewPage
            mNewPage = position
        }
        var itemBean = mBean?.questionVos?.getOrNull(
            mOldPage,
        )
        // For fill-in questions, a PaySucBean event is posted before the option fill values are
        // read into the request.
        if (itemBean?.questionType == "5") {
            EventBus.getDefault().post(PaySucBean("\u83b7\u53d6\u586b\u7a7a\u503c"))
        }
        // The stored duration is seeded once from the server's answerTime in seconds, or 0 when
        // that is missing or empty. After that each visit adds its interval on top.
        if (itemBean?.answerDurationTime == null) {
            if (itemBean?.answerTime == null || itemBean.answerTime!!.isEmpty()) {
                itemBean?.answerDurationTime = 0
            } else {
                itemBean?.answerDurationTime = itemBean.answerTime!!.toLong() * 1000;
                LogHelper.d("\u540e\u53f0\u7edf\u8ba1\u65f6\u95f4---" + itemBean?.answerDurationTime);
            }
        }
        itemBean?.answerDurationTime =
            (itemBean?.answerDurationTime ?: 0) + time
        LogHelper.d("\u65f6\u95f4--answerDurationTime--" + itemBean?.answerDurationTime)
        val qwmStudentQuestionOptionList =
            mutableListOf<AnswerQuestionTchRequest.QwmStudentQuestionOptionList>()
        val agentAccount = SPUtil.getAgentAccount()
        if (itemBean?.questionOptionVos?.isNotEmpty() == true) {
            itemBean?.questionOptionVos?.forEach {
                qwmStudentQuestionOptionList.add(
                    AnswerQuestionTchRequest.QwmStudentQuestionOptionList(
                        agentAccount,
                        isSelected = it.isSelected ?: "0",
                        it.questionId,
                        it.questionOptionId,
                        it.fillValue,
                        it.indexNo,
                        it.isCorrect
                    )
                )
            }
        }
        var studentExamId: Long?
        var score: Double? = null;
        // Exam heads report against studentExamId and send the question's scoreValue, which
        // defaults to 0.0. Other heads report against exerciseId with a null score.
        if (mHeadName == getString(R.string.exam_exercise) ||
            mHeadName == getString(R.string.exam_intelligent) ||
            mHeadName == getString(R.string.exam_mock)
        ) {
            studentExamId = mBean?.studentExamId?.toLong();
            score = itemBean?.scoreValue?.toDouble() ?: 0.0
        } else {
            studentExamId = mBean?.exerciseId?.toLong();
        }
        // Answer time in seconds
        val answerSeconds =
            if (isSave) Math.ceil(
                (itemBean?.answerDurationTime ?: 0) / 1000.0
            )
                .toInt() else itemBean?.answerTime?.toInt() ?: 0
        var time1 = if (answerSeconds < 0) 0 else answerSeconds;

        val request = AnswerQuestionTchRequest(
            accountId = agentAccount,
            answerTime = time1,
            indexNo = itemBean?.indexNo ?: 0,
            objectId = studentExamId,
            objectType = mBean?.objectType ?: "",
            questionId = itemBean?.questionId ?: "",
            questionNo = itemBean?.questionNo ?: 0,
            subjectId = itemBean?.subjectId ?: mSubjectId.toString(),
            subjectName = itemBean?.subjectName ?: mExerciseName.toString(),
            userId = StudentsInfo.getInstance().userId,
            scoreValue = score,
            questionOptionAnswersVos = qwmStudentQuestionOptionList
        )
        // With isSave false, the request is only built and nothing is sent. Every call in this
        // class passes true.
        if (isSave) {
            HttpConnect.networkRequest(
                RetrofitFactory.getServices(TeachExerciseApi::class.java).answerQuestion(request),
                ExerciseTchActivityAnswerObserver(this)
            )

        }
    }


    /**
     * On success the report is fetched.
     */
    fun knowledgeSubmit() {
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(TeachExerciseApi::class.java)
                .submitExercise(this.mSubmitRequest),
            ExerciseTchActivityKnowledgeSubmitObserver(this)
        )
    }

    /**
     * On success the practice restarts on this screen with its answers and clocks cleared.
     */
    fun rePractice() {
        // exerciseId defaults to 0 and the exercise type to "" when the bean lacks them.
        var rePracticeRequest = RePracticeRequest(
            exerciseId = mBean?.exerciseId?.toLong() ?: 0,
            exerciseType = mBean?.objectType ?: "",
            userId = SPUtil.getUserId()
        )
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(TeachExerciseApi::class.java)
                .doPracticeAgain(rePracticeRequest),
            ExerciseTchActivityRePracticeObserver(this)
        )

    }

    fun getKnowledgeReport() {

        // Exam heads ask for the report by examId and others by exerciseId. The report type is the
        // bean's exerciseType, or "" when missing.
        var id =
            if (mHeadName == getString(R.string.exam_exercise) ||
                mHeadName == getString(R.string.exam_intelligent) ||
                mHeadName == getString(R.string.exam_mock)
            ) {
                mBean?.examId
            } else {
                mBean?.exerciseId
            }


        val responseType = mBean?.exerciseType
            ?: ""
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(TeachExerciseApi::class.java).getReport(
                id,
                responseType
            ),
            ExerciseTchActivityKnowledgeReportObserver(this)
        )
    }

    /**
     * On success the exam report is fetched.
     */
    fun examSubmit() {
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(TeachExerciseApi::class.java)
                .submitExam(this.mSubmitRequest),
            ExerciseTchActivityExamSubmitObserver(this)
        )
    }

    fun examReport() {
        // Requests the exam report for the bean's studentExamId, which is "" when missing,
        // together with its objectType, the agent account, the user id and the flag "1".
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExamApi::class.java).getExamReport(
                SPUtil.getAgentAccount(),
                mBean?.objectType, mBean?.studentExamId ?: "",
                StudentsInfo.getInstance().userId, "1"
            ),
            ExerciseTchActivityExamReportObserver(this)
        )
    }


    /**
     * The "lnzt" folder uses downloadExamPdf and every other folder uses downloadExercisePdf. The
     * loading dialog is built with its tip and handed to the observer; this method does not show
     * it.
     */
    fun PathPDF(path: String, name: String, exercise: String) {
        val request = DownloadExamPdfRequest(mGoodsId, path)
        var dialog1 = DialogLoadingFile(this)
        dialog1.setTip("\u8bd5\u5377\u4e0b\u8f7d\u7533\u8bf7\u5df2\u63d0\u4ea4\uff0c\u6587\u6863\u6b63\u5728\u751f\u6210\u4e2d...")
        var request1 = if (exercise == "lnzt")
            RetrofitFactory.getServices(ExerciseApi::class.java).downloadExamPdf(request)
        else
            RetrofitFactory.getServices(ExerciseApi::class.java).downloadExercisePdf(request)
        HttpConnect.networkRequest(
            request1,
            ExerciseTchActivityPathPdfObserver(this, name, exercise, dialog1)
        )
    }

    /**
     * Any dialog still showing is dismissed before a new one replaces it, so pauses never overlap.
     * The pause starts as the dialog appears. On dismiss its length is added to mTimeOutAllNum:
     * opened at 1000 and dismissed at 61000 adds 60000.
     */
    private fun showConfirmDialog(isNotDone: Int) {
        if (mDialog != null && mDialog!!.isShowing) {
            mDialog?.dismiss()
        }
        mDialog = TimeOutDialog(this).setTitle(
            "\u4f11\u606f\u4e00\u4e0b\uff0c\u5171" + tvTotal?.text + "\u9898\uff0c\u8fd8\u5269" + isNotDone + "\u9053\u672a\u505a"
        ).setLightMode(mLightMode).showDialog()
        mTimeOutStart = System.currentTimeMillis()
        LogHelper.d("\u65f6\u95f4\u6682\u505c--" + mTimeOutStart)
        mTimeOut = true
        mDialog?.setOnDismissListener {
            mTimeOutEnd = System.currentTimeMillis()
            mTimeOutNum = mTimeOutEnd - mTimeOutStart
            mTimeOutAllNum += mTimeOutNum
            LogHelper.d(
                "\u65f6\u95f4\u5f00\u59cb--" + mTimeOutEnd + "--\u672c\u6b21\u6682\u505c\u65f6\u95f4--" + mTimeOutNum + "--\u6682\u505c\u603b\u65f6\u95f4--" + mTimeOutAllNum
            )
            mTimeOut = false
        }
    }

    /**
     * A fill-in question counts as answered when the joined fill values of its options are
     * non-empty. Any other type counts when some option has isSelected "1". A question with no
     * options counts as unanswered.
     */
    private fun getIsCheck(item: ExerciseTchBean.QwmQuestion): Boolean {
        if (item.questionType == "5") {
            if ((item.questionOptionVos?.size ?: 0) > 0) {
                var result = ""
                item.questionOptionVos?.forEach { question ->
                    result += question.fillValue ?: ""
                }
                if (result.isNotEmpty()) return true
            }
            return false
        } else {
            item.questionOptionVos?.forEach { option ->
                if (option.isSelected == "1") return true
            }
            return false
        }
    }

    private fun closePop() {
        consSetting?.visibility = View.GONE
        VSetting?.visibility = View.GONE
    }

    /**
     * One status string starts a pause and records mTimeOutForegroundStart. The other ends it, but
     * only after such a start has been recorded. If the rest dialog is showing, the pause is left
     * on and the dialog's dismiss does the accounting, so the time is not counted twice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(msg: SucNoteBean) {
        if (msg.status == "\u8ba1\u65f6\u5207\u5230\u524d\u53f0ExerciseTchActivity") {
            if (mTimeOutForegroundStart > 0) {
                if (mDialog == null) {
                    mTimeOut = false
                    mTimeOutForegroundEnd = System.currentTimeMillis()
                    mTimeOutNum = mTimeOutForegroundEnd - mTimeOutForegroundStart
                    mTimeOutAllNum += mTimeOutNum
                    LogHelper.d("mDialog == null\u65f6--\u8ba1\u65f6\u5207\u5230\u524d\u53f0--" + mTimeOutForegroundEnd + "--\u672c\u6b21\u6682\u505c\u65f6\u95f4--" + mTimeOutNum + "--\u6682\u505c\u603b\u65f6\u95f4--" + mTimeOutAllNum)
                } else {
                    if (!mDialog!!.isShowing) {
                        mTimeOut = false
                        mTimeOutForegroundEnd = System.currentTimeMillis()
                        mTimeOutNum = mTimeOutForegroundEnd - mTimeOutForegroundStart
                        mTimeOutAllNum += mTimeOutNum
                    }
                    LogHelper.d("\u8ba1\u65f6\u5207\u5230\u524d\u53f0--" + mTimeOutForegroundEnd + "--\u672c\u6b21\u6682\u505c\u65f6\u95f4--" + mTimeOutNum + "--\u6682\u505c\u603b\u65f6\u95f4--" + mTimeOutAllNum)
                }
            } else {
                LogHelper.d("\u521a\u8fdb\u5165--\u8ba1\u65f6\u4e0d\u505a\u5904\u7406")
            }
        } else if (msg.status == "\u8ba1\u65f6\u5207\u5230\u540e\u53f0ExerciseTchActivity") {
            mTimeOut = true
            mTimeOutForegroundStart = System.currentTimeMillis()
            LogHelper.d("\u8ba1\u65f6\u5207\u5230\u540e\u53f0--" + mTimeOutForegroundStart)
        }


    }

    /**
     * For the back key, the answer card last created is asked to submit before default handling
     * runs onBackPressed. mCardFragment keeps that card even after it has been removed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            mCardFragment?.toSubmit();
        }
        return super.onKeyDown(keyCode, event)
    }

}
