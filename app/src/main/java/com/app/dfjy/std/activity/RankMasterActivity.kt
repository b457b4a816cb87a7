/*
 * Shows a ranking report for one exam, picked from the exam list of the project passed in the
 * launch intent. onCreate binds the views, sets up two list adapters and two charts, then calls
 * getExamList; its result auto-selects the first exam and calls getRankReport, whose result goes
 * to setReportData. setReportData fills the text stats, the rank list, a radar chart by module and
 * a line chart of people per score. A drop-down popup with a dimming mask lets the user pick
 * another exam, which runs getRankReport again. The chart formatters read the shared fields
 * mRadarFormatter, mMapScoreNumber and mCurrentLineList while drawing, so the setters must refill
 * them before each redraw.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.RankAdapter
import com.app.dfjy.std.adapter.RankMasterAdapter
import com.app.dfjy.std.adapter.ReportSelAdapter
import com.app.dfjy.std.apiurl.ExamApi
import com.app.dfjy.std.apiurl.ReportApi
import com.app.dfjy.std.bean.ExamListBean
import com.app.dfjy.std.bean.ExamReportBean
import com.app.dfjy.std.bean.RankMasterBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.request.RankMasterRequest
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.MyMarkerView
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.SpannableWrap
import com.app.dfjy.std.utils.doubleRoundDown
import com.app.dfjy.std.utils.pointToPercent
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.RadarChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.RadarData
import com.github.mikephil.charting.data.RadarDataSet
import com.github.mikephil.charting.data.RadarEntry
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet
import com.github.mikephil.charting.utils.ViewPortHandler
import com.google.gson.reflect.TypeToken
import java.math.BigDecimal
import java.math.RoundingMode
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Reads projectId and subjectId from the launch intent, so callers should build that intent with
 * start.
 */
class RankMasterActivity : BaseNetWorkActivity() {

    lateinit var mHead: HeadView
    lateinit var mRlExamReport: RelativeLayout
    lateinit var mTvReportName: TextView
    lateinit var mTvCompreDifficult: TextView
    lateinit var mTvCount: TextView
    lateinit var mTvTime: TextView
    lateinit var mRvRank: RecyclerView
    lateinit var mEmptyView: EmptyView
    lateinit var mTvMostHigh: TextView
    lateinit var mTvMostLow: TextView
    lateinit var mTvAverage: TextView
    lateinit var mTvMyScore: TextView
    lateinit var mTvBeat: TextView
    lateinit var mTvMyRank: TextView
    lateinit var mRadarChart: RadarChart
    lateinit var mLineChart: LineChart
    lateinit var mTvSituTotal: TextView
    lateinit var mRvExamModule: RecyclerView
    lateinit var mTvSummary: TextView
    lateinit var mSelReportAdapter: ReportSelAdapter
    lateinit var mMasker: View
    lateinit var mGroup: Group

    /**
     * Its selected state also records whether the popup is open. Header clicks toggle it, and
     * choosing an exam clears it.
     */
    lateinit var mIvSelReport: ImageView //箭头图标
    /**
     * Stays null until the first open. showPopup builds a new window on every open instead of
     * reusing this one.
     */
    var mPopup: PopupWindow? = null //弹出框

    // 报告筛选对应的列表
    var mExamList: MutableList<ExamListBean.ExamListItemBean> = mutableListOf()
    /**
     * Resolved lazily on first access. It is null if the extra is missing and is passed as-is to
     * both requests.
     */
    val mProjectId: String? by lazy { intent.getStringExtra("projectId") }
    val mSubjectId: String? by lazy { intent.getStringExtra("subjectId") }

    lateinit var mRankAdapter: RankAdapter
    lateinit var mModuleAdapter: RankMasterAdapter

