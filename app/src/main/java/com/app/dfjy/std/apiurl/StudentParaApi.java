/*
 * Declares Retrofit calls that read and save per-user student parameters under two service paths,
 * qwm and tch, plus module settings on the basic path. Each call returns a cold Observable, so
 * nothing is sent until it is subscribed. The Response wrapper delivers non-2xx replies through
 * onNext, so callers must check isSuccessful before reading the body.
 */
package com.app.dfjy.std.apiurl;

import com.app.dfjy.std.bean.ModuleParaListBean;
import com.app.dfjy.std.bean.StudentParaBean;
import com.app.dfjy.std.request.ModuleParaRequest;
import com.app.dfjy.std.request.ModuleParaSaveRequest;
import com.app.dfjy.std.request.StudentParaRequest;
import com.example.verificationcodedemo.model.BaseBean;
import com.example.verificationcodedemo.model.BaseSuccessBean;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface StudentParaApi {


    //无忧学练参数

    @GET("https://api.learning-service.example/api/v2/qwm/qwmStudentPara/getQwmStuParaByUser")
    Observable<Response<BaseBean<StudentParaBean.ParaBean>>> getStudentPara(@Query("accountId") String accountId, @Query("subjectId") String subId, @Query("function") String function);
    /**
     * The qwm save returns the stored ParaBean in its reply.
     */
    @POST("https://api.learning-service.example/api/v2/qwm/qwmStudentPara/")
    Observable<Response<BaseBean<StudentParaBean.ParaBean>>> setStudentPara(@Body StudentParaRequest para);




    //智能未来参数

    @GET("https://api.learning-service.example/api/v2/tch/tchStudentPara/getQwmStuParaByUser")
    Observable<Response<BaseBean<StudentParaBean.ParaBean>>> getQwmStuParaByUser(@Query("accountId") String accountId, @Query("subjectId") String subId, @Query("function") String function);
    /**
     * Unlike the qwm save above, the tch save's reply is parsed as BaseSuccessBean, so no ParaBean
     * comes back.
     */
    @POST("https://api.learning-service.example/api/v2/tch/tchStudentPara/")
    Observable<Response<BaseSuccessBean>> tchStudentPara(@Body StudentParaRequest para);


    /**
     * Saving module settings is a PATCH on the collection path. Reading them back is a POST that
     * sends a ModuleParaRequest body rather than query parameters.
     */
    @PATCH("https://api.learning-service.example/api/v2/basic/cdmSubjectExamUser/")
    Observable<Response<BaseSuccessBean>>  saveModulePara(@Body ModuleParaSaveRequest para);
    @POST("https://api.learning-service.example/api/v2/basic/cdmSubjectExamUser/getExamUser")
    Observable<Response<BaseBean<ArrayList<ModuleParaListBean.ModuleParaBean>>>>  getModulePara(@Body ModuleParaRequest para);

}
