/*
 * Handles the response to a course-note list request for CoursePalyActivity. A 200 response whose
 * body passes StatusCodeUtil.checkCode and carries a non-empty list replaces the activity's
 * mCommentList contents. Other HTTP codes show a toast, and errors go to StatusCodeUtil.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.CourseNoteBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean

import retrofit2.Response

class CourseNoteListObserver(private val activity: CoursePalyActivity) : BaseObserver<Response<BaseBean<ArrayList<CourseNoteBean>>>>(activity, null) {
    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
        if (e != null) {
            StatusCodeUtil.handleErrorException(e)
        }
    }

    override fun onHandleSuccess(response: Response<BaseBean<ArrayList<CourseNoteBean>>>) {
        try {
            if (response.code() == 200) {
                val body = response.body()
                if (body != null) {
                    val code = body.code
                    if (StatusCodeUtil.checkCode(code ?: 0, body.msg ?: "")) {
                        // A null or empty list leaves mCommentList with its previous entries.
                        if (!CollectionUtils.isNullOrEmpty(body.data)) {
                            val data = body.data
                            if (data != null) {
                                // Clearing first makes the list hold only this response's notes
                                // rather than appending to older ones.
                                activity.mCommentList?.clear()
                                activity.mCommentList?.addAll(data)!!
                            }
                        }
                    }
                }
            } else {
                // The toast text is built from the status code and the error body read as UTF-8.
                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), response.errorBody()!!.bytes().toString(charset("utf-8"))))
            }
        } catch (e: Exception) {
            StatusCodeUtil.errorException(e)
        }
    }
}
