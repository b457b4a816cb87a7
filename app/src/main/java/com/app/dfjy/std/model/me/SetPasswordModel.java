/*
 * Sends the first-password request that the caller built, through the token-carrying LoginApi
 * service; the raw ResponseBody reply reaches the observer on the main thread.
 */
package com.app.dfjy.std.model.me;

import com.app.dfjy.std.apiurl.LoginApi;
import com.app.dfjy.std.net.HttpConnect;
import com.app.dfjy.std.net.RetrofitFactory;
import com.app.dfjy.std.request.SetPasswordRequest;

import io.reactivex.observers.DisposableObserver;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Setting the first password of a new account.
 */
public class SetPasswordModel {

    public void loadDataFromNet(SetPasswordRequest request, DisposableObserver<Response<ResponseBody>> observer) {
        HttpConnect.networkRequest(RetrofitFactory.getServices(LoginApi.class).setPassword(request), observer);
    }
}
