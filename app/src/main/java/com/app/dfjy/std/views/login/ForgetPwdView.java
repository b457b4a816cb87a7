/*
 * Callbacks for a forgot-password screen: a failure signal, or success with a state string.
 */
package com.app.dfjy.std.views.login;

import com.app.dfjy.std.mvp.IBaseView;

public interface ForgetPwdView extends IBaseView {
    void getFailure();
    void getSuccess(String state);
}
