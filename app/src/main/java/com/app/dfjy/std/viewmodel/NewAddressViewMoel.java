/*
 * Sends address create, modify and delete requests through one NewAddressModel and reports each
 * outcome to the view passed with that call. Every method shows loading, then gives the model an
 * RxJava observer whose onNext splits replies into exactly HTTP 200, where
 * StatusCodeUtil.checkCode must also pass the body code, and every other code, whose raw error
 * body goes through errorToast. Transport failures reach onError, which hides loading, passes the
 * throwable to handleErrorException and shows the fixed retry toast. The only state is the
 * singleton and its model; no view is kept between calls.
 */
package com.app.dfjy.std.viewmodel;

import androidx.lifecycle.ViewModel;

import com.app.dfjy.std.model.me.NewAddressModel;
import com.app.dfjy.std.utils.StatusCodeUtil;
import com.app.dfjy.std.utils.ToastHelper;
import com.app.dfjy.std.views.me.DfjyBaseView;
import com.app.dfjy.std.views.me.MyAddressView;
import com.example.verificationcodedemo.model.BaseSuccessBean;

import io.reactivex.observers.DisposableObserver;

import java.io.IOException;

import retrofit2.Response;

/**
 * One shared instance via getInstance. Views are passed per call, so one instance serves every
 * address screen.
 */
public class NewAddressViewMoel extends ViewModel {
    /**
     * Set only by getInstance and never cleared, so the first instance is reused for every later
     * call.
     */
    private static NewAddressViewMoel newAddressViewMoel;
    /**
     * Built once in the constructor and shared by all three request methods.
     */
    private NewAddressModel mModel;

    private NewAddressViewMoel() {
        // On first construction mModel is always null, so this check always passes.
        if (mModel == null) {
            mModel = new NewAddressModel();
        }
    }

    public static NewAddressViewMoel getInstance() {
        // No locking here: two threads calling at once could each build an instance, so call from
        // one thread.
        if (newAddressViewMoel == null) {
            newAddressViewMoel = new NewAddressViewMoel();
        }
        return newAddressViewMoel;
    }

    /**
     * The seven strings are forwarded to loadDataFromNet in the same order. Their meaning is fixed
     * by NewAddressModel, so callers must keep that order.
     */
    public void loadData(String value,String value1,String value2, String value3,String value4, String value5, String value6, DfjyBaseView baselinsetener) {
        // hideLoading can run twice per request, in onNext and again in onComplete, so the view
        // must accept repeated calls.
        baselinsetener.showLoading();
        mModel.loadDataFromNet(value,value1,value2,value3,value4,value5,value6,new DisposableObserver<Response<BaseSuccessBean>>() {
            @Override
            public void onNext(Response<BaseSuccessBean> response) {
                // 响应成功
                baselinsetener.hideLoading();
                try {
                    // Any code other than exactly 200 takes the error branch and reads errorBody.
                    if (response.code() == 200) {
                        // A 200 reply may still have a null body; then neither a success callback
                        // nor a toast follows, only hideLoading.
                        BaseSuccessBean body = response.body();
                        // 和后台约定的http状态码为200时，正常返回有code和data的返回体格式：
                        if (body != null) {
                            // Both HTTP 200 and a passing body code are required before the view
                            // hears of success.
                            final boolean handleReturnResultCode = StatusCodeUtil.checkCode(body.getCode(), body.getMsg());
                            // When checkCode returns false the view gets no callback here; only
                            // checkCode sees the server message.
                            if (handleReturnResultCode) {
                                // The empty string is just the success signal; views should react
                                // to the call, not its text.
                                baselinsetener.getSuccess("");
                            }
                        }
                    } else {
                        //处理接口返回常规错误码
                        String errorBody = new String(response.errorBody().bytes());
                        // The toast goes through ToastHelper, not the view, so a view's showToast
                        // is not used for these errors.
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), errorBody));
                    }
                } catch (IOException e1) {
                    // Reading the error body can throw IOException; it is printed and passed on,
                    // and the user sees no toast from this path.
                    e1.printStackTrace();
                    StatusCodeUtil.errorException(e1);
                }
            }

