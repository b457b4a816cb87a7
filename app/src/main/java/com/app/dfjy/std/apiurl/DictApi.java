/*
 * Declares two Retrofit endpoints: a dictionary lookup that returns the raw body for manual
 * parsing, and a complaint submission that posts a JSON object.
 */
package com.app.dfjy.std.apiurl;

import com.alibaba.fastjson.JSONObject;
import com.example.verificationcodedemo.model.BaseSuccessBean;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * dictCodes fills the URL path and cannot be null, or Retrofit throws.
 */
public interface DictApi {
    /**
     * 字典查询
     */
    @GET("https://api01.learning.example/api/v2/basic/dict/{dictCodes}")
    Observable<Response<ResponseBody>> getDict(@Path("dictCodes") String dictCodes);

    /**
     *  提交纠错错误
     */
    @POST("https://api01.learning.example/api/v2/basic/eamComplaint")
    Observable<Response<BaseSuccessBean>> eamComplaint(@Body JSONObject obj);
}
