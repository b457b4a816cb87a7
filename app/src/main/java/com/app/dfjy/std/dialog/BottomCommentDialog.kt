/*
 * Shows a bottom sheet that pages through the comments of one question, 10 per request, and lets
 * the user post top-level comments or replies with up to five images, like or unlike rows, expand
 * reply threads, and open long-press or admin pop-up menus. The chained setters must run before
 * show(), because onCreate reads questionId, type, mFmode and mCommentNum once.
 * BottomCommentsAdapter callbacks lead to ShowContent, which stores the reply target and restores
 * the draft, and SendComment later reads that stored target. getData fills the adapter and
 * advances mPage, and after a successful send setSendOverUI and refreshComment reset the input and
 * reload page 1. A shared Handler hides whichever pop-up menu is open 10 seconds after it appears.
 */
package com.app.dfjy.std.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cc.shinichi.library.ImagePreview
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.DeleteOssFileCallback
import com.app.dfjy.std.activity.GroupComplaintsActivity
import com.app.dfjy.std.activity.PersonalHomeActivity
import com.app.dfjy.std.adapter.BottomCommentsAdapter
import com.app.dfjy.std.adapter.BottomSmallAdapter
import com.app.dfjy.std.apiurl.ExerciseApi
import com.app.dfjy.std.bean.ComentNumBean
import com.app.dfjy.std.bean.CouponBean
import com.app.dfjy.std.bean.QUsersBean
import com.app.dfjy.std.bean.QuestionCommentBean
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.AliyunUploadFile
import com.app.dfjy.std.utils.CommonUtil
import com.app.dfjy.std.utils.CustomPermissionInterceptor
import com.app.dfjy.std.utils.DpPxHelper
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.GlideEngine
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.SoftKeyboardHelper
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.TMentionEditText
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.utils.showMaskLayer
import com.example.verificationcodedemo.model.BaseBean
import com.example.verificationcodedemo.model.BaseSuccessBean
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission
import com.luck.picture.lib.PictureSelectionModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.plv.foundationsdk.permission.PLVFastPermission
import org.greenrobot.eventbus.EventBus
import retrofit2.Response
import java.util.ArrayList

class BottomCommentDialog : Dialog {
    private var mContext: Context? = null
    private var mChangeListener: ParamChangeListener? = null
    /**
     * Internal visibility lets other classes in the same module reach the adapter, for example to
     * change rows after a deletion.
     */
    internal var mAdapter: BottomCommentsAdapter? = null
    private var mSamllAdapter: BottomSmallAdapter? = null
    /**
     * True while the expanded input bar (tvContentAll plus v_foot) is chosen. The keyboard-hide
     * listener and HideContent read it to restore the same bar after typing ends.
     */
    var isOpen = false
    /**
     * Sent with every list, like, reply-page, send and report request, so it must be set before
     * the first getData runs in onCreate.
     */
    var questionId : String = ""
    /**
     * 2 switches the sheet to the dark skin and the "_y" icon set. It is also passed to the
     * adapter and to the admin menu.
     */
    var type : Int = 1
    /**
     * Read only once, in setData, to choose the list height.
     */
    var mFmode : Int = 1
    /**
     * Used for the initial title only when it is non-empty. After a successful send the title is
     * rewritten from the server's count instead.
     */
    var mCommentNum : String = ""
    /**
     * Appended to the EventBus tag after a send. For example, 2 gives the tag "评论数量2".
     */
    var mCurrent : Int = 0;
    private var softKeyboardHelper: SoftKeyboardHelper? = null
    private  var mCommentPopMenu: CommentPopMenu? = null
    private var mCommentPopAdminMenu: BottomCommentPopAdminMenu? = null
    /**
     * Draft text kept between openings of the input row. HideContent and the keyboard-hide
     * listener save it, and ShowContent puts it back with the caret at the end.
     */
    private var mSendContent = ""

    // 发送评论时使用的参数
    private var mCommentType = "1"
    /**
     * These defaults describe a top-level comment: no origin, no parent, no target user.
     * ShowContent overwrites all four before every send path.
     */
    private var mOriginId = "0"
    private var mPid = "0"
    private var mToUserId = "0"
    /**
     * Compared with the logged-in user id, together with the comment author, to choose the mode of
     * the long-press menu.
     */
    private var mMessageUserId = ""

    /**
     * Images attached to the draft. OpenFile caps the picker so the total stays at 5 or fewer,
     * SendComment renumbers them, and setSendOverUI clears them. BottomSmallAdapter is built over
     * this same list instance.
     */
    private val mQSendUrl: ArrayList<QUsersBean.QSendImageData> = ArrayList()
    /**
     * The next page to request. It is reset to 1 on a pull-to-refresh or after a send, and it
     * advances only after a non-empty page.
     */
    var mPage = 1

    /**
     * Only this constructor records mContext, which the views, adapters, menus and observers here
     * read.
     */
    constructor(context: Context) : super(context, R.style.CustomizeDialog) {
        mContext = context
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    protected constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener)

