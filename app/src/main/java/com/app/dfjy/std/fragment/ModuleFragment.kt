/*
 * Shows the practice modules for one project and subject, and starts a module practice session
 * when one is tapped. The module list is fetched through ModulesApi on every resume and handed to
 * ModulesAdapter. The adapter's click callback compares the exercised and total question counts to
 * decide whether to fetch questions, offer to repeat a finished module, or report that there are
 * none. Fetched questions are stored on the StudentsInfo singleton before ExerciseActivity is
 * started. The ids are read lazily from requireArguments, so the fragment must be built with
 * newInstance.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ExerciseActivity
import com.app.dfjy.std.activity.ModuleActivity
import com.app.dfjy.std.adapter.ModulesAdapter
import com.app.dfjy.std.apiurl.ExerciseApi
import com.app.dfjy.std.apiurl.ModulesApi
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.bean.ModuleListBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.dialog.CustomizeDialog
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

/**
 * 按模块刷题
 */
class ModuleFragment : BaseFragment() {
    lateinit var rvKnowledge: RecyclerView
    private var mPage = 1
    lateinit var mAdapter: ModulesAdapter
    /**
     * Read once, on first access; requireArguments throws if the fragment was created without
     * arguments.
     */
    val mProjectId: String? by lazy { requireArguments().getString("projectId") }
    val mSubjectId: String? by lazy { requireArguments().getString("subjectId") }
    private var mDialog: CustomizeDialog? = null

