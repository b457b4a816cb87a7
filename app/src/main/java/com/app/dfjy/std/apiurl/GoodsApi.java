package com.app.dfjy.std.apiurl;

import com.alibaba.fastjson.JSONObject;
import com.app.dfjy.std.bean.AllowRecBean;
import com.app.dfjy.std.bean.CouponBean;
import com.app.dfjy.std.bean.CourseCurBean;
import com.app.dfjy.std.bean.CourseFileBean;
import com.app.dfjy.std.bean.CourseLiveBean;
import com.app.dfjy.std.bean.CourseNoteBean;
import com.app.dfjy.std.bean.CourseVideoListBean;
import com.app.dfjy.std.bean.CustomerOnlineBean;
import com.app.dfjy.std.bean.GoodDetailBean;
import com.app.dfjy.std.bean.GoodGroupBean;
import com.app.dfjy.std.bean.GroupBillBean;
import com.app.dfjy.std.bean.OrderSelfDetailBean;
import com.app.dfjy.std.bean.ProjectItemBean;
import com.app.dfjy.std.bean.QUsersBean;
import com.app.dfjy.std.bean.SucNoteBean;
import com.app.dfjy.std.bean.VideoFileListBean;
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
 * 项目和商品服务
 */
public interface GoodsApi {


    /**
     * 获取首页：项目下的商品
     */
    @GET("https://api.edu.example/api/v2/basic/goods/getAppBranchGoods")
    public Observable<Response<BaseBean<ArrayList<ProjectItemBean>>>> getAppBranchGoods(@Query("branchProjectId") String projectId);


    /**
     * 获取首页：项目下的商品
     */
    @GET("https://api.edu.example/api/v2/basic/goods/getAppBranchGoodsTop")
    public Observable<Response<BaseBean<ArrayList<ProjectItemBean>>>> getAppBranchGoodsTop(@Query("accountId") String accountId);


    /**
     * 查询商品列表信息
     */
    @GET("https://api.edu.example/api/v2/basic/goods/")
    public Observable<Response<ResponseBody>> getGoods(@Query("accountId") String accountId,
                                                       @Query("projectId") String projectId,
                                                       @Query("page") int page,
                                                       @Query("size") int size);


    /**
     * 查询商品列表信息
     */
    @GET("https://api.edu.example/api/v2/basic/goods/getProjectBannerMoreGoods")
    public Observable<Response<ResponseBody>> getMoreGoods(@Query("accountId") String accountId,
                                                           @Query("appColumnsId") String appColumnsId,
                                                           @Query("page") int page,
                                                           @Query("size") int size);

    /**
     * 查询商品列表信息
     */
    @GET("https://api.edu.example/api/v2/basic/goods/getPoliticsGoodsPageApp")
    public Observable<Response<ResponseBody>> getPoliticsGoodsPageApp(@Query("subjectId") String subjectId,
                                                                      @Query("page") int page,
                                                                      @Query("size") int size);


    /**
     * 查询商品列表信息
     */
    @GET("https://api.edu.example/api/v2/basic/goods/getProjectBannerGoods")
    public Observable<Response<ResponseBody>> getProjectBannerGoods(@Query("accountId") String accountId,
                                                                    @Query("appColumnsId") String appColumnsId,
                                                                    @Query("page") int page,
                                                                    @Query("size") int size);


    /**
     * 查询商品列表信息
     */
    @GET("https://api.edu.example/api/v2/basic/goods/getTchGoodsPageApp")
    public Observable<Response<ResponseBody>> getTchGoodsPageApp(@Query("accountId") String accountId,
                                                                 @Query("subjectId") String subjectId,
                                                                 @Query("page") int page,
                                                                 @Query("size") int size);


    /**
     * 查询商品列表信息
     */
    @GET("https://api.edu.example/api/v2/basic/goods/search")
    public Observable<Response<ResponseBody>> searchGoods(@Query("accountId") String accountId,
                                                          @Query("goodsName") String goodsName,
                                                          @Query("projectId") String projectId,
                                                          @Query("page") int page,
                                                          @Query("size") int size);


