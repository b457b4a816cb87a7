/*
 * Shows a paged list of essay practice records in a swipe-refresh RecyclerView and routes taps to
 * the matching exam or report screen. Arguments from newInstance pick the endpoint: type "0" asks
 * for single-question practice, and any other type asks for exam practice. getData builds the
 * request from the search filter fields, and bottom dialogs and the knowledge-point setter fill
 * those fields. Results either replace or extend the adapter depending on mPage. mPage is reset by
 * refreshData and advanced only after a non-empty page. EventBus registration in initView is
 * paired with unregistration in onDestroy, and every onResume reloads page 1.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ApprovalCheckActivity
import com.app.dfjy.std.activity.ExamThesisActivity
import com.app.dfjy.std.activity.ExamThesisReportActivity
import com.app.dfjy.std.activity.ExamThesisReportCheckActivity
import com.app.dfjy.std.adapter.bankSLSingleAdapter
import com.app.dfjy.std.apiurl.ExerciseApi
import com.app.dfjy.std.bean.PracticeBean
import com.app.dfjy.std.bean.PracticeListBean
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.dialog.BottomReportDialog
import com.app.dfjy.std.dialog.BottomSingleSLDialog
import com.app.dfjy.std.dialog.NoteDialog
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import io.reactivex.Observable
import kotlinx.android.synthetic.main.fragment_bank_sl_single.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Response

class BankSLSingleFragment : BaseFragment() {
    /**
     * Built in initRecyclerView; the click listener passed to it decides which activity opens for
     * a tapped row.
     */
    private var mAdapter: bankSLSingleAdapter? = null

    //详情弹框
    private var mDialog: NoteDialog? = null

    //检索弹框
    private var mReportDialog: BottomReportDialog? = null
    /**
     * Kept so that showSearchDialog can dismiss a still-visible dialog before building a new one.
     */
    private var mReportSingleDialog: BottomSingleSLDialog? = null

    //0：单题练习；1：非模拟卷；其他：模拟卷
    val mType by lazy { requireArguments().getString("type", "") }

    /**
     * Each argument falls back to "" when the Bundle lacks the key; requireArguments throws if the
     * fragment has no arguments at all.
     */
    val mProjectId by lazy { requireArguments().getString("projectId", "") }
    val mSubjectId by lazy { requireArguments().getString("subjectId", "") }
    val mProvinceId by lazy { requireArguments().getString("provinceId", "") }

    /**
     * Next page to request: 1 means the next response replaces the list, and higher values append.
     */
    var mPage = 1

    //弹框搜索筛选条件
    var mStart = ""
    /**
     * Filter fields copied from the dialogs; getData sends a field only when it is non-empty.
     */
    var mEnd = ""
    var mStartTime = ""
    var mEndTime = ""
    var mName = ""
    var mContent = ""
    /**
     * Despite the name, its value is sent as "correctStatus" in getData.
     */
    var mAccountId = ""
    var mAccountName = ""
    /**
     * Sent as "status" in getData.
     */
    var mIsRead = ""
    var mIsReadName = ""
    /**
     * Sent as "examYear"; only the single-question dialog sets it.
     */
    var mYear = ""
    /**
     * Sent under a key chosen by mDept, and ignored if mDept is not 1, 2 or 3.
     */
    var mKnowledgeId = ""
    //知识点层级：1 一级，2 二级，3 三级
    var mDept = 0

    //是否模拟卷
     var mSimulation = ""
    /**
     * Kept only so it can be shown again in the dialog; it is never sent.
     */
    var mSimulationName = ""


    companion object {
        /**
         * Packs the four strings into the arguments read lazily by mType, mProjectId, mSubjectId
         * and mProvinceId.
         */
        fun newInstance(
            type: String,
            projectId: String,
            subjectId: String,
            provinceId: String
        ): BankSLSingleFragment {
            val args = Bundle()
            args.putString("type", type)
            args.putString("projectId", projectId)
            args.putString("subjectId", subjectId)
            args.putString("provinceId", provinceId)
            val fragment = BankSLSingleFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)

    }

    override fun initView() {
        initRecyclerView()
        initSwipeRefreshLayout()
        // Registered here and unregistered in onDestroy, so onEvent receives events for the whole
        // lifetime of the fragment.
        EventBus.getDefault().register(this)
        // Stores "2" under "BankSLSingle" when mType is "0" and "3" otherwise.
        if (mType == "0") {
            SPUtil.putString("BankSLSingle", "2")
        } else {
            SPUtil.putString("BankSLSingle", "3")
        }
    }


    private fun initRecyclerView() {
        rv_coupon.layoutManager = LinearLayoutManager(context)

        // The third adapter argument is fixed at false here.
        mAdapter = bankSLSingleAdapter(context, mType, false,
                object : bankSLSingleAdapter.BeLikedListener {
                    // The id passed on is essayId when mType is "0" and essayExamId otherwise, and
                    // the fifth argument is "4" or "5" on the same test.
                    override fun onClick(bean: PracticeBean, position: Int, type: Int) {
                        // Type 0 routes by bean.status, type 2 opens the report, and any other
                        // type opens the report check.
                        if (type == 0) {
                            if ((bean.status ?: "") == "1") {
                                // Statuses "1" and "2" open the same screen with mode "1".
                                ExamThesisActivity.start(
                                    context,
                                    if (mType == "0") bean.essayId ?: "" else bean.essayExamId ?: "",
                                    bean.essayStudentId ?: "",
                                    "1",
                                    if (mType == "0") "4" else "5",
                                    mProjectId,
                                    mSubjectId
                                )
                            } else if ((bean.status ?: "") == "2") {
                                ExamThesisActivity.start(
                                    context,
                                    if (mType == "0") bean.essayId ?: "" else bean.essayExamId ?: "",
                                    bean.essayStudentId ?: "",
                                    "1",
                                    if (mType == "0") "4" else "5",
                                    mProjectId,
                                    mSubjectId
                                )
                            } else if ((bean.status ?: "") == "3") {
                                // In status "3", correctStatus "0" opens the approval check and
                                // "3" reopens the thesis in mode "2". Any other correctStatus does
                                // nothing.
                                if ((bean.correctStatus ?: "") == "0") {
                                    ApprovalCheckActivity.start(context, bean.essayStudentId ?: "", false)
                                } else if ((bean.correctStatus ?: "") == "3") {
                                    ExamThesisActivity.start(
                                        context,
                                        if (mType == "0") bean.essayId ?: "" else bean.essayExamId ?: "",
                                        bean.essayStudentId ?: "",
                                        "2",
                                        if (mType == "0") "4" else "5",
                                        mProjectId,
                                        mSubjectId
                                    )
                                }
                            }


                        } else if (type == 2) {
                            ExamThesisReportActivity.start(
                                context,
                                if (mType == "0") bean.essayId ?: "" else bean.essayExamId ?: "",
                                bean.essayStudentId ?: "",
                                "3",
                                if (mType == "0") "4" else "5",
                                mProjectId,
                                mSubjectId
                            )
                        } else {
                            ExamThesisReportCheckActivity.start(
                                context,
                                if (mType == "0") bean.essayId ?: "" else bean.essayExamId ?: "",
                                bean.essayStudentId ?: "",
                                "4",
                                if (mType == "0") "4" else "5",
                                mProjectId,
                                mSubjectId
                            )
                        }
                    }
                })
        rv_coupon.adapter = mAdapter
        rv_coupon.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                // Loads whatever page mPage points at, so scrolling after a successful page 1 asks
                // for page 2.
                getData()
            }
        })
    }


    private fun initSwipeRefreshLayout() {
        sw_coupon.setColorSchemeResources(R.color.topic_color)
        sw_coupon.setOnRefreshListener {
            refreshData()
        }
    }

    private fun refreshData() {
        mPage = 1
        getData()
        // Swipe stays disabled until finishRefresh re-enables it in either network callback, which
        // blocks overlapping refreshes.
        sw_coupon.isEnabled = false
    }

    fun getData() {
        // Page size is fixed at 10. Province and city come from SPUtil, not from the provinceId
        // argument.
        val map = hashMapOf<String, String>(
            "page" to "$mPage",
            "size" to "10",
            "projectId" to mProjectId,
            "provinceId" to SPUtil.getBankProvinceId(),
            "cityId" to SPUtil.getBankCityId(),
            "subjectId" to mSubjectId
        )
        if (mContent != "") map["examName"] = mContent
        if (mName != "") map["question"] = mName
        if (mAccountId != "") map["correctStatus"] = mAccountId
        if (mYear != "") map["examYear"] = mYear
        if (mIsRead != "") map["status"] = mIsRead
        if (mSimulation != "") map["isSimulation"] = mSimulation

        if (mKnowledgeId != "") {
            // Example: SearchKnowledgeId(2, "k") sends secondKnowledgeId=k. The same id with dept
            // 0 adds no key at all.
            if (mDept == 1) map["firstKnowledgeId"] = mKnowledgeId
            else if (mDept == 2) map["secondKnowledgeId"] = mKnowledgeId
            else if (mDept == 3) map["thirdKnowledgeId"] = mKnowledgeId
        }
        var documents: Observable<Response<BaseBean<PracticeListBean>>>? = null
        if (mType == "0") {
            documents =
                RetrofitFactory.getServices(ExerciseApi::class.java).getSingleQuePracticePage(map)
        } else {
            // For exam types this overwrites any isSimulation set from mSimulation above. For
            // example, mType "1" always sends "0", and "2" always sends "1".
            if (mType == "1") {
                map["isSimulation"] = "0"
            } else {
                map["isSimulation"] = "1"
            }
            // bizProvinceId is added only for exam types, and only when the argument is non-empty.
            if (mProvinceId != "") {
                map["bizProvinceId"] = mProvinceId
            }
            documents =
                RetrofitFactory.getServices(ExerciseApi::class.java).getExamQuePracticePage(map)
        }

        HttpConnect.networkRequest(documents, object :
            BaseObserver<Response<BaseBean<PracticeListBean>>>(context, null) {
            override fun onHandleSuccess(t: Response<BaseBean<PracticeListBean>>?) {
                // Ends the refresh animation before parsing, so a parse failure cannot leave the
                // spinner running.
                finishRefresh()
                try {
                    // The HTTP status must be 200 before the body's own code is checked by
                    // StatusCodeUtil.checkCode. If that check fails, nothing is shown or changed.
                    if (t != null && t.code() == 200) {
                        t.body()?.let { bean ->
                            if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                                if (!CollectionUtils.isNullOrEmpty(bean.data?.records)) {
                                    // Trace: page 1 with 10 records calls setData and mPage
                                    // becomes 2. Page 2 calls addData and mPage becomes 3. An
                                    // empty page 3 leaves mPage at 3 and shows the toast.
                                    if (mPage == 1) setData(bean.data?.records!!)
                                    else addData(bean.data?.records!!)
                                    mPage++
                                } else {
                                    // A null body also reaches emptyData through the elvis
                                    // operator. The let result never triggers the elvis, since it
                                    // is Unit rather than null.
                                    emptyData()
                                }
                            }
                        } ?: // 判空
                        emptyData()
                    } else {
                        // 统一的错误处理一
                        ToastHelper.show(
                            StatusCodeUtil.errorToast(
                                t!!.code(),
                                String(t.errorBody()!!.bytes())
                            )
                        )
                    }

                } catch (e: Exception) {
                    // Any exception while reading the response, including one thrown in the
                    // non-200 branch, falls back to the empty or no-more-data handling.
                    emptyData()
                    // 统一的错误处理二
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                // A network failure on page 1 shows the empty view, and on later pages it shows
                // the toast instead.
                emptyData()
                finishRefresh()
                e?.let {
                    // 统一的错误处理三
                    StatusCodeUtil.handleErrorException(e)
                }
            }
        })

    }

    private fun addData(list: MutableList<PracticeBean>) {
        mAdapter?.addData(list)
    }

    private fun setData(list: MutableList<PracticeBean>) {
        // Only a fresh page 1 hides the empty view, and appended pages keep the current
        // visibility.
        showEmpty(false)
        mAdapter?.setData(list)
    }

    /**
     * 统一处理 没有更多数据逻辑
     */
    private fun emptyData(toastStr: String? = null) {
        // On the first page an empty result swaps the list for ev_questions. On later pages the
        // list stays and only a toast appears, using toastStr when given.
        if (mPage == 1) {
            showEmpty(true)
        } else {
            if (toastStr.isNullOrEmpty()) {
                ToastHelper.show("没有更多数据")
            } else {
                ToastHelper.show(toastStr!!)
            }
        }
    }

    /**
     * The safe calls skip the update when a synthetic view lookup returns null.
     */
    private fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            ev_questions?.visibility = View.VISIBLE
            rv_coupon?.visibility = View.GONE
        } else {
            rv_coupon?.visibility = View.VISIBLE
            ev_questions?.visibility = View.GONE
        }
    }

    /**
     * 刷新结束动画
     */
    private fun finishRefresh() {
        sw_coupon?.isRefreshing = false
        // Re-enables the swipe gesture that refreshData disabled.
        sw_coupon?.isEnabled = true
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_bank_sl_single
    }

    override fun onResume() {
        super.onResume()
        // Reloads from page 1 with the current filters every time the fragment resumes, including
        // the first time.
        refreshData()
    }

    //接收事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SucNoteBean) {
        // The event status must carry this fragment's mType as a suffix. For example, mType "1"
        // reacts to "单题练习搜索1", so other instances ignore it.
        if (event.status == "单题练习搜索" + mType || event.status == "历年试卷单题练习搜索" + mType) {
            showSingleSearch()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Sets the knowledge-point filter and reloads from page 1. Dept selects which knowledge id key
     * getData sends.
     */
    fun SearchKnowledgeId(dept: Int, knowledgeId: String) {
        mDept = dept
        mKnowledgeId = knowledgeId
        refreshData()
    }

    /**
     * 检索
     */
    fun showSearch() {
        // mType.toInt() needs a numeric type string. The listener only stores the chosen values,
        // so they take effect on the next refreshData, such as a swipe or onResume.
        showSearchDialog(
            mStart,
            mEnd,
            mStartTime,
            mEndTime,
            mName,
            mContent,
            mAccountId,
            mAccountName,
            mType.toInt(),
            mIsRead,
            mIsReadName
        )
    }


    /**
     * 单题检索弹窗
     */
    fun showSingleSearch() {
        // Opens the single-question variant, whose listener reloads immediately after storing the
        // filters.
        showSearchDialog(
            mName,
            mContent,
            mAccountId,
            mAccountName,
            mType.toInt(),
            mIsRead,
            mIsReadName,
            mYear,
            mSimulation,
            mSimulationName
        )
    }

    private fun showSearchDialog(
        startInfo: String,
        endInfo: String,
        startTimeInfo: String,
        endTimeInfo: String,
        userNameInfo: String,
        contnetInfo: String,
        accountId: String,
        accountName: String,
        type: Int,
        isRead: String,
        isReadName: String
    ) {
        // Dismissing the visible dialog first keeps two search sheets from stacking.
        if (mReportDialog != null && mReportDialog!!.isShowing) {
            mReportDialog!!.dismiss()
        }

        // The dialog is rebuilt each time, prefilled with the current filter values.
        mReportDialog = BottomReportDialog(context).setStart(startInfo).setEnd(endInfo)
            .setStartTime(startTimeInfo).setEndTime(endTimeInfo).setName(userNameInfo)
            .setContent(contnetInfo).setType(type).setAccountId(accountId)
            .setAccountName(accountName).setIsRead(isRead).setIsReadName(isReadName)
            .setParamListener(object : BottomReportDialog.ParamChangeListener {
                // Callback order is start, startTime, end, endTime, which differs from the setter
                // order used above.
                override fun paraChange(
                    start: String,
                    startTime: String,
                    end: String,
                    endTime: String,
                    name: String,
                    contnet: String,
                    accountId: String,
                    accountName: String,
                    isRead: String,
                    isReadName: String,
                    simulation: String,
                    simulationName: String
                ) {
                    // No refreshData call follows here, unlike the single-question dialog.
                    mStart = start
                    mEnd = end
                    mStartTime = startTime
                    mEndTime = endTime
                    mContent = contnet
                    mName = name
                    mAccountId = accountId
                    mAccountName = accountName
                    mIsRead = isRead
                    mIsReadName = isReadName
                    mSimulation = simulation
                    mSimulationName = simulationName
                }
            })
        mReportDialog?.show()
    }


    private fun showSearchDialog(
        userNameInfo: String,
        contnetInfo: String,
        accountId: String,
        accountName: String,
        type: Int,
        isRead: String,
        isReadName: String,
        year: String,
        simulation: String,
        simulationName: String
    ) {
        // Same dismiss-then-rebuild pattern as the other dialog, but for the single-question
        // sheet.
        if (mReportSingleDialog != null && mReportSingleDialog!!.isShowing) {
            mReportSingleDialog!!.dismiss()
        }

        // Prefilled with the year and simulation filters that the report dialog lacks.
        mReportSingleDialog =
            BottomSingleSLDialog(context)
                .setName(userNameInfo)
                .setContent(contnetInfo).setType(type).setAccountId(accountId)
                .setAccountName(accountName).setIsRead(isRead).setIsReadName(isReadName)
                .setYear(year)
                .setSimulation(simulation)
                .setSimulationName(simulationName)
                .setParamListener(object : BottomSingleSLDialog.ParamChangeListener {
                    override fun paraChange(
                        name: String,
                        contnet: String,
                        accountId: String,
                        accountName: String,
                        isRead: String,
                        isReadName: String,
                        year: String,
                        simulation: String,
                        simulationName: String
                    ) {
                        // mStart, mEnd, mStartTime and mEndTime are left unchanged by this dialog.
                        mContent = contnet
                        mName = name
                        mAccountId = accountId
                        mAccountName = accountName
                        mIsRead = isRead
                        mIsReadName = isReadName
                        mYear = year
                        mSimulation = simulation
                        mSimulationName = simulationName
                        // Restarts at page 1 so the new filters replace the list rather than
                        // append to it.
                        refreshData()
                    }
                })
        mReportSingleDialog?.show()
    }
}
