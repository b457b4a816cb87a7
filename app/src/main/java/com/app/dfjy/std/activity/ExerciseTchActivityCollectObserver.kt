/*
 * Handles the reply to adding a question to favourites, given the pager position that was showing
 * when the request was made. On HTTP 200 with an accepted body code it toasts success, sets the
 * question's isCollect to "1", and may select the favourite icon. A null body or a failing code
 * leaves everything as it was. Non-200 replies toast the status code with the raw error body, and
 * an IOException while reading it goes to errorException.
 */
package com.app.dfjy.std.activity

import android.widget.ImageView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ExerciseTchBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean
import retrofit2.Response
import java.io.IOException

class ExerciseTchActivityCollectObserver(private val activity: ExerciseTchActivity,
                                         private val question: ExerciseTchBean.QwmQuestion?,
                                         private val position: Int) : BaseObserver<Response<BaseSuccessBean>>(activity, null) {

    override fun onHandleSuccess(response: Response<BaseSuccessBean>?) {
        try {
            if (response != null && response.code() == 200) {
                val bean: BaseSuccessBean? = response.body()
                bean?.let {
                    if (StatusCodeUtil.checkCode(bean?.code ?: 0, bean?.msg ?: "")) {
                        ToastHelper.show(activity.getString(R.string.collect_success))
                        // The question's flag is set no matter which page is showing now; only the
                        // icon update below depends on the page.
                        question?.isCollect = "1"
                        LogHelper.d("mNewPage =" + activity.mNewPage + " --- position =" + position)
                        //仅当仍停留在该题时更新收藏图标
                        if (activity.mNewPage == position) {
                            activity.findViewById<ImageView>(R.id.ivFavor)?.isSelected = true
                        }
                    }
                }
            } else {
                val errorResponse = response?.errorBody()!!.bytes()
                ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(), String(errorResponse)))
            }
        } catch (e: IOException) {
            StatusCodeUtil.errorException(e)
        }
    }

    /**
     * The base handling runs first, and then a non-null throwable is passed to
     * StatusCodeUtil.handleErrorException.
     */
    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
        if (e != null) {
            StatusCodeUtil.handleErrorException(e)
        }
    }
}