    /**
     * 查询商品列表信息
     */
    @GET("https://api.edu.example/api/v2/basic/goods/searchDiscount")
    public Observable<Response<ResponseBody>> searchDiscount(@Query("discountId") String discountId,
                                                             @Query("page") int page,
                                                             @Query("size") int size);


    /**
     * 依据团购详情id查看商品
     */
    @GET("https://api.edu.example/api/v2/basic/goods/getGroupDetail")
    public Observable<Response<BaseBean<GoodDetailBean>>> getGroupDetail(@Query("goodsId") String goodsId,
                                                                         @Query("eventId") String eventId);

    /**
     * 分页获取拼团详情
     */
    @GET("https://api.edu.example/api/v2/basic/mpmGroupBill/getGroupDetailInfoPage")
    public Observable<Response<BaseBean<GoodGroupBean.DataBean>>> getGroupDetailInfoPage(@Query("goodsId") String goodsId,
                                                                                         @Query("page") int page,
                                                                                         @Query("size") int size);

    /**
     * 获取拼团单详情
     */
    @GET("https://api.edu.example/api/v2/basic/mpmGroupBill/getGroupBillDetail")
    public Observable<Response<BaseBean<GroupBillBean>>> getGroupBillDetail(@Query("groupBillId") String groupBillId);


    /**
     * 获取优惠券数据
     */
    @GET("https://api.edu.example/api/v2/basic/lmmStudentDiscount/getCouponsScan")
    public Observable<Response<BaseBean<CouponBean.Data.Records>>> getCouponsScan(@Query("dataKey") String dataKey);


    /**
     * 依据id查看商品
     */
    @GET("https://api.edu.example/api/v2/basic/goods/detail/{goodsId}")
    public Observable<Response<BaseBean<GoodDetailBean>>> getGoodDetail(@Path(value = "goodsId") String goodsId);


    /**
     * 获取录播详情和直播
     */
    @GET("https://api.edu.example/api/v2/basic/goods/goodsVideo")
    public Observable<Response<BaseBean<ArrayList<CourseVideoListBean>>>> getGoodVideo(@Query("goodsId") String goodsId,
                                                                                      @Query("accountId") String accountId,
                                                                                      @Query("goodsName") String goodsName);


    /**
     * 获取课程直播列表
     */
    @GET("https://api.edu.example/api/v2/basic/goods/getLiveDoingAllApp")
    public Observable<Response<BaseBean<ArrayList<CourseLiveBean>>>> getLiveDoingAllXcx(@Query("goodsId") String goodsId,
                                                                                        @Query("sourceAccountId") String sourceAccountId);


    /**
     * 获取活动页数据
     */
    @GET("https://api.edu.example/api/v2/basic/mpmActivePage/getMpmActiveApp")
    public Observable<Response<BaseBean<ArrayList<CourseLiveBean>>>> getXcxMpmActive(@Query("sourceAccountId") String sourceAccountId);


    /**
     * 获取录播详情和直播
     */
    @GET("https://api.edu.example/api/v2/basic/goods/goodsVideoOpn")
    public Observable<Response<BaseBean<ArrayList<CourseVideoListBean>>>> goodsVideoOpn(@Query("goodsId") String goodsId,
                                                                                        @Query("accountId") String accountId,
                                                                                        @Query("goodsName") String goodsName);


    /**
     * 获取商品的在线客服
     */
    @GET("https://api.edu.example/api/v2/basic/cdmServiceStudents/getCustomerOnline")
    public Observable<Response<BaseBean<CustomerOnlineBean>>> getCustomerOnline(@Query("goodsId") String goodsId);


    /**
     * 更新权限数据
     */
    @POST("https://api.edu.example/api/v2/basic/sysUser/doUpdateAuth")
    public Observable<Response<BaseSuccessBean>> doUpdateAuth(@Body OrderSelfDetailBean.Data orderSelfDetailBean);


