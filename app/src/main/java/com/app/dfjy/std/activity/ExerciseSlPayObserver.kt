/*
 * Handles the reply that creates a payment order on the ExerciseSl screen. The body is parsed with
 * Gson into BillInfo. If there is no body, no parsed bean or no payBillNo, it toasts failure.
 * Otherwise payType "2" pays through AlipayUtils with the bill number, and "1" hands the whole
 * bean to the activity's payWx.
 */
package com.app.dfjy.std.activity

import android.widget.Toast
import com.app.dfjy.std.bean.BillInfo
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.pay.zhifubao.AlipayUtils
import com.app.dfjy.std.utils.GsonUtil
import okhttp3.ResponseBody
import retrofit2.Response

class ExerciseSlPayObserver(private val mActivity: ExerciseSlActivity) : BaseObserver<Response<ResponseBody>>(mActivity, null) {
    override fun onHandleSuccess(response: Response<ResponseBody>) {
        try {
            if (response.code() == 200) {
                if (response.body() == null) {
                    Toast.makeText(mActivity, "获取订单失败", Toast.LENGTH_SHORT).show()
                    return
                }
                // string() consumes the body stream, so it is read once here and the text is
                // reused.
                val strJson = response.body()!!.string()
                val bean = GsonUtil.buildGson().fromJson(strJson, BillInfo::class.java)
                if (bean == null) {
                    Toast.makeText(mActivity, "获取订单失败", Toast.LENGTH_SHORT).show()
                    return
                }
                val orderId = bean.payBillNo
                val payType = bean.payType
                if (orderId.isNullOrEmpty()) {
                    Toast.makeText(mActivity, "获取订单失败", Toast.LENGTH_SHORT).show()
                    return
                }
                // Any payType other than "1" or "2", including null, does nothing and shows no
                // message.
                if (payType == "2") {
                    AlipayUtils.getInstance(mActivity).pay(orderId)
                } else if (payType == "1") {
                    mActivity.payWx(bean)
                }
            } else {
                Toast.makeText(mActivity, "获取订单失败", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            // errors while reading or parsing the order are ignored
        }
    }
}
