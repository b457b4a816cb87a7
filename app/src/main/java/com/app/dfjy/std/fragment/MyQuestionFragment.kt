/*
 * Shows a student's knowledge-point tree of wrong, collected or cleared questions, chosen by the
 * type argument, and turns the ticked nodes into a practice session, a report or analysis view, a
 * deletion or a restoration. initView wires the adapter callbacks and buttons, initData loads the
 * tree through getMyQuestion, and the result reaches the adapter through setData. Selection state
 * is split between isAllCheck, isAllCheckNum and the adapter items' isCheck flags, and
 * getAllCheckId turns the ticks into mUserCollectVoList. Fetched questions are stored on the
 * StudentsInfo singleton before ExerciseActivity or ExerciseAnalyseActivity starts. EventBus
 * events registered in initView, and unregistered in onDestroy, toggle selection mode and trigger
 * reloads.
 */
package com.app.dfjy.std.fragment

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
import com.app.dfjy.std.activity.ExerciseActivity
import com.app.dfjy.std.activity.ExerciseAnalyseActivity
import com.app.dfjy.std.activity.MyExamActivity
import com.app.dfjy.std.activity.MyExamClearActivity
import com.app.dfjy.std.activity.MyExamCollectActivity
import com.app.dfjy.std.activity.MyExamNewActivity
import com.app.dfjy.std.adapter.MyQuestionAdapter
import com.app.dfjy.std.apiurl.StudentQuestionApi
import com.app.dfjy.std.bean.ExerciseAnswerBean
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.bean.ExerciseDataStuBean
import com.app.dfjy.std.bean.Knowledge1stBean
import com.app.dfjy.std.bean.KnowledgeSubmitBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.dialog.BottomExamTypeDialog
import com.app.dfjy.std.dialog.CustomizeDialog
import com.app.dfjy.std.dialog.CustomizeNoteDialog
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.example.verificationcodedemo.model.BaseBean
import com.example.verificationcodedemo.model.BaseSuccessBean
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Response
import java.io.IOException

class MyQuestionFragment : BaseFragment() {
    /**
     * Read lazily from the arguments Bundle, so the fragment must be built through newInstance:
     * requireArguments throws IllegalStateException when no arguments were set. The value (1 to 5)
     * picks endpoints, labels and request parameters throughout the fragment.
     */
    val mType: Int by lazy { requireArguments().getInt("type") }

    /**
     * Nullable because Bundle.getString may return null; both ids are passed unchanged into every
     * request body and into the activities started from here.
     */
    val mProjectId: String? by lazy { requireArguments().getString("projectId") }
    val mSubjectId: String? by lazy { requireArguments().getString("subjectId") }
    /**
     * Assigned only in initView; every method that touches mAdapter assumes initView has already
     * run.
     */
    lateinit var mAdapter: MyQuestionAdapter
    /**
     * True when every top-level adapter item is ticked. It drives the img_check icon, is
     * recomputed by setIsAllCheck and is flipped by setAllCheck.
     */
    var isAllCheck = false
    /**
     * Count of selected questions, not of selected nodes. setAllCheck sums numberErrors, and the
     * adapter's onUpdata callback overwrites it with its own count. The value is compared with the
     * selection limit and sent as "size" in the selection requests.
     */
    var isAllCheckNum = 0

    companion object {
        /** 错题 */
        const val TYPE_ERROR = 1

        /** 收藏 */
        const val TYPE_COLLECT = 2
        /**
         * Types 3 to 5 hide the settings row and relabel the start button in initView. Their
         * single-node requests go to getStuWrongQuesView instead of getPracticeQues, and their
         * results open the analysis screen rather than a practice session.
         */
        const val TYPE_ERROR_CHECK = 3 // 错题-查看报告
        const val TYPE_COLLECT_CHECK = 4 // 收藏-查看解析
        const val TYPE_CLEAR_CHECK = 5 // 清空-恢复出题
        /**
         * Writes the three argument keys that the lazy fields mType, mProjectId and mSubjectId
         * read back.
         */
        fun newInstance(projectId: String, type: Int, subjectId: String): MyQuestionFragment {
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putString("projectId", projectId)
            bundle.putString("subjectId", subjectId)
            val fragment = MyQuestionFragment()
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_my_question
    }

    /**
     * Bound in findViews; showEmpty switches between these two, so only one of them is visible at
     * a time.
     */
    lateinit var mRvMyQuestion: RecyclerView
    lateinit var mEmptyView: EmptyView

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mRvMyQuestion = rootView.findViewById(R.id.rvMyQuestion)
        mEmptyView = rootView.findViewById(R.id.emptyView)
    }

