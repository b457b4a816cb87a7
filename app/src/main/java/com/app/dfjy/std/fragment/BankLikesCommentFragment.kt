/*
 * Shows a paged list of liked-comment records, 20 per page, where pull-to-refresh reloads page 1
 * and scrolling to the end fetches the next page. getData is the only loader. Each reply is
 * checked against a request counter, then it replaces the adapter's data (page 1), is appended to
 * it, or falls back to the empty view or a toast through emptyData. mPage, mLoading and
 * mRequestSeq are shared by the refresh, scroll and reply paths, and mPage only moves forward
 * after a non-empty page. Tapping a row whose comments are open fetches that question, stores it
 * in StudentsInfo and starts ExerciseAnalyseActivity.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ExerciseAnalyseActivity
import com.app.dfjy.std.adapter.BankLikesCommentAdapter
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
import kotlinx.android.synthetic.main.fragment_likes_comment.*
import kotlin.text.Charsets
import retrofit2.Response

/**
 * 点赞评论列表
 */
class BankLikesCommentFragment : BaseFragment() {

    /**
     * Created in initRecyclerView. setData and addData use it, so it must exist before the first
     * reply from getData arrives.
     */
    lateinit var mAdapter: BankLikesCommentAdapter
    /**
     * Taken from the arguments in initView and passed to the adapter as a Long. setData sets it to
     * "0" on every page-1 load after the first.
     */
    private var mLikesLastTime: String? = null
    /**
     * The page the next getData call asks for. It is 1 after refreshData and goes up by one only
     * when a page comes back with records.
     */
    var mPage = 1
    // Only the reply to the latest request is applied; a load-more waits while one is pending.
    private var mRequestSeq = 0
    private var mLoading = false
    /**
     * Makes the first page-1 load keep the likesLastTime the fragment was created with. Later
     * refreshes replace it with 0.
     */
    private var mFirstShow = true

