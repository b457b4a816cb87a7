/*
 * Shows the result report of one finished exam: text summary, a per-module list, a question card
 * split into pages, a radar chart of module scores and a line chart of how many people reached
 * each score. Launch values come from intent extras written by start. The report itself is read
 * from the shared StudentsInfo instance, which must already hold it when onCreate first touches
 * mExamReportBean. onCreate binds the views and fills the score map, then initView fills the text,
 * wires the pager, and builds the radar chart and then the line chart. The buttons open an
 * analysis of all questions or only wrong ones, handing an ExerciseBean over through StudentsInfo,
 * or start a confirmed re-exam request that opens ExerciseActivity and closes this screen.
 */
package com.app.dfjy.std.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.ExamModuleAdapter
import com.app.dfjy.std.apiurl.ExamApi
import com.app.dfjy.std.bean.ExamReportBean
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.dialog.CustomizeDialog
import com.app.dfjy.std.fragment.ReportCardFragment
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.MyMarkerView
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.SpannableWrap
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.divide
import com.app.dfjy.std.utils.doubleRoundDown
import com.app.dfjy.std.utils.pointToPercent
import com.app.dfjy.std.net.BaseObserver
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
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet
import com.github.mikephil.charting.utils.ViewPortHandler
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import retrofit2.Response
import java.math.RoundingMode

/**
 * The activity is its own click listener: the four views registered in onCreate are dispatched by
 * id in onClick.
 */
class ExamReportActivity : BaseNetWorkActivity(), View.OnClickListener {

    /**
     * Read lazily from the intent and null when the extra is missing; the later !! uses of this
     * and mHeadName throw in that case.
     */
    val mExamName by lazy { intent.getStringExtra("exerciseName") }
    private val mHeadName by lazy { intent.getStringExtra("headName") }
    private val mExamId by lazy { intent.getStringExtra("examId") }
    private val mStudentExamId by lazy { intent.getStringExtra("studentExamId") }
    /**
     * Falls back to "0" when the extra is absent; in reExam only "2" selects the exercise title,
     * and every other value gets the mock title.
     */
    private val mExamType by lazy { intent.getStringExtra("examType")?:"0" }
    /**
     * Built on first use from the report's module list; a null list gives the adapter null data.
     */
    private val mExamModuleAdapter by lazy {
        ExamModuleAdapter(data = mExamReportBean.examModuleAnsReportVoList?.toMutableList())
    }
    /**
     * Taken from the StudentsInfo singleton on first access, which happens in onCreate; every
     * section and both charts read this one object.
     */
    private val mExamReportBean by lazy { StudentsInfo.getInstance().examReportBean }
    lateinit var mHead: HeadView
    lateinit var mTvType: TextView
    lateinit var mTvSubmitTime: TextView
    lateinit var mTvDifficultLv: TextView
    lateinit var mTvResult: TextView
    lateinit var mTvAverage: TextView
    lateinit var mTvBeat: TextView
    lateinit var mTvAccuracy: TextView
    lateinit var mTvSituTotal: TextView
    lateinit var mRvExamModule: RecyclerView
    lateinit var mTvAnalyseAll: TextView
    lateinit var mTvAnalyseError: TextView
    lateinit var mTvReExam: TextView
    lateinit var mRadarChart: RadarChart
    lateinit var mLineChart: LineChart
    lateinit var mTvSummary: TextView
    lateinit var mLlExamModule: LinearLayout
    lateinit var mIvSituExpand: ImageView
    lateinit var mTabReport: TabLayout
    lateinit var mVpReport: ViewPager2
    /**
     * Labels each tab with the question range of its page, at 48 questions per page, with the end
     * clamped to the list size. Example with 100 questions: position 2 gives begin 97 and end 144,
     * clamped to 100, so the label is "97-100". It is lazy, so it is only created when initView
     * attaches it or onDestroy detaches it.
     */
    private val mMediator by lazy {
        TabLayoutMediator(mTabReport, mVpReport) { tab, position ->
            val begin = position * 48 + 1
            val end = (position + 1) * 48
            val tabString =
                "$begin-${if (end > (mExamReportBean.qwmQuestionList?.size ?: 0)) mExamReportBean.qwmQuestionList?.size ?: 0 else end}"
            tab.customView = getCustomView(tabString)
        }
    }
    /**
     * Keeps the last confirm dialog so that a new one can first dismiss a dialog that is still
     * showing.
     */
    private var mDialog: CustomizeDialog? = null

