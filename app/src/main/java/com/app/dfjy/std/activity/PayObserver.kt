/*
 * Handles an order request by parsing the body into BillInfo and sending payment by payType. Type
 * "2" goes to AlipayUtils with the bill number. Type "1" hands the whole BillInfo to the
 * activity's payWx. A missing body, a null parse result or a blank bill number shows the failure
 * toast and stops. Non-200 codes and other payType values do nothing.
 */
package com.app.dfjy.std.activity

import android.util.Log
import android.widget.Toast

import com.app.dfjy.std.bean.BillInfo
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.pay.zhifubao.AlipayUtils
import com.app.dfjy.std.utils.GsonUtil

import okhttp3.ResponseBody

import retrofit2.Response

class PayObserver(private val activity: ExerciseSlExamActivity) :
    BaseObserver<Response<ResponseBody>>(activity, null) {
    override fun onHandleSuccess(response: Response<ResponseBody>) {
        // Any exception, including a JSON parse failure, is logged and shown as a failure toast.
        try {
            if (response.code() == 200) {
                if (response.body() == null) {
                    val t = Toast.makeText(activity, "获取订单失败", Toast.LENGTH_SHORT)
                    t.show()
                    return
                }

                // ResponseBody.string() consumes the stream, so the body can be read only once
                // here.
                val string = response.body()!!.string()
                var info = GsonUtil.buildGson().fromJson(string, BillInfo::class.java)
                if (info == null) {
                    val t = Toast.makeText(activity, "获取订单失败", Toast.LENGTH_SHORT)
                    t.show()
                    return
                }
                val payBillNo = info.payBillNo
                val payType = info.payType
                // An empty bill number is treated like a missing one: "" returns before any
                // payment call is made.
                if (payBillNo == null || payBillNo.isEmpty()) {
                    val t = Toast.makeText(activity, "获取订单失败", Toast.LENGTH_SHORT)
                    t.show()
                    return
                }
                if (payType == "2") {
                    //支付宝
                    val instance = AlipayUtils.getInstance(activity)
                    instance.pay(payBillNo)
                } else if (payType == "1") {
                    activity.payWx(info)
                }
            }
        } catch (e: Exception) {
            Log.e("PayObserver", "获取订单失败", e)
            val t = Toast.makeText(activity, "获取订单失败", Toast.LENGTH_SHORT)
            t.show()
        }
    }
}
