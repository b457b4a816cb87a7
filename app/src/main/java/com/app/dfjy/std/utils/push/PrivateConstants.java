/*
 * Static configuration values for several push channels and one extra SDK. Each channel has an app
 * key and an app ID, and one channel also has an app secret. Most channels also have a numeric
 * business ID, which the inline comments tie to a business set up on the push platform.
 */
package com.app.dfjy.std.utils.push;

/**
 * All fields are static final primitives or String literals, so they are compile-time constants
 * inlined into callers, and those callers must be recompiled after a change.
 */
public class PrivateConstants {

    public static final String MZ_PUSH_APPKEY = "";
    public static final String MZ_PUSH_APPID = "";
    public static final long GOOGLE_FCM_PUSH_BUZID = 0; //对应推送平台创建的google推送的业务ID

    public static final String VIVO_PUSH_APPKEY = "YOUR_VIVO_PUSH_APPKEY";
    public static final String VIVO_PUSH_APPID = "YOUR_VIVO_PUSH_APPID";
    public static final long VIVO_PUSH_BUZID = 23340; //对应推送平台创建的vivo推送的业务ID

    public static final String XM_PUSH_APPKEY = "YOUR_XM_PUSH_APPKEY";
    public static final String XM_PUSH_APPID = "YOUR_XM_PUSH_APPID";
    public static final long XM_PUSH_BUZID = 23338; //对应推送平台创建的xm推送的业务ID

    public static final String OPPO_PUSH_APPKEY = "YOUR_OPPO_PUSH_APPKEY";
    public static final String OPPO_PUSH_APPSECRET = "YOUR_OPPO_PUSH_APPSECRET";
    public static final String OPPO_PUSH_APPID = "YOUR_OPPO_PUSH_APPID";
    public static final long OPPO_PUSH_BUZID = 23341; //对应推送平台创建的oppo推送的业务ID

    public static final String HW_PUSH_APPID = "YOUR_HW_PUSH_APPID";
    public static final long HW_PUSH_BUZID = 23339; //对应推送平台创建的hw推送的业务ID

    public static final String BUGLY_APPID = "YOUR_BUGLY_APPID";
}
