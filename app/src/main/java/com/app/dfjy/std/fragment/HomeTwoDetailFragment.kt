/*
 * Shows one category tab of the home page: a banner carousel on top and a two-column grid of
 * content cards below. Both come from the server, paged by `mId`. When `initData` runs, it asks
 * for the banners and the first page of cards. Scrolling to the bottom asks for the next page, and
 * a pull-to-refresh starts again from page one. `mPage`, `mLoading` and `mRequestId` are shared by
 * these calls, so old or doubled responses are dropped. Tapping a banner or a card routes on its
 * `objectType` and `status`. The tap can open playback, start a live room, open a group chat or
 * open a mock exam.
 */
package com.app.dfjy.std.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.CoursePalyActivity
import com.app.dfjy.std.activity.GroupActivity
import com.app.dfjy.std.activity.MockExamDetailActivity
import com.app.dfjy.std.adapter.HomeBannerAdapter
import com.app.dfjy.std.adapter.HomeTwoAdapter
import com.app.dfjy.std.apiurl.AppColumnsApi
import com.app.dfjy.std.apiurl.IMApi
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.BankBannerBean
import com.app.dfjy.std.bean.GroupItemBean
import com.app.dfjy.std.bean.HomeListBean
import com.app.dfjy.std.bean.HomeListDetailBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.easefun.polyv.livecloudclass.scenes.PLVLCCloudClassActivity
import com.easefun.polyv.livecommon.module.config.PLVLiveChannelConfigFiller
import com.easefun.polyv.livecommon.module.config.PLVLiveScene
import com.easefun.polyv.livescenes.feature.login.PLVSceneLoginManager
import com.example.verificationcodedemo.model.BaseBean
import com.plv.livescenes.feature.login.IPLVSceneLoginManager
import com.plv.livescenes.feature.login.PLVLiveLoginResult
import com.plv.thirdpart.blankj.utilcode.util.ToastUtils
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.bannerview.utils.BannerUtils
import com.zhpan.indicator.base.IIndicator
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Response

class HomeTwoDetailFragment : BaseFragment() {
    /**
     * Tab index from the arguments written by `newInstance`, or 0 if none was set. `onEvent`
     * compares it, as a string, against an event's `name`.
     */
    private val mPosition by lazy { requireArguments().getInt("position", 0) }
    /**
     * Category id from the arguments, or "" when it is absent. An empty value makes `getData` ask
     * for recommended content; any other value asks for that category's content.
     */
    val mId by lazy { requireArguments().getString("id", "") }

    /**
     * Next page to request, starting at 1. It moves up only after a non-empty page arrives, and a
     * refresh puts it back to 1.
     */
    private var mPage = 1
    /**
     * True while a list request is in flight. The scroll listener checks it so that reaching the
     * bottom twice does not send two requests for the same page.
     */
    private var mLoading = false
    /**
     * Counts list requests. Each callback keeps the value from when its request started, and
     * returns early if a newer request has begun since then.
     */
    private var mRequestId = 0
    private var mAdapter: HomeTwoAdapter? = null
    private var mBannerAdapter: HomeBannerAdapter? = null
    /**
     * Banners from the last successful banner response. The page click listener reads from here by
     * position, not from the list passed to `create`.
     */
    private var mBannerList: MutableList<BankBannerBean.CourseBannerData> = ArrayList()
    /**
     * Bound in `findViews`, which must run before `initBanner` touches it.
     */
    private lateinit var mBannerViewPager: BannerViewPager<BankBannerBean.CourseBannerData>

    /**
     * 保利威直播登录
     */
    private val mPlvLoginManager by lazy { PLVSceneLoginManager() }

    override fun getContentViewId(): Int {
        return R.layout.fragment_home_two_detail
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        // The base class calls this. The banner view is kept as a field, while other views are
        // looked up from `view` each time they are needed.
        mBannerViewPager = rootView.findViewById(R.id.bannerBankProject)
    }

    override fun initView() {
        // Paired with the unregister in `onDestroy`. Registering twice without that unregister
        // would make EventBus throw.
        EventBus.getDefault().register(this)
        initSwipeRefreshLayout()
        initRecyclerView()
    }

    override fun initData() {
        LogHelper.d("mId=$mId")
        getBannerList()
        // Banner and list requests run side by side. Only the list response ends the refresh
        // spinner.
        getData()
    }

