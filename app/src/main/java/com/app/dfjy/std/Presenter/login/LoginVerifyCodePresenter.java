/*
 * Drives four login flows for a login view: phone number with captcha, WeChat code, QQ access
 * token and one-key access token. Each flow checks connectivity first, then hands the credential
 * to LoginVerifyCodeModel with a BaseObserver callback that interprets the Retrofit response. On
 * HTTP 200 with a body accepted by StatusCodeUtil.checkCode, the token is stored in SPUtil under
 * "TOKEN", RetrofitFactory.setInstanceNull is called and the view is told loginSuccess. The
 * captcha, QQ and one-key flows also copy the returned profile through setUserInfo. The WeChat and
 * QQ flows treat body code 42 as a request to bind a phone.
 */
package com.app.dfjy.std.Presenter.login;

import com.app.dfjy.std.application.BaseAPP;
import com.app.dfjy.std.bean.ProfileBean;
import com.app.dfjy.std.bean.StudentsInfo;
import com.app.dfjy.std.bean.loginBean;
import com.app.dfjy.std.model.login.LoginVerifyCodeModel;
import com.app.dfjy.std.mvp.BasePresenter;
import com.app.dfjy.std.mvp.IBaseView;
import com.app.dfjy.std.net.BaseObserver;
import com.app.dfjy.std.net.RetrofitFactory;
import com.app.dfjy.std.utils.LogHelper;
import com.app.dfjy.std.utils.NetWorkUtils;
import com.app.dfjy.std.utils.SPUtil;
import com.app.dfjy.std.utils.StatusCodeUtil;
import com.app.dfjy.std.utils.ToastHelper;
import com.app.dfjy.std.views.login.LoginVerifyCodeView;
import com.example.verificationcodedemo.model.BaseBean;

import java.io.IOException;

import retrofit2.Response;

public class LoginVerifyCodePresenter extends BasePresenter {

    /**
     * Holds the constructor's view cast to LoginVerifyCodeView, so passing any other IBaseView
     * fails there with a ClassCastException.
     */
    private LoginVerifyCodeView baseView;
    private LoginVerifyCodeModel model;

    /**
     * Attaches the view through BasePresenter and then builds the model from the view's context;
     * every public method relies on baseView and model being set here.
     */
    public LoginVerifyCodePresenter(IBaseView view) {
        baseView = (LoginVerifyCodeView) view;
        attachView(baseView);
        model = new LoginVerifyCodeModel(view.getContext());
    }

