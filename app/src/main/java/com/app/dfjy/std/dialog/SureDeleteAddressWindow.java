/*
 * Shows a full-screen popup asking the user to confirm deleting an address. It has a
 * semi-transparent black backdrop and confirm and cancel text buttons. Confirm calls sureDelete
 * and then closes the popup, while cancel only closes it. show centers the popup over the given
 * view's window, and both show and dimiss act only when the showing state would actually change.
 */
package com.app.dfjy.std.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.dfjy.std.R;

public class SureDeleteAddressWindow {

    private PopupWindow popupWindow;


    public SureDeleteAddressWindow(Context context, OnSureClickListener sureClickListener) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_sure_address, null);
        TextView sureDelete = inflate.findViewById(R.id.sure_delete_address);
        TextView cancelDelete = inflate.findViewById(R.id.cancel_delete_address);
        if (popupWindow == null) {
            // Full-screen in both directions and focusable, so the popup takes key focus while
            // open.
            popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        }
        //设置背景颜色
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#7a000000")));
        // Outside touches do not close the popup; it can only be closed through the two buttons or
        // dimiss.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setContentView(inflate);
        sureDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The deletion callback runs before the popup closes.
                sureClickListener.sureDelete();
                dimiss();
            }
        });
        cancelDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dimiss();
            }
        });
    }

    public void show(View view) {
        // Skips the call when the popup is already showing, so repeated taps do not show it twice.
        if (!popupWindow.isShowing()) {
            if (popupWindow != null) {
                popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            }
        }
    }


    public void dimiss() {
        // Does nothing when the popup is not showing.
        if (popupWindow.isShowing()) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    }

    public interface OnSureClickListener {
        void sureDelete();
    }

}
