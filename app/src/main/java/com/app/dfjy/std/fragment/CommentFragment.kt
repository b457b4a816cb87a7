/*
 * Shows the comments for one goods/object pair in a pull-to-refresh list, and lets the user post a
 * top-level comment from the bottom input box, reply to a comment through a bottom dialog, and
 * like or unlike a comment. The three ids come from the fragment arguments or from replace(), and
 * every request sends them to GoodsReviewApi together with the stored agent account. Paged loading
 * shares mPage: getComment requests page mPage with 20 items and advances it only when data
 * arrives. After a like or a reply, mCurPosition picks a 10-item page, which is fetched again and
 * written back into the adapter at that position instead of reloading the whole list.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.VideoCommentAdapter
import com.app.dfjy.std.apiurl.GoodsReviewApi
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.bean.VideoCommentBean
import com.app.dfjy.std.bean.VideoCommentListBean
import com.app.dfjy.std.dialog.BottomReplyDialog
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.request.CommentRequest
import com.app.dfjy.std.request.FavoriteRequest
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.KeyboardUtils
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import com.example.verificationcodedemo.model.BaseSuccessBean
import java.io.IOException
import retrofit2.Response

/**
 * Instances are built through newInstance so the ids live in the arguments bundle. The views are
 * bound in findViews and must be bound before initView runs, because they are lateinit and reading
 * one earlier throws.
 */
class CommentFragment : BaseFragment() {
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mEtReply: EditText
    private lateinit var mIvReply: ImageView
    private lateinit var mTvEmpty: TextView
    private lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var mAdapter: VideoCommentAdapter
    /**
     * Next page for getComment to request. While it is 1 a response replaces the list rather than
     * being appended, and showEmpty only changes the layout while it is still 1.
     */
    private var mPage = 1
    /**
     * Trimmed text of the input box, or null when the box is blank; the send button checks it
     * before calling sendComment.
     */
    private var mCommentStr: String? = null
    /**
     * Adapter position of the comment last liked or replied to, set by the adapter callbacks
     * before the request and read later by freshItem and getCommentByPage.
     */
    private var mCurPosition = 0
    private var mGoodsId = ""
    private var mObjectId = ""
    private var mObjectType = ""
    /**
     * Kept so a second reply tap can dismiss the earlier dialog and so sendReply can close it
     * after a successful post.
     */
    private var mReplyDialog: BottomReplyDialog? = null

    companion object {
        /**
         * The keys written here must match the ones initBundleData reads.
         */
        fun newInstance(goodsId: String, objectId: String, objectType: String): CommentFragment {
            val fragment = CommentFragment()
            val bundle = Bundle()
            bundle.putString("goodsId", goodsId)
            bundle.putString("objectId", objectId)
            bundle.putString("objectType", objectType)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.e("CommentFragment","onCreateView: ")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_comment
    }

    override fun initBundleData() {
        super.initBundleData()
        // A missing key falls back to an empty string, so the ids are never null.
        mGoodsId = requireArguments().getString("goodsId", "")
        mObjectId = requireArguments().getString("objectId", "")
        mObjectType = requireArguments().getString("objectType", "")
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mRecyclerView = rootView.findViewById(R.id.recyclerView)
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout)
        mEtReply = rootView.findViewById(R.id.etReply)
        mIvReply = rootView.findViewById(R.id.ivReply)
        mTvEmpty = rootView.findViewById(R.id.tvEmpty)
    }

    override fun initData() {
        super.initData()
    }

