package com.app.dfjy.std.apiurl;

import com.alibaba.fastjson.JSONObject;
import com.app.dfjy.std.bean.EmptyBean;
import com.example.verificationcodedemo.model.BaseBean;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.Path;

/**
 * 学习时长
 */
public interface LearningApi {


    /**
     * 获取用户的学习时长
     */
    @GET("https://api.edu.example/api/v2/basic/LastTime/{accountId}")
    public Observable<Response<ResponseBody>> getLearnTime(@Path(value = "accountId") String accountId);


    /**
     * 保存学习时长
     */
    @PATCH("https://api.edu.example/api/v2/basic/LearningDtl/")
    public Observable<Response<BaseBean<EmptyBean>>> saveLearnTime(@Body JSONObject jsonObject);


}
