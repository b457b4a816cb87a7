/*
 * Extends the bottom tab with a badge image stacked in the parent's icon box, plus a scale pulse
 * that setAnimation starts and stops.
 */
package com.app.dfjy.std.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.dfjy.std.R;

/**
 * Bottom tab that can also show a pulsing "live" badge in place of its icon.
 */
public class BottomAnimationItemView extends BottomItemView {

    private final ImageView mLive;

    public BottomAnimationItemView(Context context) {
        this(context, null);
    }

    public BottomAnimationItemView(Context context, AttributeSet attrs) {
        // super must run first because it creates mIconBox, which the badge is added to below.
        super(context, attrs);
        int size = DisplayUtil.dp2px(context, 24f);
        mLive = new ImageView(context);
        mLive.setImageResource(R.mipmap.ic_home_live);
        mLive.setVisibility(GONE);
        // The badge uses the same 24dp size and centre gravity as the tab icon, so it lies exactly
        // over it. It starts hidden.
        mIconBox.addView(mLive, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
    }

    /** Shows the badge and starts its pulse, or stops and hides it. */
    public void setAnimation(boolean animate) {
        if (animate) {
            // Scales from 0.85 to 1.1 about its own centre, 600 ms each way, reversing forever
            // until clearAnimation runs in the else branch.
            ScaleAnimation pulse = new ScaleAnimation(0.85f, 1.1f, 0.85f, 1.1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            pulse.setDuration(600);
            pulse.setRepeatCount(Animation.INFINITE);
            pulse.setRepeatMode(Animation.REVERSE);
            // The tab icon's own visibility is not changed here.
            mLive.setVisibility(VISIBLE);
            mLive.startAnimation(pulse);
        } else {
            mLive.clearAnimation();
            mLive.setVisibility(GONE);
        }
    }
}
