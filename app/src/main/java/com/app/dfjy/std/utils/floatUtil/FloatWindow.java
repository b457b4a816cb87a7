/*
 * Holds one overlay window in a static field: the Builder gathers view, size, position and move
 * settings, and build() removes any earlier window and makes a new one whose layout params are
 * computed once from the display metrics of that moment. show() adds the view to the WindowManager
 * the first time and afterwards only makes it visible; destroy() removes it only when it was
 * added. The mAdded flag keeps add and remove from running twice and keeps layout updates off a
 * view that is not on screen. With the slide move type, an inner touch listener drags the window
 * by changing the params' x and y, and on release animates x to 0 or to the right edge.
 */
package com.app.dfjy.std.utils.floatUtil;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * One app-wide floating window (the small video player). Built once with
 * {@code FloatWindow.with(ctx).setView(v).setWidth(0, 0.64f)...build()}, shown with
 * {@code FloatWindow.get().show()} and removed with destroy(). Sizes and positions are fractions of
 * the screen width (screenType 0) or height (1). Move type 3 lets the user drag the window; when
 * let go it slides to the nearer side edge.
 */
public class FloatWindow {

    /**
     * size() measures against the width only for this value; any other screen type uses the
     * height.
     */
    private static final int SCREEN_WIDTH = 0;
    /**
     * Only this move type installs the drag listener; with any other value the window stays where
     * it was placed.
     */
    private static final int MOVE_SLIDE = 3;

    private static FloatWindow sWindow;

    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mParams;
    private final View mView;
    private final Builder mBuilder;
    private boolean mAdded;

    private FloatWindow(Builder b) {
        mBuilder = b;
        mView = b.mView;
        mWindowManager = (WindowManager) b.mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = b.mContext.getResources().getDisplayMetrics();
        mParams = new WindowManager.LayoutParams();
        // From Android O overlays must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_PHONE.
        mParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        mParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input and focus stay with the app beneath while touches on the
        // view still reach it.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // START|TOP makes x and y offsets from the top-left corner, which the drag and slide
        // arithmetic relies on.
        mParams.gravity = Gravity.START | Gravity.TOP;
        // setWidth(0, 0.64f) on a 1080 px wide screen gives (int) 691.2 = 691 px; a ratio never
        // set gives WRAP_CONTENT.
        mParams.width = b.size(b.mWidthType, b.mWidthRatio, dm, WindowManager.LayoutParams.WRAP_CONTENT);
        mParams.height = b.size(b.mHeightType, b.mHeightRatio, dm, WindowManager.LayoutParams.WRAP_CONTENT);
        // A position never set starts at 0, the top-left corner.
        mParams.x = b.size(b.mXType, b.mXRatio, dm, 0);
        mParams.y = b.size(b.mYType, b.mYRatio, dm, 0);
        if (b.mMoveType == MOVE_SLIDE) {
            // The width is read once here, so the slide target keeps the width the screen had at
            // build time.
            mView.setOnTouchListener(new DragListener(dm.widthPixels));
        }
    }

    public static Builder with(Context context) {
        return new Builder(context.getApplicationContext());
    }

    /** The window built last, or null when there is none. */
    public static FloatWindow get() {
        return sWindow;
    }

    /** Removes the window from the screen and forgets it. */
    public static void destroy() {
        if (sWindow != null) {
            if (sWindow.mAdded) {
                // removeViewImmediate detaches the view before returning, so a window built right
                // afterwards does not share the screen with it.
                sWindow.mWindowManager.removeViewImmediate(sWindow.mView);
                sWindow.mAdded = false;
            }
            sWindow = null;
        }
    }

    public void show() {
        if (!mAdded) {
            // Adding a view twice throws IllegalStateException; mAdded stops a second show() from
            // doing so.
            mWindowManager.addView(mView, mParams);
            mAdded = true;
        }
        mView.setVisibility(View.VISIBLE);
    }

    private class DragListener implements View.OnTouchListener {
        private final int mScreenWidth;
        private final int mSlop;
        private float mDownX, mDownY;
        private int mStartX, mStartY;
        private boolean mDragging;

        DragListener(int screenWidth) {
            mScreenWidth = screenWidth;
            // The touch slop is the smallest movement counted as a drag rather than a tap.
            mSlop = ViewConfiguration.get(mView.getContext()).getScaledTouchSlop();
        }