    /**
     * The layout must be set before setData, because setData looks up every view by id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_comment_bottom)

        setCancelable(true)
        // Tapping outside the sheet dismisses the whole dialog. Tapping the in-sheet mask only
        // closes the input row.
        setCanceledOnTouchOutside(true)
        setData()
        val window = this.window
        val params = window?.attributes
        window?.setGravity(Gravity.BOTTOM)
        // Combined with bottom gravity, this makes the window a full-width sheet fixed to the
        // screen bottom.
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = params
        // Asks the system to show the keyboard whenever this window gains focus.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        window?.setWindowAnimations(R.style.dialog_animation)
    }

    /**
     * This no-argument overload builds the UI. The overload that takes a records list replaces the
     * adapter's data.
     */
    private fun setData() {
        if (!TextUtils.isEmpty(mCommentNum)) {
            findViewById<TextView>(R.id.tvTitle).setText("评论(" + mCommentNum + ")")
        }

       // mFmode 3 gives 140dp and any other value gives 500dp. The value is converted to pixels
       // before it is set as the refresh layout's height.
       var height = DpPxHelper.dp2px(if (mFmode == 3) 140f else 500f)
        val bottomParams = findViewById<SwipeRefreshLayout>(R.id.sw_coupon).getLayoutParams()
        bottomParams.height = height
        findViewById<SwipeRefreshLayout>(R.id.sw_coupon).setLayoutParams(bottomParams)

        // The helper is created here, so ShowContent and HideContent depend on onCreate having
        // run.
        softKeyboardHelper = SoftKeyboardHelper(mContext)

        findViewById<ImageView>(R.id.imgClose).click {
           dismiss()
        }
        // Switches between the collapsed placeholder (tvContent) and the expanded one
        // (tvContentAll plus the v_foot spacer), picks the matching icon for the skin, and records
        // the state in isOpen.
        findViewById<ImageView>(R.id.imgOpen)?.setOnClickListener {
            if(findViewById<TextView>(R.id.tvContent)!!.visibility == View.VISIBLE){
                // INVISIBLE rather than GONE keeps the collapsed bar's space in the layout while
                // the expanded bar is shown.
                findViewById<TextView>(R.id.tvContent)!!.visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tvContentAll).visibility = View.VISIBLE
                findViewById<View>(R.id.v_foot).visibility = View.VISIBLE
                if(type == 2) findViewById<ImageView>(R.id.imgOpen)?.setImageResource(R.mipmap.ic_comment_close_y)
                else findViewById<ImageView>(R.id.imgOpen)?.setImageResource(R.mipmap.ic_comment_close)
                isOpen = true
            }else{
                findViewById<TextView>(R.id.tvContent)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvContentAll).visibility = View.GONE
                findViewById<View>(R.id.v_foot).visibility = View.GONE
                if(type == 2) findViewById<ImageView>(R.id.imgOpen)?.setImageResource(R.mipmap.ic_comment_open_y)
                else findViewById<ImageView>(R.id.imgOpen)?.setImageResource(R.mipmap.ic_comment_open)
                isOpen = false
            }
        }
        // The adapter must exist before refreshData starts the first request, because the response
        // writes into mAdapter.
        initRecyclerView()
        initSwipeRefreshLayout()
        refreshData()

        // type 为 2 时使用深色皮肤
        if(type == 2) {
            findViewById<RelativeLayout>(R.id.rl_User)?.background = ContextCompat.getDrawable(mContext!!, R.drawable.shape_r16_top_black_1a1a1a)
            findViewById<TextView>(R.id.tvTitle)?.setTextColor(ContextCompat.getColor(mContext!!, R.color.gray9D9FA0))
            findViewById<TextView>(R.id.tvContent)?.setTextColor(ContextCompat.getColor(mContext!!, R.color.color393C3E))
            findViewById<TextView>(R.id.tvContent)?.background = ContextCompat.getDrawable(mContext!!, R.drawable.shape_r10_black)
            findViewById<TextView>(R.id.tvContentAll)?.setTextColor(ContextCompat.getColor(mContext!!, R.color.color393C3E))
            findViewById<TextView>(R.id.tvContentAll)?.background = ContextCompat.getDrawable(mContext!!, R.drawable.shape_r10_black)
            findViewById<ImageView>(R.id.imgClose).setImageResource(R.mipmap.ic_close_y)
            // Overrides the light open icon set by the layout, so the dark skin starts in the
            // collapsed state.
            findViewById<ImageView>(R.id.imgOpen).setImageResource(R.mipmap.ic_comment_open_y)
        }

        // A tap on the dim mask closes the input row and saves the draft, without dismissing the
        // dialog.
        findViewById<RelativeLayout>(R.id.rlMasking)?.click {
            HideContent()
        }
        findViewById<TextView>(R.id.tvSend)?.click {
            SendComment()
        }
        findViewById<ImageView>(R.id.ivCollection)?.click {
            addImg()
        }
        // Both placeholders open the input for a new top-level comment: origin, parent and target
        // user are "0", and the level is "1".
        findViewById<TextView>(R.id.tvContent)?.click {
            ShowContent("0","0","0","1","发表你的独特见解…")
        }
        findViewById<TextView>(R.id.tvContentAll)?.click {
            ShowContent("0","0","0","1","发表你的独特见解…")
        }
        // When the keyboard is hidden by any means, the input row closes the same way HideContent
        // closes it. The matching placeholder bar comes back, the draft is saved, and the mask and
        // input row are hidden.
        softKeyboardHelper?.setKeyboardListener(findViewById<RelativeLayout>(R.id.rl_Head),object :
            SoftKeyboardHelper.SoftKeyboardListener{
            override fun onSoftKeyboardShow(softKeyboardHeight: Int) {

            }

            override fun onSoftKeyboardHide(softKeyboardHeight: Int) {
                if(isOpen){
                   findViewById<TextView>(R.id.tvContent)!!.visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.tvContentAll).visibility = View.VISIBLE
                    findViewById<View>(R.id.v_foot).visibility = View.VISIBLE
                }else{
                    findViewById<TextView>(R.id.tvContent)!!.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvContentAll).visibility = View.GONE
                    findViewById<View>(R.id.v_foot).visibility = View.GONE
                }
                mSendContent = findViewById<TMentionEditText>(R.id.etCommentsContent).getText().toString()
                findViewById<RelativeLayout>(R.id.rlMasking).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlMasking).showMaskLayer(false)
                findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.GONE
            }
        })
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.rv_coupon)?.layoutManager = LinearLayoutManager(mContext)
        // The admin status read from SPUtil is passed into the adapter once, when it is built.
        val finalCurrent = SPUtil.getStatusAdmin()
        mAdapter = BottomCommentsAdapter(mContext!!,type,finalCurrent,object :BottomCommentsAdapter.BeLikedListener{
            // Handles a top-level row. Code 1 replies, 2 toggles the like, 3 opens the author's
            // profile, and 4 opens the admin menu. Any other code is ignored.
            override fun onClick(bean: QuestionCommentBean.Data.Records, position: Int,code:Int, isLast:Boolean, view: View) {

                when (code) {
                    1 -> {
                        // 回复评论
                        LogHelper.d("点击列表")
                        // Replying to a top-level comment uses that comment's id as both origin
                        // and parent, its author as the target user, and level "3".
                        ShowContent(bean.commentId, bean.commentId, bean.userId,
                            "3",
                            "回复:" + bean.commentNickName)
                    }

                    3 -> {
                        // 查看个人
                        PersonalHomeActivity.start(mContext!!,0,bean.userId ?: "")
                    }

                    2 ->{
                        //点赞
                        if (bean.isLikes == "0"){
                            CommentLikes(questionId,bean.commentId,position,-1)
                        }else{
                            CancelCommentLikes(questionId,bean.commentId,position,-1)
                        }
                    }

                    4 ->{
                        // 管理员操作
                        showAdminItemPopMenu(bean, position, code, isLast, view)

                    }

                }
            }

            // Handles a reply row inside a thread. mCommentId is the top-level comment's id,
            // position is the thread's row, and itemPosition is the reply's index within that
            // thread.
            override fun onItemClick(
                mCommentId: String,
                bean: QuestionCommentBean.Data.Children,
                position: Int,
                itemPosition: Int,
                code: Int,
                isLast: Boolean,
                view: View
            ) {
                when (code) {
                    1 -> {
                        // 评论回复
                        LogHelper.d("点击子列表")
                        // Replying to a reply keeps the top-level id as origin, uses the reply's
                        // own id as parent and its author as the target user, and sends level "2".
                        ShowContent(mCommentId, bean.commentId, bean.userId,
                            "2",
                            "回复:" + bean.commentNickName)
                    }

                    3 -> {
                        // 查看个人
                        PersonalHomeActivity.start(mContext!!,0,bean.userId ?: "")
                    }

                    2 ->{
                        //点赞
                        if (bean.isLikes == "0" ){
                            CommentLikes(questionId,bean.commentId,position,itemPosition)
                        }else{
                            CancelCommentLikes(questionId,bean.commentId,position,itemPosition)
                        }
                    }

                    4 ->{
                        // 管理员操作
                        showAdminItemPopMenu(mCommentId, bean, position, itemPosition, code, isLast, view)

                    }

                }
            }

            // The adapter supplies the offset, and it is passed straight to the reply-page
            // request.
            override fun onMoreCommentClick(commentId: String, offset: Int, position: Int) {
                getMmcCommentReply(commentId, offset, position)
            }

            // A long press on a top-level row opens the reply/copy/delete/report menu, not the
            // admin menu.
            override fun onLongClick(bean: QuestionCommentBean.Data.Records, position: Int, code: Int, view: View) {
                //长按处理
                showItemPopMenu(bean,position,code,view)
            }

            override fun onLongItemClick(
                mCommentId: String,
                bean: QuestionCommentBean.Data.Children,
                position: Int,
                itemPosition: Int,
                code: Int,
                view: View
            ) {
                showItemPopMenu(mCommentId,bean,position,itemPosition,code,view)
            }
        })
        findViewById<RecyclerView>(R.id.rv_coupon)?.setAdapter(mAdapter)
    }

    private fun initSwipeRefreshLayout() {
        findViewById<SwipeRefreshLayout>(R.id.sw_coupon)?.setColorSchemeResources(R.color.topic_color)
        // A pull-to-refresh restarts from page 1, so the first non-empty response replaces the
        // whole list.
        findViewById<SwipeRefreshLayout>(R.id.sw_coupon)?.setOnRefreshListener {
            mPage = 1
            refreshData()
        }
        // Scrolling is watched by SwipeLoadScrollListener, which receives this dialog and the
        // refresh layout.
        findViewById<RecyclerView>(R.id.rv_coupon)?.addOnScrollListener(
            SwipeLoadScrollListener(this,findViewById<View>(R.id.sw_coupon)))
    }

    /**
     * Pull-to-refresh is disabled while a request is in flight. finishRefresh enables it again on
     * both the success path and the error path.
     */
    private fun refreshData() {
        getData()
        findViewById<SwipeRefreshLayout>(R.id.sw_coupon)?.isEnabled = false
    }

    fun getData() {
        // Requests page mPage with a fixed page size of 10.
        val observable = RetrofitFactory.getServices(ExerciseApi::class.java).getMmcCommentAppPage(questionId,mPage,10)
        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseBean<QuestionCommentBean.Data>>>(context, false) {
            @SuppressLint("SetTextI18n")
            override fun onHandleSuccess(response: Response<BaseBean<QuestionCommentBean.Data>>) {
                // The spinner is stopped first, so it ends even when the branches below return
                // early or throw.
                finishRefresh()
                try {
                    if (response.code()== 200){
                        val bean = response.body()
                        if (bean != null) {
                            val code = bean.code ?: 0
                            val msg = bean.msg ?: ""
                            if (StatusCodeUtil.checkCode(code, msg)){
                                // An empty list shows the empty view on page 1 and a "no more"
                                // toast on later pages. If records is null, the !! below throws
                                // and the catch shows the same empty handling.
                                if (bean.data?.records?.isEmpty() == true){
                                    emptyData()
                                    return;
                                }
                                val records = bean.data?.records!! as MutableList<QuestionCommentBean.Data.Records>
                                // With mPage 1, the list is replaced and mPage becomes 2. The next
                                // load appends page 2 and mPage becomes 3.
                                if (mPage == 1) setData(records)
                                else addData(records)
                                mPage++
                            }
                        }else{
                            // A 200 response with no body is treated like an empty page.
                            emptyData()
                        }
                    }else{
                        // For non-200 responses the raw error body is decoded as UTF-8 and turned
                        // into a toast by StatusCodeUtil.
                        val response1 = response.errorBody()!!.bytes().toString(Charsets.UTF_8)
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(),response1))
                    }
                }catch (e:Exception){
                    emptyData()
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable) {
                super.onHandleError(e)
                // On a network failure, page 1 shows the empty view and later pages get a toast.
                // The spinner is also stopped.
                emptyData()
                finishRefresh()
                StatusCodeUtil.handleErrorException(e)
            }
        })
    }

    /**
     * 点赞
     */
     fun  CommentLikes(questionId : String,commentId : String,position : Int ,itemPosition : Int){
         // Sends questionId and commentId as a JSON body. On success the row is updated in place
         // with the server's new count and the liked flag "1", with no list reload.
         val datas = JSONObject()
         datas["questionId"] = questionId
         datas["commentId"] = commentId
         val observable = RetrofitFactory.getServices(ExerciseApi::class.java).doCommentLikes(datas)
         HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(mContext, false) {
             override fun onHandleSuccess(response: Response<BaseBean<ComentNumBean.Data>>) {
                 try {
                     if (response.code() == 200) {
                         val bean = response.body()
                         if (bean != null) {
                             val code = bean.code ?: 0
                             val msg = bean.msg ?: ""
                             if (StatusCodeUtil.checkCode(code, msg)) {
                                 // The row is left unchanged when the server returns no count, so
                                 // the displayed number never goes blank.
                                 if (bean.data?.likesCount?.isNotEmpty() == true) {
                                     mAdapter?.setItemLikesData(position,itemPosition, bean.data?.likesCount ?: "","1")
                                 }
                             }
                         }
                     } else {
                         val response1 = response.errorBody()!!.bytes().toString(Charsets.UTF_8)
                         ToastHelper.show(StatusCodeUtil.errorToast(response.code(), response1))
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

    /**
     * 取消点赞
     */
    fun  CancelCommentLikes(questionId : String,commentId : String,position : Int ,itemPosition : Int){
        // Mirror of CommentLikes: it calls the cancel endpoint and marks the row with flag "0" and
        // the returned count.
        val datas = JSONObject()
        datas["questionId"] = questionId
        datas["commentId"] = commentId
        val observable = RetrofitFactory.getServices(ExerciseApi::class.java).doCancelCommentLikes(datas)
        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(mContext, false) {
            override fun onHandleSuccess(response: Response<BaseBean<ComentNumBean.Data>>) {
                try {
                    if (response.code() == 200) {
                        val bean = response.body()
                        if (bean != null) {
                            val code = bean.code ?: 0
                            val msg = bean.msg ?: ""
                            if (StatusCodeUtil.checkCode(code, msg)) {
                                if (bean.data?.likesCount?.isNotEmpty() == true) {
                                    mAdapter?.setItemLikesData(position,itemPosition, bean.data?.likesCount ?: "","0")
                                }
                            }
                        }
                    } else {
                        val response1 = response.errorBody()!!.bytes().toString(Charsets.UTF_8)
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), response1))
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

    /**
     * 展开评论
     */
    fun getMmcCommentReply(commentId : String,offset : Int,position : Int){
        // Fetches the next slice of replies for one top-level comment, starting at the given
        // offset.
        val observable = RetrofitFactory.getServices(ExerciseApi::class.java).getMmcCommentReplyAppPage(commentId,questionId,offset)
        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseBean<ArrayList<QuestionCommentBean.Data.Children>>>>(mContext, false) {
            override fun onHandleSuccess(response: Response<BaseBean<ArrayList<QuestionCommentBean.Data.Children>>>) {
                try {
                    if (response.code()== 200){
                        val bean = response.body()
                        if (bean != null) {
                            val code = bean.code ?: 0
                            val msg = bean.msg ?: ""
                            if (StatusCodeUtil.checkCode(code, msg)){
                                // An empty list leaves the thread unchanged. A null data field
                                // passes this check, and the !! then throws into the catch.
                                if(bean.data?.isEmpty() != true) mAdapter?.setItemData(position, bean.data!!)
                            }
                        }
                    }else{
                        val response1 = response.errorBody()!!.bytes().toString(Charsets.UTF_8)
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(),response1))
                    }
                }catch (e:Exception){
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable) {
                super.onHandleError(e)
                StatusCodeUtil.handleErrorException(e)
            }
        })

    }

    /**
     * 发布评论
     */
    fun  SendComment(){
        // The trimmed text is used only for the emptiness check. The untrimmed text is what gets
        // sent.
        val str = findViewById<TMentionEditText>(R.id.etCommentsContent).text.toString()
        // A post is rejected only when there is no visible text and also no image. Images alone or
        // text alone are enough.
        if (str.trim().length == 0 && mQSendUrl!!.size <= 0) {
            ToastHelper.show("请勿发布空内容")
            return
        } else {
            // indexNo is 1-based in attachment order. For example, three images get 1, 2 and 3.
            mQSendUrl!!.forEachIndexed { index, qSendImageData -> qSendImageData.indexNo = index +1}

            val datas = JSONObject()
            datas["commentContent"] = findViewById<TMentionEditText>(R.id.etCommentsContent).text.toString()
            datas["commentType"] = mCommentType//评论层级   1-一级评论，2-二级评论，3-三级评论
            datas["questionId"] = questionId//问题ID
            // The list is put into the body as is, with the indexNo values set just above.
            datas["commentImageAdds"] = mQSendUrl as ArrayList<*>
            datas["originId"] = mOriginId//一级评论ID  (一级评论传 0)
            datas["pid"] = mPid//二级评论ID    (二级评论传原一级评论ID  三级评论传原二级评论ID)
            datas["toUserId"] = mToUserId//被评论人ID   (一级评论传0  二级评论传被回复评论作者ID  三级评论传被回复回复评论作者ID)

            val observable = RetrofitFactory.getServices(ExerciseApi::class.java).doCommentAdd(datas)
            HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(mContext, false) {
                override fun onHandleSuccess(response: Response<BaseBean<ComentNumBean.Data>>) {
                    try {
                        if (response.code() == 200) {
                            val bean = response.body()
                            if (bean != null) {
                                val code = bean.code ?: 0
                                val msg = bean.msg ?: ""

                                if (StatusCodeUtil.checkCode(code, msg)) {
                                    // Order on success: clear the input, images and draft; reload
                                    // from page 1; then show the server's comment count in the
                                    // title and broadcast it.
                                    setSendOverUI()
                                    refreshComment()
                                    bean.data?.let {
                                        it.commentNum?.let { it1 ->
                                            findViewById<TextView>(R.id.tvTitle).setText("评论(" + it1 + ")")
                                            // The count is broadcast tagged with mCurrent so that
                                            // other screens can match it to their own item.
                                            EventBus.getDefault().post(
                                                SucNoteBean("评论数量$mCurrent",it1)
                                            )
                                        }
                                    }

                                }
                            }
                        } else {
                            val response1 = response.errorBody()!!.bytes().toString(Charsets.UTF_8)
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(), response1))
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
    }

    /**
     * 评论设置
     */
     fun allowComment(userId : String,allowMessage : String,type : Int){
        // Sends the target user's id and the new allow flag. On success it shows a toast and
        // reloads from page 1 so that every row reflects the change.
        val datas = JSONObject()
        datas["userId"] =  userId
        datas["allowComment"] =  allowMessage
        val observable = RetrofitFactory.getServices(ExerciseApi::class.java).doAllowComment(datas)
        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseSuccessBean>>(mContext, false) {
            override fun onHandleSuccess(response: Response<com.example.verificationcodedemo.model.BaseSuccessBean>) {
                try {
                    if (response.code() == 200) {
                        val bean = response.body()
                        if (bean != null) {
                            val code = bean.code ?: 0
                            val msg = bean.msg ?: ""
                            if (StatusCodeUtil.checkCode(code, msg)) {
                                ToastHelper.show("评论设置成功")
                                refreshComment()
                            }
                        }
                    } else {
                        val response1 = response.errorBody()!!.bytes().toString(Charsets.UTF_8)
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), response1))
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

    /**
     * 删除评论
     */
    fun  delCommentAdmin(commentId : String,position: Int,itemPosition: Int){
        // The DelCommentObserver receives both positions and this dialog. An itemPosition of -1
        // means a top-level comment is being removed.
        val observable = RetrofitFactory.getServices(ExerciseApi::class.java).doCommentRemove(commentId)
        HttpConnect.networkRequest(observable, DelCommentObserver(itemPosition, this, position, mContext))
    }


    private fun addData(bean: MutableList<QuestionCommentBean.Data.Records>) {
        mAdapter?.addData(bean)
    }

    /**
     * Shows the list view before the first page is filled, undoing any earlier empty state.
     */
    private fun setData(bean: MutableList<QuestionCommentBean.Data.Records>) {
        showEmpty(false)
        mAdapter?.setData(bean)
    }

    /**
     * Each setter returns the dialog so calls can be chained before show().
     */
    fun setQuestionId(id : String): BottomCommentDialog {
        this.questionId = id
        return this
    }

    fun setType(setype : Int): BottomCommentDialog {
        this.type = setype
        return this
    }
    // 为 3 时评论列表高度为 140dp，否则为 500dp
    fun setFmode(fmode : Int):BottomCommentDialog{
        // The layout height is fixed in onCreate, so a later call has no effect on the size of a
        // sheet that is already built.
        this.mFmode = fmode
        return this
    }
    fun setCurrent(current : Int):BottomCommentDialog{
        this.mCurrent = current
        return this
    }

    fun setCommentNum(commentNum : String):BottomCommentDialog{
        this.mCommentNum = commentNum
        return this
    }

    /**
     * Runs after a successful send: it clears the field, hides and empties the image strip, then
     * closes the input row.
     */
    fun setSendOverUI(){
        findViewById<TMentionEditText>(R.id.etCommentsContent).setText("")
        findViewById<RecyclerView>(R.id.rv_bt_small).visibility = View.GONE
        // Clearing here empties the same list the thumbnail adapter shows.
        mQSendUrl!!.clear()
        // The field is empty at this point, so HideContent saves an empty draft and the next
        // ShowContent starts blank.
        HideContent()
    }

    /**
     * Resetting mPage first makes the response replace the list instead of appending to it.
     */
    fun refreshComment(){
        mPage = 1
        getData()
    }

    /**
     * mPage tells a first page from later ones. An empty first page shows the empty view, and an
     * empty later page only shows a toast, with toastStr replacing the default message.
     */
    private fun emptyData(toastStr:String?=null) {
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
            findViewById<EmptyView>(R.id.ev_coupon)?.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_coupon)?.visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.rv_coupon)?.visibility = View.VISIBLE
            findViewById<EmptyView>(R.id.ev_coupon)?.visibility = View.GONE
        }
    }
    private fun finishRefresh() {
        // Stops the spinner and enables pull-to-refresh again, which refreshData turned off.
        findViewById<SwipeRefreshLayout>(R.id.sw_coupon)?.isRefreshing = false
        findViewById<SwipeRefreshLayout>(R.id.sw_coupon)?.isEnabled = true
    }

    interface ParamChangeListener{
        fun paraChange(bean : CouponBean.Data.Records)
    }

    fun setParamListener(listener: ParamChangeListener): BottomCommentDialog{
        this.mChangeListener = listener
        return this
    }
    /**
     * Opens the input row over a dim mask and hides both placeholder bars. It puts back the saved
     * draft with the caret at the end, focuses the field, and raises the keyboard. It then stores
     * the reply target and level that the next SendComment will send.
     */
    fun ShowContent(originId : String , pid : String , toUserId : String ,commentType : String, commentHint : String){
        findViewById<RelativeLayout>(R.id.rlMasking).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlMasking).showMaskLayer(true)
        findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvContent).visibility = View.GONE
        findViewById<TextView>(R.id.tvContentAll).visibility = View.GONE

        findViewById<TMentionEditText>(R.id.etCommentsContent).setText(mSendContent)
        findViewById<TMentionEditText>(R.id.etCommentsContent).setSelection(mSendContent.length)
        // Focus is requested only when the field does not already have it, which avoids
        // re-focusing on a repeat call.
        if (!findViewById<TMentionEditText>(R.id.etCommentsContent).hasFocus()){
            findViewById<TMentionEditText>(R.id.etCommentsContent).isFocusable = true
            findViewById<TMentionEditText>(R.id.etCommentsContent).isFocusableInTouchMode = true
            findViewById<TMentionEditText>(R.id.etCommentsContent).requestFocus()
            LogHelper.d("底部--获取焦点")
        }
        softKeyboardHelper?.showSoftKeyboard(findViewById<TMentionEditText>(R.id.etCommentsContent))

        mOriginId = originId
        mPid = pid
        mToUserId = toUserId
        mCommentType = commentType
        findViewById<TMentionEditText>(R.id.etCommentsContent).setHint(commentHint)
    }
    /**
     * Lowers the keyboard and removes the mask. It saves the current text as the draft before
     * clearing the field, so the next ShowContent can restore it.
     */
    fun HideContent(){
        softKeyboardHelper?.hideSoftKeyboard(findViewById<TMentionEditText>(R.id.etCommentsContent))
        findViewById<RelativeLayout>(R.id.rlMasking).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rlMasking).showMaskLayer(false)
        mSendContent = findViewById<TMentionEditText>(R.id.etCommentsContent).getText().toString()
        findViewById<TMentionEditText>(R.id.etCommentsContent).setText("")

        findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.GONE

        // Shows the placeholder that matches the isOpen state chosen with the open/close icon.
        if(isOpen){
            findViewById<TextView>(R.id.tvContent).visibility = View.GONE
            findViewById<TextView>(R.id.tvContentAll).visibility= View.VISIBLE
        }else{
            findViewById<TextView>(R.id.tvContent).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvContentAll).visibility= View.GONE
        }
    }

    @SuppressLint("WrongConstant")
    var runnable: Runnable = Runnable {
        if(mCommentPopMenu!=null){
            mCommentPopMenu?.hide()
        }

        if (mCommentPopAdminMenu!=null){
            mCommentPopAdminMenu?.hide()
        }
    }
    /**
     * Created without a Looper, so it posts to the looper of the thread that constructs the
     * dialog.
     */
    private val handler = Handler()

    //管理员操作
    @SuppressLint("WrongConstant")
    fun showAdminItemPopMenu(
        bean: QuestionCommentBean.Data.Records,
        position: Int,
        code: Int,
        isLast: Boolean,
        view: View
    ){
        // Removing the pending timeout first keeps the previous menu's timer from hiding this new
        // menu early.
        handler.removeCallbacks(runnable)
        if(mCommentPopAdminMenu!=null){
            mCommentPopAdminMenu?.hide()
            mCommentPopAdminMenu = null;
            handler.removeCallbacks(runnable)
        }
        mCommentPopAdminMenu = BottomCommentPopAdminMenu(mContext,type,bean.allowComment) { menuItem ->
            when (menuItem) {
                1 -> {

                    // Toggles the author's comment permission: "0" becomes "1", and any other
                    // value becomes "0".
                    if (bean.allowComment == "0"){
                        allowComment(bean.userId,"1",1)
                    }else{
                        allowComment(bean.userId,"0",1)
                    }

                }
                2 -> {

                    // An admin delete on a top-level row passes -1 as the reply index.
                    delCommentAdmin(bean.commentId,position,-1)

                }
            }
            // Every menu choice closes the menu. The pending timeout still fires later and hides
            // nothing new.
            mCommentPopAdminMenu?.hide()
        }

        // For the last row the menu opens above its anchor through showUp. Other rows use show.
        if (isLast) {
            mCommentPopAdminMenu?.showUp(view)
        } else {
            mCommentPopAdminMenu?.show(view)
        }

        // 10 * 1000 ms gives an automatic hide after 10 seconds.
        handler.postDelayed(runnable, 10 * 1000)
    }

    fun showAdminItemPopMenu(
        mCommentId: String,
        bean: QuestionCommentBean.Data.Children,
        position: Int,
        itemPosition: Int,
        code: Int,
        isLast: Boolean,
        view: View
    ){
        // Same flow as the top-level admin menu, but a delete also passes the reply's index within
        // its thread.
        handler.removeCallbacks(runnable)
        if(mCommentPopAdminMenu!=null){
            mCommentPopAdminMenu?.hide()
            mCommentPopAdminMenu = null;
            handler.removeCallbacks(runnable)
        }
        mCommentPopAdminMenu = BottomCommentPopAdminMenu(mContext,type,bean.allowComment) { menuItem ->
            when (menuItem) {
                1 -> {

                    if (bean.allowComment == "0"){
                        allowComment(bean.userId,"1",2)
                    }else{
                        allowComment(bean.userId,"0",2)
                    }

                }
                2 -> {

                    delCommentAdmin(bean.commentId,position,itemPosition)

                }
            }
            mCommentPopAdminMenu?.hide()
        }

        if (isLast) {
            mCommentPopAdminMenu?.showUp(view)
        } else {
            mCommentPopAdminMenu?.show(view)
        }

        handler.postDelayed(runnable, 10 * 1000)
    }

    //长按操作
    @SuppressLint("WrongConstant")
    fun showItemPopMenu(
        bean: QuestionCommentBean.Data.Records,
        position: Int,
        code: Int,
        view: View
    ){
        handler.removeCallbacks(runnable)
        if(mCommentPopMenu!=null){
            mCommentPopMenu?.hide()
            mCommentPopMenu= null;
            handler.removeCallbacks(runnable)
        }
        // The flag passed in is true when the signed-in user wrote this comment or equals
        // mMessageUserId. It changes the menu's mode.
        mCommentPopMenu = CommentPopMenu(mContext,(bean.userId ?: "") == SPUtil.getUserId() ||
                mMessageUserId ==SPUtil.getUserId()) { menuItem ->
            when (menuItem) {
                1 -> {  // 回复
                    // Long-press reply on a top-level row uses the same target and level "3" as a
                    // plain tap.
                    ShowContent(
                        bean.commentId,
                        bean.commentId,
                        bean.userId,
                        "3",
                        "回复:" + bean.commentNickName
                    )
                }
                2 -> {  // 复制
                    // Copies only the comment text. Attached images are not included.
                    CommonUtil.copyToClipboard(bean.commentContent)
                    ToastHelper.show("已复制")

                }
                3 -> {  //删除

                    // A top-level delete passes -1 as the reply index, the same as the admin
                    // delete.
                    delCommentAdmin(bean.commentId,position,-1)

                }
                4 -> {  // 举报
                    // Opens the report screen with 2, this question and the comment's id.
                    GroupComplaintsActivity.start(mContext!!, 2, questionId, bean.commentId)
                }
            }
            mCommentPopMenu?.hide()
        }
        mCommentPopMenu?.show(view)
        handler.postDelayed(runnable, 10 * 1000)
    }
    fun showItemPopMenu(
        mCommentId: String,
        bean: QuestionCommentBean.Data.Children,
        position: Int,
        itemPosition: Int,
        code: Int,
        view: View
    ){
        // The reply-row version of the long-press menu. Its reply option uses level "2", and a
        // delete carries the reply's index.
        handler.removeCallbacks(runnable)
        if(mCommentPopMenu!=null){
            mCommentPopMenu?.hide()
            mCommentPopMenu= null;
            handler.removeCallbacks(runnable)
        }
        mCommentPopMenu = CommentPopMenu(mContext,(bean.userId ?: "") == SPUtil.getUserId() ||
                mMessageUserId ==SPUtil.getUserId()) { menuItem ->
            when (menuItem) {
                1 -> {  // 回复
                    ShowContent(
                        mCommentId,
                        bean.commentId,
                        bean.userId,
                        "2",
                        "回复:" + bean.commentNickName
                    )
                }
                2 -> {  // 复制
                    CommonUtil.copyToClipboard(bean.commentContent)
                    ToastHelper.show("已复制")

                }
                3 -> {  //删除

                    delCommentAdmin(bean.commentId,position,itemPosition)

                }
                4 -> {  // 举报
                    GroupComplaintsActivity.start(mContext!!, 2, questionId, bean.commentId)
                }
            }
            mCommentPopMenu?.hide()
        }
        mCommentPopMenu?.show(view)
        handler.postDelayed(runnable, 10 * 1000)
    }

    // 附件上传
     fun addImg(){
         //判断权限
         val permissions: MutableList<IPermission> = ArrayList()
         // Storage read and write plus camera are checked together, and a missing permission sends
         // the whole set through the request.
         permissions.add(PermissionLists.getWriteExternalStoragePermission())
         permissions.add(PermissionLists.getReadExternalStoragePermission())
         permissions.add(PermissionLists.getCameraPermission())
         // mContext is cast to Activity here and in OpenFile, so the dialog must be built with an
         // Activity context.
         if (!XXPermissions.isGrantedPermissions(mContext as Activity, permissions)) {

             val interceptor = CustomPermissionInterceptor()

             // 使用自定义的权限拦截器
             interceptor.setTitle("申请获取存储、相机权限说明")
             // The interceptor shows this explanation title and text when the system permission
             // request is made.
             interceptor.setContent("为方便您保存照片和视频到设备，请允许我们写入照片和视频到设备。\n为方便您拍摄照片或视频以发送给朋友，以及进行视频通话，请允许我们访问摄像头。")


             XXPermissions.with(mContext as Activity) // 申请多个权限，这里包含危险权限
                 .permissions(permissions)
                 .interceptor(interceptor)
                 .request(object : OnPermissionCallback {
                     override fun onResult(
                         grantedList: List<IPermission>,
                         deniedList: List<IPermission>
                     ) {
                         // The picker opens only when nothing was denied. Any denial instead
                         // offers a confirm dialog whose positive button opens the app's settings
                         // page.
                         if (deniedList.isEmpty()) {
                             OpenFile()
                         } else {
                             // 有权限被拒绝，提示到设置中开启
                             DialogFactory.createConfirmDialog(
                                 mContext as Activity,
                                 "申请获取存储、相机权限被拒绝，请到应用设置的权限管理中恢复",
                                 "确定", "取消", false
                             ) { dialog, which ->
                                 PLVFastPermission.getInstance()
                                     .jump2Settings(mContext as Activity)
                             }
                         }
                     }
                 })
         } else {
             OpenFile()
         }

     }
    // 打开文件
    fun OpenFile() {

        // The cap is checked before opening the picker. For example, with 3 images attached, at
        // most 2 more can be picked.
        if(mQSendUrl.size>=5){
            ToastHelper.show("最多选择5张")
        }else{
            val model: PictureSelectionModel = PictureSelector.create(mContext as Activity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())

            // Picks images only, in a 4-column grid, compressing files above the 200 threshold.
            // The selection returns through the hosting Activity's result callback with request
            // code 188.
            model.maxSelectNum(5-mQSendUrl.size)
                .imageSpanCount(4)
                .isWithVideoImage(true)
                .isCompress(true)
                .minimumCompressSize(200)
                .forResult(188)
        }
    }
    /**
     * Appends with no limit check. The five-image cap is applied only in OpenFile.
     */
    fun setSendUrl(url : QUsersBean.QSendImageData){
        this.mQSendUrl.add(url)
    }
    /**
     * The first call builds the horizontal thumbnail strip over mQSendUrl and shows it. Later
     * calls only make the strip visible again and hand the list back to the adapter.
     */
    fun setSmallVISIBLE() {
        // 初始化视图
        if(mSamllAdapter == null) {
            LogHelper.d("设置图片")
            findViewById<RecyclerView>(R.id.rv_bt_small)?.layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false)
            mSamllAdapter = BottomSmallAdapter(true, R.layout.item_questions_detail_small, mQSendUrl,object :BottomSmallAdapter.QuestionSmallListener{
                override fun onDeteleClick(position: Int, url: String) {  // 图片删除
                    // The position is checked against the current list before removing, so a stale
                    // index does nothing.
                    if(position>=0 && position<mQSendUrl.size){
                        mQSendUrl.removeAt(position)
                        // Removes the image remotely as well as from the draft.
                        deleteOssFile(url)
                        mSamllAdapter?.notifyDataSetChanged()
                    }
                    // The strip is hidden once the last image is removed.
                    if (mQSendUrl.size <= 0) {
                        findViewById<RecyclerView>(R.id.rv_bt_small).visibility = View.GONE
                    }

                }
            })
            mSamllAdapter?.setOnItemClickListener { adapter, view, position ->
                val imageUrls = ArrayList<String>()
                for (item in mQSendUrl){
                    imageUrls.add(item.imageUrl)
                }
                ImagePreview
                    .getInstance()
                    .setContext(mContext!!)
                    // 设置从第几张开始看（索引从0开始）
                    .setIndex(position)
                    // 设置需要展示的图片
                    .setImageList(imageUrls)
                    // 不显示下载按钮
                    .setShowDownButton(false)
                    .setLoadStrategy(ImagePreview.LoadStrategy.AlwaysOrigin)
                    .setZoomTransitionDuration(300)
                    // 开启预览
                    .start()

            }
            findViewById<RecyclerView>(R.id.rv_bt_small).setAdapter(mSamllAdapter)
            findViewById<RecyclerView>(R.id.rv_bt_small).visibility = View.VISIBLE
        }else {
            // 更改视图 设置 有图片
            LogHelper.d("替换图片")
           var recy = findViewById<RecyclerView>(R.id.rv_bt_small)
            if(recy!!.visibility == View.GONE) recy.visibility = View.VISIBLE
            // Refreshes the adapter from the shared list after images were added while the strip
            // already existed.
            mSamllAdapter?.setList(mQSendUrl)
        }
    }

    //删除文件
     fun deleteOssFile(url : String){
         // Passes the fixed bucket name and the value 2 to AliyunUploadFile. The outcome goes to a
         // DeleteOssFileCallback, and the local list, already updated by the caller, does not wait
         // for it.
         AliyunUploadFile(DeleteOssFileCallback()).DeleteFile("dfwl-qw-object",url,2)
    }
}
