// Stand-in for GSYVideoPlayer's GSYVideoManager (com.shuyu.gsyvideoplayer): the players that were started.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class GSYVideoManager {

    private static final Set<GSYBaseVideoPlayer> PLAYERS = Collections.newSetFromMap(new WeakHashMap<>());

    private GSYVideoManager() {
    }

    /** Leaves full screen if the activity shows a full-screen player; true when it did. */
    public static boolean backFromWindowFull(Context context) {
        return GSYBaseVideoPlayer.backFromWindowFull(context);
    }

    /** Releases every player that was started and not released. */
    public static void releaseAllVideos() {
        for (GSYBaseVideoPlayer player : new ArrayList<>(PLAYERS)) {
            player.release();
        }
        PLAYERS.clear();
    }

    /** For the players: one was started. */
    public static void addPlayer(GSYBaseVideoPlayer player) {
        PLAYERS.add(player);
    }

    /** For the players: one was released. */
    public static void removePlayer(GSYBaseVideoPlayer player) {
        PLAYERS.remove(player);
    }
}
