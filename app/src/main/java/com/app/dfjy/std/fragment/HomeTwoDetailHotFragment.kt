/*
 * Shows a paged list of popular content items fetched from QuestionsApi.getPopularContentPage, and
 * opens a different screen for each item when it is tapped. getData is the only loader. It tags
 * each request with an incrementing id so that only the newest reply changes state, moves mPage
 * forward after each non-empty page, and either replaces or appends adapter data depending on
 * whether that page was the first. Pulling to refresh resets the page to 1, and scrolling to the
 * bottom of the NestedScrollView loads the next page. A tap branches on objectType and status to
 * open the course player, a group screen built by getGsmGood, a mock exam, or a live room after
 * loginLive signs in through PLVSceneLoginManager. initView registers with EventBus, and onDestroy
 * unregisters and destroys the login manager.
 */
package com.app.dfjy.std.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.CoursePalyActivity
import com.app.dfjy.std.activity.GroupActivity
import com.app.dfjy.std.activity.MockExamDetailActivity
import com.app.dfjy.std.adapter.BankBannerAdapter
import com.app.dfjy.std.adapter.HomeTwoHotAdapter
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
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.easefun.polyv.livecloudclass.scenes.PLVLCCloudClassActivity
import com.easefun.polyv.livecommon.module.config.PLVLiveChannelConfigFiller
import com.easefun.polyv.livecommon.module.config.PLVLiveScene
import com.easefun.polyv.livescenes.feature.login.PLVSceneLoginManager
import com.example.verificationcodedemo.model.BaseBean
import com.plv.livescenes.config.PLVLiveChannelType
import com.plv.livescenes.feature.login.IPLVSceneLoginManager
import com.plv.livescenes.feature.login.PLVLiveLoginResult
import com.plv.thirdpart.blankj.utilcode.util.ToastUtils
import com.zhpan.bannerview.BannerViewPager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Response

/**
 * 最热
 */
class HomeTwoDetailHotFragment :  BaseFragment() {


    /**
     * Created in initRecyclerView; setData replaces its contents and addData appends to them.
     */
    private var mAdapter: HomeTwoHotAdapter? = null
    /**
     * Read lazily from the arguments with a default of 0; it is used only to match
     * SucNoteBean.name in onEvent.
     */
    private val mPosition: Int by lazy { requireArguments().getInt("position", 0) }
    /**
     * requireArguments throws if the fragment was built without arguments, so instances should
     * come from newInstance; the value is only logged in initData.
     */
    val mId: String by lazy { requireArguments().getString("id", "") }
    /**
     * The next 1-based page to request. A refresh sets it back to 1, and it grows only after a
     * page returns at least one record, so an empty or failed page is requested again on the next
     * bottom scroll.
     */
    private var mPage = 1
    /**
     * True while a list request is in flight, so the scroll listener does not start a second load;
     * only the reply whose id matches mRequestId clears it.
     */
    private var mLoading = false
    /**
     * Counter that identifies the newest request. For example, a scroll load takes id 3, and a
     * refresh before it returns takes id 4, so the page-2 reply carrying id 3 is ignored.
     */
    private var mRequestId = 0

    private var mBannerAdapter: BankBannerAdapter? = null
    /**
     * Looked up in findViews; its container cl_banner is hidden in initView.
     */
    private var mBannerViewPager: BannerViewPager<BankBannerBean.CourseBannerData>? = null
    private var mBannerList: List<BankBannerBean.CourseBannerData> = ArrayList() // banner list

    /**
     * Created lazily on first use; onDestroy calls destroy on it, so an instance is created there
     * even if no live login ever happened.
     */
    private val mPlvLoginManager: PLVSceneLoginManager by lazy {
        PLVSceneLoginManager()
    }


