// Stand-in for Polyv's PLVPlaybackListType (com.plv.livescenes.playback.video): which list a replay comes from.
package com.plv.livescenes.playback.video;

public enum PLVPlaybackListType {
    PLAYBACK
}
