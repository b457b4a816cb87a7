/*
 * Shows a teacher's paged history of practised exercises and lets the teacher resume one, open its
 * report or delete selected entries. getData fetches pages of 10 using the shared counter mPage:
 * page 1 replaces the adapter list or shows the empty view, later pages append, and each non-empty
 * page advances the counter. Pull-to-refresh, onResume and a successful delete all go through
 * refreshData, which resets the counter to 1. Edit mode is driven by EventBus SucNoteBean events
 * whose status carries mType, and these events also rewrite the select-all and delete labels that
 * the click handlers later read back as state. Tapping a row either continues the exercise or
 * loads its report, storing the returned bean in StudentsInfo before starting the next activity.
 */
package com.app.dfjy.std.fragment.teach

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ExerciseReportNewTchActivity
import com.app.dfjy.std.activity.ExerciseTchActivity
import com.app.dfjy.std.adapter.bankHistoryAdapter
import com.app.dfjy.std.apiurl.TeachExerciseApi
import com.app.dfjy.std.bean.ExerciseTchBean
import com.app.dfjy.std.bean.KwgPracticedBean
import com.app.dfjy.std.bean.KwgPracticedNewBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.dialog.NoteDialog
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.example.verificationcodedemo.model.BaseBean
import com.example.verificationcodedemo.model.BaseSuccessBean
import java.io.IOException
import kotlinx.android.synthetic.main.fragment_home_msg.*
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Response

/**
 *
 * 历史练习
 */
class BankHistoryTchFragment : BaseFragment() {

    /**
     * Read lazily from the arguments set by newInstance; a missing key yields an empty string, so
     * an unknown type takes the else branches in getExamTopics and showConfirmDialog.
     */
    val mType: String by lazy { requireArguments().getString("type", "") }
    /**
     * Sent with every list request and passed on to the exercise and report activities.
     */
    val mProjectId: String by lazy { requireArguments().getString("projectId", "") }
    /**
     * Passed only to the started activities; getData reads the subject id from SPUtil under
     * "SubjectFragment_mSubjectId" instead.
     */
    val mSubjectId: String by lazy { requireArguments().getString("subjectId", "") }
    /**
     * Next page to request, 1-based; it decides replace versus append in getData and empty view
     * versus toast in emptyData.
     */
    var mPage = 1
    /**
     * Assigned in initRecyclerView; onEvent and both footer click handlers use it, so initView
     * must run before any of them.
     */
    lateinit var mAdapter: bankHistoryAdapter
    /**
     * Kept so a repeated delete tap dismisses the old confirmation before a new one is built.
     */
    private var mDialog: NoteDialog? = null

