/*
 * Declares the Retrofit service for the exam platform's HTTP API: listing exams and provinces,
 * loading question sets, saving and deleting answers and answer images, submitting attempts,
 * retaking, and fetching reports. Each method carries an absolute URL, so Retrofit ignores any
 * base URL configured on the builder for these calls. GET methods send their arguments as query
 * parameters. POST methods serialize a fastjson JSONObject or a SubmitRequest as the request body.
 * Every result is an RxJava Observable of a retrofit2 Response, so nothing is sent until a caller
 * subscribes, and HTTP status, headers and the body stay available to the caller. Most bodies are
 * unwrapped into the BaseBean<T> envelope; a few endpoints return the raw ResponseBody for the
 * caller to parse.
 */
package com.app.dfjy.std.apiurl;

import com.alibaba.fastjson.JSONObject;
import com.app.dfjy.std.bean.CityBean;
import com.app.dfjy.std.bean.ExamReportBean;
import com.app.dfjy.std.bean.ExerciseBean;
import com.app.dfjy.std.bean.ExerciseSlBean;
import com.app.dfjy.std.bean.ExerciseSlImgBean;
import com.app.dfjy.std.bean.IntExamListBean;
import com.app.dfjy.std.bean.PreviousExamsBean;
import com.app.dfjy.std.bean.SubjectNumBean;
import com.app.dfjy.std.request.SubmitRequest;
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

public interface ExamApi {
    //获取考试列表
    @GET("https://api.exam-platform.example/api/v2/basic/cdmSubjectExam/getCdmSubjectExamList")
    Observable<Response<BaseBean<ArrayList<IntExamListBean.DataBean>>>> getExamList(@Query("accountId") String accountId,
                                                                                    @Query("projectId") String projectId,
                                                                                    @Query("subjectId") String subjectId);

    //进入考试
    @GET("https://api.exam-platform.example/api/v2/qwm/qwmExam/getExamTopics")
    Observable<Response<BaseBean<ExerciseBean>>> getExamTopics(@Query("accountId") String accountId,
                                                               @Query("bizStatus") String bizStatus,
                                                               @Query("examId") String examId,
                                                               @Query("userId") String userId,
                                                               @Query("projectId") String projectId,
                                                               @Query("subjectId") String subjectId,
                                                               @Query("goodsId") String goodsId);

    //进入问答考试
    @GET("https://api.exam-platform.example/api/v2/qwm/qwmExam/getEssayExamTopics")
    Observable<Response<BaseBean<ExerciseSlBean>>> getEssayExamTopics(@Query("examId") String examId,
                                                                      @Query("goodsId") String goodsId);


    //省份列表
    @GET("https://api.exam-platform.example/api/v2/qwm/qwmEssayExam/getProvinceExamEssay")
    Observable<Response<BaseBean<ArrayList<CityBean.Data>>>> getProvinceExamEssay(@Query("isSimulation") String isSimulation,
                                                                                  @Query("projectId") String projectId,
                                                                                  @Query("subjectId") String subjectId);

    //考试省份列表
    @POST("https://api.exam-platform.example/api/v2/qwm/qwmExam/getExamProvince")
    Observable<Response<BaseBean<ArrayList<CityBean.Data>>>> getExamProvince(@Body JSONObject body);


    //回顾考试选择考试列表
    @POST("https://api.exam-platform.example/api/v2/qwm/qwmExam/listPage")
    Observable<Response<BaseBean<PreviousExamsBean.Data>>> previousExam(@Body JSONObject body);

    //提交小程序考试成绩
    @POST("https://api.exam-platform.example/api/v2/qwm/qwmExam/submitExamXcx")
    Observable<Response<BaseSuccessBean>> submitExamXcx(@Body SubmitRequest request);


    /**
     * Sends the same SubmitRequest payload as submitExamXcx but to the submitExam path, so the
     * caller chooses which path records the score. Both return only a BaseSuccessBean, and no
     * report comes back. To show results afterwards, a separate call to getExamReport or
     * getExamReportXcx is needed with the student exam id. Switching between the two submit
     * methods without switching the matching report and re-exam methods would leave them pointing
     * at different server paths.
     */
    @POST("https://api.exam-platform.example/api/v2/qwm/qwmExam/submitExam")
    Observable<Response<BaseSuccessBean>> submitExam(@Body SubmitRequest request);

