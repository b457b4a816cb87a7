/*
 * Declares the OSS and video-playback endpoints that hand out storage tokens, signed URLs and play
 * authorization for videos and covers. getOssToken returns a Retrofit Call, to be run with execute
 * off the main thread or with enqueue. getOssTokenAsyn hits the same tokens URL but returns an
 * Observable with a raw body, and every other method also returns an Observable.
 */
package com.app.dfjy.std.apiurl;

import com.app.dfjy.std.bean.OssTokenBean;
import com.app.dfjy.std.bean.PlayAuthBean;
import com.example.verificationcodedemo.model.BaseBean;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The three PlayAuthBean.Data methods send their videoId argument under different query keys:
 * objectId for the goods-video and play-info calls, and goodsCoverId for the cover call.
 * getGoodsVideoPlayAuth and getPlayInfo take the same objectId and objectType pair against
 * different paths. getOssUrl passes the url argument as an encoded query value, so characters such
 * as & or = in it do not split the query. A null String argument is left out of the URL.
 */
public interface OssApi {
    //       OSS的获取
    @GET("https://api.edu-service.example/api/v2/basic/oss/tokens")
    Call<OssTokenBean> getOssToken(@Query("bucketName")String bucketName);

    //       OSS的获取
    @GET("https://api.edu-service.example/api/v2/basic/oss/tokens")
    Observable<Response<ResponseBody>> getOssTokenAsyn(@Query("bucketName")String bucketName);


    //       OSS的获取
    @GET("https://api.edu-service.example/api/v2/basic/oss/securityUrlToken")
    Observable<Response<ResponseBody>> getOssUrl(@Query("bucketName")String bucketName,
                                                 @Query("url")String url);

    //       视频播放授权文件
    @GET("https://api.edu-service.example/api/v2/basic/oss/getVideoPlayAuthJson")
    Observable<Response<ResponseBody>> getVideoPlayAuthJson(@Query("videoId")String videoId);

    //       视频播放授权文件
    @GET("https://api.edu-service.example/api/v2/basic/oss/getGoodsVideoPlayAuth")
    Observable<Response<BaseBean<PlayAuthBean.Data>>> getGoodsVideoPlayAuth(@Query("objectId")String videoId,
                                                     @Query("objectType")String objectType);

    //       视频播放信息
    @GET("https://api.edu-service.example/api/v2/basic/oss/getPlayInfo")
    Observable<Response<BaseBean<PlayAuthBean.Data>>> getPlayInfo(@Query("objectId")String videoId,
                                                                         @Query("objectType")String objectType);

    //       封面播放授权文件
    @GET("https://api.edu-service.example/api/v2/basic/oss/getCoverPlayAuthToken")
    Observable<Response<BaseBean<PlayAuthBean.Data>>> getCoverPlayAuthToken(@Query("goodsCoverId")String videoId);
}
