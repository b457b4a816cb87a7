/*
 * Declares two Retrofit calls for the user's favourites: a paged list fetched with GET query
 * parameters and an add request that posts a fastjson object, each returned as an RxJava
 * Observable of the full Response.
 */
package com.app.dfjy.std.apiurl;

import com.alibaba.fastjson.JSONObject;
import com.app.dfjy.std.bean.FavoriteListBean;
import com.example.verificationcodedemo.model.BaseBean;
import com.example.verificationcodedemo.model.BaseSuccessBean;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The add call's absolute path ends in a slash and its result only signals success. The list call
 * always sends page and size because they are primitive ints.
 */
public interface FavoriteApi {


    /**
     * 我的收藏
     */
    @GET("https://api.learnplatform.example/api/v2/basic/favourite/MyFavourite")
    Observable<Response<BaseBean<FavoriteListBean>>> getMyFavourite(
            @Query("accountId") String accountId,
            @Query("favouriteType") String favouriteType,
            @Query("page") int page,
            @Query("size") int size
    );


    /**
     * 添加收藏记录
     */
    @POST("https://api.learnplatform.example/api/v2/basic/favourite/")
    Observable<Response<BaseSuccessBean>> favourite(
            @Body JSONObject jsonObject
    );

}