    //回顾考试获取报告
    @GET("https://api.exam-platform.example/api/v2/qwm/qwmExam/getExamReportXcx")
    Observable<Response<BaseBean<ExamReportBean>>> getExamReportXcx(@Query("accountId") String accountId,
                                                                    @Query("exerciseType") String exerciseType,
                                                                    @Query("studentExamId") String studentExamId,
                                                                    @Query("userId") String userId,
                                                                    @Query("isQuestion") String isQuestion);

    //回顾考试获取报告
    @GET("https://api.exam-platform.example/api/v2/qwm/qwmExam/getExamReport2")
    Observable<Response<BaseBean<ExamReportBean>>> getExamReport(@Query("accountId") String accountId,
                                                                    @Query("exerciseType") String exerciseType,
                                                                    @Query("studentExamId") String studentExamId,
                                                                    @Query("userId") String userId,
                                                                    @Query("isQuestion") String isQuestion);

    //重新考试
    @GET("https://api.exam-platform.example/api/v2/qwm/qwmExam/getReExamTopics")
    Observable<Response<BaseBean<ExerciseBean>>> getReExam(@Query("accountId") String accountId,
                                                           @Query("examId") String examId,
                                                           @Query("studentExamId") String studentExamId,
                                                           @Query("projectId") String projectId,
                                                           @Query("subjectId") String subjectId,
                                                           @Query("userId") String userId);

    //重新考试
    @GET("https://api.exam-platform.example/api/v2/qwm/qwmExam/getReExamTopicsXcx")
    Observable<Response<BaseBean<ExerciseBean>>> getReExamXcx(@Query("accountId") String accountId,
                                                           @Query("examId") String examId,
                                                           @Query("studentExamId") String studentExamId,
                                                           @Query("projectId") String projectId,
                                                           @Query("subjectId") String subjectId,
                                                           @Query("userId") String userId);

    /**
     * Final submit for an objective-question exam. It posts to the qwmExamEventXcx path, while the
     * essay submit just below posts to qwmExam. The JSON body is built by the caller, so the field
     * names it puts in the JSONObject must match what the server expects, and nothing here checks
     * them. The path text, including the spelling of doStuAnswerSumbit, must stay exactly as the
     * server defines it, or the request resolves to a different URL. The BaseBean<String> payload
     * is handed back without further parsing.
     */
    @POST("https://api.exam-platform.example/api/v2/qwm/qwmExamEventXcx/doStuAnswerSumbit")
    Observable<Response<BaseBean<String>>> doStuAnswerSumbit(@Body JSONObject body);
    //问答提交考试
    @POST("https://api.exam-platform.example/api/v2/qwm/qwmExam/doEssayStuAnswerSumbit")
    Observable<Response<BaseBean<String>>> doEssayStuAnswerSumbit(@Body JSONObject body);

    //问答考试保存答案
    @POST("https://api.exam-platform.example/api/v2/qwm/qwmExam/doEssaySaveStuAnswer")
    Observable<Response<BaseBean<ExerciseSlBean>>> doEssaySaveStuAnswer(@Body JSONObject body);

    //问答考试保存答案图片
    @POST("https://api.exam-platform.example/api/v2/qwm/qwmExam/doEssaySaveStuAnswerImg")
    Observable<Response<BaseBean<ExerciseSlImgBean>>> doEssaySaveStuAnswerImg(@Body JSONObject body);

    //问答考试删除答案图片
    @POST("https://api.exam-platform.example/api/v2/qwm/qwmExam/doEssayDelStuAnswerImg")
    Observable<Response<BaseBean<ExerciseSlBean>>> doEssayDelStuAnswerImg(@Body JSONObject body);

