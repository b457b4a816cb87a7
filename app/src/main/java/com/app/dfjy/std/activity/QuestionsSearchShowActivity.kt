/*
 * Runs a search screen that shows results for one query across five tabs. The tabs cover goods,
 * three message endpoints and users. The query comes in through the "content" extra. Every search
 * action, tab switch, pull-to-refresh and scroll to the end goes through getData, which picks an
 * endpoint from mTabNum and asks for page mPage, 10 items per page. The response handler parses
 * into the bean type for that tab, installs the matching adapter on page 1 or appends on later
 * pages, then advances mPage. Like, collect and follow calls change one row of the question or
 * user adapter in place when the server accepts them.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.BeLikedHomeAdapter
import com.app.dfjy.std.adapter.FollowersAdapter
import com.app.dfjy.std.adapter.GoodsSearchAdapter
import com.app.dfjy.std.adapter.MsgQuestionsAdapter
import com.app.dfjy.std.apiurl.GoodsApi
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.ComentNumBean
import com.app.dfjy.std.bean.GoodsListBean
import com.app.dfjy.std.bean.GoodsListInfoBean
import com.app.dfjy.std.bean.QuestionBean
import com.app.dfjy.std.bean.UserFollowBean
import com.app.dfjy.std.dialog.CustomizeDialog
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.example.verificationcodedemo.model.BaseBean
import com.example.verificationcodedemo.model.BaseSuccessBean
import io.reactivex.Observable
import java.io.IOException
import kotlinx.android.synthetic.main.activity_questions_search_show.*
import okhttp3.ResponseBody
import org.jetbrains.anko.textColor
import retrofit2.Response

/**
 * Holds the query, page and tab state shared by every listener and network callback; all of them
 * run through getData, so these fields must be set before it is called.
 */
class QuestionsSearchShowActivity : BaseNetWorkActivity() {
    /**
     * Read from the launch intent once, on first access. onCreate copies it into mContent.
     */
    private val mInfo by lazy { intent?.getStringExtra("content") }
    /**
     * Launches the screen with the query under the "content" key, the same key mInfo reads, so the
     * two must stay in sync.
     */
    companion object {
        @JvmStatic
        fun start(context: Context, content: String) {
            val intent = Intent(context, QuestionsSearchShowActivity::class.java).apply {
                putExtra("content", content)
            }
            context.startActivity(intent)
        }
    }
    /**
     * Kept so showConfirmDialog can dismiss a dialog that is still showing before it builds a new
     * one.
     */
    private var mDialog: CustomizeDialog? = null
    /**
     * Goods adapter for tab 0. Like the other lateinit adapters it is assigned in
     * initRecyclerView, so any code that touches it must run after initUI.
     */
    lateinit var mAdapter: GoodsSearchAdapter
    /**
     * Adapter for tabs 1, 2 and 3; its rows are also updated in place by the like, collect and
     * two-argument follow calls.
     */
    lateinit var mQuestionAdapter:MsgQuestionsAdapter
    lateinit var mQAdapter:BeLikedHomeAdapter
    /**
     * Adapter for tab 4; the three-argument follow calls write status codes into its rows by
     * position.
     */
    lateinit var mUserAdapter:FollowersAdapter

    /**
     * Next page to request, 1-based. Searches, tab switches, clearing and refresh reset it to 1.
     * It only advances after a non-empty page, so after page 1 loads it is 2 and the next
     * onLoadMore asks for page 2.
     */
    var mPage = 1
    /**
     * Selects both the endpoint in getData and the bean type used to parse the reply. It starts at
     * 1, so the first load uses getMessageEsPage and QuestionBean parsing even though setTabUI has
     * not run yet.
     */
    var mTabNum = 1
    /**
     * Query text sent by getData. The search actions take it from the search box; emptying the
     * box clears it.
     */
    var mContent = ""
    /**
     * Bumped by every getData call. A response is handled only when it belongs to the latest call.
     */
    private var mRequestId = 0