    /**
     * Holds the names of the type "0" radar items in entry order. The radar x-axis formatter
     * indexes into it, so it must match the second data set.
     */
    var mRadarFormatter: MutableList<String> = mutableListOf() // 雷达图X轴文字
    /**
     * Keys are LineBean.score as a string and values are peopleQty as a string, in ascending score
     * order after setLineData sorts. The x-axis formatter reads the smallest key, and setLineData
     * looks up the highlight here.
     */
    var mMapScoreNumber: MutableMap<String, String> = linkedMapOf() // 分数-人数 map
    var mCurrentRadarList =mutableListOf<ExamReportBean.RadarBean>()
    /**
     * Read by the left-axis formatter to find the largest people count. setReportData replaces it
     * with the same list object that setLineData sorts in place.
     */
    var mCurrentLineList= mutableListOf<ExamReportBean.LineBean>()
    /**
     * Parsed with BigDecimal in setLineData, so it must hold a numeric string. setReportData puts
     * "0" here when the report score is blank.
     */
    var mCurrentScore=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rank_master)
        mHead = findViewById(R.id.head)
        mRlExamReport = findViewById(R.id.rlExamReport)
        mTvReportName = findViewById(R.id.tvReportName)
        mTvCompreDifficult = findViewById(R.id.tvCompreDifficult)
        mTvCount = findViewById(R.id.tvCount)
        mTvTime = findViewById(R.id.tvTime)
        mRvRank = findViewById(R.id.rvRank)
        mEmptyView = findViewById(R.id.empty_view)
        mTvMostHigh = findViewById(R.id.tvMostHigh)
        mTvMostLow = findViewById(R.id.tvMostLow)
        mTvAverage = findViewById(R.id.tvAverage)
        mTvMyScore = findViewById(R.id.tvMyScore)
        mTvBeat = findViewById(R.id.tvBeat)
        mTvMyRank = findViewById(R.id.tvMyRank)
        mRadarChart = findViewById(R.id.radarChart)
        mLineChart = findViewById(R.id.lineChart)
        mTvSituTotal = findViewById(R.id.tvSituTotal)
        mRvExamModule = findViewById(R.id.rvExamModule)
        mTvSummary = findViewById(R.id.tvSummary)
        mMasker = findViewById(R.id.maskLayer)
        mGroup = findViewById(R.id.group)
        mIvSelReport = findViewById(R.id.ivSelReport)
        // Opens or closes the popup depending on the arrow state. The popup's dismiss listener
        // only hides the mask and does not reset the arrow.
        mRlExamReport.setOnClickListener {
            if (!mIvSelReport.isSelected) {
                showPopup(it)
                mIvSelReport.isSelected = true
            } else {
                mIvSelReport.isSelected = false
                if (mPopup != null && mPopup!!.isShowing) {
                    dismissPopup(mPopup!!)
                }
            }
        }
        mRvRank.layoutManager = LinearLayoutManager(this)
        mRankAdapter = RankAdapter(this, RankAdapter.TYPE_SIMPLE)
        // The "more" action passes mCurrentExamId, which is still empty until getRankReport has
        // run once.
        mRankAdapter.setMoreClickListener(object : RankAdapter.MoreClickListener {
            override fun onMoreClick() {
                RankMasterMoreActivity.start(this@RankMasterActivity, mCurrentExamId)
            }

        })

        mRvRank.adapter = mRankAdapter
        mRvExamModule.layoutManager = LinearLayoutManager(this)
        // Starts with no data. setReportData fills it only when the module list is non-empty.
        mModuleAdapter = RankMasterAdapter(null)
        mRvExamModule.adapter = mModuleAdapter
        // The charts are styled and given their formatters before the first request, so the
        // formatters are already in place when data arrives.
        initRadarChart()
        initLineChart()
        getExamList()
    }

    /**
     * Closes any open popup, then builds a new one from the current mExamList so it shows the
     * latest list. The popup drops below the anchor, and the mask appears under the header.
     */
    private fun showPopup(anchor: View) {
        if (mPopup != null && mPopup!!.isShowing) {
            dismissPopup(mPopup!!)
        }
        mPopup = initPopup(mExamList)
        mPopup!!.showAsDropDown(anchor)
        showMasker()
    }

    /*生成窗口*/
    private fun generatePopupWindow(customView: View): PopupWindow {
        // The window is not focusable and ignores outside touches, so it closes only through a
        // header click or an exam choice. Every dismiss path triggers the listener that hides the
        // mask.
        val mPop = PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mPop.isOutsideTouchable = false
        mPop.animationStyle = R.style.popup_animation
        mPop.isFocusable = false
        mPop.setOnDismissListener { hideMasker() }
        return mPop
    }

    /*关闭弹窗*/
    private fun dismissPopup(mPopup: PopupWindow) {
        mPopup.dismiss()
    }

    // 初始化报告筛选弹出框
    private fun initPopup(mExamList: MutableList<ExamListBean.ExamListItemBean>): PopupWindow {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_report_sel, null, false)
        val rvReportSel = view.findViewById<RecyclerView>(R.id.rvReportSel)
        rvReportSel.layoutManager = LinearLayoutManager(this)
        // A new adapter is made for each popup. mSelReportAdapter is first assigned here, so it is
        // uninitialized until the popup has opened once.
        mSelReportAdapter =
            ReportSelAdapter(object : ReportSelAdapter.ReportSelListener {
                override fun onSelect(bean: ExamListBean.ExamListItemBean) {
                    val currentExamId = bean.examId
                    mTvReportName.text = bean.examName
                    mIvSelReport.isSelected = false
                    // Requires each exam list item to carry an examId, because the value is forced
                    // non-null.
                    getRankReport(currentExamId!!)
                    // mPopup is set by then: this listener only runs after showPopup has assigned
                    // the window that holds it.
                    dismissPopup(mPopup!!)
                }
            })
        rvReportSel.adapter = mSelReportAdapter
        mSelReportAdapter.setData(mExamList)
        return generatePopupWindow(view)
    }

    // 初始化雷达图
    private fun initRadarChart() {
        mRadarChart.webColor = ContextCompat.getColor(this, R.color.grayDDDDDD)
        mRadarChart.webLineWidth = 1f
        mRadarChart.webColorInner = ContextCompat.getColor(this, R.color.grayDDDDDD)
        mRadarChart.webLineWidthInner = 1f
        mRadarChart.webAlpha = 100
        // 描述
        val description = mRadarChart.description
        description.isEnabled = false
        // 图例
        val legend = mRadarChart.legend
        legend.isEnabled = false
        // 底部X坐标
        val xAxis = mRadarChart.xAxis
        xAxis.textSize = 12f
        xAxis.textColor = ContextCompat.getColor(this, R.color.gray666666)
        // X坐标与折点距离
        xAxis.yOffset = 0f
        // X坐标与图形距离
        xAxis.xOffset = 0f
        // The chart passes an axis index, and the modulo wraps it into range. For example, with 5
        // names, value 7 maps to index 2. An empty list gives blank labels.
        xAxis.valueFormatter = object : IndexAxisValueFormatter() {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                return if (mRadarFormatter.isEmpty()) {
                    ""
                } else {
                    mRadarFormatter[value.toInt() % mRadarFormatter.size]
                }
            }
        }
        // 左侧Y坐标
        val yAxis = mRadarChart.yAxis
        // Fixes the scale at 6 evenly spaced steps from 0. The formatter below multiplies by 100,
        // for example 0.4 becomes "40.0%", but labels are switched off.
        yAxis.setLabelCount(6, true)
        yAxis.textSize = 12f
        yAxis.textColor = ContextCompat.getColor(this, R.color.gray666666)
        yAxis.axisMinimum = 0f
        // 是否显示Y坐标数字
        yAxis.setDrawLabels(false)
        yAxis.valueFormatter = object : IndexAxisValueFormatter() {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                return "${(value * 100)}%"
            }
        }
    }

    private fun initLineChart() {
        val description = mLineChart.description
        description.isEnabled = false
        val legend = mLineChart.legend
        legend.isEnabled = false

        // 不允许点击、缩放等操作
        mLineChart.setTouchEnabled(false)
        mLineChart.setDragEnabled(false)
        mLineChart.setScaleEnabled(false)
        // 不绘制图表背景
        mLineChart.setDrawGridBackground(false)

        // The marker is drawn at the point setLineData highlights for the current score. Touch is
        // disabled, so that highlight is the only way it appears.
        val marker = MyMarkerView(this, R.layout.layout_line_mark)
        marker.chartView = mLineChart

        mLineChart.marker = marker

        val xAxis = mLineChart.xAxis
        xAxis.axisLineWidth = 1f
        // Six forced labels over the fixed 0 to 100 range put ticks at 0, 20, 40, 60, 80 and 100.
        xAxis.setLabelCount((5 + 1), true)
        xAxis.axisMinimum = 0f
        xAxis.axisMaximum = 100f
        // 不绘制纵坐标网格线
        xAxis.setDrawGridLines(false)
        // 绘制X坐标文字
        xAxis.setDrawLabels(true)

        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.axisLineColor = ContextCompat.getColor(this, R.color.grayDDDDDD)
        xAxis.valueFormatter = object : IndexAxisValueFormatter() {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                // With no scores, the tick shows its number. Otherwise the tick whose integer part
                // equals the smallest score key, parsed with String.toInt, shows "分数" instead. For
                // example, scores 40, 60 and 80 label the 40 tick; with min 50, no tick matches.
                val min = mMapScoreNumber.minByOrNull { it.key.toDouble() } ?: return value.toString()
                return if (value.toInt() == min.key.toInt()) {
                    "分数"
                } else {
                    value.toString()
                }
            }
        }

        val axisLeft = mLineChart.axisLeft
        // 不绘制网格线
        axisLeft.setDrawGridLines(false)
        // 绘制左Y轴文字
        axisLeft.setDrawLabels(true)
        axisLeft.axisLineWidth = 1f
        axisLeft.axisMinimum = 0f
        axisLeft.axisLineColor = ContextCompat.getColor(this, R.color.grayDDDDDD)
        // 不绘制右侧Y轴
        val axisRight = mLineChart.axisRight
        axisRight.isEnabled = false

        axisLeft.valueFormatter = object : IndexAxisValueFormatter() {

            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                // Labels only the tick whose value exactly equals the largest peopleQty with "人数",
                // and leaves every other tick blank. A null peopleQty throws here.
                val maxBy = mCurrentLineList.maxByOrNull { it.peopleQty!! }
                return if (maxBy!=null){
                    if (value== maxBy.peopleQty!!.toFloat()){
                        "人数"
                    }else{
                        ""
                    }
                }else{
                    ""
                }
            }
        }
    }

    fun getExamList() {
        // Fetches the project's exam list. A non-200 code, a missing body or an empty list shows
        // the empty view. A null parse result returns without changing the views, and success
        // passes the list on.
        HttpConnect.networkRequest(RetrofitFactory.getServices(ExamApi::class.java)
            .getRankExamList(mProjectId),
            object : BaseObserver<Response<ResponseBody>?>(this@RankMasterActivity, null) {
                override fun onHandleSuccess(t: Response<ResponseBody>?) {
                    if (t!!.code() == 200) {
                        if (t.body() == null) {
                            showEmpty(true)
                            return
                        }
                        // The body stream can be read only once, so the text is kept in a local
                        // before parsing.
                        val body = t.body()!!.string()
                        val bean: ExamListBean? = GsonUtil.buildGson().fromJson(body, ExamListBean::class.java)
                        if (bean == null) {
                            return
                        }
                        val mList = bean.data
                        if (mList.isEmpty()) {
                            showEmpty(true)
                            return
                        }
                        showEmpty(false)
                        setReportExamList(mList)
                    } else {
                        showEmpty(true)
                    }
                }

                override fun onHandleError(e: Throwable) {
                    super.onHandleError(e)
                    showEmpty(true)
                }

            })
    }

    /**
     * Replaces the contents of the same list object the popup reads. The first exam becomes the
     * shown report. The caller has already rejected an empty list, so index 0 exists.
     */
    fun setReportExamList(list: MutableList<ExamListBean.ExamListItemBean>) {
        mExamList.clear()
        mExamList.addAll(list)
        val reportBean = mExamList[0]
        val examName = reportBean.examName
        mTvReportName.text = examName
        val examId = reportBean.examId
        getRankReport(examId!!)
    }

    /**
     * Records the exam of the latest request. It is set as soon as the request is sent, not when
     * the response arrives.
     */
    private var mCurrentExamId: String =""

    /**
     * Builds the request from the stored agent account, the current user id, both intent ids and
     * the chosen exam. Any failure shows the empty view and hides the report group.
     */
    fun getRankReport(examId: String) {
        mCurrentExamId=examId
        val rankRequest = RankMasterRequest()
        val agentAccount = SPUtil.getAgentAccount()
        val userId = StudentsInfo.getInstance().userId
        rankRequest.accountId = agentAccount
        rankRequest.userI = userId
        rankRequest.projectId = mProjectId
        rankRequest.subjectId = mSubjectId
        rankRequest.examId = examId
        HttpConnect.networkRequest(RetrofitFactory.getServices(ReportApi::class.java).getRankReport(rankRequest),
            object : BaseObserver<Response<ResponseBody>?>(this@RankMasterActivity, null) {
                override fun onHandleSuccess(t: Response<ResponseBody>?) {
                    if (t!!.code() == 200) {
                        if (t.body() == null) {
                            showEmpty(true)
                            return
                        }
                        val body = t.body()!!.string()
                        val listType = object : TypeToken<ArrayList<RankMasterBean?>?>() {}.type
                        // The body is parsed as one RankMasterBean object.
                        val bean: RankMasterBean? = GsonUtil.buildGson().fromJson(body, RankMasterBean::class.java)
                        if (bean == null) {
                            showEmpty(true)
                            return
                        }
                        showEmpty(false)
                        setReportData(bean)
                    } else {
                        showEmpty(true)
                    }
                }

                override fun onHandleError(e: Throwable) {
                    super.onHandleError(e)
                    showEmpty(true)
                }

            })
    }

    /**
     * Fills the report views in order. It stops right after the shared stats when
     * qwmStudentExamReportVo is null, so the personal scores, charts, summary and modules keep
     * whatever the previous report put there.
     */
    fun setReportData(bean: RankMasterBean) {

        // A null or empty difficulty is shown as "0".
        var combineDifficultName = bean.combineDifficultName?:""
        if (combineDifficultName.isEmpty()) combineDifficultName="0"
        val text1 = "综合难度：$combineDifficultName"
        mTvCompreDifficult.text = text1

        // Builds one styled line: black labels, a yellow participant count and a green count of
        // valid submissions, all at 14dp. A null count becomes an empty segment.
        SpannableWrap
            .setText("参与")
            .textColor(ContextCompat.getColor(this,R.color.black1E1E1E))
            .size(DisplayUtil.dp2px(this,14F),false)
            .append(bean.includeCounts?:"")
            .textColor(ContextCompat.getColor(this,R.color.yellowFDD000))
            .size(DisplayUtil.dp2px(this,14F),false)
            .append("人，有效（交卷）")
            .textColor(ContextCompat.getColor(this,R.color.black1E1E1E))
            .size(DisplayUtil.dp2px(this,14F),false)
            .append(bean.availableCounts?:"")
            .textColor(ContextCompat.getColor(this,R.color.green54BA78))
            .size(DisplayUtil.dp2px(this,14F),false)
            .append("人")
            .textColor(ContextCompat.getColor(this,R.color.black1E1E1E))
            .size(DisplayUtil.dp2px(this,14F),false)
            .into(mTvCount)

        // 考试时间
        val beginTime = bean.beginTime
        val endTime = bean.endTime
        // The time range is shown only when both raw values exist and both formatting steps return
        // non-empty text. Otherwise only the label is shown. The raw values are parsed with
        // toLong, so they must be numeric.
        if (beginTime.isNullOrEmpty()||endTime.isNullOrEmpty()){
            mTvTime.text = "考试时间："
        }else{
            val beginTimeStr = DateUtil.formatLong(beginTime.toLong())
            val endTimeStr = DateUtil.formatLong(endTime.toLong())
            if (beginTimeStr.isNullOrEmpty()||endTimeStr.isNullOrEmpty()){
                mTvTime.text = "考试时间："
            }else{
                val ymdFromDateString = DateUtil.getYmdFromDateString(beginTimeStr)
                val ymdFromDateString2 = DateUtil.getYmdFromDateString(endTimeStr)
                if (ymdFromDateString.isNullOrEmpty()||ymdFromDateString2.isNullOrEmpty()){
                    mTvTime.text = "考试时间："
                }else{
                    // Shown as "label start-end", using the date part taken from each formatted
                    // time.
                    mTvTime.text = "考试时间：$ymdFromDateString-$ymdFromDateString2"
                }
            }
        }

        val examScorePages = bean.examScorePages

        // An empty or null page list hides the rank list but leaves the adapter's previous rows in
        // place.
        if (examScorePages.isNullOrEmpty()) {
            mRvRank.visibility = View.GONE
        } else {
            mRvRank.visibility = View.VISIBLE
            mRankAdapter.setData(examScorePages)
        }

        mTvMostHigh.typeface =DisplayUtil.getTypefaceDinMedium(this)
        mTvMostHigh.text = bean.maxAll?:""
        mTvMostLow.typeface = DisplayUtil.getTypefaceDinMedium(this)
        mTvMostLow.text = bean.minAll?:""

        mTvAverage.typeface = DisplayUtil.getTypefaceDinMedium(this)
        // Passed to doubleRoundDown with 2 places. A null average is sent as "0".
        mTvAverage.text = doubleRoundDown(bean.averageAll?:"0",2)

        // Everything below depends on this nested object.
        val qwm = bean.qwmStudentExamReportVo ?: return
        mTvMyScore.typeface = DisplayUtil.getTypefaceDinMedium(this)
        mTvMyScore.text = qwm.score?:""

        mTvMyRank.typeface = DisplayUtil.getTypefaceDinMedium(this)
        mTvMyRank.text = qwm.rankNo?:""

        mTvBeat.typeface = DisplayUtil.getTypefaceDinMedium(this)
        mTvBeat.text = qwm.beatRate?:""

        // 雷达图
        // 折线图
        val examModuleRadarChartVoList = qwm.examModuleRadarChartVoList?.toMutableList()
        val examNumberPeopleScoreVoList = qwm.examNumberPeopleScoreVoList?.toMutableList()
        // Comes from the top-level bean, not the nested object. It is set before setLineData
        // because that method reads it for the highlight.
        mCurrentScore = bean.score.takeUnless { it.isNullOrEmpty() } ?: "0"
        // A null list leaves the chart and its shared fields as the previous report left them.
        if (examModuleRadarChartVoList != null) {
            mCurrentRadarList=examModuleRadarChartVoList
            setRadarData(examModuleRadarChartVoList)
        }
        if (examNumberPeopleScoreVoList != null) {
            mCurrentLineList=examNumberPeopleScoreVoList
            setLineData(examNumberPeopleScoreVoList)
        }

        // 考试情况汇总
        var totalTime = 0L
        val beginTimeVo = qwm.beginTime
        val endTimeVo = qwm.endTime
        if (endTimeVo != null && endTimeVo>0) {
            if (beginTimeVo > 0L && endTimeVo > beginTimeVo) {
                totalTime = endTimeVo - beginTimeVo
            }
        }
        // Colors the counts: green for correct answers, red for wrong and unanswered, gray for the
        // text. A null error count is printed as 0.
        SpannableWrap
            .setText("共${qwm.questionQuantity}题，答对")
            .size(12,true)
            .textColor(ContextCompat.getColor(this,R.color.grayMain))
            .append("${qwm.correctNumber}")
            .size(12,true)
            .textColor(ContextCompat.getColor(this,R.color.green54BA78))
            .append("道，答错")
            .size(12,true)
            .textColor(ContextCompat.getColor(this,R.color.grayMain))
            .append("${qwm.numberErrors?:0}")
            .size(12,true)
            .textColor(ContextCompat.getColor(this,R.color.redE56865))
            .append("道，未答")
            .size(12,true)
            .textColor(ContextCompat.getColor(this,R.color.grayMain))
            .append("${qwm.noAnswer}")
            .size(12,true)
            .textColor(ContextCompat.getColor(this,R.color.redE56865))
            .append("道，总用时${ DateUtil.getDurationReport(totalTime)}")
            .size(12,true)
            .textColor(ContextCompat.getColor(this,R.color.grayMain))
            .into(mTvSituTotal)

        // 模块
        val examModuleAnsReportVoList = qwm.examModuleAnsReportVoList
        // An empty or null module list keeps the adapter's earlier rows.
        if (!examModuleAnsReportVoList.isNullOrEmpty()){
            mModuleAdapter.setData(examModuleAnsReportVoList)
        }

        // Overwritten on each report that reaches this point, even when the comment is null.
        mTvSummary.text=qwm.scoreComment
    }

    /**
     * Turns score buckets into chart points, with score as x and people as y. It refills
     * mMapScoreNumber and pads the ends so the curve spans 0 to 100. For example, scores 40, 60
     * and 80 become (0,0), the three points, then (100,0).
     */
    private fun setLineData(list: MutableList<ExamReportBean.LineBean>) {
        val entries = mutableListOf<Entry>()
        // Sorts in place, so the caller's list, which is also mCurrentLineList, is reordered too.
        if (list.size > 1) {
            list.sortBy { it.score }
        }
        mMapScoreNumber.clear()
        for (item in list) {
            // A null score or peopleQty throws here.
            entries.add(Entry(item.score!!.toFloat(), item.peopleQty!!.toFloat()))
            mMapScoreNumber[item.score.toString()] = item.peopleQty.toString()
        }
        if (entries.size>0){
            if (entries[0].x>0){
                entries.add(0,Entry(0F,0F))
            }
            if (entries[entries.size-1].x<100F){
                entries.add(Entry(100F,0F))
            }
        }


        // Later reports reuse the first data set and only swap its values, which keeps the styling
        // set up in the else branch.
        if (mLineChart.data != null && mLineChart.data.dataSetCount > 0) {
            val dataSet = mLineChart.data.getDataSetByIndex(0) as LineDataSet
            dataSet.values = entries
            mLineChart.data.notifyDataChanged()
            mLineChart.notifyDataSetChanged()
        } else {
            val dataSet = LineDataSet(entries, "分数")
            dataSet.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
            dataSet.cubicIntensity = 0.2f // 平滑度
            dataSet.setDrawFilled(true)
            dataSet.fillDrawable =ContextCompat.getDrawable(this,R.drawable.shape_90_69afe5)
            dataSet.setDrawCircles(false)
            dataSet.setDrawValues(false)
            dataSet.setDrawHighlightIndicators(false)
            dataSet.lineWidth = 1f
            dataSet.circleRadius = 1f
            dataSet.color = ContextCompat.getColor(this, R.color.blue69afe5)
            // The fill runs down to the left axis minimum, which initLineChart sets to 0.
            dataSet.fillFormatter = IFillFormatter { _, _ ->
                mLineChart.axisLeft.axisMinimum
            }
            val data = LineData(dataSet)
            data.setValueTextSize(9f)
            mLineChart.data = data
            mLineChart.data.notifyDataChanged()
            mLineChart.notifyDataSetChanged()
        }
        // Rounds the current score half-up to a whole number to find its bucket. For example,
        // "72.5" looks up key "73". The highlight uses the unrounded x, 72.5, on data set 0. A
        // non-numeric score string throws.
        val decimal = BigDecimal(mCurrentScore)
        val newScale = decimal.setScale(0, RoundingMode.HALF_UP)
        val pop = mMapScoreNumber[newScale.toString()]
        if (!pop.isNullOrEmpty()){
            mLineChart.highlightValue(mCurrentScore.toFloat(),0)
        }
        // Forces a redraw so the new values, the highlight and the marker show up.
        mLineChart.invalidate()

    }

    /**
     * Splits the items by type: type "1" goes to the yellow set1, and type "0" goes to the blue
     * set2 and supplies the axis names. Missing scores count as 0. Both types are read in list
     * order, so they should line up one-to-one.
     */
    private fun setRadarData(list: MutableList<ExamReportBean.RadarBean>) {

        val values1 = ArrayList<RadarEntry>()
        val values2 = ArrayList<RadarEntry>()
        val type1 = list.filter { it.type == "1" }
        val type0 = list.filter { it.type == "0" }
        for (item in type1) {
            val value = item.score?.toString() ?: "0"
            values1.add(RadarEntry(value.toFloat()))
        }
        mRadarFormatter.clear()
        for (item in type0) {
            val value = item.score?.toString() ?: "0"
            values2.add(RadarEntry(value.toFloat()))
            val name = item.name ?: ""
            mRadarFormatter.add(name)
        }

        // The update path assumes the chart holds two data sets, because it casts index 1 as well.
        if (mRadarChart.data != null && mRadarChart.data.dataSetCount > 0) {
            val set1 = mRadarChart.data.getDataSetByIndex(0) as RadarDataSet
            val set2 = mRadarChart.data.getDataSetByIndex(1) as RadarDataSet
            set1.values = values1
            set2.values = values2
            mRadarChart.data.notifyDataChanged()
            mRadarChart.notifyDataSetChanged()
            mRadarChart.invalidate()

        } else {
            // When either type is missing on the first build, the chart is left without data. A
            // later call then takes this build path again.
            if (values1.isEmpty() || values2.isEmpty()) {
                return
            }
            val set1 = RadarDataSet(values1, null)
            set1.color = ContextCompat.getColor(this, R.color.yellowFDD000)
            set1.fillColor = ContextCompat.getColor(this, R.color.yellowFDD000)
            set1.setDrawFilled(true)
            set1.fillAlpha = 77
            set1.lineWidth = 1f
            set1.isDrawHighlightCircleEnabled = true
            set1.setDrawHighlightIndicators(false)
            set1.valueTextSize = 10f
            set1.valueTextColor = ContextCompat.getColor(this, R.color.yellowFDD000)

            val set2 = RadarDataSet(values2, null)
            set2.color = ContextCompat.getColor(this, R.color.blue69afe5)
            set2.fillColor = ContextCompat.getColor(this, R.color.blue69afe5)
            set2.setDrawFilled(true)
            set2.fillAlpha = 77
            set2.lineWidth = 1f
            set2.isDrawHighlightCircleEnabled = true
            set2.setDrawHighlightIndicators(false)
            set2.valueTextSize = 10f
            set2.valueTextColor = ContextCompat.getColor(this, R.color.blue69afe5)

            val sets = ArrayList<IRadarDataSet>()
            sets.add(set1)
            sets.add(set2)

            val data = RadarData(sets)
            // Every drawn value label is passed through pointToPercent.
            data.setValueFormatter(object : IValueFormatter {
                override fun getFormattedValue(
                    value: Float,
                    entry: Entry?,
                    dataSetIndex: Int,
                    viewPortHandler: ViewPortHandler?
                ): String {
                    return pointToPercent(value.toString())
                }
            })
            // Turning off highlighting keeps taps from marking points, even though each set allows
            // highlight circles.
            data.isHighlightEnabled = false
            mRadarChart.data = data
            mRadarChart.invalidate()
        }

    }

    override fun onDestroy() {
        // Closes the popup so its window does not stay attached once the activity is gone.
        mPopup?.dismiss()
        super.onDestroy()
    }

    /**
     * Switches between the empty view and the group of report views, so one of them is always the
     * visible one.
     */
    fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            mEmptyView.visibility = View.VISIBLE
            mGroup.visibility = View.GONE
        } else {
            mEmptyView.visibility = View.GONE
            mGroup.visibility = View.VISIBLE
        }
    }

    /*显示遮罩*/
    private fun showMasker() {
        // Returns early while the mask is shown so the fade is not restarted. The mask's top
        // margin is set to the header's bottom in window coordinates, so the header stays
        // clickable. This requires RelativeLayout params.
        if (mMasker.visibility == View.VISIBLE) {
            return
        }
        val location = intArrayOf(0, 0)
        mRlExamReport.getLocationInWindow(location)
        val bottom = location[1] + mRlExamReport.height
        val params = mMasker.layoutParams as RelativeLayout.LayoutParams
        params.topMargin = bottom
        mMasker.layoutParams = params
        val alphaIn = AnimationUtils.loadAnimation(this, R.anim.alpha_in)
        mMasker.startAnimation(alphaIn)
        mMasker.visibility = View.VISIBLE
    }

    /*隐藏遮罩*/
    private fun hideMasker() {
        // Runs from the popup's dismiss listener. The guard makes repeated dismisses harmless.
        if (mMasker.visibility == View.GONE) {
            return
        }
        val alphaOut = AnimationUtils.loadAnimation(this, R.anim.alpha_out)
        mMasker.startAnimation(alphaOut)
        mMasker.visibility = View.GONE
    }

    companion object {
        @JvmStatic
        fun start(context: Context, projectId: String, subjectId: String) {
            val intent = Intent(context, RankMasterActivity::class.java)
                .putExtra("projectId", projectId)
                .putExtra("subjectId", subjectId)
            context.startActivity(intent)
        }
    }
}
