/*
 * Turns a server list of GroupItemBean entries into option names and values and opens
 * GroupActivity for the good passed in. Only the filtered entries are kept, and the two lists are
 * filled together, so index i of options always matches index i of optionValues.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.GroupItemBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean

import java.util.ArrayList

import kotlin.text.Charsets

import retrofit2.Response

class GsmGoodObserver(
    private val activity: MockExamNewActivity,
    private val goodId: String,
    private val goodName: String
) :
    BaseObserver<Response<BaseBean<ArrayList<GroupItemBean>>>>(activity, null) {
    override fun onHandleSuccess(response: Response<BaseBean<ArrayList<GroupItemBean>>>?) {
        try {
            if (response?.code() == 200) {
                val bean = response.body()
                if (bean != null) {
                    if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                        // An empty list ends without opening any screen. A null list skips this
                        // check, leaves both lists empty and still opens GroupActivity.
                        if (bean.data?.isEmpty() == true) {
                            return
                        }
                        var options = ArrayList<String>()
                        var optionValues = ArrayList<String>()
                        bean.data?.forEach {
                            // Entries are kept only when isShow is "1" and optionValue is anything
                            // but "1". For example, values "1", "2" and "3", all shown, yield
                            // options for "2" and "3" only.
                            if (it.isShow == "1" && it.optionValue != "1") {
                                options.add(it.optionName)
                                optionValues.add(it.optionValue)
                            }
                        }
                        GroupActivity.start(activity, goodId, goodName, options, optionValues, 2)
                    }
                }
            } else {
                val error = response!!.errorBody()!!.bytes()
                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), String(error, Charsets.UTF_8)))
            }
        } catch (e: Exception) {
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
        e?.let { StatusCodeUtil.handleErrorException(it) }
    }
}
