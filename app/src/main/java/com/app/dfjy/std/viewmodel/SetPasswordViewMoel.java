/*
 * Sends a new password through SetPasswordModel and reports the result to a DfjyBaseView.
 * getInstance lazily creates one shared instance that holds one model. loadData shows loading,
 * builds a SetPasswordRequest and subscribes an observer. Code 200 calls getSuccess with a fixed
 * message, other codes turn the error body into a toast, and a stream error shows the generic
 * retry toast.
 */
package com.app.dfjy.std.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.ViewModel;

import com.app.dfjy.std.bean.ToastMessages;
import com.app.dfjy.std.model.me.SetPasswordModel;
import com.app.dfjy.std.request.SetPasswordRequest;
import com.app.dfjy.std.utils.GsonUtil;
import com.app.dfjy.std.utils.StatusCodeUtil;
import com.app.dfjy.std.views.me.DfjyBaseView;

import io.reactivex.observers.DisposableObserver;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class SetPasswordViewMoel extends ViewModel {

    /**
     * Shared by every getInstance caller and created on the first call.
     */
    private static SetPasswordViewMoel setPasswordViewMoel;
    private SetPasswordModel mModel;

    /**
     * The null check always passes in a fresh instance, so each instance creates its own model.
     */
    private SetPasswordViewMoel() {
        if (mModel == null) {
            mModel = new SetPasswordModel();
        }
    }

    public static SetPasswordViewMoel getInstance() {
        if (setPasswordViewMoel == null) {
            setPasswordViewMoel = new SetPasswordViewMoel();
        }
        return setPasswordViewMoel;
    }

    /**
     * The password is sent as given, and the listener receives a String in getSuccess, so its type
     * argument should match that.
     */
    public void loadData(String password, DfjyBaseView listener) {
        listener.showLoading();
        SetPasswordRequest request =new SetPasswordRequest();
        request.setNewPassword(password);
        mModel.loadDataFromNet(request,new DisposableObserver<Response<ResponseBody>>() {
            @Override
            public void onNext(Response<ResponseBody> response) {
                // hideLoading runs here and again in onComplete, so the view must accept repeated
                // hide calls.
                listener.hideLoading();
                try {
                    // Only exactly 200 counts as success.
                    if(response.code() == 200){
                        listener.getSuccess("密码设置成功");
                    }else {
                        // If reading the error body throws IOException, the catch below logs it
                        // and shows the generic retry toast.
                        String errorStr = new String(response.errorBody().bytes());
                        if (!TextUtils.isEmpty(errorStr)) {
                            // The JSON check comes before Gson parsing, so a body that
                            // StatusCodeUtil does not accept as a JSON object gets the generic
                            // toast instead of being parsed.
                            if(StatusCodeUtil.isJsonObject(errorStr)) {
                                ToastMessages toastMessages = GsonUtil.buildGson().fromJson(errorStr, ToastMessages.class);
                                // A JSON body without a message, such as {}, gives a null message,
                                // which TextUtils.isEmpty treats as empty, so the retry toast is
                                // shown.
                                if (TextUtils.isEmpty(toastMessages.getMessage())) {
                                    listener.showToast("请稍后再试");
                                } else {
                                    listener.showToast(""+toastMessages.getMessage());
                                }
                            }else {
                                listener.showToast("请稍后再试");
                            }
                        } else {
                            listener.showToast("请稍后再试");
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    listener.showToast("请稍后再试");
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network failures hide loading and show the generic retry toast.
                listener.hideLoading();
                listener.showToast("请稍后再试");
            }

            @Override
            public void onComplete() {
                listener.hideLoading();
            }
        });
    }
}
