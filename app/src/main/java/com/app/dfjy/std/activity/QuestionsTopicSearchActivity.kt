/*
 * Searches the questions of one topic and pages the results into a list. Text typed in the search
 * field is kept in mContent. A search action, clearing the field or a pull-to-refresh resets mPage
 * to 1 and reloads, while scrolling near the end requests the next page. getData sends mContent,
 * the topic id, mPage and a page size of 10. On success, page 1 replaces the adapter's rows and
 * later pages append; an empty or failed first page shows the empty view in place of the list.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.BeLikedSearchAdapter
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.QuestionBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import kotlin.jvm.JvmStatic
import retrofit2.Response

/**
 * 功能描述:    搜索 话题 问邓
 */
class QuestionsTopicSearchActivity : BaseNetWorkActivity() {
    /**
     * Next page to request. It advances only after a non-empty page is shown, so after an empty or
     * failed page the same number is requested again on the next load-more.
     */
    var mPage = 1
    /**
     * Updated on every edit, but sent only when a request is made, by search action, clearing,
     * refresh, scroll or first load.
     */
    var mContent = ""
    /**
     * Read lazily from the launch intent after creation; getStringExtra gives null when start was
     * bypassed and the extra is absent.
     */
    private val mTopicId by lazy { intent.getStringExtra("topicId") }
    private val mTopicName by lazy { intent.getStringExtra("topicName") }

    /*声明控件*/
    lateinit var mSwCoupon: SwipeRefreshLayout
    lateinit var mRvCoupon: RecyclerView
    lateinit var mEmpty: EmptyView
    lateinit var mEtSearch: EditText
    lateinit var mHead: HeadView

    //model
    lateinit var mAdapter: BeLikedSearchAdapter

    /**
     * Views must be bound before initUI, which uses all of them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_questions_topic_search)
        mSwCoupon = findViewById(R.id.sw_coupon)
        mRvCoupon = findViewById(R.id.rv_coupon)
        mEmpty = findViewById(R.id.ev_questions)
        mEtSearch = findViewById(R.id.et_search)
        mHead = findViewById(R.id.TopicHeadView)
        initUI()
    }

    private fun initUI() {
        mHead.setTitle(mTopicName)
        mEtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Clearing the field reloads page 1 with an empty query; non-empty text triggers no
            // request until the search action.
            override fun afterTextChanged(s: Editable?) {
                mContent = s.toString()
                if (s?.isEmpty() == true) {
                    mPage = 1
                    getData()
                }
            }

        })
        // Returning true consumes the search key; any other action returns false and keeps its
        // default handling.
        mEtSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mPage = 1
                getData()
                true
            } else false
        }
        initRecyclerView()
        initSwipeRefreshLayout()
        // First load runs with mContent still empty.
        getData()
    }

    /**
     * Launch helper that supplies the two extras read lazily above.
     */
    companion object {
        @JvmStatic
        fun start(context: Context, topicId: String, topicName: String) {
            val intent = Intent(context, QuestionsTopicSearchActivity::class.java)
            intent.putExtra("topicId", topicId)
            intent.putExtra("topicName", topicName)
            context.startActivity(intent)
        }
    }

