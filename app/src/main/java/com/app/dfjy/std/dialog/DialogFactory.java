/*
 * Builds and shows a one-off confirm alert with a fixed title and the caller's message and labels.
 * It returns nothing, so the caller has no handle to dismiss it later.
 */
package com.app.dfjy.std.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.app.dfjy.std.R;

public class DialogFactory {
    public static void createConfirmDialog(Context context, String content, String okText, String cancelText,
                                           boolean cancelable, DialogInterface.OnClickListener okClickListener) {


        AlertDialog confirmDialog = new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(content)
                .setPositiveButton(okText, okClickListener)
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(cancelable)
                .create();
        confirmDialog.show();

        // The buttons are looked up after show, when the alert has created its views; both must
        // exist before either one is recolored.
        if (null != confirmDialog.getButton(AlertDialog.BUTTON_NEGATIVE) && null != confirmDialog.getButton(AlertDialog.BUTTON_POSITIVE)) {
            confirmDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.redE21011));
            confirmDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.topic_color));
        }
    }

}
