/*
 * Pages through the records from getMyCommentLikePage in a list with pull-to-refresh and endless
 * scrolling, and opens a tapped record's question in ExerciseAnalyseActivity. refreshData resets
 * mPage to 1 and calls getData, which asks for 20 records of page mPage. A good reply replaces the
 * list on page 1 or appends to it otherwise, then advances mPage. Empty, failed or throwing
 * replies go to emptyData. mRequestSeq and mLoading are shared by every reply handler of getData,
 * and finishRefresh re-enables the swipe that refreshData disabled.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ExerciseAnalyseActivity
import com.app.dfjy.std.adapter.LikesMyAdapter
import com.app.dfjy.std.apiurl.AppColumnsApi
import com.app.dfjy.std.apiurl.ShenlunApi
import com.app.dfjy.std.bean.BankCommentBean
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean

import kotlin.text.Charsets

import kotlinx.android.synthetic.main.fragment_my_likes.*

import retrofit2.Response

class BankMyLikesFragment : BaseFragment() {
    lateinit var mAdapter: LikesMyAdapter
    /**
     * Next 1-based page to request; it advances only after a page of records has been applied.
     */
    var mPage = 1
    // Only the reply to the latest request is applied; a load-more waits while one is pending.
    private var mRequestSeq = 0
    private var mLoading = false

    companion object {
        fun newInstance(): BankMyLikesFragment {
            val args = Bundle()
            val fragment = BankMyLikesFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_my_likes
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
    }

    override fun initView() {
        super.initView()
        initRecyclerView()
        initSwipeRefreshLayout()
    }

    override fun initData() {
        super.initData()
        refreshData()
    }

    private fun initRecyclerView() {
        rv_coupon.layoutManager = LinearLayoutManager(requireContext())
        mAdapter = LikesMyAdapter(requireContext(),object :LikesMyAdapter.onClickUseful{
            override fun onClick(bean: BankCommentBean.Data.Records) {
                // A closeComment of "1" blocks opening the question and shows a toast that
                // comments are closed; a null value counts as open. Records without a questionId
                // do nothing on tap.
                if((bean.closeComment ?:"")=="1"){
                    ToastHelper.show("该题已关闭评论")
                    return
                }
                bean.questionId?.let { getQues(it) }
            }
        })
        rv_coupon.adapter = mAdapter
    }

    private fun initSwipeRefreshLayout() {
        sw_coupon.setColorSchemeResources(R.color.topic_color)
        sw_coupon.setOnRefreshListener { refreshData() }
        rv_coupon.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                // Skipped while a request is pending, so scrolling cannot fire duplicate page
                // loads; a pull-to-refresh is not blocked and supersedes the pending load.
                if (!mLoading) getData()
            }
        })
    }

    private fun refreshData() {
        mPage = 1
        getData()
        // The swipe stays disabled until finishRefresh runs for the newest reply, so a second pull
        // cannot start before then.
        sw_coupon.isEnabled = false
    }

    fun getData() {
        // Each call takes a new number; a reply whose number no longer matches is ignored.
        val seq = ++mRequestSeq
        mLoading = true
        HttpConnect.networkRequest(RetrofitFactory.getServices(AppColumnsApi::class.java).getMyCommentLikePage(mPage,20), object :
            BaseObserver<Response<BaseBean<BankCommentBean.Data>>>(context, null) {
            override fun onHandleSuccess(response: Response<BaseBean<BankCommentBean.Data>>?) {
                // A stale reply returns before touching mLoading or the spinner, so the newer
                // request still counts as pending and finishes the refresh itself.
                if (seq != mRequestSeq) return
                mLoading = false
                finishRefresh()
                try {
                    if (response != null && response.code() == 200) {

                        response.body()?.let { resultBean ->
                            if (StatusCodeUtil.checkCode(resultBean.code ?: 0, resultBean.msg ?: "")) {
                                // only a present but empty record list counts as "no data"
                                if (resultBean.data?.records?.isEmpty() != true) {
                                    if (mPage == 1) {
                                        setData(resultBean.data?.records!!)
                                    } else {
                                        addData(resultBean.data?.records!!)
                                    }
                                    // After page 1 is shown mPage becomes 2, so the next load-more
                                    // asks for records 21 to 40.
                                    mPage++
                                } else {
                                    emptyData()
                                }
                            }
                        } ?: emptyData()
                    } else {
                        // For a non-200 reply the error body is read as UTF-8 text and turned into
                        // a message, which emptyData shows only when a later page fails.
                        val toast: String =
                            StatusCodeUtil.errorToast(response!!.code(), response.errorBody()!!.bytes().toString(Charsets.UTF_8))
                        emptyData(toast)
                    }
                } catch (e: Exception) {
                    emptyData()
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                // Same staleness check as onHandleSuccess, placed after super so the base handling
                // runs for every error.
                if (seq != mRequestSeq) return
                mLoading = false
                emptyData()
                finishRefresh()
                e?.let { StatusCodeUtil.handleErrorException(it) }
            }
        })
    }

    private fun getQues(questionId: String) {
        // Looks up one question by id with the stored agent account and user id; unlike getData
        // there is no sequence guard, so each tap sends its own request.
        HttpConnect.networkRequest(RetrofitFactory.getServices(ShenlunApi::class.java).
        getSearchQues(SPUtil.getAgentAccount(), "", "", questionId, SPUtil.getUserId()), object :
            BaseObserver<Response<BaseBean<ExerciseBean>>>(context, null) {
            override fun onHandleSuccess(response: Response<BaseBean<ExerciseBean>>?) {
                try {
                    if (response != null && response.code() == 200) {
                        response.body()?.let { resultBean ->
                            if (StatusCodeUtil.checkCode(resultBean.code ?: 0, resultBean.msg ?:"")) {
                                if (resultBean.data != null) {
                                    val lists = resultBean.data?.qwmQuestionList
                                    if (!lists.isNullOrEmpty()) {
                                        // The whole reply is kept on the StudentsInfo singleton
                                        // before the analysis screen is started.
                                        StudentsInfo.getInstance().exerciseBean = resultBean.data
                                        // Builds the label from the first question's knowledge
                                        // names joined by "•", skipping an empty second or third
                                        // name: first "A", second empty, third "C" gives "A•C".
                                        var knowledgeName = ""
                                        knowledgeName += lists?.getOrNull(0)?.firstKnowledgeName?:""
                                        if (!TextUtils.isEmpty( lists?.getOrNull(0)?.secondKnowledgeName)){
                                            knowledgeName +="•"+ lists?.getOrNull(0)?.secondKnowledgeName
                                        }
                                        if (!TextUtils.isEmpty( lists?.getOrNull(0)?.thirdKnowledgeName)){
                                            knowledgeName +="•"+ lists?.getOrNull(0)?.thirdKnowledgeName
                                        }
                                        ExerciseAnalyseActivity.start(context,
                                            0, knowledgeName, "查看试题评论", "", "", false)
                                    } else {
                                        // A missing body, missing data or empty question list all
                                        // end in the same "no question" toast.
                                        ToastHelper.show("暂无题目")
                                    }
                                } else {
                                    ToastHelper.show("暂无题目")
                                }
                            }
                        } ?: ToastHelper.show("暂无题目")
                    } else {
                        val toast: String =
                            StatusCodeUtil.errorToast(response!!.code(), response.errorBody()!!.bytes().toString(Charsets.UTF_8))
                        ToastHelper.show(toast)
                    }
                } catch (e: Exception) {
                    ToastHelper.show("暂无题目")
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                e?.let { StatusCodeUtil.handleErrorException(it) }
                ToastHelper.show("暂无题目")
            }
        })

    }

    /**
     * Appends to the adapter's current list; setData below replaces it instead.
     */
    private fun addData(list: MutableList<BankCommentBean.Data.Records>) {
        mAdapter.addData(list)
    }

    private fun setData(list: MutableList<BankCommentBean.Data.Records>) {
        // Hides the empty view before page 1 is shown, in case an earlier refresh had shown it.
        showEmpty(false)
        mAdapter.setData(list)
    }

    private fun emptyData(toastStr: String? = null) {
        // On page 1 nothing is listed yet, so the empty view is shown; on later pages the loaded
        // list stays and only a toast appears, using the given message or else "no more data".
        if (mPage == 1) {
            showEmpty(true)
        } else {
            if (toastStr.isNullOrEmpty()){
                ToastHelper.show("没有更多数据")
            }else{
                ToastHelper.show(toastStr)
            }
        }
    }

    private fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            ev_coupon?.visibility = View.VISIBLE
            rv_coupon?.visibility = View.GONE
        } else {
            rv_coupon?.visibility = View.VISIBLE
            ev_coupon?.visibility = View.GONE
        }
    }
    private fun finishRefresh() {
        // Stops the spinner and re-enables the swipe that refreshData turned off.
        sw_coupon?.isRefreshing = false
        sw_coupon?.isEnabled = true
    }

    override fun onResume() {
        super.onResume()
    }
}
