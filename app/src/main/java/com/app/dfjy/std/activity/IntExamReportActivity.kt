/*
 * Shows an exam report screen built from the ExamReportBean held by the StudentsInfo singleton,
 * with the exam name and header title read from intent extras. onCreate binds every view and click
 * handler, then initView fills the header texts, a coloured answer summary, the module list, a
 * tabbed pager of answer-card pages of 48 questions each, and a radar chart of the type "1"
 * modules. Both analysis buttons wrap a question list (all questions, or only those judged wrong)
 * in an ExerciseBean, store it on StudentsInfo and then open ExerciseAnalyseActivity. The tab
 * mediator is attached in initView only when questions exist, and it is detached in onDestroy.
 */
package com.app.dfjy.std.activity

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
import com.app.dfjy.std.bean.ExamReportBean
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.fragment.ReportCardFragment
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.SpannableWrap
import com.app.dfjy.std.utils.divide
import com.github.mikephil.charting.charts.RadarChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.RadarData
import com.github.mikephil.charting.data.RadarDataSet
import com.github.mikephil.charting.data.RadarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class IntExamReportActivity : BaseNetWorkActivity(), View.OnClickListener {
    /**
     * Read lazily from the intent extras, and null when the extra is absent. createByPosition and
     * onClick apply !! to this value and to mHeadName, so both extras must be present, as start
     * supplies them.
     */
    private val mExamName: String? by lazy {
        intent.getStringExtra("exerciseName")
    }
    private val mHeadName: String? by lazy {
        intent.getStringExtra("headName")
    }
    /**
     * Read once from the singleton on first access, so the report must already be stored there
     * before this activity starts. Later replacements on the singleton are not seen here.
     */
    private val mExamReportBean: ExamReportBean by lazy {
        StudentsInfo.getInstance().examReportBean
    }
    /**
     * Assigned in onCreate before initView runs. Touching any of these lateinit views earlier
     * throws.
     */
    lateinit var mHead: HeadView
    lateinit var mTvType: TextView//类型
    lateinit var mTvSubmitTime: TextView//交卷时间
    lateinit var mTvDifficultLv: TextView//综合难度
    lateinit var mTvResult: TextView//成绩
    lateinit var mTvSituTotal: TextView//答题情况
    lateinit var mRvExamModule: RecyclerView
    lateinit var mTvAnalyseAll: TextView//查看全部解析
    lateinit var mTvAnalyseError: TextView//查看错题解析
    lateinit var mRadarChart: RadarChart//雷达图。
    lateinit var mTvSummary: TextView//评语。

    lateinit var mLlExamModule: LinearLayout
    lateinit var mIvSituExpand: ImageView

    /**
     * Filled by setRadarData in the same order as the radar entries, so the axis formatter maps
     * entry index i to label i.
     */
    var mRadarFormatter: MutableList<String> = mutableListOf()
    var mMapScoreNumber: MutableMap<String, String> = mutableMapOf()

    companion object {
        // The extra keys here must match the ones read by mExamName and mHeadName.
        @JvmStatic
        fun start(context: Context, examName: String, headName: String) {
            val intent = Intent(context, IntExamReportActivity::class.java)
                .putExtra("exerciseName", examName)
                .putExtra("headName", headName)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_int_exam_report)
        mHead = findViewById(R.id.head)
        mTvType = findViewById(R.id.tvType)
        mTvSubmitTime = findViewById(R.id.tvSubmitTime)
        mTvDifficultLv = findViewById(R.id.tvDifficultLv)
        mTvResult = findViewById(R.id.tvResult)
        mTvSituTotal = findViewById(R.id.tvSituTotal)
        mRvExamModule = findViewById(R.id.rvExamModule)
        mTvAnalyseAll = findViewById(R.id.tvAnalyseAll)
        mTvAnalyseError = findViewById(R.id.tvAnalyseError)
        mRadarChart = findViewById(R.id.radarChart)
        mTvSummary = findViewById(R.id.tvSummary)
        mLlExamModule = findViewById(R.id.llExamModule)
        mIvSituExpand = findViewById(R.id.ivSituExpand)
        // These two views are declared further down but are bound here with the rest, because
        // initView uses them.
        mTabReport = findViewById(R.id.tabReport)
        mVpReport = findViewById(R.id.vpReport)

        mTvAnalyseAll.setOnClickListener(this)
        mTvAnalyseError.setOnClickListener(this)
        mIvSituExpand.setOnClickListener(this)

        // Must run after all the findViewById calls, since it reads every lateinit view.
        initView()
    }

    private fun initView() {
        mHead.setTitle(mHeadName)
        mTvType.text = "试卷类型：${mExamName ?: ""}"
        // A null endTime is formatted as 0.
        mTvSubmitTime.text = "交卷时间：${DateUtil.formatLong(mExamReportBean.endTime ?: 0)}"
        mTvDifficultLv.text = "综合难度：${mExamReportBean.difficultyCoefficient}"
        mTvSummary.text = mExamReportBean.scoreComment ?: ""

        mTvResult.typeface = DisplayUtil.getTypefaceDinBold(this)
        // The score is shown only when both score and scoreValue are non-empty. For example, score
        // "85" with a null scoreValue displays "0".
        if (mExamReportBean.score.isNullOrEmpty().not() && mExamReportBean.scoreValue.isNullOrEmpty()
                .not()
        )
            mTvResult.text = mExamReportBean.score
        else
            mTvResult.text = "0"
        // Builds one styled line in which every segment gets size 12 and its own colour: the
        // correct count in green, the wrong and unanswered counts in red, the rest in gray. The
        // total time is endTime minus beginTime; a null endTime passes null to getDurationReport.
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
            .append("道，总用时${(DateUtil.getDurationReport(mExamReportBean.endTime?.minus(mExamReportBean.beginTime))).toString()}")
            .size(12, true)
            .textColor(ContextCompat.getColor(this, R.color.grayMain))
            .into(mTvSituTotal)
        mRvExamModule.layoutManager = LinearLayoutManager(this@IntExamReportActivity)
        // Reading the adapter property creates it lazily from a mutable copy of
        // examModuleAnsReportVoList.
        mRvExamModule.adapter = mExamModuleAdapter

        //算题量
        val size = mExamReportBean.qwmQuestionList?.size ?: 0
        // Paging is set up only when there are questions. Otherwise the pager gets no adapter and
        // the mediator is never attached.
        if (size > 0) {

            // Restyles the custom tab views that the mediator installs: a selected tab shows
            // yellow text and a visible indicator, an unselected one shows gray text and hides the
            // indicator.
            mTabReport.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    val customView = tab?.customView
                    val iv = customView?.findViewById<View>(R.id.view_indicator)
                    val tv = customView?.findViewById<TextView>(R.id.tvTabName)
                    tv?.setTextColor(ContextCompat.getColor(this@IntExamReportActivity, R.color.yellowFDD000))
                    iv?.visibility = View.VISIBLE
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    val customView = tab?.customView
                    val iv = customView?.findViewById<View>(R.id.view_indicator)
                    val tv = customView?.findViewById<TextView>(R.id.tvTabName)
                    tv?.setTextColor(ContextCompat.getColor(this@IntExamReportActivity, R.color.gray666666))
                    iv?.visibility = View.GONE
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {

                }
            })

            //将题量转换，算出viewpager2的数量
            val tabCount = divide(size.toString(), "48", 0).toInt()
            // Pages are bound to the activity's fragment manager and lifecycle, and each page is
            // built by createByPosition.
            mVpReport.adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
                override fun getItemCount(): Int {
                    return tabCount
                }

                override fun createFragment(position: Int): Fragment {
                    return createByPosition(position)
                }
            }
            // Must come after the adapter is set, because TabLayoutMediator.attach throws when the
            // ViewPager2 has no adapter.
            mMediator.attach()
        }
        initRadar()
    }

    override fun onDestroy() {
        super.onDestroy()
        // If initView never touched the mediator, the lazy delegate creates it here just before
        // detach.
        mMediator.detach()//取消mediator注册
    }

    fun createByPosition(position: Int): Fragment {
        // The page position selects which block of 48 questions the card fragment covers.
        return ReportCardFragment.newInstance(position, mExamName!!, mHeadName!!)
    }

    lateinit var mTabReport: TabLayout
    lateinit var mVpReport: ViewPager2

    private val mExamModuleAdapter: ExamModuleAdapter by lazy {
        ExamModuleAdapter(data = mExamReportBean.examModuleAnsReportVoList?.toMutableList())
    }

    private val mMediator: TabLayoutMediator by lazy {
        TabLayoutMediator(mTabReport, mVpReport) { tab, position ->
            val tabString = (position * 48 + 1).toString() + "-" + (48 * (position + 1))
            tab.customView = getCustomView(tabString)
        }
    }

    private fun getCustomView(tabString: String): View {
        // Inflated without a parent; the mediator installs it as the tab's custom view.
        val tabView = LayoutInflater.from(this).inflate(R.layout.item_tab_sl_material, null)
        tabView.findViewById<TextView>(R.id.tvTabName).text = tabString
        return tabView
    }

    private fun initRadar() {
        mRadarChart.webColor = ContextCompat.getColor(this, R.color.grayDDDDDD)
        mRadarChart.webLineWidth = 1f //蜘蛛网外圈的网线宽度
        mRadarChart.webColorInner = ContextCompat.getColor(this, R.color.grayDDDDDD)
        mRadarChart.webLineWidthInner = 1f//蜘蛛网内部的网线宽度
        mRadarChart.webAlpha = 100 //蜘蛛网的透明度
        mRadarChart.description.isEnabled = false//右下角文字描述
        mRadarChart.legend.isEnabled = false //隐藏图例

        val xAxis = mRadarChart.xAxis
        xAxis.textSize = 12f//标题的字体大小
        xAxis.textColor = ContextCompat.getColor(this, R.color.gray666666)//标题的字体颜色
        xAxis.yOffset = 0f//y轴偏移量
        xAxis.xOffset = 0f
        // Turns an axis index into a module name. The modulo wraps out-of-range indices, so with 5
        // labels a value of 6.0 gives index 1, and an empty list yields blank labels.
        xAxis.valueFormatter = object : IndexAxisValueFormatter() {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                if (mRadarFormatter.isEmpty()) return ""
                return mRadarFormatter[value.toInt() % mRadarFormatter.size]
            }
        }

        val yAxis = mRadarChart.yAxis
        // Forces six evenly spaced steps starting at 0 and hides their labels, so only the web
        // rings show.
        yAxis.setLabelCount(6, true) //间隔数
        yAxis.textSize = 12f//y轴标签的字体大小
        yAxis.textColor = ContextCompat.getColor(this, R.color.gray666666)
        yAxis.axisMinimum = 0f //设置雷达图从 0 开始
        yAxis.setDrawLabels(false)
        // Called last so that all chart styling is in place before data is assigned.
        setRadarData()
    }

    private fun setRadarData() {
        val radarEntryList = mutableListOf<RadarEntry>()
        val radarBeanList = mExamReportBean.examModuleRadarChartVoList
        // With no radar items the chart is left without data.
        if (radarBeanList.isNullOrEmpty()) return
        // Only items of type "1" are plotted. A null score becomes 0 and a null name becomes an
        // empty label. A score whose text isn't numeric would make toFloat throw.
        val list = radarBeanList.filter { item -> item.type == "1" }
        list.forEach { item ->
            val score = item.score?.toString() ?: "0"
            radarEntryList.add(RadarEntry(score.toFloat()))
            val name = item.name ?: ""
            mRadarFormatter.add(name)
        }
        // Also covers a list where no item is of type "1".
        if(radarEntryList.isEmpty())return
        val radarDataSet = RadarDataSet(radarEntryList, null)
        radarDataSet.color = ContextCompat.getColor(this, R.color.green54BA78) //设置拆线的颜色
        radarDataSet.fillColor = ContextCompat.getColor(this, R.color.green54BA78)//设置填充跟折线颜色一样
        radarDataSet.setDrawFilled(true)//开启填充显示
        radarDataSet.fillAlpha = 77 //透明度
        radarDataSet.lineWidth = 1f //线宽
        radarDataSet.isDrawHighlightCircleEnabled = true
        radarDataSet.setDrawHighlightIndicators(false)
        radarDataSet.valueTextSize = 10f
        radarDataSet.valueTextColor = ContextCompat.getColor(this, R.color.green54BA78)

        val iRadarDataSet: MutableList<IRadarDataSet> = ArrayList()
        iRadarDataSet.add(radarDataSet)
        val radarDataList = RadarData(iRadarDataSet)
        // Drawn values get a percent sign and use the 10f green text set above.
        radarDataList.setValueFormatter(PercentFormatter())

        radarDataList.setHighlightEnabled(false)
        mRadarChart.data = radarDataList
        // Redraws the chart with the new data.
        mRadarChart.invalidate()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvAnalyseAll -> {
                // With no questions a toast is shown and no navigation happens.
                val allList = mExamReportBean.qwmQuestionList
                if (allList.isNullOrEmpty()) {
                    Toast.makeText(this@IntExamReportActivity, getString(R.string.data_empty), Toast.LENGTH_SHORT)
                        .show()
                    return
                }
                // Apart from the user id, the begin and end times and the question list, every
                // argument is a fixed literal. The error path below builds the same bean with a
                // different list.
                val exerciseBean = ExerciseBean(
                    "0",
                    StudentsInfo.getInstance().userId,
                    "0",
                    "0",
                    "0",
                    "0",
                    "0",
                    "0",
                    "0",
                    mExamReportBean.beginTime,
                    mExamReportBean.endTime,
                    "0",
                    "0",
                    "",
                    0,
                    "0",
                    "0",
                    0,
                    null,
                    10,
                    "0",
                    "0",
                    "0",
                    "0", 0,
                    null,
                    allList
                )
                // Stored on the singleton before ExerciseAnalyseActivity is started.
                StudentsInfo.getInstance().exerciseBean = exerciseBean
                ExerciseAnalyseActivity.start(this@IntExamReportActivity, 0, mExamName!!, mHeadName!!, "", "")
            }
            R.id.tvAnalyseError -> {  //查看错题解析，只显示错题答案解析。
                val list = mExamReportBean.qwmQuestionList
                if (list.isNullOrEmpty()) {
                    Toast.makeText(this@IntExamReportActivity, getString(R.string.data_empty), Toast.LENGTH_SHORT)
                        .show()
                    return
                }
                // These counters are reset for each question inside the loop.
                var selectCount: Int//学生选择的数量。
                var answerCount: Int//标准答案的数量。
                var rightCount: Int//选择答案正确的数量。
                val allList = mutableListOf<ExerciseBean.QwmQuestion>()
                list.forEach { item ->
                    selectCount = 0
                    answerCount = 0
                    rightCount = 0
                    item.qwmQuestionOptions?.forEach { answer ->
                        if (answer.isSelected == "1") selectCount++
                        if (answer.isAnswer == "1") answerCount++
                        if (!answer.isAnswer.isNullOrBlank() && !answer.isSelected.isNullOrBlank()) {
                            // Counts options that are both a correct answer and selected by the
                            // student.
                            if (answer.isAnswer == "1" && answer.isSelected == "1") rightCount++
                        }
                    }
                    // A question counts as correct only when the selected set equals the answer
                    // set and is non-empty. With answers A and C: picking A and C gives 2/2/2 and
                    // is correct; picking only A gives answerCount 2 against rightCount 1, so it
                    // is wrong; picking A, B and C gives selectCount 3, so it is wrong. A null
                    // options list leaves all counts at 0 and counts as wrong.
                    if (selectCount > 0 && rightCount == answerCount && selectCount == rightCount && answerCount > 0) {
                        //答案正确。
                    } else {// 答案错误
                        allList.add(item)
                    }
                }
                val errorList = allList.toMutableList()
                // When nothing is wrong, a toast is shown and the screen stays open.
                if(errorList.isEmpty()){
                    Toast.makeText(this@IntExamReportActivity, "太棒了！没有错题哦！不过你可以查看全部解析，赶紧查看吧！",Toast.LENGTH_SHORT).show()
                    return
                }
                val exerciseBean = ExerciseBean(
                    "0",
                    StudentsInfo.getInstance().userId,
                    "0",
                    "0",
                    "0",
                    "0",
                    "0",
                    "0",
                    "0",
                    mExamReportBean.beginTime,
                    mExamReportBean.endTime,
                    "0",
                    "0",
                    "",
                    0,
                    "0",
                    "0",
                    0,
                    null,
                    10,
                    "0",
                    "0",
                    "0",
                    "0", 0,
                    null,
                    errorList
                )
                StudentsInfo.getInstance().exerciseBean = exerciseBean
                ExerciseAnalyseActivity.start(this@IntExamReportActivity, 0, mExamName!!, mHeadName!!, "", "")
            }
            R.id.ivSituExpand -> {
                // Toggles the module list and swaps the arrow icon. Expanding also makes the
                // summary visible, while collapsing leaves the summary as it is.
                if (mRvExamModule.visibility == View.VISIBLE) {
                    mRvExamModule.visibility = View.GONE
                    mIvSituExpand.setImageResource(R.mipmap.icon_down_gray)
                } else {
                    mRvExamModule.visibility = View.VISIBLE
                    mTvSummary.visibility = View.VISIBLE
                    mIvSituExpand.setImageResource(R.mipmap.icon_up_gray)
                }
            }
        }
    }
}
