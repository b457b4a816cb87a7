/*
 * Fetches option items for a goods entry and opens GroupActivity with the visible ones. Items with
 * isShow "1" and an optionValue other than "1" become parallel lists of names and values. These
 * lists are passed with the goods id and name given at construction and the constant 2. An empty
 * list returns without navigating.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.GroupItemBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

class GetGsmGoodObserver(activity: GoodDetailActivity, goodId: String, goodName: String) : BaseObserver<Response<BaseBean<ArrayList<GroupItemBean>>>>(activity, null) {
    val gdActivity = activity
    val tId = goodId
    private val tTitle = goodName
    override fun onHandleSuccess(t: Response<BaseBean<ArrayList<GroupItemBean>>>?) {
        try {
            if (t?.code() == 200) {
                t.body()?.let {
                    if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                        // 只有列表为空时不跳转，列表为 null 时仍以空选项跳转
                        if (it.data?.isEmpty() == true) {
                            return
                        }
                        // A null list skips the loop and still starts GroupActivity, passing two
                        // empty lists.
                        val tData1: ArrayList<GroupItemBean>? = it.data
                        val sData = ArrayList<String>()
                        val sPrice = ArrayList<String>()
                        tData1?.forEach {
                            // For example, A (isShow "1", optionValue "30"), B (isShow "0",
                            // optionValue "40") and C (isShow "1", optionValue "1") keep only A,
                            // so sData is [A] and sPrice is ["30"]. Both lists are appended
                            // together, so their entries stay aligned by index.
                            if (it.isShow == "1" && it.optionValue != "1") {
                                sData.add(it.optionName)
                                sPrice.add(it.optionValue)
                            }
                        }
                        GroupActivity.start(gdActivity, tId, tTitle, sData, sPrice, 2)
                    }
                }
            } else {
                val errorStr = t?.errorBody()!!.bytes().toString(charset("UTF-8"))
                ToastHelper.show(StatusCodeUtil.errorToast(t!!.code(), errorStr))
            }
        } catch (e: Exception) {
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
        e?.let {
            StatusCodeUtil.handleErrorException(e)
        }
    }
}
