package com.app.dfjy.std.apiurl;

import com.alibaba.fastjson.JSONObject;
import com.app.dfjy.std.bean.CodeCardBean;
import com.app.dfjy.std.bean.CodeSLBean;
import com.app.dfjy.std.bean.EmptyBean;
import com.app.dfjy.std.bean.GroupItemBean;
import com.app.dfjy.std.bean.IMCustomerBean;
import com.app.dfjy.std.bean.IMSigBean;
import com.app.dfjy.std.bean.IMUserBean;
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
 * IM相关操作
 * 包含获取腾讯IM的数据，获取客服数据，扫码等操作
 */
public interface IMApi {


    /**
     * 获取腾讯Im免登陆签名数据
     */
    @GET("https://api.edu.example/api/v2/basic/im/user-sig")
    public Observable<Response<BaseBean<IMSigBean>>> getIMUserSig();


    /**
     * 获取腾讯Im的客服数据
     */
    @GET("im/my-customer")
    public Observable<Response<ResponseBody>> getIMCustomer(@Query("accountId") String accountId);


    /**
     * 获取IM用户信息
     */
    @GET("https://api.edu.example/api/v2/basic/sysUser/getUserInfo")
    public Observable<Response<BaseBean<IMUserBean.UserBean>>> getUserInfo(@Query("imUserId") String imUserId);


    /**
     * 获取在线客服
     */
    @GET("https://api.edu.example/api/v2/basic/sysUser/getOnlineCustomersNew")
    public Observable<Response<BaseBean<IMCustomerBean>>> getOnlineCustomers(@Query("provinceId") String provinceId);

    /**
     * 咨询学员注册购买;
     */
    @GET("https://api.edu.example/api/v2/basic/cdmServiceStudents/getConsultService")
    public Observable<Response<BaseBean<IMCustomerBean>>> getSelCustomer(@Query("accountId") String accountId,
                                                                         @Query("userId") String userId, @Query("goodsId") String goodsId);


    /**
     * 购买以后的客服
     */
    @GET("https://api.edu.example/api/v2/basic/cdmServiceStudents/getCustomerService")
    public Observable<Response<BaseBean<IMCustomerBean>>> getStudySelCustomer(@Query("accountId") String accountId,
                                                                              @Query("projectId") String projectId,
                                                                              @Query("projectName") String projectName,
                                                                              @Query("serviceItemCode") String serviceItemCode,
                                                                              @Query("serviceItemName") String serviceItemName,
                                                                              @Query("userId") String userId);


    /**
     * 扫码查看申论试卷
     */
    @GET("https://api.edu.example/api/v2/qwm/qwmEssayStudent/scanShowEssayExam")
    public Observable<Response<BaseBean<CodeSLBean>>> scanShowEssayExam(@Query("dataKey") String dataKey);


    /**
     * 获取试题扫码
     */
    @GET("https://api.edu.example/api/v2/qwm/qwmExam/getExamTopicsScan")
    public Observable<Response<BaseBean<CodeCardBean.Data>>> getExamTopicsScan(@Query("dataKey") String dataKey);


    /**
     * 设置学员状态
     */
    @POST("https://api.edu.example/api/v2/basic/students/doSetStatusApp")
    public Observable<Response<BaseSuccessBean>> doSetStatusApp(@Body JSONObject jsonObject);


    /**
     * 批量全体禁言
     */
    @POST("https://api.edu.example/api/v2/basic/im/doGlobalBanApp")
    public Observable<Response<BaseSuccessBean>> doGlobalBanApp(@Body JSONObject jsonObject);


    /**
     * 获取商品布局
     */
    @GET("https://api.edu.example/api/v2/basic/goods/getGsmGoodLayout/{goodsId}")
    public Observable<Response<BaseBean<ArrayList<GroupItemBean>>>> getGsmGood(@Path(value = "goodsId") String goodsId);


    /**
     * 扫码登录操作
     */
    @POST("https://api.edu.example/api/v2/login-scanOperation")
    public Observable<Response<BaseBean<EmptyBean>>> loginScanOperation(@Body JSONObject jsonObject);


    /**
     * 获取分享内容
     */
    @POST("https://api.edu.example/api/v2/queryShareContent")
    public Observable<Response<BaseBean<String>>> queryShareContent(@Body JSONObject jsonObject);


}
