/*
 * Lazily built singleton view-model that fetches GongSheBean lists through GongSheModel and
 * reports to a GongSheView. Both loadData and setDefaultGongShe show a loading indicator, then
 * hide it in the observer, read the raw body, and parse it with Gson as a JSON array of
 * GongSheBean for getSuccessList. A non-200 reply becomes a toast taken from the error body's
 * message, or the generic "try again later" text if there is no usable message. Only loadData
 * caches the raw body in SPUtil under "agentList" and calls showNoDataLayout(1).
 */
package com.app.dfjy.std.viewmodel;

import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.ViewModel;

import com.app.dfjy.std.bean.GongSheBean;
import com.app.dfjy.std.bean.ToastMessages;
import com.app.dfjy.std.model.me.GongSheModel;
import com.app.dfjy.std.utils.GsonUtil;
import com.app.dfjy.std.utils.SPUtil;
import com.app.dfjy.std.utils.StatusCodeUtil;
import com.app.dfjy.std.views.me.GongSheView;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import io.reactivex.observers.DisposableObserver;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class GongSheViewMoel extends ViewModel {
    /**
     * Held in a static field, so every getInstance caller shares one instance and its
     * GongSheModel.
     */
    private static GongSheViewMoel gongSheViewMoel;
    private GongSheModel mModel;

    private GongSheViewMoel() {
        if (mModel == null) {
            mModel = new GongSheModel();
        }
    }

    public static GongSheViewMoel getInstance() {
        if (gongSheViewMoel == null) {
            gongSheViewMoel = new GongSheViewMoel();
        }
        return gongSheViewMoel;
    }

    /**
     * baselinsetener gets showLoading now and hideLoading from the observer callbacks; after a
     * reply, onNext and then onComplete both hide it, so the view must tolerate repeated calls.
     */
    public void loadData(GongSheView baselinsetener) {
        baselinsetener.showLoading();
        mModel.loadDataFromNet(new DisposableObserver<Response<ResponseBody>>() {
            @Override
            public void onNext(Response<ResponseBody> response) {
                // 响应成功
                baselinsetener.hideLoading();
                try {
                    if (response.code() == 200) {
                        // bytes() reads the whole body and closes it, and new String decodes it
                        // with the platform default charset.
                        String json = new String(response.body().bytes());
                        Log.e("type", "onNext: " + json);
                        // This is sent before the empty check, so once the body is read the view
                        // gets showNoDataLayout(1) even when no list follows.
                        baselinsetener.showNoDataLayout(1);
                        if (!TextUtils.isEmpty(json)) {
                            Type listType = new TypeToken<List<GongSheBean>>() {
                            }.getType();
                            // The body must be a JSON array of GongSheBean objects; anything else
                            // throws JsonParseException, which the catch below turns into the
                            // generic toast.
                            List<GongSheBean> threadThemes = GsonUtil.buildGson().fromJson(json, listType);
                            baselinsetener.getSuccessList(threadThemes);
                        }
                        // Written after parsing, so an unparseable body keeps the cached value;
                        // an empty body still replaces it.
                        SPUtil.putString("agentList", json);
                    } else {
                        //处理接口返回常规错误码
                        String errorJson = new String(response.errorBody().bytes());
                        if (!TextUtils.isEmpty(errorJson)) {
                            // Only an error body that is a JSON object is parsed into
                            // ToastMessages; plain text or an array falls through to the generic
                            // toast.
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
                } catch (IOException | JsonParseException e1) {
                    e1.printStackTrace();
                    baselinsetener.showToast("请稍后再试");
                }
            }

            @Override
            public void onError(Throwable e) {
                baselinsetener.hideLoading();
                //处理非接口返回错误，比如网络异常，超时等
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
     * value is passed unchanged to the model, and the reply is parsed as the same GongSheBean list
     * and delivered to getSuccessList; unlike loadData, the reply is not cached and
     * showNoDataLayout is not called.
     */
    public void setDefaultGongShe(String value, GongSheView baselinsetener) {
        baselinsetener.showLoading();
        mModel.setDefaultDataFromNet(value, new DisposableObserver<Response<ResponseBody>>() {
            @Override
            public void onNext(Response<ResponseBody> response) {
                // 响应成功
                baselinsetener.hideLoading();
                try {
                    if (response.code() == 200) {
                        String json = new String(response.body().bytes());
                        if (!TextUtils.isEmpty(json)) {
                            Type listType = new TypeToken<List<GongSheBean>>() {
                            }.getType();
                            List<GongSheBean> threadThemes = GsonUtil.buildGson().fromJson(json, listType);
                            baselinsetener.getSuccessList(threadThemes);
                        }
                    } else {
                        //处理接口返回常规错误码
                        String errorJson = new String(response.errorBody().bytes());
                        if (!TextUtils.isEmpty(errorJson)) {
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
                    e1.printStackTrace();
                    baselinsetener.showToast("请稍后再试");
                }
            }

            @Override
            public void onError(Throwable e) {
                baselinsetener.hideLoading();
                //处理非接口返回错误，比如网络异常，超时等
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
