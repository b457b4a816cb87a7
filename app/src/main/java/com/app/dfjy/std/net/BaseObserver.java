package com.app.dfjy.std.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.app.dfjy.std.dialog.DialogLoading;
import com.app.dfjy.std.utils.LogHelper;
import com.app.dfjy.std.utils.SPUtil;

import io.reactivex.observers.DisposableObserver;
import retrofit2.Response;

/**
 * Base of the app's request observers. Every reply, whatever its HTTP code, goes to
 * onHandleSuccess: the screens check the code and the envelope themselves and show the error
 * text through StatusCodeUtil. A transport failure goes to onHandleError.
 * <p>
 * A loading dialog shows while the request runs when the constructor is given one, or true.
 * <p>
 * An HTTP {@value #CODE_TOKEN_EXPIRED} reply while a token is stored means the token has
 * expired: the token is cleared and the login screen opens, before the reply is handed on.
 */
public abstract class BaseObserver<T> extends DisposableObserver<T> {
    public static final int CODE_TOKEN_EXPIRED = 401;
    static final String LOGIN_ACTIVITY = ".activity.LoginActivity";

    protected Context mContext;
    private Dialog mDialog;

    public BaseObserver(Context context) {
        this(context, (Dialog) null);
    }

    public BaseObserver(Context context, Dialog dialog) {
        mContext = context;
        mDialog = dialog;
    }

    public BaseObserver(Context context, boolean showLoading) {
        this(context, showLoading && context != null ? new DialogLoading(context) : null);
    }

    protected abstract void onHandleSuccess(T t);

    protected void onHandleError(Throwable e) {
        LogHelper.e("request failed: " + e);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mDialog != null && !mDialog.isShowing() && !isFinishing()) {
            mDialog.show();
        }
    }

    @Override
    public void onNext(T t) {
        dismissDialog();
        if (t instanceof Response && ((Response<?>) t).code() == CODE_TOKEN_EXPIRED && SPUtil.isLogin()) {
            onTokenExpired();
        }
        onHandleSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        dismissDialog();
        onHandleError(e);
    }

    @Override
    public void onComplete() {
        dismissDialog();
    }

    private void onTokenExpired() {
        SPUtil.putString(SPUtil.TOKEN, null);
        RetrofitFactory.setInstanceNull();
        if (mContext != null) {
            Intent intent = new Intent().setClassName(mContext, mContext.getPackageName() + LOGIN_ACTIVITY);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        }
    }

    private boolean isFinishing() {
        return mContext instanceof Activity && ((Activity) mContext).isFinishing();
    }

    private void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
