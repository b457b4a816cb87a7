/*
 * Shows a paged, threaded comment list for one content item and lets the user post, reply to,
 * like, unlike and delete comments. Pages of 20 come from getMmcComment: page 1 replaces the
 * adapter's list, later pages append, and mPage advances after each page that has records. Loads
 * are started by initData, pull-to-refresh, reaching the scroll bottom, a successful post, and a
 * sticky EventBus event that can switch mGoodsId. ShowContent opens the editor and records the
 * reply target in mOriginId, mPid, mToUserId and mCommentType; SendComment posts using those
 * fields; HideContent closes the editor and keeps the typed text as a draft in mSendContent. Like,
 * unlike, delete and more-replies requests patch single adapter rows by position and itemPosition
 * instead of reloading, with -1 as itemPosition for a top-level row.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.PersonalHomeActivity
import com.app.dfjy.std.adapter.QuestionsCommentsAdapter
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.QuestionCommentBean
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.dialog.BottomCollectEditDialog
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.utils.showMaskLayer
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SoftKeyboardHelper
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import io.reactivex.Observable
import kotlinx.android.synthetic.main.fragment_course_paly_comment.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Response

/**
 * Built through newInstance so that initBundleData finds the goodsId argument. initView registers
 * this fragment with EventBus and onDestroy unregisters it, so those two calls must stay paired.
 */
class CoursePalyCommentFragment : BaseFragment() {

    /**
     * Kept so SetEdit can dismiss a dialog that is still on screen before opening another, which
     * keeps at most one delete dialog visible.
     */
    private var mEditDialog: BottomCollectEditDialog? = null


    /**
     * Read lazily from the arguments on first use. The empty default makes getMmcComment leave
     * commentId out of the page query. requireArguments throws if the fragment has no arguments
     * when this is first read.
     */
    val mCommentId: String by lazy { requireArguments().getString("commentId", "") }
    /**
     * Content id sent as openCtnId by every request here except delete. The 视频更换刷新数据 event
     * replaces it.
     */
    private var mGoodsId: String = ""

    /**
     * Next page to request. It is reset to 1 to replace the list and incremented only after a page
     * that has records. An empty later page therefore leaves it unchanged, and the next bottom
     * scroll asks for the same page again.
     */
    private var mPage: Int = 1
    // Only the reply to the latest request is applied; a load-more waits while one is pending.
    private var mRequestSeq: Int = 0
    /**
     * Set when a page request starts and cleared when its reply arrives, or when its error arrives
     * while it is still the latest request. Only the bottom-scroll trigger checks it, so
     * pull-to-refresh and refreshComment still start a new request and make the pending one stale.
     */
    private var mLoading = false
    /**
     * Sent as commentType. ShowContent sets "1" for a new comment, "3" for a reply to a top-level
     * row and "2" for a reply to a child row.
     */
    private var mCommentType: String = "1"
    /**
     * Draft text saved by HideContent and put back by ShowContent. Text typed before the editor
     * closed reappears even when the next reply goes to a different target.
     */
    private var mSendContent = ""
    private var softKeyboardHelper: SoftKeyboardHelper? = null

    /**
     * Reply target sent by SendComment; all three fields stay "0" for a new top-level comment. For
     * a top-level reply, originId and pid both take the row's commentId. For a child reply,
     * originId is the parent's id and pid is the child's own id.
     */
    private var mOriginId: String = "0"
    private var mPid: String = "0"
    private var mToUserId: String = "0"

    private var mAdapter: QuestionsCommentsAdapter? = null

    override fun findViews(rootView: View) {
        super.findViews(rootView)
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_course_paly_comment
    }

    override fun initView() {
        // onEvent is sticky, so a SucNoteBean posted before this call is delivered right away
        // during register.
        EventBus.getDefault().register(this)
        initSwipeRefreshLayout()
        initRecyclerView()
        tvCommentsContent?.click {//发布评论
            // A new top-level comment: "0" for all three ids and commentType "1".
            ShowContent("0", "0", "0", "1", "我来说两句...")
        }
        // Tapping the dim mask closes the editor and keeps the typed text as a draft.
        rlMasking.click {
            HideContent()
        }
        tvSend?.click {
            SendComment()
        }

        softKeyboardHelper = SoftKeyboardHelper(context)
    }

