/*
 * Login requests for a mobile number with a verification code, plus the same WeChat, QQ and
 * one-key calls as LoginPwdModel. Each method builds its request object, calls the matching
 * LoginApi endpoint from getServices and passes it to HttpConnect.networkRequest. The caller's
 * BaseObserver gets a loginBean response. No state is kept here beyond RXModel.
 */
package com.app.dfjy.std.model.login;

import android.content.Context;

import com.app.dfjy.std.apiurl.LoginApi;
import com.app.dfjy.std.bean.loginBean;
import com.app.dfjy.std.mvp.RXModel;
import com.app.dfjy.std.net.BaseObserver;
import com.app.dfjy.std.net.HttpConnect;
import com.app.dfjy.std.request.LoginQQRequest;
import com.app.dfjy.std.request.LoginVerifyCodeRequest;
import com.app.dfjy.std.request.LoginWxRequest;
import com.app.dfjy.std.request.OnekeyLoginRequest;
import com.example.verificationcodedemo.model.BaseBean;

import retrofit2.Response;

public class LoginVerifyCodeModel extends RXModel {

    public LoginVerifyCodeModel(Context context) {
        super(context);
    }


    /**
     * The mobile number is taken as a long, not a String, and the action field is always set to
     * "login" for this endpoint.
     */
    public void loginCaptcha(long mobile, String code, BaseObserver<Response<BaseBean<loginBean>>> observer) {
        LoginVerifyCodeRequest request = new LoginVerifyCodeRequest();
        request.setMobile(mobile);
        request.setCode(code);
        request.setAction("login");
        HttpConnect.networkRequest(getServices(LoginApi.class).loginCaptcha(request), observer);
    }

    /**
     * Builds the same request and endpoint call as LoginPwdModel.loginWx.
     */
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
}
