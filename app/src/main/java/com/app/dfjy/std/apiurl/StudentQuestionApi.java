/*
 * Declares Retrofit calls for question search, shared question details, collected and
 * wrong-question views, practice history and custom practice under the qwm service. Most endpoints
 * carry absolute URLs, which override the Retrofit base URL. The two getQuestionDetail overloads
 * use relative paths, so they resolve against whatever base URL the Retrofit instance was built
 * with. Typed calls parse the reply into BaseBean or BaseSuccessBean. The calls that return
 * ResponseBody hand back the raw body, which the caller must read and close. Non-2xx replies still
 * arrive through onNext inside Response.
 */
package com.app.dfjy.std.apiurl;

import com.alibaba.fastjson.JSONObject;
import com.app.dfjy.std.bean.ExerciseBean;
import com.app.dfjy.std.bean.ExerciseTchBean;
import com.app.dfjy.std.bean.Knowledge1stBean;
import com.app.dfjy.std.bean.MyQuesPracticedBean;
import com.app.dfjy.std.bean.QuesSearchBean;
import com.example.verificationcodedemo.model.BaseBean;
import com.example.verificationcodedemo.model.BaseSuccessBean;

import io.reactivex.Observable;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit omits any String query argument passed as null, so optional filters such as projectId
 * or subjectId can be left out by passing null. The int page and size values are always sent. The
 * POST calls send a fastjson JSONObject body, so the caller builds the field names itself, and the
 * interface does not check them. getMyQuesPracticed sends both accountId and userId as separate
 * parameters. getQuestionDetail is overloaded: one version POSTs to getQwmQuestions2 with a body,
 * and the other GETs getQwmQuestions with query parameters.
 */
public interface StudentQuestionApi {
    /**
     * 搜题
     *
     * @param question 题目关键字
     * @param page     页码
     */
    @GET("https://api.learning-service.example/api/v2/qwm/qwmquestion/getSearchTopicPage")
    Observable<Response<BaseBean<QuesSearchBean.DataBean>>> searchQuestion(@Query("accountId") String userId, @Query("content") String question,@Query("projectId") String projectId,@Query("subjectId") String subId, @Query("page") int page, @Query("size") int size);

    /**
     * 分享练习题目
     *
     * @param id 分享ID
     */
    @GET("https://api.learning-service.example/api/v2/qwm/qwmquestion/getQwmQuestionDetail/{id}")
    Observable<Response<BaseBean<ArrayList<ExerciseBean.QwmQuestion>>>> getShareQuesDetail(@Path("id") String id);
    /**
     * Hits the same URL as getShareQuesDetail, but deserializes each list item as
     * ExerciseTchBean.QwmQuestion. The reply is parsed with the tch bean type instead of the qwm
     * one. Callers choose the overload by which bean type they need.
     */
    @GET("https://api.learning-service.example/api/v2/qwm/qwmquestion/getQwmQuestionDetail/{id}")
    Observable<Response<BaseBean<ArrayList<ExerciseTchBean.QwmQuestion>>>> getShareQuesTchDetail(@Path("id") String id);

    /**
     * 收藏的题目，我的错题本，我的笔记本
     *
     * @param userId    用户ID
     * @param projectId 项目ID
     */
    @GET("https://api.learning-service.example/api/v2/qwm/qwmStudentQuestionCollect/getStuModuleSummary")
    Observable<Response<BaseBean<ArrayList<Knowledge1stBean>>>> getMyQuestion(@Query("accountId") String userId, @Query("projectId") String projectId,@Query("subjectId") String subId, @Query("collectType") String collectType);

    /**
     * 我做过的题目历史
     *
     * @param userId    用户ID
     * @param projectId 项目ID
     */
    @GET("https://api.learning-service.example/api/v2/qwm/qwmStudentQuestion/getQuestionsDonePage")
    Observable<Response<BaseBean<ArrayList<MyQuesPracticedBean.PracticedBean>>>>  getMyQuesPracticed(@Query("accountId") String userId, @Query("userId") String uId, @Query("projectId") String projectId,@Query("subjectId") String subId,
                                                                                                  @Query("page") int page, @Query("size") int size);
    /**
     * 获取用户做的题目详细
     */
    @GET("https://api.learning-service.example/api/v2/qwm/qwmStudentQuestion/getStuQuestionsResult")
    Observable<Response<BaseBean<ExerciseBean.QwmQuestion>>>  getMyQuesPracticedDetail(@Query("questionId") Long questionId, @Query("studentQuestionId") Long studentQuestionId, @Query("userId") String userId);

    /**
     * 答错+做错类的收藏题目
     */
    @POST("https://api.learning-service.example/api/v2/qwm/qwmStudentQuestionCollect/getStuCollectErroView")
    Observable<Response<ResponseBody>>  getStuCollectErroView(@Body JSONObject jsonObject);

    /**
     * 错题列表
     */
    @POST("https://api.learning-service.example/api/v2/qwm/qwmStudentQuestionCollect/getStuWrongQuesView2")
    Observable<Response<ResponseBody>>  getStuWrongQuesView(@Body JSONObject jsonObject);

    /**
     * 考试和做题都用这个接口。
     */
    @POST("https://api.learning-service.example/api/v2/qwm/qwmStudentQuestionCollect/getPracticeQues")
    Observable<Response<ResponseBody>>  getPracticeQues(@Body JSONObject jsonObject);

    /**
     * 获取试题详细
     */
    @POST("qwm/qwmStudentQuestionCollect/getQwmQuestions2")
    Observable<Response<ResponseBody>>  getQuestionDetail(@Body JSONObject jsonObject);
    /**
     * 获取试题详细
     */
    @GET("qwm/qwmStudentQuestionCollect/getQwmQuestions")
    Observable<Response<ResponseBody>>  getQuestionDetail(@Query("accountId") String accountId,@Query("exerciseName") String ename,  @Query("exerciseType") String exerciseType,@Query("ids") String questionId, @Query("userId") String userId);

    /**
     * 再练一遍
     * @param jsonObject
     * @return
     */
    @POST("https://api.learning-service.example/api/v2/qwm/qwmStudentQuestionCollect/doCleanCollect")
    Observable<Response<BaseSuccessBean>>  doCleanCollect(@Body JSONObject jsonObject);



    /**
     * 开始自定义练习
     * @param jsonObject
     * @return
     */
    @POST("https://api.learning-service.example/api/v2/qwm/qwmStudentQuestionCollect/doCustomPracticeQues")
    Observable<Response<ResponseBody>>  doCustomPracticeQues(@Body JSONObject jsonObject);




}
