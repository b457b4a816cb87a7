/*
 * Shows one shared, non-cancellable loading dialog with a spinning image and a text, and hides it
 * after a short delay. show increments a counter. hide starts a thread that records the counter,
 * waits DELAY ms and posts the dismissal to the main thread. The dismissal is skipped if show ran
 * again in the meantime, so overlapping show and hide calls do not close a dialog that was shown
 * later.
 */
package com.app.dfjy.std.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.dfjy.std.R;

public class LoadingDialog {
    /**
     * One dialog shared across all callers; set back to null on dismissal, so the next show builds
     * a new one with that caller's context.
     */
    private static Dialog loadingDialog;
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    };
    private static final int DELAY = 200;
    /**
     * Counts show calls and is only compared for equality, never reset; it is volatile because the
     * hide thread reads it off the main thread.
     */
    private static volatile int showCount;
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static Dialog createLoadingDialog(Context context, String msg) {
        View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
        LinearLayout layout = v.findViewById(R.id.loading_view);
        ImageView loadingImg = v.findViewById(R.id.img);
        TextView tipTextView = v.findViewById(R.id.tipTextView);
        Animation loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        loadingImg.startAnimation(loadingAnimation);
        tipTextView.setText(msg);

        // An existing dialog is reused and given the new content view, but it keeps the context it
        // was first created with.
        if (loadingDialog == null)
            loadingDialog = new Dialog(context, R.style.DialogThemeNoTitle1);
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                loadingDialog = null;
            }
        });
        return loadingDialog;
    }

    public static void show(Context context) {
        createLoadingDialog(context, "正在加载中");
        showCount++;
        loadingDialog.show();
    }

    /**
     * Returns at once. Dismissal happens DELAY ms later on the main thread, and only if the dialog is
     * still showing both before and after the wait and show has not been called since.
     */
    public static void hide() {
        new MyThread().start();
    }

    static class MyThread extends Thread {
        /**
         * Field initializers run in the constructor, so the count is captured on the thread
         * calling hide, not when run starts. For example, show makes it 1, hide captures 1,
         * another show within 200 ms makes it 2, and the posted check of 1 against 2 fails,
         * leaving the dialog up.
         */
        private final int count = showCount;

        public void run() {
            // If the dialog is not showing when the thread starts, nothing is posted.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                try {
                    sleep(DELAY);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        if (count == showCount && loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                    }
                });
            }
        }
    }
}
