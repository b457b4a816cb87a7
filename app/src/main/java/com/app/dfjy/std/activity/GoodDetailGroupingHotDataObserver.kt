/*
 * Handles a raw-body response for GoodDetailGroupingActivity by parsing its JSON into
 * HomeDLineBean. When the code checks out and data is non-empty, data is copied to the clipboard
 * and a "复制成功" toast is shown. Non-200 responses show their error body through
 * StatusCodeUtil.errorToast. Exceptions, including JSON parse errors, go to
 * StatusCodeUtil.errorException.
 */
package com.app.dfjy.std.activity

import android.text.TextUtils
import com.app.dfjy.std.bean.HomeDLineBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.CommonUtil
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import kotlin.text.Charsets
import okhttp3.ResponseBody
import retrofit2.Response

class GoodDetailGroupingHotDataObserver(
    private val activity: GoodDetailGroupingActivity
) : BaseObserver<Response<ResponseBody>>(activity, null) {

    override fun onHandleSuccess(response: Response<ResponseBody>?) {
        try {
            if (response != null && response.code() == 200) {
                // string() consumes the body, and a null body ends handling with no toast.
                val json = response.body()?.string()?:return
                val bean = GsonUtil.buildGson().fromJson(json, HomeDLineBean::class.java)
                // An empty data string is not copied, so the user sees no success toast.
                if (bean!=null && StatusCodeUtil.checkCode(bean.code, bean.msg?:"") && !TextUtils.isEmpty(bean.data)) {
                    CommonUtil.copyToClipboard(bean.data)
                    ToastHelper.show("复制成功")
                }
            } else {
                val msg = response?.errorBody()!!.bytes().toString(charset = Charsets.UTF_8)
                // Here errorToast receives the whole Response rather than only its status code.
                ToastHelper.show(StatusCodeUtil.errorToast(response, msg))
            }
        } catch (e: Exception) {
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable) {
        super.onHandleError(e)
        StatusCodeUtil.handleErrorException(e)
    }
}
