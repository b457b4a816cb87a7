/*
 * Resizes an activity's content view to the visible window area while the soft keyboard covers
 * more than a quarter of the root view. When the keyboard closes, it restores the height first
 * measured. assistActivity stores the activity and status bar height in static fields, then
 * creates an instance that registers a global layout listener. That listener compares the visible
 * height on each layout pass and adjusts the child's layout height.
 */
package com.app.dfjy.std.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AndroidBug5497Workaround {
    /**
     * Cleared when the activity's decor view detaches, but only if no later activity has replaced
     * it. statusBarHeight is likewise shared, so the latest call wins.
     */
    private static Activity mActivity;
    private static int statusBarHeight;
    /**
     * True until the first layout pass, whose height becomes the restore height used when the
     * keyboard is hidden.
     */
    private boolean isfirst = true;

    public static void assistActivity(final Activity activity, int statusBarHeight) {
        mActivity = activity;
        activity.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            public void onViewAttachedToWindow(View v) {
            }

            public void onViewDetachedFromWindow(View v) {
                if (mActivity == activity) {
                    mActivity = null;
                }
            }
        });
        AndroidBug5497Workaround.statusBarHeight = statusBarHeight;
        new AndroidBug5497Workaround(activity);
    }

    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
    private int contentHeight;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // Acts on the first child of android.R.id.content; its layout params are cast to
        // FrameLayout's because content is a FrameLayout.
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (isfirst) {
                    contentHeight = mChildOfContent.getHeight();
                    isfirst = false;
                }
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // Runs only when the visible height changed, so repeated layout passes do not keep
        // requesting layouts.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // With a root of 2000 and a visible height of 1200, the difference of 800 exceeds 500.
            // The height becomes 1200 plus the status bar height on API 19 and above, since the
            // visible frame excludes the status bar area.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                if (Build.VERSION.SDK_INT >= 19) {
                    frameLayoutParams.height = usableHeightSansKeyboard - heightDifference + statusBarHeight;
                } else {
                    frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                }
            } else {
                // A difference of a quarter or less counts as no keyboard, and the first measured
                // height is restored.
                frameLayoutParams.height = contentHeight;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Height of the window area not covered by system decorations such as the keyboard.
        return (r.bottom - r.top);
    }
}
