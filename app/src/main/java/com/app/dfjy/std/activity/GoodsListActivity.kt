/*
 * Lists course goods for one project, module and first knowledge id, in two tabs: purchased and
 * not yet purchased. Selecting a tab or pulling to refresh resets mPage and calls getData, which
 * picks the endpoint by mCurPosition. Its callback replaces the list, appends a page or shows the
 * empty state, then re-enables the swipe layout. mCurPosition, mPage, mRequestId and mLoading are
 * shared between the tab listener, the scroll listener and the request callbacks. Tapping a
 * purchased item loads group options through getGsmGood before opening GroupActivity; tapping an
 * unpurchased item opens GoodDetailActivity.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.GoodsListAdapter
import com.app.dfjy.std.apiurl.ExerciseApi
import com.app.dfjy.std.apiurl.IMApi
import com.app.dfjy.std.bean.GoodsBuyBean
import com.app.dfjy.std.bean.GoodsListBean
import com.app.dfjy.std.bean.GroupItemBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import com.google.android.material.tabs.TabLayout
import retrofit2.Response

class GoodsListActivity : BaseNetWorkActivity() {
    private var mAdapter: GoodsListAdapter? = null
    // 0已购，1未购
    var mCurPosition = 0
    /**
     * Read lazily from the launching intent on first access; null if start was bypassed and the
     * extra is absent.
     */
    val mProjectId: String? by lazy {
        intent.getStringExtra("projectId")
    }

    val mModuleId: String? by lazy {
        intent.getStringExtra("moduleId")
    }

    val mFirstKnowledgeId: String? by lazy {
        intent.getStringExtra("firstKnowledgeId")
    }

    /** 大科名称 */
    private val mProjectName: String? by lazy {
        intent?.getStringExtra("projectName")
    }

    /**
     * Index in this array is the tab position, so it must stay in the same order as the meaning of
     * mCurPosition.
     */
    val mTabs = arrayOf("已买课程", "还未购买课程")

    /**
     * Next page to request for the unpurchased tab; reset to 1 by refreshData and advanced only
     * after a non-empty page arrives.
     */
    var mPage = 1

    /**
     * Incremented for each getData call; a callback whose captured id no longer matches is
     * ignored, so a slow response from an earlier tab cannot overwrite the current list.
     */
    private var mRequestId = 0
    /**
     * Set while the latest request is in flight so the bottom-of-scroll listener does not fire
     * duplicate page requests.
     */
    private var mLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_list)
        ImmersionBarUtils.setBarWhite(this)
        findViewById<HeadView>(R.id.head)?.setTitle("课程列表【${mProjectName}】")

        // The tab setup selects the first tab, which triggers onTabSelected and therefore the
        // first load; the list and swipe views are wired right after.
        setTabData()
        initRecyclerView()
        initSwipeRefreshLayout()
    }


    fun setTabData() {
        // 添加监听
        findViewById<TabLayout>(R.id.tabMyQuestion).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val textIndicator = tab?.customView?.findViewById<View>(R.id.view_indicator)
                val textTitle = tab?.customView?.findViewById<TextView>(R.id.tv_tab)
                // 设置未选中的字体颜色
                textTitle?.setTextColor(ContextCompat.getColor(this@GoodsListActivity, R.color.gray666666))
                // 设置字体粗细
                textTitle?.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                // 设置是否显示下标
                textIndicator?.visibility = View.GONE
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                val textIndicator = tab?.customView?.findViewById<View>(R.id.view_indicator)
                val textTitle = tab?.customView?.findViewById<TextView>(R.id.tv_tab)
                // 设置选中的字体颜色
                textTitle?.setTextColor(ContextCompat.getColor(this@GoodsListActivity, R.color.black333333))
                // 设置字体粗细
                textTitle?.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                // 设置是否显示下标
                textIndicator?.visibility = View.VISIBLE
                // Falls back to the purchased tab when no tab is given; refreshData then reloads
                // from page 1 for the newly chosen tab.
                mCurPosition = tab?.position ?: 0
                refreshData()
            }
        })
        for (index in mTabs.indices) {
            // 注意初始化 默认选中
            if (index == 0)
                // The listener is registered before the tabs are added, so selecting the first tab
                // here runs onTabSelected and styles and loads it.
                findViewById<TabLayout>(R.id.tabMyQuestion)?.addTab(
                    findViewById<TabLayout>(R.id.tabMyQuestion).newTab().setCustomView(getCustomView(mTabs[index])), true)
            else findViewById<TabLayout>(R.id.tabMyQuestion)?.addTab(
                findViewById<TabLayout>(R.id.tabMyQuestion).newTab().setCustomView(getCustomView(mTabs[index])))
        }
    }

    /**
     * Inflates a fresh tab layout per call; the view is not attached to a parent so TabLayout can
     * own it.
     */
    private fun getCustomView(tabString: String): View {
        val view = LayoutInflater.from(this).inflate(R.layout.item_tab_home, null)
        val tvTab = view.findViewById<TextView>(R.id.tv_tab)
        tvTab.text = tabString
        return view
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_coupon).layoutManager = layoutManager
        // The adapter starts with type "0"; setData later switches it to the current tab index.
        mAdapter = GoodsListAdapter(this, "0", false, object : GoodsListAdapter.BeLikedListener {
            override fun onClick(bean: GoodsListBean.GoodBean, position: Int) {
                // Purchased items need a non-empty imGroupId; otherwise a toast is shown and no
                // request is made.
                if (mCurPosition == 0) {
                    val imGroupId = bean.imGroupId ?: ""
                    if (imGroupId == "") {
                        ToastHelper.show("课程不见了")
                    } else {
                        val goodId = bean.goodsId ?: ""
                        val goodName = bean.goodsName ?: ""
                        getGsmGood(goodId, goodName)
                    }
                } else {
                    // 未购课程：按活动类型跳转课程详情
                    if (bean.eventType == "1") {
                        // eventType "1" with showFlag "0" opens details by goods id alone; other
                        // showFlag values, and eventType "2", also pass eventId and "true"; any
                        // other eventType opens by goods id alone.
                        if (bean.showFlag == "0") {
                            GoodDetailActivity.start(this@GoodsListActivity, bean.goodsId)
                        } else {
                            GoodDetailActivity.start(this@GoodsListActivity, bean.goodsId, bean.eventId, "true")
                        }
                    } else if (bean.eventType == "2") {
                        GoodDetailActivity.start(this@GoodsListActivity, bean.goodsId, bean.eventId, "true")
                    } else {
                        GoodDetailActivity.start(this@GoodsListActivity, bean.goodsId)
                    }
                }
            }
        })
        findViewById<RecyclerView>(R.id.rv_coupon).adapter = mAdapter
        // Bottom is reached when scrollY equals content height minus viewport height, e.g. 2400 -
        // 1600 = 800.
        findViewById<NestedScrollView>(R.id.ns_content)?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, _ ->
            // 滑动到底部
            if (scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight) {
                LogHelper.d("滑动到底---")
                // Only the unpurchased tab is paged; the purchased list arrives in one response.
                if(mCurPosition == 1 && !mLoading)getData()
            }
        })
    }

    private fun initSwipeRefreshLayout() {
        findViewById<SwipeRefreshLayout>(R.id.sw_coupon).setColorSchemeResources(R.color.topic_color)
        // 刷新
        findViewById<SwipeRefreshLayout>(R.id.sw_coupon).setOnRefreshListener {
            refreshData()
        }
    }

    /**
     * Page is reset before getData so the response is treated as the first page and replaces the
     * list.
     */
    private fun refreshData() {
        mPage = 1
        getData()
        // Pull-to-refresh stays disabled until finishRefresh runs in the callback of the latest
        // request.
        findViewById<SwipeRefreshLayout>(R.id.sw_coupon)?.isEnabled = false
    }

    internal fun addData(list: MutableList<GoodsListBean.GoodBean>) {
        mAdapter?.addData(list)
    }

    internal fun setData(list: MutableList<GoodsListBean.GoodBean>) {
        showEmpty(false)
        // The adapter is told which tab the rows belong to before the rows are replaced.
        mAdapter?.setType(mCurPosition.toString())
        mAdapter?.setData(list)
    }

    /**
     * On page 1 the empty view replaces the list; on later pages the list is kept and only a toast
     * is shown, using toastStr when given or a default message.
     */
    private fun emptyData(toastStr: String? = null) {
        if (mPage == 1) {
            showEmpty(true)
        } else {
            if (toastStr.isNullOrEmpty()) {
                ToastHelper.show("没有更多数据")
            } else {
                ToastHelper.show(toastStr)
            }
        }
    }

    private fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            findViewById<EmptyView>(R.id.ev_questions)?.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_coupon)?.visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.rv_coupon)?.visibility = View.VISIBLE
            findViewById<EmptyView>(R.id.ev_questions)?.visibility = View.GONE
        }
    }

    /**
     * Clears the spinner and re-enables pulling, undoing what refreshData disabled.
     */
    internal fun finishRefresh() {
        findViewById<SwipeRefreshLayout>(R.id.sw_coupon)?.isRefreshing = false
        findViewById<SwipeRefreshLayout>(R.id.sw_coupon)?.isEnabled = true
    }


    companion object {
        /**
         * Extras are read lazily by the matching properties, so their keys must stay in step with
         * those lookups.
         */
        @JvmStatic
        fun start(context: Context, projectId: String, moduleId: String, firstKnowledgeId: String, projectName: String) {
            val starter = Intent(context, GoodsListActivity::class.java)
                .putExtra("projectId", projectId)
                .putExtra("moduleId", moduleId)
                .putExtra("firstKnowledgeId", firstKnowledgeId)
            starter.putExtra("projectName", projectName)
            context.startActivity(starter)
        }
    }

    private fun getGsmGood(mGoodId: String, mGoodName: String) {
        val observable = RetrofitFactory.getServices(IMApi::class.java).getGsmGood(mGoodId)
        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseBean<ArrayList<GroupItemBean>>>>(this, null) {
            override fun onHandleSuccess(data: Response<BaseBean<ArrayList<GroupItemBean>>>?) {
                try {
                    if (data?.code() == 200) {
                        val mData = data.body()
                        if (mData != null) {
                            if (StatusCodeUtil.checkCode(mData.code ?: 0, mData.msg ?: "")) {
                                // A null data list also passes this check, since isEmpty() then
                                // yields null, and GroupActivity opens with empty lists.
                                if (mData.data?.isEmpty() != true) {
                                    val mTabName: ArrayList<String> = arrayListOf()
                                    val mTabId: ArrayList<String> = arrayListOf()
                                    mData.data?.forEach {
                                        // Only shown options whose optionValue is not "1" are
                                        // kept; names and ids are added together so their indexes
                                        // line up.
                                        if (it.isShow == "1" && it.optionValue != "1") {
                                            mTabName.add(it.optionName)
                                            mTabId.add(it.optionValue)
                                        }

                                    }
                                    GroupActivity.start(this@GoodsListActivity, mGoodId, mGoodName, mTabName, mTabId, 2)
                                }
                            }
                        }
                    } else {
                        ToastHelper.show(StatusCodeUtil.errorToast(data!!.code(), data.errorBody()!!.bytes().toString(Charsets.UTF_8)))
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

    fun getData() {
        // The id is captured by the callback below, e.g. switching tabs while request 3 is pending
        // starts request 4, and the late response 3 is dropped.
        val requestId = ++mRequestId
        mLoading = true
        val observable = if (mCurPosition == 0) {
            RetrofitFactory.getServices(ExerciseApi::class.java).getMyCourseGoods(SPUtil.getAgentAccount(),
                mFirstKnowledgeId, mModuleId, mProjectId)
        } else {
            RetrofitFactory.getServices(ExerciseApi::class.java).getCourseGoods(SPUtil.getAgentAccount(),
                mFirstKnowledgeId, mModuleId, mProjectId, mPage, 10)
        }
        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseBean<GoodsBuyBean>>>(this, null) {
            override fun onHandleSuccess(data: Response<BaseBean<GoodsBuyBean>>?) {
                // Stale responses return before touching mLoading or the swipe state, which the
                // newer request will reset itself.
                if (requestId != mRequestId) return
                mLoading = false
                finishRefresh()
                try {
                    if (data?.code() == 200) {
                        val mData = data.body()
                        if (mData != null) {
                            if (StatusCodeUtil.checkCode(mData.code ?: 0, mData.msg ?: "")) {
                                // The purchased tab reads myGoods as a whole list; the unpurchased
                                // tab reads paged records.
                                if (mCurPosition == 0) {
                                    if (!CollectionUtils.isNullOrEmpty(mData.data?.myGoods)) {
                                        setData(mData.data?.myGoods!!)
                                    } else {
                                        emptyData()
                                    }
                                } else {
                                    // With a page size of 10, a non-empty page 1 replaces the list
                                    // and moves mPage to 2; the next bottom scroll appends page 2
                                    // and moves it to 3.
                                    if (!CollectionUtils.isNullOrEmpty(mData.data?.goodsNotPurchasedPage?.records)) {
                                        if (mPage == 1) {
                                            setData(mData.data?.goodsNotPurchasedPage?.records!!.toMutableList())
                                        } else {
                                            addData(mData.data?.goodsNotPurchasedPage?.records!!.toMutableList())
                                        }
                                        mPage++
                                    } else {
                                        emptyData()
                                    }
                                }
                            }
                        } else {
                            emptyData()
                        }
                    } else {
                        ToastHelper.show(StatusCodeUtil.errorToast(data!!.code(), data.errorBody()!!.bytes().toString(Charsets.UTF_8)))
                    }
                } catch (e: Exception) {
                    // A parse or body failure is handled like an empty result, so page 1 shows the
                    // empty view.
                    emptyData()
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                // The base handler runs for every error, but list state is only reset for the
                // latest request.
                if (requestId != mRequestId) return
                mLoading = false
                emptyData()
                finishRefresh()
                if (e != null) {
                    StatusCodeUtil.handleErrorException(e)
                }
            }
        })
    }
}
