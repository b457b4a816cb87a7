/*
 * Declares Retrofit calls for the user's saved messages: a paged list, edit, add and delete, plus
 * a call that recalls a group message. Each returns a lazy RxJava Observable of a Retrofit
 * Response with an absolute URL.
 */
package com.app.dfjy.std.apiurl;

import com.app.dfjy.std.request.CollectionRequest;
import com.app.dfjy.std.request.RevokeMsgRequest;
import com.example.verificationcodedemo.model.BaseSuccessBean;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * getSysImUserCollection returns the raw ResponseBody, so the caller must parse the JSON itself
 * and consume or close the body. Edit and add differ only in using PUT or POST on the same path,
 * and delete sends its ids as the single query value idList.
 */
public interface CollectionApi {
    /**
     * 获取收藏列表数据
     */
    @GET("https://api01.learning.example/api/v2/basic/sysImUserCollection/getSysImUserCollectionPage")
    Observable<Response<ResponseBody>> getSysImUserCollection(@Query("messageType") String messageType,
                                                              @Query("page") int page,
                                                              @Query("size") int size);

    /**
     * 编辑收藏
     */
    @PUT("https://api01.learning.example/api/v2/basic/sysImUserCollection/")
    Observable<Response<BaseSuccessBean>> editComment(@Body CollectionRequest o);
    /**
     * 添加收藏
     */
    @POST("https://api01.learning.example/api/v2/basic/sysImUserCollection/")
    Observable<Response<BaseSuccessBean>> addComment(@Body CollectionRequest o);

    /**
     * 系统公告（教务）撤回
     */
    @PUT("https://api01.learning.example/api/v2/basic/im/groupMsgRecall")
    Observable<Response<BaseSuccessBean>> AdminRevokeMsg(@Body RevokeMsgRequest o);

    /**
     * 删除收藏
     */
    @DELETE("https://api01.learning.example/api/v2/basic/sysImUserCollection")
    Observable<Response<BaseSuccessBean>> sysImUserCollection(@Query("idList") String  id);



}
