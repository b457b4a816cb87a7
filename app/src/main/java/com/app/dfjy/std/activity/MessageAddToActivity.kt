/*
 * Shows a paged, searchable list of user or group entries whose data source is picked by an
 * integer "type" extra, and lets the user follow or unfollow entries in it. The start helper packs
 * type, title and id into the Intent, and lazy properties read them back. Every load goes through
 * getData, which reads the shared mPage and mContent and checks a generation counter so that stale
 * responses are dropped. Pull-to-refresh, the search button, the keyboard search action and the
 * header's right button reset or reuse that state. Scrolling to the end loads the next page.
 * Follow changes are sent to the server, and the adapter row is updated in place.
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
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.CommentUserAdapter
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.GroupAddBean
import com.app.dfjy.std.dialog.CustomizeDialog
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.example.verificationcodedemo.model.BaseBean
import com.example.verificationcodedemo.model.BaseSuccessBean
import java.io.IOException
import kotlinx.android.synthetic.main.activity_message_add_to.*
import retrofit2.Response

/**
 * Needs the type, title and id extras that start puts in the Intent; without them mType is null,
 * mTitle is null and mId is null.
 */
class MessageAddToActivity : BaseNetWorkActivity() {

    lateinit var mAdapter: CommentUserAdapter
    /**
     * One-based number of the next page to request; it goes up only after a page with at least one
     * record arrives.
     */
    var mPage = 1
    /**
     * Search text sent with most requests; afterTextChanged keeps it equal to the search box, and
     * for type 4 it is preset to the title.
     */
    var mContent = ""
    /**
     * Request generation: refreshData increments it, and each getData callback compares it with
     * the value captured at call time, so responses from before the latest refresh are ignored.
     */
    private var mRequestGen = 0
    /**
     * Nullable because intent is read with a safe call; a null type matches no branch in initUI
     * and takes the else branch in getData.
     */
    private val mType by lazy { intent?.getIntExtra("type", 0) }
    private val mTitle by lazy { intent?.getStringExtra("title") }
    private val mId by lazy { intent?.getStringExtra("id") }

