/*
 * Drives a group search screen: typed text is kept in mContent, and the keyboard search action
 * opens MessageAddToActivity, stores the query in search history and redraws the history tags.
 * History appears as tags in a ZFlowLayout. When they span more than two lines, the layout
 * switches to a collapsed form with a toggle tag, and the toggle flips between the collapsed and
 * expanded forms. Two dictionary requests fill two tag grids, and a paged community request fills
 * a list whose endpoint depends on the selected tab (mTabNum). initUI must create the adapters
 * before starting the requests, because the response callbacks write into those lateinit adapters.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.CommentUserAdapter
import com.app.dfjy.std.adapter.GoodsGroupTagAdapter
import com.app.dfjy.std.apiurl.DictApi
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.DictBean
import com.app.dfjy.std.bean.DifficultCollectTagBean
import com.app.dfjy.std.bean.DifficultProjectBean
import com.app.dfjy.std.bean.GroupAddBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.utils.flowlayout.ZFlowLayout
import com.app.dfjy.std.utils.flowlayout.utils.SearchHistoryUtils
import com.example.verificationcodedemo.model.BaseBean
import java.util.ArrayList
import okhttp3.ResponseBody
import retrofit2.Response

class GoodsGroupSearchActivity : BaseNetWorkActivity() {
    /**
     * Assigned only in initZFlowLayout; initImageView and initImageView2 are reached only through
     * listeners that method installs, so the inflater is ready whenever they run.
     */
    lateinit var inflater: LayoutInflater
    /**
     * 0 selects the "new" community endpoint in getFind and highlights the first tab in setTabUI;
     * 1 selects the "hot" endpoint and the second tab.
     */
    var mTabNum = 0 // 栏目选择
    /**
     * Shared buffer of tag views; each of the three flow-layout builders clears it, refills it and
     * then passes it to setChildren, so only the last builder's views are shown.
     */
    private val mViewList: MutableList<View> = ArrayList()
    lateinit var mCollectAdapter: GoodsGroupTagAdapter
    lateinit var mTopicAdapter: GoodsGroupTagAdapter
    /**
     * Drives the community list in rv_coupon; results from getFind reach it through setFindData.
     */
    lateinit var mFindAdapter: CommentUserAdapter
    /**
     * Mirrors the search field on every edit, so the search action can validate it without reading
     * the view.
     */
    var mContent: String = ""
    var mSelect: String = ""
    /**
     * Page number sent to getFind with a page size of 10; setTabUI resets it to 1, and nothing in
     * this class advances it.
     */
    var mPage: Int = 1

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val starter = Intent(context, GoodsGroupSearchActivity::class.java)
            context.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_group_search)
        initUI()
    }

    private fun initUI() {
        findViewById<ImageView>(R.id.ivHeadLeft).click {
            finish()
        }


        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                mContent = p0.toString()
            }
        })

        findViewById<EditText>(R.id.et_search)
            .setOnEditorActionListener { view, actionId, keyEvent ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Whitespace-only input counts as empty: "  " trims to "" and shows the toast.
                    // Returning true consumes the action, so no search or history entry is made.
                    if (TextUtils.isEmpty(mContent.trim())) {
                        val toast = Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT)
                        toast.show()
                        return@setOnEditorActionListener true
                    }

                    // The untrimmed mContent goes to the next screen, while history stores the
                    // view's current text; both normally hold the same string.
                    MessageAddToActivity.start(this, 4, mContent, "4")
                    SearchHistoryUtils.saveSearchHistory(
                        view.text.toString(),
                        this
                    )
                    // Rebuilds the history tags so the query just saved appears at once.
                    notifyData()
                    return@setOnEditorActionListener true
                }
                // Any other IME action is not consumed and falls through to default handling.
                false
            }

        //清空搜索历史
        findViewById<ImageView>(R.id.imgDetele).click {
            // After clearing, notifyData finds an empty history and hides the flow layout.
            SearchHistoryUtils.clearALlSearchHistory(this)
            notifyData()
        }


        findViewById<TextView>(R.id.tv_tab_1).click {
            // Tapping the already active tab does nothing; switching resets the page through
            // setTabUI and then refetches the list for the new endpoint.
            if (mTabNum != 0) {
                mTabNum = 0
                setTabUI()
                getFind()
            }
        }

        findViewById<TextView>(R.id.tv_tab_2).click {
            if (mTabNum != 1) {
                mTabNum = 1
                setTabUI()
                getFind()
            }
        }


        // Must come before the requests below, since their success callbacks call setList and
        // setData on adapters created here.
        initRecyclerView()
        // Tag 0 loads the "project_type" dictionary into rvTopic; tag 1 loads "collect_type" into
        // rvFree.
        getTopics(0)
        getTopics(1)
        getFind()
        notifyData()
    }


    fun setTabUI() {
        // Resets paging so the newly chosen tab starts from the first page.
        mPage = 1
        // Both tabs are first set to the plain style, then only the one matching mTabNum is made
        // bold and dark with its background shown. A value other than 0 or 1 leaves both tabs
        // plain.
        findViewById<TextView>(R.id.tv_tab_1).setTextColor(resources.getColor(R.color.gray_676767))
        findViewById<TextView>(R.id.tv_tab_2).setTextColor(resources.getColor(R.color.gray_676767))
        findViewById<TextView>(R.id.tv_tab_1).setTypeface(
            Typeface.DEFAULT, Typeface.NORMAL
        )
        findViewById<TextView>(R.id.tv_tab_2).setTypeface(
            Typeface.DEFAULT, Typeface.NORMAL
        )
        findViewById<RelativeLayout>(R.id.rl_tab_bg_1).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_tab_bg_2).visibility = View.GONE

        when (mTabNum) {
            0 -> {
                findViewById<TextView>(R.id.tv_tab_1).setTextColor(
                    resources.getColor(
                        R.color.blackMain
                    )
                )
                findViewById<TextView>(R.id.tv_tab_1).setTypeface(
                    Typeface.DEFAULT, Typeface.BOLD
                )
                findViewById<RelativeLayout>(R.id.rl_tab_bg_1).visibility = View.VISIBLE
            }
            1 -> {
                findViewById<TextView>(R.id.tv_tab_2).setTextColor(
                    resources.getColor(
                        R.color.blackMain
                    )
                )
                findViewById<TextView>(R.id.tv_tab_2).setTypeface(
                    Typeface.DEFAULT, Typeface.BOLD
                )
                findViewById<RelativeLayout>(R.id.rl_tab_bg_2).visibility = View.VISIBLE
            }
        }
    }


    /**
     * Reads the stored history each time it runs. A non-empty list rebuilds the full tag set; an
     * empty one hides the layout. It is called after every add, delete and clear so the tags
     * follow storage.
     */
    fun notifyData() {
        val searchHistory = SearchHistoryUtils.getSearchHistory(this)
        if (searchHistory.size > 0) {
            initZFlowLayout(searchHistory)

            findViewById<ZFlowLayout>(R.id.zl_search_history).visibility = View.VISIBLE
        } else {
            findViewById<ZFlowLayout>(R.id.zl_search_history).visibility = View.GONE
        }
    }

    /**
     * 初始化ZFlowLayout布局
     */
    private fun initZFlowLayout(searchHistory: List<String>) {
        // Each entry gets its own inflated tag. The flow layout is passed only for layout params
        // (attachToRoot false), because setChildren adds the views afterwards.
        inflater = LayoutInflater.from(this)
        mViewList.clear()
        for (i in searchHistory.indices) {
            val view: View = inflater.inflate(
                R.layout.item_tag_view,
                findViewById(R.id.zl_search_history),
                false
            )
            val tv_name = view.findViewById<TextView>(R.id.tv_name)
            tv_name.text = searchHistory[i]


            val imgDetele = view.findViewById<ImageView>(R.id.imgDetele)
            imgDetele.click {
                // The handler captures the entry text. Deleting removes it from storage, and
                // notifyData then redraws from scratch, which may return to the expanded form.
                SearchHistoryUtils.deleteSearchHistory(searchHistory[i], this)
                notifyData()
            }

            tv_name.click {
                MessageAddToActivity.start(this, 4, searchHistory[i], "4")
            }
            mViewList.add(view)

        }
        findViewById<ZFlowLayout>(R.id.zl_search_history).setChildren(mViewList)

        //监听初始化布局
        findViewById<ZFlowLayout>(R.id.zl_search_history).getViewTreeObserver()
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    findViewById<ZFlowLayout>(R.id.zl_search_history).getViewTreeObserver()
                        .removeOnGlobalLayoutListener(this)
                    val lineCount = findViewById<ZFlowLayout>(R.id.zl_search_history).getLineCount()
                    val twoLineViewCount =
                        findViewById<ZFlowLayout>(R.id.zl_search_history).twoLineViewCount
                    // For example, if the tags wrap to 3 lines and the layout reports 7 tags
                    // fitting in two lines, the collapsed form shows those 7 tags plus the toggle.
                    if (lineCount > 2) {
                        initImageView2(searchHistory, twoLineViewCount)
                    }
                }
            })
        // Tag-level clicks also open a search, using the history entry at the clicked position.
        findViewById<ZFlowLayout>(R.id.zl_search_history).setOnTagClickListener { view, position ->
            MessageAddToActivity.start(this, 4, searchHistory[position], "4")
        }
    }


    /**
     * Expanded form: every entry plus a trailing toggle with the up icon. Tapping the toggle label
     * collapses back with the same count. No layout listener is added here, so the expanded form
     * stays until the toggle is tapped.
     */
    private fun initImageView(searchHistory: List<String>, twoLineViewCount: Int) {
        mViewList.clear()
        for (i in searchHistory.indices) {
            val view: View = inflater.inflate(
                R.layout.item_tag_view,
                findViewById(R.id.zl_search_history),
                false
            )
            val tv_name = view.findViewById<TextView>(R.id.tv_name)
            tv_name.text = searchHistory[i]

            val imgDetele = view.findViewById<ImageView>(R.id.imgDetele)
            imgDetele.click {
                SearchHistoryUtils.deleteSearchHistory(searchHistory[i], this)
                notifyData()
            }

            tv_name.click {
                MessageAddToActivity.start(this, 4, searchHistory[i], "4")
            }
            mViewList.add(view)
        }

        //添加展开显示的布局,并添加到mViewList最后一个位置
        val view_show: View = inflater.inflate(
            R.layout.item_tag_show_view,
            findViewById(R.id.zl_search_history), false
        )
        val tv_name_show = view_show.findViewById<TextView>(R.id.tv_name)
        // The toggle layout's icon view is cast to ImageView so the icon can be changed; this form
        // uses the up icon.
        val imgInfo = view_show.findViewById<View>(R.id.imgInfo) as ImageView
        imgInfo.setImageResource(R.mipmap.icon_up_gray)
        tv_name_show.click {
            initImageView2(searchHistory, twoLineViewCount)
        }
        mViewList.add(view_show)
        findViewById<ZFlowLayout>(R.id.zl_search_history).setChildren(mViewList)
    }

    /**
     * Collapsed form: the first twoLineViewCount entries plus a toggle with the show icon, whose
     * label expands through initImageView. It relies on twoLineViewCount not exceeding
     * searchHistory.size, because entries are read by index.
     */
    private fun initImageView2(searchHistory: List<String>, twoLineViewCount: Int) {
        mViewList.clear()
        for (i in 0 until twoLineViewCount) {
            val view: View = inflater.inflate(
                R.layout.item_tag_view,
                findViewById(R.id.zl_search_history),
                false
            )
            val tv_name = view.findViewById<TextView>(R.id.tv_name)
            tv_name.text = searchHistory[i]

            val imgDetele = view.findViewById<ImageView>(R.id.imgDetele)
            imgDetele.click {
                SearchHistoryUtils.deleteSearchHistory(searchHistory[i], this)
                notifyData()
            }

            tv_name.click {
                MessageAddToActivity.start(this, 4, searchHistory[i], "4")
            }
            mViewList.add(view)
        }
        //添加显示展开按钮视图
        val view_show: View = inflater.inflate(
            R.layout.item_tag_show_view,
            findViewById(R.id.zl_search_history), false
        )
        val tv_name_show = view_show.findViewById<TextView>(R.id.tv_name)
        val imgInfo = view_show.findViewById<View>(R.id.imgInfo) as ImageView
        // The collapsed form's toggle uses the show icon, which tells the two forms apart.
        imgInfo.setImageResource(R.mipmap.ic_tag_show)
        tv_name_show.click {
            initImageView(searchHistory, twoLineViewCount)
        }
        mViewList.add(view_show)
        findViewById<ZFlowLayout>(R.id.zl_search_history).setChildren(mViewList)

        //监听初始化布局
        findViewById<ZFlowLayout>(R.id.zl_search_history).getViewTreeObserver()
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                // Adding the toggle can push the tags onto a third line. If so, the count the
                // layout now reports is reduced by one and the collapsed form is rebuilt. For
                // example, a report of 7 rebuilds with 6. This repeats until the content fits in
                // two lines.
                override fun onGlobalLayout() {
                    findViewById<ZFlowLayout>(R.id.zl_search_history).getViewTreeObserver()
                        .removeOnGlobalLayoutListener(this)
                    val lineCount = findViewById<ZFlowLayout>(R.id.zl_search_history).getLineCount()
                    var twoLineViewCount =
                        findViewById<ZFlowLayout>(R.id.zl_search_history).twoLineViewCount
                    twoLineViewCount--
                    if (lineCount > 2) {
                        initImageView2(searchHistory, twoLineViewCount)
                    }
                }
            })
    }

    private fun initRecyclerView() {
        // A vertical list. Item clicks open GoodDetailActivity with the item's projectId, and the
        // buy-again callback is left empty.
        findViewById<RecyclerView>(R.id.rv_coupon).layoutManager = LinearLayoutManager(this)
        mFindAdapter =
            CommentUserAdapter(this, 1, null, object : CommentUserAdapter.ItemClickListener {
                override fun onClick(projectId: String) {
                    GoodDetailActivity.start(this@GoodsGroupSearchActivity, projectId)
                }

                override fun onBuyAgain(status: String, followerId: String, position: Int) {
                }
            })
        findViewById<RecyclerView>(R.id.rv_coupon).adapter = mFindAdapter

        // Two-column tag grids. A click opens MessageAddToActivity with the item's name and code,
        // using empty strings when either is null. rvTopic passes type 5 and rvFree passes type 6.
        findViewById<RecyclerView>(R.id.rvTopic).layoutManager = GridLayoutManager(this, 2)
        mTopicAdapter = GoodsGroupTagAdapter(data = null)
        mTopicAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data.get(position) as DictBean
            MessageAddToActivity.start(this, 5, item.itemName ?: "", item.itemCode ?: "")
        }
        findViewById<RecyclerView>(R.id.rvTopic).adapter = mTopicAdapter

        findViewById<RecyclerView>(R.id.rvFree).layoutManager = GridLayoutManager(this, 2)
        mCollectAdapter = GoodsGroupTagAdapter(data = null)
        mCollectAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data.get(position) as DictBean
            MessageAddToActivity.start(this, 6, item.itemName ?: "", item.itemCode ?: "")
        }
        findViewById<RecyclerView>(R.id.rvFree).adapter = mCollectAdapter
    }

    /**
     * mTag picks the dictionary key, and any value other than 0 or 1 falls back to "project_type".
     * The raw body is read as a string and parsed with Gson into the bean type that matches mTag.
     */
    fun getTopics(mTag: Int) {
        val observable = when (mTag) {
            0 -> RetrofitFactory.getServices(DictApi::class.java).getDict("project_type")
            1 -> RetrofitFactory.getServices(DictApi::class.java).getDict("collect_type")
            else -> RetrofitFactory.getServices(DictApi::class.java).getDict("project_type")
        }
        HttpConnect.networkRequest(
            observable, object : BaseObserver<Response<ResponseBody>>(this, null) {
                override fun onHandleSuccess(t: Response<ResponseBody>) {
                    if (t.code() == 200) {
                        try {
                            if (t.code() == 200) {
                                // The body can be read only once; a null body ends the callback
                                // with no change to the grids.
                                val result = t.body()?.string() ?: return
                                if (mTag == 0) {
                                    val bean = GsonUtil.buildGson()
                                        .fromJson(result, DifficultProjectBean::class.java)
                                    // A missing code or msg defaults to 0 or "". Data reaches the
                                    // grid only when the bean parses, passes checkCode and carries
                                    // a non-null list.
                                    if (bean != null && StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                                        bean.data?.project_type?.let {
                                            setData(it)
                                        }
                                    }
                                } else {
                                    val bean = GsonUtil.buildGson()
                                        .fromJson(result, DifficultCollectTagBean::class.java)
                                    if (bean != null && StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                                        bean.data?.collect_type?.let {
                                            setFreeData(it)
                                        }
                                    }
                                }
                            } else {
                                ToastHelper.show(
                                    StatusCodeUtil.errorToast(
                                        t.code(),
                                        t.errorBody()!!.bytes().toString(charset = Charsets.UTF_8)
                                    )
                                )
                            }
                        } catch (e: Exception) {
                            // JSON or reading failures inside the block are caught here instead of
                            // propagating out of the callback.
                            StatusCodeUtil.errorException(e)
                        }
                    } else {
                        // A non-200 response shows a toast built from the response and the UTF-8
                        // text of its error body.
                        ToastHelper.show(
                            StatusCodeUtil.errorToast(
                                t,
                                t.errorBody()!!.bytes().toString(charset = Charsets.UTF_8)
                            )
                        )
                    }
                }

                // Transport-level failures run the base handling first and are then passed to
                // handleErrorException.
                override fun onHandleError(t: Throwable?) {
                    super.onHandleError(t)
                    t?.let { StatusCodeUtil.handleErrorException(it) }
                }
            }
        )
    }

    /**
     * The endpoint follows mTabNum ("new" for 0, "hot" for 1, and "new" for anything else), always
     * requesting page mPage with 10 items. Retrofit delivers the body already typed as BaseBean.
     */
    fun getFind() {
        val observable = when (mTabNum) {
            0 -> RetrofitFactory.getServices(QuestionsApi::class.java)
                .getJoinCommunityNewPage(mPage, 10)
            1 -> RetrofitFactory.getServices(QuestionsApi::class.java)
                .getJoinCommunityHotPage(mPage, 10)
            else -> RetrofitFactory.getServices(QuestionsApi::class.java)
                .getJoinCommunityNewPage(mPage, 10)
        }
        HttpConnect.networkRequest(
            observable,
            object : BaseObserver<Response<BaseBean<GroupAddBean.DataBean>>>(this, null) {
                override fun onHandleSuccess(t: Response<BaseBean<GroupAddBean.DataBean>>) {
                    try {
                        if (t.code() == 200) {
                            t.body()?.let {
                                if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                                    // A null size counts as 0, so missing or empty records show
                                    // the empty view. A null body does too, through the elvis
                                    // branch. When checkCode fails, the list and empty view keep
                                    // their previous state.
                                    if (it.data?.records?.size ?: 0 > 0) {
                                        it.data?.records?.let { it1 ->
                                            setFindData(it1)
                                        }
                                    } else {
                                        showEmpty(true)
                                    }
                                }
                            } ?: showEmpty(true)

                        } else {
                            // A non-200 status shows a toast built from the status code and the
                            // error body text.
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    t.code(),
                                    t.errorBody()!!.bytes().toString(charset = Charsets.UTF_8)
                                )
                            )
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(t: Throwable?) {
                    super.onHandleError(t)
                    t?.let { StatusCodeUtil.handleErrorException(it) }
                }
            }
        )
    }

    /**
     * Replaces the topic grid's contents with the dictionary items.
     */
    fun setData(data: List<DictBean>) {
        mTopicAdapter.setList(data)
    }

    /**
     * Replaces the second grid's contents with the collect-type dictionary items.
     */
    fun setFreeData(data: List<DictBean>) {
        mCollectAdapter.setList(data)
    }

    /**
     * The list is made visible and the empty view hidden before the records are handed to the
     * adapter.
     */
    fun setFindData(data: List<GroupAddBean.FollowBean>) {
        showEmpty(false)
        mFindAdapter.setData(data)
    }

    /**
     * Keeps rv_coupon and ev_empty mutually exclusive, so exactly one of them is visible after
     * each call.
     */
    fun showEmpty(show: Boolean) {
        if (show) {
            findViewById<RecyclerView>(R.id.rv_coupon).visibility = View.GONE
            findViewById<EmptyView>(R.id.ev_empty).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.rv_coupon).visibility = View.VISIBLE
            findViewById<EmptyView>(R.id.ev_empty).visibility = View.GONE
        }
    }
}
