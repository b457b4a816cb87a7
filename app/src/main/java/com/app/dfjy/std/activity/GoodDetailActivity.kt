/*
 * Shows one product and drives everything a buyer can do from it: price and group-buy display,
 * coupons, favouriting, sharing, poster saving, cover media and checkout. Detail requests go out
 * through HttpConnect with observer objects built around this activity, while setGoodDetail and
 * initGoodTab are the public entry points that fill the screen from a GoodDetailBean. Purchase
 * paths branch on sale type, unpaid order and selected spec, then end in ConfirmOrder, which
 * starts the order screen with one of three argument sets. Sharing runs through a bottom dialog
 * whose platform code picks a poster, a short link, the question flow or ShareFactory. State
 * shared across these paths includes mGoodDetailBean, the selected-spec fields, the group
 * countdown ticker, and the video player with its OrientationUtils, which onDestroy releases.
 */
package com.app.dfjy.std.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.GoodGroupMoreAdapter
import com.app.dfjy.std.adapter.GoodSmallAdapter
import com.app.dfjy.std.adapter.ShopBannerAdapter
import com.app.dfjy.std.adapter.TagOptionSelAdapter
import com.app.dfjy.std.apiurl.Conts
import com.app.dfjy.std.apiurl.FavoriteApi
import com.app.dfjy.std.apiurl.GoodsApi
import com.app.dfjy.std.apiurl.IMApi
import com.app.dfjy.std.apiurl.MeApi
import com.app.dfjy.std.apiurl.OrderApi
import com.app.dfjy.std.apiurl.OssApi
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.CourseTitleBean
import com.app.dfjy.std.bean.GoodDetailBean
import com.app.dfjy.std.bean.GoodUrlBean
import com.app.dfjy.std.bean.GroupBillBean
import com.app.dfjy.std.bean.PaySucBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.bean.VideoMultyItem
import com.app.dfjy.std.bean.VideoSmallItem
import com.app.dfjy.std.bean.VideoTypeBean
import com.app.dfjy.std.bean.shareGoodsBean
import com.app.dfjy.std.dialog.BottomGroupingDialog
import com.app.dfjy.std.dialog.BottomLineGoodPriceDialog
import com.app.dfjy.std.dialog.BottomSaveCustomerOnlinePicDialog
import com.app.dfjy.std.dialog.BottomSavePicDialog
import com.app.dfjy.std.dialog.BottomSavePicOffLineDialog
import com.app.dfjy.std.dialog.BottomShareDialog
import com.app.dfjy.std.dialog.CustomizeTipDialog
import com.app.dfjy.std.dialog.DialogFactory
import com.app.dfjy.std.dialog.NoteDialog
import com.app.dfjy.std.fragment.CatalogFragment
import com.app.dfjy.std.fragment.DetailFragment
import com.app.dfjy.std.fragment.TeacherIntroduceFragment
import com.app.dfjy.std.myflavor.FlaConts
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.share.OnShareListener
import com.app.dfjy.std.share.ShareFactory
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.CustomPermissionInterceptor
import com.app.dfjy.std.utils.DFVideoPlayer
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.ImageUtils
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.SpannableWrap
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.aliyunpaly.AliPlayerManager
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.utils.showMaskLayer
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ImageViewTarget
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.ImageViewState
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView
import com.plv.foundationsdk.permission.PLVFastPermission
import com.shuyu.gsyvideoplayer.cache.CacheFactory
import com.shuyu.gsyvideoplayer.cache.ProxyCacheManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 商品详情页
 *
 * Product detail screen. The product id comes from the "goodId" extra or, failing that, from the
 * "goodsId" query parameter of the launching URI; with neither, no detail request is made.
 *
 * Hosts three scroll-linked sections (detail, catalog, teacher) with a tab bar that follows the
 * scroll position, and swaps one fragment into R.id.fragmentContainer at a time.
 */
class GoodDetailActivity : BaseNetWorkActivity(), OnShareListener, View.OnClickListener {
    private var mHeadView: HeadView? = null
    private var llGoodCover: LinearLayout? = null
    private var ivGoodCover: ImageView? = null
    private var ivGoodCoverLong: SubsamplingScaleImageView? = null
    private var tvGoodName: TextView? = null
    private var tvGoodPrice: TextView? = null
    private var tvBuyCount: TextView? = null
    private var tabGoodInfo: TabLayout? = null
    private var rlRegiment: RelativeLayout? = null
    private var tvRegimentInfo: TextView? = null
    private var tvRegiment: TextView? = null
    private var rvRegiment: RecyclerView? = null
    private var rvTagSel: RecyclerView? = null
    private var mRlSer: RelativeLayout? = null
    private var mRlColl: RelativeLayout? = null
    //组合价优惠券
    private var mRlCoupon: RelativeLayout? = null
    private var vGoodCover: View? = null
    private var shopBanner: RecyclerView? = null
    private var shopBannerSmall: RecyclerView? = null
    private var bannerNum: TextView? = null
    /**
     * Video player laid over the cover banner. initPlayer makes it visible, and it is hidden and
     * released again when playback completes, when a thumbnail is tapped and when a swipe moves
     * the banner.
     */
    private var mShopPlayer: DFVideoPlayer? = null
    /**
     * Set only by the price dialog's purchase callback, and passed to the order screen only for
     * the spec purchase (ConfirmOrder(2)).
     */
    private var mAgreementId: String? = null
    private var tvIntroduce: TextView? = null
    private var tvBuyPrice: TextView? = null
    //组合价选择弹窗
    private var mRlBuyPrice: RelativeLayout? = null
    private var tvConfirm: TextView? = null
    private var tvBuyDetail: TextView? = null
    private var tvBuy: TextView? = null
    private var tvOpenGroup: TextView? = null

    private var mRlActivity: RelativeLayout? = null
    private var mTvActivityName: TextView? = null
    private var mTvActivityPrice: TextView? = null
    private var mTvActivityDate: TextView? = null
    private var mTvActivityStatus: TextView? = null

    private var mTvGroupMore: TextView? = null

    private var mAdapter: GoodGroupMoreAdapter? = null

    private var mImgClose: ImageView? = null
    private var mRlCouponBg: RelativeLayout? = null
    private var mTvCTotalMoney: TextView? = null
    private var mTvCMoney: TextView? = null
    private var mTvCPrice: TextView? = null
    /**
     * Pages the cover banner one item per fling; autoPlay asks it for the snapped item.
     */
    private var mSnapHelper: PagerSnapHelper? = null

    /**
     * Its selected state mirrors the bean's isFavourite flag, and onClick reads it to decide which
     * favourite operation to send.
     */
    internal var ivCollection: ImageView? = null

    /**
     * Resolved once in onCreate and reused by every reload (onResume, upData) and by the group
     * "more" link.
     */
    internal var goodId: String? = null
    /**
     * Comes from the launch URI's eventId or the "eventType" extra, and is only ever sent with the
     * group-detail request and in the group share URL.
     */
    internal var eventType : String? = null
    /**
     * The "isType" extra. Only the exact string "true" switches reloads to the group-detail
     * request and sharing to the group-buy form.
     */
    internal var isEvent: String? = null

    /**
     * Copied from singleSaleType on each load and compared with the Conts.SALE_TYPE_* constants.
     * It decides how prices render and whether buying first needs a spec from the option dialog.
     */
    private var saleType: String? = null

    /**
     * Milliseconds left until the group event ends. The ticker shows this value and then takes
     * 1000 off it.
     */
    var countDown: Long = 0

    var mDisposable: Disposable? = null

    /**
     * Turned on when an option-priced product loads, and passed as the last flag of every share
     * dialog built after that.
     */
    private var isShowCode = false

    private var mDialog: NoteDialog? = null
    private var mShareDialog: BottomShareDialog? = null
    /**
     * Prefix put before the shown price on share posters. Each load resets it to "" and then sets
     * it for the group or option price.
     */
    private var mPriceType: String? = ""//价格类型
    private var mTipDialog: CustomizeTipDialog? = null
    private var mGoodPriceDialog: BottomLineGoodPriceDialog? = null//弹出线上购买样式定制dialog

    private var mGoodGroupingDialog: BottomGroupingDialog? = null//弹出拼团试听样式定制dialog
    private var mSavePicDialog: BottomSavePicDialog? = null
    private var mSaveCustomerOnlinePicDialog: BottomSaveCustomerOnlinePicDialog? = null
    private var mSavePicOffLineDialog:BottomSavePicOffLineDialog? = null

    /**
     * Most actions either return early or fall back to empty strings while this is null, so they
     * do nothing before a detail result has arrived.
     */
    internal var mGoodDetailBean: GoodDetailBean? = null

    /**
     * mPosX/mPosY hold where a touch on the video surface went down; mCurPosX/mCurPosY follow the
     * finger until it lifts.
     */
    private var mPosY = 0f
    private var mPosX = 0f

    private var mCurPosY = 0f
    private var mCurPosX = 0f

    /**
     * When set, the next onResume reloads the detail once and clears the flag again.
     */
    internal var isReFresh = false

    internal var mTagOptionSelAdapter: TagOptionSelAdapter? = null

    private var mShopBannerAdapter: ShopBannerAdapter? = null

    private var mLayoutManager: LinearLayoutManager? = null

    private var mGoodSmallAdapter: GoodSmallAdapter? = null

    private var mPrice: String? = null//组合价商品价格
    private var mGoodsSpecsId: String? = null//组合价商品id
    private var mSpecsName: String? = null


    /**
     * Tab labels. initGoodTab also reads a tab's label text back to find out which section
     * position 1 stands for.
     */
    private val mTypeDetail = "商品详情"
    private val mTypeCatalog = "商品目录"
    private val mTypeTeacher = "老师介绍"

    /**
     * Empty when the bean has no order. A non-empty value marks an unpaid order, and ConfimOrder
     * then sends the user to payment instead of creating a new order.
     */
    private var orderId :String?= null
    /**
     * checkMoney from the price dialog, kept as text for the order screen.
     */
    private var mCheckMoney :String?= null
    private var mShareUserId :String? = "0"//推广用的参数（推销员用户id）

    /**
     * Both are written only by setOptionPrice from the matched spec, defaulting to "0" and "".
     */
    private var mIsAgreement  : String ?= null
    private var mAgreementUrl : String ?= null


    private  var mRlCatalog: RelativeLayout ?= null
    private  var mRlTeacher: RelativeLayout ?= null
    private  var mRlDetail: RelativeLayout ?= null

    /**
     * mToFragment is the fragment a changeTo* call just showed or added, and mOldFragment is the
     * one that hideOldFragment will hide on the next switch.
     */
    private var mToFragment: Fragment ?= null
    private var mOldFragment: Fragment ?= null

    // 当前滚动位置
    private var isCurScrollViewY = -1

    /**
     * Replaced on every initPlayer call after the old one's listener has been released.
     */
    private var mOrientationUtils: OrientationUtils? = null

    /**
     * Becomes true once the player reports prepared; only then are configuration changes passed to
     * the player.
     */
    private var isPlay = false

    /**
     * Decides the product id and campaign context from the intent, binds the views, then starts
     * the first detail request with isTab = true.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_good_detail)
        ImmersionBarUtils.setNoBarBlack(this)
        goodId = intent.getStringExtra("goodId")
        isEvent = intent.getStringExtra("isType")

        // A launch URI is only consulted when the "goodId" extra is empty or holds the literal
        // text "null". Its goodsId, eventId and salesmanId then stand in for the extras.
        val appData = intent.data
        appData?.let {
            val goodsId = appData.getQueryParameter("goodsId")

            val eventId = appData.getQueryParameter("eventId")

            val salesmanId = appData.getQueryParameter("salesmanId")
            LogHelper.d("param = $goodsId   -- $eventId  -- $salesmanId")
            if (TextUtils.isEmpty(goodId) || goodId == "null"){
                LogHelper.d("外部跳转")
                goodId = goodsId
                if (eventType.isNullOrEmpty()){
                    eventType = eventId
                }
                if (!salesmanId.isNullOrEmpty()){
                    mShareUserId = salesmanId
                }
            }
        }

        // Views must be bound before any request, because the results write straight into them.
        initView()

        // Copied into a local val so the null check can smart-cast it for the calls below.
        val intentGoodId = goodId
        if (!intentGoodId.isNullOrEmpty()){
            // A non-empty "shareUserId" extra is applied after the URI step, so it overrides a
            // salesmanId taken from the URI.
            val shareUserId = intent.getStringExtra("shareUserId")
            if (!shareUserId.isNullOrEmpty()){
                mShareUserId = shareUserId
            }
            // Three cases: isType "true" re-reads eventType from the extras and loads the group
            // detail; any eventType already known (for example from the URI) also loads the group
            // detail; otherwise the plain detail is loaded. Example: goodId "g1", isType "true",
            // eventType "1" leads to getGroupDetail("g1", "1").
            if (!isEvent.isNullOrEmpty() && isEvent == "true"){
                eventType = intent.getStringExtra("eventType")
                getGoodDetail(intentGoodId, eventType,true)
            }else if (!eventType.isNullOrEmpty()) {
                getGoodDetail(intentGoodId, eventType,true)
            }else{
                getGoodDetail(intentGoodId,true)
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Reloads with isTab = false when isReFresh was set. Unlike onCreate, only isEvent picks the
     * group request here, so an eventType that came only from the URI leads to the plain detail
     * request.
     */
    override fun onResume() {
        super.onResume()
        if (isReFresh){
            isReFresh = false
            if (TextUtils.isEmpty(isEvent).not() && isEvent.equals("true")) {
                getGoodDetail(goodId, eventType, false)
            } else {
                getGoodDetail(goodId, false)
            }
            LogHelper.d("订单取消回调刷新")
        }
    }