    /**
     * Registers this fragment with EventBus; onDestroy unregisters it. EventBus throws if the same
     * subscriber registers twice, so this must run once per instance.
     */
    override fun initView() {
        super.initView()
        EventBus.getDefault().register(this)

        mRvMyQuestion.layoutManager = LinearLayoutManager(getContext())
        mAdapter = MyQuestionAdapter(requireContext(), 1, mType)
        mAdapter.setListener(object : MyQuestionAdapter.MyQuestionListener {
            // Tapping a single node bypasses the selection and the limit: it opens that node
            // directly through getQuestionDetail. The intoExercise flag is not used here.
            override fun onClick(
                dept: Int, questionIds: String, intoExercise: Boolean, knowledgeName: String, knowledgeId: String?,objectId: String?
            ) {
                getQuestionDetail(questionIds, knowledgeName, knowledgeId, dept,objectId)
            }

            // The adapter reports its own selected-question count after a tick changes. That count
            // replaces isAllCheckNum, the counter label is recoloured, and the select-all icon is
            // recomputed from the items.
            override fun onUpdata(showCheck: Boolean, checkNum: Int) {
                LogHelper.d("checkNum=" + checkNum)
                isAllCheckNum = checkNum
                setCheckNum(isAllCheckNum)
                setIsAllCheck()
                mAdapter.notifyDataSetChanged()
            }
        })
        // Selection mode is kept in preferences under "MyExamNewCheck", so a newly created
        // fragment starts in the same mode as the saved setting.
        mAdapter.setShowCheck(SPUtil.getBoolean("MyExamNewCheck", false))
        mRvMyQuestion.adapter = mAdapter

        // Each read-only or restore mode relabels tvStart. Type 5 also hides the delete row,
        // because its start button already sends the selection to the clean endpoint.
        when (mType) {

            TYPE_ERROR_CHECK -> {
                view?.findViewById<TextView>(R.id.tvStart)?.text = "查看报告"
                view?.findViewById<RelativeLayout>(R.id.rl_setting)?.visibility =
                    View.GONE
            }

            TYPE_COLLECT_CHECK -> {
                view?.findViewById<TextView>(R.id.tvStart)?.text = "查看解析"
                view?.findViewById<RelativeLayout>(R.id.rl_setting)?.visibility =
                    View.GONE
            }

            TYPE_CLEAR_CHECK -> {
                view?.findViewById<TextView>(R.id.tvStart)?.text = "恢复出题"
                view?.findViewById<RelativeLayout>(R.id.rl_setting)?.visibility =
                    View.GONE
                view?.findViewById<RelativeLayout>(R.id.rl_detele)?.visibility =
                    View.GONE
            }

            else -> {
                view?.findViewById<RelativeLayout>(R.id.rl_setting)?.visibility =
                    View.GONE
                view?.findViewById<RelativeLayout>(R.id.rl_setting)?.click {
                    showTypeDialog()
                }
            }
        }


        // Restores the visible selection UI when the saved mode is on. tvAllNum shows the raw
        // "MyExamNewCheckNum" string, whereas the limit checks fall back to 50 when that string is
        // empty.
        if (SPUtil.getBoolean("MyExamNewCheck", false)) {
            if (view?.findViewById<RelativeLayout>(R.id.rl_check_item)?.visibility == View.GONE) {
                view?.findViewById<RelativeLayout>(R.id.rl_check_item)?.visibility =
                    View.VISIBLE
                view?.findViewById<LinearLayout>(R.id.ll_foot)?.visibility =
                    View.VISIBLE
                view?.findViewById<TextView>(R.id.tvAllNum)?.text =
                    "/" + SPUtil.getString("MyExamNewCheckNum")
                LogHelper.d("打开选择--刷新")
                mAdapter.setCheckTotalNum(isAllCheckNum)
                setCheckNum(isAllCheckNum)

            }
        }


        // Toggles select-all over the top-level items; see setAllCheck.
        view?.findViewById<RelativeLayout>(R.id.rl_check)?.setOnClickListener {
            setAllCheck()
        }

        // The limit is the integer in "MyExamNewCheckNum", or 50 if it is empty, so that
        // preference must hold digits or toInt throws. For example, with limit 50: 51 selected
        // shows the limit dialog, 0 shows a toast, and 1 to 50 sends a request.
        view?.findViewById<TextView>(R.id.tvStart)?.click {
            LogHelper.d("exam_type_error=" + SPUtil.getInt("exam_type_error", 0))
            LogHelper.d("exam_type_collect=" + SPUtil.getInt("exam_type_collect", 0))
            if (isAllCheckNum > (if (TextUtils.isEmpty(SPUtil.getString("MyExamNewCheckNum"))) {
                    50
                } else {
                    SPUtil.getString(
                        "MyExamNewCheckNum"
                    )?.toInt()
                })!!
            ) {

                showConfirmDialog()
            } else {
                if (isAllCheckNum > 0) {
                    LogHelper.d("提交数据")
                    // getAllCheckId appends to the shared mUserCollectVoList, so it is cleared
                    // first. Without this, entries from an earlier tap would be sent again.
                    mUserCollectVoList.clear()
                    // In restore mode the selection goes to the clean endpoint with collectType
                    // "3". The other modes fetch questions for the selection.
                    if (mType == TYPE_CLEAR_CHECK) {
                        getDeleteQuestionDetail(getAllCheckId())

                    } else {
                        getSelfQuestionDetail(getAllCheckId())

                    }
                } else {
                    ToastHelper.show("请选择要做题的题目")

                }
            }
        }


        // Deletion needs at least one selected question and goes through a confirmation dialog
        // before any request is sent.
        view?.findViewById<RelativeLayout>(R.id.rl_detele)?.click {
            if (isAllCheckNum > 0) {
                showConfirmDelectDialog()

            } else {
                ToastHelper.show("请选择要删除的题目")
            }

        }
    }