    override fun initBundleData() {
        super.initBundleData()
        // Read here into a var, not lazily, so a later 视频更换刷新数据 event can overwrite it.
        mGoodsId = requireArguments().getString("goodsId", "")
    }

    companion object {
        fun newInstance(
            goodsId: String
        ) = CoursePalyCommentFragment().apply {
            arguments = Bundle().apply {
                putString("goodsId", goodsId)
            }
        }
    }

    override fun initData() {
        // mPage starts at 1, so the first reply replaces the list.
        getMmcComment(mGoodsId)
    }

    private fun initSwipeRefreshLayout() {

        swipeBankProject?.setOnRefreshListener {
            // The layout stays disabled until finishRefresh runs, so a second pull cannot start
            // while this reload is pending.
            swipeBankProject?.isEnabled = false
            mPage = 1
            getMmcComment(mGoodsId)
        }
        swipeBankProject?.setColorSchemeResources(R.color.topic_color)
    }


    /**
     * Called from both the success and error paths of getMmcComment, load-more replies included.
     * It also re-enables the pull that the refresh listener disabled.
     */
    fun finishRefresh() {
        swipeBankProject?.isRefreshing = false
        swipeBankProject?.isEnabled = true
    }

    private fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(context)
        rvComment.layoutManager = linearLayoutManager
        mAdapter = QuestionsCommentsAdapter(
            context,
            1,
            "0",
            object : QuestionsCommentsAdapter.BeLikedListener {
                override fun onClick(
                    bean: QuestionCommentBean.Data.Records,
                    position: Int, status: Int, isLast: Boolean, view: View
                ) {
                    // status picks the action: 1 opens a reply to this row, 2 toggles its like, 3
                    // opens the author's profile and 5 offers deletion; other values are ignored.
                    // Top-level rows pass -1 as itemPosition.
                    when (status) {
                        1 -> {//回复子级评论
                            LogHelper.d("点击列表")
                            ShowContent(
                                bean.commentId,
                                bean.commentId,
                                bean.userId,
                                "3",
                                "回复:" + bean.commentNickName
                            )
                        }
                        2 -> {
                            // isLikes "0" means the row is not yet liked, so a tap likes it; any
                            // other value unlikes it.
                            if (bean.isLikes == "0") {
                                CommentLikes(mGoodsId, bean.commentId, position, -1)
                            } else {
                                //-----取消点赞
                                CancelCommentLikes(mGoodsId, bean.commentId, position, -1)
                            }
                        }
                        3 -> {
                            //个人主页
                            PersonalHomeActivity.start(context, 0, bean.userId ?: "")
                        }
                        5 -> {//长按删除
                            SetEdit(bean.commentId, position, -1)
                        }
                    }
                }

                override fun onItemClick(
                    mCommentId: String,
                    bean: QuestionCommentBean.Data.Children, position: Int, itemPosition: Int,
                    status: Int,
                    isLast: Boolean, view: View
                ) {
                    when (status) {
                        1 -> {//回复子级评论
                            LogHelper.d("点击子列表")
                            // For a child row, the mCommentId parameter is the parent comment
                            // supplied by the adapter and shadows the fragment's property. It
                            // becomes originId, while the child's own id becomes pid.
                            ShowContent(
                                mCommentId,
                                bean.commentId,
                                bean.userId,
                                "2",
                                "回复:" + bean.commentNickName
                            )
                        }
                        2 -> {
                            if (bean.isLikes == "0") {
                                CommentLikes(mGoodsId, bean.commentId, position, itemPosition)
                            } else {
                                //-----取消点赞
                                CancelCommentLikes(mGoodsId, bean.commentId, position, itemPosition)
                            }
                        }
                        3 -> {
                            //个人主页
                            PersonalHomeActivity.start(context, 0, bean.userId ?: "")
                        }
                        5 -> {//长按删除
                            SetEdit(bean.commentId, position, itemPosition)
                        }
                    }
                }

                override fun onLongClick(
                    bean: QuestionCommentBean.Data.Records,
                    position: Int,
                    status: Int,
                    view: View
                ) {
                }

                override fun onLongItemClick(
                    mCommentId: String,
                    bean: QuestionCommentBean.Data.Children,
                    position: Int,
                    itemPosition: Int,
                    status: Int,
                    view: View
                ) {
                }

                override fun onAudioClick(
                    mAudioPaly: ImageView, mSbAudioPaly: SeekBar,
                    mTvProgressInfo: TextView, url: String, length: String
                ) {
                }

                // The adapter supplies the offset, and getMmcCommentReply merges the reply into
                // the row at position.
                override fun onMoreCommentClick(commentId: String, offset: Int, position: Int) {
                    getMmcCommentReply(commentId, offset, position)
                }
            })

