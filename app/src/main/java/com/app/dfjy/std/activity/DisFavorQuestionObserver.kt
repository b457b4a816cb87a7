/*
 * Reports the result of a request that removes the current exam question from favourites back to
 * ExerciseSlExamActivity. On HTTP 200 it marks the activity's question bean as not collected ("0")
 * and deselects the favourite icon. Any other code, or an error, shows the failure toast and
 * leaves that state unchanged.
 */
package com.app.dfjy.std.activity

import android.widget.Toast

import com.app.dfjy.std.R
import com.app.dfjy.std.net.BaseObserver

import okhttp3.ResponseBody

import retrofit2.Response

class DisFavorQuestionObserver(private val activity: ExerciseSlExamActivity) :
    BaseObserver<Response<ResponseBody>>(activity, null) {
    override fun onHandleSuccess(response: Response<ResponseBody>?) {
        // The non-null assertion throws if a null response is passed in.
        if (response!!.code() == 200) {
            val t =
                Toast.makeText(activity, activity.getString(R.string.cancel_success), Toast.LENGTH_SHORT)
            t.show()
            activity.mSlExamBean.isCollect = "0"
            activity.mIvFavor.setSelected(false)
        } else {
            val t =
                Toast.makeText(activity, activity.getString(R.string.cancel_failed), Toast.LENGTH_SHORT)
            t.show()
        }
    }

    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
        val t =
            Toast.makeText(activity, activity.getString(R.string.cancel_failed), Toast.LENGTH_SHORT)
        t.show()
    }
}
