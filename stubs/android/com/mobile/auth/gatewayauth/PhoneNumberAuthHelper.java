// Stand-in for Aliyun Number Auth's PhoneNumberAuthHelper (com.mobile.auth.gatewayauth): one-tap sign-in with the SIM's number.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The carrier service is not part of this build: getLoginToken answers through onTokenFailed with code
 * NOT_AVAILABLE, unless a test has set a token with setLoginToken; then onTokenSuccess gets code
 * SUCCESS and that token. No sign-in page is shown. Answers come on the main thread.
 */
public class PhoneNumberAuthHelper {

    public static final String SUCCESS = "600000";
    public static final String NOT_AVAILABLE = "600002";

    private static PhoneNumberAuthHelper instance;
    private static String presetToken;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PnsReporter reporter = new PnsReporter();
    private final Map<String, AuthRegisterViewConfig> viewConfigs = new LinkedHashMap<>();
    private TokenResultListener listener;
    private String authSdkInfo;
    private AuthUIConfig uiConfig;
    private AuthRegisterXmlConfig xmlConfig;

    private PhoneNumberAuthHelper() {
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    /** For tests: the token the next sign-ins get; null makes them fail. */
    public static void setLoginToken(String token) {
        presetToken = token;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
        authSdkInfo = info;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    /** The environment is checked when a token is asked for. */
    public void checkEnvAvailable() {
    }

    public void getLoginToken(Context context, int timeout) {
        String token = presetToken;
        TokenRet ret = token != null
                ? new TokenRet(SUCCESS, "success", token)
                : new TokenRet(NOT_AVAILABLE, "One-tap sign-in is not available", null);
        handler.post(() -> {
            TokenResultListener current = listener;
            if (current == null) {
                return;
            }
            if (token != null) {
                current.onTokenSuccess(ret.toJsonString());
            } else {
                current.onTokenFailed(ret.toJsonString());
            }
        });
    }

    public void quitLoginPage() {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }

    public void addAuthRegistViewConfig(String id, AuthRegisterViewConfig config) {
        viewConfigs.put(id, config);
    }

    public void removeAuthRegisterViewConfig() {
        viewConfigs.clear();
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfig = config;
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfig = null;
    }

    /** Whether the user ticked the agreement box of the page: as set by the page's privacy state. */
    public boolean queryCheckBoxIsChecked() {
        return uiConfig != null && Boolean.TRUE.equals(uiConfig.get("privacyState"));
    }
}