    /**
     * Ends the countdown ticker, releases the cover player and its orientation listener, and
     * cancels the group adapter's timers, so none of them outlive the screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (null !=mDisposable){
            if (!mDisposable!!.isDisposed){
                mDisposable!!.dispose()
            }
        }
        // The player is released whenever it exists, whether or not playback was prepared.
        if (mShopPlayer != null) {
            mShopPlayer!!.currentPlayer.release()
        }
        if (mOrientationUtils != null) mOrientationUtils!!.releaseListener()
        if (mAdapter != null) mAdapter!!.cancelAllTimers()
    }

    /**
     * The player only gets the new configuration once it has prepared (isPlay), because
     * mShopPlayer and mOrientationUtils are set up in initPlayer.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (isPlay) {
            mShopPlayer!!.onConfigurationChanged(this, newConfig, mOrientationUtils, true, true)
        }
    }

    /**
     * Binds every view field and wires the listeners that do not depend on data. tvConfirm gets
     * its click listener later, in setGoodDetail and setOptionPrice, according to the product's
     * state.
     */
    private fun initView() {
        mHeadView = findViewById(R.id.mHeadView)
        llGoodCover = findViewById(R.id.llGoodCover)
        ivGoodCover = findViewById(R.id.ivGoodCover)
        ivGoodCoverLong = findViewById(R.id.ivGoodCoverLong)
        vGoodCover = findViewById(R.id.vGoodCover)
        tvGoodName = findViewById(R.id.tvGoodName)
        tvGoodPrice = findViewById(R.id.tvGoodPrice)
        tvBuyCount = findViewById(R.id.tvBuyCount)
        tvIntroduce = findViewById(R.id.tvIntroduce)
        tvBuyPrice = findViewById(R.id.tvBuyPrice)
        tvBuyDetail = findViewById(R.id.tvBuyDetail)
        tabGoodInfo = findViewById(R.id.tabGoodInfo)
        tvConfirm = findViewById(R.id.tvConfirm)
        tvRegiment = findViewById(R.id.tv_regiment)
        rlRegiment = findViewById(R.id.rl_regiment)
        tvRegimentInfo = findViewById(R.id.tv_regiment_info)
        rvTagSel = findViewById(R.id.rvTagSel)
        mTvGroupMore = findViewById(R.id.tv_group_more)
        tvBuy = findViewById(R.id.tvBuy)
        tvOpenGroup = findViewById(R.id.tvOpenGroup)
        rvRegiment = findViewById(R.id.rv_regiment)
        ivCollection = findViewById(R.id.ivCollection)
        mRlSer = findViewById(R.id.rlService)
        mRlColl = findViewById(R.id.rlCollection)
        mRlCoupon = findViewById(R.id.rl_coupon)
        shopBanner = findViewById(R.id.shop_banner)
        bannerNum = findViewById(R.id.bannerNum)
        shopBannerSmall = findViewById(R.id.shop_banner_small)
        mShopPlayer = findViewById(R.id.mShopPlayer)

        mRlBuyPrice = findViewById(R.id.rlBuyPrice)


        mImgClose = findViewById(R.id.mImgClose)
        mRlCouponBg = findViewById(R.id.rl_coupon_bg)

        mTvCTotalMoney = findViewById(R.id.tv_c_total_money)
        mTvCMoney = findViewById(R.id.tv_c_money)
        mTvCPrice = findViewById(R.id.tv_c_price)

        mRlActivity = findViewById(R.id.rlActivity)
        mTvActivityName = findViewById(R.id.tvActivityName)
        mTvActivityPrice = findViewById(R.id.tvActivityPrice)
        mTvActivityDate = findViewById(R.id.tvActivityDate)
        mTvActivityStatus = findViewById(R.id.tvActivityStatus)

        mRlDetail = findViewById(R.id.rlDetail)
        mRlCatalog = findViewById(R.id.rlCatalog)
        mRlTeacher = findViewById(R.id.rlTeacher)

        mRlSer?.setOnClickListener(this)
        tvBuy?.setOnClickListener(this)
        tvOpenGroup?.setOnClickListener(this)
        mRlColl?.setOnClickListener(this)


        // The header's right button opens the plain product share, not the group-bill share.
        mHeadView?.setRightClickListener {
            shareDialog(false, null)
        }

    }

    /**
     * Replaces any open share dialog with a new one. The chosen platform goes to startShareGroup
     * when a group bill is being shared, otherwise to startShare, and the dialog closes after
     * either.
     */
    fun shareDialog(isGroup: Boolean, bean: GroupBillBean?) {
        if (mShareDialog != null && mShareDialog!!.isShowing) {
            mShareDialog!!.dismiss()
        }
        // Only the last flag changes between calls: isShowCode, which turns true for option-priced
        // products.
        mShareDialog = BottomShareDialog(
            this,
            false,
            false,
            false,
            true,
            true,
            true,
            isShowCode
        )
            .setShareListener { v, platform ->
                if (isGroup) {
                    startShareGroup(platform, bean)
                } else {
                    startShare(platform)
                }
                v.dismiss()
            }
            .showDialog()
    }

    /**
     * 分享
     */
    private fun startShare(platform: Int) {
        // Builds a share of the current product, then either acts on the platform code here or
        // hands the builder to ShareFactory.
        if (mGoodDetailBean == null) {
            return
        }
        val salesmanId = StudentsInfo.getInstance().userId
        val builder = ShareFactory.ShareBuilder(this@GoodDetailActivity)
        builder.setPlatform(platform)
        builder.setShareType(100)
        var shareUrl = ""
        // Group form needs isType "true" and event data. memberNum is copied into memberNumApp
        // before the payload bean is built. Example title: memberNum 3, groupPrice "99" gives
        // "【3人拼团只要¥99】" followed by the name.
        if (!TextUtils.isEmpty(isEvent) && isEvent == "true" && mGoodDetailBean!!.mpmGroupEventJson != null) {
            mGoodDetailBean!!.memberNumApp = mGoodDetailBean!!.mpmGroupEventJson!!.memberNum
            shareUrl = String.format(FlaConts.GOOD_GROUP_SHARE_URL,
                    mGoodDetailBean!!.goodsId, salesmanId, eventType)
            builder.setWebUrl(shareUrl)
            builder.setTitle("【" + mGoodDetailBean!!.mpmGroupEventJson!!.memberNum + "人拼团只要¥" + mGoodDetailBean!!.mpmGroupEventJson!!.groupPrice + "】" + mGoodDetailBean!!.goodsName)
        } else {
            shareUrl = String.format(FlaConts.GOOD_SHARE_URL,
                    mGoodDetailBean!!.goodsId, salesmanId)
            builder.setWebUrl(shareUrl)
            builder.setTitle(mGoodDetailBean!!.goodsName)
        }
        builder.setShareContentType(1000)
        // The payload is a fresh GoodDetailBean holding only these fields plus the current user as
        // salesman, serialized with Gson as the builder's data string.
        val goodsBean = GoodDetailBean()
        goodsBean.setData(mGoodDetailBean!!.goodsId,
                mGoodDetailBean!!.goodsNo,
                mGoodDetailBean!!.goodsType,
                mGoodDetailBean!!.goodsName,
                mGoodDetailBean!!.introduce,
                mGoodDetailBean!!.shelfStatus,
                mGoodDetailBean!!.coverUrl,
                mGoodDetailBean!!.detailsInfo,
                mGoodDetailBean!!.projectId,
                mGoodDetailBean!!.eventType,
                mGoodDetailBean!!.eventId,
                mGoodDetailBean!!.status,
                salesmanId,
                mGoodDetailBean!!.mpmGroupEventJson)
        val json = GsonUtil.buildGson().toJson(goodsBean)
        builder.setOnShareListener(this)
        if (!TextUtils.isEmpty(mGoodDetailBean!!.coverUrl)) {
            if (mGoodDetailBean!!.coverUrl!!.startsWith("http")) {
                builder.setImageUrl(mGoodDetailBean!!.coverUrl)
            } else {
                builder.setImageUrl("http:" + mGoodDetailBean!!.coverUrl)
            }
        }
        builder.setDesc(mGoodDetailBean!!.introduce ?: "")
        builder.setDataString(json)
        // 4 opens the save-poster dialog, 14 opens the price dialog in mode 2 when specs exist, 11
        // turns the share URL into a short link, 7 opens QuestionsActivity with a serialized
        // shareGoodsBean, and every other code goes through ShareFactory.
        when (platform) {
            4 -> {
                // The poster price is mPriceType followed by the price as shown, for example "拼团价
                // " followed by "¥99".
                SavePic(mGoodDetailBean?.goodsName ?: "",
                        mPriceType + tvGoodPrice?.text,
                        builder.getImageUrl() ?: "",
                        builder.getWebUrl())
            }
            14 -> {
                if (!CollectionUtils.isNullOrEmpty(mGoodDetailBean?.gsmGoodsSpecApps)) {
                    showGoodPriceDialog(2)
                }
            }
            11 -> {
                getHotData(builder.getWebUrl())
            }
            // In group mode with event data the question flow gets the group price and eventId and
            // returns at once. Otherwise it falls through to the shown-price path below.
            7 -> {
                if (!TextUtils.isEmpty(isEvent) && isEvent == "true") {
                    if (mGoodDetailBean!!.mpmGroupEventJson != null) {
                        QuestionsActivity.start(this,
                                "1",
                                "0",
                                "",
                                1,
                                GsonUtil.buildGson().toJson(
                                        shareGoodsBean(mGoodDetailBean?.goodsId ?: "", mGoodDetailBean?.mpmGroupEventJson?.groupPrice
                                                ?: "0", "", mGoodDetailBean?.eventId
                                                ?: "", (SPUtil.getUserId()))),
                                mGoodDetailBean?.coverUrl ?: "")
                        return
                    }
                }
                // Examples: "¥199" becomes "199", "免费" becomes "0", and empty or null text is
                // passed on unchanged.
                val priceText = tvGoodPrice?.text?.toString()
                // The shown price carries a leading currency sign, "免费" means free
                val price = if (priceText == "免费") {
                    "0"
                } else if ((priceText?.length ?: 0) > 0) {
                    priceText?.substring(1)
                } else {
                    priceText
                }
                QuestionsActivity.start(this,
                        "1",
                        "0",
                        "",
                        1,
                        GsonUtil.buildGson().toJson(
                                shareGoodsBean(mGoodDetailBean?.goodsId ?: "", price, "", "", (SPUtil.getUserId()))),
                        mGoodDetailBean?.coverUrl ?: "")
            }
            else -> {
                ShareFactory.getInstance().share(builder)
            }
        }
    }

    /**
     * 分享拼团账单
     */
    private fun startShareGroup(platform: Int, mBean: GroupBillBean?) {
        // Shares one group bill. The current user is written into the bill as salesman before the
        // bill is serialized, so the payload carries that id.
        if (mBean == null) {
            return
        }
        val salesmanId = StudentsInfo.getInstance().userId
        mBean.setSalesmanId(salesmanId)
        val json = GsonUtil.buildGson().toJson(mBean)
        val builder = ShareFactory.ShareBuilder(this@GoodDetailActivity)
        builder.setPlatform(platform)
        builder.setShareType(100)
        builder.setShareContentType(1002)

        // Share URL combines goods id, salesman, event id and bill id. Example title: groupNum 2
        // and groupPrice "59" give "差2名成团，快来抢呀!【拼团价¥59】" followed by the goods name.
        val webUrl = String.format(FlaConts.GOOD_GROUP_BILL_SHARE_URL, mBean.goodsId, salesmanId, mBean.eventId, mBean.groupBillId)
        builder.setWebUrl(webUrl)
        builder.setTitle("差" + mBean.groupNum + "名成团，快来抢呀!【拼团价¥" + mBean.groupPrice + "】" + mBean.goodsName)
        if (mBean.coverUrl != null && mBean.coverUrl!!.startsWith("http")) {
            builder.setImageUrl(mBean.coverUrl)
        } else {
            builder.setImageUrl("http:" + mBean.coverUrl)
        }
        builder.setOnShareListener(this)
        builder.setDesc(mBean.introduce ?: "")
        builder.setDataString(json)
        when (platform) {
            4 -> {
                // The poster takes name and price from the loaded product and the page price text,
                // not from the bill; the image and link come from the bill.
                SavePic(mGoodDetailBean?.goodsName ?: "",
                        mPriceType + tvGoodPrice?.text,
                        builder.getImageUrl() ?: "",
                        builder.getWebUrl())
            }
            11 -> {
                getHotData(builder.getWebUrl())
            }
            // Mode 2 of the question flow takes the bill's group price, bill id and event id.
            7 -> {
                QuestionsActivity.start(this,
                        "1",
                        "0",
                        "",
                        2,
                        GsonUtil.buildGson().toJson(
                                shareGoodsBean(mBean.goodsId ?: "", mBean.groupPrice
                                        ?: "0", mBean.groupBillId ?: "", mBean.eventId
                                        ?: "", (SPUtil.getUserId()))),
                        mBean.coverUrl ?: "")
            }
            else -> {
                ShareFactory.getInstance().share(builder)
            }
        }
    }

    /**
     * 保存图片
     */
    private fun SavePic(goodsName: String, price: String, goodsUrl: String, weburl: String) {
        // Closes any poster dialog still showing, then opens a new one. Picking a target in it
        // renders that view to the gallery through saveImg.
        if (null != mSavePicDialog) {
            if (mSavePicDialog!!.isShowing) {
                mSavePicDialog!!.dismiss()
            }
        }
        mSavePicDialog = BottomSavePicDialog(this, goodsName, price, goodsUrl, weburl)
                .setShareListener { dialog, platform ->
                    saveImg(platform)
                    dialog.dismiss()
                }.showDialog()
    }

    /**
     * 保存图片-在线客服
     */
    private fun SaveCustomerOnlinePic(
        goodsName: String,
        price: String,
        goodsUrl: String,
        weburl: String
    ) {
        // Same flow as SavePic with the online-service poster layout.
        if (mSaveCustomerOnlinePicDialog != null && mSaveCustomerOnlinePicDialog!!.isShowing) mSaveCustomerOnlinePicDialog!!.dismiss()
        mSaveCustomerOnlinePicDialog =
            BottomSaveCustomerOnlinePicDialog(
                this,
                goodsName,
                price,
                goodsUrl,
                weburl
            )
                .setShareListener { dialog, platform ->
                    saveImg(platform)
                    dialog.dismiss()
                }.showDialog()
    }

    /**
     * 保存图片
     */
    private fun SavePicOffLine(
        goodsName: String,
        price: String,
        goodsUrl: String,
        checkMoney: Int,
        specsName: String,
        weburl: String
    ) {
        // Poster for offline payment. It also carries checkMoney and the spec name; opened from
        // the price dialog's second callback.
        if (mSavePicOffLineDialog != null && mSavePicOffLineDialog!!.isShowing) mSavePicOffLineDialog!!.dismiss()
        mSavePicOffLineDialog =
            BottomSavePicOffLineDialog(
                this,
                goodsName,
                price,
                goodsUrl,
                checkMoney,
                specsName,
                weburl
            )
                .setShareListener { dialog, platform ->
                    saveImg(platform)
                    dialog.dismiss()
                }.showDialog()
    }

