/*
 * Declares multipart upload calls: a single-file user upload, a multi-part upload on a relative
 * path, and a photo question search that returns search results.
 */
package com.app.dfjy.std.apiurl;

import com.app.dfjy.std.bean.ProfileBean;
import com.app.dfjy.std.bean.QuesSearchBean;
import com.example.verificationcodedemo.model.BaseBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface UpLoadFileApi {
    @Multipart
    @POST("https://api.learning-service.example/api/v2/basic/sysUser/upload")
    Observable<Response<BaseBean<ProfileBean>>>  upload(@Part MultipartBody.Part file);

    /**
     * Each map key becomes a part name, and the "upload" path resolves against the Retrofit base
     * URL.
     */
    @Multipart
    @POST("upload")
    Observable<Response<ResponseBody>> uploadMore(@PartMap Map<String, RequestBody> params);


    @Multipart
    @POST("https://api.learning-service.example/api/v2/qwm/qwmquestion/searchQuestionByPhoto")
    Observable<Response<BaseBean<QuesSearchBean.DataBean>>> uploadPic(@Part MultipartBody.Part file);
}
