/*
 * Declares Retrofit GET calls for a paged notice list and one notice's details, both returning raw
 * ResponseBody that the caller must parse; null String queries are dropped from the URL.
 */
package com.app.dfjy.std.apiurl;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface NoticeApi {

    @GET("https://api.service.example/api/v2/basic/gsmGoodsNotice/getGsmGoodsNoticeAppPage")
    Observable<Response<ResponseBody>> getGsmGoodsNotice(@Query("imGroupId") String imGroupId, @Query("title") String title, @Query("page") int page, @Query("size") int size);

    @GET("https://api.service.example/api/v2/basic/gsmGoodsNotice/getNoticDetailsApp")
    Observable<Response<ResponseBody>> getNoticDetails(@Query("goodsNoticeGroupId") String goodsNoticeGroupId, @Query("goodsNoticeId") String goodsNoticeId);
    
}
