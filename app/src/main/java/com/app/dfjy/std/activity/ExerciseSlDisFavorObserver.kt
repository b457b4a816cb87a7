/*
 * Handles the reply to removing a favourite on the ExerciseSl screen. On HTTP 200 it toasts
 * success, sets mSlBean.isCollect to "0" and deselects the favourite icon. Any other code or a
 * request error only toasts failure, and the saved state and icon stay unchanged.
 */
package com.app.dfjy.std.activity

import android.widget.Toast
import com.app.dfjy.std.R
import com.app.dfjy.std.net.BaseObserver
import okhttp3.ResponseBody
import retrofit2.Response

class ExerciseSlDisFavorObserver(private val mActivity: ExerciseSlActivity) : BaseObserver<Response<ResponseBody>>(mActivity, null) {
    override fun onHandleSuccess(response: Response<ResponseBody>?) {
        if (response!!.code() == 200) {
            Toast.makeText(mActivity, mActivity.getString(R.string.cancel_success), Toast.LENGTH_SHORT).show()
            mActivity.mSlBean.isCollect = "0"
            mActivity.mIvFavor.isSelected = false
        } else {
            Toast.makeText(mActivity, mActivity.getString(R.string.cancel_failed), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
        Toast.makeText(mActivity, mActivity.getString(R.string.cancel_failed), Toast.LENGTH_SHORT).show()
    }
}
