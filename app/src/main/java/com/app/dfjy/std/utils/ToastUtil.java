/*
 * Shows toasts through one shared Toast whose text is replaced on each call, so a new message
 * takes the place of the previous one. The constructor and centerShow instead build a separate
 * Toast from a view each time.
 */
package com.app.dfjy.std.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.dfjy.std.R;

public class ToastUtil {

    private static Toast toast;

    public ToastUtil(Context context, View view, int len) {
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(len);
        toast.show();
    }

    /**
     * Creates the shared Toast lazily from the first non-null context and ignores the context
     * afterwards. Returns null only while no context has been given.
     */
    private static Toast getToast(Context context) {
        if (context != null) {
            if (toast == null) {
                toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
            }
        }
        return toast;
    }

    public static void toastShow(Context context, int message) {
        if (context != null && context.getString(message) != null) {
            toastShow(context, "" + context.getString(message));
        }
    }

    public static void toastShow(Context context, CharSequence message) {
        // Concatenation selects the String overload, and a null message becomes the text "null".
        toastShow(context, "" + message);
    }

    public static void toastShow(Context context, String message) {
        if (message != null) {
            // Called for its side effect of creating the field, which is then read directly below.
            getToast(context);
            if (toast != null) {
                toast.setText("" + message);
                toast.show();
            }
        }
    }

    public static void onFailure(Context context, int errorCode) {
        toastShow(context, StatusCodeUtil.getStausCode(errorCode));
    }

    /**
     * 置于正中
     */
    public static void centerShow(Context context, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // The layout's root is cast to TextView, so view_toast must have a TextView as its root.
        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.view_toast, null, false);
        textView.setText(message);
        Toast toast = new Toast(context);
        toast.setView(textView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
