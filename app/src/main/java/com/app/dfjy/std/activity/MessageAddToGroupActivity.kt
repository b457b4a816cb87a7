/*
 * Shows a searchable, paged list of users whose follow state can be toggled, with a header image
 * chosen from the launch title. start packs type, title and id into the intent, and onCreate wires
 * the views and then loads page one only when an id is present. getData fetches 20 rows for the
 * current search text and page, either replaces or appends them in the adapter, and advances
 * mPage. refreshData resets to page one and bumps a generation counter so that answers to older
 * requests are dropped. Follow and unfollow calls post the current user id and the row's user id,
 * then rewrite that row's status in the adapter.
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
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.CommentUserAdapter
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.GroupAddBean
import com.app.dfjy.std.dialog.CustomizeDialog
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.example.verificationcodedemo.model.BaseBean
import com.example.verificationcodedemo.model.BaseSuccessBean

import java.io.IOException

import retrofit2.Response

class MessageAddToGroupActivity : BaseNetWorkActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context, type: Int, title: String,id: String) {
            val intent = Intent(context, MessageAddToGroupActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("title", title)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    /**
     * These are read lazily, so the intent is first consulted during onCreate. mType falls back to
     * 0 when absent, and title or id may be null.
     */
    private val mType by lazy { intent?.getIntExtra("type", 0) }
    private val mTitle by lazy { intent?.getStringExtra("title") }
    private val mId by lazy { intent?.getStringExtra("id") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_add_to_group)
        ImmersionBarUtils.setBarWhite(this)
        initUI()
    }

    private fun initUI() {
        // Only two exact title strings pick a header image; any other title keeps the layout's
        // default.
        when(mTitle){
            "咨询客服加入国省考申论练习批改群"->{
                findViewById<ImageView>(R.id.imgName).setBackgroundResource(R.mipmap.ic_group_gsk)
            }
            "咨询客服加入事业单位综合应用批改群"->{
                findViewById<ImageView>(R.id.imgName).setBackgroundResource(R.mipmap.ic_group_zhyy)
            }
        }
        findViewById<ImageView>(R.id.ivHeadLeft).click {
            finish()
        }
        initSw()
        initRecyclerView()
        // The request itself never sends mId; a missing or empty id only decides between loading
        // and showing the empty view.
        if (!mId.isNullOrEmpty()) {
            getData()
        } else {
            emptyData()
        }

        findViewById<ImageView>(R.id.img_et_search_clear).click {
            // mContent is reset before the refresh so that the following request asks for the
            // unfiltered list.
            mContent = ""
            findViewById<EditText>(R.id.et_search).setText("")
            if (!mId.isNullOrEmpty()) {
                refreshData()
            } else {
                emptyData()
            }
        }

        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            // This only styles the field: the clear button and the larger text size appear once
            // the text has a non-blank character. Typing alone never queries the server.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val search = findViewById<EditText>(R.id.et_search).text.toString()
                if (TextUtils.isEmpty(search.trim())) {
                    findViewById<ImageView>(R.id.img_et_search_clear).visibility = View.GONE
                    findViewById<EditText>(R.id.et_search).setTextSize(12F)
                } else {
                    findViewById<ImageView>(R.id.img_et_search_clear).visibility = View.VISIBLE
                    findViewById<EditText>(R.id.et_search).setTextSize(14F)
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // Keeps the raw text, spaces included, as the query for the next getData. It is
                // sent only on a search action, a swipe refresh or a scroll load.
                mContent = s.toString()
            }
        })
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                refreshData()
                return@setOnEditorActionListener true
            }
            false
        }
    }


    private fun initSw() {
        findViewById<SwipeRefreshLayout>(R.id.swCoupon)?.setColorSchemeResources(R.color.topic_color)
        findViewById<SwipeRefreshLayout>(R.id.swCoupon)?.setOnRefreshListener {
            // Disabled while the request runs so that a second pull cannot start another refresh.
            // finishRefresh enables it again on success or error.
            findViewById<SwipeRefreshLayout>(R.id.swCoupon)?.isEnabled = false
            refreshData()
        }
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_coupon).layoutManager = layoutManager
        mAdapter = CommentUserAdapter(this, mType ?: 0, null, object : CommentUserAdapter.ItemClickListener {
            override fun onClick(status: String) {
                GoodDetailActivity.start(this@MessageAddToGroupActivity, status)
            }

            override fun onBuyAgain(status: String, followersId: String, position: Int) {
                // Statuses 2 and 3 follow directly; any other status asks for confirmation and
                // then unfollows. Example: a row with status 4 opens the dialog, and on confirm
                // CancelUserFollow turns it into 2.
                if (status == "2" || status == "3") {
                    UserFollow(status, followersId, position)
                } else {
                    showConfirmDialog(status, followersId, position)
                }
            }
        })
        findViewById<RecyclerView>(R.id.rv_coupon).adapter = mAdapter

        // Reaching the end of the list loads the next mPage without bumping mLoadGen, so a refresh
        // started meanwhile makes this answer stale.
        findViewById<RecyclerView>(R.id.rv_coupon).addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                getData()
            }
        })
    }

    private var mDialog: CustomizeDialog? = null // 提示弹框

    /**
     * 搜索内容
     */
    var mContent = ""
    /**
     * The next page to request, starting at 1. It only advances after a non-empty page arrives.
     */
    var mPage = 1
    /**
     * Generation of the current list. Every getData callback compares its captured value against
     * this and returns early when a refresh has started since.
     */
    private var mLoadGen = 0
    lateinit var mAdapter: CommentUserAdapter

    fun refreshData() {
        // Order matters: the page must be reset and the generation bumped before getData captures
        // them.
        mPage = 1
        mLoadGen++
        getData()
    }

    /**
     * 获取数据
     */
    fun getData() {
        // Captured before the request so that the callbacks can tell whether they still belong to
        // the latest refresh.
        val gen = mLoadGen
        // Page size is fixed at 20. The search text and page are read now, so later edits to
        // mContent do not affect this request.
        val api = RetrofitFactory.getServices(QuestionsApi::class.java).getContactTutor(mContent, mPage, 20)
        HttpConnect.networkRequest(api, object : BaseObserver<Response<BaseBean<GroupAddBean.DataBean>>>(this, null) {
            override fun onHandleSuccess(response: Response<BaseBean<GroupAddBean.DataBean>>?) {
                // A stale answer is dropped without touching the list or the spinner.
                if (gen != mLoadGen) return
                finishRefresh()
                try {
                    if (response != null && response.code() == 200) {
                        val baseResponse = response.body()
                        val list = baseResponse?.data?.records
                        baseResponse?.let {
                            val code = it.code ?: 0
                            val msg = it.msg ?: ""
                            if (StatusCodeUtil.checkCode(code, msg)) {
                                // Page 1 replaces and shows the list, while later pages append;
                                // for example, after two full pages mPage is 3. An empty first
                                // page shows the empty view, and an empty later page only toasts.
                                if (!list.isNullOrEmpty()) {
                                    if (mPage == 1) {
                                        setListData(list)
                                    } else {
                                        addListData(list)
                                    }
                                    mPage++
                                } else {
                                    emptyData()
                                }
                            }
                        } ?: let {
                            // A 200 answer with no body counts as no data.
                            emptyData()
                        }
                    } else {
                        // 返回数据异常
                        val errorBytes = response!!.errorBody()!!.bytes()
                        // A non-200 answer has its error body read as text and shown in a toast
                        // built from the status code and that text; the list is left unchanged.
                        val message = String(errorBytes)
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), message))
                    }
                } catch (e: Exception) {
                    // Any failure while reading the answer is treated as no data for the current
                    // page.
                    emptyData()
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable) {
                super.onHandleError(e)
                // The base handler still runs for stale requests; only the list and spinner
                // updates are skipped.
                if (gen != mLoadGen) return
                emptyData()
                finishRefresh()
                StatusCodeUtil.handleErrorException(e)
            }
        })
    }

    /**
     * 显示确认弹框
     */
    private fun showConfirmDialog(status: String, followersId: String, position: Int) {
        // Only one confirmation dialog is kept, so an open one is dismissed before it is replaced.
        if (mDialog?.isShowing == true) {
            mDialog?.dismiss()
        }
        mDialog = CustomizeDialog(this)
                .setContent("确认不再关注？")
                .setConfirmListener("确认") {
                    // The unfollow call starts from the confirm button, and the dialog closes
                    // without waiting for its result.
                    CancelUserFollow(status, followersId, position)
                    it.dismiss()
                }.setCancelListener("取消") {
                    it.dismiss()
                }.showDialog()
    }

    /**
     * 取消关注
     */
    protected fun CancelUserFollow(status: String, followersId: String, position: Int) {
        val params = JSONObject()
        params["followersId"] = SPUtil.getUserId()// 当前用户id
        params["userId"] = followersId// 被关注用户id
        val api = RetrofitFactory.getServices(QuestionsApi::class.java).doCancelUserFollow(params)
        HttpConnect.networkRequest(api, object : BaseObserver<Response<BaseSuccessBean>>(this, false) {
            override fun onHandleSuccess(response: Response<BaseSuccessBean>?) {
                try {
                    if (response != null && response.code() == 200) {
                        val baseResponse = response.body()
                        baseResponse?.let {
                            val code = it.code ?: 0
                            val msg = it.msg ?: ""
                            if (StatusCodeUtil.checkCode(code, msg)) {
                                // 取消关注
                                if (status == "4") {
                                    // Row status after an unfollow: 4 becomes 2 and any other
                                    // status becomes 3. The row changes only when checkCode
                                    // accepts the answer.
                                    mAdapter.setUpData(position, "2")
                                } else {
                                    mAdapter.setUpData(position, "3")
                                }
                            }
                        }
                    } else {
                        // 返回数据异常
                        val errorBytes = response!!.errorBody()!!.bytes()
                        val message = String(errorBytes)
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), message))
                    }
                } catch (e: IOException) {
                    StatusCodeUtil.errorException(e)
                }
            }

            // Errors are only reported, so the row keeps its status.
            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                e?.let {
                    StatusCodeUtil.handleErrorException(e)
                }
            }
        })
    }


    /**
     * 去关注
     */
    protected fun UserFollow(status: String, followersId: String, position: Int) {
        val params = JSONObject()
        params["followersId"] = SPUtil.getUserId()// 当前用户id
        params["userId"] = followersId// 被关注用户id
        val api = RetrofitFactory.getServices(QuestionsApi::class.java).doUserFollow(params)
        HttpConnect.networkRequest(api, object : BaseObserver<Response<BaseSuccessBean>>(this, false) {
            override fun onHandleSuccess(response: Response<BaseSuccessBean>?) {
                try {
                    if (response != null && response.code() == 200) {
                        val baseResponse = response.body()
                        baseResponse?.let {
                            val code = it.code ?: 0
                            val msg = it.msg ?: ""
                            if (StatusCodeUtil.checkCode(code, msg)) {
                                // 关注成功
                                if (status == "3") {
                                    // Row status after a follow: 3 becomes 1 and any other status,
                                    // such as 2 from onBuyAgain, becomes 4. Together with unfollow
                                    // this pairs 2 with 4 and 3 with 1.
                                    mAdapter.setUpData(position, "1")
                                } else {
                                    mAdapter.setUpData(position, "4")
                                }
                            }
                        }
                    } else {
                        // 返回数据异常
                        val errorBytes = response!!.errorBody()!!.bytes()
                        val message = String(errorBytes)
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), message))
                    }
                } catch (e: IOException) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                e?.let {
                    StatusCodeUtil.handleErrorException(e)
                }
            }
        })
    }

    /**
     * A null list is ignored; otherwise its items are appended after the existing ones.
     */
    internal fun addListData(list: List<GroupAddBean.FollowBean>?) {
        list?.let {
            mAdapter.addData(it)
        }
    }

    internal fun setListData(list: List<GroupAddBean.FollowBean>?) {
        // Makes the list visible again in case an earlier empty result had hidden it.
        showEmpty(false)
        mAdapter.setData(list)
    }

    fun finishRefresh() {
        // Stops the spinner and re-enables the pull gesture that the refresh listener disabled.
        findViewById<SwipeRefreshLayout>(R.id.swCoupon)?.isRefreshing = false
        findViewById<SwipeRefreshLayout>(R.id.swCoupon)?.isEnabled = true
    }

    /**
     * 无数据时：第一页显示空视图，否则提示
     */
    private fun emptyData(toastStr: String? = null) {
        // mPage is still the failed page, because it only advances on success, so page 1 means
        // nothing new was loaded for this search.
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
     * 空数据
     */
    private fun showEmpty(isEmpty: Boolean) {
        // Toggles the list and the empty view as a pair, so exactly one of them is visible.
        if (isEmpty) {
            findViewById<RecyclerView>(R.id.rv_coupon).visibility = View.GONE
            findViewById<EmptyView>(R.id.ev_empty).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.rv_coupon).visibility = View.VISIBLE
            findViewById<EmptyView>(R.id.ev_empty).visibility = View.GONE

        }
    }
}
