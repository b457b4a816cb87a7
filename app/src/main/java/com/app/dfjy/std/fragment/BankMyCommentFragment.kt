/*
 * Shows the current user's own comments as a paged list with pull-to-refresh and
 * scroll-to-load-more, and opens the related question when a comment is tapped. Setup builds the
 * adapter and listeners, then initData loads page 1. getData fetches 20 records for mPage and,
 * depending on the reply, replaces the list (page 1), appends to it, or falls back to emptyData.
 * mPage, mRequestSeq and mLoading are shared by the refresh, load-more and response paths. Tapping
 * a comment runs getQues, which stores the fetched question on the StudentsInfo singleton before
 * starting ExerciseAnalyseActivity.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ExerciseAnalyseActivity
import com.app.dfjy.std.adapter.CommentMyAdapter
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
import kotlinx.android.synthetic.main.fragment_my_comment.*
import retrofit2.Response

class BankMyCommentFragment : BaseFragment() {
    companion object {
        fun newInstance(): BankMyCommentFragment {
            val bundle = Bundle()
            val f = BankMyCommentFragment()
            f.arguments = bundle
            return f
        }
    }

    /**
     * Next page to request, counting from 1; it only advances after a non-empty page has been
     * applied.
     */
    var mPage: Int = 1
    // Only the reply to the latest request is applied; a load-more waits while one is pending.
    private var mRequestSeq = 0
    /**
     * Set when a request starts and cleared only by the reply that matches mRequestSeq; onLoadMore
     * checks it.
     */
    private var mLoading = false
    lateinit var mAdapter: CommentMyAdapter


    override fun findViews(rootView: View) {
        super.findViews(rootView)
    }

    override fun initView() {
        super.initView()
        initRecyclerView()
        initSwipeRefreshLayout()
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_my_comment
    }

    override fun initData() {
        super.initData()
        refreshData()
    }
    override fun onResume() {
        super.onResume()
    }
    private fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(this.requireContext())
        rv_coupon.layoutManager = linearLayoutManager
        // A tapped record with closeComment equal to "1" only shows a toast; otherwise its
        // questionId, if not null, is passed to getQues.
        mAdapter = CommentMyAdapter(requireContext(), object : CommentMyAdapter.onClickUseful {
            override fun onClick(bean: BankCommentBean.Data.Records) {
                if ((bean.closeComment ?: "") == "1"){
                    ToastHelper.show("该题已关闭评论")
                    return
                }
                bean.questionId?.let { this@BankMyCommentFragment.getQues(it) }
            }
        })
        rv_coupon.adapter = mAdapter
    }

    private fun initSwipeRefreshLayout() {
        sw_coupon.setColorSchemeResources(R.color.topic_color)
        sw_coupon.setOnRefreshListener { refreshData() }
        rv_coupon.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                if (!mLoading) getData()
            }
        })
    }
    /**
     * Resets to page 1 so the reply replaces the adapter contents through setData instead of
     * appending.
     */
    private fun refreshData() {
        mPage = 1
        getData()
        // Swiping stays disabled until finishRefresh re-enables it, which both reply callbacks
        // call.
        sw_coupon.setEnabled(false)
    }

    fun getData() {
        // Incrementing here means a later refresh or load-more makes any earlier pending reply
        // stale.
        val seq = ++mRequestSeq
        mLoading = true
        val call = RetrofitFactory.getServices(AppColumnsApi::class.java).getMyCommentPage(mPage, 20)
        HttpConnect.networkRequest(call, object : BaseObserver<Response<BaseBean<BankCommentBean.Data>>>(context, null) {
            override fun onHandleSuccess(response: Response<BaseBean<BankCommentBean.Data>>?) {
                // A stale reply returns before touching mLoading, the list or the refresh
                // indicator, because the newer request owns them.
                if (seq != mRequestSeq) return
                mLoading = false
                finishRefresh()
                try {
                    if (response?.code() == 200) {
                        val body = response.body()
                        if (body != null) {
                            if (StatusCodeUtil.checkCode(body.code ?: 0, body.msg ?: "")){
                                // A null data or records value fails this check and reaches the
                                // else branch, where the !! throws and the catch below falls back
                                // to emptyData.
                                if (body.data?.records?.isEmpty() == true){
                                    emptyData()
                                }else{
                                    if (mPage == 1) {
                                        setData(body.data!!.records!!)
                                    } else {
                                        addData(body.data!!.records!!)
                                    }
                                    // Advanced only after a non-empty page, so an empty page 3
                                    // leaves mPage at 3 and the next load-more asks for page 3
                                    // again.
                                    mPage++
                                }
                            }
                        } else {
                            emptyData()
                        }
                    } else {
                        // For a non-200 reply, the error body text and status code become the
                        // message that emptyData shows on later pages.
                        emptyData(StatusCodeUtil.errorToast(response!!.code(), response.errorBody()!!.bytes().toString(Charsets.UTF_8)))
                    }
                } catch (e: Exception) {
                    emptyData()
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                // super.onHandleError runs even for a stale request; only the state changes after
                // this check are skipped.
                if (seq != mRequestSeq) return
                mLoading = false
                emptyData()
                finishRefresh()
                if (e != null) {
                    StatusCodeUtil.handleErrorException(e)
                }
            }
        })
    }
    /**
     * Fetches the question with the agent account and user id from SPUtil. On any failure or empty
     * result it only shows a toast and does not navigate.
     */
    private fun getQues(questionId:String) {
     HttpConnect.networkRequest(RetrofitFactory.getServices(ShenlunApi::class.java).getSearchQues(SPUtil.getAgentAccount(),"","",questionId,SPUtil.getUserId()),object : BaseObserver<Response<BaseBean<ExerciseBean>>>(context, null) {
            override fun onHandleSuccess(response: Response<BaseBean<ExerciseBean>>?) {
                try {
                    if (response?.code() == 200) {
                        val body = response.body()
                        if (body != null) {
                            if (StatusCodeUtil.checkCode(body.code ?: 0, body.msg ?: "")){
                                if (body.data != null) {
                                    val qwmQuestionList = body.data?.qwmQuestionList
                                    if (qwmQuestionList.isNullOrEmpty()){
                                        ToastHelper.show("暂无题目")
                                        return
                                    }
                                    // Stored on the shared singleton before the activity is
                                    // started.
                                    StudentsInfo.getInstance().exerciseBean = body.data
                                    var tit = ""
                                    // The title joins the first question's knowledge names with
                                    // "•", skipping empty second or third names: "A", "", "C"
                                    // gives "A•C".
                                    tit += qwmQuestionList.get(0)?.firstKnowledgeName ?: ""
                                    if (!TextUtils.isEmpty(qwmQuestionList.get(0)?.secondKnowledgeName)){
                                        tit += "•"+ qwmQuestionList.get(0)?.secondKnowledgeName
                                    }
                                    if (!TextUtils.isEmpty(qwmQuestionList.get(0)?.thirdKnowledgeName)){
                                        tit += "•"+ qwmQuestionList.get(0)?.thirdKnowledgeName
                                    }
                                    ExerciseAnalyseActivity.start(this@BankMyCommentFragment.context, 0, tit,"查看试题评论" ,"","",false)
                                } else {
                                    ToastHelper.show("暂无题目")
                                }
                            }
                        }else{
                            ToastHelper.show("暂无题目")
                        }
                    } else {
                        ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(), response.errorBody()!!.bytes().toString(Charsets.UTF_8)))
                    }
                } catch (e: Exception) {
                    ToastHelper.show("暂无题目")
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                if (e != null) {
                    StatusCodeUtil.handleErrorException(e)
                }
                ToastHelper.show("暂无题目")
            }
        })
    }
    /**
     * Appends to the records already shown; used for every page after the first.
     */
    private fun addData(list: MutableList<BankCommentBean.Data.Records>) {
        mAdapter.addData(list)
    }

    /**
     * Shows the list view again in case an earlier empty reply hid it.
     */
    private fun setData(list: MutableList<BankCommentBean.Data.Records>) {
        showEmpty(false)
        mAdapter.setData(list)
    }

    /**
     * On page 1 it swaps the list for the empty view. On later pages the list stays and a toast
     * shows either toastStr or a default message when toastStr is null or empty.
     */
    private fun emptyData(toastStr: String? = null) {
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
     * Uses safe calls so it does nothing once the view references are null.
     */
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
        // Stops the refresh spinner and re-enables swiping that refreshData disabled.
        sw_coupon?.isRefreshing = false
        sw_coupon?.isEnabled = true
    }
}
