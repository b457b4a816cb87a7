package com.app.dfjy.std.apiurl;

import com.app.dfjy.std.bean.GroupExamsBean;
import com.example.verificationcodedemo.model.BaseBean;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 获取试题和试卷信息
 */
public interface GsmGoodExamApi {


    /**
     * 获取商品的试卷数据
     */
    @GET("https://api.edu.example/api/v2/basic/gsmGoodsExam/getGoodsExclusiveExamList")
    public Observable<Response<BaseBean<ArrayList<GroupExamsBean.Content>>>> getGroupExam(@Query("goodsId") String goodsId,
                                                                                          @Query("accountId") String accountId,
                                                                                          @Query("userId") String userId,
                                                                                          @Query("page") Integer page,
                                                                                          @Query("size") Integer size,
                                                                                          @Query("examName") String examName);

    /**
     * 获取商品的试卷数据
     */
    @GET("https://api.edu.example/api/v2/basic/gsmGoodsExam/getGoodsExclusiveExamOpn")
    public Observable<Response<BaseBean<ArrayList<GroupExamsBean.Content>>>> getGoodsExclusiveExamOpn(@Query("goodsId") String goodsId,
                                                                                                       @Query("accountId") String accountId,
                                                                                                       @Query("userId") String userId,
                                                                                                       @Query("page") Integer page,
                                                                                                       @Query("size") Integer size,
                                                                                                       @Query("examName") String examName);


}
