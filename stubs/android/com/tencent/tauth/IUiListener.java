// Stand-in for the QQ SDK's IUiListener (com.tencent.tauth): how a QQ login or share ended.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
