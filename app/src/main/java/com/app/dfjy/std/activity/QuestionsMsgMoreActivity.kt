/*
 * Shows a paged list of question records under six tabs, with an optional search query and
 * pull-to-refresh. Tab clicks, the search box, the swipe layout and the scroll listener all lead
 * into getData, which picks an endpoint by mTabNum and sends mSearchContent, mPage and a page size
 * of 10. A response is applied only if it belongs to the latest request: page 1 replaces the
 * adapter's list through setData, later pages append through addData, and mPage advances after
 * each non-empty page. setTabUI and refreshData reset mPage to 1 before asking for a fresh first
 * page.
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

import kotlinx.android.synthetic.main.activity_questions_msg_more.*

import okhttp3.ResponseBody

import retrofit2.Response

class QuestionsMsgMoreActivity : BaseNetWorkActivity() {
    /**
     * Created in initRecyclerView, which onCreate runs before initUI and getData, so their
     * handlers can fill it.
     */
    lateinit var mAdapter: BeLikedHomeAdapter
    /**
     * Index of the selected tab, 0 to 5. setTabUI highlights it and getData maps it to an
     * endpoint, with 0 and any other value going to getMessageSellPage.
     */
    var mTabNum = 0
    /**
     * Next page to request, starting at 1. It rises only after a non-empty page is applied, so
     * after a first page of 10 records it is 2 and the next scroll to the end asks for page 2.
     */
    var mPage = 1
    /**
     * Submitted search text sent with every list request; it stays an empty string while no search
     * is active.
     */
    var mSearchContent = ""
    /**
     * Counts list requests. Only the response to the most recent getData call is applied.
     */
    private var mRequestSeq = 0


    companion object {
        @JvmStatic
        fun start(
            context: Context
        ) {
            // Opens the screen with no extras, so it always starts on the first tab with no query.
            val intent = Intent(context, QuestionsMsgMoreActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_questions_msg_more)
        initRecyclerView()
        initUI()
        initSwipeRefreshLayout()
        // Loads page 1 of the first tab with an empty query.
        getData()
    }

    private fun initUI() {
        // Clicking the tab that is already selected does nothing and causes no reload. Otherwise
        // setTabUI resets mPage to 1 before getData, so the new tab's first page replaces the
        // list.
        tv_tab_1.click {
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
        tv_tab_3.click {
            if (mTabNum != 2) {
                mTabNum = 2
                setTabUI()
                getData()
            }
        }
        tv_tab_4.click {
            if (mTabNum != 3) {
                mTabNum = 3
                setTabUI()
                getData()
            }
        }
        tv_tab_5.click {
            if (mTabNum != 4) {
                mTabNum = 4
                setTabUI()
                getData()
            }
        }
        tv_tab_6.click {
            if (mTabNum != 5) {
                mTabNum = 5
                setTabUI()
                getData()
            }
        }
        // The header's right button only reveals the search bar and cancel button; no request is
        // sent until a query is submitted.
        TopicHeadView.setRightClickListener {
            rl_reach.visibility = View.VISIBLE
            tvCancel.visibility = View.VISIBLE
        }
        tvCancel.click {
            rl_reach.visibility = View.GONE
            tvCancel.visibility = View.GONE
            // The query is cleared before the field is emptied, so the TextWatcher below sees no
            // active query and does not reload. refreshData is then the only reload.
            mSearchContent = ""
            et_search.setText("")
            refreshData()
        }
        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // The query only reloads here when the field is cleared while a submitted query is
            // active. A non-empty query is applied by the IME search action.
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    if (s.isEmpty() && mSearchContent.isNotEmpty()) {
                        mSearchContent = ""
                        refreshData()
                    }
                }
            }

        })
        // The keyboard's search action stores the field text, empty or not, as the query and
        // reloads from page 1. Returning false for other actions leaves them unconsumed.
        et_search.setOnEditorActionListener { tv, actionId, event ->
            return@setOnEditorActionListener if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mSearchContent = et_search.text.toString()
                refreshData()
                true
            } else {
                false
            }
        }
    }

    //设置TabUI
    fun setTabUI() {
        // Paging is reset here so that a tab switch starts at page 1. Every tab is first given the
        // plain style, then the when block restyles only the selected one; a value outside 0 to 5
        // leaves none highlighted.
        mPage = 1
        tv_tab_1.setTextColor(resources.getColor(R.color.gray_676767))
        tv_tab_2.setTextColor(resources.getColor(R.color.gray_676767))
        tv_tab_3.setTextColor(resources.getColor(R.color.gray_676767))
        tv_tab_4.setTextColor(resources.getColor(R.color.gray_676767))
        tv_tab_5.setTextColor(resources.getColor(R.color.gray_676767))
        tv_tab_6.setTextColor(resources.getColor(R.color.gray_676767))
        tv_tab_1.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
        tv_tab_2.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
        tv_tab_3.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
        tv_tab_4.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
        tv_tab_5.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
        tv_tab_6.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
        rl_tab_bg_1.visibility = View.GONE
        rl_tab_bg_2.visibility = View.GONE
        rl_tab_bg_3.visibility = View.GONE
        rl_tab_bg_4.visibility = View.GONE
        rl_tab_bg_5.visibility = View.GONE
        rl_tab_bg_6.visibility = View.GONE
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
            2 -> {
                tv_tab_3.setTextColor(resources.getColor(R.color.blackMain))
                tv_tab_3.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                rl_tab_bg_3.visibility = View.VISIBLE
            }
            3 -> {
                tv_tab_4.setTextColor(resources.getColor(R.color.blackMain))
                tv_tab_4.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                rl_tab_bg_4.visibility = View.VISIBLE
            }
            4 -> {
                tv_tab_5.setTextColor(resources.getColor(R.color.blackMain))
                tv_tab_5.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                rl_tab_bg_5.visibility = View.VISIBLE
            }
            5 -> {
                tv_tab_6.setTextColor(resources.getColor(R.color.blackMain))
                tv_tab_6.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                rl_tab_bg_6.visibility = View.VISIBLE
            }
        }
    }

    //初始化recyclerView
    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        rv_coupon.layoutManager = layoutManager
        // Tapping a record opens its detail screen by messageId; user and topic taps do nothing on
        // this screen.
        mAdapter = BeLikedHomeAdapter(this, 12,
            object : BeLikedHomeAdapter.BeLikedListener {
                override fun onClick(bean: QuestionBean.Data.Records) {
                    QuestionsDetailActivity.start(this@QuestionsMsgMoreActivity, 12, bean.messageId, "")
                }

                override fun onUserClick(userId: String, name: String) {

                }

                override fun onTopicClick(topicId: String, name: String) {

                }
            })
        rv_coupon.adapter = mAdapter
        // Reaching the end of the list requests mPage, which already points one past the last
        // loaded page.
        rv_coupon.addOnScrollListener(object :
            EndlessRecyclerOnScrollListener() {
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

    //下拉刷新
    private fun refreshData() {
        mPage = 1
        getData()
        // Swipe is disabled after the request is sent and stays disabled until finishRefresh runs
        // for the latest response, so no second pull can start in the meantime.
        sw_coupon.isEnabled = false
    }

    fun getData() {
        // Each call takes a new sequence number, so an earlier call that has not yet had its
        // response, such as one made before a tab switch, becomes stale. Two calls made before any
        // response both ask for the same mPage.
        val seq = ++mRequestSeq
        // Tabs 1 to 5 map to the follow, new, hot, ask and experience endpoints. Tab 0 uses
        // getMessageSellPage, which takes an extra empty string argument.
        HttpConnect.networkRequest(
            when (mTabNum) {
                1 -> RetrofitFactory.getServices(QuestionsApi::class.java)
                    .getMessageFollowPage(mSearchContent,mPage, 10)
                2 -> RetrofitFactory.getServices(QuestionsApi::class.java)
                    .getMessageNewPage(mSearchContent,mPage, 10)
                3 -> RetrofitFactory.getServices(QuestionsApi::class.java)
                    .getMessageHotPage(mSearchContent,mPage, 10)
                4 -> RetrofitFactory.getServices(QuestionsApi::class.java)
                    .getMessageAskPage(mSearchContent,mPage, 10)
                5 -> RetrofitFactory.getServices(QuestionsApi::class.java)
                    .getMessageExperiencePage(mSearchContent,mPage, 10)
                else -> RetrofitFactory.getServices(QuestionsApi::class.java)
                    .getMessageSellPage(mSearchContent,"", mPage, 10)
            }

            , object : BaseObserver<Response<ResponseBody>>(this, null) {
                override fun onHandleSuccess(response: Response<ResponseBody>?) {
                    // A stale response is dropped before any change to the UI. Its body is closed
                    // because it is never read, and this frees the connection.
                    if (seq != mRequestSeq) {
                        response?.body()?.close()
                        return
                    }
                    // Runs before parsing, so the spinner stops and swipe is re-enabled whatever
                    // the outcome below.
                    finishRefresh()
                    try {
                        if (response != null && response.code() == 200) {
                            if (response.body() == null) {
                                // A 200 response with no body counts as an empty result, and only
                                // page 1 switches to the empty view.
                                if (mPage == 1) {
                                    setEmpty()
                                }
                                return
                            }
                            val body = response.body()
                            val result = body!!.string()
                            val rel: QuestionBean? = GsonUtil.buildGson()
                                .fromJson(result, QuestionBean::class.java)
                            // Records are applied only when StatusCodeUtil.checkCode accepts the
                            // code and msg from the parsed JSON.
                            rel?.let {
                                if (StatusCodeUtil.checkCode(
                                        it.code,
                                        it.msg ?: ""
                                    )
                                ) {
                                    // A non-empty list replaces the list on page 1 and is appended
                                    // on later pages, and then mPage advances. An empty page 1
                                    // shows the empty view. An empty later page leaves the list
                                    // and mPage unchanged, so scrolling again asks for the same
                                    // page.
                                    if (it.data?.records?.isEmpty() != true) {
                                        if (mPage == 1) {
                                            setData(it.data?.records!!)
                                        } else {
                                            addData(it.data?.records!!)
                                        }
                                        mPage++
                                    } else if (mPage == 1) {
                                        setEmpty()
                                    }
                                }
                            } ?: run {
                                // Gson returns null for an empty body string, and this case is
                                // handled like an empty result.
                                if (mPage == 1) {
                                    setEmpty()
                                }
                            }
                        } else {
                            // Any other HTTP status shows a toast built from the response and its
                            // error body, decoded as UTF-8.
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    response!!,
                                    response.errorBody()!!.bytes().toString(Charsets.UTF_8)
                                )
                            )
                        }

                    } catch (ex: Exception) {
                        // Read and parse failures are passed to StatusCodeUtil, and page 1 also
                        // falls back to the empty view.
                        if (mPage == 1) {
                            setEmpty()
                        }
                        StatusCodeUtil.errorException(ex)
                    }
                }

                override fun onHandleError(throwable: Throwable?) {
                    // The base observer's handling runs even for a stale request; only this
                    // screen's own reaction is skipped.
                    super.onHandleError(throwable)
                    if (seq != mRequestSeq) return
                    // Page 1 shows the empty view. On a later page, setEmpty only hides the empty
                    // view, so the records already loaded stay visible.
                    setEmpty()
                    finishRefresh()
                    throwable?.let {
                        StatusCodeUtil.handleErrorException(it)
                    }
                }

            })
    }


    //填充数据
    private fun addData(mSubList: List<QuestionBean.Data.Records>) {
        // Appends a later page to the records already shown.
        mAdapter.addData(mSubList)
    }

    //填充数据
    private fun setData(mSubList: List<QuestionBean.Data.Records>) {
        // Makes the list visible again, in case an earlier empty result hid it.
        rv_coupon.visibility = View.VISIBLE
        ev_questions.visibility = View.GONE
        mAdapter.setData(mSubList)
    }

    //空状态
    private fun setEmpty() {
        // mPage is still the page that was requested here, because it rises only after a non-empty
        // page.
        if (mPage == 1) {
            ev_questions.visibility = View.VISIBLE
            rv_coupon.visibility = View.GONE
        } else {
            ev_questions.visibility = View.GONE
        }
    }

    //结束刷新状态
    private fun finishRefresh() {
        // Stops the pull spinner and re-enables the swipe that refreshData disabled. For tab
        // switches and scroll loads the swipe was never disabled, so re-enabling it changes
        // nothing.
        sw_coupon.isRefreshing = false
        sw_coupon.isEnabled = true
    }
}