    private fun initRecyclerView() {
        val lm = LinearLayoutManager(this)
        mRvCoupon.layoutManager = lm
        // Topic and user clicks do nothing here; a row click opens the question detail with the
        // row's messageId.
        mAdapter = BeLikedSearchAdapter(this, 8, object : BeLikedSearchAdapter.BeLikedListener {
            override fun onTopicClick(topicId: String, name: String) {

            }

            override fun onUserClick(userId: String, name: String) {

            }

            override fun onClick(bean: QuestionBean.Data.Records) {
                QuestionsDetailActivity.start(
                    this@QuestionsTopicSearchActivity,
                    6,
                    bean.messageId,
                    ""
                )
            }
        })
        mRvCoupon.adapter = mAdapter
        // Load-more reuses mPage as left by the last non-empty page.
        mRvCoupon.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                getData()
            }
        })
    }

    private fun initSwipeRefreshLayout() {
        mSwCoupon.setColorSchemeResources(R.color.topic_color)
        // The layout is disabled until finishRefresh re-enables it on success or error, so a
        // second pull can't start while loading.
        mSwCoupon.setOnRefreshListener {
            mPage = 1
            getData()
            mSwCoupon.isEnabled = false
        }
    }

    /**
     * Both callbacks call finishRefresh, so the spinner stops whatever the outcome.
     */
    fun getData() {
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .getMmcMessageRelTopicAppPage(
                    mContent,
                    mTopicId,
                    mPage,
                    10
                ), object : BaseObserver<Response<BaseBean<QuestionBean.Data>>>(this, null) {
                override fun onHandleSuccess(data: Response<BaseBean<QuestionBean.Data>>?) {
                    finishRefresh()
                    try {
                        // Only an HTTP 200 with a body is parsed; any other status goes to the
                        // error toast below.
                        if (data != null && data.code() == 200) {
                            if (data.body() != null) {
                                if (StatusCodeUtil.checkCode(
                                        data.body()!!.code ?: 0,
                                        data.body()!!.msg ?: ""
                                    )
                                ) {
                                    // True only when records exist and are empty; null data or
                                    // records falls to the other branch, where the !! throws and
                                    // the catch shows the empty view on page 1.
                                    val isEmpty = data.body()!!.data?.records?.isEmpty() == true
                                    if (!isEmpty) {
                                        if (mPage == 1) setData(data.body()!!.data?.records!!) else addData(
                                            data.body()!!.data?.records!!
                                        )
                                        // For example, after page 1 is shown mPage becomes 2, so
                                        // the next load-more fetches page 2.
                                        mPage += 1
                                    } else {
                                        // An empty later page leaves mPage and the list unchanged,
                                        // marking the end of results.
                                        if (mPage == 1) {
                                            setEmpty()
                                        }
                                    }
                                }
                            } else {
                                if (mPage == 1) {
                                    setEmpty()
                                }
                            }
                        } else {
                            // Builds the toast text from the status code and the raw error body.
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    data!!.code(),
                                    String(data.errorBody()!!.bytes())
                                )
                            )
                        }
                    } catch (e: Exception) {
                        // Parse failures are treated like an empty first page; later pages keep
                        // their rows.
                        if (mPage == 1) {
                            setEmpty()
                        }
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    // A failure shows the empty view only on page 1; later pages keep the list.
                    if (mPage == 1) {
                        setEmpty()
                    }
                    // Runs after the empty-view check so the pull gesture is re-enabled even on
                    // failure.
                    finishRefresh()
                    e?.let {
                        StatusCodeUtil.handleErrorException(it)
                    }
                }
            })
    }

    /**
     * Appends without touching visibility, since a later page only arrives while the list is
     * already shown.
     */
    private fun addData(list: List<QuestionBean.Data.Records>) {
        mAdapter.addData(list)
    }

    /**
     * Restores the list's visibility, because an earlier empty result may have hidden it.
     */
    private fun setData(list: List<QuestionBean.Data.Records>) {
        mRvCoupon.visibility = View.VISIBLE
        mEmpty.visibility = View.GONE
        mAdapter.setData(list)
    }

    /**
     * An empty first page hides the list, so an earlier search's rows don't stay behind.
     */
    private fun setEmpty() {
        if (mPage == 1) {
            mEmpty.visibility = View.VISIBLE
            mRvCoupon.visibility = View.GONE
        } else {
            mEmpty.visibility = View.GONE
        }
    }

    /**
     * Stops the spinner and re-enables the pull gesture disabled in the refresh listener.
     */
    private fun finishRefresh() {
        mSwCoupon.isRefreshing = false
        mSwCoupon.isEnabled = true
    }
}
