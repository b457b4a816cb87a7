// Stand-in for GSYVideoPlayer's PlayerFactory (com.shuyu.gsyvideoplayer): which player manager plays the media.
package com.shuyu.gsyvideoplayer.player;

/** Kept for the app: the stand-in players play no media, so no manager is created from it. */
public final class PlayerFactory {

    private static Class<?> playManager;

    private PlayerFactory() {
    }

    public static void setPlayManager(Class<?> playManager) {
        PlayerFactory.playManager = playManager;
    }
}
