/*
 * Shows a paged list of comment replies, lets the user reply to them with text and up to five
 * images, and handles likes and opening the related question. initView builds the list and
 * pull-to-refresh, and initData wires the input bar and loads the first page. getData fetches
 * pages of 20 and tags each request with a sequence number so only the newest reply is applied. A
 * row click sets the reply target fields that SendComment later posts. Picked images go from
 * PictureSelector through onActivityResult to an Aliyun upload; each returned URL is added to
 * mQSendUrl, which the thumbnail strip shows and SendComment sends.
 */
package com.app.dfjy.std.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cc.shinichi.library.ImagePreview
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ExerciseAnalyseActivity
import com.app.dfjy.std.activity.PersonalHomeActivity
import com.app.dfjy.std.adapter.BankReplyCommentAdapter
import com.app.dfjy.std.adapter.BottomSmallAdapter
import com.app.dfjy.std.apiurl.AppColumnsApi
import com.app.dfjy.std.apiurl.ExerciseApi
import com.app.dfjy.std.apiurl.ShenlunApi
import com.app.dfjy.std.bean.BankCommentBean
import com.app.dfjy.std.bean.ComentNumBean
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.bean.QUsersBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.dialog.DialogLoadingFile
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.AliyunUploadFile
import com.app.dfjy.std.utils.CommonUtil
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.FileUtils
import com.app.dfjy.std.utils.GlideEngine
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.SoftKeyboardHelper
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.utils.showMaskLayer
import com.example.verificationcodedemo.model.BaseBean
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.android.synthetic.main.fragment_reply_comment.*
import java.io.File
import java.util.ArrayList
import retrofit2.Response

/**
 * 评论消息列表
 */
class BankReplyCommentFragment : BaseFragment() {

    /** 全局适配器  */
    lateinit var mAdapter: BankReplyCommentAdapter

    /** 回复评论的时间  */
    private var mReplyLastTime: String? = null

    /** 图片适配器  */
    internal var mSamllAdapter: BottomSmallAdapter? = null
    /**
     * Created in initData. HideContent and ShowContent use it to hide or show the keyboard for
     * etCommentsContent; while it is null, both calls do nothing.
     */
    private var softKeyboardHelper: SoftKeyboardHelper? = null

    /**
     * Next page to request, starting at 1. refreshData resets it to 1, and getData adds one only
     * after a non-empty page arrives, so empty or failed pages leave it unchanged.
     */
    var mPage = 1
    // Only the reply to the latest request is applied; a load-more waits while one is pending.
    private var mRequestSeq = 0
    /**
     * Set in getData and cleared when the latest response or error arrives. The load-more listener
     * checks it so that a second page request is not started while one is still pending.
     */
    private var mLoading = false
    private var mCommentType = "1"//评论类型
    private var mOriginId = "0"//评论ID
    private var mPid = "0"//	回复ID
    private var mToUserId = "0" //回复用户ID
    private var mQuestionId = "" //试题ID
    private var mPosition = -1//点击回复后，位置
    private var mSendContent = "" //发送的内容

    // 上传的文件信息
    internal var mQSendUrl = ArrayList<QUsersBean.QSendImageData>() //阿里云路径


    /**
     * Factory that passes the reply time through the fragment arguments, so the value is still
     * there if the system recreates the fragment.
     */
    companion object {
        fun newInstance(replyLastTime: String?):BankReplyCommentFragment{
            val bundle = Bundle()
            bundle.putString("replyLastTime", replyLastTime)
            val fragment=BankReplyCommentFragment()
            fragment.arguments=bundle
            return fragment
        }
    }


    override fun getContentViewId(): Int {
        return R.layout.fragment_reply_comment
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
    }

    override fun initView() {
        super.initView()
        // Read before initRecyclerView because the adapter constructor needs this value. A null
        // value becomes 0 there.
        mReplyLastTime = requireArguments().getString("replyLastTime")

        // This order matters: initSwipeRefreshLayout clears every scroll listener on rv_coupon,
        // which removes the one initRecyclerView may add, and then adds its own guarded load-more
        // listener.
        initRecyclerView()
        initSwipeRefreshLayout()
    }

