// Stand-in for Aliyun Number Auth's AbstractPnsViewDelegate (com.mobile.auth.gatewayauth.ui): wires a custom page layout.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

/** No sign-in page is shown in this build, so onViewCreated is not called and there are no views to find. */
public abstract class AbstractPnsViewDelegate {

    public abstract void onViewCreated(View view);

    public View findViewById(int id) {
        return null;
    }
}
