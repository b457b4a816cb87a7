// Stand-in for Aliyun Number Auth's TokenResultListener (com.mobile.auth.gatewayauth): results as TokenRet JSON.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {

    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
