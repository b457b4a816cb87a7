/*
 * Shows two grids of live sessions, an open list and an exclusive list, each filled by its own
 * network request and opened in the Polyv cloud-class player when tapped. initView registers for
 * EventBus events and wires the swipe refresh and both grids. initData then fires getData and
 * getDataSelf. Each reply either fills its grid and header or hides them through setEmpty or
 * setEmptySelf, and the shared empty view ev_course_self appears only once both headers are
 * hidden. Tapping an ongoing item logs into Polyv with the item's channel id and launches the live
 * activity; onDestroy releases the login manager and the EventBus registration.
 */
package com.app.dfjy.std.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.HomeTwoAdapter
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.HomeListDetailBean
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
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

import kotlinx.android.synthetic.main.fragment_home_two_detail_live.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Response

class HomeTwoDetailLiveFragment : BaseFragment() {



    /**
     * Adapter behind rvCourse, fed by getData; mSelfAdapter plays the same role for rvCourseSelf
     * and getDataSelf.
     */
    private var mAdapter: HomeTwoAdapter? = null
    private var mSelfAdapter: HomeTwoAdapter? = null

    /**
     * Read lazily from the arguments set by newInstance; requireArguments throws if the fragment
     * was created without them, and the default 0 applies only when the key is absent.
     */
    private val mPosition by lazy { requireArguments().getInt("position", 0) }

    val mId by lazy { requireArguments().getString("id", "") }

    private var mPage = 1

    /**
     * Created on first use by loginLive and released in onDestroy, so a fragment that never logged
     * in still builds it there.
     */
    private val mPlvLoginManager by lazy { PLVSceneLoginManager() }



