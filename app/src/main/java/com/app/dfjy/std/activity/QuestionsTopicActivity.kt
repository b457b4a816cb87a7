/*
 * Shows the message list for one topic, with its header stats, a follow toggle for the topic, and
 * like/collect toggles for each message. The list is loaded page by page through getData, which
 * picks the endpoint from mTabNum and sends mContent as a search filter, mTopicId and mPage. Tab
 * clicks, pull-to-refresh and search reset mPage to 1, and scrolling to the end asks for the next
 * page. mRequestSeq makes sure that only the latest list response is applied. The header comes
 * from getTopicFlag, which is called again after each follow or unfollow. The per-message toggles
 * patch single adapter rows by position with the counts the server returns.
 */
package com.app.dfjy.std.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.BeLikedAdapter
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.ComentNumBean
import com.app.dfjy.std.bean.QuestionBean
import com.app.dfjy.std.bean.TopicBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.SpannableWrap
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.bumptech.glide.Glide
import com.example.verificationcodedemo.model.BaseBean
import com.example.verificationcodedemo.model.BaseSuccessBean

import kotlinx.android.synthetic.main.activity_questions_topic.*

import retrofit2.Response

/**
 * Screen opened through start() with a topic id and a display name, both read back from the
 * launching Intent.
 */
class QuestionsTopicActivity: BaseNetWorkActivity() {
    /**
     * Set in onCreate before initUI runs, so every request that reads it sees a value.
     */
    private lateinit var mTopicId: String
    /**
     * Read from the Intent on first access, which happens in initUI. It is null when the extra is
     * absent.
     */
    private val mTopicName by lazy { intent.getStringExtra("topicName") }

    companion object{
        /**
         * Puts both values under the keys "topicId" and "topicName", which onCreate and mTopicName
         * read back. The topic name is used only for the title shown before the server header
         * arrives.
         */
        @JvmStatic
        fun start(context: Context, topicId: String, topicName: String) {
            val intent = Intent(context, QuestionsTopicActivity::class.java)
            intent.putExtra("topicId", topicId)
            intent.putExtra("topicName", topicName)
            context.startActivity(intent)
        }
    }

    /**
     * Assigned in initRecyclerView. Row clicks call back into this activity through
     * BeLikedListener.
     */
    lateinit var mAdapter: BeLikedAdapter
    var mTabNum = 0 //类型 0.综合时间 1.热门话题
    /**
     * The next page to request. It is reset to 1 by tabs, refresh and search, and increased only
     * after a non-empty page is shown.
     */
    var mPage = 1
    /**
     * Taken from the search box by the search action and sent as the filter on every list
     * request.
     */
    var mContent = ""
    /**
     * Read by the tvConcern click to choose between follow and unfollow. getTopicFlag overwrites
     * it only when the server sends a non-empty value, and the follow calls set it on success.
     */
    var mIsCollect = "0" //0 关注 1 已关注
    /**
     * Counts list requests. Only the response to the most recent getData call is applied.
     */
    private var mRequestSeq = 0

