/*
 * Retrofit interface for goods reviews: one GET reads a page of comments for a goods item and
 * object, and two POST calls send a request object as the body. Every call returns an RxJava
 * Observable of the full Response, so callers can check the HTTP status.
 */
package com.app.dfjy.std.apiurl;

import com.app.dfjy.std.bean.VideoCommentListBean;
import com.app.dfjy.std.request.CommentRequest;
import com.app.dfjy.std.request.FavoriteRequest;
import com.example.verificationcodedemo.model.BaseBean;
import com.example.verificationcodedemo.model.BaseSuccessBean;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 评论和点赞
 */
public interface GoodsReviewApi {


    /**
     * The result is parsed as a VideoCommentListBean; page and size are primitive ints, so they
     * are always sent as query parameters.
     */
    @GET("https://api.edu.example/api/v2/basic/gsmGoodsReview/getGsmGoodsReviewCount")
    public Observable<Response<BaseBean<VideoCommentListBean>>> getComment(@Query("accountId") String accountId,
                                                                           @Query("goodsId") String goodsId,
                                                                           @Query("objectId") String objectId,
                                                                           @Query("objectType") String objectType,
                                                                           @Query("page") int page,
                                                                           @Query("size") int size);


    /**
     * The CommentRequest is serialized into the body by the configured converter; only a
     * BaseSuccessBean comes back, not the stored comment.
     */
    @POST("https://api.edu.example/api/v2/basic/gsmGoodsReview/")
    public Observable<Response<BaseSuccessBean>> addComment(@Body CommentRequest request);


    @POST("https://api.edu.example/api/v2/basic/gsmGoodsReviewLikes/edit")
    public Observable<Response<BaseSuccessBean>> favorite(@Body FavoriteRequest request);


}