    /**
     * Looks only at top-level items: one unticked item makes the result false. A null or empty
     * list leaves it true and shows the "on" icon. The !! calls require the fragment view and
     * img_check to exist.
     */
    fun setIsAllCheck() {
        isAllCheck = true
        if (mAdapter.mList != null) {
            for (child in mAdapter.mList!!) {
                if (!child.isCheck) {
                    isAllCheck = false
                }
            }
        }
        if (isAllCheck) {
            view?.findViewById<ImageView>(R.id.img_check)!!
                .setImageResource(R.drawable.btn_radio_on)

        } else {
            view?.findViewById<ImageView>(R.id.img_check)!!
                .setImageResource(R.drawable.btn_radio_off)
        }
        LogHelper.d("isAllCheck=" + isAllCheck)

    }


    /**
     * Flips the select-all state and applies it to every top-level item through
     * adapter.setChildrenData and isCheck. The count is rebuilt from the items' numberErrors. For
     * example, items with 3 and 5 give 8 when selecting all and 0 when deselecting. The new count
     * is then pushed to the adapter and to the counter label.
     */
    fun setAllCheck() {
        if (isAllCheck) {
            isAllCheck = false
            view?.findViewById<ImageView>(R.id.img_check)
                ?.setImageResource(R.drawable.btn_radio_off)
        } else {
            isAllCheck = true
            view?.findViewById<ImageView>(R.id.img_check)
                ?.setImageResource(R.drawable.btn_radio_on)

        }

        isAllCheckNum = 0
        if (mAdapter.mList != null) {
            for (child in mAdapter.mList!!) {
                mAdapter.setChildrenData(isAllCheck, child)
                child?.isCheck = isAllCheck

                if (isAllCheck) {
                    isAllCheckNum += child?.numberErrors ?: 0
                }

            }
        }
        mAdapter.setCheckTotalNum(isAllCheckNum)
        setCheckNum(isAllCheckNum)
        mAdapter.notifyDataSetChanged()
        LogHelper.d("checkNum=" + isAllCheckNum)


    }

    /**
     * Accumulation buffer filled by both getAllCheckId overloads and never cleared by them. Both
     * callers clear it before rebuilding.
     */
    var mUserCollectVoList: MutableList<KnowledgeSubmitBean> = ArrayList()

    /**
     * Walks the tree top-down. A ticked top-level node adds one (dept, objectId) entry and its
     * children are not visited, so a fully ticked branch is sent as one entry. An unticked node
     * with children is searched deeper. The same list instance is returned.
     */
    fun getAllCheckId(): MutableList<KnowledgeSubmitBean> {
        if (mAdapter.mList != null) {
            for (child in mAdapter.mList!!) {
                if (child.isCheck) {
                    val knowledgeSubmitBean =
                        KnowledgeSubmitBean(child.dept, child.objectId)
                    mUserCollectVoList.add(knowledgeSubmitBean)
                } else {
                    // 未选中时，继续查找已选中的子知识点
                    if (!child.children.isNullOrEmpty()) {
                        getAllCheckId(child)
                    }

                }
            }

        }
        for (child in mUserCollectVoList) {
            LogHelper.d("dept=" + child.dept + "---objectId=" + child.objectId)
        }

        return mUserCollectVoList
    }

    /**
     * Applies the same rule below the top level and recurses through every depth, but entries here
     * use knowledgeId instead of objectId. For example: top node A is unticked, child B is ticked,
     * and child C is unticked with a ticked child D. The result is entries for B and D only.
     */
    fun getAllCheckId(bean: Knowledge1stBean) {
        if (bean.children != null) {
            for (child2nd in bean.children!!) {
                if (child2nd.isCheck) {
                    val knowledgeSubmitBean =
                        KnowledgeSubmitBean(child2nd.dept, child2nd.knowledgeId)
                    mUserCollectVoList.add(knowledgeSubmitBean)
                } else {
                    if (!child2nd.children.isNullOrEmpty()) {
                        getAllCheckId(child2nd)


                    }

                }
            }
        }
    }

    /**
     * Loading starts here, after initView has created the adapter that setData fills.
     */
    override fun initData() {
        super.initData()
        getMyQuestion()
    }

