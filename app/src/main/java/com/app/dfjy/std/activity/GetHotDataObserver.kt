/*
 * Parses a raw JSON body as HomeDLineBean. When the status check passes and data is a non-empty
 * string, it copies that string to the clipboard and shows "复制成功". A non-200 status shows the
 * error body as a toast; this observer passes the whole Response to errorToast rather than its
 * code.
 */
package com.app.dfjy.std.activity

import android.text.TextUtils
import com.app.dfjy.std.bean.HomeDLineBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.CommonUtil
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import okhttp3.ResponseBody
import retrofit2.Response

class GetHotDataObserver(activity: GoodDetailActivity) : BaseObserver<Response<ResponseBody>>(activity, null) {
    private val gdActivity = activity
    override fun onHandleSuccess(t: Response<ResponseBody>?) {
        try {
            if (t?.code() == 200) {
                t.body()?.let {
                    it.string().also {
                        val hotsBean: HomeDLineBean? = GsonUtil.buildGson().fromJson(it, HomeDLineBean::class.java)
                        hotsBean?.let { hotsInfo ->
                            if (StatusCodeUtil.checkCode(hotsInfo.code, hotsInfo.msg ?: "") && !TextUtils.isEmpty(hotsInfo.data)) {
                                CommonUtil.copyToClipboard(hotsInfo.data)
                                ToastHelper.show("复制成功")
                            }
                        }
                    }
                }
            } else {
                val errorStr = t?.errorBody()!!.bytes().toString(charset("UTF-8"))
                ToastHelper.show(StatusCodeUtil.errorToast(t!!, errorStr))
            }
        } catch (e: Exception) {
            // This also catches JSON parse failures and the exception a null response causes in
            // the else branch.
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable) {
        super.onHandleError(e)
        StatusCodeUtil.handleErrorException(e)
    }
}
