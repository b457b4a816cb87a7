/*
 * Shows a tree of knowledge points for one project, subject and difficulty, and opens an exercise
 * when a node is tapped. newInstance packs four string arguments into the Bundle, and the lazy
 * properties read them back. initView sets up the adapter and its click listener, while onResume
 * and refreshKnowledge load the tree through getKnowledgeTree. A tap either loads questions
 * straight away or, once every question has been done, asks first whether to generate a fresh set.
 * getKnowledgeTopics builds the request from the tapped level, the host KnowledgeActivity and
 * SPUtil values, stores the result in the StudentsInfo singleton, then starts ExerciseActivity.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ExerciseActivity
import com.app.dfjy.std.activity.KnowledgeActivity
import com.app.dfjy.std.adapter.KnowledgeAdapter
import com.app.dfjy.std.apiurl.ExerciseApi
import com.app.dfjy.std.apiurl.KnowledgeApi
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.bean.Knowledge1stBean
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
import io.reactivex.Observable
import retrofit2.Response

/**
 * desc: 知识点Fragment
 */
class KnowledgeFragment : BaseFragment() {

    lateinit var rvKnowledge: RecyclerView

    /**
     * requireArguments throws if the fragment has no arguments Bundle, so instances must come from
     * newInstance; a missing key yields "".
     */
    val mProjectId by lazy { requireArguments().getString("projectId", "") }
    private val mSubjectId by lazy { requireArguments().getString("subjectId", "") }
    private val mDifficultLevel by lazy { requireArguments().getString("difficultLevel", "") }
    private val mType by lazy { requireArguments().getString("type", "") }
    /**
     * Starts as "0", is replaced with the argument level in initView, and is updated by
     * refreshKnowledge, so each reload in onResume uses the latest chosen level.
     */
    private var mCurrentDifficultLevel: String = "0"

    lateinit var mAdapter: KnowledgeAdapter
    private var mDialog: CustomizeDialog? = null

