// Stand-in for GSYVideoPlayer's GSYVideoPlayer (com.shuyu.gsyvideoplayer): taps, gestures and the lock of a player.
package com.shuyu.gsyvideoplayer.video.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * The start button starts, pauses and resumes; a tap on the picture shows or hides the controls
 * (onClickUiToggle), a double tap acts as the start button; the lock button locks the full-screen controls.
 */
public abstract class GSYVideoPlayer extends GSYBaseVideoPlayer implements View.OnClickListener {

    protected GestureDetector gestureDetector;

    public GSYVideoPlayer(Context context) {
        super(context);
    }

    public GSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void init(Context context) {
        super.init(context);
        // Only taps and double taps are recognised in this stub, so mIsTouchWiget changes nothing;
        // the library's player also turns drags on the picture into seeking, volume and brightness
        // changes.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mIfCurrentIsFullscreen) {
                    callback().onClickBlankFullscreen(mUrl, mTitle, GSYVideoPlayer.this);
                } else {
                    callback().onClickBlank(mUrl, mTitle, GSYVideoPlayer.this);
                }
                onClickUiToggle(e);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!mLockCurScreen) {
                    clickStartIcon();
                }
                return true;
            }
        });
        if (mStartButton != null) {
            mStartButton.setOnClickListener(this);
        }
        if (mLockScreen != null) {
            mLockScreen.setOnClickListener(this);
        }
        if (mThumbImageViewLayout != null) {
            mThumbImageViewLayout.setOnClickListener(this);
        }
        if (mSurfaceContainer != null) {
            mSurfaceContainer.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mStartButton) {
            clickStartIcon();
        } else if (v == mLockScreen) {
            mLockCurScreen = !mLockCurScreen;
            if (mLockClickListener != null) {
                mLockClickListener.onClick(v, mLockCurScreen);
            }
        } else if (v == mThumbImageViewLayout && (mCurrentState == CURRENT_STATE_NORMAL
                || mCurrentState == CURRENT_STATE_AUTO_COMPLETE || mCurrentState == -1)) {
            callback().onClickStartThumb(mUrl, mTitle, this);
            startPlayLogic();
        }
    }

    /** A tap on the picture: shows the controls when hidden, hides them when shown. */
    protected void onClickUiToggle(MotionEvent e) {
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            setViewShowState(mLockScreen, VISIBLE);
            return;
        }
        if (mBottomContainer != null && mBottomContainer.getVisibility() == VISIBLE) {
            changeUiToClear();
        } else {
            showUiOfState();
        }
    }

    protected abstract void changeUiToClear();
}
