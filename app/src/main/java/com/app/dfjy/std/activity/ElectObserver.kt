/*
 * Reads a raw JSON body as StringDataBean, whose data field is itself JSON and is parsed again
 * into CouserToBean. It then opens a WeChat mini program through toWechatSmal. The path it sends
 * is the returned path plus a query string built from the activity's current goods and the course
 * title given at construction. A non-200 status shows the error body as a toast, and exceptions go
 * to StatusCodeUtil.errorException.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.CourseTitleBean
import com.app.dfjy.std.bean.CouserToBean
import com.app.dfjy.std.bean.StringDataBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.share.toWechatSmal
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * courseTitleBean may be null, in which case each of its fields adds an empty value to the query
 * string.
 */
class ElectObserver(activity: GoodDetailActivity, val courseTitleBean: CourseTitleBean?) : BaseObserver<Response<ResponseBody>>(activity, false) {
    private val gdActivity = activity
    override fun onHandleSuccess(t: Response<ResponseBody>?) {
        try {
            if (t?.code() == 200) {
                t.body()?.let {
                    // string() consumes the OkHttp body, so it is read once here and both decoding
                    // stages work from that text.
                    it.string().also {
                        val stringDataBean: StringDataBean? = GsonUtil.buildGson().fromJson(it, StringDataBean::class.java)
                        stringDataBean?.let { baseI ->
                            if (StatusCodeUtil.checkCode(baseI.code, baseI.msg)) {
                                val courseToBean: CouserToBean? = GsonUtil.buildGson().fromJson(baseI.data, CouserToBean::class.java)
                                // Missing parts become empty strings, so all four keys are always
                                // present. For example, path "pages/a", goodsId 12, subjectId 3,
                                // title "A&B" and testsInterview 1 give
                                // "pages/a?goodsId=12&subjectId=3&title=A%26B&testsInterview=1".
                                // Only the title is escaped, and only for &, = and #.
                                val mPath = (courseToBean?.path
                                        ?: "") + "?goodsId=" + (gdActivity.mGoodDetailBean?.goodsId
                                        ?: "") + "&subjectId=" + (courseTitleBean?.subjectId
                                        ?: "") + "&title=" + (courseTitleBean?.title?.replace("&", "%26")?.replace("=", "%3D")?.replace("#", "%23")
                                        ?: "") + "&testsInterview=" + (courseTitleBean?.testsInterview
                                        ?: "")
                                LogHelper.d("mPath=$mPath")
                                // A missing userName is sent as an empty string and a missing
                                // miniProgramType as 0.
                                toWechatSmal(gdActivity, courseToBean?.userName ?: "", mPath, courseToBean?.miniProgramType
                                        ?: 0)

                            }
                        }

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

    override fun onHandleError(e: Throwable) {
        super.onHandleError(e)
        StatusCodeUtil.handleErrorException(e)
    }
}
