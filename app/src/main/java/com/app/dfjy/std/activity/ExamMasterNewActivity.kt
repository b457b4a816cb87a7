/*
 * Shows one of three practice reports, chosen by the integer "type" extra: 1 is the
 * knowledge-point report (accuracy), 2 the module report (average time) and 3 the paper-set report
 * (score). onCreate lays out the page. initView then relabels the shared layout for the type,
 * issues getReport and prepares the ranking list. When the response is accepted, setReport fills
 * the dial, the totals, the statistics list, the ranking list and a distribution chart. chartView
 * turns the distribution into a sorted, zero-padded curve with one labelled marker at the user's
 * own value, inserting that marker between neighbours when no point matches it exactly.
 */
package com.app.dfjy.std.activity

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.ExamMasterNewAdapter
import com.app.dfjy.std.adapter.RankNewAdapter
import com.app.dfjy.std.apiurl.ReportApi
import com.app.dfjy.std.bean.ReportBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.widgets.AAChartCoreLib.AAChartCreator.AAChartModel
import com.app.dfjy.std.widgets.AAChartCoreLib.AAChartCreator.AASeriesElement
import com.app.dfjy.std.widgets.AAChartCoreLib.AAOptionsModel.AADataElement
import com.app.dfjy.std.widgets.AAChartCoreLib.AAOptionsModel.AADataLabels
import com.app.dfjy.std.widgets.AAChartCoreLib.AAOptionsModel.AAMarker
import com.app.dfjy.std.widgets.AAChartCoreLib.AAOptionsModel.AAShadow
import com.app.dfjy.std.widgets.AAChartCoreLib.AAOptionsModel.AAStyle
import com.app.dfjy.std.widgets.AAChartCoreLib.AATools.AAColor
import com.example.verificationcodedemo.model.BaseBean
import com.github.mikephil.charting.data.Entry
import kotlinx.android.synthetic.main.activity_exam_master_new.*
import retrofit2.Response

/**
 * 试卷明细(最新)
 */
class ExamMasterNewActivity : BaseNetWorkActivity() {

    /**
     * Read once on first access; a missing extra gives 0, which matches no branch in initView, so
     * no request is made and the layout keeps its default texts.
     */
    val mType by lazy { intent.getIntExtra("type",0) }

    /**
     * Nullable because getStringExtra returns null when the extra is absent; it is passed
     * unchanged to the report calls in getReport, as is mSubjectId.
     */
    val mProjectId by lazy { intent.getStringExtra("projectId") }

    val mSubjectId by lazy { intent.getStringExtra("subjectId") }

    companion object{
        @JvmStatic
        fun start(
            context: Context,
            type: Int,
            projectId:String,
            subjectId:String
        ) {
            // Writes the three extras under the same keys the lazy fields read, so callers only
            // pass values and never touch the keys.
            val intent = Intent(context, ExamMasterNewActivity::class.java)
                .putExtra("type", type)
                .putExtra("projectId", projectId)
                .putExtra("subjectId", subjectId)
            context.startActivity(intent)
        }
    }

    /**
     * Assigned only in setReport, and only when the response carries the statistics list for the
     * current type; being lateinit, reading it before that throws.
     */
    lateinit var mAdapter:ExamMasterNewAdapter

