/*
 * Declares the essay practice endpoints on the qwm service. They cover listing and fetching essay
 * questions, saving answers and answer images, requesting correction, collecting and uncollecting
 * essays and exam questions, and listing what a student has practiced or collected. All return
 * cold Observables of Response. Most bodies are raw ResponseBody; only getEssayQuesNew,
 * addAnswerImg and getSearchQues return a typed BaseBean. Writes use POST with a converted body,
 * except the uncollect calls, which use DELETE with every identifier in the query string, and the
 * image upload, which is multipart.
 */
package com.app.dfjy.std.apiurl;

import com.app.dfjy.std.bean.ExerciseBean;
import com.app.dfjy.std.bean.QwmEssayQuestionsBean;
import com.app.dfjy.std.bean.SlQuestionBean;
import com.app.dfjy.std.request.CorrectSlRequest;
import com.app.dfjy.std.request.DelAnswerPicRequest;
import com.app.dfjy.std.request.FavorSlRequest;
import com.app.dfjy.std.request.GetMyQuesRequest;
import com.app.dfjy.std.request.ShelfAnswerRequest;
import com.app.dfjy.std.request.VerifyExamRequest;
import com.example.verificationcodedemo.model.BaseBean;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ShenlunApi {
    //       shenlun题库内容
    @GET("https://api.edu-service.example/api/v2/qwm/qwmEssay/listAppPage")
    Observable<Response<ResponseBody>> getEssayList(@Query("difficultLevel") String difficultLevel,
                                                    @Query("moduleId") Long moduleId,
                                                    @Query("firstKnowledgeId") Long firstKnowledgeId,
                                                    @Query("secondKnowledgeId") Long secondKnowledgeId,
                                                    @Query("thirdKnowledgeId") Long thirdKnowledgeId,
                                                    @Query("questionStems") String questionStems,
                                                    @Query("page") Integer page,
                                                    @Query("size") Integer size
    );

    //       shenlun题库内容
    @GET("https://api.edu-service.example/api/v2/qwm/qwmEssayStudent/getEssayQues")
    Observable<Response<ResponseBody>> getEssayQues(@Query("userId") String userId,
                                             @Query("essayId") String essayId,
                                             @Query("indexNoNum") Integer indexNoNum,
                                             @Query("objectId") String objectId,
                                             @Query("objectType") String objectType,
                                             @Query("objectTypeName") String objectTypeName,
                                             @Query("questionStems") String questionStems
                                                          );

    //       shenlun题库内容
    @GET("https://api.edu-service.example/api/v2/qwm/qwmEssayStudent/getEssayQues")
    Observable<Response<BaseBean<SlQuestionBean>>> getEssayQuesNew(@Query("userId") String userId,
                                                               @Query("essayId") String essayId,
                                                               @Query("indexNoNum") Integer indexNoNum,
                                                               @Query("objectId") String objectId,
                                                               @Query("objectType") String objectType,
                                                               @Query("objectTypeName") String objectTypeName,
                                                               @Query("questionStems") String questionStems
    );

    //       shenlun我的答案
    @GET("https://api.edu-service.example/api/v2/qwm/qwmEssayStudent/getMyEssayQues")
    Observable<Response<ResponseBody>> getSlMyQuestion(@Query("accountId") String accountId,
                                                              @Query("essayId") String essayId,
                                                              @Query("userId") String userId
    );

    //       shenlun面授真题收藏题目列表
    @GET("https://api.edu-service.example/api/v2/qwm/qwmEssayExamManage/listAppPage")
    Observable<Response<ResponseBody>> getSlRealExam(@Query("page") int page,
                                                     @Query("size") int size
    );

    //       面授真题试卷
    @GET("https://api.edu-service.example/api/v2/qwm/qwmEssayExamManage/getEssayQues")
    Observable<Response<ResponseBody>> getSlExamQues(@Query("essayExamId") String essayExamId,
                                                           @Query("userId") String userId
    );

    //       验证设计的试题是否正确
    @POST("https://api.edu-service.example/api/v2/qwm/qwmEssayExamManage/verifCustQuesExtraction")
    Observable<Response<ResponseBody>> verifyExam(@Body VerifyExamRequest requestBody
    );

    //       获取设计的试题
    @GET("https://api.edu-service.example/api/v2/qwm/qwmEssayExamManage/getCusAnsCustQuesExtraction")
    Observable<Response<ResponseBody>> getDesignedQues(@Query("accountId") String accountId,
                                                         @Query("userId") String userId,
                                                         @Query("qwmEssayStudentId") long qwmEssayStudentId
    );

    //       获取真题批改列表
    @GET("https://api.edu-service.example/api/v2/qwm/qwmEssayExamManage/listCustQuesExtractionPage")
    Observable<Response<ResponseBody>> getDesignedQuesPage(@Query("accountId") String accountId,
                                                        @Query("userId") String userId,
                                                        @Query("page") int page,
                                                        @Query("size") int size
    );

    //       获取自定义练习的试题
    @POST("https://api.edu-service.example/api/v2/qwm/qwmEssayExamManage/getCustomPracticeOperations")
    Observable<Response<ResponseBody>> getDesignQues(@Body VerifyExamRequest requestBody
    );
    //       申论添加答案
    @POST("https://api.edu-service.example/api/v2/qwm/qwmEssayStudent/add")
    Observable<Response<ResponseBody>> shelfAnswer(@Body ShelfAnswerRequest requestBody
    );
    //       申论添加答案图片
    @Multipart
    @POST("https://api.edu-service.example/api/v2/qwm/qwmEssayStudent/addImages")
    Observable<Response<BaseBean<ArrayList<QwmEssayQuestionsBean.QwmEssayStudentQueImageResVosBean>>>> addAnswerImg(@Query("accountId") String accountId,
                                                                                         @Query("userId") String userId,
                                                                                         @Query("essayQuestionId") String essayQuestionId,
                                                                                         @Query("essayStudentDetailId") long essayStudentId,
                                                                                         @Part List<MultipartBody.Part> imagePath);

    //       申论删除答案图片
    @POST("https://api.edu-service.example/api/v2/qwm/qwmEssayStudent/delImages")
    Observable<Response<ResponseBody>> deleteAnswerImg(@Body DelAnswerPicRequest requestBody
    );

    //       申论详批请求
    @POST("https://api.edu-service.example/api/v2/qwm/qwmEssayCorrect/add")
    Observable<Response<ResponseBody>> correctShenlun(@Body CorrectSlRequest requestBody
    );

    //       申论取消收藏
    @DELETE("https://api.edu-service.example/api/v2/qwm/qwmEssayStudentCollect")
    Observable<Response<ResponseBody>> disFavorShenlun(@Query("accountId") String accountId,
                                                          @Query("collectType") String collectType,
                                                          @Query("essayId") String essayId,
                                                          @Query("projectId") String projectId,
                                                          @Query("subjectId") String subjectId,
                                                          @Query("sourceId") String sourceId,
                                                          @Query("userId") String userId
    );

    //       申论收藏
    @POST("https://api.edu-service.example/api/v2/qwm/qwmEssayStudentCollect")
    Observable<Response<ResponseBody>> favorShenlun(@Body FavorSlRequest requestBody
    );

    //       申论试卷题取消收藏
    @DELETE("https://api.edu-service.example/api/v2/qwm/qwmEssayStudentCollect/deleteExamtCollect")
    Observable<Response<ResponseBody>> disFavorExamQues(@Query("accountId") String accountId,
                                                       @Query("collectType") String collectType,
                                                       @Query("essayStudentId") String essayStudentId,
                                                       @Query("projectId") String projectId,
                                                       @Query("subjectId") String subjectId,
                                                       @Query("userId") String userId
    );

    //       申论试卷题收藏
    @POST("https://api.edu-service.example/api/v2/qwm/qwmEssayStudentCollect/insertExamtCollect")
    Observable<Response<ResponseBody>> favorExamQues(@Body FavorSlExamRequest requestBody
    );

    //     查询收藏和练习过的申论
    @GET("https://api.edu-service.example/api/v2/qwm/qwmEssay/getStuModuleSummary")
    Observable<Response<ResponseBody>> getSlMyQuesList(@Query("accountId") String accountId,
                                                         @Query("collectType") String collectType,
                                                         @Query("projectId") String projectId,
                                                         @Query("subjectId") String subjectId
    );

    //     查询收藏和练习过的申论
    @POST("https://api.edu-service.example/api/v2/qwm/qwmEssay/myEssayDetailPage")
    Observable<Response<ResponseBody>> getSlMyQuesPage(@Body GetMyQuesRequest requestBody
    );

    //       我练习过的题库
    @GET("https://api.edu-service.example/api/v2/qwm/qwmEssayStudentQuestion/getExerciseDonePage")
    Observable<Response<ResponseBody>> getMyQuesSlPracticed(@Query("accountId") String accountId,
                                                                @Query("userId") String userId,
                                                                @Query("exerciseType") String exerciseType,
                                                                @Query("page") int page,
                                                                @Query("size") int size);


    //       按题目查询试题
    @GET("https://api.edu-service.example/api/v2/qwm/qwmStudentExercise/questionTopics")
    Observable<Response<BaseBean<ExerciseBean>>> getSearchQues(@Query("accountId") String accountId,
                                                               @Query("projectId") String projectId,
                                                               @Query("subjectId") String subjectId,
                                                               @Query("questionId") String questionId,
                                                               @Query("userId") String userId);
}
