/*
 * Handles the answer to a request for a good's group options on the mock exam screen. A successful
 * call whose status passes StatusCodeUtil has its shown options split into parallel name and value
 * lists, which open GroupActivity together with the good's id and name. A non-200 reply is shown
 * as a toast built from its error body, and transport errors go to the base observer and then to
 * StatusCodeUtil.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.GroupItemBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

/**
 * 获取gsm返回
 */
class MockExamActivityGetGsmGoodObserver(
    private val activity: MockExamActivity,
    private val goodId: String,
    private val goodName: String
) :
    BaseObserver<Response<BaseBean<ArrayList<GroupItemBean>>>>(activity, null) {
    /**
     * A null code is checked as 0 and a null msg as an empty string, so a body without them still
     * goes through checkCode.
     */
    override fun onHandleSuccess(response: Response<BaseBean<ArrayList<GroupItemBean>>>?) {

        try {
            if (response != null && response.code() == 200) {
                response.body()?.apply {
                    if (StatusCodeUtil.checkCode(code ?: 0, msg ?: "")) {
                        // An empty list opens nothing. Null data skips this return and opens
                        // GroupActivity with empty lists.
                        if (data?.isEmpty() == true) {
                            return
                        }
                        val groupItems = ArrayList<String>()
                        var groupItemsId = ArrayList<String>()
                        data?.forEach {
                            // Only shown options are kept, and optionValue "1" is always left out.
                            // groupItems and groupItemsId get one entry each per kept option, so
                            // their indexes stay aligned.
                            if (it.isShow == "1" && it.optionValue != "1") {
                                groupItems.add(it.optionName)
                                groupItemsId.add(it.optionValue)
                            }
                        }
                        GroupActivity.start(activity, goodId, goodName, groupItems, groupItemsId, 2)
                    }
                }
            } else {
                // A null response also lands here; the non-null assertions then throw, and the
                // catch below passes the exception to errorException.
                ToastHelper.show(
                    StatusCodeUtil.errorToast(
                        response!!.code(),
                        response.errorBody()!!.bytes().toString(charset("UTF-8"))
                    )
                )
            }
        } catch (e: Exception) {
            StatusCodeUtil.errorException(e)
        }
    }

    /**
     * The base observer handles the throwable first, and then StatusCodeUtil gets it, but only
     * when it is non-null.
     */
    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
        e?.apply {
            StatusCodeUtil.handleErrorException(e)
        }
    }
}
