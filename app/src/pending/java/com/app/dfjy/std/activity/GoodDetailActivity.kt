package com.app.dfjy.std.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.GoodGroupMoreAdapter
import com.app.dfjy.std.adapter.GoodSmallAdapter
import com.app.dfjy.std.adapter.ShopBannerAdapter
import com.app.dfjy.std.adapter.TagOptionSelAdapter
import com.app.dfjy.std.bean.GoodDetailBean
import com.app.dfjy.std.bean.GroupBillBean
import com.app.dfjy.std.dialog.BottomGroupingDialog
import com.app.dfjy.std.dialog.BottomLineGoodPriceDialog
import com.app.dfjy.std.dialog.BottomSaveCustomerOnlinePicDialog
import com.app.dfjy.std.dialog.BottomSavePicDialog
import com.app.dfjy.std.dialog.BottomSavePicOffLineDialog
import com.app.dfjy.std.dialog.BottomShareDialog
import com.app.dfjy.std.dialog.CustomizeTipDialog
import com.app.dfjy.std.dialog.NoteDialog
import com.app.dfjy.std.share.OnShareListener
import com.app.dfjy.std.utils.DFVideoPlayer
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.google.android.material.tabs.TabLayout
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import io.reactivex.disposables.Disposable

/**
 * Product detail screen. The product id comes from the "goodId" extra or, failing that, from the
 * "goodsId" query parameter of the launching URI; with neither, no detail request is made.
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
    private var mRlCoupon: RelativeLayout? = null
    private var vGoodCover: View? = null
    private var shopBanner: RecyclerView? = null
    private var shopBannerSmall: RecyclerView? = null
    private var bannerNum: TextView? = null
    private var mShopPlayer: DFVideoPlayer? = null
    private var mAgreementId: String? = null
    private var tvIntroduce: TextView? = null
    private var tvBuyPrice: TextView? = null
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
    private var mSnapHelper: PagerSnapHelper? = null

    internal var ivCollection: ImageView? = null

    internal var goodId: String? = null
    internal var eventType : String? = null
    internal var isEvent: String? = null

    private var saleType: String? = null

    var countDown: Long = 0

    var mDisposable: Disposable? = null

    private var isShowCode = false

    private var mDialog: NoteDialog? = null
    private var mShareDialog: BottomShareDialog? = null
    private var mPriceType: String? = ""
    private var mTipDialog: CustomizeTipDialog? = null
    private var mGoodPriceDialog: BottomLineGoodPriceDialog? = null

    private var mGoodGroupingDialog: BottomGroupingDialog? = null
    private var mSavePicDialog: BottomSavePicDialog? = null
    private var mSaveCustomerOnlinePicDialog: BottomSaveCustomerOnlinePicDialog? = null
    private var mSavePicOffLineDialog:BottomSavePicOffLineDialog? = null

    internal var mGoodDetailBean: GoodDetailBean? = null

    private var mPosY = 0f
    private var mPosX = 0f

    private var mCurPosY = 0f
    private var mCurPosX = 0f

    internal var isReFresh = false

    internal var mTagOptionSelAdapter: TagOptionSelAdapter? = null

    private var mShopBannerAdapter: ShopBannerAdapter? = null

    private var mLayoutManager: LinearLayoutManager? = null

    private var mGoodSmallAdapter: GoodSmallAdapter? = null

    private var mPrice: String? = null
    private var mGoodsSpecsId: String? = null
    private var mSpecsName: String? = null


    private val mTypeDetail = "商品详情"
    private val mTypeCatalog = "商品目录"
    private val mTypeTeacher = "老师介绍"

    private var orderId :String?= null
    private var mCheckMoney :String?= null
    /**
     * Stays "0" unless a non-empty salesmanId from the URI or a non-empty "shareUserId" extra
     * replaces it.
     */
    private var mShareUserId :String? = "0"//推广用的参数（推销员用户id）

    private var mIsAgreement  : String ?= null
    private var mAgreementUrl : String ?= null


    private  var mRlCatalog: RelativeLayout ?= null
    private  var mRlTeacher: RelativeLayout ?= null
    private  var mRlDetail: RelativeLayout ?= null

    private var mToFragment: Fragment ?= null
    private var mOldFragment: Fragment ?= null

    private var isCurScrollViewY = -1

    private var mOrientationUtils: OrientationUtils? = null

    private var isPlay = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_good_detail)
        ImmersionBarUtils.setNoBarBlack(this)
        goodId = intent.getStringExtra("goodId")
        isEvent = intent.getStringExtra("isType")

        val appData = intent.data
        appData?.let {
            val goodsId = appData.getQueryParameter("goodsId")

            val eventId = appData.getQueryParameter("eventId")

            val salesmanId = appData.getQueryParameter("salesmanId")
            LogHelper.d("param = $goodsId   -- $eventId  -- $salesmanId")
            // URI parameters are only used when the extra is missing, empty or the literal text
            // "null", so an explicit extra always takes priority over the link.
            if (TextUtils.isEmpty(goodId) || goodId == "null"){
                LogHelper.d("外部跳转")
                goodId = goodsId
                // An event id from the URI is only taken when no event type is set yet.
                if (eventType.isNullOrEmpty()){
                    eventType = eventId
                }
                // An empty salesmanId leaves the default "0" in place.
                if (!salesmanId.isNullOrEmpty()){
                    mShareUserId = salesmanId
                }
            }
        }

        // Views are found before the detail request below is started.
        initView()

        // Local copy of the mutable property, so the null check also covers the value that is
        // passed on.
        val intentGoodId = goodId
        if (!intentGoodId.isNullOrEmpty()){
            // Runs after the URI parsing, so a non-empty "shareUserId" extra wins over the
            // salesmanId from the link.
            val shareUserId = intent.getStringExtra("shareUserId")
            if (!shareUserId.isNullOrEmpty()){
                mShareUserId = shareUserId
            }
            // With "isType" equal to "true", the "eventType" extra replaces any event id from the
            // link, even when that extra is absent and yields null.
            if (!isEvent.isNullOrEmpty() && isEvent == "true"){
                eventType = intent.getStringExtra("eventType")
                getGoodDetail(intentGoodId, eventType,true)
            }else if (!eventType.isNullOrEmpty()) {
                getGoodDetail(intentGoodId, eventType,true)
            }else{
                // No event context, so the plain detail request is made.
                getGoodDetail(intentGoodId,true)
            }
        }
    }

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


        // The header's right button always opens the non-group share.
        mHeadView?.setRightClickListener {
            shareDialog(false, null)
        }

    }

    /**
     * Builds and shows a fresh share sheet each time. isGroup picks the group share path with
     * bean, otherwise the plain share path.
     */
    fun shareDialog(isGroup: Boolean, bean: GroupBillBean?) {
        // Any sheet still showing is dismissed first, so two sheets never stack and the reference
        // below always points at the visible one.
        if (mShareDialog != null && mShareDialog!!.isShowing) {
            mShareDialog!!.dismiss()
        }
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
                    // bean is passed through as given and may be null.
                    startShareGroup(platform, bean)
                } else {
                    startShare(platform)
                }
                // The sheet closes after the share has been started, whichever path was taken.
                v.dismiss()
            }
            .showDialog()
    }

}