    //获取问答考试题
    @GET("https://api.exam-platform.example/api/v2/qwm/qwmExam/getEssayExamTopicsView")
    Observable<Response<BaseBean<ExerciseSlBean>>> getEssayExamTopicsView(@Query("examId") String examId,
                                                                           @Query("goodsId") String goodsId);

    //自测联考 获取问答考试
    @GET("https://api.exam-platform.example/api/v2/qwm/qwmEssayStudent/getEssayExamPracticeView")
    Observable<Response<BaseBean<ExerciseSlBean>>> getEssayExamPracticeView(@Query("essayExamId") String essayExamId);
    //自测联考 获取问答考试
    @GET("https://api.exam-platform.example/api/v2/qwm/qwmEssayStudent/getEssayExamPractice")
    Observable<Response<BaseBean<ExerciseSlBean>>> getEssayExamPractice(@Query("essayExamId") String essayExamId);

    //问答练习
    @GET("https://api.exam-platform.example/api/v2/qwm/qwmEssayStudent/getEssayPractice")
    Observable<Response<BaseBean<ExerciseSlBean>>> getEssayPractice(@Query("objectId") String objectId);

    //问答练习查看
    @GET("https://api.exam-platform.example/api/v2/qwm/qwmEssayStudent/getEssayPracticeView")
    Observable<Response<BaseBean<ExerciseSlBean>>> getEssayPracticeView(@Query("objectId") String objectId);

    //自测联考 重新答题
    @POST("https://api.exam-platform.example/api/v2/qwm/qwmEssayStudent/doReattemptExamQues")
    Observable<Response<BaseBean<ExerciseSlBean>>> doReattemptExamQues(@Body JSONObject body);

    //自测联考 暂未放入缓存
    @POST("https://api.exam-platform.example/api/v2/qwm/qwmEssayStudent/doSaveStuAnswerPractice")
    Observable<Response<BaseBean<ExerciseSlBean>>> doSaveStuAnswerPractice(@Body JSONObject body);

    //自测联考 暂未放入缓存删除
    @POST("https://api.exam-platform.example/api/v2/qwm/qwmEssayStudent/doDelStuAnswerImgPractice")
    Observable<Response<BaseBean<ExerciseSlBean>>> doDelStuAnswerImgPractice(@Body JSONObject body);
    //自测联考 暂未放入缓存
    @POST("https://api.exam-platform.example/api/v2/qwm/qwmEssayStudent/doSaveStuAnswerImgPractice")
    Observable<Response<BaseBean<ExerciseSlImgBean>>> doSaveStuAnswerImgPractice(@Body JSONObject body);

    /**
     * Final submit for the self-test joint-exam essay flow. It closes the sequence that
     * getEssayExamPractice opens, after answers and images have been saved or removed through
     * doSaveStuAnswerPractice, doSaveStuAnswerImgPractice and doDelStuAnswerImgPractice. It
     * targets the qwmEssayStudent path, while the regular essay exam submit targets qwmExam, so
     * the two flows must not share a submit call. As with the other submits, the body is an
     * untyped JSONObject, and the returned BaseBean<String> is passed through as is.
     */
    @POST("https://api.exam-platform.example/api/v2/qwm/qwmEssayStudent/doStuAnswerSumbitPractice")
    Observable<Response<BaseBean<String>>> doStuAnswerSumbitPractice(@Body JSONObject body);

    //问答重新答题
    @POST("https://api.exam-platform.example/api/v2/qwm/qwmEssayStudent/doReattemptQues")
    Observable<Response<BaseBean<ExerciseSlBean>>> doReattemptQues(@Body JSONObject body);

    //问答未放入缓存
    @POST("https://api.exam-platform.example/api/v2/qwm/qwmExamEventXcx/doSaveStuAnswer")
    Observable<Response<BaseBean<ExerciseSlBean>>> doSaveStuAnswer(@Body JSONObject body);

