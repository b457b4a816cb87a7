/*
 * Turns the topic-list response into a call on the topic screen. A 200 reply whose status code
 * passes the check shows the list, or shows the empty view when the list is null or empty.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.QUsersBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response
import java.io.IOException
import kotlin.text.Charsets

/**
 * name:标签列表监听
 */
class TopicsObserver(private val activity: QuestionsTopicCheckActivity) :
    BaseObserver<Response<BaseBean<ArrayList<QUsersBean.QUsersData>>>>(activity, null) {
    override fun onHandleSuccess(response: Response<BaseBean<ArrayList<QUsersBean.QUsersData>>>) {
        try {
            if (response.code() == 200) {
                val bean = response.body()
                if (bean != null) {
                    if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                        if (CollectionUtils.isNullOrEmpty(bean.data)) {
                            activity.showEmpty()
                        } else {
                            bean.data?.let { activity.setData(it) }
                        }
                    }
                }
            } else {
                // Non-200 replies show a toast built from the status code and the raw error body
                // read as UTF-8 text.
                ToastHelper.show(
                    StatusCodeUtil.errorToast(
                        response.code(),
                        response.errorBody()!!.bytes().toString(Charsets.UTF_8)
                    )
                )
            }
        } catch (e: IOException) {
            // Reading the error body can throw IOException, which lands here.
            StatusCodeUtil.errorException(e)
        }
    }

    /**
     * Transport failures run the base handling first, then the shared error handler when a
     * throwable is given.
     */
    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
        e?.let { StatusCodeUtil.handleErrorException(it) }
    }

}
