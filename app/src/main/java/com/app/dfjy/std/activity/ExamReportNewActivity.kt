/*
 * Shows a finished exam or mock-exam report: score, ranking, answer time, question counts, a
 * score-distribution chart, per-module results and an answer card. The report bean normally comes
 * from the StudentsInfo singleton; when it is missing, examReport fetches it and
 * ExamReportObserver then calls initView. initView fills three parallel copies of the data: the
 * on-screen report, a share card (rlShare) and a log card (cl_Content_log). downloadImg later
 * renders the share and log cards to bitmaps, saves them and offers them through
 * BottomShareDialog. The analysis and retake buttons put exercise data on StudentsInfo's
 * exerciseBean before starting the next screen.
 */
package com.app.dfjy.std.activity

import android.annotation.SuppressLint
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.EaxmModuleAdapter
import com.app.dfjy.std.adapter.ExamCardAdapter
import com.app.dfjy.std.apiurl.ExamApi
import com.app.dfjy.std.apiurl.ExerciseApi
import com.app.dfjy.std.bean.ExamReportBean
import com.app.dfjy.std.bean.ExamReportCardBean
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.bean.ReportShareBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.dialog.BottomShareDialog
import com.app.dfjy.std.dialog.CustomizeDialog
import com.app.dfjy.std.dialog.CustomizeTipDialog
import com.app.dfjy.std.dialog.DialogFactory
import com.app.dfjy.std.myflavor.FlaConts
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.HttpOberver
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.share.OnShareListener
import com.app.dfjy.std.share.ShareFactory
import com.app.dfjy.std.utils.CustomPermissionInterceptor
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.ImageUtils
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.widgets.AAChartCoreLib.AAChartCreator.AAChartModel
import com.app.dfjy.std.widgets.AAChartCoreLib.AAChartCreator.AAChartView
import com.app.dfjy.std.widgets.AAChartCoreLib.AAChartCreator.AASeriesElement
import com.app.dfjy.std.widgets.AAChartCoreLib.AAOptionsModel.AADataElement
import com.app.dfjy.std.widgets.AAChartCoreLib.AAOptionsModel.AADataLabels
import com.app.dfjy.std.widgets.AAChartCoreLib.AAOptionsModel.AAMarker
import com.app.dfjy.std.widgets.AAChartCoreLib.AAOptionsModel.AAShadow
import com.app.dfjy.std.widgets.AAChartCoreLib.AAOptionsModel.AAStyle
import com.app.dfjy.std.widgets.AAChartCoreLib.AATools.AAColor
import com.app.dfjy.std.widgets.ProgressPathRainbow
import com.github.mikephil.charting.data.Entry
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission
import com.plv.foundationsdk.permission.PLVFastPermission
import com.tencent.bugly.crashreport.CrashReport

import io.reactivex.Observable

import java.lang.ref.WeakReference

/**
 * 模考&考试报告页面
 */
class ExamReportNewActivity : BaseNetWorkActivity(), View.OnClickListener, OnShareListener {

    /**
     * Built only on the first startShare call and reused afterwards, so later shares keep the
     * first URL and exercise name; startShare checks isInitialized because reading it earlier
     * would throw.
     */
    private lateinit var mBean: ReportShareBean
    /**
     * Retake confirmation dialog, kept so a showing one can be dismissed before
     * showConfirmReDialog builds a new one.
     */
    private var mDialog: CustomizeDialog? = null
    internal var mExamReportBean: ExamReportBean? = null // 试卷报告bean
    var mRadarFormatter: MutableList<String> = mutableListOf()//雷达图表类型列表
    /**
     * Filled in initView from examNumberPeopleScoreVoList, keyed by the score text with the people
     * count as value; entries whose score or count is null are skipped.
     */
    var mMapScoreNumber = mutableMapOf<String, String>()//分数与人数键值对
    private var mShareDialog: BottomShareDialog? = null
    /**
     * String returned by ImageUtils.saveImageToGallery for the share card image; startSharePic
     * passes it to ShareContactActivity and to the default share branch.
     */
    private var mShareUrl: String = ""
    /**
     * Same kind of value for the log card image; startSharePic only uses it for platform 12.
     */
    private var mShareLogUrl: String = ""
    private var mShareBitmap: Bitmap? = null
    private var mShareLogBitmap: Bitmap? = null
    private var mTipDialog: CustomizeTipDialog? = null

    internal val mExamName by lazy { intent.getStringExtra("exerciseName") }
    private val mHeadName by lazy { intent.getStringExtra("headName") }

    /**
     * 练习id
     */
    private val mExamId by lazy { intent.getStringExtra("examId") }

    /**
     * 我的考试id
     */
    private val mStudentExamId by lazy { intent.getStringExtra("studentExamId") }
    /**
     * Falls back to "0" when the extra is absent; it is formatted into the share URL and passed to
     * ExerciseActivity on retake.
     */
    internal val mExamType: String by lazy { intent.getStringExtra("examType") ?: "0" }
    val mProjectId by lazy { intent.getStringExtra("projectId") }
    val mSubjectId by lazy { intent.getStringExtra("subjectId") }
    /**
     * Only the longer start overload puts goodsId and isDown, so after the shorter overload this
     * is "" and mIsDown is true.
     */
    val mGoodsId: String by lazy { intent.getStringExtra("goodsId") ?: "" }

    //获取模块结果统计adapter
    private val mExamModuleAdapter: EaxmModuleAdapter by lazy { EaxmModuleAdapter(this, 1, false) }
    /**
     * The share and log copies get their own adapter instances because initView switches them to
     * setIsShowShare(true) while the on-screen list keeps the default.
     */
    private val mExamShareModuleAdapter: EaxmModuleAdapter by lazy { EaxmModuleAdapter(this, 1, false) }
    private val mExamLogModuleAdapter: EaxmModuleAdapter by lazy { EaxmModuleAdapter(this, 1, false) }

    val mIsDown: Boolean by lazy { intent.getBooleanExtra("isDown", true) }

