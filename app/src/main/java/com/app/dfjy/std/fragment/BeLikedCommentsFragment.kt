/*
 * Shows one of four paged comment lists, chosen by the "position" argument, and for list 2 adds a
 * reply composer with @-mentions. Requests go through RetrofitFactory services and HttpConnect.
 * Each success handler checks the HTTP code, then checks the body's own code through
 * StatusCodeUtil, and only then touches the adapter. Item callbacks from BeLikedCommentsAdapter
 * either set the reply target fields that SendComment later posts, or open a pop menu whose
 * choices call doCommentOption or doCancelCommenOption. Mentions flow from getUsers into mQUsers,
 * through BottomQuestionsDialog into mQSendUsers, into the editor text via deteleData and
 * updateInputText, and finally into mQSendUsersLast at send time; a matching EventBus TypeBean
 * sets the search text and reloads from page 1.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.PersonalHomeActivity
import com.app.dfjy.std.activity.QuestionsDetailActivity
import com.app.dfjy.std.bean.ComentNumBean
import com.app.dfjy.std.bean.QUsersBean
import com.app.dfjy.std.bean.QuestionCommentBean
import com.app.dfjy.std.bean.TypeBean
import com.app.dfjy.std.dialog.BottomQuestionsDialog
import com.app.dfjy.std.dialog.CommentOptionPopMenu
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SoftKeyboardHelper
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.TMentionEditText
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.utils.showMaskLayer
import com.example.verificationcodedemo.model.BaseBean
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Response
import java.io.IOException

/**
 * findViews must run before initView and initData. initRecyclerView, initSwipeRefreshLayout and
 * getData's handlers all use the lateinit views it assigns, and they throw
 * UninitializedPropertyAccessException otherwise.
 */
class BeLikedCommentsFragment : BaseFragment() {
    lateinit var mSwCoupon: androidx.swiperefreshlayout.widget.SwipeRefreshLayout
    lateinit var mRvCoupon: androidx.recyclerview.widget.RecyclerView
    lateinit var mEmpty: com.app.dfjy.std.utils.EmptyView
    /**
     * Created in initRecyclerView. Every network handler writes results back through it by row
     * position, so the positions captured at click time must still match the adapter's rows when a
     * response arrives.
     */
    lateinit var mAdapter: com.app.dfjy.std.adapter.BeLikedCommentsAdapter
    /**
     * At most one option menu exists at a time: each showItemOptionPopMenu call hides and drops
     * the previous one before building a new one.
     */
    private var mCommentOptionPopAdminMenu: com.app.dfjy.std.dialog.CommentOptionPopMenu? = null

    /**
     * Bottom dialog for picking users to mention. It is replaced on each showParaDialog call, and
     * the old one is dismissed first if it is still showing.
     */
    private var mParaDialog: BottomQuestionsDialog? = null

    /**
     * Only created when mType is 2, so every use goes through ?. and does nothing on the other
     * lists.
     */
    private var softKeyboardHelper: SoftKeyboardHelper? = null

    /**
     * Candidate users for mentions, refilled wholesale by getUsers. Their isForcedEnd flag is
     * rewritten to "1" or "0" before each dialog opening, to mark who already has a range in the
     * text.
     */
    private val mQUsers: ArrayList<QUsersBean.QUsersData> = ArrayList()
    /**
     * Users chosen at the last dialog confirmation, rebuilt from scratch on each paraChange.
     * SendComment keeps only those still matched by an @ range in the text.
     */
    private val mQSendUsers: ArrayList<QUsersBean.QSendUsersData> = ArrayList()
    /**
     * Payload list for mmcCommentMentionAdds. It is cleared and rebuilt at every send with each
     * mention's id, type, start offset and text.
     */
    private val mQSendUsersLast: ArrayList<QUsersBean.QSendUsersData> = ArrayList()

    /**
     * Snapshot of the editor's ranges taken in paraChange, so the deletion loop walks a copy
     * rather than the editor's own list while deteleData resets the editor's text.
     */
    var rangeList: MutableList<TMentionEditText.Range> = ArrayList()
    /**
     * Empty when the dialog was opened by typing @ in the field, and "@" when opened from the user
     * button. updateInputText drops the first inserted character in the empty case.
     */
    private var mTypeAdd: String = ""

    /**
     * Reply target fields, filled by a status-1 item click on list 2 and sent unchanged by
     * SendComment. Until such a click they hold these defaults.
     */
    private var mCommentType: String = "1"
    private var mOriginId: String = "0"
    private var mPid: String = "0"
    private var mToUserId: String = "0"
    private var mMessageId: String = ""
    /**
     * Adapter row being replied to, or -1 for none. A successful send removes that row when it is
     * 0 or more, and updateInputText hands it back to the adapter as the current row.
     */
    private var mPosition: Int = -1

    /**
     * Search text sent with every page request; onEvent sets it from the event's name.
     */
    var mSearchContent: String = ""
    /**
     * Next page to request, 1-based. getData increments it only after a non-empty page arrives, so
     * an empty page or a failure retries the same number on the next load.
     */
    var mPage: Int = 1
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment. Here it only runs the option menu's auto-hide.
     */
    val handler = Handler()
    /**
     * Posted 10 seconds after a menu is shown. It is removed before a new menu replaces the old
     * one and when the fragment is destroyed.
     */
    var runnable = Runnable { mCommentOptionPopAdminMenu?.hide() }

