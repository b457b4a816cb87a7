/*
 * Builds the Me tab from three requests and two EventBus triggers. initView wires each entry to
 * its screen and gives today's list an adapter with no data; initData and changeAgent then request
 * the profile, which fills the header, and the first page of today's courses, which replaces the
 * adapter's list. A tap on a course goes through startPlay, which chooses the in-app player, a
 * live login or a playback login from the course's fields. The promotion entry and a matching
 * SucNoteBean both read the promoter status first and only then open a page, show a notice or send
 * an application.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.CouponActivity
import com.app.dfjy.std.activity.DFVideoPlayActivity
import com.app.dfjy.std.activity.ExtendSelfActivity
import com.app.dfjy.std.activity.MyAddressActivity
import com.app.dfjy.std.activity.MyCacheActivity
import com.app.dfjy.std.activity.MyCollectActivity
import com.app.dfjy.std.activity.MyExtendActivity
import com.app.dfjy.std.activity.MyFileActivity
import com.app.dfjy.std.activity.MyMessageActivity
import com.app.dfjy.std.activity.MyOrderActivity
import com.app.dfjy.std.activity.MyVipActivity
import com.app.dfjy.std.activity.PersonalSelfHomeActivity
import com.app.dfjy.std.activity.SettingActivity
import com.app.dfjy.std.activity.TodayCourseActivity
import com.app.dfjy.std.adapter.TodayAdapter
import com.app.dfjy.std.apiurl.EventBusTag
import com.app.dfjy.std.apiurl.MeApi
import com.app.dfjy.std.apiurl.OrderApi
import com.app.dfjy.std.bean.CourseVideoBean
import com.app.dfjy.std.bean.MyExtendBean
import com.app.dfjy.std.bean.ProfileBean
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.bean.TodayCourseBean
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.easefun.polyv.livescenes.feature.login.PLVSceneLoginManager
import com.example.verificationcodedemo.model.BaseBean
import kotlinx.android.synthetic.main.fragment_wode.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Response

/**
 * The Me tab: the profile header, the entries to my orders, coupons, VIP, collections, messages,
 * files, cache, addresses, promotion and settings, and today's courses, which play, open the live
 * room or its playback. A share link with objectType 6 leaves its objectId as the inviter of a
 * promoter application made here.
 */
class WoDeFragment : BaseFragment() {

    /**
     * One login manager serves every live and playback tap; it is released only in onDestroy, so
     * it outlives any single view.
     */
    private val mPlvLoginManager = PLVSceneLoginManager()
    private var mTodayAdapter: TodayAdapter? = null