    companion object {
        /**
         * Packs the three strings into the arguments bundle, which the lazy fields above read
         * back.
         */
        fun newInstance(
            type: String,
            projectId: String,
            subjectId: String,
        ): BankHistoryTchFragment {
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("projectId", projectId)
            bundle.putString("subjectId", subjectId)
            val fragment = BankHistoryTchFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
    }

    override fun initView() {
        // The adapter is created before registering with EventBus because onEvent calls mAdapter
        // methods as soon as an event arrives.
        initRecyclerView()
        initSwipeRefreshLayout()
        EventBus.getDefault().register(this)

        // The label text is the select-all state: onEvent sets it to "全选" or "取消全选", so tapping
        // "全选" selects all rows and any other text clears them.
        rl_check.click {
            if (tv_check.text.toString() == "全选") {
                mAdapter.setCheckAll(true)
            } else {
                mAdapter.setCheckAll(false)
            }
        }

        rl_detele.click {
            // onEvent sets this label to "删除" (2 characters) when nothing is selected and to
            // "删除(n)" otherwise, e.g. "删除(3)" is 5 characters, so a length above 3 means at least
            // one row is checked.
            if (tv_detele.text.length > 3) {
                showConfirmDialog()
            } else {
                ToastHelper.show("请勾选数据")
            }
        }
    }

    private fun initRecyclerView() {
        val manager = LinearLayoutManager(context)
        rv_coupon.layoutManager = manager
        val listener = object : bankHistoryAdapter.BeLikedListener {
            override fun onClick(bean: KwgPracticedBean.PracticedBean, position: Int) {
                // A record without a numeric exercise id does nothing. Status "1" or "2" resumes the
                // exercise; any other status opens its report.
                val exerciseId = bean.exerciseId?.takeIf { it.toLongOrNull() != null } ?: return
                if (bean.status == "1" || bean.status == "2") {
                    getExamTopics(exerciseId, bean.modelType)
                } else {
                    examReport(exerciseId, bean.modelType)
                }

            }
        }
        // The adapter receives mType; the false flag is later switched through setShow when edit
        // mode is toggled.
        mAdapter = bankHistoryAdapter(context, mType, false, listener)
        rv_coupon.adapter = mAdapter
        rv_coupon.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            // Scrolling to the end requests page mPage, which getData has already advanced past
            // the last page it loaded.
            override fun onLoadMore() {
                getData()
            }
        })
    }


    /**
     * 初始化下拉刷新控件
     */
    private fun initSwipeRefreshLayout() {
        sw_coupon.setColorSchemeResources(R.color.topic_color)
        // A pull starts a reload from page 1.
        sw_coupon.setOnRefreshListener { refreshData() }
    }

    private fun refreshData() {
        mPage = 1
        getData()
        // The swipe control stays disabled until finishRefresh re-enables it when the request
        // succeeds or fails.
        sw_coupon.isEnabled = false
    }

    /**
     * 获取列表数据
     */
    fun getData() {
        // Arguments in order: agent account, the literal "1", user id, project id, subject id from
        // SPUtil, the page number and a page size of 10.
        val manager = RetrofitFactory.getServices(
            TeachExerciseApi::class.java
        )
            .getKwgPracticedPage(
                SPUtil.getAgentAccount(),
                "1",
                SPUtil.getUserId(),
                mProjectId,
                SPUtil.getString("SubjectFragment_mSubjectId"),
                mPage,
                10
            )
        HttpConnect.networkRequest(manager, object :
            BaseObserver<Response<BaseBean<KwgPracticedNewBean.DataBean?>?>?>(
                context,
                null
            ) {
            override fun onHandleSuccess(data: Response<BaseBean<KwgPracticedNewBean.DataBean?>?>?) {
                // Runs first so the refresh spinner stops whatever the outcome below.
                finishRefresh()
                try {
                    if (null != data && data.code() == 200) {
                        data.body()?.let {
                            if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                                // Example: page 1 returns 10 records, they replace the list and
                                // mPage becomes 2; an empty page 2 leaves the list and counter
                                // unchanged without a toast.
                                if ((it.data?.records?.size ?: 0) > 0) {
                                    // The records are cast to the adapter's item type before being
                                    // handed over.
                                    if (mPage == 1) setData(it.data?.records!! as MutableList<KwgPracticedBean.PracticedBean>) else addData(it.data?.records!! as MutableList<KwgPracticedBean.PracticedBean>)
                                    mPage++
                                } else {
                                    if (mPage == 1) emptyData(null)
                                }
                            }
                        } ?: let { if (mPage == 1) emptyData(null) }
                    } else {
                        // For a non-200 reply the error body text goes through errorToast;
                        // emptyData drops that text on page 1 and shows it as a toast on later
                        // pages.
                        data!!.let {
                            val errorBody: ResponseBody? =
                                it.errorBody()
                            val errorStr: String? = String(errorBody!!.bytes())
                            emptyData(StatusCodeUtil.errorToast(it.code(), errorStr))
                        }
                    }
                } catch (e: Exception) {
                    // Any exception while handling the reply, including reading the error body, is
                    // treated as empty data.
                    emptyData(null)
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                // A failed request shows the empty view on page 1 or a "没有更多数据" toast on later
                // pages.
                emptyData(null)
                finishRefresh()
                e?.let { StatusCodeUtil.handleErrorException(it) }
            }
        })
    }

    /**
     * Posts the ids as {"exerciseIds": [...]} through doExercise; it is called only from the
     * delete confirmation.
     */
    fun getClearData(clearData: MutableList<String>) {
        val jsonObject = JSONObject()
        jsonObject["exerciseIds"] = clearData
        val doExercise = RetrofitFactory.getServices(
            TeachExerciseApi::class.java
        )
            .doExercise(jsonObject)
        HttpConnect.networkRequest(doExercise, object :
            BaseObserver<Response<BaseSuccessBean?>?>(context, null) {
            override fun onHandleSuccess(data: Response<BaseSuccessBean?>?) {
                try {
                    if (null != data && data.code() == 200) {
                        data.body()?.let {
                            if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                                // Resetting the label to two characters makes the length check in
                                // initView reject another delete until a new selection count
                                // arrives.
                                tv_detele.text = "删除"
                                // Reloads from page 1 so deleted rows disappear.
                                refreshData()
                            }
                        }
                    } else {
                        data!!.let {
                            val errorBody: ResponseBody? =
                                it.errorBody()
                            val errorStr: String? = String(errorBody!!.bytes())
                            ToastHelper.show(StatusCodeUtil.errorToast(it.code(), errorStr))
                        }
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

    private fun addData(arrayList: MutableList<KwgPracticedBean.PracticedBean>) {
        mAdapter.addData(arrayList)

    }

    private fun setData(arrayList: MutableList<KwgPracticedBean.PracticedBean>) {
        // Switches back from the empty view in case an earlier load showed it.
        showEmpty(false)
        mAdapter.setData(arrayList)
    }


    private fun emptyData(toastStr: String?) {
        // Only the first page can make the list look empty; on later pages the existing rows stay
        // and a toast explains, with a default text when none is given.
        if (mPage == 1) showEmpty(true)
        else {
            if (toastStr.isNullOrEmpty()) {
                ToastHelper.show("没有更多数据")
            } else {
                ToastHelper.show(toastStr)
            }
        }
    }


    /**
     * 显示空页面
     *
     * @param isEmpty
     */
    private fun showEmpty(isEmpty: Boolean) {
        // Views are reached with safe calls because this can run from a network callback.
        if (isEmpty) {
            ev_questions?.visibility = View.VISIBLE
            rv_coupon?.visibility = View.GONE
        } else {
            rv_coupon?.visibility = View.VISIBLE
            ev_questions?.visibility = View.GONE
        }
    }


    /**
     * 结束下拉刷新
     */
    private fun finishRefresh() {
        sw_coupon?.isRefreshing = false
        // Undoes the disable done in refreshData.
        sw_coupon?.isEnabled = true
    }


    override fun getContentViewId(): Int {
        return R.layout.fragment_home_msg
    }

    override fun onResume() {
        super.onResume()
        // Returning from an exercise or report activity reloads the list from page 1.
        refreshData()
    }

    /**
     * Requests the report with the literal "1"; on success the bean is stored in StudentsInfo
     * before the report activity starts, with the knowledge-exercise string as title when
     * exerciseName is null.
     */
    private fun examReport(exerciseId: String, modelType: Int) {
        val kwgReport = RetrofitFactory.getServices(
            TeachExerciseApi::class.java
        )
            .getReport(exerciseId, "1")
        HttpConnect.networkRequest(kwgReport, object :
            BaseObserver<Response<BaseBean<ExerciseTchBean?>?>?>(context, null) {
            override fun onHandleSuccess(data: Response<BaseBean<ExerciseTchBean?>?>?) {
                try {
                    if (null != data && data.code() == 200) {
                        data.body()?.let {
                            if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                                it.data?.let {
                                    StudentsInfo.getInstance().setTeachExerciseBean(it)
                                    ExerciseReportNewTchActivity.start(
                                        context,
                                        it.exerciseName ?: getString(R.string.knowledge_exercise),
                                        getString(R.string.knowledge_exercise),
                                        mProjectId, mSubjectId, modelType
                                    )
                                }
                            }
                        }
                    } else {
                        data!!.let {
                            val errorBody: ResponseBody? =
                                it.errorBody()
                            val errorStr: String? = String(errorBody!!.bytes())
                            ToastHelper.show(StatusCodeUtil.errorToast(it.code(), errorStr))
                        }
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
     * 查询习题列表
     */
    private fun getExamTopics(exerciseId: String, modelType: Int) {

        // Continues an unfinished exercise; an empty or missing question list stops here with a
        // "暂无题目" toast and nothing is started.
        val kwgExamTopicsInfo =
            RetrofitFactory.getServices(TeachExerciseApi::class.java)
                .KwgPracticedContinue(exerciseId)
        HttpConnect.networkRequest(kwgExamTopicsInfo, object :
            BaseObserver<Response<BaseBean<ExerciseTchBean?>?>?>(context, null) {
            override fun onHandleSuccess(data: Response<BaseBean<ExerciseTchBean?>?>?) {
                try {
                    if (null != data && data.code() == 200) {
                        data.body()?.let {
                            if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                                if (it.data?.questionVos == null || it.data?.questionVos!!.isEmpty()) {
                                    ToastHelper.show("暂无题目")
                                    // This return exits onHandleSuccess, so neither the bean is
                                    // stored nor an activity started.
                                    return
                                }
                                StudentsInfo.getInstance().setTeachExerciseBean(it.data)
                                // A missing flag counts as "0" and takes the else branch.
                                val isForcedEnd = it.data?.isForcedEnd ?: "0"
                                // For "1" the activity gets timeLength * 60 minus answerTime with
                                // true, e.g. timeLength 30 and answerTime 300 give 1500; a null
                                // timeLength gives 600. Otherwise answerTime itself, or 0, is
                                // passed with false.
                                if (isForcedEnd == "1") {
                                    ExerciseTchActivity.start(
                                        context,
                                        it.data?.exerciseName
                                            ?: getString(R.string.knowledge_exercise),
                                        if (mType == "0") getString(R.string.knowledge_exercise) else getString(
                                            R.string.module_exercise
                                        ),
                                        (if (it.data != null && it.data?.timeLength != null) (it.data?.timeLength!! * 60) - (it.data?.answerTime
                                            ?: 0) else null)?.toInt() ?: (10 * 60),
                                        true,
                                        mProjectId, mSubjectId, modelType
                                    )
                                } else {
                                    ExerciseTchActivity.start(
                                        context,
                                        it.data?.exerciseName
                                            ?: getString(R.string.knowledge_exercise),
                                        if (mType == "0") getString(R.string.knowledge_exercise) else getString(
                                            R.string.module_exercise
                                        ),
                                        it.data?.answerTime?.toInt() ?: 0, false,
                                        mProjectId, mSubjectId, modelType
                                    )
                                }
                            }
                        }
                    } else {
                        data!!.let {
                            val errorBody: ResponseBody? =
                                it.errorBody()
                            val errorStr: String? = String(errorBody!!.bytes())
                            ToastHelper.show(StatusCodeUtil.errorToast(it.code(), errorStr))
                        }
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

    //=========接收EventBus==========
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SucNoteBean) {
        // The status includes mType, so several instances of this fragment each react only to
        // their own type's events.
        if (event.status == "练习历史编辑" + mType) {
            // "管理" enters edit mode, showing the footer with its select and delete controls and
            // hiding tvDownSize; "取消" hides the footer and leaves edit mode.
            if (event.name == "管理") {
                rl_footer.visibility = View.VISIBLE
                rl_check.visibility = View.VISIBLE
                rl_detele.visibility = View.VISIBLE
                tvDownSize.visibility = View.GONE
                mAdapter.setShow(true)
            } else if (event.name == "取消") {
                rl_footer.visibility = View.GONE
                mAdapter.setShow(false)
            } else if (event.name == "全选") {
                // These two branches only update the icon and label; the click handler at rl_check
                // reads this label back to decide its next action.
                img_check.setImageResource(R.drawable.btn_radio_on)
                tv_check.text = "取消全选"
            } else if (event.name == "没有全选") {
                img_check.setImageResource(R.drawable.btn_radio_off)
                tv_check.text = "全选"
            }
        } else if (event.status == "练习历史编辑选择数量" + mType) {
            // A count of "0" restores the plain label, which the delete click handler treats as
            // nothing selected.
            if (event.name == "0") {
                tv_detele.text = "删除"
            } else {
                tv_detele.text = "删除(${event.name})"
            }
        }
    }

    private fun showConfirmDialog() {
        // Dismisses any dialog still showing before replacing the reference.
        if (mDialog != null && mDialog!!.isShowing) {
            mDialog!!.dismiss()
        }
        mDialog = NoteDialog(requireContext()).setTitle("确认删除已做试题")
            .setConfirmListener("删除") { dialog ->

                val arrayList = arrayListOf<String>()
                // Types "0" and "1" delete by exerciseId and type "2" by studentExamId, both sent
                // under the exerciseIds key; a null id is sent as "" and any other type sends an
                // empty list.
                when (mType) {
                    "0", "1" -> {
                        mAdapter.mList?.forEach {
                            if (it?.isCheck == true) {
                                arrayList.add(it.exerciseId ?: "")
                            }
                        }
                    }

                    "2" -> {
                        mAdapter.mList?.forEach {
                            if (it?.isCheck == true) {
                                arrayList.add(it.studentExamId ?: "")
                            }
                        }
                    }

                    else -> {

                    }
                }

                getClearData(arrayList)
                dialog.dismiss()
            }.setCancelListener("取消") {
                it.dismiss()
            }.showDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initView so events stop reaching this fragment once it is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }
}