    companion object {
        /**
         * The only shown way to supply "id" and "position", which the lazy fields read later.
         */
        fun newInstance(id:String,position:Int) = HomeTwoDetailLiveFragment().apply {
            arguments = Bundle().apply {
                putString("id", id)
                putInt("position", position)
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_home_two_detail_live
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
    }

    override fun initView() {

        // Balanced by the unregister in onDestroy; onEvent receives SucNoteBean posts only while
        // registered.
        EventBus.getDefault().register(this)


        initSwipeRefreshLayout()
        initRecyclerView()
    }

    override fun initData() {
        LogHelper.d("mId="+mId)

        getData()

        getDataSelf()

    }

    private fun initSwipeRefreshLayout() {

        swipeBankProject?.setOnRefreshListener {


            // Disabling the layout blocks a second pull while requests are in flight;
            // finishRefresh re-enables it, and both requests call it, so the first reply to arrive
            // stops the spinner.
            swipeBankProject?.isEnabled = false
            mPage = 1

            getData()
            getDataSelf()

        }
        swipeBankProject?.setColorSchemeResources(R.color.topic_color)

    }

    fun finishRefresh() {
        swipeBankProject?.isRefreshing = false
        swipeBankProject?.isEnabled = true
    }

    private fun initRecyclerView() {


        val layoutManagerProject = GridLayoutManager(context, 2)
        rvCourse?.layoutManager = layoutManagerProject

        // Maps the item status to an action: "1" and "3" only toast, "2" opens the live stream
        // when a non-empty channel id exists, and any other value does nothing.
        val beLikest1: HomeTwoAdapter.BeLikedListener = object : HomeTwoAdapter.BeLikedListener {
            override fun onClick(
                bean: HomeListDetailBean,
                position: Int
            ) {

                // The elvis operator binds tighter than ==, so this reads (status ?: "") == "1"
                // and a null status matches none of the branches.
                if (bean.status ?: "" == "1") {
                    ToastHelper.show("直播未开始")
                } else if (bean.status ?: "" == "2") {
                    if(bean.channelId ?: "" != "") {
                        loginLive(bean.channelId ?: "")
                    }else{
                        ToastHelper.show("暂无直播")
                    }
                } else if (bean.status ?: "" == "3") {
                    ToastHelper.show("直播已结束")
                }

            }
        }

        // setType(1) is applied to both adapters, so both grids use the same item mode.
        mAdapter = HomeTwoAdapter(context, beLikest1).apply {
            setType(1)
        }
        rvCourse?.adapter = mAdapter







        val layoutManagerTaskCenter = GridLayoutManager(context, 2)
        rvCourseSelf?.layoutManager = layoutManagerTaskCenter

        // Same status handling as beLikest1, kept separate for the exclusive grid.
        val beLikest2: HomeTwoAdapter.BeLikedListener = object : HomeTwoAdapter.BeLikedListener {
            override fun onClick(
                bean: HomeListDetailBean,
                position: Int
            ) {


                if (bean.status ?: "" == "1") {
                    ToastHelper.show("直播未开始")
                } else if (bean.status ?: "" == "2") {
                    if(bean.channelId ?: "" != "") {
                        loginLive(bean.channelId ?: "")
                    }else{
                        ToastHelper.show("暂无直播")
                    }
                } else if (bean.status ?: "" == "3") {
                    ToastHelper.show("直播已结束")
                }


            }
        }

        mSelfAdapter = HomeTwoAdapter(context, beLikest2).apply {
            setType(1)

        }
        rvCourseSelf?.adapter = mSelfAdapter


    }

    /**
     * 追加刷新数据
     *
     * @param countries
     */
    private fun addData(countries: List<HomeListDetailBean>?) {

        // A null list is ignored rather than clearing the adapter.
        if (countries != null) {
            mAdapter?.addData(countries)
        }

    }

    //请求完成后页面处理
    private fun setData(countries: List<HomeListDetailBean>?) {
        // Showing a list always hides the shared empty view, even if the other section is empty.
        rvCourse?.visibility= View.VISIBLE
        tv_open?.visibility= View.VISIBLE
        ev_course_self?.visibility= View.GONE
        mAdapter?.setData(countries)

    }

    private fun setDataSelf(countries: List<HomeListDetailBean>?) {
        rvCourseSelf?.visibility= View.VISIBLE
        tv_self?.visibility= View.VISIBLE
        ev_course_self?.visibility= View.GONE
        mSelfAdapter?.setData(countries)

    }

    //请求无数据
    private fun setEmpty() {
        // Each empty handler hides only its own section, then shows the empty view only if the
        // other header is also hidden, so the empty state needs both requests to come back empty,
        // in either order.
        tv_open?.visibility= View.GONE
        rvCourse?.visibility= View.GONE

        if (tv_self?.visibility == View.GONE && tv_open?.visibility == View.GONE){
            ev_course_self?.visibility= View.VISIBLE
        }

    }

    //请求无数据
    private fun setEmptySelf() {
        // Mirror of setEmpty for the exclusive section; the same two-header check makes the result
        // independent of which reply arrives last.
        tv_self?.visibility= View.GONE
        rvCourseSelf?.visibility= View.GONE

        if (tv_self?.visibility == View.GONE && tv_open?.visibility == View.GONE){
            ev_course_self?.visibility= View.VISIBLE
        }

    }



    /**
     * Logs into Polyv for one channel and, on success, launches the cloud-class player as the
     * current student.
     */
    private fun loginLive(data:String) {
        val userId="YOUR_POLYV_USER_ID"

        val channelId =data

        val appId="YOUR_POLYV_APP_ID"
        val appSecret="YOUR_POLYV_APP_SECRET"


        // The success and failure callbacks come from the login manager; failure only toasts the
        // message it supplies.
        mPlvLoginManager.loginLiveNew(appId,appSecret,userId, channelId,object :IPLVSceneLoginManager.OnLoginListener<PLVLiveLoginResult>{
            override fun onLoginSuccess(live: PLVLiveLoginResult?) {
                // An empty nickname falls back to the fixed default name.
                val userNickname = StudentsInfo.getInstance().nickName.ifEmpty { "学员" }
                // The account config is filled before launch so the player scene uses the same
                // user, app id and secret as the login.
                PLVLiveChannelConfigFiller.setupAccount(userId, appId, appSecret)

                val channelType = live?.channelTypeNew!!


                val langType = live?.langType ?: ""
                // Only channel types that the cloud-class scene accepts are launched; any other
                // type gets the unsupported toast.
                if (PLVLiveScene.isCloudClassSceneSupportType(channelType)) {

                    // The context is cast to Activity to start the player; the launch result
                    // reports its own failure message.
                    val result = PLVLCCloudClassActivity.launchLive(
                        context as Activity,
                        channelId,
                        channelType,
                        StudentsInfo.getInstance().userId,
                        userNickname,
                        StudentsInfo.getInstance().profilePicture,
                        langType
                    )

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

    private fun getData() {
        // Open live list; getDataSelf uses exclusiveLiveDoingList with the same handling.
        val questionsAPi = RetrofitFactory.getServices(QuestionsApi::class.java).openLiveDoingList
        HttpConnect.networkRequest(
            questionsAPi,
            object : BaseObserver<Response<BaseBean<ArrayList<HomeListDetailBean>>>>(context, null) {
                override fun onHandleSuccess(response: Response<BaseBean<ArrayList<HomeListDetailBean>>>?) {

                    // Called before parsing so the refresh state is reset whatever the outcome.
                    this@HomeTwoDetailLiveFragment.finishRefresh()

                    try {
                        // Only HTTP 200 reaches body parsing; any other code is shown as a toast
                        // built from the raw error body and leaves the grid unchanged.
                        if (response != null && response.code()  == 200) {

                            val result = response.body()

                            if (result != null) {
                                val code = result.code?:0
                                val msg = result.msg?:""
                                // When checkCode rejects the business code, neither setData nor
                                // setEmpty runs, so the previous grid content stays.
                                if (StatusCodeUtil.checkCode(code,msg)) {

                                    // A null or zero-size data list counts as empty, for example
                                    // size 0 leads to setEmpty.
                                    if ((result.data?.size ?: 0) > 0) {
                                        setData(result.data!!)
                                    } else {
                                        setEmpty()
                                    }
                                }

                            } else {
                                setEmpty()
                            }

                        } else {

                            // Reaches here with a non-null response whose code is not 200; the
                            // error body bytes are decoded to text for errorToast.
                            val jsonStr = String(response!!.errorBody()!!.bytes())

                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    response.code(),
                                    jsonStr
                                )
                            )

                        }

                    } catch (e: Exception) {
                        // Any exception during parsing, including from the error-body read, hides
                        // the open section.
                        setEmpty()
                        StatusCodeUtil.errorException(e)
                    }

                }

                // Transport-level failures skip parsing entirely, so the section keeps whatever it
                // showed before.
                override fun onHandleError(e: Throwable) {
                    super.onHandleError(e)
                    this@HomeTwoDetailLiveFragment.finishRefresh()
                    StatusCodeUtil.handleErrorException(e)
                }
            })
    }

    private fun getDataSelf() {
        // Same flow as getData, but it drives setDataSelf and setEmptySelf for the exclusive grid.
        val questionsAPi = RetrofitFactory.getServices(QuestionsApi::class.java).exclusiveLiveDoingList
        HttpConnect.networkRequest(
            questionsAPi,
            object : BaseObserver<Response<BaseBean<ArrayList<HomeListDetailBean>>>>(context, null) {
                override fun onHandleSuccess(response: Response<BaseBean<ArrayList<HomeListDetailBean>>>?) {

                    this@HomeTwoDetailLiveFragment.finishRefresh()

                    try {
                        if (response != null && response.code()  == 200) {

                            val result = response.body()

                            if (result != null) {
                                val code = result.code?:0
                                val msg = result.msg?:""
                                // A rejected business code leaves the exclusive grid as it was.
                                if (StatusCodeUtil.checkCode(code,msg)) {

                                    if ((result.data?.size ?: 0) > 0) {
                                        setDataSelf(result.data!!)
                                    } else {
                                        setEmptySelf()
                                    }
                                }

                            } else {
                                setEmptySelf()
                            }

                        } else {

                            val jsonStr = String(response!!.errorBody()!!.bytes())

                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    response.code(),
                                    jsonStr
                                )
                            )

                        }

                    } catch (e: Exception) {
                        // Exceptions hide only the exclusive section; the open section is
                        // unaffected.
                        setEmptySelf()
                        StatusCodeUtil.errorException(e)
                    }

                }

                override fun onHandleError(e: Throwable) {
                    super.onHandleError(e)
                    this@HomeTwoDetailLiveFragment.finishRefresh()
                    StatusCodeUtil.handleErrorException(e)
                }
            })
    }


    /**
     * Delivered on the main thread because of ThreadMode.MAIN.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SucNoteBean) {

        // An event applies to this instance only when its status matches the refresh text and its
        // name equals this fragment's position as a string, for example name "2" for position 2.
        if (event.status == "首页刷新HomeTwoDetailFragment" && event.name ?:"" == mPosition.toString()) {

            LogHelper.d("刷新HomeTwoDetailFragment=$mPosition")

        }

    }


    fun changeAgent() {
    }


    /**
     * Destroying the login manager and unregistering here pairs with the lazy creation in
     * loginLive and the registration in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPlvLoginManager.destroy()
        EventBus.getDefault().unregister(this)
    }



}