    /**
     * Created in initRecyclerView and filled in setReport, so it has to exist before a report
     * response is delivered.
     */
    lateinit var mRankAdapter:RankNewAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_exam_master_new)
        ImmersionBarUtils.setNoBarWhite(this)
        // setContentView must come first because initView reaches the layout's views through the
        // synthetic properties.
        initView()
    }

    fun initView() {
        // Each branch relabels shared widgets: the dial caption and unit, the second statistic's
        // caption and unit, and the chart title. Type 3 instead reveals the extra correct-count
        // block.
        when(mType){
            1-> {
                head.setTitle("知识点报告")
                tvVipName.text = "知识点报告"
                prRainbow.setCurrentRmbText("正确率")
                tv_total.text = "%"
                tvAverageInfo.text = "刷题总量"
                tvAverage_unit.text = "题"
                tv_exam_core_info.text = "正确率排名分布图"
                tvAverage_unit.setTextColor(ContextCompat.getColor(this, R.color.green11C6A5))
                tvAverage.setTextColor(ContextCompat.getColor(this, R.color.green11C6A5))

                //网络请求
                getReport()
            }
            2->{
                head.setTitle("模块报告")
                tvVipName.text = "模块报告"
                prRainbow.setCurrentRmbText("平均用时")
                tv_total.text = "秒/题"
                tvAverageInfo.text = "刷题总量"
                tvAverage_unit.text = "题"
                tv_exam_core_info.text = "做题平均时长分布图"
                tvAverage_unit.setTextColor(ContextCompat.getColor(this, R.color.green11C6A5))
                tvAverage.setTextColor(ContextCompat.getColor(this, R.color.green11C6A5))

                getReport()
            }
            3->{
                head.setTitle("套卷报告")
                tvVipName.text = "套卷报告"
                prRainbow.setCurrentRmbText("平均分")
                tv_total.text = "/100"

                // These are shown only for paper sets, where setReport fills tvCorrect with
                // reelingQty.
                viewCorrect.visibility = View.VISIBLE
                vCorrect.visibility = View.VISIBLE

                getReport()
            }
        }
        tvBeat.typeface = DisplayUtil.getTypefaceDinMedium(tvBeat.context)
        tvCorrect.typeface = DisplayUtil.getTypefaceDinMedium(tvCorrect.context)
        tvAverage.typeface = DisplayUtil.getTypefaceDinMedium(tvAverage.context)
        imgBack.click {
            finish()
        }
        // The in-page header and the top bar swap at the very top: at scrollY 0 rlhead shows and
        // head is hidden, and any other offset reverses that, so the title set on head is seen
        // only after scrolling.
        ns_content.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            //回到顶部
            if (scrollY == 0) {
                LogHelper.d("=====", "滑倒顶部")
                rlhead!!.visibility = View.VISIBLE
                head!!.visibility = View.INVISIBLE
            } else {
                rlhead!!.visibility = View.INVISIBLE
                head!!.visibility = View.VISIBLE
            }
        })

        // Runs after getReport has been issued; setReport uses mRankAdapter, so the response must
        // not be handled before this line.
        initRecyclerView()
    }

    private fun initRecyclerView() {
        rvCard.layoutManager = LinearLayoutManager(this)
        mRankAdapter = RankNewAdapter(this,mType)
        rvCard.adapter = mRankAdapter
    }

    fun getReport(){
        // Picks the endpoint by type; any value other than 1 or 2 falls to the paper-set report,
        // while initView only calls this for 1, 2 and 3.
        val observable = when(mType){
            // 知识点报告
            1-> {
                RetrofitFactory.getServices(ReportApi::class.java).getExerciseKnowledgeReport(mProjectId,mSubjectId)
            }
            // 模块报告
            2-> {
                RetrofitFactory.getServices(ReportApi::class.java).getExerciseModuleReport(mProjectId,mSubjectId)
            }
            // 套卷报告
            else-> {
                RetrofitFactory.getServices(ReportApi::class.java).getExerciseExameReport(mProjectId,mSubjectId)
            }
        }
        // HTTP 200 with a body whose code passes StatusCodeUtil.checkCode and a non-null data
        // reaches setReport. Other HTTP codes become a toast, and errors reported by the request
        // go to onHandleError.
        HttpConnect.networkRequest(observable,object:BaseObserver<Response<BaseBean<ReportBean.Data>>>(this,null){
            override fun onHandleSuccess(response: Response<BaseBean<ReportBean.Data>>?) {
                // setReport runs inside this try, so a parse failure while filling the views, such
                // as a rate string that is not a number, goes to StatusCodeUtil.errorException
                // instead of escaping.
                try {
                    if (response?.code() == 200) {

                        val mData = response.body()
                        if (mData != null) {
                            // A missing code defaults to 0 before StatusCodeUtil.checkCode judges
                            // it together with the message.
                            val result = mData.code ?: 0
                            val message = mData.msg ?: ""
                            val data = mData.data

                            if (StatusCodeUtil.checkCode(result, message)) {
                                if(data!=null){
                                    setReport(data)
                                }
                            }
                        }
                    } else {
                        // The error body is read as UTF-8 text and passed with the status code to
                        // StatusCodeUtil.errorToast, whose result is shown.
                        ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(), response.errorBody()!!.bytes().toString(
                            Charsets.UTF_8)))
                    }
                } catch (e: Exception) {
                    StatusCodeUtil.errorException(e)
                }
            }

            // Runs the base handling first, then passes a non-null throwable to
            // StatusCodeUtil.handleErrorException; a null one gets only the base handling.
            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                e?.let {
                    StatusCodeUtil.handleErrorException(it)
                }
            }
        })
    }

    /**
     * Each branch maps its own fields onto the same widgets: dial value, second statistic, beat
     * rank, statistics list, ranking list and chart. Chart x values are percent for type 1,
     * seconds for type 2 and points for type 3.
     */
    fun setReport(data:ReportBean.Data){
        when(mType){
            // 知识点报告
            1-> {
                // The normalized rate is written back into data, so the dial text, the animation
                // target and the chart marker all read the same string.
                data.correctRate = DateUtil.subZeroAndDot(data.correctRate?:"0")

                //时间
                tvExerciseTime.text = data.evaluationTime
                //模拟进度条
                prRainbow.setmMaxProgress(100)
                prRainbow.setCurrentText(data.correctRate?:"0")
                // The dial animates from 0 to the rate over 3000 ms with deceleration, and each
                // frame truncates to Int. For a rate of 87.5 the bar stops at 87 while the text
                // keeps the rate string.
                val valueAnimator2 = ObjectAnimator.ofFloat(0f, (data.correctRate?:"0").toFloat())
                valueAnimator2.duration = 3000
                valueAnimator2.interpolator = DecelerateInterpolator()
                valueAnimator2.addUpdateListener { animation ->
                    prRainbow.setmCurrentProgress(
                        (animation.animatedValue as Float).toInt()
                    )
                }
                valueAnimator2.start() //开启动画

                //刷题总量
                tvAverage.text = data.totalNumberQuestions?:"0"
                //战胜
                tvBeat.text = data.rank?:"0"
                //年级知识点刷题报告
                data.accuracyStatistics?.toMutableList()?.let {
                    // Layout manager and adapter are built fresh here, so the list shows exactly
                    // this response's items.
                    rvExamModule.layoutManager = LinearLayoutManager(this)
                    mAdapter = ExamMasterNewAdapter(mType, data = it)
                    rvExamModule.adapter = mAdapter
                }
                //排名情况
                data.accuracyRankingVos?.toMutableList()?.let {
                    // The heading counts ranking entries, not the user's place: 7 entries give
                    // 全站前七名, and 10 or more all read 全站前十名.
                    tvCardNo.text = "全站前${getRankingNo(it.size)}名"
                    mRankAdapter.setData(it)
                }
                //平均分对应的人数的点
                data.accuracyDetailsVos?.toMutableList()?.let {
                    // Chart x runs from 0 to 100 here, with the user's rate as the marked point; a
                    // null rate marks 0.
                    chartView(it, data.correctRate?.toFloat()?:0f,100f)
                }
            }
            // 模块报告
            2-> {
                //时间
                tvExerciseTime.text = data.evaluationTime
                //模拟进度条
                prRainbow.setmMaxProgress(100)
                // The dial text shows the raw average time in seconds, matching the 秒/题 unit set
                // in initView.
                prRainbow.setCurrentText(data.avgTime?:"0")
                // For modules the animation target is avgTime as a percentage of totalTime, with 125
                // used when totalTime is missing. The text still shows the raw avgTime.
                val valueAnimator2 = ObjectAnimator.ofFloat(0f, (data.avgTime?:"0").toFloat()/(data.totalTime?:125f)*100f)
                valueAnimator2.duration = 3000
                valueAnimator2.interpolator = DecelerateInterpolator()
                valueAnimator2.addUpdateListener { animation ->
                    prRainbow.setmCurrentProgress(
                        (animation.animatedValue as Float).toInt()
                    )
                }
                valueAnimator2.start() //开启动画

                //刷题总量
                tvAverage.text = data.totalNumberQuestions?:"0"
                //战胜
                tvBeat.text = data.rank?:"0"
                //刻度
                val max = ((data.totalTime?:125f)/5).toInt()
                // Five equal tick labels up to totalTime, truncated to whole seconds. totalTime
                // 125 gives 25, 50, 75, 100 and 125, each followed by a double-quote mark; 123
                // gives 24 up to 120.
                tvScale1.text = "${max}" + "\""
                tvScale2.text = "${max * 2}" + "\""
                tvScale3.text = "${max * 3}" + "\""
                tvScale4.text = "${max * 4}" + "\""
                tvScale5.text = "${max * 5}" + "\""

                //年级知识点刷题报告
                data.moduleStatisticsVos?.toMutableList()?.let {
                    rvExamModule.layoutManager = LinearLayoutManager(this)
                    mAdapter = ExamMasterNewAdapter(mType, data = it)
                    rvExamModule.adapter = mAdapter
                }
                //排名情况
                data.moduleRankingVos?.toMutableList()?.let {
                    tvCardNo.text = "全站前${getRankingNo(it.size)}名"
                    mRankAdapter.setData(it)
                }
                //平均分对应的人数的点
                data.moduleTimeDetailsVo?.toMutableList()?.let {
                    // For modules the chart ends at totalTime, or 125 when it is missing, the same
                    // bound the scale labels use.
                    chartView(it, data.avgTime?.toFloat()?:0f,data.totalTime?:125f)
                }
            }
            // 套卷报告
            3-> {
                // Same write-back as for the rate in type 1, so the text, the animation and the
                // marker share one value.
                data.average = DateUtil.subZeroAndDot(data.average?:"0")

                //时间
                tvExerciseTime.text = data.evaluationTime
                //模拟进度条
                prRainbow.setmMaxProgress(100)
                prRainbow.setCurrentText(data.average?:"0")
                val valueAnimator2 = ObjectAnimator.ofFloat(0f, (data.average?:"0").toFloat())
                valueAnimator2.duration = 3000
                valueAnimator2.interpolator = DecelerateInterpolator()
                valueAnimator2.addUpdateListener { animation ->
                    prRainbow.setmCurrentProgress(
                        (animation.animatedValue as Float).toInt()
                    )
                }
                valueAnimator2.start() //开启动画

                // The second statistic shows avgTime; initView does not relabel its caption or
                // unit for type 3, so they stay as the layout defines them.
                tvAverage.text = data.avgTime?:"0"
                //战胜
                tvBeat.text = data.rank?:"0"
                // Fills the correct-count block that initView made visible for paper sets.
                tvCorrect.text = data.reelingQty?:"0"

                //年级知识点刷题报告
                data.reelingStatisticsVos?.toMutableList()?.let {
                    rvExamModule.layoutManager = LinearLayoutManager(this)
                    mAdapter = ExamMasterNewAdapter(mType, data = it)
                    rvExamModule.adapter = mAdapter
                }
                //排名情况
                data.reelingRankingVos?.toMutableList()?.let {
                    tvCardNo.text = "全站前${getRankingNo(it.size)}名"
                    mRankAdapter.setData(it)
                }

                //平均分对应的人数的点
                data.reelingScoreDetailsVos?.toMutableList()?.let {
                    // Chart x runs from 0 to 100 with the average score as the marked point.
                    chartView(it, data.average?.toFloat()?:0f, 100f)
                }
            }
        }
    }

    /**
     * 人数分布图,并在 mScore 处标出当前分值
     */
    private fun chartView(mScores: MutableList<ReportBean.Data.ScoreDetails>?, mScore: Float, xEnd: Float){
        // Entry objects are used only as x/y pairs; the chart is drawn by the AAChart view from
        // the arrays built below.
        val allPeopleScoreVoEntries = arrayListOf<Entry>()
        mScores?.let {
            // Ascending x is required, because the marker placement below assumes every point
            // before its slot has a smaller x. Sorting changes only the copy setReport passed in,
            // keyed by the same field used for x. Null keys sort first, which matches their x of
            // 0.
            if (it.size>1){
                it.sortBy {
                    when(mType){
                        1-> it.correctRate
                        2-> it.avgTime
                        else-> it.avgScore
                    }
                }
            }
        }
        var maxPeopleQty = 0f
        // 是否已有与 mScore 相同的点
        var hasScore = false
        // Points keep the sorted order. hasScore records an exact float match with the user's
        // value, which decides whether the marker reuses a point or needs its own slot. peopleQty
        // is read through its string form, so it must print as a number.
        mScores?.forEachIndexed { index, details ->
            when(mType){
                1-> {
                    allPeopleScoreVoEntries.add(Entry(details.correctRate?:0f, "${details.peopleQty}".toFloat()))
                    if ((details.correctRate?:0f) == mScore) hasScore = true
                    LogHelper.d("PeopleScoreVoList---${details.correctRate?:0f}---${"${details.peopleQty}".toFloat()}")
                }
                2-> {
                    allPeopleScoreVoEntries.add(Entry(details.avgTime?:0f, "${details.peopleQty}".toFloat()))
                    if ((details.avgTime?:0f) == mScore) hasScore = true
                    LogHelper.d("PeopleScoreVoList---${details.avgTime?:0f}---${"${details.peopleQty}".toFloat()}")
                }
                else-> {
                    allPeopleScoreVoEntries.add(Entry(details.avgScore?:0f, "${details.peopleQty}".toFloat()))
                    if ((details.avgScore?:0f) == mScore) hasScore = true
                    LogHelper.d("PeopleScoreVoList---${details.avgScore?:0f}---${"${details.peopleQty}".toFloat()}")
                }
            }
            // maxPeopleQty ends as the largest peopleQty and becomes yAxisMax, so the tallest bar
            // fills the chart. If every count is 0 (or the list is empty), it is raised to 1 so
            // the axis keeps a positive maximum.
            if ("${details.peopleQty}".toFloat() > maxPeopleQty) maxPeopleQty = "${details.peopleQty}".toFloat()
        }

        //占位
        if (maxPeopleQty==0f)    maxPeopleQty = 1f

        // 首尾补零点
        if (allPeopleScoreVoEntries.size > 0) {
            // The curve is closed to zero at 0 and at xEnd (100, or totalTime for modules), so the
            // filled area starts and ends on the baseline.
            if (allPeopleScoreVoEntries[0].x > 0f) {
                allPeopleScoreVoEntries.add(0, Entry(0f, 0f))
            }
            // Example: points at 20 and 60 with xEnd 100 become 0, 20, 60, 100, with both added
            // points at height 0.
            if (allPeopleScoreVoEntries[allPeopleScoreVoEntries.size - 1].x < xEnd) {
                allPeopleScoreVoEntries.add(Entry(xEnd, 0f))
            }
        }

        // The marker uses this one label object. Its format and y offset are overwritten once the
        // marker's position is known, and the fully transparent shadow leaves only the purple box
        // with bold white text.
        val labels = AADataLabels()
            .enabled(true)
            .useHTML(true)
            .backgroundColor("#7048FA")
            .borderRadius(8f)
            .shape("square")
            .format("2.5分")
            .style(AAStyle()
                .fontWeight("bold")
                .color("#FFFFFF")
                .fontSize(14f)
            )
            .x(15f)
            .y(0f)
            .align("left")
            .verticalAlign("middle")
            .overflow("none")
            .crop(false)
            .shadow(
                AAShadow()
                    .offsetX(0f)
                    .offsetY(0f)
                    .opacity(1f)
                    .width(6f)
                    .color(AAColor.rgbaColor(0,0,0,0f))
            )

        // ysdl becomes 1 after an existing point became the marker, and ysdf becomes 1 after a new
        // marker was inserted. Once ysdf is set, every later point moves one slot right.
        var ysdl = 0
        var ysdf = 0
        // The single highlighted point: a purple circle with a half-transparent white ring. Its x
        // and y are replaced when it is placed.
        val newPoint = AADataElement()
            .marker(AAMarker()
                .radius(4.5f)
                .symbol("circle")
                .fillColor("#7048FA")
                .lineWidth(10f)
                .lineColor(AAColor.rgbaColor(255,255,255,0.5f))
            )
            .dataLabels(labels)
            .x(0f)
            .y(1f)
        // Holds either [x, y] arrays or the marker element. The size is the point count when a
        // point equals mScore, and one more when the marker must be inserted.
        val allPeopleScoreEntries = arrayOfNulls<Any>(if (hasScore) allPeopleScoreVoEntries.size else allPeopleScoreVoEntries.size+1)
        allPeopleScoreVoEntries.forEachIndexed { index, entry ->
            //往数组添加数据
            val allPeopleScoreVoEntry = arrayOf(entry.x, entry.y)
            // Points below the user's value keep their index.
            if (entry.x<mScore){
                allPeopleScoreEntries[index] = allPeopleScoreVoEntry
            }else if (entry.x==mScore){
                // An exact match turns that point into the marker, keeping its height.
                newPoint.x(entry.x)
                newPoint.y(entry.y)
                when(mType){
                    1-> {
                        labels.format("${mScore}%")
                    }
                    2-> {
                        labels.format("${mScore}秒")
                    }
                    else-> {
                        labels.format("${mScore}分")
                    }
                }

                // Moves the label near the ends: x 4 gives a y offset of -11, x 95 gives 10, and
                // anything from 10 to 90 stays centred.
                if (entry.x<10f){
                    labels.y(-15 +entry.x)
                }else if (entry.x>90f){
                    labels.y(entry.x - 85)
                }else labels.y(0f)
                newPoint.dataLabels(labels)
                allPeopleScoreEntries[index] = newPoint
                ysdl = 1
            }else if (ysdf!=0){
                // After an insertion each remaining point sits one slot later, making room for the
                // marker.
                allPeopleScoreEntries[index+1] = allPeopleScoreVoEntry
            }else if (ysdl!=0){
                // After an exact match later points keep their index, since no slot was added.
                allPeopleScoreEntries[index] = allPeopleScoreVoEntry
            }else{
                // First point above the user's value with no exact match: the marker takes this
                // slot at x = mScore and this point moves to the next one. Example: points 0, 20,
                // 60, 100 with heights 0, 5, 9, 0 and mScore 45 give [0,0], [20,5], the marker at
                // (45, 7), [60,9], [100,0], filling all five slots.
                newPoint.x(mScore)

                if (index>0){
                    // The height is the mean of its two neighbours, or half this point's height
                    // when the marker comes first.
                    newPoint.y((allPeopleScoreVoEntries[index-1].y + allPeopleScoreVoEntries[index].y)/2)
                }else newPoint.y(entry.y/2)

                when(mType){
                    1-> {
                        labels.format("${mScore}%")
                    }
                    2-> {
                        labels.format("${mScore}秒")
                    }
                    else-> {
                        labels.format("${mScore}分")
                    }
                }

                // Same end adjustment as for an exact match, but based on mScore since the marker
                // has no point of its own.
                if (mScore<10f){
                    labels.y(-15 + mScore)
                }else if (mScore>90f){
                    labels.y(mScore - 85)
                }else labels.y(0f)
                newPoint.dataLabels(labels)
                allPeopleScoreEntries[index] = newPoint
                allPeopleScoreEntries[index+1] = allPeopleScoreVoEntry
                ysdf = 1
            }
        }

        // step(true) draws the series as steps between points, with the area under it filled at
        // 30% opacity.
        val aaSeries = AASeriesElement()
            .name("")//数据列名称
            .color("#7048FA") //曲线线条颜色
            .lineWidth(2f)
            .step(true)
            .fillOpacity(0.3f)
            .data(allPeopleScoreEntries)

        // inverted swaps the axes, so values run vertically and people counts horizontally.
        // yAxisMax at the largest count lets the widest band reach the edge.
        val aaChartModel: AAChartModel = AAChartModel()
            .chartType("areaspline")
            .xAxisVisible(false)
            .xAxisLabelsEnabled(false)
            .yAxisVisible(false)
            .yAxisLineWidth(0f)
            .yAxisMax(maxPeopleQty)
            .margin(arrayOf<Number>(0,48,0,0))
            .legendEnabled(false)
            .inverted(true)
            .markerRadius(0f)
            .touchEventEnabled(false)
            .tooltipEnabled(false)
            .xAxisGridLineWidth(0f)

            .series(arrayOf(
                aaSeries
            )//图表数据系列元素对象数组
            )

        // Touch events, tooltips and clicks are all disabled, so the chart only displays.
        aaChartView.aa_drawChartWithChartModel(aaChartModel)
        aaChartView.isClickable = false

        LogHelper.d("aaChartViewMax---${maxPeopleQty}")
    }

    /**
     * Turns a count into a Chinese numeral from one to ten: 0 and 1 both give 一, and anything
     * above 9 gives 十.
     */
    fun getRankingNo(position: Int): String {
        return when {
            position <= 1 -> {
                "一"
            }
            position == 2 -> {
                "二"
            }
            position == 3 -> {
                "三"
            }
            position == 4 -> {
                "四"
            }
            position == 5 -> {
                "五"
            }
            position == 6 -> {
                "六"
            }
            position == 7 -> {
                "七"
            }
            position == 8 -> {
                "八"
            }
            position == 9 -> {
                "九"
            }
            else -> {
                "十"
            }
        }
    }
}
