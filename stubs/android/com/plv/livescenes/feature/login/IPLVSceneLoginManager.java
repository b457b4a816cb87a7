// Stand-in for Polyv's IPLVSceneLoginManager (com.plv.livescenes.feature.login): logs in to a live channel or replay.
package com.plv.livescenes.feature.login;

public interface IPLVSceneLoginManager {

    interface OnLoginListener<T> {

        void onLoginSuccess(T result);

        /** msg and throwable are never null. */
        void onLoginFailed(String msg, Throwable throwable);
    }

    void loginLiveNew(String appId, String appSecret, String userId, String channelId,
                      OnLoginListener<PLVLiveLoginResult> listener);

    void loginPlaybackNew(String appId, String appSecret, String userId, String channelId, String vid,
                          OnLoginListener<PLVPlaybackLoginResult> listener);

    void destroy();
}
