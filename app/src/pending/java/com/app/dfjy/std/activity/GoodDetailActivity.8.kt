package com.app.dfjy.std.activity

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.apiurl.GoodsApi
import com.app.dfjy.std.apiurl.OrderApi
import com.app.dfjy.std.apiurl.OssApi
import com.app.dfjy.std.bean.GoodDetailBean
import com.app.dfjy.std.bean.GroupBillBean
import com.app.dfjy.std.dialog.BottomGroupingDialog
import com.app.dfjy.std.dialog.BottomLineGoodPriceDialog
import com.app.dfjy.std.myflavor.FlaConts
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.share.OnShareListener
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.ToastHelper

class GoodDetailActivity : BaseNetWorkActivity(), OnShareListener, View.OnClickListener {
    private var mAgreementId: String? = null
    private var mCheckMoney: String? = null
    private var mGoodsSpecsId: String? = null
    private var mPrice: String? = null
    private var mSpecsName: String? = null
    private var tvConfirm: TextView? = null
    private var mGoodPriceDialog: BottomLineGoodPriceDialog? = null//弹出线上购买样式定制dialog
    private var mGoodGroupingDialog: BottomGroupingDialog? = null//弹出拼团试听样式定制dialog
    private var mShareUserId: String? = null
    internal var mGoodDetailBean: GoodDetailBean? = null

    /**
     * 弹出线上购买样式的dialog
     */
    private fun showGoodPriceDialog(code: Int) {
        //有购买dialog时先关闭,其它同理
        if (mGoodPriceDialog != null && mGoodPriceDialog!!.isShowing()) {
            mGoodPriceDialog!!.dismiss()
        }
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
                        // Code 1 requests share data for the spec link. Any other code saves a
                        // poster picture built from the same link.
                        if (code == 1){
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
        // As with the price dialog, the previous instance is closed before the reference is
        // replaced.
        if (mGoodGroupingDialog != null && mGoodGroupingDialog!!.isShowing()) {
            mGoodGroupingDialog!!.dismiss()
        }
        val bottom = BottomGroupingDialog(this)
                .setGoodsId(groupBillId)
                .setCompositeDisposable(mCompositeDisposable)
                .setParamListener(object :BottomGroupingDialog.ParamChangeListener{
                    override fun paraChange(bean: GroupBillBean, type: Int) {
                        // Type 0 starts a group purchase. Any other type opens the share dialog
                        // for that group.
                        if (type == 0){
                            // The button text is the only repeat-purchase check here. "已购买" means
                            // the goods are already bought.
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
     * Starts checkout for the loaded goods. Does nothing until mGoodDetailBean is set, and stops
     * when stopFlag is "1" (goods off sale).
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
        // An empty confirmFlag defaults to "0", so the check below only stops on a missing
        // courseType.
        if (TextUtils.isEmpty(confirmFlag)) confirmFlag = "0"
        if (TextUtils.isEmpty(courseType)|| TextUtils.isEmpty(confirmFlag)) {
            ToastHelper.show("暂时无法购买")
            return
        }
        val isCache = TextUtils.equals("1", courseType)

        // courseType "1" with confirmFlag "1" goes to the agreement page instead of order
        // confirmation, and `what` is ignored on that path.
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

            // 0 is a plain purchase, 1 carries the event id for a group purchase, 2 carries the
            // spec, price, agreement and checkMoney from the price dialog. Any other value does
            // nothing.
            when (what) {
                0 -> ConfirmOrderActivity.start(this, goodsId, false, mShareUserId)
                // mGoodDetailBean is the same object already checked non-null above.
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

    private fun cancelOrder(orderId: String) {
        HttpConnect.networkRequest(
                RetrofitFactory.getServices(OrderApi::class.java).getCancelOrder(orderId), CancelOrderObserver(this))
    }

    internal class CancelOrderObserver(context: GoodDetailActivity) : BaseObserver<CancelOrderBean>(context) {

        /**
         * The refresh flag is set, the pending payment id cleared and the button reset, so the
         * page can be bought again after cancelling.
         */
        override fun doSuccessNext(resultBean: CancelOrderBean) {
            ToastHelper.show("订单已取消")
            AppDatas.setNeedRefresh(true)
            (context as GoodDetailActivity).mNeedPayId = ""
            (context as GoodDetailActivity).tvConfirm?.text = "立即购买"
        }

    }

    internal fun getVideoPlayAuth(coverUrl: String, coverId: String) {
        LogHelper.d("获取PlayAuth中")
        HttpConnect.networkRequest(RetrofitFactory.getServices(OssApi::class.java).getCoverPlayAuthToken(coverId),
                VideoPlayAuthObserver(this, coverUrl))
    }

    internal class VideoPlayAuthObserver(val context: GoodDetailActivity, val url: String) : BaseObserver<MyPlayAuthBean>(context) {

        override fun doSuccessNext(playAuthBean: MyPlayAuthBean) {
            LogHelper.d("获取PlayAuth成功")
            // The player is initialised before the video page opens with the returned auth.
            AppConfig.initAliPlayer(context)
            AliyunVideoActivity.start(context,url,playAuthBean.coverPlayAuth
                    ,playAuthBean.coverId,playAuthBean.videoUrl)
        }
    }

    private fun ReceiveCoupons(discountId: String) {
        // The request body is {"discountId": id}.
        val obj = JSONObject()
        obj.put("discountId",discountId)
        HttpConnect.networkRequest(RetrofitFactory.getServices(GoodsApi::class.java).doReceiveCoupons(obj)
                , ReceiveCouponsObserver(this))
    }

    internal class ReceiveCouponsObserver(context: GoodDetailActivity) : BaseObserver<JsonObject>(context) {
        override fun doSuccessNext(jsonObject: JsonObject) {
            ToastHelper.show("优惠券领取成功")
            (context as GoodDetailActivity).mShowCouponWindow?.dismissPop()
        }
    }

}
