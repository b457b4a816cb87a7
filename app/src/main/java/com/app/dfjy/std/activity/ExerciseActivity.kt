/*
 * Runs one practice or exam session. The question list held by StudentsInfo is paged in a
 * ViewPager2, with one fragment per question chosen by its type, while a one-second timer either
 * counts down to a forced submission or shows elapsed time minus pauses. Each page change, commit
 * or card request goes through answer(), which adds the time spent to the question being left,
 * rebuilds its answer and, when saving, replaces its entry in mSubmitRequest and posts it to the
 * server. initSubmitRequest must run before any answer(), because saving only replaces entries
 * that already exist; knowledgeSubmit and examSubmit clear that list and rebuild it from the
 * in-memory questions before sending it. The pause counters are shared by both timers, the pause
 * dialog and the foreground/background events, while overlay fragments are added over
 * exerciseContainer and closed through backToActivity or the back key.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.app.dfjy.std.R
import com.app.dfjy.std.apiurl.ExamApi
import com.app.dfjy.std.apiurl.ExerciseApi
import com.app.dfjy.std.application.BaseAPP
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.bean.PathItem
import com.app.dfjy.std.bean.PaySucBean
import com.app.dfjy.std.bean.ProgressBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.dialog.BottomCommentDialog
import com.app.dfjy.std.dialog.CustomizeNoteDialog
import com.app.dfjy.std.dialog.DialogLoadingFile
import com.app.dfjy.std.dialog.TimeOutDialog
import com.app.dfjy.std.download.DownloadFactory2
import com.app.dfjy.std.fragment.AnswerCardFragment
import com.app.dfjy.std.fragment.ApplyExFragment
import com.app.dfjy.std.fragment.CorrectFragment
import com.app.dfjy.std.fragment.DraftFragment
import com.app.dfjy.std.fragment.FillExFragment
import com.app.dfjy.std.fragment.MaterialExFragment
import com.app.dfjy.std.fragment.SelectExFragment
import com.app.dfjy.std.fragment.ShortAnswerExFragment
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.request.AnswerQuestionRequest
import com.app.dfjy.std.request.CollectQuestionRequest
import com.app.dfjy.std.request.DownloadExamPdfRequest
import com.app.dfjy.std.request.RePracticeRequest
import com.app.dfjy.std.request.SubmitRequest
import com.app.dfjy.std.utils.AliyunUploadFile
import com.app.dfjy.std.utils.CommonUtil
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.FileUtils
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.PdfChecker
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.queryFile
import com.app.dfjy.std.utils.queryFileIsExists
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig

import io.reactivex.Flowable
import io.reactivex.Observable
import retrofit2.Response
import com.example.verificationcodedemo.model.BaseBean
import com.app.dfjy.std.bean.ExamReportBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.TimeUnit

import kotlin.jvm.internal.Ref
import kotlin.math.ceil

import kotlinx.android.synthetic.main.activity_exercise.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.textColor

/**
 * Relies on the session data being placed in StudentsInfo.getInstance().exerciseBean before
 * launch; the intent extras written by the start overloads only carry titles, ids, limits and
 * modes, never the questions themselves.
 */
class ExerciseActivity : BaseNetWorkActivity(), View.OnClickListener {

    /**
     * Remaining time in milliseconds for setLimitTime. It is shown first and then lowered by 1000
     * on every unpaused tick, and clamped back to 0 whenever it has gone negative.
     */
    var countDown = 0L

    /**
     * Holds whichever timer subscription setLimitTime or setTime created; it is disposed when a
     * forced countdown reaches zero and again in onDestroy.
     */
    private var mDisposable: Disposable? = null
    /**
     * Taken from StudentsInfo in onCreate. Its question objects are mutated in place by answer()
     * (answerDurationTime, answerTime), so later submissions read the accumulated values from
     * here.
     */
    var mBean: ExerciseBean? = null
    var mCommentDialog: BottomCommentDialog? = null
    private var mNoteDialog: CustomizeNoteDialog? = null
    /**
     * One-based index of the shown question, set in onPageSelected as position + 1. It forms the
     * draft key suffix, so the third page maps to "draft3".
     */
    private var mCurrentAnswerPosition = 0
    /**
     * Captured when the activity object is created. setTime measures elapsed time from it, and
     * onCreate copies it into mIntoOldQuestionTime so the first recorded answer counts from entry.
     */
    var mIntoExerciseTime = System.currentTimeMillis()
    /**
     * Timestamp of the most recent answer() call; 0 until the first call, which is why answer()
     * only shifts it into mIntoOldQuestionTime when it is positive.
     */
    private var mIntoNewQuestionTime = 0L
    var mIntoOldQuestionTime = 0L
    val mExerciseName by lazy {
        intent.getStringExtra("name")
    }
    /**
     * Saved draft paths per question, keyed "draft" plus the one-based position.
     * backToActivity(List) writes an entry and intoDraft posts it back when the draft overlay is
     * opened again.
     */
    private val mDraftlistMap = mutableMapOf<String, List<PathItem>>()

    private var mDraftFragment: DraftFragment? = null
    private var mCorrectFragment: CorrectFragment? = null
    private var mCardFragment: AnswerCardFragment? = null
    /**
     * Set only while the scroll state is SCROLL_STATE_DRAGGING, so settling or idle scrolls never
     * trigger the end-of-list card request.
     */
    private var mIsDragPage: Boolean = false  //是否开始拖动页面
    /**
     * Recomputed on every page selection; with a single question it is true from the start.
     */
    private var mIsLastPage: Boolean = false  //是否滑动到尾页
    /**
     * Acts as a one-shot request: intoAnswerCard returns at once while this is 0 and resets it to
     * 0 after opening, so each request opens the card at most once.
     */
    private var mNeedOpenCard: Int = 0  //是否需要打开答题卡，0-否，1-是
    /**
     * While true, both timer subscriptions skip their tick entirely: the countdown does not
     * decrease and the elapsed display does not change.
     */
    var mTimeOut = false
    private var mDialog: TimeOutDialog? = null
    /**
     * Start of the pause dialog, taken when showConfirmDialog(Int) shows it; the dismiss listener
     * subtracts it from mTimeOutEnd.
     */
    var mTimeOutStart = 0L
    var mTimeOutEnd = 0L
    /**
     * Length of the latest pause in milliseconds; answer() clears it, but mTimeOutAllNum keeps the
     * running sum.
     */
    var mTimeOutNum = 0L
    /**
     * Running sum of all pauses (dialog and background) in milliseconds. setTime subtracts it from
     * the elapsed display and answer() subtracts the part added since its previous call.
     */
    var mTimeOutAllNum = 0L
    /**
     * Value of mTimeOutAllNum at the last answer() call, so the same pause is never subtracted
     * from two questions.
     */
    private var mAnsweredTimeOutAllNum = 0L
    /**
     * setTime adds this to mTimeOutAllNum in the subtracted pause total only when it is positive.
     */
    var mTimeOutAllToalNum = 0L
    /**
     * Set when the background event arrives; a later foreground event only counts a pause when
     * this is above 0, so a foreground event before any background event is ignored.
     */
    var mTimeOutForegroundStart = 0L
    var mTimeOutForegroundEnd = 0L
    /**
     * Decided once in initLimitTime. Only when true does the countdown submit on its own at zero.
     */
    var mForceEnd = false

    /**
     * answer() records the question at mOldPage. With isCard true it becomes the given position;
     * otherwise mNewPage is shifted into it and mNewPage takes the position.
     */
    var mOldPage = 0   //原来的页码
    var mNewPage = 0   //新页码

    /**
     * The same Animation instances are reused; the close paths attach a fresh listener each time,
     * which replaces the previous one.
     */
    val mBigAnimation by lazy { AnimationUtils.loadAnimation(this, R.anim.scaley_big) }
    val mSmallAnimation by lazy { AnimationUtils.loadAnimation(this, R.anim.scaley_small) }

    val mHeadName by lazy { intent.getStringExtra("headName") }
    /**
     * Seconds, since setLimitTime multiplies it by 1000. A positive value starts a countdown when
     * the session is forced to end, and otherwise is added as an offset to the elapsed display
     * unless mIsReWork is set.
     */
    val mLimitTime by lazy { intent.getIntExtra("limitTime", 0) }
    val mExamType by lazy { intent.getStringExtra("examType") ?: "0" }
    /**
     * The values 1 and 2 replace the PDF base name with fixed names in HavaFileName; any other
     * value keeps the name built from the header.
     */
    val mTypeCode by lazy { intent.getIntExtra("typeCode", 0) }
    /**
     * Together with mSubjectId this picks the PDF directory: if either equals "", files go under
     * "examPDF"; otherwise under projectId/subjectId/exercise type.
     */
    val mProjectId by lazy { intent.getStringExtra("projectId") }
    val mSubjectId by lazy { intent.getStringExtra("subjectId") }
    /**
     * Falls back to "" when the extra is absent; it is the first field of DownloadExamPdfRequest.
     */
    val mGoodsId by lazy { intent.getStringExtra("goodsId") ?: "" }
    /**
     * Defaults to true, so launches that omit the extra show the download button.
     */
    val mIsDown by lazy { intent.getBooleanExtra("isDown", true) }
    /**
     * Mode 0 skips the correctness icon on page change and opens the card on the last commit;
     * other modes show the icon for the current question. The value is also stored in SPUtil under
     * "exam_type_cur_mode".
     */
    val mTypeMode by lazy { intent.getIntExtra("typemode", 0) }//typemode--- 0--做题模式 1--解析模式 2--查看答案
    var downloadFactory: DownloadFactory2 = DownloadFactory2(BaseAPP.getInstance())   //下载
        get() = field
    /**
     * When true, setTime leaves the mLimitTime offset out of the elapsed display.
     */
    var mIsReWork = false    //是否重新做题

