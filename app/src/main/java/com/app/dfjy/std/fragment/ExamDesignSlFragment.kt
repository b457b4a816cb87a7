/*
 * Lists the chosen knowledge-point conditions and turns them into a custom exam on request.
 * verifyQues builds a VerifyExamRequest from mConditionList and posts it to verifyExam. If the
 * reply's isData flag is true it calls getDesignQues at once; otherwise a confirm dialog decides
 * whether to continue with the same request. getDesignQues stores the returned exam on the
 * StudentsInfo singleton and then starts ExerciseSlExamActivity. The host must be an
 * ExamSlActivity, and setConditionList works only after initView has created the adapter.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ExamDesignedActivity
import com.app.dfjy.std.activity.ExamSlActivity
import com.app.dfjy.std.activity.ExerciseSlExamActivity
import com.app.dfjy.std.adapter.ExamDesignSlAdapter
import com.app.dfjy.std.apiurl.ShenlunApi
import com.app.dfjy.std.bean.DesignVerifyBean
import com.app.dfjy.std.bean.SlQuesExamDesignBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.dialog.CustomizeDialog
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.request.CustomQuesConditionBean
import com.app.dfjy.std.request.SimpleCondition
import com.app.dfjy.std.request.VerifyExamRequest
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.ToastHelper
import okhttp3.ResponseBody
import retrofit2.Response

class ExamDesignSlFragment : BaseFragment(), View.OnClickListener {
    /**
     * Read lazily from the arguments set by newInstance. requireArguments throws if the fragment
     * was made without arguments, and a missing key gives "".
     */
    val mProjectId by lazy { requireArguments().getString("projectId", "") }
    val mSubjectId by lazy { requireArguments().getString("subjectId", "") }
    lateinit var mTvDesignExercise:TextView
    /**
     * setConditionList replaces this with the caller's own list object, not a copy, so removeAt in
     * the remove callback also shrinks the caller's list.
     */
    var mConditionList: MutableList<SimpleCondition> = mutableListOf()
    lateinit var mExamDesignAdapter: ExamDesignSlAdapter
    var mDesignAddFragment: ExamDesignAddFragment? = null
    /**
     * Kept so that a dialog still showing from an earlier verify is dismissed before a new one
     * replaces it.
     */
    private var mDialog: CustomizeDialog? = null
    lateinit var mRvExamDesign: RecyclerView
    lateinit var mTvSeeDesigned:TextView

    /**
     * Copied into difficultLevel at verify time. It stays 0 unless a caller sets it, since nothing
     * in this class changes it.
     */
    var mDifficult = 0
    private var mTabStrings: MutableList<String>? = null
    var mModuleId = ""
    var mModuleName = ""
    override fun findViews(rootView: View) {
        super.findViews(rootView)
        // initRv reads mRvExamDesign, so these lateinit views must be assigned here before it
        // runs, or Kotlin throws UninitializedPropertyAccessException.
        mRvExamDesign = rootView.findViewById(R.id.rvExamDesign)
        mTvSeeDesigned = rootView.findViewById(R.id.tvSeeDesigned)
        mTvDesignExercise = rootView.findViewById(R.id.tvDesignExercise)
        mTvSeeDesigned.setOnClickListener(this)
        mTvDesignExercise.setOnClickListener(this)
    }


    override fun getContentViewId(): Int {
        return R.layout.fragment_exam_design
    }

    override fun initView() {
        super.initView()
        initRv()


    }

    private fun initRv() {
        val linearLayoutManager = LinearLayoutManager(requireContext())
        mRvExamDesign.layoutManager = linearLayoutManager
        mExamDesignAdapter = ExamDesignSlAdapter(requireContext())
        // Only remove acts here; add and sub are empty in this fragment.
        mExamDesignAdapter.setCountListener(object : ExamDesignSlAdapter.ChangeCountListener {
            override fun add(position: Int) {

            }

            override fun sub(position: Int) {

            }

            // position indexes mConditionList, so the adapter rows must be in the same order. For
            // example, removing position 1 from [A, B, C] first tells the activity B's
            // knowledgeId, then leaves [A, C] and passes that list and index 1 to the adapter.
            override fun remove(position: Int) {
                val simpleCondition = mConditionList[position]
                // Unchecked cast: any other host activity makes this throw ClassCastException.
                val examSlActivity = activity as ExamSlActivity
                examSlActivity.removeCondition(simpleCondition.knowledgeId)
                mConditionList.removeAt(position)
                mExamDesignAdapter.setRemoveData(mConditionList, position)
            }
        })
        mRvExamDesign.adapter = mExamDesignAdapter
    }

    /**
     * mExamDesignAdapter is lateinit and is set in initRv, so calling this before initView throws.
     */
    fun setConditionList(conditionList: MutableList<SimpleCondition>) {
        this.mConditionList = conditionList
        mExamDesignAdapter.setData(conditionList)
    }

    override fun initData() {
        super.initData()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvSeeDesigned -> ExamDesignedActivity.start(
                requireContext(),
                mProjectId,
                mSubjectId)
            R.id.tvDesignExercise -> verifyQues()
        }
    }

    /**
     * Null arguments become "" so the request fields are never null.
     */
    fun setModuleInfo(moduleName: String?, moduleId: String?) {
        mModuleId = moduleId?:""
        mModuleName = moduleName?:""
    }

    /**
     * Builds the request from the current conditions, module info and difficulty at click time, so
     * later edits do not affect a request already sent.
     */
    private fun verifyQues() {
        val request = VerifyExamRequest()
        val customQuesConditionVos = mutableListOf<CustomQuesConditionBean>()
        // Each condition becomes one bean. An empty list still sends a request with an empty
        // customQuesConditionVos.
        for (next in mConditionList) {
            val customQuesConditionBean = CustomQuesConditionBean()
            customQuesConditionBean.subjectId = mSubjectId
            customQuesConditionBean.indexNoNum = next.quesNum
            // All three levels are cleared first, then only the pair chosen by dept is filled. For
            // example, dept 2 with knowledgeId "k" sets only secondKnowledgeId to "k". A dept
            // outside 1 to 3 leaves all six null, so only subjectId and indexNoNum are sent.
            customQuesConditionBean.firstKnowledgeName = null
            customQuesConditionBean.firstKnowledgeId = null
            customQuesConditionBean.secondKnowledgeName = null
            customQuesConditionBean.secondKnowledgeId = null
            customQuesConditionBean.thirdKnowledgeName = null
            customQuesConditionBean.thirdKnowledgeId = null
            when (next.dept) {
                1 -> {
                    customQuesConditionBean.firstKnowledgeName = next.knowledgeName
                    customQuesConditionBean.firstKnowledgeId = next.knowledgeId
                }
                2 -> {
                    customQuesConditionBean.secondKnowledgeName = next.knowledgeName
                    customQuesConditionBean.secondKnowledgeId = next.knowledgeId
                }
                3 -> {
                    customQuesConditionBean.thirdKnowledgeName = next.knowledgeName
                    customQuesConditionBean.thirdKnowledgeId = next.knowledgeId
                }
            }
            customQuesConditionVos.add(customQuesConditionBean)
        }
        request.customQuesConditionVos = customQuesConditionVos
        request.difficultLevel = mDifficult
        request.moduleId = mModuleId
        request.moduleName = mModuleName
        request.objectType = "4"
        request.objectTypeName = "定制"
        request.subjectId = mSubjectId
        // userId comes from the shared StudentsInfo instance, not from this fragment's arguments.
        request.userId = StudentsInfo.getInstance().userId

        val observable =
            RetrofitFactory.getServices(ShenlunApi::class.java).verifyExam(request)
        HttpConnect.networkRequest(
            observable,
            object : BaseObserver<Response<ResponseBody>?>(requireContext(), null) {
                override fun onHandleSuccess(response: Response<ResponseBody>?) {
                    try {
                        // Only an HTTP 200 reply with a body is parsed. Any other code ends here
                        // with no message to the user.
                        if (response != null && response.code() == 200&&response.body()!=null
                        ) {
                            // body().string() reads the response stream, so the body can be read
                            // only once.
                            val verifyBean = GsonUtil.buildGson().fromJson(
                                response.body()!!.string(), DesignVerifyBean::class.java
                            )
                            // A null parse result (such as an empty body) shows a toast and stops.
                            if(verifyBean==null){
                                ToastHelper.show("试题加紧准备中... ")
                                return
                            }
                            // True means the server accepted the conditions as they are. False
                            // means the counts differ, so the user is asked whether to continue.
                            if(verifyBean.isData){
                                getDesignQues(request)
                            }else{
                                if(mDialog!=null&&mDialog!!.isShowing){
                                    mDialog!!.dismiss()
                                }
                                // Both buttons dismiss the dialog. Confirm first sends the same
                                // request object built above, so generation uses exactly the
                                // verified conditions.
                                mDialog= CustomizeDialog(requireContext()).setContent("提示当前题目数与自定义题目数不一致是否生成试卷?")
                                    .setCancelListener("取消"){ dialog ->
                                        dialog.dismiss()
                                    }.setConfirmListener("确定"){
                                        dialog -> getDesignQues(request)
                                        dialog.dismiss()
                                    }.showDialog()
                            }
                        }
                    } catch (e: Exception) {
                        // Parse errors and other exceptions are only logged. The user sees nothing
                        // and no screen opens.
                        Log.e("singleVideo", "onHandleSuccess: " + e.message)
                    }
                }

                override fun onHandleError(throwable: Throwable) {
                    super.onHandleError(throwable)
                }
            })
    }

    /**
     * Expects a request already filled in by verifyQues. It is public, so a caller passing its own
     * request skips verification.
     */
    fun getDesignQues(request: VerifyExamRequest) {
        val observable =
            RetrofitFactory.getServices(ShenlunApi::class.java).getDesignQues(request)
        HttpConnect.networkRequest(
            observable,
            object : BaseObserver<Response<ResponseBody>?>(requireContext(), null) {
                override fun onHandleSuccess(response: Response<ResponseBody>?) {
                    try {
                        if (response != null && response.code() == 200&&response.body()!=null
                        ) {
                            val bean = GsonUtil.buildGson().fromJson(
                                response.body()!!.string(), SlQuesExamDesignBean::class.java)
                            if(bean==null){
                                ToastHelper.show("试题加紧准备中... ")
                                return
                            }
                            // A reply with no data shows the same toast as an unparseable one and
                            // does not navigate.
                            val slQuesExamBean = bean.data
                            if(slQuesExamBean==null){
                                ToastHelper.show("试题加紧准备中... ")
                                return
                            }
                            // The exam is stored on the singleton before the activity starts, so
                            // it is already in place when that screen opens.
                            StudentsInfo.getInstance().slQuesExamBean=slQuesExamBean
                            ExerciseSlExamActivity.start(requireContext(),mProjectId,mSubjectId,"自定义套卷")
                        }
                    } catch (e: Exception) {
                        Log.e("singleVideo", "onHandleSuccess: " + e.message)
                    }
                }

                override fun onHandleError(throwable: Throwable) {
                    super.onHandleError(throwable)
                }
            })
    }

    companion object {
        /**
         * The ids go into the arguments Bundle, which Android restores when it recreates the
         * fragment. That is why mProjectId and mSubjectId read them from there and not from
         * fields.
         */
        fun newInstance(
            projectId: String, subjectId: String
        ): ExamDesignSlFragment {
            return ExamDesignSlFragment()
                .apply {
                    arguments = Bundle().apply {
                        putString("projectId", projectId)
                        putString("subjectId", subjectId)
                    }
                }
        }
    }
}