    //问答未放入缓存删除
    @POST("https://api.exam-platform.example/api/v2/qwm/qwmExamEventXcx/doDelStuAnswerImg")
    Observable<Response<BaseBean<ExerciseSlBean>>> doDelStuAnswerImg(@Body JSONObject body);
    //问答未放入缓存
    @POST("https://api.exam-platform.example/api/v2/qwm/qwmExamEventXcx/doSaveStuAnswerImg")
    Observable<Response<BaseBean<ExerciseSlImgBean>>> doSaveStuAnswerImg(@Body JSONObject body);


    /*自测联考的获取数量*/
    @GET("https://api.exam-platform.example/api/v2/qwm/qwmStudentExercise/getHomeExerciseQty")
    Observable<Response<BaseBean<ArrayList<SubjectNumBean>>>> getHomeExerciseQty(@Query("cityId") String cityId,
                                                                                 @Query("provinceId") String provinceId,
                                                                                 @Query("projectId") String projectId,
                                                                                 @Query("subjectId") String subjectId);
    // 自测和重要考试
    @GET("https://api.exam-platform.example/api/v2/qwm/qwmEssayStudent/getHomeEssayExerciseQty")
    Observable<Response<BaseBean<ArrayList<SubjectNumBean>>>> getHomeEssayExerciseQty(@Query("cityId") String cityId,
                                                                                @Query("provinceId") String provinceId,
                                                                                @Query("projectId") String projectId,
                                                                                @Query("subjectId") String subjectId);

    //获取考后联考
    @GET("https://api.exam-platform.example/api/v2/qwm/qwmExam/getImitateList")
    Observable<Response<ResponseBody>> getRankExamList(@Query("projectId") String projectId);

    //获取导购政治
    @GET("https://api.exam-platform.example/api/v2/basic/order/getPoliticsOrderBenefits")
    Observable<Response<BaseBean<String>>> getPoliticsOrderBenefits(@Query("projectId") String projectId,
                                                                  @Query("subjectId") String subjectId);

    /**
     * Fetches one page of previously generated custom tests. Because page and size are primitive
     * ints, both query parameters are always sent, for example page=1&size=10, and can never be
     * dropped the way a null String parameter can. The reply is not converted. The caller must
     * read the ResponseBody itself, for example with string(), which also closes it, and must
     * parse the JSON by hand. A body that is read partly and then abandoned keeps the connection
     * open until it is closed.
     */
    @GET("https://api.exam-platform.example/api/v2/qwm/drawQuestion/getCustomTestQuestionsPage")
    Observable<Response<ResponseBody>> getIntExamPracticedPage(@Query("accountId") String accountId,
                                                                                   @Query("userId") String userId,
                                                               @Query("page") int page,
                                                               @Query("size") int size);


    @GET("https://api.exam-platform.example/api/v2/qwm/drawQuestion/getSmartQuestions")
    Observable<Response<ResponseBody>> getIntExamQues(@Query("accountId") String accountId,
                                                                      @Query("bizStatus") String bizStatus,
                                                                      @Query("combineDifficult") String combineDifficult,
                                                                      @Query("projectId") String projectId,
                                                                      @Query("subjectId") String subjectId,
                                                                      @Query("userId") String userId,
                                                                      @Query("combineType") String combineType,
                                                                      @Query("examId") String examId,
                                                                      @Query("examName") String examName,
                                                                      @Query("proSubExamCode") String proSubExamCode,
                                                                      @Query("proSubExamName") String proSubExamName,
                                                                      @Query("subjectExamId") String subjectExamId);

    /**
     * Fetches the report for an automatically generated exam using only exerciseType,
     * studentExamId and userId. It takes no accountId or isQuestion, unlike getExamReport and
     * getExamReportXcx, which unwrap into ExamReportBean. Here the raw ResponseBody is returned,
     * so the caller decides how to parse it and must close it afterwards. The path segment
     * getaAutoExamReport must be kept exactly as written, or the call resolves to a different URL.
     */
    @GET("https://api.exam-platform.example/api/v2/qwm/qwmExam/getaAutoExamReport")
    Observable<Response<ResponseBody>> getIntExamReport(@Query("exerciseType") String exerciseType,
                                                                    @Query("studentExamId") String studentExamId,
                                                                    @Query("userId") String userId);

}
