/*
 * Shows a practice report for either knowledge or module exercises, chosen by the "type" extra.
 * onCreate binds the views, sets the title and the practice-type label, and then starts exactly
 * one of two report requests. Both requests parse the response body with Gson into
 * ModuleMasterBean, fill the summary texts through setData, and then either attach a
 * ModuleMasterAdapter for the per-item list or switch to the empty view. The two paths differ only
 * in which ReportApi method they call. showEmpty keeps the report container and the empty view
 * mutually exclusive.
 */
package com.app.dfjy.std.activity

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
import com.app.dfjy.std.adapter.ModuleMasterAdapter
import com.app.dfjy.std.apiurl.ReportApi
import com.app.dfjy.std.bean.ModuleMasterBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.SpannableWrap
import okhttp3.ResponseBody
import retrofit2.Response

class ModuleMasterActivity: BaseNetWorkActivity() {
    companion object{
        const val TYPE_KNOWLEDGE = 1
        const val TYPE_MODULE = 2
        /**
         * Packs the type, project id and subject id into the extras under the same keys that the
         * lazy properties below read back, so the keys must stay in sync.
         */
        @JvmStatic
        fun start(context: Context, type: Int, projectId: String, subjectId: String){
            context.startActivity(
                Intent(context, ModuleMasterActivity::class.java)
                    .putExtra("type", type)
                    .putExtra("projectId", projectId)
                    .putExtra("subjectId", subjectId)
            )
        }
    }

