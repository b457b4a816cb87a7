/*
 * Singleton view-model for two password requests made through ModifyPasswordModel. loadData sends
 * the current and new password and calls getSuccess("") when StatusCodeUtil.checkCode accepts the
 * server's code. SetPassword sends a mobile number and a new password, stores the returned token
 * in SPUtil under "TOKEN" and calls getSuccess("sucess"). In both, a non-200 reply becomes a toast
 * from StatusCodeUtil.errorToast, and a transport error goes to handleErrorException followed by a
 * generic view toast.
 */
package com.app.dfjy.std.viewmodel;

import androidx.lifecycle.ViewModel;

import com.app.dfjy.std.bean.loginBean;
import com.app.dfjy.std.model.me.ModifyPasswordModel;
import com.app.dfjy.std.request.ModifyPasswordRequest;
import com.app.dfjy.std.request.SetOnePasswordRequest;
import com.app.dfjy.std.utils.SPUtil;
import com.app.dfjy.std.utils.StatusCodeUtil;
import com.app.dfjy.std.utils.ToastHelper;
import com.app.dfjy.std.views.me.ResetPasswordView;
import com.example.verificationcodedemo.model.BaseBean;
import com.example.verificationcodedemo.model.BaseSuccessBean;

import io.reactivex.observers.DisposableObserver;

import java.io.IOException;

import retrofit2.Response;

public class ModifyPasswordViewMoel extends ViewModel {
    private static ModifyPasswordViewMoel modifyPasswordViewMoel;
    private ModifyPasswordModel mModel;

    private ModifyPasswordViewMoel() {
        if (mModel == null) {
            mModel = new ModifyPasswordModel();
        }
    }

    public static ModifyPasswordViewMoel getInstance() {
        if (modifyPasswordViewMoel == null) {
            modifyPasswordViewMoel = new ModifyPasswordViewMoel();
        }
        return modifyPasswordViewMoel;
    }

    /**
     * value is the current password and value1 the new one, and both are copied into the request
     * object.
     */
    public void loadData(String value, String value1, ResetPasswordView baselinsetener) {
        baselinsetener.showLoading();
        ModifyPasswordRequest param = new ModifyPasswordRequest();
        param.setCurrentPassword(value);
        param.setNewPassword(value1);
        mModel.loadDataFromNet(param, new DisposableObserver<Response<BaseSuccessBean>>() {
            @Override
            public void onNext(Response<BaseSuccessBean> response) {
                // 响应成功
                baselinsetener.hideLoading();
                try {
                    if (response.code() == 200) {
                        // A 200 reply with a null body reports nothing to the view beyond the
                        // loading indicator, which is already hidden.
                        BaseSuccessBean body = response.body();
                        // 和后台约定的http状态码为200时，正常返回有code和data的返回体格式：
                        if (body != null) {
                            // checkCode decides from the business code and message whether the
                            // call succeeded; when it returns false, this block makes no view
                            // callback.
                            final boolean handleReturnResultCode = StatusCodeUtil.checkCode(body.getCode(), body.getMsg());
                            if (handleReturnResultCode) {
                                baselinsetener.getSuccess("");
                            }
                        }
                    } else {
                        //处理接口返回常规错误码
                        String errorBody = new String(response.errorBody().bytes());
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), errorBody));
                    }
                } catch (IOException e) {
                    // A failed body read goes only to errorException, and no view toast is shown
                    // on this path.
                    StatusCodeUtil.errorException(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                baselinsetener.hideLoading();
                // Unlike the non-200 path, a transport error produces both the
                // handleErrorException handling and a view toast.
                StatusCodeUtil.handleErrorException(e);
                baselinsetener.showToast("请稍后再试");
                }

            @Override
            public void onComplete() {
                baselinsetener.hideLoading();
                //处理请求结束
            }
        });
    }

    /**
     * value is the mobile number; this request's reply is a BaseBean wrapping loginBean, whose
     * token is kept.
     */
    public void SetPassword(String value, String value1, ResetPasswordView baselinsetener) {
        baselinsetener.showLoading();
       SetOnePasswordRequest param = new SetOnePasswordRequest();
        param.setMobile(value);
        param.setNewPassword(value1);
        mModel.SetPassword(param, new DisposableObserver<Response<BaseBean<loginBean>>>() {
            @Override
            public void onNext(Response<BaseBean<loginBean>> response) {
                // 响应成功
                baselinsetener.hideLoading();
                try {
                    if (response.code() == 200) {
                        BaseBean<loginBean> body = response.body();
                        // 和后台约定的http状态码为200时，正常返回有code和data的返回体格式：
                        if (body != null) {
                            final boolean handleReturnResultCode = StatusCodeUtil.checkCode(body.getCode(), body.getMsg());
                            if (handleReturnResultCode) {
                                // The token is stored only when data is present, but success is
                                // reported either way; with null data, the previous TOKEN value
                                // stays in SPUtil.
                                if (body.getData()!=null){
                                    SPUtil.putString("TOKEN",body.getData().getToken());
                                }
                                // The view receives "sucess" here and an empty string from
                                // loadData.
                                baselinsetener.getSuccess("sucess");
                            }
                        }
                    } else {
                        //处理接口返回常规错误码
                        String errorBody = new String(response.errorBody().bytes());
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), errorBody));
                    }
                } catch (IOException e) {
                    StatusCodeUtil.errorException(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                baselinsetener.hideLoading();
                //处理非接口返回错误，比如网络异常，超时等
                StatusCodeUtil.handleErrorException(e);
                baselinsetener.showToast("请稍后再试");
            }

            @Override
            public void onComplete() {
                baselinsetener.hideLoading();
                //处理请求结束
            }
        });
    }
}
