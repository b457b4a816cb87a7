/*
 * Shows one centred text button over a DFJYVideoPlayer. A click pauses a playing player and
 * otherwise calls start(), and the player calls onPlayStateChanged after each state change to
 * relabel the button.
 */
package com.app.dfjy.std.player;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The controls over a {@link DFJYVideoPlayer}: one button in the middle that plays, pauses and
 * plays again, labelled with the player's state.
 */
public class TxVideoPlayerController extends FrameLayout {

    private final TextView mStateButton;
    private DFJYVideoPlayer mVideoPlayer;

    public TxVideoPlayerController(Context context) {
        super(context);
        mStateButton = new TextView(context);
        mStateButton.setTextColor(Color.WHITE);
        mStateButton.setBackgroundColor(0x99000000);
        // 12 dp in pixels; for example, density 2.0 gives 24 px on the left and right and 12 px at
        // the top and bottom.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        mStateButton.setPadding(pad, pad / 2, pad, pad / 2);
        mStateButton.setOnClickListener(v -> {
            // Clicks before setVideoPlayer has run do nothing.
            if (mVideoPlayer == null) {
                return;
            }
            if (mVideoPlayer.isPlaying()) {
                mVideoPlayer.pause();
            } else {
                // During PREPARING, start() returns at once, so a click while loading has no
                // effect; after an error it tries again from scratch.
                mVideoPlayer.start();
            }
        });
        addView(mStateButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Labels the button for the idle state until a player reports its own state.
        onPlayStateChanged(DFJYVideoPlayer.STATE_IDLE);
    }

    void setVideoPlayer(DFJYVideoPlayer videoPlayer) {
        mVideoPlayer = videoPlayer;
    }

    void onPlayStateChanged(int state) {
        switch (state) {
            case DFJYVideoPlayer.STATE_PREPARING:
                mStateButton.setText("加载中");
                break;
            case DFJYVideoPlayer.STATE_PLAYING:
                mStateButton.setText("暂停");
                break;
            case DFJYVideoPlayer.STATE_PAUSED:
                mStateButton.setText("继续播放");
                break;
            case DFJYVideoPlayer.STATE_COMPLETED:
                mStateButton.setText("重新播放");
                break;
            case DFJYVideoPlayer.STATE_ERROR:
                mStateButton.setText("播放失败，点击重试");
                break;
            // Covers STATE_IDLE and any value without a case of its own.
            default:
                mStateButton.setText("播放");
        }
    }
}
