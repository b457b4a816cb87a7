/*
 * Shows one subject's practice entry points, chosen by the componentId argument. Components "1"
 * and "2" fill a SubjectAdapter menu from fixed SubjectBean lists, and taps open the matching
 * activities. Component "3" shows three tabs on the same RecyclerView: tabs 0 and 1 load a
 * knowledge tree into KnowledgeTeachAdapter, and tab 2 pages earlier exams into
 * PreviousExamAdapter. mParaBean is loaded by getDefaultPara and edited through
 * BottomKnowlegeParamDialog, and it supplies question count and time limit when knowledge
 * questions are fetched. onResume and EventBus events refresh the menu counts, which for component
 * "1" first asks whether the 政治理论 entry applies and may rebuild the menu.
 */
package com.app.dfjy.std.fragment

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.BankSLSingleActivity
import com.app.dfjy.std.activity.ExamActivity
import com.app.dfjy.std.activity.ExamMasterNewActivity
import com.app.dfjy.std.activity.ExamSlActivity
import com.app.dfjy.std.activity.ExerciseActivity
import com.app.dfjy.std.activity.ExerciseTchActivity
import com.app.dfjy.std.activity.GoodDetailActivity
import com.app.dfjy.std.activity.KnowledgeActivity
import com.app.dfjy.std.activity.KwgShenlunActivity
import com.app.dfjy.std.activity.MockActivity
import com.app.dfjy.std.activity.MockExamNewActivity
import com.app.dfjy.std.activity.MockExamNewSLActivity
import com.app.dfjy.std.activity.MockExamSLActivity
import com.app.dfjy.std.activity.ModuleActivity
import com.app.dfjy.std.activity.ModuleSlActivity
import com.app.dfjy.std.activity.ProjectGoodMoreActivity
import com.app.dfjy.std.activity.RankMasterActivity
import com.app.dfjy.std.activity.SearchQuestionActivity
import com.app.dfjy.std.activity.SearchQuestionSlActivity
import com.app.dfjy.std.adapter.KnowledgeTeachAdapter
import com.app.dfjy.std.adapter.PreviousExamAdapter
import com.app.dfjy.std.adapter.SubjectAdapter
import com.app.dfjy.std.apiurl.AppColumnsApi
import com.app.dfjy.std.apiurl.DictApi
import com.app.dfjy.std.apiurl.ExamApi
import com.app.dfjy.std.apiurl.StudentParaApi
import com.app.dfjy.std.apiurl.TeachExerciseApi
import com.app.dfjy.std.bean.DictBean
import com.app.dfjy.std.bean.DifficultParaCountBean
import com.app.dfjy.std.bean.DifficultParaTimeBean
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.bean.ExerciseTchBean
import com.app.dfjy.std.bean.Knowledge1stBean
import com.app.dfjy.std.bean.ModuleParaListBean
import com.app.dfjy.std.bean.PreviousExamsBean
import com.app.dfjy.std.bean.StudentParaBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.bean.SubjectBean
import com.app.dfjy.std.bean.SubjectNumBean
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.dialog.BottomKnowlegeParamDialog
import com.app.dfjy.std.dialog.CustomizeBankDialog
import com.app.dfjy.std.dialog.CustomizeDialog
import com.app.dfjy.std.dialog.NoteThreeDialog
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.request.StudentParaRequest
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.SearchGroupView
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.example.verificationcodedemo.model.BaseBean
import com.example.verificationcodedemo.model.BaseSuccessBean
import io.reactivex.Observable
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Response

/**
 * Registers itself on EventBus in initView and unregisters in onDestroy, so onEvent only receives
 * events between those two calls.
 */
class SubjectFragment : BaseFragment() {
    /**
     * Shared list view; for component "3" its adapter is swapped between mAdapter and mExamAdapter
     * whenever the tab changes.
     */
    lateinit var mRvSubject: RecyclerView

    lateinit var mIvSearchSubject: ImageView

    /**
     * Search bar whose click target depends on mSubjectId; see the routing in initView.
     */
    lateinit var mConsSearchSubject: SearchGroupView
    lateinit var mLlSubjectHead: LinearLayout
    /**
     * Each argument is read once on first access; requireArguments throws if the fragment was
     * built without a Bundle, and a missing key yields "". newInstance puts all six keys.
     */
    val mProjectId: String by lazy { requireArguments().getString("projectId", "") }
    val mProjectIdTch: String by lazy { requireArguments().getString("projectIdTch", "") }
    private val mSubjectId: String by lazy { requireArguments().getString("subjectId", "") }
    val mProjectName: String by lazy { requireArguments().getString("projectName", "") }
    val mComponentId: String by lazy { requireArguments().getString("componentId", "") }
    private val mIsCountry: String by lazy { requireArguments().getString("isCountry", "") }
    /**
     * Stays null until setAdapter runs, which happens only for components "1" and "2" or after the
     * politics check; onResume and onEvent use this null check to skip count refreshes when no
     * menu exists.
     */
    private var mSubjectAdapter: SubjectAdapter? = null
    /**
     * Backing list of the SubjectAdapter menu; the item click listener indexes it by position, so
     * it must be replaced before setAdapter builds a new adapter from it.
     */
    var mList: List<SubjectBean> = ArrayList()
    /**
     * Set from the politics benefit response, true only when the server answers "1"; read at tap
     * time to choose between opening the 政治理论 practice and the purchase dialog.
     */
    var mShowZZ = false//是否开通政治

    /**
     * Each dialog field keeps the last instance so that a still-showing one can be dismissed
     * before a new one is built.
     */
    private var mDialog: NoteThreeDialog? = null
    private var mNoteDialog: CustomizeDialog? = null
    private var mBankDialog: CustomizeBankDialog? = null
    lateinit var mExamAdapter: PreviousExamAdapter//历年真题列表
    private var mParaKnowlegeDialog: BottomKnowlegeParamDialog? = null//设置
    /**
     * Starts as an empty ParaBean and is replaced only by a non-null getDefaultPara result;
     * getKnowledgeTopics reads it, so a tap before that load sends whatever defaults the empty
     * bean holds.
     */
    private var mParaBean = StudentParaBean.ParaBean()
    /**
     * Option lists for the settings dialog, filled by getCountList and getLimitTimeList; each is
     * replaced only by a non-empty server list, so a failed or empty load leaves it empty.
     */
    private var mCountList: List<DictBean> = ArrayList()
    private var mTimeList: List<DictBean> = ArrayList()