    /**
     * True only until the first page-one result is shown. setData uses it to keep the passed-in
     * reply time on the first load and to reset it on every later refresh.
     */
    private var mFirstShow = true
    override fun initData() {
        super.initData()
        // Created here rather than in initView, so input-bar methods called before initData find
        // it null and skip the keyboard call.
        softKeyboardHelper = SoftKeyboardHelper(context)
        tvSend?.click { SendComment() }
        ivCollection?.click {
            addImg()
        }
        rlMasking?.click {
            HideContent()
        }
        // Loads page 1 at once. The swipe layout stays disabled until finishRefresh runs on the
        // response.
        refreshData()
    }

    /**
     * 初始化列表
     */
    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(requireContext())
        rv_coupon.layoutManager = layoutManager
        // The adapter reports row actions through a single callback. The status code tells which
        // action it was: 1 reply, 2 like toggle, 3 avatar, 4 question title.
        mAdapter = BankReplyCommentAdapter(
                requireContext(),
                (mReplyLastTime
                        ?: "0").toLong(), object : BankReplyCommentAdapter.BeLikedListener {
            override fun onClick(
                    bean: BankCommentBean.Data.Records,
                    position: Int,
                    status: Int,
                    view: View
            ) {
                when (status) {
                    1 -> {
                        //点击回复
                        mToUserId = bean.userId ?: ""
                        mQuestionId = bean.questionId ?: ""
                        mPid = bean.replyCommentId ?: ""
                        // When the clicked row has no origin (originId "0"), the row itself is the
                        // thread root, so its replyCommentId becomes the origin. For example,
                        // originId "0" with replyCommentId "57" gives mOriginId "57", while
                        // originId "12" keeps "12".
                        mOriginId = if (bean.originId == "0")
                            bean.replyCommentId ?: ""
                        else
                            bean.originId ?: ""
                        // Works out the type of the new comment from the clicked one: type "1"
                        // becomes "3", type "0" becomes "1" with the origin, parent and target
                        // user reset to "0", and any other type becomes "2".
                        when (bean.commentType) {
                            "1" -> {
                                mCommentType = "3"
                            }
                            "0" -> {
                                mCommentType = "1"
                                mOriginId = "0"
                                mToUserId = "0"
                                mPid = "0"
                            }
                            else -> {
                                mCommentType = "2"
                            }
                        }
                        // The position is stored and passed to the adapter as the current row.
                        // HideContent resets it to -1 when the input bar closes.
                        mPosition = position
                        mAdapter.setCurPosition(mPosition)
                        ShowContent("回复:" + bean.commentNickName)
                    }
                    // Picks like or unlike from the row's current isLikes flag. The row is only
                    // updated after the server call succeeds, so a failed call leaves it
                    // unchanged.
                    2 -> {
                        //点击点赞
                        if ((bean.isLikes ?: "") == "1") {
                            //取消点赞
                            CancelCommentLikes(
                                    bean.questionId ?: "", bean.replyCommentId
                                        ?: "", position
                            )
                        } else {
                            //点赞
                            CommentLikes(
                                    bean.questionId ?: "", bean.replyCommentId
                                        ?: "", position
                            )
                        }
                    }
                    3 -> {
                        //点击头像
                        PersonalHomeActivity.start(context, 3, bean.userId ?: "")
                    }
                    // Only opens the question when comments on it are not closed. A null
                    // questionId makes the click do nothing.
                    4 -> {
                        //点击题目
                        if ((bean.closeComment ?: "") == "1") {
                            ToastHelper.show("该题已关闭评论")
                        } else
                            bean.questionId?.let { getQues(it) }
                    }
                }
            }
        })
        rv_coupon.adapter = mAdapter
        // mPosition is a field that starts at -1. Any listener added here is removed when
        // initSwipeRefreshLayout clears the scroll listeners right after this call in initView.
        if (mPosition != 3) {
            rv_coupon.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
                override fun onLoadMore() {
                    getData()
                }
            })
        }
    }

    /**
     * 初始化下拉刷新
     */
    private fun initSwipeRefreshLayout() {
        sw_coupon.setColorSchemeResources(R.color.topic_color)
        sw_coupon.setOnRefreshListener { refreshData() }
        // Removes every scroll listener already on the list, so only the load-more listener below
        // is left.
        rv_coupon.clearOnScrollListeners()
        //上拉加载
        rv_coupon.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                // Skips load-more while a request is pending. A pull-to-refresh still calls
                // getData directly, which makes any pending request stale through the sequence
                // counter.
                if (!mLoading) getData()
            }
        })
    }

    /**
     * 刷新数据
     */
    private fun refreshData() {
        // Setting the page to 1 before getData makes the response replace the list through setData
        // instead of appending to it.
        mPage = 1
        getData()
        // The swipe gesture is disabled until finishRefresh turns it back on, so a second refresh
        // cannot start before a response arrives.
        sw_coupon.isEnabled = false
    }

    // 隐藏评论输入区域
    fun HideContent() {
        softKeyboardHelper?.hideSoftKeyboard(etCommentsContent)
        rlMasking.visibility = View.GONE
        rlMasking.showMaskLayer(false)
        // The typed text is saved as a draft before the field is cleared. ShowContent puts it back
        // when the bar reopens, so text typed before closing the bar is not lost.
        mSendContent = etCommentsContent.text.toString()
        etCommentsContent.setText("")
        rl_bottom.visibility = View.GONE
        // Clears the adapter's current row that the reply click set.
        mAdapter.setCurPosition(-1)
    }

    /**
     * Opens the input bar and the mask behind it, puts back the saved draft with the cursor at its
     * end, and then sets the hint. For example, a reply click passes "回复:" followed by the
     * nickname.
     */
    fun ShowContent(commentHint: String) {
        rl_bottom.visibility = View.VISIBLE
        rlMasking.visibility = View.VISIBLE
        rlMasking.showMaskLayer(true)
        etCommentsContent.setText(mSendContent)
        etCommentsContent.setSelection(mSendContent.length)
        // The field is made focusable and asked for focus only when it does not already have it,
        // before the soft keyboard is requested for it.
        if (!etCommentsContent.hasFocus()) {
            etCommentsContent.isFocusable = true
            etCommentsContent.isFocusableInTouchMode = true
            etCommentsContent.requestFocus()
            LogHelper.d("底部--获取焦点")
        }
        softKeyboardHelper?.showSoftKeyboard(etCommentsContent)
        etCommentsContent.hint = commentHint
    }

    // 清除发送信息数据
    fun setSendOverUI() {
        // The field is cleared before HideContent runs, so HideContent saves an empty draft and
        // the sent text does not come back the next time the bar opens.
        etCommentsContent.setText("")
        rv_bt_small.visibility = View.GONE
        // Drops the uploaded image URLs that were just sent. The files stay in storage; only the
        // thumbnail delete callback removes files there.
        mQSendUrl.clear()
        HideContent()
    }

    fun addImg() {
        OpenFile()
    }

    /**
     * 获取数据
     */
    fun getData() {
        // Each call takes a new sequence number. A response whose seq no longer matches
        // mRequestSeq belongs to an older request and is ignored.
        val seq = ++mRequestSeq
        mLoading = true
        HttpConnect.networkRequest(
                RetrofitFactory.getServices(
                        AppColumnsApi::class.java
                ).getReplyCommentPage(mPage, 20), object : BaseObserver<Response<BaseBean<BankCommentBean.Data>>>(
                context, null
        ) {
            override fun onHandleSuccess(t: Response<BaseBean<BankCommentBean.Data>>?) {
                // A stale response returns before it touches mLoading, the swipe state or the
                // list. The newest request is the one that finishes the refresh.
                if (seq != mRequestSeq) return
                mLoading = false
                finishRefresh()
                try {
                    if (t != null && t.code() == 200) {
                        val bean = t.body()
                        if (bean != null) {
                            val code = bean.code ?: 0
                            val msg = bean.msg ?: ""
                            if (StatusCodeUtil.checkCode(code, msg)) {
                                // A null data or records field counts as not empty here, so the
                                // null case reaches the data!! calls and ends in the catch block,
                                // which calls emptyData.
                                val isEmpty = bean.data?.records?.isEmpty() == true
                                if (!isEmpty) {
                                    //设置数据
                                    val data = bean.data?.records
                                    // Page 1 replaces the list and later pages append to it. mPage
                                    // goes up only on this path, so a retry after an empty page
                                    // asks for the same page again.
                                    if (mPage == 1) {
                                        setData(data!!)
                                    } else {
                                        addData(data!!)
                                    }
                                    mPage++
                                } else {
                                    emptyData()
                                }
                            }
                        } else {
                            emptyData()
                        }
                    } else {
                        // Non-200 responses read the error body into a string for errorToast. A
                        // null response or body throws inside the try, and the catch turns that
                        // into emptyData.
                        val error = String(t!!.errorBody()!!.bytes())
                        emptyData(StatusCodeUtil.errorToast(t.code(), error))
                    }
                } catch (e: Exception) {
                    emptyData()
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(t: Throwable?) {
                super.onHandleError(t)
                if (seq != mRequestSeq) return
                mLoading = false
                emptyData()
                finishRefresh()
                t?.let {
                    StatusCodeUtil.handleErrorException(it)
                }
            }
        })
    }

    /**
     * 获取真题详情试题
     */
    private fun getQues(questionId: String) {
        HttpConnect.networkRequest(
                RetrofitFactory.getServices(
                        ShenlunApi::class.java
                ).getSearchQues(SPUtil.getAgentAccount(), "", "", questionId, SPUtil.getUserId()), object : BaseObserver<Response<BaseBean<ExerciseBean>>>(
                context, null
        ) {
            override fun onHandleSuccess(t: Response<BaseBean<ExerciseBean>>?) {
                try {
                    if (t != null && t.code() == 200) {
                        val bean = t.body()
                        if (bean != null) {
                            val code = bean.code ?: 0
                            val msg = bean.msg ?: ""
                            if (StatusCodeUtil.checkCode(code, msg)) {
                                // Only the first question in qwmQuestionList is used. The whole
                                // ExerciseBean is stored on the StudentsInfo singleton before the
                                // analysis screen starts, because the start call passes only the
                                // title and fixed arguments.
                                if (bean.data != null && bean.data.qwmQuestionList != null && bean.data.qwmQuestionList!!.isNotEmpty()) {
                                    val data = bean.data.qwmQuestionList
                                    StudentsInfo.getInstance().setExerciseBean(bean.data)
                                    // The title joins the knowledge names with "•" and leaves out
                                    // empty ones. For example, first "A", second "B" and an empty
                                    // third give "A•B".
                                    var knowledgeTitle = data[0].firstKnowledgeName ?: ""
                                    val kCode2 = data[0].secondKnowledgeName
                                    val kCode3 = data.getOrNull(0)?.thirdKnowledgeName
                                    if (!TextUtils.isEmpty(kCode2)) {
                                        knowledgeTitle = knowledgeTitle + "•" + kCode2
                                    }
                                    if (!TextUtils.isEmpty(kCode3)) {
                                        knowledgeTitle =
                                                knowledgeTitle + "•" + (data.getOrNull(0)?.thirdKnowledgeName
                                                        ?: "")
                                    }
                                    ExerciseAnalyseActivity.start(
                                            context,
                                            0,
                                            knowledgeTitle,
                                            "查看试题评论",
                                            "", "", false
                                    )
                                } else
                                    ToastHelper.show("暂无题目")
                            }
                        } else
                            ToastHelper.show("暂无题目")
                    } else {
                        val error = String(t!!.errorBody()!!.bytes())
                        ToastHelper.show(StatusCodeUtil.errorToast(t.code(), error))
                    }
                } catch (e: Exception) {
                    ToastHelper.show("暂无题目")
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(t: Throwable?) {
                super.onHandleError(t)
                t?.let {
                    StatusCodeUtil.handleErrorException(it)
                }
                ToastHelper.show("暂无题目")
            }
        })
    }

    /**
     * 点赞
     */
    fun CommentLikes(questionId: String, commentId: String, position: Int) {
        // Both like calls send the same questionId and commentId body and differ only in the
        // endpoint and the flag they write to the row.
        val map = JSONObject()
        map["questionId"] = questionId
        map["commentId"] = commentId
        HttpConnect.networkRequest(
                RetrofitFactory.getServices(
                        ExerciseApi::class.java
                ).doCommentLikes(map), object : BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(
                context, false
        ) {
            override fun onHandleSuccess(t: Response<BaseBean<ComentNumBean.Data>>) {
                try {
                    if (t.code() == 200) {
                        val bean = t.body()
                        if (bean != null) {
                            val code = bean.code ?: 0
                            val msg = bean.msg ?: ""
                            if (StatusCodeUtil.checkCode(code, msg)) {
                                // Marks row position as liked after the server accepts. The
                                // position was captured at click time, so it points at whatever
                                // row holds that index when the response arrives.
                                mAdapter.setItemLikesData(position, "1")
                            }
                        }
                    } else {
                        val error = String(t.errorBody()!!.bytes())
                        ToastHelper.show(StatusCodeUtil.errorToast(t.code(), error))
                    }
                } catch (e: Exception) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(t: Throwable) {
                super.onHandleError(t)
                StatusCodeUtil.handleErrorException(t)
            }
        })
    }

    /**
     * 取消点赞
     */
    fun CancelCommentLikes(questionId: String, commentId: String, position: Int) {
        val map = JSONObject()
        map["questionId"] = questionId
        map["commentId"] = commentId
        HttpConnect.networkRequest(
                RetrofitFactory.getServices(
                        ExerciseApi::class.java
                ).doCancelCommentLikes(map), object : BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(
                context, false
        ) {
            override fun onHandleSuccess(t: Response<BaseBean<ComentNumBean.Data>>) {
                try {
                    if (t.code() == 200) {
                        val bean = t.body()
                        if (bean != null) {
                            val code = bean.code ?: 0
                            val msg = bean.msg ?: ""
                            if (StatusCodeUtil.checkCode(code, msg)) {
                                // Marks row position as not liked after the server accepts. It
                                // uses the same click-time position as CommentLikes.
                                mAdapter.setItemLikesData(position, "0")
                            }
                        }
                    } else {
                        val error = String(t.errorBody()!!.bytes())
                        ToastHelper.show(StatusCodeUtil.errorToast(t.code(), error))
                    }
                } catch (e: Exception) {
                    StatusCodeUtil.errorException(e)
                }
            }


            override fun onHandleError(t: Throwable) {
                super.onHandleError(t)
                StatusCodeUtil.handleErrorException(t)
            }
        })
    }

    fun SendComment() {
        val strContent = etCommentsContent.text.toString()
        val checkStr = strContent.trim()
        // A send is refused only when the trimmed text is empty and there are no images, so images
        // alone can be posted. The text is sent untrimmed.
        if (checkStr.isEmpty() && mQSendUrl.size <= 0) {
            ToastHelper.show("请勿发布空内容")
        } else {
            // Numbers the images from 1 in list order. For example, three uploads get indexNo 1, 2
            // and 3.
            for (i in mQSendUrl.indices) {
                mQSendUrl[i].indexNo = i + 1
            }
            val map = JSONObject()
            map["commentContent"] = etCommentsContent.text.toString()
            map["commentType"] = mCommentType //评论类型
            map["questionId"] = mQuestionId //试题ID
            // The list of image beans is placed in the JSON body as it is. fastjson serializes it
            // when the request body is written.
            map["commentImageAdds"] = mQSendUrl
            map["originId"] = mOriginId //评论ID
            map["pid"] = mPid //	回复ID
            map["toUserId"] = mToUserId //回复用户ID
            HttpConnect.networkRequest(
                    RetrofitFactory.getServices(
                            ExerciseApi::class.java
                    ).doCommentAdd(map), object : BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(
                    context, false
            ) {
                override fun onHandleSuccess(t: Response<BaseBean<ComentNumBean.Data>>) {
                    try {
                        if (t.code() == 200) {
                            val bean = t.body()
                            if (bean != null) {
                                val code = bean.code ?: 0
                                val msg = bean.msg ?: ""
                                if (StatusCodeUtil.checkCode(code, msg)) {
                                    // Clears the input, the images and the draft, and closes the
                                    // bar. This happens only after the server code passes
                                    // checkCode; on failure the text stays in the field.
                                    setSendOverUI()
                                    ToastHelper.show("回复评论成功")
                                }
                            }
                        } else {
                            val error = String(t.errorBody()!!.bytes())
                            ToastHelper.show(StatusCodeUtil.errorToast(t.code(), error))
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(t: Throwable) {
                    super.onHandleError(t)
                    StatusCodeUtil.handleErrorException(t)
                }
            })
        }
    }

    /**
     * 更新数据
     */
    private fun addData(list: MutableList<BankCommentBean.Data.Records>) {
        mAdapter.addData(list)
    }

    /**
     * 设置数据
     */
    private fun setData(list: MutableList<BankCommentBean.Data.Records>) {
        // Page 1 with data always hides the empty view. After the first load, each refresh also
        // resets the reply time to "0" and calls setType(0) on the adapter before the new list is
        // set.
        showEmpty(false)
        if (mFirstShow) {
            mFirstShow = false
        } else {
            mReplyLastTime = "0"
            mAdapter.setType(0)
        }
        mAdapter.setData(list)
    }

    /**
     * 数据为空了
     */
    private fun emptyData(toastStr: String? = null) {
        // On page 1, "nothing" means the empty view is shown. On later pages, it is a toast with
        // the given error text, or the no-more-data message when none is given.
        if (mPage == 1) {
            //显示empty
            showEmpty(true)
        } else {
            //数据为空了
            if (toastStr.isNullOrEmpty())
                ToastHelper.show("没有更多数据")
            else
                ToastHelper.show(toastStr)
        }
    }

    /**
     * 是否显示empty布局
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

    // 打开发送的图片
    fun OpenFile() {
        // At most five images can be attached to one comment, counting those already uploaded.
        if (mQSendUrl.size >= 5) {
            ToastHelper.show("最多选择5张")
        } else {
            // maxSelectNum leaves room for what is already attached. For example, 2 attached
            // allows 3 more. Request code 188 must match the check in onActivityResult.
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(
                    GlideEngine.createGlideEngine()
                )
                .maxSelectNum(5 - mQSendUrl.size)  // 最大图片选择数量
                .imageSpanCount(4)  // 每行显示数 Every line displays several
                .isWithVideoImage(true) //  开启视频时是否可以多选图片
                .isCompress(true) // Whether to compress 是否压缩
                .minimumCompressSize(200) // The image is compressed only when it is larger than 200kb --小于 xx kb的图片不压缩
                .forResult(188)
        }
    }

    //删除阿里云文件
    fun deleteOssFile(url: String) {
        // Reuses the upload helper's callback interface only to log the result of the delete. A
        // failed delete is not shown to the user.
        val upload = AliyunUploadFile(object : AliyunUploadFile.AliyunUploadView {
            override fun UploadSuccess(desUrl: String) {
                LogHelper.d("链接UploadSuccess-oss--$desUrl")
            }

            override fun Uploaddefeated(error: String) {
                LogHelper.d("链接Uploaddefeated-oss--$error")
            }
        })
        // Uses the same bucket name as the upload in onActivityResult. The last argument is passed
        // as 0 there and as 2 for uploads.
        upload.DeleteFile("dfwl-qw-object", url, 0)
    }


    /**
     * Opens the input bar if the mask is hidden and then shows the attached images in a horizontal
     * thumbnail strip. The work is posted with runOnUiThread, so any thread can call it.
     */
    fun setSmallVISIBLE() {
        (context as Activity).runOnUiThread {
            if (rlMasking.visibility == View.GONE) {
                ShowContent("我来说两句...")
            }
            // The adapter is built only once, on the first image batch. Later batches call setList
            // on it instead.
            if (mSamllAdapter == null) {
                rv_bt_small.layoutManager = LinearLayoutManager(
                    context, LinearLayoutManager.HORIZONTAL, false
                )
                mSamllAdapter = BottomSmallAdapter(
                    true,
                    R.layout.item_questions_detail_small,
                    mQSendUrl,
                    object : BottomSmallAdapter.QuestionSmallListener {
                        override fun onDeteleClick(position: Int, url: String) {
                            // Checks the position before removing, then deletes the removed file
                            // from storage and refreshes the strip. The strip is hidden once no
                            // image is left.
                            if (position >= 0 && position < mQSendUrl.size) {
                                mQSendUrl.removeAt(position)
                                deleteOssFile(url)
                                mSamllAdapter?.notifyDataSetChanged()
                            }
                            if (mQSendUrl.size <= 0) rv_bt_small.visibility = View.GONE
                        }
                    })
                // Tapping a thumbnail previews all attached images, opening at the tapped index
                // and loading the original files with downloading turned off.
                mSamllAdapter!!.setOnItemClickListener { adapter, view, position ->
                    val urls = ArrayList<String>()
                    mQSendUrl.forEach {data ->
                        urls.add(data.imageUrl)
                    }
                    // 预览已上传的图片
                    ImagePreview
                        .getInstance()
                        .setContext(context)
                        .setIndex(position)
                        .setImageList(urls)
                        .setShowDownButton(false)
                        .setLoadStrategy(ImagePreview.LoadStrategy.AlwaysOrigin)
                        .setZoomTransitionDuration(300)
                        .start()
                }
                rv_bt_small.adapter = mSamllAdapter
                rv_bt_small.visibility = View.VISIBLE
                LogHelper.d("设置图片")
            } else {
                // 刷新
                if (rv_bt_small.visibility == View.GONE) {
                    rv_bt_small.visibility = View.VISIBLE
                }
                mSamllAdapter?.setList(mQSendUrl)
                LogHelper.d("替换图片")
            }
        }
    }

    /**
     * Only the file's extension comes from url. The rest of the object key is the "cm/i/" prefix,
     * the date, the user assist code and a generated UUID, which keeps two uploads on the same day
     * from sharing a name.
     */
    fun getFileName(url: String, position: Int): String {
        val file = File(url)
        return "cm/i/" + DateUtil.getYMD() + SPUtil.getUserAssistCode() +
                CommonUtil.getMyUUIDImg() + FileUtils.getFileType(file.name)
    }

    /**
     * 结束下拉刷新
     */
    private fun finishRefresh() {
        // Stops the spinner and turns the swipe gesture back on after refreshData turned it off.
        // The safe calls skip both steps while the view is gone.
        sw_coupon?.isRefreshing = false
        sw_coupon?.isEnabled = true
    }


    override fun onResume() {
        super.onResume()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only the gallery result started by OpenFile with code 188 when the user
        // confirmed a selection.
        if (requestCode == 188 && resultCode == Activity.RESULT_OK) {
            val selectList: List<LocalMedia>? = PictureSelector.obtainMultipleResult(data)
            val dialog = DialogLoadingFile(context) //上传文件
            // Counts the uploads in this batch that succeeded. The loading dialog is shown only
            // when at least one file was picked.
            var count = 0
            if ((selectList?.size ?: 0) > 0) {
                dialog.setTip("正在上传文件中...")
                dialog.show()
            }
            selectList?.forEachIndexed { index, localMedia ->
                LogHelper.d("链接--" + localMedia.path + "--" + localMedia.realPath + "--" + localMedia.compressPath)
                // Picks the compressed file first, then the real path, then the raw path. The same
                // choice is made again for the upload below.
                val path = localMedia?.compressPath ?: localMedia?.realPath ?: localMedia.path
                // Items whose path equals "添加" are skipped, so they are never uploaded and never
                // counted.
                if (path != "添加") {
                    val upload = AliyunUploadFile(object : AliyunUploadFile.AliyunUploadView {
                        override fun UploadSuccess(desUrl: String) {
                            // When the success count reaches the selection size, the dialog closes
                            // and setSmallVISIBLE runs once for the batch. For example, picking 3
                            // images refreshes the strip only after the third success, so a
                            // failure in the batch means this step is never reached.
                            count++
                            if ((selectList?.size ?: 0) == count) dialog.dismiss()
                            LogHelper.d("链接UploadSuccess-oss--$desUrl")
                            val bean = QUsersBean.QSendImageData()
                            bean.imageUrl = desUrl //阿里云路径
                            mQSendUrl.add(bean)
                            if (selectList?.size == count) {
                                setSmallVISIBLE()
                            }
                        }

                        override fun Uploaddefeated(error: String) {
                            // A single failed upload closes the dialog and asks the user to pick
                            // again. Images from the same batch that were already uploaded stay in
                            // mQSendUrl.
                            dialog.dismiss()
                            ToastHelper.show("$error,请重新选择")
                            LogHelper.d("链接Uploaddefeated-oss--$error")
                        }
                    })
                    var path = localMedia?.compressPath ?: localMedia?.realPath ?: localMedia.path
                    // The object key comes from the chosen path. UploadFile then gets the bucket
                    // name, that key, the local path and the argument 2.
                    val fileName = getFileName(path, index)
                    path = localMedia?.compressPath ?: localMedia?.realPath ?: localMedia.path
                    upload.UploadFile("dfwl-qw-object", fileName, path,2)
                }
            }
        }
    }



}
