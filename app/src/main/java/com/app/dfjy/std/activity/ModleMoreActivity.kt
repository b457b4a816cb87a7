/*
 * Loads a refreshable list of module and knowledge-point results for the project id passed in the
 * launch intent, and lets the user start exercises from each row. onResume and pull-to-refresh
 * both go through refreshData, which resets mPage to 1 and calls getData. The success callback
 * then replaces the adapter list, appends to it, or shows the empty view. Adapter click types 1, 2
 * and 3 lead to wrong-question practice, a repeat exercise, or the goods list. Both exercise
 * requests put the returned ExerciseBean into the StudentsInfo singleton before starting
 * ExerciseActivity.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.ModleMoreAdapter
import com.app.dfjy.std.apiurl.AppColumnsApi
import com.app.dfjy.std.apiurl.ExerciseApi
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.bean.ModulePointAnalysisBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.dialog.BottomLogEditDialog
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import kotlinx.android.synthetic.main.activity_modle_more.*

import retrofit2.Response

class ModleMoreActivity : BaseNetWorkActivity() {

    /**
     * Read lazily from the extras written by start. A missing extra gives 0, and the value is null
     * only when intent itself is null.
     */
    private val mType by lazy {
        intent?.getIntExtra("type", 0)
    }
    /**
     * Sent as the project id with every request on this screen. It is null if the extra was never
     * set.
     */
    private val mTitle by lazy {
        intent?.getStringExtra("title")
    }
    private val mProjectName by lazy {
        intent?.getStringExtra("projectName")
    }

    lateinit var mAdapter: ModleMoreAdapter
    private var mEditDialog: BottomLogEditDialog? = null

    companion object {
        /**
         * This is the entry point that writes the three extras the lazy fields read, so the key
         * strings here must match those in the lazy blocks.
         */
        @JvmStatic
        fun start(context: Context, type: Int, title: String, projectName: String) {
            val starter = Intent(
                context,
                ModleMoreActivity::class.java
            )
            starter.putExtra("type", type)
            starter.putExtra("title", title)
            starter.putExtra("projectName", projectName)
            context.startActivity(starter)
        }
    }

    var mContent: String = ""
    /**
     * Value 1 means the next non-empty response replaces the list. Each non-empty success
     * increments it, so a later non-empty response is appended instead.
     */
    var mPage = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modle_more)
        ImmersionBarUtils.setBarWhite(this)
        HeadView?.setTitle("学习弱项强化【${mProjectName}】")
        initUI()
    }

    private fun initUI() {
        initSw()
        initRecyclerView()
    }

    override fun onResume() {
        super.onResume()
        // The swipe gesture is disabled before the request so a second pull cannot start another
        // load. finishRefresh enables it again on success or error. This runs on every return to
        // the foreground, including right after onCreate.
        swCoupon?.isEnabled = false
        refreshData()
    }

    private fun initSw() {
        swCoupon?.setColorSchemeResources(R.color.topic_color)
        swCoupon?.setOnRefreshListener {
            swCoupon?.isEnabled = false
            refreshData()
        }
    }
    private fun initRecyclerView() {
        rv_coupon?.layoutManager = LinearLayoutManager(this)
        // mType is 0, not null, when the extra is missing, so the fallback 1 applies only when
        // intent is null.
        mAdapter = ModleMoreAdapter(this, mType?:1, object : ModleMoreAdapter.MoreClickListener {
            override fun onClick(bean: ModulePointAnalysisBean.Data.Data_2, type: Int) {
                when(type) {
                    1 -> {
                        // wrongQty is text and must parse as an integer. Null counts as zero,
                        // which shows the toast and sends no request.
                        if((bean.wrongQty?:"0").toInt() == 0) {
                            ToastHelper.show("暂无错题")
                        } else {
                            doExerciseWrongQues(bean)
                        }
                    }
                    2 -> doExerciseAgain(bean)
                    3 -> {
                        // Missing module or knowledge ids are passed on as empty strings.
                        GoodsListActivity.start(this@ModleMoreActivity, mTitle?: "", (bean.moduleId?: ""), (bean.knowledgeId?: ""), mProjectName?: "")
                    }
                }
            }
        })
        rv_coupon?.adapter = mAdapter
    }

    fun refreshData() {
        mPage = 1
        getData()
    }

    fun getData() {
        val call = RetrofitFactory.getServices(AppColumnsApi::class.java)
            .getLearnExerciseAns(mTitle, SPUtil.getBankProvinceId(), SPUtil.getBankCityId())
        HttpConnect.networkRequest(call, object : BaseObserver<Response<BaseBean<ArrayList<ModulePointAnalysisBean.Data>>>>(this, null) {
            override fun onHandleSuccess(t: Response<BaseBean<ArrayList<ModulePointAnalysisBean.Data>>>?) {
                // This is called before any branch, so the spinner stops and swiping is re-enabled
                // even when parsing below throws.
                finishRefresh()

                try {
                    if (t?.code() == 200) {
                        val body = t.body()
                        if (body != null) {
                            // Nothing happens in the UI when checkCode is false; only its own
                            // handling applies.
                            if (StatusCodeUtil.checkCode(body.code ?: 0, body.msg ?: "")) {
                                // A null data list does not count as empty here. It reaches the !!
                                // below and throws, and the catch then calls emptyData.
                                if (body.data?.isEmpty() == true) {
                                    emptyData()
                                } else {
                                    if (mPage == 1) {
                                        setData(body.data!!)
                                    } else {
                                        addData(body.data!!)
                                    }
                                    // mPage advances only after data was shown; empty responses
                                    // leave it unchanged.
                                    mPage++
                                }
                            }
                        } else {
                            emptyData()
                        }
                    } else {
                        // For non-200 responses the raw error body is decoded as UTF-8 and handed
                        // to errorToast together with the HTTP code. A null errorBody throws and
                        // ends in the catch.
                        val string = t!!.errorBody()!!.bytes().toString(Charsets.UTF_8)
                        ToastHelper.show(StatusCodeUtil.errorToast(t.code(), string))
                    }
                } catch (e: Exception) {
                    // Any exception in this handler counts as an empty result: on page 1 the empty
                    // view appears.
                    emptyData()
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                finishRefresh()
                // Transport errors do not call emptyData, so the list keeps whatever it showed
                // before.
                if (e != null) StatusCodeUtil.handleErrorException(e!!)
            }
        })
    }

    fun addData(list: MutableList<ModulePointAnalysisBean.Data>) {
        mAdapter?.addData(list)
    }

    fun setData(list: MutableList<ModulePointAnalysisBean.Data>) {
        // Replacing the list always hides the empty view first. addData leaves visibility as it
        // is.
        showEmpty(false)
        mAdapter?.setData(list)
    }

    fun finishRefresh() {
        swCoupon?.isRefreshing = false
        swCoupon?.isEnabled = true
    }

    /**
     * On page 1 the empty view replaces the list. On later pages a toast is shown, using toastStr
     * when it is non-empty, otherwise the fixed no-more-data text. Every shown caller passes no
     * argument.
     */
    private fun emptyData(toastStr: String? = null) {
        if (mPage == 1) {
            showEmpty(true)
        } else if (toastStr.isNullOrEmpty()) {
            Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, toastStr, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The list and the empty text are kept mutually exclusive. Exactly one of them is visible
     * after each call.
     */
    private fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            rv_coupon.visibility = View.GONE
            tv_empty.visibility = View.VISIBLE
        } else {
            rv_coupon.visibility = View.VISIBLE
            tv_empty.visibility = View.GONE
        }
    }

    /**
     * 错题练习
     */
    private fun doExerciseWrongQues(bean: ModulePointAnalysisBean.Data.Data_2?) {
        // The request body is a fastjson map, so keys are sent exactly as written.
        val params = JSONObject()
        params["firstKnowledgeId"] = bean?.knowledgeId?: ""// 要练习的知识点ID
        params["modelType"] = "0"// 练习模式
        params["moduleId"] = bean?.moduleId?: ""// 模块ID
        // Unlike doExerciseAgain, mTitle is stored here without an empty-string fallback.
        params["projectId"] = mTitle// 项目ID
        params["size"] = "5"// 题目数量
        // The subject id is read from shared preferences under a key that SubjectFragment state is
        // expected to have written.
        params["subjectId"] = SPUtil.getString("SubjectFragment_mSubjectId")// 科目ID
        val call = RetrofitFactory.getServices(ExerciseApi::class.java)
            .doExerciseWrongQues(params)
        HttpConnect.networkRequest(call, object : BaseObserver<Response<BaseBean<ExerciseBean>>>(this, null) {
            override fun onHandleSuccess(t: Response<BaseBean<ExerciseBean>>?) {
                try {
                    if (t?.code() == 200) {
                        val body = t.body()
                        if (body != null) {
                            if (StatusCodeUtil.checkCode(body.code ?: 0, body.msg ?: "")) {
                                if (body.data != null) {
                                    // An empty question list returns before StudentsInfo is
                                    // touched, so the previously stored exerciseBean stays in
                                    // place.
                                    if (body.data?.qwmQuestionList.isNullOrEmpty()) {
                                        ToastHelper.show("暂无题目")
                                        return
                                    }
                                    // Stored before starting the activity so ExerciseActivity can
                                    // read it from the singleton.
                                    StudentsInfo.getInstance().exerciseBean = body.data
                                    // A time value is passed only when isForcedEnd is "1". For
                                    // example, timeLength 30 gives 30 × 60 = 1800, null timeLength
                                    // gives 10, and a non-forced exercise gives 0.
                                    val isForcedEnd = (body.data?.isForcedEnd ?: "0") == "1"
                                    ExerciseActivity.start(
                                        this@ModleMoreActivity, "错题练习", getString(R.string.knowledge_exercise),
                                        if (isForcedEnd) (body.data?.timeLength?.times(60)?: 10) else 0, isForcedEnd, "", "", 0
                                    )
                                }
                            }
                        }
                    } else {
                        val string = t!!.errorBody()!!.bytes().toString(Charsets.UTF_8)
                        ToastHelper.show(StatusCodeUtil.errorToast(t.code(), string))
                    }
                } catch (e: Exception) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                if (e != null) StatusCodeUtil.handleErrorException(e!!)
            }
        })
    }


    /**
     * 再练一次
     */
    private fun doExerciseAgain(bean: ModulePointAnalysisBean.Data.Data_2?) {
        // Same flow as doExerciseWrongQues, but the body is a String map, so every value falls
        // back to an empty string, and no size is sent.
        val params = HashMap<String, String>()

        //知识点id
        params["firstKnowledgeId"] = bean?.knowledgeId?: ""
        //模式
        params["modelType"] = "0"
        //模块ID
        params["moduleId"] = bean?.moduleId?: ""
        //项目Id
        params["projectId"] = mTitle?: ""
        //科目id
        params["subjectId"] = SPUtil.getString("SubjectFragment_mSubjectId")
        //练习名称
        params["exerciseName"] = bean?.knowledgeName?: ""
        // Sent as the fixed string "0" on every call.
        params["isRepractice"] = "0"
        val call = RetrofitFactory.getServices(ExerciseApi::class.java)
            .doExerciseAgain(params)
        HttpConnect.networkRequest(call, object : BaseObserver<Response<BaseBean<ExerciseBean>>>(this, null) {
            override fun onHandleSuccess(t: Response<BaseBean<ExerciseBean>>?) {
                try {
                    if (t?.code() == 200) {
                        val body = t.body()
                        if (body != null) {
                            if (StatusCodeUtil.checkCode(body.code ?: 0, body.msg ?: "")) {
                                if (body.data != null) {
                                    if (body.data?.qwmQuestionList.isNullOrEmpty()) {
                                        ToastHelper.show("暂无题目")
                                        return
                                    }
                                    StudentsInfo.getInstance().exerciseBean = body.data
                                    val isForcedEnd = (body.data?.isForcedEnd ?: "0") == "1"
                                    // The knowledge name becomes the exercise title, where the
                                    // wrong-question path uses a fixed title.
                                    ExerciseActivity.start(
                                        this@ModleMoreActivity, bean?.knowledgeName?: "", getString(R.string.knowledge_exercise),
                                        if (isForcedEnd) (body.data?.timeLength?.times(60)?: 10) else 0, isForcedEnd, "", "", 0
                                    )
                                }
                            }
                        }
                    } else {
                        val string = t!!.errorBody()!!.bytes().toString(Charsets.UTF_8)
                        ToastHelper.show(StatusCodeUtil.errorToast(t.code(), string))
                    }
                } catch (e: Exception) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                // Errors are only passed to handleErrorException. Unlike getData, there is no
                // refresh state to reset here.
                if (e != null) {
                    StatusCodeUtil.handleErrorException(e)
                }
            }
        })
    }

}