    /**
     * Maps the fragment type to the list query value. Types 1 and 3 send "1", types 2 and 4 send
     * "2", and type 5 sends "3". The string comparisons behave the same as integer comparisons of
     * mType.
     */
    private fun getMyQuestion() {
        val accountId = SPUtil.getAgentAccount()
        val call = RetrofitFactory.getServices(StudentQuestionApi::class.java)
            .getMyQuestion(
                accountId, mProjectId, mSubjectId,
                if (mType.toString() == TYPE_ERROR_CHECK.toString()) {
                    "1"
                } else if (mType.toString() == TYPE_COLLECT_CHECK.toString()) {
                    "2"
                } else if (mType.toString() == TYPE_CLEAR_CHECK.toString()) {
                    "3"
                } else {
                    mType.toString()
                }

            )

        // HTTP 200 with a passing checkCode and non-empty data fills the list. A null body or
        // empty data shows the empty view. A failed checkCode returns and leaves the current view
        // as it was.
        HttpConnect.networkRequest(call,
            object : BaseObserver<Response<BaseBean<ArrayList<Knowledge1stBean>>>>(getContext(), null) {
                override fun onHandleSuccess(response: Response<BaseBean<ArrayList<Knowledge1stBean>>>) {
                    try {

                        if (response.code() == 200) {
                            val body = response.body()
                            if (null != body) {
                                if (!StatusCodeUtil.checkCode(
                                        body.code ?: 0, body.msg ?: ""
                                    )
                                ) return
                                val list = body.data
                                if (null != list && list.size > 0) {
                                    setData(list)
                                } else {
                                    showEmpty(true)
                                }
                            } else {
                                showEmpty(true)
                            }
                        } else {
                            // Runs inside the try block, so a missing error body throws there and
                            // reaches StatusCodeUtil.errorException through the catch.
                            val errorString = response.errorBody()!!.bytes().toString(Charsets.UTF_8)
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(), errorString))
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                // A failed request always shows the empty view. The error handler is skipped when
                // the throwable is null.
                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    showEmpty(true)
                    StatusCodeUtil.handleErrorException(e ?: return)
                }
            })
    }