    companion object {
        /**
         * Stores id and position in the arguments Bundle under the keys that the lazy properties
         * read back.
         */
        fun newInstance(id: String, position: Int): HomeTwoDetailHotFragment {
            val bundle = Bundle()
            bundle.putString("id", id)
            bundle.putInt("position", position)
            val fragment = HomeTwoDetailHotFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mBannerViewPager = rootView.findViewById(R.id.bannerBankProject)
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_home_two_detail
    }

    override fun initView() {
        EventBus.getDefault().register(this)
        // Hides the banner block so the list is the only content shown.
        view?.findViewById<ConstraintLayout>(R.id.cl_banner)?.visibility = View.GONE
        initSwipeRefreshLayout()
        initRecyclerView()
    }

    override fun initData() {
        LogHelper.d("mId=$mId")
        // Loads the first page, since mPage starts at 1.
        getData()
    }


    private fun initSwipeRefreshLayout() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeBankProject)?.setOnRefreshListener {
            // Disabling the layout blocks a second pull until finishRefresh re-enables it when the
            // current request ends.
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeBankProject)?.isEnabled = false
            // Resetting to page 1 makes the reply go through setData, which replaces the list
            // instead of appending to it.
            mPage = 1
            getData()
        }
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeBankProject)?.setColorSchemeResources(R.color.topic_color)
    }

    /**
     * Called by both the success and error handlers of the newest request to stop the spinner and
     * allow pulling again.
     */
    fun finishRefresh() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeBankProject)?.isRefreshing = false
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeBankProject)?.isEnabled = true
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        view?.findViewById<RecyclerView>(R.id.rvCourse)?.layoutManager = layoutManager
        val beLikedListener: HomeTwoHotAdapter.BeLikedListener = object : HomeTwoHotAdapter.BeLikedListener {
            override fun onClick(bean: HomeListDetailBean, position: Int) {
                // objectType "1" is a course, "2" is a live session and "3" is a mock exam; any
                // other value, including null, does nothing.
                when (bean.objectType ?: "") {
                    "1" -> {    // 课程
                        // Status "0" plays the course by openCtnId, "2" enters the live room, and
                        // "1" and "3" only show a toast; any other status does nothing.
                        when (bean.status ?: "") {
                            "0" -> {
                                CoursePalyActivity.start(context, bean.openCtnId ?: "")
                            }
                            "1" -> {
                                ToastHelper.show("直播未开始")
                            }
                            "2" -> {
                                // Elvis binds tighter than !=, so a null channelId and an empty
                                // one both lead to the "no live" toast.
                                if (bean.channelId ?: "" != ""){
                                    loginLive(bean.channelId ?: "")
                                }else{
                                    ToastHelper.show("暂无直播")
                                }
                            }
                            "3" -> {
                                ToastHelper.show("直播已结束")
                            }
                        }
                    }
                    "2" -> {    // 直播
                        // For live items, any status other than "2", including null, loads group
                        // options through getGsmGood instead of entering the room.
                        if (bean.status != "2") {
                            getGsmGood(bean.objectId ?: "", bean.titleName ?: "")
                        } else {
                            if (bean.channelId ?: "" != ""){
                                loginLive(bean.channelId ?: "")
                            }else{
                                ToastHelper.show("暂无直播")
                            }
                        }
                    }
                    "3" -> {    // 模考
                        MockExamDetailActivity.start(context, bean.objectId ?: "","")
                    }
                }

            }

            override fun onEditClick(bean: HomeListDetailBean, position: Int) {

            }
            }
        mAdapter = HomeTwoHotAdapter(context, beLikedListener)
        view?.findViewById<RecyclerView>(R.id.rvCourse)?.adapter = mAdapter
        // Bottom detection compares scrollY with the child height minus the viewport height. For
        // example, with a 3000 px child and a 1200 px viewport, it fires at scrollY 1800 and
        // requests the page stored in mPage.
        view?.findViewById<NestedScrollView>(R.id.ns_content)?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, _ ->
            if (!mLoading && scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight) {
                LogHelper.d("滑动到底---")
                getData()
            }
        })
    }

    /**
     * Signs in to the live service for the channel; on success it fills the account config and
     * launches the cloud-class room.
     */
    private fun loginLive(channelId: String){
        mPlvLoginManager.loginLiveNew("YOUR_POLYV_APP_ID",
            "YOUR_POLYV_APP_SECRET",
            "YOUR_POLYV_USER_ID",
            channelId,
            object : IPLVSceneLoginManager.OnLoginListener<PLVLiveLoginResult?> {
                override fun onLoginSuccess(polyvLiveLoginResult: PLVLiveLoginResult?) {
                    //替换为节点userId对应的昵称
                    var nick = StudentsInfo.getInstance().nickName
                    // Falls back to a default nickname when the stored one is empty.
                    if (nick.isEmpty()) {
                        nick = "学员"
                    }
                    PLVLiveChannelConfigFiller.setupAccount("YOUR_POLYV_USER_ID","YOUR_POLYV_APP_ID","YOUR_POLYV_APP_SECRET")
                    val avatarUrl: String = StudentsInfo.getInstance().profilePicture
                    // Assumes the login result and its channel type are non-null; if either is
                    // null, this line throws inside the callback.
                    val channelType: PLVLiveChannelType = polyvLiveLoginResult!!.channelTypeNew!!
                    // langType, or an empty string when it is absent, is passed to launchLive as
                    // its last argument.
                    val liveUserId = polyvLiveLoginResult.langType ?: ""
                    // Only channel types that the cloud-class scene supports are launched; any
                    // other type shows a toast.
                    if (PLVLiveScene.isCloudClassSceneSupportType(channelType)) {
                        // The context cast requires the fragment to still be attached to an
                        // Activity when the login callback runs.
                        val launchResult = PLVLCCloudClassActivity.launchLive(
                            context as Activity,
                            channelId,
                            channelType,
                            StudentsInfo.getInstance().userId,
                            nick,
                            avatarUrl,
                            liveUserId
                        )
                        if (!launchResult.isSuccess) {
                            ToastUtils.showShort(launchResult.errorMessage)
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

    private fun setData(list: List<HomeListDetailBean>) {
        // Hides the empty view before filling the list, in case an earlier empty first page had
        // shown it.
        showEmpty(false)
        mAdapter?.setData(list)
    }

    /**
     * On page 1 an empty result switches to the empty view; on later pages the list stays and a
     * toast shows the given text or a default message.
     */
    private fun emptyData(toastStr: String? = null) {
        if (mPage == 1) {
            showEmpty(true)
        } else {
            if (toastStr.isNullOrEmpty()) ToastHelper.show("没有更多数据") else ToastHelper.show(toastStr)
        }
    }

    private fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            view?.findViewById<EmptyView>(R.id.ev_course)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(R.id.rvCourse)?.visibility = View.GONE
        } else {
            view?.findViewById<EmptyView>(R.id.ev_course)?.visibility = View.GONE
            view?.findViewById<RecyclerView>(R.id.rvCourse)?.visibility = View.VISIBLE
        }
    }

    private fun getData() {
        // Capturing the incremented id lets the callbacks tell whether a newer request has started
        // since this one.
        val requestId = ++mRequestId
        mLoading = true
        val questionsHot = RetrofitFactory.getServices(QuestionsApi::class.java)
            .getPopularContentPage("", mPage, 20)
        HttpConnect.networkRequest(questionsHot, object : BaseObserver<Response<BaseBean<HomeListBean>>>(context, null) {
            override fun onHandleSuccess(response: Response<BaseBean<HomeListBean>>?) {
                // A stale reply returns before clearing mLoading or the refresh state, so those
                // are left to the newest request.
                if (requestId != mRequestId) return
                mLoading = false
                finishRefresh()

                try {
                    // A null response makes the !! throw; the catch below turns that into
                    // emptyData.
                    if (response?.code()!! == 200) {
                        val bean = response.body()
                        if (bean != null) {
                            if (StatusCodeUtil.checkCode(
                                    bean.code ?: 0,
                                    bean.msg ?: ""
                                )
                            ) {
                                // Only a non-empty page advances mPage. Page 1 replaces the list
                                // and later pages append, so after a first page of 20 items the
                                // next scroll asks for page 2.
                                if ((bean.data?.records?.size ?: 0) > 0) {
                                    if (mPage == 1) {
                                        setData(bean.data?.records!!)
                                    } else {
                                        addData(bean.data?.records!!)
                                    }
                                    mPage++
                                } else emptyData()
                            }
                        } else  emptyData()
                    } else {
                        // On a non-200 status, the error body is decoded as UTF-8 and shown
                        // through errorToast; the list and mPage are left unchanged.
                        val errorBody = response.errorBody()!!.bytes()
                        ToastHelper.show(
                            StatusCodeUtil.errorToast(
                                response.code(),
                                String(errorBody)
                            )
                        )
                    }

                } catch (e: Exception) {
                    // 异常处理
                    emptyData()
                    // Any exception in the success path, including a null body field hit by !!,
                    // first shows the empty state or a toast through emptyData.
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable) {
                super.onHandleError(e)
                // Same stale check as on success; mPage is unchanged, so the next scroll retries
                // the same page.
                if (requestId != mRequestId) return
                mLoading = false
                finishRefresh()
                StatusCodeUtil.handleErrorException(e)
            }

        })
    }

    private fun addData(list: List<HomeListDetailBean>) {
        mAdapter?.addData(list)
    }

    /**
     * Loads the group options for an item, keeps the visible ones, and opens GroupActivity with
     * parallel type and id lists.
     */
    private fun getGsmGood(goodId: String, goodName: String) {
        val gsmGood = RetrofitFactory.getServices(IMApi::class.java)
            .getGsmGood(goodId)

        HttpConnect.networkRequest(gsmGood, object :
            BaseObserver<Response<BaseBean<ArrayList<GroupItemBean>>>>(getContext(), null) {
            override fun onHandleSuccess(response: Response<BaseBean<ArrayList<GroupItemBean>>>?) {
                try {
                    if (response?.code()!! == 200) {
                        val bean = response.body()
                        if (bean != null) {
                            if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                                // The condition is true when data is null or non-empty, so null
                                // data still opens GroupActivity, with empty lists; only an empty
                                // list stops here.
                                if (bean.data?.isEmpty() != true) {
                                    // 跳转页面
                                    val  codeTypeList : ArrayList<String> = java.util.ArrayList()
                                    val  codeIdList : ArrayList<String> = java.util.ArrayList()
                                    bean.data?.let{
                                        for (bean in it) {
                                            // Keeps options with isShow "1" whose optionValue is
                                            // not "1"; both lists are added to together, so each
                                            // index pairs a name with its value.
                                            if (bean.isShow == "1" && bean.optionValue != "1"){  // 相应群id
                                                codeTypeList.add(bean.optionName)
                                                codeIdList.add(bean.optionValue)
                                            }
                                        }
                                    }

                                    // requireContext throws if the fragment was detached before
                                    // the reply arrived.
                                    GroupActivity.start(requireContext(), goodId,goodName,codeTypeList,codeIdList,0)
                                }
                            }
                        }
                    } else {
                        val errorBody = response.errorBody()!!.bytes()
                        ToastHelper.show(
                            StatusCodeUtil.errorToast(
                                response.code(),
                                String(errorBody)
                            )
                        )
                    }

                } catch (e: Exception) {
                    // 异常处理
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                // A null throwable is passed only to the superclass handler.
                if (e != null) {
                    StatusCodeUtil.handleErrorException(e)
                }
            }

        })
    }

    // 首页刷新事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SucNoteBean) {
        // Reacts only to the matching status and a name equal to this fragment's position, for
        // example name "2" for position 2; a match is only logged.
        if (event.status == "首页刷新HomeTwoDetailFragment") {
            val name = event.name ?: ""
            if (name.equals(mPosition.toString())) {
                LogHelper.d("刷新HomeTwoDetailFragment=${mPosition}")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the login manager and unregisters from EventBus, undoing the registration made
        // in initView.
        mPlvLoginManager.destroy()
        EventBus.getDefault().unregister(this)
    }
    fun changeAgent() {
    }

}
