// Stand-in for Polyv's PLVSceneLoginManager (com.easefun.polyv.livescenes.feature.login): the live service login.
package com.easefun.polyv.livescenes.feature.login;

import android.os.Handler;
import android.os.Looper;

import com.plv.livescenes.feature.login.IPLVSceneLoginManager;
import com.plv.livescenes.feature.login.PLVLiveLoginResult;
import com.plv.livescenes.feature.login.PLVPlaybackLoginResult;

/**
 * The live service is not part of this build: a login fails with "not available", unless a test has set
 * the result with setLoginResults. The answer comes on the main thread.
 */
public class PLVSceneLoginManager implements IPLVSceneLoginManager {

    private static final String NOT_AVAILABLE = "直播服务暂不可用";
    private static PLVLiveLoginResult liveResult;
    private static PLVPlaybackLoginResult playbackResult;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** For tests: the results the next logins answer with; null means a failed login. */
    public static void setLoginResults(PLVLiveLoginResult live, PLVPlaybackLoginResult playback) {
        liveResult = live;
        playbackResult = playback;
    }

    @Override
    public void loginLiveNew(String appId, String appSecret, String userId, String channelId,
                             OnLoginListener<PLVLiveLoginResult> listener) {
        answer(liveResult, listener);
    }

    @Override
    public void loginPlaybackNew(String appId, String appSecret, String userId, String channelId, String vid,
                                 OnLoginListener<PLVPlaybackLoginResult> listener) {
        answer(playbackResult, listener);
    }

    private <T> void answer(T result, OnLoginListener<T> listener) {
        handler.post(() -> {
            if (result != null) {
                listener.onLoginSuccess(result);
            } else {
                listener.onLoginFailed(NOT_AVAILABLE, new IllegalStateException(NOT_AVAILABLE));
            }
        });
    }

    @Override
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
