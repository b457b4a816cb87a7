/*
 * Runs four login flows (password, loginWx, loginQQ and one-key) plus a separate agent-data fetch.
 * Each login checks connectivity and sends its request through LoginPwdModel. When the HTTP 200
 * body passes StatusCodeUtil.checkCode, it stores the token under "TOKEN", copies the profile into
 * StudentsInfo and SPUtil, and notifies the LoginPwdView. loginWx and loginQQ divert code 42 to a
 * bind-phone step, and the three non-password flows reset RetrofitFactory on success. loadData
 * caches the first agent's logo URL and account id, falling back to an empty URL and account "3".
 */
package com.app.dfjy.std.Presenter.login;

import android.text.TextUtils;
import android.util.Log;

import com.app.dfjy.std.application.BaseAPP;
import com.app.dfjy.std.bean.GongSheBean;
import com.app.dfjy.std.bean.ProfileBean;
import com.app.dfjy.std.bean.StudentsInfo;
import com.app.dfjy.std.bean.loginBean;
import com.app.dfjy.std.model.login.LoginPwdModel;
import com.app.dfjy.std.mvp.BasePresenter;
import com.app.dfjy.std.mvp.IBaseView;
import com.app.dfjy.std.net.BaseObserver;
import com.app.dfjy.std.net.RetrofitFactory;
import com.app.dfjy.std.utils.GsonUtil;
import com.app.dfjy.std.utils.LogHelper;
import com.app.dfjy.std.utils.NetWorkUtils;
import com.app.dfjy.std.utils.SPUtil;
import com.app.dfjy.std.utils.StatusCodeUtil;
import com.app.dfjy.std.utils.ToastHelper;
import com.app.dfjy.std.views.login.LoginPwdView;
import com.example.verificationcodedemo.model.BaseBean;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import io.reactivex.observers.DisposableObserver;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class LoginPwdPresenter extends BasePresenter {

    private LoginPwdView baseView;
    private LoginPwdModel model;

    public LoginPwdPresenter(IBaseView view) {
        // Any IBaseView that is not a LoginPwdView fails here with ClassCastException.
        this.baseView = (LoginPwdView) view;
        attachView(baseView);
        model = new LoginPwdModel(view.getContext());
    }


    /**
     * Unlike the other login flows, this one shows and hides a loading state and does not call
     * RetrofitFactory.setInstanceNull on success.
     */
    public void loginPassword(String name, String pwd) {
        if (NetWorkUtils.getAPNType(BaseAPP.getInstance()) == 0) {
            baseView.showNoNetwork();
        } else {
            // Shown only after the connectivity check passes, so the no-network path never leaves
            // a loading state behind.
            baseView.showLoading();
            model.loginPassword(name, pwd,new BaseObserver<Response<BaseBean<loginBean>>>(baseView.getContext(), null) {
                @Override
                protected void onHandleSuccess(Response<BaseBean<loginBean>> responseBodyBaseBean) {
                    baseView.hideLoading();
                    try {
                        // Only HTTP 200 reads the body; any other status turns the error body into
                        // a toast through StatusCodeUtil.errorToast.
                        if (responseBodyBaseBean.code() == 200) {
                            BaseBean<loginBean> body = responseBodyBaseBean.body();
                            if (body != null && StatusCodeUtil.checkCode(body.getCode(), body.getMsg())) {
                                // A null data object still counts as success: loginSuccess fires
                                // with no token or profile stored.
                                if(body.getData() != null){
                                    SPUtil.putString("TOKEN",body.getData().getToken());
                                    setUserInfo(body.getData().getUserInfo());
                                }
                                baseView.loginSuccess("");
                            }
                        } else {
                            String message = new String(responseBodyBaseBean.errorBody().bytes());
                            ToastHelper.show(StatusCodeUtil.errorToast(responseBodyBaseBean.code(), message));
                        }
                    } catch (Exception e) {
                        StatusCodeUtil.errorException(e);
                    }
                }
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // Hides loading after the base handler, mirroring the success path.
                    baseView.hideLoading();
                    LogHelper.d("请求失败=", "=" + e.getMessage());
                    ToastHelper.show("数据请求失败"+e.getMessage());
                }
            });
        }
    }


    /**
     * Copies the profile into two stores: the in-memory StudentsInfo singleton and SPUtil. A null
     * profile changes neither, so values from an earlier login remain.
     */
    private void setUserInfo(ProfileBean userInfo) {
        if (userInfo != null){
            StudentsInfo studentsInfo = StudentsInfo.getInstance();
            studentsInfo.setUserId(userInfo.getUserId());
            studentsInfo.setUserName(userInfo.getUserName());
            studentsInfo.setSex(userInfo.getSex());
            studentsInfo.setMobile(userInfo.getMobile());
            studentsInfo.setNickName(userInfo.getNickName());
            studentsInfo.setBirth(userInfo.getBirth());
            studentsInfo.setRegionName(userInfo.getRegionName());
            studentsInfo.setCompanyName(userInfo.getCompanyName());
            studentsInfo.setPostName(userInfo.getPostName());
            studentsInfo.setProfilePicture(userInfo.getProfilePicture());
            // The SPUtil writes include fields that StudentsInfo never receives, such as status,
            // new flag, region ids and assist code, so those are read back only from SPUtil.
            SPUtil.putUserId(userInfo.getUserId());
            SPUtil.putStatusAdmin(userInfo.getmStatus());
            // The nickname is written twice: under the generic key "name" and through
            // putUserNickName.
            SPUtil.putString("name",userInfo.getNickName());
            SPUtil.putUserMobile(userInfo.getMobile());
            SPUtil.putUserNewFlag(userInfo.getNewFlag());
            SPUtil.putUserNickName(userInfo.getNickName());
            SPUtil.putUserProfilePicture(userInfo.getProfilePicture());
            SPUtil.putRegProvinceId(userInfo.getRegProvinceId());
            SPUtil.putRegProvinceName(userInfo.getRegProvinceName());
            SPUtil.putRegCityId(userInfo.getRegCityId());
            SPUtil.putRegCityName(userInfo.getRegCityName());
            SPUtil.putUserAssistCode(userInfo.getUserAssistCode());
        }
    }

    /**
     * wxcode is final so the observer can pass it to wxBindPhone; this flow shows no loading
     * state.
     */
    public void loginWx(final String wxcode) {
        if (NetWorkUtils.getAPNType(BaseAPP.getInstance()) == 0) {
            baseView.showNoNetwork();
        } else {
            model.loginWx(wxcode,new BaseObserver<Response<BaseBean<loginBean>>>(baseView.getContext(), null) {
                @Override
                protected void onHandleSuccess(Response<BaseBean<loginBean>> responseBodyBaseBean) {
                    try {
                        if (responseBodyBaseBean.code() == 200) {
                            BaseBean<loginBean> body = responseBodyBaseBean.body();
                            // With HTTP 200 and a null body nothing happens: no toast and no view
                            // callback.
                            if(body != null){
                                // code 42: the WeChat account still has to be bound to a phone number
                                if(body.getCode()==42){
                                    baseView.wxBindPhone(wxcode);
                                    // The return skips checkCode and all login steps, so no token
                                    // or profile is stored for code 42.
                                    return;
                                }
                                if (StatusCodeUtil.checkCode(body.getCode(), body.getMsg())) {
                                    if(body.getData() != null){
                                        SPUtil.putString("TOKEN",body.getData().getToken());
                                        setUserInfo(body.getData().getUserInfo());
                                    }
                                    // Runs after the token and profile are stored and before
                                    // loginSuccess is reported.
                                    RetrofitFactory.setInstanceNull();
                                    baseView.loginSuccess("");
                                }
                            }
                        } else {
                            String message = new String(responseBodyBaseBean.errorBody().bytes());
                            ToastHelper.show(StatusCodeUtil.errorToast(responseBodyBaseBean.code(), message));
                        }
                    } catch (Exception e) {
                        StatusCodeUtil.errorException(e);
                    }
                }
                @Override
                public void onError(Throwable e) {
                    // No hideLoading here, since this flow never showed one.
                    super.onError(e);
                    LogHelper.d("请求失败=", "=" + e.getMessage());
                    ToastHelper.show("数据请求失败"+e.getMessage());
                }
            });
        }
    }


    /**
     * Same flow as loginWx, with qqcode passed to qqBindPhone when the body code is 42.
     */
    public void loginQQ(final String qqcode) {
        if (NetWorkUtils.getAPNType(BaseAPP.getInstance()) == 0) {
            baseView.showNoNetwork();
        } else {
            model.loginQQ(qqcode,new BaseObserver<Response<BaseBean<loginBean>>>(baseView.getContext(), null) {
                @Override
                protected void onHandleSuccess(Response<BaseBean<loginBean>> responseBodyBaseBean) {
                    try {
                        if (responseBodyBaseBean.code() == 200) {
                            BaseBean<loginBean> body = responseBodyBaseBean.body();
                            if(body != null){
                                // code 42: the QQ account still has to be bound to a phone number
                                if(body.getCode()==42){
                                    baseView.qqBindPhone(qqcode);
                                    return;
                                }
                                if (StatusCodeUtil.checkCode(body.getCode(), body.getMsg())) {
                                    if(body.getData() != null){
                                        SPUtil.putString("TOKEN",body.getData().getToken());
                                        setUserInfo(body.getData().getUserInfo());
                                    }
                                    RetrofitFactory.setInstanceNull();
                                    baseView.loginSuccess("");
                                }
                            }
                        } else {
                            String message = new String(responseBodyBaseBean.errorBody().bytes());
                            ToastHelper.show(StatusCodeUtil.errorToast(responseBodyBaseBean.code(), message));
                        }
                    } catch (Exception e) {
                        StatusCodeUtil.errorException(e);
                    }
                }
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    LogHelper.d("请求失败=", "=" + e.getMessage());
                    ToastHelper.show("数据请求失败"+e.getMessage());
                }
            });
        }
    }

    /**
     * Has no code-42 branch, so every body code goes straight to checkCode.
     */
    public void loginOneKey(String choken){
        if (NetWorkUtils.getAPNType(BaseAPP.getInstance()) == 0) {
            baseView.showNoNetwork();
        } else {
            model.loginOneKey(choken,new BaseObserver<Response<BaseBean<loginBean>>>(baseView.getContext(), null) {
                @Override
                protected void onHandleSuccess(Response<BaseBean<loginBean>> responseBodyBaseBean) {
                    try {
                        if (responseBodyBaseBean.code() == 200) {
                            BaseBean<loginBean> body = responseBodyBaseBean.body();
                            if(body != null){
                                if (StatusCodeUtil.checkCode(body.getCode(), body.getMsg())) {
                                    if(body.getData() != null){
                                        SPUtil.putString("TOKEN",body.getData().getToken());
                                        setUserInfo(body.getData().getUserInfo());
                                    }
                                    RetrofitFactory.setInstanceNull();
                                    // The view is told to leave the login page before
                                    // loginSuccess, the only flow with this extra step.
                                    baseView.quitLoginPage();
                                    baseView.loginSuccess("");
                                }
                            }
                        } else {
                            String message = new String(responseBodyBaseBean.errorBody().bytes());
                            ToastHelper.show(StatusCodeUtil.errorToast(responseBodyBaseBean.code(), message));
                        }
                    } catch (Exception e) {
                        StatusCodeUtil.errorException(e);
                    }
                }
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    LogHelper.d("请求失败=", "=" + e.getMessage());
                    ToastHelper.show("数据请求失败"+e.getMessage());
                }
            });
        }
    }

    /**
     * Fetches the raw agent list with no connectivity check and no view callbacks; results go only
     * to SPUtil. It uses a plain DisposableObserver, so failures reach the empty onError below.
     */
    public void loadData(){
        model.loadDataFromNet(new DisposableObserver<Response<ResponseBody>>() {
            @Override
            public void onNext(Response<ResponseBody> responseResponse) {
               {
                    try {
                        if (responseResponse.code() == 200) {
                            ResponseBody body = responseResponse.body();
                            // new String(byte[]) decodes the whole body with the platform default
                            // charset.
                            String data = new String(body.bytes());
                            Log.e("type", "onNext: "+data );
                            // An empty body skips parsing and keeps the earlier mgs_imgurl and
                            // agent account values.
                            if (!TextUtils.isEmpty(data)) {
                                Type type = new TypeToken<List<GongSheBean>>() {
                                }.getType();
                                // With two entries only the first is used; an empty array, or a
                                // body of JSON null that Gson parses to null, falls back to an
                                // empty URL and account "3".
                                List<GongSheBean> datalist = GsonUtil.buildGson().fromJson(data, type);
                                if(datalist!= null && datalist.size()>0){
                                    SPUtil.putString("mgs_imgurl",datalist.get(0).getLogoUrl());
                                    SPUtil.putAgentAccount(datalist.get(0).getAccountId());
                                }else {
                                    SPUtil.putString("mgs_imgurl","");
                                    SPUtil.putAgentAccount("3");
                                }
                            }
                            // Stored after parsing, so an unparseable body leaves "agentList" as
                            // it was; an empty body still overwrites it.
                            SPUtil.putString("agentList",data);
                        }else {
                            // Any non-200 status applies the same fallback as an empty list, while
                            // agentList is left untouched.
                            SPUtil.putString("mgs_imgurl","");
                            SPUtil.putAgentAccount("3");
                        }
                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Network failures change no stored value.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

        });
    }
}