            @Override
            public void onError(Throwable e) {
                    baselinsetener.hideLoading();
                    // Network failures and timeouts arrive here instead of onNext, so no body or
                    // status code is available.
                    StatusCodeUtil.handleErrorException(e);
                    baselinsetener.showToast("请稍后再试");
            }

            @Override
            public void onComplete() {
                // After a normal onNext this hides loading a second time.
                baselinsetener.hideLoading();
                //处理请求结束
            }
        });
    }

    /**
     * The long and the seven strings go to modifyDataFromNet in this exact order.
     */
    public void modifyData(long value,String value1,String value2, String value3,String value4, String value5, String value6, String value7 , DfjyBaseView baselinsetener) {
        // Response handling matches loadData; only the model call and its leading long argument
        // differ.
        baselinsetener.showLoading();
        mModel.modifyDataFromNet(value,value1,value2,value3,value4,value5,value6,value7,new DisposableObserver<Response<BaseSuccessBean>>() {
            @Override
            public void onNext(Response<BaseSuccessBean> response) {
                // 响应成功
                baselinsetener.hideLoading();
                try {
                    if (response.code() == 200) {
                        BaseSuccessBean body = response.body();
                        // 和后台约定的http状态码为200时，正常返回有code和data的返回体格式：
                        if (body != null) {
                            final boolean handleReturnResultCode = StatusCodeUtil.checkCode(body.getCode(), body.getMsg());
                            if (handleReturnResultCode) {
                                // Same empty success text as loadData, so a view sharing both
                                // flows cannot tell create from modify by the string.
                                baselinsetener.getSuccess("");
                            }
                        }
                    } else {
                        //处理接口返回常规错误码
                        String errorBody = new String(response.errorBody().bytes());
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), errorBody));
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                    StatusCodeUtil.errorException(e1);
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

    /**
     * positon is never sent to the server; only addressId is. It comes back through getDeleteData
     * so the view knows which row to remove.
     */
    public void deleteAddress(String positon,long addressId, MyAddressView baselinsetener) {
        baselinsetener.showLoading();
        // The model receives only addressId; positon waits in this observer until a passing reply.
        mModel.deleteDataFromNet(addressId, new DisposableObserver<Response<BaseSuccessBean>>() {
            @Override
            public void onNext(Response<BaseSuccessBean> response) {
                // 响应成功
                baselinsetener.hideLoading();
                try {
                    if (response.code() == 200) {
                        BaseSuccessBean body = response.body();
                        // 和后台约定的http状态码为200时，正常返回有code和data的返回体格式：
                        if (body != null) {
                            final boolean handleReturnResultCode = StatusCodeUtil.checkCode(body.getCode(), body.getMsg());
                            if (handleReturnResultCode) {
                                // The row is removed only after both HTTP 200 and a passing body
                                // code. Any other outcome leaves the list unchanged.
                                baselinsetener.getDeleteData(positon);
                            }
                        }
                    } else {
                        //处理接口返回常规错误码
                        String errorBody = new String(response.errorBody().bytes());
                        // A failed delete shows a toast but leaves the row in place, since
                        // getDeleteData is not called.
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), errorBody));
                    }
                } catch (IOException e1) {
                    // Here the exception is not printed, only handed to errorException.
                    StatusCodeUtil.errorException(e1);
                }
            }

            @Override
            public void onError(Throwable e) {
                 baselinsetener.hideLoading();
                StatusCodeUtil.handleErrorException(e);
                // onError also leaves the list unchanged; the user is only asked to retry.
                baselinsetener.showToast("请稍后再试");
            }

            @Override
            public void onComplete() {
                // Runs after onNext on a normal finish, hiding loading once more.
                baselinsetener.hideLoading();
                //处理请求结束
            }
        });
    }
}
