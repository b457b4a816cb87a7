/*
 * Retrofit interface with one GET call that fetches the PPT slide list for a timetable entry.
 */
package com.app.dfjy.std.apiurl;

import com.app.dfjy.std.bean.PPTBean;
import com.example.verificationcodedemo.model.BaseBean;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * 获取PPT
 */
public interface GoodsPPTApi {


    /**
     * The id fills the {goodsTimetableId} path segment, and the absolute URL overrides any
     * Retrofit base URL.
     */
    @GET("https://api.edu.example/api/v2/basic/goodsPpt/{goodsTimetableId}")
    public Observable<Response<BaseBean<ArrayList<PPTBean>>>> getGoodsPPT(@Path(value = "goodsTimetableId") String goodsTimetableId);

}
