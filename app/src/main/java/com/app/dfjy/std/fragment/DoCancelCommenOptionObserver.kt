/*
 * Handles the server reply to cancelling an option on a comment and writes the returned counts
 * into the fragment's adapter item at position and itemPosition. A 200 reply whose code passes
 * StatusCodeUtil.checkCode updates that item, other HTTP codes show a toast, and exceptions go to
 * StatusCodeUtil.
 */
package com.app.dfjy.std.fragment

import android.content.Context

import com.app.dfjy.std.bean.ComentNumBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean

import retrofit2.Response

class DoCancelCommenOptionObserver(private val type: Int, private val fragment: BeLikedCommentsFragment, private val position: Int, private val itemPosition: Int, context: Context?) : BaseObserver<Response<BaseBean<ComentNumBean.Data>?>>(context, false) {

    override fun onHandleSuccess(response: Response<BaseBean<ComentNumBean.Data>?>) {
        try {
            if (response.code() == 200) {
                val data = response.body()
                // A 200 reply with no body ends here without updating anything or showing a toast.
                if (data == null) return
                if (StatusCodeUtil.checkCode(data.code ?: 0, data.msg ?: "")) {
                    // Cancelling clears all three option flags
                    data.data?.let {
                        // A missing count is passed as "", so the item shows an empty string
                        // instead of keeping its old number.
                        fragment.mAdapter.setItemLikesData(position, itemPosition, "0", "0", "0", data.data?.usefulNum ?: "", data.data?.funnyNum ?: "", data.data?.boredNum ?: "", data.data?.optionTotal ?: "")
                    }
                }
            } else {
                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), response.errorBody()!!.bytes().toString(charset("UTF-8"))))
            }
        } catch (e: Exception) {
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable) {
        // Base error handling runs first, then StatusCodeUtil handles the throwable.
        super.onHandleError(e)
        StatusCodeUtil.handleErrorException(e)
    }

}
