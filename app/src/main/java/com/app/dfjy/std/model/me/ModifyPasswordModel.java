/*
 * Sends the two password calls through the shared LoginApi service. RetrofitFactory creates that
 * service once per interface and adds the stored token to each request. Both calls hand the typed
 * Response to the observer on the main thread.
 */
package com.app.dfjy.std.model.me;

import com.app.dfjy.std.apiurl.LoginApi;
import com.app.dfjy.std.bean.loginBean;
import com.app.dfjy.std.net.HttpConnect;
import com.app.dfjy.std.net.RetrofitFactory;
import com.app.dfjy.std.request.ModifyPasswordRequest;
import com.app.dfjy.std.request.SetOnePasswordRequest;
import com.example.verificationcodedemo.model.BaseBean;
import com.example.verificationcodedemo.model.BaseSuccessBean;

import io.reactivex.observers.DisposableObserver;
import retrofit2.Response;

/**
 * Changing the password with the current one, and setting it by mobile number.
 */
public class ModifyPasswordModel {

    /**
     * The caller fills the ModifyPasswordRequest; this method only sends it.
     */
    public void loadDataFromNet(ModifyPasswordRequest request, DisposableObserver<Response<BaseSuccessBean>> observer) {
        HttpConnect.networkRequest(RetrofitFactory.getServices(LoginApi.class).modifyPassword(request), observer);
    }

    /**
     * Unlike the change call, the reply here parses into a BaseBean envelope holding a loginBean.
     */
    public void SetPassword(SetOnePasswordRequest request, DisposableObserver<Response<BaseBean<loginBean>>> observer) {
        HttpConnect.networkRequest(RetrofitFactory.getServices(LoginApi.class).setOnePassword(request), observer);
    }
}