    companion object {
        /**
         * Extras are stored under the same keys that the lazy fields read; the report is not
         * passed here and has to be in StudentsInfo already.
         */
        @JvmStatic
        fun start(
            context: Context, examName: String, headName: String,
            examId: String, studentExamId: String, examType:String
        ) {
            context.startActivity(
                Intent(context, ExamReportActivity::class.java)
                    .putExtra("exerciseName", examName)
                    .putExtra("headName", headName)
                    .putExtra("examId", examId)
                    .putExtra("studentExamId", studentExamId)
                    .putExtra("examType", examType)
            )
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam_report)
        mHead = findViewById(R.id.head)
        mTvType = findViewById(R.id.tvType)
        mTvSubmitTime = findViewById(R.id.tvSubmitTime)
        mTvDifficultLv = findViewById(R.id.tvDifficultLv)
        mTvResult = findViewById(R.id.tvResult)
        mTvAverage = findViewById(R.id.tvAverage)
        mTvBeat = findViewById(R.id.tvBeat)
        mTvAccuracy = findViewById(R.id.tvCorrect)
        mTvSituTotal = findViewById(R.id.tvSituTotal)
        mRvExamModule = findViewById(R.id.rvExamModule)
        mTvAnalyseAll = findViewById(R.id.tvAnalyseAll)
        mTvAnalyseError = findViewById(R.id.tvAnalyseError)
        mTvReExam = findViewById(R.id.re_exam_button)
        mRadarChart = findViewById(R.id.radarChart)
        mLineChart = findViewById(R.id.lineChart)
        mTvSummary = findViewById(R.id.tvSummary)
        mLlExamModule = findViewById(R.id.llExamModule)
        mIvSituExpand = findViewById(R.id.ivSituExpand)
        mTabReport = findViewById(R.id.tabReport)
        mVpReport = findViewById(R.id.vpReport)
        // Clicks from these four views all arrive in onClick.
        mTvAnalyseAll.setOnClickListener(this)
        mTvAnalyseError.setOnClickListener(this)
        mIvSituExpand.setOnClickListener(this)
        mTvReExam.setOnClickListener(this)
        // Fills mMapScoreNumber before initView, because initLine reads it for the x-axis label
        // and for the highlight lookup. Entries with a null score or a null people count are
        // skipped, and a later duplicate score overwrites the earlier count.
        mExamReportBean.examNumberPeopleScoreVoList?.forEach {
            val score = it.score
            val peopleQty = it.peopleQty
            if (peopleQty != null && score != null) {
                mMapScoreNumber[score.toString()] = peopleQty.toString()
            }
        }
        initView()
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        mHead.setTitle(mHeadName)
        mTvType.text = "试卷类型：${mExamName ?: ""}"
        // A missing end time is formatted as 0.
        mTvSubmitTime.text = "交卷时间：${DateUtil.formatLong(mExamReportBean.endTime ?: 0)}"
        mTvDifficultLv.text = "综合难度：${mExamReportBean.difficultyCoefficient ?: ""}"
        mTvSummary.text = mExamReportBean.scoreComment ?: ""
        mTvResult.typeface = DisplayUtil.getTypefaceDinBold(this)
        mTvResult.text = mExamReportBean.score ?: "0"
        mTvAverage.text = (mExamReportBean.averageScore ?: "0").doubleRoundDown(2)
        mTvBeat.text = mExamReportBean.beatRate ?: "0%"
        mTvAccuracy.text = mExamReportBean.correctRate ?: "0%"
        // Builds one line with mixed styling. Every segment is size 12, the correct count is
        // green, the wrong and unanswered counts are red, and the linking text is gray. Total time
        // is end minus begin; when endTime is null, the safe call yields null and that null goes
        // to getDurationReport.
        SpannableWrap.setText("共${mExamReportBean.questionQuantity}题，答对")
            .size(12, true)
            .textColor(ContextCompat.getColor(this, R.color.grayMain))
            .append(mExamReportBean.correctNumber.toString())
            .size(12, true)
            .textColor(ContextCompat.getColor(this, R.color.green54BA78))
            .append("道，答错")
            .size(12, true)
            .textColor(ContextCompat.getColor(this, R.color.grayMain))
            .append(mExamReportBean.numberErrors.toString())
            .size(12, true)
            .textColor(ContextCompat.getColor(this, R.color.redE56865))
            .append("道，未答")
            .size(12, true)
            .textColor(ContextCompat.getColor(this, R.color.grayMain))
            .append(mExamReportBean.noAnswer.toString())
            .size(12, true)
            .textColor(ContextCompat.getColor(this, R.color.redE56865))
            .append("道，总用时${DateUtil.getDurationReport(mExamReportBean.endTime?.minus(mExamReportBean.beginTime))}")
            .size(12, true)
            .textColor(ContextCompat.getColor(this, R.color.grayMain))
            .into(mTvSituTotal)
        mRvExamModule.layoutManager = LinearLayoutManager(this)
        mRvExamModule.adapter = mExamModuleAdapter
        // The tab strip and pager are set up only when there are questions; with none, the pager
        // gets no adapter and the mediator is never attached.
        val mSize = mExamReportBean.qwmQuestionList?.size ?: 0
        if (mSize > 0) {
            // Registered before the mediator attaches, so the tabs it builds get yellow text and a
            // visible indicator when selected, and gray text with a hidden indicator when left.
            mTabReport.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    val indicator = tab?.customView?.findViewById<View>(R.id.view_indicator)
                    val tvCode = tab?.customView?.findViewById<TextView>(R.id.tv_code)
                    tvCode?.setTextColor(ContextCompat.getColor(this@ExamReportActivity, R.color.yellowFDD000))
                    indicator?.visibility = View.VISIBLE
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    val indicator = tab?.customView?.findViewById<View>(R.id.view_indicator)
                    val tvCode = tab?.customView?.findViewById<TextView>(R.id.tv_code)
                    tvCode?.setTextColor(ContextCompat.getColor(this@ExamReportActivity, R.color.gray666666))
                    indicator?.visibility = View.GONE
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {

                }
            })
            // The page count comes from divide on the question count and 48 with scale 0. The
            // mediator labels one tab per page, so this count and the 48 in the tab labels must
            // agree.
            val pageSize = divide(mSize.toString(), "48", 0)
            // The adapter is tied to this activity's fragment manager and lifecycle, and each page
            // fragment is built by createByPosition.
            mVpReport.adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
                override fun getItemCount(): Int {
                    return pageSize.toInt()
                }