    /**
     * Uses the StudentsInfo report when present and calls initView at once; otherwise it
     * refetches, and initView runs later from ExamReportObserver.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam_report_new)
        ImmersionBarUtils.setNoBarWhite(this)

        // This local val shadows the mBean share field; only mExamReportBean is assigned here.
        val mBean = StudentsInfo.getInstance()?.examReportBean
        if (mBean != null) {
            LogHelper.d("页面启动数据数据正常显示")
            mExamReportBean = mBean
            initView()
        } else {
            LogHelper.d("页面启动数据丢失重新请求数据")
            // Adds a key to the crash-report user data so later crash reports show that the report
            // had to be refetched.
            CrashReport.putUserData(this, "ExerciseId", "${mStudentExamId}--重启数据丢失")
            // Without a student exam id nothing can be refetched, so the screen closes instead of
            // showing an empty report.
            if (!mStudentExamId.isNullOrEmpty()) {
                mStudentExamId?.let { examReport(it) }
            } else {
                finish()
            }
        }
    }

    /**
     * Copies every report value into three sets of views: plain ids for the screen, tvShare* ids
     * for the share card and *_log ids for the log card. Each set has to be updated together or
     * the saved images will differ from the screen. The method can run twice (from onCreate or
     * from the observer) and rebinds the same views.
     */
    @SuppressLint("SetTextI18n")
    internal fun initView() {
        // Only pairs with both score and peopleQty present are recorded; chartView reads the list
        // itself, not this map.
        mExamReportBean?.examNumberPeopleScoreVoList?.forEach {
            val score = it.score
            val number = it.peopleQty
            if (number != null && score != null) {
                mMapScoreNumber["${it.score}"] = "${it.peopleQty}"
            }
        }
        // The three score strings are rewritten on the bean itself, so the labels, the chart
        // check, the share text and the rainbow below all read the rewritten values; a null score
        // becomes "0" first.
        mExamReportBean?.score = DateUtil.subZeroAndDot(mExamReportBean?.score ?: "0")
        mExamReportBean?.maxScore = DateUtil.subZeroAndDot(mExamReportBean?.maxScore ?: "0")
        mExamReportBean?.totalScore = DateUtil.subZeroAndDot(mExamReportBean?.totalScore ?: "0")
        findViewById<TextView>(R.id.tvExerciseName)?.text = mExamName ?: ""
        findViewById<TextView>(R.id.tvExerciseName_log)?.text = mExamName ?: ""
        findViewById<TextView>(R.id.tv_total)?.text = "/" + (mExamReportBean?.totalScore ?: "")
        findViewById<TextView>(R.id.tv_total_log)?.text = "/" + (mExamReportBean?.totalScore ?: "")
        // Read before any view is filled; the literal "null" string is treated as missing by the
        // animation check below.
        val correctRate = mExamReportBean?.correctRate ?: "0"
        // Every listed view gets DIN Medium first; the item and unit blocks further down switch
        // some of them to DIN Bold, so the later call wins.
        val listD = listOf<Int>(
            R.id.tvBeat,
            R.id.tvCorrect,
            R.id.tvShareBeat,
            R.id.tvShareCorrect,
            R.id.tvBeat_log,
            R.id.tvCorrect_log,
            R.id.tvAverage,
            R.id.tvShareAverage,
            R.id.tvAverage_log,
            R.id.tv_item_1,
            R.id.tv_item_2,
            R.id.tv_item_3,
            R.id.tv_item_4,
            R.id.tv_item_5,
            R.id.tv_item_1_log,
            R.id.tv_item_2_log,
            R.id.tv_item_3_log,
            R.id.tv_item_4_log,
            R.id.tv_item_5_log,
            R.id.tvShareAnswerNum
        )
        // findViewById may return null if a layout lacks one of the ids, and ?.apply skips it.
        listD.forEach {
            findViewById<TextView>(it)?.apply {
                typeface = DisplayUtil.getTypefaceDinMedium(this.context)
            }
        }
        // tvCorrect and its share and log copies show maxScore; tvBeat and its copies show
        // scoreRanking.
        findViewById<TextView>(R.id.tvBeat)?.text = mExamReportBean?.scoreRanking ?: ""
        findViewById<TextView>(R.id.tvCorrect)?.text = mExamReportBean?.maxScore ?: ""
        findViewById<TextView>(R.id.tvShareBeat)?.text = mExamReportBean?.scoreRanking ?: ""
        findViewById<TextView>(R.id.tvShareCorrect)?.text = mExamReportBean?.maxScore ?: ""
        //日志的数据
        findViewById<TextView>(R.id.tvBeat_log)?.text = mExamReportBean?.scoreRanking ?: ""
        findViewById<TextView>(R.id.tvCorrect_log)?.text = mExamReportBean?.maxScore ?: ""
        findViewById<TextView>(R.id.tvConfirmTime)?.text =
            "${mExamReportBean?.endTime?.let { DateUtil.formatLong(it) }}"
        findViewById<TextView>(R.id.tvConfirmTime_log)?.text =
            "${mExamReportBean?.endTime?.let { DateUtil.formatLong(it) }}"
        // Answer times of 120 or more are shown as answerTime / 60 with the unit 分钟, smaller ones
        // as raw seconds with 秒; for example, 90 is shown as 90 秒. The same value and unit go to
        // the item, average, share and log views. When answerTime is null none of these views are
        // touched.
        mExamReportBean?.answerTime?.let { answerTime ->
            if (answerTime >= 120) {
                //分钟
                findViewById<TextView>(R.id.tv_item_5)?.apply {
                    typeface = DisplayUtil.getTypefaceDinBold(this.context)
                }
                findViewById<TextView>(R.id.tv_item_5)?.text =
                    "${answerTime / 60}"
                findViewById<TextView>(R.id.tv_item_5_unit)?.text = "分钟"
                //日志数据
                findViewById<TextView>(R.id.tv_item_5_log)?.apply {
                    typeface = DisplayUtil.getTypefaceDinBold(this.context)
                }
                findViewById<TextView>(R.id.tv_item_5_log)?.text =
                    "${answerTime / 60}"
                findViewById<TextView>(R.id.tv_item_5_unit_log)?.text = "分钟"

                findViewById<TextView>(R.id.tvAverage)?.text =
                    "${answerTime / 60}"
                findViewById<TextView>(R.id.tvAverage_unit)?.text = "分钟"
                findViewById<TextView>(R.id.tvShareAverage)?.text =
                    "${answerTime / 60}"
                findViewById<TextView>(R.id.tvShareAverage_unit)?.text = "分钟"
                findViewById<TextView>(R.id.tvAverage_log)?.text =
                    "${answerTime / 60}"
                findViewById<TextView>(R.id.tvAverage_unit_log)?.text = "分钟"
            } else {
                //秒
                findViewById<TextView>(R.id.tv_item_5)?.apply {
                    typeface = DisplayUtil.getTypefaceDinBold(this.context)
                }
                findViewById<TextView>(R.id.tv_item_5)?.text = "$answerTime"
                findViewById<TextView>(R.id.tv_item_5_unit)?.text = "秒"
                //日志数据
                findViewById<TextView>(R.id.tv_item_5_log)?.apply {
                    typeface = DisplayUtil.getTypefaceDinBold(this.context)
                }
                findViewById<TextView>(R.id.tv_item_5_log)?.text =
                    "$answerTime"
                findViewById<TextView>(R.id.tv_item_5_unit_log)?.text = "秒"

                findViewById<TextView>(R.id.tvAverage)?.text = "$answerTime"
                findViewById<TextView>(R.id.tvAverage_unit)?.text = "秒"
                findViewById<TextView>(R.id.tvShareAverage)?.text =
                    "$answerTime"
                findViewById<TextView>(R.id.tvShareAverage_unit)?.text = "秒"
                findViewById<TextView>(R.id.tvAverage_log)?.text =
                    "$answerTime"
                findViewById<TextView>(R.id.tvAverage_unit_log)?.text = "秒"
            }
        }
        //共几道题
        findViewById<TextView>(R.id.tv_item_1)?.apply {
            // DIN Bold here replaces the DIN Medium set by the loop above; counts that are null
            // are shown as "0".
            typeface = DisplayUtil.getTypefaceDinBold(this.context)
        }
        findViewById<TextView>(R.id.tv_item_1)?.text =
            "${mExamReportBean?.questionQuantity?.toString() ?: "0"}"
        //共答对几道
        findViewById<TextView>(R.id.tv_item_2)?.apply {
            typeface = DisplayUtil.getTypefaceDinBold(this.context)
        }
        findViewById<TextView>(R.id.tv_item_2)?.text =
            "${mExamReportBean?.correctNumber?.toString() ?: "0"}"

        findViewById<TextView>(R.id.tv_item_3)?.apply {
            typeface = DisplayUtil.getTypefaceDinBold(this.context)
        }
        findViewById<TextView>(R.id.tv_item_3)?.text =
            "${mExamReportBean?.numberErrors?.toString() ?: "0"}"
        //未做几道题
        findViewById<TextView>(R.id.tv_item_4)?.apply {
            typeface = DisplayUtil.getTypefaceDinBold(this.context)
        }
        findViewById<TextView>(R.id.tv_item_4)?.text =
            "${mExamReportBean?.noAnswer?.toString() ?: "0"}"
        //共几道题日志
        findViewById<TextView>(R.id.tv_item_1_log)?.apply {
            typeface = DisplayUtil.getTypefaceDinBold(this.context)
        }
        findViewById<TextView>(R.id.tv_item_1_log)?.text =
            "${mExamReportBean?.questionQuantity?.toString() ?: "0"}"
        //共答对几道日志
        findViewById<TextView>(R.id.tv_item_2_log)?.apply {
            typeface = DisplayUtil.getTypefaceDinBold(this.context)
        }
        findViewById<TextView>(R.id.tv_item_2_log)?.text =
            "${mExamReportBean?.correctNumber?.toString() ?: "0"}"
        //答错几道题日志
        findViewById<TextView>(R.id.tv_item_3_log)?.apply {
            typeface = DisplayUtil.getTypefaceDinBold(this.context)
        }
        findViewById<TextView>(R.id.tv_item_3_log)?.text =
            "${mExamReportBean?.numberErrors?.toString() ?: "0"}"
        //未做几道题日志
        findViewById<TextView>(R.id.tv_item_4_log)?.apply {
            typeface = DisplayUtil.getTypefaceDinBold(this.context)
        }
        findViewById<TextView>(R.id.tv_item_4_log)?.text =
            "${mExamReportBean?.noAnswer?.toString() ?: "0"}"
        // Both rainbow views have a maximum of 100: the centre text shows the score, while the arc
        // is driven by the correct rate in the animation below.
        findViewById<ProgressPathRainbow>(R.id.prRainbow)?.setmMaxProgress(100)
        findViewById<ProgressPathRainbow>(R.id.prRainbow)?.setCurrentText(
            mExamReportBean?.score ?: "0"
        )
        findViewById<ProgressPathRainbow>(R.id.prRainbow)?.setCurrentRmbText("得分")
        findViewById<ProgressPathRainbow>(R.id.prRainbow_log)?.setmMaxProgress(100)
        findViewById<ProgressPathRainbow>(R.id.prRainbow_log)?.setCurrentText(
            mExamReportBean?.score ?: "0"
        )
        findViewById<ProgressPathRainbow>(R.id.prRainbow_log)?.setCurrentRmbText("得分")
        // Animates the arc from 0 to the correct rate over 3000 ms with deceleration, updating the
        // screen and log rainbows on each frame with the truncated integer. For example, a rate of
        // "85.5" ends at progress 85.
        if (correctRate != "null") {
            val valueAnimator = ValueAnimator.ofFloat(0f, correctRate.toFloat())
            valueAnimator.duration = 3000
            valueAnimator.interpolator = DecelerateInterpolator()
            valueAnimator.addUpdateListener {
                (it.animatedValue as Float).let {
                    findViewById<ProgressPathRainbow>(R.id.prRainbow)?.setmCurrentProgress(
                        it.toInt()
                    )
                    findViewById<ProgressPathRainbow>(R.id.prRainbow_log)?.setmCurrentProgress(
                        it.toInt()
                    )
                }
            }
            valueAnimator.start()
        }
        // At scroll position 0 the large header rlhead is shown and the compact HeadView plus its
        // vhead view are hidden; any other position swaps them. The check runs on every scroll
        // change.
        findViewById<NestedScrollView>(R.id.ns_content)?.setOnScrollChangeListener(
            object : NestedScrollView.OnScrollChangeListener {
                override fun onScrollChange(
                    v: NestedScrollView?,
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int,
                ) {
                    if (scrollY == 0) {
                        LogHelper.d("=====", "滑倒顶部")
                        findViewById<RelativeLayout>(R.id.rlhead)?.visibility = View.VISIBLE
                        findViewById<HeadView>(R.id.head)?.visibility = View.INVISIBLE
                        findViewById<View>(R.id.vhead)?.visibility = View.INVISIBLE
                    } else {
                        findViewById<RelativeLayout>(R.id.rlhead)?.visibility = View.INVISIBLE
                        findViewById<HeadView>(R.id.head)?.visibility = View.VISIBLE
                        findViewById<View>(R.id.vhead)?.visibility = View.VISIBLE
                    }
                }
            });


        findViewById<TextView>(R.id.tvShareName)?.text = SPUtil.getUserNickName()
        findViewById<TextView>(R.id.tvShareExerciseName)?.text = mExamName ?: ""
        findViewById<TextView>(R.id.tvShareConfirmTime)?.text =
            "${mExamReportBean?.endTime?.let { DateUtil.formatLong(it) }}"
        // This builds the share summary from the text already placed in tvAverage and
        // tvAverage_unit, so it has to stay after the answer-time block; these two lookups have no
        // null check and need both views in the layout.
        findViewById<TextView>(R.id.tvShareReport)?.text =
            "共${mExamReportBean?.questionQuantity}道，答对" + "${mExamReportBean?.correctNumber?.toString() ?: "0"}道，正确率${DateUtil.subZeroAndDot(mExamReportBean?.correctRate ?: "0")}%，用时${findViewById<TextView>(R.id.tvAverage).text}${
                findViewById<TextView>(
                    R.id.tvAverage_unit
                ).text
            }"
        findViewById<TextView>(R.id.tvShareAnswerInfo)?.text =
            "总分: " + (mExamReportBean?.totalScore ?: "") + "分"
        findViewById<TextView>(R.id.tvShareAnswerNum)?.text = mExamReportBean?.score ?: "0"
        // The back icon finishes the screen; the share icon and the compact header's right button
        // both go through saveImg, which checks permissions before rendering images.
        findViewById<ImageView>(R.id.imgBack)?.click {
            finish()
        }
        findViewById<ImageView>(R.id.imgShare)?.click {
            saveImg()
        }
        findViewById<HeadView>(R.id.head)?.setRightClickListener {
            saveImg()
        }

