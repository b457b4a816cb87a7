/*
 * Lists the questions a user has gathered under a tree of knowledge nodes and lets them select
 * nodes in a selection mode to practise, review or delete the questions under those nodes. The
 * integer type argument picks the variant: 1 and 2 open an exercise screen, while 3 and 4 open an
 * analysis screen and use different endpoints. initData loads the tree into MyQuestionTchAdapter.
 * The adapter reports tick changes through its listener, and the fragment keeps the running
 * question count in isAllCheckNum and the all-ticked state in isAllCheck. Selected nodes are
 * gathered into mUserCollectVoList for the request, and fetched questions reach the next screen
 * through the shared StudentsInfo instance. EventBus events switch selection mode on or off and
 * trigger reloads after deletions.
 */
package com.app.dfjy.std.fragment.teach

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
import com.app.dfjy.std.activity.ExerciseAnalyseTchActivity
import com.app.dfjy.std.activity.ExerciseTchActivity
import com.app.dfjy.std.activity.MyExamActivity
import com.app.dfjy.std.activity.MyExamCollectActivity
import com.app.dfjy.std.activity.MyExamNewTchActivity
import com.app.dfjy.std.adapter.teach.MyQuestionTchAdapter
import com.app.dfjy.std.apiurl.TeachExerciseApi
import com.app.dfjy.std.bean.ExerciseAnswerTchBean
import com.app.dfjy.std.bean.ExerciseDataBean
import com.app.dfjy.std.bean.ExerciseTchBean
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
import io.reactivex.Observable
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Response
import java.io.IOException

class MyQuestionTchFragment : BaseFragment() {
    /**
     * These three arguments are read lazily on first access through requireArguments, which throws
     * if no bundle is attached. They must therefore only be used after the fragment was created
     * through newInstance or given an equivalent bundle.
     */
    val mType by lazy { requireArguments().getInt("type") }
    val mProjectId by lazy { requireArguments().getString("projectId") }
    val mSubjectId by lazy { requireArguments().getString("subjectId") }
    lateinit var mRvMyQuestion: RecyclerView
    lateinit var mAdapter: MyQuestionTchAdapter
    lateinit var mEmptyView: EmptyView
    private var mDialog: CustomizeNoteDialog? = null
    private var mDelectDialog: CustomizeDialog? = null
    private var mTypeDialog: BottomExamTypeDialog? = null
    /**
     * isAllCheck records whether every top-level adapter item is ticked. isAllCheckNum is the
     * number of selected questions: it is compared with the per-batch limit, shown in tvCheckNum
     * and sent as the request "size".
     */
    var isAllCheck: Boolean = false
    var isAllCheckNum: Int = 0

