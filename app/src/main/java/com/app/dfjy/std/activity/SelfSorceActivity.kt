/*
 * Shows one project's score page. On every resume it sends two requests: one for a score summary
 * that fills the score texts, the module list and a horizontal bar chart of past exams, and one
 * for a per-module analysis that fills a second list. Rows of that second list report back with a
 * type code. Code 1 starts wrong-question practice, 2 repeats the exercise and 3 opens a goods
 * list. Both practice paths post a request, store the returned ExerciseBean in the StudentsInfo
 * singleton and then open ExerciseActivity. The chart's tooltip calls back into the activity
 * through a JavaScript interface registered under the name "badao".
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.ModleCorrectAdapter
import com.app.dfjy.std.adapter.ModleMoreAdapter
import com.app.dfjy.std.apiurl.AppColumnsApi
import com.app.dfjy.std.apiurl.ExerciseApi
import com.app.dfjy.std.bean.ExamAnalysisBean
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.bean.ModulePointAnalysisBean
import com.app.dfjy.std.bean.ProjectMyScoreBean
import com.app.dfjy.std.bean.StudentsInfo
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
import kotlinx.android.synthetic.main.activity_self_sorce.*
import retrofit2.Response

class SelfSorceActivity : BaseNetWorkActivity() {

    /**
     * Read lazily from the launching Intent on first use, so it is null when the extra was not
     * set; start in the companion object is the code here that sets all three extras.
     */
    private val mProjectId: String? by lazy { intent?.getStringExtra("projectId") }
    private val mProjectName: String? by lazy { intent?.getStringExtra("projectName") }
    /**
     * Used only for the "more" link; the two practice requests take their subject id from SPUtil
     * instead of this value.
     */
    val mSubjectId: String? by lazy { intent.getStringExtra("subjectId") }
    /**
     * Assigned in initRecyclerView from onCreate; setData relies on that, since reading it before
     * assignment throws UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: ModleMoreAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_self_sorce)
        ImmersionBarUtils.setBarWhite(this)
        head?.setTitle("我的成绩【${mProjectName}】")
        initRecyclerView()
        // Missing extras are passed on as empty strings rather than null.
        tv_more?.click { SelfSorceAllActivity.start(this, mProjectId ?: "", mSubjectId ?: "") }
    }

    /**
     * Both requests run again on every resume, so coming back from a practice screen reloads the
     * scores. The two requests are independent and their callbacks may arrive in either order;
     * each one updates its own views.
     */
    override fun onResume() {
        super.onResume()
        getProjectScore()
        getData()
    }

    /**
     * 模块信息RecyclerView初始化
     */
    private fun initRecyclerView() {
        val manager = LinearLayoutManager(this)
        rv_exam_info?.layoutManager = manager
        // The second constructor argument is passed through as given. The listener receives a type
        // code: 1 is wrong-question practice, 2 is "do again", 3 opens GoodsListActivity for the
        // row's module and knowledge point.
        mAdapter = ModleMoreAdapter(this, 2, object :ModleMoreAdapter.MoreClickListener{
            override fun onClick(bean: ModulePointAnalysisBean.Data.Data_2, type: Int) {
                when (type) {
                    1 -> {
                        // A null wrongQty counts as zero, so the toast is shown and no request is
                        // sent.
                        if ((bean.wrongQty ?: "0").toInt() == 0) {
                            ToastHelper.show("暂无错题")
                        } else {
                            doExerciseWrongQues(bean)
                        }
                    }
                    2 -> doExerciseAgain(bean)
                    3 -> {
                        GoodsListActivity.start(
                            context = this@SelfSorceActivity,
                            projectId = mProjectId ?: "",
                            moduleId = bean.moduleId ?: "",
                            firstKnowledgeId = bean.knowledgeId ?: "",
                            projectName = mProjectName ?: ""

                        )
                    }
                }
            }

        })
        rv_exam_info?.adapter = mAdapter
    }

    /**
     * Replaces the list contents with a mutable copy and swaps ev_sorce out for the list and its
     * divider. getData calls this only with a non-empty list, so an empty response leaves the
     * previous views as they were.
     */
    internal fun setData(list: List<ModulePointAnalysisBean.Data>) {
        mAdapter.setData(list.toMutableList())
        rv_exam_info?.visibility = View.VISIBLE
        v_line?.visibility = View.VISIBLE
        ev_sorce?.visibility = View.GONE
    }


    /**
     * Fills the personal max, average and min score texts and last year's reference line; any
     * missing field is formatted as "0" through DateUtil.subZeroAndDot.
     */
    internal fun initRadar(mProjectListBean: ProjectMyScoreBean?) {
        tv_1?.text = DateUtil.subZeroAndDot(mProjectListBean?.myScore?.personalScoreMax ?: "0").toString()
        tv_2?.text = DateUtil.subZeroAndDot(mProjectListBean?.myScore?.personalScoreAvg ?: "0").toString()
        tv_3?.text = DateUtil.subZeroAndDot(mProjectListBean?.myScore?.personalScoreMin ?: "0").toString()
        tv_4?.text =
            "去年进面分参考：最高 ${DateUtil.subZeroAndDot(mProjectListBean?.myScore?.lastYearScoreMax ?: "0")}  平均 ${DateUtil.subZeroAndDot(mProjectListBean?.myScore?.lastYearScoreAvg ?: "0")}  最低 ${DateUtil.subZeroAndDot(mProjectListBean?.myScore?.lastYearScoreMin ?: "0")}"

        // The module list and its header and divider are shown only when myScoreModules has
        // entries; otherwise all three are hidden.
        if (!CollectionUtils.isNullOrEmpty(mProjectListBean?.myScoreModules)) {
            ev_sorce?.visibility = View.GONE
            rv_modle_info?.visibility = View.VISIBLE
            tv_5?.visibility = View.VISIBLE
            v_1?.visibility = View.VISIBLE
            val manager = LinearLayoutManager(this)
            rv_modle_info?.layoutManager = manager
            // This local adapter shadows the mAdapter field, so the field (the other list's
            // adapter) is left untouched. A new adapter is built on every call, that is, on every
            // resume.
            val mAdapter = ModleCorrectAdapter(this, type = 2)
            rv_modle_info?.adapter = mAdapter
            mProjectListBean?.myScoreModules?.let { mAdapter.setData(it) }
        } else {
            rv_modle_info?.visibility = View.GONE
            tv_5?.visibility = View.GONE
            v_1?.visibility = View.GONE
        }
        // When myScoreAnsList is null or empty, the chart is not redrawn and tv_more keeps
        // whatever visibility it had before.
        if (!CollectionUtils.isNullOrEmpty(mProjectListBean?.myScoreAnsList)) {
            mProjectListBean?.myScoreAnsList?.let {
                EnrollmentRankData(it)
            }
            var size = mProjectListBean?.myScoreAnsList?.size ?: 0
            // The "more" link appears from ten entries upward: 9 entries hide it, 10 show it.
            if (size >= 10) {
                tv_more?.visibility = View.VISIBLE
            } else {
                tv_more?.visibility = View.GONE
            }
        }
    }

    //招生情况图
    fun EnrollmentRankData(mBean: List<ExamAnalysisBean>) {
        val params = aaChartView?.layoutParams
        // Grows the chart view with the number of bars, 150 plus 90 per entry; for 4 entries that
        // is 150 + 4 × 90 = 510. The existing layout params object is changed in place.
        params?.height = 150 + ((mBean.size) * 90)
        // getChartModelLine runs while this argument is built, so the JavaScript interface it
        // registers is in place before the chart is drawn.
        aaChartView?.aa_drawChartWithChartOptions(getChartModelLine(mBean))
    }

    /**
     * Exposed to the chart page as badao.jsCallAndroidWithParam and called from the tooltip
     * formatter. WebView invokes such methods on its JavaScript bridge thread, not the UI thread.
     * The empty return value means the tooltip shows only the category and a line break.
     */
    @JavascriptInterface
    fun jsCallAndroidWithParam(message: String, score: String): String {
        LogHelper.d("点击事件--$message--$score")
        return ""
    }

    /**
     * Builds bar-chart options from the exam list. Entries are written in reverse order, so the
     * first list item becomes the last bar: [A, B, C] gives categories [C, B, A]. Each category
     * label is "submitTime  examName  score", and a null score becomes 0 both in the label and as
     * the bar value.
     */
    fun getChartModelLine(item: List<ExamAnalysisBean>): AAOptions {
        val categorys: Array<String?> = arrayOfNulls(item.size)
        val seriesData: Array<Any?> = arrayOfNulls(item.size)
        for (index in 0 until item.size) {
            val index2 = item.size - 1 - index
            val info = item.getOrNull(index)
            categorys[index2] =
                "${info?.submitTime}  ${info?.examName}  ${DateUtil.subZeroAndDot(info?.score ?: "0")}"
            seriesData[index2] = (info?.score ?: "0").toFloat()
        }

        // The value axis is fixed from 0 to 100 with 11 ticks, which puts a tick every 10. The
        // legend is disabled, and touch events are enabled so tooltips open on tap.
        val aaChartModel = AAChartModel()
            .chartType("bar")//图形类型
            .backgroundColor("#ffffff")//背景
            .xTickLength(10f)
            .xTickWidth(1f)
            .xTickColor("#807B91")
            .xLineColor("#807B91")//x轴线颜色
            .yAxisLineWidth(1f)
            .yRotation(-30f)
            .yAxisReversed(false)
            .yAxisMin(0f)
            .yAxisMax(100f)
            .yTickLength(10f)
            .yTickWidth(1f)
            .yTickAmount(11)
            .yTickColor("#ffffff")
            .yLineColor("#807B91")//y轴线颜色
            .yAxisGridLineWidth(1f)
            .yAxisAllowDecimals(true)
            .legendEnabled(false)
            .axesTextColor("#333333")//字体颜色
            .dataLabelsEnabled(false)//是否现实数据旁边文字
            .touchEventEnabled(true)
            .series(
                arrayOf(
                    AASeriesElement()
                        .name("发帖量")
                        .data(seriesData)
                )
            )
            .categories(categorys)
            .colorsTheme(
                arrayOf(

                    "#97AEE9"
                )
            )
            .animationType("easeOutCubic")
            .animationDuration(1200)
            .aa_toAAOptions()

        // Category labels are rendered as HTML divs with word wrapping so that long exam names
        // break across lines. The style width is 45, and the labels are shifted 50 along x.
        aaChartModel.xAxis.labels(
            AALabels()
                .formatter(
                    " function () {\n        return '<div align:{center}  style=\\\"' + 'word-wrap: break-word;word-break: break-all; width:500px\\\"' + ' >'+ this.value+' </div> ';\n" +
                            "        }"
                )
                .useHTML(true)
                .style(AAStyle().width(45).whiteSpace("normal"))
                .x(50)
        )
        // Value labels scale large numbers with a unit: 20000 becomes 2 with 万, 300000000 becomes
        // 3 with 亿. Smaller values, such as the 0 to 100 ticks here, pass through unchanged.
        aaChartModel.yAxis.labels(
            AALabels()
                .formatter(
                    " function () {\n" +
                            "            var mValue = this.value;\n" +
                            "            var mUnit = '';\n" +
                            "            if(mValue >= 100000000){\n" +
                            "                mValue = mValue/100000000;\n" +
                            "                mUnit = '亿';\n" +
                            "            }else if(mValue >= 10000){\n" +
                            "              mValue = mValue/10000;\n" +
                            "                mUnit = '万';\n" +
                            "            }\n" +
                            "        return '<div align:{center}  style=\\\"' + 'word-wrap: break-word;word-break: break-all; width:45px\\\"' + ' >'+ mValue+mUnit+' </div> ';\n" +
                            "        }"
                )
                .useHTML(true)
                .style(AAStyle().width(45).whiteSpace("normal"))
                .x(-4)
        )

        //虚线
        aaChartModel.yAxis.gridLineDashStyle = "longdash"


        // These legend settings are applied to the options object after conversion from the chart
        // model.
        aaChartModel.legend.align = "left"
        aaChartModel.legend.borderColor = "#E71E62"

        aaChartModel.legend.itemStyle = AAItemStyle()
            .color("#333333")
            .fontSize(10)
            .cursor("pointer")

        aaChartModel.legend.margin = 20
        aaChartModel.legend.itemMarginTop = 4
        aaChartModel.legend.itemMarginBottom = 4
        aaChartModel.legend.padding = 8
        aaChartModel.legend.backgroundColor = "#F6FCFF"
        aaChartModel.legend.width = "100%"

        // Registers this activity under the name that the tooltip formatter calls. It runs on
        // every chart build, each time with the same name and object.
        aaChartView?.addJavascriptInterface(this, "badao")
        // The tooltip content comes from the formatter property below and shows values with two
        // decimals.
        aaChartModel.tooltip(
            AATooltip().useHTML(true)
                .formatter(formatter)
                .valueDecimals(2)
                .backgroundColor("#493F52")
                .borderColor("#000000")
                .style(
                    AAStyle()
                        .color("#FFFFFF")
                        .fontSize(12)
                )

        )
        // On chart load, a listener is hooked to each tooltip refresh that hides the tooltip again
        // after 3000 milliseconds.
        aaChartModel.chart.events(
            AAChartEvents()
                .load(
                    "function() {\n" +
                            "   const chart = this;\n" +
                            "   Highcharts.addEvent(\n" +
                            "       chart.tooltip,\n" +
                            "       'refresh',\n" +
                            "       function () {\n" +
                            "           chart.tooltip.hide(3000);\n" +
                            "   });\n" +
                            "}"
                )
        )

        return aaChartModel
    }


    //点击事件formatter   展示的内容    badao.jsCallAndroidWithParam 关键字
    val formatter: String
        get() = " function () {\n" +
                "return this.x\n" +
                "+ ' <br/>'\n" +
                "+ badao.jsCallAndroidWithParam(this.x,this.y);  \n" +
                "}"

    /**
     * 【项目成绩】
     */
    private fun getProjectScore() {
        // Requests the score summary for this project, filtered by the province and city ids
        // stored in SPUtil.
        val observable =
            RetrofitFactory.getServices(AppColumnsApi::class.java)
                .getMyScoreDetails(mProjectId, SPUtil.getBankProvinceId(), SPUtil.getBankCityId())

        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseBean<ProjectMyScoreBean>>>(this, null) {
            override fun onHandleSuccess(myResponse: Response<BaseBean<ProjectMyScoreBean>>?) {
                try {
                    // Only HTTP 200 is read. A null body is ignored without a message, and a
                    // missing app code is treated as 0 before StatusCodeUtil.checkCode decides
                    // whether the data is used.
                    if (myResponse != null && myResponse.code() == 200) {
                        val baseBean: BaseBean<ProjectMyScoreBean>? = myResponse.body()
                        if (baseBean != null) {
                            val httpCode: Int = baseBean.code?: 0
                            if (StatusCodeUtil.checkCode(httpCode, baseBean.msg ?: "")) {
                                baseBean.data?.let { initRadar(it) }
                            }
                        }
                    } else {
                        // For any other HTTP status, the error body is read as UTF-8 and shown as
                        // a toast. If there is no response or no error body, the !! throws, and
                        // the catch below passes that exception to StatusCodeUtil.errorException.
                        val jsonErrorString = myResponse?.errorBody()!!.bytes().toString(Charsets.UTF_8)
                        ToastHelper.show(StatusCodeUtil.errorToast(myResponse.code(), jsonErrorString))
                    }
                } catch (e: Exception) {
                    StatusCodeUtil.errorException(e)
                }
            }

            // Transport failures go to the base observer first and then, when the throwable is
            // non-null, to StatusCodeUtil.
            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                if (e != null) {
                    StatusCodeUtil.handleErrorException(e)
                }
            }
        })
    }


    /**
     * 【查看我的成绩】
     */
    fun getData() {
        // Requests the per-module analysis list for the project with the same province and city
        // filters; a usable result goes to setData.
        val observable = RetrofitFactory.getServices(AppColumnsApi::class.java)
            .getLearnExamAns(mProjectId, SPUtil.getBankProvinceId(), SPUtil.getBankCityId())

        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseBean<ArrayList<ModulePointAnalysisBean.Data>>>>(this, null) {
            override fun onHandleSuccess(myResponse: Response<BaseBean<ArrayList<ModulePointAnalysisBean.Data>>>?) {
                try {
                    if (myResponse != null && myResponse.code() == 200) {
                        val baseBean: BaseBean<ArrayList<ModulePointAnalysisBean.Data>>? = myResponse.body()
                        if (baseBean != null) {
                            val httpCode: Int = baseBean.code ?: 0
                            val data = baseBean.data
                            if (StatusCodeUtil.checkCode(httpCode, baseBean.msg ?: "") && !CollectionUtils.isNullOrEmpty(data)) {
                                // Non-null here because the isNullOrEmpty check in the condition
                                // above has already passed.
                                setData(data!!)
                            }
                        }
                    } else {
                        val jsonErrorString = myResponse?.errorBody()!!.bytes().toString(Charsets.UTF_8)
                        ToastHelper.show(StatusCodeUtil.errorToast(myResponse.code(), jsonErrorString))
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

    companion object {
        @JvmStatic
        fun start(context: Context, projectId: String,projectName: String,subjectId: String) {
            val intent = Intent(context, SelfSorceActivity::class.java)
            intent.putExtra("projectId", projectId)
            intent.putExtra("projectName", projectName)
            intent.putExtra("subjectId", subjectId)
            context.startActivity(intent)
        }
    }

    /**
     * 进行错题练习
     */
    private fun doExerciseWrongQues(bean: ModulePointAnalysisBean.Data.Data_2?) {
        // Builds the wrong-question request: first knowledge id and module id from the row, model
        // type "0", size "5", and the subject id stored under the SubjectFragment_mSubjectId key.
        // Unlike doExerciseAgain, projectId is put as is and may be null.
        val params = JSONObject()
        params["firstKnowledgeId"] = bean?.knowledgeId ?: ""
        params["modelType"] = "0"
        params["moduleId"] = bean?.moduleId ?: ""
        params["projectId"] = mProjectId
        params["size"] = "5"
        params["subjectId"] = SPUtil.getString("SubjectFragment_mSubjectId")
        val observable = RetrofitFactory.getServices(ExerciseApi::class.java).doExamWrongQues(params)
        HttpConnect.networkRequest(
            observable,
            object : BaseObserver<Response<BaseBean<ExerciseBean>>>(this, null) {
                override fun onHandleSuccess(myResponse: Response<BaseBean<ExerciseBean>>?) {
                    try {
                        if (myResponse != null && myResponse.code() == 200) {
                            val baseBean: BaseBean<ExerciseBean>? = myResponse.body()
                            if (baseBean != null) {
                                val httpCode: Int = baseBean.code ?: 0
                                if (StatusCodeUtil.checkCode(httpCode, baseBean.msg ?: "") && baseBean.data != null) {
                                    val data: ExerciseBean? = baseBean.data
                                    // An empty question list shows a toast and stops; a null list
                                    // is not empty, so it goes on to start the exercise.
                                    if (data?.qwmQuestionList?.isEmpty() == true) {
                                        ToastHelper.show("暂无题目")
                                        return
                                    } else {
                                        // The whole ExerciseBean is stored in the StudentsInfo
                                        // singleton before ExerciseActivity is started.
                                        StudentsInfo.getInstance().exerciseBean = baseBean.data
                                        // Elvis binds tighter than ==, so this is (isForcedEnd ?:
                                        // "0") == "1"; a null flag counts as not forced.
                                        val isForceExam: Boolean = data?.isForcedEnd ?: "0" == "1"
                                        ExerciseActivity.start(
                                            this@SelfSorceActivity,
                                            "错题练习",
                                            getString(R.string.knowledge_exercise),
                                            if (isForceExam) {
                                                // In a forced exam, timeLength is multiplied by 60,
                                                // so 30 gives 1800. When timeLength is missing the
                                                // value is 10, and without a forced end it is 0.
                                                baseBean.data?.timeLength?.let { it * 60 } ?: 10
                                            } else {
                                                0
                                            },
                                            isForceExam,
                                            "",
                                            "",
                                            0
                                        )
                                    }
                                }
                            }
                        } else {
                            val jsonErrorString =
                                myResponse?.errorBody()!!.bytes().toString(Charsets.UTF_8)
                            ToastHelper.show(StatusCodeUtil.errorToast(myResponse.code(), jsonErrorString))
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
            }
        )
    }

    /**
     * 再做一次
     */
    private fun doExerciseAgain(bean: ModulePointAnalysisBean.Data.Data_2?) {
        // Builds the same kind of request as doExerciseWrongQues, but in a HashMap, with an empty
        // string for a missing project id and no size. It adds the knowledge name as the exercise
        // name and isRepractice "0".
        val params: HashMap<String, String> = HashMap()
        params["firstKnowledgeId"] = bean?.knowledgeId ?: ""
        params["modelType"] = "0"
        params["moduleId"] = bean?.moduleId ?: ""
        params["projectId"] = mProjectId ?: ""
        val subjectId: String = SPUtil.getString("SubjectFragment_mSubjectId")
        params["subjectId"] = subjectId
        params["exerciseName"] = bean?.knowledgeName ?: ""
        params["isRepractice"] = "0"//是否重新练习    0   否 1  是
        val observable = RetrofitFactory.getServices(ExerciseApi::class.java).doExerciseAgain(params)
        HttpConnect.networkRequest(observable, object :
            BaseObserver<Response<BaseBean<ExerciseBean>>>(this@SelfSorceActivity, null) {
            override fun onHandleSuccess(myResponse: Response<BaseBean<ExerciseBean>>?) {
                try {
                    if (myResponse != null && myResponse.code() == 200) {
                        val baseBean: BaseBean<ExerciseBean>? = myResponse.body()
                        if (baseBean != null) {
                            val httpCode: Int = baseBean.code ?: 0
                            if (StatusCodeUtil.checkCode(httpCode, baseBean.msg ?: "") && baseBean.data != null) {
                                val data: ExerciseBean? = baseBean.data
                                if (data?.qwmQuestionList?.isEmpty() == true) {
                                    ToastHelper.show("暂无题目")
                                    return
                                } else {
                                    StudentsInfo.getInstance().exerciseBean = baseBean.data
                                    // Same precedence as in doExerciseWrongQues: a null
                                    // isForcedEnd is treated as "0", so the exercise is not
                                    // forced.
                                    val isForceExam: Boolean = data?.isForcedEnd ?: "0" == "1"
                                    // The knowledge name becomes the exercise title here, where
                                    // wrong-question practice uses the fixed "错题练习" title.
                                    ExerciseActivity.start(
                                        this@SelfSorceActivity,
                                        bean?.knowledgeName ?: "",
                                        getString(R.string.knowledge_exercise),
                                        if (isForceExam) {
                                            baseBean.data?.timeLength?.let { it * 60 } ?: 10
                                        } else {
                                            0
                                        },
                                        isForceExam,
                                        "",
                                        "",
                                        0
                                    )
                                }
                            }
                        }
                    } else {
                        // Same non-200 handling as the other requests: a missing error body makes
                        // !! throw, and the catch below handles it.
                        val jsonErrorString = myResponse?.errorBody()!!.bytes().toString(Charsets.UTF_8)
                        ToastHelper.show(StatusCodeUtil.errorToast(myResponse.code(), jsonErrorString))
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
}
