/*
 * Shows one history list of a student's practice or exam records, chosen by the type argument,
 * with pull-to-refresh, endless paging and multi-select deletion. getData builds a request for the
 * current type, and its callback fills the adapter, advancing mPage after each non-empty page;
 * refreshData resets to page 1 and runs on every onResume. Tapping a record opens either a report
 * or a resumed session through the examReport or getExamTopics overloads, which store the fetched
 * bean in the StudentsInfo singleton before starting the next activity. Edit mode, selection
 * labels and the delete count arrive as EventBus SucNoteBean events, and the label texts these
 * events set are what the footer click handlers later read to decide between select-all and
 * delete.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ExamReportNewActivity
import com.app.dfjy.std.activity.ExerciseActivity
import com.app.dfjy.std.activity.ExerciseReportNewActivity
import com.app.dfjy.std.adapter.bankHistoryAdapter
import com.app.dfjy.std.apiurl.ExamApi
import com.app.dfjy.std.apiurl.ExerciseApi
import com.app.dfjy.std.bean.ExamReportBean
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.bean.KwgPracticedBean
import com.app.dfjy.std.bean.KwgPracticedNewBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.dialog.NoteDialog
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.GsonUtil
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
import java.util.ArrayList

class BankHistoryFragment : BaseFragment() {
    companion object {
        /**
         * Packs the three strings under the keys "type", "projectId" and "subjectId", which the
         * lazy properties below read back; use this factory rather than the bare constructor,
         * since requireArguments throws when no arguments bundle is set.
         */
        fun newInstance(type: String, projectId: String, subjectId: String): BankHistoryFragment {
            val args = Bundle().apply {
                putString("type", type)
                putString("projectId", projectId)
                putString("subjectId", subjectId)
            }
            return BankHistoryFragment().apply { arguments = args }
        }
    }

    /**
     * Selects the branch taken throughout this class: "0" and "1" are exercise histories, "2" and
     * "3" are exam histories, and any other value falls to the else branches. It is read once on
     * first access, and a missing key yields "".
     */
    val mType: String by lazy {
        requireArguments().getString("type", "")
    }
    val mProjectId: String by lazy {
        requireArguments().getString("projectId", "")
    }
    val mSubjectId: String by lazy {
        requireArguments().getString("subjectId", "")
    }



    /**
     * Created in initRecyclerView, so initView must run before getData, onEvent or
     * showConfirmDialog touch it.
     */
    lateinit var mAdapter: bankHistoryAdapter
    /**
     * Number of the next page to request, starting at 1. It rises by one only after a non-empty
     * page arrives, and several methods treat the value 1 as meaning the list is being replaced
     * rather than appended.
     */
    var mPage: Int=1;
    override fun findViews(rootView: View) {
        super.findViews(rootView)
    }
    /**
     * Kept so that showConfirmDialog can dismiss a dialog that is still open before building a new
     * one.
     */
    private var mDialog: NoteDialog? = null

    override fun initView() {
        initRecyclerView()
        initSwipeRefreshLayout()
        // The guard keeps a repeated initView from registering this fragment twice; onDestroy
        // unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        // The tv_check text decides the action: onEvent sets it to "全选" or "取消全选", so a click
        // while it reads "全选" checks all rows and any other text clears them.
        requireView().findViewById<View>(R.id.rl_check).click {
            val tv_check=view?.findViewById<TextView>(R.id.tv_check)
            if (tv_check?.text.toString() == "全选") {
                mAdapter.setCheckAll(true)
            } else {
                mAdapter.setCheckAll(false)
            }
        }

        requireView().findViewById<View>(R.id.rl_detele).click {
            val textView=view?.findViewById<TextView>(R.id.tv_detele)
            // The label reads "删除" (two characters) when nothing is counted and becomes "删除(n)"
            // through onEvent, which is at least five characters, so a length above 3 means a
            // count is present; for example, "删除(2)" opens the dialog while "删除" shows the toast.
            if (textView!!.text.length > 3) {
                showConfirmDialog()
            } else {
                ToastHelper.show("请勾选数据")
            }
        }
    }

    private fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_coupon)
            .setLayoutManager(linearLayoutManager)

        // The click callback routes each row by mType either to a report request or to a resume
        // request.
        mAdapter = bankHistoryAdapter(context, mType, false, object : bankHistoryAdapter.BeLikedListener {
            override fun onClick(bean: KwgPracticedBean.PracticedBean, position: Int) {
                when (mType) {
                    "2","3"->{
                        // For exam histories a stuExamStatus of "3" fetches the report, and any
                        // other status, with null passed as "", resumes the exam under that
                        // status. An empty goodsId picks the three-argument report overload, which
                        // queries ExerciseApi; a present goodsId uses the ExamApi overload.
                        if(bean.stuExamStatus == "3"){
                            if(TextUtils.isEmpty(bean.goodsId)){
                                examReport(bean.studentExamId ?: "", bean.examId ?: "", bean.examName ?: "")
                            }else{
                                examReport(bean.studentExamId ?: "", bean.examId ?: "", bean.examName ?: "", bean.goodsId ?: "")
                            }
                        }else{
                            getExamTopics(bean.stuExamStatus ?: "", bean.examId ?: "", bean.examName ?: "", bean.goodsId ?: "")
                        }
                    }
                     "0","1"->{
                         // A record without a numeric exercise id does nothing. Status "1" or "2"
                         // resumes the practice. Every other status, including null, opens the report.
                         val exerciseId = bean.exerciseId?.takeIf { it.toLongOrNull() != null } ?: return
                         if(bean.status == "1" || bean.status == "2"){//继续
                             getExamTopics(exerciseId, bean.modelType)
                         }else{//完成
                             examReport(exerciseId, bean.modelType)
                         }
                     }
                }

            }
        })

        requireView().findViewById<RecyclerView>(R.id.rv_coupon).setAdapter(mAdapter)

        // Each scroll to the end calls getData with the current mPage, so loading more depends on
        // the previous successful page having advanced mPage.
        requireView().findViewById<RecyclerView>(R.id.rv_coupon).addOnScrollListener(
            object : EndlessRecyclerOnScrollListener() {
                override fun onLoadMore() {
                    getData()
                }
            })
    }

    private fun initSwipeRefreshLayout() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.sw_coupon)
            .setColorSchemeResources(R.color.topic_color)
        // 设置下拉刷新监听
        requireView().findViewById<SwipeRefreshLayout>(R.id.sw_coupon).setOnRefreshListener {
            refreshData()
        }
    }

    /**
     * Resets paging and disables pull-to-refresh until finishRefresh re-enables it from the
     * response callback.
     */
    private fun refreshData() {
        mPage = 1
        getData()
        requireView().findViewById<SwipeRefreshLayout>(R.id.sw_coupon).setEnabled(false)
    }
    /**
     * Builds one request for page mPage with a fixed page size of 20. Types "0" and "1" call
     * getKwgPracticedPage with "1" or "2" as the second argument and the subject id stored in
     * SPUtil under "SubjectFragment_mSubjectId", not mSubjectId. Types "2" and "3" post a JSON
     * body to listDonePage whose examType equals the type, and any other type calls
     * getKwgPracticedPage with "9" in the subject position.
     */
    fun getData() {
        val observable:Observable<Response<ResponseBody>> = when (mType) {
            "0"->{
                RetrofitFactory.getServices(ExerciseApi::class.java).getKwgPracticedPage(
                    SPUtil.getAgentAccount(),
                    "1",
                    SPUtil.getUserId(),
                    mProjectId,
                    SPUtil.getString("SubjectFragment_mSubjectId"),
                    mPage,
                    20)
            }
              "1"->{//模块
                    RetrofitFactory.getServices(ExerciseApi::class.java).getKwgPracticedPage(
                        SPUtil.getAgentAccount(),
                        "2",
                        SPUtil.getUserId(),
                        mProjectId,
                        SPUtil.getString("SubjectFragment_mSubjectId"),
                        mPage,
                        20)
                }
             "2"->{
                    val params= JSONObject()
                    params["accountId"]= SPUtil.getAgentAccount()
                    params["examType"]= "2"
                    params["projectId"]= mProjectId
                    params["page"]= mPage
                    params["size"]= 20
                    params["userId"]= SPUtil.getUserId()
                 RetrofitFactory.getServices(ExerciseApi::class.java).listDonePage(params)
                }
             "3"->{
                    val params= JSONObject()
                    params["accountId"]= SPUtil.getAgentAccount()
                    params["examType"]= "3"
                    params["projectId"]= mProjectId
                    params["page"]= mPage
                    params["size"]= 20
                    params["userId"]= SPUtil.getUserId()
                    RetrofitFactory.getServices(ExerciseApi::class.java).listDonePage(params)

                }
                else -> {
                    RetrofitFactory.getServices(ExerciseApi::class.java).getKwgPracticedPage(
                    SPUtil.getAgentAccount(),
                    "1",
                    SPUtil.getUserId(),
                    mProjectId,
                    "9",
                    mPage,
                    20)
                    }
            }

        // Captured so the callback can tell which page this response answers.
        val requestPage = mPage
        HttpConnect.networkRequest(observable, object : BaseObserver<Response<ResponseBody>>(context, null) {
            override fun onHandleSuccess(t: Response<ResponseBody>?) {
                // A response for a page other than the one now expected belongs to an earlier
                // load and is dropped.
                if (requestPage != mPage) {
                    // Example: a load of page 3 is still in flight when a refresh sets mPage to 1.
                    // Because requestPage 3 differs from 1, the body is closed unread, and neither
                    // the list nor the refresh indicator is touched. Two load-more calls for page
                    // 2 both capture 2; the first success moves mPage to 3, and the second
                    // response is then dropped.
                    t?.body()?.close()
                    return
                }
                // Stops the spinner and re-enables swipe before any parsing, so this runs even
                // when parsing throws.
                finishRefresh()
                try {
                    if (t?.code() == 200) {
                        if (t.body() != null) {
                            // string() consumes the body, so it is read once here and then parsed
                            // according to the type below.
                            val resultResponse = t.body()!!.string()
                            when(mType){
                                "0","1"->{
                                    // Exercise types parse into KwgPracticedBean; exam types parse
                                    // into KwgPracticedNewBean and take their rows from
                                    // data.records.
                                    val mKwgKwgPracticedBean = GsonUtil.buildGson().fromJson(resultResponse, KwgPracticedBean::class.java)
                                    if (mKwgKwgPracticedBean != null) {
                                        if (StatusCodeUtil.checkCode(
                                                mKwgKwgPracticedBean.code,
                                                mKwgKwgPracticedBean.msg?:""
                                            )) {
                                            mKwgKwgPracticedBean.data?.let {
                                                // A non-empty page replaces the list when mPage is 1
                                                // and appends otherwise, then advances mPage; for
                                                // example, 20 rows on page 1 call setData and set
                                                // mPage to 2. An empty or null list shows the empty
                                                // view only on page 1; on later pages it changes
                                                // nothing and shows no toast.
                                                if (it?.size?:0 > 0) {
                                                    if (mPage == 1) setData(it) else addData(it)
                                                    mPage += 1
                                                } else if (mPage == 1) emptyData()
                                            }?:run { if (mPage == 1) emptyData() }
                                        }
                                    } else if (mPage == 1) emptyData()
                                }
                                else->{
                                    val kwgPracticedMockBean = GsonUtil.buildGson().fromJson(resultResponse, KwgPracticedNewBean::class.java)
                                    if (kwgPracticedMockBean != null) {
                                        if (StatusCodeUtil.checkCode(
                                                kwgPracticedMockBean.code,
                                                kwgPracticedMockBean.msg?:""
                                            )) {
                                            if (StatusCodeUtil.checkCode(
                                                    kwgPracticedMockBean.code,
                                                    kwgPracticedMockBean.msg?:""
                                                )) {
                                                // Same replace-or-append rule as the exercise
                                                // branch, applied to the records list.
                                                kwgPracticedMockBean.data?.records?.let {
                                                    if (it.size > 0) {
                                                        if (mPage == 1) setData(it) else addData(it)
                                                        mPage += 1
                                                    } else if (mPage == 1) emptyData()
                                                }?:run { if (mPage == 1) emptyData() }
                                            }
                                        }
                                    } else if (mPage == 1) emptyData()
                                }
                            }
                        } else {
                            // A 200 response with no body goes through emptyData: the empty view
                            // appears on page 1, and the "没有更多数据" toast appears on later pages.
                            emptyData()
                        }
                    } else {
                        // For a non-200 status, the message from StatusCodeUtil.errorToast is
                        // shown only on later pages; on page 1, emptyData shows the empty view
                        // instead.
                        emptyData(StatusCodeUtil.errorToast(t!!, t.errorBody()!!.bytes().toString(Charsets.UTF_8)))
                    }
                } catch (e: Exception) {
                    // Any exception thrown while reading or parsing ends in emptyData and is then
                    // passed to StatusCodeUtil.errorException.
                    emptyData()
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(meg: Throwable?) {
                super.onHandleError(meg)
                // Transport errors run emptyData before finishRefresh, so the empty view or toast
                // follows the mPage in effect when the call failed.
                emptyData()
                finishRefresh()
                meg?.let { StatusCodeUtil.handleErrorException(it) }
            }
        } )
    }

    /**
     * Deletes the given ids through the endpoint that matches mType. Types "0" and "1" send them
     * as exerciseIds to doExercise, and every other type sends them as studentExamIds to
     * doReeling. An empty list is still sent.
     */
    fun getClearData(clearData: List<String>) {
        val observable=when(mType){
            "0","1"->{
                val params= JSONObject()
                params["exerciseIds"]= clearData
                RetrofitFactory.getServices(ExerciseApi::class.java).doExercise(
                    params)
            }
            "2"->{
                val params= JSONObject()
                params["studentExamIds"]= clearData
                RetrofitFactory.getServices(ExerciseApi::class.java).doReeling(
                    params)
            }
            else -> {
                val params= JSONObject()
                params["studentExamIds"]= clearData
                RetrofitFactory.getServices(ExerciseApi::class.java).doReeling(
                    params)
            }
        }
        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseSuccessBean>>(context, null) {
            override fun onHandleSuccess(t: Response<BaseSuccessBean>?) {
                try {
                    if (t?.code() == 200) {
                        val resultBody = t.body()
                        if (resultBody != null && StatusCodeUtil.checkCode(resultBody.code ?: 0, resultBody.msg ?: "")) {
                            // On success the delete label loses its count and the list reloads
                            // from page 1, so what is shown matches the server's list again.
                            view?.findViewById<TextView>(R.id.tv_detele)?.text = "删除"
                            refreshData()
                        }
                    } else {
                        // A non-200 response shows the errorToast message and leaves both the list
                        // and the label as they were.
                        ToastHelper.show(StatusCodeUtil.errorToast(t!!.code(), t.errorBody()!!.bytes().toString(Charsets.UTF_8)))
                    }
                } catch (e: Exception) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(meg: Throwable?) {
                super.onHandleError(meg)
                meg?.let { StatusCodeUtil.handleErrorException(it) }
            }
        })
    }

    /**
     * Appends a later page to the adapter without touching the empty view, which setData already
     * hid on page 1.
     */
    private fun addData(it: List<KwgPracticedBean.PracticedBean>) {
        mAdapter.addData(it as MutableList<KwgPracticedBean.PracticedBean>)
    }

    /**
     * Replaces the adapter contents with page 1 and makes sure the list, not the empty view, is
     * the one visible.
     */
    private fun setData(it: List<KwgPracticedBean.PracticedBean>) {
        showEmpty(false)
        mAdapter.setData(it as MutableList<KwgPracticedBean.PracticedBean>)
    }

    /**
     * On page 1 this shows the empty view and ignores toastStr. On later pages it shows toastStr,
     * or "没有更多数据" when toastStr is null or empty.
     */
    private fun emptyData(toastStr: String? = null) {
        if (mPage == 1) {
            showEmpty(true)
        } else {
            if (toastStr.isNullOrEmpty()) ToastHelper.show("没有更多数据") else ToastHelper.show(toastStr)
        }
    }

    /**
     * Toggles the EmptyView and the RecyclerView as a pair, so exactly one of them is visible.
     */
    private fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            view?.findViewById<EmptyView>(R.id.ev_questions)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(R.id.rv_coupon)?.visibility = View.GONE
        } else {
            view?.findViewById<RecyclerView>(R.id.rv_coupon)?.visibility = View.VISIBLE
            view?.findViewById<EmptyView>(R.id.ev_questions)?.visibility = View.GONE
        }
    }

    /**
     * Undoes both effects of refreshData by hiding the spinner and re-enabling pull-to-refresh.
     * The view?. calls make a callback that arrives after the view is gone do nothing here.
     */
    private fun finishRefresh() {
        view?.findViewById<SwipeRefreshLayout>(R.id.sw_coupon)?.isRefreshing = false
        view?.findViewById<SwipeRefreshLayout>(R.id.sw_coupon)?.setEnabled(true)
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_home_msg
    }

    /**
     * Every resume, not only the first one, reloads the list from page 1.
     */
    override fun onResume() {
        super.onResume()
        refreshData()
    }

    /**
     * An exerciseId that does not parse as a Long, such as the "" of a missing studentExamId,
     * sends no request.
     */
    private fun examReport(exerciseId: String, examId: String, examName: String) {
        // Sends the caller's studentExamId to ExerciseApi.getExamDoneReport as the exercise id.
        // The returned report is put into StudentsInfo before ExamReportNewActivity starts with
        // the same id, mProjectId and mSubjectId.
        val observable = RetrofitFactory.getServices(ExerciseApi::class.java)
            .getExamDoneReport( exerciseId.toLongOrNull() ?: return, "1", SPUtil.getAgentAccount(), SPUtil.getUserId(), "1")
        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseBean<ExamReportBean>>>(getContext(), null) {
            override fun onHandleSuccess(t: Response<BaseBean<ExamReportBean>>?) {
                try {
                    if (t?.code() == 200) {
                        val resultBody = t.body()
                        if (resultBody != null && StatusCodeUtil.checkCode(resultBody.code ?: 0, resultBody.msg ?: "")) {
                            if (resultBody.data != null) {
                                // A successful response whose data is null starts nothing and
                                // shows no message.
                                StudentsInfo.getInstance().setExamReportBean(resultBody.data)
                                ExamReportNewActivity.start(requireContext(), examName, getString(R.string.exam_exercise), examId, exerciseId, "2",mProjectId,mSubjectId)

                            }
                        }
                    } else {
                        ToastHelper.show(StatusCodeUtil.errorToast(t!!.code(), t.errorBody()!!.bytes().toString(Charsets.UTF_8)))
                    }
                } catch (e: Exception) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(meg: Throwable?) {
                super.onHandleError(meg)
                meg?.let { StatusCodeUtil.handleErrorException(it) }
            }
        })
    }


    /**
     * Used when the record carries a goodsId. It queries ExamApi.getExamReport with the userId
     * from StudentsInfo rather than SPUtil, then starts the report with empty project and subject
     * ids plus goodsId and true.
     */
    private fun examReport(examStudentId: String, examId: String, examName: String, goodsId: String) {
        val observable=RetrofitFactory.getServices(ExamApi::class.java)
            .getExamReport(SPUtil.getAgentAccount(), "2", examStudentId, StudentsInfo.getInstance().userId, "1")
        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseBean<ExamReportBean>>>(requireContext(), null) {
            override fun onHandleSuccess(t: Response<BaseBean<ExamReportBean>>?) {
                try {
                    if (t?.code() == 200) {
                        val resultBody = t.body()
                        if (resultBody != null && StatusCodeUtil.checkCode(resultBody.code ?: 0, resultBody.msg ?: "")) {
                            if (resultBody.data != null) {
                                StudentsInfo.getInstance().setExamReportBean(resultBody.data)
                                // The title falls back from examTypeName to examName to "", so
                                // this overload never uses its examName argument.
                                ExamReportNewActivity.start(requireContext(), resultBody.data?.examTypeName?:resultBody.data?.examName?:"", getString(R.string.exam_exercise), examId, examStudentId, "2","", "",goodsId,true)
                            }
                        }
                    } else {
                        ToastHelper.show(StatusCodeUtil.errorToast(t!!.code(), t.errorBody()!!.bytes().toString(Charsets.UTF_8)))
                    }
                } catch (e: Exception) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(meg: Throwable?) {
                super.onHandleError(meg)
                meg?.let { StatusCodeUtil.handleErrorException(it) }
            }
        })
    }

    /**
     * Loads a finished exercise's report, sending "1" as the second argument for type "0" and "2"
     * otherwise. The adapter only calls this with an id that already parsed as a Long, so toLong()
     * succeeds for that caller.
     */
    private fun examReport(exerciseId: String, modelType: Int) {
        val observable = RetrofitFactory.getServices(ExerciseApi::class.java)
            .KwgPracticedReport( exerciseId.toLong(), if(mType=="0") "1" else "2", SPUtil.getAgentAccount(),SPUtil.getUserId())
        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseBean<ExerciseBean>>>(context, null) {
            override fun onHandleSuccess(t: Response<BaseBean<ExerciseBean>>?) {
                try {
                    if (t?.code() == 200) {
                        val resultBody = t.body()
                        if (resultBody != null && StatusCodeUtil.checkCode(resultBody.code ?: 0, resultBody.msg ?: "")) {
                            if (resultBody.data != null) {
                                StudentsInfo.getInstance().setExerciseBean(resultBody.data)
                                // The title is the exercise name, or the knowledge-exercise string
                                // when that name is null; the category string follows mType in the
                                // same way as the request above.
                                ExerciseReportNewActivity.start(context, resultBody.data?.exerciseName?:getString(R.string.knowledge_exercise),if (mType=="0") getString(R.string.knowledge_exercise) else  getString(R.string.module_exercise),mProjectId,mSubjectId,modelType)
                            }
                        }
                    } else {
                        ToastHelper.show(StatusCodeUtil.errorToast(t!!.code(), t.errorBody()!!.bytes().toString(Charsets.UTF_8)))
                    }
                } catch (e: Exception) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(meg: Throwable?) {
                super.onHandleError(meg)
                meg?.let { StatusCodeUtil.handleErrorException(it) }
            }
        })
    }

    /**
     * Resumes an exam. With no goodsId it sends mProjectId, mSubjectId and a null goods id; with a
     * goodsId it sends empty project and subject ids plus the goodsId, so only one of the two
     * scopes is filled in.
     */
    private fun getExamTopics(status: String, examId: String, examName: String, goodsId: String) {
       val observable= RetrofitFactory.getServices(ExamApi::class.java)
            .getExamTopics(SPUtil.getAgentAccount(), status, examId, StudentsInfo.getInstance().userId,if(TextUtils.isEmpty(goodsId)) mProjectId else "",if(TextUtils.isEmpty(goodsId)) mSubjectId else "",if(TextUtils.isEmpty(goodsId)) null else goodsId)
        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseBean<ExerciseBean>>>(getContext(), null) {
            override fun onHandleSuccess(t: Response<BaseBean<ExerciseBean>>?) {
                try {
                    if (t?.code() == 200) {
                        val resultBody = t.body()
                        if (resultBody != null && StatusCodeUtil.checkCode(resultBody.code ?: 0, resultBody.msg ?: "") && resultBody.data != null) {
                            // Only a question list that is present but empty stops here with
                            // "暂无题目"; a null list is still stored, and the activity starts.
                            if(resultBody.data?.qwmQuestionList!=null && resultBody.data?.qwmQuestionList?.isEmpty() == true){
                                ToastHelper.show("暂无题目")
                            }else{
                                StudentsInfo.getInstance().setExerciseBean(resultBody.data)
                                // When isForcedEnd is "1", the value passed on is examLength times
                                // 60 minus answerTime; for example, examLength 90 and answerTime
                                // 1200 give 5400 − 1200 = 4200, and a missing examLength gives
                                // 600. Otherwise answerTime itself is passed, or 0 when it is
                                // null.
                                if((resultBody.data?.isForcedEnd?:"0") == "1"){
                                    val timer=resultBody.data?.examLength?.toLong()?.times(60L)?.minus(resultBody.data?.answerTime ?: 0)
                                        ExerciseActivity.start(context, examName, getString(R.string.exam_exercise), "2",timer?.toInt() ?: 600, (resultBody.data?.isForcedEnd?:"0") == "1", mProjectId, mSubjectId)
                                }else{
                                    ExerciseActivity.start(context, examName, getString(R.string.exam_exercise), "2",(resultBody.data?.answerTime?:0).toInt(), (resultBody.data?.isForcedEnd?:"0") == "1", mProjectId, mSubjectId)
                                }
                            }
                        }
                    } else {
                        ToastHelper.show(StatusCodeUtil.errorToast(t!!.code(), t.errorBody()!!.bytes().toString(Charsets.UTF_8)))
                    }
                } catch (e: Exception) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(meg: Throwable?) {
                super.onHandleError(meg)
                // Unlike the other detail requests, this resume path also resets the refresh
                // indicator when a transport error occurs.
                finishRefresh()
                meg?.let { StatusCodeUtil.handleErrorException(it) }
            }
        })
    }

    /**
     * Resumes a knowledge or module exercise by its id. As with the report overload, the adapter
     * only calls this with an id that parsed as a Long.
     */
    private fun getExamTopics(exerciseId: String,modelType: Int) {
        val observable=RetrofitFactory.getServices(ExerciseApi::class.java)
            .KwgPracticedContinue(exerciseId.toLong(), SPUtil.getUserId())
        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseBean<ExerciseBean>>>(context, null) {
            override fun onHandleSuccess(t: Response<BaseBean<ExerciseBean>>?) {
                try {
                    if (t?.code() == 200) {
                        val resultBody = t.body()
                        if (resultBody != null && StatusCodeUtil.checkCode(resultBody.code ?: 0, resultBody.msg ?: "") && resultBody.data != null) {
                            if (resultBody.data?.qwmQuestionList != null && resultBody.data?.qwmQuestionList?.isEmpty() == true) {
                                ToastHelper.show("暂无题目")
                            } else {
                                StudentsInfo.getInstance().setExerciseBean(resultBody.data)
                                if ((resultBody.data?.isForcedEnd ?: "0") == "1") {
                                    // Same timing rule as the exam resume, but based on
                                    // timeLength: for example, timeLength 30 and answerTime 600
                                    // give 1800 − 600 = 1200, and a null timeLength gives 600. The
                                    // category string is the knowledge string for "0" and the
                                    // module string otherwise.
                                    val timer = resultBody.data?.timeLength?.toLong()?.times(60L)?.minus(resultBody.data?.answerTime ?: 0)
                                    ExerciseActivity.start(context, resultBody.data?.exerciseName?:getString(R.string.knowledge_exercise), getString(if(mType=="0") R.string.knowledge_exercise else R.string.module_exercise), timer?.toInt() ?: 600, (resultBody.data?.isForcedEnd ?: "0") == "1", mProjectId, mSubjectId,modelType)
                                } else {
                                    ExerciseActivity.start(context, resultBody.data?.exerciseName?:getString(R.string.knowledge_exercise), getString(if(mType=="0") R.string.knowledge_exercise else R.string.module_exercise) , (resultBody.data?.answerTime ?: 0).toInt(), (resultBody.data?.isForcedEnd ?: "0") == "1", mProjectId, mSubjectId,modelType)
                                }
                            }
                        }
                    } else {
                        ToastHelper.show(StatusCodeUtil.errorToast(t!!.code(), t.errorBody()!!.bytes().toString(Charsets.UTF_8)))
                    }
                } catch (e: Exception) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(meg: Throwable?) {
                super.onHandleError(meg)
                meg?.let { StatusCodeUtil.handleErrorException(it) }
            }
        })
    }

    /**
     * Runs on the main thread because it changes views. Each event carries mType inside its
     * status, so instances of this fragment with different types react only to their own events;
     * for example, mType "2" accepts "练习历史编辑2" and ignores "练习历史编辑0".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SucNoteBean) {
        if(event.status == "练习历史编辑" + mType){
            // The name selects the action. "管理" opens the footer with its select and delete
            // buttons and turns on selection in the adapter, and "取消" hides the footer and
            // selection. "全选" and "没有全选" only switch the select-all icon and the label that the
            // rl_check handler reads.
            if (event.name == "管理") {
                view?.findViewById<RelativeLayout>(R.id.rl_footer)?.visibility = View.VISIBLE
                view?.findViewById<RelativeLayout>(R.id.rl_check)?.visibility = View.VISIBLE
                view?.findViewById<RelativeLayout>(R.id.rl_detele)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tvDownSize)?.visibility = View.GONE
                mAdapter.setShow(true)
            } else if (event.name == "取消") {
                view?.findViewById<RelativeLayout>(R.id.rl_footer)?.visibility = View.GONE
                mAdapter.setShow(false)
            } else if (event.name == "全选") {
                view?.findViewById<ImageView>(R.id.img_check)?.setImageResource(R.drawable.btn_radio_on)
                view?.findViewById<TextView>(R.id.tv_check)?.text="取消全选"
            } else if (event.name == "没有全选") {
                view?.findViewById<ImageView>(R.id.img_check)?.setImageResource(R.drawable.btn_radio_off)
                view?.findViewById<TextView>(R.id.tv_check)?.text="全选"
            }
        }else if(event.status == "练习历史编辑选择数量" + mType){
            // A count of "0" restores the plain "删除" label; any other count becomes "删除(n)", which
            // is what lets the rl_detele handler proceed to deletion.
            if(event.name == "0"){
                view?.findViewById<TextView>(R.id.tv_detele)?.setText("删除")
            }else{
                view?.findViewById<TextView>(R.id.tv_detele)?.setText("删除(${event.name})")
            }
        }
    }
    /**
     * Opens a confirmation dialog whose confirm button collects the checked rows and hands their
     * ids to getClearData.
     */
    private fun showConfirmDialog() {
        // Dismisses any dialog that is still showing, so at most one is open at a time.
        if (mDialog != null && mDialog!!.isShowing()) mDialog!!.dismiss()
        mDialog = NoteDialog(requireContext())
            .setTitle("确认删除已做试题")
            .setConfirmListener("删除") { confirmDialog: NoteDialog ->
                val clearData : MutableList<String> = ArrayList()
                // Exercise types collect exerciseId and every other type collects studentExamId,
                // matching the parameter getClearData sends for that type. A null id is added as
                // "", and a null mList yields an empty list that is still sent.
                when(mType){
                    "0", "1" -> {
                        mAdapter.let {
                            it.mList?.forEach { item ->
                                if(item.isCheck){
                                    clearData.add(item.exerciseId?:"")
                                }
                            }
                            getClearData(clearData)
                        }
                        confirmDialog.dismiss()
                    }
                    "2" -> {
                        mAdapter.let {
                            it.mList?.forEach { item ->
                                if(item.isCheck){
                                    clearData.add(item.studentExamId?:"")
                                }
                            }
                            getClearData(clearData)
                        }
                        confirmDialog.dismiss()
                    }
                    else -> {
                        mAdapter.let {
                            it.mList?.forEach { item ->
                                if(item.isCheck){
                                    clearData.add(item.studentExamId?:"")
                                }
                            }
                            getClearData(clearData)
                        }
                        confirmDialog.dismiss()
                    }
                }
            }
            .setCancelListener("取消") { confirmDialog: NoteDialog -> confirmDialog.dismiss() }
            .showDialog()
    }
    /**
     * Pairs with the registration in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
