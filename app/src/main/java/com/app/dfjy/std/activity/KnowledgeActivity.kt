/*
 * Shows a practice screen for one subject where the user picks a difficulty level from tabs and
 * adjusts practice parameters in a bottom dialog. onCreate restores the last difficulty from
 * SPUtil and starts four independent requests: the difficulty dictionary (its answer builds the
 * tabs), the student's saved parameters, and the question-count and time dictionaries that feed
 * the dialog. Selecting a tab stores the level and either creates the tagged KnowledgeFragment or
 * asks it to refresh. The header's right button fetches the saved parameters again and only then
 * opens the dialog; its choices go back through updatePara, and mParaBean is replaced by what the
 * server returns.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.app.dfjy.std.R
import com.app.dfjy.std.apiurl.DictApi
import com.app.dfjy.std.apiurl.StudentParaApi
import com.app.dfjy.std.bean.DictBean
import com.app.dfjy.std.bean.DifficultLevelBean
import com.app.dfjy.std.bean.DifficultParaCountBean
import com.app.dfjy.std.bean.DifficultParaTimeBean
import com.app.dfjy.std.bean.ModuleParaListBean.ModuleParaBean
import com.app.dfjy.std.bean.StudentParaBean
import com.app.dfjy.std.bean.StudentParaBean.ParaBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.dialog.BottomKnowlegeParamDialog
import com.app.dfjy.std.fragment.KnowledgeFragment
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.request.StudentParaRequest
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.SPUtil
import com.google.android.material.tabs.TabLayout

import java.util.ArrayList

import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean

import okhttp3.ResponseBody

import retrofit2.Response

class KnowledgeActivity : BaseNetWorkActivity() {

    /**
     * Read lazily from the extras that start puts under the same keys. getStringExtra returns null
     * when a key is missing, and setDifficultTab later asserts projectId and subjectId are
     * non-null.
     */
    private val mProjectId: String? by lazy { intent!!.getStringExtra("projectId") }
    private val mSubjectId: String? by lazy { intent!!.getStringExtra("subjectId") }
    /**
     * Only "1" changes the header title. Any other value keeps the layout's title and is passed on
     * to the fragment, with null turned into an empty string.
     */
    private val mType: String? by lazy { intent!!.getStringExtra("type") }

    lateinit var mHead: HeadView //标题栏
    lateinit var tabKnowledge: TabLayout //菜单栏

    /**
     * Holds the numeric itemCode of the selected difficulty. It starts from the stored value
     * (default 0) and is overwritten by each tab selection.
     */
    var mDifficult = 0 //难度
    /**
     * Set to the same list the tabs are built from, so a tab's position indexes straight into it.
     */
    private var mDiffList: List<DictBean> = arrayListOf() //难度列表
    /**
     * Replaced as a whole by the getDefaultPara and updatePara responses, and edited in place by
     * the dialog listener before upload.
     */
    var mParaBean = ParaBean() //参数
    private var mTabStrings: MutableList<String>? = null
    /**
     * Holds the last dialog so showTwoDialog can dismiss it before building a new one.
     */
    private var mParaKnowlegeDialog: BottomKnowlegeParamDialog? = null

    /**
     * Captured in onAttachFragment; tab switching itself looks the fragment up by tag instead.
     */
    var mKnowledgeFragment: KnowledgeFragment? = null

    /**
     * These lists stay empty until their dictionary requests return a non-empty list, so a dialog
     * opened before that gets empty choices.
     */
    private var mCountList: List<DictBean> = arrayListOf() //题量
    private var mTimeList: List<DictBean> = arrayListOf() //时间


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_knowledge)
        ImmersionBarUtils.setBarWhite(this)
        // The key includes the user id, so each account keeps its own last difficulty;
        // setDifficultTab writes the same key.
        mDifficult = SPUtil.getInt("Difficult" + SPUtil.getUserId(), 0)
        mHead = findViewById(R.id.kwgHead)
        tabKnowledge = findViewById(R.id.tabKnowledge)
        if (mType == "1") {
            mHead.setTitle("政治理论")
        }
        mHead.setRightImageVisibility(true)
        // Fresh parameters are fetched before the dialog is shown, so it opens only after a
        // successful answer that carries data.
        mHead.setRightClickListener {
            getDefaultPara(true)
        }
        // This listener only toggles the selected state of the tab's label. The difficulty switch
        // is a second listener added in setDifficultTab. Tabs without a custom view or without
        // tvNodeName are skipped.
        tabKnowledge.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                var customView: View? = tab?.customView
                var textView: TextView? = null
                customView?.let {
                    textView = it.findViewById(R.id.tvNodeName)
                }
                textView?.let {
                    it.isSelected = true
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                var customView: View? = tab?.customView
                var textView: TextView? = null
                customView?.let {
                    textView = it.findViewById(R.id.tvNodeName)
                }
                textView?.let {
                    it.isSelected = false
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        // The four requests run independently and may answer in any order; only the difficulty
        // answer creates tabs and the fragment.
        getDifficultLevel()
        getDefaultPara(false)

        getCountList()
        getLimitTimeList()
    }

    /**
     * 练习参数设置弹框
     */
    private fun showTwoDialog() {

        // Both default rows are built from the current mParaBean values and carry the same
        // quantity and time length; only their names differ.
        val questionQuantity: Int = mParaBean.questionQuantity
        val limitTime: Int = mParaBean.limitTime

        // A dialog that is still showing is dismissed first, so repeated right-button taps do not
        // stack two dialogs.
        if (mParaKnowlegeDialog?.isShowing == true) {
            mParaKnowlegeDialog?.dismiss()
        }

        val defaultList: MutableList<ModuleParaBean> = ArrayList<ModuleParaBean>()

        var module1: ModuleParaBean = ModuleParaBean().apply {
            subjectExamQtyId = ""
            subjectExamUserId = ""
            timeLength = limitTime
            isForcedEnd = "0"
            moduleId = ""
            moduleName = "每次练习"
            indexNo = 1
            quantity = questionQuantity
        }

        var module2: ModuleParaBean = ModuleParaBean().apply {
            subjectExamQtyId = ""
            subjectExamUserId = ""
            timeLength = limitTime
            isForcedEnd = "0"
            moduleId = ""
            moduleName = "练习时长"
            indexNo = 1
            quantity = questionQuantity
        }

        defaultList.clear()
        defaultList.add(module1)
        defaultList.add(module2)

        // A null isForcedEnd counts as unchecked: elvis binds tighter than ==, so the test reads
        // (isForcedEnd ?: "") == "1". In the listener, the first returned row's timeLength becomes
        // questionQuantity and the second row's timeLength becomes limitTime. Each falls back to
        // 20 when the list is null or shorter.
        mParaKnowlegeDialog = BottomKnowlegeParamDialog(this)
            .setCountList(mCountList)
            .setTimeList(mTimeList)
            .setDefaultSet(defaultList)
            .setCheckAuto(mParaBean.isForcedEnd ?: "" == "1")
            .setStatus(0)
            .setParamListener { dataList, checked ->
                val questionQuantity: Int = dataList?.getOrNull(0)?.timeLength ?: 20
                // mParaBean is changed locally before the request, so if the upload fails the
                // edited values stay in memory until the next successful getDefaultPara.
                mParaBean.questionQuantity = questionQuantity
                val limitTime: Int = dataList?.getOrNull(1)?.timeLength ?: 20
                mParaBean.limitTime = limitTime
                mParaBean.isForcedEnd = if (checked) "1" else "0"
                updatePara(mParaBean)
            }
        mParaKnowlegeDialog?.show()
    }

    /**
     * 修改默认参数设置
     */
    private fun updatePara(bean: ParaBean) {
        val agentAccount = SPUtil.getAgentAccount()
        val request = StudentParaRequest()
        // "1" matches the third argument getDefaultPara sends when reading the parameters back.
        request.functionObject = "1"
        request.accountId = agentAccount
        request.limitTime = bean.limitTime
        request.questionQuantity = bean.questionQuantity
        request.isForcedEnd = bean.isForcedEnd
        request.studentParaId = bean.studentParaId
        request.subjectId = mSubjectId
        request.userId = StudentsInfo.getInstance().userId
        val services = RetrofitFactory.getServices(StudentParaApi::class.java)
        HttpConnect.networkRequest(services.setStudentPara(request), object :
            BaseObserver<Response<BaseBean<ParaBean>>?>(this, null) {
            override fun onHandleSuccess(beanResponse: Response<BaseBean<ParaBean>>?) {
                try {
                    // Success needs HTTP 200, a body, and a code accepted by
                    // StatusCodeUtil.checkCode. A rejected code or null data shows nothing here
                    // and keeps the locally edited mParaBean.
                    if (beanResponse != null && beanResponse.code() == 200) {
                        val body: BaseBean<ParaBean>? = beanResponse.body()
                        if (body != null && StatusCodeUtil.checkCode(body.code ?: 0, body.msg ?: "")) {
                            body?.data?.let {
                                mParaBean = it
                                Toast.makeText(this@KnowledgeActivity, "设置成功", Toast.LENGTH_SHORT).show()
                            }

                        }
                    } else {
                        // Any non-200 answer, or a null response, reaches this branch. The !! and
                        // the error-body read can throw, and that exception goes to the catch
                        // below instead of becoming a toast.
                        val errorResponse = String(beanResponse!!.errorBody()!!.bytes())
                        val message = StatusCodeUtil.errorToast(beanResponse.code(), errorResponse)
                        ToastHelper.show(message)
                    }
                } catch (e: Exception) {
                    StatusCodeUtil.errorException(e)
                }
            }

            // Transport failures go through the base class handler first, then to StatusCodeUtil.
            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                e?.run { StatusCodeUtil.handleErrorException(e) }
            }
        })
    }

    /**
     * 获取默认参数
     */
    private fun getDefaultPara(isShowDialog: Boolean) {
        val agentAccount = SPUtil.getAgentAccount()
        val services = RetrofitFactory.getServices(StudentParaApi::class.java)
        // isShowDialog only decides whether the dialog follows a successful fetch; the startup
        // call passes false just to preload mParaBean.
        HttpConnect.networkRequest(services.getStudentPara(agentAccount, mSubjectId, "1"), object :
            BaseObserver<Response<BaseBean<StudentParaBean.ParaBean>>?>(this, null) {
            override fun onHandleSuccess(beanResponse: Response<BaseBean<StudentParaBean.ParaBean>>?) {
                try {
                    if (beanResponse != null && beanResponse.code() == 200) {
                        var body: BaseBean<StudentParaBean.ParaBean>? = beanResponse.body()
                        if (body != null && StatusCodeUtil.checkCode(body.code ?: 0, body.msg ?: "")) {
                            body?.data?.let {
                                mParaBean = it
                                // When data is missing, mParaBean does not change and the dialog
                                // does not open.
                                if (isShowDialog) {
                                    showTwoDialog()
                                }
                            }
                        }
                    } else {
                        val errorResponse = String(beanResponse!!.errorBody()!!.bytes())
                        val message = StatusCodeUtil.errorToast(beanResponse.code(), errorResponse)
                        ToastHelper.show(message)
                    }
                } catch (e: Exception) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                e?.run { StatusCodeUtil.handleErrorException(e) }
            }
        })
    }

    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        // Keeps a reference to a KnowledgeFragment when one attaches to this activity.
        if (fragment is KnowledgeFragment) {
            mKnowledgeFragment = fragment
        }
    }

    private fun getDifficultLevel() {
        val services = RetrofitFactory.getServices(DictApi::class.java)
        // The body is read as raw text and parsed with Gson into DifficultLevelBean rather than
        // through a typed converter.
        HttpConnect.networkRequest(services.getDict("difficult_level"),
            object : BaseObserver<Response<ResponseBody>?>(this, null) {
                override fun onHandleSuccess(responseBody: Response<ResponseBody>?) {
                    try {
                        if (responseBody != null && responseBody.code() == 200) {
                            val body: DifficultLevelBean? = responseBody.body()?.string()?.let {
                                GsonUtil.buildGson().fromJson(it, DifficultLevelBean::class.java)
                            }
                            if (body != null && StatusCodeUtil.checkCode(body.code ?: 0, body.msg ?: "") && body.data != null) {
                                val size = body.data?.difficult_level?.size ?: 0
                                // An empty or missing level list leaves mDiffList as it was and
                                // builds no tabs, so no KnowledgeFragment is added.
                                if (size > 0) {
                                    body.data?.difficult_level?.let {
                                        mDiffList = it
                                    }
                                    body.data?.difficult_level?.let {
                                        setDifficultTab(it)
                                    }
                                }
                            }
                        } else {
                            val errorResponse = String(responseBody!!.errorBody()!!.bytes())
                            val message = StatusCodeUtil.errorToast(responseBody.code(), errorResponse)
                            ToastHelper.show(message)
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.run { StatusCodeUtil.handleErrorException(e) }
                }
            })
    }

    /**
     * 设置切换tab
     */
    private fun setDifficultTab(levelList: List<DictBean>) {
        // This listener is added after the styling listener from onCreate, so both run for each
        // selection.
        tabKnowledge.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val position = tab.position
                // Positions map one to one onto mDiffList because the tabs are added in levelList
                // order and mDiffList was set to that list just before.
                val dict: DictBean = mDiffList[position]
                // itemCode must be numeric; toInt throws otherwise.
                mDifficult = dict.itemCode.toInt()
                SPUtil.putInt("Difficult" + SPUtil.getUserId(), mDifficult)
                // The tag lookup decides between first creation and refresh. The first selection
                // adds the fragment with the chosen level; every later one calls refreshKnowledge
                // with the new level.
                var knowledgeFragment: KnowledgeFragment? = supportFragmentManager.findFragmentByTag("knowledgeFragment") as KnowledgeFragment?
                if (knowledgeFragment == null) {
                    knowledgeFragment = KnowledgeFragment.newInstance(mProjectId!!, mSubjectId!!, mDifficult.toString(), mType ?: "")
                    addFragment(R.id.frameKnow, knowledgeFragment, "knowledgeFragment")
                    // added at once, so that a later level's selection finds it
                    supportFragmentManager.executePendingTransactions()
                } else {
                    knowledgeFragment?.refreshKnowledge(mDifficult.toString())
                }

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        // Computed before any tab is added: a tab's selection overwrites mDifficult and the stored
        // value.
        var defaultPos = 0
        // The last level whose itemCode equals the stored difficulty wins, and with no match the
        // first tab is used. Example: a stored 2 and codes 1, 2, 3 give defaultPos 1. A null
        // itemCode is read as 0.
        levelList.forEachIndexed { index, dict ->
            if (Integer.parseInt(dict?.itemCode ?: "0") == mDifficult) {
                defaultPos = index
            }
        }

        // Tab labels come from itemName, in the same order as levelList.
        mTabStrings = levelList.map { t -> t.itemName }.toMutableList()

        // The range 0..size-1 is empty for an empty list, though getDifficultLevel only calls this
        // with at least one level.
        for (i in 0..(mTabStrings!!.size - 1)) {
            // only the stored level's tab is selected: one tree is loaded, so no answer for another level comes last
            tabKnowledge.addTab(tabKnowledge.newTab().setCustomView(getCustomView(mTabStrings!![i])), i == defaultPos)
        }
    }

    private fun getCustomView(name: String): View {
        // Inflated with no parent, so the root's layout attributes in item_difficult are not
        // applied. tvNodeName is the same label the styling listener toggles.
        val tabCourse = LayoutInflater.from(this).inflate(R.layout.item_difficult, null)
        tabCourse.findViewById<TextView>(R.id.tvNodeName).text = name
        return tabCourse
    }

    /**
     * 获取练习时长
     */
    private fun getLimitTimeList() {
        val services = RetrofitFactory.getServices(DictApi::class.java)
        // The qwn_para_time answer only fills mTimeList; nothing is redrawn, so a dialog that is
        // already open keeps the list it was given.
        HttpConnect.networkRequest(services.getDict("qwn_para_time"),
            object : BaseObserver<Response<ResponseBody>?>(this, null) {
                override fun onHandleSuccess(responseBody: Response<ResponseBody>?) {
                    try {
                        if (responseBody != null && responseBody.code() == 200) {
                            val body: DifficultParaTimeBean? = responseBody.body()?.string()?.let {
                                GsonUtil.buildGson().fromJson(it, DifficultParaTimeBean::class.java)
                            }
                            if (body != null && StatusCodeUtil.checkCode(body.code ?: 0, body.msg ?: "") && body.data != null) {
                                val size = body.data?.qwn_para_time?.size ?: 0
                                // An empty list keeps the previous mTimeList.
                                if (size > 0) {
                                    body.data?.qwn_para_time?.let {
                                        mTimeList = it
                                    }
                                }
                            }
                        } else {
                            val errorResponse = String(responseBody!!.errorBody()!!.bytes())
                            val message = StatusCodeUtil.errorToast(responseBody.code(), errorResponse)
                            ToastHelper.show(message)
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.run { StatusCodeUtil.handleErrorException(e) }
                }
            })
    }

    /**
     * 获取题量
     */
    private fun getCountList() {
        val services = RetrofitFactory.getServices(DictApi::class.java)
        // Same flow as getLimitTimeList, for the qwn_para_count dictionary that feeds mCountList.
        HttpConnect.networkRequest(services.getDict("qwn_para_count"),
            object : BaseObserver<Response<ResponseBody>?>(this, null) {
                override fun onHandleSuccess(responseBody: Response<ResponseBody>?) {
                    try {
                        if (responseBody != null && responseBody.code() == 200) {
                            val body: DifficultParaCountBean? = responseBody.body()?.string()?.let {
                                GsonUtil.buildGson().fromJson(it, DifficultParaCountBean::class.java)
                            }
                            if (body != null && StatusCodeUtil.checkCode(body.code ?: 0, body.msg ?: "") && body.data != null) {
                                val size = body.data?.qwn_para_count?.size ?: 0
                                // An empty list keeps the previous mCountList.
                                if (size > 0) {
                                    body.data?.qwn_para_count?.let {
                                        mCountList = it
                                    }
                                }
                            }
                        } else {
                            val errorResponse = String(responseBody!!.errorBody()!!.bytes())
                            val message = StatusCodeUtil.errorToast(responseBody.code(), errorResponse)
                            ToastHelper.show(message)
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.run { StatusCodeUtil.handleErrorException(e) }
                }
            })
    }

    /**
     * Returns the difficulty from the latest tab selection, or the stored value before any tab
     * exists.
     */
    internal fun getDifficult(): Int {
        return mDifficult
    }

    /**
     * Returns the current object. Because responses replace mParaBean rather than update it, a
     * caller holding an earlier result does not see later changes.
     */
    internal fun getParaBean(): ParaBean {
        return mParaBean
    }

    companion object {

        @JvmStatic
        fun start(context: Context, projectId: String, subjectId: String, type: String) {
            val intent = Intent(context, KnowledgeActivity::class.java)
            intent.putExtra("projectId", projectId)
            intent.putExtra("subjectId", subjectId)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }
}