    /**
     * 登录
     */
    public void loginCaptcha(final  long mobile,String  captcha) {
        // A getAPNType result of 0 is handled as having no network: the view shows its no-network
        // state and no request is sent.
        if (NetWorkUtils.getAPNType(BaseAPP.getInstance()) == 0) {
            baseView.showNoNetwork();
        } else {
            // This showLoading is paired with hideLoading at the start of both the success and the
            // error callback, so the indicator is cleared whichever way the request ends.
            baseView.showLoading();
            model.loginCaptcha(mobile, captcha,new BaseObserver<Response<BaseBean<loginBean>>>(baseView.getContext(), null) {
                @Override
                protected void onHandleSuccess(Response<BaseBean<loginBean>> response) {
                    baseView.hideLoading();
                    try {
                        // Only HTTP 200 reaches body parsing; any other status reads the raw error
                        // body as text and shows a toast that StatusCodeUtil.errorToast builds
                        // from the status and that text.
                        if (response.code()== 200) {
                            BaseBean<loginBean> bean = response.body();
                            // A null body, or one that checkCode rejects, ends the callback here
                            // without any further view call; checkCode also receives the server
                            // message.
                            if (bean != null && StatusCodeUtil.checkCode(bean.getCode(), bean.getMsg())) {
                                if (bean.getData() != null) {
                                    // The token is saved before setUserInfo and before the
                                    // Retrofit reset, so it is already in SPUtil when loginSuccess
                                    // runs.
                                    SPUtil.putString("TOKEN", bean.getData().getToken());

                                    setUserInfo(bean.getData().getUserInfo());
                                }
                                // Reached even when getData() is null, in which case the login is
                                // still reported as successful but no token or profile is saved.
                                RetrofitFactory.setInstanceNull();
                                baseView.loginSuccess("");
                            }
                        } else {
                            // new String(byte[]) decodes with the platform default charset;
                            // reading the error body can throw IOException, which is passed to
                            // StatusCodeUtil.errorException.
                            String errorMsg = new String(response.errorBody().bytes());
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(), errorMsg));
                        }
                    } catch (IOException e) {
                        StatusCodeUtil.errorException(e);
                    }
                }
                @Override
                public void onError(Throwable e) {
                    // super.onError runs first so BaseObserver's own error handling happens before
                    // the loading state is cleared and the message is logged and shown as a toast.
                    super.onError(e);
                    baseView.hideLoading();
                    LogHelper.d("请求失败=", "=" + e.getMessage());
                    ToastHelper.show("数据请求失败" + e.getMessage());
                }
            });
        }
    }

    /**
     * 赋值
     * @param info
     */
    private void setUserInfo(ProfileBean info) {
        // Copies a profile into two stores: display fields into the StudentsInfo singleton and
        // account and region fields into SPUtil. A null profile leaves both untouched, so values
        // from any earlier login remain.
        if (info!=null){
            StudentsInfo studentsInfo=StudentsInfo.getInstance();
            studentsInfo.setUserId(info.getUserId());
            studentsInfo.setUserName(info.getUserName());
            studentsInfo.setSex(info.getSex());
            studentsInfo.setMobile(info.getMobile());
            studentsInfo.setNickName(info.getNickName());
            studentsInfo.setBirth(info.getBirth());
            studentsInfo.setRegionName(info.getRegionName());
            studentsInfo.setCompanyName(info.getCompanyName());
            studentsInfo.setPostName(info.getPostName());
            studentsInfo.setProfilePicture(info.getProfilePicture());
            // userId and mobile go to both stores; mStatus, newFlag, the region ids and names, and
            // the assist code go only to SPUtil.
            SPUtil.putUserId(info.getUserId());
            SPUtil.putStatusAdmin(info.getmStatus());
            SPUtil.putUserMobile(info.getMobile());
            SPUtil.putUserNewFlag(info.getNewFlag());
            SPUtil.putRegProvinceId(info.getRegProvinceId());
            SPUtil.putRegProvinceName(info.getRegProvinceName());
            SPUtil.putRegCityId(info.getRegCityId());
            SPUtil.putRegCityName(info.getRegCityName());
            SPUtil.putUserAssistCode(info.getUserAssistCode());
        }
    }

    /**
     * 微信登录
     * @param code
     */
    public void loginWx(String code) {
        // Unlike the captcha flow, this one never shows or hides a loading indicator and never
        // calls setUserInfo; only the token from the response is stored.
        if (NetWorkUtils.getAPNType(BaseAPP.getInstance()) == 0) {
            baseView.showNoNetwork();
        } else {
            model.loginWx( code,new BaseObserver<Response<BaseBean<loginBean>>>(baseView.getContext(), null) {
                @Override
                protected void onHandleSuccess(Response<BaseBean<loginBean>> response) {

                    try {
                        if (response.code()== 200) {
                            BaseBean<loginBean> bean = response.body();
                            if (bean != null) {
                                // Code 42 is tested before checkCode, so that body never reaches
                                // checkCode; the view receives the same WeChat code to start phone
                                // binding.
                                if (bean.getCode()==42){
                                    baseView.wxBindPhone(code);
                                }else {
                                    if (StatusCodeUtil.checkCode(bean.getCode(), bean.getMsg())) {
                                        if (bean.getData() != null) {
                                            SPUtil.putString("TOKEN", bean.getData().getToken());
                                        }
                                        RetrofitFactory.setInstanceNull();
                                        baseView.loginSuccess("");
                                    }
                                }

                            }
                        } else {
                            String errorMsg = new String(response.errorBody().bytes());
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(), errorMsg));
                        }
                    } catch (Exception e) {
                        // Catches Exception rather than only IOException, so unchecked exceptions
                        // thrown while handling the response also go to errorException instead of
                        // leaving the callback.
                        StatusCodeUtil.errorException(e);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    LogHelper.d("请求失败=", "=" + e.getMessage());
                    ToastHelper.show("数据请求失败" + e.getMessage());
                }
            });
        }
    }

    /**
     * Follows the same shape as loginWx, but code 42 passes the QQ access token to qqBindPhone and
     * a successful login also stores the profile through setUserInfo. The parameter is captured by
     * the anonymous observer for that bind call.
     */
    public void loginQQ(final String accessToken) {
        if (NetWorkUtils.getAPNType(BaseAPP.getInstance()) == 0) {
            baseView.showNoNetwork();
        } else {
            model.loginQQ( accessToken,new BaseObserver<Response<BaseBean<loginBean>>>(baseView.getContext(), null) {
                @Override
                protected void onHandleSuccess(Response<BaseBean<loginBean>> response) {

                    try {
                        if (response.code()== 200) {
                            BaseBean<loginBean> bean = response.body();
                            if (bean != null) {
                                if (bean.getCode()==42){
                                    baseView.qqBindPhone(accessToken);
                                }else if (StatusCodeUtil.checkCode(bean.getCode(), bean.getMsg())) {
                                    if (bean.getData() != null) {
                                        SPUtil.putString("TOKEN", bean.getData().getToken());
                                        setUserInfo(bean.getData().getUserInfo());
                                    }
                                    RetrofitFactory.setInstanceNull();
                                    baseView.loginSuccess("");
                                }
                            }
                        } else {
                            String errorMsg = new String(response.errorBody().bytes());
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(), errorMsg));
                        }
                    } catch (Exception e) {
                        StatusCodeUtil.errorException(e);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    LogHelper.d("请求失败=", "=" + e.getMessage());
                    ToastHelper.show("数据请求失败" + e.getMessage());
                }
            });
        }
    }

    /**
     * 一键登录
     * @param accessToken
     */
    public void loginOneKey(final String accessToken) {
        // There is no code-42 branch here: any body that checkCode rejects simply ends the
        // callback.
        if (NetWorkUtils.getAPNType(BaseAPP.getInstance()) == 0) {
            baseView.showNoNetwork();
        } else {
            model.loginOneKey( accessToken,new BaseObserver<Response<BaseBean<loginBean>>>(baseView.getContext(), null) {
                @Override
                protected void onHandleSuccess(Response<BaseBean<loginBean>> response) {

                    try {
                        if (response.code()== 200) {
                            BaseBean<loginBean> bean = response.body();
                            if (bean != null && StatusCodeUtil.checkCode(bean.getCode(), bean.getMsg())) {
                                if (bean.getData() != null) {
                                    SPUtil.putString("TOKEN", bean.getData().getToken());
                                    setUserInfo(bean.getData().getUserInfo());
                                }
                                RetrofitFactory.setInstanceNull();
                                // quitLoginPage is called before loginSuccess, so the view is told
                                // to leave the login page first.
                                baseView.quitLoginPage();
                                baseView.loginSuccess("");
                            }
                        } else {
                            String errorMsg = new String(response.errorBody().bytes());
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(), errorMsg));
                        }
                    } catch (Exception e) {
                        StatusCodeUtil.errorException(e);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    LogHelper.d("请求失败=", "=" + e.getMessage());
                    ToastHelper.show("数据请求失败" + e.getMessage());
                }
            });
        }
    }
}
