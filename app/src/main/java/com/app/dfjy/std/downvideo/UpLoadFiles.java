package com.app.dfjy.std.downvideo;

import com.app.dfjy.std.apiurl.UpLoadFileApi;
import com.app.dfjy.std.bean.ProfileBean;
import com.app.dfjy.std.bean.QuesSearchBean;
import com.app.dfjy.std.net.BaseObserver;
import com.app.dfjy.std.net.HttpConnect;
import com.app.dfjy.std.net.RetrofitFactory;
import com.example.verificationcodedemo.model.BaseBean;

import java.io.File;

import retrofit2.Response;

/**
 * Uploads one local picture as a multipart "file" part: the profile picture, or a photographed
 * question to search the question bank with.
 */
public class UpLoadFiles {

    private static final String PART_NAME = "file";

    /** Uploads the picture at {@code path} as the user's profile picture. */
    public static void uploadFile(String path, BaseObserver<Response<BaseBean<ProfileBean>>> observer) {
        HttpConnect.networkRequest(RetrofitFactory.getServices(UpLoadFileApi.class)
                .upload(RetrofitFactory.getRequestPart(PART_NAME, new File(path))), observer);
    }

    /** Uploads the photo at {@code path} and searches the question bank with it. */
    public static void uploadFileBank(String path, BaseObserver<Response<BaseBean<QuesSearchBean.DataBean>>> observer) {
        HttpConnect.networkRequest(RetrofitFactory.getServices(UpLoadFileApi.class)
                .uploadPic(RetrofitFactory.getRequestPart(PART_NAME, new File(path))), observer);
    }
}
