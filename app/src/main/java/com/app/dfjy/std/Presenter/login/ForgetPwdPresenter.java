/*
 * Sends a mobile number, verification code and password through ForgetPwdModel and reports the
 * result to a ForgetPwdView. The constructor attaches the view and builds the model from the
 * view's context. loadListData checks connectivity, shows a loading state, then passes the model
 * an observer. That observer hides the loading state and routes an accepted response to
 * getSuccess, an HTTP error to a toast and a failed request to onError.
 */
package com.app.dfjy.std.Presenter.login;

import com.app.dfjy.std.application.BaseAPP;
import com.app.dfjy.std.bean.loginBean;
import com.app.dfjy.std.model.login.ForgetPwdModel;
import com.app.dfjy.std.mvp.BasePresenter;
import com.app.dfjy.std.mvp.IBaseView;
import com.app.dfjy.std.net.BaseObserver;
import com.app.dfjy.std.net.RetrofitFactory;
import com.app.dfjy.std.utils.LogHelper;
import com.app.dfjy.std.utils.NetWorkUtils;
import com.app.dfjy.std.utils.StatusCodeUtil;
import com.app.dfjy.std.utils.ToastHelper;
import com.app.dfjy.std.views.login.ForgetPwdView;
import com.example.verificationcodedemo.model.BaseBean;

import java.io.IOException;

import retrofit2.Response;

public class ForgetPwdPresenter extends BasePresenter {
    private ForgetPwdView baseView;
    private ForgetPwdModel model;

    public ForgetPwdPresenter(IBaseView view) {
        // Any IBaseView that is not a ForgetPwdView fails here with ClassCastException.
        this.baseView = (ForgetPwdView) view;
        attachView(baseView);
        model = new ForgetPwdModel(view.getContext());
    }

    public void loadListData(String mobile, String vcode, String pwd) {
        // APN type 0 counts as no network: the view is told, no request is sent and showLoading is
        // never called.
        if (NetWorkUtils.getAPNType(BaseAPP.getInstance()) == 0) {
            baseView.showNoNetwork();
        } else {
            baseView.showLoading();
            model.getInfro(mobile, vcode, pwd, new BaseObserver<Response<BaseBean<loginBean>>>(baseView.getContext(), null) {
                @Override
                protected void onHandleSuccess(Response<BaseBean<loginBean>> listBaseBean) {
                    baseView.hideLoading();
                    try {
                        // Only HTTP 200 reads the body; any other status reads the error body as
                        // toast text, and an IOException from bytes() is caught below.
                        if (listBaseBean.code() == 200) {
                            BaseBean<loginBean> body = listBaseBean.body();
                            // A body rejected by StatusCodeUtil.checkCode, or a null body, ends
                            // here with only the loading state hidden.
                            if (body != null && StatusCodeUtil.checkCode(body.getCode(), body.getMsg())) {
                                // Runs before getSuccess is reported to the view.
                                RetrofitFactory.setInstanceNull();
                                baseView.getSuccess("");
                            }
                        } else {
                            String message = new String(listBaseBean.errorBody().bytes());
                            ToastHelper.show(StatusCodeUtil.errorToast(listBaseBean.code(), message));
                        }
                    } catch (IOException e) {
                        StatusCodeUtil.errorException(e);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Calls the base handler first, then hides loading so a failed request does
                    // not leave the loading state on screen.
                    super.onError(e);
                    baseView.hideLoading();
                    LogHelper.d("请求失败=", "=" + e.getMessage());
                    ToastHelper.show("数据请求失败"+e.getMessage());
                }
            });
        }
    }

}
