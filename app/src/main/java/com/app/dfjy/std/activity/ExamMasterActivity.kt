/*
 * Shows a student's combined exam report for one project and subject, with charts for a chosen
 * exam. onCreate binds the views, sets up the bar, radar and line charts and the module list, then
 * calls getExamMaster. That request loads the student's exam records. Each record becomes one bar,
 * and mReportVos keeps the records so a bar index maps back to its record. A bar click calls
 * onValueSelected and then getReport. setReport fills the text fields, the module list and both
 * charts, and the chart formatters read the shared fields mRadarFormatter, mMapScoreNumber and
 * mCurrentLineList whenever the charts redraw.
 */
package com.app.dfjy.std.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.ExamMasterAdapter
import com.app.dfjy.std.apiurl.ExamApi
import com.app.dfjy.std.apiurl.ReportApi
import com.app.dfjy.std.bean.ExamMasterBean
import com.app.dfjy.std.bean.ExamReportBean
import com.app.dfjy.std.bean.HorBarData
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.MyMarkerView
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.SpannableWrap
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.WHorizonBar
import com.app.dfjy.std.utils.doubleRoundDown
import com.app.dfjy.std.utils.pointToPercent
import com.example.verificationcodedemo.model.BaseBean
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
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet
import com.github.mikephil.charting.utils.ViewPortHandler
import java.math.BigDecimal
import okhttp3.ResponseBody
import retrofit2.Response

class ExamMasterActivity : BaseNetWorkActivity() {

    lateinit var mHead: HeadView
    lateinit var mTvType: TextView
    lateinit var mTvSubmitTime: TextView
    lateinit var mTvDifficultLv: TextView
    lateinit var mTvResult: TextView
    lateinit var mTvExamTotalCount: TextView
    /**
     * Holds the per-module answer rows. setReport replaces them only when the report has a module
     * list, so a report without one leaves the previous rows showing.
     */
    var mAdapter: ExamMasterAdapter = ExamMasterAdapter()
    /**
     * The bar chart's record list, in server order. The bar index passed to onValueSelected is
     * used directly as an index into this list.
     */
    val mReportVos = mutableListOf<ExamMasterBean.StudentExamsRecordVosBean>()

    /**
     * Read lazily from the extras that start() puts in. The key strings here must match the ones
     * in start(), or the request sends null.
     */
    val mProjectId by lazy {
        intent.getStringExtra("projectId")
    }

    val mSubjectId by lazy {
        intent.getStringExtra("subjectId")
    }

