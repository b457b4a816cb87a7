/*
 * Shows the amount to pay back for a commission order and starts that payment through the server
 * and a payment helper. start() passes the extras, which are read lazily. onCreate fills the
 * amount field from the price, and the pay button reads the field back and calls Pay with type
 * "1". Pay sends the amount, order id and type to the refund-pay endpoint. For a valid bill it
 * posts a PaySucBean event and passes the bill to AlipayUtils (type "2") or, through PayWx, to
 * WxPayUtils (type "1"). onPaySuccess then closes the screen.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.apiurl.MeApi
import com.app.dfjy.std.bean.BillInfo
import com.app.dfjy.std.bean.PaySucBean
import com.app.dfjy.std.bean.WxpayInfo
import com.app.dfjy.std.dialog.BottomPayTypeDialog
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.pay.weixin.WxPayUtils
import com.app.dfjy.std.pay.zhifubao.AlipayUtils
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.GlideCircle2Transform
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.example.verificationcodedemo.model.BaseBean
import org.greenrobot.eventbus.EventBus
import retrofit2.Response

class OrderExtendPayFeesActivity : BaseNetWorkActivity() {

    /**
     * Extras are read on first access, so they come from the Intent that start() filled; each is
     * null if its extra is absent.
     */
    val mOrderId: String? by lazy { intent.getStringExtra("orderId") }
    val mOrderPayId: String? by lazy { intent.getStringExtra("orderPayId") }
    val mPrice: String? by lazy { intent.getStringExtra("price") }
    /**
     * Holds the last payment-type sheet so showPayTypeDialog can dismiss a visible one before
     * building another.
     */
    private var mBottomPayTypeDialog: BottomPayTypeDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_extend_pay_fees)
        ImmersionBarUtils.setBarWhite(this)

        val options = RequestOptions()
            .placeholder(R.mipmap.error)          // 占位图
            .error(R.mipmap.error)          //错误占位图
            .transform(GlideCircle2Transform(this, 8))
            .dontAnimate()
        Glide.with(this)
            .load(resources.getDrawable(R.mipmap.launcher_logo))
            .apply(options)
            .into(findViewById<ImageView>(R.id.img_logo))
        // The button always requests payment type "1". A value that subZeroAndDot turns into "0"
        // is stopped here before any request is sent.
        findViewById<TextView>(R.id.tv_code).click {

            val money = DateUtil.subZeroAndDot(findViewById<TextView>(R.id.etMoney).text.toString())
            if (money == "0") {
                ToastHelper.show("转账金额不能为0")
            } else {
                Pay("1")
            }

        }

        // Pay and the click check both read this same field, so whatever it shows is what gets
        // sent.
        findViewById<TextView>(R.id.etMoney).text = DateUtil.subZeroAndDot(mPrice)
    }


    /**
     * payType picks the branch on success: "2" passes the bill number to AlipayUtils, "1" passes
     * the whole BillInfo to PayWx. Any other value sends the request but starts no payment.
     */
    fun Pay(payType: String) {
        val jsonObject = JSONObject()
        jsonObject.put(
            "afterTaxAmount",
            DateUtil.subZeroAndDot(findViewById<TextView>(R.id.etMoney).text.toString())
        )
        jsonObject.put("commissionId", mOrderId)
        jsonObject.put("payType", payType)
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(MeApi::class.java).doCommissionRefundPayApp(jsonObject),
            object : BaseObserver<Response<BaseBean<BillInfo>>>(this@OrderExtendPayFeesActivity, null) {
                override fun onHandleSuccess(response: Response<BaseBean<BillInfo>>?) {

                    try {
                        if (response != null && response.code() == 200) {
                            val body = response.body()
                            if (body != null) {
                                // When checkCode rejects the body or data is null, nothing
                                // follows: there is no toast and no payment starts.
                                if (StatusCodeUtil.checkCode(body.code ?: 0, body.msg ?: "") && body.data != null) {

                                    // id is "" when payBillNo is null or empty, so the type "2"
                                    // branch then skips both the event and the SDK call.
                                    val id = if (body.data == null || body.data?.payBillNo.isNullOrEmpty()) "" else body.data?.payBillNo
                                    if (TextUtils.equals("2", payType)) {
                                        if (!id.isNullOrEmpty()) {
                                            // The event is posted before the SDK is called, so
                                            // listeners receive it whatever the payment outcome.
                                            EventBus.getDefault().post(PaySucBean("推广订单"))
                                            AlipayUtils.getInstance(this@OrderExtendPayFeesActivity).pay(id)
                                        }
                                    } else if (TextUtils.equals("1", payType)) {
                                        // Unlike type "2", this branch posts the event and calls
                                        // PayWx even when payBillNo is empty; PayWx then sends an
                                        // empty prepayid.
                                        EventBus.getDefault().post(PaySucBean("推广订单"))
                                        val res = body.data
                                        if (res != null) {
                                            PayWx(res)
                                        }
                                    }

                                }
                            }
                        } else {
                            // A null response also reaches this branch. The !! then throws, and
                            // the catch below passes that to handleErrorException instead of
                            // showing a toast.
                            val strError = String(response!!.errorBody()!!.bytes(), Charsets.UTF_8)
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(), strError))
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.handleErrorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    if (e != null) {
                        StatusCodeUtil.handleErrorException(e)
                    }
                }

            }
        )


    }

    /**
     * Replaces any open sheet with a new one priced from the amount field; the chosen type goes
     * straight to Pay.
     */
    private fun showPayTypeDialog() {
        if (mBottomPayTypeDialog != null && mBottomPayTypeDialog!!.isShowing) {
            mBottomPayTypeDialog!!.dismiss()
        }
        mBottomPayTypeDialog = BottomPayTypeDialog(this)
            .setPrice(DateUtil.subZeroAndDot(findViewById<TextView>(R.id.etMoney).text.toString()))
            .setOnPayTypeListener { payType ->
                Pay(payType)
            }
        mBottomPayTypeDialog?.show()

    }

    companion object {
        @JvmStatic
        fun start(context: Context, orderId: String, orderPayId: String?, price: String?) {
            val intent = Intent(context, OrderExtendPayFeesActivity::class.java)
            intent.putExtra("orderId", orderId)
            intent.putExtra("orderPayId", orderPayId)
            intent.putExtra("price", price)
            context.startActivity(intent)
        }
    }


    /**
     * Maps the bill onto WxpayInfo, with payBillNo becoming prepayid. Any of the four fields that
     * is null or empty is sent as "".
     */
    internal fun PayWx(cashierData: BillInfo) {
        val wxpayInfo = WxpayInfo()
        wxpayInfo.prepayid = if (TextUtils.isEmpty(cashierData.payBillNo)) "" else cashierData.payBillNo
        wxpayInfo.noncestr = if (TextUtils.isEmpty(cashierData.noncestr)) "" else cashierData.noncestr
        wxpayInfo.timestamp = if (TextUtils.isEmpty(cashierData.timestamp)) "" else cashierData.timestamp
        wxpayInfo.sign = if (TextUtils.isEmpty(cashierData.sign)) "" else cashierData.sign
        WxPayUtils.getInstance(this@OrderExtendPayFeesActivity).pay(wxpayInfo)
    }

    /**
     * After the base class's handling runs, confirms the refund to the user and closes this
     * screen.
     */
    override fun onPaySuccess() {
        super.onPaySuccess()
        ToastHelper.show("佣金退回成功")
        finish()
    }
}