    companion object {
        /**
         * Stores likesLastTime under the key that initView reads with requireArguments. A fragment
         * built without these arguments would throw there.
         */
        fun newInstance(likesLastTime: String?): BankLikesCommentFragment {
            val args = Bundle()
            args.putString("likesLastTime", likesLastTime)
            val fragment = BankLikesCommentFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
    }

    override fun initView() {
        super.initView()
        mLikesLastTime = requireArguments().getString("likesLastTime")
        initRecyclerView()
        initSwipeRefreshLayout()
    }

    override fun initData() {
        super.initData()
        refreshData()
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_likes_comment
    }

    private fun initRecyclerView() {
        rv_coupon.layoutManager = LinearLayoutManager(requireContext())
        // The likesLastTime string must be null or a decimal number, because toLong() parses it.
        // Null becomes 0.
        mAdapter = BankLikesCommentAdapter(
            requireContext(),
            (mLikesLastTime ?: "0").toLong(),
            listener = object : BankLikesCommentAdapter.BeLikedListener{
                override fun onClick(bean: BankCommentBean.Data.Records) {
                    // A null closeComment counts as open. Only the exact value "1" blocks opening
                    // the question and shows a toast.
                    if ((bean.closeComment ?: "") == "1") {
                        ToastHelper.show("该题已关闭评论")
                    } else {
                        // A row with a null questionId does nothing when tapped.
                        bean.questionId?.let { getQues(it) }
                    }
                }
            }
        )
        rv_coupon.adapter = mAdapter
    }
    private fun initSwipeRefreshLayout() {
        sw_coupon.setColorSchemeResources(R.color.topic_color)
        sw_coupon.setOnRefreshListener {
            refreshData()
        }
        rv_coupon.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                // Scroll-end events are ignored while a request is in flight, so a page number is
                // never requested twice at the same time.
                if (!mLoading) getData()
            }
        })
    }

    /**
     * Resetting mPage to 1 makes the reply replace the list rather than append to it. Swipe is
     * disabled until finishRefresh turns it back on.
     */
    private fun refreshData() {
        mPage = 1
        getData()
        sw_coupon.isEnabled = false
    }


    /**
     *  评论点赞列表
     */
    fun getData() {
        // A refresh that starts while a load-more is pending gets a higher number. The older reply
        // then fails the check below and is dropped, and mLoading stays true until the newer reply
        // resets it.
        val seq = ++mRequestSeq
        mLoading = true
        val observable = RetrofitFactory.getServices(AppColumnsApi::class.java)
            .getLikesCommentPage(mPage, 20)
        HttpConnect.networkRequest(observable, object :
            BaseObserver<Response<BaseBean<BankCommentBean.Data>>>(context, null) {
            override fun onHandleSuccess(response: Response<BaseBean<BankCommentBean.Data>>?) {
                // A stale reply returns before touching mLoading, the swipe state or the list, so
                // it cannot overwrite newer data.
                if (seq != mRequestSeq) return
                mLoading = false
                // The spinner is stopped and swipe re-enabled before the body is parsed. This
                // happens even when checkCode rejects the reply and nothing else follows.
                finishRefresh()
                try {
                    if (response?.code() == 200) {
                        if (null != response.body()) {
                            if ((StatusCodeUtil.checkCode(response.body()?.code ?: 0, response.body()?.msg ?: ""))) {
                                // A null records list does not equal true here. It reaches the !!
                                // below, and the exception it throws is caught at the end and ends
                                // in emptyData.
                                if (response.body()?.data?.records?.isEmpty() == true) {
                                    emptyData()
                                } else {
                                    if (mPage == 1) {
                                        setData(response = response.body()?.data?.records!!)
                                    } else {
                                        addData(response = response.body()?.data?.records!!)
                                    }
                                    // Example: page 1 returns 20 records, setData shows them and
                                    // mPage becomes 2. The next scroll-end then requests page 2,
                                    // and those records are appended.
                                    mPage += 1
                                }
                            }
                        } else {
                            emptyData()
                        }
                    } else {
                        // An HTTP status other than 200 passes the status and error body text to
                        // errorToast. Its result is shown only when this was a load-more.
                        emptyData(StatusCodeUtil.errorToast(response!!.code(), response.errorBody()!!.bytes().toString(Charsets.UTF_8)))
                    }
                } catch (e: Exception) {
                    emptyData()
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                // super runs before the stale check. Only the latest request resets the loading
                // flag and shows the empty state.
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
    private fun getQues(questionId: String) {
        val observable = RetrofitFactory.getServices(ShenlunApi::class.java)
            .getSearchQues(SPUtil.getAgentAccount(), "", "", questionId, SPUtil.getUserId())
        HttpConnect.networkRequest(observable,
            object : BaseObserver<Response<BaseBean<ExerciseBean>>>(this@BankLikesCommentFragment.context, null) {
                override fun onHandleSuccess(response: Response<BaseBean<ExerciseBean>>?) {
                    try {
                        if (response?.code() == 200) {
                            if (null != response.body()) {
                                if ((StatusCodeUtil.checkCode(response.body()?.code ?: 0, response.body()?.msg ?: ""))) {
                                    // A null data field, a missing body and an empty question list
                                    // all end in the same "no question" toast.
                                    if (response.body()?.data != null) {
                                        if (response.body()?.data?.qwmQuestionList.isNullOrEmpty()) {
                                            ToastHelper.show("暂无题目")
                                        } else {
                                            // The whole ExerciseBean is stored in the shared
                                            // StudentsInfo instance before the activity is
                                            // started.
                                            StudentsInfo
                                                .getInstance()
                                                .exerciseBean = response.body()?.data
                                            // Builds the label from the first question's knowledge
                                            // names, joined with "•". Empty names are skipped.
                                            // Example: first "A", second "B", third empty gives
                                            // "A•B". An empty first name with second "B" gives
                                            // "•B".
                                            var score = ""
                                            if (response.body()?.data?.qwmQuestionList?.getOrNull(0)?.firstKnowledgeName.isNullOrEmpty()){
                                                score += ""
                                            }else{
                                                score += response.body()?.data?.qwmQuestionList?.getOrNull(0)?.firstKnowledgeName
                                            }
                                            if (!TextUtils.isEmpty(response.body()?.data?.qwmQuestionList?.getOrNull(0)?.secondKnowledgeName)) {
                                                score += "•${response.body()?.data?.qwmQuestionList?.getOrNull(0)?.secondKnowledgeName}"
                                            }
                                            if (!TextUtils.isEmpty(response.body()?.data?.qwmQuestionList?.getOrNull(0)?.thirdKnowledgeName)) {
                                                score += "•${response.body()?.data?.qwmQuestionList?.getOrNull(0)?.thirdKnowledgeName}"
                                            }
                                            ExerciseAnalyseActivity.start(
                                                this@BankLikesCommentFragment.context, 0,
                                                score, "查看试题评论", "", "",
                                                false
                                            )
                                        }
                                    } else {
                                        ToastHelper.show("暂无题目")
                                    }
                                }
                            } else {
                                ToastHelper.show("暂无题目")
                            }
                        } else {
                            // Non-200 replies show whatever text errorToast builds from the status
                            // code and the error body.
                            ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(), response.errorBody()!!.bytes().toString(Charsets.UTF_8)))
                        }
                    } catch (e: java.lang.Exception) {
                        ToastHelper.show("暂无题目")
                        StatusCodeUtil.errorException(e)
                    }
                }

                // Network failures only log through handleErrorException and show the same "no
                // question" toast. The list is left as it is.
                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    if (e != null) {
                        StatusCodeUtil.handleErrorException(e)
                    }
                    ToastHelper.show("暂无题目")
                }
            })
    }

    private fun addData(response: MutableList<BankCommentBean.Data.Records>) {
        mAdapter.addData(response)
    }

    /**
     * Hides the empty view and replaces all adapter rows. From the second page-1 load on, it also
     * passes 0 to the adapter's setType before setting the rows.
     */
    private fun setData(response: MutableList<BankCommentBean.Data.Records>) {
        showEmpty(false)
        if (mFirstShow) {
            mFirstShow = false
        } else {
            mLikesLastTime = "0"
            mAdapter.setType(mLikesLastTime!!.toLong())
        }
        mAdapter.setData(response)
    }

    /**
     * On page 1 the empty view replaces the list. On later pages the current rows stay and a toast
     * appears, showing toastStr if it has text and otherwise the default "no more data" message.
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

    private fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            // The safe calls let this run without throwing when the synthetic view reference is
            // null, for example when a reply arrives after the view is gone.
            ev_coupon?.visibility = View.VISIBLE
            rv_coupon?.visibility = View.GONE
        } else {
            rv_coupon?.visibility = View.VISIBLE
            ev_coupon?.visibility = View.GONE
        }
    }

    private fun finishRefresh() {
        sw_coupon?.isRefreshing = false
        // Re-enables the swipe gesture that refreshData disabled.
        sw_coupon?.isEnabled = true
    }

    override fun onResume() {
        super.onResume()
    }
}