    companion object {
        @JvmStatic
        fun start(context: Context, type: Int, title: String, id: String) {
            val intent = Intent(context, MessageAddToActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("title", title)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    private var mDialog: CustomizeDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_add_to)
        ImmersionBarUtils.setBarWhite(this)
        initUI()
    }

    private fun initUI() {
        HeadView.setTitle(mTitle)
        // Types 1–3 and 7–9 set a search hint; types 4, 5 and 6 hide the search bar; any other
        // value leaves the layout as it is.
        when (mType) {
            1 -> findViewById<EditText>(R.id.et_search).hint = "搜索群组"
            2 -> findViewById<EditText>(R.id.et_search).hint = "搜索老师"
            3 -> findViewById<EditText>(R.id.et_search).hint = "搜索客服"
            7 -> findViewById<EditText>(R.id.et_search).hint = "搜索社群名称"
            8 -> findViewById<EditText>(R.id.et_search).hint = "搜索好友"
            9 -> findViewById<EditText>(R.id.et_search).hint = "搜索群组"
            4 -> {
                // Type 4 searches with the title as the fixed keyword, so it is stored in mContent
                // before the first getData reads it.
                mContent = mTitle.toString()
                rl_reach.visibility = View.GONE
            }
            5, 6 -> {
                rl_reach.visibility = View.GONE
            }
        }
        initSw()
        initRecyclerView()

        // The first load runs only when an id was passed; otherwise the empty view is shown at
        // once, even for types whose requests do not send mId.
        if (!mId.isNullOrEmpty()) {
            getData()
        } else {
            emptyData()
        }

        // The header's right button only shows the search bar; a search starts from the keyboard
        // action.
        HeadView.setRightClickListener {
            rl_reach.visibility = View.VISIBLE
        }

        // Hides the search bar and clears the keyword, so the list reloads unfiltered from page 1
        // through refreshData, which also drops any response still in flight.
        tv_search.click {
            rl_reach.visibility = View.GONE
            mContent = ""
            et_search.setText("")
            if (!mId.isNullOrEmpty()) {
                refreshData()
            } else {
                emptyData()
            }
        }

        img_et_search_clear.click {
            et_search.setText("")
        }

        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence, i: Int, i1: Int,
                i2: Int
            ) {
                // Reads the box's current text, so a string of only spaces counts as empty here
                // and hides the clear icon.
                val contentProvider: String =
                    et_search.getText().toString();
                if (TextUtils.isEmpty(contentProvider.trim())) {
                    img_et_search_clear.visibility = View.GONE
                    et_search.setTextSize(12F)
                } else {
                    img_et_search_clear.visibility = View.VISIBLE
                    et_search.setTextSize(14F)
                }
            }

            override fun afterTextChanged(s: Editable) {
                // Keeps mContent in sync on every edit, so the next refresh or load-more uses the
                // typed text even before the search action is pressed.
                mContent = s.toString()
            }
        })

        // Pressing the keyboard's search key restarts from page 1 with the current mContent;
        // returning true consumes the action, and other actions go on to default handling.
        et_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                refreshData()
                true
            } else {
                false
            }
        }

    }

    /**
     * The swipe layout is disabled while a refresh runs, so a second pull cannot start an
     * overlapping request; finishRefresh enables it again.
     */
    private fun initSw() {
        swCoupon?.setColorSchemeResources(R.color.topic_color)
        swCoupon?.setOnRefreshListener {
            swCoupon?.isEnabled = false
            refreshData()
        }
    }

    private fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(this)
        rv_coupon.layoutManager = linearLayoutManager
        mAdapter =
            CommentUserAdapter(this, mType ?: 0, null, object : CommentUserAdapter.ItemClickListener {
                // An item tap passes the status string it receives straight to the detail screen.
                override fun onClick(status: String) {
                    GoodDetailActivity.start(this@MessageAddToActivity, status)
                }


                // Status "2" or "3" follows at once; any other status asks for confirmation first
                // and then unfollows.
                override fun onBuyAgain(status: String, followersId: String, position: Int) {
                    if (status == "2" || status == "3") {
                        UserFollow(status, followersId, position)
                    } else {
                        showConfirmDialog(status, followersId, position)
                    }
                }

            })
        rv_coupon.adapter = mAdapter
        // Reaching the end of the list calls getData without changing the generation, so it
        // fetches the page in mPage with the current keyword.
        rv_coupon.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                this@MessageAddToActivity.getData()
            }
        })
    }

    //刷新数据
    fun refreshData() {
        mPage = 1
        mRequestGen++
        this.getData()
    }

    //发起请求，获取数据
    fun getData() {
        val requestGen = mRequestGen
        // All branches ask for 20 records per page; the id goes in a different argument position
        // depending on the type.
        HttpConnect.networkRequest(
            when (mType) {
                // Types 10–13 send the id first, then the keyword.
                10, 11, 12, 13 -> {
                    RetrofitFactory.getServices(QuestionsApi::class.java)
                        .getCatalogGoodsAppPage(mId, mContent, mPage, 20)
                }
                7 -> {
                    RetrofitFactory.getServices(QuestionsApi::class.java)
                        .getPerUserJoinGroupPage(mContent, mId, mPage, 20)
                }
                // Types 5 and 6 call the same endpoint with no keyword, with the id as the second
                // or third argument.
                5 -> {
                    RetrofitFactory.getServices(QuestionsApi::class.java)
                        .getJoinCommunityPage("", mId, "", mPage, 20)
                }
                6 -> {
                    RetrofitFactory.getServices(QuestionsApi::class.java)
                        .getJoinCommunityPage("", "", mId, mPage, 20)
                }
                9 -> {
                    RetrofitFactory.getServices(QuestionsApi::class.java)
                        .getJoinCommunityNewPage(mContent, mPage, 20)
                }
                8 -> {
                    RetrofitFactory.getServices(QuestionsApi::class.java)
                        .getFriendsPage(mContent, mPage, 20)
                }
                1 -> {
                    RetrofitFactory.getServices(QuestionsApi::class.java)
                        .getJoinCommunityPage(mContent, "", "", mPage, 20)
                }
                2 -> {
                    RetrofitFactory.getServices(QuestionsApi::class.java)
                        .getContactTeacher(mContent, mPage, 20)
                }
                3 -> {
                    RetrofitFactory.getServices(QuestionsApi::class.java)
                        .getContactTutor(mContent, mPage, 20)
                }
                // Type 4 and every unlisted type, a null one included, use the same call as type
                // 1.
                4 -> {
                    RetrofitFactory.getServices(QuestionsApi::class.java)
                        .getJoinCommunityPage(mContent, "", "", mPage, 20)
                }
                else -> {
                    RetrofitFactory.getServices(QuestionsApi::class.java)
                        .getJoinCommunityPage(mContent, "", "", mPage, 20)
                }
            },
            object : BaseObserver<Response<BaseBean<GroupAddBean.DataBean>>?>(this, null) {
                override fun onHandleSuccess(t: Response<BaseBean<GroupAddBean.DataBean>>?) {
                    // A response for an older generation is dropped before it can touch the list
                    // or the refresh spinner.
                    if (requestGen != mRequestGen) return
                    finishRefresh()
                    try {
                        if (t != null && t.code() == 200) {
                            val resp = t.body()
                            // A 200 with no body is treated like an empty page.
                            if (resp == null) {
                                this@MessageAddToActivity.emptyData()
                                return
                            }
                            // When checkCode returns false, the list and mPage are not changed
                            // here.
                            if (StatusCodeUtil.checkCode(resp.code ?: 0, resp.msg ?: "")) {
                                if (resp.data?.records?.size ?: 0 > 0) {
                                    // Page 1 replaces the adapter data and shows the list; later
                                    // pages append. Example: page 1 brings 20 records, so the list
                                    // is set and mPage becomes 2; the next load-more asks for page
                                    // 2.
                                    if (mPage == 1) {
                                        resp.data?.records?.let {
                                            this@MessageAddToActivity.setListData(it)
                                        }
                                    } else {
                                        this@MessageAddToActivity.addListData(resp.data?.records)
                                    }
                                    mPage++
                                } else {
                                    // An empty records list on page 1 shows the empty view; on a
                                    // later page it shows a toast, and mPage stays the same, so
                                    // the next scroll asks for that page again.
                                    this@MessageAddToActivity.emptyData()
                                }
                            }
                        } else {
                            // A non-200 reply shows a toast built from the status code and the raw
                            // error body; the list is not changed.
                            val errorResult = t!!.errorBody()!!.bytes()
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    t.code(),
                                    String(errorResult)
                                )
                            )
                        }
                    } catch (e: Exception) {
                        // Any exception during parsing or display falls back to the empty-state
                        // handling for the current page.
                        this@MessageAddToActivity.emptyData()
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable) {
                    super.onHandleError(e)
                    // The base handler runs even for stale errors; only the screen updates are
                    // skipped.
                    if (requestGen != mRequestGen) return
                    this@MessageAddToActivity.emptyData()
                    finishRefresh()
                    e.let {
                        StatusCodeUtil.handleErrorException(it)
                    }
                }
            })
    }

    private fun showConfirmDialog(status: String, followersId: String, position: Int) {
        // Closes any dialog still showing so that mDialog refers to only one dialog at a time.
        if (mDialog != null && mDialog?.isShowing == true) {
            mDialog?.dismiss()
        }
        mDialog =
            CustomizeDialog(this)
                .setContent("确认不再关注？")
                .setConfirmListener("确认") {
                    // The unfollow request is sent only from the confirm button; cancel just
                    // closes the dialog.
                    CancelUserFollow(status, followersId, position)
                    it.dismiss()
                }
                .setCancelListener("取消") {
                    it.dismiss()
                }
                .showDialog()

    }


    //取消关注
    protected fun CancelUserFollow(status: String, followersId: String?, position: Int) {
        // The request body names the signed-in user (from SPUtil) as followersId and the row's
        // target as userId.
        val json = JSONObject()
        json["followersId"] = SPUtil.getUserId()
        json["userId"] = followersId
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java).doCancelUserFollow(json),
            object : BaseObserver<Response<BaseSuccessBean>?>(this, false) {
                override fun onHandleSuccess(t: Response<BaseSuccessBean>?) {
                    try {
                        if (t != null && t.code() == 200) {
                            val resp = t.body()
                            if (resp == null) return
                            if (StatusCodeUtil.checkCode(resp.code ?: 0, resp.msg ?: "")) {
                                // On success the row moves from status "4" to "2", or from any
                                // other status to "3", through the adapter at the same position.
                                if (status == "4") {
                                    mAdapter.setUpData(position, "2")
                                } else {
                                    mAdapter.setUpData(position, "3")
                                }
                            }
                        } else {
                            // Reading the error body can throw IOException, which the catch below
                            // handles; other exceptions are not caught here.
                            val errorResult = t!!.errorBody()!!.bytes()
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    t.code(),
                                    String(errorResult)
                                )
                            )
                        }
                    } catch (e: IOException) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.let {
                        StatusCodeUtil.handleErrorException(it)
                    }
                }

            })
    }

    /**
     * Builds the same body as CancelUserFollow but calls the follow endpoint.
     */
    protected fun UserFollow(status: String, followersId: String?, position: Int) {
        val json = JSONObject()
        json["followersId"] = SPUtil.getUserId()
        json["userId"] = followersId
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java).doUserFollow(json),
            object : BaseObserver<Response<BaseSuccessBean>?>(this, false) {
                override fun onHandleSuccess(t: Response<BaseSuccessBean>?) {
                    try {
                        if (t != null && t.code() == 200) {
                            val resp = t.body()
                            if (resp == null) return
                            if (StatusCodeUtil.checkCode(resp.code ?: 0, resp.msg ?: "")) {
                                // On success status "3" becomes "1", and any other status (in
                                // practice "2", the only other value that leads here) becomes "4".
                                if (status == "3") {
                                    mAdapter.setUpData(position, "1")
                                } else {
                                    mAdapter.setUpData(position, "4")
                                }
                            }
                        } else {
                            val errorResult = t!!.errorBody()!!.bytes()
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    t.code(),
                                    String(errorResult)
                                )
                            )
                        }
                    } catch (e: IOException) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.let {
                        StatusCodeUtil.handleErrorException(it)
                    }
                }

            })
    }

    /**
     * A null list is ignored; otherwise the records are appended after the existing rows.
     */
    fun addListData(list: List<GroupAddBean.FollowBean>?) {
        list?.let {
            mAdapter.addData(it)
        }
    }

    /**
     * Shows the list again before setting new data, in case an earlier empty result hid it.
     */
    fun setListData(list: List<GroupAddBean.FollowBean>) {
        showEmpty(false)
        mAdapter.setData(list)
    }

    /**
     * Stops the spinner and enables pulling again, undoing what the refresh listener turned off.
     */
    fun finishRefresh() {
        swCoupon?.isRefreshing = false
        swCoupon?.isEnabled = true
    }


    /**
     * Depends on mPage: on the first page the empty view replaces the list, and on later pages the
     * loaded rows stay and only a toast appears, using toastStr when given or a default message
     * otherwise.
     */
    private fun emptyData(toastStr: String? = null) {
        if (mPage == 1) {
            showEmpty(true)
        } else {
            if (toastStr.isNullOrEmpty()) {
                Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, toastStr, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The list and the empty view are never visible at the same time.
     */
    private fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            rv_coupon.visibility = View.GONE
            ev_empty.visibility = View.VISIBLE
        } else {
            rv_coupon.visibility = View.VISIBLE
            ev_empty.visibility = View.GONE
        }
    }

}
