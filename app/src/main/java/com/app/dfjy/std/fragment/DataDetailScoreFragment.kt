/*
 * Shows one student's score analysis for a project and subject, with the arguments passed through
 * newInstance. initData picks the endpoints from the subject id: two ids load only the
 * question-type score summary, and all others load the module summary plus the wrong-question
 * training list. Score responses go through initRadar, which fills the max/avg/min labels and the
 * breakdown list, and draws a horizontal bar chart of past exam scores through getChartModelLine.
 * The chart's tooltip calls back into this fragment through a JavaScript interface. Taps on
 * training-list rows request a wrong-question set or a re-practice set, store it on StudentsInfo
 * and open ExerciseActivity.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ExerciseActivity
import com.app.dfjy.std.activity.GoodsListActivity
import com.app.dfjy.std.activity.SelfSorceAllActivity
import com.app.dfjy.std.adapter.ModleCorrectAdapter
import com.app.dfjy.std.adapter.ModleMoreAdapter
import com.app.dfjy.std.apiurl.AppColumnsApi
import com.app.dfjy.std.apiurl.ExerciseApi
import com.app.dfjy.std.bean.ExamAnalysisBean
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.bean.ModulePointAnalysisBean
import com.app.dfjy.std.bean.ProjectMyScoreBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.SpannableWrap
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.widgets.AAChartCoreLib.AAChartCreator.AAChartEvents
import com.app.dfjy.std.widgets.AAChartCoreLib.AAChartCreator.AAChartModel
import com.app.dfjy.std.widgets.AAChartCoreLib.AAChartCreator.AASeriesElement
import com.app.dfjy.std.widgets.AAChartCoreLib.AAOptionsModel.AAItemStyle
import com.app.dfjy.std.widgets.AAChartCoreLib.AAOptionsModel.AALabels
import com.app.dfjy.std.widgets.AAChartCoreLib.AAOptionsModel.AAOptions
import com.app.dfjy.std.widgets.AAChartCoreLib.AAOptionsModel.AAStyle
import com.app.dfjy.std.widgets.AAChartCoreLib.AAOptionsModel.AATooltip
import com.example.verificationcodedemo.model.BaseBean
import kotlinx.android.synthetic.main.fragment_data_detail_score.*
import retrofit2.Response

/**
 * Fragment whose views come from Kotlin synthetics, so every view access is null-safe and silently
 * does nothing once the view is gone.
 */
class DataDetailScoreFragment : BaseFragment() {
    /**
     * Each argument is read lazily from the Bundle that newInstance builds, with "" as the default
     * when a key is missing; requireArguments throws if the fragment was created without
     * arguments.
     */
    private val mProjectId by lazy { requireArguments().getString("projectId", "") }
    private val appColumnsId by lazy { requireArguments().getString("appColumnsId", "") }
    private val mProjectName by lazy { requireArguments().getString("projectName", "") }
    private val mSubjectId by lazy { requireArguments().getString("subjectId", "") }
    /**
     * Assigned only in initRecyclerView; setData relies on initView having run before any getData
     * response arrives.
     */
    lateinit var mAdapter: ModleMoreAdapter
    override fun getContentViewId() = R.layout.fragment_data_detail_score

