/*
 * Login requests for several sign-in methods: mobile and password, a WeChat code, a QQ access
 * token and a one-key access token. Each method wraps its arguments in its own request object,
 * calls the matching LoginApi endpoint from getServices and hands the call to
 * HttpConnect.networkRequest. The caller's BaseObserver receives the typed loginBean result.
 * loadDataFromNet instead uses getServicesNoToken for getGongSheList and passes the raw
 * ResponseBody to a DisposableObserver. No state is kept here beyond RXModel.
 */
package com.app.dfjy.std.model.login;

import android.content.Context;

import com.app.dfjy.std.apiurl.LoginApi;
import com.app.dfjy.std.bean.loginBean;
import com.app.dfjy.std.mvp.RXModel;
import com.app.dfjy.std.net.BaseObserver;
import com.app.dfjy.std.net.HttpConnect;
import com.app.dfjy.std.request.LoginPwdRequest;
import com.app.dfjy.std.request.LoginQQRequest;
import com.app.dfjy.std.request.LoginWxRequest;
import com.app.dfjy.std.request.OnekeyLoginRequest;
import com.example.verificationcodedemo.model.BaseBean;

import io.reactivex.observers.DisposableObserver;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class LoginPwdModel extends RXModel {

    public LoginPwdModel(Context context) {
        super(context);
    }


    /**
     * The mobile number and password go into the request unchanged; no checks are made here.
     */
    public void loginPassword(String mobile, String password, BaseObserver<Response<BaseBean<loginBean>>> observer) {
        LoginPwdRequest request = new LoginPwdRequest();
        request.setMobile(mobile);
        request.setPassword(password);
        HttpConnect.networkRequest(getServices(LoginApi.class).loginPassword(request), observer);
    }
    public void loginWx(String code, BaseObserver<Response<BaseBean<loginBean>>> observer) {
        LoginWxRequest request = new LoginWxRequest();
        request.setWxCode(code);
        HttpConnect.networkRequest(getServices(LoginApi.class).loginByWx(request), observer);
    }
    public void loginQQ(String accessToken, BaseObserver<Response<BaseBean<loginBean>>> observer) {
        LoginQQRequest request = new LoginQQRequest();
        request.setAccessToken(accessToken);
        HttpConnect.networkRequest(getServices(LoginApi.class).loginByQQ(request), observer);
    }

    public void loginOneKey(String accessToken, BaseObserver<Response<BaseBean<loginBean>>> observer) {
        OnekeyLoginRequest request = new OnekeyLoginRequest();
        request.setAccessToken(accessToken);
        HttpConnect.networkRequest(getServices(LoginApi.class).loginByOnekey(request), observer);
    }
    /**
     * Unlike the login calls, this one uses getServicesNoToken and returns the raw body, so the
     * observer must parse the response itself.
     */
    public void loadDataFromNet(DisposableObserver<Response<ResponseBody>> observer){
        HttpConnect.networkRequest(getServicesNoToken(LoginApi.class).getGongSheList(), observer);
    }
}
