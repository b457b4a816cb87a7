/*
 * Declares the Retrofit endpoints behind the user's own area: delivery addresses, region and
 * province lists, app upgrade notices, the promotion and sales pages, identity checks, profile
 * data, avatars and system parameters. Each call returns a cold Observable of retrofit2.Response,
 * so HTTP errors arrive as values whose status the caller must check, and nothing is sent until
 * subscription. Some replies are typed BaseBean envelopes, while others return a raw ResponseBody
 * that the caller must parse and can read only once.
 */
package com.app.dfjy.std.apiurl;

import com.alibaba.fastjson.JSONObject;
import com.app.dfjy.std.bean.AddressBean;
import com.app.dfjy.std.bean.BillInfo;
import com.app.dfjy.std.bean.CityBankBean;
import com.app.dfjy.std.bean.CityLoationBean;
import com.app.dfjy.std.bean.ExtendBean;
import com.app.dfjy.std.bean.ExtendListBean;
import com.app.dfjy.std.bean.ExtendOrderBean;
import com.app.dfjy.std.bean.GoodsListBean;
import com.app.dfjy.std.bean.MyExtendBean;
import com.app.dfjy.std.bean.OrderSelfDetailBean;
import com.app.dfjy.std.bean.ProCityBean;
import com.app.dfjy.std.bean.ProfileBean;
import com.app.dfjy.std.bean.UpdaBean;
import com.app.dfjy.std.bean.sysImageBean;
import com.app.dfjy.std.request.AddAddressRequest;
import com.app.dfjy.std.request.AddUpdataRequest;
import com.app.dfjy.std.request.DefaultAddressRequest;
import com.app.dfjy.std.request.SaveProfileRequset;
import com.example.verificationcodedemo.model.BaseBean;
import com.example.verificationcodedemo.model.BaseSuccessBean;
import com.lljjcoder.bean.ProvinceBean;

import io.reactivex.Observable;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit builds the implementation from these annotations; every path here is absolute, so the
 * base URL of the creating instance is never used.
 */
public interface MeApi {

    @POST("https://api.service.example/api/v2/basic/lmmStudentAddress")
    Observable<Response<BaseSuccessBean>> addAddress(@Body AddAddressRequest request);

    /**
     * addressId fills the {addressId} path segment through its decimal string, so an id of 42
     * targets .../lmmStudentAddress/42, and the body replaces the stored address.
     */
    @PUT("https://api.service.example/api/v2/basic/lmmStudentAddress/{addressId}")
    Observable<Response<BaseSuccessBean>> modifyAddress(@Path("addressId") long addressId, @Body AddAddressRequest request);

    /**
     * Same path as modifyAddress with DELETE and no body.
     */
    @DELETE("https://api.service.example/api/v2/basic/lmmStudentAddress/{addressId}")
    Observable<Response<BaseSuccessBean>> deleteAddress(@Path("addressId") long addressId);

    @GET("https://api.service.example/api/v2/basic/lmmStudentAddress")
    Observable<Response<BaseBean<ArrayList<AddressBean>>>> getAddress();

    /**
     * Unlike modify and delete, this takes the id as a String, and Retrofit throws
     * IllegalArgumentException if it is null; the reply is returned raw.
     */
    @GET("https://api.service.example/api/v2/basic/lmmStudentAddress/{addressId}")
    Observable<Response<ResponseBody>> getSingleAddress(@Path("addressId") String addressId);

    @GET("https://api.service.example/api/v2/basic/lmmStudentAddress/default")
    Observable<Response<BaseBean<AddressBean>>> getDefaultAddress();

    /**
     * The default flag changes through a POST to a separate path, not through the PUT on the
     * address itself.
     */
    @POST("https://api.service.example/api/v2/basic/lmmStudentAddress/updateAddressApp")
    Observable<Response<ResponseBody>> setDefaultAddress(@Body DefaultAddressRequest request);

    /**
     * A POST with no body parameter, so Retrofit sends an empty body.
     */
    @POST("https://api.service.example/api/v2/getRegion")
    Observable<Response<BaseBean<CityLoationBean>>> getRegion();

    /**
     * A free-form JSONObject body whose keys are not checked at compile time.
     */
    @POST("https://api.service.example/api/v2/basic/sysUser/updaterRgProvinceCityName")
    Observable<Response<BaseSuccessBean>> updaterRgProvinceCityName(@Body JSONObject data);

    /**
     * The payload is a list of the imported third-party ProvinceBean, not an app bean.
     */
    @GET("https://api.service.example/api/v2/basic/cdmProvince/listAllAppJson")
    Observable<Response<BaseBean<ArrayList<ProvinceBean>>>> getListAllAppJson();

    @GET("https://api.service.example/api/v2/basic/cdmProvince/getDefaultRegion")
    Observable<Response<BaseBean<ProCityBean>>> getDefaultRegion();

    @POST("https://api.service.example/api/v2/basic/sysAppUpgradeList")
    Observable<Response<BaseSuccessBean>> sysAppUpgradeList(@Body AddUpdataRequest request);

    /**
     * appType becomes the last path segment and must not be null.
     */
    @GET("https://api.service.example/api/v2/basic/sysAppUpgradeNotice/getAppUpgradeNotice/{appType}")
    Observable<Response<BaseBean<UpdaBean.Data>>> getAppUpgradeNotice(@Path("appType") String appType);

