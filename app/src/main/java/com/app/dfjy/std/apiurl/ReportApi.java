/*
 * Declares the study-report endpoints on the qwm report service. The three exercise reports, by
 * question type, module and knowledge point, take only projectId and subjectId and return typed
 * ReportBean.Data. The CDM knowledge, module and roll-up reports also take accountId and userId
 * and return raw bodies. The simulation-paper list and the single simulation report send their
 * request objects as POST bodies and likewise return raw bodies for the caller to parse.
 */
package com.app.dfjy.std.apiurl;

import com.app.dfjy.std.bean.ReportBean;
import com.app.dfjy.std.request.RankMasterMoreRequest;
import com.app.dfjy.std.request.RankMasterRequest;
import com.example.verificationcodedemo.model.BaseBean;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Every call is a cold Observable of Response, so a subscriber must check isSuccessful before
 * using the body, which is null on a non-2xx reply. A null query argument is omitted from the URL
 * rather than sent as an empty value.
 */
public interface ReportApi {

    //       题库课后作业考试学习报告题型报告
    @GET("https://api.edu-service.example/api/v2/qwm/qwmReport/getExerciseExameReport")
    Observable<Response<BaseBean<ReportBean.Data>>> getExerciseExameReport(@Query("projectId") String projectId,
                                            @Query("subjectId") String subjectId);

    //       题库课后作业考试学习报告题型报告(模块)
    @GET("https://api.edu-service.example/api/v2/qwm/qwmReport/getExerciseModuleReport")
    Observable<Response<BaseBean<ReportBean.Data>>> getExerciseModuleReport(@Query("projectId") String projectId,
                                                                          @Query("subjectId") String subjectId);

    //       题库课后作业考试学习报告题型报告（知识点）
    @GET("https://api.edu-service.example/api/v2/qwm/qwmReport/getExerciseKnowledgeReport")
    Observable<Response<BaseBean<ReportBean.Data>>> getExerciseKnowledgeReport(@Query("projectId") String projectId,
                                                                     @Query("subjectId") String subjectId);

    //       CDM学习报告---知识结构报告（个人）
    @GET("https://api.edu-service.example/api/v2/qwm/qwmReport/getCdmKnowledgeReportReport")
    Observable<Response<ResponseBody>> getKnowledgeReport(@Query("accountId") String accountId,
                                                        @Query("projectId") String projectId,
                                                        @Query("subjectId") String subjectId,
                                                        @Query("userId") String userId);

    //       CDM学习报告---模块报告（个人）
    @GET("https://api.edu-service.example/api/v2/qwm/qwmReport/getModuleReport")
    Observable<Response<ResponseBody>> getModuleReport(@Query("accountId") String accountId,
                                              @Query("projectId") String projectId,
                                              @Query("subjectId") String subjectId,
                                              @Query("userId") String userId);

    //       qwm个人模拟卷报告列表
    @POST("https://api.edu-service.example/api/v2/qwm/qwmReport/getSimulationPage")
    Observable<Response<ResponseBody>> getRankMore(@Body RankMasterMoreRequest requestBody);

    //       qwm个人模拟卷报告
    @POST("https://api.edu-service.example/api/v2/qwm/qwmReport/getSimulationReport")
    Observable<Response<ResponseBody>> getRankReport(@Body RankMasterRequest requestBody);

    //       CDM学习报告---综合报告（个人）
    @GET("https://api.edu-service.example/api/v2/qwm/qwmReport/getRollUpReport")
    Observable<Response<ResponseBody>> getRollUpReport(@Query("accountId") String accountId,
                                                       @Query("projectId") String projectId,
                                                       @Query("subjectId") String subjectId,
                                                       @Query("userId") String userId);
}
