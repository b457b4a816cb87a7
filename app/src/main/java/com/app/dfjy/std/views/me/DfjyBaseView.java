/*
 * Loading callbacks from BaseLoadPross plus one typed success callback; SetPasswordViewMoel passes
 * it a String.
 */
package com.app.dfjy.std.views.me;

import com.app.dfjy.std.mvvm.BaseLoadPross;

public interface DfjyBaseView<V> extends BaseLoadPross {
    void getSuccess(V list);
}
