/*
 * Declares the order and enrollment endpoints as a Retrofit service interface. Each method maps to
 * one HTTP call on an absolute URL, so Retrofit ignores any base URL for these calls. Callers
 * obtain the interface from a Retrofit instance and call a method to get a cold Observable;
 * nothing is sent until it is subscribed. Every result is wrapped in Response, so a non-2xx reply
 * arrives as a value with a status code and a null body rather than only as a stream error. Some
 * calls return a typed BaseBean or BaseSuccessBean body, and others a raw ResponseBody that the
 * caller parses itself.
 */
package com.app.dfjy.std.apiurl;

import com.alibaba.fastjson.JSONObject;
import com.app.dfjy.std.bean.BillInfo;
import com.app.dfjy.std.bean.GoodsFileBean;
import com.app.dfjy.std.bean.GroupFileBean;
import com.app.dfjy.std.bean.OrderCodesBean;
import com.app.dfjy.std.bean.OrderDetailBean;
import com.app.dfjy.std.bean.OrderListNewBean;
import com.app.dfjy.std.bean.OrderLogisticsBean;
import com.app.dfjy.std.bean.OrderLogisticsDetailBean;
import com.app.dfjy.std.bean.OrderRefundStyleDetailBean;
import com.app.dfjy.std.bean.PreviewSignBean;
import com.app.dfjy.std.bean.TodayCourseBean;
import com.app.dfjy.std.bean.VipDetailBean;
import com.app.dfjy.std.bean.VipListBean;
import com.app.dfjy.std.request.AddOrderEditRequest;
import com.app.dfjy.std.request.AddOrderPayFeesRequest;
import com.app.dfjy.std.request.AddOrderRefundCancelRequest;
import com.app.dfjy.std.request.AddOrderRefundRequest;
import com.app.dfjy.std.request.OrderCancelRequest;
import com.app.dfjy.std.request.OrderLogisticsRequest;
import com.app.dfjy.std.request.SlAddOrderRequest;
import com.example.verificationcodedemo.model.BaseBean;
import com.example.verificationcodedemo.model.BaseSuccessBean;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface OrderApi {
    //       订单的获取

    /**
     * 订单提交保存
     * @param params
     */
    @POST("https://api.edu-service.example/api/v2/basic/order/")
    Observable<Response<BaseBean<BillInfo>>> orderBuy(@Body JSONObject params);

    /**
     * 订单提交保存-------作文批改
     * @param params
     */
    @POST("https://api.edu-service.example/api/v2/basic/order/addOrdeEssayPractice")
    Observable<Response<BaseBean<BillInfo>>> addOrdeEssayPractice(@Body JSONObject params);

    /**
     * 订单重新提交保存
     * @param orderId
     */
    @POST("https://api.edu-service.example/api/v2/basic/order/reOrder/")
    Observable<Response<BaseBean<BillInfo>>> orderReBuy(@Body JSONObject orderId);

    /**
     * 订单重新提交保存-------作文批改
     * @param orderId
     */
    @POST("https://api.edu-service.example/api/v2/basic/order/reOrderEssayPractice")
    Observable<Response<BaseBean<BillInfo>>> reOrderEssayPractice(@Body JSONObject orderId);

    /**
     * 订单提交保存
     * @param params
     */
    @POST("https://api.edu-service.example/api/v2/basic/order/addOrdeEssay")
    Observable<Response<ResponseBody>> addOrdeEssay(@Body SlAddOrderRequest params);

    /**
     * 我的课程
     * @param accountId
     */
    @GET("https://api.edu-service.example/api/v2/basic/order/myCourse")
    Observable<Response<ResponseBody>> getMyCourse(@Query("accountId") String accountId,
                                                   @Query("payStatus") String payStatus,
                                                   @Query("page") int page,
                                                   @Query("size") int size);

    /**
     * 我的文件
     * @param accountId
     */
    @GET("https://api.edu-service.example/api/v2/basic/order/myFiles")
    Observable<Response<BaseBean<ArrayList<GoodsFileBean>>>> getMyFile(@Query("accountId") String accountId,
                                                      @Query("page") int page,
                                                      @Query("size") int size);

    /**
     * 课程报名日期文件
     * @param accountId
     */
    @GET("https://api.edu-service.example/api/v2/basic/order/myFilesGoods")
    Observable<Response<BaseBean<GroupFileBean>>> getGroupFile(@Query("accountId") String accountId,
                                                               @Query("goodsId") String goodsId,
                                                               @Query("page") int page,
                                                               @Query("size") int size,
                                                               @Query("fileName") String fileName);

    /**
     * 课程报名日期文件
     * @param accountId
     */
    @GET("https://api.edu-service.example/api/v2/basic/order/myFilesGoodsOpn")
    Observable<Response<BaseBean<GroupFileBean>>> myFilesGoodsOpn(@Query("accountId") String accountId,
                                                               @Query("goodsId") String goodsId,
                                                               @Query("page") int page,
                                                               @Query("size") int size,
                                                               @Query("fileName") String fileName);


    /**
     * 我的直播
     */
    @GET("https://api.edu-service.example/api/v2/basic/order/getStudentTodayCourse")
    Observable<Response<BaseBean<TodayCourseBean.TodayData>>> getMyTodayCourse(@Query("accountId") String accountId,
                                                                 @Query("userId") String userId,
                                                                 @Query("page") int page,
                                                                 @Query("size") int size);

    /**
     * 我的会员
     */
    @GET("https://api.edu-service.example/api/v2/basic/order/myVip")
    Observable<Response<ResponseBody>> getMyVip(@Query("accountId") String accountId,
                                                                         @Query("payStatus") String payStatus,
                                                                         @Query("page") int page,
                                                                         @Query("size") int size);

    /**
     * 我的会员
     */
    @GET("https://api.edu-service.example/api/v2/basic/order/myVipCard")
    Observable<Response<BaseBean<VipListBean>>> getMyVipNew(@Query("accountId") String accountId,
                                                            @Query("payStatus") String payStatus,
                                                            @Query("page") int page,
                                                            @Query("size") int size);

    /**
     * 我的课程详情
     */
    @GET("https://api.edu-service.example/api/v2/basic/order/detail/{orderId}")
    Observable<Response<BaseBean<OrderDetailBean>>> getOrderDetail(@Path("orderId") String orderId);

    /**
     * 我的会员
     */
    @GET("https://api.edu-service.example/api/v2/basic/order/myVip/{orderId}")
    Observable<Response<ResponseBody>> getMyVipDetail(@Path("orderId") String orderId);

    /**
     * 我的会员列表
     */
    @GET("https://api.edu-service.example/api/v2/basic/order/myVipCard/{goodsId}")
    Observable<Response<BaseBean<ArrayList<VipDetailBean>>>> getMyVipDetailNew(@Path("goodsId") String goodsId);

    /**
     * 退款方式
     */
    @GET("https://api.edu-service.example/api/v2/basic/gsmGoodsStyle/getGsmGoodsStyle/{goodsId}")
    Observable<Response<BaseBean<ArrayList<OrderRefundStyleDetailBean.Data>>>> getGsmGoodsStyle(@Path("goodsId") String goodsId);

    /**
     * 获取退课编辑数据
     * @param orderId
     */
    @GET("https://api.edu-service.example/api/v2/basic/order/getOnlineRefundEdit/{orderId}")
    Observable<Response<BaseBean<AddOrderRefundRequest>>> getOnlineRefundEdit(@Path("orderId") String orderId);

    /**
     * 提交在线退课申请记录
     * @param requestBody
     */
    @POST("https://api.edu-service.example/api/v2/basic/order/onlineRefund")
    Observable<Response<BaseSuccessBean>> onlineRefund(@Body AddOrderRefundRequest requestBody);

    /**
     * 提交物流信息
     * @param requestBody
     */
    @POST("https://api.edu-service.example/api/v2/basic/orderLogistics/doOrderTrack")
    Observable<Response<BaseBean<OrderLogisticsDetailBean.Data>>> doOrderTrack(@Body OrderLogisticsRequest requestBody);

    /**
     * 物流信息
     */
    @GET("https://api.edu-service.example/api/v2/basic/order/getLogisticsInfoPage")
    Observable<Response<BaseBean<OrderLogisticsBean.Data>>> getLogisticsInfoPage(@Query("page") int page,
                                                                 @Query("size") int size);
    /**
     * 我的订单
     */
    @GET("https://api.edu-service.example/api/v2/basic/order/myOrder")
    Observable<Response<ResponseBody>> getMyOrder(@Query("accountId") String accountId,
                                                      @Query("payStatus") String payStatus,
                                                      @Query("page") int page,
                                                      @Query("size") int size);
    /**
     * 我的订单
     */
    @GET("https://api.edu-service.example/api/v2/basic/order/getMyOrderNewPage")
    Observable<Response<BaseBean<OrderListNewBean.Data>>> getMyOrderNew(@Query("accountId") String accountId,
                                                  @Query("payStatus") String payStatus,
                                                  @Query("page") int page,
                                                  @Query("size") int size);

    /**
     * 取消订单
     */
    @GET("https://api.edu-service.example/api/v2/basic/order/cancelOrder/{orderId}")
    Observable<Response<BaseSuccessBean>> getCancelOrder(@Path("orderId") String orderId);

    /**
     * 订单信息补充完整
     * @param params
     */
    @POST("https://api.edu-service.example/api/v2/basic/order/doOrderSupply")
    Observable<Response<BaseSuccessBean>> doOrderSupply(@Body AddOrderEditRequest params);

    /**
     * 订单补充信息
     * @param orderId
     */
    @GET("https://api.edu-service.example/api/v2/basic/order/getMySupplyInfoApp")
    Observable<Response<BaseBean<OrderDetailBean>>> getMySupplyInfo(@Query("orderId") String orderId);

    /**
     * 交学费前检查是否可以缴纳信息
     * @param params
     */
    @POST("https://api.edu-service.example/api/v2/basic/lmmOrderPay/getOrderAfterPayInfo")
    Observable<Response<BaseBean<AddOrderPayFeesRequest>>> getOrderAfterPayInfo(@Body AddOrderRefundCancelRequest params);

    /**
     * 订单信息补充完整（支付交学费）
     * @param params
     */
    @POST("https://api.edu-service.example/api/v2/basic/lmmOrderPay/doOrderAfterPayApp")
    Observable<Response<BaseBean<BillInfo>>> doOrderAfterPayApp(@Body AddOrderPayFeesRequest params);

    /**
     * 退課（支付交学费）
     * @param params
     */
    @POST("https://api.edu-service.example/api/v2/basic/order/doCanceRefund")
    Observable<Response<BaseSuccessBean>> doCanceRefund(@Body AddOrderRefundCancelRequest params);

    /**
     * 取消支付交学费
     * @param params
     */
    @POST("https://api.edu-service.example/api/v2/basic/lmmOrderPay/doOrderAfterPayCancel")
    Observable<Response<BaseSuccessBean>> doOrderAfterPayCancel(@Body OrderCancelRequest params);

    /**
     * 签名确认书
     */
    @Multipart
    @POST("https://api.edu-service.example/api/v2/basic/order/onlineSignConf")
    Observable<Response<BaseSuccessBean>> signConfirm(@Query("accountId")String accountId,
                                                                @Query("goodsId")String goodsId,
                                                                @Query("userId")String userId,
                                                      @Part MultipartBody.Part image);
    /**
     * 签名确认书预览
     */
    @Multipart
    @POST("https://api.edu-service.example/api/v2/basic/order/onlinePreview")
    Observable<Response<BaseBean<PreviewSignBean>>> signPreview(@Query("accountId")String accountId,
                                                                @Query("goodsId")String goodsId,
                                                                @Query("userId")String userId,
                                                                @Part MultipartBody.Part image);

    /**
     * 退款(退款申请)
     * @param refundReason
     * @param imagePath
     */
    @Multipart
    @POST("https://api.edu-service.example/api/v2/basic/order/onlineRefund")
    Observable<Response<BaseSuccessBean>> refund(@Query("accountId")String accountId,
                                                   @Query("orderId")String orderId,
                                                   @Query("refundReason")String refundReason,
                                                   @Query("userId")String userId,
                                                   @Part List<MultipartBody.Part> imagePath);

    /**
     * 考试职位分页查询
     */
    @GET("https://api.edu-service.example/api/v2/basic/eamPosition/getEamPositionPage")
    Observable<Response<BaseBean<OrderCodesBean.Data>>> getEamPositionPage(@Query("goodsId") String goodsId,
                                                                           @Query("content") String content,
                                                                           @Query("page") int page,
                                                                           @Query("size") int size);

}