    companion object {
        /**
         * Stores the list kind under the "position" key, which mType reads back lazily.
         * requireArguments throws IllegalStateException if a fragment was created without any
         * arguments bundle.
         */
        fun newInstance(position: Int): BeLikedCommentsFragment {
            val args = Bundle()
            args.putInt("position", position)
            val fragment = BeLikedCommentsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Hides the tips image. requireView throws IllegalStateException if this runs after the
     * fragment's view is gone.
     */
    var runnable1 = Runnable {
        requireView().findViewById<android.widget.ImageView>(R.id.img_tips)
            .visibility = android.view.View.GONE
    }

    /**
     * Selects the list. In getData, 0 to 3 pick different endpoints and any other value falls back
     * to the same endpoint as 2. Only 2 enables the reply composer, the mention picker and user
     * loading.
     */
    val mType by lazy {
        requireArguments().getInt("position", 0)
    }

    /**
     * Assigns the lateinit list, refresh layout and empty view that initView and the response
     * handlers depend on.
     */
    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mSwCoupon = rootView.findViewById(R.id.sw_coupon)
        mRvCoupon = rootView.findViewById(R.id.rv_coupon)
        mEmpty = rootView.findViewById(R.id.ev_questions)
    }

    /**
     * Registers for EventBus events, which onDestroy undoes, and wires the list. The composer
     * listeners below are attached only for list 2.
     */
    override fun initView() {
        super.initView()
        EventBus.getDefault().register(this)
        initRecyclerView()
        initSwipeRefreshLayout()
        if (mType == 2) {
            softKeyboardHelper = SoftKeyboardHelper(context)
            // The user button opens the mention dialog with mTypeAdd set to "@".
            requireView().findViewById<View>(R.id.tvCommentsUser).click({
                getuser()
            })
            requireView().findViewById<View>(R.id.tvSend).click({
                SendComment()
            })
            // Tapping the mask layer only hides the keyboard. Clearing the composer is left to the
            // keyboard-hide callback.
            requireView().findViewById<View>(R.id.rlMasking).click({
                softKeyboardHelper?.hideSoftKeyboard(view?.findViewById(R.id.etCommentsContent))

            })
            //监听@键弹框
            requireView().findViewById<TMentionEditText>(R.id.etCommentsContent)
                .setOnMentionInputListener {
                    // Reacts to a half-width or full-width @ typed into the field. Before the
                    // dialog opens, each candidate is marked "1" if some range in the text already
                    // carries its id, and "0" otherwise, so the dialog receives the current
                    // mention state.
                    if (it.equals("@") || it.equals("＠")) {
                        //已选集合对比
                        for (qusetr in mQUsers) {
                            qusetr.setIsForcedEnd("0")
                            val rangeList =
                                requireView().findViewById<TMentionEditText>(R.id.etCommentsContent)
                                    .getRangeList()
                            for (range in rangeList) {
                                if (qusetr.getObjectId().equals(range.getId())) {
                                    qusetr.setIsForcedEnd("1")
                                }
                            }
                        }
                        // Empty mTypeAdd makes updateInputText drop the first character of the
                        // inserted text on this path, where the user has just typed an @.
                        mTypeAdd = ""
                        showParaDialog("用户", 2, mQUsers)
                    }
                }
            // The listener is attached to rl_liked_head. Showing the keyboard raises the mask
            // layer, and hiding it drops the mask.
            softKeyboardHelper?.let {
                it.setKeyboardListener(
                    view?.findViewById(R.id.rl_liked_head),
                    object : SoftKeyboardHelper.SoftKeyboardListener {
                        override fun onSoftKeyboardShow(softKeyboardHeight: Int) {
                            requireView().findViewById<RelativeLayout>(R.id.rlMasking)
                                .visibility = android.view.View.VISIBLE
                            requireView().findViewById<RelativeLayout>(R.id.rlMasking).showMaskLayer(
                                true
                            )
                        }

                        override fun onSoftKeyboardHide(softKeyboardHeight: Int) {
                            requireView().findViewById<RelativeLayout>(R.id.rlMasking)
                                .visibility = android.view.View.GONE
                            requireView().findViewById<RelativeLayout>(R.id.rlMasking).showMaskLayer(
                                false
                            )
                            // With an empty field, closing the keyboard sets the adapter's current
                            // row to -1 and hides the composer bar. mPosition and the reply fields
                            // keep their values.
                            val mInPutText =
                                requireView().findViewById<TMentionEditText>(R.id.etCommentsContent)
                                    .getText().toString()
                            if (mInPutText.isEmpty()) {
                                mAdapter.setCurPosition(-1)
                                requireView().findViewById<RelativeLayout>(R.id.rl_bottom)
                                    .visibility = android.view.View.GONE
                            }
                        }
                    })
            }
        }
    }

    /**
     * Builds the adapter with mType and a listener whose status codes route clicks. The
     * endless-scroll listener then calls getData for further pages.
     */
    private fun initRecyclerView() {
        val mLinearLayoutManager = LinearLayoutManager(getContext())
        mRvCoupon.layoutManager = mLinearLayoutManager
        mAdapter =
            com.app.dfjy.std.adapter.BeLikedCommentsAdapter(
                context,
                mType,
                object : com.app.dfjy.std.adapter.BeLikedCommentsAdapter.BeLikedListener {
                    override fun onClick(
                        bean: QuestionCommentBean.Data.Records,
                        position: Int,
                        status: Int,
                        view: View
                    ) {
                        // Status codes on a top-level comment: 1 starts a reply (list 2 only), 2
                        // opens the option menu, 3 opens the author's page and 4 opens the
                        // question detail. Any other value does nothing.
                        when (status) {
                            1 -> {
                                LogHelper.d("点击列表")
                                if (mType == 2) {
                                    // Captures the reply target. Example: a top-level comment with
                                    // commentId "42" and originId "0" gives mPid "42" and
                                    // mOriginId "42", while a reply with originId "7" keeps
                                    // mOriginId "7". A commentType of "1" becomes "3", and any
                                    // other value becomes "2".
                                    mToUserId = bean.userId
                                    mMessageId = bean.messageId
                                    mPid = bean.commentId
                                    mOriginId = if (bean.originId == "0")
                                        bean.commentId
                                    else
                                        bean.originId
                                    mCommentType =
                                        if (bean.commentType == "1") "3" else "2"
                                    mPosition = position
                                    mAdapter.setCurPosition(mPosition)
                                    requireView().findViewById<TMentionEditText>(R.id.etCommentsContent)
                                        .setHint("回复:" + bean.commentNickName)

                                    // Any draft text is cleared when the reply target changes, and
                                    // the hint names the comment's author.
                                    requireView().findViewById<TMentionEditText>(R.id.etCommentsContent)
                                        .setText("")
                                    val mETComments =
                                        requireView().findViewById<TMentionEditText>(R.id.etCommentsContent)
                                    // Makes the field focusable and focused if it isn't yet, then
                                    // shows the composer bar and the keyboard for it.
                                    if (!mETComments.hasFocus()) {
                                        mETComments.isFocusable = true
                                        mETComments.isFocusableInTouchMode = true
                                        mETComments.requestFocus()
                                        LogHelper.d("点击子列表--获取焦点")
                                    }
                                    requireView().findViewById<RelativeLayout>(R.id.rl_bottom)
                                        .visibility = android.view.View.VISIBLE
                                    softKeyboardHelper?.showSoftKeyboard(
                                        this@BeLikedCommentsFragment.view?.findViewById<EditText>(
                                            R.id.etCommentsContent
                                        )
                                    )
                                }
                            }
                            2 -> {
                                showItemOptionPopMenu(bean, position, status, view)
                            }
                            3 -> {
                                // Opens the author's page with mode 3; a null userId becomes an
                                // empty id.
                                PersonalHomeActivity.start(
                                    context,
                                    3,
                                    bean.userId ?: ""
                                )
                            }
                            // Opens the question detail with mode 8 for the comment's message.
                            4 -> {
                                QuestionsDetailActivity.start(
                                    context,
                                    8,
                                    bean.messageId,
                                    ""
                                )
                            }
                        }
                    }

                    // Long presses on top-level comments are ignored on this screen.
                    override fun onLongClick(
                        bean: QuestionCommentBean.Data.Records,
                        position: Int,
                        status: Int,
                        view: View
                    ) {

                    }

                    // Loads more second-level replies for the comment in row position, starting at
                    // offset.
                    override fun onMoreCommentClick(
                        messageId: String,
                        commentId: String,
                        offset: Int,
                        position: Int
                    ) {
                        getMmcCommentReply(messageId, commentId, offset, position)
                    }


                    override fun onItemClick(
                        mCommentId: String,
                        bean: QuestionCommentBean.Data.Children,
                        position: Int,
                        itemPosition: Int,
                        status: Int,
                        view: View
                    ) {
                        // Status codes on a child reply: 2 opens the option menu and 3 opens the
                        // author's page. 1 only logs, so replying to a child has no effect here.
                        when (status) {
                            1 -> {
                                LogHelper.d("点击子列表")
                            }
                            2 -> {
                                showItemOptionPopMenu(
                                    mCommentId,
                                    bean,
                                    position,
                                    itemPosition,
                                    status,
                                    view
                                )
                            }
                            3 -> {
                                PersonalHomeActivity.start(
                                    context,
                                    3,
                                    bean.userId ?: ""
                                )

                            }
                        }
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
                })
        mRvCoupon.adapter = mAdapter
        // Each time the scroll listener asks for more, getData requests page mPage, which the last
        // successful non-empty response has already advanced.
        mRvCoupon.addOnScrollListener(object :
            com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                getData()
            }
        })
    }

