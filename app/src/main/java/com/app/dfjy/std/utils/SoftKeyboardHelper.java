package com.app.dfjy.std.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Opens and closes the soft keyboard, and reports when it appears or goes away in a window.
 */
public class SoftKeyboardHelper {

    private final Context mContext;
    private int mKeyboardHeight = 0;

    public SoftKeyboardHelper(Context context) {
        mContext = context;
    }

    /** Focuses the view and opens the keyboard for it. */
    public void showSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        view.clearFocus();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Watches the window of anyView: when the visible part of the window shrinks by more than a
     * fifth of the screen the keyboard counts as shown, and when it grows back as hidden. Each
     * change is reported once, with the keyboard height in pixels.
     */
    public void setKeyboardListener(View anyView, final SoftKeyboardListener listener) {
        if (anyView == null || listener == null) {
            return;
        }
        final View root = anyView.getRootView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            int screenHeight = root.getHeight();
            int hidden = screenHeight - visible.bottom;
            if (hidden > screenHeight / 5) {
                if (mKeyboardHeight != hidden) {
                    mKeyboardHeight = hidden;
                    listener.onSoftKeyboardShow(hidden);
                }
            } else if (mKeyboardHeight != 0) {
                int last = mKeyboardHeight;
                mKeyboardHeight = 0;
                listener.onSoftKeyboardHide(last);
            }
        });
    }

    public interface SoftKeyboardListener {
        void onSoftKeyboardShow(int softKeyboardHeight);

        void onSoftKeyboardHide(int softKeyboardHeight);
    }
}
