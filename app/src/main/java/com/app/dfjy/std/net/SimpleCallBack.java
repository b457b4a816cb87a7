package com.app.dfjy.std.net;

import com.example.verificationcodedemo.model.BaseBean;

import io.reactivex.observers.DisposableObserver;
import retrofit2.Response;

/**
 * Observer of an envelope reply that hands on only its data: onSuccess for HTTP 200 with a
 * success code (200, or 20 as StatusCodeUtil also accepts), onFailed with the code and message
 * for anything else, and for a transport failure (code null).
 */
public abstract class SimpleCallBack<T> extends DisposableObserver<Response<BaseBean<T>>> {

    public abstract void onSuccess(T data);

    public abstract void onFailed(Integer errorCode, String message);

    @Override
    public void onNext(Response<BaseBean<T>> response) {
        BaseBean<T> body = response.body();
        if (!response.isSuccessful() || body == null) {
            onFailed(response.code(), response.message());
            return;
        }
        Integer code = body.getCode();
        if (code != null && (code == HttpConnect.REQUEST_CODE || code == 20)) {
            onSuccess(body.getData());
        } else {
            onFailed(code, body.getMsg() == null ? "" : body.getMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        onFailed(null, String.valueOf(e.getMessage()));
    }

    @Override
    public void onComplete() {
    }
}