        rvComment.adapter = mAdapter
        rvComment.isFocusable = false
        // With nested scrolling off, the outer NestedScrollView does all the scrolling, which the
        // bottom check below relies on.
        rvComment.isNestedScrollingEnabled = false
        // The bottom is reached when scrollY equals content height minus viewport height. For
        // example, 3000 px of content in a 1200 px viewport fires at scrollY 1800. mLoading blocks
        // repeat loads while a page is pending.
        ns_content?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight && !mLoading) {
                LogHelper.d("滑动到底---")
                getMmcComment(mGoodsId)
            }
        })
    }

    /**
     * Appends a later page; a null list leaves the adapter unchanged.
     */
    private fun addData(list: List<QuestionCommentBean.Data.Records>?) {
        list?.let {
            mAdapter?.addData(it)
        }
    }

    /**
     * Replaces the list with page 1 and swaps the empty view back to the list. A null list becomes
     * an empty one.
     */
    private fun setData(list: List<QuestionCommentBean.Data.Records>?) {
        rvComment?.visibility = View.VISIBLE
        ev_course?.visibility = View.GONE
        mAdapter?.setData(list?.toMutableList() ?: mutableListOf())
    }

    /**
     * An empty first page shows the empty view in place of the list. An empty later page keeps the
     * loaded rows and only hides the empty view.
     */
    private fun setEmpty() {
        if (mPage == 1) {
            ev_course?.visibility = View.VISIBLE
            rvComment?.visibility = View.GONE
        } else {
            ev_course?.visibility = View.GONE
        }
    }

    fun changeAgent() {

    }

    /**
     * The field is cleared first, so HideContent saves an empty draft and a sent comment is not
     * restored the next time the editor opens.
     */
    fun setSendOverUI() {
        etCommentsContent.setText("")
        HideContent()
    }

    /**
     * Resets to page 1 so the reply replaces the list. The new request also makes any pending page
     * reply stale.
     */
    fun refreshComment() {
        mPage = 1
        getMmcComment(mGoodsId)
    }

    fun HideContent() {
        softKeyboardHelper?.hideSoftKeyboard(etCommentsContent)
        rlMasking.visibility = View.GONE
        rlMasking.showMaskLayer(false)
        // The draft is taken before the field is cleared below; in the other order it would always
        // be empty.
        mSendContent = etCommentsContent.text.toString()
        etCommentsContent.setText("")
        tvCommentsContent.visibility = View.VISIBLE
        etCommentsContent.visibility = View.GONE
        rlCollection.visibility = View.GONE
    }

    fun ShowContent(
        originId: String,
        pid: String,
        toUserId: String,
        commentType: String,
        commentHint: String
    ) {
        rlMasking?.visibility = View.VISIBLE
        rlCollection.visibility = View.VISIBLE
        rlMasking?.showMaskLayer(true)
        tvCommentsContent.visibility = View.GONE
        etCommentsContent.visibility = View.VISIBLE
        // Restores the draft and places the cursor at its end.
        etCommentsContent.setText(mSendContent)
        etCommentsContent.setSelection(mSendContent.length)
        // The field is made focusable and given focus before the keyboard is shown for it.
        if (!etCommentsContent.hasFocus()) {
            etCommentsContent.isFocusable = true;
            etCommentsContent.isFocusableInTouchMode = true;
            etCommentsContent.requestFocus();
            LogHelper.d("底部--获取焦点")
        }
        softKeyboardHelper?.showSoftKeyboard(etCommentsContent)
        // The target is overwritten on every open, so SendComment always uses the row tapped last.
        mOriginId = originId
        mPid = pid
        mToUserId = toUserId
        mCommentType = commentType
        etCommentsContent?.hint = commentHint
    }


    fun SetEdit(commentId: String, position: Int, itemPosition: Int) {
        if (mEditDialog?.isShowing == true) {
            mEditDialog?.dismiss()
        }
        // The listener ignores dialog and which and deletes at once.
        mEditDialog = BottomCollectEditDialog(context)
            .setType(1)
            .setShareListener { dialog, which ->
                delComment(commentId, position, itemPosition)
            }
            .showDialog()
    }

    /*------------------------------------接口请求-----------------------------------*/
    private fun getMmcComment(goodsId: String) {
        // Each call takes a new number. onHandleSuccess drops any reply carrying an older number,
        // and only a failure of the current request clears mLoading.
        val seq = ++mRequestSeq
        mLoading = true
        val map = HashMap<String, String>()
        map["page"] = mPage.toString()
        map["size"] = "20"
        map["openCtnId"] = goodsId
        if (mCommentId != "") {
            map["commentId"] = mCommentId
        }
        val mObservable =
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .getOpnCommentAppPage(map)
        HttpConnect.networkRequest<Response<BaseBean<QuestionCommentBean.Data>>>(
            mObservable,
            object :
                BaseObserver<Response<BaseBean<QuestionCommentBean.Data>>>(context, false) {

                override fun onHandleSuccess(t: Response<BaseBean<QuestionCommentBean.Data>>) {
                    // A stale reply returns before touching mLoading or the refresh indicator,
                    // leaving both to the newer request.
                    if (seq != mRequestSeq) return
                    mLoading = false
                    finishRefresh()
                    try {
                        // For a non-200 reply, the error body is read as UTF-8 and shown as a
                        // toast. An exception thrown in this block goes to
                        // StatusCodeUtil.errorException.
                        if (t.code() == 200) {
                            if (t.body() != null) {
                                val bodyListBean = t.body()
                                // checkCode uses the body's code and msg to decide whether the
                                // data is applied; a null code is passed as 0 and a null msg as
                                // empty text.
                                if (StatusCodeUtil.checkCode(
                                        bodyListBean!!.code ?: 0,
                                        bodyListBean.msg ?: ""
                                    )
                                ) {
                                    //--1设置数据--
                                    if (bodyListBean.data?.records?.isEmpty() != true) {
                                        // Example: a refresh with mPage 1 replaces the list and
                                        // leaves mPage at 2. The next bottom scroll appends page 2
                                        // and leaves it at 3.
                                        if (mPage == 1) {
                                            setData(bodyListBean.data?.records!!)
                                        } else {
                                            addData(bodyListBean.data?.records!!)
                                        }
                                        mPage++

                                    } else {
                                        setEmpty()
                                    }
                                }
                            }
                        } else {
                            val errorText: String = String(t.errorBody()!!.bytes(), Charsets.UTF_8)
                            ToastHelper.show(StatusCodeUtil.errorToast(t.code(), errorText))
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable) {
                    super.onHandleError(e)
                    // An error for a stale request leaves mLoading to the newer request, but the
                    // refresh indicator is still reset.
                    if (seq == mRequestSeq) mLoading = false
                    finishRefresh()
                    StatusCodeUtil.handleErrorException(e)
                }
            })
    }


    /*------------------------点赞------------------------------*/
    fun CommentLikes(messageId: String, commentId: String, position: Int, itemPosition: Int) {
        // The body carries the content id and the id of the comment being liked.
        val obj = JSONObject()
        obj.put("openCtnId", messageId)
        obj.put("commentId", commentId)
        val mObservable =
            RetrofitFactory.getServices(QuestionsApi::class.java).doCommentLikesopn(obj)
        HttpConnect.networkRequest<Response<BaseBean<String>>>(
            mObservable,
            object : BaseObserver<Response<BaseBean<String>>>(context, false) {

                override fun onHandleSuccess(t: Response<BaseBean<String>>) {
                    try {
                        if (t.code() == 200) {
                            if (t.body() != null) {
                                val bodyListBean = t.body()
                                if (StatusCodeUtil.checkCode(
                                        bodyListBean!!.code ?: 0,
                                        bodyListBean.msg ?: ""
                                    )
                                ) {
                                    //--1设置数据--
                                    if (!bodyListBean.data.isNullOrEmpty()) {
                                        // The returned data string goes to the adapter with "1" to
                                        // mark the row liked. position and itemPosition pick the
                                        // row, with itemPosition -1 for a top-level row. Nothing
                                        // changes when data is null or empty.
                                        mAdapter?.setItemLikesData(
                                            position,
                                            itemPosition,
                                            bodyListBean.data ?: "",
                                            "1"
                                        )
                                    }
                                }
                            }
                        } else {
                            val errorText: String = String(t.errorBody()!!.bytes(), Charsets.UTF_8)
                            ToastHelper.show(StatusCodeUtil.errorToast(t.code(), errorText))
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable) {
                    super.onHandleError(e)
                    StatusCodeUtil.handleErrorException(e)
                }
            })
    }

    /*------------------------取消点赞------------------------------*/
    fun CancelCommentLikes(messageId: String, commentId: String, position: Int, itemPosition: Int) {
        val obj = JSONObject()
        obj.put("openCtnId", messageId)
        obj.put("commentId", commentId)
        val mObservable = RetrofitFactory.getServices(QuestionsApi::class.java)
            .doCancelCommentLikesopn(obj)
        HttpConnect.networkRequest<Response<BaseBean<String>>>(
            mObservable,
            object : BaseObserver<Response<BaseBean<String>>>(context, false) {

                override fun onHandleSuccess(t: Response<BaseBean<String>>) {
                    try {
                        if (t.code() == 200) {
                            if (t.body() != null) {
                                val bodyListBean = t.body()
                                if (StatusCodeUtil.checkCode(
                                        bodyListBean!!.code ?: 0,
                                        bodyListBean.msg ?: ""
                                    )
                                ) {
                                    //--1设置数据--
                                    if (!bodyListBean.data.isNullOrEmpty()) {
                                        // Same as the like path, except "0" marks the row as not
                                        // liked.
                                        mAdapter?.setItemLikesData(
                                            position,
                                            itemPosition,
                                            bodyListBean.data ?: "",
                                            "0"
                                        )
                                    }
                                }
                            }
                        } else {
                            val errorText: String = String(t.errorBody()!!.bytes(), Charsets.UTF_8)
                            ToastHelper.show(StatusCodeUtil.errorToast(t.code(), errorText))
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable) {
                    super.onHandleError(e)
                    StatusCodeUtil.handleErrorException(e)
                }
            })
    }

    /*--------------查看更多子评论--------------*/
    fun getMmcCommentReply(commentId: String, offset: Int, position: Int) {
        // commentId names the parent comment, and offset is where its replies continue.
        val mObservable =
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .getMmcCommentReplyAppPageopn(commentId, mGoodsId, offset)
        HttpConnect.networkRequest<Response<BaseBean<ArrayList<QuestionCommentBean.Data.Children>>>>(
            mObservable,
            object :
                BaseObserver<Response<BaseBean<ArrayList<QuestionCommentBean.Data.Children>>>>(
                    context,
                    false
                ) {

                override fun onHandleSuccess(t: Response<BaseBean<ArrayList<QuestionCommentBean.Data.Children>>>) {
                    try {
                        if (t.code() == 200) {
                            if (t.body() != null) {
                                val bodyListBean = t.body()
                                if (StatusCodeUtil.checkCode(
                                        bodyListBean!!.code ?: 0,
                                        bodyListBean.msg ?: ""
                                    )
                                ) {
                                    //--1设置数据--
                                    if (bodyListBean.data?.isEmpty() != true) {
                                        // The fetched replies go to the adapter for the row at
                                        // position; an empty list changes nothing.
                                        mAdapter?.setItemData(position, bodyListBean.data!!)
                                    }
                                }
                            }
                        } else {
                            val errorText: String = String(t.errorBody()!!.bytes(), Charsets.UTF_8)
                            ToastHelper.show(StatusCodeUtil.errorToast(t.code(), errorText))
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable) {
                    super.onHandleError(e)
                    StatusCodeUtil.handleErrorException(e)
                }
            })
    }

    /*------------------删除评论--------------------------------*/
    fun delComment(commentId: String, position: Int, itemPosition: Int) {
        // Only the comment id is sent. When the reply's data is present, it becomes the new total
        // in the header.
        val obj = JSONObject()
        obj.put("commentId", commentId)
        val mObservable =
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .doCommentClear(obj)
        HttpConnect.networkRequest<Response<BaseBean<String>>>(
            mObservable,
            object : BaseObserver<Response<BaseBean<String>>>(context, false) {

                override fun onHandleSuccess(t: Response<BaseBean<String>>) {
                    try {
                        if (t.code() == 200) {
                            if (t.body() != null) {
                                val bodyListBean = t.body()
                                if (StatusCodeUtil.checkCode(
                                        bodyListBean!!.code ?: 0,
                                        bodyListBean.msg ?: ""
                                    )
                                ) {
                                    LogHelper.d("删除成功")
                                    //--1设置数据--
                                    if (t.body() != null) {
                                        if (!bodyListBean.data.isNullOrEmpty()) {
                                            // Example: data "12" shows 全部评论(12).
                                            tvCommentInfo?.text = "全部评论(${bodyListBean.data ?: "0"})"
                                        }
                                        // A child deletion removes only the child row; a
                                        // top-level deletion removes the whole row.
                                        if (itemPosition >= 0) {
                                            mAdapter?.DelItemData(position, itemPosition)
                                        } else {
                                            mAdapter?.DelItemListData(position)
                                        }
                                    }
                                }
                            }
                        } else {
                            val errorText: String = String(t.errorBody()!!.bytes(), Charsets.UTF_8)
                            ToastHelper.show(StatusCodeUtil.errorToast(t.code(), errorText))
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable) {
                    super.onHandleError(e)
                    StatusCodeUtil.handleErrorException(e)
                }
            })
    }

    /*------------------发表评论--------------------------------*/
    fun SendComment() {

        // Emptiness is judged on trimmed text, so whitespace-only input is refused, but the text
        // sent below is untrimmed.
        val contents = etCommentsContent?.text?.toString()?.trim()
        if (contents?.isEmpty() == true) {
            ToastHelper.show("请勿发布空内容")
            return
        }

        // Every reply-target field comes from the last ShowContent call.
        val obj = JSONObject()
        obj.put("commentContent", etCommentsContent.text.toString())
        obj.put("commentType", mCommentType)
        obj.put("openCtnId", mGoodsId)
        obj.put("originId", mOriginId)
        obj.put("pid", mPid)
        obj.put("toUserId", mToUserId)

        val mObservable =
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .doCommentAddopn(obj)
        // This is the only request here built with true as the second BaseObserver argument.
        HttpConnect.networkRequest<Response<BaseBean<String>>>(
            mObservable,
            object : BaseObserver<Response<BaseBean<String>>>(context, true) {

                override fun onHandleSuccess(t: Response<BaseBean<String>>) {
                    try {
                        if (t.code() == 200) {
                            if (t.body() != null) {
                                val bodyListBean = t.body()
                                if (StatusCodeUtil.checkCode(
                                        bodyListBean!!.code ?: 0,
                                        bodyListBean.msg ?: ""
                                    )
                                ) {
                                    //--1设置数据--
                                    setSendOverUI()
                                    // Reloads from page 1 so the new comment appears in the list.
                                    refreshComment()
                                    if (!bodyListBean.data.isNullOrEmpty()) {
                                        tvCommentInfo?.text = "全部评论(${bodyListBean.data ?: "0"})"
                                    }
                                }
                            }
                        } else {
                            val errorText: String = String(t.errorBody()!!.bytes(), Charsets.UTF_8)
                            ToastHelper.show(StatusCodeUtil.errorToast(t.code(), errorText))
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable) {
                    super.onHandleError(e)
                    StatusCodeUtil.handleErrorException(e)
                }
            })
    }


    /*--------------------------------以下 接受消息-------------------------------------*/
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: SucNoteBean) {

        // Runs on the main thread. 视频更换刷新数据 switches to the content id in event.name and reloads
        // from page 1. 视频评论数 shows event.name as the total, or "0" when it is null. Other statuses
        // are ignored, and because the subscription is sticky, the last such event is also
        // replayed at registration.
        when (event.status) {
            "视频更换刷新数据" -> {
                LogHelper.d("刷新数据")
                mGoodsId = event.name
                refreshComment()
            }
            "视频评论数" -> {
                tvCommentInfo?.text = "全部评论(${event.name ?: "0"})"
            }
        }
    }

    override fun onDestroy() {
        // Unregistering pairs with the register call in initView, so no event reaches a destroyed
        // fragment.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

}
