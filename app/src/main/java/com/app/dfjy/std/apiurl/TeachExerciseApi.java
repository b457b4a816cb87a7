/*
 * Declares Retrofit calls for the tch exercise flow. These cover fetching exercise, re-exercise or
 * continued questions, posting answers, submitting exercises or exams, reading reports, and
 * managing collected and wrong questions. Question-fetching calls parse into BaseBean of
 * ExerciseTchBean. Answer, submit, collect and delete calls parse into BaseSuccessBean, which
 * carries no data object. Wrong-question views and custom practice return raw ResponseBody for the
 * caller to parse. Every URL is absolute, so the Retrofit base URL is ignored for these calls.
 */
package com.app.dfjy.std.apiurl;

import com.alibaba.fastjson.JSONObject;
import com.app.dfjy.std.bean.ExerciseTchBean;
import com.app.dfjy.std.bean.Knowledge1stBean;
import com.app.dfjy.std.bean.KwgPracticedNewBean;
import com.app.dfjy.std.request.AnswerQuestionTchRequest;
import com.app.dfjy.std.request.CollectQuestionTchRequest;
import com.app.dfjy.std.request.CorrectRequest;
import com.app.dfjy.std.request.ReExerciseRequest;
import com.app.dfjy.std.request.RePracticeRequest;
import com.app.dfjy.std.request.SubmitTchRequest;
import com.example.verificationcodedemo.model.BaseBean;
import com.example.verificationcodedemo.model.BaseSuccessBean;

import io.reactivex.Observable;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * In getExerciseQuestions, stuPara and modelType are primitive ints, so they are always sent. Each
 * String argument passed as null is omitted by Retrofit. This lets the second and third knowledge
 * levels be skipped by passing null. Time limits and flags such as isForcedEnd and isRepractice go
 * over the wire as strings, not booleans. submitExam posts the same SubmitTchRequest as
 * submitExercise, but to a qwm exam path rather than a tch one. getKwgPracticedPage sends
 * accountId and userId as separate parameters. This getQuestionDetail POSTs to
 * getWrongExerciseQuestions. doExercise posts a JSONObject to doCleanExercise, and the caller
 * chooses its fields.
 */
public interface TeachExerciseApi {


    /*智能未来接口*/
    /**
     * 获取配置的练习或考试作业
     * * @param accountId    用户ID
     * * @param projectId    项目ID
     * * @param subjectId     科目ID
     * * @param firstKnowledgeId 一级知识点ID
     * * @param secondKnowledgeId    二级知识点ID
     * * @param thirdKnowledgeId 三级知识点ID
     * * @param stuPara      练习大小参数
     * * @param isForcedEnd   是否强制结束
     * * @param timeLength    考试时间限制
     * * @param exerciseName     试卷名称
     * * @param isRepractice  是否再练
     * * @param modelType     模式
     */
    @GET("https://api.learning-service.example/api/v2/tch/tchStudentExercise/getExerciseQuestions")
    Observable<Response<BaseBean<ExerciseTchBean>>> getExerciseQuestions(@Query("accountId") String userId, @Query("collectFee") String collectFee, @Query("projectId") String projectId,
                                                                         @Query("subjectId") String subjectId, @Query("firstKnowledgeId") String firstId,@Query("secondKnowledgeId") String secondId,
                                                                         @Query("thirdKnowledgeId") String thirdId, @Query("stuPara") int stuPara,@Query("isForcedEnd") String isForcedEnd,
                                                                         @Query("timeLength") String timeLength,@Query("exerciseName") String exerciseName,@Query("isRepractice") String isRepractice,@Query("modelType") int modelType);

    /**
     * 获取再练
     * @param request
     */
    @POST("https://api.learning-service.example/api/v2/tch/tchStudentExercise/getReExerciseQuestions")
    Observable<Response<BaseBean<ExerciseTchBean>>> getReExerciseQuestions(@Body ReExerciseRequest request);

    /**
     * 获取用户做的练习题的详细情况
     **/
    @GET("https://api.learning-service.example/api/v2/tch/tchStudentExercise/getExerciseReport")
    Observable<Response<BaseBean<ExerciseTchBean>>> getReport(@Query("exerciseId") String examId, @Query("exerciseType") String taskNature);

    /**
     * 继续做练习
     * exerciseId  练习内码
     */
    @GET("https://api.learning-service.example/api/v2/tch/tchStudentExercise/getStuQwmStudentExercise")
    Observable<Response<BaseBean<ExerciseTchBean>>> KwgPracticedContinue(@Query("exerciseId") String examId);