    companion object {
        @JvmStatic
        fun start(context: Context, projectId: String, subjectId: String) {
            val intent = Intent(context, ExamMasterActivity::class.java)
                .putExtra("projectId", projectId)
                .putExtra("subjectId", subjectId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam_master)
        // Every lateinit view field has to be bound here before the init calls below, because each
        // of them touches those fields.
        mHead=findViewById(R.id.head)
        mTvType=findViewById(R.id.tvType)
        mTvSubmitTime=findViewById(R.id.tvSubmitTime)
        mTvDifficultLv=findViewById(R.id.tvDifficultLv)
        mTvResult=findViewById(R.id.tvResult)
        mTvExamTotalCount=findViewById(R.id.tvExamTotalCount)
        mTvAverage=findViewById(R.id.tvAverage)
        mTvBeat=findViewById(R.id.tvBeat)
        mTvAccuracy=findViewById(R.id.tvCorrect)
        mRvSituation=findViewById(R.id.rvSituation)
        mHorBarChart=findViewById(R.id.horBarChart)
        mTvMasterNo=findViewById(R.id.tvMasterNo)
        mTvSituation=findViewById(R.id.tvSituation)
        mConsReport=findViewById(R.id.consReport)
        mEmptyView=findViewById(R.id.empty_view)
        mRadarChart=findViewById(R.id.radarChart)
        mLineChart=findViewById(R.id.lineChart)
        mTvComment=findViewById(R.id.tvComment)

        // Charts and the list are set up before the request starts, so the bar click listener and
        // all formatters already exist when data arrives.
        initBarChart()
        initRadarChart()
        initLineChart()
        initRecyclerView()
        getExamMaster()
    }



    lateinit var mTvComment: TextView

    /**
     * Connects bar taps to the report loader. The callback's argument is used as the bar's index
     * into mReportVos.
     */
    private fun initBarChart() {
        mHorBarChart.setBarClickListener {
            onValueSelected(it)
        }
    }

    /**
     * Radar axis labels, one per type "0" radar item, in list order. setRadarData rebuilds this
     * list and the radar x-axis formatter reads it at draw time.
     */
    var mRadarFormatter = mutableListOf<String>()
    /**
     * Maps score text to people-count text for the current line chart. The x-axis formatter uses
     * it to find the smallest score, and setLineData uses it to decide whether to highlight the
     * student's score.
     */
    var mMapScoreNumber = mutableMapOf<String, String>()

    var mCurrentRadarList = mutableListOf<ExamReportBean.RadarBean>()
    /**
     * The current score-distribution rows. The line chart's y-axis formatter reads this list at
     * draw time to find the largest people count.
     */
    var mCurrentLineList = mutableListOf<ExamReportBean.LineBean>()

    lateinit var mLineChart: LineChart
    /**
     * Sets up a fixed 0 to 100 score axis with people counts on the left axis. Touch is off, so
     * the marker appears only through the highlightValue call in setLineData.
     */
    private fun initLineChart() {
        mLineChart.description.isEnabled = false
        mLineChart.legend.isEnabled = false
        mLineChart.setTouchEnabled(false)
        mLineChart.setDragEnabled(false)
        mLineChart.setScaleEnabled(false)
        mLineChart.setDrawGridBackground(false)
        val myMarkerView = MyMarkerView(this, R.layout.layout_line_mark)
        myMarkerView.chartView = mLineChart
        mLineChart.marker = myMarkerView
        //x轴
        val xAxis = mLineChart.xAxis
        xAxis.axisLineWidth = 1F
        // With the count forced to 6 over 0 to 100, the ticks fall at 0, 20, 40, 60, 80 and 100.
        xAxis.setLabelCount(6, true)
        xAxis.granularity = 1F
        xAxis.axisMinimum = 0F
        xAxis.axisMaximum = 100F
        xAxis.setDrawGridLines(false)
        xAxis.setDrawLabels(true)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.axisLineColor = ContextCompat.getColor(this, R.color.grayDDDDDD)
        xAxis.valueFormatter = object : IndexAxisValueFormatter() {
            // For example, if the map holds keys "40" and "60", the smallest key is 40, so the
            // tick at 40 reads "分数" and the tick at 60 reads "60.0".
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                // Keys are compared as numbers. With an empty map no
                // tick is labelled "分数". Only the tick whose
                // integer value equals that smallest key is labelled "分数"; every other tick shows
                // its float value.
                return if (value.toInt() == mMapScoreNumber.entries.minByOrNull { it.key.toDouble() }?.key?.toInt()) {
                    "分数"
                } else {
                    value.toString()
                }
            }
        }
        //y轴
        val axisLeft = mLineChart.axisLeft
        axisLeft.setDrawGridLines(false)
        axisLeft.setDrawLabels(true)
        axisLeft.axisLineWidth = 1F
        axisLeft.axisMinimum = 0F
        axisLeft.axisLineColor = ContextCompat.getColor(this, R.color.grayDDDDDD)
        mLineChart.axisRight.isEnabled = false
        axisLeft.valueFormatter = object : IndexAxisValueFormatter() {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                // Only the tick whose value equals the largest peopleQty gets the "人数" label, and
                // every other tick is blank. For example, with counts 2, 5 and 3, only a tick at
                // exactly 5.0 is labelled. An empty list leaves all ticks blank.
                val maxBean = mCurrentLineList.maxByOrNull { it.peopleQty!! }
                return if (maxBean != null && value == maxBean.peopleQty!!.toFloat()) "人数" else ""
            }
        }
    }

    lateinit var mRadarChart: RadarChart
    /**
     * Sets up the web colours and the label formatting. The data sets themselves come from
     * setRadarData.
     */
    private fun initRadarChart() {
        mRadarChart.webColor = ContextCompat.getColor(this, R.color.grayDDDDDD)
        mRadarChart.webLineWidth = 1F
        mRadarChart.webColorInner = ContextCompat.getColor(this, R.color.grayDDDDDD)
        mRadarChart.webLineWidthInner = 1F
        mRadarChart.webAlpha = 100
        mRadarChart.description.isEnabled = false
        mRadarChart.legend.isEnabled = false
        val xAxis = mRadarChart.xAxis
        xAxis.textSize = 12F
        xAxis.textColor = ContextCompat.getColor(this, R.color.gray666666)
        xAxis.yOffset = 0F
        xAxis.xOffset = 0F
        xAxis.valueFormatter = object : IndexAxisValueFormatter() {
            override fun getFormattedValue(value: Float, axis: AxisBase): String {
                if (mRadarFormatter.isEmpty()) {
                    return ""
                }
                // The modulo wraps any index back into the label list. For example, with 3 labels,
                // the axis value 4 shows label 1.
                return mRadarFormatter[value.toInt() % mRadarFormatter.size]
            }
        }
        val yAxis = mRadarChart.yAxis
        yAxis.setLabelCount(6, true)
        yAxis.textSize = 12F
        yAxis.textColor = ContextCompat.getColor(this, R.color.gray666666)
        yAxis.axisMinimum = 0F
        // Y labels are turned off, so the percent formatter below has no visible effect unless
        // labels are turned on again.
        yAxis.setDrawLabels(false)
        yAxis.valueFormatter = object : IndexAxisValueFormatter() {
            override fun getFormattedValue(value: Float, axis: AxisBase): String {
                return "${value * 100}%"
            }
        }
    }

    /**
     * The adapter is attached once. Later reports only swap its data through setData.
     */
    private fun initRecyclerView() {
        mRvSituation.layoutManager = LinearLayoutManager(this)
        mRvSituation.adapter = mAdapter
    }

    lateinit var mHorBarChart: WHorizonBar

    lateinit var mTvAverage: TextView

    lateinit var mTvBeat: TextView

    lateinit var mTvAccuracy: TextView

    lateinit var mRvSituation: RecyclerView

    lateinit var mConsReport: ConstraintLayout
    /**
     * Loads all of the student's exam records for this project and subject and builds the bar
     * chart. An HTTP error, a null body, an empty record list or a request error all show the
     * empty view instead of the report.
     */
    fun getExamMaster() {
        val userId = StudentsInfo.getInstance().userId
        val agentAccount = SPUtil.getAgentAccount()
        val observable = RetrofitFactory.getServices(ReportApi::class.java)
            .getRollUpReport(agentAccount, mProjectId, mSubjectId, userId)
        HttpConnect.networkRequest(observable, object : BaseObserver<Response<ResponseBody>>(this, null) {
            override fun onHandleSuccess(t: Response<ResponseBody>?) {
                if (t!!.code() == 200) {
                    if (t.body() == null) {
                        showEmpty(true)
                        return
                    }
                    val body = t.body()?.string()
                    val bean = GsonUtil.buildGson().fromJson(body, ExamMasterBean::class.java)
                    // A body that parses to null returns without changing visibility, so the
                    // screen keeps whatever state it had before.
                    if (bean == null) {
                        return
                    }
                    // The report becomes visible before the record check, and the next branch
                    // hides it again if there are no records.
                    showEmpty(false)
                    val beans = bean.studentExamsRecordVos
                    if (beans.isNullOrEmpty()) {
                        showEmpty(true)
                        return
                    }

                    SpannableWrap.setText("共做").size(12, true).textColor(ContextCompat.getColor(this@ExamMasterActivity, R.color.gray666666))
                        .append(beans.size.toString()).size(12, true).textColor(ContextCompat.getColor(this@ExamMasterActivity, R.color.yellowFDD000))
                        .append("套试卷，报告如下").size(12, true).textColor(ContextCompat.getColor(this@ExamMasterActivity, R.color.gray666666))
                        .into(mTvExamTotalCount)
                    val list = arrayListOf<HorBarData>()
                    // Records have to be stored before click(0), so that index 0 can be resolved
                    // to a record in onValueSelected.
                    mReportVos.addAll(beans)
                    // Each bar takes the exam's score as its value and the exam name as its label,
                    // in the same order as mReportVos.
                    beans.forEachIndexed { index, it ->
                        list.add(HorBarData(it.score, it.examName))
                    }
                    mHorBarChart.setChartData(list, false, "")
                    mHorBarChart.click(0)
                    // The limit line sits at the average score, using "0" when the average is
                    // missing, passed through doubleRoundDown with 2 decimals.
                    mHorBarChart.setLimitLine(doubleRoundDown(bean.average?:"0",2).toFloat())
                    mHorBarChart.invalidate()
                } else {
                    showEmpty(true)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                showEmpty(true)
            }
        })
    }

    lateinit var mEmptyView: EmptyView
    /**
     * Switches between the report container and the empty view, so that exactly one of them is
     * visible.
     */
    private fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            mConsReport.visibility = View.GONE
            mEmptyView.visibility = View.VISIBLE
        } else {
            mConsReport.visibility = View.VISIBLE
            mEmptyView.visibility = View.GONE
        }
    }



    lateinit var mTvSituation: TextView
    lateinit var mTvMasterNo: TextView
    /**
     * The selected exam's score as text, "0" when missing or empty. setReport sets it before
     * setLineData, which parses it with BigDecimal, so it must be numeric text.
     */
    var mCurrentScore = ""
    /**
     * Looks up the record behind the tapped bar and asks for its detailed report.
     */
    fun onValueSelected(position: Int) {
        val bean = mReportVos[position]
        getReport(bean.studentExamId, position)
    }

    /**
     * Requests one exam's detailed report. setReport runs only when the HTTP status is 200, the
     * body is present, StatusCodeUtil.checkCode accepts the code and message, and data is
     * non-null. Other statuses show a toast built from the error body, and any exception thrown
     * while handling goes to StatusCodeUtil.errorException.
     */
    private fun getReport(studentExamId: String, position: Int) {
        val agentAccount = SPUtil.getAgentAccount()
        val userInfo = StudentsInfo.getInstance().userId
        val observable = RetrofitFactory.getServices(ExamApi::class.java)
            .getExamReport(agentAccount, "2", studentExamId, userInfo, "0")
        HttpConnect.networkRequest(observable, object :
            BaseObserver<Response<BaseBean<ExamReportBean>>>(this@ExamMasterActivity, null) {
            override fun onHandleSuccess(t: Response<BaseBean<ExamReportBean>>?) {
                try {
                    if (t?.code() == 200) {
                        t.body()?.let {
                            val code = it.code ?: 0
                            val msg = it.msg ?: ""
                            if (StatusCodeUtil.checkCode(
                                    code, msg
                                ) && it.data != null
                            ) {
                                setReport(it.data!!, position)
                            }
                        }
                    } else {
                        ToastHelper.show(
                            StatusCodeUtil.errorToast(
                                t!!.code(),
                                t.errorBody()!!.bytes().toString(Charsets.UTF_8)
                            )
                        )
                    }
                } catch (e: Exception) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                if (e != null) {
                    StatusCodeUtil.handleErrorException(e)
                }
            }
        })
    }

    //构建交卷报告
    @SuppressLint("SetTextI18n")
    private fun setReport(bean: ExamReportBean?, position: Int) {
        // The type falls back to the exam name and then to an empty string.
        mTvType.text = "试卷类型：${(bean?.examTypeName ?: bean?.examName) ?: ""}"
        // A missing end time is formatted as 0.
        mTvSubmitTime.text = "交卷时间：${DateUtil.formatLong(bean?.endTime ?: 0L)}"
        mTvDifficultLv.text = "综合难度：${bean?.difficultyCoefficient}"
        // Shows "0" if either score or scoreValue is an empty string. Otherwise it shows score,
        // which may still be null.
        mTvResult.text = if (bean?.score?.isEmpty() == true || bean?.scoreValue?.isEmpty() == true) "0" else bean?.score

        mTvAverage.text = doubleRoundDown(bean?.averageScore ?: "0", 2)
        mTvBeat.text = bean?.beatRate ?: "0%"
        mTvAccuracy.text = bean?.correctRate ?: "0%"
        mTvMasterNo.text = "考试详情"
        // Builds the answer summary with colour-coded counts. The total time is endTime minus
        // beginTime, with beginTime taken as 0 when missing. For example, begin 1000 and end 61000
        // pass 60000 to getDurationReport, and a missing endTime passes null.
        SpannableWrap.setText("共${bean?.questionQuantity}题，答对")
            .size(12, true)
            .textColor(ContextCompat.getColor(this@ExamMasterActivity, R.color.grayMain))
            .append(bean?.correctNumber + " ")
            .size(12, true)
            .textColor(ContextCompat.getColor(this@ExamMasterActivity, R.color.green54BA78))
            .append("道，答错")
            .size(12, true)
            .textColor(ContextCompat.getColor(this@ExamMasterActivity, R.color.grayMain))
            .append("${bean?.numberErrors} ")
            .size(12, true)
            .textColor(ContextCompat.getColor(this@ExamMasterActivity, R.color.redE56865))
            .append("道，未答")
            .size(12, true)
            .textColor(ContextCompat.getColor(this@ExamMasterActivity, R.color.grayMain))
            .append(bean?.noAnswer.toString())
            .size(12, true)
            .textColor(ContextCompat.getColor(this@ExamMasterActivity, R.color.redE56865))
            .append("道，总用时${DateUtil.getDurationReport(if (bean?.endTime != null) bean.endTime!! - (bean.beginTime ?: 0L) else null)}")
            .size(12, true)
            .textColor(ContextCompat.getColor(this@ExamMasterActivity, R.color.grayMain))
            .into(mTvSituation)
        mTvComment.text = bean?.scoreComment
        val modules = bean?.examModuleAnsReportVoList?.toMutableList()
        if (modules != null) {
            mAdapter.setData(modules)
        }
        val radarData = bean?.examModuleRadarChartVoList?.toMutableList()
        val lineData = bean?.examNumberPeopleScoreVoList?.toMutableList()
        // mCurrentScore must be set before setLineData, because that method uses it to decide
        // whether to highlight the student's score.
        mCurrentScore = bean?.score?.takeIf { it.isNotEmpty() } ?: "0"
        if (radarData != null) {
            mCurrentRadarList = radarData
            setRadarData(radarData)
        }
        if (lineData != null) {
            // The list is stored before setLineData so the y-axis formatter sees the new counts.
            // setLineData sorts this same list in place.
            mCurrentLineList = lineData
            setLineData(lineData)
        }
    }


    /**
     * Draws the score distribution as a filled curve from score 0 to score 100. It reuses the
     * existing data set when there is one and creates a new one otherwise. It then highlights the
     * student's score if that rounded score appears in the distribution.
     */
    private fun setLineData(list: MutableList<ExamReportBean.LineBean>) {
        val valueList = mutableListOf<Entry>()
        if (list.size > 1) {
            list.sortBy {
                it.score
            }
        }
        mMapScoreNumber.clear()
        list.forEach {
            valueList.add(
                Entry(
                    it.score!!.toFloat(), it.peopleQty!!.toFloat()
                )
            )
            // Keys and values are stored as text. The highlight check below looks up keys as
            // rounded integer text, so it matches only keys that are stored in that form.
            mMapScoreNumber[it.score.toString()] = it.peopleQty.toString()
        }
        // Padding anchors the curve to zero at both ends of the axis. For example, scores 60 and
        // 80 become (0,0), (60,n), (80,m), (100,0). No point is added at an end that already sits
        // at 0 or 100.
        if (valueList.size > 0) {
            if (valueList[0].x > 0) {
                valueList.add(0, Entry(0F, 0F))
            }

            if (valueList[valueList.size - 1].x < 100) {
                valueList.add(Entry(100F, 0F))
            }
        }

        // When a data set already exists, only its values are swapped, which keeps the styling set
        // below.
        if (mLineChart.data != null && mLineChart.data.dataSetCount > 0) {
            val set1 = mLineChart.data.getDataSetByIndex(0) as LineDataSet
            set1.values = valueList
            mLineChart.data.notifyDataChanged()
            mLineChart.notifyDataSetChanged()
        } else {
            val set1 = LineDataSet(valueList, "分数")
            set1.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
            set1.cubicIntensity = 0.2f
            set1.setDrawFilled(true)
            set1.fillDrawable = ContextCompat.getDrawable(this, R.drawable.shape_90_69afe5)
            set1.setDrawCircles(false)
            set1.setDrawValues(false)
            set1.setDrawHighlightIndicators(false)
            set1.lineWidth = 1F
            set1.circleRadius = 1F
            set1.color = ContextCompat.getColor(this, R.color.blue69afe5)
            // The fill reaches down to the left axis minimum, which initLineChart sets to 0.
            set1.fillFormatter = IFillFormatter { _, _ ->
                mLineChart.axisLeft.axisMinimum
            }
            val dataSets = ArrayList<ILineDataSet>()
            dataSets.add(set1)
            // create a data object with the data sets
            val data = LineData(*dataSets.toTypedArray())
            data.setValueTextSize(9f)
            mLineChart.data = data
        }
        // Rounds half up to an integer for the lookup. For example, "79.5" becomes "80". The
        // highlight itself is placed at the unrounded value, 79.5.
        val exactScore = BigDecimal(mCurrentScore)
        val decimal = exactScore.setScale(0, BigDecimal.ROUND_HALF_UP)
        if (!mMapScoreNumber[decimal.toString()].isNullOrEmpty()) {
            mLineChart.highlightValue(mCurrentScore.toFloat(), 0)
        }
        mLineChart.invalidate()
    }

    //雷达图
    private fun setRadarData(data: List<ExamReportBean.RadarBean>) {
        val typeOneEntries = ArrayList<RadarEntry>()
        val typeZeroEntries = ArrayList<RadarEntry>()
        val typeOneBeans = data.filter {
            it.type == "1"
        }.toMutableList()
        val typeZeroBeans = data.filter {
            it.type == "0"
        }.toMutableList()
        typeOneBeans.forEach {
            typeOneEntries.add(RadarEntry(it.score?.toString()?.toFloat() ?: 0F))
        }
        mRadarFormatter.clear()
        typeZeroBeans.forEach {
            typeZeroEntries.add(RadarEntry(it.score?.toString()?.toFloat() ?: 0F))
            mRadarFormatter.add(it.name ?: "")
        }
        // This path assumes the existing data has at least two data sets, in the same order as
        // they are built below.
        if (mRadarChart.data != null && mRadarChart.data.dataSetCount > 0) {

            val set1 = mRadarChart.data.getDataSetByIndex(0) as RadarDataSet
            val set2 = mRadarChart.data.getDataSetByIndex(1) as RadarDataSet
            set1.values = typeOneEntries
            set2.values = typeZeroEntries
            mRadarChart.data.notifyDataChanged()
            mRadarChart.notifyDataSetChanged()
            mRadarChart.invalidate()
        } else if (typeOneEntries.isNotEmpty() && typeZeroEntries.isNotEmpty()) {

            val set1 = RadarDataSet(typeOneEntries, null)
            set1.color = ContextCompat.getColor(this, R.color.yellowFDD000)
            set1.fillColor = ContextCompat.getColor(this, R.color.yellowFDD000)
            set1.setDrawFilled(true)
            set1.fillAlpha = 77
            set1.lineWidth = 1F
            set1.isDrawHighlightCircleEnabled = true
            set1.setDrawHighlightIndicators(false)
            set1.valueTextSize = 10f
            set1.valueTextColor = ContextCompat.getColor(this, R.color.yellowFDD000)
            val set2 = RadarDataSet(typeZeroEntries, null)
            set2.color = ContextCompat.getColor(this, R.color.blue69afe5)
            set2.fillColor = ContextCompat.getColor(this, R.color.blue69afe5)
            set2.setDrawFilled(true)
            set2.fillAlpha = 77
            set2.lineWidth = 1F
            set2.isDrawHighlightCircleEnabled = true
            set2.setDrawHighlightIndicators(false)
            set2.valueTextSize = 10f
            set2.valueTextColor = ContextCompat.getColor(this, R.color.blue69afe5)
            val sets = arrayListOf<IRadarDataSet>()
            sets.add(set1)
            sets.add(set2)
            val data = RadarData(sets)

            data.setValueFormatter(object : IValueFormatter {
                override fun getFormattedValue(
                    value: Float,
                    entry: Entry?,
                    dataSetIndex: Int,
                    viewPortHandler: ViewPortHandler?
                ): String {
                    // Every value shown on the radar is turned into text by pointToPercent.
                    return pointToPercent(value.toString())
                }
            })
            // Highlighting is turned off for the whole radar data, so taps draw no highlight
            // circles.
            data.setHighlightEnabled(false)

            mRadarChart.data = data
            mRadarChart.invalidate()
        }
    }


}
