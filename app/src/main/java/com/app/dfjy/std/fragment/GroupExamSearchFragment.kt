/*
 * Lists the exams of one goods item that match a search text in a paged RecyclerView, and sends a
 * tapped exam to the screen that fits it. search() sets the page back to 1, stores the query and
 * fetches. Scrolling to the end fetches the next page with that same stored query. mPage is the
 * state that the fetch, the result handlers and emptyData all share, and it moves forward only
 * after a page with items comes back. The videoType argument chooses between two GsmGoodExamApi
 * list calls. A tap either opens a thesis screen at once or first loads the exam's questions or
 * report into the shared StudentsInfo instance.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ExamReportNewActivity
import com.app.dfjy.std.activity.ExamThesisActivity
import com.app.dfjy.std.activity.ExamThesisReportActivity
import com.app.dfjy.std.activity.ExerciseActivity
import com.app.dfjy.std.adapter.GroupExamsAdapter
import com.app.dfjy.std.apiurl.ExamApi
import com.app.dfjy.std.apiurl.GsmGoodExamApi
import com.app.dfjy.std.bean.ExamReportBean
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.bean.GroupExamsBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

class GroupExamSearchFragment : BaseFragment() {

    /**
     * Holds the last query passed to search(), so later pages use the same filter. Before any
     * search it is empty, so a scroll-triggered load sends an empty content string.
     */
    private var mContent:String = ""
    /**
     * Read lazily from the arguments bundle, so requireArguments() throws if the fragment was
     * built without newInstance or without setting arguments.
     */
    private val mGoodId: String? by lazy { requireArguments().getString("goodId") }
    /**
     * 0 selects getGoodsExclusiveExamOpn in getGroupExam. Any other value selects getGroupExam. A
     * missing key also gives 0.
     */
    private val mVideoType: Int by lazy { requireArguments().getInt("videoType", 0) }
    /**
     * Next page to request. It starts at 1, search() and initData set it back to 1, and a
     * successful page with items moves it up by one. emptyData also reads it to choose between the
     * empty view and a toast.
     */
    var mPage = 1
    lateinit var mAdapter: GroupExamsAdapter
    lateinit var mRecyclerView: RecyclerView
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    lateinit var mEmptyView: EmptyView

    companion object {

        /**
         * Puts goodId and videoType into the arguments bundle that the lazy fields above read.
         */
        fun newInstance(goodId: String,videoType: Int): GroupExamSearchFragment {
            val bundle = Bundle()
            bundle.putString("goodId", goodId)
            bundle.putInt("videoType", videoType)
            val fragment = GroupExamSearchFragment()
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout)
        mRecyclerView = rootView.findViewById(R.id.recyclerView)
        mEmptyView = rootView.findViewById(R.id.emptyView)
    }

    override fun initView() {
        super.initView()
        initRv()
        initSw()

        mEmptyView.setEmptyIcon(R.mipmap.content_empty)
    }

    private fun initSw() {
        // Pull-to-refresh is turned off, so in this code only search() and the scroll listener
        // start list requests.
        mSwipeRefreshLayout.isEnabled = false
    }

    private fun initRv() {
        val manager = LinearLayoutManager(context)
        mRecyclerView.layoutManager = manager
        mAdapter = GroupExamsAdapter(context, null, object : GroupExamsAdapter.GroupExamListener {
            // Chooses the screen from examType and status. Thesis exams (examType "2") open a
            // thesis activity directly with no request. Other exams either load questions (status
            // "1" or "2") or load a report (status "3"). Any other status does nothing.
            override fun intoExam(examId: String?, status: String?, name: String?, studentExamId: String?,goodsId:String?,examType: String?) {
                // Exam type "2" opens the thesis screens
                if (examType ?: "" == "2") {
                    // Status "1" and "2" open the thesis editor and pass the status on. Every
                    // other status opens the thesis report with a fixed "3".
                    if (status == "1" || status == "2") {
                        ExamThesisActivity.start(context,examId?:"",goodsId?:"",status,"1","","")
                    } else {
                        ExamThesisReportActivity.start(context,examId?:"",goodsId?:"","3","1","","")
                    }
                } else {
                    when (status) {
                        "1", "2" -> {
                            // status cannot be null here, because this branch only matches "1" or
                            // "2".
                            getExamTopics(status!!, examId ?: "", name ?: "", goodsId?:"")
                        }

                        "3" -> {
                            examReport(examId ?: "", studentExamId ?: "",goodsId?:"")
                        }
                    }
                }

            }

            override fun onDownClick(
                studentExamId: String?,
                examId: String?,
                name: String?,
                goodsId: String?,
                examType: String?
            ) {
            }
        })
        mRecyclerView.adapter = mAdapter
        // Each onLoadMore asks for page mPage with the stored mContent. No flag stops a second
        // load while one is still running.
        mRecyclerView.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                loadMoreExam()
            }
        })
    }

    private fun loadMoreExam() {
        getGroupExam(mContent)
    }


    override fun initData() {
        super.initData()
        // Only sets the page back to 1. No request is made until search() is called.
        mPage = 1
    }

    /**
     * Fetches one page of 10 exams for mGoodId, the agent account and the current user, filtered
     * by content. The page number comes from mPage at call time, so search() must set mPage before
     * calling this.
     */
    private fun getGroupExam(content : String) {
        val agentAccount = SPUtil.getAgentAccount()
        val observable =
            if (mVideoType == 0) RetrofitFactory.getServices(GsmGoodExamApi::class.java)
                .getGoodsExclusiveExamOpn(
                    mGoodId, agentAccount, StudentsInfo.getInstance().userId, mPage, 10, content
                ) else RetrofitFactory.getServices(GsmGoodExamApi::class.java)
                .getGroupExam(
                    mGoodId,
                    agentAccount,
                    StudentsInfo.getInstance().userId,
                    mPage,
                    10,
                    content
                )
        HttpConnect.networkRequest(
            observable,
            object :
                BaseObserver<Response<BaseBean<ArrayList<GroupExamsBean.Content>>>>(requireContext(), null) {

                override fun onHandleSuccess(responses: Response<BaseBean<ArrayList<GroupExamsBean.Content>>>?) {
                    try {
                        if (responses != null && responses.code() == 200) {
                            val base = responses.body()
                            if (null != base) {
                                if (StatusCodeUtil.checkCode(base.code ?: 0, base.msg ?: "")) {
                                    // "?:" binds tighter than ">", so this reads (size ?: 0) > 0,
                                    // and a null list counts as empty.
                                    if (base.data?.size ?: 0 > 0) {
                                        // Page 1 replaces the adapter data and hides the empty
                                        // view. Later pages are added to the end. For example,
                                        // after two pages the next scroll requests page 3.
                                        if (mPage == 1) {
                                            showEmpty(false)
                                            setGroupExamData(base.data!!)
                                        } else {
                                            addGroupExamData(base.data!!)
                                        }
                                        mPage++
                                    } else {
                                        // An empty page shows the empty view on page 1, or a toast
                                        // on later pages. mPage stays the same, so the next scroll
                                        // asks for the same page again.
                                        emptyData()
                                    }
                                }
                            } else {
                                emptyData()
                            }
                        } else {
                            // A non-200 response shows the server's error text as a toast through
                            // StatusCodeUtil.errorToast. It leaves the list and the empty view as
                            // they are.
                            val errStr = String(responses!!.errorBody()!!.bytes())
                            val msgStr = StatusCodeUtil.errorToast(responses.code(), errStr)
                            ToastHelper.show(msgStr)
                        }
                    } catch (ex: Exception) {
                        emptyData()
                        StatusCodeUtil.errorException(ex)
                    }

                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    // A transport failure is treated like an empty result, so page 1 shows the
                    // empty view and later pages show a toast.
                    emptyData()
                    if (e != null) {
                        StatusCodeUtil.handleErrorException(e)
                    }
                }
            })
    }

    private fun addGroupExamData(data: List<GroupExamsBean.Content>) {
        mAdapter.addData(data)
    }

    /**
     * On page 1 this switches to the empty view. On later pages it shows toastStr, or a fixed
     * message when toastStr is null or empty.
     */
    public fun emptyData(toastStr: String? = null) {
        if (mPage == 1) {
            showEmpty(true)
        } else {
            if (toastStr.isNullOrEmpty()) {
                ToastHelper.show("没有更多数据")
            } else {
                ToastHelper.show(toastStr)
            }

        }
    }

    /**
     * Keeps the list and the empty view mutually exclusive: exactly one of the two is visible.
     */
    public fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            mRecyclerView.visibility = View.GONE
            mEmptyView.visibility = View.VISIBLE
        } else {
            mRecyclerView.visibility = View.VISIBLE
            mEmptyView.visibility = View.GONE
        }
    }

    private fun setGroupExamData(data: List<GroupExamsBean.Content>) {
        mAdapter.setData(data)
    }

    /**
     * Loads the exam's questions for the given status. It starts ExerciseActivity only when the
     * question list is not known to be empty. A null list is treated as non-empty, because the
     * check is `isEmpty() == true`.
     */
    private fun getExamTopics(status: String, examId: String, examName: String,goodsId: String) {
        val agentAccount = SPUtil.getAgentAccount()
        val observable = RetrofitFactory.getServices(ExamApi::class.java).getExamTopics(
            agentAccount,
            status,
            examId,
            StudentsInfo.getInstance().userId,"","",goodsId
        )
        HttpConnect.networkRequest(observable, object :
            BaseObserver<Response<BaseBean<ExerciseBean>>>(context, null) {
            override fun onHandleSuccess(t: Response<BaseBean<ExerciseBean>>?) {
                try {
                    if (t != null && t.code() == 200) {
                        val base = t.body()
                        if (null != base) {
                            if (StatusCodeUtil.checkCode(base.code ?: 0, base.msg ?: "")) {
                                if (base.data != null) {
                                    if (base.data?.qwmQuestionList?.isEmpty() == true) {
                                        ToastHelper.show("暂无题目")
                                    } else {
                                        // The payload is stored on the shared StudentsInfo
                                        // instance before ExerciseActivity starts.
                                        StudentsInfo.getInstance().exerciseBean = base.data
                                        // A forced-end exam gets the time left. For example,
                                        // examLength 90 gives 5400, and an answerTime of 1200
                                        // leaves 4200. If examLength is null, the fallback is 10 *
                                        // 60 = 600.
                                        if (base.data?.isForcedEnd ?: "0" == "1") {
                                            // Remaining seconds: exam length in minutes minus time already spent
                                            val time = base.data?.examLength?.toLong()?.times(60)?.minus(base.data?.answerTime ?: 0L)
                                                ?.toInt()
                                            ExerciseActivity.start(
                                                context,
                                                examName,
                                                getString(R.string.exam_exercise),
                                                "2",
                                                time ?: 10 * 60,
                                                (base.data?.isForcedEnd ?: "0" == "1"),"",""
                                            )
                                        } else {
                                            // Otherwise the stored answerTime is passed as it is,
                                            // or 0 if it is null. The forced-end flag passed here
                                            // is always false, because this branch runs only when
                                            // isForcedEnd is not "1".
                                            ExerciseActivity.start(
                                                context,
                                                examName,
                                                getString(R.string.exam_exercise),
                                                "2",
                                                base.data?.answerTime?.toInt() ?: 0,
                                                (base.data?.isForcedEnd ?: "0" == "1"),"",""
                                            )

                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // As in getGroupExam, a non-200 response becomes a toast. Exceptions are
                        // only reported, and the list state is not changed.
                        val errStr = String(t!!.errorBody()!!.bytes())
                        val msgStr = StatusCodeUtil.errorToast(t.code(), errStr)
                        ToastHelper.show(msgStr)
                    }
                } catch (ex: Exception) {
                    StatusCodeUtil.errorException(ex)
                }

            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                if (e != null) {
                    StatusCodeUtil.handleErrorException(e)
                }
            }
        })
    }

    /**
     * Fetches the report by studentExamId. id and goodsId are only passed on to
     * ExamReportNewActivity and are not part of the request.
     */
    private fun examReport(id: String, studentExamId: String,goodsId:String) {
        val agentAccount = SPUtil.getAgentAccount()
        val observable = RetrofitFactory.getServices(ExamApi::class.java).getExamReport(
            agentAccount,
            "2",
            studentExamId,
            StudentsInfo.getInstance().userId,"1"
        )
        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseBean<ExamReportBean>>>(requireContext(), null) {
            override fun onHandleSuccess(t: Response<BaseBean<ExamReportBean>>?) {
                try {
                    if (t != null && t.code() == 200) {
                        val base = t.body()
                        if (base != null) {
                            if (StatusCodeUtil.checkCode(base.code ?: 0, base.msg ?: "")) {
                                if (base.data != null) {
                                    // The report is stored on StudentsInfo before the report
                                    // screen opens. The title uses examTypeName, then examName,
                                    // then an empty string.
                                    StudentsInfo.getInstance().examReportBean = base.data
                                    ExamReportNewActivity.start(
                                        requireContext(),
                                        base.data?.examTypeName ?: base.data?.examName ?: "",
                                        getString(R.string.exam_exercise),
                                        id,
                                        studentExamId,
                                        "2",
                                        "",
                                        "",
                                        goodsId,true
                                    )
                                }
                            }
                        }
                    } else {
                        val errStr = String(t!!.errorBody()!!.bytes())
                        val msgStr = StatusCodeUtil.errorToast(t.code(), errStr)
                        ToastHelper.show(msgStr)
                    }
                } catch (ex: Exception) {
                    // If the report request or its handling fails, nothing opens. The exception is
                    // only reported, and the list stays as it was.
                    StatusCodeUtil.errorException(ex)
                }

            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                if (e != null) {
                    StatusCodeUtil.handleErrorException(e)
                }
            }
        })
    }


    override fun getContentViewId(): Int {
        return R.layout.fragment_list
    }

    fun search(content: String) {
        // This logs the previous query, because mContent is only overwritten on the line below.
        LogHelper.d("4444---"+mContent)
        // Setting the page back to 1 makes the next success replace the list rather than add to
        // it. An empty result then shows the empty view instead of a toast.
        mPage = 1
        mContent = content
        getGroupExam(content)

    }
}