    companion object {
        /**
         * The first two values are the practise variants and the last two the review variants.
         * getMyQuestion maps 3 onto list type "1" and 4 onto list type "2", so each review variant
         * shows the same list as its practise counterpart.
         */
        const val TYPE_ERROR = 1
        const val TYPE_COLLECT = 2
        const val TYPE_ERROR_CHECK = 3
        const val TYPE_COLLECT_CHECK = 4
        /**
         * Packs the three values into the argument bundle under the keys that the lazy fields
         * above read back. The type should be one of the TYPE_ constants, because every request
         * builder below branches on them.
         */
        fun newInstance(projectId: String,type: Int,subjectId: String): MyQuestionTchFragment {
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putString("projectId", projectId)
            bundle.putString("subjectId", subjectId)
            val fragment =
                MyQuestionTchFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mRvMyQuestion = rootView.findViewById(R.id.rvMyQuestion)
        mEmptyView=rootView.findViewById(R.id.emptyView)
    }

    override fun initView() {
        super.initView()
        // Registration happens here and is undone in onDestroy, so onEvent only receives
        // SucNoteBean posts between those two points.
        EventBus.getDefault().register(this)
        val manager=LinearLayoutManager(context)
        mRvMyQuestion.layoutManager=manager
        // The adapter receives mType as well, and the same adapter instance is used for the
        // tick-state queries made by setIsAllCheck, setAllCheck and getAllCheckId.
        mAdapter = MyQuestionTchAdapter(requireContext(), 1, mType)

        mAdapter.run {
            setListener(object : MyQuestionTchAdapter.MyQuestionListener {
                // A tap on a single node bypasses selection mode. The node's depth, knowledge id
                // and object id go straight to getQuestionDetail, which fetches that node's
                // questions and opens the next screen.
                override fun onClick(
                    dept: Int,
                    questionIds: String,
                    intoExercise: Boolean,
                    knowledgeName: String,
                    knowledgeId: String?,
                    objectId: String?
                ) {

                    getQuestionDetail(questionIds, knowledgeName,knowledgeId,dept,objectId)

                }
                // The adapter supplies the new selected-question count. The fragment copies it,
                // recolours the counter against the limit and recomputes the all-ticked icon from
                // the items' isCheck flags before redrawing.
                override fun onUpdata(showCheck:Boolean,checkNum:Int){
                    LogHelper.d("checkNum=$checkNum")

                    isAllCheckNum=checkNum

                    setCheckNum(isAllCheckNum)

                    setIsAllCheck()

                    mAdapter.notifyDataSetChanged()
                }
            })
            // Restores the selection-mode flag saved under "MyExamNewCheck" (default false), so
            // the adapter starts with check boxes shown or hidden to match that setting.
            this.setShowCheck(SPUtil.getBoolean("MyExamNewCheck",false))
        }


        mRvMyQuestion.adapter=mAdapter

        // The review variants relabel the start button so that it opens a report or an analysis
        // rather than an exercise.
        if (mType==TYPE_ERROR_CHECK){
            view?.findViewById<TextView>(R.id.tvStart)?.text = "查看报告"

            view?.findViewById<RelativeLayout>(R.id.rl_setting)?.visibility= View.GONE
        }else if (mType==TYPE_COLLECT_CHECK){
            view?.findViewById<TextView>(R.id.tvStart)?.text = "查看解析"

            view?.findViewById<RelativeLayout>(R.id.rl_setting)?.visibility= View.GONE
        }else{
            // In this branch the settings row is set to GONE, and a click handler that opens the
            // mode dialog is then attached to it.
            view?.findViewById<RelativeLayout>(R.id.rl_setting)?.visibility= View.GONE

            view?.findViewById<RelativeLayout>(R.id.rl_setting)?.click {
                showTypeDialog()
            }
        }

        // When selection mode was left on, the check row and footer are revealed only if the check
        // row is currently GONE. tvAllNum then shows the stored limit after a slash, for example
        // "/30".
        if (SPUtil.getBoolean("MyExamNewCheck",false)){
            if (view?.findViewById<RelativeLayout>(R.id.rl_check_item)?.visibility!=View.GONE){

            }else{
                view?.findViewById<RelativeLayout>(R.id.rl_check_item)?.visibility= View.VISIBLE

                view?.findViewById<LinearLayout>(R.id.ll_foot)?.visibility= View.VISIBLE

                view?.findViewById<TextView>(R.id.tvAllNum)?.text= "/"+SPUtil.getString("MyExamNewCheckNum")

                LogHelper.d("打开选择--刷新")

                // Pushes the current count, still 0 on a fresh view, to the adapter and the
                // counter text so that both start in agreement.
                mAdapter.setCheckTotalNum(isAllCheckNum)

                setCheckNum(isAllCheckNum)
            }
        }
        view?.findViewById<RelativeLayout>(R.id.rl_check)?.setOnClickListener {
            setAllCheck()
        }


        view?.findViewById<TextView>(R.id.tvStart)?.click {
            LogHelper.d("exam_type_error=" + SPUtil.getInt("exam_type_error",0))
            LogHelper.d("exam_type_collect=" + SPUtil.getInt("exam_type_collect",0))

            // The limit is the stored "MyExamNewCheckNum" string parsed as an Int, or 50 when it
            // is empty. With a limit of 30, a count of 31 only shows the warning dialog, 12 sends
            // the request, and 0 shows a toast. A non-numeric stored value would make toInt throw.
            if (isAllCheckNum > if (TextUtils.isEmpty(SPUtil.getString("MyExamNewCheckNum"))) 50 else SPUtil.getString("MyExamNewCheckNum").toInt()) {

                showConfirmDialog()
            }else{
                if (isAllCheckNum>0){
                    LogHelper.d("提交数据")
                    // getAllCheckId appends to the shared list without clearing it, so it is
                    // emptied here first. Otherwise nodes from an earlier request would be sent
                    // again.
                    mUserCollectVoList.clear()

                    getSelfQuestionDetail(getAllCheckId())
                }else{
                    ToastHelper.show("请选择要做题的题目")
                }
            }
        }

        // Deletion also requires a non-empty selection. The request itself is sent only after the
        // user confirms in showConfirmDelectDialog.
        view?.findViewById<RelativeLayout>(R.id.rl_detele)?.click {
            if (isAllCheckNum>0){
                showConfirmDelectDialog()
            }else{
                ToastHelper.show("请选择要删除的题目")
            }
        }
    }
    /**
     * Starts from true and clears the flag as soon as one top-level item is unticked, so an empty
     * or null list counts as all ticked. The img_check lookup uses !!, so this must only run while
     * the view exists.
     */
    fun setIsAllCheck(){
        isAllCheck=true

        mAdapter.mList?.forEach {
            if (!it.isCheck){
                isAllCheck=false
            }
        }

        if (isAllCheck){
            view?.findViewById<ImageView>(R.id.img_check)!!.setImageResource(R.drawable.btn_radio_on)
        }else{
            view?.findViewById<ImageView>(R.id.img_check)!!.setImageResource(R.drawable.btn_radio_off)

        }

        LogHelper.d("isAllCheck=$isAllCheck")
    }
    /**
     * Toggles select-all. It flips the flag and icon, resets the count, then ticks or unticks
     * every item and its children through the adapter. While ticking, it sums each item's
     * numberErrors; for example, items with 3 and 5 errors give a count of 8. When unticking, the
     * count stays 0.
     */
    fun setAllCheck() {
        if (isAllCheck) {
            isAllCheck = false

            view?.findViewById<ImageView>(R.id.img_check)?.setImageResource(R.drawable.btn_radio_off)
        } else {
            isAllCheck = true

            view?.findViewById<ImageView>(R.id.img_check)?.setImageResource(R.drawable.btn_radio_on)
        }

        isAllCheckNum = 0

        mAdapter.mList?.forEach {
            mAdapter.setChildrenData(isAllCheck,it)
            it?.isCheck = isAllCheck

            if (isAllCheck) {
                isAllCheckNum += it?.numberErrors ?: 0
            }
        }
        // The adapter and the counter both receive the new total, so later per-item changes
        // reported through onUpdata continue from this number.
        mAdapter.setCheckTotalNum(isAllCheckNum)

        setCheckNum(isAllCheckNum)

        mAdapter.notifyDataSetChanged()

        LogHelper.d("checkNum=$isAllCheckNum")
    }
    /**
     * Holds the nodes for the next start or delete request. It is filled by getAllCheckId and
     * cleared by the callers just before each request.
     */
    var mUserCollectVoList:MutableList<KnowledgeSubmitBean>  = ArrayList()
    /**
     * Walks the top-level items. A ticked item is added as one entry with its depth and objectId
     * and is not descended into. An unticked item with children is searched recursively, so a
     * fully ticked parent yields one entry instead of one entry per child.
     */
    fun getAllCheckId(): List<KnowledgeSubmitBean> {
        mAdapter.mList?.forEach {
            if (it.isCheck) {
                mUserCollectVoList.add(KnowledgeSubmitBean(it.dept,it.objectId))
            } else {
                if (it.children?.isNotEmpty() == true) {
                    getAllCheckId(it)
                }
            }
        }
        mUserCollectVoList.run {
            this.forEach {
                LogHelper.d("dept=${it.dept}---objectId=${it.objectId}")
            }
        }

        return mUserCollectVoList
    }

    /**
     * Handles the recursive step for nested nodes. Unlike the top level, it records each ticked
     * child's knowledgeId rather than an objectId, and it descends only into unticked children
     * that have children of their own.
     */
    fun getAllCheckId(bean: Knowledge1stBean) {
        bean.run {
            this.children?.run {
                this.forEach {
                    if (it.isCheck) {
                        mUserCollectVoList.add(KnowledgeSubmitBean(it.dept,it.knowledgeId))
                    } else {
                        if (it.children?.isNotEmpty() == true) {
                            getAllCheckId(it)
                        }
                    }
                }
            }
        }

    }
    override fun initData() {
        super.initData()
        // The list is requested once per initData call. Later refreshes come only from the
        // deletion-refresh event in onEvent.
        getMyQuestion()
    }

    /**
     * 我的习题列表
     */
    private fun getMyQuestion() {
        val myQuestion: Observable<*> = RetrofitFactory.getServices(
            TeachExerciseApi::class.java
        )
            .getMyQuestion(SPUtil.getAgentAccount(),mProjectId,mSubjectId,
                when(mType){
                    // Maps the variant onto the list type the endpoint receives. For example,
                    // mType 3 sends "1" and mType 1 also sends "1", so a review tab and its
                    // practise tab list the same items.
                    TYPE_ERROR_CHECK->"1"
                    TYPE_COLLECT_CHECK->"2"
                    else->"$mType"
                }
            )
        HttpConnect.networkRequest(myQuestion, object :
            BaseObserver<Response<BaseBean<ArrayList<Knowledge1stBean>>>>(context, null) {
            override fun onHandleSuccess(t: Response<BaseBean<ArrayList<Knowledge1stBean>>>) {
                try {
                    if (t.code() == 200) {
                        val bean = t.body()
                        if (bean!=null){
                            // Only a code accepted by StatusCodeUtil.checkCode counts as success;
                            // null code and message are replaced with 0 and "". A non-empty list
                            // is shown, and an empty or null list falls through to the empty view.
                            if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                                if (bean.data!=null&&bean.data.size>0){
                                    setData(bean.data)

                                    return
                                }

                                showEmpty(true)
                            }
                        } else {
                            showEmpty(true)
                        }

                    } else {
                        // A non-200 HTTP status reads the error body as UTF-8 text and passes it,
                        // together with the status, to StatusCodeUtil for the toast message.
                        ToastHelper.show(StatusCodeUtil.errorToast(t.code(),String(t.errorBody()!!.bytes(), Charsets.UTF_8)))
                    }
                } catch (e: IOException) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                // A transport failure also switches to the empty view, so the list never stays
                // visible with stale content after a failed load.
                showEmpty(true)

                e?.let { StatusCodeUtil.handleErrorException(it) }
            }
        })
    }

