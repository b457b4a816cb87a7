/*
 * Declares the HTTP calls for exercises, exams, essays, comments, learning logs and course goods
 * as a Retrofit service. Each method maps one annotated request to an RxJava Observable of the
 * full Retrofit Response, so callers can read the status code and error body as well as the parsed
 * payload. Every annotation carries an absolute URL, which Retrofit uses as is instead of
 * resolving it against the instance's base URL. Nothing is sent until the returned Observable is
 * subscribed, and each new subscription issues a new call.
 */
package com.app.dfjy.std.apiurl;

import com.alibaba.fastjson.JSONObject;
import com.app.dfjy.std.bean.ComentGradeBean;
import com.app.dfjy.std.bean.ComentNumBean;
import com.app.dfjy.std.bean.DictBean;
import com.app.dfjy.std.bean.ExamReportBean;
import com.app.dfjy.std.bean.ExerciseBean;
import com.app.dfjy.std.bean.ExerciseSlBean;
import com.app.dfjy.std.bean.GoodsBuyBean;
import com.app.dfjy.std.bean.HistoryVideoBean;
import com.app.dfjy.std.bean.MockAnsBean;
import com.app.dfjy.std.bean.MockExamTabBean;
import com.app.dfjy.std.bean.MoxkExamBean;
import com.app.dfjy.std.bean.MoxkExamListBean;
import com.app.dfjy.std.bean.PracticeListBean;
import com.app.dfjy.std.bean.QuestionCommentBean;
import com.app.dfjy.std.request.AnswerQuestionRequest;
import com.app.dfjy.std.request.CollectQuestionRequest;
import com.app.dfjy.std.request.CorrectRequest;
import com.app.dfjy.std.request.DownloadExamPdfRequest;
import com.app.dfjy.std.request.ReExerciseRequest;
import com.app.dfjy.std.request.RePracticeRequest;
import com.app.dfjy.std.request.SubmitCardRequest;
import com.app.dfjy.std.request.SubmitRequest;
import com.example.verificationcodedemo.model.BaseBean;
import com.example.verificationcodedemo.model.BaseSuccessBean;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ExerciseApi {
    //试题相关接口

    /**
     * 根据所选条件查询试题
     */
    @GET("https://api.learnplatform.example/api/v2/qwm/qwmStudentExercise/knowledgeTopics2")
    Observable<Response<BaseBean<ExerciseBean>>> knowledgeTopicsNew(@QueryMap Map<String,String> map);


    /**
     * 根据所选条件查询试题
     */
    @GET("https://api.learnplatform.example/api/v2/qwm/qwmStudentExercise/knowledgeTopics")
    Observable<Response<ResponseBody> > knowledgeTopics(
            @Query("accountId") String accountId,
            @Query("userId") String userId,
            @Query("projectId") String projectId,
            @Query("subjectId") String subjectId,
            @Query("difficultLevel") String difficultLevel,
            @Query("moduleId") String moduleId,
            @Query("firstKnowledgeId") String firstKnowledgeId,
            @Query("secondKnowledgeId") String secondKnowledgeId,
            @Query("thirdKnowledgeId") String thirdKnowledgeId,
            @Query("stuPara") int stuPara,
            @Query("isForcedEnd") String isForcedEnd,
            @Query("timeLength") String timeLength,
            @Query("exerciseName") String exerciseName
    );


    /**
     * 根据所选条件查询试题
     */
    @GET("https://api.learnplatform.example/api/v2/qwm/qwmStudentExercise/moduleTopics2")
    Observable<Response<BaseBean<ExerciseBean>>> moduleTopicsNew(@QueryMap Map<String,String> map);


    /**
     * 根据所选条件查询试题
     */
    @GET("https://api.learnplatform.example/api/v2/qwm/qwmStudentExercise/moduleTopics")
    Observable<Response<ResponseBody> > moduleTopics(
            @Query("accountId") String accountId,
            @Query("userId") String userId,
            @Query("projectId") String projectId,
            @Query("subjectId") String subjectId,
            @Query("difficultLevel") String difficultLevel,
            @Query("moduleId") String moduleId,
            @Query("stuPara") int stuPara,
            @Query("isForcedEnd") String isForcedEnd,
            @Query("timeLength") String timeLength,
            @Query("exerciseName") String exerciseName
    );

    /**
     * 获取练习报告
     */
    @GET("https://api.learnplatform.example/api/v2/qwm/qwmStudentExercise/getPracticeReport2")
    Observable<Response<BaseBean<ExerciseBean>>> getReport(
            @Query("accountId") String accountId,
            @Query("exerciseId") String exerciseId,
            @Query("exerciseType") String exerciseType,
            @Query("userId") String userId
    );

    /**
     * KwgPracticedReport
     */
    @GET("https://api.learnplatform.example/api/v2/qwm/qwmStudentExercise/getPracticeReport2")
    Observable<Response<BaseBean<ExerciseBean>>> KwgPracticedReport(
            @Query("exerciseId") Long exerciseId,
            @Query("exerciseType") String exerciseType,
            @Query("accountId") String accountId,
            @Query("userId") String userId
    );


    /**
     * 收藏题目
     */
    @POST("https://api.learnplatform.example/api/v2/qwm/qwmStudentQuestionCollect")
    Observable<Response<BaseSuccessBean>> collectQuestion(
            @Body CollectQuestionRequest collectQuestionRequest
    );


    /**
     * 取消收藏题目
     */
    @DELETE("https://api.learnplatform.example/api/v2/qwm/qwmStudentQuestionCollect")
    Observable<Response<BaseSuccessBean>> cancelCollectQuestion(
            @Query("accountId") String accountId,
            @Query("questionId") String questionId,
            @Query("collectType") String collectType,
            @Query("userId") String userId
    );


    /**
     * 答题
     */
    @POST("https://api.learnplatform.example/api/v2/qwm/qwmStudentQuestion")
    Observable<Response<BaseSuccessBean>> answerQuestion(
            @Body AnswerQuestionRequest answerQuestionRequest
    );


    /**
     * 最后一题提交答题卡
     */
    @POST("https://api.learnplatform.example/api/v2/qwm/qwmStudentExercise/doStuAnswerCard")
    Observable<Response<BaseSuccessBean>> doStuAnswerCard(
            @Body SubmitCardRequest submitCardRequest);


    /**
     * 再次练习
     */
    @POST("https://api.learnplatform.example/api/v2/qwm/qwmStudentExercise/getReExercise")
    Observable<Response<BaseBean<ExerciseBean>>> rePracticed(
            @Body ReExerciseRequest rePracticeRequest
    );


    /**
     * 再次练习
     */
    @POST("https://api.learnplatform.example/api/v2/qwm/qwmStudentExercise/practiceagain")
    Observable<Response<BaseSuccessBean>> rePractice(
            @Body RePracticeRequest rePracticeRequest
    );


    /**
     * 继续练习
     */
    @GET("https://api.learnplatform.example/api/v2/qwm/qwmStudentExercise/getStuQwmStudentExercise")
    Observable<Response<BaseBean<ExerciseBean>>> KwgPracticedContinue(
            @Query("exerciseId") Long exerciseId,
            @Query("userId") String userId
    );


    /**
     * 重新练习
     */
    @GET("https://api.learnplatform.example/api/v2/qwm/qwmStudentExercise/doExerciseAgain")
    Observable<Response<BaseBean<ExerciseBean>>> doExerciseAgain(
            @QueryMap Map<String,String> map
    );


    /**
     * 重新强化
     */
    @GET("https://api.learnplatform.example/api/v2/qwm/qwmStudentExercise/doIntensiveAgain")
    Observable<Response<BaseBean<ExerciseBean>>> doIntensiveAgain(
            @QueryMap Map<String,String> map
    );


    /**
     * practicedednessPage 练习历史
     */
    @GET("https://api.learnplatform.example/api/v2/qwm/qwmStudentExercise/getExerciseDonePage2")
    Observable<Response<ResponseBody>> getKwgPracticedPage(
            @Query("accountId") String accountId,
            @Query("exerciseType") String exerciseType,
            @Query("userId") String userId,
            @Query("projectId") String projectId,
            @Query("subjectId") String subjectId,
            @Query("page") int page,
            @Query("size") int size
    );



    /**
     * doSubmitPracticePage 交卷题目列表
     */
    @POST("https://api.learnplatform.example/api/v2/qwm/qwmExam/listDonePage2")
    Observable<Response<ResponseBody> > listDonePage(
            @Body JSONObject jsonObject);


    /**
     * KwgPracticed 开始练习
     */
    @POST("https://api.learnplatform.example/api/v2/qwm/qwmStudentExercise/submitExercise")
    Observable<Response<BaseSuccessBean> > submitExercise(
            @Body SubmitRequest submitRequest);


    /**
     * 知识点政治题目列表
     */
    @GET("https://api.learnplatform.example/api/v2/qwm/qwmStudentExercise/knowledgePoliticsTopics2")
    Observable<Response<BaseBean<ExerciseBean>>> knowledgePoliticsTopics2(
            @QueryMap Map<String,String> map
    );


    /**
     * 做错的习题组卷
     */
    @POST("https://api.learnplatform.example/api/v2/qwm/qwmStudentQuestionCollect/doExerciseWrongQues")
    Observable<Response<BaseBean<ExerciseBean>>> doExerciseWrongQues(
           @Body JSONObject jsonObject
    );


    /**
     * 强化试题
     */
    @POST("https://api.learnplatform.example/api/v2/qwm/qwmStudentQuestionCollect/doIntensiveWrongQues")
    Observable<Response<BaseBean<ExerciseBean>>> doIntensiveWrongQues(
            @Body JSONObject jsonObject
    );


    /**
     * 错题重练
     */
    @POST("https://api.learnplatform.example/api/v2/qwm/bankHomePage/doExamWrongQues")
    Observable<Response<BaseBean<ExerciseBean>>> doExamWrongQues(
            @Body JSONObject jsonObject
    );


    /**
     * 做题校正
     */
    @POST("https://api.learnplatform.example/api/v2/qwm/qwmQuestionCorrect")
    Observable<Response<BaseSuccessBean> > questionCorrect(
            @Body CorrectRequest correctRequest);



    /*
      *  批量删除练习题
     */
    @POST("https://api.learnplatform.example/api/v2/qwm/qwmEssayStudent/doRemovePractice")
    Observable<Response<BaseSuccessBean>> doRemovePractice(
            @Body JSONObject jsonObject
    );

    /*
      *  删除收藏记录
     */
    @DELETE("https://api.learnplatform.example/api/v2/qwm/qwmEssayStudentCollect")
    Observable<Response<BaseSuccessBean> > qwmEssayStudentCollect(
            @Query("collectType") String collectType,
            @Query("objectId") String objectId,
            @Query("projectId") String projectId,
            @Query("subjectId") String subjectId,
            @Query("goodsId") String goodsId
    );


    /*
      *  收藏操作删除
     */
    @POST("https://api.learnplatform.example/api/v2/qwm/qwmEssayStudentCollect/doBatchRemove")
    Observable<Response<BaseSuccessBean>> doBatchRemove(
            @Body JSONObject jsonObject
    );


    /*
      *  添加收藏
     */
    @POST("https://api.learnplatform.example/api/v2/qwm/qwmEssayStudentCollect")
    Observable<Response<BaseSuccessBean> > qwmEssayStudentCollect(
            @Body JSONObject jsonObject
    );


    /*
      *  下载申论PDF
     */
    @POST("https://api.learnplatform.example/api/v2/qwm/qwmEssayStudent/downloadEssayPdf")
    Observable<Response<BaseBean<String> > > downloadEssayPdf(
            @Body JSONObject jsonObject
    );


    /*
      *  申论批改
     */
    @GET("https://api.learnplatform.example/api/v2/qwm/qwmEssayStudent/getCorrectStyle")
    Observable<Response<BaseBean<ArrayList<DictBean>>>> getCorrectStyle(
            @Query("essayStudentId") String essayStudentId
    );




    /*
      *  申论题讲解和解析
     */
    @GET("https://api.learnplatform.example/api/v2/qwm/qwmEssay/getExamQueHisPage")
    Observable<Response<BaseBean<PracticeListBean>> > getExamQueHisPage(
           @QueryMap Map<String,String> map
    );

    /*
      *  申论题讲解和解析
     */
    @GET("https://api.learnplatform.example/api/v2/qwm/qwmEssay/getSingleQueHisPage")
    Observable<Response<BaseBean<PracticeListBean>> > getSingleQueHisPage(
            @QueryMap Map<String,String> map
    );


    /*
      *  收藏列表
     */
    @GET("https://api.learnplatform.example/api/v2/qwm/qwmEssay/getExamQueCollectPage")
    Observable<Response<BaseBean<PracticeListBean>> > getExamQueCollectPage(
            @QueryMap Map<String,String> map
    );


    /*
      *  收藏列表
     */
    @GET("https://api.learnplatform.example/api/v2/qwm/qwmEssay/getSingleQueCollectPage")
    Observable<Response<BaseBean<PracticeListBean>> > getSingleQueCollectPage(
            @QueryMap Map<String,String> map
    );

    /*
      *  申论题讲解和解析
     */
    @GET("https://api.learnplatform.example/api/v2/qwm/qwmEssay/getExamQuePracticePage")
    Observable<Response<BaseBean<PracticeListBean>> > getExamQuePracticePage(
            @QueryMap Map<String,String> map
    );

    /*
      *  申论题讲解和解析
     */
    @GET("https://api.learnplatform.example/api/v2/qwm/qwmEssay/getSingleQuePracticePage")
    Observable<Response<BaseBean<PracticeListBean>> > getSingleQuePracticePage(
            @QueryMap Map<String,String> map
    );


    /*
      *  申论题讲解和解析
     */
    @GET("https://api.learnplatform.example/api/v2/qwm/qwmEssay/getExamQueSubmitPage")
    Observable<Response<BaseBean<PracticeListBean>> > getExamQueSubmitPage(
            @QueryMap Map<String,String> map
    );

    /*
      *  申论题讲解和解析
     */
    @GET("https://api.learnplatform.example/api/v2/qwm/qwmEssay/getSingleQueSubmitPage")
    Observable<Response<BaseBean<PracticeListBean>> > getSingleQueSubmitPage(
            @QueryMap Map<String,String> map
    );

    /*
      *  考试详情页
     */
    @GET("https://api.learnplatform.example/api/v2/qwm/qwmExam/getExamTopicsXcx")
    Observable<Response<BaseBean<ExerciseBean>> > getExamTopicsXcx(
            @QueryMap Map<String,String> map
    );

    /*
      *  考试报告页
     */
    @GET("https://api.learnplatform.example/api/v2/qwm/qwmExam/getExamReportXcx")
    Observable<Response<BaseBean<ExamReportBean>> > getExamReportXcx(
            @QueryMap Map<String,String> map
    );


    /*
      *  模拟考试
     */
    @GET("https://api.learnplatform.example/api/v2/qwm/qwmExamEventXcx/getExamEventXcxEsPage")
    Observable<Response<BaseBean<MoxkExamListBean> > > getExamEventXcxEsPage(
            @Query("examName") String examName,
            @Query("projectId") String projectId,
            @Query("subjectId") String subjectId,
            @Query("cityId") String cityId,
            @Query("provinceId") String provinceId,
            @Query("page") int page,
            @Query("size") int size
    );

    /*
      *  模拟考试
     */
    @GET("https://api.learnplatform.example/api/v2/qwm/qwmExamEventXcx/getExamEventXcxOpenPage")
    Observable<Response<BaseBean<MoxkExamListBean> > > getExamEventXcxPage(
            @Query("examName") String examName,
            @Query("projectId") String projectId,
            @Query("subjectId") String subjectId,
            @Query("cityId") String cityId,
            @Query("provinceId") String provinceId,
            @Query("page") int page,
            @Query("size") int size
    );


    /*
      *  下载试卷
     */
    @POST("https://api.learnplatform.example/api/v2/qwm/qwmExam/downloadExamPdf")
    Observable<Response<ResponseBody>> downloadExamPdf(
            @Body DownloadExamPdfRequest downloadExamPdfRequest
    );

    /*
      *  下载试卷
     */
    @POST("https://api.learnplatform.example/api/v2/qwm/qwmStudentExercise/downloadExercisePdf")
    Observable<Response<ResponseBody>> downloadExercisePdf(
            @Body DownloadExamPdfRequest downloadExamPdfRequest
    );



    /**
     * 点赞
     */
    @POST("https://api.learnplatform.example/api/v2/qwm/comment/doCommentLikes")
    Observable<Response<BaseBean<ComentNumBean.Data>>> doCommentLikes(
            @Body JSONObject jsonObject
    );


    /**
     * 取消点赞
     */
    @POST("https://api.learnplatform.example/api/v2/qwm/comment/doCancelCommentLikes")
    Observable<Response<BaseBean<ComentNumBean.Data>>> doCancelCommentLikes(
            @Body JSONObject jsonObject
    );


    /**
     * 举报
     */
    @POST("https://api.learnplatform.example/api/v2/qwm/comment/doCommentFlag")
    Observable<Response<BaseBean<String>>> doCommentFlag(
            @Body JSONObject jsonObject
    );


    /**
     * 解禁
     */
    @POST("https://api.learnplatform.example/api/v2/mmc/mmcMessageApp/doAllowComment")
    Observable<Response<BaseSuccessBean>> doAllowComment(
            @Body JSONObject jsonObject
    );


    /**
     * 封禁
     */
    @POST("https://api.learnplatform.example/api/v2/qwm/comment/doCloseCommentFlag")
    Observable<Response<BaseSuccessBean>> doCloseCommentFlag(
            @Body JSONObject jsonObject
    );


    /**
     * 投诉
     */
    @POST("https://api.learnplatform.example/api/v2/qwm/comment/doMmcCommentComplaint")
    Observable<Response<BaseSuccessBean>> doMmcCommentComplaint(
            @Body JSONObject jsonObject
    );


    /*
      *  获取子评论
     */
    @GET("https://api.learnplatform.example/api/v2/qwm/comment/getCommentReplyAppPage")
    Observable<Response<BaseBean<ArrayList<QuestionCommentBean.Data.Children>>>> getMmcCommentReplyAppPage(
            @Query("commentId") String commentId,
            @Query("questionId") String questionId,
            @Query("offset") int offset
    );


    /*
      *  获取评论
     */
    @GET("https://api.learnplatform.example/api/v2/qwm/comment/getCommentAppPage")
    Observable<Response<BaseBean<QuestionCommentBean.Data> > > getMmcCommentAppPage(
            @Query("questionId") String questionId,
            @Query("page") int page,
            @Query("size") int size
    );


    /**
     * 删除评论
     */
    @DELETE("https://api.learnplatform.example/api/v2/qwm/comment/delComment")
    Observable<Response<BaseBean<String>> > doCommentRemove(
            @Query("commentId") String commentId
    );


    /**
     * 发表评论
     */
    @POST("https://api.learnplatform.example/api/v2/qwm/comment/doCommentAdd")
    Observable<Response<BaseBean<ComentNumBean.Data>> > doCommentAdd(
            @Body JSONObject jsonObject
    );


    /**
     * 评分
     */
    @POST("https://api.learnplatform.example/api/v2/qwm/grade/doGrade")
    Observable<Response<BaseBean<ComentGradeBean> > > doGrade(
            @Body JSONObject jsonObject
    );


    /*
      *  获取评论
     */
    @GET("https://api.learnplatform.example/api/v2/qwm/comment/getCommentAppPage")
    Observable<Response<BaseBean<QuestionCommentBean.Data> > > getMmcCommentAppPage(
            @Query("questionId") String questionId,
            @Query("commentId") String commentId,
            @Query("page") int page,
            @Query("size") int size
    );


    /**
     * 删除记录
     */
    @POST("https://api.learnplatform.example/api/v2/qwm/qwmReset/doExercise")
    Observable<Response<BaseSuccessBean> > doExercise(
            @Body JSONObject jsonObject
    );


    /**
     * 重新计算
     */
    @POST("https://api.learnplatform.example/api/v2/qwm/qwmReset/doReeling")
    Observable<Response<BaseSuccessBean> > doReeling(
            @Body JSONObject jsonObject
    );


    /**
     * 模拟考试页
     */
    @GET("https://api.learnplatform.example/api/v2/qwm/qwmExamEventXcx/getExamEventProperty")
    Observable<Response<BaseBean<MoxkExamBean> > > getExamEventProperty(
            @Query("examEventId") String examEventId
    );


    /**
     * 模拟考试
     */
    @GET("https://api.learnplatform.example/api/v2/qwm/qwmExamEventXcx/getEssayExamEventView")
    Observable<Response<BaseBean<ExerciseSlBean>> > getEssayExamEventView(
            @Query("examEventId") String examEventId
    );

    /**
     * 交卷及解析学习目标接口
     */
    @POST("https://api.learnplatform.example/api/v2/basic/gsmGoodsLearningLog/doLearningLogVo")
    Observable<Response<BaseSuccessBean> >  gsmGoodsLearningLog(@Body JSONObject jsonObject);


    /**
     * 获取历史观看记录
     */
    @GET("https://api.learnplatform.example/api/v2/basic/gsmGoodsLearningLog/getStuLearningLogHis")
    Observable<Response<BaseBean<ArrayList<HistoryVideoBean.DataBean>>>>  getStuLearningLogHis();


    /**
     * 报名的模拟考试列表
     */
    @GET("https://api.learnplatform.example/api/v2/qwm/qwmExamEventXcx/getPreviousExamsPage")
    Observable<Response<BaseBean<MoxkExamListBean> > > getPreviousExamsPage(
            @Query("accountId") String accountId,
            @Query("page") int page,
            @Query("size") int size
    );


    /**
     * 模考历史列表
     */
    @GET("https://api.learnplatform.example/api/v2/qwm/qwmExamEventXcx/getScoreStatisticsXcx")
    Observable<Response<BaseBean<MockAnsBean> > > getScoreStatisticsXcx(
            @QueryMap Map<String ,String > map
    );

    /**
     * 获取历史评分记录
     */
    @GET("https://api.learnplatform.example/api/v2/qwm/qwmExamEventXcx/getEssayStatisticsXcx")
    Observable<Response<BaseBean<MockAnsBean>>> getEssayStatisticsXcx(
            @QueryMap Map<String ,String > map
    );


    /**
     * 我的课程
     */
    @GET("https://api.learnplatform.example/api/v2/basic/goods/getMyCourseGoods")
    Observable<Response<BaseBean<GoodsBuyBean> > > getMyCourseGoods(
            @Query("accountId") String userId,
            @Query("firstKnowledgeId") String firstKnowledgeId,//一级考试节点id
            @Query("moduleId") String moduleId,//二级考试节点id
            @Query("projectId") String projectId //项目id
    );


    /**
     * 成绩统计
     */
    @GET("https://api.learnplatform.example/api/v2/qwm/qwmExam/getExamDoneReport2")
    Observable<Response<BaseBean<ExamReportBean> > > getExamDoneReport(
            @Query("studentExamId") Long studentExamId,
            @Query("exerciseType") String exerciseType,
            @Query("accountId") String accountId,
            @Query("userId") String userId,
            @Query("isQuestion") String isQuestion
            );


    /**
     * 课程商品列表
     */
    @GET("https://api.learnplatform.example/api/v2/basic/goods/getCourseGoods")
    Observable<Response<BaseBean<GoodsBuyBean> > > getCourseGoods(
            @Query("accountId") String accountId,
            @Query("firstKnowledgeId") String firstKnowledgeId,
            @Query("moduleId") String moduleId,
            @Query("projectId") String projectId,
            @Query("page") int page,
            @Query("size") int size
    );


    /**
     * 获取项目 模块tab
     */
    @GET("https://api.learnplatform.example/api/v2/basic/projects/getWxProjectSub")
    Observable<Response<BaseBean<MockExamTabBean>>> getWxProjectSub();


    /**
     * 模拟考试页
     */
    @GET("https://api.learnplatform.example/api/v2/qwm/qwmExamEventXcx/getEssayExamEvent")
    Observable<Response<BaseBean<ExerciseSlBean> > > getEssayExamEvent(
            @Query("examEventId") String examEventId
    );


    /**
     * 添加收集信息
     */
    @POST("https://api.learnplatform.example/api/v2/qwm/qwmExamEventXcx/addCollectInfo")
    Observable<Response<BaseSuccessBean>> addCollectInfo(@Body JSONObject jsonObject);
}