    companion object {
        private const val APP_ID = "YOUR_POLYV_APP_ID"
        private const val APP_SECRET = "YOUR_POLYV_APP_SECRET"
        private const val PLV_USER_ID = "YOUR_POLYV_USER_ID"

        fun newInstance(): WoDeFragment {
            val fragment = WoDeFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_wode
    }

    override fun initView() {
        // Paired with the unregister in onDestroyView; both subscriber methods below are delivered
        // on the main thread.
        EventBus.getDefault().register(this)
        setYear()
        rl_wode_head?.setOnClickListener {
            PersonalSelfHomeActivity.start(requireActivity(), 0, SPUtil.getUserId())
        }
        wode_order?.setItemClickListener { MyOrderActivity.open(requireActivity()) }
        wode_coupon?.setItemClickListener { CouponActivity.start(requireActivity()) }
        wode_vip?.setItemClickListener { MyVipActivity.open(requireActivity()) }
        wode_collect?.setItemClickListener { MyCollectActivity.start(requireActivity()) }
        wode_message?.setItemClickListener { MyMessageActivity.open(requireActivity()) }
        wode_file?.setItemClickListener { MyFileActivity.start(requireActivity()) }
        wode_cache?.setItemClickListener { MyCacheActivity.start(requireActivity()) }
        wode_address?.setItemClickListener { MyAddressActivity.open(requireActivity(), 1) }
        wode_extend?.setItemClickListener { toPromotion() }
        wode_setting?.setItemClickListener { SettingActivity.open(requireActivity()) }
        tv_wode_today_more?.setOnClickListener { TodayCourseActivity.start(requireActivity()) }

        rv_wode_today?.layoutManager = LinearLayoutManager(context)
        rv_wode_today?.isNestedScrollingEnabled = false
        // Starts with no data until getTodayCourse answers; the PDF callback is empty, so PDF taps
        // do nothing on this tab.
        mTodayAdapter = TodayAdapter(context, null, object : TodayAdapter.TodayCourseListener {
            override fun intoCourseClick(bean: CourseVideoBean) {
                startPlay(bean)
            }

            override fun openPDFClick(url: String) {
            }
        })
        rv_wode_today?.adapter = mTodayAdapter
    }

    override fun initData() {
        changeAgent()
    }

    /** Called by MainActivity when the tab is shown again: the profile and today's courses are read anew. */
    fun changeAgent() {
        getStudentProfile()
        getTodayCourse()
    }

    /** Back from another screen (the profile edited there): the header is read again. */
    override fun onResume() {
        super.onResume()
        // Skipped while isFirstSubscribe is true.
        if (!isFirstSubscribe) getStudentProfile()
    }

    /** The theme code "1" swaps in the year header. */
    fun setYear() {
        if (SPUtil.getString("themeCode") == "1") {
            img_wode_bg?.setImageResource(R.mipmap.ic_wode_bg_year)
        } else {
            img_wode_bg?.setImageResource(R.mipmap.ic_wode_bg)
        }
    }

    private fun getStudentProfile() {
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(MeApi::class.java).getStudentProfile(),
            object : BaseObserver<Response<BaseBean<ProfileBean>>>(context, false) {
                override fun onHandleSuccess(response: Response<BaseBean<ProfileBean>>) {
                    val bean = response.body()
                    // A reply failing any of the three checks changes nothing and shows no toast,
                    // so the header keeps what it last showed.
                    if (response.code() == 200 && bean != null && StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                        val data = bean.data ?: return
                        // An empty or null nick name shows the default text; a picture that fails
                        // to load shows icon_head01.
                        tv_wode_name?.text = if (TextUtils.isEmpty(data.nickName)) "学员" else data.nickName
                        tv_wode_mobile?.text = data.mobile ?: ""
                        iv_wode_head?.let {
                            Glide.with(it).load(data.profilePicture).error(R.mipmap.icon_head01)
                                .apply(RequestOptions.bitmapTransform(CircleCrop())).into(it)
                        }
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    // A null throwable reaches only the base handler.
                    if (e != null) StatusCodeUtil.handleErrorException(e)
                }
            })
    }

    /** The first page of today's courses; the whole list is in TodayCourseActivity. */
    private fun getTodayCourse() {
        // Asks for page 1 with 10 records for the stored agent account and user id.
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(OrderApi::class.java)
                .getMyTodayCourse(SPUtil.getAgentAccount(), SPUtil.getUserId(), 1, 10),
            object : BaseObserver<Response<BaseBean<TodayCourseBean.TodayData>>>(context, false) {
                override fun onHandleSuccess(response: Response<BaseBean<TodayCourseBean.TodayData>>) {
                    val bean = response.body()
                    if (response.code() == 200 && bean != null && StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                        // Null data or records set an empty list, which clears any courses shown
                        // before.
                        mTodayAdapter?.setData(bean.data?.records?.toMutableList() ?: mutableListOf())
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    if (e != null) StatusCodeUtil.handleErrorException(e)
                }
            })
    }

    /**
     * Videos and recordings play in the app's player, a running live opens the live room and a
     * finished one its playback (status as in TodayCourseActivity).
     */
    private fun startPlay(bean: CourseVideoBean) {
        // Nulls become empty strings so the branches below compare plain text.
        val channelId = bean.channelId ?: ""
        val videoUrl = bean.videoUrl ?: ""
        val status = bean.status ?: ""
        when {
            // Branches are tried in order, so objectType "1" plays in the app whatever its status.
            // A course with status "5", videoSource 2, channelId "c" and videoUrl "u" fails this
            // branch and the next two and opens playback; the same course with an empty videoUrl
            // reaches the last branch and shows data_empty.
            bean.objectType == "1" || status == "0" || (status == "5" && bean.videoSource == 1) -> {
                if (videoUrl.isEmpty()) {
                    ToastHelper.show(getString(R.string.data_empty))
                } else {
                    DFVideoPlayActivity.start(requireActivity(), bean, "dfwl-static-object", -1)
                }
            }
            status == "1" -> ToastHelper.show("直播未开始")
            // A status "2" course with an empty channel id falls through to the data_empty toast.
            status == "2" && channelId.isNotEmpty() -> mPlvLoginManager.loginLiveNew(
                APP_ID, APP_SECRET, PLV_USER_ID, channelId,
                LoginLiveListener(PLV_USER_ID, APP_ID, APP_SECRET, this, channelId)
            )
            status == "5" && bean.videoSource == 2 && channelId.isNotEmpty() && videoUrl.isNotEmpty() ->
                mPlvLoginManager.loginPlaybackNew(
                    APP_ID, APP_SECRET, PLV_USER_ID, channelId, videoUrl,
                    LoginPlayBackListener(PLV_USER_ID, APP_ID, APP_SECRET, this, channelId, videoUrl, SPUtil.getUserId())
                )
            else -> ToastHelper.show(getString(R.string.data_empty))
        }
    }

    /**
     * A promoter opens his promotion page; under review or suspended is told; a promoter who has
     * not signed the tax agreement goes to sign it; anyone else applies, with the inviter of a
     * share link that opened this tab.
     */
    private fun toPromotion() {
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(MeApi::class.java).getPromoterStatus(),
            object : BaseObserver<Response<BaseBean<MyExtendBean>>>(context, false) {
                override fun onHandleSuccess(response: Response<BaseBean<MyExtendBean>>) {
                    val bean = response.body()
                    if (response.code() == 200 && bean != null && StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                        // Missing data or status counts as "0" and, like any status not listed
                        // (for example "3"), sends an application whose inviter is the id stored
                        // under webShareObjectId.
                        when (bean.data?.status ?: "0") {
                            "2" -> MyExtendActivity.start(requireActivity())
                            "1" -> ToastHelper.show("管理员审核中，请耐心等待")
                            "4" -> ToastHelper.show("由于您在推广过程中，存在违规情况，现已暂停推广资格，详情请联系客服")
                            "10", "11" -> ExtendSelfActivity.start(requireActivity())
                            else -> setApplyExtend(SPUtil.getString("webShareObjectId"), true)
                        }
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    if (e != null) StatusCodeUtil.handleErrorException(e)
                }
            })
    }

    /** 申请成为推广员 */
    private fun setApplyExtend(userId: String, isShow: Boolean) {
        val params = JSONObject()
        // The application body is a JSON object holding only the inviterId key.
        params["inviterId"] = userId
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(MeApi::class.java).doApplyForBusiness(params),
            WoDeSetApplyExtendObserver(isShow, this, requireActivity())
        )
    }

    /** Sent after a login: the profile is read again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: String) {
        // Any other string posted on the bus is ignored here.
        if (event == EventBusTag.ME_UPDATE_DATA) {
            getStudentProfile()
        }
    }

    /** The "promotion" button of a bank banner. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SucNoteBean) {
        // Only a SucNoteBean whose status is exactly this text starts the promotion check.
        if (event.status == "首页跳转我的推广") {
            toPromotion()
        }
    }

    override fun onDestroyView() {
        // Matches the register in initView, so each new view registers afresh.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Releases the login manager that startPlay uses.
        mPlvLoginManager.destroy()
        super.onDestroy()
    }
}