    /**
     * 提交试题答案
     * @param request
     * @return
     */
    @POST("https://api.learning-service.example/api/v2/tch/tchStudentExercise/doQuestionsAnswer")
    Observable<Response<BaseSuccessBean>> answerQuestion(@Body AnswerQuestionTchRequest request);

    /**
     * 提交习题
     *
     * @param request
     */
    @POST("https://api.learning-service.example/api/v2/tch/tchStudentExercise/doSubmitExercise")
    Observable<Response<BaseSuccessBean>> submitExercise(@Body SubmitTchRequest request);

    /**
     * 提交考试
     *
     * @param request
     */
    @POST("https://api.learning-service.example/api/v2/qwm/qwmExam/submitExam")
    Observable<Response<BaseSuccessBean>> submitExam(@Body SubmitTchRequest request);


    /**
     * 我的错题，我的笔记本，我的收藏
     *
     * @param type 收藏类型
     */
    @GET("https://api.learning-service.example/api/v2/tch/tchStudentQuestionCollect/getStuModuleSummary")
    Observable<Response<BaseBean<ArrayList<Knowledge1stBean>>>> getMyQuestion(@Query("accountId") String userId, @Query("projectId") String projectId,@Query("subjectId") String subId, @Query("collectType") String type);

    /**
     * 我做过的练习，考试集合
     * get KwgPracticedNewBean
     **/
    @GET("https://api.learning-service.example/api/v2/tch/tchStudentExercise/getExerciseDonePage")
    Observable<Response<BaseBean<KwgPracticedNewBean.DataBean>>>  getKwgPracticedPage(@Query("accountId") String userId, @Query("exerciseType") String exerciseType, @Query("userId") String uId, @Query("projectId") String projectId,@Query("subjectId") String subId,
                                                                                      @Query("page") int page, @Query("size") int size);


    /**
     * 答错+做错类的收藏题目
     */
    @POST("https://api.learning-service.example/api/v2/tch/tchStudentQuestionCollect/getStuCollectErroView")
    Observable<Response<ResponseBody>>  getStuCollectErroView(@Body JSONObject jsonObject);


    /**
     * 错题列表
     */
    @POST("https://api.learning-service.example/api/v2/tch/tchStudentQuestionCollect/getStuWrongQuesView")
    Observable<Response<ResponseBody>>  getStuWrongQuesView(@Body JSONObject jsonObject);

    /**
     * 获取错题练习的试题
     */
    @POST("https://api.learning-service.example/api/v2/tch/tchStudentQuestionCollect/getWrongExerciseQuestions")
    Observable<Response<ResponseBody>>  getQuestionDetail(@Body JSONObject jsonObject);

    /**
     * 收藏试题
     */
    @POST("https://api.learning-service.example/api/v2/tch/tchStudentQuestionCollect/doQuestionCollect")
    Observable<Response<BaseSuccessBean>>  doQuestionCollect(@Body CollectQuestionTchRequest request);

    /**
     * 收藏的题目再练
     */
    @POST("https://api.learning-service.example/api/v2/tch/tchStudentQuestionCollect/doCleanCollect")
    Observable<Response<BaseSuccessBean>>  doCleanCollect(@Body JSONObject jsonObject);



    /**
     * 开始自定义练习
     * @param jsonObject
     * @return
     */
    @POST("https://api.learning-service.example/api/v2/tch/tchStudentQuestionCollect/doCustomPracticeQues")
    Observable<Response<ResponseBody>>  doCustomPracticeQues(@Body JSONObject jsonObject);

    /**
     * 我的错题想重新做一下
     * @param request
     * @return
     */
    @POST("https://api.learning-service.example/api/v2/tch/tchStudentExercise/doPracticeAgain")
    Observable<Response<BaseSuccessBean>>  doPracticeAgain(@Body RePracticeRequest request);
    /**
     * 我的错题取消收藏
     * @param request
     * @return
     */
    @POST("https://api.learning-service.example/api/v2/tch/tchStudentQuestionCollect/doCancelCollect")
    Observable<Response<BaseSuccessBean>>  doCancelCollect(@Body CollectQuestionTchRequest request);


    /**
     * Posts a CorrectRequest to the tchQuestionCorrect save endpoint. The reply is parsed as
     * BaseSuccessBean rather than a data-carrying BaseBean, so only the status comes back.
     */
    @POST("https://api.learning-service.example/api/v2/tch/tchQuestionCorrect/doCorrectSaveApp")
    Observable<Response<BaseSuccessBean>> questionCorrect(@Body CorrectRequest request);

    /**
     * 删除练习或者考试
     */
    @POST("https://api.learning-service.example/api/v2/tch/tchStudentExercise/doCleanExercise")
    Observable<Response<BaseSuccessBean>>doExercise(@Body JSONObject jsonObject);
}
