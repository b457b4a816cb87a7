package com.app.dfjy.std.apiurl;

import com.app.dfjy.std.bean.Knowledge1stBean;
import com.example.verificationcodedemo.model.BaseBean;

import io.reactivex.Observable;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 获取知识点
 */
public interface KnowledgeApi {


    /**
     * 获取 申论 知识点
     */
    @GET("https://api.edu.example/api/v2/qwm/qwmEssay/getEssayKnowledgeTreeApp")
    public Observable<Response<BaseBean<ArrayList<Knowledge1stBean>>>> getKnowledgeSLTree(@Query("projectId") String projectId,
                                                                                          @Query("subjectId") String subjectId);


    /**
     * 获取知识点
     */
    @GET("https://api.edu.example/api/v2/basic/knowledges/getKnowledgeTree/{subjectId}")
    public Observable<Response<ResponseBody>> getKnowledgeTree(@Path(value = "subjectId") String subjectId);


    /**
     * 获取知识点
     */
    @GET("https://api.edu.example/api/v2/basic/knowledges/getKnowledgeTreeApp")
    public Observable<Response<BaseBean<ArrayList<Knowledge1stBean>>>> getKnowledgeTreeDif(@Query("projectId") String projectId,
                                                                                            @Query("subjectId") String subjectId,
                                                                                            @Query("provinceId") String provinceId,
                                                                                            @Query("cityId") String cityId,
                                                                                            @Query("accountId") String accountId,
                                                                                            @Query("userId") String userId,
                                                                                            @Query("difficultLevel") String difficultLevel);


    /**
     * 获取时政知识点
     */
    @GET("https://api.edu.example/api/v2/basic/knowledges/getKnowledgePoliticsTreeApp")
    public Observable<Response<BaseBean<ArrayList<Knowledge1stBean>>>> getKnowledgePoliticsTreeApp(@Query("projectId") String projectId,
                                                                                                    @Query("subjectId") String subjectId,
                                                                                                    @Query("accountId") String accountId,
                                                                                                    @Query("userId") String userId,
                                                                                                    @Query("difficultLevel") String difficultLevel);


    /**
     * 获取知识点
     */
    @GET("https://api.edu.example/api/v2/basic/knowledges/getKnowledgeTree/{subjectId}")
    public Observable<Response<BaseBean<ArrayList<Knowledge1stBean>>>> getKnowledgeTreeNew(@Path(value = "subjectId") String subjectId);


}