    private fun initSwipeRefreshLayout() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeBankProject)?.setOnRefreshListener {
            // Turns off the gesture until `finishRefresh` runs, so pulling again during a refresh
            // cannot start a second page-1 load.
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeBankProject)?.isEnabled = false
            // Going back to page 1 makes the next successful response replace the list (`setData`)
            // rather than add to it.
            mPage = 1
            getBannerList()
            getData()
        }
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeBankProject)
            ?.setColorSchemeResources(R.color.topic_color)
    }

    /**
     * Called from both list callbacks, success and error, so the gesture is always turned back on
     * once the newest request ends.
     */
    fun finishRefresh() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeBankProject)?.isRefreshing = false
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeBankProject)?.isEnabled = true
    }

    private fun initRecyclerView() {
        val layoutManager = GridLayoutManager(context, 2)
        view?.findViewById<RecyclerView>(R.id.rvCourse)?.layoutManager = layoutManager
        // Card taps are handled here. Only `objectType` values 1, 2 and 3 do anything; any other
        // value is ignored.
        mAdapter = HomeTwoAdapter(context, object : HomeTwoAdapter.BeLikedListener {
            override fun onClick(bean: HomeListDetailBean, position: Int) {
                // `?:` binds tighter than `==`, so a null type is compared as "". A course routes
                // on `status`: 0 opens playback, 2 starts the live room, and 1 or 3 only show a
                // message.
                if (bean.objectType ?: "" == "1") {//课程
                    if (bean.status ?: "" == "0") {//点播
                        CoursePalyActivity.start(context, bean.openCtnId ?: "")
                    } else if (bean.status ?: "" == "1") {//直播未开始
                        ToastHelper.show("直播未开始")
                    } else if (bean.status ?: "" == "2") {//直播中
                        // An empty channel id shows a message and no login is tried.
                        if ((bean.channelId ?: "") != "") {
                            loginLive(bean.channelId ?: "")
                        } else {
                            ToastHelper.show("暂无直播")
                        }
                    } else if (bean.status ?: "" == "3") {//直播已结束
                        ToastHelper.show("直播已结束")
                    }
                } else if (bean.objectType ?: "" == "2") {//实务
                    // For practice items, any status other than 2 loads the item's group options
                    // and opens its group chat, using the card's `titleName`.
                    if (bean.status ?: "" == "2") {//直播中
                        if ((bean.channelId ?: "") != "") {
                            loginLive(bean.channelId ?: "")
                        } else {
                            ToastHelper.show("暂无直播")
                        }
                    } else {
                        getGsmGood(bean.objectId ?: "", bean.titleName ?: "")
                    }
                } else if (bean.objectType ?: "" == "3") {//模考
                    MockExamDetailActivity.start(context, bean.objectId ?: "", "")
                }
            }
        })
        view?.findViewById<RecyclerView>(R.id.rvCourse)?.adapter = mAdapter


        // The grid sits inside a NestedScrollView, so reaching the end is found from the outer
        // scroll position, not from the RecyclerView.
        view?.findViewById<NestedScrollView>(R.id.ns_content)?.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, _ ->
                // 判断滚动到底部
                if (scrollY == (v.getChildAt(0).measuredHeight - v.measuredHeight) && !mLoading) {
                    LogHelper.d("滑动到底---")
                    getData()
                }
            })
    }

    /**
     * 开始保利威直播
     */
    private fun loginLive(channelId: String) {
        // App credentials and user id passed to both the Polyv login and `setupAccount` below.
        val appId = "YOUR_POLYV_APP_ID"
        val appSecret =
            "YOUR_POLYV_APP_SECRET"
        val userId = "YOUR_POLYV_USER_ID"
        // Login is asynchronous, and only `onLoginSuccess` goes on to open the live room.
        // `mPlvLoginManager` is released in `onDestroy`.
        mPlvLoginManager.loginLiveNew(
            appId,
            appSecret,
            userId,
            channelId,
            object : IPLVSceneLoginManager.OnLoginListener<PLVLiveLoginResult> {
                override fun onLoginSuccess(polyvLiveLoginResult: PLVLiveLoginResult?) {
                    // The student's nickname is shown in the room, with "学员" used when it is
                    // empty.
                    var nickName = StudentsInfo.getInstance().nickName
                    if (nickName.isEmpty()) {
                        nickName = "学员"
                    }
                    // The account is stored in the Polyv config before the launch, using the same
                    // credentials as the login.
                    PLVLiveChannelConfigFiller.setupAccount(
                        userId,
                        appId,
                        appSecret
                    )
                    val channelType = polyvLiveLoginResult?.channelTypeNew!!
                    val langType = polyvLiveLoginResult?.langType ?: ""
                    // Only channel types that the cloud-class scene supports are launched. Other
                    // types show a message and go no further.
                    if (PLVLiveScene.isCloudClassSceneSupportType(channelType)) {
                        //使用云课堂场景启动直播
                        val result = PLVLCCloudClassActivity.launchLive(
                            context as Activity,
                            channelId,
                            channelType,
                            StudentsInfo.getInstance().userId,
                            nickName,
                            StudentsInfo.getInstance().profilePicture,
                            langType
                        )
                        // `launchLive` reports failure through its result and does not throw, so
                        // its error message is shown here.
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
     * Only passes the list on to `initBanner`. That is called on every successful non-empty banner
     * response, so each refresh builds a new banner adapter.
     */
    private fun setBannerData(list: List<BankBannerBean.CourseBannerData>) {
        initBanner(list)
    }

    private fun initBanner(list: List<BankBannerBean.CourseBannerData>) {
        mBannerAdapter = HomeBannerAdapter()
        // Ties the carousel's auto-play to this fragment's lifecycle.
        mBannerViewPager.setLifecycleRegistry(lifecycle)
        mBannerViewPager.setAdapter(mBannerAdapter)
        mBannerViewPager.setPageMargin(0)
        mBannerViewPager.setRevealWidth(0, 0)
        mBannerViewPager.setPageStyle(0)
        // The built-in indicator is hidden. The indicator settings below apply to the separate
        // `indicatorView` attached with `setIndicatorView`.
        mBannerViewPager.setIndicatorVisibility(View.GONE)
        mBannerViewPager.setIndicatorStyle(4)
        mBannerViewPager.setIndicatorSliderGap(BannerUtils.dp2px(4f))
        mBannerViewPager.setIndicatorSlideMode(4)
        mBannerViewPager.setIndicatorHeight(mBannerViewPager.resources.getDimensionPixelOffset(R.dimen.dp_4))
        mBannerViewPager.setIndicatorSliderColor(
            requireContext().resources.getColor(R.color.gray_D1CCC6),
            requireContext().resources.getColor(R.color.white)
        )
        mBannerViewPager.setIndicatorSliderWidth(
            mBannerViewPager.resources.getDimensionPixelOffset(R.dimen.dp_4),
            mBannerViewPager.resources.getDimensionPixelOffset(R.dimen.dp_5)
        )
        mBannerViewPager.setIndicatorView(view?.findViewById<View>(R.id.indicatorView) as IIndicator?)
        // Uses the same routing as a card tap, but reads from `mBannerList`. For practice items it
        // passes the banner's `typeName` as the group name.
        mBannerViewPager.setOnPageClickListener { clickView, position ->
            val data: BankBannerBean.CourseBannerData? = mBannerList[position]
            if (data?.objectType ?: "" == "1") {//课程
                if (data?.status ?: "" == "0") {//点播
                    CoursePalyActivity.start(mBannerViewPager.context, data?.openCtnId ?: "")
                } else if (data?.status ?: "" == "1") {//直播未开始
                    ToastHelper.show("直播未开始")
                } else if (data?.status ?: "" == "2") {//直播中
                    if ((data?.channelId ?: "") != "") {
                        loginLive(data?.channelId ?: "")
                    } else {
                        ToastHelper.show("暂无直播")
                    }
                } else if (data?.status ?: "" == "3") {//直播已结束
                    ToastHelper.show("直播已结束")
                }
            } else if (data?.objectType ?: "" == "2") {//实务
                if (data?.status ?: "" == "2") {//直播中
                    if ((data?.channelId ?: "") != "") {
                        loginLive(data?.channelId ?: "")
                    } else {
                        ToastHelper.show("暂无直播")
                    }
                } else {
                    getGsmGood(data?.objectId ?: "", data?.typeName ?: "")
                }
            } else if (data?.objectType ?: "" == "3") {//模考
                MockExamDetailActivity.start(mBannerViewPager.context, data?.objectId ?: "", "")
            }
        }
        // Hands `list` to the carousel. `mBannerList` is set by the caller right after this,
        // before any tap can happen.
        mBannerViewPager.create(list)
    }

    /**
     * Adds a later page to the end of what the adapter already holds. A null list changes nothing.
     */
    private fun addData(list: List<HomeListDetailBean>?) {
        list?.let {
            mAdapter?.addData(it)
        }
    }

    /**
     * Replaces the grid's content with page 1 and makes sure the grid is visible and the empty
     * view is hidden.
     */
    private fun setData(list: List<HomeListDetailBean>?) {
        //有数据
        showEmpty(false)
        mAdapter?.setData(list)
    }

    /**
     * On page 1 an empty result swaps the grid for the empty view. On later pages it keeps the
     * loaded items and shows a toast, using `toastStr` when it is not empty and "没有更多数据"
     * otherwise.
     */
    private fun emptyData(toastStr: String? = null) {
        if (mPage == 1) {
            showEmpty(true)
        } else {
            if (toastStr == null || toastStr.isEmpty()) {
                ToastHelper.show("没有更多数据")
            } else {
                ToastHelper.show(toastStr)
            }
        }
    }

    /**
     * The empty view and the grid are always shown in opposite states.
     */
    private fun showEmpty(isEmpty: Boolean) {
        view?.findViewById<EmptyView>(R.id.ev_course)?.visibility =
            if (isEmpty) View.VISIBLE else View.GONE
        view?.findViewById<RecyclerView>(R.id.rvCourse)?.visibility =
            if (isEmpty) View.GONE else View.VISIBLE
    }

    //mId 为空时请求推荐内容，否则按分类请求
    private fun getData() {
        // Both endpoints are asked for 20 items per page, starting at `mPage`.
        var observer: Observable<Response<BaseBean<HomeListBean>>>
        // Captured before the call. A refresh that starts while an earlier page is still loading
        // makes the earlier response stale, so it cannot add old items to the reset list.
        val requestId = ++mRequestId
        mLoading = true
        if (mId == "") {
            observer =
                RetrofitFactory.getServices(QuestionsApi::class.java)
                    .getRecContentPage("", mPage, 20)
        } else {
            observer =
                RetrofitFactory.getServices(QuestionsApi::class.java)
                    .getTypeContentPage(mId, mPage, 20)
        }
        HttpConnect.networkRequest(
            observer,
            object : BaseObserver<Response<BaseBean<HomeListBean>>>(context, null) {
                override fun onHandleSuccess(response: Response<BaseBean<HomeListBean>>?) {
                    // A stale response returns here without clearing `mLoading`. The newest
                    // request clears it when it finishes.
                    if (requestId != mRequestId) return
                    mLoading = false
                    finishRefresh()
                    try {
                        if (response?.code() == 200) {
                            response.body()?.let {
                                if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                                    if ((it.data?.records?.size ?: 0) > 0) {
                                        // Page 1 replaces the list and later pages add to it.
                                        // `mPage` moves up only here, so an empty page or a
                                        // failure repeats the same page on the next scroll. For
                                        // example, page 1 with 20 items is set and `mPage` becomes
                                        // 2; the next bottom scroll loads page 2 and `mPage`
                                        // becomes 3.
                                        if (mPage == 1) {
                                            setData(it.data?.records!!)
                                        } else {
                                            addData(it.data?.records!!)
                                        }
                                        mPage++
                                    } else {
                                        emptyData()
                                    }
                                }
                            } ?: emptyData()
                        } else {
                            // Non-200 statuses show a message built from the status code and the
                            // error body text. The list and `mPage` are left unchanged.
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    response!!.code(),
                                    String(response.errorBody()!!.bytes())
                                )
                            )
                        }
                    } catch (e: Exception) {
                        // Any exception while handling the response is treated as an empty page.
                        // On page 1 that shows the empty view.
                        emptyData()
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable) {
                    // The base handling runs even for stale requests. Only the loading state and
                    // spinner are limited to the newest request.
                    super.onHandleError(e)
                    if (requestId != mRequestId) return
                    mLoading = false
                    finishRefresh()
                    StatusCodeUtil.handleErrorException(e)
                }
            })
    }

    /**
     * 获取轮播图
     */
    private fun getBannerList() {
        // Banners are fetched by `mId` too, so each tab has its own banners.
        val observable = RetrofitFactory.getServices(AppColumnsApi::class.java).getBannerList(
            mId
        )
        HttpConnect.networkRequest(
            observable,
            object : BaseObserver<Response<BaseBean<ArrayList<BankBannerBean.CourseBannerData>>>>(
                getContext(), null
            ) {
                override fun onHandleSuccess(response: Response<BaseBean<ArrayList<BankBannerBean.CourseBannerData>>>?) {
                    try {
                        if (response?.code() == 200) {
                            response.body()?.let {
                                if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                                    // With no banners the whole banner block is hidden, and
                                    // `mBannerList` keeps whatever it held before.
                                    if (CollectionUtils.isNullOrEmpty(it.data)) {
                                        view?.findViewById<ConstraintLayout>(R.id.cl_banner)?.visibility =
                                            View.GONE
                                    } else {
                                        setBannerData(it.data!!)
                                        mBannerList = it.data!!
                                        view?.findViewById<ConstraintLayout>(R.id.cl_banner)?.visibility =
                                            View.VISIBLE
                                    }
                                }
                            }
                        } else {
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    response!!.code(),
                                    String(response.errorBody()!!.bytes())
                                )
                            )
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable) {
                    super.onHandleError(e)
                    StatusCodeUtil.handleErrorException(e)
                }
            })
    }

    //添加实务商品加群互动
    private fun getGsmGood(goodId: String, goodName: String) {
        // Loads the group options for a practice item, then opens its group chat.
        val observable =
            RetrofitFactory.getServices(IMApi::class.java).getGsmGood(goodId)
        HttpConnect.networkRequest(
            observable,
            object : BaseObserver<Response<BaseBean<ArrayList<GroupItemBean>>>>(
                getContext(), null
            ) {
                override fun onHandleSuccess(response: Response<BaseBean<ArrayList<GroupItemBean>>>?) {
                    try {
                        if (response?.code() == 200) {
                            response.body()?.let {
                                if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                                    // An empty option list does nothing. A null list skips to the
                                    // else branch, and there the loop adds nothing.
                                    if (it.data?.isEmpty() == true) {
                                        //do nothing
                                    } else {
                                        val list = ArrayList<String>()
                                        val listIds = ArrayList<String>()
                                        it.data?.forEach {
                                            // Keeps only options with `isShow` "1" whose
                                            // `optionValue` is not "1". Names and values are added
                                            // side by side, so `list[i]` pairs with `listIds[i]`.
                                            if (it.isShow == "1" && it.optionValue != "1") {
                                                list.add(it.optionName)
                                                listIds.add(it.optionValue)
                                            }
                                        }

                                        //转群聊页面
                                        GroupActivity.start(
                                            requireContext(),
                                            goodId,
                                            goodName,
                                            list,
                                            listIds,
                                            0
                                        )

                                    }
                                }
                            }
                        } else {
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    response!!.code(),
                                    String(response.errorBody()!!.bytes())
                                )
                            )
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    // This override accepts a null throwable and passes it on only when one is
                    // present.
                    if (e != null) {
                        StatusCodeUtil.handleErrorException(e)
                    }
                }
            })
    }

    //EventBus 线程处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SucNoteBean) {
        // Only events with this status and a `name` equal to this tab's position match. A match is
        // logged and nothing else happens.
        if (event.status == "首页刷新HomeTwoDetailFragment") {
            if ((event.name ?: "") == mPosition.toString()) {
                LogHelper.d("刷新HomeTwoDetailFragment=" + mPosition)
            }
        }
    }

    fun changeAgent() {

    }

    /**
     * Releases the live login manager and ends EventBus delivery to this fragment, which was
     * registered in `initView`.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPlvLoginManager.destroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * Pass "" as `id` to show recommended content. `position` is how `onEvent` tells this tab
         * apart from its sibling tabs.
         */
        fun newInstance(id: String, position: Int): HomeTwoDetailFragment {
            val bundle = Bundle().apply {
                putString("id", id)
                putInt("position", position)
            }
            return HomeTwoDetailFragment().apply { arguments = bundle }
        }
    }
}
