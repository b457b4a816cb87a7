/*
 * Shows a paged list of topics fetched from the server. Type 2 shows a searchable list of all
 * topics; every other type shows the topics liked by the given user id. onCreate builds the
 * header, pull-to-refresh and list, then loadData resets mPage to 1 and getMyVip requests that
 * page. Scrolling to the end requests mPage again without resetting it. Each non-empty response
 * replaces the list on page 1 or appends to it otherwise, then advances mPage.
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

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.TopicAdapter
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.UserTopicBean.DataBean
import com.app.dfjy.std.bean.UserTopicBean.TopicBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.example.verificationcodedemo.model.BaseBean

import kotlinx.android.synthetic.main.activity_my_topic.*

import retrofit2.Response

class MyTopicActivity : BaseNetWorkActivity(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Read once on first access; falls back to 0 when the extra is missing and is null only if
     * there is no intent.
     */
    private val mType: Int? by lazy { intent?.getIntExtra("type", 0) }
    private val mUserId: String? by lazy { intent?.getStringExtra("userId") }

    companion object {
        /**
         * Types 0 and 1 list the liked topics of userId, while type 2 ignores the id, which is why
         * the header passes "" for it.
         */
        fun open(context: Context, type: Int, userId: String) {
            val intent = Intent(context, MyTopicActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("userId",userId )
            context.startActivity(intent)
        }
    }

    private var mAdapter: TopicAdapter? = null
    /**
     * Next 1-based page to request. Example: after page 1 loads it is 2, so the next scroll asks
     * for page 2.
     */
    internal var mPage = 1
    /**
     * Query sent for type 2. It changes only when a search is submitted or the bar is closed, so
     * typing alone never alters the query used for paging.
     */
    private var mContent = ""
    private var mInput = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_topic)
        ImmersionBarUtils.setBarWhite(this)
        initUI()
        loadData()
    }

    fun initUI() {
        setUI()
        initSwipeRefreshLayout()
        initRecyclerView()
    }

    private fun setUI() {
        // Types 0 and 1 get a gray "more topics" text that reopens this screen as type 2; every
        // other type gets the search bar instead.
        if (mType == 1 || mType == 0) {
            courseHeadView.setRightImageVisibility(false)
            courseHeadView.setRightText("更多话题")
            courseHeadView.rightTextView.setTextColor(ContextCompat.getColor(this, R.color.gray666666))
            courseHeadView.setRightTextClickListener {
                open(this, 2, "")
            }
        } else {
            courseHeadView.setTitle("更多话题")
            // The right header icon only reveals the search bar; nothing is loaded until a search
            // is submitted.
            courseHeadView.setRightClickListener{
                rl_reach.visibility = View.VISIBLE
            }
            // Hides the bar and reloads page 1 unfiltered. setText("") also clears the typed text
            // through afterTextChanged.
            tv_search.click {
                rl_reach.visibility = View.GONE
                mContent = ""
                et_user_search.setText("")
                loadData()
            }
            et_user_search.addTextChangedListener(object : TextWatcher {
                // Whitespace-only text counts as empty, which hides the clear icon and shrinks the
                // text to 12sp; any other text shows the icon at 14sp.
                override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                    val key = et_user_search.text.toString()
                    if (TextUtils.isEmpty(key.trim())) {
                        img_et_search_clear.visibility = View.GONE
                        et_user_search.textSize = 12f
                    } else {
                        img_et_search_clear.visibility = View.VISIBLE
                        et_user_search.textSize = 14f
                    }
                }

                override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

                override fun afterTextChanged(e: Editable) {
                    // Holds the typed text, which becomes the query when the search is submitted.
                    mInput = e.toString()
                }
            })
            // 搜索
            et_user_search.setOnEditorActionListener { textView, i, keyEvent ->
                when (i) {
                    // Copies the typed text into the query and reloads from page 1; returning true
                    // consumes the search key.
                    EditorInfo.IME_ACTION_SEARCH -> {
                        mContent = mInput
                        loadData()
                        return@setOnEditorActionListener true
                    } else -> {}
                }
                // Any other editor action is left to the default handling.
                return@setOnEditorActionListener false
            }

            // Clears only the typed text; the list keeps the last submitted query until the next
            // search.
            img_et_search_clear?.click {
                et_user_search?.setText("")
            }
        }
    }

    private fun initSwipeRefreshLayout() {
        // Disabling the layout stops a second pull from starting an overlapping request;
        // finishRefresh enables it again when either callback runs.
        swCourse!!.setOnRefreshListener {
            swCourse!!.isEnabled = false
            loadData()
        }
        // 设置下拉进度的颜色
        swCourse!!.setColorSchemeResources(R.color.topic_color)
    }

    fun finishRefresh() {
        swCourse?.isRefreshing = false
        swCourse?.isEnabled = true
    }

    private fun initRecyclerView() {
        val manager = LinearLayoutManager(this)
        rvCourse?.layoutManager = manager
        // A null type is passed as 0. The onBuyAgain callback opens QuestionsTopicActivity with
        // the item's status and followersId.
        mAdapter = TopicAdapter(this, mType ?: 0, null, object : TopicAdapter.ItemClickListener {
            override fun onClick(status: String) {
                ToastHelper.show("点击")
            }
            override fun onBuyAgain(status: String, followersId: String, position: Int) {
                QuestionsTopicActivity.start(this@MyTopicActivity, status, followersId)
            }
        })
        rvCourse?.adapter = mAdapter
        // Load-more goes through addOrderList, which keeps mPage, so it fetches the page after the
        // last non-empty one.
        rvCourse?.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                addOrderList()
            }
        })
    }

    fun loadData() {
        mPage = 1
        getMyVip()
    }


    private fun addOrderList() {
        getMyVip()
    }

    private fun getMyVip() {
        // Type 2 searches all topics with mContent. Types 0 and 1, and any other value, use the
        // liked-topics call with mUserId. All calls ask for 20 items per page.
        val call = when (mType) {
            0  -> {
                RetrofitFactory.getServices(QuestionsApi::class.java).getLikesTopicsPage(mUserId,mPage,20)
            }
            1 -> {
                RetrofitFactory.getServices(QuestionsApi::class.java).getLikesTopicsPage(mUserId,mPage,20)
            }
            2 -> {
                RetrofitFactory.getServices(QuestionsApi::class.java).getTopicsAppPage(mContent,mPage,20)
            }
            else -> {
                RetrofitFactory.getServices(QuestionsApi::class.java).getLikesTopicsPage(mUserId,mPage,20)
            }
        }
        HttpConnect.networkRequest(call, object : BaseObserver<Response<BaseBean<DataBean>>>(this, null) {
            override fun onHandleSuccess(result: Response<BaseBean<DataBean>>?) {
                // Runs before parsing, so the spinner stops even if the code below throws.
                finishRefresh()
                try {
                    if (result?.code() == 200) {
                        val bean = result.body()
                        if (bean != null) {
                            // The list changes only when StatusCodeUtil.checkCode accepts the
                            // body; a missing code is passed as 0 and a missing message as "".
                            if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                                val data = bean.data?.records
                                // Only a non-null empty list counts as empty. A null records list
                                // reaches the !! below instead, and the catch then calls setEmpty.
                                var resultData = false
                                if (data != null) {
                                    resultData = data.isEmpty()
                                }
                                if (!resultData) {
                                    // Example: after two pages are loaded mPage is 3, so this
                                    // response is appended and mPage becomes 4.
                                    if (mPage == 1) {
                                        setListData(bean.data?.records!!)
                                    } else {
                                        addListData(bean.data?.records!!)
                                    }
                                    mPage++
                                } else {
                                    // mPage is not advanced here, so the next scroll requests the
                                    // same page again.
                                    setEmpty()
                                }
                            }
                        } else {
                            setEmpty()
                        }
                    } else {
                        // For a non-200 status, the error body is read as UTF-8 and shown with the
                        // status code through StatusCodeUtil.errorToast.
                        setEmpty()
                        val errorText = result?.errorBody()!!.bytes().toString(Charsets.UTF_8)
                        ToastHelper.show(StatusCodeUtil.errorToast(result!!.code(), errorText))
                    }
                } catch (e: Exception) {
                    setEmpty()
                    StatusCodeUtil.errorException(e)
                }
            }

            // A network failure only stops the refresh; the list and mPage stay as they were.
            override fun onHandleError(throwable: Throwable) {
                super.onHandleError(throwable)
                finishRefresh()
                StatusCodeUtil.handleErrorException(throwable)
            }
        })
    }

    override fun onRefresh() {
    }

    internal fun addListData(list: List<TopicBean>?) {
        if (list != null) {
            mAdapter!!.addData(list)
        }
    }

    /**
     * Shows the list and hides the empty view, in case an earlier page-1 load left the empty view
     * visible.
     */
    internal fun setListData(list: List<TopicBean>) {
        rvCourse.visibility = View.VISIBLE
        ev_vip.visibility = View.GONE
        mAdapter!!.setData(list)
    }

    internal fun setEmpty() {
        // On page 1 the empty view replaces the list. On later pages the loaded items stay
        // visible. Example: if page 3 returns no records, pages 1 and 2 remain on screen.
        if (mPage == 1) {
            ev_vip.visibility = View.VISIBLE
            rvCourse.visibility = View.GONE
        } else {
            ev_vip.visibility = View.GONE
        }
    }
}
