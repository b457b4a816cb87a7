/*
 * Declares the two project-catalog endpoints keyed by a projectId path segment. getTeachTag
 * returns the project tree as a raw body, and getTeachFinalTag returns the subject list as a
 * BaseBean of TeachFinalTagBean entries.
 */
package com.app.dfjy.std.apiurl;

import com.app.dfjy.std.bean.TeachFinalTagBean;
import com.example.verificationcodedemo.model.BaseBean;

import io.reactivex.Observable;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ProjectApi {
    //       Project目录的获取
    @GET("https://api.edu-service.example/api/v2/basic/projects/getProjectJsonTree/{projectId}")
    Observable<Response<ResponseBody>> getTeachTag(@Path("projectId") String projectId);

    //       FinalProject目录的获取
    @GET("https://api.edu-service.example/api/v2/basic/projects/getSubjectProject/{projectId}")
    Observable<Response<BaseBean<ArrayList<TeachFinalTagBean>>>> getTeachFinalTag(@Path("projectId") String projectId);
}
