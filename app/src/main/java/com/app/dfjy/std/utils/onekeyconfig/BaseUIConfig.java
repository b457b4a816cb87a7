package com.app.dfjy.std.utils.onekeyconfig;

import android.app.Activity;
import android.content.Context;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 * Base of the one-tap sign-in page configurations: each one lays out the number-auth SDK's page
 * in {@link #configAuthPage()} through {@link #mAuthHelper}.
 */
public abstract class BaseUIConfig {

    /** The page built from the app's own layout (custom_one_key). */
    public static final int TYPE_CUSTOM_XML = 6;

    protected Activity mActivity;
    protected Context mContext;
    protected PhoneNumberAuthHelper mAuthHelper;

    public BaseUIConfig(Activity activity, PhoneNumberAuthHelper authHelper) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
        mAuthHelper = authHelper;
    }

    /**
     * The configuration of the given type: {@link #TYPE_CUSTOM_XML} lays the page out from the
     * app's layout, any other type from views built in code.
     */
    public static BaseUIConfig init(int type, Activity activity, PhoneNumberAuthHelper authHelper) {
        if (type == TYPE_CUSTOM_XML) {
            return new CustomXmlConfig(activity, authHelper);
        }
        return new CustomViewConfig(activity, authHelper);
    }

    /** Lays out the SDK's sign-in page; called before each token request. */
    public abstract void configAuthPage();
}