    /**
     * Created in setTagAdapter before any knowledge-tree response can reach setData, which reads
     * it.
     */
    lateinit var mAdapter: KnowledgeTeachAdapter
    /**
     * Current tab of component "3" (0, 1 or 2); sent as a string to the knowledge tree and
     * exercise requests, and 2 selects the exam list instead.
     */
    var mTabNum = 0
    /**
     * Next exam page to request; getExam increments it only after a non-empty page, and it is
     * reset to 1 when tab 2 is selected or the fragment resumes on that tab.
     */
    var mPage = 1
    /**
     * Kept so setExamData can remove the previous endless-scroll listener before adding a new one;
     * without that, each page-1 reload would stack another listener and fire loadMore more than
     * once per scroll.
     */
    private var mExamScrollListener: EndlessRecyclerOnScrollListener? = null
    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mRvSubject = rootView.findViewById(R.id.rvSubject)
        mConsSearchSubject = rootView.findViewById(R.id.consSearchSubject)
        mLlSubjectHead = rootView.findViewById(R.id.ll_subject_head)
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_subject
    }

    /**
     * Runs on every resume, including the return from an exercise screen, so the data shown here
     * is refreshed each time.
     */
    override fun onResume() {
        super.onResume()
        // Written on every resume, so the stored value is the subject of the SubjectFragment
        // resumed most recently.
        SPUtil.putString("SubjectFragment_mSubjectId", mSubjectId)
        // Reloading page 1 replaces the exam list, so exam statuses changed in another screen
        // appear on return.
        if (mTabNum==2) {
            mPage = 1
            getExam()
        }
        // Counts are refreshed only when mProjectIdTch differs from "47" and a SubjectAdapter menu
        // already exists.
        if (mProjectIdTch != "47"&&mSubjectAdapter!=null) {
            LogHelper.d("getPoliticsOrderBenefits-44444")
            getHomeExerciseQty()
        }
    }

    /**
     * Registers with EventBus before anything else; the matching unregister is in onDestroy.
     */
    override fun initView() {
        super.initView()
        EventBus.getDefault().register(this)
        mConsSearchSubject.setOnClickListener {
            LogHelper.d("搜索$mSubjectId")
            // The subject id is compared with the companion constants; any other id leaves the
            // search click without effect.
            when (mSubjectId) {
                SUBJECT_ZH, SUBJECT_XINGCE, SUBJECT_UNIT, SUBJECT_UNIT_ZW -> SearchQuestionActivity.start(
                    context,
                    mProjectId,
                    mSubjectId
                )
                SUBJECT_SHENLUN -> SearchQuestionSlActivity.start(context, mProjectId, mSubjectId)

            }
        }
        // Any componentId other than "1", "2" or "3" leaves the list unset apart from the search
        // bar.
        when (mComponentId) {
            "1" -> {
                // Component "1" starts without the 政治理论 entry; getHomeExerciseQty may later swap
                // in getComponent4 through getPoliticsOrderBenefits.
                mList = getComponent1()
                requireView().findViewById<RelativeLayout>(R.id.rl_tab).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rvSubject).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rvSubject).setBackgroundResource(R.drawable.sel_top_r10_white)
                mLlSubjectHead.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                setAdapter()
                LogHelper.d("getPoliticsOrderBenefits-3333333")

            }
            "2" -> {
                // Same as component "1" but with the essay-style menu, and the head background is
                // left as laid out.
                mList = getComponent2()
                requireView().findViewById<RelativeLayout>(R.id.rl_tab).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rvSubject).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rvSubject).setBackgroundResource(R.drawable.sel_top_r10_white)
                setAdapter()
            }
            "3" -> {
                mList = getComponent3()
                requireView().findViewById<RelativeLayout>(R.id.rl_tab).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rvSubject)
                    .setBackgroundResource(R.color.white)
                mLlSubjectHead.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.garyF6EFF7
                    )
                )
                // getTabData handles its response in setData, which uses the lateinit mAdapter;
                // setTagAdapter creates that adapter here, before any response can arrive.
                getTabData()
                setTagAdapter()
                // Builds mExamAdapter up front so tab 2 and onResume can call getExam, whose
                // page-1 result is bound in setExamData.
                initRecycler()
                requireView().findViewById<TextView>(R.id.tv_tab_1).click {
                    // Tapping the tab that is already active does nothing, which avoids a
                    // redundant reload.
                    if (mTabNum != 0) {
                        mTabNum = 0
                        setTabUI()
                        getTabData()
                    }
                }
                requireView().findViewById<TextView>(R.id.tv_tab_2).click {
                    if (mTabNum != 1) {
                        mTabNum = 1
                        setTabUI()
                        getTabData()
                    }
                }
                requireView().findViewById<TextView>(R.id.tv_tab_3).click {
                    if (mTabNum != 2) {
                        // mPage is reset before getExam so the first response goes through
                        // setExamData and replaces the list instead of appending to it.
                        mPage = 1
                        mTabNum = 2
                        setTabUI()
                        getExam()
                    }
                }
                // Refetches the parameters with isShowDialog true, so the dialog opens with the
                // server's current values rather than the cached mParaBean.
                requireView().findViewById<View>(R.id.tv_tab_setting).click {
                    getDefaultPara(true)

                }
                // Loads the dialog options and the default parameters without showing the dialog;
                // knowledge practice started before these finish uses the initial values.
                getCountList()
                getLimitTimeList()
                getDefaultPara(false)
            }
        }
    }

    /**
     * Loads the student's practice parameters for this subject with function object "1". A
     * non-null result replaces mParaBean, and the dialog opens only when isShowDialog is true and
     * data arrived; otherwise nothing is shown.
     */
    private fun getDefaultPara(isShowDialog: Boolean) {
        LogHelper.d("subjectId=$mSubjectId")
        val accountId = SPUtil.getAgentAccount()
        val observable = RetrofitFactory.getServices(StudentParaApi::class.java)
            .getQwmStuParaByUser(accountId, mSubjectId, "1")
        HttpConnect.networkRequest(observable, object :
            BaseObserver<Response<BaseBean<StudentParaBean.ParaBean>>>(context, null) {
            @SuppressLint("CheckResult")
            override fun onHandleSuccess(response: Response<BaseBean<StudentParaBean.ParaBean>>?) {
                try {
                    // Shared response pattern: HTTP 200 with a body has its app-level code (null
                    // treated as 0) checked by StatusCodeUtil.checkCode; any other HTTP code
                    // becomes a toast built from the error body, and exceptions in handling go to
                    // StatusCodeUtil.errorException.
                    if (response != null && response.code() == 200) {
                        response.body()?.also {
                            val code = it.code ?: 0
                            val msg = it.msg
                            val data = it.data
                            if (StatusCodeUtil.checkCode(code, msg ?: "")) {//请求成功
                                if (data != null) {
                                    // A null data field leaves the previous mParaBean in place and
                                    // skips the dialog even when it was requested.
                                    mParaBean = data
                                    if (isShowDialog) {
                                        showDialog()
                                    }

                                }

                            }
                        }
                    } else {
                        val msg = StatusCodeUtil.errorToast(
                            response!!.code(),
                            String(response.errorBody()!!.bytes())
                        )
                        ToastHelper.show(msg)
                    }
                } catch (e: Exception) {
                    StatusCodeUtil.errorException(e)
                }
            }

            // Transport-level failures arrive here instead of onHandleSuccess and are passed to
            // StatusCodeUtil.handleErrorException after the base handling.
            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                e?.let { StatusCodeUtil.handleErrorException(it) }
            }
        })
    }

    /**
     * Fetches the "qwn_para_time" dictionary as a raw body and parses it with Gson into
     * DifficultParaTimeBean; only a non-empty qwn_para_time list replaces mTimeList.
     */
    private fun getLimitTimeList() {

        val observable =
            RetrofitFactory.getServices(DictApi::class.java)
                .getDict("qwn_para_time")

        HttpConnect.networkRequest(
            observable,
            object : BaseObserver<Response<ResponseBody>>(context, null) {
                @SuppressLint("CheckResult")
                override fun onHandleSuccess(response: Response<ResponseBody>?) {
                    try {
                        if (response != null && response.code() == 200) {
                            // The body string can be read only once; a null body ends the handler
                            // silently.
                            val res = response.body()?.string() ?: return
                            val baseBean = GsonUtil.buildGson()
                                .fromJson(res, DifficultParaTimeBean::class.java)
                            baseBean?.also {
                                val code = it.code ?: 0
                                val msg = it.msg
                                if (StatusCodeUtil.checkCode(code, msg ?: "")) {//请求成功
                                    if (it.data != null) {
                                        val list = it.data?.qwn_para_time
                                        if ((list?.size ?: 0) > 0) {
                                            mTimeList = list!!
                                        }

                                    }

                                }
                            }
                        } else {
                            val msg = StatusCodeUtil.errorToast(
                                response!!.code(),
                                String(response.errorBody()!!.bytes())
                            )
                            ToastHelper.show(msg)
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
     * Same flow as getLimitTimeList, but for the "qwn_para_count" dictionary; a non-empty list
     * replaces mCountList.
     */
    private fun getCountList() {

        val observable =
            RetrofitFactory.getServices(DictApi::class.java)
                .getDict("qwn_para_count")

        HttpConnect.networkRequest(
            observable,
            object : BaseObserver<Response<ResponseBody>>(context, null) {
                @SuppressLint("CheckResult")
                override fun onHandleSuccess(response: Response<ResponseBody>?) {
                    try {
                        if (response != null && response.code() == 200) {
                            val res = response.body()?.string() ?: return
                            val baseBean = GsonUtil.buildGson()
                                .fromJson(res, DifficultParaCountBean::class.java)
                            baseBean?.also {
                                val code = it.code ?: 0
                                val msg = it.msg
                                if (StatusCodeUtil.checkCode(code, msg ?: "")) {//请求成功
                                    if (it.data != null) {
                                        val list = it.data?.qwn_para_count
                                        if ((list?.size ?: 0) > 0) {
                                            mCountList = list!!
                                        }

                                    }

                                }
                            }
                        } else {
                            val msg = StatusCodeUtil.errorToast(
                                response!!.code(),
                                String(response.errorBody()!!.bytes())
                            )
                            ToastHelper.show(msg)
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
     * Builds two preset rows for the settings dialog from mParaBean: "每次练习" and "练习时长". Both rows
     * carry the same timeLength (limitTime) and quantity (questionQuantity), and the auto-end
     * checkbox is set from isForcedEnd.
     */
    private fun showDialog() {
        val mQuestionQuantity = mParaBean.questionQuantity
        val mLimitTime = mParaBean.limitTime
        // Dismisses a dialog that is still showing, so only one settings dialog is visible at a
        // time.
        if (mParaKnowlegeDialog != null && mParaKnowlegeDialog?.isShowing == true)
            mParaKnowlegeDialog?.dismiss()
        val list = ArrayList<ModuleParaListBean.ModuleParaBean>()
        val moduleBean0 = ModuleParaListBean.ModuleParaBean()
        moduleBean0.subjectExamQtyId = ""
        moduleBean0.subjectExamUserId = ""
        moduleBean0.timeLength = mLimitTime
        moduleBean0.isForcedEnd = "0"
        moduleBean0.moduleId = ""
        moduleBean0.moduleName = "每次练习"
        moduleBean0.indexNo = 1
        moduleBean0.quantity = mQuestionQuantity
        val moduleBean01 = ModuleParaListBean.ModuleParaBean()
        moduleBean01.subjectExamQtyId = ""
        moduleBean01.subjectExamUserId = ""
        moduleBean01.timeLength = mLimitTime
        moduleBean01.isForcedEnd = "0"
        moduleBean01.moduleId = ""
        moduleBean01.moduleName = "练习时长"
        moduleBean01.indexNo = 1
        moduleBean01.quantity = mQuestionQuantity
        list.clear()
        list.add(moduleBean0)
        list.add(moduleBean01)
        // The dialog is rebuilt on each call, so it always reflects the current count and time
        // lists.
        mParaKnowlegeDialog =
            BottomKnowlegeParamDialog(context)

                .setCountList(mCountList)
                .setTimeList(mTimeList)
                .setDefaultSet(list)
                .setCheckAuto(mParaBean.isForcedEnd ?: "" == "1")
                .setStatus(1)
                .setParamListener { list, isCheck ->
                    mParaBean.questionQuantity = list?.getOrNull(0)?.timeLength?: 20
                    // Row 0's timeLength becomes questionQuantity and row 1's becomes limitTime,
                    // each defaulting to 20 when the row is missing; for example, rows returning
                    // 15 and 30 give 15 questions and 30 minutes. mParaBean changes before the
                    // save, so later practice uses the new values even if updatePara fails.
                    mParaBean.limitTime = list?.getOrNull(1)?.timeLength?:20
                    mParaBean.isForcedEnd = if (isCheck) "1" else "0"
                    updatePara(mParaBean)

                }
        mParaKnowlegeDialog?.show()
    }

    /**
     * Saves the parameters through tchStudentPara with function object "1" and the studentParaId
     * from the loaded bean; when getDefaultPara never succeeded, that id is whatever the empty
     * bean holds.
     */
    private fun updatePara(para: StudentParaBean.ParaBean) {
        val accountId = SPUtil.getAgentAccount()
        val request = StudentParaRequest()
        request.functionObject = "1"
        request.accountId = accountId
        request.limitTime = para.limitTime
        request.questionQuantity = para.questionQuantity
        request.isForcedEnd = para.isForcedEnd
        request.studentParaId = para.studentParaId
        request.subjectId = mSubjectId
        request.userId = SPUtil.getUserId()
        val observable = RetrofitFactory.getServices(StudentParaApi::class.java)
            .tchStudentPara(request)
        HttpConnect.networkRequest(observable, object :
            BaseObserver<Response<BaseSuccessBean>>(context, null) {
            override fun onHandleSuccess(response: Response<BaseSuccessBean>?) {
                try {
                    // Only a non-200 reply is reported; a 200 reply is not checked further, and
                    // the local mParaBean already holds the new values.
                    if (response != null && response.code() != 200) {
                        val msg = StatusCodeUtil.errorToast(
                            response.code(),
                            String(response.errorBody()!!.bytes())
                        )
                        ToastHelper.show(msg)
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
     * Creates a fresh layout manager and adapter on each call and rebinds both listeners; the
     * politics callbacks call it again to rebuild the menu after mList is swapped.
     */
    fun setAdapter() {
        val manager =
            LinearLayoutManager(getContext())
        mRvSubject.layoutManager = manager

        mSubjectAdapter = SubjectAdapter()
        mSubjectAdapter?.setList(mList)
        mRvSubject.adapter = mSubjectAdapter
        mSubjectAdapter?.setSelectedListener(object : SubjectAdapter.TagSelectedListener {
            override fun onTagSelect(subjectName: String, selected: Int) {
                // Names are matched in order. The literal names come from getComponent1 and
                // getComponent4, and the resource strings from getComponent2. selected == 1 opens
                // the practice screen; any other value opens ExamMasterNewActivity with mode 1, 2
                // or 3 for 考点, 模块 and 真题.
                when {

                    "考点练习" == subjectName -> {//考点练习
                        if (selected == 1)
                            KnowledgeActivity.start(requireContext(), mProjectId, mSubjectId,"0")
                        else
                            ExamMasterNewActivity.start(
                                requireContext(),
                                1,
                                mProjectId,
                                mSubjectId
                            )
                    }

                    "模块练习" == subjectName -> {//模块练习
                        if (selected == 1)
                            ModuleActivity.start(requireContext(), mProjectId, mSubjectId)
                        else
                            ExamMasterNewActivity.start(
                                requireContext(),
                                2,
                                mProjectId,
                                mSubjectId
                            )
                    }
                    "套卷模考" == subjectName -> {//套卷模考
                        MockExamNewActivity.start(requireContext(), mProjectId, mProjectName, mSubjectId)
                    }
                    "单题练习" == subjectName -> {//单题练习
                        LogHelper.d("单题练习")
                        // The trailing comma in the argument list is valid Kotlin and adds no
                        // argument.
                        BankSLSingleActivity.start(context, mProjectId, mSubjectId,)
                    }
                    // Resource names are compared with getString at tap time, the same way
                    // getComponent2 built them, so they match in any locale.
                    getString(R.string.exam_exes_shenlun) == subjectName -> {//申论模拟---->真题申论
                        LogHelper.d(getString(R.string.exam_exes_shenlun))
                        MockExamNewSLActivity.start(requireContext(), mProjectId, mProjectName, mSubjectId,mIsCountry)
                    }
                    getString(R.string.exam_mock) == subjectName -> {//套卷模考
                        LogHelper.d(getString(R.string.exam_mock))
                        MockExamSLActivity.start(requireContext(), mProjectId, mProjectName, mSubjectId)
                    }
                    getString(R.string.exam_exercise) == subjectName -> {//历年真题
                        if (selected == 1)
                            ExamActivity.start(
                                requireContext(),
                                mProjectId,
                                mSubjectId,
                                mProjectName
                            )
                        else
                            ExamMasterNewActivity.start(
                                requireContext(),
                                3,
                                mProjectId,
                                mSubjectId
                            )
                    }
                    "政治理论" == subjectName -> {//政治理论
                        // mShowZZ is true only when the server granted politics access; otherwise
                        // the tap shows the purchase dialog.
                        if (mShowZZ)
                        KnowledgeActivity.start(requireContext(), mProjectId, mSubjectId, "1")
                        else
                            showBankConfirmDialog()
                    }
                }
            }
        })
        // The tapped position is looked up in mList, the same list given to the adapter. Branches
        // with only a comment leave that tap without effect here, and entries absent from the
        // current mList never match.
        mSubjectAdapter?.setOnItemClickListener { adapter, view, position ->
            val subjectName = mList[position].subjectName
            when {
                getString(R.string.knowledge_exercise) == subjectName -> {
//考点练习

                }
                getString(R.string.knowledge_report) == subjectName -> {//考点报告
                    ExamMasterNewActivity.start(requireContext(), 1, mProjectId, mSubjectId)

                }
                getString(R.string.module_exercise) == subjectName -> {
                    //模块练习

                }
                getString(R.string.module_report) == subjectName -> {
                    //模块报告
                    ExamMasterNewActivity.start(requireContext(), 2, mProjectId, mSubjectId)

                }
                getString(R.string.exam_exercise) == subjectName -> {
//历年真题


                }
                getString(R.string.exam_report) == subjectName -> {
//历年真题报告
                    ExamMasterNewActivity.start(requireContext(), 3, mProjectId, mSubjectId)

                }
                getString(R.string.exam_mock) == subjectName -> {
//套卷模考
                    MockActivity.start(requireContext(), mProjectId, mSubjectId)
                }
                getString(R.string.rank_master) == subjectName -> {
//排名分析
                    RankMasterActivity.start(requireContext(), mProjectId, mSubjectId)
                }
                getString(R.string.knowledge_exes_shenlun) == subjectName -> {
//考点申论
                    KwgShenlunActivity.start(requireContext(), mProjectId, mSubjectId)
                }
                getString(R.string.module_exes_shenlun) == subjectName -> {
//模块申论
                    ModuleSlActivity.start(requireContext(), mProjectId, mSubjectId)
                }
                getString(R.string.exam_exes_shenlun) == subjectName -> {

//真题申论
                    ExamSlActivity.start(requireContext(), mProjectId, mSubjectId)
                }
            }
        }
    }

    /**
     * Binds the knowledge-tree adapter used by tabs 0 and 1. For a tapped node, if exerciseCount
     * is at least questionCount: a count of 0 shows a toast and a positive count asks to
     * re-practice. Otherwise the questions are fetched directly. For example, 30 of 30 done shows
     * the dialog, 12 of 30 fetches, and 0 of 0 shows the toast.
     */
    fun setTagAdapter() {
        val manager =
            LinearLayoutManager(getContext())
        requireView().findViewById<RecyclerView>(R.id.rvSubject).layoutManager = manager

        mAdapter = KnowledgeTeachAdapter(requireContext(),1, true)
        mAdapter.setListener(object :
            KnowledgeTeachAdapter.KnowledgeListener {
            @SuppressLint("CheckResult")
            override fun onClick(
                dept: Int,
                knowledgeId: String,
                intoExercise: Boolean,
                knowledgeName: String,
                objectId: String,
                questionCount: Int, exerciseCount: Int
            ) {
                if (exerciseCount >= questionCount) {//需要确认
                    if (questionCount <= 0) {
                        ToastHelper.show("试题加紧准备中... ")
                    } else {
                        // "1" is passed as isRepractice, so confirming asks the server for a fresh
                        // round of the already completed node.
                        showConfirmDialog(dept, knowledgeId, knowledgeName, "1", objectId)
                    }
                } else {
                    // A first-round fetch sends an empty isRepractice and no tree reload
                    // afterwards.
                    getKnowledgeTopics(dept, knowledgeId, knowledgeName, "", objectId,false)
                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rvSubject).adapter = mAdapter
    }

    /**
     * Builds the exam adapter with a no-op download listener and an item click that resumes or
     * restarts an exam depending on stuExamStatus.
     */
    private fun initRecycler() {
        val mListener = object : PreviousExamAdapter.DownClickListener {
            override fun onClick(item: PreviousExamsBean.Data.Records?, position: Int) {
            }
        }
        mExamAdapter = PreviousExamAdapter(
            context,
            R.layout.item_previous_exam_card_subject,
            mProjectId,
            mSubjectId,
            false,
            mutableListOf(),
            mListener
        )

        mExamAdapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data[position] as PreviousExamsBean.Data.Records
            val stuExamStatus = data.stuExamStatus
            // Status "1" or "2" fetches the exam's questions with that status; any other value,
            // including null, calls reExam with the studentExamId.
            if (stuExamStatus == "1" || stuExamStatus == "2")
                getExamTopics(stuExamStatus, data.examId, data.examName)
            else
                reExam(
                    data.examId,
                    data.studentExamId,
                    data.examName
                )
        }
    }

    /**
     * Resets all three tabs to grey text, normal typeface and hidden backgrounds, then highlights
     * the tab matching mTabNum. A value outside 0 to 2 leaves every tab unselected.
     */
    fun setTabUI() {
        requireView().findViewById<TextView>(R.id.tv_tab_1).setTextColor(resources.getColor(R.color.gray807883))
        requireView().findViewById<TextView>(R.id.tv_tab_2).setTextColor(resources.getColor(R.color.gray807883))
        requireView().findViewById<TextView>(R.id.tv_tab_3).setTextColor(resources.getColor(R.color.gray807883))
        requireView().findViewById<TextView>(R.id.tv_tab_1).setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
        requireView().findViewById<TextView>(R.id.tv_tab_2).setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
        requireView().findViewById<TextView>(R.id.tv_tab_3).setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
        requireView().findViewById<RelativeLayout>(R.id.rl_tab_bg_1).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rl_tab_bg_2).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rl_tab_bg_3).visibility = View.GONE
        if (mTabNum == 0) {
            requireView().findViewById<TextView>(R.id.tv_tab_1)
                .setTextColor(resources.getColor(R.color.black333333))
            requireView().findViewById<TextView>(R.id.tv_tab_1)
                .also {
                    it.typeface = DisplayUtil.getTypefaceDinMedium(it.context)
                }
            requireView().findViewById<RelativeLayout>(R.id.rl_tab_bg_1).visibility = View.VISIBLE
        } else if (mTabNum == 1) {
            requireView().findViewById<TextView>(R.id.tv_tab_2)
                .setTextColor(resources.getColor(R.color.black333333))
            requireView().findViewById<TextView>(R.id.tv_tab_2)
                .also {
                    it.typeface = DisplayUtil.getTypefaceDinMedium(it.context)
                }
            requireView().findViewById<RelativeLayout>(R.id.rl_tab_bg_2).visibility = View.VISIBLE
        } else if (mTabNum == 2) {
            requireView().findViewById<TextView>(R.id.tv_tab_3)
                .setTextColor(resources.getColor(R.color.black333333))
            requireView().findViewById<TextView>(R.id.tv_tab_3)
                .also {
                    it.typeface = DisplayUtil.getTypefaceDinMedium(it.context)
                }
            requireView().findViewById<RelativeLayout>(R.id.rl_tab_bg_3).visibility = View.VISIBLE
        }
    }

    /**
     * Requests the knowledge tree for the current tab with a fixed "0" flag; an empty list shows
     * the empty view, and other results are bound through setData. It is also called from onEvent
     * and after a confirmed re-practice.
     */
    fun getTabData() {
        val accountId = SPUtil.getAgentAccount()
        val projectId = mProjectId
        val observable = RetrofitFactory.getServices(AppColumnsApi::class.java)
            .getKnowledgeTreeTchApp(
                accountId,
                "0",
                projectId,
                mSubjectId,
                mTabNum.toString()
            )
        HttpConnect.networkRequest(observable, object :
            BaseObserver<Response<BaseBean<ArrayList<Knowledge1stBean>>>>(context, null) {
            @SuppressLint("CheckResult")
            override fun onHandleSuccess(response: Response<BaseBean<ArrayList<Knowledge1stBean>>>?) {
                try {
                    if (response != null && response.code() == 200) {
                        response.body()?.also {
                            val code = it.code ?: 0
                            val msg = it.msg
                            val data = it.data
                            if (StatusCodeUtil.checkCode(code, msg ?: "")) {//请求成功
                                if (data != null && data.isEmpty()) {
                                    showEmpty(true)
                                } else {
                                    setData(data!!)
                                }

                            }
                        }
                    } else {
                        val msg = StatusCodeUtil.errorToast(
                            response!!.code(),
                            String(response.errorBody()!!.bytes())
                        )
                        ToastHelper.show(msg)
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
     * Requests one page of earlier exams (examType "2", 20 per page) with fastjson's JSONObject as
     * the body. For example: page 1 returns 20 and setExamData sets mPage to 2; a scroll loads
     * page 2 with 5 items, which are appended, and mPage becomes 3; an empty page 3 changes
     * nothing.
     */
    private fun getExam() {

        val mParams = JSONObject()
        mParams["accountId"] = SPUtil.getAgentAccount()
        mParams["examType"] = "2"
        mParams["page"] = mPage
        mParams["projectId"] = mProjectId
        mParams["subjectId"] = mSubjectId
        mParams["size"] = 20
        mParams["userId"] = SPUtil.getUserId()
        mParams["bizProvinceId"] = SPUtil.getCourseProvinceId()

        val observable = RetrofitFactory.getServices(ExamApi::class.java)
            .previousExam(mParams)

        HttpConnect.networkRequest(observable, object :
            BaseObserver<Response<BaseBean<PreviousExamsBean.Data>>>(getContext(), null) {

            override fun onHandleSuccess(response: Response<BaseBean<PreviousExamsBean.Data>>?) {
                try {
                    if (response != null && response.code() == 200) {
                        response.body()?.also {
                            val code = it.code ?: 0
                            val msg = it.msg
                            if (StatusCodeUtil.checkCode(code, msg ?: "")) {
                                val records = it.data?.records
                                if (records != null && records.size > 0) {
                                    // Page 1 replaces the list and reinstalls the scroll listener;
                                    // later pages only append.
                                    if (mPage == 1)
                                        setExamData(records)
                                    else
                                        addExamData(records)
                                    // Incremented only after a non-empty page, so an empty or
                                    // failed page is requested again on the next scroll.
                                    mPage++
                                } else {
                                    // An empty first page shows the empty view; an empty later
                                    // page just ends paging silently.
                                    if (mPage == 1) {
                                        showEmpty(true)
                                    }
                                }
                            }//请求成功

                        }
                    } else {
                        val msg = StatusCodeUtil.errorToast(
                            response!!.code(),
                            String(response.errorBody()!!.bytes())
                        )
                        ToastHelper.show(msg)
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
     * Loads an exam's questions for the given status, with the last argument null. The
     * ExerciseBean is stored in the StudentsInfo singleton before ExerciseActivity starts, and the
     * time passed depends on whether the exam ends automatically.
     */
    private fun getExamTopics(stuExamStatus: String, examId: String, examName: String) {
        val accountId = SPUtil.getAgentAccount()
        val userId = StudentsInfo.getInstance().userId
        val observable = RetrofitFactory.getServices(ExamApi::class.java)
            .getExamTopics(accountId, stuExamStatus, examId, userId, mProjectId, mSubjectId, null)

        HttpConnect.networkRequest(observable, object :
            BaseObserver<Response<BaseBean<ExerciseBean>>>(getContext(), null) {
            @SuppressLint("CheckResult")
            override fun onHandleSuccess(response: Response<BaseBean<ExerciseBean>>?) {
                try {
                    if (response != null && response.code() == 200) {
                        response.body()?.also { baseBean ->
                            val code = baseBean.code ?: 0
                            val msg = baseBean.msg
                            if (StatusCodeUtil.checkCode(code, msg ?: "")) {//请求成功
                                val data = baseBean.data
                                if (baseBean.data != null) {
                                    // Only a present but empty question list stops with a toast; a
                                    // null list passes through to the exercise screen.
                                    if (data?.qwmQuestionList != null && data.qwmQuestionList?.isEmpty() == true) {
                                        ToastHelper.show("暂无题目")
                                        // return@also leaves the also block only, which ends the
                                        // handler here because nothing follows it.
                                        return@also
                                    }
                                    StudentsInfo.getInstance().setExerciseBean(baseBean.data)
                                    val isForcedEnd = baseBean.data?.isForcedEnd ?: "0"
                                    // For a timed exam the activity gets the remaining seconds;
                                    // otherwise it gets the seconds already spent, from
                                    // answerTime.
                                    if (isForcedEnd == "1") {//限时，剩余时间
                                        val examLength = baseBean.data?.examLength
                                        val remainTime = if (examLength != null)
                                            // Remaining seconds are examLength minutes × 60 minus
                                            // answerTime; for example, 90 minutes with 1200 spent
                                            // gives 5400 − 1200 = 4200. A null examLength falls
                                            // back to 600.
                                            examLength.toLong() * 60 - (baseBean.data?.answerTime ?: 0L)
                                        else null
                                        ExerciseActivity.start(
                                            requireContext(),
                                            examName,
                                            getString(R.string.exam_exercise),
                                            remainTime?.toInt() ?: 600,
                                            isForcedEnd == "1",
                                            mProjectId,
                                            mSubjectId,
                                            0
                                        )
                                    } else {
                                        ExerciseActivity.start(
                                            requireContext(),
                                            examName,
                                            getString(R.string.exam_exercise),
                                            (baseBean.data?.answerTime ?: 0L).toInt(),
                                            isForcedEnd == "1",
                                            mProjectId,
                                            mSubjectId,
                                            0
                                        )
                                    }

                                }
                            }
                        }
                    } else {
                        val msg = StatusCodeUtil.errorToast(
                            response!!.code(),
                            String(response.errorBody()!!.bytes())
                        )
                        ToastHelper.show(msg)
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
     * Same handling as getExamTopics, but it requests a fresh attempt through getReExam using the
     * studentExamId, and starts the activity with the fragment's context.
     */
    private fun reExam(examId: String, studentExamId: String, examName: String) {
        val accountId = SPUtil.getAgentAccount()
        val userId = StudentsInfo.getInstance().userId
        val observable = RetrofitFactory.getServices(ExamApi::class.java)
            .getReExam(accountId, examId, studentExamId, mProjectId, mSubjectId, userId)
        HttpConnect.networkRequest(observable, object :
            BaseObserver<Response<BaseBean<ExerciseBean>>>(requireContext(), null) {
            @SuppressLint("CheckResult")
            override fun onHandleSuccess(response: Response<BaseBean<ExerciseBean>>?) {
                try {
                    if (response != null && response.code() == 200) {
                        response.body()?.also { baseBean ->
                            val code = baseBean.code ?: 0
                            val msg = baseBean.msg
                            if (StatusCodeUtil.checkCode(code, msg ?: "")) {//请求成功
                                val data = baseBean.data
                                if (baseBean.data != null) {
                                    if (data?.qwmQuestionList != null && data.qwmQuestionList?.isEmpty() == true) {
                                        ToastHelper.show("暂无题目")
                                        return@also
                                    }
                                    StudentsInfo.getInstance().setExerciseBean(baseBean.data)
                                    val isForcedEnd = baseBean.data?.isForcedEnd ?: "0"
                                    if (isForcedEnd == "1") {//限时，剩余时间
                                        val examLength = baseBean.data?.examLength
                                        // Same remaining-time rule: with examLength 60 and
                                        // answerTime 0, the activity gets 3600 seconds.
                                        val remainTime = if (examLength != null)
                                            examLength.toLong() * 60 - (baseBean.data?.answerTime ?: 0L)
                                        else null
                                        ExerciseActivity.start(
                                            this@SubjectFragment.context,
                                            examName,
                                            getString(R.string.exam_exercise),
                                            remainTime?.toInt() ?: 600,
                                            isForcedEnd == "1",
                                            mProjectId,
                                            mSubjectId,
                                            0
                                        )
                                    } else {
                                        ExerciseActivity.start(
                                            this@SubjectFragment.context,
                                            examName,
                                            getString(R.string.exam_exercise),
                                            (baseBean.data?.answerTime ?: 0L).toInt(),
                                            isForcedEnd == "1",
                                            mProjectId,
                                            mSubjectId,
                                            0
                                        )
                                    }

                                }
                            }
                        }
                    } else {
                        val msg = StatusCodeUtil.errorToast(
                            response!!.code(),
                            String(response.errorBody()!!.bytes())
                        )
                        ToastHelper.show(msg)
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
     * Requests per-entry question counts for the menu. The SHENLUN and UNIT_ZW subjects use the
     * essay endpoint and all others the ordinary one, both keyed by the stored bank city and
     * province. An empty result leaves the counts unchanged, and exceptions are only printed.
     */
    private fun getHomeExerciseQty() {
        val observable:Observable<Response<BaseBean<ArrayList<SubjectNumBean>>>>
        observable = if (mSubjectId == SUBJECT_SHENLUN || mSubjectId == SUBJECT_UNIT_ZW) {
            RetrofitFactory.getServices(ExamApi::class.java).getHomeEssayExerciseQty(
                SPUtil.getBankCityId(),
                SPUtil.getBankProvinceId(),
                mProjectId,
                mSubjectId
            )
        } else {
            RetrofitFactory.getServices(ExamApi::class.java).getHomeExerciseQty(
                SPUtil.getBankCityId(),
                SPUtil.getBankProvinceId(),
                mProjectId,
                mSubjectId
            )
        }
        HttpConnect.networkRequest(observable, object :
            BaseObserver<Response<BaseBean<ArrayList<SubjectNumBean>>>>(requireContext(), null) {
            override fun onHandleSuccess(response: Response<BaseBean<ArrayList<SubjectNumBean>>>?) {
                try {
                    response?.also {
                        if (response.code() == 200) {
                            val bean = it.body()
                            bean?.also { baseBean ->
                                val code = baseBean.code ?: 0
                                val msg = baseBean.msg
                                val data = baseBean.data

                                if (StatusCodeUtil.checkCode(code, msg ?: "")) {//请求成功
                                    // Component "1" routes the counts through the politics check,
                                    // which rebuilds the menu and then applies them; other
                                    // components apply them to the existing adapter.
                                    if (!CollectionUtils.isNullOrEmpty(data)) {
                                       if (mComponentId == "1") {
                                           getPoliticsOrderBenefits(data!!)
                                       }
                                    else {
                                            mSubjectAdapter?.setNumData(data!!)
                                        }
                                    }

                                }
                            }
                        } else {
                            val msg = StatusCodeUtil.errorToast(
                                response.code(),
                                String(response.errorBody()!!.bytes())
                            )
                            ToastHelper.show(msg)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }


            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                e?.let { StatusCodeUtil.handleErrorException(it) }

            }
        })
    }
    /**
     * 获取用户是否可以查看政治理论，默认模块内没有
     *
     */
    private fun getPoliticsOrderBenefits() {
        // Asks whether politics content is available. A "1" or "0" switches the menu to
        // getComponent4 and rebuilds it; any other value, including null, keeps the current menu.
        LogHelper.d("getPoliticsOrderBenefits-111111111111")
        val observable = RetrofitFactory.getServices(ExamApi::class.java)
            .getPoliticsOrderBenefits(mProjectId,mSubjectId)

        HttpConnect.networkRequest(observable, object :
            BaseObserver<Response<BaseBean<String>>>(requireContext(), null) {
            override fun onHandleSuccess(response: Response<BaseBean<String>>?) {
                try {
                    response?.also {
                        if (response.code() == 200) {
                            val bean = it.body()
                            bean?.also { baseBean ->
                                val code = baseBean.code ?: 0
                                val msg = baseBean.msg
                                if (StatusCodeUtil.checkCode(code, msg ?: "")) {//请求成功
                                    val data = baseBean.data ?: ""
                                    // The bare return leaves onHandleSuccess itself, because the
                                    // enclosing also lambdas are inline.
                                    if (data != "1" && data != "0") {
                                        return
                                    }
                                    mList = getComponent4()
                                    requireView().findViewById<RelativeLayout>(R.id.rl_tab).visibility = View.GONE
                                    requireView().findViewById<RecyclerView>(R.id.rvSubject).visibility = View.VISIBLE
                                    requireView().findViewById<RecyclerView>(R.id.rvSubject).setBackgroundResource(R.drawable.sel_top_r10_white)
                                    mLlSubjectHead.setBackgroundColor(ContextCompat.getColor(this@SubjectFragment.context, R.color.white))
                                    setAdapter()
                                    // Set after setAdapter, which is fine because the flag is read
                                    // only when an entry is tapped.
                                    mShowZZ=(baseBean.data?:"")=="1"
                                }
                            }
                        } else {
                            val msg = StatusCodeUtil.errorToast(
                                response.code(),
                                String(response.errorBody()!!.bytes())
                            )
                            ToastHelper.show(msg)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }


            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                e?.let { StatusCodeUtil.handleErrorException(it) }

            }
        })
    }
    /**
     * 获取用户是否可以查看政治理论，默认政治理论模块没数据
     *
     */
    @SuppressLint("CheckResult")
    private fun getPoliticsOrderBenefits(list:MutableList<SubjectNumBean>) {
        // Same request as the no-argument overload, but it always rebuilds the menu and reapplies
        // the counts. Any value other than "1" or "0" gives the three-entry getComponent1 menu.
        // "0" adds 政治理论 but leads to the purchase dialog, and "1" adds it and opens
        // KnowledgeActivity.
        LogHelper.d("getPoliticsOrderBenefits-2222222222")
        val observable = RetrofitFactory.getServices(ExamApi::class.java)
            .getPoliticsOrderBenefits(mProjectId,mSubjectId)

        HttpConnect.networkRequest(observable, object :
            BaseObserver<Response<BaseBean<String>>>(requireContext(), null) {
            override fun onHandleSuccess(response: Response<BaseBean<String>>?) {
                try {
                    response?.also {
                        if (response.code() == 200) {
                            val bean = it.body()
                            bean?.also { baseBean ->
                                val code = baseBean.code ?: 0
                                val msg = baseBean.msg
                                if (StatusCodeUtil.checkCode(code, msg ?: "")) {//请求成功
                                    val data = baseBean.data ?: ""
                                    // Covers null, empty and unexpected values, which all fall
                                    // back to the menu without politics.
                                    if (data != "1" && data != "0") {
                                        mList = getComponent1()
                                        requireView().findViewById<RelativeLayout>(R.id.rl_tab).visibility = View.GONE
                                        requireView().findViewById<RecyclerView>(R.id.rvSubject).visibility = View.VISIBLE
                                        requireView().findViewById<RecyclerView>(R.id.rvSubject).setBackgroundResource(R.drawable.sel_top_r10_white)
                                        mLlSubjectHead.setBackgroundColor(ContextCompat.getColor(this@SubjectFragment.context, R.color.white))
                                        setAdapter()
                                        // Must follow setAdapter, because that call replaces
                                        // mSubjectAdapter with a new instance that has no counts.
                                        mSubjectAdapter?.setNumData(list)
                                        return
                                    }
                                    mList = getComponent4()
                                    requireView().findViewById<RelativeLayout>(R.id.rl_tab).visibility = View.GONE
                                    requireView().findViewById<RecyclerView>(R.id.rvSubject).visibility = View.VISIBLE
                                    requireView().findViewById<RecyclerView>(R.id.rvSubject).setBackgroundResource(R.drawable.sel_top_r10_white)
                                    mLlSubjectHead.setBackgroundColor(ContextCompat.getColor(this@SubjectFragment.context, R.color.white))
                                    setAdapter()
                                    // Counts are reapplied after the rebuild for the same reason
                                    // as in the fallback branch.
                                    mSubjectAdapter?.setNumData(list)
                                    mShowZZ=(baseBean.data?:"")=="1"
                                }
                            }
                        } else {
                            val msg = StatusCodeUtil.errorToast(
                                response.code(),
                                String(response.errorBody()!!.bytes())
                            )
                            ToastHelper.show(msg)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }


            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                e?.let { StatusCodeUtil.handleErrorException(it) }

            }
        })
    }
    /**
     * Called by the endless-scroll listener; mPage was already advanced by the previous successful
     * page.
     */
    private fun loadMore() {
        getExam()
    }

    /**
     * Fetches practice questions for a knowledge node. dept picks which level's id is sent (0, 1
     * or 2) and the others stay null, so a dept outside that range sends no id. The parameters
     * come from mParaBean, and the tab number and the stored "exam_type_tch_zsdst" int are added.
     */
    @SuppressLint("CheckResult")
    private fun getKnowledgeTopics(dept: Int, id: String, name: String, isRepractice: String, objectId: String, isUpdata: Boolean) {
        var accountId = SPUtil.getAgentAccount()
        // For example, dept 1 with id "k" sends only knowledge2stId = "k", while the first- and
        // third-level ids are null.
        val knowledge1stId = if (dept == 0) id else null//一级考点ID
        val knowledge2stId = if (dept == 1) id else null//二级考点ID
        val knowledge3stId = if (dept == 2) id else null//三级考点ID
        val moduleId = mProjectId
        val subjectId = mSubjectId
        //试题数量
        val questionQuantity = mParaBean.questionQuantity
        //限时时长
        val limitTime = mParaBean.limitTime
        //限时关闭结束
        val isForcedEnd = mParaBean.isForcedEnd == "1"


        val observable = RetrofitFactory.getServices(TeachExerciseApi::class.java)
            .getExerciseQuestions(
                accountId,
                mTabNum.toString(),
                moduleId,
                subjectId,
                knowledge1stId,
                knowledge2stId,
                knowledge3stId,
                questionQuantity,
                mParaBean.isForcedEnd?:"0",
                limitTime.toString(),
                name,
                isRepractice,
                SPUtil.getInt("exam_type_tch_zsdst",0)
            )


        HttpConnect.networkRequest(
            observable,
            object : BaseObserver<Response<BaseBean<ExerciseTchBean>>>(getContext(), null) {
                @SuppressLint("CheckResult")
                override fun onHandleSuccess(response: Response<BaseBean<ExerciseTchBean>>?) {
                    try {
                        if (response != null && response.code() == 200) {
                            response.body()?.also {
                                val code = it.code ?: 0
                                val msg = it.msg
                                if (StatusCodeUtil.checkCode(code, msg ?: "")) {//请求成功
                                    // 第一个标签直接练习，第二个标签需有权益，其余提示购买
                                    if (mTabNum != 0) {
                                        // Tab 0 always proceeds, and tab 1 proceeds only when
                                        // isEquity is "1". Any other case shows the purchase
                                        // dialog with the returned goodsId and stops.
                                        if (!(mTabNum == 1 && (it.data?.isEquity ?: "") == "1")) {
                                            val goodsId = it.data?.goodsId ?: ""

                                            showConfirmDialog(objectId, goodsId)
                                            return
                                        }
                                    }
                                    // A null or empty question list stops with a toast before
                                    // anything is stored.
                                    if (it.data?.questionVos.isNullOrEmpty()) {
                                        ToastHelper.show("暂无题目")
                                        return
                                    }
                                    // Stored in the StudentsInfo singleton before the activity
                                    // starts, so it is in place when the screen opens.
                                    StudentsInfo.getInstance().setTeachExerciseBean(it.data)
                                    // A timed practice gets limitTime minutes × 60 seconds (20
                                    // minutes gives 1200); an untimed one gets 0.
                                    ExerciseTchActivity.start(
                                        requireContext(),
                                        name,
                                        getString(R.string.knowledge_exercise),
                                        if (isForcedEnd) limitTime * 60 else 0,
                                        isForcedEnd,
                                        mProjectId,
                                        mSubjectId,
                                        false,
                                        SPUtil.getInt("exam_type_tch_zsdst",0)
                                    )
                                    // isUpdata is true only from the re-practice confirmation, so
                                    // the tree is reloaded to show the reset counts.
                                    if (isUpdata) {
                                        getTabData()
                                    }

                                }//请求成功

                            }
                        } else {
                            val msg = StatusCodeUtil.errorToast(
                                response!!.code(),
                                String(response.errorBody()!!.bytes())
                            )
                            ToastHelper.show(msg)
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
     * Reattaches mAdapter because tab 2 may have put mExamAdapter on the same view, then hides the
     * empty view and passes in the new tree.
     */
    private fun setData(list: List<Knowledge1stBean>) {
        showEmpty(false)
        requireView().findViewById<RecyclerView>(R.id.rvSubject).adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.rvSubject)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {})
        mAdapter.setData(list)
    }

    /**
     * Appends a later page; it relies on setExamData having bound mExamAdapter on page 1.
     */
    private fun addExamData(list: List<PreviousExamsBean.Data.Records>) {
        mExamAdapter.addData(list)
    }

    /**
     * Binds the exam adapter and replaces the endless-scroll listener on every page-1 load, then
     * replaces the list contents.
     */
    private fun setExamData(list: List<PreviousExamsBean.Data.Records>) {

        showEmpty(false)
        requireView().findViewById<RecyclerView>(R.id.rvSubject).adapter=mExamAdapter
        mExamScrollListener?.let {
            requireView().findViewById<RecyclerView>(R.id.rvSubject).removeOnScrollListener(it)
        }
        mExamScrollListener = object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                loadMore()
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvSubject)
            .addOnScrollListener(mExamScrollListener!!)
        mExamAdapter.setList(list)

    }

    /**
     * Toggles between the list and the empty view; only the two visibilities change, and the
     * adapter contents stay.
     */
    private fun showEmpty(isShow: Boolean) {
        if (isShow) {
            requireView().findViewById<RecyclerView>(R.id.rvSubject).visibility = View.GONE
            requireView().findViewById<EmptyView>(R.id.emptyView).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RecyclerView>(R.id.rvSubject).visibility = View.VISIBLE
            requireView().findViewById<EmptyView>(R.id.emptyView).visibility = View.GONE
        }
    }

    /**
     * These literal names are what onTagSelect compares against, so renaming one here requires the
     * same change there.
     */
    private fun getComponent1(): MutableList<SubjectBean> {
//考点 模块 套卷模考
        return mutableListOf(
            SubjectBean("考点练习", "1"),
            SubjectBean("模块练习", "1"),
            SubjectBean("套卷模考", "1")
        )

    }

    /**
     * Built from string resources, which onTagSelect compares through getString.
     */
    private fun getComponent2(): MutableList<SubjectBean> {
//套卷模考 申论模拟 单题练习
        return mutableListOf(
            SubjectBean("单题练习", "2"),//单题练习
            SubjectBean(getString(R.string.exam_exes_shenlun), "2"),//申论模拟
            SubjectBean(getString(R.string.exam_mock), "2")//套卷模考
        )
    }

    /**
     * List assigned for component "3", whose view is driven by the tab adapters instead of
     * SubjectAdapter.
     */
    private fun getComponent3(): MutableList<SubjectBean> {
        //教材同步
        return mutableListOf(
            SubjectBean(getString(R.string.knowledge_exercise), "3"),
            SubjectBean(getString(R.string.knowledge_report), "3"),
            SubjectBean(getString(R.string.chapter_exercise), "3"),
            SubjectBean(getString(R.string.chapter_report), "3"),
            SubjectBean(getString(R.string.past_exercise), "3"),
            SubjectBean(getString(R.string.knowledge_exercise), "3"),
            SubjectBean(getString(R.string.exam_mock), "3"),
            SubjectBean(getString(R.string.rank_master), "3")
        )
    }
    /**
     * The component "1" menu plus 政治理论; chosen when the politics check answers "1" or "0".
     */
    private fun getComponent4(): MutableList<SubjectBean> {
//考点 模块 套卷模考 政治理论
        return mutableListOf(
            SubjectBean("考点练习", "1"),
            SubjectBean("模块练习", "1"),
            SubjectBean("套卷模考", "1"),
            SubjectBean("政治理论", "1")
        )

    }

    @SuppressLint("CheckResult")
    private fun showConfirmDialog(objectId: String, goodsId: String) {
        if (mDialog != null && mDialog?.isShowing == true)
            mDialog?.dismiss()
        mDialog = NoteThreeDialog(context)

            .setContent(
                "您还未开通精选练习权益，请点击购买开通哦。")
            .setConfirmListener("去购买") { dialog ->
                if ( TextUtils.isEmpty(goodsId)) {
                    ProjectGoodMoreActivity.start(context,objectId,  "精选练习","2",1)
                } else {
                    GoodDetailActivity.start(context, goodsId)
                }
                dialog.dismiss()
            }
            .setCancelListener(
                "取消"
            ) { dialog -> dialog.dismiss() }
            .showDialog()

    }

    /**
     * Asks whether to start a completed node again; "是" refetches with isUpdata true so the tree
     * reloads after the exercise starts, and "否" only closes the dialog.
     */
    @SuppressLint("CheckResult")
    private fun showConfirmDialog(dept: Int, id: String, name: String, isRepractice: String, objectId: String) {
        if (mNoteDialog != null && mNoteDialog?.isShowing == true)
            mNoteDialog?.dismiss()
        mNoteDialog =
            CustomizeDialog(requireContext())
                .setTitle("恭喜你")
                .setContent("题库已刷完一遍，是否刷新题目再来一遍")
                .setConfirmListener("是") { dialog ->
                    getKnowledgeTopics(dept, id, name, isRepractice, objectId,true)
                    dialog.dismiss()
                }
                .setCancelListener("否") { dialog -> dialog.dismiss() }.showDialog()

    }

    /**
     * Politics purchase prompt; confirming opens ProjectGoodMoreActivity for mSubjectId with
     * "政治理论", "3" and 0. The listener does not dismiss the dialog.
     */
    @SuppressLint("CheckResult")
    private fun showBankConfirmDialog() {
        if (mBankDialog != null && mBankDialog?.isShowing == true)
            mBankDialog?.dismiss()
        mBankDialog =
            CustomizeBankDialog(context)
                .setTitle("提示")
                .setContent("您还未开通政治理论权益，请点击购买开通哦。")
                .setConfirmListener("前往购买") { _ ->
                    ProjectGoodMoreActivity.start(context,mSubjectId,  "政治理论","3",0)
                }
                .showDialog()
    }

    /**
     * Handled on the main thread. The branches are checked in order, so an event with status
     * "SubjectFragment" never reaches the region branch even when its name matches.
     */
    @SuppressLint("CheckResult")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(sucNoteBean: SucNoteBean) {
        when {
            "SubjectFragment" == sucNoteBean.status -> {
                // The event name carries a subject id, so only the component "3" fragment for that
                // subject reloads its tree.
                if (mComponentId == "3" && sucNoteBean.name == mSubjectId){//自动刷新
                    LogHelper.d("交卷回调")
                        getTabData()
                }
            }
            "题库地区设置刷新" == sucNoteBean.name -> {
                // A region change alters the bank city and province sent by getHomeExerciseQty, so
                // the counts are refetched under the same guard as onResume.
                if (mProjectIdTch != "47"&&mSubjectAdapter!=null) {
                getHomeExerciseQty()
                }
            }
        }
    }

    /**
     * Unregisters from EventBus so a destroyed fragment no longer receives onEvent calls.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Subject ids compared with mSubjectId in the search routing and in the choice of count
     * endpoint.
     */
    companion object {
        const val SUBJECT_ZH = "36"
        const val SUBJECT_XINGCE = "9"//行测
        const val SUBJECT_SHENLUN = "1"//申论
        const val SUBJECT_UNIT = "886301986897530880"//事业单位
        const val SUBJECT_UNIT_ZW = "887276967542394880"
        /**
         * Puts all six arguments read by the lazy fields; every one must be passed, because a
         * missing key turns into "" when read.
         */
        fun newInstance(projectId: String, subjectId: String, projectName: String,componentId:String,projectIdTch:String,isCountry:String): SubjectFragment {
            val arguments = Bundle()
            arguments.putString("projectId", projectId)
            arguments.putString("subjectId", subjectId)
            arguments.putString("projectName", projectName)
            arguments.putString("componentId", componentId)
            arguments.putString("projectIdTch", projectIdTch)
            arguments.putString("isCountry", isCountry)
            val subjectFragment = SubjectFragment()
            subjectFragment.arguments = arguments
            return subjectFragment
        }
    }
}
