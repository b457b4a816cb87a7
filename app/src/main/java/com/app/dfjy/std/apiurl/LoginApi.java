/*
 * Declares the Retrofit endpoints for captcha and SMS verification, the several sign-in routes, QQ
 * and WeChat binding, password changes, logout and a few course and account lookups. Each method
 * returns a cold RxJava Observable that sends its request on subscription, emits one item and
 * completes. Every result is wrapped in retrofit2.Response, so non-2xx statuses arrive as normal
 * values and callers must check the status and body themselves; only network or conversion
 * failures reach onError. Most paths are absolute URLs that ignore the base URL, while the
 * relative ones resolve against the base URL of the Retrofit instance that builds the proxy.
 */
package com.app.dfjy.std.apiurl;

import com.alibaba.fastjson.JSONObject;
import com.app.dfjy.std.bean.BingStauseBean;
import com.app.dfjy.std.bean.CourseNewListBean;
import com.app.dfjy.std.bean.CourseProvinceBean;
import com.app.dfjy.std.bean.EmptyBean;
import com.app.dfjy.std.bean.StringDataBean;
import com.app.dfjy.std.bean.loginBean;
import com.app.dfjy.std.request.BindingQQRequest;
import com.app.dfjy.std.request.BindingWxRequest;
import com.app.dfjy.std.request.ForgetPwdRequest;
import com.app.dfjy.std.request.GongSheRequest;
import com.app.dfjy.std.request.LoginPwdRequest;
import com.app.dfjy.std.request.LoginQQRequest;
import com.app.dfjy.std.request.LoginVerifyCodeRequest;
import com.app.dfjy.std.request.LoginWxRequest;
import com.app.dfjy.std.request.ModifyPasswordRequest;
import com.app.dfjy.std.request.OnekeyLoginRequest;
import com.app.dfjy.std.request.SetOnePasswordRequest;
import com.app.dfjy.std.request.SetPasswordRequest;
import com.app.dfjy.std.request.SmsCaptchaRequest;
import com.app.dfjy.std.request.SmsCheckingCaptchaRequest;
import com.example.verificationcodedemo.model.BaseBean;
import com.example.verificationcodedemo.model.BaseSuccessBean;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;

/**
 * Has no implementation here; Retrofit.create turns each annotated method into an HTTP call.
 */
public interface LoginApi {

    /**
     * Returns the raw ResponseBody, so the caller parses the JSON itself and can read the body
     * only once; on a non-2xx status body() is null and the content sits in errorBody().
     */
    @POST("https://api.service.example/api/v2/captcha/get")
    Observable<Response<ResponseBody>> getAsync(@Body JSONObject data);

    /**
     * The JSONObject body has no fixed shape, so its keys must match what the server expects, with
     * no compile-time check.
     */
    @POST("https://api.service.example/api/v2/captcha/check")
    Observable<Response<ResponseBody>> checkAsync(@Body JSONObject data);

    /**
     * EmptyBean means only the BaseBean envelope carries information, such as whether the send
     * succeeded.
     */
    @POST("https://api.service.example/api/v2/sms/captcha")
    Observable<Response<BaseBean<EmptyBean>>> smsCaptcha(@Body SmsCaptchaRequest request);

    @POST("https://api.service.example/api/v2/sms/checking-captcha")
    Observable<Response<BaseBean<EmptyBean>>> smsChecking(@Body SmsCheckingCaptchaRequest request);

    /**
     * Takes the same SmsCaptchaRequest as smsCaptcha but posts it to a different path, so a change
     * to that request class affects both calls.
     */
    @POST("https://api.service.example/api/v2/sms/captchaAction")
    Observable<Response<BaseBean<EmptyBean>>> captchaAction(@Body SmsCaptchaRequest request);

    /**
     * Each login route deserializes into BaseBean<loginBean>, so the caller can handle every
     * sign-in method with the same success path.
     */
    @POST("https://api.service.example/api/v2/login-by-captcha")
    Observable<Response<BaseBean<loginBean>>> loginCaptcha(@Body LoginVerifyCodeRequest request);

    @POST("https://api.service.example/api/v2/login-by-qq")
    Observable<Response<BaseBean<loginBean>>> loginByQQ(@Body LoginQQRequest request);

    /**
     * Binding replies use the same loginBean payload as the login calls.
     */
    @POST("https://api.service.example/api/v2/binding-qq")
    Observable<Response<BaseBean<loginBean>>> bindingQQ(@Body BindingQQRequest request);

