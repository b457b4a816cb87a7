/*
 * Shows a paged list of questions under two tabs, each backed by a different QuestionsApi
 * endpoint, with search, pull-to-refresh and endless scrolling. Tab clicks, refreshes, searches
 * and scroll-to-end all go through getData. getData requests page mPage with the current mTabNum
 * and mSearchContent. It tags each request with an increasing sequence number so that only the
 * newest response updates the list. A successful non-empty page either replaces the list (page 1)
 * or extends it, and then advances mPage. An empty or failed first page shows the empty view.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.BeLikedHomeAdapter
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.QuestionBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import kotlinx.android.synthetic.main.activity_questions_msg.*
import okhttp3.ResponseBody
import retrofit2.Response

class QuestionsMsgActivity : BaseNetWorkActivity() {

    /**
     * 0 selects getMyQuestionPage and 1 selects getAskMePage. Any other value also uses
     * getMyQuestionPage and leaves both tabs unhighlighted.
     */
    var mTabNum = 0
    lateinit var mAdapter: BeLikedHomeAdapter
    /**
     * Holds the next page to request, starting at 1. setTabUI and refreshData reset it, and it
     * advances only after a non-empty successful page.
     */
    var mPage = 1

    /**
     * 搜索上传
     */
    var mSearchContent = ""
    /**
     * Counts list requests. Only the response to the most recent getData call is applied.
     */
    private var mRequestSeq = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_questions_msg)
        // The adapter must exist before any response reaches setData or addData, because mAdapter
        // is lateinit.
        initRecyclerView()
        initUI()
        initSwipeRefreshLayout()
        getData()
    }

    private fun initUI() {
        tv_tab_1.click {
            // Reloads only when the tab actually changes. setTabUI resets mPage to 1 first, so the
            // response replaces the list instead of appending to it.
            if (mTabNum != 0) {
                mTabNum = 0
                setTabUI()
                getData()
            }
        }
        tv_tab_2.click {
            if (mTabNum != 1) {
                mTabNum = 1
                setTabUI()
                getData()
            }
        }
        // Only reveals the search bar; nothing is requested until a search action or cancel.
        TopicHeadView.setRightClickListener {
            rl_reach.visibility = View.VISIBLE
            tvCancel.visibility = View.VISIBLE
        }
        tvCancel.click {
            rl_reach.visibility = View.GONE
            tvCancel.visibility = View.GONE
            mSearchContent = ""
            // The query is already cleared, so setText("") does not reload through the
            // TextWatcher; refreshData below is the only reload.
            et_search.setText("")
            refreshData()
        }
        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The query only reloads here when the field is emptied while a submitted query is
                // active. A non-empty query is applied by the search action.
                if (s?.isEmpty() == true && mSearchContent.isNotEmpty()) {
                    mSearchContent = ""
                    refreshData()
                }
            }

        })
        // Returning true consumes the search action. Other IME actions return false so they keep
        // their default handling.
        et_search.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mSearchContent = et_search.text.toString()
                refreshData()
                return@OnEditorActionListener true
            }
            return@OnEditorActionListener false
        })
    }

    /**
     * Both tabs are reset to grey and normal weight before the active one is bolded, so exactly
     * one tab is highlighted when mTabNum is 0 or 1.
     */
    fun setTabUI() {
        mPage = 1
        tv_tab_1.setTextColor(resources.getColor(R.color.gray_676767))
        tv_tab_2.setTextColor(resources.getColor(R.color.gray_676767))
        tv_tab_1.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
        tv_tab_2.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)

        (when (mTabNum) {
            0 -> tv_tab_1
            1 -> tv_tab_2
            else -> {
                null
            }
        })?.let {
            it.setTextColor(
                resources.getColor(R.color.blackMain)
            )
            it.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
        }
    }

    private fun initRecyclerView() {
        rv_coupon.layoutManager = LinearLayoutManager(this)
        mAdapter =
            BeLikedHomeAdapter(this, 12, object : BeLikedHomeAdapter.BeLikedListener {
                override fun onClick(bean: QuestionBean.Data.Records) {
                    // Passes the same 12 that was given to the adapter, together with the row's
                    // messageId.
                    QuestionsDetailActivity.start(
                        this@QuestionsMsgActivity,
                        12,
                        bean.messageId,
                        ""
                    )
                }
                override fun onUserClick(userId: String, name: String) {

                }

                override fun onTopicClick(topicId: String, name: String) {

                }
            })
        rv_coupon.adapter = mAdapter

        rv_coupon.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            // Because mPage was already advanced after the last success, this asks for the
            // following page. For example, after page 1 loads, mPage is 2. If this fires while a
            // request is still in flight, the newer sequence number makes the older response be
            // discarded.
            override fun onLoadMore() {
                getData()
            }
        })
    }

    private fun initSwipeRefreshLayout() {
        sw_coupon.setColorSchemeResources(R.color.topic_color)
        sw_coupon.setOnRefreshListener {
            refreshData()
        }
    }

    private fun refreshData() {
        mPage = 1
        getData()
        // Blocks another pull-to-refresh until finishRefresh re-enables it, which only the newest
        // request's success or error handler does.
        sw_coupon.isEnabled = false
    }

    fun getData() {
        val activity = this
        // Page size is fixed at 10.
        val seq = ++mRequestSeq
        HttpConnect.networkRequest(
            when (mTabNum) {
                0 -> {
                    RetrofitFactory
                        .getServices(QuestionsApi::class.java)
                        .getMyQuestionPage(mSearchContent, mPage, 10)
                }
                1 -> {
                    RetrofitFactory
                        .getServices(QuestionsApi::class.java)
                        .getAskMePage(mSearchContent,mPage, 10)
                }
                else -> {
                    RetrofitFactory
                        .getServices(QuestionsApi::class.java)
                        .getMyQuestionPage(mSearchContent,mPage, 10)
                }
            }
            ,

            object : BaseObserver<Response<ResponseBody?>?>(this, null) {
                override fun onHandleSuccess(response: Response<ResponseBody?>?) {
                    // A stale response closes its body to release the connection and returns
                    // without touching the views or mPage. For example, switching tabs while
                    // request 2 is in flight makes mRequestSeq 3, so response 2 is dropped.
                    if (seq != mRequestSeq) {
                        response?.body()?.close()
                        return
                    }
                    activity.finishRefresh()
                    try {
                        if (response?.code() == 200) {
                            if (response.body() == null) {
                                if (mPage == 1) {
                                    setEmpty()
                                }
                                return
                            }

                            // The body can only be read once, so it is turned into a string before
                            // Gson parses it.
                            val s = response.body()!!.string()
                            val bean: QuestionBean? =
                                GsonUtil.buildGson().fromJson(s, QuestionBean::class.java)
                            if (bean != null) {

                                // When the status check fails, nothing is shown and mPage stays
                                // unchanged, so the next request asks for the same page.
                                if (StatusCodeUtil.checkCode(
                                        bean.code,
                                        bean.msg ?: ""
                                    )
                                ) {

                                    // An empty later page only stops here. Because mPage is not
                                    // advanced, the next scroll retries the same page. If records
                                    // is null, the !! below throws, and the catch handles it.
                                    if (bean.data?.records?.isEmpty() == true) {
                                        if (mPage == 1) {
                                            setEmpty()
                                        }
                                        return
                                    }
                                    if (mPage == 1) {
                                        setData(bean.data?.records!!)
                                    } else {
                                        addData(bean.data?.records!!)
                                    }
                                    mPage++
                                }
                            } else {
                                if (mPage == 1) {
                                    setEmpty()
                                }
                            }
                        } else {
                            // For non-200 responses, the error body is decoded as UTF-8 and shown
                            // as a toast; the list is left unchanged.
                            response!!.let { errorData ->
                                ToastHelper.show(
                                    StatusCodeUtil.errorToast(
                                        errorData, errorData.errorBody()!!.bytes()
                                            .toString(charset = Charsets.UTF_8)
                                    )
                                )
                            }
                        }
                    } catch (e: Exception) {
                        // Any parse or read failure on the first page falls back to the empty
                        // view.
                        if (mPage == 1) {
                            setEmpty()
                        }
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    // super runs even for a stale error. The sequence check that follows only
                    // keeps old errors from changing the views.
                    super.onHandleError(e)
                    if (seq != mRequestSeq) return
                    if (mPage == 1) {
                        setEmpty()
                    }
                    activity.finishRefresh()
                    e?.let { StatusCodeUtil.handleErrorException(it) }
                }
            })
    }

    fun addData(list: List<QuestionBean.Data.Records>) {

        mAdapter.addData(list)
    }

    fun setData(list: List<QuestionBean.Data.Records>) {
        rv_coupon.visibility = View.VISIBLE
        ev_questions.visibility = View.GONE
        mAdapter.setData(list)
    }

    fun setEmpty() {
        // On page 1 the empty view replaces the list. Otherwise only the empty view is hidden, and
        // the loaded rows stay visible.
        if (mPage == 1) {
            ev_questions.visibility = View.VISIBLE
            rv_coupon.visibility = View.GONE
        } else {
            ev_questions.visibility = View.GONE
        }
    }

    fun finishRefresh() {
        // Stops the spinner and re-enables the swipe gesture that refreshData disabled.
        sw_coupon.isRefreshing = false
        sw_coupon.isEnabled = true
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // Starts the screen with no extras; it opens on tab 0, page 1, with no query.
            val starter = Intent(context, QuestionsMsgActivity::class.java)
            context.startActivity(starter)
        }
    }
}