    /**
     * Loaded from SPUtil.getFragmentModeEx in onCreate when positive, and saved under
     * "fragmentModeEx" plus the user id by the three mode buttons. It only changes layout for
     * question type "6".
     */
    private var mFmode = 1   // 1---竖屏滚动模式  2-- 全屏左右滚动模式  3--横屏左右滚动模式
    /**
     * Built by initSubmitRequest with one entry per question. Saving answers replace entries by
     * questionId, non-saving answers append, and the submit methods clear and refill it before
     * sending.
     */
    private var mSubmitRequest: SubmitRequest? = null

    /**
     * Persisted under "fontSize" plus the user id; onCreate reads it with default 2 and
     * setFontConfigSelect writes it back.
     */
    private var mFontSize: Int = 2  // 1 -- 小   2 --中     3-- 大
    /**
     * Starts at 1 on every creation; only imgLight switches it, and it is passed to fragments,
     * dialogs and the answer card.
     */
    private var mLightMode: Int = 1  // 1 -- 白模式   2 --夜间黑色模式
    /**
     * Name of the file last passed to downFile; a ProgressBean with this name and status 3
     * refreshes the download icon.
     */
    private var mIsDownName = ""   //正在下载的文件的name

    val fontSize: Int get() {
        return mFontSize
    }

    val lightMode: Int get() {
        return mLightMode
    }

    /**
     * 提交当前题目，做题模式下在最后一题时打开答题卡
     */
    fun clickCommit(currentItem: Int) {
        if (mTypeMode == 0) {
            if (currentItem == (mBean?.qwmQuestionList?.size ?: 0) - 1) {
                mNeedOpenCard = 1
                answer(mNewPage, true, true)
            }
        } else {
            showImgCurrent(currentItem, mBean?.qwmQuestionList?.getOrNull(currentItem)?.isCorrect ?: "")
            answer(currentItem, true, true)
        }
    }

    /**
     * Only draws when the given index is the page being shown, so a callback for another page
     * leaves the icons alone. "1" shows the correct icon, "0" the wrong one, anything else clears
     * the background with resource id 0.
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

    /**
     * The order of the steps matters: mBean must be set before the timer, the submit request and
     * the pager read it, and the font size must be read before setFontConfigSelect writes it back.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exercise)
        ImmersionBarUtils.setNoBarWhite(this)
        mFontSize = SPUtil.getInt("fontSize" + SPUtil.getUserId(), 2)
        val bean = StudentsInfo.getInstance()?.exerciseBean
        if (bean != null) {
            LogHelper.d("做题页面启动数据数据正常显示")
            mBean = bean
        } else {
            LogHelper.d("页面启动 StudentsInfo.getInstance().exerciseBean 数据丢失")
            if (mBean == null) {
                finish()
            }
        }

        // The exclude button is shown only for the knowledge-point and module practice headers.
        if (mHeadName == getString(R.string.knowledge_exercise)) {
            ll_clear?.visibility = View.VISIBLE
        } else if (mHeadName == getString(R.string.module_exercise)) {
            ll_clear?.visibility = View.VISIBLE
        } else {
            ll_clear?.visibility = View.GONE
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
        ll_clear?.setOnClickListener(this)
        tvTitle?.text = mExerciseName
        tvTitleH?.text = mExerciseName
        // The first recorded answer measures from the moment the activity object was created.
        mIntoOldQuestionTime = mIntoExerciseTime
        head?.setTitle(mHeadName)

        //根据 isDown 显示或隐藏下载按钮
        if (mIsDown) {
            ll_down?.visibility = View.VISIBLE
        } else {
            ll_down?.visibility = View.GONE
        }


        SPUtil.putInt("exam_type_cur_mode", mTypeMode)
        LogHelper.d("mTypeMode=$mTypeMode")

        // Starts exactly one timer, either a countdown or an elapsed clock.
        initLimitTime()

        val totalSize = mBean?.qwmQuestionList?.size ?: 0
        tvTotal?.text = totalSize.toString()
        tvTotalH?.text = totalSize.toString()
        // Must precede initViewPager, because page changes call answer(), which can only replace
        // entries that already exist in mSubmitRequest.
        initSubmitRequest()
        initViewPager()
        setFontConfigSelect()

        //获取滚动模式
        val savedFmode = SPUtil.getFragmentModeEx()
        if (savedFmode > 0) {
            this.mFmode = savedFmode
            setFmodeSelect()
        }
        // Only the first question decides whether the scroll-mode buttons appear and which
        // orientation is requested. For example, with a saved mode 3 and a portrait screen,
        // landscape is requested; with mode 1 or 2 and a landscape screen, portrait is requested.
        val questionType = mBean?.qwmQuestionList?.getOrNull(0)?.questionType
        if (questionType == "6") {
            tv_scr_ver?.visibility = View.VISIBLE
            tv_scr_full?.visibility = View.VISIBLE
            tv_scr_hor?.visibility = View.VISIBLE
            setFmodeSelectBg()
            if (mFmode == 3) {
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
            } else {
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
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

        setIsDown()

    }

    /**
     * Recomputes the same folder and file name as the download button, then marks the icon as
     * downloaded when the file exists and its task in DownloadFactory2.taskMap does not have
     * status 1. For example, a knowledge header, name "A" and exerciseId "12" give
     * "知识点专项练习(A)[dfwl]12.pdf" under projectId/subjectId/zsdst. When the file is absent the icon
     * is not changed.
     */
    fun setIsDown() {
        var exerciseId = mBean?.exerciseId //测验ID
        // The literal string "null" is treated like a missing id, and the exam id is used instead.
        if (exerciseId == null || exerciseId == "null" || exerciseId == "") {
            exerciseId = mBean?.examId ?: ""
        }
        var fileName: String = ""//文件名
        var exercise: String = ""//练习类型
        if (mHeadName == getString(R.string.knowledge_exercise)) {//知识点专项练习
            fileName = "知识点专项练习($mExerciseName)"
            exercise = "zsdst"
        } else if (mHeadName == getString(R.string.module_exercise)) {//模块专项练习
            fileName = "模块专项练习($mExerciseName)"
            exercise = "mkst"
        } else {//单元阶段综合练习
            fileName = mExerciseName.toString()
            exercise = "lnzt"
        }
        var mExercise: String = ""//文件存储在指定目录的名
        mExercise = if (mProjectId == "" || mSubjectId == "") {
            "examPDF"
        } else {
            mProjectId + "/" + mSubjectId + "/" + exercise
        }
        if (queryFileIsExists(
                this,
                mExercise,
                HavaFileName(fileName) + "[dfwl]" + exerciseId + ".pdf"
            )
        ) {
            val key: String = HavaFileName(fileName) + "[dfwl]" + exerciseId + ".pdf"
            // Status 1 is treated as a download in progress, so the icon is left unchanged until a
            // ProgressBean with status 3 calls this again.
            if (DownloadFactory2.taskMap[key] != null) {
                val downFile = DownloadFactory2.taskMap[key]
                if (downFile != null && downFile.status == 1) {
                    LogHelper.d("查看---下载中")
                    return
                }
            }
            ivDown.setImageResource(R.mipmap.ic_down_p)
        }
    }

    /**
     * 判断是否显示视频和音频按钮
     */
    private fun isShowVideoButton() {
        val resourceUrl = vpPractice?.currentItem?.let {
            mBean?.qwmQuestionList?.getOrNull(it)?.resourceUrl   //视频
        }
        if (resourceUrl.isNullOrEmpty()) {
            ll_video?.visibility = View.GONE
        } else {
            ll_video?.visibility = View.VISIBLE
        }
        val audioResourceUrl = vpPractice?.currentItem?.let {
            mBean?.qwmQuestionList?.getOrNull(it)?.audioResourceUrl   //音频
        }
        if (audioResourceUrl.isNullOrEmpty()) {
            ll_yinpin?.visibility = View.GONE
        } else {
            ll_yinpin?.visibility = View.VISIBLE
        }
        // Lays out the feature row again after the visibility changes above.
        rl_feature?.requestLayout()
    }

    /**
     * The three exam headers take the force-end flag from the bean's isForcedEnd ("1" means true);
     * every other header takes it from the "isForceEnd" extra, which defaults to false.
     */
    private fun initLimitTime() {
        val areEqual = mHeadName == getString(R.string.exam_exercise)
        mForceEnd = if (!areEqual && mHeadName != getString(R.string.exam_intelligent) && mHeadName != getString(R.string.exam_mock)) {
            intent.getBooleanExtra("isForceEnd", false)
        } else {
            (mBean?.isForcedEnd == "1")
        }
        // Forced sessions count down from mLimitTime when it is positive. Otherwise non-exam
        // headers fall back to the elapsed clock, and exam headers count down from the bean's
        // examLength seconds when it is set. examLength must parse as an Int, because toInt throws
        // NumberFormatException otherwise.
        if (mForceEnd) {
            if (mLimitTime > 0) {
                setLimitTime(mLimitTime)
            } else if (mHeadName != getString(R.string.exam_exercise) && mHeadName != getString(R.string.exam_intelligent) && mHeadName != getString(R.string.exam_mock)) {
                setTime()
            } else {
                val examLength = mBean?.examLength
                if (examLength.isNullOrEmpty()) {
                    setTime()
                } else {
                    setLimitTime(examLength.toInt())
                }
            }
        } else {
            setTime()
        }
    }

