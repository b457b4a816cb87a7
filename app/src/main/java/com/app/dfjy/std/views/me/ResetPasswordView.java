/*
 * Same shape as DfjyBaseView: loading callbacks plus one success callback with a typed value.
 */
package com.app.dfjy.std.views.me;

import com.app.dfjy.std.mvvm.BaseLoadPross;

public interface ResetPasswordView<V> extends BaseLoadPross {
    void getSuccess(V list);
}