        // The distribution chart is drawn only when the score is neither null nor the string
        // "null"; chartView converts the score with toFloat.
        if (mExamReportBean?.score != null && mExamReportBean?.score != "null") {
            // 成绩曲线图表
            chartView()
        }
        //答题卡
        if (!mExamReportBean?.qwmQuestionList.isNullOrEmpty()) {
            // The answer card is built only when there are questions, because initCard groups them
            // by module.
            initCard()
        }
        // 知识点结果统计
        findViewById<RecyclerView>(R.id.rvExamModule)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvExamModule)?.adapter = mExamModuleAdapter
        mExamReportBean?.practiceLevelTreeVoList?.let { mExamModuleAdapter.setData(it) }
        //分享的单项列表
        findViewById<RecyclerView>(R.id.rvShareExamModule)?.layoutManager = LinearLayoutManager(this)
        mExamShareModuleAdapter.setIsShowShare(true)
        findViewById<RecyclerView>(R.id.rvShareExamModule)?.adapter = mExamShareModuleAdapter
        mExamReportBean?.practiceLevelTreeVoList?.let { mExamShareModuleAdapter.setData(it) }
        //日志的单项列表
        findViewById<RecyclerView>(R.id.rvExamModule_log)?.layoutManager = LinearLayoutManager(this)
        mExamLogModuleAdapter.setIsShowShare(true)
        findViewById<RecyclerView>(R.id.rvExamModule_log)?.adapter = mExamLogModuleAdapter
        mExamReportBean?.practiceLevelTreeVoList?.let { mExamLogModuleAdapter.setData(it) }
        // These three rows are handled in onClick.
        findViewById<RelativeLayout>(R.id.rlErrorAna)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlAllAna)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_re_exercise)?.setOnClickListener(this)
    }


    /**
     *  答题卡：按模块分组设置答题卡数据
     */
    private fun initCard() {
        // Builds the answer-card groups in two passes: first one group per module name, then every
        // question is appended to the group whose examTypeName equals its module name. A null
        // question or module name is grouped under "".
        val list: MutableList<ExamReportCardBean> = mutableListOf()
        mExamReportBean?.qwmQuestionList?.let { list1 ->
            list1.forEach {
                val bean = ExamReportCardBean(
                    it?.moduleName ?: "",
                    mExamReportBean?.examId ?: "",
                    mExamReportBean?.beginTime,
                    mExamReportBean?.endTime,
                    mutableListOf()
                )
                // Deduplication depends on ExamReportCardBean's equals. Every candidate shares the
                // exam id, times and an empty list, so only the module name distinguishes them.
                if (!list.contains(bean)) {
                    list.add(bean)
                }
            }
        }
        // The second pass scans every group for every question, so a question lands in each group
        // whose examTypeName matches its module name.
        mExamReportBean?.qwmQuestionList?.let { list1 ->
            list1.forEach { bean ->
                list.forEach {
                    if (it.examTypeName == (bean?.moduleName ?: "")) {
                        it.qwmQuestionList?.add(bean)
                    }
                }
            }
        }

        findViewById<RecyclerView>(R.id.rvCard)?.layoutManager = LinearLayoutManager(this)
        // The adapter receives both the grouped list and a flat copy of all questions, plus the
        // ids and flags it needs for the next screens.
        val adapter = ExamCardAdapter(
            examName = mExamName ?: "",
            headName = mHeadName ?: "",
            projectId = mProjectId ?: "",
            subjectId = mSubjectId ?: "",
            goodsId = mGoodsId,
            mIsDown = mIsDown,
            qwmQuestionList = mExamReportBean?.qwmQuestionList?.toMutableList(),
            data = list
        )
        findViewById<RecyclerView>(R.id.rvCard)?.adapter = adapter
        // The log card reuses the same adapter instance as rvCard, so both lists show identical
        // content.
        findViewById<RecyclerView>(R.id.rvCard_log)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvCard_log)?.adapter = adapter
    }

    /**
     * 得分人数分布图
     */
    private fun chartView() {
        // Builds the step area chart of how many people got each score. Points are (score,
        // people), padded to span 0 to 100, and the user's score is marked with a labelled dot. If
        // no point has exactly that score, an extra point is inserted for it. The chart is
        // inverted, so scores run along the vertical side and people counts along the horizontal
        // side.
        val list = arrayListOf<Entry>()
        var aaChartViewMax = 0f
        // Becomes true when some distribution point has exactly the user's score, so no extra
        // point has to be inserted.
        var state = false
        (mExamReportBean?.examNumberPeopleScoreVoList as MutableList<ExamReportBean.LineBean>?)?.let {
            // The cast does not copy the list, so sortBy reorders the bean's own list by score.
            it.sortBy { line -> line.score }
            it.forEach {
                list.add(Entry("${it.score}".toFloat(), "${it.peopleQty}".toFloat()))
                if ("${it.score}".toFloat() == "${mExamReportBean?.score}".toFloat()) {
                    state = true
                }
                // Tracks the largest people count to use as the value-axis maximum.
                if ("${it.peopleQty}".toFloat() > aaChartViewMax) {
                    aaChartViewMax = "${it.peopleQty}".toFloat()
                }
                LogHelper.d("PeopleScoreVoList---" + "${it.score}".toFloat() + "---" + "${it.peopleQty}".toFloat())
            }
        }
        // An all-zero or empty distribution would give a maximum of 0, so 1 is used instead.
        if (aaChartViewMax == 0f) {
            aaChartViewMax = 1f
        }
        // Pads the ends so the area always spans 0 to 100. For example, scores 60 and 80 become 0,
        // 60, 80 and 100, with 0 people at the added ends.
        if (list.isNotEmpty()) {
            if (list[0].x > 0f) {
                list.add(0, Entry(0f, 0f))
            }
            if (list[list.size - 1].x < 100f) {
                list.add(Entry(100f, 0f))
            }
        }
        // 没有与得分相同的点时，需要额外插入一个得分点
        val listValue: Array<Any?> = if (state) {
            // One slot per point when the score matches a point, otherwise one extra slot for the
            // inserted marker.
            arrayOfNulls(list.size)
        } else {
            arrayOfNulls(list.size + 1)
        }
        // A single label object is configured once; its format text is overwritten with the real
        // score wherever the marker is placed.
        val aaDataLabels: AADataLabels = AADataLabels().enabled(true).useHTML(true)
            .backgroundColor("#7048FA")
            .borderRadius(8f).shape("square").format("2.5分")
            .style(AAStyle().fontWeight("bold").color("#FFFFFF").fontSize(14f))
            .x(15f).y(0f).align("left").verticalAlign("middle")
            .overflow("none").crop(false)
            .shadow(
                AAShadow().offsetX(0f)
                    .offsetY(0f)
                    .opacity(1f)
                    .width(6f)
                    .color(AAColor.rgbaColor(0, 0, 0, 0.16f))
            )
        // A single marker element; whichever branch places the user's score reuses it with new x,
        // y and label.
        val aaDataElement: AADataElement = AADataElement()
            .marker(
                AAMarker().radius(4.5f).symbol("circle")
                    .fillColor("#7048FA")
                    .lineWidth(10f).lineColor(AAColor.rgbaColor(255, 255, 255, 0.5f))
            )
            .dataLabels(aaDataLabels).x(0f).y(1f)
        // i is the 1-based position of the current point, so i - 1 is its own slot and i is the
        // slot after it once a marker has been inserted.
        var i = 0
        // j becomes 1 once a point exactly at the score has been marked, so later points keep
        // their own slots.
        var j = 0
        var inserted = false
        // Example with points (0,0), (60,3), (80,5), (100,0) and score 70. The first two are below
        // the score and go to slots 0 and 1. At 80 no marker exists yet, so slot 2 gets the marker
        // at (70, (3+5)/2 = 4) and slot 3 gets (80,5). Then (100,0) shifts to slot 4.
        list.forEach {
            val arr = arrayOf<Any>(it.x, it.y)
            i += 1
            if (it.x < "${mExamReportBean?.score}".toFloat()) {
                listValue[i - 1] = arr
            } else {
                if (it.x == "${mExamReportBean?.score}".toFloat()) {
                    // Exact match: the point itself becomes the labelled marker.
                    listValue[i - 1] = aaDataElement.x(it.x).y(it.y).dataLabels(aaDataLabels
                        .format("${mExamReportBean?.score}分")
                        .apply {
                            // Nudges the label near the ends of the 0 to 100 range. At x = 4 the
                            // offset is -11, at x = 96 it is 11, and in between it is 0.
                            y(
                                if (it.x < 10f) {
                                    -15f + it.x
                                } else if (it.x > 90f) {
                                    it.x - 85f
                                } else {
                                    0f
                                }
                            )
                        })
                    j = 1
                } else {
                    // Once the marker has been inserted, every later point moves one slot along.
                    if (inserted) {
                        listValue[i] = arr
                    } else if (j == 1) {
                        listValue[i - 1] = arr
                    } else {
                        // The first point above the score becomes the marker slot. Its height is
                        // the mean of the previous and current people counts, or half the current
                        // count if it is the first point. The label uses the same end offsets as
                        // the exact-match branch.
                        listValue[i - 1] = aaDataElement
                            .x("${mExamReportBean?.score}".toFloat())
                            .y(
                                if (i - 1 > 0) {
                                    (list[i - 2].y + list[i - 1].y) / 2
                                } else {
                                    it.y / 2
                                }
                            )
                            .dataLabels(
                                aaDataLabels.format("${mExamReportBean?.score}分")
                                    .apply {
                                        y(
                                            if ("${mExamReportBean?.score}".toFloat() < 10f) {
                                                -15f + "${mExamReportBean?.score}".toFloat()
                                            } else {
                                                if ("${mExamReportBean?.score}".toFloat() > 90f) {
                                                    "${mExamReportBean?.score}".toFloat() - 85f
                                                } else {
                                                    0f
                                                }
                                            }
                                        )
                                    }
                            )
                        // The current point takes the slot after the marker, and inserted switches
                        // the loop to shifting mode.
                        listValue[i] = arr
                        inserted = true
                    }
                }
            }
        }

        // Single unnamed series with step(true) and semi-transparent fill; the data mixes plain
        // [x, y] arrays with the marker element.
        val aaSeriesElement: AASeriesElement = AASeriesElement().name("")
            .lineWidth(2f)
            .color("#7048FA")
            .fillOpacity(0.3f).data(listValue).step(true)

        // inverted(true) swaps the axes; yAxisMax caps the people-count axis at the computed
        // maximum. Both axes, the legend, the tooltips and touch are turned off, so the chart is
        // display-only.
        val aaChartModel: AAChartModel = AAChartModel()
            .chartType("areaspline")
            .xAxisVisible(false)
            .xAxisLabelsEnabled(false)
            .yAxisVisible(false)
            .yAxisLineWidth(0f)
            .yAxisMax(aaChartViewMax)
            .margin(arrayOf<Number>(0, 48, 0, 0))
            .legendEnabled(false)
            .inverted(true)
            .markerRadius(0f)
            .touchEventEnabled(false)
            .tooltipEnabled(false)
            .xAxisGridLineWidth(0f)
            .series(arrayOf(aaSeriesElement))


        // The same model is drawn into the on-screen and log chart views.
        findViewById<AAChartView>(R.id.aaChartView)?.aa_drawChartWithChartModel(aaChartModel)
        findViewById<AAChartView>(R.id.aaChartView)?.isClickable = false
        //日志
        findViewById<AAChartView>(R.id.aaChartView_log)?.aa_drawChartWithChartModel(aaChartModel)
        findViewById<AAChartView>(R.id.aaChartView_log)?.isClickable = false
        LogHelper.d("aaChartViewMax---" + aaChartViewMax)
    }

    /**
     * Dispatches the three report rows registered in initView.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.rlErrorAna -> {
                // The wrong-answer analysis needs the full question list; without one it shows a
                // toast and stops.
                val list = mExamReportBean?.qwmQuestionList
                // 检查列表是否为空
                if (list.isNullOrEmpty()) {
                    val toast = Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }

                // 过滤出错题
                val filterList = list.filter { question ->

                    // 获取选中的选项数量
                    val selectedCount =
                        question.qwmQuestionOptions?.count { it.isSelected == "1" } ?: 0
                    // 获取正确答案的数量
                    val correctAnswerCount =
                        question.qwmQuestionOptions?.count { it.isAnswer == "1" } ?: 0
                    // 获取用户选中的正确答案数量
                    val correctSelectionCount = question.qwmQuestionOptions?.count {
                        // Counts options flagged both as an answer and as selected; null or empty
                        // flags never count.
                        !(it.isAnswer).isNullOrEmpty() &&
                                !(it.isSelected).isNullOrEmpty() &&
                                it.isAnswer == "1" && it.isSelected == "1"
                    } ?: 0

                    // 未作答
                    return@filter if (selectedCount <= 0) {
                        // A question is kept as wrong when nothing is selected. Otherwise it
                        // counts as right only when the selected count, the answer count and the
                        // correctly selected count are all equal and above zero. For example, with
                        // answers A and C: selecting A and C is right, selecting only A is wrong
                        // (1 vs 2), and selecting A, B and C is wrong (3 vs 2).
                        true
                    } else {
                        // 做错：未选中所有正确答案，或选择了非正确答案
                        !(selectedCount > 0 && correctAnswerCount == correctSelectionCount && selectedCount == correctAnswerCount && correctAnswerCount > 0)
                    }
                }.toMutableList()

                // When every question is right, the user is told so and no analysis screen opens.
                if (filterList.isNullOrEmpty()) {
                    val toast = Toast.makeText(
                        this,
                        "太棒了！没有错题哦！不过你可以查看全部解析，赶紧查看吧！",
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                    return
                }
                // Wraps only the wrong questions in an ExerciseBean; the other arguments are fixed
                // placeholders apart from user id, exam id and the begin and end times.
                val exerciseBean = ExerciseBean(
                    "0",
                    StudentsInfo.getInstance().userId,
                    "",
                    mExamReportBean?.examId,
                    "0", "0", "0", "0", "0",
                    mExamReportBean?.beginTime ?: 0L,
                    mExamReportBean?.endTime,
                    "",
                    "0",
                    "0",
                    0,
                    "0",
                    "0",
                    0,
                    null,
                    0,
                    "0", "0", "0", "0",
                    0L,
                    null,
                    filterList
                )
                // The bean goes on the shared StudentsInfo singleton, not into the start call, so
                // it has to be set before ExerciseAnalyseActivity.start.
                StudentsInfo.getInstance().exerciseBean = exerciseBean
                ExerciseAnalyseActivity.start(
                    this, 0, mExamName!!, mHeadName!!,
                    mProjectId, mSubjectId, mGoodsId, mIsDown
                )
            }

            // Same hand-off as the wrong-answer branch, but with every question unfiltered.
            R.id.rlAllAna -> {
                val list = mExamReportBean?.qwmQuestionList
                if (list.isNullOrEmpty()) {
                    val toast = Toast.makeText(
                        this, R.string.data_empty,
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                    return
                }
                val exerciseBean = ExerciseBean(
                    "0",
                    StudentsInfo.getInstance().userId,
                    "0",
                    mExamReportBean?.examId,
                    "0", "0", "0", "0", "0",
                    mExamReportBean?.beginTime ?: 0L,
                    mExamReportBean?.endTime,
                    "0",
                    "0",
                    "",
                    0,
                    "0",
                    "0",
                    0,
                    null,
                    0,
                    "0", "0", "0", "0",
                    0L,
                    null,
                    list
                )
                StudentsInfo.getInstance().exerciseBean = exerciseBean
                ExerciseAnalyseActivity.start(
                    this, 0, mExamName!!, mHeadName!!,
                    mProjectId, mSubjectId, mGoodsId, mIsDown
                )
            }

            // Retake goes through a confirmation dialog before any request is made.
            R.id.rl_re_exercise -> {
                //再次练习
                showConfirmReDialog()
            }
        }
    }

    //再次练习接口请求回调
    internal class ReExamObserver(val act: ExamReportNewActivity) : HttpOberver() {
        /**
         * Hides the loading dialog once the retake request completes.
         */
        override fun onFinish() {
            act.showLoadingDialog(false)
        }

        /**
         * Parses the new exercise, adds the subject id and agent account, and places it on
         * StudentsInfo before starting ExerciseActivity.
         */
        override fun onResultSucceed(json: JsonObject) {
            val mBean =
                GsonUtil.buildGson().fromJson(json, ExerciseBean::class.java)
            mBean.subjectId = act.mSubjectId
            mBean.agentAccount = SPUtil.getAgentAccount()
            StudentsInfo.getInstance().exerciseBean = mBean
            ExerciseActivity.start(act, act.mExamName!!, act.mHeadName!!, act.mExamType, 0, false, act.mProjectId, act.mSubjectId)
        }

        override fun onFailure(failedCode: Int, msg: String) {
        }
    }

    /**
     *  再次练习请求
     */
    private fun reExam() {
        // Mock-exam estimates, recognised by the header name "模考估分", use getReExamXcx; all other
        // reports use getReExam. Both take the same arguments, with missing project and subject
        // ids sent as "".
        val agent = SPUtil.getAgentAccount()
        val userid = SPUtil.getUserId()
        val data = if (mHeadName == "模考估分") {
            RetrofitFactory.getServices(
                ExamApi::class.java
            )
                .getReExamXcx(agent, mExamId, mStudentExamId, mProjectId ?: "", mSubjectId ?: "", userid)

        } else {
            RetrofitFactory.getServices(
                ExamApi::class.java
            )
                .getReExam(agent, mExamId, mStudentExamId, mProjectId ?: "", mSubjectId ?: "", userid)

        }
        HttpConnect.networkRequest(data, com.app.dfjy.std.activity.ReExamObserver(this))
    }

    /**
     * 展示确认再次练习弹框
     */
    private fun showConfirmReDialog() {
        // Dismisses any showing retake dialog so only one is visible.
        if (mDialog != null && mDialog!!.isShowing) {
            mDialog!!.dismiss()
        }
        // Confirming fires the retake request and then closes the dialog; cancel only closes it.
        mDialog = CustomizeDialog(this)
            .setContent("确定重新练习吗？")
            .setConfirmListener("确定") { dialog ->
                reExam()
                dialog.dismiss()
            }
            .setCancelListener("取消") { dialog -> dialog.dismiss() }
            .showDialog()
    }

    /**
     * 分享报告链接
     */
    private fun startShare(platform: Int) {
        // Fills the share URL template with student exam id, exam type, agent account, user id and
        // "1", in the template's placeholder order.
        val url = String.format(
            FlaConts.EXAMREPORT_SHARE_URL,
            mStudentExamId,
            mExamType,
            SPUtil.getAgentAccount(),
            SPUtil.getUserId(),
            "1"
        )
        // The share payload is created once; its exercise name is read from the on-screen title
        // text.
        if (!this::mBean.isInitialized) {
            mBean = ReportShareBean(
                SPUtil.getUserNickName(),
                SPUtil.getUserProfilePicture(),
                findViewById<TextView>(R.id.tvExerciseName).text.toString(),
                url
            )
        }
        val gson: Gson = GsonUtil.buildGson()
        val dataString = gson.toJson(mBean)
        // Shares a link card whose title is the exercise name. The serialized ReportShareBean is
        // attached as the data string, and this activity receives the result callbacks.
        val shareInstance = ShareFactory.instance
        val shareBuilder = ShareFactory.ShareBuilder(this)
        shareBuilder.setPlatform(platform)
        shareBuilder.setShareType(100)
        shareBuilder.setShareContentType(1007)
        shareBuilder.setWebUrl(url)
        shareBuilder.setTitle(mBean.exerciseName)
        // Avatar values that do not start with "http" get "http:" prepended before being used as
        // the share image.
        if (mBean.profilePicture?.startsWith("http") == true) {
            shareBuilder.setImageUrl(mBean.profilePicture)
        } else {
            shareBuilder.setImageUrl("http:" + mBean.profilePicture)
        }
        shareBuilder.setOnShareListener(this)
        shareBuilder.setDesc("")
        shareBuilder.setDataString(dataString)
        shareInstance.share(shareBuilder)
        LogHelper.d(dataString)
    }

    /**
     * Share results: success shows a toast, while errors and cancels are only logged.
     */
    override fun onSuccess(platform: Int, shareType: Int) {
        ToastHelper.show("分享成功")
    }

    override fun onError(platform: Int, shareType: Int, msg: String) {
        LogHelper.d("onError=$msg")
    }

    override fun onCancel(platform: Int, shareType: Int, msg: String) {
        LogHelper.d("onCancel=$msg")
    }

    /**
     * 保存图片
     */
    fun saveImg() {
        // Needs both external storage read and write; if both are already granted it renders the
        // images right away.
        val list: MutableList<IPermission> = ArrayList()
        list.add(PermissionLists.getWriteExternalStoragePermission())
        list.add(PermissionLists.getReadExternalStoragePermission())
        if (!XXPermissions.isGrantedPermissions(this, list)) {
            // The interceptor supplies the explanation title and text shown with the permission
            // request.
            val permissionInterceptor = CustomPermissionInterceptor()
            permissionInterceptor.setTitle("申请获取存储权限说明")
            permissionInterceptor.setContent("为方便您保存照片和视频到设备，请允许我们写入照片和视频到设备。")
            XXPermissions.with(this)
                .permissions(list)
                .interceptor(permissionInterceptor)
                .request(object : OnPermissionCallback {
                    override fun onResult(
                        grantedList: List<IPermission>,
                        deniedList: List<IPermission>
                    ) {
                        // Images are rendered only when nothing was denied; otherwise a dialog
                        // offers to open the app's settings page.
                        if (deniedList.isEmpty()) {
                            downloadImg()
                        } else {
                            DialogFactory.createConfirmDialog(
                                this@ExamReportNewActivity,
                                "申请获取存储权限被拒绝，请到应用设置的权限管理中恢复",
                                "确定",
                                "取消",
                                false
                            ) { _, _ -> PLVFastPermission.getInstance().jump2Settings(this@ExamReportNewActivity) }
                        }
                    }
                })
        } else {
            downloadImg()
        }
    }

    /**
     * 展示存储权限说明弹框
     */
    private fun showConfirmDialog() {
        // Storage explanation dialog; any showing instance is dismissed first, and both buttons
        // only close it.
        if (mTipDialog != null && mTipDialog!!.isShowing) {
            mTipDialog!!.dismiss()
        }
        mTipDialog = CustomizeTipDialog(this)
            .setTitle("存储使用权限说明:")
            .setContent("用于保存图片等场景")
            .setConfirmListener("确定") { dialog -> dialog.dismiss() }
            .setCancelListener("取消") { dialog -> dialog.dismiss() }
            .showDialog()
    }

    //下载图片
    fun downloadImg() {
        // Renders the share card view to a bitmap and saves it to the gallery, then does the same
        // for the log card, each under its own name. The bitmaps and returned strings are kept in
        // fields for startSharePic.
        val bitmap = ImageUtils.loadBitmapFromViewByCanvas(
            findViewById<View>(R.id.rlShare), false
        )
        mShareBitmap = bitmap

        mShareUrl = ImageUtils.saveImageToGallery(
            this, mShareBitmap, false,
            "DfwlShareReportPic"
        )
        mShareLogBitmap = ImageUtils.loadBitmapFromViewByCanvas(
            findViewById<View>(R.id.cl_Content_log), true
        )

        mShareLogUrl = ImageUtils.saveImageToGallery(
            this, mShareLogBitmap, false,
            "DfwlShareReportLogPic"
        )

        // The share sheet opens only when both saves returned a non-empty value; any showing sheet
        // is dismissed first.
        if (mShareUrl != "" && mShareLogUrl != "") {
            if (mShareDialog != null && mShareDialog!!.isShowing) {
                mShareDialog!!.dismiss()
            }
            // Each choice in the sheet is passed as a platform code to startSharePic, and the
            // sheet then closes.
            mShareDialog = BottomShareDialog(this, true)
                .setShareListener { dialog, type ->
                    startSharePic(type);
                    dialog.dismiss();
                }
                .showDialog()
        }

    }

    /**
     * 启动分享图片
     */
    private fun startSharePic(platform: Int) {
        // Platform 1 sends the saved share image to ShareContactActivity, and 12 sends the log
        // image to QuestionsActivity. Every other code shares the share card bitmap together with
        // its saved value through ShareFactory.
        when (platform) {
            1 -> {
                ShareContactActivity.start(this, mShareUrl, "1")
            }

            12 -> {
                QuestionsActivity.start(this, "1", "0", mShareLogUrl)
            }

            else -> {
                val shareInstance = ShareFactory.instance
                val shareBuilder = ShareFactory.ShareBuilder(this)
                shareBuilder.setPlatform(platform)
                shareBuilder.setShareType(120)
                shareBuilder.setShareContentType(1007)
                shareBuilder.setImageBitmap(mShareBitmap)
                shareBuilder.setImageUrl(mShareUrl)
                shareBuilder.setOnShareListener(this)
                shareBuilder.setDataString("")
                shareInstance.share(shareBuilder)
            }
        }
    }

    companion object {
        /**
         * Short overload without goodsId and isDown, so the activity falls back to "" and true.
         */
        @JvmStatic
        fun start(
            context: Context,
            examName: String,
            headName: String,
            examId: String,
            studentExamId: String,
            examType: String,
            projectId: String?,
            subjectId: String?,
        ) {
            val intent =
                Intent(context, ExamReportNewActivity::class.java)
                    .putExtra("exerciseName", examName)
                    .putExtra("headName", headName)
                    .putExtra("examId", examId)
                    .putExtra("studentExamId", studentExamId)
                    .putExtra("examType", examType)
                    .putExtra("projectId", projectId)
                    .putExtra("subjectId", subjectId)
            context.startActivity(intent)
        }

        /**
         * Full overload that also passes goodsId and isDown for the answer card and the analysis
         * screens.
         */
        @JvmStatic
        fun start(
            context: Context,
            examName: String,
            headName: String,
            examId: String,
            studentExamId: String,
            examType: String,
            projectId: String?,
            subjectId: String?,
            goodsId: String?,
            isDown: Boolean
        ) {
            val intent =
                Intent(context, ExamReportNewActivity::class.java)
                    .putExtra("exerciseName", examName)
                    .putExtra("headName", headName)
                    .putExtra("examId", examId)
                    .putExtra("studentExamId", studentExamId)
                    .putExtra("examType", examType)
                    .putExtra("projectId", projectId)
                    .putExtra("subjectId", subjectId)
                    .putExtra("goodsId", goodsId).putExtra("isDown", isDown)
            context.startActivity(intent)
        }
    }

    /**
     * 考试报告接口回调
     */
    internal class ExamReportObserver(context: ExamReportNewActivity) :
        HttpOberver() {
        /**
         * Holds the activity weakly, so every call goes through get() and does nothing once the
         * activity is gone.
         */
        private val mActivity: WeakReference<ExamReportNewActivity> =
            WeakReference<ExamReportNewActivity>(context)

        override fun onFinish() {
            mActivity.get()?.showLoadingDialog(false)
        }

        override fun onResultSucceed(result: JsonObject?) {
            LogHelper.d("result---${result.toString()}")
            // A response without beginTime is treated as unusable and closes the screen.
            if (result?.get("beginTime") == null) {
                mActivity.get()?.finish()
                return
            }
            mActivity.get()?.mExamReportBean =
                GsonUtil.buildGson().fromJson(result, ExamReportBean::class.java)
            // A report with no questions closes the screen; otherwise initView runs with the
            // freshly parsed bean.
            if (mActivity.get()?.mExamReportBean?.qwmQuestionList.isNullOrEmpty()) {
                mActivity.get()?.finish()
            } else {
                mActivity.get()?.initView()
            }

        }

        /**
         * Any request failure closes the screen, since there is no report to show.
         */
        override fun onFailure(failedCode: Int, msg: String) {
            mActivity.get()?.finish()
        }

    }

    fun selectShareContact(urlMsgStr: String?) {
        // Opens the contact picker with the given message; a null argument throws here.
        ShareContactActivity.start(this, urlMsgStr!!, "")
    }

    //获取考试/模考报告
    private fun examReport(exerciseId: String) {
        val agent = SPUtil.getAgentAccount()
        val userid = StudentsInfo.getInstance().userId
        // The id is converted with toLong, so a non-numeric student exam id throws before any
        // request is sent.
        val data =
            RetrofitFactory.getServices(ExerciseApi::class.java)
                .getExamDoneReport(
                    exerciseId.toLong(), "1", agent, userid, "1"
                )
        HttpConnect.networkRequest(data, ExamReportNewActivityExamReportObserver(this))
    }
}
