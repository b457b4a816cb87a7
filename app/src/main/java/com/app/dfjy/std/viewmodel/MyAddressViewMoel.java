/*
 * Singleton view-model that loads an address list and changes the default address through
 * MyAddressModel, reporting to a MyAddressView. getAddressList expects a BaseBean wrapper and
 * hands its data list to getSuccessList once checkCode passes. setDefaultAddress sends the address
 * ID as a long and, on HTTP 200, reruns getAddressList so the view receives a refreshed list.
 * Non-200 replies are handled in two ways: getAddressList uses StatusCodeUtil.errorToast, while
 * setDefaultAddress parses the error body into ToastMessages itself.
 */
package com.app.dfjy.std.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.ViewModel;

import com.app.dfjy.std.bean.AddressBean;
import com.app.dfjy.std.bean.ToastMessages;
import com.app.dfjy.std.model.me.MyAddressModel;
import com.app.dfjy.std.utils.GsonUtil;
import com.app.dfjy.std.utils.StatusCodeUtil;
import com.app.dfjy.std.utils.ToastHelper;
import com.app.dfjy.std.views.me.MyAddressView;
import com.example.verificationcodedemo.model.BaseBean;

import io.reactivex.observers.DisposableObserver;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class MyAddressViewMoel extends ViewModel {
    private static MyAddressViewMoel myAddressViewMoel;
    private MyAddressModel mModel;

    private MyAddressViewMoel() {
        if (mModel == null) {
            mModel = new MyAddressModel();
        }
    }

    public static MyAddressViewMoel getInstance() {
        if (myAddressViewMoel == null) {
            myAddressViewMoel = new MyAddressViewMoel();
        }
        return myAddressViewMoel;
    }

    public void getAddressList( MyAddressView baselinsetener) {
        baselinsetener.showLoading();
        // The reply arrives already converted into a BaseBean wrapping an ArrayList of
        // AddressBean, so no manual parsing happens here.
        mModel.loadDataFromNet(new DisposableObserver<Response<BaseBean<ArrayList<AddressBean>>>>() {
            @Override
            public void onNext(Response<BaseBean<ArrayList<AddressBean>>> response) {
                // 响应成功
                baselinsetener.hideLoading();
                try {
                    if (response.code() == 200) {
                        BaseBean<ArrayList<AddressBean>> body = response.body();
                        // 和后台约定的http状态码为200时，正常返回有code和data的返回体格式：
                        if (body != null) {
                            final boolean handleReturnResultCode = StatusCodeUtil.checkCode(body.getCode(), body.getMsg());
                            if (handleReturnResultCode) {
                                // getData is passed as is, so the view may receive null if the
                                // wrapper holds no data.
                                baselinsetener.getSuccessList(body.getData());
                            }
                        }
                    } else {
                        //处理接口返回常规错误码
                        String errorBody = new String(response.errorBody().bytes());
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), errorBody));
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                    // Read failures are printed and passed to errorException, and the view gets no
                    // toast on this path.
                    StatusCodeUtil.errorException(e1);
                }
            }

            @Override
            public void onError(Throwable e) {
                baselinsetener.hideLoading();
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

    public void setDefaultAddress( AddressBean bean, MyAddressView baselinsetener) {
        baselinsetener.showLoading();
        // getAddressId must be a decimal long string; otherwise parseLong throws
        // NumberFormatException here, after showLoading has run and before any request starts.
        mModel.setDefaultDataFromNet(Long.parseLong(bean.getAddressId()), new DisposableObserver<Response<ResponseBody>>() {
            @Override
            public void onNext(Response<ResponseBody> response) {
                // 响应成功
                baselinsetener.hideLoading();
                try {
                    if (response.code() == 200) {
                        // The 200 body is not read; instead the list is fetched again, which shows
                        // the loading indicator again and ends in getSuccessList with the
                        // refreshed data.
                        getAddressList(baselinsetener);
                    } else {
                        //处理接口返回常规错误码
                        String errorJson = new String(response.errorBody().bytes());
                        if (!TextUtils.isEmpty(errorJson)) {
                            // Only an error body that is a JSON object is parsed into
                            // ToastMessages; other text falls back to the generic toast.
                            if (StatusCodeUtil.isJsonObject(errorJson)) {
                                ToastMessages devPushNoReadThreadCount = GsonUtil.buildGson().fromJson(errorJson, ToastMessages.class);
                                if (TextUtils.isEmpty(devPushNoReadThreadCount.getMessage())) {
                                    baselinsetener.showToast("请稍后再试");
                                } else {
                                    baselinsetener.showToast("" + devPushNoReadThreadCount.getMessage());
                                }
                            } else {
                                baselinsetener.showToast("请稍后再试");
                            }
                        } else {
                            baselinsetener.showToast("请稍后再试");
                        }
                    }
                } catch (IOException e1) {
                    // A failed error-body read is only printed, so the user sees no message for
                    // it.
                    e1.printStackTrace();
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