    companion object {
        /**
         * Every value is stored as a string, including type, which getKnowledgeTree and
         * getKnowledgeTopics compare with "1" to pick an endpoint.
         */
        fun newInstance(projectId: String, subjectId: String, difficultLevel: String,type: String): KnowledgeFragment {
            val args = Bundle()
            args.putString("projectId", projectId)
            args.putString("subjectId", subjectId)
            args.putString("difficultLevel", difficultLevel)
            args.putString("type", type)
            val fragment = KnowledgeFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        rvKnowledge = rootView.findViewById(R.id.rvClassification)
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_knowledge
    }

    override fun initView() {
        super.initView()
        rvKnowledge.layoutManager = LinearLayoutManager(context)
        mAdapter = KnowledgeAdapter(requireContext(), 1, true)
        mAdapter.setListener(object : KnowledgeAdapter.KnowledgeListener {
            override fun onClick(
                dept: Int,
                knowledgeId: String,
                intoExercise: Boolean,
                knowledgeName: String,
                objectId: String,
                questionCount: Int,
                exerciseCount: Int
            ) {
                // With questionCount 20 and exerciseCount 20 the confirm dialog opens with
                // isRepractice "1"; with 0 and 0 only a toast appears; with 20 and 5 the questions
                // load directly with an empty isRepractice.
                if (exerciseCount >= questionCount) {
                    if (questionCount <= 0) {
                        ToastHelper.show("试题加紧准备中... ")
                        return
                    }
                    showConfirmDialog(dept, knowledgeId, knowledgeName, "1")
                } else {
                    getKnowledgeTopics(dept, knowledgeId, knowledgeName, "")
                }
            }
        })
        rvKnowledge.adapter = mAdapter
        // Copies the argument level into the mutable field that onResume and refreshKnowledge work
        // with.
        mCurrentDifficultLevel = mDifficultLevel
    }

    override fun initData() {
        super.initData()
    }

    override fun onResume() {
        super.onResume()
        // Reloads the tree each time the fragment returns to the foreground, such as after an
        // exercise screen closes, so the counts shown stay current.
        getKnowledgeTree(mCurrentDifficultLevel)
    }

    private fun getKnowledgeTree(difficultLevel: String) {
        // Type "1" selects the politics tree endpoint, which sends no province or city; any other
        // type uses the endpoint that also sends the bank province and city IDs.
        var knowledgeTreeObservable: Observable<Response<BaseBean<ArrayList<Knowledge1stBean>>>> = if (mType.equals("1")){
            RetrofitFactory.getServices(KnowledgeApi::class.java).getKnowledgePoliticsTreeApp(mProjectId, mSubjectId, SPUtil.getAgentAccount(), StudentsInfo.getInstance().userId, difficultLevel)
        }else{
            RetrofitFactory.getServices(KnowledgeApi::class.java).getKnowledgeTreeDif(mProjectId, mSubjectId, SPUtil.getBankProvinceId(), SPUtil.getBankCityId(), SPUtil.getAgentAccount(), StudentsInfo.getInstance().userId, difficultLevel)
        }


        HttpConnect.networkRequest(knowledgeTreeObservable,
            object : BaseObserver<Response<BaseBean<ArrayList<Knowledge1stBean>>>>(
                context,
                null
            ) {
                override fun onHandleSuccess(response: Response<BaseBean<ArrayList<Knowledge1stBean>>>) {
                    try {
                        if (response.code() == 200) {
                            val knowledgeBankBean = response.body()
                            if (knowledgeBankBean != null && StatusCodeUtil.checkCode(
                                    knowledgeBankBean.code ?: 0, knowledgeBankBean.msg ?: ""
                                )
                            ) {
                                // A null or empty list leaves the adapter unchanged, so whatever
                                // was shown before stays on screen.
                                if (knowledgeBankBean.data != null && knowledgeBankBean.data!!.isNotEmpty()) {
                                    setData(knowledgeBankBean.data!!)
                                }
                            }
                        } else {
                            // For a non-200 reply the raw error body is read as UTF-8 and passed
                            // to StatusCodeUtil.errorToast; anything thrown in this block goes to
                            // the catch below.
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    response.code(), response.errorBody()!!.bytes().toString(
                                        charset = Charsets.UTF_8
                                    )
                                )
                            )
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                // Transport-level failures end up here rather than in onHandleSuccess.
                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.run {
                        StatusCodeUtil.handleErrorException(this)
                    }
                }
            })
    }

    /**
     * dept picks which ID field receives knowledgeId: 0 module, 1 first level, 2 second level, 3
     * third level; any other value leaves all four null.
     */
    private fun getKnowledgeTopics(
        dept: Int,
        knowledgeId: String,
        knowledgeName: String,
        isRepractice: String
    ) {
        var moduleId: String? = null // 模块id
        var firstKnowledgeId: String? = null
        var secondKnowledgeId: String? = null
        var thirdKnowledgeId: String? = null
        when (dept) {
            0 -> {
                moduleId = knowledgeId
            }
            1 -> {
                firstKnowledgeId = knowledgeId
            }
            2 -> {
                secondKnowledgeId = knowledgeId
            }
            3 -> {
                thirdKnowledgeId = knowledgeId
            }
        }

        // Requires the host activity to be a KnowledgeActivity; the cast throws otherwise.
        val knowledgePara = (activity as KnowledgeActivity).mParaBean
        val questionQuantity = knowledgePara.questionQuantity
        val limitTime = knowledgePara.limitTime
        // Only the exact string "1" turns on the time limit; null or any other value means no
        // limit.
        val isForceEnd: Boolean = knowledgePara.isForcedEnd == "1"

        val map = HashMap<String, String>()
        map["accountId"] = SPUtil.getAgentAccount()
        map["userId"] = StudentsInfo.getInstance().userId
        map["projectId"] = mProjectId
        map["subjectId"] = mSubjectId
        map["difficultLevel"] = (activity as KnowledgeActivity).mDifficult.toString()
        // The key is always sent, empty by default, and is overwritten further down when a
        // third-level ID exists.
        map["thirdKnowledgeId"] = thirdKnowledgeId ?: ""   // 三级知识点
        map["stuPara"] = questionQuantity.toString()  // 班级认证题数
        map["isForcedEnd"] = knowledgePara.isForcedEnd ?: "0" // 是否限时：1-是 0-否
        map["timeLength"] = limitTime.toString()          // 考试时间：单位：分钟
        map["exerciseName"] = knowledgeName
        map["isRepractice"] = isRepractice          // 重新生成试题 传1
        map["modelType"] = SPUtil.getInt("exam_type_zsdst",0).toString()
        map["provinceId"] = SPUtil.getBankProvinceId()    // 省id
        map["cityId"] = SPUtil.getBankCityId()            // 市id
        // Only non-empty IDs are added. For example, dept 2 with ID "k12" adds secondKnowledgeId
        // "k12", while thirdKnowledgeId stays "".
        moduleId?.let {
            if (it != "") {
                map["moduleId"] = it
            }
        }
        firstKnowledgeId?.let {
            if (it != "") {
                map["firstKnowledgeId"] = it     // 一级知识点
            }
        }
        secondKnowledgeId?.let {
            if (it != "") {
                map["secondKnowledgeId"] = it    // 二级知识点
            }
        }
        thirdKnowledgeId?.let {
            if (it != "") {
                map["thirdKnowledgeId"] = it   // 三级知识点
            }
        }

        // inRecentYears is sent only when the stored year count is positive; 0, the default, omits
        // it.
        if (SPUtil.getInt("exam_year_zsdst",0) > 0){
            val recentYear = SPUtil.getInt("exam_year_zsdst",0).toString()
            map["inRecentYears"] = recentYear
        }

        // Uses the same type switch as getKnowledgeTree, so type "1" uses the politics endpoints
        // for both the tree and the questions.
        val knowledgeTopicsObservable = if (mType.equals("1")) {
            RetrofitFactory.getServices(ExerciseApi::class.java)
                .knowledgePoliticsTopics2(map)
        } else {
            RetrofitFactory.getServices(ExerciseApi::class.java)
                .knowledgeTopicsNew(map)
        }
        HttpConnect.networkRequest(knowledgeTopicsObservable,
            object : BaseObserver<Response<BaseBean<ExerciseBean>>>(
                context, null
            ) {
                override fun onHandleSuccess(response: Response<BaseBean<ExerciseBean>>?) {
                    try {
                        if (response?.code() == 200) {
                            val knowledgeTopicBean = response.body()
                            if (knowledgeTopicBean != null && StatusCodeUtil.checkCode(
                                    knowledgeTopicBean.code ?: 0, knowledgeTopicBean.msg ?: ""
                                ) && knowledgeTopicBean.data != null
                            ) {
                                // An empty list stops with a toast. A null list fails this check
                                // and the code goes on to start the exercise.
                                if (knowledgeTopicBean.data?.qwmQuestionList?.isEmpty() == true) {
                                    ToastHelper.show("暂无题目")
                                    return
                                }
                                // The question data goes into the shared singleton before the
                                // activity starts, since ExerciseActivity.start receives only
                                // names, time and IDs.
                                StudentsInfo.getInstance().exerciseBean = knowledgeTopicBean.data
                                // limitTime is in minutes and is converted to seconds, so 30
                                // becomes 1800; without a forced end the time is 0.
                                ExerciseActivity.start(
                                    requireContext(),
                                    knowledgeName,
                                    getString(R.string.knowledge_exercise),
                                    if (isForceEnd) limitTime * 60 else 0,
                                    isForceEnd,
                                    mProjectId, mSubjectId, SPUtil.getInt("exam_type_zsdst", 0)
                                )
                            }
                        } else {
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    response!!.code(), response.errorBody()!!.bytes().toString(
                                        charset = Charsets.UTF_8
                                    )
                                )
                            )
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.run {
                        StatusCodeUtil.handleErrorException(this)
                    }
                }
            })
    }

    private fun setData(knowledgeBankBean: List<Knowledge1stBean>) {
        mAdapter.setData(knowledgeBankBean)
    }

    /**
     * Lets the host change the difficulty: the level is stored so later resumes keep it, and the
     * tree is fetched right away.
     */
    fun refreshKnowledge(diff: String) {
        mCurrentDifficultLevel = diff
        getKnowledgeTree(diff)
    }

    private fun showConfirmDialog(
        dept: Int,
        knowledgeId: String,
        knowledgeName: String,
        isRepractice: String
    ) {
        // Closes any dialog still showing, so repeated taps never stack dialogs.
        if (mDialog != null && mDialog!!.isShowing) {
            mDialog!!.dismiss()
        }
        // Confirming repeats the request with the isRepractice value passed in, which is "1" from
        // the click listener, then closes the dialog; cancelling only closes it.
        mDialog = CustomizeDialog(requireContext())
            .setTitle("恭喜你")
            .setContent("题库已刷完一遍，是否刷新题目再来一遍")
            .setConfirmListener("是") { dialog ->
                getKnowledgeTopics(dept, knowledgeId, knowledgeName, isRepractice)
                dialog.dismiss()
            }
            .setCancelListener("否") { dialog ->
                dialog.dismiss()
            }
            .showDialog()
    }

}
