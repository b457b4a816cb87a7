/*
 * Declares two Retrofit GET calls that page through module lists, each returning a cold Observable
 * of retrofit2.Response around a BaseBean envelope. Both take the same eight query parameters in
 * the same order and differ only in path, so callers can switch between them without changing
 * arguments. Null String filters are left out of the URL by Retrofit, while page and size are
 * primitives and are always sent.
 */
package com.app.dfjy.std.apiurl;

import com.app.dfjy.std.bean.ModuleListBean;
import com.example.verificationcodedemo.model.BaseBean;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ModulesApi {

    /**
     * The payload is a single ModuleBean rather than a list, so any paging data must come inside
     * that bean.
     */
    @GET("https://api.service.example/api/v2/basic/modules/listApp")
    Observable<Response<BaseBean<ModuleListBean.ModuleBean>>> getModulesList(@Query("projectId") String projectId,
                                                                             @Query("subjectId") String subjectId,
                                                                             @Query("provinceId") String provinceId,
                                                                             @Query("cityId") String cityId,
                                                                             @Query("userId") String userId,
                                                                             @Query("accountId") String accountId,
                                                                             @Query("page") int page,
                                                                             @Query("size") int size);
    /**
     * Takes the same arguments as getModulesList but reads from the listAppEssay path.
     */
    @GET("https://api.service.example/api/v2/basic/modules/listAppEssay")
    Observable<Response<BaseBean<ModuleListBean.ModuleBean>>> getSLModulesList(@Query("projectId") String projectId,
                                                                             @Query("subjectId") String subjectId,
                                                                             @Query("provinceId") String provinceId,
                                                                             @Query("cityId") String cityId,
                                                                             @Query("userId") String userId,
                                                                             @Query("accountId") String accountId,
                                                                             @Query("page") int page,
                                                                             @Query("size") int size);

}
