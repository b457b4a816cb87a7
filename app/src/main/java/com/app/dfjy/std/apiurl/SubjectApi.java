/*
 * Declares one Retrofit call that fetches a project's subject list on a relative path, returned as
 * a raw body.
 */
package com.app.dfjy.std.apiurl;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SubjectApi {
    /**
     * 获取科目列表
     * @param projectId 项目ID
     */
    @GET("basic/subjects/getCdmSubjectList")
    Observable<Response<ResponseBody>> getSubjectList(@Query("accountId") String userId, @Query("projectId") String projectId);
}