    /**
     * 获取短链接
     */
    private fun getHotData(url: String) {
        // Posts the long URL as "longUrl" to the short-link service; GetHotDataObserver receives
        // the reply.
        val jsonObject = JSONObject()
        jsonObject.put("longUrl", url)
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .doCreateShortUrl(jsonObject),
            GetHotDataObserver(this@GoodDetailActivity)
        )
    }

    /**
     * 收藏
     */
    private fun favorite(operationStr: String) {
        // Sends a favourite change for the loaded product with object type "1" and the agent
        // account; FavoriteObserver handles the reply. Does nothing before a detail has loaded.
        val goodDetailBean = mGoodDetailBean ?: return
        val goodsId = goodDetailBean.goodsId
        val jsonObject = JSONObject()
        jsonObject.put("favouriteObjectId", goodsId)
        jsonObject.put("favouriteType", "1")
        jsonObject.put("operation", operationStr)
        jsonObject.put("accountId", SPUtil.getAgentAccount())
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(FavoriteApi::class.java)
                .favourite(jsonObject),
            FavoriteObserver(this@GoodDetailActivity)
        )
    }

    /**
     * 获取正价商品详情
     */
    fun getGoodDetail(goodId: String?, isTab: Boolean) {
        // Plain product detail; GetGoodDetailObserver gets the reply together with isTab.
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(GoodsApi::class.java).getGoodDetail(goodId),
            GetGoodDetailObserver(this@GoodDetailActivity, isTab)
        )
    }

    /**
     * 获取团购商品详情
     */
    fun getGoodDetail(goodId: String?, eventType: String?, isTab: Boolean) {
        // Group/event detail keyed by goods id and eventType; GoodDetailReloadObserver gets the
        // reply together with isTab.
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(GoodsApi::class.java)
                .getGroupDetail(goodId, eventType),
            GoodDetailReloadObserver(this@GoodDetailActivity, isTab)
        )
    }

    /**
     * 获取商品在线客服信息
     */
    private fun getCustomerOnline(goodId: String) {
        // Requests the product's online customer-service info; the reply goes to
        // CustomerOnlineObserver.
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(GoodsApi::class.java).getCustomerOnline(goodId),
            CustomerOnlineObserver(this@GoodDetailActivity)
        )
    }

    /**
     * 初始化tab
     */
    fun initGoodTab() {
        // Tab selection and scrolling keep each other in step. Picking a tab scrolls to its
        // section only when the page is not already inside that section's band (from 80dp above
        // the section to 80dp above the next). The target is 78dp above the section, so it lands
        // 2dp inside the band, and the scroll listener then re-selects the same tab.
        tabGoodInfo!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.customView?.findViewById<ImageView>(R.id.iv_good_detail_item)?.visibility =
                    View.VISIBLE
                tab.customView?.findViewById<TextView>(R.id.tv_project_item)?.typeface =
                    Typeface.DEFAULT_BOLD
                // A scroll-driven select also fires onTabSelected. The in-band check turns that
                // into a no-op instead of a second scroll. isCurScrollViewY stays -1 until the
                // first scroll event, so the startup selection of tab 0 does not move the page.
                when (tab.position) {
                    0 -> {
                        if (isCurScrollViewY >= findViewById<RelativeLayout>(R.id.rlDetail).y.toInt() - DisplayUtil.dp2px(
                                this@GoodDetailActivity,
                                80f
                            ) && isCurScrollViewY < findViewById<RelativeLayout>(R.id.rlCatalog).y.toInt() - DisplayUtil.dp2px(
                                this@GoodDetailActivity,
                                80f
                            )
                        ) {
                            LogHelper.d("1111  isCurScrollViewY=" + isCurScrollViewY + "   rlDetail.y=" + findViewById<RelativeLayout>(R.id.rlDetail).y.toInt())
                        } else if (isCurScrollViewY >= 0) {
                            LogHelper.d("1111----  isCurScrollViewY=" + isCurScrollViewY)
                            findViewById<NestedScrollView>(R.id.mainScrollView)?.smoothScrollTo(
                                0,
                                findViewById<RelativeLayout>(R.id.rlDetail).y.toInt() - DisplayUtil.dp2px(
                                    this@GoodDetailActivity,
                                    78f
                                )
                            )
                        } else {
                            LogHelper.d("初始化")
                        }
                    }
                    1 -> {
                        // Position 1 is the teacher tab when the detail or catalog tab is missing.
                        val sectionId = if (tab.customView?.findViewById<TextView>(R.id.tv_project_item)?.text?.toString() == mTypeTeacher) R.id.rlTeacher else R.id.rlCatalog
                        if (isCurScrollViewY >= findViewById<RelativeLayout>(sectionId).y.toInt() - DisplayUtil.dp2px(
                                this@GoodDetailActivity,
                                80f
                            ) && isCurScrollViewY < findViewById<RelativeLayout>(R.id.rlTeacher).y.toInt() - DisplayUtil.dp2px(
                                this@GoodDetailActivity,
                                80f
                            )
                        ) {
                            LogHelper.d("2222  isCurScrollViewY=" + isCurScrollViewY + "   rlCatalog.y=" + findViewById<RelativeLayout>(R.id.rlCatalog).y.toInt())
                        } else {
                            LogHelper.d("2222----  isCurScrollViewY=" + isCurScrollViewY)
                            // Position 1 scrolls to the section that its tab stands for.
                            findViewById<NestedScrollView>(R.id.mainScrollView)?.smoothScrollTo(
                                0,
                                findViewById<RelativeLayout>(sectionId).y.toInt() - DisplayUtil.dp2px(
                                    this@GoodDetailActivity,
                                    78f
                                )
                            )
                        }
                    }
                    // Position 2 only exists when all three sections have data, so it always
                    // stands for the teacher section.
                    2 -> {
                        if (isCurScrollViewY > findViewById<RelativeLayout>(R.id.rlTeacher).y.toInt() - DisplayUtil.dp2px(
                                this@GoodDetailActivity,
                                80f
                            )
                        ) {
                            LogHelper.d("3333  isCurScrollViewY=" + isCurScrollViewY + "  rlTeacher.y=" + findViewById<RelativeLayout>(R.id.rlTeacher).y.toInt())
                        } else {
                            LogHelper.d("3333----  isCurScrollViewY=" + isCurScrollViewY)
                            findViewById<NestedScrollView>(R.id.mainScrollView)?.smoothScrollTo(
                                0,
                                findViewById<RelativeLayout>(R.id.rlTeacher).y.toInt() - DisplayUtil.dp2px(
                                    this@GoodDetailActivity,
                                    78f
                                )
                            )
                        }
                    }
                }
            }

            // The !! calls rely on every tab getting its custom view from getCustomView below.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView!!.findViewById<ImageView>(R.id.iv_good_detail_item).visibility =
                    View.GONE
                tab.customView!!.findViewById<TextView>(R.id.tv_project_item).typeface =
                    Typeface.DEFAULT
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        // Maps scrollY back to a tab index. Missing sections shift later tabs down. Example: no
        // goodsDetail but a timetable and teachers gives tabs catalog(0) and teacher(1), so a
        // scroll into the teacher band selects 1. Below the catalog band with no bean loaded,
        // nothing is selected.
        findViewById<NestedScrollView>(R.id.mainScrollView)?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            isCurScrollViewY = scrollY
            if (scrollY < findViewById<RelativeLayout>(R.id.rlCatalog).y.toInt() - DisplayUtil.dp2px(this, 80f)) {
                tabGoodInfo!!.getTabAt(0)!!.select()
            } else if (scrollY >= findViewById<RelativeLayout>(R.id.rlCatalog).y.toInt() - DisplayUtil.dp2px(
                    this,
                    80f
                ) && scrollY < findViewById<RelativeLayout>(R.id.rlTeacher).y.toInt() - DisplayUtil.dp2px(this, 80f)
            ) {
                if ((mGoodDetailBean != null) && (mGoodDetailBean!!.goodsDetail == null || mGoodDetailBean!!.goodsDetail.isEmpty())) {
                    tabGoodInfo!!.getTabAt(0)!!.select()
                } else {
                    tabGoodInfo!!.getTabAt(1)!!.select()
                }
            } else {
                if (mGoodDetailBean != null) {
                    if (mGoodDetailBean!!.goodsDetail == null || mGoodDetailBean!!.goodsDetail.isEmpty()) {
                        if (mGoodDetailBean!!.timetableList == null || mGoodDetailBean!!.timetableList.isEmpty()) {
                            tabGoodInfo!!.getTabAt(0)!!.select()
                        } else {
                            tabGoodInfo!!.getTabAt(1)!!.select()
                        }
                    } else if (mGoodDetailBean!!.timetableList == null || mGoodDetailBean!!.timetableList.isEmpty()) {
                        tabGoodInfo!!.getTabAt(1)!!.select()
                    } else {
                        tabGoodInfo!!.getTabAt(2)!!.select()
                    }
                }
            }
        })
        // Sections are added in the order detail, catalog, teacher, each only when it has data,
        // and empty ones are hidden. TabLayout selects the first tab added, so the first present
        // section starts selected.
        if (TextUtils.isEmpty(getDetailInfo())) {
            if (mRlDetail != null) mRlDetail?.visibility = View.GONE
        } else {
            tabGoodInfo!!.addTab(tabGoodInfo!!.newTab().setCustomView(getCustomView(mTypeDetail)), true)
            if (mRlDetail != null) mRlDetail?.visibility = View.VISIBLE
            addFragment(R.id.fDetail, DetailFragment.newInstance())
        }
        if (CollectionUtils.isNullOrEmpty(mGoodDetailBean?.timetableList)) {
            if (mRlCatalog != null) mRlCatalog?.visibility = View.GONE
        } else {
            tabGoodInfo!!.addTab(tabGoodInfo!!.newTab().setCustomView(getCustomView(mTypeCatalog)))
            if (mRlCatalog != null) mRlCatalog?.visibility = View.VISIBLE
            // The catalog fragment gets the timetable as JSON plus goodsType ("" when missing).
            addFragment(
                R.id.fCatalog,
                CatalogFragment.newInstance(
                    Gson().toJson(mGoodDetailBean?.timetableList),
                    mGoodDetailBean?.goodsType ?: ""
                )
            )
        }
        if (CollectionUtils.isNullOrEmpty(mGoodDetailBean?.teacherList)) {
            if (mRlTeacher != null) mRlTeacher?.visibility = View.GONE
        } else {
            tabGoodInfo!!.addTab(tabGoodInfo!!.newTab().setCustomView(getCustomView(mTypeTeacher)))
            if (mRlTeacher != null) mRlTeacher?.visibility = View.VISIBLE
            addFragment(
                R.id.fTeacher,
                TeacherIntroduceFragment.newInstance(Gson().toJson(mGoodDetailBean?.teacherList))
            )
        }
        findViewById<ImageView>(R.id.imgBack).click {
            finish()
        }
        findViewById<ImageView>(R.id.imgShare).click {
            shareDialog(false, null)
        }
        // fling(0) stops any running fling first, so the smooth scroll to the top is not fought by
        // the leftover velocity.
        findViewById<ImageView>(R.id.imgToTop).click {
            findViewById<NestedScrollView>(R.id.mainScrollView)?.fling(0)
            findViewById<NestedScrollView>(R.id.mainScrollView)?.smoothScrollTo(0, 0)
        }
    }


    /**
     * 处理滑动相关
     *
     */
    private fun handleTabScroll(
        activity: Activity,
        v: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // Splits the page into bands at 80dp above each section. Above the detail band the tab bar
        // and top button hide only at scrollY ≤ 0. In every lower band both show, and the status
        // bar colour changes only when the tab bar's visibility flips. Tabs 1 and 2 are only
        // selected when their sections are visible.
        LogHelper.d(
            "scrollY=" + scrollY + "---rlDetail.y=" + activity.findViewById<View>(R.id.rlDetail).y.toInt() + "---rlCatalog.y=" + activity.findViewById<View>(
                R.id.rlCatalog
            ).y.toInt() + "---rlTeacher.y=" + activity.findViewById<View>(R.id.rlTeacher).y.toInt()
        )
        this.isCurScrollViewY = scrollY
        if (scrollY < activity.findViewById<View>(R.id.rlDetail).y.toInt() - DisplayUtil.dp2px(
                activity,
                80f
            )
        ) {
            if (scrollY <= 0) {
                activity.findViewById<View>(R.id.imgToTop).visibility = View.GONE
                activity.findViewById<RelativeLayout>(R.id.rlTab)?.let {
                    if (it.visibility == View.VISIBLE) {
                        ImmersionBar.with(activity).statusBarColor(R.color.transparent)
                        activity.findViewById<RelativeLayout>(R.id.rlTab)?.visibility = View.GONE
                    }
                }
            } else {
                activity.findViewById<View>(R.id.imgToTop).visibility = View.VISIBLE
                activity.findViewById<RelativeLayout>(R.id.rlTab)?.let {
                    if (it.visibility == View.GONE) {
                        ImmersionBar.with(activity).statusBarColor(R.color.transparentwhite)
                        activity.findViewById<RelativeLayout>(R.id.rlTab)?.visibility = View.VISIBLE
                    }
                }
            }
        } else if (scrollY >= activity.findViewById<View>(R.id.rlDetail).y.toInt() - DisplayUtil.dp2px(
                activity,
                80f
            ) && scrollY < activity.findViewById<View>(R.id.rlCatalog).y.toInt() - DisplayUtil.dp2px(
                activity,
                80f
            )
        ) {
            activity.findViewById<View>(R.id.imgToTop).visibility = View.VISIBLE
            activity.findViewById<RelativeLayout>(R.id.rlTab)?.let {
                if (it.visibility == View.GONE) {
                    ImmersionBar.with(activity).statusBarColor(R.color.transparentwhite)
                    activity.findViewById<RelativeLayout>(R.id.rlTab)?.visibility = View.VISIBLE
                }
            }
            tabGoodInfo?.selectTab(tabGoodInfo?.getTabAt(0))
            tabGoodInfo?.setScrollPosition(0, 0f, true)
            LogHelper.d("设置1")
        } else if (scrollY >= activity.findViewById<View>(R.id.rlCatalog).y.toInt() - DisplayUtil.dp2px(
                activity,
                80f
            ) && scrollY < activity.findViewById<View>(R.id.rlTeacher).y.toInt() - DisplayUtil.dp2px(
                activity,
                80f
            )
        ) {
            activity.findViewById<View>(R.id.imgToTop).visibility = View.VISIBLE
            activity.findViewById<RelativeLayout>(R.id.rlTab)?.let {
                if (it.visibility == View.GONE) {
                    ImmersionBar.with(activity).statusBarColor(R.color.transparentwhite)
                    activity.findViewById<RelativeLayout>(R.id.rlTab)?.visibility = View.VISIBLE
                }
            }
            ImmersionBarUtils.setNoBarBlack(activity)
            if (mRlCatalog != null) {
                if (mRlCatalog?.visibility == View.VISIBLE) {
                    tabGoodInfo?.selectTab(tabGoodInfo?.getTabAt(1))
                    tabGoodInfo?.setScrollPosition(1, 0f, true)
                    LogHelper.d("不设置2")
                }else{
                    LogHelper.d("设置2")
                }
            } else {
                LogHelper.d("设置2")
            }
        } else if (scrollY > activity.findViewById<View>(R.id.rlTeacher).y.toInt() - DisplayUtil.dp2px(
                activity,
                80f
            )
        ) {
            activity.findViewById<View>(R.id.imgToTop).visibility = View.VISIBLE
            activity.findViewById<RelativeLayout>(R.id.rlTab)?.let {
                if (it.visibility == View.GONE) {
                    ImmersionBar.with(activity).statusBarColor(R.color.transparentwhite)
                    activity.findViewById<RelativeLayout>(R.id.rlTab)?.visibility = View.VISIBLE
                }
            }
            ImmersionBarUtils.setNoBarBlack(activity)
            if(mRlTeacher!=null){
                if(mRlTeacher?.visibility==View.VISIBLE){
                    tabGoodInfo?.selectTab(tabGoodInfo?.getTabAt(2))
                    tabGoodInfo?.setScrollPosition(2, 0f, true)
                    LogHelper.d("不设置3")
                }else{
                    LogHelper.d("设置3")
                }
            }else{
                LogHelper.d("设置3")
            }
        }
    }


    /**
     * Inflated with no parent, so TabLayout supplies the layout params when the tab is attached.
     * The label written here is the text initGoodTab later compares with mTypeTeacher.
     */
    private fun getCustomView(tabString: String): View {
        val inflater: LayoutInflater = LayoutInflater.from(this)
        val view: View = inflater.inflate(R.layout.item_tab_good_detail, null)
        val tvProjectItem: TextView = view.findViewById(R.id.tv_project_item)
        tvProjectItem.text = tabString
        return view
    }


    /**
     * Scrolls to the exact top of the named section, with no 78dp offset, and shows a toast
     * holding that section's y.
     */
    private fun switchGoodDetailTab(tabStr:String?) {
        if (TextUtils.equals(tabStr,mTypeDetail)) {
            ToastHelper.show("tab1--"+findViewById<View>(R.id.rlDetail).y.toInt())
            findViewById<NestedScrollView>(R.id.mainScrollView)?.smoothScrollTo(
                0,
                findViewById<View>(R.id.rlDetail).y.toInt()
            )
        } else if (TextUtils.equals(tabStr,mTypeCatalog)) {
            ToastHelper.show("tab2--"+findViewById<View>(R.id.rlCatalog).y.toInt())
            findViewById<NestedScrollView>(R.id.mainScrollView)?.smoothScrollTo(
                0,
                findViewById<View>(R.id.rlCatalog).y.toInt()
            )
        } else if (TextUtils.equals(tabStr,mTypeTeacher)) {
            ToastHelper.show("tab3--"+findViewById<View>(R.id.rlTeacher).y.toInt())
            findViewById<NestedScrollView>(R.id.mainScrollView)?.smoothScrollTo(
                0,
                findViewById<View>(R.id.rlTeacher).y.toInt()
            )
        }
    }



    /**
     * 切换 老师介绍
     */
    private fun changeToTeacher() {
        //隐藏原有的fragment
        hideOldFragment()
        // hideOldFragment commits first, in its own transaction. The teacher fragment tagged
        // "teacher" is then reused if it exists, or built from the teacher list and added to
        // fragmentContainer. Without a loaded bean it returns after hiding, with nothing added.
        val fragmentManager: FragmentManager = supportFragmentManager
        val ft: FragmentTransaction = fragmentManager.beginTransaction()
        mToFragment = fragmentManager.findFragmentByTag("teacher")
        if (mToFragment == null) {
            val data = mGoodDetailBean ?: return
            val dataList = Gson().toJson(data.teacherList)
            mToFragment = TeacherIntroduceFragment.newInstance(dataList)
            ft.add(R.id.fragmentContainer, mToFragment!!, "teacher").commit()
        } else {
            if (mToFragment!!.isAdded) {
                ft.show(mToFragment!!).commit()
            }
        }
        mOldFragment = mToFragment
    }

    /**
     * 切换 目录
     */
    private fun changeToCatalog() {
        //隐藏原有的fragment
        hideOldFragment()

        val fragmentManager: FragmentManager = supportFragmentManager
        val ft: FragmentTransaction = fragmentManager.beginTransaction()

        // Same switch as the teacher one for the "catalog" tag; a new catalog fragment gets the
        // timetable JSON and goodsType.
        mToFragment = fragmentManager.findFragmentByTag("catalog")
        if (mToFragment == null) {
            val data = mGoodDetailBean ?: return
            val dataList = Gson().toJson(data.timetableList)
            mToFragment = CatalogFragment.newInstance(dataList, mGoodDetailBean!!.goodsType)
            ft.add(R.id.fragmentContainer, mToFragment!!, "catalog").commit()
        } else {
            if (mToFragment!!.isAdded) {
                ft.show(mToFragment!!).commit()
            }
        }
        mOldFragment = mToFragment
    }

    /**
     * 切换 详情
     */
    private fun changeToDetail() {
        //隐藏原有的fragment
        hideOldFragment()

        val fragmentManager: FragmentManager = supportFragmentManager
        val ft: FragmentTransaction = fragmentManager.beginTransaction()

        // Same switch for the "detail" tag. DetailFragment takes no arguments, but is only created
        // once a bean has loaded.
        mToFragment = fragmentManager.findFragmentByTag("detail")
        if (mToFragment == null) {
            if (mGoodDetailBean == null) {
                return
            }
            mToFragment = DetailFragment.newInstance()
            ft.add(R.id.fragmentContainer, mToFragment!!, "detail").commit()
        } else {
            if (mToFragment!!.isAdded) {
                ft.show(mToFragment!!).commit()
            }
        }
        mOldFragment = mToFragment
    }

    /**
     * Hides whatever the last changeTo* call showed; on the first switch there is nothing to hide.
     */
    private fun hideOldFragment() {
        val fragmentManager: FragmentManager = supportFragmentManager
        val ft: FragmentTransaction = fragmentManager.beginTransaction()
        if (mOldFragment != null) {
            ft.hide(mOldFragment!!).commit()
        }
    }

    /**
     * 获取详情内容
     */
    fun getDetailInfo(): String {
        // initGoodTab adds the detail tab and fragment only when this is non-empty.
        return if (mGoodDetailBean != null) mGoodDetailBean!!.detailsInfo else ""
    }

    /**
     * 设置商品详情
     */
    fun setGoodDetail(bean: GoodDetailBean?) {
        // Renders a loaded bean in a fixed order: basics, sale-type prices, buyer count,
        // favourite, event branch, option price, cover media, then operationStatus. The
        // operationStatus block runs last, so its button and visibility choices override the
        // earlier ones. A null bean changes nothing.
        if (bean == null) {
            return
        }
        // A missing order id is stored as "", which ConfimOrder treats as having no unpaid order.
        orderId = if (bean.orderId.isNullOrEmpty()) "" else bean.orderId!!

        if (!bean.coverUrl.isNullOrEmpty()) {
            showImgLong(bean.coverUrl!!)
        }
        if (!bean.goodsName.isNullOrEmpty()) {
            tvGoodName!!.text = bean.goodsName
        }
        //价格
        val price = bean.price
        val underlinedPrice = bean.underlinedPrice //原价


        saleType = bean.singleSaleType


        // Normal sale: DIN bold figures and red ¥ prices. With a user discount, the coupon
        // breakdown (price, discount, net) is filled in, the price row becomes a toggle, and the
        // bottom price shows the net amount.
        if (TextUtils.equals(Conts.SALE_TYPE_SALE, saleType)) {//销售
            tvGoodPrice!!.typeface = DisplayUtil.getTypefaceDinBold(this)
            tvBuyPrice!!.typeface = DisplayUtil.getTypefaceDinBold(this)
            mTvCTotalMoney!!.typeface = DisplayUtil.getTypefaceDinBold(this)
            mTvCMoney!!.typeface = DisplayUtil.getTypefaceDinBold(this)
            mTvCPrice!!.typeface = DisplayUtil.getTypefaceDinBold(this)
            SpannableWrap.setText("¥").size(DisplayUtil.dp2px(this, 14f), false)
                    .textColor(resources.getColor(R.color.redE21011)).append(DateUtil.subZeroAndDot(price))
                    .size(DisplayUtil.dp2px(this, 26f), false)
                    .textColor(resources.getColor(R.color.redE21011)).into(tvGoodPrice)
            if (bean.userDiscountId != null) {
                mImgClose?.setOnClickListener(this)
                mRlBuyPrice?.setOnClickListener(this)
                tvBuyDetail?.visibility = View.VISIBLE
                SpannableWrap.setText("¥").size(DisplayUtil.dp2px(this, 14f), false)
                        .textColor(resources.getColor(R.color.redE21011)).append(DateUtil.subZeroAndDot(price))
                        .size(DisplayUtil.dp2px(this, 18f), false)
                        .textColor(resources.getColor(R.color.redE21011)).into(mTvCPrice)

                SpannableWrap.setText("减¥").size(DisplayUtil.dp2px(this, 14f), false)
                        .textColor(resources.getColor(R.color.redE21011)).append(DateUtil.subZeroAndDot(bean.discountAmount
                                ?: "0"))
                        .size(DisplayUtil.dp2px(this, 18f), false)
                        .textColor(resources.getColor(R.color.redE21011)).into(mTvCMoney)
                // Both the price and the discount are multiplied by priceUnit before subtracting,
                // and the result is divided back (priceLess). mTvCTotalMoney and tvBuyPrice show
                // the same net amount.
                val priceUnit = getPriceUnit(price, bean.discountAmount ?: "0")
                // Example: price "199.9" and discount "20" give unit 10, so 1999 − 200 = 1799,
                // shown as 179.9.
                SpannableWrap.setText("¥").size(DisplayUtil.dp2px(this, 14f), false)
                        .textColor(resources.getColor(R.color.redE21011)).append(DateUtil.subZeroAndDot(priceLess(price, bean.discountAmount ?: "0", priceUnit)))
                        .size(DisplayUtil.dp2px(this, 18f), false)
                        .textColor(resources.getColor(R.color.redE21011)).into(mTvCTotalMoney)

                SpannableWrap.setText("¥").size(DisplayUtil.dp2px(this, 10f), false)
                        .textColor(resources.getColor(R.color.redE21011)).append(DateUtil.subZeroAndDot(priceLess(price, bean.discountAmount ?: "0", priceUnit)))
                        .size(DisplayUtil.dp2px(this, 18f), false)
                        .textColor(resources.getColor(R.color.redE21011)).into(tvBuyPrice)
            } else {
                SpannableWrap.setText("¥").size(DisplayUtil.dp2px(this, 10f), false)
                        .textColor(resources.getColor(R.color.redE21011)).append(DateUtil.subZeroAndDot(price))
                        .size(DisplayUtil.dp2px(this, 18f), false)
                        .textColor(resources.getColor(R.color.redE21011)).into(tvBuyPrice)
            }
            tvConfirm!!.setText("立即购买")
        } else if (TextUtils.equals(Conts.SALE_TYPE_FREE, saleType)) {//免费
            tvGoodPrice!!.typeface = Typeface.DEFAULT
            tvBuyPrice!!.typeface = Typeface.DEFAULT
            tvGoodPrice!!.setTextColor(ContextCompat.getColor(this, R.color.green0AB764))
            tvBuyPrice!!.setTextColor(ContextCompat.getColor(this, R.color.green0AB764))
            tvGoodPrice!!.setText("免费")
            tvBuyPrice!!.setText("免费")
            tvConfirm!!.setText("立即购买")
            tvBuyDetail?.visibility = View.GONE
        } else if (TextUtils.equals(Conts.SALE_TYPE_ENCRYPTION, saleType)) {//加密
            tvGoodPrice!!.typeface = Typeface.DEFAULT
            tvBuyPrice!!.typeface = Typeface.DEFAULT
            tvGoodPrice!!.setTextColor(ContextCompat.getColor(this, R.color.green0AB764))
            tvBuyPrice!!.setTextColor(ContextCompat.getColor(this, R.color.green0AB764))
            tvGoodPrice!!.setText("")
            tvBuyPrice!!.setText("联系客服领取")
            tvConfirm!!.visibility = View.GONE
            tvBuyDetail?.visibility = View.GONE

        }
        mPriceType = ""
        //商品详情 拼团价与售价
        val soldQuantity = bean.soldQuantity
        // An empty soldQuantity is shown as 0 buyers.
        tvBuyCount!!.text = (if (TextUtils.isEmpty(soldQuantity)) "0" else soldQuantity) + "人已购"

        if (!bean.introduce.isNullOrEmpty()) {
            tvIntroduce!!.text = bean.introduce
        }
        val isFavourite = bean.getIsFavourite()
        if (TextUtils.equals("1", isFavourite)) {
            ivCollection!!.isSelected = true
        } else {
            ivCollection!!.isSelected = false
        }
        //活动
        mRlActivity?.visibility = View.GONE
        //拼团
        if (bean.eventType != null && bean.eventType == "1") {//商品活动
            mRlBuyPrice?.visibility = View.GONE
            if (bean.mpmGroupEventJson != null) {
                tvRegiment?.visibility = View.VISIBLE
                tvRegimentInfo?.visibility = View.VISIBLE
                if (bean.status == "1") {
                    tvRegiment?.text = "${bean.mpmGroupEventJson.memberNum}人拼团价: ¥" + DateUtil.subZeroAndDot(bean.mpmGroupEventJson.groupPrice)
                    tvRegimentInfo?.let {
                        // Start and end times are epoch-millisecond strings; text that is not a
                        // number makes toLong throw NumberFormatException.
                        val format = DateUtil.formatLong2(bean.mpmGroupEventJson.startTime.toLong()).toString()
                        val format3 = DateUtil.formatLong2(bean.mpmGroupEventJson.endTime.toLong())
                        it.text = "活动时间:" + format + "-" + format3
                    }

                } else {
                    tvRegiment?.text = "${bean.mpmGroupEventJson.memberNum}人拼团"
                    // Example: end time 90,500 ms from now. The first tick, one second later,
                    // shows 90,500 ms remaining, and each later tick shows 1000 less.
                    countDown = bean.mpmGroupEventJson.endTime.toLong() - System.currentTimeMillis()
                    // Ticks every second on the main thread and takes 1000 ms off countDown.
                    // onBackpressureDrop skips ticks that arrive while the subscriber is still
                    // busy, so the count never queues up.
                    // A reload replaces the earlier load's ticker, which would count the same
                    // field down too.
                    mDisposable?.dispose()
                    mDisposable = Flowable.interval(1, TimeUnit.SECONDS).onBackpressureDrop()
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                // counts the remaining group-buy time down once per second
                                onCountDownTick(this, bean, it)
                            }
                    // Also registered with mCompositeDisposable, next to the dispose in onDestroy.
                    mCompositeDisposable.add(mDisposable!!)
                    SpannableWrap.setText("¥").size(DisplayUtil.dp2px(this, 14f), false)
                            .textColor(resources.getColor(R.color.redE21011)).append(DateUtil.subZeroAndDot(bean.mpmGroupEventJson.groupPrice))
                            .size(DisplayUtil.dp2px(this, 26f), false)
                            .textColor(resources.getColor(R.color.redE21011)).into(tvGoodPrice)
                    mPriceType = "拼团价 "
                    //普通购买
                    SpannableWrap.setText("单独购买").size(DisplayUtil.dp2px(this, 12f), false)
                            .textColor(resources.getColor(R.color.white)).append("\n¥")
                            .size(DisplayUtil.dp2px(this, 8f), false)
                            .textColor(resources.getColor(R.color.white)).append(DateUtil.subZeroAndDot(bean.price)).size(DisplayUtil.dp2px(this, 14f), false)
                            .textColor(resources.getColor(R.color.white)).into(tvBuy)
                    //拼团价格
                    SpannableWrap.setText("立即开团").size(DisplayUtil.dp2px(this, 12f), false)
                            .textColor(resources.getColor(R.color.white)).append("\n¥")
                            .size(DisplayUtil.dp2px(this, 8f), false)
                            .textColor(resources.getColor(R.color.white)).append(DateUtil.subZeroAndDot(bean.mpmGroupEventJson.headPrice)).size(DisplayUtil.dp2px(this, 14f), false)
                            .textColor(resources.getColor(R.color.white)).into(tvOpenGroup)
                    tvConfirm?.visibility = View.GONE
                    tvBuyPrice?.visibility = View.GONE
                    tvBuy?.visibility = View.VISIBLE
                    tvOpenGroup?.visibility = View.VISIBLE
                }
            } else {
                tvRegiment?.visibility = View.GONE
                tvRegimentInfo?.visibility = View.GONE
            }
            //如果有团队
            if (!CollectionUtils.isNullOrEmpty(bean.groupBillInfoDetailConvert)) {
                //团队
                rlRegiment?.visibility = View.VISIBLE
                // Lists open group bills. Tapping one opens the join dialog for that bill, the
                // adapter's onUpdata reloads the page through upData, and setGetTime gives the
                // adapter the current time to count from.
                rvRegiment!!.layoutManager = LinearLayoutManager(this)
                mAdapter = GoodGroupMoreAdapter(this, bean.groupBillInfoDetailConvert, object : GoodGroupMoreAdapter.GoodGroupListener {
                    override fun onClick(item: GoodDetailBean.GroupBillInfoDetailConvertBean) {
                        //拼团
                        item.groupBillId?.let { showGoodGroupingDialog(it) }
                    }

                    override fun onUpdata() {
                        upData()
                    }
                }).apply {
                    setGetTime(System.currentTimeMillis())
                }
                rvRegiment?.adapter = mAdapter
                rvRegiment?.visibility = View.VISIBLE
                // The link to the full group list appears only when 4 or more bills are returned.
                if (bean.groupBillInfoDetailConvert.size>=4){
                    mTvGroupMore?.visibility=View.VISIBLE
                    mTvGroupMore?.setOnClickListener(object :View.OnClickListener{
                        override fun onClick(v: View) {
                            GoodGroupMoreActivity.start(this@GoodDetailActivity,goodId!!)
                        }

                    })
                }
            } else {
                rlRegiment?.visibility = View.GONE
            }
        } else if (bean.eventType != null && bean.eventType == "2") {//优惠券
            tvConfirm!!.setOnClickListener(this)
            if (bean.mpmGroupEventJson != null) {
                mRlActivity?.visibility = View.VISIBLE
                mTvActivityPrice?.typeface = DisplayUtil.getTypefaceDinBold(this)
                mTvActivityDate?.text = "有效期：" + bean.mpmGroupEventJson?.effectiveDate?.let { DateUtil.formatLong3(it.toLong()) } +
                        "-" + bean.mpmGroupEventJson?.expirationDate?.let { DateUtil.formatLong3(it.toLong()) }
                SpannableWrap.setText("¥").size(DisplayUtil.dp2px(this, 12f), false)
                        .textColor(resources.getColor(R.color.redE21011)).append(DateUtil.subZeroAndDot(bean.mpmGroupEventJson?.discountAmount
                                ?: "0"))
                        .size(DisplayUtil.dp2px(this, 14f), false)
                        .textColor(resources.getColor(R.color.redE21011)).into(mTvActivityPrice)
                // couponStatus "1" means already claimed: grey style, and an empty click handler
                // replaces any earlier claim handler. Any other value offers the claim, which
                // calls ReceiveCoupons with the event's discountId.
                if ((bean.couponStatus ?: "") == "1") {//已领取
                    mTvActivityStatus?.text = "已领取"
                    mTvActivityStatus?.setTextColor(resources.getColor(R.color.gray9F9F9F))
                    mTvActivityStatus?.setBackgroundResource(R.drawable.sel_r18_f1f1f1)
                    mTvActivityStatus?.click {
                        // already received: clicking does nothing
                    }
                } else {
                    mTvActivityStatus?.text = "领取"
                    mTvActivityStatus?.setTextColor(resources.getColor(R.color.white))
                    mTvActivityStatus?.setBackgroundResource(R.drawable.sel_r18_topic)
                    mTvActivityStatus?.click {
                        ReceiveCoupons(bean.mpmGroupEventJson?.discountId ?: "")
                    }
                }

            }
        }
        // Checked on its own, after the event branch. Option pricing shows a single price when
        // minPrice equals maxPrice and a "min-max" range otherwise, and sets the poster prefix to
        // the option label.
        if (TextUtils.equals(Conts.SALE_TYPE_OPTION, saleType)) {//组合
            isShowCode = true
            tvGoodPrice!!.typeface = DisplayUtil.getTypefaceDinBold(this)
            tvBuyPrice!!.typeface = DisplayUtil.getTypefaceDinBold(this)
            mTvCTotalMoney!!.typeface = DisplayUtil.getTypefaceDinBold(this)
            mTvCMoney!!.typeface = DisplayUtil.getTypefaceDinBold(this)
            mTvCPrice!!.typeface = DisplayUtil.getTypefaceDinBold(this)
            SpannableWrap.setText("¥").size(DisplayUtil.dp2px(this, 14f), false)
                    .textColor(resources.getColor(R.color.redE21011)).append(if (bean.minPrice == bean.maxPrice) DateUtil.subZeroAndDot(bean.minPrice) else DateUtil.subZeroAndDot(bean.minPrice)+ "-" + DateUtil.subZeroAndDot(bean.maxPrice))
                    .size(DisplayUtil.dp2px(this, 26f), false)
                    .textColor(resources.getColor(R.color.redE21011)).into(tvGoodPrice)
            SpannableWrap.setText("¥").size(DisplayUtil.dp2px(this, 10f), false)
                    .textColor(resources.getColor(R.color.redE21011))
                    .append(if (bean.minPrice == bean.maxPrice) DateUtil.subZeroAndDot(bean.minPrice) else DateUtil.subZeroAndDot(bean.minPrice)+ "-" + DateUtil.subZeroAndDot(bean.maxPrice))
                    .size(DisplayUtil.dp2px(this, 18f), false)
                    .textColor(resources.getColor(R.color.redE21011)).into(tvBuyPrice)
            mPriceType = "组合价 "
        }

        // Several cover items switch on the banner and hide the single cover image; with none, the
        // single cover shows and the banner, counter and thumbnails hide.
        if (!bean.gsmGoodsCoverApps.isNullOrEmpty()) {
            initBanner(bean.gsmGoodsCoverApps)
            llGoodCover?.visibility = View.GONE
            vGoodCover?.visibility = View.GONE
            findViewById<View>(R.id.vHead)?.visibility = View.VISIBLE
            findViewById<View>(R.id.vHeadTab)?.visibility = View.VISIBLE
        } else {
            llGoodCover?.visibility = View.VISIBLE
            vGoodCover?.visibility = View.VISIBLE
            findViewById<View>(R.id.vHead)?.visibility = View.GONE
            findViewById<View>(R.id.vHeadTab)?.visibility = View.GONE
            shopBanner?.visibility = View.GONE
            bannerNum?.visibility = View.GONE
            shopBannerSmall?.visibility = View.GONE
        }

        // operationStatus sets the final button state: "1" go study; "2" joined, grey and
        // unclickable; "3" claimed, except that goodsType "08" with course titles goes to study;
        // "4" go pay and "5" renew, both keeping the buy price; anything else only makes tvConfirm
        // clickable.
        if (bean.operationStatus == "1") {//去学习
            tvConfirm?.setOnClickListener(this)
            tvConfirm?.text = "去学习"
            tvConfirm?.visibility = View.VISIBLE
            tvBuyPrice?.visibility = View.GONE
            tvBuy?.visibility = View.GONE
            tvOpenGroup?.visibility = View.GONE
            mRlBuyPrice?.visibility = View.GONE
        }else if (bean.operationStatus == "2") {//已入团
            tvConfirm?.text = "已入团"
            tvConfirm?.setBackgroundResource(R.drawable.bg_r26_gary_807b91)
            LogHelper.d("已入团--线上课程")
            tvConfirm?.visibility = View.VISIBLE
            tvBuyPrice?.visibility = View.GONE
            tvBuy?.visibility = View.GONE
            tvOpenGroup?.visibility = View.GONE
            mRlBuyPrice?.visibility = View.GONE
            tvConfirm?.setOnClickListener(null)
        } else if (bean.operationStatus == "3") {//已领取
            // Elvis binds tighter than == and >, so this reads (goodsType ?: "") == "08" &&
            // (courseTitleList size ?: 0) > 0.
            if (bean.goodsType?:"" == "08"&&bean.courseTitleList?.size?:0>0){
                tvConfirm?.setOnClickListener(this)
                tvConfirm?.text = "去学习"
                tvConfirm?.visibility = View.VISIBLE
                tvBuyPrice?.visibility = View.GONE
                tvBuy?.visibility = View.GONE
                tvOpenGroup?.visibility = View.GONE
                mRlBuyPrice?.visibility = View.GONE
        }else {
                tvConfirm?.text = "已领取"
                tvConfirm?.setBackgroundResource(R.drawable.bg_r26_gary_807b91)
                LogHelper.d("已领取--线上课程")
                tvConfirm?.visibility = View.VISIBLE
                tvBuyPrice?.visibility = View.GONE
                tvBuy?.visibility = View.GONE
                tvOpenGroup?.visibility = View.GONE
                mRlBuyPrice?.visibility = View.GONE
                tvConfirm?.setOnClickListener(null)
            }
        } else if (bean.operationStatus == "4") {//去支付
            tvConfirm?.setOnClickListener(this)
            tvConfirm?.text = "去支付"
            tvConfirm?.visibility = View.VISIBLE
            tvBuyPrice?.visibility = View.VISIBLE
            tvBuy?.visibility = View.GONE
            tvOpenGroup?.visibility = View.GONE
        } else if (bean.operationStatus == "5") {//续期购买
            tvConfirm?.setOnClickListener(this)
            tvConfirm?.text = "续期购买"
            tvConfirm?.visibility = View.VISIBLE
            tvBuyPrice?.visibility = View.VISIBLE
            tvBuy?.visibility = View.GONE
            tvOpenGroup?.visibility = View.GONE
        } else {
            tvConfirm?.setOnClickListener(this)
        }
    }


    /**
     * Shows the remaining time and then subtracts one second. Once countDown reaches 0 or below it
     * shows the end date and stops the ticker. Example: 1500 shows 1500 and leaves 500; 500 shows
     * 500 and leaves −500; the next tick clamps to 0 and shows the end date.
     */
    @SuppressLint("SetTextI18n")
    private fun onCountDownTick(activity: GoodDetailActivity, bean: GoodDetailBean, tick: Long?) {
        if (activity.countDown <= 0) {
            activity.countDown = 0
            SpannableWrap.setText("活动截止至:" + DateUtil.formatLong3(bean.getMpmGroupEventJson().getEndTime().toLong())).into(
                activity.tvRegimentInfo
            )
            activity.mDisposable!!.dispose()
        } else {
            SpannableWrap.setText("距离活动结束:" + DateUtil.getGroupDurationTimeTwo(activity.countDown)).into(activity.tvRegimentInfo)
        }
        activity.countDown -= 1000
    }


    /**
     * Loads the cover as a bitmap and shows it either in the zoomable long-image view or in the
     * plain view, as MediaUtils.isLongImg decides. A missing http prefix gets "http:" put in
     * front.
     */
    @SuppressLint("CheckResult")
    private fun showImgLong(coverUrl: String) {
        Glide.with(this).asBitmap().load(if (coverUrl.startsWith("http")) coverUrl else "http:$coverUrl")
            .into(object : ImageViewTarget<Bitmap>(ivGoodCover) {
                override fun setResource(resource: Bitmap?) {
                    if (resource != null) {
                        val isLongImg: Boolean = MediaUtils.isLongImg(resource.width, resource.height)
                        if (ivGoodCoverLong != null) {
                            ivGoodCoverLong!!.visibility = if (isLongImg) View.VISIBLE else View.GONE
                        }
                        if (ivGoodCover != null) {
                            ivGoodCover!!.visibility = if (!isLongImg) View.VISIBLE else View.GONE
                        }
                        if (isLongImg) {
                            if (ivGoodCoverLong != null) ivGoodCoverLong!!.isQuickScaleEnabled = true
                            if (ivGoodCoverLong != null) ivGoodCoverLong!!.isZoomEnabled = true
                            if (ivGoodCoverLong != null) ivGoodCoverLong!!.setDoubleTapZoomDuration(100)
                            if (ivGoodCoverLong != null) ivGoodCoverLong!!.setMinimumScaleType(2)
                            if (ivGoodCoverLong != null) ivGoodCoverLong!!.setDoubleTapZoomDpi(2)
                            if (ivGoodCoverLong != null) ivGoodCoverLong!!.setImage(
                                ImageSource.cachedBitmap(resource), ImageViewState(
                                    0F, PointF(0f, 0f), 0
                                )
                            )
                        } else {
                            view.setImageBitmap(resource)
                            var height = 0
                            val width: Int = resource.width
                            height = resource.height
                            // Height is scaled to the view's width, keeping the aspect ratio: a
                            // 750×1000 bitmap in a 1080px-wide view gets a height of 1440.
                            val myHeight = height * (ivGoodCover!!.width.toFloat() / width)
                            val layoutParams = ivGoodCover!!.layoutParams
                            layoutParams.height = myHeight.toInt()
                            if (ivGoodCover != null) ivGoodCover!!.layoutParams = layoutParams
                        }
                    }
                }
            })
    }

    /**
     * Builds two parallel lists with one entry per cover item, in the same order, so a banner
     * position and a thumbnail position refer to the same item. Video source "2" or "3" gives a
     * type 1 item carrying the cover id; otherwise an item with a video URL is type 1 and one
     * without is a type 2 image.
     */
    private fun initBanner(bean: List<GoodUrlBean>) {
        val mList: MutableList<VideoMultyItem> = ArrayList()
        for (bean in bean) {
            if (!TextUtils.isEmpty(bean.getVideoSource()) && (bean.getVideoSource() == "2" || bean.getVideoSource() == "3")) {
                mList.add(
                    VideoMultyItem(
                        "", 1, bean.getImageUrl(), bean.getVideoSource(), bean.getGoodsCoverId()
                    )
                )
            } else {
                if (TextUtils.isEmpty(bean.getVideoUrl())) {
                    mList.add(VideoMultyItem(null, 2, bean.getImageUrl(), "1", ""))
                } else {
                    mList.add(VideoMultyItem(bean.getVideoUrl(), 1, bean.getImageUrl(), "1", ""))
                }
            }
        }
        mLayoutManager = LinearLayoutManager(this)
        mLayoutManager!!.orientation = LinearLayoutManager.HORIZONTAL
        shopBanner!!.layoutManager = mLayoutManager
        // GoodDetailBannerItemClickListener receives the same list the adapter shows.
        mShopBannerAdapter = ShopBannerAdapter(mList, GoodDetailBannerItemClickListener(mList, this))
        mSnapHelper = PagerSnapHelper()
        // A reload calls this again. Old scroll listeners are cleared, and the fling listener is
        // reset because attachToRecyclerView throws IllegalStateException when one is already set.
        shopBanner!!.clearOnScrollListeners()
        shopBanner!!.onFlingListener = null
        mSnapHelper!!.attachToRecyclerView(shopBanner)
        shopBanner!!.adapter = mShopBannerAdapter
        bannerNum!!.text = "1/" + mList.size
        shopBanner!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The counter follows the first visible item, for example "3/5"; the highlight on
                // banner and thumbnails only changes when thumbnails exist.
                val manager = shopBanner!!.layoutManager as LinearLayoutManager?
                val pos = manager!!.findFirstVisibleItemPosition()
                bannerNum!!.text = (pos + 1).toString() + "/" + mList.size
                if (mGoodSmallAdapter != null) {
                    mGoodSmallAdapter!!.setCurPosition(pos)
                    mShopBannerAdapter!!.setCurPosition(pos)
                    mGoodSmallAdapter!!.notifyDataSetChanged()
                }
            }
        })
        // In the thumbnail list, an entry without a video URL counts as video (type 1) only for
        // source "2"; an entry with a URL is always type 1.
        val mListSmall: MutableList<VideoSmallItem> = ArrayList()
        for (bean in bean) {
           if (TextUtils.isEmpty(bean.getVideoUrl())) {
                if (!TextUtils.isEmpty(bean.getVideoSource()) && bean.getVideoSource() == "2") {
                    mListSmall.add(VideoSmallItem(null, 1, bean.getImageUrl()))
                } else {
                    mListSmall.add(VideoSmallItem(null, 2, bean.getImageUrl()))
                }
            } else {
                mListSmall.add(VideoSmallItem(bean.getVideoUrl(), 1, bean.getImageUrl()))
            }
        }
        // With fewer than two items there is nothing to page, so the counter and thumbnails are
        // hidden.
        if (mList.size < 2) {
            bannerNum!!.visibility = View.GONE
            shopBannerSmall!!.visibility = View.GONE
        } else {
            bannerNum!!.visibility = View.VISIBLE
            shopBannerSmall!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            mGoodSmallAdapter = GoodSmallAdapter(R.layout.item_good_detail_small, mListSmall)
            // Tapping a thumbnail jumps the banner to that item, updates the counter, and stops
            // and hides the player before moving both highlights.
            mGoodSmallAdapter!!.setOnItemClickListener { adapter, view, position ->
                MoveToPosition(mLayoutManager, position)
                bannerNum!!.text = (position + 1).toString() + "/" + mList.size
                mShopPlayer!!.visibility = View.GONE
                mShopPlayer!!.release()
                mShopBannerAdapter!!.setCurPosition(position)
                mGoodSmallAdapter!!.setCurPosition(position)
                mGoodSmallAdapter!!.notifyDataSetChanged()
            }
            shopBannerSmall!!.adapter = mGoodSmallAdapter
        }
    }

    /**
     * 自动播放当前居中的视频
     */
    private fun autoPlay(recyclerView: RecyclerView) {
        // Looks up the item the snap helper has centred. A RelativeLayout item is treated as an
        // image and releases all Jzvd playback; any other item has its "player" view started.
        val centerView = mSnapHelper!!.findSnapView(mLayoutManager)
        if (centerView != null) {
            if (centerView is RelativeLayout) {
                //如果是图片就释放掉视频资源
                Jzvd.releaseAllVideos()
            } else {
                val vh = recyclerView.getChildViewHolder(centerView)
                if (vh != null) {
                    val ivCover: View = vh.itemView
                    val player: JzvdStd = ivCover.findViewById<View>(R.id.player) as JzvdStd
                    player.startVideo()
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setOption(
        tagName: List<GoodDetailBean.GsmGoodsPropertyAppVosBean>,
        tagPrice: List<GoodDetailBean.GsmGoodsSpecAppsBean>,
        offlineExcludeFlag: String
    ) {
        // 设置全部标签
        rvTagSel!!.setLayoutManager(LinearLayoutManager(this))
        // TagOptionSelAdapter shows every property with its choices and the spec prices; choice
        // changes go to GoodDetailOptionListener together with both lists and the offline flag.
        mTagOptionSelAdapter = TagOptionSelAdapter(this, offlineExcludeFlag)
        mTagOptionSelAdapter!!.setSelectedListener(GoodDetailOptionListener(tagName,this,tagPrice,offlineExcludeFlag))
        mTagOptionSelAdapter!!.setData(tagName as MutableList<GoodDetailBean.GsmGoodsPropertyAppVosBean>)
        mTagOptionSelAdapter!!.setPriceData(tagPrice as MutableList<GoodDetailBean.GsmGoodsSpecAppsBean>)
        rvTagSel!!.setAdapter(mTagOptionSelAdapter)
        setOptionPrice(tagName, tagPrice)

    }

    //设置选项价
    internal fun setOptionPrice(tagName: List<GoodDetailBean.GsmGoodsPropertyAppVosBean>, tagPrice: List<GoodDetailBean.GsmGoodsSpecAppsBean>) {
        // Joins every property's default value with "-" and picks the first spec whose specsName
        // is contained in that string. Example: defaults ["A","B"] give "A-B-"; spec "A-B"
        // matches, and so would a spec named "B" placed earlier in the list. tagName must not be
        // empty, because substring(0, −1) throws.
        var classPath = ""
        for (bean in tagName) {
            classPath += bean.defaultValue + "-"
        }
        val specsName = classPath.substring(0, classPath.length - 1)
        mSpecsName = specsName

        for (bean in tagPrice) {
            if (classPath.contains(bean.specsName!!)) {

                // A spec with a discount shows the coupon breakdown (price, maxAmount off, net)
                // and makes the price row a toggle; without one, the toggle and breakdown are
                // switched off.
                if (bean.discountId != null) {//有优惠券未使用

                    SpannableWrap.setText("¥")
                            .size(DisplayUtil.dp2px(this, 14f), false)
                            .textColor(resources.getColor(R.color.redE21011))
                            .append(DateUtil.subZeroAndDot(bean.price))
                            .size(DisplayUtil.dp2px(this, 18f), false)
                            .textColor(resources.getColor(R.color.redE21011))
                            .into(mTvCPrice)


                    SpannableWrap.setText("减¥")
                            .size(DisplayUtil.dp2px(this, 14f), false)
                            .textColor(resources.getColor(R.color.redE21011))
                            .append(DateUtil.subZeroAndDot(bean.maxAmount ?: "0"))
                            .size(DisplayUtil.dp2px(this, 18f), false)
                            .textColor(resources.getColor(R.color.redE21011))
                            .into(mTvCMoney)


                    val priceUnit = getPriceUnit(bean.price, bean.maxAmount ?: "0")

                    SpannableWrap.setText("¥")
                            .size(DisplayUtil.dp2px(this, 14f), false)
                            .textColor(resources.getColor(R.color.redE21011))
                            .append(DateUtil.subZeroAndDot(priceLess(bean.price, bean.maxAmount ?: "0", priceUnit)))
                            .size(DisplayUtil.dp2px(this, 18f), false)
                            .textColor(resources.getColor(R.color.redE21011))
                            .into(mTvCTotalMoney)

                    SpannableWrap.setText("¥")
                            .size(DisplayUtil.dp2px(this, 10f), false)
                            .textColor(resources.getColor(R.color.redE21011))
                            .append(DateUtil.subZeroAndDot(priceLess(bean.price, bean.maxAmount ?: "0", priceUnit)))
                            .size(DisplayUtil.dp2px(this, 18f), false)
                            .textColor(resources.getColor(R.color.redE21011))
                            .into(tvBuyPrice)


                    mImgClose?.setOnClickListener(this)
                    mRlBuyPrice?.setOnClickListener(this)
                    tvBuyDetail?.visibility = View.VISIBLE
                } else {

                    SpannableWrap.setText("¥")
                            .size(DisplayUtil.dp2px(this, 10f), false)
                            .textColor(resources.getColor(R.color.redE21011))
                            .append(DateUtil.subZeroAndDot(bean.price))
                            .size(DisplayUtil.dp2px(this, 18f), false)
                            .textColor(resources.getColor(R.color.redE21011))
                            .into(tvBuyPrice)
                    mImgClose?.setOnClickListener(null)
                    mRlBuyPrice?.setOnClickListener(null)
                    tvBuyDetail?.visibility = View.GONE
                }
                // The spec fields change only on a match. If nothing matches they keep their
                // earlier values, and the greyed button below depends only on whether
                // mGoodsSpecsId is empty.
                mGoodsSpecsId = bean.goodsSpecsId
                mPrice = bean.price
                mIsAgreement = bean.isAgreement ?: "0"
                mAgreementUrl = bean.agreementUrl ?: ""
                LogHelper.d("mGoodsSpecsId=" + mGoodsSpecsId + "----mPrice=" + mPrice)
                break
            }
        }

        if (TextUtils.isEmpty(mGoodsSpecsId)) {
            tvConfirm?.setBackgroundResource(R.drawable.bg_r26_gary_807b91)

        } else {
            tvConfirm?.setBackgroundResource(R.drawable.bg_r26_topic_middle)
        }
    }


    /**
     * price less off, both scaled by unit (getPriceUnit) and rounded before the subtraction, so
     * "4.35" less "1" with unit 100 gives 3.35 and no floating error digits.
     */
    private fun priceLess(price: String, off: String, unit: Int): String =
        ((Math.round(price.toDouble() * unit) - Math.round(off.toDouble() * unit)).toDouble() / unit).toString()

    /**
     * 根据传入的两个price,返回对应的单位比如: price="4.5" discountAmount="2"   return     10    除数为10
     * price="4.59" discountAmount="1"   return     100    除数为100
     * price="4123.59" discountAmount="1"   return     100    除数为100
     */
    fun getPriceUnit(price: String, discountAmount: String): Int {
        // Finds the number of decimal places, the larger of the two inputs, and returns 10 to that
        // power. Only 1–6 places are mapped; 0 or more than 6 give 1. A dot at index 0, as in
        // ".5", counts as no decimals. Example: "10" and "0.125" give 3 places, so 1000.
        val indexPrice = price.indexOf(".")
        val indexAmount = discountAmount.indexOf(".")
        var numsPrice = 0
        if (indexPrice > 0) {
            numsPrice = price.length - indexPrice - 1
        }
        if (numsPrice <= 0) {
            numsPrice = 0
        }
        if (indexAmount > 0) {
            val numsAmount = discountAmount.length - indexAmount - 1
            if (numsAmount > numsPrice) {
                numsPrice = numsAmount
            }
        }
        var unit = 1
        when (numsPrice) {
            1 -> unit = 10
            2 -> unit = 100
            3 -> unit = 1000
            4 -> unit = 10000
            5 -> unit = 100000
            6 -> unit = 1000000
        }
        return unit
    }

    /**
     * Only results that carry data are passed on to ShareFactory for QQ/native share handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (null != data) {
            ShareFactory.getInstance().performQQOrNativeShareResult(requestCode, resultCode, data)
        }
    }

    override fun onSuccess(platform: Int, shareType: Int) {
        ToastHelper.show("分享成功")
    }

    override fun onError(platform: Int, shareType: Int, msg: String) {
        LogHelper.d("onError=" + "$msg")
    }

    override fun onCancel(platform: Int, shareType: Int, msg: String) {
        LogHelper.d("onCancel=" + "$msg")
    }

    /**
     * The share text must not be null.
     */
    fun selectShareContact(urlMsgStr: String?) {
        ShareContactActivity.start(this, urlMsgStr!!, "")
    }


    /**
     * Routes every click registered with this listener. The price row toggles the coupon panel,
     * its dim mask and its arrow icon. Service opens the customer web page. Both close buttons
     * hide the panel. Collection sends the opposite of the current state. The buy buttons branch
     * on the confirm label and sale type.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.rlBuyPrice -> {//详情

                if (mRlCoupon?.visibility == View.GONE) {
                    mRlCoupon?.visibility = View.VISIBLE
                    if (mRlCouponBg != null)
                        showMaskLayer(mRlCouponBg!!, true, "#80000000")
                    tvBuyDetail?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_c_detail_up, 0)
                } else {
                    mRlCoupon?.visibility = View.GONE
                    if (mRlCouponBg != null)
                        showMaskLayer(mRlCouponBg!!, false)
                    tvBuyDetail?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_c_detail_down, 0)
                }
            }
            R.id.rlService ->//联系客服
                WebActivity.start(this, FlaConts.COUSMER_URL, false, "联系客服")
            R.id.imgClose, R.id.mImgClose -> {
                mRlCoupon?.visibility = View.GONE
            }
            R.id.ivCollection, R.id.rlCollection -> {
                // The icon is not changed here; only the request is sent.
                val courseIsCollect = ivCollection!!.isSelected//旧的状态
                val isFavorite = if (courseIsCollect) "0" else "1"
                favorite(isFavorite)
            }
            R.id.tvBuyePrice, R.id.tvBuy, R.id.tvConfirm -> {
                // With the "去学习" label, goodsType "08" with course titles opens the first title
                // through getElect; every other product goes through getGsmGood.
                if (tvConfirm?.text?.toString() == "去学习") {
                    val typeCourse = mGoodDetailBean?.goodsType ?: ""
                    val mCourseList = if (typeCourse == "08") mGoodDetailBean?.courseTitleList else null
                    val mSize = mCourseList?.size ?: 0
                    if (mSize > 0) {
                        getElect(mGoodDetailBean?.courseTitleList?.get(0)!!)
                        return
                    }
                    val goodsId = mGoodDetailBean?.goodsId ?: ""
                    val goodsName = mGoodDetailBean?.goodsName ?: ""
                    getGsmGood(goodsId, goodsName)
                    return
                }

                // Option-priced products first open the price dialog (mode 1), whose callback
                // comes back through ConfimOrder; the rest go straight to ConfimOrder.
                if (TextUtils.equals(Conts.SALE_TYPE_OPTION, saleType)) {//选项价

                    if (!CollectionUtils.isNullOrEmpty(mGoodDetailBean?.gsmGoodsSpecApps)) {//选项
                        showGoodPriceDialog(1)
                    }

                } else {

                    ConfimOrder()
                }
            }
            R.id.tvOpenGroup -> {//开团
                ConfirmOrder(1)
            }

            else -> {
            }
        }
    }

    /**
     * 点击购买
     */
    fun ConfimOrder() {
        // With an unpaid order: option-priced products need a chosen spec, then either upgrade
        // (ConfirmOrder(2)) when the label reads "立即升级" or ask whether to keep paying; other
        // products go straight to payment. Without an order: option-priced products need a spec
        // and use mode 2, all others use mode 0.
        if (!TextUtils.isEmpty(orderId)) {

            if (TextUtils.equals(Conts.SALE_TYPE_OPTION, saleType)) {//选项价升级
                //判断是否选择套餐
                if (TextUtils.isEmpty(mGoodsSpecsId)) {
                    LogHelper.d("组合价找不到选项")
                } else {
                    if (tvConfirm?.text?.toString() == "立即升级") {
                        ConfirmOrder(2)
                    } else {
                        showConfirmDialog(orderId.toString())
                    }
                }
            } else {
                //前往支付
                ConfirmOrderActivity.start(this, orderId, true, "0")
            }
        } else {
            //无订单号
            if (TextUtils.equals(Conts.SALE_TYPE_OPTION, saleType)) {//选项价升级
                //判断是否选择套餐
                if (TextUtils.isEmpty(mGoodsSpecsId)) {
                    LogHelper.d("组合价找不到选项")
                } else {
                    ConfirmOrder(2)
                }
            } else {
                ConfirmOrder(0)
            }

        }

    }

    /**
     * "继续支付" resumes payment of the order and "取消订单" cancels it through cancelOrder.
     */
    private fun showConfirmDialog(orderId: String) {
        if (mDialog != null && mDialog!!.isShowing) {
            mDialog!!.dismiss()
        }
        mDialog = NoteDialog(this)
                .setTitle("存在未支付的订单是否继续支付？")
                .setLable(true)
                .setConfirmListener("继续支付") { dialog ->
                    ConfirmOrderActivity.start(this, orderId, true, "0")
                    dialog.dismiss()
                }
                .setCancelListener("取消订单") { dialog ->
                    cancelOrder(orderId)
                    dialog.dismiss()
                }
                .showDialog()

    }

    /**
     * 弹出线上购买样式的dialog
     */
    private fun showGoodPriceDialog(code: Int) {
        //有购买dialog时先关闭,其它同理
        if (mGoodPriceDialog != null && mGoodPriceDialog!!.isShowing()) {
            mGoodPriceDialog!!.dismiss()
        }
        // Mode 1 comes from the buy button and mode 2 from share platform 14; both callers check
        // that specs exist, which the !! relies on. The five-argument callback stores the chosen
        // spec and re-runs ConfimOrder. The six-argument one, with code 1, shortens the offline
        // payment URL, and with any other code opens the offline poster.
        val bottom = BottomLineGoodPriceDialog(this)
                .setNote(code, mGoodDetailBean?.coverUrl ?: ""
                        , mGoodDetailBean?.goodsName ?: ""
                        , mGoodDetailBean?.isDeposit ?: ""
                        , mGoodDetailBean?.isFullAmount ?: ""
                        , mGoodDetailBean?.deposit ?: "")
                .setData(mGoodDetailBean?.gsmGoodsSpecApps!!)
                .setParamListener(object :BottomLineGoodPriceDialog.ParamChangeListener{
                    override fun paraChange(goodsSpecsId: String, specsName: String, price: String, checkMoney: Int,agreementId: String) {
                        mGoodsSpecsId = goodsSpecsId
                        mSpecsName=specsName
                        mPrice = price
                        mAgreementId = agreementId
                        mCheckMoney = checkMoney.toString()
                        ConfimOrder()
                    }
                    override fun paraChange(goodsSpecsId: String, specsName: String, price: String, checkMoney: Int, agreementId: String, code: Int) {
                        if (code == 1){
                            // Payment link built from goods id, spec id, checkMoney and the
                            // current user id.
                            getHotData(String.format(FlaConts.GOOD_PAYLINE_SHARE_URL,mGoodDetailBean?.goodsId,goodsSpecsId,checkMoney,SPUtil.getUserId()))
                        }else{
                            SavePicOffLine(mGoodDetailBean?.goodsName ?: "",price,(if (mGoodDetailBean?.coverUrl?.startsWith("http") == true) mGoodDetailBean?.coverUrl else "http:" + mGoodDetailBean?.coverUrl) ?: ""
                            ,checkMoney,specsName
                            ,String.format(FlaConts.GOOD_PAYLINE_SHARE_URL,mGoodDetailBean?.goodsId,goodsSpecsId,checkMoney,SPUtil.getUserId()))
                        }
                    }
                })

        mGoodPriceDialog = bottom
        mGoodPriceDialog?.show()
    }

    /**
     * 弹出拼团试听样式的dialog
     */
    private fun showGoodGroupingDialog(groupBillId: String) {
        // Join dialog for one bill. Type 0 joins through the order screen unless the confirm label
        // already says "已购买"; any other type shares the bill. Requests made by the dialog go into
        // this activity's mCompositeDisposable.
        if (mGoodGroupingDialog != null && mGoodGroupingDialog!!.isShowing()) {
            mGoodGroupingDialog!!.dismiss()
        }
        val bottom = BottomGroupingDialog(this)
                .setGoodsId(groupBillId)
                .setCompositeDisposable(mCompositeDisposable)
                .setParamListener(object :BottomGroupingDialog.ParamChangeListener{
                    override fun paraChange(bean: GroupBillBean, type: Int) {
                        if (type == 0){
                            if (tvConfirm?.text.toString() == "已购买"){
                                ToastHelper.show("请勿重复购买该商品")
                            }else{
                                ConfirmOrderActivity.start(this@GoodDetailActivity, bean.goodsId,
                                        false, "0", bean.eventId, bean.groupBillId,
                                        false, true)
                            }
                        }else{
                            shareDialog(true,bean)
                        }
                    }
                })

        mGoodGroupingDialog = bottom
        mGoodGroupingDialog?.show()
    }

    /**
     * Order entry for modes 0 (plain), 1 (open a group with the event id) and 2 (chosen spec,
     * price, agreement and checkMoney). A stop flag of "1" blocks the sale. An empty confirmFlag
     * counts as "0". courseType "1" with confirmFlag "1" goes to the agreement screen whatever the
     * mode. Example: courseType "1", confirmFlag "" becomes "0" and goes on to the order screen.
     */
    internal fun ConfirmOrder(what: Int) {
        val bean = mGoodDetailBean ?: return
        if (TextUtils.equals(bean.stopFlag,"1")){
            ToastHelper.show("商品暂时停售，请联系客服")
            return
        }
        val goodsId = bean.goodsId
        val courseType = bean.courseType
        var confirmFlag = bean.confirmFlag
        var agreementUrl = bean.agreementUrl
        if (TextUtils.isEmpty(confirmFlag)) confirmFlag = "0"
        if (TextUtils.isEmpty(courseType)|| TextUtils.isEmpty(confirmFlag)) {
            ToastHelper.show("暂时无法购买")
            return
        }
        val isCache = TextUtils.equals("1", courseType)

        if (isCache && TextUtils.equals("1", confirmFlag)) {//如果课程是课程内容如果需要同意协议
            //跳转到协议页面要传值
            if (TextUtils.isEmpty(agreementUrl) || TextUtils.isEmpty(goodsId)) {
                ToastHelper.show("暂时无法购买")
                return
            }
            if (agreementUrl.isEmpty()) agreementUrl = ""
            AgreementActivity.start(this, agreementUrl, goodsId)
        } else {

            if (TextUtils.isEmpty(goodsId)) {
                ToastHelper.show("暂时无法购买")
                return
            }

            when (what) {
                0 -> ConfirmOrderActivity.start(this, goodsId, false, mShareUserId)
                1 -> ConfirmOrderActivity.start(this, goodsId, false, mShareUserId, mGoodDetailBean!!.eventId, "", true, true)
                2 -> {
                    LogHelper.d("mGoodsSpecsId=" + mGoodsSpecsId + "--w--mPrice=" + mPrice)
                    ConfirmOrderActivity.start(this, goodsId, false, mShareUserId, mSpecsName,mGoodsSpecsId, mPrice, true, mAgreementId, mCheckMoney)
                }
                else -> {

                }
            }
        }
    }

    /**
     * Cancels the unpaid order; CancelOrderObserver handles the reply.
     */
    private fun cancelOrder(orderId: String) {
        HttpConnect.networkRequest(
                RetrofitFactory.getServices(OrderApi::class.java).getCancelOrder(orderId), CancelOrderObserver(this))
    }

    /**
     * Fetches a play token for one cover video; the observer also receives the cover URL.
     */
    internal fun getVideoPlayAuth(coverUrl: String, coverId: String) {
        LogHelper.d("获取PlayAuth中")
        HttpConnect.networkRequest(RetrofitFactory.getServices(OssApi::class.java).getCoverPlayAuthToken(coverId),
                GoodDetailVideoPlayAuthObserver(this, coverUrl))
    }

    /**
     * Claims the coupon with the given discount id; ReceiveCouponsObserver handles the reply.
     */
    private fun ReceiveCoupons(discountId: String) {
        val obj = JSONObject()
        obj.put("discountId",discountId)
        HttpConnect.networkRequest(RetrofitFactory.getServices(GoodsApi::class.java).doReceiveCoupons(obj)
                , ReceiveCouponsObserver(this))
    }

    /**
     * Sets up and starts the cover video. PlayerFactory and CacheFactory are global settings, so
     * every GSY player created afterwards also uses AliPlayerManager and the proxy cache.
     */
    fun initPlayer(mSource:String,mCoverUrl:String,mSourceUrl:String,videoId:String?,playAuth:String?){
        mShopPlayer!!.setVisibility(View.VISIBLE)
        //进行切换
        PlayerFactory.setPlayManager(AliPlayerManager::class.java)
        CacheFactory.setCacheManager(ProxyCacheManager::class.java)
        //设置封面
        mShopPlayer!!.loadCoverImage(mCoverUrl, R.mipmap.player_empty)

        //设置资源
        mShopPlayer!!.setVideoUrl(mSourceUrl)
        // Escapes everything except the listed characters, so the scheme, path and query
        // separators survive while, for example, a space becomes %20.
        val  d =Uri.encode(mSourceUrl, "-![.:/,%?&=]")
        mOrientationUtils?.releaseListener()
        mOrientationUtils = OrientationUtils(this, mShopPlayer)
        // Rotation stays off until onPrepared enables it according to isRotateWithSystem.
        mOrientationUtils!!.setEnable(false)
        mShopPlayer!!.setIsTouchWiget(true);

        mShopPlayer!!.setRotateViewAuto(false)
        mShopPlayer!!.setLockLand(false)
        mShopPlayer!!.setAutoFullWithSize(false)
        mShopPlayer!!.setIsShowDowm(false)
        mShopPlayer!!.setIsShowShareGone(false)
        //关闭快进快退
        mShopPlayer!!.setImgWindow(false)
        mShopPlayer!!.setIsSpeed(false)
        mShopPlayer!!.setImgLeft(false)
        mShopPlayer!!.setImgRight(false)
        mShopPlayer!!.setNeedLockFull(true);
        mShopPlayer!!.setShowFullAnimation(false);

        val videoTypeBean = VideoTypeBean()
        // Source "2" plays through VidAuth with video id, region and play token; any other source
        // plays the escaped URL. The JSON is passed to setUp as the URL, with caching only for URL
        // sources.
        if (mSource=="2") {
            videoTypeBean.setUrlType("VidAuth")
            videoTypeBean.setVideoId(videoId)
            videoTypeBean.setRegion("cn-shanghai")
            videoTypeBean.setPlayAuth(playAuth)
        }else{
            videoTypeBean.setUrlType("UrlSource")
            videoTypeBean.setUrl(d)
        }


        mShopPlayer!!.setUp(GsonUtil.buildGson().toJson(videoTypeBean),
            if (mSource=="2") { false } else { true }, "")

        mShopPlayer!!.setVideoAllCallBack(object : GSYSampleCallBack() {
            override fun onPrepared(url: String, vararg objects: Any) {
                super.onPrepared(url, *objects)

                if (mOrientationUtils != null && mShopPlayer != null) {
                    mOrientationUtils!!.setEnable(mShopPlayer!!.isRotateWithSystem())
                    isPlay=true
                }

            }

            override fun onQuitFullscreen(url: String, vararg objects: Any) {
                super.onQuitFullscreen(url, *objects)
                if (mOrientationUtils != null) {
                    mOrientationUtils!!.backToProtVideo()
                }
            }

            override fun onClickStartIcon(url: String, vararg objects: Any) {
                super.onClickStartIcon(url, *objects)
                LogHelper.d("----onClickStartIcon---")
            }

            override fun onClickStartError(url: String, vararg objects: Any) {
                super.onClickStartError(url, *objects)
                LogHelper.d("----onClickStartError---")
            }

            // On completion the player is hidden and released so the banner item underneath shows
            // again.
            override fun onAutoComplete(url: String, vararg objects: Any) {
                super.onAutoComplete(url, *objects)
                LogHelper.d("----onAutoComplete---")
                mShopPlayer!!.setVisibility(View.GONE)
                mShopPlayer!!.release()
            }

            override fun onComplete(url: String, vararg objects: Any) {
                super.onComplete(url, *objects)
                mShopPlayer!!.setVisibility(View.GONE)
                mShopPlayer!!.release()
            }
        })

        // A locked player also locks rotation.
        mShopPlayer!!.setLockClickListener { _, lock ->if (mOrientationUtils != null) {
            mOrientationUtils!!.setEnable(!lock)
        } }

        mShopPlayer!!.fullscreenButton.setOnClickListener(View.OnClickListener {
            mOrientationUtils!!.resolveByClick()
        })
        mShopPlayer!!.getBackButton().setVisibility(View.GONE)
        // 在视频区域左右滑动时切换到上一个/下一个
        mShopPlayer!!.getSurfaceContainer().setOnTouchListener(object :View.OnTouchListener{
                // Swipes on the video area move the selection; mCurPosX/Y start at the
                // ACTION_DOWN point and then follow ACTION_MOVE.
                override fun onTouch(v: View, event: MotionEvent):
                        Boolean {
                    // A finished gesture counts as a swipe when x moved either way and either axis
                    // moved more than 25px; the sign of the x change gives the direction. Example:
                    // down at (100,100), up at (110,140): dx 10 > 0 and dy 40 > 25, so it moves to
                    // the previous item.
                    if (v.getId() == R.id.surface_container) {
                        when (event.action) {
                            MotionEvent.ACTION_DOWN -> {
                                mPosX = event.x
                                mPosY = event.y
                                mCurPosX = event.x
                                mCurPosY = event.y
                                LogHelper.d("mPosX=" + mPosX + "---mPosY=" + mPosY )
                            }
                            MotionEvent.ACTION_MOVE -> {
                                mCurPosX = event.x
                                mCurPosY = event.y
                            }

                            MotionEvent.ACTION_UP -> {
                                LogHelper.d("ACTION_UP--mCurPosX=" + mCurPosX + "---mPosX=" + mPosX)
                                if (mCurPosX - mPosX > 0 && (Math.abs(mCurPosX - mPosX) > 25 || Math
                                        .abs(mCurPosY - mPosY) > 25)
                                ) {
                                    if (mShopBannerAdapter != null) {
                                        if (mShopBannerAdapter!!.getCurPosition() > 0) {
                                            mShopBannerAdapter!!.setCurPosition(
                                                mShopBannerAdapter!!.getCurPosition() - 1
                                            )
                                        }
                                    }
                                    // The banner only moves when thumbnails exist, which needs at
                                    // least two items. It then stops the player, moves both
                                    // highlights one step and updates the counter.
                                    if (mGoodSmallAdapter != null) {
                                        if (mGoodSmallAdapter!!.getCurPosition() > 0) {
                                            GoodDetailActivity.MoveToPosition(
                                                mLayoutManager, mGoodSmallAdapter!!.getCurPosition() - 1)
                                            //这里修改视频播放状态
                                            mShopPlayer!!.setVisibility(View.GONE)
                                            mShopPlayer!!.release()
                                            mGoodSmallAdapter!!.setCurPosition(
                                                mGoodSmallAdapter!!.getCurPosition() - 1)
                                            bannerNum!!.setText(  (mGoodSmallAdapter!!
                                                .getCurPosition()+1).toString()+ "/" + mGoodSmallAdapter!!.data.size)
                                            mGoodSmallAdapter!!.notifyDataSetChanged()
                                        }

                                    }
                                    LogHelper.d("向右")
                                } else if (mCurPosX - mPosX < 0 && (Math.abs(mCurPosX - mPosX) > 25 || Math
                                        .abs(mCurPosY - mPosY) > 25)
                                ) {
                                    if (mShopBannerAdapter != null) {
                                        if (mShopBannerAdapter!!.getCurPosition() < mShopBannerAdapter!!.data.size - 1) {
                                            mShopBannerAdapter!!.setCurPosition(
                                                mShopBannerAdapter!!.getCurPosition() + 1)

                                        }
                                    }
                                    if (mGoodSmallAdapter != null) {
                                        if (mGoodSmallAdapter!!.getCurPosition() < mGoodSmallAdapter!!.data.size - 1) {
                                            GoodDetailActivity.MoveToPosition(
                                                mLayoutManager, mGoodSmallAdapter!!.getCurPosition() + 1)
                                            //这里修改视频播放状态
                                            mShopPlayer!!.setVisibility(View.GONE)
                                            mShopPlayer!!.release()
                                            mGoodSmallAdapter!!.setCurPosition(
                                                mGoodSmallAdapter!!.getCurPosition() + 1)
                                            bannerNum!!.setText( (mGoodSmallAdapter!!
                                                .getCurPosition()+1).toString()+ "/" + mGoodSmallAdapter!!.data.size)
                                            mGoodSmallAdapter!!.notifyDataSetChanged()
                                        }
                                    }
                                    LogHelper.d("向左")
                                }
                            }
                            // Handled the same way as ACTION_UP, so a gesture that ends in a
                            // cancel, as when a parent takes over the touch stream, still switches
                            // items.
                            MotionEvent.ACTION_CANCEL -> {
                                LogHelper.d("ACTION_CANCEL--mCurPosX=" + mCurPosX + "---mPosX=" + mPosX)
                                LogHelper.d("ACTION_UP--mCurPosX=" + mCurPosX + "---mPosX=" + mPosX)
                                if (mCurPosX - mPosX > 0 && (Math.abs(mCurPosX - mPosX) > 25 || Math
                                        .abs(mCurPosY - mPosY) > 25)
                                ) {
                                    if (mShopBannerAdapter != null) {
                                        if (mShopBannerAdapter!!.getCurPosition() > 0) {
                                            mShopBannerAdapter!!.setCurPosition(
                                                mShopBannerAdapter!!.getCurPosition() - 1
                                            )
                                        }
                                    }
                                    if (mGoodSmallAdapter != null) {
                                        if (mGoodSmallAdapter!!.getCurPosition() > 0) {
                                            GoodDetailActivity.MoveToPosition(
                                                mLayoutManager, mGoodSmallAdapter!!.getCurPosition() - 1)
                                            //这里修改视频播放状态
                                            mShopPlayer!!.setVisibility(View.GONE)
                                            mShopPlayer!!.release()
                                            mGoodSmallAdapter!!.setCurPosition(
                                                mGoodSmallAdapter!!.getCurPosition() - 1)
                                            bannerNum!!.setText(  (mGoodSmallAdapter!!
                                                .getCurPosition()+1).toString()+ "/" + mGoodSmallAdapter!!.data.size)
                                            mGoodSmallAdapter!!.notifyDataSetChanged()
                                        }

                                    }
                                    LogHelper.d("向右")
                                } else if (mCurPosX - mPosX < 0 && (Math.abs(mCurPosX - mPosX) > 25 || Math
                                        .abs(mCurPosY - mPosY) > 25)
                                ) {
                                    if (mShopBannerAdapter != null) {
                                        if (mShopBannerAdapter!!.getCurPosition() < mShopBannerAdapter!!.data.size - 1) {
                                            mShopBannerAdapter!!.setCurPosition(
                                                mShopBannerAdapter!!.getCurPosition() + 1)

                                        }
                                    }
                                    if (mGoodSmallAdapter != null) {
                                        if (mGoodSmallAdapter!!.getCurPosition() < mGoodSmallAdapter!!.data.size - 1) {
                                            GoodDetailActivity.MoveToPosition(
                                                mLayoutManager, mGoodSmallAdapter!!.getCurPosition() + 1)
                                            //这里修改视频播放状态
                                            mShopPlayer!!.setVisibility(View.GONE)
                                            mShopPlayer!!.release()
                                            mGoodSmallAdapter!!.setCurPosition(
                                                mGoodSmallAdapter!!.getCurPosition() + 1)
                                            bannerNum!!.setText( (mGoodSmallAdapter!!
                                                .getCurPosition()+1).toString()+ "/" + mGoodSmallAdapter!!.data.size)
                                            mGoodSmallAdapter!!.notifyDataSetChanged()
                                        }
                                    }
                                    LogHelper.d("向左")
                                }
                            }
                        }

                        // The player's own gesture detector sees every event, and returning false
                        // leaves the event unconsumed for other handlers.
                        mShopPlayer!!.getGestureDetector().onTouchEvent(event);
                    }
                    return false;
                }
            }
        )

        mShopPlayer!!.startPlayLogic()
    }

    /**
     * Looks up the goods for the study flow; GetGsmGoodObserver gets the id and name.
     */
    private fun getGsmGood(mGoodId:String, mGoodName:String){
        HttpConnect.networkRequest(
                RetrofitFactory.getServices(IMApi::class.java)
                        .getGsmGood(mGoodId),
                GetGsmGoodObserver(this,mGoodId,mGoodName)
        )
    }

    /**
     * Requests the system parameter with code "zxxcx"; ElectObserver receives it with the chosen
     * course title.
     */
    private fun getElect(mCourseTitleBean: CourseTitleBean){
        var params= JSONObject()
        params["paramCode"]="zxxcx"
        HttpConnect.networkRequest(
                RetrofitFactory.getServices(MeApi::class.java)
                .getSysParam(params),
                ElectObserver(this,mCourseTitleBean)
        )
    }

    //保存图片
    private fun saveImg(save: View) {
        // Needs write and read storage permission. Already granted means the view is saved at
        // once. Otherwise permission is requested through a custom explanation interceptor, and a
        // denial offers a jump to the app settings.
        val permissions: MutableList<IPermission> = ArrayList<IPermission>()
        permissions.add(PermissionLists.getWriteExternalStoragePermission())
        permissions.add(PermissionLists.getReadExternalStoragePermission())
        if (!XXPermissions.isGrantedPermissions(this, permissions)) {
            //设置权限请求拦截器
            val interceptor = CustomPermissionInterceptor()
            interceptor.setTitle("申请获取存储权限说明")
            interceptor.setContent("为方便您保存照片和视频到设备，请允许我们写入照片和视频到设备。")
            XXPermissions.with(this)
                .permissions(permissions)
                .interceptor(interceptor)
                .request(object : OnPermissionCallback {
                    override fun onResult(
                        grantedList: List<IPermission>,
                        deniedList: List<IPermission>
                    ) {
                        if (deniedList.isEmpty()) {
                            downloadImg(save)
                        } else {
                            DialogFactory.createConfirmDialog(
                                this@GoodDetailActivity,
                                "申请获取存储权限被拒绝，请到应用设置的权限管理中恢复",
                                "确定",
                                "取消",
                                false
                            ) { dialog: DialogInterface?, which: Int ->
                                PLVFastPermission.getInstance().jump2Settings(this@GoodDetailActivity)
                            }
                        }
                    }
                })
        } else {
            downloadImg(save)
        }
    }

    /**
     * Shows the storage-use explanation; both buttons only close it.
     */
    private fun showConfirmTipDialog() {
        if (mTipDialog != null && mTipDialog!!.isShowing) {
            mTipDialog!!.dismiss()
        }

        mTipDialog = CustomizeTipDialog(this).setTitle("存储使用权限说明:").setContent("用于保存图片等场景")
            .setConfirmListener("确定", Companion::onConfirmTipClicked).setCancelListener("取消",Companion::onCancelTipClicked)
            .showDialog()
    }

    //下载图片
    private fun downloadImg(save: View) {
        // A white rounded background is set before the view is rendered to a bitmap, so the saved
        // poster carries it. The image goes into the gallery under the "DfwlSaveGoodsPic" name.
        save.setBackgroundResource(R.drawable.shape_r18_white)
        val bitmap = ImageUtils.loadBitmapFromViewByCanvas(save, true)
        val filePath =
            ImageUtils.saveImageToGallery(this, bitmap, true, "DfwlSaveGoodsPic")
        if (filePath !== "") LogHelper.d(filePath)
    }

    /**
     * On the main thread, a payment event named "拼团" reloads the page so group bills and buttons
     * are up to date.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PaySucBean) {
        if (event.name == "拼团") {
            upData()
        }

    }

    /**
     * Reloads with isTab = false, using the same request choice as onResume.
     */
    fun upData(){
        if (TextUtils.isEmpty(isEvent).not() && isEvent.equals("true")) {
            getGoodDetail(goodId, eventType, false)
        } else {
            getGoodDetail(goodId, false)
        }
    }

    companion object {
        /**
         * Every start overload puts the product id under "goodId"; the others add "shareUserId",
         * "eventType" and "isType" as onCreate reads them.
         */
        @JvmStatic
        fun start(context: Context, goodId: String?) {
            val intent = Intent(context, GoodDetailActivity::class.java)
            intent.putExtra("goodId", goodId)
            context.startActivity(intent)
        }
        @JvmStatic
        fun start(context: Context, goodId: String?, shareUserId: String?) {
            val intent = Intent(context, GoodDetailActivity::class.java)
            intent.putExtra("goodId", goodId)
            intent.putExtra("shareUserId", shareUserId)
            context.startActivity(intent)
        }

        @JvmStatic
        fun start(context: Context, goodId: String?, eventType: String?,isType: String?) {
            val intent = Intent(context, GoodDetailActivity::class.java)
            intent.putExtra("goodId", goodId)
            intent.putExtra("eventType", eventType)
            intent.putExtra("isType", isType)
            context.startActivity(intent)
        }

        @JvmStatic
        fun start(context: Context, goodId: String?, eventType: String?,shareUserId: String?,isType: String?) {
            val intent = Intent(context, GoodDetailActivity::class.java)
            intent.putExtra("goodId", goodId)
            intent.putExtra("eventType", eventType)
            intent.putExtra("shareUserId", shareUserId)
            intent.putExtra("isType", isType)
            context.startActivity(intent)
        }

        /**
         * Puts item n at the start of the list with no offset, then turns on stack-from-end.
         */
        fun MoveToPosition(manager: LinearLayoutManager?, n: Int) {
            manager!!.scrollToPositionWithOffset(n, 0)
            manager.setStackFromEnd(true)
        }

        /**
         * Rotation follows the inverse of focus: off while the player has focus, on when it loses
         * it.
         */
        @JvmStatic
        private fun onPlayerFocusChange(activity: GoodDetailActivity, view: View, hasFocus: Boolean) {
            //设置旋转
            activity.mOrientationUtils?.isEnable = !hasFocus
        }
        /**
         * Switches to landscape first unless already landscape, then opens the player full screen.
         */
        @JvmStatic
        private fun onPlayerFullscreenClick(activity: GoodDetailActivity, view: View) {
            if (activity.mOrientationUtils!!.isLand != 1) {
                activity.mOrientationUtils!!.resolveByClick()
            }
            //直接横屏
            activity.mShopPlayer!!.startWindowFullscreen(activity, true, true)

        }
        @JvmStatic
        private fun onConfirmTipClicked(dialog: CustomizeTipDialog) {
            dialog.dismiss()
        }
        @JvmStatic
        private fun onCancelTipClicked(dialog: CustomizeTipDialog) {
            dialog.dismiss()
        }
    }

}