    /**
     * Opens one tapped node. dept selects which of the three knowledge-id slots receives
     * knowledgeId, and the other slots stay empty. For example, dept 2 with id "k" sends first "",
     * second "k", third "". A dept outside 1 to 3 leaves all three slots empty.
     */
    fun getQuestionDetail(
        ids: String,
        knowledgeName: String,
        knowledgeId: String?,
        dept: Int,
        objectId: String?
    ) {
        var knowledgeId1: String? = ""
        var knowledgeId2: String? = ""
        var knowledgeId3: String? = ""
        when (dept) {
            1 -> {
                knowledgeId1 = knowledgeId
            }
            2 -> {
                knowledgeId2 = knowledgeId
            }
            3 -> {
                knowledgeId3 = knowledgeId
            }
        }
        // Types 3 and 5 query the wrong-question set ("4") and type 4 queries the collected set
        // ("5"), all through getStuWrongQuesView. Only type 5 adds collectType "3".
        val v = when (mType) {
            TYPE_ERROR_CHECK -> {

                val params = JSONObject()
                params["accountId"] = SPUtil.getAgentAccount()
                params["exerciseName"] = "4"
                params["exerciseType"] = "4"
                params["projectId"] = mProjectId
                params["subjectId"] = mSubjectId
                params["firstKnowledgeId"] = knowledgeId1 ?: ""
                params["secondKnowledgeId"] = knowledgeId2 ?: ""
                params["thirdKnowledgeId"] = knowledgeId3 ?: ""
                params["moduleId"] = objectId ?: ""
                RetrofitFactory.getServices(StudentQuestionApi::class.java).getStuWrongQuesView(params)
            }
            TYPE_COLLECT_CHECK -> {

                val params = JSONObject()
                params["accountId"] = SPUtil.getAgentAccount()
                params["exerciseName"] = "5"
                params["exerciseType"] = "5"
                params["projectId"] = mProjectId
                params["subjectId"] = mSubjectId
                params["firstKnowledgeId"] = knowledgeId1 ?: ""
                params["secondKnowledgeId"] = knowledgeId2 ?: ""
                params["thirdKnowledgeId"] = knowledgeId3 ?: ""
                params["moduleId"] = objectId ?: ""
                RetrofitFactory.getServices(StudentQuestionApi::class.java).getStuWrongQuesView(params)
            }
            TYPE_CLEAR_CHECK -> {

                val params = JSONObject()
                params["accountId"] = SPUtil.getAgentAccount()
                params["exerciseName"] = "4"
                params["exerciseType"] = "4"
                params["projectId"] = mProjectId
                params["subjectId"] = mSubjectId
                params["firstKnowledgeId"] = knowledgeId1 ?: ""
                params["secondKnowledgeId"] = knowledgeId2 ?: ""
                params["thirdKnowledgeId"] = knowledgeId3 ?: ""
                params["moduleId"] = objectId ?: ""
                params["collectType"] = "3"
                RetrofitFactory.getServices(StudentQuestionApi::class.java).getStuWrongQuesView(params)
            }
            else -> {
                val params = JSONObject()
                val accountId = SPUtil.getAgentAccount()
                // TYPE_ERROR asks for set "4" and every other type reaching this branch asks for
                // "5". modelType comes from the preference that showTypeDialog passes to its
                // dialog, defaulting to 0.
                val type = if (mType == TYPE_ERROR) "4" else "5"
                params["accountId"] = accountId
                params["exerciseName"] = type
                params["exerciseType"] = type
                params["projectId"] = mProjectId
                params["subjectId"] = mSubjectId
                params["firstKnowledgeId"] = knowledgeId1 ?: ""
                params["secondKnowledgeId"] = knowledgeId2 ?: ""
                params["thirdKnowledgeId"] = knowledgeId3 ?: ""
                params["moduleId"] = objectId ?: ""
                params["modelType"] = SPUtil.getInt(
                    if (mType == TYPE_ERROR) "exam_type_error" else "exam_type_collect", 0
                )
                RetrofitFactory.getServices(StudentQuestionApi::class.java).getPracticeQues(params)

            }
        }


        // The body is read once as a raw string, since OkHttp's ResponseBody.string consumes the
        // stream. It is then parsed into a different bean per mode, because the view and practice
        // endpoints return different shapes.
        HttpConnect.networkRequest(v, object : BaseObserver<Response<ResponseBody>>(getContext(), null) {
            override fun onHandleSuccess(response: Response<ResponseBody>?) {
                try {
                    if (response?.code() == 200) {
                        val body = response.body() ?: return
                        val json = body.string()
                        when (mType) {
                            TYPE_ERROR_CHECK, TYPE_COLLECT_CHECK, TYPE_CLEAR_CHECK -> {
                                // View modes wrap the returned question list in an ExerciseBean
                                // whose other fields are fixed literals. The bean goes on the
                                // StudentsInfo singleton and the analysis screen opens.
                                val exerciseAnswerBean: ExerciseAnswerBean? =
                                    GsonUtil.buildGson()
                                        .fromJson(json, ExerciseAnswerBean::class.java)
                                if (null == exerciseAnswerBean) return
                                if (!StatusCodeUtil.checkCode(
                                        exerciseAnswerBean.code ?: 0, exerciseAnswerBean.msg ?: ""
                                    )
                                ) return
                                // An empty list shows a toast and stops. When data is null this
                                // check is skipped; the !! on qwmQuestionList below then throws,
                                // and the catch hands the exception to
                                // StatusCodeUtil.errorException.
                                if (null != exerciseAnswerBean.data) {
                                    if (exerciseAnswerBean.data?.qwmQuestionList?.isEmpty() == true) {
                                        ToastHelper.show("暂无题目")
                                        return
                                    }
                                }
                                val exerciseBean = ExerciseBean(
                                    "0",
                                    StudentsInfo.getInstance().userId,
                                    "0",
                                    "0",
                                    "0",
                                    "0",
                                    "0",
                                    "0",
                                    "0",
                                    0,
                                    0,
                                    "0",
                                    "0",
                                    "",
                                    0,
                                    "0",
                                    "0",
                                    0,
                                    null,
                                    10,
                                    "0",
                                    "0",
                                    "0",
                                    "0",
                                    0,
                                    null,
                                    exerciseAnswerBean.data?.qwmQuestionList!!
                                )
                                // The questions travel through the singleton, not through the
                                // activity arguments, so this store must come before the start
                                // call.
                                StudentsInfo.getInstance().setExerciseBean(exerciseBean)
                                ExerciseAnalyseActivity.start(
                                    requireContext(),
                                    0,
                                    knowledgeName,
                                    getString(R.string.knowledge_exercise),
                                    mProjectId,
                                    mSubjectId,
                                    false
                                )
                            }
                            else -> {
                                // Practice modes parse ExerciseDataStuBean. A null bean, a failed
                                // code or null data returns without any message, and only an empty
                                // list shows a toast.
                                val exerciseBean: ExerciseDataStuBean? =
                                    GsonUtil.buildGson().fromJson(json, ExerciseDataStuBean::class.java)
                                if (null == exerciseBean) return

                                if (!StatusCodeUtil.checkCode(exerciseBean.code, exerciseBean.msg ?: "")) return

                                if (null == exerciseBean.data) return

                                if (exerciseBean.data?.qwmQuestionList?.isEmpty() == true) {
                                    ToastHelper.show("暂无题目")
                                    return
                                }
                                StudentsInfo.getInstance().setExerciseBean(exerciseBean.data)

                                // The tapped node's name becomes the title, and the activity
                                // receives the same modelType preference that was sent in the
                                // request.
                                ExerciseActivity.start(
                                    requireContext(),
                                    knowledgeName,
                                    getString(R.string.knowledge_exercise),
                                    null,
                                    0,
                                    mProjectId,
                                    mSubjectId, true, SPUtil.getInt(
                                        if (mType == TYPE_ERROR) "exam_type_error" else "exam_type_collect",
                                        0
                                    )
                                )
                            }
                        }
                    } else {
                        // Any non-200 status lands here. The error body text is decoded as UTF-8
                        // and turned into a toast by StatusCodeUtil.errorToast.
                        val errorString = response!!.errorBody()!!.bytes()
                            .toString(charset("UTF-8"))
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), errorString))
                    }
                } catch (e: Exception) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                StatusCodeUtil.handleErrorException(e ?: return)

            }
        })
    }

    /**
     * 获取自己选择的题目
     */
    fun getSelfQuestionDetail(
        userCollectVoList: MutableList<KnowledgeSubmitBean>
    ) {
        // TYPE_ERROR_CHECK sends exercise type "4" and TYPE_COLLECT_CHECK sends "5". size is the
        // selected question count, not the number of entries in userCollectVoList.
        val v = when (mType) {
            // Unlike getQuestionDetail, these request bodies carry no accountId. They identify
            // knowledge points only through the userCollectVoList entries.
            TYPE_ERROR_CHECK -> {

                //报告
                val params = JSONObject()
                params["projectId"] = mProjectId
                params["subjectId"] = mSubjectId
                params["size"] = isAllCheckNum
                params["userCollectVoList"] = userCollectVoList //知识点具体方案
                params["exerciseType"] = "4"
                RetrofitFactory.getServices(StudentQuestionApi::class.java).getStuCollectErroView(params)
            }
            TYPE_COLLECT_CHECK -> {

                //解析
                val params = JSONObject()
                params["projectId"] = mProjectId
                params["subjectId"] = mSubjectId
                params["size"] = isAllCheckNum
                params["userCollectVoList"] = userCollectVoList //知识点具体方案
                params["exerciseType"] = "5"
                RetrofitFactory.getServices(StudentQuestionApi::class.java).getStuCollectErroView(params)
            }
            else -> {

                val params = JSONObject()
                val type = if (mType == TYPE_ERROR) "4" else "5"
                params["projectId"] = mProjectId
                params["subjectId"] = mSubjectId
                params["size"] = isAllCheckNum
                params["userCollectVoList"] = userCollectVoList //选择的试卷内容
                params["exerciseType"] = type
                // Same modelType preference key as in getQuestionDetail, chosen by whether the
                // fragment type is TYPE_ERROR.
                params["modelType"] = SPUtil.getInt(
                    if (mType == TYPE_ERROR) "exam_type_error" else "exam_type_collect", 0
                )

                RetrofitFactory.getServices(StudentQuestionApi::class.java).doCustomPracticeQues(params)
            }
        }


        // Result handling mirrors getQuestionDetail, except that the analysis title depends on
        // type 3 versus 4. The practice title comes from the server's exerciseName.
        HttpConnect.networkRequest(v, object : BaseObserver<Response<ResponseBody>>(getContext(), null) {
            override fun onHandleSuccess(response: Response<ResponseBody>?) {
                try {
                    if (response?.code() == 200) {
                        val body = response.body() ?: return
                        val json = body.string()
                        when (mType) {
                            TYPE_ERROR_CHECK, TYPE_COLLECT_CHECK -> {
                                val exerciseAnswerBean: ExerciseAnswerBean? =
                                    GsonUtil.buildGson()
                                        .fromJson(json, ExerciseAnswerBean::class.java)
                                if (null == exerciseAnswerBean) return
                                if (!StatusCodeUtil.checkCode(
                                        exerciseAnswerBean.code ?: 0, exerciseAnswerBean.msg ?: ""
                                    )
                                ) return
                                if (null != exerciseAnswerBean.data) {
                                    if (exerciseAnswerBean.data?.qwmQuestionList?.isEmpty() == true) {
                                        ToastHelper.show("暂无题目")
                                        return
                                    }
                                }
                                val exerciseBean = ExerciseBean(
                                    "0",
                                    StudentsInfo.getInstance().userId,
                                    "0",
                                    "0",
                                    "0",
                                    "0",
                                    "0",
                                    "0",
                                    "0",
                                    0,
                                    0,
                                    "0",
                                    "0",
                                    "",
                                    0,
                                    "0",
                                    "0",
                                    0,
                                    null,
                                    10,
                                    "0",
                                    "0",
                                    "0",
                                    "0",
                                    0,
                                    null,
                                    exerciseAnswerBean.data?.qwmQuestionList!!
                                )
                                StudentsInfo.getInstance().setExerciseBean(exerciseBean)
                                ExerciseAnalyseActivity.start(
                                    requireContext(),
                                    0,
                                    if (mType == TYPE_ERROR_CHECK) "错题报告" else "查看解析",
                                    getString(R.string.knowledge_exercise),
                                    mProjectId,
                                    mSubjectId,
                                    false
                                )
                            }
                            else -> {
                                val exerciseBean: ExerciseDataStuBean? =
                                    GsonUtil.buildGson().fromJson(json, ExerciseDataStuBean::class.java)
                                if (null == exerciseBean) return

                                if (!StatusCodeUtil.checkCode(exerciseBean.code, exerciseBean.msg ?: "")) return

                                if (null == exerciseBean.data) return

                                if (exerciseBean.data?.qwmQuestionList?.isEmpty() == true) {
                                    ToastHelper.show("暂无题目")
                                    return
                                }
                                StudentsInfo.getInstance().setExerciseBean(exerciseBean.data)

                                // Falls back to an empty title when the server sends no
                                // exerciseName.
                                var name =
                                exerciseBean.data?.exerciseName ?: ""

                                ExerciseActivity.start(
                                    requireContext(),
                                    name,
                                    getString(R.string.knowledge_exercise),
                                    null,
                                    0,
                                    mProjectId,
                                    mSubjectId, true, SPUtil.getInt(
                                        if (mType == TYPE_ERROR) "exam_type_error" else "exam_type_collect",
                                        0
                                    )
                                )


                            }
                        }
                    } else {
                        val errorString = response!!.errorBody()!!.bytes()
                            .toString(charset("UTF-8"))
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), errorString))
                    }
                } catch (e: Exception) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                StatusCodeUtil.handleErrorException(e ?: return)

            }
        })
    }

    /**
     * 删除题目
     */
    fun getDeleteQuestionDetail(
        userCollectVoList: MutableList<KnowledgeSubmitBean>
    ) {
        // Every mode calls doCleanCollect, so one endpoint serves both deletion and restoration.
        // exerciseType is "4" for types 1, 3 and 5 and "5" for types 2 and 4. Only type 5 adds
        // collectType "3".
        val v = when (mType) {
            TYPE_ERROR_CHECK -> {

                //报告
                val params = JSONObject()
                params["projectId"] = mProjectId
                params["subjectId"] = mSubjectId
                params["size"] = isAllCheckNum
                params["userCollectVoList"] = userCollectVoList //知识点具体方案
                params["exerciseType"] = "4"
                RetrofitFactory.getServices(StudentQuestionApi::class.java).doCleanCollect(params)
            }
            TYPE_COLLECT_CHECK -> {

                //解析
                val params = JSONObject()
                params["projectId"] = mProjectId
                params["subjectId"] = mSubjectId
                params["size"] = isAllCheckNum
                params["userCollectVoList"] = userCollectVoList //知识点具体方案
                params["exerciseType"] = "5"
                RetrofitFactory.getServices(StudentQuestionApi::class.java).doCleanCollect(params)
            }
            TYPE_CLEAR_CHECK -> {
                val params = JSONObject()
                params["projectId"] = mProjectId
                params["subjectId"] = mSubjectId
                params["size"] = isAllCheckNum
                params["userCollectVoList"] = userCollectVoList //选择的试卷内容
                params["exerciseType"] = "4"
                params["collectType"] = "3"

                RetrofitFactory.getServices(StudentQuestionApi::class.java).doCleanCollect(params)

            }
            else -> {

                val params = JSONObject()
                val type = if (mType == TYPE_ERROR) "4" else "5"
                params["projectId"] = mProjectId
                params["subjectId"] = mSubjectId
                params["size"] = isAllCheckNum
                params["userCollectVoList"] = userCollectVoList //选择的试卷内容
                params["exerciseType"] = type

                RetrofitFactory.getServices(StudentQuestionApi::class.java).doCleanCollect(params)
            }
        }


        // A successful clean does not refresh this fragment directly. It asks the hosting activity
        // to reload, choosing among four activity types; any other host gets no reload.
        HttpConnect.networkRequest(v, object : BaseObserver<Response<BaseSuccessBean>>(getContext(), null) {
            override fun onHandleSuccess(response: Response<BaseSuccessBean>?) {
                try {
                    if (response?.code() == 200) {
                        val body = response.body()
                        if (null != body) {
                            if (!StatusCodeUtil.checkCode(
                                    body.code ?: 0, body.msg ?: ""
                                )
                            ) return
                            LogHelper.d(if (mType == TYPE_CLEAR_CHECK) "恢复成功" else "删除成功")
                            when (context) {
                                is MyExamNewActivity -> {
                                    (context as MyExamNewActivity).setReLoadData()
                                }
                                is MyExamActivity -> {
                                    (context as MyExamActivity).setReLoadData()
                                }
                                is MyExamCollectActivity -> {
                                    (context as MyExamCollectActivity).setReLoadData()
                                }
                                is MyExamClearActivity -> {
                                    (context as MyExamClearActivity).setReLoadData()
                                }
                            }
                        }
                    } else {
                        // Only IOException is caught in this handler, whereas the other two
                        // request handlers catch Exception.
                        val errorString = response!!.errorBody()!!.bytes().toString(Charsets.UTF_8)
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), errorString))
                    }
                } catch (e: IOException) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                StatusCodeUtil.handleErrorException(e ?: return)
            }
        })
    }


    /**
     * Shows the list before handing the items to the adapter, so a previous empty state is cleared
     * on every successful load.
     */
    private fun setData(list: List<Knowledge1stBean>) {
        showEmpty(false)
        mAdapter.setData(list)
    }

    /**
     * Exactly one of the list and the empty view is visible after each call.
     */
    private fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            mRvMyQuestion.visibility = View.GONE
            mEmptyView.visibility = View.VISIBLE
        } else {
            mRvMyQuestion.visibility = View.VISIBLE
            mEmptyView.visibility = View.GONE
        }
    }

    /**
     * Colours the counter red when num exceeds the limit, using the same rule as the start button
     * (the stored number, or 50 when empty). For example, with limit 30, 31 is red and 30 is
     * normal.
     */
    fun setCheckNum(num: Int) {
        if (num > (if (TextUtils.isEmpty(SPUtil.getString("MyExamNewCheckNum"))) {
                50
            } else {
                SPUtil.getString(
                    "MyExamNewCheckNum"
                )?.toInt()
            })!!
        ) {
            view?.findViewById<TextView>(R.id.tvCheckNum)?.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.redFD0000
                )
            )
        } else {
            view?.findViewById<TextView>(R.id.tvCheckNum)?.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.topic_color
                )
            )
        }
        view?.findViewById<TextView>(R.id.tvCheckNum)?.text =
            num.toString()
    }


    /**
     * Each show method dismisses a still-showing instance before creating a new one, so at most
     * one dialog of each kind is on screen.
     */
    private var mDialog: CustomizeNoteDialog? = null
    private var mTypeDialog: BottomExamTypeDialog? = null

    /**
     * The message states the current limit, computed the same way as in setCheckNum.
     */
    private fun showConfirmDialog() {
        if (null != mDialog && mDialog!!.isShowing) {
            mDialog?.dismiss()
        }
        mDialog = CustomizeNoteDialog(context)
            .setTitle("提示")
            .setContent(
                "一次最多只能选择${
                    (if (TextUtils.isEmpty(SPUtil.getString("MyExamNewCheckNum"))) {
                        50
                    } else {
                        SPUtil.getString(
                            "MyExamNewCheckNum"
                        )?.toInt()
                    })!!
                }题"
            )
            .showDialog()
    }


    private var mDelectDialog: CustomizeDialog? = null


    /**
     * Confirming clears the buffer, rebuilds the selection and sends the clean request, then
     * dismisses. Cancelling only dismisses.
     */
    private fun showConfirmDelectDialog() {
        if (null != mDelectDialog && mDelectDialog!!.isShowing) {
            mDelectDialog?.dismiss()
        }
        mDelectDialog = CustomizeDialog(context)
            .setContent("是否确定删除")
            .setConfirmListener(
                "确定"
            ) { dialog ->
                LogHelper.d("删除提交数据")
                mUserCollectVoList.clear()
                getDeleteQuestionDetail(getAllCheckId())
                dialog.dismiss()
            }.setCancelListener(
                "取消"
            ) { dialog -> dialog.dismiss() }
            .showDialog()
    }

    /**
     * The dialog receives the fragment type and the current modelType preference for this list
     * kind.
     */
    private fun showTypeDialog() {
        if (null != mTypeDialog && mTypeDialog!!.isShowing) {
            mTypeDialog?.dismiss()
        }
        mTypeDialog = BottomExamTypeDialog(context)
            .setStatus(mType)
            .setType(SPUtil.getInt(if (mType == TYPE_ERROR) "exam_type_error" else "exam_type_collect", 0))
        mTypeDialog?.show()

    }

    /**
     * Delivered on the main thread because it changes views. Settings events are matched by name
     * plus type, so a type-2 fragment reacts only to "错题设置2". Status "0" hides the selection bar
     * and footer, "1" shows them, and any other status is ignored. Both statuses then refresh the
     * counter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SucNoteBean) {
        if (event.name == "错题设置" + mType) {
            if (event.status == "0") {
                LogHelper.d("关闭选择--" + event.name)

                // The visibility checks keep repeated events from calling adapter.setUpData again
                // when the bar is already in the requested state.
                if (view?.findViewById<RelativeLayout>(R.id.rl_check_item)?.visibility == View.VISIBLE) {
                    view?.findViewById<RelativeLayout>(R.id.rl_check_item)?.visibility =
                        View.GONE
                    view?.findViewById<LinearLayout>(R.id.ll_foot)?.visibility =
                        View.GONE
                    mAdapter.setUpData(false)
                }
                mAdapter.setCheckTotalNum(isAllCheckNum)//刷新
                setCheckNum(isAllCheckNum)//刷新
                LogHelper.d("关闭选择--刷新--" + isAllCheckNum)

            } else if (event.status == "1") {
                LogHelper.d("打开选择--" + event.name)

                if (view?.findViewById<RelativeLayout>(R.id.rl_check_item)?.visibility == View.GONE) {
                    view?.findViewById<RelativeLayout>(R.id.rl_check_item)?.visibility =
                        View.VISIBLE
                    view?.findViewById<LinearLayout>(R.id.ll_foot)?.visibility =
                        View.VISIBLE
                    view?.findViewById<TextView>(R.id.tvAllNum)?.text =
                        "/" + SPUtil.getString("MyExamNewCheckNum")
                    mAdapter.setUpData(true)
                }
                mAdapter.setCheckTotalNum(isAllCheckNum)//刷新
                setCheckNum(isAllCheckNum)//刷新
                LogHelper.d("打开选择--刷新--" + isAllCheckNum)

            }
        } else if (event.name == "错题设置删除刷新") {
            // This reload event carries no type, so every live instance receives it. Collect types
            // skip the reload while nothing is selected in them.
            LogHelper.d("错题设置删除刷新" + mType + " isAllCheckNum=" + isAllCheckNum)
            if (mType == TYPE_COLLECT || mType == TYPE_COLLECT_CHECK) {
                if (isAllCheckNum > 0) {
                    //有数据
                } else {
                    LogHelper.d("错题设置删除刷新--收藏首次进来不刷新")
                    return
                }
            }
            // getMyQuestion is asynchronous, so the selection reset below happens before the new
            // list arrives.
            getMyQuestion()
            //去掉选择
            isAllCheckNum = 0
            isAllCheck = false
            view?.findViewById<ImageView>(R.id.img_check)?.setImageResource(R.drawable.btn_radio_off)
            setCheckNum(0)
            mAdapter.setCheckTotalNum(0)
        }
    }

    /**
     * Pairs with the registration in initView, so events stop reaching this fragment once it is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