    @POST("https://api.service.example/api/v2/login-by-weixin")
    Observable<Response<BaseBean<loginBean>>> loginByWx(@Body LoginWxRequest request);

    /**
     * BindingWxRequest is also the body for bindingWxGz, unbindingWxGz and getBindStatus, so
     * changing its fields alters all four requests.
     */
    @POST("https://api.service.example/api/v2/binding-weixin")
    Observable<Response<BaseBean<loginBean>>> bindingWx(@Body BindingWxRequest request);

    //公众号绑定微信
    @POST("https://api.service.example/api/v2/wxController/wxBind")
    Observable<Response<BaseBean<loginBean>>> bindingWxGz(@Body BindingWxRequest request);

    //公众号解绑微信
    @POST("https://api.service.example/api/v2/wxController/unbind")
    Observable<Response<BaseBean<loginBean>>> unbindingWxGz(@Body BindingWxRequest request);

    @POST("https://api.service.example/api/v2/login-by-password")
    Observable<Response<BaseBean<loginBean>>> loginPassword(@Body LoginPwdRequest request);

    @POST("https://api.service.example/api/v2/login-by-onekey")
    Observable<Response<BaseBean<loginBean>>> loginByOnekey(@Body OnekeyLoginRequest request);

    /**
     * Uses PATCH rather than POST, and like the logins it expects a loginBean payload back.
     */
    @PATCH("https://api.service.example/api/v2/password/forgot")
    Observable<Response<BaseBean<loginBean>>> forgetPassword(@Body ForgetPwdRequest request);

    /**
     * A bodiless DELETE that takes no arguments, with only the success envelope parsed.
     */
    @DELETE("https://api.service.example/api/v2/logout")
    Observable<Response<BaseSuccessBean>> logout();

    /**
     * The relative path resolves against the Retrofit base URL, unlike modifyPassword, which names
     * the same path absolutely; the two also differ in request class and in whether the reply is
     * parsed.
     */
    @PATCH("profile/password")
    Observable<Response<ResponseBody>> setPassword(@Body SetPasswordRequest request);

    @PATCH("https://api.service.example/api/v2/profile/password")
    Observable<Response<BaseSuccessBean>> modifyPassword(@Body ModifyPasswordRequest request);

    /**
     * With no body parameter Retrofit sends an empty POST body, and the reply is left unparsed.
     */
    @POST("https://api.service.example/api/v2/wake-up-callback ")
    Observable<Response<ResponseBody>> wakeUp();

    @POST("https://api.service.example/api/v2/password/doSetPassword")
    Observable<Response<BaseBean<loginBean>>> setOnePassword(@Body SetOnePasswordRequest request);

    /**
     * getCourseHomeInfo, further down, parses into the same CourseNewListBean from a different
     * path.
     */
    @GET("https://api.service.example/api/v2/basic/cdmAppColumns/getCoursePageInfo")
    Observable<Response<BaseBean<CourseNewListBean>>> getCoursePageInfo();

    /**
     * GET and PATCH share this relative path: the GET reads the list raw, and the PATCH sends a
     * GongSheRequest to the same resource.
     */
    @GET("browse/accounts")
    Observable<Response<ResponseBody>> getGongSheList();

    @PATCH("browse/accounts")
    Observable<Response<ResponseBody>> setDefaultGongShe(@Body GongSheRequest request);
    //退出-课程
    @GET("https://api.service.example/api/v2/basic/cdmServiceUser/doQuit")
    Observable<Response<BaseSuccessBean>> getDoQuit();
    //获取课程账户
    @GET("https://api.service.example/api/v2/basic/cdmAppColumns/getCourseAccount")
    Observable<Response<BaseBean<CourseNewListBean>>> getCourseHomeInfo();
    //判断是否存在销售授权书
    @GET("https://api.service.example/api/v2/basic/distAct/getSalesVerif")
    Observable<Response<StringDataBean>> getSalesVerif();
    //公众号出是否绑定微信
    @POST("https://api.service.example/api/v2/wxController/getBindStatus")
    Observable<Response<BaseBean<BingStauseBean>>> getBindStatus(@Body BindingWxRequest request);
    //课程获取省
    @GET("https://api.service.example/api/v2/basic/cdmBizProvince/getAppProvince")
    Observable<Response<BaseBean<CourseProvinceBean.DataBean>>> getAppProvince();
}
