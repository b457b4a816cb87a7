/*
 * Fetches the student profile through the token-carrying MeApi service that RXModel supplies.
 */
package com.app.dfjy.std.model.me;

import android.content.Context;

import com.app.dfjy.std.apiurl.MeApi;
import com.app.dfjy.std.bean.ProfileBean;
import com.app.dfjy.std.mvp.RXModel;
import com.app.dfjy.std.net.BaseObserver;
import com.app.dfjy.std.net.HttpConnect;
import com.example.verificationcodedemo.model.BaseBean;

import retrofit2.Response;

/**
 * The signed-in user's profile.
 */
public class MeModel extends RXModel {

    public MeModel(Context context) {
        super(context);
    }

    /**
     * BaseObserver clears a stored token on a 401 reply before this observer's handler sees the
     * Response.
     */
    public void getInfro(BaseObserver<Response<BaseBean<ProfileBean>>> observer) {
        HttpConnect.networkRequest(getServices(MeApi.class).getStudentProfile(), observer);
    }
}
