package com.app.dfjy.std.apiurl;

import com.alibaba.fastjson.JSONObject;
import com.app.dfjy.std.bean.PalyLastBean;
import com.example.verificationcodedemo.model.BaseBean;
import com.example.verificationcodedemo.model.BaseSuccessBean;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.Query;

/**
 * 记录播放时长
 */
public interface LastTimeApi {

    /**
     * 获取播放时长
     */
    @GET("https://api.edu.example/api/v2/basic/LastTime/getLasttime")
    public Observable<Response<BaseBean<PalyLastBean>>> getLastTime(@Query("accountId") String accountId,
                                                                    @Query("topGoodsId") String topGoodsId);


    /**
     * 保存播放时长
     */
    @PATCH("https://api.edu.example/api/v2/basic/LastTime/")
    public Observable<Response<BaseSuccessBean>> saveLastTime(@Body JSONObject jsonObject);

}