    /**
     * Reads 0 when the extra is absent. Because 0 is not TYPE_KNOWLEDGE, such a launch falls into
     * the module branch of onCreate.
     */
    val mType by lazy {
        intent.getIntExtra("type", 0)
    }
    /**
     * getStringExtra can yield null, and the value is passed as it stands into both report
     * requests.
     */
    val mProjectId by lazy {
        intent.getStringExtra("projectId")
    }
    val mSubjectId by lazy {
        intent.getStringExtra("subjectId")
    }
    lateinit var mHead: HeadView
    lateinit var mTvName: TextView
    lateinit var mTvResult: TextView
    lateinit var mTvTotal: TextView
    lateinit var mTvCorrect: TextView
    lateinit var mTvBeat: TextView
    lateinit var mTvSituation: TextView
    lateinit var mRvSituation: RecyclerView
    lateinit var mConsReport: ConstraintLayout
    lateinit var mEmptyView: EmptyView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_module_master)
        mHead = findViewById(R.id.head)
        mTvName = findViewById(R.id.tvName)
        mTvResult = findViewById(R.id.tvResult)
        mTvTotal = findViewById(R.id.tv_total)
        mTvCorrect = findViewById(R.id.tvCorrect)
        mTvBeat = findViewById(R.id.tvBeat)
        mTvSituation = findViewById(R.id.tvSituation)
        mRvSituation = findViewById(R.id.rvSituation)
        mConsReport = findViewById(R.id.consReport)
        mEmptyView = findViewById(R.id.empty_view)
        // Runs before either request is sent, so the RecyclerView already has its layout manager
        // when a success callback assigns the adapter.
        initRecyclerView()

        // Only the exact value 1 selects the knowledge report. TYPE_MODULE, 0 and any other number
        // all take the module branch.
        if(mType == TYPE_KNOWLEDGE){
            mTvName.text="练习类型："+getString(R.string.knowledge_exercise)
            mHead.setTitle(getString(R.string.knowledge_report))
            getKnowledgeMaster()
        }else{
            mTvName.text="练习类型："+getString(R.string.module_exercise)
            mHead.setTitle(getString(R.string.module_report))
            getModuleMaster()
        }
    }

    private fun initRecyclerView(){
        val manager = LinearLayoutManager(this)
        mRvSituation.layoutManager = manager
    }

    fun getModuleMaster(){
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ReportApi::class.java)
                .getModuleReport(SPUtil.getAgentAccount(), mProjectId, mSubjectId, StudentsInfo.getInstance().getUserId()),
            object : BaseObserver<Response<ResponseBody>>(this, null){
                override fun onHandleSuccess(response: Response<ResponseBody>) {
                   // Only a status of exactly 200 is parsed. Any other status, including other 2xx
                   // codes, leaves the screen on the empty view.
                   if(response.code()==200){
                        // A 200 response with no body is treated the same as a failure and shows
                        // the empty view.
                        val body = response.body() ?: run {
                            showEmpty(true)
                            return
                        }
                       // body.string() consumes the response stream, so it is read only once here.
                       // Gson returns null for empty input, which the elvis branch turns into the
                       // empty view.
                       val bean = GsonUtil.buildGson().fromJson(
                           body.string(),
                           ModuleMasterBean::class.java
                       ) ?: run {
                           showEmpty(true)
                           return
                       }
                       // The summary texts are filled before the list check. When the list is null
                       // or empty, they are still set, but their container is hidden immediately
                       // afterwards.
                       setData(bean)
                       if(bean.examModuleAnsReportVoList.isNullOrEmpty()){
                           showEmpty(true)
                           return
                       }
                       showEmpty(false)
                       // The second argument is 1 on both paths, whatever the value of mType.
                       val adapter = ModuleMasterAdapter(bean.examModuleAnsReportVoList, 1)
                       mRvSituation.adapter=adapter
                    }else{
                       showEmpty(true)
                   }
                }

                override fun onHandleError(e: Throwable) {
                    // Runs the base observer's error handling first, then hides the report, so
                    // network or parse exceptions end on the empty view.
                    super.onHandleError(e)
                    showEmpty(true)
                }
            }
        )
    }

    private fun getKnowledgeMaster(){
        HttpConnect.networkRequest(    RetrofitFactory.getServices(ReportApi::class.java)
            .getKnowledgeReport(SPUtil.getAgentAccount(), mProjectId, mSubjectId,StudentsInfo.getInstance().userId),
            object : BaseObserver<Response<ResponseBody>>(this, null){
                override fun onHandleSuccess(response: Response<ResponseBody>) {
                    // Mirrors getModuleMaster step for step, including the 200-only check, the
                    // null body and null parse fallbacks, and the fixed adapter argument of 1.
                    if(response.code() == 200){
                        val body = response.body() ?: run {
                            showEmpty(true)
                            return
                        }
                        val bean = GsonUtil.buildGson().fromJson(
                            body.string(),
                            ModuleMasterBean::class.java
                        ) ?: run {
                            showEmpty(true)
                            return
                        }
                        setData(bean)
                        if(bean.examModuleAnsReportVoList.isNullOrEmpty()){
                            showEmpty(true)
                            return
                        }
                        showEmpty(false)
                        val adapter = ModuleMasterAdapter(bean.examModuleAnsReportVoList, 1)
                        mRvSituation.adapter=adapter
                    }else{
                        showEmpty(true)
                    }
                }

                override fun onHandleError(e: Throwable) {
                    super.onHandleError(e)
                    showEmpty(true)
                }
            }
        )
    }

    private fun setData(bean: ModuleMasterBean){
        mTvResult.typeface = DisplayUtil.getTypefaceDinBold(this)
        mTvResult.text = bean.correctNumber.toString()
        // A missing answeredNumber shows as "已答0题". A missing correctRate shows as "0%" on the
        // next line.
        mTvTotal.text = "已答${bean.answeredNumber ?: 0}题"
        mTvCorrect.text = bean.correctRate ?: "0%"
        mTvBeat.text = bean.beatRate
        val numberErrors = bean.numberErrors ?: 0
        // Builds the one-line situation summary in alternating colours: grey labels, a red correct
        // count and a green correct rate. For example, 20 questions, 15 answered, 12 correct and a
        // rate of "80%" give "共20题，已答15题，答对12题，正确率80%" followed by the timing parts. Both
        // durations are treated as seconds and turned into milliseconds for
        // DateUtil.getDurationTime: an avgTime of 45 becomes 45000. durationTotal is multiplied as
        // an Int before being widened to Long, so a value of 90 becomes 90000L.
        SpannableWrap.setText(
            "共" + (bean.questionQuantity ?: 0) + "题，" +
                    "已答" + (bean.answeredNumber ?: "0") + "题，" +
                    "答对"
        )
            .size(12, true)
            .textColor(ContextCompat.getColor(this, R.color.grayMain))
            .append((bean.correctNumber ?: 0).toString())
            .size(12, true)
            .textColor(ContextCompat.getColor(this, R.color.redE56865))
            .append(
                "题，正确率"
            )
            .size(12, true)
            .textColor(ContextCompat.getColor(this, R.color.grayMain))
            .append(bean.correctRate ?: "0%")
            .size(12, true)
            .textColor(ContextCompat.getColor(this, R.color.green54BA78))
            .append(
                "，单题均时"
                        + DateUtil.getDurationTime((bean.avgTime?.toLong() ?: 0) * 1000)
            )
            .append(
                "，总用时"
                        + DateUtil.getDurationTime(((bean.durationTotal?.toInt()?:0) * 1000).toLong())
            )
            .size(12, true)
            .textColor(ContextCompat.getColor(this, R.color.grayMain))
            .size(12, true)
            .textColor(ContextCompat.getColor(this, R.color.grayMain))
            .into(mTvSituation)
    }

    /**
     * Called with true on every failure and empty result, and with false only when a non-empty
     * item list has been bound.
     */
    private fun showEmpty(isEmpty: Boolean){
        if(isEmpty){
            mConsReport.visibility = View.GONE
            mEmptyView.visibility = View.VISIBLE
        }else{
            mConsReport.visibility = View.VISIBLE
            mEmptyView.visibility = View.GONE
        }
    }

}