    /**
     * 题目详情
     */
    fun getQuestionDetail(ids: String, knowledgeName: String,knowledgeId:String?,dept:Int,objectId: String?) {
        // The node depth decides which of the three knowledge-id slots carries the tapped id. For
        // example, dept 2 fills only secondKnowledgeId. The other slots, and all three when dept
        // is not 1 to 3, are sent as "".
        var firstKnowledgeId:String?=null
        var secondKnowledgeId:String?=null
        var thirdKnowledgeId:String?=null
        when(dept){
            1->{
                firstKnowledgeId=knowledgeId
            }
            2->{
                secondKnowledgeId=knowledgeId
            }
            3->{
                thirdKnowledgeId=knowledgeId
            }
        }

        // The review variants call getStuWrongQuesView with exercise type "4" for 3 and "5" for 4.
        // The practise variants call getQuestionDetail instead and also send modelType.
        val questionDetail: Observable<Response<ResponseBody>> = when(mType){
            TYPE_ERROR_CHECK->{
                val params = JSONObject()

                params["accountId"] = SPUtil.getAgentAccount()
                params["exerciseName"] = "4"
                params["exerciseType"] = "4"
                params["projectId"] = mProjectId
                params["subjectId"] = mSubjectId
                params["firstKnowledgeId"] = firstKnowledgeId?:""
                params["secondKnowledgeId"] = secondKnowledgeId?:""
                params["thirdKnowledgeId"] = thirdKnowledgeId?:""
                params["moduleId"] = objectId?:""
                RetrofitFactory.getServices(TeachExerciseApi::class.java)
                    .getStuWrongQuesView(params)
            }
            TYPE_COLLECT_CHECK->{
                val params = JSONObject()

                params["accountId"] = SPUtil.getAgentAccount()
                params["exerciseName"] = "5"
                params["exerciseType"] = "5"
                params["projectId"] = mProjectId
                params["subjectId"] = mSubjectId
                params["firstKnowledgeId"] = firstKnowledgeId?:""
                params["secondKnowledgeId"] = secondKnowledgeId?:""
                params["thirdKnowledgeId"] = thirdKnowledgeId?:""
                params["moduleId"] = objectId?:""
                RetrofitFactory.getServices(TeachExerciseApi::class.java)
                    .getStuWrongQuesView(params)
            }
            else->{
                // Type 1 sends "4" and any other value reaching this branch sends "5", used for
                // both exerciseName and exerciseType.
                val exerciseName =
                    if (mType == TYPE_ERROR) "4" else "5"

                val params = JSONObject()
                params["accountId"] = SPUtil.getAgentAccount()
                params["exerciseName"] = exerciseName
                params["exerciseType"] = exerciseName
                params["projectId"] = mProjectId
                params["subjectId"] = mSubjectId
                params["firstKnowledgeId"] = firstKnowledgeId?:""
                params["secondKnowledgeId"] = secondKnowledgeId?:""
                params["thirdKnowledgeId"] = thirdKnowledgeId?:""
                params["moduleId"] = objectId?:""
                // modelType comes from the preference written for the mode chosen in
                // BottomExamTypeDialog: "exam_type_error" for type 1 and "exam_type_collect"
                // otherwise, defaulting to 0.
                params["modelType"] = SPUtil.getInt(if (mType == TYPE_ERROR) "exam_type_error" else "exam_type_collect",0)
                RetrofitFactory.getServices(TeachExerciseApi::class.java)
                    .getQuestionDetail(params)
            }
        }

        HttpConnect.networkRequest(questionDetail, object :
            BaseObserver<Response<ResponseBody>>(
                context,
                null
            ) {
            override fun onHandleSuccess(t: Response<ResponseBody>?) {
                try {
                    if (t != null && t.code() == 200) {
                        // A 200 response with no body ends the handler silently, without a toast
                        // or navigation.
                        if (t.body() == null) {
                            return
                        }
                        val result = t.body()!!.string()
                        val exerciseBean:ExerciseTchBean?
                        if (mType == TYPE_ERROR_CHECK || mType == TYPE_COLLECT_CHECK) {
                            val bean =
                                GsonUtil.buildGson().fromJson(result, ExerciseAnswerTchBean::class.java)
                            if (bean != null) {
                                if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                                    if (bean.data?.questionVos?.isEmpty() != true) {
                                        // The answer response carries only questions, so an
                                        // ExerciseTchBean is assembled from the current user id,
                                        // fixed "0", 0, "" and null fields, a 10, and the returned
                                        // questionVos.
                                        exerciseBean = ExerciseTchBean(
                                            "0", StudentsInfo.getInstance().userId, "0", "0", "0", "0", "0",
                                            "0", "0", 0, 0, "0", "0",
                                            "",
                                            0, "0",
                                            "0", 0, null, 10,
                                            "0", "0",
                                            "0", "0", 0, "", "", null,
                                            bean.data?.questionVos!!
                                        )

                                        // The exercise bean is not passed in the start call. It is
                                        // placed on the shared StudentsInfo instance first, and
                                        // the analysis screen is launched afterwards.
                                        StudentsInfo.getInstance().teachExerciseBean=exerciseBean

                                        ExerciseAnalyseTchActivity.start(
                                            requireContext(),
                                            0,
                                            knowledgeName,
                                            getString(R.string.knowledge_exercise),mProjectId,mSubjectId,false
                                        )
                                    } else {
                                        ToastHelper.show("暂无题目")
                                    }
                                }
                            } else {
                                ToastHelper.show("暂无题目")
                            }
                        } else {
                            val bean =
                                GsonUtil.buildGson().fromJson(result, ExerciseDataBean::class.java)
                            if (bean != null) {
                                if (StatusCodeUtil.checkCode(bean.code, bean.msg ?: "")) {
                                    if (bean.data?.questionVos?.isEmpty() != true) {
                                        exerciseBean=bean.data

                                        StudentsInfo.getInstance().teachExerciseBean=exerciseBean

                                        // The practise screen receives the tapped node's name as
                                        // its title, plus the same mode preference used for
                                        // modelType, so both screens agree on the mode.
                                        ExerciseTchActivity.start(
                                            requireContext(),
                                            knowledgeName,
                                            getString(R.string.knowledge_exercise),
                                            null,mProjectId,mSubjectId,false,SPUtil.getInt(if (mType == TYPE_ERROR) "exam_type_error" else "exam_type_collect",0)
                                        )
                                    }else {
                                        ToastHelper.show("暂无题目")
                                    }
                                }

                            } else {
                                ToastHelper.show("暂无题目")
                            }
                        }
                    } else {
                        // Any non-200 status ends up here. Its error body is read as UTF-8 for the
                        // toast, and any exception thrown in this handler is caught below and
                        // passed to StatusCodeUtil.errorException.
                        ToastHelper.show(StatusCodeUtil.errorToast(t!!,String(t.errorBody()!!.bytes(), Charsets.UTF_8)))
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
    fun getSelfQuestionDetail(userCollectVoList: List<KnowledgeSubmitBean>) {
        // Sends the selected nodes with size set to the current count. The review variants call
        // getStuCollectErroView, and the practise variants call doCustomPracticeQues with the
        // extra modelType.
        val collectErrorQuesView: Observable<Response<ResponseBody>> = when(mType){
            TYPE_ERROR_CHECK->{
                val params = JSONObject()

                params["projectId"] = mProjectId
                params["subjectId"] = mSubjectId
                params["exerciseType"] = "4"
                // size reuses isAllCheckNum, so it matches the counter the user saw and the limit
                // check done before this call.
                params["size"] = isAllCheckNum
                params["userCollectVoList"] = userCollectVoList
                RetrofitFactory.getServices(TeachExerciseApi::class.java)
                    .getStuCollectErroView(params)
            }
            TYPE_COLLECT_CHECK->{
                val params = JSONObject()

                params["projectId"] = mProjectId
                params["subjectId"] = mSubjectId
                params["exerciseType"] = "5"
                params["size"] = isAllCheckNum
                params["userCollectVoList"] = userCollectVoList

                RetrofitFactory.getServices(TeachExerciseApi::class.java)
                    .getStuCollectErroView(params)
            }
            else->{
                val exerciseName =
                    if (mType == TYPE_ERROR) "4" else "5"
                val params = JSONObject()
                params["projectId"] = mProjectId
                params["subjectId"] = mSubjectId
                params["exerciseType"] = exerciseName
                params["size"] = isAllCheckNum
                params["userCollectVoList"] = userCollectVoList
                params["modelType"] = SPUtil.getInt(if (mType == TYPE_ERROR) "exam_type_error" else "exam_type_collect",0)
                RetrofitFactory.getServices(TeachExerciseApi::class.java)
                    .doCustomPracticeQues(params)
            }
        }

        HttpConnect.networkRequest(collectErrorQuesView, object :
            BaseObserver<Response<ResponseBody>>(
                context,
                null
            ) {
            override fun onHandleSuccess(t: Response<ResponseBody>?) {
                try {
                    if (t != null && t.code() == 200) {
                        if (t.body() == null) {
                            return
                        }
                        val result = t.body()!!.string()
                        val exerciseBean:ExerciseTchBean?

                        if (mType == TYPE_ERROR_CHECK || mType == TYPE_COLLECT_CHECK) {
                            val bean =
                                GsonUtil.buildGson().fromJson(result, ExerciseAnswerTchBean::class.java)
                            if (bean != null) {
                                if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                                    if (bean.data?.questionVos?.isEmpty() != true) {

                                        // As in getQuestionDetail, the answer response is wrapped
                                        // into an ExerciseTchBean with fixed default fields, the
                                        // current user id and the returned questions.
                                        exerciseBean=ExerciseTchBean("0",StudentsInfo.getInstance().userId,"0","0","0","0",
                                            "0","0","0",0,0,
                                            "0","0","",0,"0",
                                            "0",0,null,10,
                                            "0","0","0","0",
                                            0,"","",null, bean.data?.questionVos!!
                                        )
                                        StudentsInfo.getInstance().teachExerciseBean=exerciseBean

                                        // The batch review screen gets a fixed report title
                                        // instead of a node name, because the selection can span
                                        // several nodes.
                                        ExerciseAnalyseTchActivity.start(
                                            requireContext(), 0,
                                            "错题报告", getString(R.string.knowledge_exercise),mProjectId,mSubjectId,false)
                                    } else {
                                        ToastHelper.show("暂无题目")
                                    }
                                }
                            } else {
                                ToastHelper.show("暂无题目")
                            }
                        } else {
                            val bean =
                                GsonUtil.buildGson().fromJson(result, ExerciseDataBean::class.java)
                            if (bean != null) {
                                if (StatusCodeUtil.checkCode(bean.code, bean.msg ?: "")) {
                                    if (bean.data?.questionVos?.isEmpty() != true) {

                                        exerciseBean=bean.data

                                        StudentsInfo.getInstance().teachExerciseBean=exerciseBean

                                        // For a batch practise, the title comes from the
                                        // exerciseName returned by the server, or "" when it is
                                        // missing.
                                        ExerciseTchActivity.start(
                                            requireContext(), bean.data?.exerciseName?:"",
                                            getString(R.string.knowledge_exercise), null,mProjectId,mSubjectId,false,SPUtil.getInt(if (mType == TYPE_ERROR) "exam_type_error" else "exam_type_collect",0)
                                        )
                                    }
                                    else {
                                        ToastHelper.show("暂无题目")
                                    }
                                }
                            } else {
                                ToastHelper.show("暂无题目")
                            }
                        }
                    } else {

                        ToastHelper.show(StatusCodeUtil.errorToast(t!!,String(t.errorBody()!!.bytes(), Charsets.UTF_8)))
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
    fun getDeleteQuestionDetail(userCollectVoList: List<KnowledgeSubmitBean>) {
        // Every variant calls doCleanCollect. Only exerciseType differs: "4" for types 1 and 3,
        // "5" for types 2 and 4.
        val collectErrorQuesView: Observable<Response<BaseSuccessBean>> = when(mType){
            TYPE_ERROR_CHECK->{
                val params = JSONObject()
                params["projectId"] = mProjectId
                params["subjectId"] = mSubjectId
                params["exerciseType"] = "4"
                params["size"] = isAllCheckNum
                params["userCollectVoList"] = userCollectVoList
                RetrofitFactory.getServices(TeachExerciseApi::class.java)
                    .doCleanCollect(params)
            }
            TYPE_COLLECT_CHECK->{
                val params = JSONObject()
                params["projectId"] = mProjectId
                params["subjectId"] = mSubjectId
                params["exerciseType"] = "5"
                params["size"] = isAllCheckNum
                params["userCollectVoList"] = userCollectVoList
                RetrofitFactory.getServices(TeachExerciseApi::class.java)
                    .doCleanCollect(params)
            }
            else->{
                val exerciseName =
                    if (mType == TYPE_ERROR) "4" else "5"

                val params = JSONObject()
                params["projectId"] = mProjectId
                params["subjectId"] = mSubjectId
                params["exerciseType"] = exerciseName
                params["size"] = isAllCheckNum
                params["userCollectVoList"] = userCollectVoList

                RetrofitFactory.getServices(TeachExerciseApi::class.java)
                    .doCleanCollect(params)
            }
        }
        HttpConnect.networkRequest(collectErrorQuesView, object :
            BaseObserver<Response<BaseSuccessBean>>(
                context,
                null
            ) {
            override fun onHandleSuccess(t: Response<BaseSuccessBean>?) {
                try {
                    if (t != null && t.code() == 200) {
                        val result = t.body()
                        if (result != null &&
                            StatusCodeUtil.checkCode(result.code ?: 0, result.msg ?: "")
                        ) {
                            LogHelper.d("删除成功")
                            // On success the list is not reloaded here. The hosting activity, when
                            // it is one of these three, is asked to reload through setReLoadData,
                            // and any other host gets no refresh.
                            if (context is MyExamNewTchActivity) {
                                (context as MyExamNewTchActivity).setReLoadData()
                            } else if (context is MyExamActivity) {
                                (context as MyExamActivity).setReLoadData()
                            } else if (context is MyExamCollectActivity) {
                                (context as MyExamCollectActivity).setReLoadData()
                            }
                        }
                    } else {
                        // The error body and the response are asserted non-null with !!. Only
                        // IOException is caught in this handler.
                        val errorBody = t?.errorBody()!!
                        ToastHelper.show(StatusCodeUtil.errorToast(t!!.code(),String(errorBody.bytes(), Charsets.UTF_8)))
                    }
                } catch (e: IOException) {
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
     * 设置数据
     */
    private fun setData(list: List<Knowledge1stBean>) {

        // Shows the list before handing the data to the adapter, undoing any earlier empty state.
        showEmpty(false)
        mAdapter.setData(list)
    }

    /**
     * Shows exactly one of the list and the placeholder, so the two views are never visible
     * together.
     */
    private fun showEmpty(isEmpty:Boolean){
        if (isEmpty){
            mRvMyQuestion.visibility=View.GONE
            mEmptyView.visibility=View.VISIBLE
        }else{
            mRvMyQuestion.visibility=View.VISIBLE
            mEmptyView.visibility=View.GONE
        }
    }

    /**
     * The counter turns red above the limit ("MyExamNewCheckNum", or 50 when empty) and uses the
     * normal colour at or below it. For example, with a limit of 50, 50 stays normal and 51 turns
     * red.
     */
    fun setCheckNum(num:Int){
        if (num > if (TextUtils.isEmpty(SPUtil.getString("MyExamNewCheckNum"))) 50 else SPUtil.getString("MyExamNewCheckNum").toInt()) {
            view?.findViewById<TextView>(R.id.tvCheckNum)?.setTextColor(ContextCompat.getColor(context,R.color.redFD0000))
        } else {
            view?.findViewById<TextView>(R.id.tvCheckNum)?.setTextColor(ContextCompat.getColor(context,R.color.topic_color))
        }

        view?.findViewById<TextView>(R.id.tvCheckNum)?.text = num.toString()
    }
    /**
     * 自定义提示框
     */
    private fun showConfirmDialog() {
        // Any dialog still showing is dismissed before a new one is created, so repeated taps
        // never stack warnings.
        if (mDialog != null && mDialog!!.isShowing) {
            mDialog!!.dismiss()
        }
        mDialog = CustomizeNoteDialog(context)
            .setTitle("提示")
            .setContent("一次最多只能选择" + (if (TextUtils.isEmpty(SPUtil.getString("MyExamNewCheckNum"))) 50 else SPUtil.getString("MyExamNewCheckNum").toInt()) + "题")
            .showDialog()
    }

    /**
     * 自定义提示框
     */
    private fun showConfirmDelectDialog() {
        if (mDelectDialog != null && mDelectDialog!!.isShowing) {
            mDelectDialog!!.dismiss()
        }

        mDelectDialog = CustomizeDialog(context)
            .setContent("是否确定删除")
            .setConfirmListener("确定") { dialog ->
                LogHelper.d("删除提交数据")
                // Clears the selection list before rebuilding it, for the same reason as the start
                // button. The request is sent before the dialog is dismissed.
                mUserCollectVoList.clear()
                getDeleteQuestionDetail(getAllCheckId())
                dialog.dismiss()
            }
            .setCancelListener("取消") { dialog -> dialog.dismiss() }
            .showDialog()
    }

    private fun showTypeDialog() {
        if (mTypeDialog != null && mTypeDialog!!.isShowing) {
            mTypeDialog!!.dismiss()
        }
        // The dialog receives the variant and the currently saved mode for that variant's key. It
        // is re-created on each open instead of reused.
        mTypeDialog = BottomExamTypeDialog(context)
            .setStatus(mType)
            .setType(SPUtil.getInt(if (mType == TYPE_ERROR) "exam_type_error" else "exam_type_collect",0))
        mTypeDialog?.show()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SucNoteBean) {
        // Selection-mode events are scoped by type through the suffix, so each tab only reacts to
        // its own toggles. Status "0" closes selection mode and "1" opens it.
        if (event.name.equals("教师错题设置${mType}")) {
            if (event.status.equals("0")) {
                LogHelper.d("关闭选择--${event.name}")

                // Closing hides the check row and footer only when they are visible, then tells
                // the adapter to leave check mode. The count and counter are re-synced either way.
                if (view?.findViewById<RelativeLayout>(R.id.rl_check_item)?.visibility==View.VISIBLE){
                    view?.findViewById<RelativeLayout>(R.id.rl_check_item)?.visibility= View.GONE

                    view?.findViewById<LinearLayout>(R.id.ll_foot)?.visibility= View.GONE

                    mAdapter.setUpData(false)
                }
                mAdapter.setCheckTotalNum(isAllCheckNum)
                setCheckNum(isAllCheckNum)

                LogHelper.d("关闭选择--刷新--"+isAllCheckNum)
            } else if (event.status.equals("1")) {
                LogHelper.d("打开选择--${event.name}")

                // Opening shows the rows only when the check row is GONE, refreshes the limit
                // label and puts the adapter into check mode.
                if (view?.findViewById<RelativeLayout>(R.id.rl_check_item)?.visibility!=View.GONE){
                }else{
                    view?.findViewById<RelativeLayout>(R.id.rl_check_item)?.visibility= View.VISIBLE

                    view?.findViewById<LinearLayout>(R.id.ll_foot)?.visibility= View.VISIBLE

                    view?.findViewById<TextView>(R.id.tvAllNum)?.text= "/"+SPUtil.getString("MyExamNewCheckNum")

                    mAdapter.setUpData(true)
                }
                mAdapter.setCheckTotalNum(isAllCheckNum)

                setCheckNum(isAllCheckNum)

                LogHelper.d("打开选择--刷新--"+isAllCheckNum)

            }
        } else if (event.name.equals("教师错题设置删除刷新")) {
            LogHelper.d("错题设置删除刷新"+mType+" isAllCheckNum="+isAllCheckNum)

            // && binds tighter than ||. Types 1 and 3 always reload, while types 2 and 4 reload
            // only when something is selected. For example, type 2 with count 0 only logs. A
            // reload also resets the count, the all-ticked flag, the icon and the adapter total.
            if((mType!=TYPE_COLLECT)&&(mType!=TYPE_COLLECT_CHECK)||isAllCheckNum>0){
                getMyQuestion()
                isAllCheckNum=0
                isAllCheck=false
                view?.findViewById<ImageView>(R.id.img_check)?.setImageResource(R.drawable.btn_radio_off)

                setCheckNum(0)
                mAdapter.setCheckTotalNum(0)
            }else{
                LogHelper.d("错题设置删除刷新--收藏首次进来不刷新")

            }

        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the subscriber registered in initView, so events are no longer delivered to
        // this fragment after it is destroyed.
        EventBus.getDefault().unregister(this)
    }

    /**
     * BaseFragment takes the layout from this method; findViews and initView then look up views by
     * id inside it.
     */
    override fun getContentViewId(): Int = R.layout.fragment_my_question

}