                override fun createFragment(position: Int): Fragment {
                    return createByPosition(position)
                }
            }
            // attach builds the tabs from the adapter's item count, so it has to follow setting
            // the adapter.
            mMediator.attach()
        }
        // The radar chart is built before the line chart; each one sets its data before its axes
        // are configured.
        initRadar()
        initLine()
    }

    override fun onDestroy() {
        super.onDestroy()
        // With no questions, the lazy mediator was never attached and is created here only to be
        // detached.
        mMediator.detach()
    }

    /**
     * Puts the same report back into StudentsInfo each time a page fragment is built, so the
     * shared instance holds it at that moment. The page index goes to ReportCardFragment, and both
     * names are forced non-null, so this throws if their extras were missing.
     */
    private fun createByPosition(position: Int): Fragment {
        mExamReportBean.apply {
            StudentsInfo.getInstance().setExamReportBean(this)
        }
        return ReportCardFragment.newInstance(position, mExamName!!, mHeadName!!)
    }

    @SuppressLint("InflateParams")
    private fun getCustomView(tabString: String): View {
        // Inflated without a parent; the tab takes the view once it becomes its customView, and
        // tv_code is the text that the selection listener recolors.
        val customView = LayoutInflater.from(this).inflate(R.layout.item_tab_sl_material, null)
        val tvCode = customView.findViewById<TextView>(R.id.tv_code)
        tvCode.text = tabString
        return customView
    }

    /**
     * The chart is static, with touch, drag and scale turned off. The marker view is attached and
     * appears for the highlight set at the end of this method.
     */
    private fun initLine() {
        mLineChart.description.isEnabled = false
        mLineChart.legend.isEnabled = false
        mLineChart.isTouchEnabled = false //点击拖动
        mLineChart.isDragEnabled = false
        mLineChart.setScaleEnabled(false)
        mLineChart.setDrawGridBackground(false)
        val mv = MyMarkerView(this, R.layout.layout_line_mark)
        mv.chartView = mLineChart // For bounds control
        mLineChart.marker = mv // Set the marker to the chart
        // Data is set first; the axis ranges below are fixed whatever the data holds.
        setLineData()
        val xAxis = mLineChart.xAxis
        xAxis.axisLineWidth = 1f
        // Forcing 6 labels over 0..100 puts ticks at 0, 20, 40, 60, 80 and 100.
        xAxis.setLabelCount(6, true)
        xAxis.granularity = 1f
        xAxis.axisMinimum = 0f
        xAxis.axisMaximum = 100f
        xAxis.setDrawGridLines(false)
        xAxis.setDrawLabels(true)
        xAxis.position = XAxis.XAxisPosition.BOTTOM //将X轴的位置从上方换到下方
        xAxis.axisLineColor = ContextCompat.getColor(this, R.color.grayDDDDDD)
        xAxis.valueFormatter = object :IndexAxisValueFormatter() {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                // Only the x position equal to the smallest key gets the "分数" label, and keys are
                // compared as numbers. Every other tick shows the float value.
                return if (mMapScoreNumber.entries.minByOrNull {
                        it.key.toDouble()
                    }?.key?.toInt() == value.toInt()){
                    "分数"
                }else{
                    value.toString()
                }
            }
        }
        val leftAxis = mLineChart.axisLeft
        leftAxis.setDrawGridLines(false)
        leftAxis.setDrawLabels(true)
        leftAxis.axisLineWidth = 1f
        leftAxis.axisMinimum = 0f
        leftAxis.axisLineColor = ContextCompat.getColor(this, R.color.grayDDDDDD)
        val rightAxis = mLineChart.axisRight
        rightAxis.isEnabled = false
        // Picks the entry with the largest people count, treating null counts as 0. It is null
        // when the list is null, and then no left-axis tick gets a label.
        val maxNumber = mExamReportBean.examNumberPeopleScoreVoList?.maxByOrNull {
            it.peopleQty ?: 0
        }
        leftAxis.valueFormatter = object :IndexAxisValueFormatter() {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                // Only a tick whose value equals that count exactly shows "人数", and all other
                // ticks are blank. The label therefore appears only if the axis places a tick at
                // that value.
                return if (maxNumber?.peopleQty?.toFloat()==value){
                    "人数"
                } else {
                    ""
                }
            }
        }

        //获取分数，并设置高亮点
        val score = mExamReportBean.score ?: "0"
        // Rounds the student's score half up to a whole number so it can match a map key. Example:
        // "84.6" becomes "85"; if mMapScoreNumber holds a non-empty count under "85", the point at
        // x = 84.6 in data set 0 is highlighted. The lookup only succeeds when the keys were
        // stored in the same text form as this rounded value.
        val scoreInt = score.toBigDecimal().setScale(0, RoundingMode.HALF_UP).toString()
        val peopleCount = mMapScoreNumber[scoreInt]
        if (!peopleCount.isNullOrEmpty()) {
            mLineChart.highlightValue(score.toFloat(), 0)
        }
    }

    private fun setLineData() {
        val values = ArrayList<Entry>()

        // The cast keeps the same list object, so sortBy reorders the report's own list by
        // ascending score; a list with one element is left as it is.
        val sortList = mExamReportBean.examNumberPeopleScoreVoList as MutableList<ExamReportBean.LineBean>?
        if (sortList != null && sortList.size > 1) {
            sortList.sortBy {
                it.score
            }
        }
        sortList?.forEach {
            // Both fields must be non-null here, or !! throws. Each entry becomes a point with the
            // score as x and the people count as y.
            val score = it.score!!
            val peopleQty = it.peopleQty!!
            values.add(Entry(score.toFloat(), peopleQty.toFloat()))
        }

        // Pads the curve so it starts and ends on the zero line of the 0..100 axis; sorting above
        // makes the first and last points the lowest and highest scores. Example: points at x
        // 30..90 get (0,0) in front and (100,0) at the end, while a list that already starts at 0
        // or ends at 100 gets no pad on that side.
        if (values.size > 0) {
            // 第一个点
            if (values[0].x > 0) {
                values.add(0, Entry(0f, 0f))
            }
            // 最后一个点
            if (values[values.size - 1].x < 100) {
                values.add(Entry(100f, 0f))
            }
        }

        //添加数据集
        val set = LineDataSet(values, "分数")
        // A horizontal bezier with intensity 0.2 smooths the line between points. Circles, values
        // and highlight lines are off, so only the line, the fill and the marker are drawn.
        set.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
        set.cubicIntensity = 0.2f
        set.setDrawFilled(true)
        set.fillDrawable =
            ContextCompat.getDrawable(this, R.drawable.shape_90_69afe5)
        set.setDrawCircles(false)
        set.setDrawValues(false)
        set.setDrawHighlightIndicators(false)
        set.lineWidth = 1f
        set.circleRadius = 1f
        set.color = ContextCompat.getColor(this, R.color.blue69afe5)
        // The fill runs down to the left axis minimum, which initLine sets to 0 after this data is
        // attached; the formatter reads that value when the chart draws.
        set.fillFormatter =
            IFillFormatter { _, _ -> mLineChart.axisLeft.axisMinimum }

        val data = LineData(set)
        data.setValueTextSize(9f)
        mLineChart.data = data

    }

    /**
     * Maps score text to people count; it is filled in onCreate and read by the x-axis formatter
     * and the highlight lookup in initLine.
     */
    var mMapScoreNumber: MutableMap<String, String> = mutableMapOf()

    /**
     * Holds the spoke names, one per type "0" module in list order; setRadarData fills it and the
     * radar x-axis formatter indexes it.
     */
    var mRadarFormatter: MutableList<String> = mutableListOf()

    @SuppressLint("ResourceAsColor")
    private fun initRadar() {

        // The outer and inner web lines use the same gray and the same width.
        mRadarChart.webLineWidth = 1f
        mRadarChart.webColor = ContextCompat.getColor(this, R.color.grayD3D3D3)
        mRadarChart.webLineWidthInner = 1f
        mRadarChart.webColorInner = ContextCompat.getColor(this, R.color.grayD3D3D3)
        mRadarChart.webAlpha = 100

        //标题是否显示
        mRadarChart.description.isEnabled = false
        mRadarChart.legend.isEnabled = false

        // Data goes in before the formatter is set; the formatter reads mRadarFormatter, which
        // setRadarData fills.
        setRadarData()

        val xAxis = mRadarChart.xAxis
        xAxis.textSize = 14f
        xAxis.yOffset = 0f
        xAxis.xOffset = 0f
        xAxis.valueFormatter = object : IndexAxisValueFormatter() {

            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                return if (mRadarFormatter.isEmpty()) {
                    ""
                } else {
                    // The modulo keeps the index in range. Example with 3 names: value 4 maps to
                    // index 1.
                    mRadarFormatter[value.toInt() % mRadarFormatter.size]
                }
            }
        }

        val yAxis = mRadarChart.yAxis
        yAxis.setLabelCount(6, false)
        yAxis.textSize = 9f
        yAxis.axisMinimum = 0f

        // The axis top is the highest module score across both types, with null scores taken as 0.
        // It is "0" when the list is null or empty. Example: scores 0.6, 0.8 and 0.5 give a
        // maximum of 0.8.
        val score =
            mExamReportBean.examModuleRadarChartVoList?.maxByOrNull { it.score ?: 0.0 }?.score?.toString()
                ?: "0"
        yAxis.axisMaximum = score.toFloat()

        yAxis.setDrawLabels(false)
        // Labels are turned off above, so this text shows only if they are turned back on; it
        // prints the value times 100 followed by a percent sign.
        yAxis.valueFormatter = object : IndexAxisValueFormatter() {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                return "${value * 100}%"
            }
        }

    }

    @SuppressLint("ResourceAsColor")
    private fun setRadarData() {
        val list1 = ArrayList<RadarEntry>()
        val list2 = ArrayList<RadarEntry>()
        val examModuleRadarChartVoList = mExamReportBean.examModuleRadarChartVoList
        // With no modules, the chart gets no data and mRadarFormatter stays empty.
        if (examModuleRadarChartVoList.isNullOrEmpty()) {
            return
        }
        val mapRadarChartList = examModuleRadarChartVoList.filter { it.type == "1" }.toMutableList()
        val radarChartList = examModuleRadarChartVoList.filter { it.type == "0" }.toMutableList()
        mapRadarChartList.forEach {
            // Converts the Double to Float through its text form, with null scores taken as 0.
            list1.add(RadarEntry((it.score ?: 0.0).toString().toFloat()))
        }
        radarChartList.forEach {
            list2.add(RadarEntry((it.score ?: 0.0).toString().toFloat()))
            mRadarFormatter.add(it.name ?: "")
        }
        val set1: RadarDataSet
        val set2: RadarDataSet
        // If either type has no entries, nothing is drawn; names from type "0" may already be in
        // mRadarFormatter at this point.
        if (list1.isNullOrEmpty() || list2.isNullOrEmpty()) {
            return
        }
        set1 = RadarDataSet(list1, null)
        set1.color = ContextCompat.getColor(this, R.color.yellowFDD000)
        set1.fillColor = ContextCompat.getColor(this, R.color.yellowFDD000)
        set1.setDrawFilled(true)
        set1.fillAlpha = 77
        set1.lineWidth = 1F
        set1.isDrawHighlightCircleEnabled = true
        set1.setDrawHighlightIndicators(false)
        set1.valueTextSize = 10f
        set1.valueTextColor = ContextCompat.getColor(this, R.color.yellowFDD000)
        /*--------------分割线--------------*/
        set2 = RadarDataSet(list2, null)
        set2.color = ContextCompat.getColor(this, R.color.blue69afe5)
        set2.fillColor = ContextCompat.getColor(this, R.color.blue69afe5)
        set2.setDrawFilled(true)
        set2.fillAlpha = 77
        set2.lineWidth = 1f
        set2.isDrawHighlightCircleEnabled = true
        set2.setDrawHighlightIndicators(false)
        set2.valueTextSize = 10f
        set2.valueTextColor = ContextCompat.getColor(this, R.color.blue69afe5)
        val sets = arrayListOf<IRadarDataSet>()
        sets.add(set1)
        sets.add(set2)
        val data = RadarData(sets)
        // The value text over each point comes from pointToPercent applied to the float's text.
        data.setValueFormatter(object : IValueFormatter {
            override fun getFormattedValue(
                value: Float,
                entry: Entry?,
                dataSetIndex: Int,
                viewPortHandler: ViewPortHandler?
            ): String {
                return value.toString().pointToPercent()
            }
        })
        // Highlighting is off, so taps do not select points.
        data.isHighlightEnabled = false
        mRadarChart.data = data
        mRadarChart.invalidate()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvAnalyseAll -> {
                val qwmQuestionList = mExamReportBean.qwmQuestionList
                // Without questions, a short toast is shown and nothing opens.
                if (qwmQuestionList.isNullOrEmpty()) {
                    val toast = Toast.makeText(this, getString(R.string.data_empty), Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                // Most fields are fixed values; only the user id, the begin and end times and the
                // full question list come from the current state. The bean is handed over through
                // StudentsInfo, not through the intent.
                val data = ExerciseBean(
                    "0", StudentsInfo.getInstance().userId,
                    "0",
                    "0", "0", "0", "0", "0", "0",
                    mExamReportBean.beginTime,
                    mExamReportBean.endTime,
                    "0", "0",
                    "", 0, "0", "0", 0, null,
                    0, "0", "0",
                    "0", "0", 0L, null,
                    qwmQuestionList
                )
                StudentsInfo.getInstance().setExerciseBean(data)
                ExerciseAnalyseActivity.start(
                    this,
                    0,
                    mExamName!!, mHeadName!!, "", ""
                )
            }
            R.id.tvAnalyseError -> {
                val qwmQuestionList = mExamReportBean.qwmQuestionList
                if (qwmQuestionList.isNullOrEmpty()) {
                    val toast = Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                // Keeps every question that was not answered exactly right. Per question,
                // selectNum counts chosen options, answerNum counts correct options, and
                // answerErrorNum counts options that are both correct and chosen. A question drops
                // out only when something was chosen, it has correct options, and all three counts
                // are equal. Example: with answers A and C, choosing A and C gives 2, 2, 2 and is
                // dropped; choosing only A gives 1, 2, 1 and is kept; choosing nothing, or having
                // null options, keeps it.
                val filter = qwmQuestionList.filter {
                    var selectNum = 0
                    var answerNum = 0
                    var answerErrorNum = 0
                    it.qwmQuestionOptions?.forEach { opt ->
                        if (opt.isSelected == "1") {
                            selectNum++
                        }
                        if (opt.isAnswer == "1") {
                            answerNum++
                        }
                        if (!opt.isAnswer.isNullOrEmpty() && !opt.isSelected.isNullOrEmpty()) {
                            if (opt.isAnswer == "1" && opt.isSelected == "1") {
                                answerErrorNum++
                            }
                        }
                    }
                    !(selectNum > 0 && answerNum == answerErrorNum && selectNum == answerNum && answerNum > 0)
                }.toMutableList()
                // When every question was right, a toast points to the full analysis instead.
                if (filter.isNullOrEmpty()) {
                    val toast =
                        Toast.makeText(this, "太棒了！没有错题哦！不过你可以查看全部解析，赶紧查看吧！", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                // Uses the same hand-over as the full analysis, but with only the filtered
                // questions.
                val data = ExerciseBean(
                    "0", StudentsInfo.getInstance().userId,
                    "",
                    "0", "0", "0", "0", "0", "0",
                    mExamReportBean.beginTime,
                    mExamReportBean.endTime,
                    "", "0",
                    "0", 0, "0", "0", 0, null,
                    0, "0", "0",
                    "0", "0", 0L, null,
                    filter
                )
                StudentsInfo.getInstance().setExerciseBean(data)
                ExerciseAnalyseActivity.start(this, 0, mExamName!!, mHeadName!!, "", "")
            }
            R.id.re_exam_button -> showConfirmDialog()
            // Collapsing hides only the module list. Expanding shows the list and also the
            // summary, and the summary stays visible after a later collapse.
            R.id.ivSituExpand -> {
                if (mRvExamModule.visibility == View.VISIBLE) {
                    mRvExamModule.visibility = View.GONE
                    mIvSituExpand.setImageResource(R.mipmap.icon_down_gray)
                } else {
                    mRvExamModule.visibility = View.VISIBLE
                    mTvSummary.visibility = View.VISIBLE
                    mIvSituExpand.setImageResource(R.mipmap.icon_up_gray)
                }
            }
            else -> {}
        }
    }

    private fun showConfirmDialog() {
        // Dismisses a dialog that is still on screen, so repeated taps do not stack dialogs.
        if (mDialog != null && mDialog?.isShowing == true) {
            mDialog?.dismiss()
        }
        mDialog = CustomizeDialog(this)
            .setContent("确定重新练习吗？")
            .setConfirmListener("确定") { dialog ->
                reExam()
                // reExam is called before the dialog is dismissed.
                dialog.dismiss()
            }
            .setCancelListener("取消") { dialog -> dialog.dismiss() }
            .showDialog()
    }

    private fun reExam() {
        // Requests a new attempt with the agent account, both exam ids, two empty values and the
        // user id; the observer turns the reply into a new exercise.
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExamApi::class.java).getReExam(
                SPUtil.getAgentAccount(),
                mExamId,
                mStudentExamId,
                "",
                "",
                StudentsInfo.getInstance().userId
            ),
            object : BaseObserver<Response<BaseBean<ExerciseBean>>>(this@ExamReportActivity, null) {
                override fun onHandleSuccess(response: Response<BaseBean<ExerciseBean>>?) {
                    try {
                        // Only a 200 reply with a body, a code accepted by checkCode and non-null
                        // data goes further; any other 200 case ends here without a message from
                        // this block.
                        if (response != null && response.code() == 200) {
                            if (response.body() != null) {
                                val code = response.body()!!.code ?: 0
                                val msg = response.body()!!.msg ?: ""
                                if (StatusCodeUtil.checkCode(code, msg)) {
                                    if (response.body()!!.data != null) {
                                        // A question list that is present but empty stops with a
                                        // toast; a null list passes on.
                                        if (response.body()!!.data?.qwmQuestionList != null && response.body()!!.data?.qwmQuestionList?.isNullOrEmpty() == true) {
                                            ToastHelper.show("暂无题目")
                                            return
                                        }

                                        // The new exercise is stored in StudentsInfo before
                                        // ExerciseActivity starts.
                                        StudentsInfo.getInstance()
                                            .setExerciseBean(response.body()!!.data)
                                        val isForcedEnd =
                                            (response.body()!!.data?.isForcedEnd ?: "0") == "1"
                                        // Turns the exam length from minutes into seconds; the
                                        // result is null when examLength is null.
                                        val examLime =
                                            response.body()!!.data?.examLength?.toLong()?.times(60)
                                        val answerTime = response.body()!!.data?.answerTime ?: 0L
                                        // A forced-end exam gets the remaining time, which is the
                                        // length in seconds minus the time already used. Example:
                                        // 90 minutes gives 5400, and minus 1200 used that leaves
                                        // 4200; a missing length gives 600. Other exams get the
                                        // used time itself.
                                        if (isForcedEnd){
                                            ExerciseActivity.start(
                                                this@ExamReportActivity,
                                                mExamName!!,
                                                when(mExamType){
                                                    "2" ->getString(R.string.exam_exercise)
                                                    else -> getString(R.string.exam_mock)
                                                 },
                                                mExamType,
                                                examLime?.minus(answerTime)?.toInt() ?: 600,
                                                isForcedEnd, "", ""
                                            )
                                            // finish closes the report once the exercise has
                                            // started, so pressing back does not return here.
                                            finish()
                                        }else{
                                            ExerciseActivity.start(
                                                this@ExamReportActivity,
                                                mExamName!!,
                                                when(mExamType){
                                                    "2" ->getString(R.string.exam_exercise)
                                                    else -> getString(R.string.exam_mock)
                                                },
                                                mExamType,
                                                answerTime.toInt(),
                                                isForcedEnd, "", ""
                                            )
                                            finish()
                                        }

                                    }
                                }
                            }
                        } else {
                            // A non-200 reply shows a toast built from the status code and the
                            // error body text.
                            val s = String(response!!.errorBody()!!.bytes())
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(), s))
                        }
                    } catch (e: Exception) {
                        // Any exception in this block, including one thrown by the !! calls, goes
                        // to errorException.
                        StatusCodeUtil.errorException(e)
                    }

                }

                // The base handling runs first, and then a non-null error goes to
                // handleErrorException.
                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    if (e != null) {
                        StatusCodeUtil.handleErrorException(e)
                    }

                }
            })
    }


}