    companion object {
        /**
         * The Bundle keys written here must match the keys the lazy fields read back; a mismatch
         * would give "" silently rather than fail.
         */
        fun newInstance(
            projectId: String,
            appColumnsId: String,
            projectName: String,
            subjectId: String
        ): DataDetailScoreFragment {
            val bundle = Bundle()
            bundle.putString("projectId", projectId)
            bundle.putString("appColumnsId", appColumnsId)
            bundle.putString("projectName", projectName)
            bundle.putString("subjectId", subjectId)
            val fragment = DataDetailScoreFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * tv_more opens the full score list for the same project and subject; initRadar decides
     * whether it is visible.
     */
    override fun initView() {
        initRecyclerView()
        tv_more?.click {
            SelfSorceAllActivity.start(context, mProjectId ?: "", mSubjectId)
        }
    }

    /**
     * The same two subject ids are tested again in initRadar, so both checks must change together.
     * Those ids get only the question-type summary and never load the training list.
     */
    override fun initData() {
        if (mSubjectId == "1" || mSubjectId == "887276967542394880") {
            getMyScoreEsAiDetails()
        } else {
            getProjectScore()
            getData()
        }

    }

    /**
     * Row callbacks from ModleMoreAdapter are told apart by type: 1 practises wrong questions, 2
     * practises the knowledge point again, and 3 opens the goods list for that module and
     * knowledge point.
     */
    private fun initRecyclerView() {
        val manager = LinearLayoutManager(context)
        rv_exam_info?.layoutManager = manager
        val listener = object : ModleMoreAdapter.MoreClickListener {
            override fun onClick(bean: ModulePointAnalysisBean.Data.Data_2, type: Int) {
                when (type) {
                    1 -> {
                        // A null wrongQty counts as "0", so that row shows the no-wrong-questions
                        // toast instead of sending a request.
                        if ((bean.wrongQty ?: "0").toInt() == 0) {
                            ToastHelper.show("暂无错题")
                            return
                        }
                        doExerciseWrongQues(bean)
                    }
                    2 -> {

                        doExerciseAgain(bean)
                    }
                    3 -> {

                        GoodsListActivity.start(
                            context,
                            mProjectId ?: "",
                            bean.moduleId ?: "",
                            bean.knowledgeId ?: "", mProjectName ?: ""
                        )
                    }

                }

            }

        }

        mAdapter = ModleMoreAdapter(context, 1, listener)
        rv_exam_info?.adapter = mAdapter
    }

    /**
     * Shows the training list and its divider lines, and hides ev_sorce; this runs only when
     * getData received a non-empty list.
     */
    private fun setData(list: List<ModulePointAnalysisBean.Data>) {
        mAdapter.setData(list.toMutableList())
        rv_exam_info?.visibility = View.VISIBLE
        v_line?.visibility = View.VISIBLE
        v_line_top?.visibility = View.VISIBLE
        v_line_bottom?.visibility = View.VISIBLE
        ev_sorce?.visibility = View.GONE
    }

    /**
     * Fills the score header and breakdown from one response. Each score falls back to "0" when
     * the bean or field is null and passes through DateUtil.subZeroAndDot before display, so a
     * missing response still shows zeros rather than blanks. The breakdown and the chart sections
     * are each shown only when their list is non-empty.
     */
    private fun initRadar(mProjectListBean: ProjectMyScoreBean?) {
        //最高分
        val config = SpannableWrap.setText("最高分\n")
            .size(DisplayUtil.dp2px(context, 12f), false)
            .textColor(context.resources.getColor(R.color.gray646380))
        config.append(DateUtil.subZeroAndDot(mProjectListBean?.myScore?.personalScoreMax ?: "0"))
            .size(DisplayUtil.dp2px(context, 26f), false)
            .textColor(context.resources.getColor(R.color.blue516DCD))
            .into(getView()?.findViewById(R.id.tv_1))
        //平均分
        val config2 = SpannableWrap.setText("平均分\n")
            .size(DisplayUtil.dp2px(context, 12f), false)
            .textColor(context.resources.getColor(R.color.gray646380))

        config2.append(DateUtil.subZeroAndDot(mProjectListBean?.myScore?.personalScoreAvg ?: "0"))
            .size(DisplayUtil.dp2px(context, 26f), false)
            .textColor(context.resources.getColor(R.color.blue516DCD))
            .into(getView()?.findViewById(R.id.tv_2))
        //最低分

        val config3 = SpannableWrap.setText("最低分\n")
            .size(DisplayUtil.dp2px(context, 12f), false)
            .textColor(context.resources.getColor(R.color.gray646380))
        config3.append(DateUtil.subZeroAndDot(mProjectListBean?.myScore?.personalScoreMin ?: "0"))
            .size(DisplayUtil.dp2px(context, 26f), false)
            .textColor(context.resources.getColor(R.color.blue516DCD))
            .into(getView()?.findViewById(R.id.tv_3))

        //去年进面分
        view?.findViewById<TextView>(R.id.tv_4)?.text =
            "去年进面分参考：最高 ${DateUtil.subZeroAndDot(mProjectListBean?.myScore?.lastYearScoreMax ?: "0")}" +
                    "  平均 ${DateUtil.subZeroAndDot(mProjectListBean?.myScore?.lastYearScoreAvg ?: "0")}" +
                    "  最低 ${DateUtil.subZeroAndDot(mProjectListBean?.myScore?.lastYearScoreMin ?: "0")}"

        // Chooses which list feeds the breakdown: the question-type score rates for the two
        // special subject ids, the module correct rates for all others. The heading text changes
        // to match.
        if (mSubjectId == "1" || mSubjectId == "887276967542394880") {
            if (!CollectionUtils.isNullOrEmpty(mProjectListBean?.quesTypeScoreRateEsList)) {
                ev_sorce?.visibility = View.GONE
                rv_modle_info?.visibility = View.VISIBLE
                tv_5?.text = "各题型得分率"
                tv_5?.visibility = View.VISIBLE
                v_1?.visibility = View.VISIBLE
                v_down_top?.visibility = View.VISIBLE
                v_down?.visibility = View.VISIBLE
                val manager = LinearLayoutManager(context)
                rv_modle_info?.layoutManager = manager
                // A new ModleCorrectAdapter is made on every call, so a repeated response replaces
                // the list instead of appending to it.
                val adapter = ModleCorrectAdapter(context, 1)
                rv_modle_info?.adapter = adapter
                mProjectListBean?.quesTypeScoreRateEsList?.let { adapter.setData(it) }
            } else {
                rv_modle_info?.visibility = View.GONE
                tv_5?.visibility = View.GONE
                v_1?.visibility = View.GONE
                v_down_top?.visibility = View.GONE
                v_down?.visibility = View.GONE
            }

        }else {
            if (!CollectionUtils.isNullOrEmpty(mProjectListBean?.myScoreModules)) {
                ev_sorce?.visibility = View.GONE
                rv_modle_info?.visibility = View.VISIBLE
                tv_5?.text = "模块正确率"
                tv_5?.visibility = View.VISIBLE
                v_1?.visibility = View.VISIBLE
                v_down_top?.visibility = View.VISIBLE
                v_down?.visibility = View.VISIBLE
                val manager = LinearLayoutManager(context)
                rv_modle_info?.layoutManager = manager
                val adapter = ModleCorrectAdapter(context, 1)
                rv_modle_info?.adapter = adapter
                mProjectListBean?.myScoreModules?.let { adapter.setData(it) }
            } else {
                rv_modle_info?.visibility = View.GONE
                tv_5?.visibility = View.GONE
                v_1?.visibility = View.GONE
                v_down_top?.visibility = View.GONE
                v_down?.visibility = View.GONE
            }

        }


        // An empty or null exam list leaves the chart and tv_more as they were. Otherwise the
        // "more" link shows only at 10 or more entries: 9 exams keep it hidden, and 10 show it.
        if (!CollectionUtils.isNullOrEmpty(mProjectListBean?.myScoreAnsList)) {
            ev_sorce?.visibility = View.GONE
            mProjectListBean?.myScoreAnsList?.let { EnrollmentRankData(it) }
            if ((mProjectListBean?.myScoreAnsList?.size ?: 0) >= 10) {
                tv_more?.visibility = View.VISIBLE
            } else {
                tv_more?.visibility = View.GONE
            }

        }

    }

    /**
     * Grows the chart height with the number of bars: 5 exams give 90 * 5 + 150 = 600, and the
     * value is set as a pixel layout height before drawing.
     */
    fun EnrollmentRankData(mBean: List<ExamAnalysisBean>) {
        aaChartView?.layoutParams?.height = 90 * mBean.size + 150
        aaChartView?.aa_drawChartWithChartOptions(getChartModelLine(mBean))
    }

    /**
     * Called from the tooltip formatter in the WebView on a thread the WebView owns, not the main
     * thread. It only logs, and its empty return adds nothing to the tooltip text.
     */
    @JavascriptInterface
    fun jsCallAndroidWithParam(message: String, score: String): String {
        LogHelper.d("点击事件--$message--$score")
        return ""
    }

    /**
     * Builds the chart options in reverse list order: entry i goes to slot size-1-i, so the list
     * [A, B, C] is drawn as categories [C, B, A]. Each category label joins submitTime, examName
     * and the formatted score with two spaces between them, and the bar value is the score parsed
     * as a Float, with "0" when it is null.
     */
    fun getChartModelLine(item: List<ExamAnalysisBean>): AAOptions {
        var xData = Array(item.size) { "" }
        var yData = arrayOfNulls<Any>(item.size)
        for (i in item.indices) {
            xData[item.size - 1 - i] = item.getOrNull(i)?.submitTime + "  " + item.getOrNull(i)?.examName + "  " + DateUtil.subZeroAndDot(
                item.getOrNull(
                    i
                )?.score ?: "0"
            )
            yData[item.size - 1 - i] =
                (item.getOrNull(i)?.score ?: "0").toFloat()
        }

        // The y axis is fixed from 0 to 100 with 11 ticks, so gridlines fall every 10 points.
        // Scores above 100 are drawn past the axis maximum.
        val aaChartModel = AAChartModel()
            .chartType("bar")
            .backgroundColor("#ffffff")
            .xTickLength(10f)
            .xTickWidth(1f)
            .xTickColor("#807B91")
            .xLineColor("#807B91")
            .yAxisLineWidth(1f)
            .yRotation(-30f)
            .yAxisReversed(false)
            .yAxisMin(0f)
            .yAxisMax(100f)
            .yTickLength(10f)
            .yTickWidth(1f)
            .yTickAmount(11)
            .yTickColor("#ffffff")
            .yLineColor("#807B91")
            .yAxisGridLineWidth(1f)
            .yAxisAllowDecimals(true)
            .legendEnabled(false)
            .axesTextColor("#333333")
            .dataLabelsEnabled(false)
            .touchEventEnabled(true)
            .series(
                arrayOf(
                    AASeriesElement()
                        .name("发帖量")
                        .data(yData)
                )
            )
            .categories(xData)
            .colorsTheme(
                arrayOf(
                    "#97AEE9",
                )
            )
            .animationType("easeOutCubic")
            .animationDuration(1200)
        // The model is turned into full AAOptions so that the label formatters, legend and tooltip
        // can be set below, as the model builder does not cover these.
        val options = aaChartModel.aa_toAAOptions()
        // The x labels are rendered as HTML so the long "time  name  score" category can wrap, and
        // they are shifted 50 to the right.
        options.xAxis.labels(
            AALabels()
                .formatter(" function () {\n        return '<div align:{center}  style=\\\"' + 'word-wrap: break-word;word-break: break-all; width:500px\\\"' + ' >'+ this.value+' </div> ';\n        }")
                .useHTML(true)
                .style(
                    AAStyle()
                        .width(45)
                        .whiteSpace("normal"))
                .x(50)
        )
        // Values of 10000 or more are divided by 10000 with the suffix 万, and values of 100000000
        // or more by 100000000 with 亿. For example, 20000 becomes "2万", and 60 stays "60".
        options.yAxis.labels(
            AALabels()
                .formatter(" function () {\n            var mValue = this.value;\n            var mUnit = '';\n            if(mValue >= 100000000){\n                mValue = mValue/100000000;\n                mUnit = '亿';\n            }else if(mValue >= 10000){\n              mValue = mValue/10000;\n                mUnit = '万';\n            }\n        return '<div align:{center}  style=\\\"' + 'word-wrap: break-word;word-break: break-all; width:45px\\\"' + ' >'+ mValue+mUnit+' </div> ';\n        }")
                .useHTML(true)
                .style(
                    AAStyle()
                        .width(45)
                        .whiteSpace("normal"))
                .x(-4)
        )
        options.yAxis.gridLineDashStyle = "longdash"
        options.legend.align = "left"
        options.legend.borderColor = "#E71E62"
        options.legend.itemStyle = AAItemStyle().color("#333333").fontSize(10).cursor("pointer")
        options.legend.margin = 20
        options.legend.itemMarginTop = 4
        options.legend.itemMarginBottom = 4
        options.legend.padding = 8
        options.legend.backgroundColor = "#F6FCFF"
        options.legend.width = "100%"
        //注册 JS 接口 badao，供 tooltip 的格式化函数调用
        aaChartView?.addJavascriptInterface(this, "badao")

        //修改默认选项的配置
        options.tooltip(
            AATooltip()
                .useHTML(true)
                .formatter(getFormatter())
                .valueDecimals(2)
                .backgroundColor("#493F52")
                .borderColor("#000000")
                .style(
                    AAStyle()
                        .color("#FFFFFF")
                        .fontSize(12)
                )
        )
        //tooltip 刷新后 3 秒自动隐藏
        options.chart.events(
            AAChartEvents()
                .load("function() {\n   const chart = this;\n   Highcharts.addEvent(\n       chart.tooltip,\n       'refresh',\n       function () {\n           chart.tooltip.hide(3000);\n   });\n}")
        )
        // The JavaScript interface is already registered on aaChartView by this point, so the
        // tooltip formatter in these options can reach the fragment under the name badao.
        return options
    }

    /**
     * The tooltip shows the category (this.x), a line break, and then the string returned by
     * jsCallAndroidWithParam, with this.y passed as the score. The name badao must match the name
     * registered in getChartModelLine, or the call fails inside the page.
     */
    fun getFormatter(): String {

        val formatter = " function () {\nreturn this.x\n" +
                "+ ' <br/>'\n" +
                "+ badao.jsCallAndroidWithParam(this.x,this.y);  \n" + "}"
        return formatter
    }

    /**
     * Loads the module-based score summary for mProjectId and mSubjectId, scoped by the saved
     * province and city ids. Only an HTTP 200 whose body passes StatusCodeUtil.checkCode reaches
     * initRadar; a null data field leaves the header untouched.
     */
    private fun getProjectScore() {
        val observable = RetrofitFactory.getServices(AppColumnsApi::class.java)
            .getMyScoreAiDetails(
                mProjectId, SPUtil.getBankProvinceId(), SPUtil.getBankCityId(), mSubjectId
            )
        HttpConnect.networkRequest(observable, object :
            BaseObserver<Response<BaseBean<ProjectMyScoreBean>>>(context, null) {

            override fun onHandleSuccess(t: Response<BaseBean<ProjectMyScoreBean>>?) {
                try {
                    if (t == null || t.code() != 200) {
                        // For a non-200 response, the toast text comes from
                        // StatusCodeUtil.errorToast, built from the status code and the raw error
                        // body read as UTF-8.
                        ToastHelper.show(StatusCodeUtil.errorToast(t!!.code(), t.errorBody()!!.bytes().toString(Charsets.UTF_8)))
                        return
                    }
                    val content = t.body()
                    if (content != null && StatusCodeUtil.checkCode(
                            content.code ?: 0,
                            content.msg ?: ""
                        )
                    ) {
                        content.data?.let { initRadar(it) }
                    }
                } catch (e: Exception) {
                    // Any exception thrown while handling the response, including those from
                    // initRadar, is caught here and passed to StatusCodeUtil.errorException
                    // instead of crashing the callback.
                    StatusCodeUtil.errorException(e)
                }
            }

            // The base observer's handling runs first, then the error goes to
            // StatusCodeUtil.handleErrorException.
            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                e?.let { e1 -> StatusCodeUtil.handleErrorException(e1) }
            }
        })
    }

    /**
     * Same flow as getProjectScore, but against the question-type endpoint; initData uses it only
     * for the two special subject ids.
     */
    private fun getMyScoreEsAiDetails() {
        val observable = RetrofitFactory.getServices(AppColumnsApi::class.java)
            .getMyScoreEsAiDetails(
                mProjectId, SPUtil.getBankProvinceId(), SPUtil.getBankCityId(), mSubjectId
            )
        HttpConnect.networkRequest(observable, object :
            BaseObserver<Response<BaseBean<ProjectMyScoreBean>>>(context, null) {
            override fun onHandleSuccess(t: Response<BaseBean<ProjectMyScoreBean>>?) {
                try {
                    if (t == null || t.code() != 200) {
                        ToastHelper.show(StatusCodeUtil.errorToast(t!!.code(), t.errorBody()!!.bytes().toString(Charsets.UTF_8)))
                        return
                    }
                    val content = t.body()
                    if (content != null && StatusCodeUtil.checkCode(
                            content.code ?: 0,
                            content.msg ?: ""
                        )
                    ) {
                        content.data?.let { initRadar(it) }
                    }
                } catch (e: java.lang.Exception) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                e?.let { e1 -> StatusCodeUtil.handleErrorException(e1) }
            }
        })
    }

    /**
     * Loads the wrong-question training list for the same project, region and subject. An empty or
     * null list skips setData, so the list views keep their previous visibility.
     */
    fun getData() {

        val observable = RetrofitFactory.getServices(AppColumnsApi::class.java)
            .getWrongQuesTraining(
                mProjectId,
                SPUtil.getBankProvinceId(),
                SPUtil.getBankCityId(),
                mSubjectId
            )
        HttpConnect.networkRequest(observable,
            object :
                BaseObserver<Response<BaseBean<ArrayList<ModulePointAnalysisBean.Data>>>>(
                    context,
                    false
                ) {
                override fun onHandleSuccess(t: Response<BaseBean<ArrayList<ModulePointAnalysisBean.Data>>>?) {
                    try {
                        if (t == null || t.code() != 200) {
                            ToastHelper.show(StatusCodeUtil.errorToast(t!!.code(), t.errorBody()!!.bytes().toString(Charsets.UTF_8)))
                            return
                        }
                        val content = t.body()
                        if (content != null && StatusCodeUtil.checkCode(
                                content.code ?: 0,
                                content.msg ?: ""
                            )
                        ) {
                            if (!CollectionUtils.isNullOrEmpty(content.data)) {
                                setData(content.data!!)
                            }

                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.let { e1 -> StatusCodeUtil.handleErrorException(e1) }
                }
            })
    }

    /**
     * Requests a wrong-question practice set of size "5" for the tapped module and knowledge
     * point. The subjectId sent is read from SPUtil under "SubjectFragment_mSubjectId", not from
     * this fragment's argument.
     */
    private fun doExerciseWrongQues(bean: ModulePointAnalysisBean.Data.Data_2) {
        val map = JSONObject().apply {
            this["firstKnowledgeId"] = bean.knowledgeId ?: ""
            this["modelType"] = "0"
            this["moduleId"] = bean.moduleId ?: ""
            this["projectId"] = mProjectId
            this["size"] = "5"
            this["subjectId"] = SPUtil.getString("SubjectFragment_mSubjectId")
        }

        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExerciseApi::class.java).doIntensiveWrongQues(map),
            object : BaseObserver<Response<BaseBean<ExerciseBean>>>(context, null) {
                override fun onHandleSuccess(t: Response<BaseBean<ExerciseBean>>?) {
                    try {
                        if (t == null || t.code() != 200) {

                            ToastHelper.show(StatusCodeUtil.errorToast(t!!.code(), t.errorBody()!!.bytes().toString(Charsets.UTF_8)))
                            return
                        }
                        val mData = t.body()
                        if (mData != null && StatusCodeUtil.checkCode(mData.code ?: 0, mData.msg ?: "")) {
                            if (mData.data != null) {
                                // Only a list that is present and empty shows the no-questions
                                // toast; a null question list still goes on to open the exercise.
                                val isShowDialog = mData.data?.qwmQuestionList?.isEmpty() == true

                                if (isShowDialog) {
                                    ToastHelper.show("暂无题目")
                                    return
                                }
                                // The set is stored on the StudentsInfo singleton rather than
                                // passed in the Intent, so it must be set before
                                // ExerciseActivity.start.
                                StudentsInfo.getInstance().exerciseBean =
                                    mData.data

                                // The elvis operator binds tighter than ==, so a null isForcedEnd
                                // becomes "0" and compares false; only "1" turns on the forced
                                // end.
                                val isForcedEnd = mData.data?.isForcedEnd ?: "0" == "1"

                                // The time argument is timeLength * 60 when the end is forced
                                // (timeLength 30 gives 1800), 10 when timeLength is null, and 0
                                // when the end is not forced.
                                ExerciseActivity.start(
                                    context,
                                    "错题练习",
                                    getString(R.string.knowledge_exercise),
                                    if (isForcedEnd) ((mData.data?.timeLength?.times(60)) ?: 10) else 0,
                                    isForcedEnd,
                                    "", "",
                                    0
                                )
                            }
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.let { e1 -> StatusCodeUtil.handleErrorException(e1) }
                }
            })
    }

    /**
     * Requests a re-practice set for the tapped knowledge point, with isRepractice "0" and the
     * knowledge name as exerciseName. The body is a plain HashMap, and subjectId again comes from
     * SPUtil.
     */
    private fun doExerciseAgain(dataBean: ModulePointAnalysisBean.Data.Data_2) {
        val map = HashMap<String, String>()
        map["firstKnowledgeId"] = dataBean.knowledgeId ?: ""
        map["modelType"] = "0"
        map["moduleId"] = dataBean.moduleId ?: ""
        map["projectId"] = mProjectId ?: ""
        map["subjectId"] = SPUtil.getString("SubjectFragment_mSubjectId")
        map["exerciseName"] = dataBean.knowledgeName ?: ""
        map["isRepractice"] = "0"
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExerciseApi::class.java).doIntensiveAgain(map),
            object : BaseObserver<Response<BaseBean<ExerciseBean>>>(context, null) {
                override fun onHandleSuccess(t: Response<BaseBean<ExerciseBean>>?) {
                    try {
                        if (t == null || t.code() != 200) {
                            ToastHelper.show(StatusCodeUtil.errorToast(t!!.code(), t.errorBody()!!.bytes().toString(Charsets.UTF_8)))
                            return
                        }
                        val mData = t.body()
                        if (mData != null && StatusCodeUtil.checkCode(mData.code ?: 0, mData.msg ?: "")) {
                            if (mData.data != null) {
                                val isShowDialog = mData.data?.qwmQuestionList?.isEmpty() == true

                                if (isShowDialog) {
                                    ToastHelper.show("暂无题目")
                                    return
                                }
                                StudentsInfo.getInstance().exerciseBean =
                                    mData.data
                                // Same forced-end rule as in doExerciseWrongQues: a null value
                                // becomes "0", and only "1" sets the timer. The exercise title is
                                // the knowledge name, or "" when it is null.
                                val isForcedEnd = mData.data?.isForcedEnd ?: "0" == "1"

                                ExerciseActivity.start(
                                    context,
                                    dataBean.knowledgeName ?: "",
                                    getString(R.string.knowledge_exercise),
                                    if (isForcedEnd) ((mData.data?.timeLength?.times(60)) ?: 10) else 0,
                                    isForcedEnd,
                                    "", "",
                                    0
                                )
                            }
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.let { e1 -> StatusCodeUtil.handleErrorException(e1) }
                }
            })
    }

}