    /**
     * setContentView must come before any view access, and mContent must be filled before initUI,
     * because initUI ends with the first getData.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_questions_search_show)
        ImmersionBarUtils.setBarWhite(this)

        mContent = mInfo.toString()
        // The text watcher is only added later in initUI, so this setText does not run
        // afterTextChanged or change the icons through it; the icons are set by hand here instead.
        if(!TextUtils.isEmpty(mContent)){
            et_search.setText(mContent)
            et_search.setSelection(mContent.length)
            ivSearch.visibility = View.GONE
            ivClean.visibility = View.VISIBLE
        }

        // initUI wires the listeners and adapters and issues the first results request;
        // getHotKeyData then reports the starting query.
        initUI()
        getHotKeyData()
    }

    /**
     * The order matters: initRecyclerView must build the adapters before the closing getData,
     * whose response handler calls into them.
     */
    private fun initUI() {
        ivHeadLeft.click {
            finish()
        }

        ivClean.click {
            et_search.setText("")
        }
        // onTextChanged only toggles the icons and text size. afterTextChanged decides whether to
        // reload.
        et_search.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Reads the box again instead of using the callback argument. A whitespace-only
                // text counts as empty here because it is trimmed, but afterTextChanged checks the
                // untrimmed text. For example, "  " shows the search icon but does not reload.
                val s: String = et_search.text.toString()
                if (TextUtils.isEmpty(s.trim())) {
                    ivClean.visibility = View.GONE //输入框为空的时候，显示搜索按钮
                    ivSearch.visibility = View.VISIBLE
                    et_search.textSize = 12f
                } else {
                    ivClean.visibility = View.VISIBLE //输入框不为空的时候，显示清除按钮
                    ivSearch.visibility = View.GONE
                    et_search.textSize = 14f
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // Only a fully empty box triggers a reload here. Typing text waits for the search
                // button or the IME search action, which take it as the query.
                if (s != null) {
                    // Clearing the box while a query is active reloads page 1 with an empty query.
                    if(s.isEmpty() && mContent.isNotEmpty()){
                        mContent = ""
                        mPage = 1
                        getData()
                    }
                }
            }

        })
        // Takes the raw, untrimmed box text as the query, restarts at page 1 on the current tab,
        // and also sends the query through getHotKeyData.
        tvSearch.click {
            mContent = et_search.text.toString()
            mPage = 1
            getData()
            getHotKeyData()
        }
        // The keyboard search action does the same as tvSearch. Returning true consumes the
        // action; any other action returns false so the default handling still runs.
        et_search.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mContent = et_search.text.toString()
                mPage = 1
                getData()
                getHotKeyData()
                return@OnEditorActionListener true
            }
            false
        })
        // Resets the page and query before clearing the text, so the setText("") does not reload
        // again through afterTextChanged.
        ivClean.click {
            mPage = 1
            mContent = ""
            et_search.setText("")
            getData()
        }
        // Clicking the tab that is already selected does nothing. Otherwise mTabNum must be set
        // before setTabUI, which highlights by mTabNum and resets mPage to 1 ahead of getData.
        tv_tab_1.click {
            if(mTabNum!=0){
                mTabNum = 0
                setTabUI()
                getData()
            }
        }
        tv_tab_2.click {
            if(mTabNum!=1){
                mTabNum = 1
                setTabUI()
                getData()
            }
        }
        tv_tab_3.click {
            if(mTabNum!=2){
                mTabNum = 2
                setTabUI()
                getData()
            }
        }
        tv_tab_4.click {
            if(mTabNum!=3){
                mTabNum = 3
                setTabUI()
                getData()
            }
        }
        tv_tab_5.click {
            if(mTabNum!=4){
                mTabNum = 4
                setTabUI()
                getData()
            }
        }

        initSwipeRefreshLayout()
        initRecyclerView()
        getData()
    }

    /**
     * Resets all five tabs to gray, normal weight and hidden background, then highlights only the
     * one matching mTabNum. Any value outside 0 to 4 leaves every tab plain. It also resets mPage,
     * so callers that switch tabs get page 1 without setting it themselves.
     */
    fun setTabUI(){
        mPage = 1
        tv_tab_1.textColor = resources.getColor(R.color.gray_676767)
        tv_tab_2.textColor = resources.getColor(R.color.gray_676767)
        tv_tab_3.textColor = resources.getColor(R.color.gray_676767)
        tv_tab_4.textColor = resources.getColor(R.color.gray_676767)
        tv_tab_5.textColor = resources.getColor(R.color.gray_676767)
        tv_tab_1.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
        tv_tab_2.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
        tv_tab_3.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
        tv_tab_4.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
        tv_tab_5.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)

        rl_tab_bg_1.visibility = View.GONE
        rl_tab_bg_2.visibility = View.GONE
        rl_tab_bg_3.visibility = View.GONE
        rl_tab_bg_4.visibility = View.GONE
        rl_tab_bg_5.visibility = View.GONE
        // v_top is shown for tabs 0 to 3 and hidden for tab 4.
        when (mTabNum) {
            0 -> {
                tv_tab_1.textColor = resources.getColor(R.color.blackMain)
                tv_tab_1.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                rl_tab_bg_1.visibility = View.VISIBLE
                v_top.visibility = View.VISIBLE
            }
            1 -> {
                tv_tab_2.textColor = resources.getColor(R.color.blackMain)
                tv_tab_2.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                rl_tab_bg_2.visibility = View.VISIBLE
                v_top.visibility = View.VISIBLE
            }
            2 -> {
                tv_tab_3.textColor = resources.getColor(R.color.blackMain)
                tv_tab_3.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                rl_tab_bg_3.visibility = View.VISIBLE
                v_top.visibility = View.VISIBLE
            }
            3 -> {
                tv_tab_4.textColor = resources.getColor(R.color.blackMain)
                tv_tab_4.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                rl_tab_bg_4.visibility = View.VISIBLE
                v_top.visibility = View.VISIBLE
            }
            4->{
                tv_tab_5.textColor = resources.getColor(R.color.blackMain)
                tv_tab_5.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                rl_tab_bg_5.visibility = View.VISIBLE
                v_top.visibility = View.GONE
            }
        }
    }
    //注册下拉监听
    private fun initSwipeRefreshLayout() {
        // The layout is disabled while the reload runs so a second pull cannot start.
        // finishRefresh re-enables it when the latest request's response or error arrives.
        sw_search?.setOnRefreshListener {
            sw_search?.isEnabled = false
            mPage = 1
            getData()
        }
        sw_search?.setColorSchemeResources(R.color.topic_color)
    }

    //列表数据初始化
    private fun initRecyclerView() {
        // All adapters are built here, but only mQuestionAdapter is attached now. The set* methods
        // swap rv_search.adapter when the first page for a tab arrives.
        rv_search.layoutManager = LinearLayoutManager(this)
        // Each callback gets the row's current state string. "1" means the row is already liked,
        // collected or followed, so the undo request is sent; any other value sends the add
        // request. The position is passed through so the reply can update that same row.
        mQuestionAdapter = MsgQuestionsAdapter(this,1,object : MsgQuestionsAdapter.BeLikedListener{
            override fun onClick(bean: QuestionBean.Data.Records, position: Int) {
                QuestionsDetailActivity.start(this@QuestionsSearchShowActivity,13,bean.messageId,"")
            }

            override fun onLikesClick(messageId: String, isLikes: String, position: Int) {
                if(isLikes=="1"){
                    CancelUserLikes(messageId,position)
                }else{
                    UserLikes(messageId,position)
                }
            }

            override fun onCollectClick(messageId: String, isCollect: String, position: Int) {
                if(isCollect=="1"){
                    CancelUserCollect(messageId,position)
                }else{
                    UserCollect(messageId,position)
                }
            }

            override fun onAttentionClick(userId: String, followStatus: String, position: Int) {
                if(followStatus=="1"){
                    CancelUserFollow(userId,position)
                }else{
                    UserFollow(userId,position)
                }
            }

        })
        rv_search.setAdapter(mQuestionAdapter)
        // One scroll listener serves every tab. It calls getData with the current mPage, which
        // already points past the last page that loaded. If the last page came back empty, mPage
        // did not advance, so the next load asks for that same page again.
        rv_search.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                getData()
            }
        })

        // Opens the detail screen in one of two modes chosen by publishFlag. A null bean or flag
        // is treated as not "1".
        mQAdapter = BeLikedHomeAdapter(this,10,object : BeLikedHomeAdapter.BeLikedListener{
            override fun onClick(bean: QuestionBean.Data.Records) {
                if ((bean?.publishFlag?:"")=="1"){
                    QuestionsDetailActivity.start(this@QuestionsSearchShowActivity, 11, bean.messageId, "")
                }else{
                    QuestionsDetailActivity.start(this@QuestionsSearchShowActivity, 10, bean.messageId, "")
                }
            }

            override fun onTopicClick(topicId: String,name: String) {
                QuestionsTopicActivity.start(this@QuestionsSearchShowActivity,topicId,name)
            }

            override fun onUserClick(userId: String, name: String) {
                PersonalHomeActivity.start(this@QuestionsSearchShowActivity,6,userId)
            }

        })

        //用户关注列表
        mUserAdapter = FollowersAdapter(
            this,
            10,
            null,
            object : FollowersAdapter.ItemClickListener {
                override fun onClick(status: String) {
                    ToastHelper.show("点击")
                }

                // Statuses "2" and "3" follow at once through the three-argument UserFollow. Any
                // other status asks for confirmation first, then unfollows through
                // showConfirmDialog.
                override fun onBuyAgain(status: String,followersId: String, position: Int) {
                    if (status == "2" || status == "3") {
                        // The three-argument overload updates mUserAdapter rows. The two-argument
                        // overload with the same name updates mQuestionAdapter rows instead.
                        UserFollow(status,followersId,position)
                    } else {
                        showConfirmDialog(status,followersId, position)
                    }
                }
            })

        //商品列表的adapter
        mAdapter = GoodsSearchAdapter (this,  { goodId: String, eventType: String ->
            if(eventType.length>0 && eventType == "1"){
                // Only eventType "1" opens the goods detail with the extra arguments; every other
                // value uses the plain start call.
                GoodDetailActivity.start(this, goodId,eventType, "true")
            }else{
                GoodDetailActivity.start(this, goodId)
            }
        })

    }

    //获取搜索结果
    fun getData() {
        // Every branch sends the same query, the current page and a page size of 10. Tab 0 also
        // sends the agent account and a fixed "0".
        var loadData: Observable<Response<ResponseBody>>
        when (mTabNum) {
            0 -> {//商品列表
                loadData = RetrofitFactory.getServices(GoodsApi::class.java)
                    .searchGoods(SPUtil.getAgentAccount(), mContent, "0",mPage,10)
            }
            1 -> {
                loadData = RetrofitFactory.getServices(QuestionsApi::class.java).getMessageEsPage(mContent,mPage, 10)
            }
            2 -> {
                loadData = RetrofitFactory.getServices(QuestionsApi::class.java).getMessageAskEsPage(mContent,mPage, 10)
            }
            4 -> {//人
                loadData = RetrofitFactory.getServices(QuestionsApi::class.java).getUserEsPage(mContent,mPage, 10)
            }
            else -> {//经验
                loadData = RetrofitFactory.getServices(QuestionsApi::class.java).getMessageExperience(mContent,mPage, 10)
            }
        }
        // Each call takes a fresh id. For example, a page-2 request gets id 5; if a tab switch
        // then sends id 6, the late reply for id 5 no longer matches mRequestId and is dropped.
        val requestId = ++mRequestId
        HttpConnect.networkRequest(loadData, object :
            BaseObserver<Response<ResponseBody>>(this,null) {
            override fun onHandleSuccess(response: Response<ResponseBody>?) {
                if (requestId != mRequestId) {
                    // The dropped reply's body is never read, so it is closed here instead of
                    // being left open.
                    response?.body()?.close()
                    return
                }
                // The refresh spinner stops before parsing, so it also stops when the page turns
                // out empty or parsing throws.
                finishRefresh()
                var bean: Any? = null
                try {
                    // A null response goes to the non-200 branch, where response!! throws. The
                    // catch below then treats it as empty data.
                    if (response != null && response.code() == 200) {
                        if (response.body() == null) {
                            emptyData()
                            return
                        }
                        // string() reads the whole body once; after this the body cannot be read
                        // again.
                        val result = response.body()!!.string()
                        // mTabNum is read again when the response arrives. Only the latest request
                        // gets here, so it still names the tab that request was sent for.
                        if (mTabNum == 0) {//商品列表
                            bean = GsonUtil.buildGson()
                                .fromJson(result, GoodsListInfoBean::class.java)
                            // A null data list is not caught by the isEmpty check. It reaches the
                            // !! below, throws, and lands in the catch as empty data.
                            if (bean!=null) {
                                // When checkCode returns false, nothing else happens here and the
                                // current list stays as it is.
                                if (StatusCodeUtil.checkCode(bean.code?:0, bean.msg?:"")) {
                                    if (bean?.data?.data?.isEmpty() == true) {
                                        emptyData()
                                    } else {
                                        // Page 1 replaces the list and installs the goods adapter;
                                        // later pages append. mPage moves forward only after a
                                        // non-empty page, so a failed or empty page is asked for
                                        // again on the next load.
                                        if (mPage == 1) {
                                            setData(bean.data?.data!!)
                                        } else {
                                            addData(bean.data?.data!!)
                                        }
                                        mPage++
                                    }
                                }
                            }else{
                                emptyData()
                            }
                        } else if (mTabNum == 4) {//用户
                            // The user tab uses the same page flow as goods, but parses
                            // UserFollowBean and shows its records in mUserAdapter.
                            bean = GsonUtil.buildGson()
                                .fromJson(result, UserFollowBean::class.java)
                            if (bean!=null) {
                                if (StatusCodeUtil.checkCode(bean.code, bean.msg?:"")) {
                                    if (bean?.data?.records?.isEmpty() == true) {
                                        emptyData()
                                    } else {
                                        if (mPage == 1) {
                                            // filterNotNull drops any null entries in the records
                                            // before they reach the adapter.
                                            setListData(bean.data?.records?.filterNotNull())
                                        } else {
                                            addListData(bean.data?.records?.filterNotNull())
                                        }
                                        mPage++
                                    }
                                }
                            }else{
                                emptyData()
                            }

                        } else {//其他
                            // Tabs 1, 2 and 3 all share the QuestionBean format and
                            // mQuestionAdapter; only the endpoint chosen above differs.
                            bean = GsonUtil.buildGson()
                                .fromJson(result, QuestionBean::class.java)
                            if (bean!=null) {
                                if (StatusCodeUtil.checkCode(bean.code, bean.msg?:"")) {
                                    if (bean?.data?.records?.isEmpty() == true) {
                                        emptyData()
                                    } else {
                                        if (mPage == 1) {
                                            setQuestionData(bean.data?.records!!)
                                        } else {
                                            addQuestionData(bean.data?.records!!)
                                        }
                                        mPage++
                                    }
                                }
                            }else{
                                emptyData()
                            }

                        }

                    } else {
                        // For a non-200 reply the raw error body is decoded and passed with the
                        // response to StatusCodeUtil for the toast text.
                        ToastHelper.show(
                            StatusCodeUtil.errorToast(
                                response!!,
                                String(response.errorBody()!!.bytes())
                            )
                        )
                    }
                } catch (e: Exception) {
                    // Any exception thrown while parsing, or by the !! checks, ends here. It shows
                    // the empty state on page 1, or a toast on later pages.
                    emptyData()
                    StatusCodeUtil.errorException(e)
                }
            }

            // The base handler always runs. After that, an error for a superseded request is
            // ignored, so it cannot blank the list of the newer one.
            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                if (requestId != mRequestId) return
                emptyData()
                finishRefresh()
                e?.let { StatusCodeUtil.handleErrorException(it) }
            }
        })
    }
    //取消关注用户
    protected fun CancelUserFollow(status: String, followersId: String?, position:Int) {
        // Used by the user tab. followersId is the signed-in user and userId is the person being
        // unfollowed. When the server accepts, a row with status "4" becomes "2" and any other
        // status becomes "3".
        val entity = JSONObject().apply {
            put("followersId", SPUtil.getUserId())
            put("userId", followersId)
        }
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .doCancelUserFollow(entity),
            object : BaseObserver<Response<BaseSuccessBean>>(this,false) {
                override fun onHandleSuccess(t: Response<BaseSuccessBean>?) {
                    try {
                        if (t != null && t.code() == 200) {
                            val bean = t.body()
                            if (bean!=null) {
                                if (StatusCodeUtil.checkCode(bean.code?:0, bean.msg?:"")) {
                                    if (status == "4") {
                                        mUserAdapter.setUpData(position, "2")
                                    } else {
                                        mUserAdapter.setUpData(position, "3")
                                    }
                                }
                            }
                        } else {
                            // A non-200 reply shows the error body, decoded as UTF-8, as a toast;
                            // the row is left unchanged.
                            ToastHelper.show(StatusCodeUtil.errorToast(t!!.code(),t.errorBody()!!.bytes().toString(Charsets.UTF_8)))
                        }
                    } catch (e: IOException) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable) {
                    super.onHandleError(e)
                    StatusCodeUtil.handleErrorException(e)
                }
            })

    }
    //关注用户
    protected fun UserFollow(status: String, followersId: String?,position:Int) {
        // The follow counterpart of the method above, with the same body fields. When accepted,
        // status "3" becomes "1" and any other status becomes "4". For example, a "1" row that is
        // unfollowed becomes "3", then following it again gives "1".
        val entity = JSONObject().apply {
            put("followersId", SPUtil.getUserId())
            put("userId", followersId)
        }
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .doUserFollow(entity),
            object : BaseObserver<Response<BaseSuccessBean>>(this,false) {
                override fun onHandleSuccess(t: Response<BaseSuccessBean>?) {
                    try {
                        if (t != null && t.code() == 200) {
                            val bean = t.body()
                            if (bean!=null) {
                                if (StatusCodeUtil.checkCode(bean.code?:0, bean.msg?:"")) {
                                    if (status == "3") {
                                        mUserAdapter.setUpData(position, "1")
                                    } else {
                                        mUserAdapter.setUpData(position, "4")
                                    }
                                }
                            }
                        } else {
                            ToastHelper.show(StatusCodeUtil.errorToast(t!!.code(),t.errorBody()!!.bytes().toString(Charsets.UTF_8)))
                        }
                    } catch (e: IOException) {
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
     * Called from onCreate and after each explicit search, but not on tab switches, refresh or
     * clearing the box.
     */
    fun getHotKeyData(){
        val entity = JSONObject().apply {
            // Sends the current query. The response is ignored, and only errors are reported.
            put("keywords", mContent)
        }
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .doCreateKeywords(entity),
            object : BaseObserver<Response<ResponseBody>>(this,null) {
                override fun onHandleSuccess(t: Response<ResponseBody>?) {
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.let { StatusCodeUtil.handleErrorException(it) }
                }
            })
    }
    //添加点赞
    fun UserLikes(messageId: String, postion: Int){
        // On success the row is marked liked ("1") with the like count from the server. If the
        // count is missing or blank, the row is left unchanged.
        val entity = JSONObject().apply {
            put("messageId", messageId)}
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java).doMmcMessageLikes(entity),
            object : BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(this,false) {
                override fun onHandleSuccess(t: Response<BaseBean<ComentNumBean.Data>>) {
                    try {
                        if (t.code() == 200) {
                            val bean = t.body()
                            if (bean!=null) {
                                if (StatusCodeUtil.checkCode(bean.code?:0, bean.msg?:"")) {
                                    val likesNum = bean.data?.likesNum ?: ""
                                    // Both sides of this check test the same thing, so a non-empty
                                    // count is the only condition.
                                    if (likesNum.isNotEmpty() && likesNum.isNotEmpty()) {
                                        mQuestionAdapter.setUpData(postion, "1", likesNum)
                                    }
                                }
                            }
                        } else {
                            ToastHelper.show(StatusCodeUtil.errorToast(t.code(),t.errorBody()!!.bytes().toString(Charsets.UTF_8)))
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
    //取消点赞
    fun CancelUserLikes(messageId: String, postion: Int){
        // Mirrors UserLikes but sends the cancel request and marks the row "0" with the count the
        // server returns.
        val entity = JSONObject().apply {
            put("messageId", messageId)}
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java).doMmcMessageLikesCancel(entity),
            object : BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(this,false) {
                override fun onHandleSuccess(t: Response<BaseBean<ComentNumBean.Data>>) {
                    try {
                        if (t.code() == 200) {
                            val bean = t.body()
                            if (bean!=null) {
                                if (StatusCodeUtil.checkCode(bean.code?:0, bean.msg?:"")) {
                                    val likesNum = bean.data?.likesNum ?: ""
                                    if (likesNum.isNotEmpty() && likesNum.isNotEmpty()) {
                                        mQuestionAdapter.setUpData(postion, "0", likesNum)
                                    }
                                }
                            }
                        } else {
                            ToastHelper.show(StatusCodeUtil.errorToast(t.code(),t.errorBody()!!.bytes().toString(Charsets.UTF_8)))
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

    //取消关注用户
    fun CancelUserFollow(followersId: String, postion: Int) {
        // This two-argument overload serves the question rows. When accepted, it sets that row's
        // follow status to "0". Kotlin picks the overload by argument count: the list listener
        // uses this one, while the confirm dialog uses the three-argument one.
        val entity = JSONObject().apply {
            put("followersId", SPUtil.getUserId())
            put("userId", followersId)
        }
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java).doCancelUserFollow(entity),
            object : BaseObserver<Response<BaseSuccessBean>>(this,false) {
                override fun onHandleSuccess(t: Response<BaseSuccessBean>) {
                    try {
                        if (t.code() == 200) {
                            val bean = t.body()
                            if (bean!=null) {
                                if (StatusCodeUtil.checkCode(bean.code?:0, bean.msg?:"")) {
                                    mQuestionAdapter.setUpFollowStatusData(postion, "0")
                                }
                            }
                        } else {
                            ToastHelper.show(StatusCodeUtil.errorToast(t.code(),t.errorBody()!!.bytes().toString(Charsets.UTF_8)))
                        }
                    } catch (e: IOException) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable) {
                    super.onHandleError(e)
                    StatusCodeUtil.handleErrorException(e)
                }
            })
    }
    //关注用户
    fun UserFollow(followersId: String, postion: Int) {
        // When accepted, it sets the question row's follow status to "1". A non-200 reply only
        // shows a toast.
        val entity = JSONObject().apply {
            put("followersId", SPUtil.getUserId())
            put("userId", followersId)
        }
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java).doUserFollow(entity),
            object : BaseObserver<Response<BaseSuccessBean>>(this,false) {
                override fun onHandleSuccess(t: Response<BaseSuccessBean>) {
                    try {
                        if (t.code() == 200) {
                            val bean = t.body()
                            if (bean!=null) {
                                if (StatusCodeUtil.checkCode(bean.code?:0, bean.msg?:"")) {
                                    mQuestionAdapter.setUpFollowStatusData(postion, "1")
                                }
                            }
                        } else {
                            ToastHelper.show(StatusCodeUtil.errorToast(t.code(),t.errorBody()!!.bytes().toString(Charsets.UTF_8)))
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
    //添加收藏
    fun UserCollect(messageId: String, postion: Int){
        // On success the row is marked collected ("1") with the server's collect count. A blank
        // count leaves the row unchanged.
        val entity = JSONObject().apply {
            put("messageId", messageId)}
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java).doMmcMessageCollect(entity),
            object : BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(this,false) {
                override fun onHandleSuccess(t: Response<BaseBean<ComentNumBean.Data>>) {
                    try {
                        if (t.code() == 200) {
                            val bean = t.body()
                            if (bean!=null) {
                                if (StatusCodeUtil.checkCode(bean.code?:0, bean.msg?:"")) {
                                    val collectNum = bean.data?.collectNum ?: ""
                                    if (collectNum.isNotEmpty() && collectNum.isNotEmpty()) {
                                        mQuestionAdapter.setUpCollectData(postion, "1", collectNum)
                                    }
                                }
                            }
                        } else {
                            ToastHelper.show(StatusCodeUtil.errorToast(t.code(),t.errorBody()!!.bytes().toString(Charsets.UTF_8)))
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
    //取消收藏
    fun CancelUserCollect(messageId: String, postion: Int){
        // Mirrors UserCollect but sends the cancel request and marks the row "0" with the returned
        // count.
        val entity = JSONObject().apply {
            put("messageId", messageId)}
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java).doCancelMmcMessageCollect(entity),
            object : BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(this,false) {
                override fun onHandleSuccess(t: Response<BaseBean<ComentNumBean.Data>>) {
                    try {
                        if (t.code() == 200) {
                            val bean = t.body()
                            if (bean!=null) {
                                if (StatusCodeUtil.checkCode(bean.code?:0, bean.msg?:"")) {
                                    val collectNum = bean.data?.collectNum ?: ""
                                    if (collectNum.isNotEmpty() && collectNum.isNotEmpty()) {
                                        mQuestionAdapter.setUpCollectData(postion, "0", collectNum)
                                    }
                                }
                            }
                        } else {
                            ToastHelper.show(StatusCodeUtil.errorToast(t.code(),t.errorBody()!!.bytes().toString(Charsets.UTF_8)))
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
     * Appends without changing the adapter, so rv_search must already show mQuestionAdapter from a
     * page-1 load on this tab.
     */
    fun addQuestionData(list: List<QuestionBean.Data.Records>) {
        mQuestionAdapter.addData(list)
    }

    /**
     * The page-1 setters all hide the empty view, install their own adapter on rv_search, then
     * replace its data. This is how a tab switch changes what the list shows.
     */
    fun setQuestionData(list: List<QuestionBean.Data.Records>) {
        showEmpty(false)
        rv_search?.adapter = mQuestionAdapter
        mQuestionAdapter.setData(list)
    }

    private fun addQData(list: List<QuestionBean.Data.Records>) {
        mQAdapter.addData(list)
    }

    /**
     * Same page-1 pattern as the other setters, but for mQAdapter.
     */
    private fun setQData(list: List<QuestionBean.Data.Records>) {
        showEmpty(false)
        rv_search?.adapter = mQAdapter
        mQAdapter.setData(list)
    }

    /**
     * Appends goods; it relies on setData having installed mAdapter for page 1.
     */
    fun addData(list: List<GoodsListBean.GoodBean>) {
        mAdapter.addData(list)
    }

    fun setData(list: List<GoodsListBean.GoodBean>) {
        showEmpty(false)
        rv_search?.adapter = mAdapter
        mAdapter.setData(list)
    }

    /**
     * A null list is ignored when appending. setListData passes null on to the adapter unchanged.
     */
    fun addListData(list: List<UserFollowBean.FollowBean>?) {
        if (list != null) {
            mUserAdapter.addData(list)
        }
    }

    fun setListData(list: List<UserFollowBean.FollowBean>?) {
        showEmpty(false)
        rv_search?.adapter = mUserAdapter
        mUserAdapter.setData(list)
    }

    /**
     * Any dialog still showing is closed first, so only one confirmation is open at a time.
     * Confirming sends the three-argument CancelUserFollow with the row's current status, which
     * decides the new status code.
     */
    private fun showConfirmDialog(status: String, followersId: String, position: Int) {
        mDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        mDialog = CustomizeDialog(this)
            .setContent("确认不再关注？")
            .setConfirmListener("确认") { dialog ->
                CancelUserFollow(status, followersId, position)
                dialog.dismiss()
            }
            .setCancelListener("取消") { dialog ->
                dialog.dismiss()
            }
            .showDialog()
    }

    //空数据处理
    private fun emptyData(toastStr: String? = null) {
        // On page 1 the empty view replaces the list. On later pages the loaded rows stay and only
        // a toast is shown, with the default text when toastStr is null or empty. No caller in
        // this class passes toastStr.
        if (mPage == 1) {
            showEmpty(true)
        } else {
            if(toastStr.isNullOrEmpty()){
                Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show()
            }else{
                Toast.makeText(this,toastStr,Toast.LENGTH_SHORT).show()
            }
        }
    }

    //显示与隐藏空部局
    private fun showEmpty(isEmpty: Boolean) {
        // The list and the empty view are always toggled together, so exactly one of them is
        // visible.
        if (isEmpty) {
            rv_search.visibility = View.GONE
            ev_search.visibility = View.VISIBLE
        } else {
            rv_search.visibility = View.VISIBLE
            ev_search.visibility = View.GONE
        }
    }

    //停止刷新
    fun finishRefresh() {
        // Undoes the disable set by the refresh listener and stops the spinner; getData calls it
        // only for the latest request.
        sw_search.isEnabled = true
        sw_search.isRefreshing = false
    }
}
