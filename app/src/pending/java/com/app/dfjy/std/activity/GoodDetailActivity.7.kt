package com.app.dfjy.std.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.app.dfjy.std.R
import com.app.dfjy.std.apiurl.Conts
import com.app.dfjy.std.bean.GoodDetailBean
import com.app.dfjy.std.dialog.NoteDialog
import com.app.dfjy.std.myflavor.FlaConts
import com.app.dfjy.std.share.OnShareListener
import com.app.dfjy.std.share.ShareFactory
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SpannableWrap
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.showMaskLayer

class GoodDetailActivity : BaseNetWorkActivity(), OnShareListener, View.OnClickListener {

    internal var mGoodDetailBean: GoodDetailBean? = null
    private var mGoodsSpecsId: String? = null//组合价商品id
    private var mPrice: String? = null//组合价商品价格
    private var orderId: String? = null
    internal var ivCollection: ImageView? = null
    //组合价选择弹窗
    private var mRlBuyPrice: RelativeLayout? = null
    private var mImgClose: ImageView? = null
    private var tvBuyDetail: TextView? = null
    private var tvBuyPrice: TextView? = null
    private var tvConfirm: TextView? = null
    private var saleType: String? = null
    private var mSpecsName: String? = null
    private var mIsAgreement: String? = null
    private var mAgreementUrl: String? = null

    //组合价优惠券
    private var mRlCoupon: RelativeLayout? = null
    private var mTvCPrice: TextView? = null
    private var mTvCMoney: TextView? = null
    private var mTvCTotalMoney: TextView? = null
    private var mRlCouponBg: RelativeLayout? = null

    private var mDialog: NoteDialog? = null

    //设置选项价
    internal fun setOptionPrice(tagName: List<GoodDetailBean.GsmGoodsPropertyAppVosBean>, tagPrice: List<GoodDetailBean.GsmGoodsSpecAppsBean>) {
        var classPath = ""
        for (bean in tagName) {
            classPath += bean.defaultValue + "-"
        }
        // Drops the trailing "-". tagName must not be empty: an empty list leaves classPath as ""
        // and substring(0, -1) throws.
        val specsName = classPath.substring(0, classPath.length - 1)
        mSpecsName = specsName

        for (bean in tagPrice) {
            // The match tests a substring against the dash-joined path, which still has its
            // trailing "-". The first spec whose specsName occurs in it wins. specsName must be
            // non-null.
            if (classPath.contains(bean.specsName!!)) {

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
                            .append(DateUtil.subZeroAndDot(((bean.price.toDouble() * priceUnit.toDouble() - (bean.maxAmount ?: "0").toDouble() * priceUnit.toDouble()) / priceUnit.toDouble()).toString()))
                            .size(DisplayUtil.dp2px(this, 18f), false)
                            .textColor(resources.getColor(R.color.redE21011))
                            .into(mTvCTotalMoney)

                    SpannableWrap.setText("¥")
                            .size(DisplayUtil.dp2px(this, 10f), false)
                            .textColor(resources.getColor(R.color.redE21011))
                            .append(DateUtil.subZeroAndDot(((bean.price.toDouble() * priceUnit.toDouble() - (bean.maxAmount ?: "0").toDouble() * priceUnit.toDouble()) / priceUnit.toDouble()).toString()))
                            .size(DisplayUtil.dp2px(this, 18f), false)
                            .textColor(resources.getColor(R.color.redE21011))
                            .into(tvBuyPrice)


                    // Only a discounted spec can expand the coupon detail. The else branch removes
                    // these listeners and hides the toggle.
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
                // Kept for ConfimOrder, which refuses option-price orders while this is empty.
                mGoodsSpecsId = bean.goodsSpecsId
                mPrice = bean.price
                // A missing agreement flag counts as "0" and a missing URL as "".
                mIsAgreement = bean.isAgreement ?: "0"
                mAgreementUrl = bean.agreementUrl ?: ""
                LogHelper.d("mGoodsSpecsId=" + mGoodsSpecsId + "----mPrice=" + mPrice)
                break
            }
        }

        // mGoodsSpecsId is never cleared in this method, so when no spec matches, the id from an
        // earlier call still decides the button colour.
        if (TextUtils.isEmpty(mGoodsSpecsId)) {
            tvConfirm?.setBackgroundResource(R.drawable.bg_r26_gary_807b91)

        } else {
            tvConfirm?.setBackgroundResource(R.drawable.bg_r26_topic_middle)
        }
    }


    /**
     * 根据传入的两个price,返回对应的单位比如: price="4.5" discountAmount="2"   return     10    除数为10
     * price="4.59" discountAmount="1"   return     100    除数为100
     * price="4123.59" discountAmount="1"   return     100    除数为100
     */
    fun getPriceUnit(price: String, discountAmount: String): Int {
        // Returns 10 to the power of the larger decimal-place count of the two strings. Counts
        // above 6 fall back to 1. A leading "." (index 0) counts as no decimals.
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Share results are only forwarded when the result carries data.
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

    fun selectShareContact(urlMsgStr: String?) {
        // urlMsgStr must not be null.
        ShareContactActivity.start(this, urlMsgStr!!, "")
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.rlBuyPrice -> {//详情

                // Toggles the coupon panel. The mask, arrow icon and visibility change together,
                // so each branch must update all three.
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
            R.id.imgClose -> {
                mRlCoupon?.visibility = View.GONE
            }
            R.id.ivCollection -> {
                // The icon's selected state is the current state, so the request asks for the
                // opposite: "1" to add, "0" to remove.
                val courseIsCollect = ivCollection!!.isSelected//旧的状态
                val isFavorite = if (courseIsCollect) "0" else "1"
                favorite(isFavorite)
            }
            R.id.tvBuyePrice, R.id.tvBuy -> {
                // The button label picks the mode. "去学习" opens content instead of buying.
                if (tvConfirm?.text?.toString() == "去学习") {
                    val typeCourse = mGoodDetailBean?.goodsType ?: ""
                    // Only goodsType "08" with at least one course title opens the first title.
                    // Everything else goes to getGsmGood.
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

                // An option-price good with no specs does nothing on tap.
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
        // With an existing orderId, non-option goods go straight to paying that order.
        if (!TextUtils.isEmpty(orderId)) {

            if (TextUtils.equals(Conts.SALE_TYPE_OPTION, saleType)) {//选项价升级
                //判断是否选择套餐
                if (TextUtils.isEmpty(mGoodsSpecsId)) {
                    LogHelper.d("组合价找不到选项")
                } else {
                    // Only the "立即升级" label starts an upgrade. Otherwise the user chooses between
                    // paying and cancelling the pending order.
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
                    // Option-price goods without an order also go through ConfirmOrder(2), the
                    // same path as an upgrade.
                    ConfirmOrder(2)
                }
            } else {
                ConfirmOrder(0)
            }

        }

    }

    private fun showConfirmDialog(orderId: String) {
        // Dismisses any dialog still showing before it is replaced, so only one is ever on screen.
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

}
