/*
 * Fetches the current user's profile through MeModel and reports the outcome to a MeView, checking
 * connectivity first and showing a loading state around the request. A success reaches the view
 * only as getSuccess with an empty string, and the ProfileBean itself is not passed on. Transport
 * errors call getFailure, while non-200 responses only show a toast.
 */
package com.app.dfjy.std.Presenter.me;

import com.app.dfjy.std.application.BaseAPP;
import com.app.dfjy.std.bean.ProfileBean;
import com.app.dfjy.std.model.me.MeModel;
import com.app.dfjy.std.mvp.BasePresenter;
import com.app.dfjy.std.mvp.IBaseView;
import com.app.dfjy.std.net.BaseObserver;
import com.app.dfjy.std.utils.LogHelper;
import com.app.dfjy.std.utils.NetWorkUtils;
import com.app.dfjy.std.utils.StatusCodeUtil;
import com.app.dfjy.std.utils.ToastHelper;
import com.app.dfjy.std.views.me.MeView;
import com.example.verificationcodedemo.model.BaseBean;

import java.io.IOException;

import retrofit2.Response;

public class MePresenter extends BasePresenter {

    private MeView baseView;
    private MeModel model;

    /**
     * Casting to MeView throws ClassCastException for any other IBaseView; attachView runs before
     * the model is created.
     */
    public MePresenter(IBaseView view) {

        baseView = (MeView) view;
        attachView(baseView);
        model = new MeModel(view.getContext());
    }

    public void loadListData() {
        // A getAPNType result of 0 shows the no-network state and sends no request.
        if (NetWorkUtils.getAPNType(BaseAPP.getInstance()) == 0) {
            baseView.showNoNetwork();
        } else {
            baseView.showLoading();
            model.getInfro(new BaseObserver<Response<BaseBean<ProfileBean>>>(baseView.getContext(), null) {
                @Override
                protected void onHandleSuccess(Response<BaseBean<ProfileBean>> response) {
                    baseView.hideLoading();
                    try {
                        if (response.code()== 200) {
                            BaseBean<ProfileBean> bean = response.body();
                            if (bean != null && StatusCodeUtil.checkCode(bean.getCode(), bean.getMsg())) {
                                // getSuccess is called only when checkCode accepts the body and
                                // its data is non-null; in every other 200 case the loading
                                // indicator is hidden but the view gets neither getSuccess nor
                                // getFailure.
                                if (bean.getData() != null) {

                                    baseView.getSuccess("");
                                }
                            }
                        } else {
                            String errorMsg = new String(response.errorBody().bytes());
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(), errorMsg));
                        }
                    } catch (IOException e) {
                        // Only IOException from reading the error body is caught here.
                        StatusCodeUtil.errorException(e);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    baseView.hideLoading();
                    baseView.getFailure();
                    LogHelper.d("请求失败=", "=" + e.getMessage());
                    ToastHelper.show("数据请求失败" + e.getMessage());
                }
            });
        }
    }


}
