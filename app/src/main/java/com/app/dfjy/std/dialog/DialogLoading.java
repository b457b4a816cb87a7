/*
 * Shows the dialog_load layout as a plain dialog, using the LoadingDialog style when built from a
 * context alone; callers show and dismiss it themselves.
 */
package com.app.dfjy.std.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.app.dfjy.std.R;

public class DialogLoading extends Dialog {

    private Dialog dialog;
    private Context mContext;

    public DialogLoading(Context context) {
        super(context, R.style.LoadingDialog);
        mContext = context;
    }


    protected DialogLoading(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public DialogLoading(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_load);
        // Outside taps are ignored, but the dialog stays cancelable, so the back key still closes
        // it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

}
