/*
 * Callbacks for the account screen: failure, or success with an account info string.
 */
package com.app.dfjy.std.views.me;

import com.app.dfjy.std.mvp.IBaseView;

public interface MeView extends IBaseView {
    void getFailure();
    void getSuccess(String accountInfo);
}