    /**
     * Pull to refresh reloads from page 1.
     */
    private fun initSwipeRefreshLayout() {
        mSwCoupon.setColorSchemeResources(R.color.topic_color)
        mSwCoupon.setOnRefreshListener { refreshData() }
    }

    /**
     * Resets paging, requests page 1 and disables pull-to-refresh. finishRefresh re-enables it
     * from the success or error handler.
     */
    private fun refreshData() {
        mPage = 1
        getData()
        mSwCoupon.isEnabled = false
        // On list 2 the composer bar is hidden as well, but the reply fields keep their values.
        if (mType == 2) {
            //刷新之后隐藏评论框
            requireView().findViewById<RelativeLayout>(R.id.rl_bottom)
                .visibility = android.view.View.GONE

        }
    }

    /**
     * First load. List 2 also loads the mention candidates so the @ dialog has data.
     */
    override fun initData() {
        super.initData()

        getData()
        if (mType == 2) {
            getUsers()
        }
    }

    /**
     * Requests page mPage, with 10 items per page, for the current list and search text. Example:
     * after a refresh, page 1 returns 10 records, setData replaces the list and mPage becomes 2.
     * Scrolling then asks for page 2, which addData appends; if page 2 comes back empty, mPage
     * stays 2 and nothing changes.
     */
    fun getData() {
        val networkRequest = when (mType) {
            0 -> {
                RetrofitFactory.getServices(com.app.dfjy.std.apiurl.QuestionsApi::class.java)
                    .getMmcCommentBeLike(mSearchContent, mPage, 10)
            }
            1 -> {
                RetrofitFactory.getServices(com.app.dfjy.std.apiurl.QuestionsApi::class.java)
                    .getMmcCommentToBeReturned(mSearchContent, mPage, 10)
            }
            2 -> {

                RetrofitFactory.getServices(com.app.dfjy.std.apiurl.QuestionsApi::class.java)
                    .getMmcCommentNoReplyAppPage(mSearchContent, mPage, 10)
            }
            3 -> {
                RetrofitFactory.getServices(com.app.dfjy.std.apiurl.QuestionsApi::class.java)
                    .getMmcCommentReturned(mSearchContent, mPage, 10)
            }
            else -> {
                RetrofitFactory.getServices(com.app.dfjy.std.apiurl.QuestionsApi::class.java)
                    .getMmcCommentNoReplyAppPage(mSearchContent, mPage, 10)

            }
        }

        HttpConnect.networkRequest(networkRequest, object :
            com.app.dfjy.std.net.BaseObserver<Response<BaseBean<QuestionCommentBean.Data>>>(
                getContext(),
                null
            ) {
            // finishRefresh runs first on every success, so the spinner stops even if the handling
            // below throws.
            override fun onHandleSuccess(t: Response<BaseBean<QuestionCommentBean.Data>>?) {
                finishRefresh()
                try {
                    if (t!!.code() == 200) {
                        t.body()?.let {
                            if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                                // A null records list counts as non-empty here. The cast below
                                // then throws, and the catch block shows the empty state on page
                                // 1.
                                val isEmpty = t.body()?.data?.records?.isEmpty() ?: false
                                if (!isEmpty) {
                                    val mList = t.body()?.data?.records
                                    if (mPage == 1) {
                                        setData(mList as List<QuestionCommentBean.Data.Records>)
                                    } else {
                                        addData(mList as List<QuestionCommentBean.Data.Records>)
                                    }
                                    mPage++
                                } else if (mPage == 1) {
                                    setEmpty()
                                }
                            }
                        } ?: run { if (mPage == 1) setEmpty() }
                    } else {
                        // For non-200 responses, the raw error body is read as UTF-8 and
                        // StatusCodeUtil turns it into a toast. A null errorBody throws and lands
                        // in the catch block.
                        val string = t.errorBody()!!.bytes().toString(Charsets.UTF_8)
                        ToastHelper.show(StatusCodeUtil.errorToast(t.code(), string))
                    }
                } catch (e: Exception) {
                    // Any exception while handling the response falls back to the empty state, but
                    // only when it was the first page.
                    if (mPage == 1) setEmpty()
                    StatusCodeUtil.errorException(e)
                }
            }

            // On transport errors for a later page, setEmpty only hides the empty view, since its
            // page-1 branch isn't taken. A page-1 failure leaves the current views in place.
            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                if (mPage > 1) setEmpty()
                finishRefresh()
                e?.let { StatusCodeUtil.handleErrorException(it) }
            }
        })
    }

    /**
     * 根据评论ID，查询二级回复
     */
    fun getMmcCommentReply(messageId: String, commentId: String, offset: Int, position: Int) {
        // The service takes commentId before messageId, the reverse of this method's parameter
        // order.
        val networkRequest =
            RetrofitFactory.getServices(com.app.dfjy.std.apiurl.QuestionsApi::class.java)
                .getMmcCommentReplyAppPage(commentId, messageId, offset)
        HttpConnect.networkRequest(networkRequest, object :
            com.app.dfjy.std.net.BaseObserver<Response<BaseBean<ArrayList<QuestionCommentBean.Data.Children>>>>(
                context,
                false
            ) {
            // A non-empty result is handed to the adapter for row position, and an empty list
            // changes nothing. A null data field counts as non-empty, so mList!! throws into the
            // catch block.
            override fun onHandleSuccess(t: Response<BaseBean<ArrayList<QuestionCommentBean.Data.Children>>>) {
                try {
                    if (t.code() == 200) {
                        t.body()?.let {
                            if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                                val isEmpty = t.body()?.data?.isEmpty() ?: false
                                if (!isEmpty) {
                                    val mList = t.body()?.data
                                    mAdapter.setItemData(position, mList!!)
                                }
                            }
                        }
                    } else {
                        val string = t.errorBody()!!.bytes().toString(Charsets.UTF_8)
                        ToastHelper.show(StatusCodeUtil.errorToast(t.code(), string))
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
     * Likes a comment. On success with a non-empty likesCount, the adapter row at (position,
     * itemPosition) gets the new count and flag "1"; a null or empty count leaves the row
     * unchanged.
     */
    fun CommentLikes(messageId: String, commentId: String, position: Int, itemPosition: Int) {
        val mPa = JSONObject()
        mPa["messageId"] = messageId
        mPa["commentId"] = commentId

        val networkRequest =
            RetrofitFactory.getServices(com.app.dfjy.std.apiurl.QuestionsApi::class.java)
                .doCommentLikes(mPa)
        HttpConnect.networkRequest(networkRequest, object :
            com.app.dfjy.std.net.BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(
                context,
                false
            ) {
            override fun onHandleSuccess(t: Response<BaseBean<ComentNumBean.Data>>) {
                try {
                    if (t.code() == 200) {
                        t.body()?.let {
                            if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                                val likesCount = t.body()?.data?.likesCount
                                if (likesCount != null && likesCount.isNotEmpty()) {
                                    mAdapter.setItemLikesData(
                                        position,
                                        itemPosition,
                                        likesCount,
                                        "1"
                                    )
                                }
                            }
                        }
                    } else {
                        val string = t.errorBody()!!.bytes().toString(Charsets.UTF_8)
                        ToastHelper.show(StatusCodeUtil.errorToast(t.code(), string))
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
     * Mirror of CommentLikes: same request body, the cancel endpoint, and flag "0" written to the
     * adapter.
     */
    fun CancelCommentLikes(messageId: String, commentId: String, position: Int, itemPosition: Int) {
        val mPa = JSONObject()
        mPa["messageId"] = messageId
        mPa["commentId"] = commentId

        val networkRequest =
            RetrofitFactory.getServices(com.app.dfjy.std.apiurl.QuestionsApi::class.java)
                .doCancelCommentLikes(mPa)
        HttpConnect.networkRequest(networkRequest, object :
            com.app.dfjy.std.net.BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(
                context,
                false
            ) {
            override fun onHandleSuccess(t: Response<BaseBean<ComentNumBean.Data>>) {
                try {
                    if (t.code() == 200) {
                        t.body()?.let {
                            if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                                val likesCount = t.body()?.data?.likesCount
                                if (likesCount != null && likesCount.isNotEmpty()) {
                                    mAdapter.setItemLikesData(
                                        position,
                                        itemPosition,
                                        likesCount,
                                        "0"
                                    )
                                }
                            }
                        }
                    } else {
                        val string = t.errorBody()!!.bytes().toString(Charsets.UTF_8)
                        ToastHelper.show(StatusCodeUtil.errorToast(t.code(), string))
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
     * Loads mention candidates with an empty filter. On a good body code the list is replaced, and
     * a null data field empties it.
     */
    fun getUsers() {
        val networkRequest =
            RetrofitFactory.getServices(com.app.dfjy.std.apiurl.QuestionsApi::class.java)
                .getMessageUsers("")
        HttpConnect.networkRequest(networkRequest, object :
            com.app.dfjy.std.net.BaseObserver<Response<BaseBean<ArrayList<QUsersBean.QUsersData>>>>(
                context,
                false
            ) {
            override fun onHandleSuccess(t: Response<BaseBean<ArrayList<QUsersBean.QUsersData>>>) {
                try {
                    if (t.code() == 200) {
                        t.body()?.let {
                            if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                                mQUsers.clear()
                                mQUsers.addAll(it.data ?: ArrayList())
                            }
                        }
                    } else {
                        val string = t.errorBody()!!.bytes().toString(Charsets.UTF_8)
                        ToastHelper.show(StatusCodeUtil.errorToast(t.code(), string))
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
     * 发送评论
     */
    fun SendComment() {
        // Rejects text that is blank after trimming. The text actually sent is the untrimmed field
        // content.
        val mInPutText =
            requireView().findViewById<TMentionEditText>(R.id.etCommentsContent).getText()
                .toString()
        if (mInPutText.trim().isEmpty()) {
            ToastHelper.show("请输入评论")
        } else {
            // Builds the mention payload from the text as it is now. Each @ range whose id matches
            // a user chosen in the dialog yields one entry: the user's id and type, the range's
            // start offset as indexNo, and the range's content. A chosen user whose range was
            // deleted is left out, and if mQSendUsers held the same id twice, that range yields
            // two entries.
            mQSendUsersLast.clear()
            val editRanges =
                requireView().findViewById<TMentionEditText>(R.id.etCommentsContent).getRangeList()
            for (range in editRanges) {
                if (range.getType().equals("@") || range.getType().equals("＠")) {
                    for (qusetr in mQSendUsers) {
                        if (qusetr.getObjectId() == range.getId()) {
                            val mMsg = QUsersBean.QSendUsersData()
                            mMsg.setObjectId(qusetr.getObjectId())
                            mMsg.setObjectType(qusetr.getObjectType())
                            mMsg.setIndexNo(range.getFrom())
                            mMsg.setNickFormat(range.getContent())
                            mQSendUsersLast.add(mMsg)
                        }
                    }
                }
            }

            // Body fields come from the reply target captured at click time. If no click has
            // happened since creation, they are the defaults: commentType "1", empty messageId and
            // "0" for the ids.
            val mPa = JSONObject()
            val mIn = requireView().findViewById<TMentionEditText>(R.id.etCommentsContent).getText()
                .toString()
            mPa["commentContent"] = mIn
            mPa["commentType"] = mCommentType
            mPa["messageId"] = mMessageId
            mPa["mmcCommentMentionAdds"] = mQSendUsersLast
            mPa["originId"] = mOriginId
            mPa["pid"] = mPid
            mPa["toUserId"] = mToUserId

            val networkRequest =
                RetrofitFactory.getServices(com.app.dfjy.std.apiurl.QuestionsApi::class.java)
                    .doCommentAdd(mPa)
            HttpConnect.networkRequest(networkRequest, object :
                com.app.dfjy.std.net.BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(
                    context,
                    false
                ) {
                override fun onHandleSuccess(t: Response<BaseBean<ComentNumBean.Data>>) {
                    try {
                        if (t.code() == 200) {
                            t.body()?.let {
                                if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {

                                    // On success, the replied-to row is removed from the adapter
                                    // when mPosition is 0 or more. Then the keyboard is hidden,
                                    // the field cleared and the composer bar hidden.
                                    LogHelper.d("删除--" + mPosition)
                                    if (mPosition >= 0)
                                        mAdapter.DelItemListData(mPosition)

                                    softKeyboardHelper?.hideSoftKeyboard(
                                        view?.findViewById(
                                            R.id.etCommentsContent
                                        )
                                    )
                                    requireView().findViewById<TMentionEditText>(R.id.etCommentsContent)
                                        .setText("")
                                    view?.findViewById<RelativeLayout>(R.id.rl_bottom)
                                        ?.visibility =
                                        android.view.View.GONE


                                }
                            }
                        } else {
                            val string = t.errorBody()!!.bytes().toString(Charsets.UTF_8)
                            ToastHelper.show(StatusCodeUtil.errorToast(t.code(), string))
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
     * Sets one reaction counter. Type 1 puts info in usefulNum, 2 in funnyNum and 3 in boredNum,
     * and the other two keys are sent as 0; any other type sends only the ids. Example: type 2
     * with info "1" sends funnyNum "1", usefulNum 0 and boredNum 0. On success the adapter row
     * gets that type with flag "1".
     */
    fun doCommentOption(
        messageId: String,
        commentId: String,
        type: Int,
        info: String,
        position: Int,
        itemPosition: Int
    ) {
        val mPa = JSONObject()
        mPa["messageId"] = messageId
        mPa["commentId"] = commentId
        when (type) {
            1 -> {
                mPa["usefulNum"] = info
                mPa["funnyNum"] = 0
                mPa["boredNum"] = 0
            }
            2 -> {
                mPa["funnyNum"] = info
                mPa["usefulNum"] = 0
                mPa["boredNum"] = 0
            }
            3 -> {
                mPa["boredNum"] = info
                mPa["funnyNum"] = 0
                mPa["usefulNum"] = 0
            }
        }
        val networkRequest =
            RetrofitFactory.getServices(com.app.dfjy.std.apiurl.QuestionsApi::class.java)
                .doCommentOption(mPa)
        HttpConnect.networkRequest(networkRequest, object :
            com.app.dfjy.std.net.BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(
                context,
                false
            ) {
            override fun onHandleSuccess(t: Response<BaseBean<ComentNumBean.Data>>) {
                try {
                    if (t.code() == 200) {
                        t.body()?.let {
                            if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                                mAdapter.setItemOptionData(position, itemPosition, type, "1")
                            }
                        }
                    } else {
                        val string = t.errorBody()!!.bytes().toString(Charsets.UTF_8)
                        ToastHelper.show(StatusCodeUtil.errorToast(t.code(), string))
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
     * Cancel counterpart of doCommentOption with the same body layout. Callers pass info "0", and
     * on success the adapter gets flag "0" for that type.
     */
    fun doCancelCommenOption(
        messageId: String,
        commentId: String,
        type: Int,
        info: String,
        position: Int,
        itemPosition: Int
    ) {
        val mPa = JSONObject()
        mPa["messageId"] = messageId
        mPa["commentId"] = commentId
        when (type) {
            1 -> {
                mPa["usefulNum"] = info
                mPa["funnyNum"] = 0
                mPa["boredNum"] = 0
            }
            2 -> {
                mPa["funnyNum"] = info
                mPa["usefulNum"] = 0
                mPa["boredNum"] = 0
            }
            3 -> {
                mPa["boredNum"] = info
                mPa["funnyNum"] = 0
                mPa["usefulNum"] = 0
            }
        }
        val networkRequest =
            RetrofitFactory.getServices(com.app.dfjy.std.apiurl.QuestionsApi::class.java)
                .doCancelCommenOption(mPa)
        HttpConnect.networkRequest(networkRequest, object :
            com.app.dfjy.std.net.BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(
                context,
                false
            ) {
            override fun onHandleSuccess(t: Response<BaseBean<ComentNumBean.Data>>) {
                try {
                    if (t.code() == 200) {
                        t.body()?.let {
                            if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                                mAdapter.setItemOptionData(position, itemPosition, type, "0")
                            }
                        }
                    } else {
                        val string = t.errorBody()!!.bytes().toString(Charsets.UTF_8)
                        ToastHelper.show(StatusCodeUtil.errorToast(t.code(), string))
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
     * Option menu for a top-level comment. The previous menu and its pending auto-hide are cleared
     * first, and the new menu gets the bean's three flags and counts. A choice toggles the
     * matching counter: flag "1" means cancel, and anything else, null included, means set.
     * itemPosition -1 marks the row as top-level.
     */
    fun showItemOptionPopMenu(
        bean: QuestionCommentBean.Data.Records,
        position: Int,
        status: Int,
        view: View
    ) {
        if (mCommentOptionPopAdminMenu != null) {
            mCommentOptionPopAdminMenu?.hide()
            mCommentOptionPopAdminMenu = null
            handler.removeCallbacks(runnable)

        }
        // Null flags are passed as an empty string here, and null counts as "0".
        mCommentOptionPopAdminMenu = CommentOptionPopMenu(
            context,
            bean.isUsefulNum ?: "",
            bean.isFunnyNum ?: "",
            bean.isBoredNum ?: "",
            bean.usefulNumCount ?: "0",
            bean.funnyNumCount ?: "0",
            bean.boredNumCount ?: "0"
        ) { optionType ->
            when (optionType) {
                1 -> {
                    if (bean.isUsefulNum == "1") {
                        doCancelCommenOption(
                            bean.messageId ?: "",
                            bean.commentId ?: "", 1, "0", position, -1
                        )
                    } else {
                        doCommentOption(
                            bean.messageId ?: "",
                            bean.commentId ?: "", 1, "1", position, -1
                        )
                    }
                }
                2 -> {
                    if (bean.isFunnyNum == "1") {
                        doCancelCommenOption(
                            bean.messageId ?: "",
                            bean.commentId ?: "", 2, "0", position, -1
                        )

                    } else {
                        doCommentOption(
                            bean.messageId ?: "",
                            bean.commentId ?: "", 2, "1", position, -1
                        )

                    }
                }
                3 -> {
                    if (bean.isBoredNum == "1") {
                        doCancelCommenOption(
                            bean.messageId ?: "",
                            bean.commentId ?: "", 3, "0", position, -1
                        )
                    } else {
                        doCommentOption(
                            bean.messageId ?: "",
                            bean.commentId ?: "", 3, "1", position, -1
                        )
                    }
                }
            }
            // The menu hides as soon as the request is started, without waiting for its response.
            mCommentOptionPopAdminMenu?.hide()
        }
        mCommentOptionPopAdminMenu?.show(view)
        // This timer is removed by the next call or by onDestroy, so only the latest menu's
        // auto-hide is pending.
        handler.postDelayed(runnable, 10000)

    }

    /**
     * Same as the top-level variant, but for a child reply. Null flags default to "0", and the
     * real itemPosition is passed so the adapter updates the child inside row position.
     */
    fun showItemOptionPopMenu(
        mCommentId: String,
        bean: QuestionCommentBean.Data.Children,
        position: Int,
        itemPosition: Int,
        status: Int,
        view: View
    ) {
        if (mCommentOptionPopAdminMenu != null) {
            mCommentOptionPopAdminMenu?.hide()
            mCommentOptionPopAdminMenu = null
            handler.removeCallbacks(runnable)

        }
        mCommentOptionPopAdminMenu = CommentOptionPopMenu(
            context,
            bean.isUsefulNum ?: "0",
            bean.isFunnyNum ?: "0",
            bean.isBoredNum ?: "0",
            bean.usefulNumCount ?: "0",
            bean.funnyNumCount ?: "0",
            bean.boredNumCount ?: "0"
        ) { optionType ->
            when (optionType) {
                1 -> {
                    if (bean.isUsefulNum == "1") {
                        doCancelCommenOption(
                            bean.messageId ?: "",
                            bean.commentId ?: "", 1, "0", position, itemPosition
                        )
                    } else {
                        doCommentOption(
                            bean.messageId ?: "",
                            bean.commentId ?: "", 1, "1", position, itemPosition
                        )
                    }
                }
                2 -> {
                    if (bean.isFunnyNum == "1") {
                        doCancelCommenOption(
                            bean.messageId ?: "",
                            bean.commentId ?: "", 2, "0", position, itemPosition
                        )

                    } else {
                        doCommentOption(
                            bean.messageId ?: "",
                            bean.commentId ?: "", 2, "1", position, itemPosition
                        )

                    }
                }
                3 -> {
                    if (bean.isBoredNum == "1") {
                        doCancelCommenOption(
                            bean.messageId ?: "",
                            bean.commentId ?: "", 3, "0", position, itemPosition
                        )
                    } else {
                        doCommentOption(
                            bean.messageId ?: "",
                            bean.commentId ?: "", 3, "1", position, itemPosition
                        )
                    }
                }
            }
            mCommentOptionPopAdminMenu?.hide()
        }
        mCommentOptionPopAdminMenu?.show(view)
        handler.postDelayed(runnable, 10000)

    }

    /**
     * Appends a later page; setData has already made the list visible on page 1.
     */
    private fun addData(list: List<QuestionCommentBean.Data.Records>) {
        mAdapter.addData(list.toMutableList())
    }

    /**
     * First page: shows the list, hides the empty view and replaces the adapter's data.
     */
    private fun setData(list: List<QuestionCommentBean.Data.Records>) {
        mRvCoupon.visibility = android.view.View.VISIBLE
        mEmpty.visibility = android.view.View.GONE
        mAdapter.setData(list.toMutableList())
    }

    /**
     * Only on page 1 does the empty view replace the list. On later pages the rows loaded so far
     * stay, and the empty view is hidden.
     */
    private fun setEmpty() {
        if (mPage == 1) {
            mEmpty.visibility = android.view.View.VISIBLE
            mRvCoupon.visibility = android.view.View.GONE
        } else {
            mEmpty.visibility = android.view.View.GONE
        }
    }

    /**
     * Stops the spinner and re-enables pull-to-refresh, undoing refreshData's disable.
     */
    private fun finishRefresh() {
        mSwCoupon.isRefreshing = false
        mSwCoupon.isEnabled = true
    }


    /**
     * Time of the last accepted refresh event. Events that arrive no more than minTime
     * milliseconds after it are dropped.
     */
    var lastTime: Long = 0
    val minTime: Long = 1500

    /**
     * Runs on the main thread and accepts a TypeBean only when its type equals mType and its flag
     * matches this screen's string. Example: with lastTime at 10000, an event at 11000 gives 1000,
     * which is not above 1500, so it is dropped and lastTime stays 10000. One at 11600 gives 1600
     * and refreshes. The first event always passes because lastTime starts at 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TypeBean) {

        LogHelper.d("${event.type}----${event.flag}")
        if (event.type == mType && event.flag == "BeLikedCommentsFragment评论") {
            //防止重复触发
            val curTime = System.currentTimeMillis()
            val timeD = curTime - lastTime
            if (timeD > minTime) {
                lastTime = curTime
                //开始刷新
                mSearchContent = event.name
                refreshData()
            } else {
                LogHelper.d("点击过快，取消触发")
            }
        }

    }

    /**
     * Button path to the mention dialog. It marks the candidates already mentioned in the text, as
     * the @ listener does, but sets mTypeAdd to "@" so updateInputText inserts the full text.
     */
    fun getuser() {
        for (qusetr in mQUsers) {
            qusetr.setIsForcedEnd("0")
            val rangeList =
                requireView().findViewById<TMentionEditText>(R.id.etCommentsContent).getRangeList()
            for (range in rangeList) {
                if (qusetr.getObjectId().equals(range.getId())) {
                    qusetr.setIsForcedEnd("1")
                }
            }
        }
        mTypeAdd = "@"
        showParaDialog("用户", 2, mQUsers)

    }

    /**
     * The dialog's confirm callback reconciles the text with the new selection: deselected
     * mentions are cut out by deteleData, and new ones are inserted by updateInputText.
     */
    private fun showParaDialog(title: String, type: Int, list: List<QUsersBean.QUsersData>) {
        if (mParaDialog != null && mParaDialog!!.isShowing()) {
            mParaDialog!!.dismiss()
        }
        mParaDialog = BottomQuestionsDialog(context)
            .setTitle(title)
            .setType(type)
            .setData(list)
            .setParamListener(object : BottomQuestionsDialog.ParamChangeListener {
                override fun paraChange(list: List<QUsersBean.QUsersData>?, name: String) {
                    val ets = view?.findViewById<TMentionEditText>(R.id.etCommentsContent)
                    val inputSize = ets?.getText()?.toString()?.length ?: 0
                    // Rejects the change when the current text plus the name would pass 300
                    // characters. Example: 290 characters with an 8-character name gives 298 and
                    // proceeds, while a 12-character name gives 302 and only shows a toast.
                    if ((inputSize + name.length) <= 300) {
                        val mCodeFormatList = ArrayList<String>()
                        val mIds: ArrayList<String> = ArrayList()
                        // Marks every @ range hidden and every other range shown. Each selected
                        // user that already has a range flips it back to shown, so whatever stays
                        // hidden is a mention that was deselected.
                        mQSendUsers.clear()
                        val rangeList =
                            requireView().findViewById<TMentionEditText>(R.id.etCommentsContent)
                                .getRangeList()
                        for (range in rangeList) {
                            if (range.getType().equals("@") || range.getType().equals("＠")) {
                                range.setShow(false)
                            } else
                                range.setShow(true)
                        }
                        // Users flagged "1" in the dialog become mQSendUsers. Those without an
                        // existing range are queued for insertion, with ids and code formats kept
                        // in matching order.
                        if (list != null) {
                            for (qusetr in list) {
                                if (qusetr.getIsForcedEnd() == "1") {
                                    val mMsg = QUsersBean.QSendUsersData()
                                    mMsg.setObjectId(qusetr.getObjectId())
                                    mMsg.setObjectType(qusetr.getObjectType())
                                    mMsg.setNickFormat(qusetr.getNameFormat())
                                    mQSendUsers.add(mMsg)
                                    var isFind = false
                                    val rangeList =
                                        requireView().findViewById<TMentionEditText>(R.id.etCommentsContent)
                                            .getRangeList()
                                    for (range in rangeList) {
                                        if (range.getId().equals(qusetr.getObjectId())) {
                                            isFind = true
                                            range.setShow(true)
                                        }
                                    }
                                    if (!isFind) {
                                        mIds.add(qusetr.getObjectId())
                                        mCodeFormatList.add(qusetr.getCodeFormat())
                                    }
                                }
                            }
                        }
                        LogHelper.d("用户个数--" + mQSendUsers.size)
                        // Hidden ranges are deleted one by one while walking a copy of the range
                        // list. rangeIndex counts every range, hidden or not.
                        this@BeLikedCommentsFragment.rangeList.clear()
                        this@BeLikedCommentsFragment.rangeList.addAll(
                            requireView().findViewById<TMentionEditText>(R.id.etCommentsContent)
                                .getRangeList()
                        )
                        var rangeIndex = 0
                        for (range in this@BeLikedCommentsFragment.rangeList) {
                            if (!range.isShow()) {
                                LogHelper.d(
                                    "数据detele" + range.getFrom() + "---" + range.getTo() + "---" + range.getId() + "---" + range.getContent() + "---" + rangeIndex
                                )
                                deteleData(range.getFrom(), range.getTo(), range.getId(), rangeIndex)
                            }
                            rangeIndex++
                        }
                        // Insertion happens after any deletions, which leave the cursor at the end
                        // of the text.
                        if (mIds.size > 0)
                            updateInputText(mIds, mCodeFormatList, mTypeAdd)
                    } else
                        ToastHelper.show("内容字数会超长，请删除部分内容，再重新选择。")
                }
            })
        mParaDialog?.show()
    }

    /**
     * Inserts the queued mentions at the cursor and recolors every range. It returns early when
     * nothing is queued or the view is gone.
     */
    fun updateInputText(
        ids: ArrayList<String>,
        names: ArrayList<String>,
        type: String
    ) {
        // 将内容插入到EditText中
        if (ids.isEmpty()) {
            return
        }
        if (view?.findViewById<TMentionEditText>(R.id.etCommentsContent) == null)
            return
        // Registers the id-to-text map with the editor and builds displayInputString from the code
        // formats in order.
        val mAtNameMap: Map<String, String> = getDisplayAtNameMap(ids, names)
        requireView().findViewById<TMentionEditText>(R.id.etCommentsContent).setMentionMap(mAtNameMap)
        // getSelectionEnd is -1 when the field has no cursor, and then nothing is inserted.
        val selectionStart = requireView().findViewById<TMentionEditText>(R.id.etCommentsContent)
            .getSelectionEnd()
        if (selectionStart != -1) {
            // Example: two code formats of 5 and 6 characters give 11 inserted characters at
            // cursor 3, leaving the cursor at 14. On the typed-@ path the first character is
            // dropped, so 10 are inserted and the cursor ends at 13. displayInputString keeps the
            // shortened value.
            if (type == "")
                displayInputString = displayInputString.substring(1)
            val newText = requireView().findViewById<TMentionEditText>(R.id.etCommentsContent)
                .getText()!!.insert(selectionStart, displayInputString).toString()
            // Every range from the editor is painted blue over the new text, using the offsets the
            // editor reports at this point.
            val spannableString = SpannableStringBuilder()
            spannableString.append(newText)
            val editRanges =
                requireView().findViewById<TMentionEditText>(R.id.etCommentsContent).getRangeList()
            for (range in editRanges) {
                spannableString.setSpan(
                    ForegroundColorSpan(
                        resources.getColor(R.color.blue)
                    ),
                    range.getFrom(),
                    range.getTo(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            requireView().findViewById<TMentionEditText>(R.id.etCommentsContent).setText(spannableString)
            requireView().findViewById<TMentionEditText>(R.id.etCommentsContent)
                .setSelection(selectionStart + displayInputString.length)
            // Non-empty text reopens the composer for the stored reply row: focus, composer bar,
            // current adapter row and keyboard.
            if (requireView().findViewById<TMentionEditText>(R.id.etCommentsContent)
                    .getText().toString().length > 0
            ) {
                val mETComments =
                    requireView().findViewById<TMentionEditText>(R.id.etCommentsContent)
                if (!mETComments.hasFocus()) {
                    mETComments.isFocusable = true
                    mETComments.isFocusableInTouchMode = true
                    mETComments.requestFocus()
                    LogHelper.d("获取焦点")
                }
                requireView().findViewById<RelativeLayout>(R.id.rl_bottom).visibility =
                    android.view.View.VISIBLE
                mAdapter.setCurPosition(mPosition)
                softKeyboardHelper?.showSoftKeyboard(view?.findViewById(R.id.etCommentsContent))
            }

        }
    }

    /**
     * Concatenated code formats from the last getDisplayAtNameMap call; updateInputText may cut
     * off its first character.
     */
    private var displayInputString = ""

    /**
     * Pairs ids[i] with codeFormatList[i], so codeFormatList must be at least as long as ids or it
     * throws IndexOutOfBoundsException. A repeated id keeps only its last format in the map, but
     * each occurrence is appended to displayInputString.
     */
    private fun getDisplayAtNameMap(
        ids: ArrayList<String>,
        codeFormatList: ArrayList<String>
    ): Map<String, String> {
        val mentionMap: MutableMap<String, String> = HashMap()
        displayInputString = ""
        for (i in ids.indices) {
            mentionMap[ids[i]] = codeFormatList[i]
            displayInputString += codeFormatList[i]
        }
        return mentionMap
    }

    /**
     * Cuts the characters from from to to out of the text; removeRange returns a new sequence and
     * leaves the Editable unchanged until setText. Then it drops id from the editor's mention map
     * and sets the text twice: first plain, then again with blue spans over the ranges the editor
     * reports after the first setText. Example: removing 5 to 11 from 20 characters leaves 14, and
     * the cursor goes to 14.
     */
    fun deteleData(from: Int, to: Int, id: String, position: Int) {
        val builder =
            requireView().findViewById<TMentionEditText>(R.id.etCommentsContent).getText()!!
                .removeRange(from, to)
        val mIds: MutableMap<String, String> =
            requireView().findViewById<TMentionEditText>(R.id.etCommentsContent).getMentionList()
        mIds.remove(id)
        requireView().findViewById<TMentionEditText>(R.id.etCommentsContent).setText(builder)
        val spannableString = SpannableStringBuilder()
        spannableString.append(builder)

        val editRanges =
            requireView().findViewById<TMentionEditText>(R.id.etCommentsContent).getRangeList()
        for (range in editRanges) {
            spannableString.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.blue)),
                range.getFrom(),
                range.getTo(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            LogHelper.d("数据--it.from=" + range.getFrom() + "--it.to=" + range.getTo())
        }
        requireView().findViewById<TMentionEditText>(R.id.etCommentsContent).setText(spannableString)
        requireView().findViewById<TMentionEditText>(R.id.etCommentsContent).setSelection(spannableString.length)
    }

    /**
     * Undoes initView's EventBus registration, and cancels the menu's auto-hide timer before
     * hiding and dropping the menu.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        handler.removeCallbacks(runnable)
        mCommentOptionPopAdminMenu?.hide()
        mCommentOptionPopAdminMenu = null
    }

    /**
     * The layout must contain every view id this fragment looks up, including the composer views
     * used on list 2.
     */
    override fun getContentViewId(): Int {
        return R.layout.fragment_be_liked
    }
}