    /**
     * 生命周期onCreate
     */ @SuppressLint("NotifyDataSetChanged")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_questions_topic)
        ImmersionBarUtils.setBarWhite(this)

        // If the extra is missing, toString() on null gives the text "null", and that text is then
        // sent as the topic id.
        mTopicId = intent.getStringExtra("topicId").toString()
        initUI()
    }

    private fun initUI(){
        // Drops the first character of the passed name, so "xabc" shows as "abc". getTopicFlag
        // later replaces this title with topicFormat from the server.
        TopicHeadView.setTitle(mTopicName?.substring(1, mTopicName?.length ?: 1))
        tv_tab_1.click {
            // Clicking the tab that is already active does nothing. A change first restyles the
            // tabs, which also resets mPage to 1, and then reloads.
            if(mTabNum != 0) {
                mTabNum = 0
                setTabUI()
                getData()
            }
        }
        tv_tab_2.click {
            if(mTabNum != 1) {
                mTabNum = 1
                setTabUI()
                getData()
            }
        }
        // The header's right button only reveals the search bar. Closing it through tv_search
        // clears the filter again.
        TopicHeadView?.setRightClickListener {
            rl_reach.visibility = View.VISIBLE
        }
        tv_search.click {
            rl_reach.visibility = View.GONE
            // Closing the search bar clears the filter and reloads page 1 unfiltered.
            mPage = 1
            mContent = ""
            et_user_search.setText("")
            getData()
        }

        // The branch is chosen from the last known mIsCollect. Until getTopicFlag answers, it
        // still holds its initial "0", so a click calls follow.
        tvConcern.click {
            if (mIsCollect == "0"){
                setTopicCollect()
            } else {
                setCancelTopicCollect()
            }
        }

        // Only the keyboard's search action triggers a query. It takes the typed text as mContent,
        // and mPage is reset so results replace the list.
        et_user_search?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mContent = et_user_search.text.toString()
                mPage = 1
                getData()
                true
            } else {
                false
            }
        }

        // The watcher only adjusts the look of the field. Input of blank or whitespace-only text
        // hides the clear icon and uses 12sp text; any other text shows the icon at 14sp.
        et_user_search?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                val strTag = et_user_search.text.toString()
                if (TextUtils.isEmpty(strTag.trim())) {
                    img_et_search_clear.visibility = View.GONE
                    et_user_search.textSize = 12f
                } else {
                    img_et_search_clear.visibility = View.VISIBLE
                    et_user_search.textSize = 14f
                }
            }

            override fun afterTextChanged(s: Editable) {
                // Edits do not change mContent until the search action, so a load-more keeps the
                // query of the list shown.
            }
        })

        // Clearing the text fires the watcher above, which hides the icon. mContent and the list
        // stay as they are until the next search action or until the bar is closed.
        img_et_search_clear?.click {
            et_user_search?.setText("")
        }
        // The adapter has to exist before getData, because getData's callbacks call setData or
        // addData on it.
        initRecyclerView()
        initSwipeRefreshLayout()
        getData()

        // Runs in parallel with the list request. The argument 1 is used only for this first
        // header load, and the follow toggles later pass 0.
        getTopicFlag(1)
    }

    /**
     * 改变Button按钮的背景
     */
    fun setTabUI() {
        // Resetting the page here means that every tab change that then calls getData starts again
        // from page 1.
        mPage = 1
        tv_tab_1.setTextColor(resources.getColor(R.color.gray807883))
        tv_tab_2.setTextColor(resources.getColor(R.color.gray807883))
        tv_tab_1.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
        tv_tab_2.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
        rl_tab_bg_1.visibility = View.GONE
        rl_tab_bg_2.visibility = View.GONE
        // Both tabs are first drawn as inactive, then only the one matching mTabNum is
        // highlighted. Any value other than 0 or 1 leaves both inactive.
        when (mTabNum) {
            0 -> {
                tv_tab_1.setTextColor(resources.getColor(R.color.blackMain))
                tv_tab_1.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                rl_tab_bg_1.visibility = View.VISIBLE
            }
            1 -> {
                tv_tab_2.setTextColor(resources.getColor(R.color.blackMain))
                tv_tab_2.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                rl_tab_bg_2.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 初始化RV
     */
    private fun initRecyclerView(){
        val manager = LinearLayoutManager(this)
        rv_coupon.layoutManager = manager
        // The literal 8 is passed through to BeLikedAdapter as given.
        mAdapter = BeLikedAdapter(this, 8, object :
            BeLikedAdapter.BeLikedListener {
            override fun onUserClick(userId: String, name: String) {

            }

            // Opens the detail screen with the row's messageId. The 6 and the empty string are
            // passed to QuestionsDetailActivity unchanged.
            override fun onClick(bean: QuestionBean.Data.Records) {
                QuestionsDetailActivity.start(
                    this@QuestionsTopicActivity,
                    6,
                    bean.messageId,
                    ""
                )
            }

            // isLikes is the row's current state: "1" means it is already liked, so the click
            // cancels the like. Any other value adds one. The position is kept so that the reply
            // can patch the same row.
            override fun onLikesClick(messageId: String, isLikes: String, position: Int) {
                if (isLikes == "1") {
                    CancelUserLikes(messageId, position)
                } else {
                    UserLikes(messageId, position)
                }
            }

            // Same pattern as likes, but for the row's collect flag: "1" cancels, anything else
            // collects.
            override fun onCollectClick(messageId: String, isCollect: String, position: Int) {
                if (isCollect == "1") {
                    CancelUserCollect(messageId, position)
                } else {
                    UserCollect(messageId, position)
                }
            }

            override fun onTopicClick(topicId: String, name: String) {

            }
        })
        rv_coupon.adapter = mAdapter
        rv_coupon.addOnScrollListener(object: EndlessRecyclerOnScrollListener(){
            // Requests the current mPage, which the last successful page has already advanced.
            // After an empty page mPage is not advanced, so the next scroll asks for the same page
            // again.
            override fun onLoadMore() {
                getData()
            }
        })
    }

    /**
     * 初始化swipeRlayout
     */
    private fun initSwipeRefreshLayout() {
        sw_coupon.setColorSchemeResources(R.color.topic_color)
        // A pull resets to page 1. Swiping stays disabled until finishRefresh runs in the response
        // of the latest request, which stops a second pull from starting while this one loads.
        sw_coupon.setOnRefreshListener {
            mPage = 1
            getData()
            sw_coupon.isEnabled = false
        }
    }

    //获取数据
    fun getData(){
        // Each call gets its own number. Example: page 2 is loading as seq 3 when a tab click
        // starts seq 4; when the seq 3 reply arrives it no longer matches mRequestSeq and is
        // dropped.
        val seq = ++mRequestSeq
        // Tab 0 uses the AppPage endpoint and tab 1 the HotPage endpoint. Any other value falls
        // back to AppPage. Every request uses a page size of 10.
        val request = when(mTabNum){
            0-> {RetrofitFactory.getServices(QuestionsApi::class.java).getMmcMessageRelTopicAppPage(
                mContent, mTopicId, mPage, 10
            )}
            1-> {RetrofitFactory.getServices(QuestionsApi::class.java).getMmcMessageRelTopicHotPage(
                mContent, mTopicId, mPage, 10
            )}
            else-> {RetrofitFactory.getServices(QuestionsApi::class.java).getMmcMessageRelTopicAppPage(
                mContent, mTopicId, mPage, 10
            )}
        }

        HttpConnect.networkRequest(request, object : BaseObserver<Response<BaseBean<QuestionBean.Data>>>(this, null) {
            @SuppressLint("NotifyDataSetChanged")
            override fun onHandleSuccess(response: Response<BaseBean<QuestionBean.Data>>?) {
                // A stale reply returns before finishRefresh, so only the newest request ends the
                // refresh spinner and touches the list.
                if (seq != mRequestSeq) return
                finishRefresh()
                try {
                    // The request succeeds only with HTTP 200, a non-null body and a code that
                    // StatusCodeUtil.checkCode accepts. A failed checkCode leaves the list
                    // unchanged.
                    if (response != null && response.code() == 200) {
                        val body = response.body()
                        if (body != null) {
                            val code = body.code ?: 0
                            val msg = body.msg ?: ""
                            if (StatusCodeUtil.checkCode(code, msg)) {
                                val data = body.data
                                val list: List<QuestionBean.Data.Records>? =
                                    data?.records
                                // An empty page 1 shows the empty view. An empty later page means
                                // the end of the list: the rows stay as they are and mPage does
                                // not move.
                                if (list?.isEmpty() == true) {
                                    if (mPage == 1) {
                                        setEmpty()
                                    }
                                } else {
                                    // Page 1 replaces the adapter's rows, and later pages append
                                    // to them. If records is null, the !! throws and the catch
                                    // below shows the empty view on page 1.
                                    if (mPage == 1) {
                                        setData(body.data?.records!!)
                                    } else {
                                        addData(body.data?.records!!)
                                    }
                                    // Advanced only after rows are shown. Example: page 1 returns
                                    // 10 rows and mPage becomes 2, then a load-more requests 2,
                                    // appends, and mPage becomes 3.
                                    mPage++
                                }
                            }
                        } else {
                            // A 200 response with no body is treated like an empty first page.
                            if (mPage == 1) {
                                setEmpty()
                            }
                        }
                    } else {
                        // A response that is not 200 toasts the message that StatusCodeUtil builds
                        // from the status and the raw error body. The list and mPage stay as they
                        // are.
                        val errorBody = response!!.errorBody()!!
                        val json = String(errorBody.bytes())
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), json))
                    }
                } catch (e: Exception) {
                    // Any exception while parsing or applying the page shows the empty view, but
                    // only on page 1. Rows that are already loaded stay visible.
                    if (mPage == 1) {
                        setEmpty()
                    }
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                // A network error for an older request is still passed to super.onHandleError, but
                // the list and the refresh state are left to the newer request.
                if (seq != mRequestSeq) return
                if (mPage == 1) {
                    setEmpty()
                }
                finishRefresh()
                if (e != null) {
                    StatusCodeUtil.handleErrorException(e)
                }
            }
        })
    }

    /**
     * 获取话题详情
     */
    fun getTopicFlag(isCount: Int){
        // Requests the header data for mTopicId, sending the caller's isCount along with it.
        val request = RetrofitFactory.getServices(QuestionsApi::class.java).doMmcUserTopicFlag(
            JSONObject().apply {
                put("topicId", mTopicId)
                put("isCount", isCount)
            }
        )
        HttpConnect.networkRequest(request, object : BaseObserver<Response<BaseBean<TopicBean.Data>>>(
            this, false
        ) {
            @SuppressLint("SetTextI18n")
            override fun onHandleSuccess(response: Response<BaseBean<TopicBean.Data>>?) {
                try {
                    if (response != null && response.code() == 200) {
                        val body = response.body()
                        if (body != null) {
                            val code = body.code ?: 0
                            val msg = body.msg ?: ""
                            if (StatusCodeUtil.checkCode(code, msg)) {
                                if (body.data != null){
                                    // The follow button is restyled only when isTopicCollect is
                                    // non-empty. "0" shows the follow style; any other value shows
                                    // the followed style.
                                    if (body.data?.isTopicCollect?.isNotEmpty() == true) {
                                        mIsCollect = body.data?.isTopicCollect ?: ""
                                        if (body.data?.isTopicCollect == "0"){
                                            tvConcern.text = "关注"
                                            tvConcern.setTextColor(resources.getColor(R.color.white))
                                            tvConcern.setBackgroundResource(R.drawable.bg_r14_topic)
                                        } else {
                                            tvConcern.text = "已关注"
                                            tvConcern.setTextColor(resources.getColor(R.color.gray_999999))
                                            tvConcern.setBackgroundResource(R.drawable.bg_r14_gary_f1f1f1)
                                        }
                                    }
                                    // Replaces the title from the Intent with the server's
                                    // topicFormat, without its first character.
                                    TopicHeadView.setTitle(body.data?.topicFormat?.substring(1)) //去除首个字符

                                    // A missing imageUrl is loaded as an empty string.
                                    Glide.with(this@QuestionsTopicActivity)
                                        .load(body.data?.imageUrl ?: "")
                                        .into(ivTopic)
                                    // Builds a single line of the form "followNum  人  |
                                    // messageNum  日志  |  readNum  浏览". The size and colour calls
                                    // follow each segment: 14dp blackMain after each number and
                                    // 10dp gray888888 after each label. A missing count shows as
                                    // "0".
                                    SpannableWrap //设置字体变小
                                        .setText(body.data?.followNum ?: "0")
                                        .size(DisplayUtil.dp2px(this@QuestionsTopicActivity, 14f), false)
                                        .textColor(resources.getColor(R.color.blackMain))
                                        .append("  人  |  ")
                                        .size(DisplayUtil.dp2px(this@QuestionsTopicActivity, 10f), false)
                                        .textColor(resources.getColor(R.color.gray888888))
                                        .append(body.data?.messageNum ?: "0")
                                        .size(DisplayUtil.dp2px(this@QuestionsTopicActivity, 14f), false)
                                        .textColor(resources.getColor(R.color.blackMain))
                                        .append("  日志  |  ")
                                        .size(DisplayUtil.dp2px(this@QuestionsTopicActivity, 10f), false)
                                        .textColor(resources.getColor(R.color.gray888888))
                                        .append(body.data?.readNum ?: "0")
                                        .size(DisplayUtil.dp2px(this@QuestionsTopicActivity, 14f), false)
                                        .textColor(resources.getColor(R.color.blackMain))
                                        .append("  浏览")
                                        .size(DisplayUtil.dp2px(this@QuestionsTopicActivity, 10f), false)
                                        .textColor(resources.getColor(R.color.gray888888))
                                        .into(tvIntroduce)
                                }
                            }
                        }
                    } else {
                        val errorBody = response!!.errorBody()!!
                        val json = String(errorBody.bytes())
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), json))
                    }
                } catch (e: Exception) {
                    StatusCodeUtil.errorException(e)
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
     * 添加话题关注
     */
    fun setTopicCollect(){
        // Follows the topic. On success it switches the button to the followed state right away
        // and then refreshes the header counts.
        val request = RetrofitFactory.getServices(QuestionsApi::class.java).doMmcTopicCollect(
            JSONObject().apply {
                put("topicId", mTopicId)
            }
        )
        HttpConnect.networkRequest(request, object : BaseObserver<Response<BaseSuccessBean>>(
            this, false
        ) {
            @SuppressLint("SetTextI18n")
            override fun onHandleSuccess(response: Response<BaseSuccessBean>?) {
                try {
                    if (response != null && response.code() == 200) {
                        val body = response.body()
                        if (body != null) {
                            val code = body.code ?: 0
                            val msg = body.msg ?: ""
                            if (StatusCodeUtil.checkCode(code, msg)) {
                                // mIsCollect changes here, before getTopicFlag replies, so a quick
                                // second click already unfollows.
                                mIsCollect = "1"
                                tvConcern.text = "已关注"
                                tvConcern.setTextColor(resources.getColor(R.color.gray_999999))
                                tvConcern.setBackgroundResource(R.drawable.bg_r14_gary_f1f1f1)
                                // Refetches the header so that the follower count matches the
                                // server. It passes 0, unlike the 1 sent on the first load.
                                getTopicFlag(0)
                            }
                        }
                    } else {
                        val errorBody = response!!.errorBody()!!
                        val json = String(errorBody.bytes())
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), json))
                    }
                } catch (e: Exception) {
                    StatusCodeUtil.errorException(e)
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
     * 取消话题关注
     */
    fun setCancelTopicCollect(){
        // Mirror of setTopicCollect: it unfollows, restores the follow style and sets mIsCollect
        // to "0" on success, then refetches the header.
        val request = RetrofitFactory.getServices(QuestionsApi::class.java).doCancelMmcTopicCollect(
            JSONObject().apply {
                put("topicId", mTopicId)
            }
        )
        HttpConnect.networkRequest(request, object : BaseObserver<Response<BaseSuccessBean>>(
            this, false
        ) {
            @SuppressLint("SetTextI18n")
            override fun onHandleSuccess(response: Response<BaseSuccessBean>?) {
                try {
                    if (response != null && response.code() == 200) {
                        val body = response.body()
                        if (body != null) {
                            val code = body.code ?: 0
                            val msg = body.msg ?: ""
                            if (StatusCodeUtil.checkCode(code, msg)) {
                                mIsCollect = "0"
                                tvConcern.text = "关注"
                                tvConcern.setTextColor(resources.getColor(R.color.white))
                                tvConcern.setBackgroundResource(R.drawable.bg_r14_topic)
                                getTopicFlag(0)
                            }
                        }
                    } else {
                        val errorBody = response!!.errorBody()!!
                        val json = String(errorBody.bytes())
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), json))
                    }
                } catch (e: Exception) {
                    StatusCodeUtil.errorException(e)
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
     * 刷新数据
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun addData(list: List<QuestionBean.Data.Records>) {
        // Appends to the adapter's current rows. It is called only for pages after the first.
        mAdapter.addData(list.toMutableList())
    }

    /**
     * 设置初始化数据
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun setData(list: List<QuestionBean.Data.Records>) {
        // Shows the list and hides the empty view, because an earlier empty first page may have
        // swapped them.
        rv_coupon.visibility = View.VISIBLE
        ev_questions.visibility = View.GONE
        mAdapter.setData(list.toMutableList())
    }

    /**
     * 设置空布局
     */
    private fun setEmpty() {
        // With mPage at 1, the empty view replaces the list. On any other page only the empty view
        // is hidden and the list stays visible.
        if(mPage == 1) {
            ev_questions.visibility = View.VISIBLE
            rv_coupon.visibility = View.GONE
        } else {
            ev_questions.visibility = View.GONE
        }
    }

    /**
     * 结束刷新
     */
    private fun finishRefresh(){
        // Stops the spinner and re-enables the pull that the refresh listener disabled.
        sw_coupon.isRefreshing = false
        sw_coupon.isEnabled = true
    }


    /**
     * 添加点赞
     */
    fun UserLikes(messageId: String, postion: Int){
        // Likes one message. The reply's likesNum updates the row at the given position.
        val request = RetrofitFactory.getServices(QuestionsApi::class.java).doMmcMessageLikes(
            JSONObject().apply {
                put("messageId", messageId)
            }
        )
        HttpConnect.networkRequest(request, object : BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(
            this, false
        ) {
            // This observer and the three below read response without a null check, unlike the
            // list and topic observers.
            override fun onHandleSuccess(response: Response<BaseBean<ComentNumBean.Data>>) {
                try {
                    if (response.code() == 200) {
                        val body = response.body()
                        if (body != null) {
                            val code = body.code ?: 0
                            val msg = body.msg ?: ""
                            if (StatusCodeUtil.checkCode(code, msg)) {
                                // The new like count is applied only when it is non-empty.
                                // Otherwise the row keeps its old flag and count.
                                val intent = body.data?.likesNum
                                if (intent?.isNotEmpty() == true) {
                                    // Sets the row's like flag to "1" together with the server's
                                    // count.
                                    mAdapter.setUpData(postion, "1", intent ?: "0")
                                }
                            }
                        }
                    } else {
                        // A non-200 reply toasts the error that StatusCodeUtil builds from the
                        // status and the error body. The row is not changed.
                        val errorBody = response.errorBody()!!
                        val json = String(errorBody.bytes())
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), json))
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
    fun CancelUserLikes(messageId: String, postion: Int){
        // Cancels a like and sets the row's flag back to "0" with the returned likesNum, following
        // the same checks as UserLikes.
        val request = RetrofitFactory.getServices(QuestionsApi::class.java).doMmcMessageLikesCancel(
            JSONObject().apply {
                put("messageId", messageId)
            }
        )
        HttpConnect.networkRequest(request, object : BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(
            this, false
        ) {
            override fun onHandleSuccess(response: Response<BaseBean<ComentNumBean.Data>>) {
                try {
                    if (response.code() == 200) {
                        val body = response.body()
                        if (body != null) {
                            val code = body.code ?: 0
                            val msg = body.msg ?: ""
                            if (StatusCodeUtil.checkCode(code, msg)) {
                                val intent = body.data?.likesNum
                                if (intent?.isNotEmpty() == true) {
                                    mAdapter.setUpData(postion, "0", intent ?: "0")
                                }
                            }
                        }
                    } else {
                        val errorBody = response.errorBody()!!
                        val json = String(errorBody.bytes())
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), json))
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
     * 添加收藏
     */
    fun UserCollect(messageId: String, postion: Int){
        // Collects one message. The reply's collectNum updates the row through setUpCollectData,
        // with the flag set to "1".
        val request = RetrofitFactory.getServices(QuestionsApi::class.java).doMmcMessageCollect(
            JSONObject().apply {
                put("messageId", messageId)
            }
        )
        HttpConnect.networkRequest(request, object : BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(
            this, false
        ) {
            override fun onHandleSuccess(response: Response<BaseBean<ComentNumBean.Data>>) {
                try {
                    if (response.code() == 200) {
                        val body = response.body()
                        if (body != null) {
                            val code = body.code ?: 0
                            val msg = body.msg ?: ""
                            if (StatusCodeUtil.checkCode(code, msg)) {
                                // As with likes, an empty or missing collectNum leaves the row
                                // unchanged.
                                val intent = body.data?.collectNum
                                if (intent?.isNotEmpty() == true) {
                                    mAdapter.setUpCollectData(postion, "1", intent ?: "0")
                                }
                            }
                        }
                    } else {
                        val errorBody = response.errorBody()!!
                        val json = String(errorBody.bytes())
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), json))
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
     * 取消收藏
     */
    fun CancelUserCollect(messageId: String, postion: Int){
        // Cancels a collect and sets the row's flag to "0" with the returned collectNum, following
        // the same checks as UserCollect.
        val request = RetrofitFactory.getServices(QuestionsApi::class.java).doCancelMmcMessageCollect(
            JSONObject().apply {
                put("messageId", messageId)
            }
        )
        HttpConnect.networkRequest(request, object : BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(
            this, false
        ) {
            override fun onHandleSuccess(response: Response<BaseBean<ComentNumBean.Data>>) {
                try {
                    if (response.code() == 200) {
                        val body = response.body()
                        if (body != null) {
                            val code = body.code ?: 0
                            val msg = body.msg ?: ""
                            if (StatusCodeUtil.checkCode(code, msg)) {
                                val intent = body.data?.collectNum
                                if (intent?.isNotEmpty() == true) {
                                    mAdapter.setUpCollectData(postion, "0", intent ?: "0")
                                }
                            }
                        }
                    } else {
                        val errorBody = response.errorBody()!!
                        val json = String(errorBody.bytes())
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), json))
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