        @Override
        public boolean onTouch(View v, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = e.getRawX();
                    mDownY = e.getRawY();
                    mStartX = mParams.x;
                    mStartY = mParams.y;
                    mDragging = false;
                    // Returning false lets the view's own touch handling see the press, so taps
                    // still work; the drag takes over only after movement.
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = e.getRawX() - mDownX;
                    float dy = e.getRawY() - mDownY;
                    // Under the slop on both axes this is still a tap; once dragging starts it
                    // goes on even when the finger comes back inside the slop.
                    if (!mDragging && Math.abs(dx) < mSlop && Math.abs(dy) < mSlop) {
                        return false;
                    }
                    mDragging = true;
                    // Raw screen coordinates do not shift as the window moves: a start x of 100
                    // and 40 px of movement place the window at 140.
                    mParams.x = mStartX + (int) dx;
                    mParams.y = mStartY + (int) dy;
                    if (mAdded) mWindowManager.updateViewLayout(mView, mParams);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!mDragging) {
                        return false;
                    }
                    // Compares the window's centre with the screen's: on a 1080 px screen a 691 px
                    // window at x 300 has centre 300 + 345 = 645, not under 540, so it slides to
                    // 1080 - 691 = 389.
                    int end = mParams.x + v.getWidth() / 2 < mScreenWidth / 2 ? 0 : mScreenWidth - v.getWidth();
                    ValueAnimator animator = ValueAnimator.ofInt(mParams.x, end);
                    // 300 ms unless setMoveStyle gave another duration.
                    animator.setDuration(mBuilder.mDuration);
                    if (mBuilder.mInterpolator != null) animator.setInterpolator(mBuilder.mInterpolator);
                    animator.addUpdateListener(a -> {
                        mParams.x = (int) a.getAnimatedValue();
                        if (mAdded) mWindowManager.updateViewLayout(mView, mParams);
                    });
                    animator.start();
                    // Consuming the release after a drag keeps it from counting as a click on the
                    // view.
                    return true;
                default:
                    return false;
            }
        }
    }

    public static class Builder {
        private final Context mContext;
        private View mView;
        private int mWidthType, mHeightType, mXType, mYType;
        /**
         * -1 marks a value never set; size() turns it into the default for that field.
         */
        private float mWidthRatio = -1, mHeightRatio = -1, mXRatio = -1, mYRatio = -1;
        private int mMoveType;
        private long mDuration = 300;
        private TimeInterpolator mInterpolator;

        private Builder(Context context) {
            mContext = context;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public Builder setWidth(int screenType, float ratio) {
            mWidthType = screenType;
            mWidthRatio = ratio;
            return this;
        }

        public Builder setHeight(int screenType, float ratio) {
            mHeightType = screenType;
            mHeightRatio = ratio;
            return this;
        }

        public Builder setX(int screenType, float ratio) {
            mXType = screenType;
            mXRatio = ratio;
            return this;
        }

        public Builder setY(int screenType, float ratio) {
            mYType = screenType;
            mYRatio = ratio;
            return this;
        }

        public Builder setMoveType(int moveType) {
            mMoveType = moveType;
            return this;
        }

        /**
         * With filter true the window would show only on chosen screens; no caller chooses any,
         * so the window always shows on every screen.
         */
        public Builder setFilter(boolean filter) {
            return this;
        }

        /** Duration and interpolator of the slide to the edge. */
        public Builder setMoveStyle(long duration, TimeInterpolator interpolator) {
            mDuration = duration;
            mInterpolator = interpolator;
            return this;
        }

        /** Creates the window, replacing any earlier one, without showing it. */
        public void build() {
            // The earlier window is taken off the screen first, so only one exists at a time.
            destroy();
            sWindow = new FloatWindow(this);
        }

        private int size(int screenType, float ratio, DisplayMetrics dm, int unset) {
            if (ratio < 0) {
                return unset;
            }
            // Only a negative ratio counts as unset, so 0 gives 0 px; setHeight(1, 0.2f) on a 1920
            // px high screen gives 384 px.
            return (int) ((screenType == SCREEN_WIDTH ? dm.widthPixels : dm.heightPixels) * ratio);
        }
    }
}
