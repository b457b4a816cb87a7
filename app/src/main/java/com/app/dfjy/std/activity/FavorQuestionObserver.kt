/*
 * Reports the result of a request that adds the current exam question to favourites. On HTTP 200
 * it sets the activity's isCollect to "1" and selects the favourite icon. Otherwise it shows the
 * failure toast.
 */
package com.app.dfjy.std.activity

import android.widget.Toast

import com.app.dfjy.std.R
import com.app.dfjy.std.net.BaseObserver

import okhttp3.ResponseBody

import retrofit2.Response

class FavorQuestionObserver(private val activity: ExerciseSlExamActivity) :
    BaseObserver<Response<ResponseBody>>(activity, null) {
    override fun onHandleSuccess(response: Response<ResponseBody>?) {
        if (response!!.code() == 200) {
            val t =
                Toast.makeText(activity, activity.getString(R.string.collect_success), Toast.LENGTH_SHORT)
            t.show()
            activity.mSlExamBean.isCollect = "1"
            activity.mIvFavor.setSelected(true)
        } else {
            val t =
                Toast.makeText(activity, activity.getString(R.string.collect_failed), Toast.LENGTH_SHORT)
            t.show()
        }
    }

    override fun onHandleError(e: Throwable?) {
        // The base handler runs before the failure toast is shown.
        super.onHandleError(e)
        val t =
            Toast.makeText(activity, activity.getString(R.string.collect_failed), Toast.LENGTH_SHORT)
        t.show()
    }

}