    @GET("https://api.service.example/api/v2/basic/distAct/getPromotionGoods")
    Observable<Response<BaseBean<ArrayList<GoodsListBean.GoodBean>>>> getPromotionGoods();

    /**
     * page and size are primitive ints, so they always appear in the query string, even when zero.
     */
    @GET("https://api.service.example/api/v2/basic/distAct/getPromotionGoodsPage")
    Observable<Response<BaseBean<ExtendListBean>>> getPromotionGoodsPage(@Query("page") int page,@Query("size")int size);

    @GET("https://api.service.example/api/v2/basic/distAct/getInvitedPromotersPage")
    Observable<Response<ResponseBody>> getInvitedPromotersPage(@Query("page") int page,@Query("size")int size);

    @GET("https://api.service.example/api/v2/basic/distAct/getPurchasedUsersPage")
    Observable<Response<ResponseBody>> getPurchasedUsersPage(@Query("page") int page,@Query("size")int size);

    /**
     * Retrofit drops any null String query from the URL and adds parameters in declaration order,
     * so getPendReviewPage(null, "1", null, 0, 20) requests
     * ...getPendReviewPage?incomeType=1&page=0&size=20.
     */
    @GET("https://api.service.example/api/v2/basic/distAct/getPendReviewPage")
    Observable<Response<BaseBean<ExtendOrderBean>>> getPendReviewPage(@Query("curdateType") String curdateType, @Query("incomeType") String incomeType, @Query("settlementStatus") String settlementStatus,@Query("page") int page,@Query("size")int size);

    @GET("https://api.service.example/api/v2/basic/distAct/getPromoteSalesPage")
    Observable<Response<BaseBean<ExtendOrderBean>>> getPromoteSalesPage(@Query("incomeType") String incomeType,@Query("page") int page,@Query("size")int size);

    /**
     * This and the following distAct GET calls take no arguments, so the server decides whose data
     * to return.
     */
    @GET("https://api.service.example/api/v2/basic/distAct/getPromoterStatus")
    Observable<Response<BaseBean<MyExtendBean>>> getPromoterStatus();

    @GET("https://api.service.example/api/v2/basic/distAct/getSalesIdCardInfo")
    Observable<Response<BaseBean<OrderSelfDetailBean.Data>>> getSalesIdCardInfo();

    /**
     * Both identity and business applications send untyped JSONObject bodies, and only the success
     * envelope comes back.
     */
    @POST("https://api.service.example/api/v2/basic/distAct/doSalesIdCardAuth")
    Observable<Response<BaseSuccessBean>> doSalesIdCardAuth(@Body JSONObject data);

    @POST("https://api.service.example/api/v2/basic/distAct/doApplyForBusiness")
    Observable<Response<BaseSuccessBean>> doApplyForBusiness(@Body JSONObject data);

    @POST("https://api.service.example/api/v2/basic/distAct/doRead")
    Observable<Response<BaseSuccessBean>> doRead();

    @GET("https://api.service.example/api/v2/qwm/projectHomePage/getQwmProvinceCityHome")
    Observable<Response<BaseBean<ArrayList<CityBankBean>>>> getQwmProvinceCityHome();

    @GET("https://api.service.example/api/v2/basic/distAct/getMyromotion")
    Observable<Response<BaseBean<ExtendBean>>> getMyromotion();

    /**
     * The profile is read by GET and written by PATCH on the same path, and both return the
     * updated ProfileBean.
     */
    @GET("https://api.service.example/api/v2/basic/sysUser/profile/info")
    Observable<Response<BaseBean<ProfileBean>>> getStudentProfile();

    @PATCH("https://api.service.example/api/v2/basic/sysUser/profile/info")
    Observable<Response<BaseBean<ProfileBean>>> saveStudentProfile(@Body SaveProfileRequset request);

    /**
     * Unlike the other distAct POSTs, this returns a BillInfo payload rather than just a success
     * flag.
     */
    @POST("https://api.service.example/api/v2/basic/distAct/doCommissionRefundPayApp")
    Observable<Response<BaseBean<BillInfo>>> doCommissionRefundPayApp(@Body JSONObject data);

    /**
     * Posts an empty body and returns the reply raw.
     */
    @POST("https://api.service.example/api/v2/basic/sysUser/doUserPic")
    Observable<Response<ResponseBody>> doUserPic();

    /**
     * The payload is a plain String inside the BaseBean envelope.
     */
    @GET("https://api.service.example/api/v2/basic/sysUser/getPerAccount")
    Observable<Response<BaseBean<String>>> getPerAccount();
    @GET("https://api.service.example/api/v2/basic/sysUser/getUserSetupAvatar")
    Observable<Response<BaseBean<ArrayList<sysImageBean>>>> getUserSetupAvatar();
    /**
     * Takes a JSONObject body, presumably for a choice from the getUserSetupAvatar list, though
     * the keys are not typed here.
     */
    @POST("https://api.service.example/api/v2/basic/sysUser/doUserSetupAvatarPic")
    Observable<Response<BaseSuccessBean>> doUserSetupAvatarPic(@Body JSONObject data);

    /**
     * The requested parameters go in an untyped JSONObject, and the caller parses the raw reply.
     */
    @POST("https://api.service.example/api/v2/basic/sysParam/getSysParam")
    Observable<Response<ResponseBody>> getSysParam(@Body JSONObject data);
    @POST("https://api.service.example/api/v2/basic/sysParam/getMiDeeplink")
    Observable<Response<ResponseBody>> getMiDeeplink();
}
