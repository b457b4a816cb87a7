/*
 * Sends a password reset. The mobile number, new password and verification code go into a
 * ForgetPwdRequest, which is posted through LoginApi.forgetPassword by HttpConnect. The result
 * reaches the caller's BaseObserver, so the model keeps no state of its own beyond RXModel.
 */
package com.app.dfjy.std.model.login;

import android.content.Context;

import com.app.dfjy.std.apiurl.LoginApi;
import com.app.dfjy.std.bean.loginBean;
import com.app.dfjy.std.mvp.RXModel;
import com.app.dfjy.std.net.BaseObserver;
import com.app.dfjy.std.net.HttpConnect;
import com.app.dfjy.std.request.ForgetPwdRequest;
import com.example.verificationcodedemo.model.BaseBean;

import retrofit2.Response;

public class ForgetPwdModel extends RXModel {

    public ForgetPwdModel(Context context) {
        super(context);
    }


    /**
     * Values are copied into the request as given; no checks for empty or null input are made
     * here.
     */
    public void getInfro(String mobile, String newPassword, String code, BaseObserver<Response<BaseBean<loginBean>>> observer) {
        ForgetPwdRequest request = new ForgetPwdRequest();
        request.setMobile(mobile);
        request.setNewPassword(newPassword);
        request.setCode(code);
        HttpConnect.networkRequest(getServices(LoginApi.class).forgetPassword(request), observer);
    }
}
