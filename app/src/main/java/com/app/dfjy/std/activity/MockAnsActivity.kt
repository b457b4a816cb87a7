/*
 * Shows a student's mock-exam score statistics as a list and a column chart. The activity is
 * opened through start, which packs seven string extras that the lazy fields read back, and
 * onCreate picks one of two statistics requests by subjectId. Both requests send the same six ids
 * and, on an HTTP 200 response that passes StatusCodeUtil.checkCode, pass the MockAnsBean to
 * setEssayStatisticsXcx. That method fills the adapter or shows the empty view, then parses
 * colName into WebTotalBean entries for the chart. getChartModel turns those entries into
 * AAOptions, including a tooltip whose JavaScript formatter and load handler are built here.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.MockAnsAdapter
import com.app.dfjy.std.apiurl.ExerciseApi
import com.app.dfjy.std.bean.MockAnsBean
import com.app.dfjy.std.bean.WebTotalBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.widgets.AAChartCoreLib.AAChartCreator.AAChartEvents
import com.app.dfjy.std.widgets.AAChartCoreLib.AAChartCreator.AAChartModel
import com.app.dfjy.std.widgets.AAChartCoreLib.AAChartCreator.AASeriesElement
import com.app.dfjy.std.widgets.AAChartCoreLib.AAOptionsModel.AAOptions
import com.app.dfjy.std.widgets.AAChartCoreLib.AAOptionsModel.AAStyle
import com.app.dfjy.std.widgets.AAChartCoreLib.AAOptionsModel.AATooltip
import com.example.verificationcodedemo.model.BaseBean
import kotlinx.android.synthetic.main.activity_mock_ans.*
import retrofit2.Response
import kotlin.text.Charsets

class MockAnsActivity : BaseNetWorkActivity() {

    private var adapter: MockAnsAdapter? = null
    /**
     * Each extra is read on first access and stays null if the caller gave no such key; the
     * request builders then send "" in its place.
     */
    private val stdExamId by lazy { intent?.getStringExtra("stdExamId") }
    private val examEventId by lazy { intent?.getStringExtra("examEventId") }
    private val studentExamId by lazy { intent?.getStringExtra("studentExamId") }
    private val accountId by lazy { intent?.getStringExtra("accountId") }
    private val examId by lazy { intent?.getStringExtra("examId") }
    private val goodsId by lazy { intent?.getStringExtra("goodsId") }
    private val subjectId by lazy { intent?.getStringExtra("subjectId") }

    companion object {
        /**
         * The extra keys set here must match the keys the lazy fields read, or those fields stay
         * null.
         */
        @JvmStatic
        fun start(
            context: Context, accountId: String,
            examEventId: String, examId: String,
            goodsId: String, stdExamId: String,
            studentExamId: String, subjectId: String
        ) {
            val intent = Intent(context, MockAnsActivity::class.java)
            intent.putExtra("accountId", accountId)
            intent.putExtra("examEventId", examEventId)
            intent.putExtra("examId", examId)
            intent.putExtra("goodsId", goodsId)
            intent.putExtra("stdExamId", stdExamId)
            intent.putExtra("studentExamId", studentExamId)
            intent.putExtra("subjectId", subjectId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mock_ans)
        // The adapter is created before either request starts, so the response callback has an
        // adapter to fill; adapter calls use ?. and are skipped while it is null.
        initRecyclerView()

        // Subject "1" and the listed id take the essay endpoint, relabel tv_2 and show the
        // total-score line; every other subject uses the score endpoint, and its response is
        // rendered by the same method.
        if(subjectId == "1" || subjectId == "887276967542394880"){
            findViewById<TextView>(R.id.tv_2)?.text = "问题得分统计"
            findViewById<TextView>(R.id.tv_my_sorce)?.visibility = View.VISIBLE
            getEssayStatisticsXcx()
        }else{
            getScoreStatisticsXcx()
        }


    }

    private fun initRecyclerView() {
        rv_coupon.layoutManager = LinearLayoutManager(this)
        // Row clicks are received but trigger nothing.
        adapter = MockAnsAdapter(this, object : MockAnsAdapter.BeLikedListener {
            override fun onClick(bean: MockAnsBean.Data, position: Int) {
            }

        })
        rv_coupon.adapter = adapter
    }

    /**
     * Called from both request callbacks; it checks subjectId again so the same response type is
     * laid out either as a title-score list or as a split subject-score list.
     */
    fun setEssayStatisticsXcx(mockAnsBean: MockAnsBean) {
        // A null myScore is shown as "0" before formatting.
        findViewById<TextView>(R.id.tv_my_sorce)?.text = "我的总得分：${DateUtil.subZeroAndDot(mockAnsBean.myScore ?: "0")}分"
        if(subjectId == "1" || subjectId == "887276967542394880"){
            if (!CollectionUtils.isNullOrEmpty(mockAnsBean.titleScoreList)) {
                adapter?.setData(mockAnsBean.titleScoreList!!)
                rv_coupon?.visibility = View.VISIBLE
                ev_empty?.visibility = View.GONE
            } else {
                rv_coupon?.visibility = View.GONE
                ev_empty?.visibility = View.VISIBLE
            }
        }else{
            if (!CollectionUtils.isNullOrEmpty(mockAnsBean.subjectScoreDtoList)) {
                // Entries are split by type: "0" goes to setData and "1" to setAllData, while any
                // other type is dropped; for types ["0","1","0","2"] that gives two entries, one
                // entry and one discarded.
                val listOld = mockAnsBean.subjectScoreDtoList?.filter {
                    it.type == "0"
                }?.toMutableList()

                val list = mockAnsBean.subjectScoreDtoList?.filter {
                    it.type == "1"
                }?.toMutableList()

                // The adapter type is set before either list is supplied, and the type "1" list is
                // given before the type "0" list.
                adapter?.setType("2")
                if(list!=null){
                    adapter?.setAllData(list)
                }
                if(listOld!=null){
                    adapter?.setData(listOld)
                }

                rv_coupon?.visibility = View.VISIBLE
                ev_empty?.visibility = View.GONE
            } else {
                rv_coupon?.visibility = View.GONE
                ev_empty?.visibility = View.VISIBLE
            }
        }

        // The chart is drawn only when colName is non-empty; otherwise the chart view is left as
        // it was.
        if (mockAnsBean.colName != null && mockAnsBean.colName!!.length > 0) {
            // comma-separated entries of the form "value#label"
            val webTotalList3 = mockAnsBean.colName?.split(",")
                ?.map {
                    // For "12#0到60" the parts are ["12","0到60"], giving label "0-60" and value
                    // 12f; a missing label becomes "", but an empty or non-numeric value makes
                    // toFloat throw, which ends up in the caller's catch block.
                    val str1 = it.split("#")
                    WebTotalBean(
                        str1.getOrNull(1).orEmpty().replace("到", "-"),
                        (str1.getOrNull(0) ?: "0").toFloat()
                    )
                }
                ?.toMutableList() ?: ArrayList()
            for (item in webTotalList3){
                LogHelper.d("siteName=${item.siteName}----pvCount=${item.pvCount}")
            }



            // The cast depends on toMutableList returning an ArrayList, which the standard library
            // does for a List.
            curDaysShow(
                webTotalList3 as ArrayList<WebTotalBean>
            )
        }
    }

    /**
     * Draws the chart from the parsed entries and then stops the chart view from taking clicks.
     */
    fun curDaysShow(
        mVisitorCount0: ArrayList<WebTotalBean>
    ) {


        aaChartView.aa_drawChartWithChartOptions(getChartModel(mVisitorCount0))

        aaChartView?.isClickable = false
    }

    private fun getChartModel(
        item: ArrayList<WebTotalBean>?
    ): AAOptions {
        // Both arrays are sized to the entry count, or zero when the list is null, so the chart
        // then gets empty categories and data.
        val dateArr: Array<String?> = arrayOfNulls(item?.size ?: 0)
        val uvArr: Array<Any?> = arrayOfNulls(item?.size ?: 0)
        item?.let {
            val length = it.size
            // The length check is needed because a do-while body runs once before its condition is
            // tested.
            if (length > 0) {
                var i = 0
                do {
                    // Entry i is stored at index size-1-i, so entries A, B, C become [C, B, A];
                    // together with xAxisReversed(true) the two reversals cancel and the columns
                    // appear in colName order from left to right.
                    dateArr[it.size - 1 - i] = it[i].siteName
                    uvArr[it.size - 1 - i] = it[i].pvCount
                } while (++i < length)
            }
        }
        // Builds a single column series in which each point takes its own colour, with labels from
        // dateArr and heights from uvArr.
        val aaChartModel = AAChartModel()
            .chartType("column")
            .backgroundColor("#ffffff")
            .inverted(false)
            .dataLabelsEnabled(false)
            .yAxisVisible(true)
            .tooltipEnabled(true)
            //设置 x 轴是否翻转
            .xAxisReversed(true)
            .xTickLength(10f)
            .xTickWidth(1f)
            .xAxisLineWidth(1f)
            .xTickColor("#807B91")
            .xLineColor("#807B91")
            .yRotation(-30f)
            .yAxisLineWidth(1f)
            //设置 y 轴是否翻转
            .yAxisReversed(false)
            //设置 y 轴最小值为 0
            .yAxisMin(0f)
            .yTickLength(12f)
            //设置 y 轴刻度线的线宽为 0.5
            .yTickWidth(0.5f)
            .yTickAmount(9)
            .yTickColor("#807B91")
            .yLineColor("#807B91")
            .yAxisGridLineWidth(1f)
            .yAxisAllowDecimals(true)
            .legendEnabled(false)
            .axesTextColor("#333333")
            .colorsTheme(arrayOf("#6167CC"))
            .yAxisTitle("")
            .title("")
            .subtitle("")
            .categories(dateArr)
            .series(
                arrayOf(
                    AASeriesElement()
                        .lineWidth(
                            12
                        )
                        .data(uvArr)
                        .colorByPoint(true)
                )
            )
        // The model is turned into AAOptions so that settings it lacks can be set directly: the
        // dashed grid lines, the tooltip and the chart events.
        val options = aaChartModel.aa_toAAOptions()
        options.yAxis.gridLineDashStyle = "longdash"
        options
            .tooltip(
                AATooltip()
                    .useHTML(true)
                    .formatter(getFormatter())
                    .valueDecimals(2)
                    .backgroundColor("#4BA7ED")
                    .borderColor("#FFFFFF")
                    .style(
                        AAStyle()
                            .color("#FFFFFF")
                            .padding(
                                12
                            )
                            .fontSize(
                                12
                            )
                    )
            )
        // The load handler registers a listener on each tooltip refresh that hides the tooltip
        // after a 3000 ms delay, so it does not stay on screen.
        val mChartEvents = AAChartEvents()
            .load("function() {\n" +
                    "   const chart = this;\n" +
                    "   Highcharts.addEvent(\n" +
                    "       chart.tooltip,\n" +
                    "       'refresh',\n" +
                    "       function () {\n" +
                    "           chart.tooltip.hide(3000);\n" +
                    "   });\n" +
                    "}")
        options.chart.events(
            mChartEvents
        )
        return options
    }


    /**
     * Sends the six ids to the essay statistics endpoint; subjectId is not included in the
     * parameters.
     */
    private fun getEssayStatisticsXcx() {
        val params = HashMap<String, String>()
        params["accountId"] = accountId ?: ""
        params["examEventId"] = examEventId ?: ""
        params["examId"] = examId ?: ""
        params["goodsId"] = goodsId ?: ""
        params["stdExamId"] = stdExamId ?: ""
        params["studentExamId"] = studentExamId ?: ""

        HttpConnect.networkRequest(RetrofitFactory.getServices(ExerciseApi::class.java).getEssayStatisticsXcx(params),
            object : BaseObserver<Response<BaseBean<MockAnsBean>?>?>(this, null) {
                override fun onHandleSuccess(response: Response<BaseBean<MockAnsBean>?>?) {
                    try {
                        // Only HTTP 200 reaches the body; a null body code or message is passed to
                        // checkCode as 0 or "".
                        if (response != null && response.code() == 200) {
                            response.body()?.let {
                                if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                                    val data = it.data
                                    data?.let {
                                        setEssayStatisticsXcx(it)
                                    }

                                }
                            }
                        } else {
                            // For a non-200 reply, the error body is decoded as UTF-8 text and
                            // shown as a toast together with the status code.
                            val errorString =
                                String(response!!.errorBody()!!.bytes(), Charsets.UTF_8)
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(), errorString))
                        }
                    } catch (e: Exception) {
                        // Any exception in this block, including parsing errors raised while
                        // rendering in setEssayStatisticsXcx, is passed to errorException.
                        StatusCodeUtil.errorException(e)
                    }
                }

                // Errors reported to onHandleError go to the base handling first and then, when a
                // throwable is present, to handleErrorException.
                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.let { StatusCodeUtil.handleErrorException(it) }
                }

            })
    }
    /**
     * Uses the same parameters and response handling as the essay request, but calls the score
     * statistics endpoint.
     */
    private fun getScoreStatisticsXcx() {
        val params = HashMap<String, String>()
        params["accountId"] = accountId ?: ""
        params["examEventId"] = examEventId ?: ""
        params["examId"] = examId ?: ""
        params["goodsId"] = goodsId ?: ""
        params["stdExamId"] = stdExamId ?: ""
        params["studentExamId"] = studentExamId ?: ""

        HttpConnect.networkRequest(RetrofitFactory.getServices(ExerciseApi::class.java).getScoreStatisticsXcx(params),
            object : BaseObserver<Response<BaseBean<MockAnsBean>?>?>(this, null) {
                override fun onHandleSuccess(response: Response<BaseBean<MockAnsBean>?>?) {
                    try {
                        if (response != null && response.code() == 200) {
                            response.body()?.let {
                                if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                                    val data = it.data
                                    data?.let {
                                        setEssayStatisticsXcx(it)
                                    }

                                }
                            }
                        } else {
                            val errorString =
                                String(response!!.errorBody()!!.bytes(), Charsets.UTF_8)
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(), errorString))
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.let { StatusCodeUtil.handleErrorException(it) }
                }

            })
    }


    /**
     * The returned JavaScript function makes the tooltip show only the point's y value, turned
     * into a string by prefixing an empty string.
     */
    fun getFormatter():String {
        return " function () {\n" +
                "return ''+ this.y;  \n" +
                "}"
    }


}
