/*
 * Shows a pull-to-refresh list of live courses loaded from one network call, and routes a tap
 * either into a live classroom or to a goods detail screen. onCreate runs initUI, which wires the
 * swipe control and the adapter before getData fires the request. A successful response goes to
 * setData, which fills the adapter and reveals the list, or to emptyData; every success or error
 * path calls finishRefresh so the swipe control comes back. A tap on a purchased item logs in to
 * the live SDK with the item's channelId and, once login succeeds, launches the cloud-class screen
 * if the channel type is supported.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.CourseLiveAdapter
import com.app.dfjy.std.apiurl.GoodsApi
import com.app.dfjy.std.bean.CourseLiveBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.dialog.NoteExtendDialog
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.easefun.polyv.livecloudclass.scenes.PLVLCCloudClassActivity
import com.easefun.polyv.livecommon.module.config.PLVLiveChannelConfigFiller
import com.easefun.polyv.livecommon.module.config.PLVLiveScene
import com.easefun.polyv.livecommon.module.utils.result.PLVLaunchResult
import com.easefun.polyv.livescenes.feature.login.PLVSceneLoginManager
import com.example.verificationcodedemo.model.BaseBean
import com.plv.livescenes.config.PLVLiveChannelType
import com.plv.livescenes.feature.login.IPLVSceneLoginManager
import com.plv.livescenes.feature.login.PLVLiveLoginResult
import com.plv.thirdpart.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.activity_course_live.*
import retrofit2.Response
import java.util.ArrayList

class CourseLiveActivity : BaseNetWorkActivity() {

    /**
     * Comes from the "type" extra set by start, with a default of 0; it is null only when the
     * intent is null, and the adapter then gets 1.
     */
    private val mType by lazy { intent?.getIntExtra("type", 0) }
    private val mTitle by lazy { intent?.getStringExtra("title") }
    lateinit var mAdapter: CourseLiveAdapter

    companion object {
        /**
         * Puts the "type" and "title" extras that the lazy fields read back.
         */
        @JvmStatic
        fun start(context: Context, type: Int, title: String) {
            val starter = Intent(context, CourseLiveActivity::class.java)
                .putExtra("type", type)
                .putExtra("title", title)
            context.startActivity(starter)
        }
    }

    private var mDialog: NoteExtendDialog? = null
    var mContent = ""
    /**
     * Read by emptyData: at 1 an empty result shows the empty view, and at any other value a toast
     * appears instead.
     */
    var mPage = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_live)
        ImmersionBarUtils.setNoBarWhite(this)

        initUI()
    }

    private fun initUI() {
        HeadView.setHeadBg(getResources().getColor(R.color.grayF5F7FA))

        initSw()
        initRecyclerView()
        getData()
    }

    private fun initSw() {
        swCoupon?.setColorSchemeResources(R.color.topic_color)
        // Swiping is disabled while a request is in flight so a second pull cannot start an
        // overlapping getData; finishRefresh turns it back on.
        swCoupon?.setOnRefreshListener {
            swCoupon?.setEnabled(false)
            refreshData()
        }
    }

    private fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(this)
        rv_coupon?.setLayoutManager(linearLayoutManager)
        // Taps are routed by purchase state: isPurchased equal to "1" opens the live class, and a
        // null value counts as "" and so as not purchased.
        mAdapter = CourseLiveAdapter(this, mType ?: 1, object : CourseLiveAdapter.BeLikedListener {
            override fun onClick(bean: CourseLiveBean) {
                if ((bean.isPurchased ?: "") == "1") {
                    //跳到课程
                    bean.channelId?.let {
                        loginLive(channelId = it)
                    }
                }else{
                    // A null or empty eventId opens the plain goods detail; otherwise the event
                    // variant is opened with the eventId plus the extra "0" and "true" arguments.
                    if(TextUtils.isEmpty(bean.eventId ?: "")){
                        //跳到商品详情
                        GoodDetailActivity.start(this@CourseLiveActivity, bean.goodsId ?: "", "0")
                    }else{
                        //跳转课程活动
                        GoodDetailActivity.start(this@CourseLiveActivity, bean.goodsId ?: "", bean.eventId ?: "", "0",  "true")
                    }
                }
            }
        })
        rv_coupon?.setAdapter(mAdapter)
    }

    /**
     * Calls getData without resetting mPage or clearing the adapter; setData later replaces the
     * whole list.
     */
    fun refreshData() {
        getData()
    }

    /**
     * Sends an empty string as the first argument and the stored course account id as the second.
     */
    fun getData() {
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(GoodsApi::class.java).getLiveDoingAllXcx("", SPUtil.getCourseAccoutId()),
            object : BaseObserver<Response<BaseBean<ArrayList<CourseLiveBean>>>>(this, null) {
                override fun onHandleSuccess(response: Response<BaseBean<ArrayList<CourseLiveBean>>>) {
                    //刷新头隐藏
                    finishRefresh()
                    try {
                        // Only HTTP 200 is parsed; any other code has its error body turned into a
                        // toast message.
                        if(response.code() == 200){
                            var body = response.body()
                            if(body != null){
                                // A null code or message is passed as 0 or ""; when checkCode
                                // rejects the body, nothing here changes the list.
                                if (StatusCodeUtil.checkCode(body.getCode() ?: 0, body.getMsg() ?: "")) {
                                    // An empty list shows the empty state, and a null list changes
                                    // nothing, so the previous items stay on screen.
                                    if(body?.getData() != null && body?.getData()!!.isEmpty()){
                                        emptyData()
                                    }else{
                                        body?.getData()?.let {
                                            setData(it)
                                        }
                                    }
                                }
                            }else{
                                emptyData()
                            }
                        }else{
                            //获取错误信息
                            val errorBody = response.errorBody()
                            // If errorBody is null, the !! throws and the catch below handles it
                            // as emptyData plus errorException.
                            val jsonString = String(errorBody!!.bytes())
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(),jsonString))
                        }
                    }catch (e:Exception){
                        // Any exception during parsing or the UI update falls back to the empty
                        // state.
                        emptyData()
                        StatusCodeUtil.errorException(e)
                    }
                }

                // This is the transport-level failure path; it hides the spinner but leaves the
                // list's visibility as it was.
                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    //刷新头隐藏
                    finishRefresh()
                    e?.let {
                        StatusCodeUtil.handleErrorException(it)
                    }
                }
            })
    }

    private fun addData(recommendList: List<CourseLiveBean>?) {
        // A null list returns early without touching the adapter.
        mAdapter.addData(recommendList ?: return)
    }

    internal fun setData(recommendList: List<CourseLiveBean>) {
        showEmpty(false)
        // Replaces the adapter contents with a mutable copy of the list rather than appending to
        // them.
        mAdapter.setData(recommendList.toMutableList())
    }

    fun finishRefresh() {
        // Both steps are needed: stop the spinner, then re-enable the swipe that the refresh
        // listener disabled.
        swCoupon?.setRefreshing(false)
        swCoupon?.setEnabled(true)
    }

    /**
     * toastStr is used only when mPage is not 1; with null or empty text, a fixed "no more data"
     * toast is shown.
     */
    private fun emptyData(toastStr: String? = null) {
        if (mPage == 1) {
            showEmpty(true)
        } else {
            if (toastStr.isNullOrEmpty()) {
                Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, toastStr, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Keeps rv_coupon and ev_empty mutually exclusive: exactly one of them is visible.
     */
    private fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            rv_coupon.setVisibility(View.GONE)
            ev_empty.setVisibility(View.VISIBLE)
        } else {
            rv_coupon.setVisibility(View.VISIBLE)
            ev_empty.setVisibility(View.GONE)
        }
    }





    /****************************************************************
     * 保利威直播相关初始化
     *********************************************************************/
    private val mPlvLoginManager: PLVSceneLoginManager by lazy {
        // Created on first access, which is either loginLive or onDestroy.
        PLVSceneLoginManager()
    }

    override fun onDestroy() {
        // Releases the login manager before the activity's own teardown.
        mPlvLoginManager.destroy()
        super.onDestroy()
    }
    /**
     * 直播登录
     *
     * @param channelId 频道号
     */
    private fun loginLive(channelId: String) {
            val appId = "YOUR_POLYV_APP_ID"
            val appSecret = "YOUR_POLYV_APP_SECRET"
            // These same three values go to both loginLiveNew and setupAccount, so the two calls
            // must stay in step.
            val userId = "YOUR_POLYV_USER_ID"
            //直播接口
            mPlvLoginManager.loginLiveNew(appId, appSecret, userId, channelId, object : IPLVSceneLoginManager.OnLoginListener<PLVLiveLoginResult?> {
                override fun onLoginSuccess(polyvLiveLoginResult: PLVLiveLoginResult?) {
                    var nickname: String = StudentsInfo.getInstance().getNickName()
                    if (nickname.length == 0) {
                        // Falls back to a generic student label when the stored nickname is empty.
                        nickname = "学员"
                    }
                    // The account is registered with the config filler before the launch that
                    // relies on it.
                    PLVLiveChannelConfigFiller.setupAccount(userId, appId, appSecret)
                    var launchResult: PLVLaunchResult
                    // A null login result throws here because of the !!.
                    val liveChannelType: PLVLiveChannelType = polyvLiveLoginResult?.getChannelTypeNew()!!
                    val langType: String = polyvLiveLoginResult?.getLangType() ?: ""
                    // Only channel types that the cloud-class scene accepts are launched; any
                    // other type only gets a toast.
                    if (PLVLiveScene.isCloudClassSceneSupportType(liveChannelType)) {
                        launchResult = PLVLCCloudClassActivity.launchLive(
                            this@CourseLiveActivity, channelId, liveChannelType,
                            StudentsInfo.getInstance().getUserId(), nickname, StudentsInfo.getInstance().getProfilePicture(), langType
                        )
                        // launchLive reports failure through its result rather than throwing, so
                        // its error message is shown as a toast.
                        if (!launchResult.isSuccess()) {
                            ToastUtils.showShort(launchResult.getErrorMessage())
                        }
                    } else {
                        ToastUtils.showShort(R.string.plv_scene_login_toast_cloudclass_no_support_type)
                    }
                }

                override fun onLoginFailed(msg: String, throwable: Throwable) {
                    // The failure message comes from the SDK, and the throwable is not used.
                    ToastUtils.showShort(msg)
                }
            })
    }
}
