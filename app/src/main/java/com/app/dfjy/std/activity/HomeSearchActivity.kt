/*
 * Provides a search screen that pages through content results in a two-column grid and routes each
 * tapped item to playback, a live room, a group page or an exam detail page. The query text is
 * kept in mContent as the user types, and a search key press, the go button or a pull-to-refresh
 * resets mPage to 1 and calls getData. getData shows page 1 through setData and appends later
 * pages through addData, advancing mPage after each non-empty page. Scrolling the NestedScrollView
 * to its bottom requests the next page, and mLoadingMore blocks repeat requests until
 * finishRefresh clears it. Live items go through the lazily created login manager, which onDestroy
 * releases.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.HomeTwoAdapter
import com.app.dfjy.std.apiurl.IMApi
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.GroupItemBean
import com.app.dfjy.std.bean.HomeListBean
import com.app.dfjy.std.bean.HomeListDetailBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.easefun.polyv.livecloudclass.scenes.PLVLCCloudClassActivity
import com.easefun.polyv.livecommon.module.config.PLVLiveChannelConfigFiller
import com.easefun.polyv.livecommon.module.config.PLVLiveScene
import com.easefun.polyv.livecommon.module.utils.result.PLVLaunchResult
import com.easefun.polyv.livescenes.feature.login.PLVSceneLoginManager
import com.example.verificationcodedemo.model.BaseBean
import com.plv.livescenes.feature.login.IPLVSceneLoginManager
import com.plv.livescenes.feature.login.PLVLiveLoginResult
import com.plv.thirdpart.blankj.utilcode.util.ToastUtils
import retrofit2.Response

class HomeSearchActivity : BaseNetWorkActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_search)
        ImmersionBarUtils.setBarWhite(this)
        setUI()
    }

    /**
     * Wires the back button, query tracking and the three search triggers, then sets up refresh
     * and the list; it runs once from onCreate after the layout is set, because every lookup here
     * relies on views that setContentView created.
     */
    fun setUI() {
        val ivHeadLeft = findViewById<ImageView?>(R.id.ivHeadLeft)
        ivHeadLeft?.click {
            finish()
        }

        findViewById<EditText>(R.id.et_notice_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The query is saved on every edit, so getData always sends the latest text even
                // when the search is started by the go button rather than the keyboard.
                mContent = s.toString()
            }
        })
        findViewById<EditText>(R.id.et_notice_search).setOnEditorActionListener { _, i, _ ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                mPage = 1
                getData()
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs after the search starts.
            false
        }
        findViewById<TextView?>(R.id.tv_go)?.click {
            mPage = 1
            getData()
        }

        initSwipeRefreshLayout()
        initRecyclerView()
    }

    private fun initSwipeRefreshLayout() {
        val mSwipeRefreshLayout = findViewById<SwipeRefreshLayout?>(R.id.swipeBankProject)
        mSwipeRefreshLayout?.apply {
            setOnRefreshListener {
                // Disabling the layout keeps a second pull from starting while a request is
                // pending; finishRefresh enables it again after the response or the error.
                findViewById<SwipeRefreshLayout?>(R.id.swipeBankProject)?.isEnabled = false
                mPage = 1
                getData()
            }
        }
        findViewById<SwipeRefreshLayout?>(R.id.swipeBankProject)?.setColorSchemeResources(R.color.topic_color)
    }

    /**
     * Called first on both the success and error paths of getData, so the spinner stops,
     * pull-to-refresh is enabled again and the next scroll to the bottom may load another page.
     */
    fun finishRefresh() {
        findViewById<SwipeRefreshLayout?>(R.id.swipeBankProject)?.apply {
            isRefreshing = false
        }
        findViewById<SwipeRefreshLayout?>(R.id.swipeBankProject)?.isEnabled = true
        mLoadingMore = false
    }

    private fun initRecyclerView() {
        val fullyLinearLayoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView?>(R.id.rvCourse)?.layoutManager = fullyLinearLayoutManager
        mAdapter = HomeTwoAdapter(
            this,
            object : HomeTwoAdapter.BeLikedListener {

                // Routes by objectType and status. Type 1 opens recorded playback for status 0,
                // enters the live room for status 2 when a channel id exists, and only shows a
                // toast for statuses 1 and 3. Type 2 enters the live room for status 2 and
                // otherwise loads group options through getGsmGood. Type 3 opens the exam detail
                // page. Null fields are treated as empty strings, so they match no case and the
                // tap does nothing.
                override fun onClick(bean: HomeListDetailBean, position: Int) {
                    if ((bean.objectType ?: "") == "1") {
                        if ((bean.status ?: "") == "0") {
                            CoursePalyActivity.start(this@HomeSearchActivity, bean.openCtnId ?: "")
                        } else if ((bean.status ?: "") == "1") {
                            ToastHelper.show("直播未开始")
                        } else if ((bean.status ?: "") == "2") {
                            if ((bean.channelId ?: "") != "") {
                                loginLive(bean.channelId ?: "")
                            } else {
                                ToastHelper.show("暂无直播")
                            }
                        } else if ((bean.status ?: "") == "3") {
                            ToastHelper.show("直播已结束")
                        }
                    } else if ((bean.objectType ?: "") == "2") {

                        if ((bean.status ?: "") == "2") {
                            if ((bean.channelId ?: "") != "") {
                                loginLive(bean.channelId ?: "")
                            } else {
                                ToastHelper.show("暂无直播")
                            }
                        } else {
                            getGsmGood(bean.objectId ?: "", bean.titleName ?: "")
                        }
                    } else if ((bean.objectType ?: "") == "3") {
                        MockExamDetailActivity.start(
                            this@HomeSearchActivity,
                            bean.objectId ?: "",
                            ""
                        )
                    }
                }
            }
        )
        findViewById<RecyclerView?>(R.id.rvCourse)?.adapter = mAdapter
        findViewById<NestedScrollView?>(R.id.ns_content)?.apply {
            setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
                override fun onScrollChange(
                    v: NestedScrollView,
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int,
                ) {
                    // Fires when the scroll offset equals the content height minus the viewport
                    // height: with content 3000 px tall and a 1800 px viewport, it fires at
                    // scrollY 1200. The flag is set before the request, so later scroll events at
                    // the bottom are ignored until finishRefresh clears it.
                    if (scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight && !mLoadingMore) {
                        LogHelper.d("滑动到底---")
                        mLoadingMore = true
                        getData()
                    }
                }
            })
        }

    }

    /**
     * Logs in to the live service for one channel. On success it fills the account config, falls
     * back to a default nickname when the stored one is empty, and opens the cloud class room only
     * when the returned channel type is one that scene supports; otherwise, or when the launch
     * fails, it shows a toast.
     */
    private fun loginLive(channelId: String) {
        mPlvLoginManager.loginLiveNew(
            "YOUR_POLYV_APP_ID",
            "YOUR_POLYV_APP_SECRET",
            "YOUR_POLYV_USER_ID",
            channelId,
            object : IPLVSceneLoginManager.OnLoginListener<PLVLiveLoginResult> {
                override fun onLoginSuccess(polyvLiveLoginResult: PLVLiveLoginResult?) {

                    val nickName = StudentsInfo.getInstance().nickName.let {
                        it.ifEmpty { "学员" }
                    }

                    PLVLiveChannelConfigFiller.setupAccount(
                        "YOUR_POLYV_USER_ID",
                        "YOUR_POLYV_APP_ID",
                        "YOUR_POLYV_APP_SECRET"
                    )

                    val channelType = polyvLiveLoginResult?.channelTypeNew!!
                    val langType = polyvLiveLoginResult?.langType ?: ""
                    // The type check comes before the launch so that an unsupported channel type
                    // produces the no-support toast and no room is opened.
                    if (PLVLiveScene.isCloudClassSceneSupportType(channelType)) {
                        //云课堂场景下独立开播
                        val result: PLVLaunchResult = PLVLCCloudClassActivity.launchLive(
                            this@HomeSearchActivity,
                            channelId,
                            channelType,
                            StudentsInfo.getInstance().userId,
                            nickName,
                            StudentsInfo.getInstance().profilePicture,
                            langType
                        )
                        if (!result.isSuccess) {
                            ToastUtils.showShort(result.errorMessage)
                        }
                    } else {
                        ToastUtils.showShort(R.string.plv_scene_login_toast_cloudclass_no_support_type)
                    }
                }

                override fun onLoginFailed(msg: String, throwable: Throwable) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * Set once by initRecyclerView; addData and setData do nothing until that has run.
     */
    private var mAdapter: HomeTwoAdapter? = null
    /**
     * Holds the next page to request, starting at 1. After page 1 returns 20 records it becomes 2,
     * and the next scroll to the bottom requests page 2 and appends its records.
     */
    internal var mPage = 1
    /**
     * Set only by the bottom-of-scroll trigger and cleared only by finishRefresh.
     */
    private var mLoadingMore = false

    /**
     * Appends a later page to the adapter; a null list is ignored.
     */
    internal fun addData(list: List<HomeListDetailBean>?) {
        if (list == null) return
        mAdapter?.addData(list)
    }

    /**
     * Replaces the adapter contents with the first page and swaps the empty view for the list, so
     * a new search discards earlier results.
     */
    internal fun setData(list: List<HomeListDetailBean>) {
        findViewById<RecyclerView?>(R.id.rvCourse)?.visibility = View.VISIBLE
        findViewById<EmptyView?>(R.id.ev_course)?.visibility = View.GONE
        mAdapter?.setData(list)


    }

    /**
     * An empty first page shows the empty view in place of the list. An empty later page only
     * hides the empty view and leaves the loaded items on screen.
     */
    internal fun setEmpty() {
        if (mPage == 1) {
            findViewById<EmptyView?>(R.id.ev_course)?.visibility = View.VISIBLE
            findViewById<RecyclerView?>(R.id.rvCourse)?.visibility = View.GONE
        } else {
            findViewById<EmptyView?>(R.id.ev_course)?.visibility = View.GONE
        }
    }

    var mContent: String = ""
    /**
     * Requests page mPage of results for mContent, 20 records at a time. An HTTP 200 whose body
     * passes checkCode shows or appends the records and advances mPage, while an empty result or a
     * missing body calls setEmpty. Any other HTTP code shows a toast built from the error body,
     * and an exception during handling calls setEmpty and is passed to errorException.
     */
    private fun getData() {
        val call = RetrofitFactory.getServices(
            QuestionsApi::class.java
        ).getEsContentPage(mContent, mPage, 20)

        HttpConnect.networkRequest(call, object :
            BaseObserver<Response<BaseBean<HomeListBean>>>(this, null) {
            override fun onHandleSuccess(response: Response<BaseBean<HomeListBean>>?) {
                finishRefresh()
                try {
                    if (response?.code() == 200) {
                        val body = response.body()
                        if (body != null) {
                            if (StatusCodeUtil.checkCode(body.code ?: 0, body.msg ?: "")) {
                                // A missing data object or record list counts as zero records, so
                                // it takes the setEmpty path rather than the list path.
                                val pageSize = body.data?.records?.size ?: 0

                                if (pageSize > 0) {
                                    val list = body.data?.records
                                    if (mPage == 1) {
                                        setData(list!!)
                                    } else {
                                        addData(list!!)
                                    }
                                    // The page number advances only after records were shown, so
                                    // an empty or failed response does not skip a page.
                                    mPage++
                                } else {
                                    setEmpty()
                                }
                            }
                        } else {
                            setEmpty()
                        }
                    } else {
                        // The error body is read as UTF-8 text and passed with the status code to
                        // build the toast message.
                        val errorBody = String(response!!.errorBody()!!.bytes(), Charsets.UTF_8)
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), errorBody))
                    }
                } catch (e: Exception) {
                    setEmpty()
                    StatusCodeUtil.errorException(e)
                }
            }

            // The observer's own error handling runs first; finishRefresh then clears the spinner
            // and the loading flag, so a failed request does not block later refreshes or page
            // loads.
            override fun onHandleError(e: Throwable) {
                super.onHandleError(e)
                finishRefresh()
                StatusCodeUtil.handleErrorException(e)
            }
        })
    }


    /**
     * Fetches the options for one item and opens GroupActivity with the item's id, its name, the
     * visible option names and their matching values.
     */
    private fun getGsmGood(mGoodId: String, mGoodName: String) {
        val call = RetrofitFactory.getServices(
            IMApi::class.java
        ).getGsmGood(mGoodId)

        HttpConnect.networkRequest(call, object :
            BaseObserver<Response<BaseBean<ArrayList<GroupItemBean>>>>(this, null) {
            override fun onHandleSuccess(response: Response<BaseBean<ArrayList<GroupItemBean>>>?) {
                try {
                    if (response?.code() == 200) {
                        val body = response.body()
                        if (body != null) {
                            if (StatusCodeUtil.checkCode(body.code ?: 0, body.msg ?: "")) {
                                val data = body.data
                                // The check passes unless the list is present and empty, so an
                                // empty list opens no page.
                                if (data?.isEmpty() != true) {
                                    val mTopicNames = arrayListOf<String>()
                                    val mTopicValues = arrayListOf<String>()
                                    body.data?.forEach {
                                        // Only options with isShow "1" are kept, and any whose
                                        // optionValue is "1" is dropped. Names and values are
                                        // added together, so index i in one list always matches
                                        // index i in the other.
                                        if (it.isShow == "1" && it.optionValue != "1") {
                                            mTopicNames.add(it.optionName)
                                            mTopicValues.add(it.optionValue)
                                        }
                                    }
                                    GroupActivity.start(
                                        this@HomeSearchActivity,
                                        mGoodId,
                                        mGoodName,
                                        mTopicNames,
                                        mTopicValues,
                                        0
                                    )

                                }
                            }
                        }
                    } else {
                        //错误
                        val errorBody = String(response!!.errorBody()!!.bytes(), Charsets.UTF_8)
                        ToastHelper.show(
                            StatusCodeUtil.errorToast(
                                response.code(),
                                errorBody
                            )
                        )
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
     * Created on first use by loginLive.
     */
    private val mPlvLoginManager by lazy {
        PLVSceneLoginManager()
    }

    /**
     * Reading the lazy property here creates the manager if it was never used, so destroy always
     * runs on an instance.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPlvLoginManager.destroy()
    }

    /**
     * Starts this screen from any Context with a plain explicit Intent that carries no extras.
     */
    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, HomeSearchActivity::class.java))
        }
    }
}