    override fun initView() {
        super.initView()
        initRecyclerView()
        initSwipeRefreshLayout()
        mEtReply.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A null Editable leaves mCommentStr unchanged.
                if (s != null) {
                    val str = s.toString().trim()
                    if (str.isNotEmpty()) {
                        // The text is stored trimmed, so surrounding whitespace is never sent.
                        // Blank input clears mCommentStr.
                        mCommentStr = str
                    } else {
                        mCommentStr = null
                    }
                }
            }

        })
        // With no non-blank text the tap only shows a toast, so sendComment always sees a
        // non-empty mCommentStr.
        mIvReply.setOnClickListener(View.OnClickListener {
            if (mCommentStr.isNullOrEmpty()) {
                ToastHelper.show("请输入内容")
                return@OnClickListener
            }
            sendComment()
        })
        mEtReply.setOnClickListener {
            Log.e("reply","click: ")
        }
    }

    private fun initSwipeRefreshLayout() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.topic_color)
        // A pull resets to page 1 so the response replaces the list. The layout stays disabled
        // until finishRefresh re-enables it, which blocks a second pull while the request is
        // running.
        mSwipeRefreshLayout.setOnRefreshListener {
            mPage = 1
            getComment()
            mSwipeRefreshLayout.isEnabled = false
        }
    }

    private fun initRecyclerView() {
        val mLayoutManager = LinearLayoutManager(context)
        mRecyclerView.layoutManager = mLayoutManager
        // Both callbacks store the tapped position first, because freshItem reads it once the
        // favorite or reply request succeeds.
        mAdapter = VideoCommentAdapter(context, object : VideoCommentAdapter.CommentListener {
            override fun onFavor(bean: VideoCommentBean, position: Int) {
                mCurPosition = position
                favorite(bean)
            }

            override fun onReply(bean: VideoCommentBean, position: Int) {
                mCurPosition = position
                Log.e("reply","onReply: $position")
                showReplyDialog(bean)
            }
        })
        mRecyclerView.adapter = mAdapter
        // Reaching the end of the list requests page mPage, and the result is appended because
        // mPage is then above 1.
        mRecyclerView.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                loadMoreComment()
            }
        })
    }

    /**
     * Loads page mPage with 20 items. Page 1 replaces the adapter list, later pages are appended,
     * and mPage grows by one after any non-empty page. An empty page leaves mPage unchanged, so
     * the next scroll asks for the same page again.
     */
    private fun getComment() {
        val agentAccount = SPUtil.getAgentAccount()
        val observable = RetrofitFactory.getServices(GoodsReviewApi::class.java).getComment(agentAccount, mGoodsId, mObjectId, mObjectType, mPage, 20)
        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseBean<VideoCommentListBean>>>(
            context, null
        ) {
            override fun onHandleSuccess(response: Response<BaseBean<VideoCommentListBean>>?) {
                // Called before the body is parsed so the spinner stops for every HTTP outcome,
                // including error codes.
                finishRefresh()
                try {
                    if (response?.code() == 200) {
                        val result = response?.body()
                        if (result != null) {
                            // When checkCode rejects the result, nothing here changes the list or
                            // the empty view.
                            if (StatusCodeUtil.checkCode(result.code ?: 0, result.msg ?: "")) {
                                val size = result.data?.data?.size ?: 0
                                if (size > 0) {
                                    showEmpty(false)
                                    // Example: after a refresh mPage is 1, so the 20 items replace
                                    // the list and mPage becomes 2; the next load-more appends
                                    // page 2 and sets mPage to 3.
                                    if (mPage == 1) {
                                        val list = result.data?.data!!
                                        setData(list)
                                    } else {
                                        val list = result.data?.data!!
                                        addData(list)
                                    }
                                    mPage++
                                } else {
                                    // With mPage above 1 this call does nothing, so running past
                                    // the last page keeps the loaded list visible.
                                    showEmpty(true)
                                }
                            }
                        } else {
                            showEmpty(true)
                        }
                    } else {
                        // A non-200 reply shows a toast built from the status code and from the
                        // error body read as UTF-8 text. A null response or error body throws
                        // here, and the catch below handles it.
                        val error = response!!.errorBody()!!.bytes().toString(Charsets.UTF_8)
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), error))
                    }
                } catch (e: Exception) {
                    showEmpty(true)
                    StatusCodeUtil.errorException(e)
                }
            }

            // A transport failure also shows the empty state if the first page never loaded, then
            // re-enables pull-to-refresh.
            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                showEmpty(true)
                finishRefresh()
                e?.let { StatusCodeUtil.handleErrorException(it) }
            }
        })
    }

    /**
     * Posts mCommentStr as a new top-level comment; the parent-comment slot that sendReply fills
     * stays null.
     */
    private fun sendComment() {
        val agentAccount = SPUtil.getAgentAccount()
        val userId = StudentsInfo.getInstance().userId
        val bean = CommentRequest(agentAccount, mCommentStr, null, null, mGoodsId, null, null, null, null,
            null, mObjectId, mObjectType, null, null, null, userId, null)
        val observable = RetrofitFactory.getServices(GoodsReviewApi::class.java).addComment(bean)
        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseSuccessBean>>(
            context, null
        ) {
            override fun onHandleSuccess(response: Response<BaseSuccessBean>?) {
                try {
                    if (response?.code() == 200) {
                        val result = response?.body()
                        if (result != null && StatusCodeUtil.checkCode(result.code ?: 0, result.msg ?: "")) {
                            ToastHelper.show("评论成功")
                            mPage = 1 //发送评论成功后，从第一页开始加载
                            // Reloading from page 1 replaces the whole list with the latest first
                            // page.
                            getComment()
                            // Clearing the box fires afterTextChanged with empty text, which also
                            // sets mCommentStr to null.
                            mEtReply.setText(null as CharSequence?)
                            mCommentStr = null
                            KeyboardUtils.hideKeyboard(view?.findViewById(R.id.etReply))
                        }
                    } else {
                        // Reading the error body can throw an IOException, which the catch hands
                        // to StatusCodeUtil.
                        val error = response?.errorBody()!!.bytes().toString(Charsets.UTF_8)
                        ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(), error))
                    }
                } catch (e: IOException) {
                    StatusCodeUtil.errorException(e)
                }
                // Runs after every success callback, whether or not the server accepted the
                // comment.
                KeyboardUtils.hideKeyboard(mEtReply)
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                e?.let { StatusCodeUtil.handleErrorException(it) }
            }
        })
    }

    /**
     * Builds the same request as sendComment, except that the thirteenth argument carries the
     * replied comment's goodsReviewId and the text comes from the dialog rather than the input
     * box.
     */
    private fun sendReply(bean: VideoCommentBean, replyStr: String) {
        val agentAccount = SPUtil.getAgentAccount()
        val userId = StudentsInfo.getInstance().userId
        val data = CommentRequest(agentAccount, replyStr, null, null, mGoodsId, null, null, null, null,
            null, mObjectId, mObjectType, bean.goodsReviewId, null, null, userId, null)
        val observable = RetrofitFactory.getServices(GoodsReviewApi::class.java).addComment(data)
        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseSuccessBean>>(
            context, null
        ) {
            override fun onHandleSuccess(response: Response<BaseSuccessBean>?) {
                try {
                    if (response?.code() == 200) {
                        val result = response?.body()
                        if (result != null && StatusCodeUtil.checkCode(result.code ?: 0, result.msg ?: "")) {
                            ToastHelper.show("评论成功")
                            // Only the 10-item page that holds mCurPosition is fetched again, not
                            // the whole list.
                            freshItem()
                            // The dialog closes only after a successful post; on failure it stays
                            // open.
                            if (mReplyDialog != null) {
                                mReplyDialog!!.hideKeyBord()
                                mReplyDialog!!.dismiss()
                            }
                        }
                    } else {
                        val error = response?.errorBody()!!.bytes().toString(Charsets.UTF_8)
                        ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(), error))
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

    private fun favorite(bean: VideoCommentBean) {
        // The new state is the opposite of the current one: "1" becomes "0", and any other value,
        // null included, becomes "1".
        val isPraise = if (bean.isPraise == "1") "0" else "1"
        val agentAccount = SPUtil.getAgentAccount()
        val userId = StudentsInfo.getInstance().userId
        val request = FavoriteRequest(agentAccount, userId, bean.goodsReviewId, isPraise)
        val observable = RetrofitFactory.getServices(GoodsReviewApi::class.java).favorite(request)
        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseSuccessBean>>(
            context, null
        ) {
            override fun onHandleSuccess(response: Response<BaseSuccessBean>?) {
                try {
                    if (response?.code() == 200) {
                        val result = response?.body()
                        if (result != null && StatusCodeUtil.checkCode(result.code ?: 0, result.msg ?: "")) {
                            // bean still holds the state from before the request, so "1" here
                            // means a like was just removed.
                            if (bean.isPraise == "1") {
                                ToastHelper.show("取消点赞成功")
                            } else {
                                ToastHelper.show("点赞成功")
                            }
                            freshItem()
                        }
                    } else {
                        val error = response?.errorBody()!!.bytes().toString(Charsets.UTF_8)
                        ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(), error))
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
     * 刷新当前主评论在第几页
     */
    private fun freshItem() {
        // With 10 comments per page, the position maps to a page: position 23 gives 23 / 10 + 1 =
        // 3, the page covering positions 20 to 29.
        val freshPage = (mCurPosition / 10) + 1//刷新所在组别
        Log.e("reply","freshReplyItem: $freshPage")
        getCommentByPage(freshPage)
    }

    /**
     * Fetches a single 10-item page for a targeted refresh and hands it to the adapter with
     * mCurPosition. It never changes mPage, so later scroll loading is unaffected.
     */
    private fun getCommentByPage(page: Int) {
        val agentAccount = SPUtil.getAgentAccount()
        val observable = RetrofitFactory.getServices(GoodsReviewApi::class.java).getComment(agentAccount, mGoodsId, mObjectId, mObjectType, page, 10)
        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseBean<VideoCommentListBean>>>(
            context, null
        ) {
            override fun onHandleSuccess(response: Response<BaseBean<VideoCommentListBean>>?) {
                finishRefresh()
                try {
                    if (response?.code() == 200) {
                        val result = response?.body()
                        if (result != null) {
                            if (StatusCodeUtil.checkCode(result.code ?: 0, result.msg ?: "")) {
                                val size = result.data?.data?.size ?: 0
                                if (size > 0) {
                                    val list = result.data?.data!!
                                    // mCurPosition is read when the reply arrives, so it holds
                                    // whatever position the last adapter callback stored by then.
                                    setDataByPosition(list, page, mCurPosition)
                                } else {
                                    // Uses the same empty-view rule as getComment, which only
                                    // applies while mPage is still 1.
                                    showEmpty(true)
                                }
                            }
                        } else {
                            showEmpty(true)
                        }
                    } else {
                        val error = response!!.errorBody()!!.bytes().toString(Charsets.UTF_8)
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), error))
                    }
                } catch (e: Exception) {
                    showEmpty(true)
                    StatusCodeUtil.errorException(e)
                }
            }

            // Unlike in getComment, a transport failure here leaves the empty view alone.
            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                finishRefresh()
                e?.let { StatusCodeUtil.handleErrorException(it) }
            }
        })
    }

    private fun showReplyDialog(bean: VideoCommentBean) {
        // Only one reply dialog is shown at a time; each tap builds a new one bound to the tapped
        // comment.
        if (mReplyDialog != null && mReplyDialog!!.isShowing) {
            mReplyDialog!!.dismiss()
        }
        mReplyDialog = BottomReplyDialog(context)
        mReplyDialog!!.setListener { content ->
            if (content.isNullOrEmpty()) {
                ToastHelper.show("请输入内容")
                return@setListener
            }
            sendReply(bean, content)
        }
        mReplyDialog!!.show()
    }


    private fun setData(list: List<VideoCommentBean>) {
        // toMutableList gives the adapter a new list, separate from the one in the response.
        mAdapter.setList(list.toMutableList())
    }

    private fun addData(list: List<VideoCommentBean>) {
        mAdapter.addData(list)
    }

    /**
     * 刷新列表
     */
    private fun setDataByPosition(list: List<VideoCommentBean>, page: Int, position: Int) {
        Log.e("reply","setDataByPosition: page:$page position:$position")
        // The adapter decides how the fetched page is merged into its list at position.
        mAdapter.setListByPosition(list, position)
    }

    /**
     * true shows the empty text and hides the list, but only on page 1; false always shows the
     * list again.
     */
    private fun showEmpty(showEmpty: Boolean) {
        if (showEmpty) {
            if (mPage == 1) {
                mTvEmpty.text = "暂无评论"
                mTvEmpty.visibility = View.VISIBLE
                mSwipeRefreshLayout.visibility = View.GONE
            }
        } else {
            mTvEmpty.visibility = View.GONE
            mSwipeRefreshLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Stops the spinner and re-enables the pull gesture that the refresh listener disabled.
     */
    private fun finishRefresh() {
        mSwipeRefreshLayout.isRefreshing = false
        mSwipeRefreshLayout.isEnabled = true
    }

    /**
     * 上拉加载更多
     */
    private fun loadMoreComment() {
        // Uses the current mPage, which getComment already advanced past the last loaded page.
        getComment()
    }

    /**
     * 替换评论列表
     */
    fun replace(goodsId: String, objectId: String, objectType: String) {
        // Resetting mPage first makes the result replace the list, and lets showEmpty react if the
        // new target has no comments.
        mPage = 1
        this.mGoodsId = goodsId
        this.mObjectId = objectId
        this.mObjectType = objectType
        getComment()
    }


}
