package com.app.dfjy.std.activity

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.GoodGroupMoreAdapter
import com.app.dfjy.std.apiurl.Conts
import com.app.dfjy.std.bean.GoodDetailBean
import com.app.dfjy.std.share.OnShareListener
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SpannableWrap
import com.app.dfjy.std.utils.click
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class GoodDetailActivity : BaseNetWorkActivity(), OnShareListener, View.OnClickListener {
    @JvmField
    var goodId: String? = null
    private var tvGoodName: TextView? = null
    private var tvGoodPrice: TextView? = null
    private var tvBuy: TextView? = null
    private var tvOpenGroup: TextView? = null
    private var tvBuyPrice: TextView? = null
    private var tvBuyCount: TextView? = null
    private var tvIntroduce: TextView? = null
    private var tvConfirm: TextView? = null
    private var tvRegiment: TextView? = null
    private var tvRegimentInfo: TextView? = null
    private var saleType: String? = null
    private var mImgClose: ImageView? = null
    private var shopBannerSmall: RecyclerView? = null
    private var shopBanner: RecyclerView? = null
    private var rvRegiment: RecyclerView? = null
    private var llGoodCover: LinearLayout? = null
    @JvmField
    var ivCollection: ImageView? = null
    private var mRlBuyPrice: RelativeLayout? = null
    private var rlRegiment: RelativeLayout? = null
    private var tvBuyDetail: TextView? = null
    private var mRlActivity: RelativeLayout? = null
    private var mTvCTotalMoney: TextView? = null
    private var mTvCMoney: TextView? = null
    private var mTvGroupMore: TextView? = null
    private var mTvActivityStatus: TextView? = null
    private var mTvActivityPrice: TextView? = null
    private var mTvCPrice: TextView? = null
    private var mTvActivityDate: TextView? = null
    private var vGoodCover: View? = null
    private var mPriceType: String? = ""//价格类型
    private var mAdapter: GoodGroupMoreAdapter? = null

    private var bannerNum: TextView? = null
    private var countDown: Long = 0
    private var orderId: String? = null
    private var mDisposable: Disposable? = null
    private var isShowCode = false

    /**
     * 设置商品详情
     */
    fun setGoodDetail(bean: GoodDetailBean?) {
        // A null bean leaves every view as it was.
        if (bean == null) {
            return
        }
        // orderId is stored as "" when the bean has none, so it is never null after this call.
        orderId = if (bean.orderId.isNullOrEmpty()) "" else bean.orderId!!

        if (!bean.coverUrl.isNullOrEmpty()) {
            showImgLong(bean.coverUrl!!)
        }
        if (!bean.goodsName.isNullOrEmpty()) {
            // Empty names, introductions and covers leave whatever the views already show, so a
            // second call with missing fields keeps the earlier values.
            tvGoodName!!.text = bean.goodsName
        }
        //价格
        val price = bean.price
        val underlinedPrice = bean.underlinedPrice //原价


        saleType = bean.singleSaleType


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
            // The discount row, with its original price, amount off and net total, and its click
            // handlers are set up only when the bean has a userDiscountId. Otherwise tvBuyPrice
            // shows the plain price.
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
                // and the result is divided back. The same expression feeds mTvCTotalMoney and
                // tvBuyPrice, so the two always show the same net amount; change both together.
                val priceUnit = getPriceUnit(price, bean.discountAmount ?: "0")
                SpannableWrap.setText("¥").size(DisplayUtil.dp2px(this, 14f), false)
                        .textColor(resources.getColor(R.color.redE21011)).append(DateUtil.subZeroAndDot(((price.toDouble() * priceUnit - (bean.discountAmount
                        ?: "0").toDouble() * priceUnit) / priceUnit).toString()))
                        .size(DisplayUtil.dp2px(this, 18f), false)
                        .textColor(resources.getColor(R.color.redE21011)).into(mTvCTotalMoney)

                SpannableWrap.setText("¥").size(DisplayUtil.dp2px(this, 10f), false)
                        .textColor(resources.getColor(R.color.redE21011)).append(DateUtil.subZeroAndDot(((price.toDouble() * priceUnit - (bean.discountAmount
                        ?: "0").toDouble() * priceUnit) / priceUnit).toString()))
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
        // Reset on every call. The group branch and then the option branch may set it, so for an
        // option product "组合价 " wins.
        mPriceType = ""
        //商品详情 拼团价与售价
        val soldQuantity = bean.soldQuantity
        // An empty or null soldQuantity is shown as "0人已购".
        tvBuyCount!!.text = (if (TextUtils.isEmpty(soldQuantity)) "0" else soldQuantity) + "人已购"

        if (!bean.introduce.isNullOrEmpty()) {
            tvIntroduce!!.text = bean.introduce
        }
        val isFavourite = bean.getIsFavourite()
        // Only the exact string "1" marks the item as a favourite; null or any other value clears
        // the selection.
        if (TextUtils.equals("1", isFavourite)) {
            ivCollection!!.isSelected = true
        } else {
            ivCollection!!.isSelected = false
        }
        //活动
        mRlActivity?.visibility = View.GONE
        //拼团
        if (bean.eventType != null && bean.eventType == "1") {//商品活动
            // For a group event the discount row is hidden, even if the discount branch above
            // filled it.
            mRlBuyPrice?.visibility = View.GONE
            if (bean.mpmGroupEventJson != null) {
                tvRegiment?.visibility = View.VISIBLE
                tvRegimentInfo?.visibility = View.VISIBLE
                // Status "1" shows the fixed start and end dates. Any other status shows the group
                // price and the two buy buttons: buy alone, or open a group.
                if (bean.status == "1") {
                    tvRegiment?.text = "${bean.mpmGroupEventJson.memberNum}人拼团价: ¥" + DateUtil.subZeroAndDot(bean.mpmGroupEventJson.groupPrice)
                    tvRegimentInfo?.let {
                        val format = DateUtil.formatLong2(bean.mpmGroupEventJson.startTime.toLong()).toString()
                        val format3 = DateUtil.formatLong2(bean.mpmGroupEventJson.endTime.toLong())
                        it.text = "活动时间:" + format + "-" + format3
                    }

                } else {
                    tvRegiment?.text = "${bean.mpmGroupEventJson.memberNum}人拼团"
                    // countDown is the remaining time in milliseconds measured against the device
                    // clock. It is negative if endTime has already passed. endTime.toLong() throws
                    // if it is not numeric text.
                    countDown = bean.mpmGroupEventJson.endTime.toLong() - System.currentTimeMillis()
                    // Ticks every second on the main thread and takes 1000 ms off countDown.
                    // onBackpressureDrop skips ticks that arrive while the subscriber is still
                    // busy, so the count never queues up.
                    mDisposable = Flowable.interval(1, TimeUnit.SECONDS).onBackpressureDrop()
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                // counts the remaining group-buy time down once per second
                                countDown = countDown - 1000
                            }
                    // Added to mCompositeDisposable so the ticker is disposed along with the
                    // activity's other subscriptions.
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
                    // tvConfirm and tvBuyPrice give way to the two buttons. operationStatus may
                    // bring tvConfirm back below.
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
                    // The adapter gets the current time as its reference point when it is built.
                    setGetTime(System.currentTimeMillis())
                }
                rvRegiment?.adapter = mAdapter
                rvRegiment?.visibility = View.VISIBLE
                // The "more" link appears only when there are at least 4 groups. goodId!! throws
                // if goodId was never set.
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
            // For a coupon event the confirm button is clickable whatever the coupon state.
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
                // A null couponStatus counts as not received, so the "领取" button is shown.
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
                        // A null discountId is passed as "".
                        ReceiveCoupons(bean.mpmGroupEventJson?.discountId ?: "")
                    }
                }

            }
        }
        // This is checked separately from the sale-type chain and after the event branches, so for
        // an option product it overwrites tvGoodPrice and mPriceType even when a group price was
        // set above.
        if (TextUtils.equals(Conts.SALE_TYPE_OPTION, saleType)) {//组合
            // isShowCode is only ever set to true here; a later call with another sale type does
            // not reset it.
            isShowCode = true
            tvGoodPrice!!.typeface = DisplayUtil.getTypefaceDinBold(this)
            tvBuyPrice!!.typeface = DisplayUtil.getTypefaceDinBold(this)
            mTvCTotalMoney!!.typeface = DisplayUtil.getTypefaceDinBold(this)
            mTvCMoney!!.typeface = DisplayUtil.getTypefaceDinBold(this)
            mTvCPrice!!.typeface = DisplayUtil.getTypefaceDinBold(this)
            // When minPrice equals maxPrice a single price is shown, otherwise a range such as
            // "¥10-20".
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

        // With cover images, the banner and header views replace the single cover. Without them,
        // the single cover is shown and every banner view is hidden.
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

        // This block runs last, so for statuses "1" to "5" its visibility and click settings
        // override those from the sale-type, group and option branches above.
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
            // Clearing the listener makes the "已入团" button do nothing when tapped.
            tvConfirm?.setOnClickListener(null)
        } else if (bean.operationStatus == "3") {//已领取
            // With no Kotlin precedence surprises, this reads as (goodsType ?: "") == "08" and
            // (courseTitleList size ?: 0) > 0. Only that case gets "去学习"; every other "3" shows an
            // inert "已领取".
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
            // Any other operationStatus, including null, keeps the button's text and visibility
            // from the branches above and only makes it clickable.
            tvConfirm?.setOnClickListener(this)
        }
    }
}
