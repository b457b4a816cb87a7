/*
 * Shows the student's own courses as a searchable, paged list, and opens either a live class or a
 * group screen for a tapped course. getData requests pages of 10 using the current search term and
 * page number. Page 1 replaces the adapter's list, later pages are appended, and mPage advances
 * only after a non-empty page. Pull-to-refresh, the search key and the tv_search button all go
 * through refreshData, which restarts at page 1. Reaching the bottom of the scroll view loads the
 * next page unless mLoading shows a request in flight.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.CourseMyAdapter
import com.app.dfjy.std.apiurl.IMApi
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.GoodsListBean
import com.app.dfjy.std.bean.GoodsListNewBean
import com.app.dfjy.std.bean.GroupItemBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.easefun.polyv.livecloudclass.scenes.PLVLCCloudClassActivity
import com.easefun.polyv.livecommon.module.config.PLVLiveChannelConfigFiller
import com.easefun.polyv.livecommon.module.config.PLVLiveScene
import com.easefun.polyv.livescenes.feature.login.PLVSceneLoginManager
import com.example.verificationcodedemo.model.BaseBean
import com.plv.livescenes.feature.login.IPLVSceneLoginManager
import com.plv.livescenes.feature.login.PLVLiveLoginResult
import com.plv.thirdpart.blankj.utilcode.util.ToastUtils
import retrofit2.Response

class CourseMyActivity : BaseNetWorkActivity() {

    private val mType by lazy { intent?.getIntExtra("type", 0) }
    private val mTitle by lazy { intent?.getStringExtra("title") }

    /**
     * Created lazily on first use. onDestroy releases it.
     */
    private val mPlvLoginManager by lazy { PLVSceneLoginManager() }
    private var mAdapter: CourseMyAdapter? = null
    /**
     * Next page number to request. It starts at 1 and is incremented only after a response that
     * holds at least one record.
     */
    var mPage = 1
    /**
     * Search term sent with every request. The text watcher updates it on each edit, so it can
     * differ from the term behind the list on screen until a search or refresh runs.
     */
    var mContent = ""
    /**
     * True from the moment getData starts until it succeeds or fails. Only the scroll-to-bottom
     * trigger checks it; refreshData does not.
     */
    private var mLoading = false

    companion object {
        @JvmStatic
        fun start(context: Context, type: Int, title: String) {
            val intent = Intent(context, CourseMyActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_my)
        ImmersionBarUtils.setBarWhite(this@CourseMyActivity)
        initUI()
    }

    private fun initUI(){
        initSw()
        initRecyclerView()

        // The header's right button only reveals the search bar; it sends no request.
        findViewById<HeadView>(R.id.HeadView).setRightClickListener {
            findViewById<RelativeLayout>(R.id.rl_reach).visibility = View.VISIBLE
        }

        // Hides the search bar and clears the term so the next request is unfiltered. It restarts
        // from page 1.
        findViewById<TextView>(R.id.tv_search).click {
            findViewById<RelativeLayout>(R.id.rl_reach).visibility = View.GONE
            mContent = ""
            findViewById<EditText>(R.id.et_user_search).setText("")
            refreshData()
        }


        findViewById<EditText>(R.id.et_user_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Whitespace-only text counts as empty: the clear icon is hidden and the text size
            // drops to 12sp. Any other text shows the icon and uses 14sp.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val content = findViewById<EditText>(R.id.et_user_search).text.toString()
                if (TextUtils.isEmpty(content.trim())) {
                    findViewById<ImageView>(R.id.img_et_search_clear).visibility = View.GONE
                    findViewById<EditText>(R.id.et_user_search).textSize = 12f
                } else {
                    findViewById<ImageView>(R.id.img_et_search_clear).visibility = View.VISIBLE
                    findViewById<EditText>(R.id.et_user_search).textSize = 14f
                }
            }

            override fun afterTextChanged(s: Editable) {
                // Stores the raw text, untrimmed, without reloading; a request happens only on the
                // search action or a refresh.
                mContent = s.toString()
            }
        })

        // Only IME_ACTION_SEARCH is consumed. Other actions return false so the default editor
        // handling still runs.
        findViewById<EditText>(R.id.et_user_search).setOnEditorActionListener { textView, i, keyEvent ->
            if(i == EditorInfo.IME_ACTION_SEARCH){
                refreshData()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        // Clearing the text triggers the watcher above, which hides the icon and empties mContent,
        // but the list is not reloaded.
        findViewById<ImageView>(R.id.img_et_search_clear)?.click(){
            findViewById<EditText>(R.id.et_user_search)?.setText("")
        }


        getData()
    }

    private fun initSw(){
        findViewById<SwipeRefreshLayout>(R.id.swCoupon)?.setColorSchemeResources(R.color.topic_color)
        // The swipe layout is disabled while loading so a second pull cannot start a parallel
        // request. finishRefresh re-enables it on both success and error.
        findViewById<SwipeRefreshLayout>(R.id.swCoupon)?.setOnRefreshListener {
            findViewById<SwipeRefreshLayout>(R.id.swCoupon)?.isEnabled = false
            refreshData()
        }
    }

    private fun initRecyclerView(){
        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_coupon)?.layoutManager = linearLayoutManager
        // Type 1 joins the course's live channel, and an empty or null channelId only shows a
        // toast. Any other type loads the course's group options.
        mAdapter = CourseMyAdapter(this, object : CourseMyAdapter.BeLikedListener{
            override fun onClick(bean: GoodsListBean.GoodBean,type: Int) {
                if (type==1){
                    if((bean.channelId?:"") != ""){
                        loginLive(bean.channelId?:"")
                    }else{
                        ToastHelper.show("暂无直播")
                    }
                }else{
                    getGsmGood(bean.goodsId?:"",bean.goodsName?:"")
                }
            }
        })
        findViewById<RecyclerView>(R.id.rv_coupon)?.adapter = mAdapter
        findViewById<NestedScrollView>(R.id.ns_content)?.setOnScrollChangeListener(object :
            NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                v: NestedScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // Fires when the scroll offset equals content height minus viewport height, i.e.
                // the exact bottom. Example: a 2400px child in an 1800px view triggers at scrollY
                // 600.
                if (!mLoading && scrollY == v.getChildAt(0).measuredHeight- v.measuredHeight) {
                    // 滑到底的逻辑
                    LogHelper.d("滑动到底---")
                    getData()
                }
            }
        })
    }



    /**
     * Resetting mPage before getData makes the response go through setData, so the list is
     * replaced rather than appended.
     */
    fun refreshData(){
        mPage = 1
        getData()
    }

    /**
     * Requests page mPage with 10 items and the current mContent. The response is handled in
     * layers: HTTP status, then the body's own code via StatusCodeUtil.checkCode, then whether
     * records came back.
     */
    fun getData() {
        mLoading = true
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .getMyCoursesPage(mContent,mPage,10),
            object : BaseObserver<Response<BaseBean<GoodsListNewBean>>>(this, false) {
                override fun onHandleSuccess(res: Response<BaseBean<GoodsListNewBean>>) {
                    mLoading = false
                    finishRefresh()
                    try {
                        if (res.code() == 200) {
                            res.body()?.let {
                                if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                                    if ((it.data?.records?.size ?:0) > 0) {
                                        // Example: the first load has mPage 1, so setData runs and
                                        // mPage becomes 2. Scrolling to the bottom then requests
                                        // page 2, which goes through addData and leaves mPage at
                                        // 3.
                                        if (mPage==1){
                                            setData(it.data?.records!!)
                                        }else{
                                            addData(it.data?.records!!)
                                        }
                                        mPage++
                                    }else{
                                        // An empty page leaves mPage unchanged, so the next scroll
                                        // to the bottom asks for the same page again.
                                        emptyData()
                                    }
                                }
                            }?: kotlin.run {
                                emptyData()
                            }
                        } else {
                            // Non-200 responses show a toast built from the status code and the
                            // error body text, and the list is left as it is.
                            ToastHelper.show(StatusCodeUtil.errorToast(res.code(), res.errorBody()!!.bytes().toString(Charsets.UTF_8)))
                        }
                    } catch (e: java.lang.Exception) {
                        // Any exception while parsing is handled as an empty page and also passed
                        // to StatusCodeUtil.
                        emptyData()
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable) {
                    // Clears both the loading flag and the refresh spinner so that scrolling and
                    // pulling work again after a failure.
                    super.onHandleError(e)
                    mLoading = false
                    finishRefresh()
                    StatusCodeUtil.handleErrorException(e)
                }

            })
    }


    /**
     * Fetches the group options for a course and opens GroupActivity with the ones that should be
     * shown.
     */
    private fun getGsmGood(mGoodId: String,mGoodName: String){
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(IMApi::class.java)
                .getGsmGood(mGoodId),
            object : BaseObserver<Response<BaseBean<ArrayList<GroupItemBean>>>>(this, null) {
                override fun onHandleSuccess(res: Response<BaseBean<ArrayList<GroupItemBean>>>?) {
                    try {
                        if (res?.code() == 200) {
                            res.body()?.let {
                                if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                                    when (it.data?.isEmpty()){
                                        // Null data also takes this branch and starts
                                        // GroupActivity with empty lists. Only an empty list does
                                        // nothing.
                                        false, null ->{
                                            val list = arrayListOf<String>()
                                            val listKey = arrayListOf<String>()
                                            it.data?.forEach {
                                                // Keeps options whose isShow is "1" and whose
                                                // optionValue is not "1". Names and values are added
                                                // together, so index i of list and listKey describe
                                                // the same option.
                                                if (it.isShow=="1" && it.optionValue != "1"){
                                                    list.add(it.optionName)
                                                    listKey.add(it.optionValue)
                                                }
                                            }
                                            // The final argument, 2, is passed as the mode for
                                            // GroupActivity.
                                            GroupActivity.start(this@CourseMyActivity,mGoodId,mGoodName,list,listKey,2)
                                        }
                                        true -> {}
                                    }
                                }
                            }
                        } else {
                            ToastHelper.show(StatusCodeUtil.errorToast(res!!.code(), res.errorBody()!!.bytes().toString(Charsets.UTF_8)))
                        }
                    } catch (e: java.lang.Exception) {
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
     * Logs into the live service for the given channel, and on success launches the cloud-class
     * screen as the current student. Login failures only show the returned message.
     */
    private fun loginLive(channelId : String){
        val userId = "YOUR_PLV_USER_ID"
        val appId = "YOUR_PLV_APP_ID"
        val appSecret = "YOUR_PLV_APP_SECRET"
        mPlvLoginManager.loginLiveNew(
            appId,
            appSecret,
            userId,
            channelId,
            object : IPLVSceneLoginManager.OnLoginListener<PLVLiveLoginResult> {
                override fun onLoginSuccess(polyvLiveLoginResult: PLVLiveLoginResult?) {
                    // Falls back to a fixed display name when the student's nickname is empty.
                    val nickName = StudentsInfo.getInstance().nickName.ifEmpty { "学员" }
                    // The account is registered with the config filler before launchLive, which
                    // runs right after it.
                    PLVLiveChannelConfigFiller.setupAccount(userId, appId, appSecret)
                    val channelType = polyvLiveLoginResult?.channelTypeNew!!
                    val langType = polyvLiveLoginResult?.langType ?: ""
                    // Channel types that the cloud-class scene cannot handle get a toast instead
                    // of a launch.
                    if (PLVLiveScene.isCloudClassSceneSupportType(channelType)) {
                        val launchResult =
                            PLVLCCloudClassActivity.launchLive(
                                this@CourseMyActivity,
                                channelId,
                                channelType,
                                StudentsInfo.getInstance().userId,
                                nickName,
                                StudentsInfo.getInstance().profilePicture,
                                langType
                            )
                        // launchLive reports failure through its result rather than by throwing,
                        // so the error message is shown here.
                        if (!launchResult.isSuccess) {
                            ToastUtils.showShort(launchResult.errorMessage)
                        }
                    } else {
                        ToastUtils.showShort(R.string.plv_scene_login_toast_cloudclass_no_support_type)
                    }
                }

                override fun onLoginFailed(s: String, throwable: Throwable) {
                    ToastUtils.showShort(s)
                }
            }
        )
    }

    /**
     * The list is copied to a mutable list before it is handed to the adapter, which appends it to
     * what it already shows.
     */
    internal fun addData(list: List<GoodsListBean.GoodBean>){
        mAdapter?.addData(list.toMutableList())
    }

    /**
     * Hides the empty view before replacing the adapter's contents, so a page-1 result always
     * becomes visible.
     */
    internal fun setData(list: List<GoodsListBean.GoodBean>){
        showEmpty(false)
        mAdapter?.setData(list.toMutableList())
    }

    /**
     * Called after every getData outcome. It stops the spinner and re-enables the pull gesture
     * that initSw disabled.
     */
    fun finishRefresh(){
        findViewById<SwipeRefreshLayout>(R.id.swCoupon)?.isRefreshing = false
        findViewById<SwipeRefreshLayout>(R.id.swCoupon)?.isEnabled = true
    }


    /**
     * On page 1 the empty view replaces the list. On later pages the current list stays and a
     * toast is shown instead: toastStr if it is given, otherwise a default "no more data" message.
     */
    private fun emptyData( toastStr: String?=null){
        if (mPage==1){
            showEmpty(true)
        }else{
            if (toastStr.isNullOrEmpty()) {
                Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, toastStr, Toast.LENGTH_SHORT).show()
            }
        }
        
    }

    /**
     * Switches between the list and the empty view so that exactly one of them is visible.
     */
    private fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            findViewById<RecyclerView>(R.id.rv_coupon).visibility = View.GONE
            findViewById<EmptyView>(R.id.ev_empty).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.rv_coupon).visibility = View.VISIBLE
            findViewById<EmptyView>(R.id.ev_empty).visibility = View.GONE
        }
        
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the live login manager together with the activity.
        mPlvLoginManager.destroy()
    }



}
