/*
 * Callbacks for verify-code login, the same set as password login: success, failure, leaving the
 * page, and wxBindPhone or qqBindPhone with a token.
 */
package com.app.dfjy.std.views.login;

import com.app.dfjy.std.mvp.IBaseView;

public interface LoginVerifyCodeView extends IBaseView {
    void getFailure();
    void wxBindPhone(String bindingToken);
    void qqBindPhone(String bindingToken);
    void loginSuccess(String state);
    void quitLoginPage();
}
