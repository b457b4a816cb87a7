package com.app.dfjy.std.views.video;

import android.content.Context;
import android.view.View;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The player inside the floating window: the standard player without the full-screen button;
 * its back button closes the window (FloatPlayerView sets that).
 */
public class FloatingVideo extends StandardGSYVideoPlayer {

    public FloatingVideo(Context context) {
        super(context);
        if (getFullscreenButton() != null) {
            getFullscreenButton().setVisibility(View.GONE);
        }
    }
}
