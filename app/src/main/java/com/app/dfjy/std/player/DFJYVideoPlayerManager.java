package com.app.dfjy.std.player;

/**
 * Keeps the one {@link DFJYVideoPlayer} that is playing: a player that starts stops the previous
 * one, and the main screen releases the last one when it closes.
 */
public class DFJYVideoPlayerManager {

    private static DFJYVideoPlayerManager sInstance;

    private DFJYVideoPlayer mVideoPlayer;

    private DFJYVideoPlayerManager() {
    }

    public static synchronized DFJYVideoPlayerManager instance() {
        if (sInstance == null) {
            sInstance = new DFJYVideoPlayerManager();
        }
        return sInstance;
    }

    public DFJYVideoPlayer getCurrentPlayer() {
        return mVideoPlayer;
    }

    void setCurrentPlayer(DFJYVideoPlayer videoPlayer) {
        if (mVideoPlayer != videoPlayer) {
            releaseBanjoyVideoPlayer();
            mVideoPlayer = videoPlayer;
        }
    }

    void clear(DFJYVideoPlayer videoPlayer) {
        if (mVideoPlayer == videoPlayer) {
            mVideoPlayer = null;
        }
    }

    public void releaseBanjoyVideoPlayer() {
        if (mVideoPlayer != null) {
            DFJYVideoPlayer player = mVideoPlayer;
            mVideoPlayer = null;
            player.releasePlayer();
        }
    }
}