    /**
     * 获取商品的 allowRec 标识
     */
    @GET("https://api.edu.example/api/v2/basic/goods/getGoodsAllowRecFlag")
    public Observable<Response<BaseBean<AllowRecBean>>> getGoodsAllowRecFlag(@Query("goodsId") String goodsId);


    /**
     * 获取下单用的个人信息
     */
    @GET("https://api.edu.example/api/v2/basic/sysUser/profile/orderPerInfo")
    public Observable<Response<BaseBean<OrderSelfDetailBean.Data>>> orderPerInfo();


    /**
     * 查看是否开通课程直播
     */
    @GET("https://api.edu.example/api/v2/basic/goods/getLiveStreamingStatus")
    public Observable<Response<BaseBean<SucNoteBean>>> getLiveStreamingStatus();


    /**
     * 获取直播下讲义和培训内容
     */
    @GET("https://api.edu.example/api/v2/basic/gsmGoodsFile/getOpnGoodsFilePage")
    public Observable<Response<BaseBean<CourseFileBean>>> getOpnGoodsFilePage(@Query("openCtnId") String openCtnId,
                                                                              @Query("page") int page,
                                                                              @Query("size") int size);


    /**
     * 获取商品的文件列表
     */
    @GET("https://api.edu.example/api/v2/basic/goods/getGoodsFile")
    public Observable<Response<BaseBean<VideoFileListBean>>> getGoodFile(@Query("accountId") String accountId,
                                                                         @Query("goodsId") String goodsId,
                                                                         @Query("page") int page,
                                                                         @Query("size") int size);


    /**
     * 添加直播笔记
     */
    @POST("https://api.edu.example/api/v2/basic/opnScreenCmt/doAddScreenCmt")
    public Observable<Response<BaseBean<String>>> doAddScreenCmt(@Body JSONObject jsonObject);


    /**
     * 获取课表数据,直播和录播的看回放
     */
    @GET("https://api.edu.example/api/v2/basic/goods/getGoodsTimetable")
    public Observable<Response<BaseBean<CourseCurBean>>> getGoodTimetable(@Query("accountId") String accountId,
                                                                          @Query("goodsId") String goodsId,
                                                                          @Query("page") int page,
                                                                          @Query("size") int size,
                                                                          @Query("userId") String userId);


    /**
     * 查看直播笔记
     */
    @GET("https://api.edu.example/api/v2/basic/opnScreenCmt/getOpnScreenCmtList")
    public Observable<Response<BaseBean<ArrayList<CourseNoteBean>>>> getOpnScreenCmtList(@Query("openCtnId") String openCtnId);


    /**
     * 获取联系老师
     */
    @GET("https://api.edu.example/api/v2/basic/frontTeacher/getContactTeacher")
    public Observable<Response<BaseBean<ArrayList<QUsersBean.QUsersData>>>> getContactTeacher();


    /**
     * 获取优惠券列表
     */
    @GET("https://api.edu.example/api/v2/basic/lmmStudentDiscount/getNpmDiscountAppPage")
    public Observable<Response<BaseBean<CouponBean.Data>>> getNpmDiscountAppPage(@Query("status") String status,
                                                                                 @Query("page") int page,
                                                                                 @Query("size") int size);


    /**
     * 获取订单可用的优惠券
     */
    @GET("https://api.edu.example/api/v2/basic/lmmStudentDiscount/getMyDiscountOrder")
    public Observable<Response<BaseBean<ArrayList<CouponBean.Data.Records>>>> getMyDiscountOrder(@Query("goodsId") String goodsId,
                                                                                                 @Query("orderId") String orderId,
                                                                                                 @Query("goodsSpecsId") String goodsSpecsId);


    /**
     * 领取优惠券
     */
    @POST("https://api.edu.example/api/v2/basic/lmmStudentDiscount/doReceiveCoupons")
    public Observable<Response<BaseSuccessBean>> doReceiveCoupons(@Body JSONObject jsonObject);


}