    /**
     * Ticks once a second: the tick is produced on an io thread, handled on the main thread, and
     * dropped if the consumer falls behind. Each unpaused tick shows the remaining time and then
     * subtracts 1000. For example, limit 3 shows 3000, 2000, 1000, then 0, and a forced session
     * submits on that zero tick and disposes the timer.
     */
    private fun setLimitTime(limit: Int) {
        countDown = limit.toLong() * 1000
        val timeObserver = Flowable.interval(1, TimeUnit.SECONDS)
            .onBackpressureDrop()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (!mTimeOut) {
                    // Without a forced end the value keeps dropping below 0 after the zero tick;
                    // this clamp keeps the display at 0 from then on.
                    if (countDown < 0) {
                        countDown = 0L
                    }
                    tvTime?.text = DateUtil.getVideoDurationTime(countDown)
                    // 1--知识点/模块练习  2--考试
                    val examType =
                        if (mHeadName == getString(R.string.knowledge_exercise) || mHeadName == getString(R.string.module_exercise)) {
                            1
                        } else {
                            2
                        }
                    // Knowledge and module headers submit through knowledgeSubmit; every other
                    // header uses examSubmit.
                    if (countDown == 0L && mForceEnd) {
                        if (examType == 1) {
                            knowledgeSubmit()
                        } else {
                            examSubmit()
                        }
                        mDisposable?.dispose()
                    }
                    countDown -= 1000
                    LogHelper.d("计时--$countDown")
                } else {
                    LogHelper.d("计时--暂停中--$countDown")
                }
            }
        mDisposable = timeObserver
        mCompositeDisposable?.add(timeObserver)
    }

    /**
     * Displays time since entry minus pauses, plus the limit offset. For example, entered 60,000
     * ms ago with 5,000 ms paused and mLimitTime 30 on a first attempt gives 85,000 ms.
     */
    private fun setTime() {
        val timeObserver = Flowable.interval(1, TimeUnit.SECONDS)
            .onBackpressureDrop()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (!mTimeOut) {
                    val time =
                        System.currentTimeMillis() - mIntoExerciseTime - (if (mTimeOutAllToalNum > 0) mTimeOutAllToalNum + mTimeOutAllNum else mTimeOutAllNum) + (if (mLimitTime > 0 && !mIsReWork) mLimitTime * 1000 else 0)
                    tvTime?.text = DateUtil.getVideoDurationTime(time)
                    LogHelper.d("计时--${tvTime?.text}--开始时间--${System.currentTimeMillis() - mIntoExerciseTime}--本次暂停时间--${mTimeOutAllNum}--暂停总时间--${if (mTimeOutAllToalNum > 0) mTimeOutAllToalNum + mTimeOutAllNum else mTimeOutAllNum}--mLimitTime=$mLimitTime")
                } else {
                    LogHelper.d("计时--暂停中")
                }
            }
        mDisposable = timeObserver
        mCompositeDisposable?.add(timeObserver)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * Persists the size as well as updating the three selectors, so each call, including the one
     * in onCreate, writes the value back to SPUtil.
     */
    private fun setFontConfigSelect() {
        SPUtil.putInt("fontSize" + SPUtil.getUserId(), mFontSize)
        tvSmall?.isSelected = mFontSize == 1
        tvMiddle?.isSelected = mFontSize == 2
        tvLarge?.isSelected = mFontSize == 3
    }

    /**
     * Nothing is set up when there is no question list. The page callback is registered after the
     * adapter is set, and the fragment lookups elsewhere in this class use the tag "f" followed by
     * the page position.
     */
    private fun initViewPager() {
        mBean?.qwmQuestionList?.let {
            vpPractice?.offscreenPageLimit = 6
            vpPractice?.adapter = ExercisePagerAdapter(
                it, this,
                supportFragmentManager, lifecycle
            )
            vpPractice?.registerOnPageChangeCallback(mPageChangeCallback)
        }
    }

    /**
     * The timer is disposed here as well as through mCompositeDisposable, and the page callback is
     * removed so it stops calling back after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        mDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        vpPractice?.unregisterOnPageChangeCallback(mPageChangeCallback)
    }

    /**
     * The first onPageSelected call comes when the pager is attached; skipping answer() then keeps
     * an empty first page from being saved before any page change.
     */
    var mIsFirstInto = true
    private val mPageChangeCallback: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        // Handles every page change: icons, counters, recording the page just left, refreshing the
        // new page's fragment, and switching layout for material questions.
        override fun onPageSelected(position: Int) {
            Log.e("viewpager", "onPageSelected: position: $position")

            val bean = mBean

            if (mTypeMode == 0) {
                LogHelper.d("做题模式不做处理")
            } else {
                var isCorrect: String = ""
                if (mBean?.qwmQuestionList?.getOrNull(position)?.isCorrect != null) {
                    isCorrect = mBean?.qwmQuestionList?.getOrNull(position)?.isCorrect ?: ""
                }
                showImgCurrent(position, isCorrect)
            }

            // 记录是否到达最后一页
            val pos = bean?.qwmQuestionList?.size ?: 0
            mIsLastPage = position == pos - 1
            tvCurrent?.text = (position + 1).toString()
            tvCurrentH?.text = (position + 1).toString()
            mCurrentAnswerPosition = position + 1  //当前答题卡的位置
            // With isCard false, answer() shifts the pages: moving from page 2 to page 3 sets
            // mOldPage to 2 and mNewPage to 3, so question 2 receives the time since the previous
            // call and is saved.
            if (mIsFirstInto) {
                mIsFirstInto = false
            } else {
                answer(position, true, false)
            }


            //处理滚动模式发送改变
            val fragmentByTag =
                supportFragmentManager.findFragmentByTag("f$position")
            if (fragmentByTag is MaterialExFragment) {
                fragmentByTag.freshCurrentPosition(
                    position,
                    ""
                )
                //含有题型6 时判断是否强制更新
                fragmentByTag.freshMode(mFmode, mFontSize, mLightMode)
                fragmentByTag.setRichText()
            }

            /**
             * 切换fragment的时候刷新fontSize
             */
            if (fragmentByTag is BaseFragment) {
                fragmentByTag.refreshFontSize(mFontSize)
                fragmentByTag.refreshLightMode(mLightMode)
                fragmentByTag.setRichText()
            }
            val question = bean?.qwmQuestionList?.getOrNull(position)

            // Material questions in mode 3 use the horizontal title bar. The background colour is
            // only switched in light mode, so dark mode keeps its own background.
            if (question?.questionType == "6") {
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
                if (mLightMode == 1) {
                    constExercise?.setBackgroundColor(
                        ContextCompat.getColor(
                            this@ExerciseActivity,
                            R.color.grayF8F8F8
                        )
                    )
                }
            } else {
                rl_title?.visibility = View.VISIBLE
                rl_title_h?.visibility = View.GONE
                tv_scr_ver?.visibility = View.GONE
                tv_scr_full?.visibility = View.GONE
                tv_scr_hor?.visibility = View.GONE
                v_scr_ver?.visibility = View.GONE
                v_scr_full?.visibility = View.GONE
                v_scr_hor?.visibility = View.GONE
                if (mLightMode == 1) {
                    constExercise?.setBackgroundColor(
                        ContextCompat.getColor(
                            this@ExerciseActivity,
                            R.color.white
                        )
                    )
                }

            }
            //初始化题目标识按钮
            ivFavor?.isSelected = question?.isCollect == "1"
            ivClear?.isSelected = question?.isExclude == "1"

        }

        // Only the dragging state sets the flag; idle and settling states clear it.
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            // state 的状态有三个，0 空闲状态，1是正在滑动，2滑动后的释放
            mIsDragPage = state == ViewPager2.SCROLL_STATE_DRAGGING
            Log.e("viewpager", "onPageScrollStateChanged: state: ${state}")
        }

        // On the last page a drag past the end keeps positionOffsetPixels at 0, so that case
        // requests the answer card and records the current page. The check runs on every scroll
        // callback that matches, not just the first one.
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            Log.e("viewpager", "onPageScrolled: position: ${position}")
            // 1 positionOffsetPixels == 0 是判断是否是离开当前页
            // 2 mIsLastPage 判断是否是最后一页
            // 3 mIsDragPage 判断用户是否是拖拽页面
            if (mIsLastPage && mIsDragPage && positionOffsetPixels == 0) {
                mNeedOpenCard = 1
                answer(mNewPage, true, true)
            }
        }
    }

    //根据题型创建对应的 Fragment
    fun createByType(
        list: List<ExerciseBean.QwmQuestion>,
        position: Int
    ): Fragment {
        val question = list[position]
        return when (question.questionType) {
            "1" -> {
                SelectExFragment.newInstance(question, mHeadName!!)
            }
            "2" -> {
                SelectExFragment.newInstance(question, mHeadName!!)
            }
            "3" -> {
                SelectExFragment.newInstance(question, mHeadName!!)
            }
            "4" -> {
                ShortAnswerExFragment.newInstance(question)
            }
            "5" -> {
                FillExFragment.newInstance(question)
            }
            "6" -> {
                MaterialExFragment.newInstance(
                    question,
                    1,
                    mHeadName!!
                )
            }
            "7" -> {
                ApplyExFragment.newInstance(question, mHeadName!!)
            }
            else -> {
                SelectExFragment.newInstance(question, mHeadName!!)
            }

        }
    }

    /**
     * Dispatches every toolbar and settings control that onCreate registered with this listener.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_exercise_back -> {
                finish()
            }
            R.id.ll_draft -> {
                intoDraft()
            }
            // A missing or empty resource URL only shows a toast; otherwise the player is started
            // with the URL and the fixed object name.
            R.id.ll_video -> {
                val resourceUrl = vpPractice?.currentItem?.let {
                    mBean?.qwmQuestionList?.getOrNull(it)?.resourceUrl
                }
                if (resourceUrl.isNullOrEmpty()) {
                    Toast.makeText(this, "暂无视频", Toast.LENGTH_SHORT).show()
                    return
                }
                SimplePlayerActivity.start(
                    this@ExerciseActivity,
                    resourceUrl,
                    "dfwl-qw-object",
                    2,
                    ""
                )
            }
            R.id.ll_yinpin -> {
                val audioResourceUrl = vpPractice?.currentItem?.let {
                    mBean?.qwmQuestionList?.getOrNull(it)?.audioResourceUrl
                }
                if (audioResourceUrl.isNullOrEmpty()) {
                    Toast.makeText(this, "暂无音频", Toast.LENGTH_SHORT).show()
                    return
                }
                SimplePlayerActivity.start(
                    this@ExerciseActivity,
                    audioResourceUrl,
                    "dfwl-qw-object",
                    2,
                    ""
                )
            }
            // Records the current page with isCard true and sets the card request flag, the same
            // path as a drag past the last page.
            R.id.ll_card -> {
                mNeedOpenCard = 1
                answer(mNewPage, true, true)

            }
            // Exclusion uses collect type "3": an already excluded question is restored right
            // away, while excluding needs confirmation first. The current index is used directly
            // on the list, so it must be within bounds.
            R.id.ll_clear -> {
                val items = mBean?.qwmQuestionList

                if (items == null || items.isEmpty()) {
                    Toast.makeText(this, "暂无题目", Toast.LENGTH_SHORT).show()
                    return
                }

                val currentItem = vpPractice.currentItem
                val item = items[currentItem]
                // 已排除则取消排除，否则确认后排除
                if (item.isExclude == "1") {
                    cancelCollectQuestion(item, "3")
                } else {
                    showNoteConfirmDialog(item, currentItem)
                }
            }
            // The correction fragment is created once and then reused; each click points it at the
            // current question and shows it again, or adds it under the tag "correct".
            // commitAllowingStateLoss does not throw when the state was already saved, but that
            // transaction may then be lost.
            R.id.ll_correct -> {
                if (mCorrectFragment == null) {
                    mCorrectFragment = CorrectFragment.newInstance(
                        mBean?.qwmQuestionList?.getOrNull(vpPractice.currentItem)?.questionId
                            ?: ""
                    )
                }
                mCorrectFragment?.setuestionId(
                    mBean?.qwmQuestionList?.getOrNull(vpPractice.currentItem)?.questionId ?: ""
                )
                val transaction = supportFragmentManager.beginTransaction()
                mCorrectFragment!!.let {
                    if (it.isAdded) {
                        transaction.show(it)
                    } else {
                        transaction.add(R.id.exerciseContainer, it, "correct")
                    }
                    transaction.commitAllowingStateLoss()
                }
            }
            // Favourites use collect type "2", toggled from the question's isCollect flag.
            R.id.ll_favor -> {
                val items = mBean?.qwmQuestionList

                if (items == null || items.isEmpty()) {
                    Toast.makeText(this, "暂无题目", Toast.LENGTH_SHORT).show()
                    return
                }

                val currentItem = vpPractice.currentItem
                val item = items[currentItem]
                if (item.isCollect == "1") {
                    cancelCollectQuestion(item, "2")
                } else {
                    collectQuestion(item, currentItem, "2")
                }
            }
            R.id.ll_question -> {
                if (vpPractice == null) {
                    return
                }
                val currentItem = vpPractice.currentItem
                val questionId = mBean?.qwmQuestionList?.getOrNull(currentItem)?.questionId ?: ""
                QuestionsActivity.start(this, "4", questionId, "")
            }
            // Builds the same folder and name as setIsDown. An existing file opens in
            // ShowPdfActivity unless its task has status 1 or PdfChecker reports it as corrupted;
            // a missing file instead asks the server to generate the PDF through PathPDF.
            R.id.ll_down -> {
                var exerciseId = mBean?.exerciseId  //测验ID
                if (exerciseId == null || exerciseId == "null" || exerciseId == "") {
                    exerciseId = mBean?.examId ?: ""
                }
                var fileName = ""//文件名
                val exercise: String//练习类型
                val mExam: String//文件存储在指定目录的名
                if (mHeadName == getString(R.string.knowledge_exercise)) {//知识点专项练习
                    fileName = "知识点专项练习($mExerciseName)"
                    exercise = "zsdst"
                } else if (mHeadName == getString(R.string.module_exercise)) {//模块专项练习
                    fileName = "模块专项练习($mExerciseName)"
                    exercise = "mkst"
                } else {//单元阶段综合练习
                    fileName = mExerciseName.toString()
                    exercise = "lnzt"
                }

                mExam = if ((mProjectId == "") || (mSubjectId == "")) {
                    "examPDF"
                } else {
                    mProjectId + "/" + mSubjectId + "/" + exercise
                }
                if (queryFileIsExists(
                        this,
                        mExam,
                        HavaFileName(fileName) + "[dfwl]" + exerciseId + ".pdf"
                    )
                ) {
                    val key: String = HavaFileName(fileName) + "[dfwl]" + exerciseId + ".pdf"
                    if (DownloadFactory2.taskMap[key] != null) {
                        val downFile = DownloadFactory2.taskMap[key]
                        if (downFile != null && downFile.status == 1) {
                            ToastHelper.show("下载中")
                            LogHelper.d("查看---下载中")
                            return
                        }
                    }

                    val inputFile = queryFile(
                        this,
                        mExam,
                        HavaFileName(fileName) + "[dfwl]" + exerciseId + ".pdf"
                    )
                    if (PdfChecker.isPdfCorrupted(inputFile)) {
                        ToastHelper.show(getString(R.string.file_bank_note))
                        return
                    }

                    var mFile: File?
                    var mFileName = ""
                    mFile = inputFile
                    if (mFile == null) {
                        return
                    } else {
                        mFileName = mFile.path
                        if (mFileName == null) {
                            return
                        }
                        ShowPdfActivity.start(this, mFileName, "")
                    }
                } else {
                    PathPDF(
                        exerciseId,
                        HavaFileName(fileName) + "[dfwl]" + exerciseId + ".pdf",
                        exercise
                    )
                }

            }
            // 小
            R.id.tvSmall -> {
                closePop()
                mFontSize = 1
                setFontConfigSelect()
                val fragmentByTag =
                    supportFragmentManager.findFragmentByTag("f" + vpPractice.currentItem)
                if (fragmentByTag is BaseFragment) {
                    fragmentByTag.refreshFontSize(mFontSize)
                }
            }
            // 中
            R.id.tvMiddle -> {
                closePop()

                mFontSize = 2
                setFontConfigSelect()
                val fragmentByTag =
                    supportFragmentManager.findFragmentByTag("f" + vpPractice.currentItem)
                if (fragmentByTag is BaseFragment) {
                    fragmentByTag.refreshFontSize(mFontSize)
                }

            }
            // 大
            R.id.tvLarge -> {
                closePop()
                mFontSize = 3
                setFontConfigSelect()
                val fragmentByTag =
                    supportFragmentManager.findFragmentByTag("f" + vpPractice.currentItem)
                if (fragmentByTag is BaseFragment) {
                    fragmentByTag.refreshFontSize(mFontSize)
                }
            }
            // Tapping outside the panel plays the shrink animation and hides the panel and overlay
            // only when it ends.
            R.id.VSetting -> {
                consSetting?.startAnimation(mSmallAnimation)
                mSmallAnimation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {

                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        closePop()
                    }

                    override fun onAnimationRepeat(animation: Animation?) {

                    }
                })
            }
            // Opens the panel with the grow animation when it is gone, and otherwise closes it the
            // same way as the overlay tap.
            R.id.ivSetting -> {
                if (consSetting?.visibility != View.GONE) {
                    consSetting?.startAnimation(mSmallAnimation)
                    mSmallAnimation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation?) {

                        }

                        override fun onAnimationEnd(animation: Animation?) {
                            closePop()
                        }

                        override fun onAnimationRepeat(animation: Animation?) {

                        }
                    })
                } else {
                    consSetting?.visibility = View.VISIBLE
                    consSetting?.startAnimation(mBigAnimation)
                    VSetting?.visibility = View.VISIBLE
                }
            }
            // Each mode button saves the mode per user, updates the title bar and indicators,
            // tells a visible material fragment, and requests the matching orientation only when
            // the current one differs. Modes 1 and 2 use portrait and mode 3 uses landscape.
            R.id.tv_scr_ver -> {
                closePop()
                mFmode = 1
                rl_title?.visibility = View.VISIBLE
                rl_title_h?.visibility = View.GONE
                setFmodeSelect()
                setFmodeSelectBg()
                SPUtil.putInt(
                    "fragmentModeEx" + StudentsInfo.getInstance().userId,
                    mFmode
                )
                val fragmentByTag =
                    supportFragmentManager.findFragmentByTag("f" + vpPractice.currentItem)
                if (fragmentByTag is MaterialExFragment) {
                    fragmentByTag.freshMode(mFmode, mFontSize, mLightMode)
                }
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
            R.id.tv_scr_full -> {
                closePop()
                mFmode = 2
                rl_title.visibility = View.VISIBLE
                rl_title_h.visibility = View.GONE
                setFmodeSelect()
                setFmodeSelectBg()
                SPUtil.putInt(
                    "fragmentModeEx" + StudentsInfo.getInstance().userId,
                    mFmode
                )
                val fragmentByTag =
                    supportFragmentManager.findFragmentByTag("f" + vpPractice.currentItem)
                if (fragmentByTag is MaterialExFragment) {
                    fragmentByTag.freshMode(mFmode, mFontSize, mLightMode)
                }
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
            R.id.tv_scr_hor -> {
                closePop()
                mFmode = 3
                rl_title.visibility = View.GONE
                rl_title_h.visibility = View.VISIBLE
                setFmodeSelect()
                setFmodeSelectBg()
                SPUtil.putInt(
                    "fragmentModeEx" + StudentsInfo.getInstance().userId,
                    mFmode
                )
                val fragmentByTag =
                    supportFragmentManager.findFragmentByTag("f" + vpPractice.currentItem)
                if (fragmentByTag is MaterialExFragment) {
                    fragmentByTag.freshMode(mFmode, mFontSize, mLightMode)
                }
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
            }
            // Counts the questions without an answer using getIsCheck; for example, 10 questions
            // with 7 answered give 3 in the pause dialog title.
            R.id.ivTime, R.id.tvTime -> {
                var total = 0
                mBean?.qwmQuestionList?.forEach {
                    if (!getIsCheck(it)) {
                        total += 1
                    }
                }
                showConfirmDialog(total)
            }
            // Toggles between mode 1 and 2 and restyles the activity and the visible page; other
            // pages pick the mode up on selection.
            R.id.imgLight -> {
                // 深色模式切换
                if (mLightMode == 1) {
                    closePop()
                    mLightMode = 2
                    setDarkMode()
                    supportFragmentManager.findFragmentByTag("f" + vpPractice.currentItem)?.let {
                        if (it is BaseFragment) {
                            it.refreshLightMode(mLightMode)
                        }
                    }
                } else {
                    closePop()
                    // 浅白色模块切换
                    mLightMode = 1
                    setLightMode()
                    supportFragmentManager.findFragmentByTag("f" + vpPractice.currentItem)?.let {
                        if (it is BaseFragment) {
                            it.refreshLightMode(mLightMode)
                        }
                    }
                }
            }
        }
    }

    /**
     * 错题练习和收藏练习使用固定的文件名
     */
    private fun HavaFileName(fileName: String):String{
        var file = ""
        file = if (mTypeCode == 1) {
            "错题练习"
        } else if (mTypeCode == 2) {
            "收藏练习"
        } else {
            fileName
        }
        return file
    }
    /**
     * 下载文件到对应目录
     */
    fun downFile(url1: String, name: String, mExercise: String) {
        mIsDownName = name
        if (url1.startsWith("https") || url1.startsWith(
                "http"
            )
        ) {
            if (mProjectId == "" || mSubjectId == "") {
                downloadFactory.download(url1, name, "examPDF", true)
            } else {
                downloadFactory.download(
                    url1,
                    name,
                    mProjectId + "/" + mSubjectId + "/" + mExercise,
                    true
                )
            }
            return
        }

    }

    /**
     * Restyles the activity's own views only; fragments are told separately through
     * refreshLightMode.
     */
    fun setLightMode() {
        imgLight?.setBackgroundResource(R.mipmap.ic_eaxm_rj)
        // 浅白色模式
        rl_head_bg?.background = resources.getDrawable(R.drawable.bg_r8_bottom_white_y)
        constExercise?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        consSetting?.background = ContextCompat.getDrawable(this, R.drawable.shape_r10_white)

        tvSmall?.setTextColor(ContextCompat.getColorStateList(this, R.color.sel_888_333333))
        tvMiddle?.setTextColor(ContextCompat.getColorStateList(this, R.color.sel_888_333333))
        tvLarge?.setTextColor(ContextCompat.getColorStateList(this, R.color.sel_888_333333))

        tvCurrent?.textColor = ContextCompat.getColor(this, R.color.gray151529)
        tvCurrentH?.textColor = ContextCompat.getColor(this, R.color.gray151529)
        tv_scr_ver?.setTextColor(ContextCompat.getColorStateList(this, R.color.sel_888_333333))
        tv_scr_full?.setTextColor(ContextCompat.getColorStateList(this, R.color.sel_888_333333))
        tv_scr_hor?.setTextColor(ContextCompat.getColorStateList(this, R.color.sel_888_333333))

    }

    /**
     * Mirrors setLightMode with the dark drawables and colours; both must change the same set of
     * views so switching back fully restores the look.
     */
    fun setDarkMode() {
        imgLight?.setBackgroundResource(R.mipmap.ic_eaxm_yj)

        //变成深色模式
        rl_head_bg?.background = resources.getDrawable(R.drawable.bg_r8_bottom_black_y)
        constExercise?.setBackgroundColor(ContextCompat.getColor(this, R.color.black171819))
        consSetting?.background = ContextCompat.getDrawable(this, R.drawable.shape_r10_3e3e4e)

        tvSmall?.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_selector_txt_white))
        tvMiddle?.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_selector_txt_white))
        tvLarge?.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_selector_txt_white))

        tvCurrent?.textColor = ContextCompat.getColor(this, R.color.whiteEBEBEB)
        tvCurrentH?.textColor = ContextCompat.getColor(this, R.color.whiteEBEBEB)
        tv_scr_ver?.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_selector_txt_white))
        tv_scr_full?.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_selector_txt_white))
        tv_scr_hor?.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_selector_txt_white))

    }

    /**
     * Exactly one selector is marked for modes 1 to 3; any other value leaves all three
     * unselected.
     */
    private fun setFmodeSelect() {
        tv_scr_ver?.isSelected = mFmode == 1
        tv_scr_full?.isSelected = mFmode == 2
        tv_scr_hor?.isSelected = mFmode == 3
    }

    /**
     * Hides all three indicators first, so only the current mode's indicator remains and any other
     * mode shows none.
     */
    private fun setFmodeSelectBg() {
        v_scr_ver?.visibility = View.GONE
        v_scr_full?.visibility = View.GONE
        v_scr_hor?.visibility = View.GONE
        if (mFmode == 1) {
            v_scr_ver?.visibility = View.VISIBLE
        } else if (mFmode == 2) {
            v_scr_full?.visibility = View.VISIBLE
        } else if (mFmode == 3) {
            v_scr_hor?.visibility = View.VISIBLE
        }
    }

    /**
     * Records one question. isSave true sends it to the server and replaces its entry; false
     * appends it to mSubmitRequest without sending, as the submit methods do. isCard true records
     * the given position itself, while false records the page being left.
     */
    private fun answer(position: Int, isSave: Boolean, isCard: Boolean) {
        // 注意：这里要记录跳转到答题卡之前的分页
        if (mIntoNewQuestionTime > 0) {
            mIntoOldQuestionTime = mIntoNewQuestionTime
            LogHelper.d("时间--mIntoOldQuestionTime--" + mIntoOldQuestionTime + "--mIntoNewQuestionTime--" + mIntoNewQuestionTime)
        }
        // The time charged is the gap since the previous answer() call, or since entry for the
        // first call, regardless of which page was on screen.
        mIntoNewQuestionTime = System.currentTimeMillis()
        var time = mIntoNewQuestionTime - mIntoOldQuestionTime
        // Only the part of the running pause total mTimeOutAllNum added since the previous call is
        // subtracted; only mTimeOutNum is cleared below. Example: previous call at 10,000 ms, this
        // call at 25,000 ms, pauses totalling 3,000 ms, so 12,000 ms is added.
        time = time - (mTimeOutAllNum - mAnsweredTimeOutAllNum)
        mAnsweredTimeOutAllNum = mTimeOutAllNum
        LogHelper.d("时间--time--" + time + "--暂停总时间--" + mTimeOutAllNum)
        mTimeOutNum = 0
        if (isCard) {
            mOldPage = position
        } else {
            mOldPage = mNewPage
            mNewPage = position
        }
        LogHelper.d("mOldPage--" + mOldPage + "--mNewPage--" + mNewPage)

        //找到当前的item
        var qwmQuestion: ExerciseBean.QwmQuestion? =
            mBean?.qwmQuestionList?.getOrNull(mOldPage)
        // For fill-in questions this event is posted before the option values are copied below.
        if (qwmQuestion?.questionType == "5") {
            EventBus.getDefault().post(PaySucBean("获取填空值"))
        }
        // The first time a question is recorded, its duration starts from the server's answerTime
        // in seconds. For example, "30" becomes 30,000 ms, and adding 12,000 ms gives 42,000 ms.
        if (qwmQuestion?.answerDurationTime == null) {
            // 有后台记录的答题时间时以它为起点
            if (!qwmQuestion?.answerTime.isNullOrEmpty()) {
                qwmQuestion?.answerDurationTime =
                    qwmQuestion?.answerTime?.toLong()?.times(1000)
                LogHelper.d("后台统计时间---" + qwmQuestion?.answerDurationTime)
            } else {
                qwmQuestion?.answerDurationTime = 0L
            }
        }
        qwmQuestion?.answerDurationTime =
            (qwmQuestion?.answerDurationTime ?: 0) + time
        LogHelper.d("时间--answerDurationTime--" + qwmQuestion?.answerDurationTime)
        val agentAccount = SPUtil.getAgentAccount()
        val qwmStudentQuestionOptionList =
            mutableListOf<AnswerQuestionRequest.QwmStudentQuestionOptionList>()
        // Options without a selection state are sent as "0".
        qwmQuestion?.qwmQuestionOptions?.forEach {

            qwmStudentQuestionOptionList.add(
                AnswerQuestionRequest.QwmStudentQuestionOptionList(
                    agentAccount,
                    it.isSelected ?: "0",
                    it.questionId,
                    it.questionOptionId,
                    it.fillValue,
                    it.indexNo,
                    it.isCorrect
                )
            )
        }
        var statisticsId: Long? = null
        var score: Double? = null
        //如果是三个模考传真实的id
        if (mHeadName == getString(R.string.exam_exercise) || mHeadName == getString(R.string.exam_intelligent) || mHeadName == getString(R.string.exam_mock)) {//考试大全
            statisticsId = mBean?.studentExamId?.toLong()
            score = qwmQuestion?.scoreValue?.toDouble() ?: 0.0
        } else {
            statisticsId = mBean?.exerciseId?.toLong()
        }
        // When saving, the duration is rounded up to whole seconds, so 42,001 ms becomes 43. When
        // not saving, the stored answerTime is sent instead, so the duration added above does not
        // change the submitted value.
        val answerDurationTime: Int = if (isSave) {
            ceil((qwmQuestion?.answerDurationTime ?: 0L).toDouble() / 1000).toInt()
        } else {
            qwmQuestion?.answerTime?.toInt() ?: 0
        }
        // Negative durations are sent as 0.
        val answerTime = if (answerDurationTime < 0) {
            0
        } else {
            answerDurationTime
        }
        val answerRequest = AnswerQuestionRequest(
            agentAccount,
            answerTime,
            qwmQuestion?.indexNo ?: 0, //后台排位号
            objectId = statisticsId,
            mBean?.objectType ?: "",
            qwmQuestion?.questionId ?: "",
            qwmQuestion?.questionNo ?: 0,//试卷题目号
            qwmQuestion?.subjectId ?: "",
            qwmQuestion?.subjectName ?: "",
            SPUtil.getUserId(),
            scoreValue = score,
            qwmStudentQuestionOptionList = qwmStudentQuestionOptionList
        )

        // When saving, the entry with the same questionId is replaced and its rounded time is
        // written back to answerTime, so later non-saving rebuilds send it. A question with no
        // entry in the list is neither added nor updated here.
        if (isSave) {
            val oldIndex = mSubmitRequest?.qwmStudentQuestions?.find {
                answerRequest.questionId == it.questionId
            }
            if (oldIndex != null) {
                mSubmitRequest?.qwmStudentQuestions?.forEachIndexed { index, answerQuestionRequest ->
                    if (mSubmitRequest?.qwmStudentQuestions?.getOrNull(
                            index
                        )?.questionId == answerRequest.questionId
                    ) {
                        mSubmitRequest?.qwmStudentQuestions?.set(
                            index,
                            answerRequest
                        )
                        qwmQuestion?.answerTime = answerRequest.answerTime.toString()
                    }
                }
            }
        } else {
            mSubmitRequest?.qwmStudentQuestions?.add(answerRequest)
        }

        if (isSave) {
            HttpConnect.networkRequest(
                RetrofitFactory.getServices(ExerciseApi::class.java)
                    .answerQuestion(answerRequest),
                AnswerObserver(this@ExerciseActivity)
            )
        }
    }

    /**
     * Seeds the request with one entry per question, zero time and every option unselected, so
     * that saving answers only has to replace entries. The subject id and name in the header come
     * from the first question.
     */
    fun initSubmitRequest() {
        val question = mBean?.qwmQuestionList?.getOrNull(0)
        val agentAccount = SPUtil.getAgentAccount()

        mSubmitRequest = SubmitRequest(
            agentAccount,
            mBean?.exerciseId,
            mBean?.objectType ?: "",
            SPUtil.getUserId(),
            mutableListOf<AnswerQuestionRequest>(),
            mBean?.examId,
            mBean?.studentExamId,
            question?.subjectId,
            question?.subjectName
        )
        val agentAccount2 = SPUtil.getAgentAccount()

        mBean?.qwmQuestionList?.forEach {

            val qwmStudentQuestionOptionList =
                mutableListOf<AnswerQuestionRequest.QwmStudentQuestionOptionList>()
            it.qwmQuestionOptions?.forEach { options ->

                qwmStudentQuestionOptionList.add(
                    AnswerQuestionRequest.QwmStudentQuestionOptionList(
                        agentAccount2,
                        "0",
                        options.questionId,
                        options.questionOptionId,
                        options.fillValue,
                        options.indexNo,
                        options.isCorrect
                    )
                )
            }
            var statisticsId: Long? = null
            var score: Double? = null
            if (mHeadName == getString(R.string.exam_exercise) || mHeadName == getString(R.string.exam_intelligent) || mHeadName == getString(R.string.exam_mock)) {//考试大全
                // A missing id becomes "0" before toLong, so the object id is 0 rather than null.
                statisticsId = (mBean?.studentExamId ?: "0").toLong()
                score = it.scoreValue?.toDouble() ?: 0.0
            } else {
                statisticsId = (mBean?.exerciseId ?: "0").toLong()
            }
            mBean?.answerTime = 0L
            val answerRequest = AnswerQuestionRequest(
                agentAccount2,
                0,
                it.indexNo,
                objectId = statisticsId,
                mBean?.objectType ?: "",
                it.questionId,
                it.questionNo,
                it.subjectId ?: "",
                it.subjectName ?: "",
                StudentsInfo.getInstance().userId,
                scoreValue = score,
                qwmStudentQuestionOptionList = qwmStudentQuestionOptionList
            )

            mSubmitRequest?.qwmStudentQuestions?.add(answerRequest)

            LogHelper.d("initSubmitRequest--" + it.indexNo)
        }
    }

    /**
     * 提交知识点/模块练习
     */
    fun knowledgeSubmit() {
        mSubmitRequest?.qwmStudentQuestions?.clear()
        mBean?.qwmQuestionList?.forEachIndexed { i, _ ->
            answer(i, false, true)
        }

        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExerciseApi::class.java)
                .submitExercise(mSubmitRequest),
            ExerciseActivityKnowledgeSubmitObserver(this@ExerciseActivity)
        )
    }

    /**
     * 重新练习
     */
    fun rePractice() {
        val rePracticeRequest =
            RePracticeRequest(
                mBean?.exerciseId?.toLong() ?: 0,
                mBean?.objectType ?: "",
                SPUtil.getUserId()
            )

        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExerciseApi::class.java)
                .rePractice(rePracticeRequest),
            ExerciseActivityRePracticeObserver(this@ExerciseActivity)
        )
    }


    /**
     * 获取练习报告
     */
    fun getKnowledgeReport() {
        val areEqual = mHeadName == getString(R.string.exam_exercise)
        val examExerciseId =
            if (areEqual || mHeadName == getString(R.string.exam_intelligent) || mHeadName == getString(R.string.exam_mock)) {//考试大全
                mBean?.examId
            } else {
                mBean?.exerciseId
            }
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExerciseApi::class.java)
                .getReport(
                    SPUtil.getAgentAccount(),
                    examExerciseId,
                    mBean?.exerciseType ?: "",
                    StudentsInfo.getInstance().userId
                ),
            KnowledgeReportObserver(this@ExerciseActivity)
        )
    }

    /**
     * 模考提交
     */
    fun examSubmit() {
        mSubmitRequest?.qwmStudentQuestions?.clear()
        mBean?.qwmQuestionList?.forEachIndexed { i, _ ->
            answer(i, false, true)
        }
        if ("模考估分" == mHeadName) {
            HttpConnect.networkRequest(
                RetrofitFactory.getServices(ExamApi::class.java)
                    .submitExamXcx(mSubmitRequest),
                ExamSubmitObserver(this@ExerciseActivity)
            )
        } else {
            HttpConnect.networkRequest(
                RetrofitFactory.getServices(ExamApi::class.java)
                    .submitExam(mSubmitRequest),
                ExamSubmitObserver(this@ExerciseActivity)
            )
        }

    }

    /**
     * 模考测评获取报告
     */
    fun examReport() {
        val agentAccount = SPUtil.getAgentAccount()
        val objectType = mBean?.objectType
        val studentExamId = mBean?.studentExamId ?: ""
        val areEqual = "模考估分" == mHeadName
        val observable: Observable<Response<BaseBean<ExamReportBean>>>
        if (areEqual) {
            observable = RetrofitFactory.getServices(ExamApi::class.java)
                .getExamReportXcx(
                    agentAccount,
                    objectType,
                    studentExamId,
                    StudentsInfo.getInstance().userId,
                    "1"
                )
        } else {
            observable = RetrofitFactory.getServices(ExamApi::class.java)
                .getExamReport(
                    agentAccount,
                    objectType,
                    studentExamId,
                    StudentsInfo.getInstance().userId,
                    "1"
                )
        }
        HttpConnect.networkRequest(
            observable,
            ExerciseActivityExamReportObserver(this@ExerciseActivity)
        )
    }

    /**
     * 申请生成试卷 PDF
     */
    fun PathPDF(path: String, name: String, exercise: String) {
        val body = DownloadExamPdfRequest(
            mGoodsId,
            path
        )
        val dialog = DialogLoadingFile(this)
        dialog.setTip("试卷下载申请已提交，文档正在生成中...")

        HttpConnect.networkRequest(
            if (exercise == "lnzt") {
                RetrofitFactory.getServices(ExerciseApi::class.java)
                    .downloadExamPdf(body)
            } else {
                RetrofitFactory.getServices(ExerciseApi::class.java)
                    .downloadExercisePdf(body)
            },
            ExerciseActivityPathPdfObserver(this@ExerciseActivity, name, exercise, dialog)
        )
    }

    /**
     * Pauses the session: any open pause dialog is dismissed first, the new one stamps
     * mTimeOutStart and stops both timers. On dismiss the pause length joins the total; shown at
     * 100,000 ms and dismissed at 130,000 ms adds 30,000 ms, which later reduces the elapsed
     * display and the next answer's time.
     */
    private fun showConfirmDialog(mNotDone: Int) {
        if (mDialog?.isShowing == true) {
            mDialog?.dismiss()
        }
        mDialog = TimeOutDialog(this)
            .setTitle("休息一下，共" + tvTotal?.getText() + "题，还剩" + mNotDone + "道未做")
            .setLightMode(mLightMode)
            .showDialog()
        mTimeOutStart = System.currentTimeMillis()
        LogHelper.d("时间暂停--" + mTimeOutStart)
        mTimeOut = true
        mDialog?.setOnDismissListener {
            mTimeOutEnd = System.currentTimeMillis()
            mTimeOutNum = mTimeOutEnd - mTimeOutStart
            mTimeOutAllNum += mTimeOutNum

            LogHelper.d("时间开始--" + mTimeOutEnd + "--本次暂停时间--" + mTimeOutNum + "--暂停总时间--" + mTimeOutAllNum)
            mTimeOut = false
        }
    }

    /**
     * Fill-in questions count as answered when their fill values joined together are non-empty;
     * for example, values "" and "ab" give "ab". Other types need an option whose isSelected is
     * "1". A question without options counts as unanswered.
     */
    private fun getIsCheck(item: ExerciseBean.QwmQuestion): Boolean {

        val areEqual = item.questionType == "5"
        if (areEqual) {
            if ((item.qwmQuestionOptions?.size ?: 0) > 0) {
                var fillValue = ""
                item.qwmQuestionOptions?.forEach { options ->
                    fillValue += options?.fillValue ?: ""
                }
                if (fillValue.length > 0) {
                    return true
                } else {
                    return false
                }
            } else {
                return false
            }
        } else {
            item.qwmQuestionOptions?.forEach {
                if (it.isSelected == "1") {
                    return true
                }
            }
        }

        return false
    }

    /**
     * Passes 1 for knowledge or module headers and 2 otherwise. The card is created and added when
     * no fragment has the "answerCard" tag, for example after backToActivity removed it; otherwise
     * the kept instance is shown again.
     */
    fun intoAnswerCard() {
        if (mNeedOpenCard == 0) {
            return
        }
        mNeedOpenCard = 0
        // 1--知识点/模块练习  2--考试
        val examType =
            if (mHeadName == getString(R.string.knowledge_exercise) || mHeadName == getString(R.string.module_exercise)) {
                1
            } else {
                2
            }
        if (supportFragmentManager.findFragmentByTag("answerCard") == null) {
            mCardFragment = AnswerCardFragment.newInstance(1, examType, mLightMode)
            mCardFragment?.let {
                addFragment(R.id.exerciseContainer, it, "answerCard")
            }
        } else {
            this.supportFragmentManager.beginTransaction().run {
                this.show(mCardFragment!!)
                this.commit()
            }
        }
    }

    /**
     * Shows or adds the draft overlay, then posts the saved paths for the current one-based
     * position, or a plain string event when nothing is saved for it.
     */
    private fun intoDraft() {
        // 添加 fragment
        if (supportFragmentManager.findFragmentByTag("draft") == null) {
            mDraftFragment = DraftFragment.newInstance()
            mDraftFragment?.let {
                addFragment(R.id.exerciseContainer, it, "draft")
            }
        } else {
            this.supportFragmentManager.beginTransaction().run {
                this.show(supportFragmentManager.findFragmentByTag("draft")!!)
                this.commit()
            }
        }
        if (mDraftlistMap["draft$mCurrentAnswerPosition"] != null)
            EventBus.getDefault()
                .post(mDraftlistMap["draft$mCurrentAnswerPosition"])
        else
            EventBus.getDefault().post("清除草稿")
    }

    /**
     * Removes every visible overlay, so it is built again next time. When the answer card was
     * visible, the visible page gets the current light mode again.
     */
    fun backToActivity() {
        this.supportFragmentManager.beginTransaction().also { transaction ->
            val fragment = supportFragmentManager.findFragmentByTag("answerCard")
            if (fragment != null && fragment.isVisible) {
                transaction.remove(fragment)
                val fragmentByTag =
                    supportFragmentManager.findFragmentByTag("f" + vpPractice.currentItem)
                if (fragmentByTag is BaseFragment) {
                    fragmentByTag.refreshLightMode(mLightMode)
                }
                LogHelper.d("fragment回到activity刷新")
            }
            val fragmentCorrect = supportFragmentManager.findFragmentByTag("correct")
            if (fragmentCorrect != null && fragmentCorrect.isVisible) {
                transaction.remove(fragmentCorrect)
            }

            val fragment4 = this.supportFragmentManager.findFragmentByTag("draft")
            if (fragment4 != null && fragment4.isVisible) {
                transaction.remove(fragment4)
            }
            transaction.commit()
        }
    }

    /**
     * Hides the overlays instead of removing them, keeping them for reuse, and stores the draft
     * paths for the current question; on question 4 the key is "draft4".
     */
    fun backToActivity(mPathItem: List<PathItem>) {
        this.supportFragmentManager.beginTransaction().also { transaction ->
            val fragment = supportFragmentManager.findFragmentByTag("answerCard")
            if (fragment != null && fragment.isVisible) {
                transaction.hide(fragment)
            }
            val fragmentCorrect = supportFragmentManager.findFragmentByTag("correct")
            if (fragmentCorrect != null && fragmentCorrect.isVisible) {
                transaction.hide(fragmentCorrect)
            }
            val fragment4 = this.supportFragmentManager.findFragmentByTag("draft")
            if (fragment4 != null && fragment4.isVisible) {
                transaction.hide(fragment4)
            }
            mDraftlistMap["draft$mCurrentAnswerPosition"] = mPathItem.toMutableList()

            transaction.commit()
        }
    }

    internal fun getExerciseName(): String {
        return mExerciseName
    }

    internal fun getCurrentPosition(): Int {
        return mCurrentAnswerPosition
    }

    internal fun getTotalCount(): Int {
        return mBean?.qwmQuestionList?.size ?: 0
    }

    internal fun getCurrentFontSize(): Int {
        return mFontSize
    }

    /**
     * Changing the page through the pager fires onPageSelected, which records the page being left.
     */
    internal fun jumpToPosition(position: Int) {
        vpPractice?.setCurrentItem(position)
    }

    /**
     * Closes one visible overlay per press, in the order answer card, correction, video, draft;
     * the activity itself only goes back when none of them is visible.
     */
    override fun onBackPressed() {
        this.supportFragmentManager.beginTransaction().also { transaction ->
            val cardFragment = supportFragmentManager.findFragmentByTag("answerCard")
            if (cardFragment != null && cardFragment.isVisible) {
                transaction.remove(cardFragment)
                transaction.commit()
                return
            }
            val correctFrag = supportFragmentManager.findFragmentByTag("correct")
            if (correctFrag != null && correctFrag.isVisible) {
                transaction.remove(correctFrag)
                transaction.commit()
                return
            }
            val videoFragment = supportFragmentManager.findFragmentByTag("video")
            if (videoFragment != null && videoFragment.isVisible) {
                transaction.remove(videoFragment)
                transaction.commit()
                return
            }

            val fragment = this.supportFragmentManager.findFragmentByTag("draft")
            if (fragment != null && fragment.isVisible) {
                transaction.remove(fragment)
                transaction.commit()
                return
            }
            super.onBackPressed()
        }
    }

    /**
     * Collect type "2" marks a favourite and "3" an exclusion; the observer gets the item and
     * position so it can update the question.
     */
    private fun collectQuestion(
        item: ExerciseBean.QwmQuestion,
        position: Int,
        collectType: String
    ) {
        val request = CollectQuestionRequest(
            SPUtil.getAgentAccount(),
            collectType,
            item.questionId,
            StudentsInfo.getInstance().userId
        )

        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExerciseApi::class.java)
                .collectQuestion(request),
            ExerciseActivityCollectQuestionObserver(collectType, item, this, position)
        )
    }

    private fun cancelCollectQuestion(item: ExerciseBean.QwmQuestion, collectType: String) {
        val agentAccount = SPUtil.getAgentAccount()
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExerciseApi::class.java)
                .cancelCollectQuestion(
                    agentAccount,
                    item.questionId,
                    collectType,
                    StudentsInfo.getInstance().userId
                ),
            ExerciseActivityCancelCollectQuestionObserver(collectType, item, this)
        )
    }

    /**
     * Hides the settings panel and the overlay behind it together.
     */
    private fun closePop() {
        consSetting?.visibility = View.GONE
        VSetting?.visibility = View.GONE
    }

    fun showComment(current: Int, questionId: String, commentNum: String, isShow: Boolean) {
        showConfirmDialog(current, questionId, commentNum, isShow)
    }

    /**
     * Any open comment dialog is dismissed before a new one is built. isShow forces scroll mode 1
     * for the dialog regardless of mFmode.
     */
    private fun showConfirmDialog(current: Int, questionId: String, commentNum: String, isShow: Boolean) {

        if (mCommentDialog?.isShowing == true) {
            mCommentDialog?.dismiss()
        }
        mCommentDialog =
            BottomCommentDialog(this).setQuestionId(questionId)
                .setType(mLightMode)
                .setFmode(if (isShow) 1 else mFmode)
                .setCurrent(current)
                .setCommentNum(commentNum)
                .setParamListener(object : BottomCommentDialog.ParamChangeListener {
                    override fun paraChange(bean: com.app.dfjy.std.bean.CouponBean.Data.Records) {

                    }
                })
        mCommentDialog?.show()
    }


    /**
     * Exclusion only happens after confirmation, through collectQuestion with type "3".
     */
    private fun showNoteConfirmDialog(item: ExerciseBean.QwmQuestion, position: Int) {

        if (mNoteDialog?.isShowing == true) {
            mNoteDialog?.dismiss()
        }
        mNoteDialog = CustomizeNoteDialog(this)
            .setTitle("提示")
            .setContent("确定将该题排除？排除后考点练习、模块练习将不再出该题。")
            .setConfirmListener(
                "确定"
            ) { _ ->
                collectQuestion(item, position, "3")
            }
            .showDialog()
    }

    /**
     * 获取图片名称
     */
    fun getFileName(url: String, position: Int): String {
        val file = File(url)
        val fileName =
            "cm/i/" + DateUtil.getYMD() + SPUtil.getUserAssistCode() + CommonUtil.getMyUUIDImg() + FileUtils.getFileType(
                file.name
            )
        return fileName
    }


    /**
     * Runs on the UI thread so it can be called from callbacks on other threads.
     */
    fun setSmallVISIBLE() {
        runOnUiThread {
            mCommentDialog?.setSmallVISIBLE()
        }
    }


    /**
     * Tracks background time as a pause. If the pause dialog is still showing on return, nothing
     * is added here, because its dismiss listener measures the whole span from when it was shown,
     * which already covers the background period.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//线程成为主线程
    fun onEvent(mSucNoteBean: SucNoteBean) {
        if (mSucNoteBean.status == "计时切到前台ExerciseActivity") {
            if (mTimeOutForegroundStart > 0) {
                //mDialog = null||mDialog.isShowing()==false 表示没弹窗or弹窗已经暂停
                if (mDialog == null) {
                    mTimeOut = false
                    mTimeOutForegroundEnd = System.currentTimeMillis()
                    mTimeOutNum = mTimeOutForegroundEnd - mTimeOutForegroundStart
                    mTimeOutAllNum += mTimeOutNum
                    LogHelper.d("mDialog == null时--计时切到前台--" + mTimeOutForegroundEnd + "--本次暂停时间--" + mTimeOutNum + "--暂停总时间--" + mTimeOutAllNum)
                } else {
                    if (!mDialog!!.isShowing) {
                        mTimeOut = false
                        mTimeOutForegroundEnd = System.currentTimeMillis()
                        mTimeOutNum = mTimeOutForegroundEnd - mTimeOutForegroundStart
                        mTimeOutAllNum += mTimeOutNum
                    }
                    LogHelper.d("计时切到前台--" + mTimeOutForegroundEnd + "--本次暂停时间--" + mTimeOutNum + "--暂停总时间--" + mTimeOutAllNum)
                }
            } else {
                LogHelper.d("刚进入--计时不做处理")
            }
        } else if (mSucNoteBean.status == "计时切到后台ExerciseActivity") {
            mTimeOut = true
            mTimeOutForegroundStart = System.currentTimeMillis()
            LogHelper.d("计时切到后台--" + mTimeOutForegroundStart)
        }
    }

    /**
     * Only a completed download (status 3) of the file started here refreshes the download icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//线程成为主线程
    fun onEvent(mProgressBean: ProgressBean) {
        if (mProgressBean.name == mIsDownName) {
            if (mProgressBean.status == 3) {//下载完成
                setIsDown()
            }
        }
    }

    /**
     * Uploads the images picked for the current question. A loading dialog is shown when the list
     * is not empty, every entry except the "添加" placeholder is uploaded from its compressed, real
     * or original path in that order, and all callbacks share one IntRef counter and the same
     * dialog.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            if (resultCode == RESULT_OK) {
                val list = PictureSelector.obtainMultipleResult(data)
                val dialog = DialogLoadingFile(this)
                val i = Ref.IntRef()
                if (list?.size ?: 0 > 0) {
                    dialog.setTip("正在上传文件中...")
                    dialog.show()
                }
                list?.forEachIndexed { index: Int, it ->
                    LogHelper.d("链接--" + it.path + "--" + it.realPath + "--" + it.compressPath)
                    if ((it.compressPath ?: it.realPath ?: it.path) != "添加") {
                        var aliyunUploadFile = AliyunUploadFile(
                            ExerciseUploadCallback(
                                i,
                                list,
                                dialog,
                                this
                            )
                        )
                        val path = it.compressPath ?: it.realPath ?: it.path
                        val fileName: String = getFileName(path, index)
                        aliyunUploadFile.UploadFile(
                            "dfwl-qw-object", fileName,
                            it.compressPath ?: it.realPath ?: it.path,
                            2
                        )
                    }
                }
            }
        }
    }

    /**
     * The answer card is asked to submit on key down; the framework's back handling in
     * onBackPressed follows on key up.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mCardFragment?.toSubmit()
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {

        /**
         * Sets the time limit, force-end flag and mode; isDown keeps its default true and examType
         * becomes "0".
         */
        @JvmStatic
        fun start(
            context: Context,
            knowledgeName: String,
            headName: String,
            limitTime: Int,
            isForceEnd: Boolean,
            projectId: String?,
            subjectId: String?,
            typemode: Int//typemode--- 0--做题模式 1--解析模式 2--查看答案
        ) {
            val intent = Intent(context, ExerciseActivity::class.java)
                .putExtra("name", knowledgeName)
                .putExtra("headName", headName)
                .putExtra("limitTime", limitTime)
                .putExtra("isForceEnd", isForceEnd)
                .putExtra("projectId", projectId)
                .putExtra("subjectId", subjectId)
                .putExtra("typemode", typemode)
            context.startActivity(intent)
        }

        /**
         * 启动做题页面
         */
        fun start(
            context: Context,
            knowledgeName: String,
            headName: String,
            examType: String?,
            typeCode: Int,
            projectId: String?,
            subjectId: String?,
            isDown: Boolean,
            typemode: Int//typemode--- 0--做题模式 1--解析模式 2--查看答案
        ) {
            val intent = Intent(context, ExerciseActivity::class.java)
                .putExtra("name", knowledgeName)
                .putExtra("headName", headName)
                .putExtra("examType", examType)
                .putExtra("typeCode", typeCode)
                .putExtra("projectId", projectId)
                .putExtra("subjectId", subjectId)
                .putExtra("isDown", isDown)
                .putExtra("typemode", typemode)
            context.startActivity(intent)
        }

        /**
         * Leaves typemode at 0, the answering mode, and isDown at true.
         */
        fun start(
            context: Context,
            knowledgeName: String,
            headName: String,
            examType: String?,
            limitTime: Int,
            isForceEnd: Boolean,
            projectId: String?,
            subjectId: String?
        ) {
            val intent = Intent(context, ExerciseActivity::class.java)
                .putExtra("name", knowledgeName)
                .putExtra("headName", headName)
                .putExtra("examType", examType)
                .putExtra("limitTime", limitTime)
                .putExtra("isForceEnd", isForceEnd)
                .putExtra("projectId", projectId)
                .putExtra("subjectId", subjectId)
            context.startActivity(intent)
        }

        /**
         * The only overload that passes goodsId, which PathPDF sends when requesting a generated
         * PDF.
         */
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
            val intent = Intent(context, ExerciseActivity::class.java)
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

        /**
         * Passes no limit or force flag, so the session runs with the elapsed clock in answering
         * mode.
         */
        fun start(
            context: Context,
            knowledgeName: String,
            headName: String,
            examType: String?,
            projectId: String?,
            subjectId: String?
        ) {
            val intent = Intent(context, ExerciseActivity::class.java)
                .putExtra("name", knowledgeName)
                .putExtra("headName", headName)
                .putExtra("examType", examType)
                .putExtra("projectId", projectId)
                .putExtra("subjectId", subjectId)
            context.startActivity(intent)
        }

        /**
         * Same as the limit overload but sets whether the download button is shown.
         */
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
            val intent = Intent(context, ExerciseActivity::class.java)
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

        /**
         * Sets limit, force flag, download button and mode together; examType and typeCode keep
         * their defaults.
         */
        @JvmStatic
        fun start(
            context: Context,
            knowledgeName: String,
            headName: String,
            limitTime: Int,
            isForceEnd: Boolean,
            projectId: String?,
            subjectId: String?,
            isDown: Boolean,
            typemode: Int//typemode--- 0--做题模式 1--解析模式 2--查看答案
        ) {
            val intent = Intent(context, ExerciseActivity::class.java)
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
    }

}
