/*
 * Shows a student's exam scores as a horizontal bar chart in a WebView-based AAChartView. onCreate
 * reads the project and subject ids from the launch intent and picks one of two score endpoints. A
 * successful response passes through initRadar to EnrollmentRankData, which sizes the view and
 * draws options built by getChartModelLine. The chart's tooltip script calls back into this
 * activity through a JavaScript interface registered while the options are built.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.JavascriptInterface

import com.app.dfjy.std.R
import com.app.dfjy.std.apiurl.AppColumnsApi
import com.app.dfjy.std.bean.ExamAnalysisBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.widgets.AAChartCoreLib.AAChartCreator.AAChartEvents
import com.app.dfjy.std.widgets.AAChartCoreLib.AAChartCreator.AAChartModel
import com.app.dfjy.std.widgets.AAChartCoreLib.AAChartCreator.AAChartView
import com.app.dfjy.std.widgets.AAChartCoreLib.AAChartCreator.AASeriesElement
import com.app.dfjy.std.widgets.AAChartCoreLib.AAOptionsModel.AAItemStyle
import com.app.dfjy.std.widgets.AAChartCoreLib.AAOptionsModel.AALabels
import com.app.dfjy.std.widgets.AAChartCoreLib.AAOptionsModel.AAOptions
import com.app.dfjy.std.widgets.AAChartCoreLib.AAOptionsModel.AAStyle
import com.app.dfjy.std.widgets.AAChartCoreLib.AAOptionsModel.AATooltip
import com.example.verificationcodedemo.model.BaseBean

import kotlin.jvm.JvmStatic
import kotlin.text.Charsets

import retrofit2.Response

class SelfSorceAllActivity : BaseNetWorkActivity() {


    /**
     * Read lazily from the extras that start() puts in; null if the activity was launched without
     * them.
     */
    private val mProjectId by lazy { intent?.getStringExtra("projectId") }
    private val mSubjectId by lazy { intent?.getStringExtra("subjectId") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_self_sorce_all)
        ImmersionBarUtils.setBarWhite(this)
        // A null subject id counts as "" and so takes the getProjectScore branch; only the exact
        // string "1" uses the other endpoint.
        if ((mSubjectId ?: "") == "1"){
            getMyExamScoreAiEs()
        }else{
            getProjectScore()
        }
    }

    /**
     * Both network callbacks land here; a null or empty list leaves the chart undrawn.
     */
    internal fun initRadar(mProjectListBean: List<com.app.dfjy.std.bean.ExamAnalysisBean>?) {
        if (!CollectionUtils.isNullOrEmpty(mProjectListBean) && mProjectListBean != null){
            EnrollmentRankData(mProjectListBean)
        }
    }


    fun EnrollmentRankData(mBean:List<com.app.dfjy.std.bean.ExamAnalysisBean>) {
        // The height grows with the number of bars so each keeps its room: 3 exams give 3*90+150 =
        // 420. It is set before drawing so the chart renders at that size.
        findViewById<AAChartView>(R.id.aaChartView)?.layoutParams?.height = ((mBean.size * 90)+150)
        findViewById<AAChartView>(R.id.aaChartView)?.aa_drawChartWithChartOptions(getChartModelLine(mBean))
    }

    @JavascriptInterface
    fun jsCallAndroidWithParam(message: String, score: String): String {
        LogHelper.d("点击事件--${message}--${score}")
        return ""
    }


    fun getChartModelLine(item: List<com.app.dfjy.std.bean.ExamAnalysisBean>): AAOptions {
        // The arrays are sized to the list, so labels and values stay index-aligned.
        val x = Array(item.size){""}
        val y = Array(item.size){0f}
        // Entries are filled in reverse order so the first item is drawn at the top of the bar chart
        if (item.size > 0) for (i in 0..item.size - 1) {
            // Each label joins submitTime, examName and the formatted score with two spaces; a
            // null score is treated as "0".
            x[item.size - 1- i] = item.getOrNull(i)?.submitTime + "  "+  item.getOrNull(i)?.examName+ "  "+ DateUtil.subZeroAndDot(item.getOrNull(i)?.score?:"0")
            // For items [A, B, C] this writes y = [C, B, A]. A score that is not a number makes
            // toFloat throw; the try blocks in the network callbacks catch this.
            y[item.size - 1 - i] = (item.getOrNull(i)?.score?:"0").toFloat()
        }

        // The value axis is fixed to 0..100 with 11 ticks, giving steps of 10. Scores outside that
        // range are not rescaled.
        val aaChartModel = AAChartModel()
            .chartType("bar")
            .backgroundColor("#ffffff")
            .xTickLength(10f)
            .xTickWidth(1.0f)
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
            .series(arrayOf(AASeriesElement()
                .name("发帖量")
                .data(
                    y
                )
            ))
            .categories(x)
            .colorsTheme(arrayOf("#97AEE9"))
            .animationType("easeOutCubic")
            .animationDuration(1200)

        val aaOptions = aaChartModel.aa_toAAOptions()
        // Category labels are rendered as HTML divs with word breaking, so the long combined
        // labels wrap instead of overflowing.
        aaOptions.xAxis.labels(AALabels()
            .formatter(" function () {\n        return '<div align:{center}  style=\\\"' + 'word-wrap: break-word;word-break: break-all; width:500px\\\"' + ' >'+ this.value+' </div> ';\n        }")
            .useHTML(true)
            .style(AAStyle()
                .width(45)
                .whiteSpace("normal"))
            .x(50))
        // Values of at least 10000 or 100000000 are divided down and given a unit suffix; smaller
        // values print as they are.
        aaOptions.yAxis.labels(AALabels()
            .formatter(" function () {\n            var mValue = this.value;\n            var mUnit = '';\n            if(mValue >= 100000000){\n                mValue = mValue/100000000;\n                mUnit = '亿';\n            }else if(mValue >= 10000){\n              mValue = mValue/10000;\n                mUnit = '万';\n            }\n        return '<div align:{center}  style=\\\"' + 'word-wrap: break-word;word-break: break-all; width:45px\\\"' + ' >'+ mValue+mUnit+' </div> ';\n        }")
            .useHTML(true)
            .style(AAStyle()
                .width(45)
                .whiteSpace("normal"))
            .x(-4))
        aaOptions.yAxis.gridLineDashStyle="longdash"
        aaOptions.legend.align="left"
        aaOptions.legend.borderColor= "#E71E62"
        aaOptions.legend.itemStyle=AAItemStyle()
            .color("#333333")
            .fontSize(10)
            .cursor("pointer")
        aaOptions.legend.margin=20
        aaOptions.legend.itemMarginTop=4
        aaOptions.legend.itemMarginBottom=4
        aaOptions.legend.padding=8
        aaOptions.legend.backgroundColor= "#F6FCFF"
        aaOptions.legend.width= "100%"
        // This must run before aa_drawChartWithChartOptions in EnrollmentRankData; otherwise the
        // tooltip script cannot find the "badao" object it calls.
        findViewById<AAChartView>(R.id.aaChartView)?.addJavascriptInterface(this, "badao")

        // valueDecimals only affects built-in value formatting; the custom formatter below builds
        // its own text.
        aaOptions.tooltip(AATooltip()
            .useHTML(true)
            .formatter(getFormatter())
            .valueDecimals(2)
            .backgroundColor("#493F52")
            .borderColor("#000000")
            .style(AAStyle()
                .color("#FFFFFF")
                .fontSize(12)
            )
        )
        // Hide the tooltip 3 seconds after it is shown
        aaOptions.chart.events(AAChartEvents().load("""function() {
   const chart = this;
   Highcharts.addEvent(
       chart.tooltip,
       'refresh',
       function () {
           chart.tooltip.hide(3000);
   });
}""".trimIndent()))
        return aaOptions
    }

    /**
     * Sends the project id, the stored province and city ids, and the subject id. The chart is
     * drawn only when the HTTP status is 200 and StatusCodeUtil.checkCode accepts the body's code
     * and message. Any other HTTP status shows a toast built from the error body. Exceptions
     * inside the handler, including those from drawing, go to StatusCodeUtil.errorException.
     */
    private fun getProjectScore(){
        HttpConnect.networkRequest(RetrofitFactory.getServices(AppColumnsApi::class.java).getMyExamScoreAi(mProjectId,
            SPUtil.getBankProvinceId(),SPUtil.getBankCityId(),mSubjectId),
            object : BaseObserver<Response<BaseBean<ArrayList<com.app.dfjy.std.bean.ExamAnalysisBean>>>>(this, null) {
                override fun onHandleSuccess(result: Response<BaseBean<ArrayList<com.app.dfjy.std.bean.ExamAnalysisBean>>>?) {
                    try {
                        if (result != null && result.code() == 200) {
                            result.body()?.apply {
                                if (StatusCodeUtil.checkCode(code ?: 0, msg ?: "")) {
                                    data?.apply {
                                        initRadar(this)
                                    }
                                }
                            }
                        } else {
                            ToastHelper.show(StatusCodeUtil.errorToast(result!!.code(),
                                result.errorBody()!!.bytes().toString(Charsets.UTF_8)))
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }

                }

                // Transport failures go to the base observer first, then to
                // StatusCodeUtil.handleErrorException if a throwable is present.
                override fun onHandleError(t: Throwable?) {
                    super.onHandleError(t)
                    t?.apply {
                        StatusCodeUtil.handleErrorException(t)
                    }
                }
            })
    }

    /**
     * Used only when subject id is "1". It sends the same parameters and handles the response the
     * same way as getProjectScore, but calls the getMyExamScoreAiEs endpoint.
     */
    private fun getMyExamScoreAiEs(){
        HttpConnect.networkRequest(RetrofitFactory.getServices(AppColumnsApi::class.java).getMyExamScoreAiEs(mProjectId,
            SPUtil.getBankProvinceId(),SPUtil.getBankCityId(),mSubjectId),
            object : BaseObserver<Response<BaseBean<ArrayList<com.app.dfjy.std.bean.ExamAnalysisBean>>>>(this, null) {
                override fun onHandleSuccess(result: Response<BaseBean<ArrayList<com.app.dfjy.std.bean.ExamAnalysisBean>>>?) {
                    try {
                        if (result != null && result.code() == 200) {
                            result.body()?.apply {
                                if (StatusCodeUtil.checkCode(code ?: 0, msg ?: "")) {
                                    data?.apply {
                                        initRadar(this)
                                    }
                                }
                            }
                        } else {
                            ToastHelper.show(StatusCodeUtil.errorToast(result!!.code(),
                                result.errorBody()!!.bytes().toString(Charsets.UTF_8)))
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }

                }

                override fun onHandleError(t: Throwable?) {
                    super.onHandleError(t)
                    t?.apply {
                        StatusCodeUtil.handleErrorException(t)
                    }
                }
            })
    }


    /**
     * The JavaScript object name "badao" must match the name passed to addJavascriptInterface in
     * getChartModelLine. The tooltip shows the category, a line break, then whatever
     * jsCallAndroidWithParam returns.
     */
    fun getFormatter(): String {
        return (" function () {\n"
                + "return this.x\n"
                + "+ ' <br/>'\n"
                + "+ badao.jsCallAndroidWithParam(this.x,this.y);  " +
                "\n}")
    }

    companion object {
        @JvmStatic
        fun start(context: Context, projectId: String,subjectId: String) {
            val intent = Intent(context, SelfSorceAllActivity::class.java)
            intent.putExtra("projectId", projectId)
            intent.putExtra("subjectId", subjectId)
            context.startActivity(intent)
        }
    }
}
