/*
 * Declares the Retrofit endpoints for home banners, column layouts, question-bank scores and error
 * statistics, favorites, the knowledge tree, saving the user's province and project, and comment
 * pages. Each method returns an RxJava Observable that sends its request only when subscribed. The
 * Observable wraps a Retrofit Response, so an HTTP error status arrives as a value rather than as
 * an error. Every GET returns a BaseBean holding the typed payload, and the two POST calls return
 * BaseSuccessBean. Every URL is absolute, so the base URL set on the Retrofit instance has no
 * effect on these calls.
 */
package com.app.dfjy.std.apiurl;

import com.alibaba.fastjson.JSONObject;
import com.app.dfjy.std.bean.BankBannerBean;
import com.app.dfjy.std.bean.BankCdmBean;
import com.app.dfjy.std.bean.BankComentBean;
import com.app.dfjy.std.bean.BankCommentBean;
import com.app.dfjy.std.bean.BankListBean;
import com.app.dfjy.std.bean.ExamAnalysisBean;
import com.app.dfjy.std.bean.FavoriteListBean;
import com.app.dfjy.std.bean.Knowledge1stBean;
import com.app.dfjy.std.bean.ModulePointAnalysisBean;
import com.app.dfjy.std.bean.ProjectColumnsBean;
import com.app.dfjy.std.bean.ProjectListBean;
import com.app.dfjy.std.bean.ProjectMyScoreBean;
import com.example.verificationcodedemo.model.BaseBean;
import com.example.verificationcodedemo.model.BaseSuccessBean;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AppColumnsApi {
    /**
     * 获取banner列表
     */
    @GET("https://api01.learning.example/api/v2/basic/opnHome/getBannerList")
    Observable<Response<BaseBean<ArrayList<BankBannerBean.CourseBannerData>>>> getBannerList(@Query("channelId") String channelId);
    /**
     * 获取组件管理布局（题库App版）
     */
    @GET("https://api01.learning.example/api/v2/basic/cdmAppColumns/getColumnsLayoutQwmApp")
    Observable<Response<BaseBean<ArrayList<ProjectColumnsBean.PjColumnsData>>>> getBankColumns(@Query("appPage") String appPage,
                                                                            @Query("appType") String appType,
                                                                            @Query("columnsType") String columnsType);
    /**
     * 获取首页-Banner信息
     */
    @GET("https://api01.learning.example/api/v2/qwm/qwmStudentExercise/getHomeBanner")
    Observable<Response<BaseBean<ArrayList<BankBannerBean.CourseBannerData>>>> getHomeBanner(@Query("cityId") String cityId,
                                                                              @Query("provinceId") String provinceId,
                                                                              @Query("projectId") String projectId,
                                                                              @Query("subjectId") String subjectId);

    /**
     * 获取列表
     */
    @GET("https://api01.learning.example/api/v2/basic/cdmAppColumns/getQuestionPageInfoEs")
    Observable<Response<BaseBean<BankListBean>>> getQuestionPageInfo();

    /**
     * AI获取列表
     */
    @GET("https://api01.learning.example/api/v2/basic/cdmAppColumns/getQuestionPageInfoAiEs")
    Observable<Response<BaseBean<ArrayList<ProjectColumnsBean.PjColumnsData>>>> getQuestionPageInfoAi();
    /**
     * 获取我的收藏列表
     */
    @GET("https://api01.learning.example/api/v2/basic/appColumns/vip")
    Observable<Response<BaseBean<FavoriteListBean>>> getAppColumnsVip(@Query("accountId") String accountId,
                                                                      @Query("page") int page,
                                                                      @Query("size") int size,
                                                                      @Query("projectId") String projectId);

    /**
     * 根据栏目类型和所属地区获取组件管理列表（题库App版）
     */
    @GET("https://api01.learning.example/api/v2/basic/cdmAppColumns/getCdmAppColumnsNew")
    Observable<Response<BaseBean<ArrayList<ProjectColumnsBean.PjColumnsData>>>> getCdmAppColumns(@Query("accountId") String accountId,
                                                                              @Query("appPage") String appPage,
                                                                              @Query("appType") String appType,
                                                                              @Query("columnsType") String columnsType,
                                                                              @Query("bizProvinceId") String bizProvinceId);

    /**
     * 根据科目id查询 题库专业相关组件管理（题库App版）
     */
    @GET("https://api01.learning.example/api/v2/basic/gsmCatalogGoods/getCdmAppColumns")
    Observable<Response<BaseBean<ArrayList<BankCdmBean.Data>>>> getCdmAppColumns(@Query("appColumnsId") String appColumnsId);
    /**
     * 查询招考专业相关组件管理轮播（题库App版）
     */
    @GET("https://api01.learning.example/api/v2/basic/cdmAppColumns/getCmsAppColumnsBanne")
    Observable<Response<BaseBean<ArrayList<BankBannerBean.CourseBannerData>>>> getBankColumns(@Query("accountId")String accountId,
                                                                               @Query("appColumnsId")String appColumnsId);

    /**
     * 查询招考专业列表
     */
    @GET("https://api01.learning.example/api/v2/basic/goods/getAppBranchProject")
    Observable<Response<BaseBean<ArrayList<ProjectColumnsBean.PjColumnsData>>>> getAppBranchProject(@Query("accountId")String accountId);


    /**
     * 获取项目得分
     */
    @GET("https://api01.learning.example/api/v2/qwm/projectHomePage/getProjectScore")
    Observable<Response<BaseBean<ProjectListBean>>> getProjectScore(@Query("projectId") String projectId,
                                                                    @Query("provinceId") String provinceId,
                                                                    @Query("cityId") String cityId);
    /**
     * 获取模块得分
     */
    @GET("https://api01.learning.example/api/v2/qwm/bankHomePage/getLearnExerciseAns")
    Observable<Response<BaseBean<ArrayList<ModulePointAnalysisBean.Data>>>> getLearnExerciseAns(@Query("projectId") String projectId,
                                                                                                @Query("provinceId") String provinceId,
                                                                                                @Query("cityId") String cityId);
    /**
     * 获取模块得分（模考）
     */
    @GET("https://api01.learning.example/api/v2/qwm/bankHomePage/getLearnExamAns")
    Observable<Response<BaseBean<ArrayList<ModulePointAnalysisBean.Data>>>> getLearnExamAns(@Query("projectId") String projectId,
                                                                                                @Query("provinceId") String provinceId,
                                                                                                @Query("cityId") String cityId);

    /**
     * 获取模块收藏错题(题库专业列表)
     */
    @GET("https://api01.learning.example/api/v2/qwm/bankHomePage/getMyScore")
    Observable<Response<BaseBean<ProjectMyScoreBean>>> getMyScore(@Query("projectId") String projectId,
                                                                  @Query("provinceId") String provinceId,
                                                                  @Query("cityId") String cityId);
    /**
     * AI获取模块收藏错题(题库专业列表)
     */
    @GET("https://api01.learning.example/api/v2/qwm/bankHomePage/getMyScoreAiDetails")
    Observable<Response<BaseBean<ProjectMyScoreBean>>> getMyScoreAiDetails(@Query("projectId") String projectId,
                                                                           @Query("provinceId") String provinceId,
                                                                           @Query("cityId") String cityId,
                                                                           @Query("subjectId") String subjectId);

    /**
     * 获取模块收藏错题(考点练习AI)
     */
    @GET("https://api01.learning.example/api/v2/qwm/bankHomePage/getMyExamScoreAi")
    Observable<Response<BaseBean<ArrayList<ExamAnalysisBean>>>> getMyExamScoreAi(@Query("projectId") String projectId,
                                                                                      @Query("provinceId") String provinceId,
                                                                                      @Query("cityId") String cityId,
                                                                                      @Query("subjectId") String subjectId);
    /**
     * 获取模块收藏错题(考点练习AI Es)
     */
    @GET("https://api01.learning.example/api/v2/qwm/bankHomePage/getMyExamScoreAiEs")
    Observable<Response<BaseBean<ArrayList<ExamAnalysisBean>>>> getMyExamScoreAiEs(@Query("projectId") String projectId,
                                                                                        @Query("provinceId") String provinceId,
                                                                                        @Query("cityId") String cityId,
                                                                                        @Query("subjectId") String subjectId);
    /**
     * 获取模块收藏错题(考点练习)
     */
    @GET("https://api01.learning.example/api/v2/qwm/bankHomePage/getMyExamScore")
    Observable<Response<BaseBean<ArrayList<ExamAnalysisBean>>>> getMyExamScore(@Query("projectId") String projectId,
                                                                             @Query("provinceId") String provinceId,
                                                                             @Query("cityId") String cityId);
    /**
     * 获取模块收藏错题(考点练习详情)
     */
    @GET("https://api01.learning.example/api/v2/qwm/bankHomePage/getMyScoreDetails")
    Observable<Response<BaseBean<ProjectMyScoreBean>>> getMyScoreDetails(@Query("projectId") String projectId,
                                                                         @Query("provinceId") String provinceId,
                                                                         @Query("cityId") String cityId);
    /**
     * 查询考点练习AI详情
     */
    @GET("https://api01.learning.example/api/v2/qwm/bankHomePage/getMyScoreEsAiDetails")
    Observable<Response<BaseBean<ProjectMyScoreBean>>> getMyScoreEsAiDetails(@Query("projectId") String projectId,
                                                                     @Query("provinceId") String provinceId,
                                                                     @Query("cityId") String cityId,
                                                                     @Query("subjectId") String subjectId);
    /**
     * 根据数据字典或科目id获取学习得分和易错题
     */
    @GET("https://api01.learning.example/api/v2/qwm/bankHomePage/getWrongQuesTraining")
    Observable<Response<BaseBean<ArrayList<ModulePointAnalysisBean.Data>>>> getWrongQuesTraining(@Query("projectId") String projectId,
                                                                                                 @Query("provinceId") String provinceId,
                                                                                                 @Query("cityId") String cityId,
                                                                                                 @Query("subjectId") String subjectId);





    /**
     * 设置用户省份
     */
    @POST("https://api01.learning.example/api/v2/basic/gsmUserProvince")
    Observable<Response<BaseSuccessBean>> gsmUserProvince(@Body JSONObject obj);


    /**
     * 首页-获取AI知识图谱
     */
    @GET("https://api01.learning.example/api/v2/basic/knowledges/getKnowledgeTreeTchApp")
    Observable<Response<BaseBean<ArrayList<Knowledge1stBean>>>> getKnowledgeTreeTchApp(@Query("accountId") String accountId,
                                                                                       @Query("difficultLevel") String difficultLevel,
                                                                                       @Query("projectId") String projectId,
                                                                                       @Query("subjectId") String subjectId,
                                                                                       @Query("collectFee") String collectFee);

    /**
     * 提交用户项目
     */
    @POST("https://api01.learning.example/api/v2/qwm/userProject/")
    Observable<Response<BaseSuccessBean>> userProject(@Body JSONObject obj);

    /**
     * 首页-获取评论、点赞数
     */
    @GET("https://api01.learning.example/api/v2/qwm/comment/getInteractQty")
    Observable<Response<BaseBean<BankComentBean>>> getInteractQty();

    /**
     * 获取我的评论分页数据
     */
    @GET("https://api01.learning.example/api/v2/qwm/comment/getMyCommentPage")
    Observable<Response<BaseBean<BankCommentBean.Data>>> getMyCommentPage(@Query("page") int page,
                                                                          @Query("size") int size);
    /**
     * 获取我的回复分页数据
     */
    @GET("https://api01.learning.example/api/v2/qwm/comment/getReplyCommentPage")
    Observable<Response<BaseBean<BankCommentBean.Data>>> getReplyCommentPage(@Query("page") int page,
                                                                             @Query("size") int size);
    /**
     * 获取我的点赞分页数据
     */
    @GET("https://api01.learning.example/api/v2/qwm/comment/getLikesCommentPage")
    Observable<Response<BaseBean<BankCommentBean.Data>>> getLikesCommentPage(@Query("page") int page,
                                                                             @Query("size") int size);
    /**
     * 获取评论他人点赞分页数据
     */
    @GET("https://api01.learning.example/api/v2/qwm/comment/getMyCommentLikePage")
    Observable<Response<BaseBean<BankCommentBean.Data>>> getMyCommentLikePage(@Query("page") int page,
                                                                               @Query("size") int size);
}