    companion object {
        /**
         * These bundle keys must match the keys the lazy mProjectId and mSubjectId properties
         * read.
         */
        fun newInstance(projectId: String, subjectId: String): ModuleFragment {
            val bundle = Bundle()
            bundle.putString("projectId", projectId)
            bundle.putString("subjectId", subjectId)
            val fragment = ModuleFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_knowledge
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        rvKnowledge = rootView.findViewById(R.id.rvClassification)
    }

    override fun initView() {
        super.initView()
        val manager = LinearLayoutManager(context)
        rvKnowledge.layoutManager = manager
        mAdapter = ModulesAdapter(requireContext())
        mAdapter.setListener(object : ModulesAdapter.ModulesListener {
            override fun onClick(
                moduleId: String,
                moduleName: String,
                limitTime: Int,
                quantity: Int,
                isForceEnd: String,
                questionCount: Int,
                exerciseCount: Int
            ) {
                // Example: 10 done of 10 opens the repeat dialog with isRepractice "1", 0 of 0
                // only shows a toast, and 3 of 10 fetches questions at once with an empty
                // isRepractice.
                if (exerciseCount >= questionCount) {
                    if (questionCount <= 0) {
                        ToastHelper.show("试题加紧准备中... ")
                    } else showConfirmDialog(
                        moduleId, moduleName, limitTime, quantity, isForceEnd, "1"
                    )
                } else {
                    getModuleTopics(
                        moduleId, moduleName, limitTime, quantity, isForceEnd, ""
                    )
                }
            }
        })
        rvKnowledge.adapter = mAdapter
    }

    override fun initData() {
        super.initData()
        mPage = 1
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume updates the exercise counts after the user returns from a
        // practice session.
        getModulesList()
    }

    /** 获取模块按钮列表 */
    fun getModulesList() {
        val studentId = StudentsInfo.getInstance().userId
        val agentAccount = SPUtil.getAgentAccount()
        // Province and city ids come from SPUtil, and the last two arguments are always 1 and 20.
        HttpConnect.networkRequest(RetrofitFactory.getServices(ModulesApi::class.java).getModulesList(
                mProjectId,
                mSubjectId,
                SPUtil.getBankProvinceId(),
                SPUtil.getBankCityId(),
                studentId,
                agentAccount,
                1,
                20),
            object : BaseObserver<Response<BaseBean<ModuleListBean.ModuleBean>>>(context, null) {
                override fun onHandleSuccess(response: Response<BaseBean<ModuleListBean.ModuleBean>>) {
                    try {
                        if (response.code() == 200) {
                            val b = response.body()
                            if (b == null) return
                            // Records are shown only when the body code passes
                            // StatusCodeUtil.checkCode; a null code is passed as 0 and a null msg
                            // as empty text.
                            if (StatusCodeUtil.checkCode(b.code ?: 0, b.msg ?: "")) {
                                val size = b.data?.records?.size ?: 0
                                // An empty or missing record list leaves the adapter's current
                                // data unchanged.
                                if (size > 0) setData(b.data?.records!!)
                            }
                        } else {
                            // For a non-200 status, the error body is read as text and turned into
                            // a toast by StatusCodeUtil. Any exception in this block, including a
                            // missing error body, goes to errorException.
                            val errorBody = response.errorBody()!!
                            val string = String(errorBody.bytes())
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(response.code(), string)
                            )
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    // Transport failures go to the base observer first, then to StatusCodeUtil
                    // when a throwable is present.
                    if (e != null) StatusCodeUtil.handleErrorException(e)
                }
            })
    }

    /** 获取试题列表 */
    private fun getModuleTopics(
        id: String?,
        knowledgeName: String?,
        timeLength: Int,
        stuPara: Int,
        isforceEnd: String,
        isRepractice: String
    ) {
        val accountId = SPUtil.getAgentAccount()
        val userId = StudentsInfo.getInstance().userId
        // Only the exact string "1" turns on forced end, but the raw string is still sent as
        // isForcedEnd.
        val isForceEnd = "1" == isforceEnd
        val map: MutableMap<String, String> = HashMap()
        map["accountId"] = accountId
        map["userId"] = userId
        map["projectId"] = mProjectId ?: ""
        map["subjectId"] = mSubjectId ?: ""
        // The host activity must be a ModuleActivity; any other host throws here.
        map["difficultLevel"] = (activity as ModuleActivity?)!!.difficult.toString()
        map["moduleId"] = id.toString()
        map["stuPara"] = stuPara.toString()
        map["isForcedEnd"] = isforceEnd
        map["timeLength"] = timeLength.toString()
        map["exerciseName"] = knowledgeName.toString()
        map["isRepractice"] = isRepractice
        // The question type and year filter are read from SPUtil with a default of 0, and
        // inRecentYears is added only when the stored year value is positive.
        map["modelType"] = SPUtil.getInt("exam_type_mkst", 0).toString()
        map["provinceId"] = SPUtil.getBankProvinceId()
        map["cityId"] = SPUtil.getBankCityId()
        if (SPUtil.getInt("exam_year_mkst", 0) > 0) map["inRecentYears"] =
            SPUtil.getInt("exam_year_mkst", 0).toString()
        val call = RetrofitFactory.getServices(ExerciseApi::class.java).moduleTopicsNew(map)
        HttpConnect.networkRequest(call, object : BaseObserver<Response<BaseBean<ExerciseBean>?>?>(
            context, null
        ) {
            override fun onHandleSuccess(response: Response<BaseBean<ExerciseBean>?>?) {
                try {
                    if (response!!.code() == 200) {
                        val b = response.body()
                        if (b == null) return
                        if (StatusCodeUtil.checkCode(
                                b.code ?: 0, b.msg ?: ""
                            ) && b.data != null
                        ) {
                            // An empty question list stops here with a toast; a null list is not
                            // treated as empty and goes on to start the exercise.
                            if (b.data?.qwmQuestionList?.isEmpty() == true) {
                                ToastHelper.show("暂无题目")
                                return
                            }
                            // ExerciseActivity gets the questions through this singleton field, so
                            // it has to be set before start is called.
                            StudentsInfo.getInstance().exerciseBean = b.data
                            // With forced end, timeLength is multiplied by 60, so 30 is passed as
                            // 1800; without it, 0 is passed.
                            ExerciseActivity.start(
                                requireContext(),
                                knowledgeName ?: "",
                                "模块刷题",
                                if (isForceEnd) timeLength * 60 else 0,
                                isForceEnd,
                                mProjectId,
                                mSubjectId,
                                SPUtil.getInt("exam_type_mkst", 0)
                            )
                        }
                    } else {
                        // This is the same error path as the module list request, using this
                        // response's status and error body.
                        val errorBody = response!!.errorBody()!!
                        val string = String(errorBody.bytes())
                        ToastHelper.show(
                            StatusCodeUtil.errorToast(response.code(), string)
                        )
                    }
                } catch (e: Exception) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                if (e != null) StatusCodeUtil.handleErrorException(e)
            }
        })
    }

    /** 刷新数据 */
    private fun setData(records: MutableList<ModuleListBean.ModuleBean.RecordsBean>) {
        // The adapter receives the fetched records as its new list content.
        mAdapter.setData(records)
    }

    /** 显示弹窗 */
    private fun showConfirmDialog(
        id: String,
        knowledgeName: String,
        timeLength: Int,
        stuPara: Int,
        isforceEnd: String,
        isRepractice: String
    ) {
        // A dialog that is still showing is dismissed before the reference is replaced, so this
        // fragment shows at most one at a time.
        if (mDialog != null && mDialog!!.isShowing) mDialog!!.dismiss()
        mDialog = CustomizeDialog(requireContext()).setTitle("恭喜你").setContent("题库已刷完一遍，是否刷新题目再来一遍")
            .setConfirmListener("是") { dialog ->
                getModuleTopics(
                    id, knowledgeName, timeLength, stuPara, isforceEnd, isRepractice
                )
                // The question request has already started here, and it goes on after the dialog
                // closes.
                dialog.dismiss()
            }.setCancelListener("否") { dialog -> dialog.dismiss() }.showDialog()
    }
}
