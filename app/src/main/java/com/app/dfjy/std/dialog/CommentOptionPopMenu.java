/*
 * Builds a three-row popup menu shown below an anchor view. Each row carries a caller-supplied
 * label and one of two icons, chosen by whether its flag equals "1", and reports a tap as 1, 2 or
 * 3 to an ItemClickListener. All labels, icons and handlers are set once in the constructor; show
 * and hide only display or dismiss the popup.
 */
package com.app.dfjy.std.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.dfjy.std.R;

public class CommentOptionPopMenu {
    private final PopupWindow popupWindow;

    private final Context context;
    private View popupView;
    private CommentOptionPopMenu chatPopMenu = this;
    private CommentOptionPopMenu.ItemClickListener mItemClickListener;

    /**
     * Each flag must be non-null because equals is called on it; any value other than "1" selects
     * the second icon for that row.
     */
    public CommentOptionPopMenu(Context context, String zsFlag, String jtFlag, String hzFlag, String zs, String jt, String hz, ItemClickListener itemClickListener) {
        this.context = context;
        this.mItemClickListener = itemClickListener;
        this.popupView = LayoutInflater.from(context).inflate(R.layout.comment_option_pop_menu_layout,
                null);

        RelativeLayout rl_1 = (RelativeLayout) popupView.findViewById(R.id.rl_1);
        RelativeLayout rl_2 = (RelativeLayout) popupView.findViewById(R.id.rl_2);
        RelativeLayout rl_3 = (RelativeLayout) popupView.findViewById(R.id.rl_3);

        TextView tv_1 = (TextView) popupView.findViewById(R.id.tv_1);
        TextView tv_2 = (TextView) popupView.findViewById(R.id.tv_2);
        TextView tv_3 = (TextView) popupView.findViewById(R.id.tv_3);

        tv_1.setText(zs);
        tv_2.setText(jt);
        tv_3.setText(hz);

        if (zsFlag.equals("1")) {
            tv_1.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_q_zs_p, 0, 0, 0);
        } else {
            tv_1.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_q_zs_n, 0, 0, 0);
        }

        if (jtFlag.equals("1")) {
            tv_2.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_q_jt_p, 0, 0, 0);
        } else {
            tv_2.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_q_jt_n, 0, 0, 0);
        }

        if (hzFlag.equals("1")) {
            tv_3.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_q_hz_p, 0, 0, 0);
        } else {
            tv_3.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_q_hz_n, 0, 0, 0);
        }

        // Rows report 1, 2 and 3 in layout order. A tap does not dismiss the popup, so the caller
        // must call hide.
        this.setClick(rl_1, 1);
        this.setClick(rl_2, 2);
        this.setClick(rl_3, 3);

        // -2 is WRAP_CONTENT for width and height, and the popup is created non-focusable. The
        // empty ColorDrawable background together with outside touch lets a tap outside the popup
        // dismiss it.
        popupWindow = new PopupWindow(popupView, -2, -2, false);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
    }

    public void setClick(View view, int type) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.click(type);
                }
            }
        });
    }

    public void show(View location) {
        if (popupWindow != null) {
            // Zero offsets place the popup directly below the anchor view.
            popupWindow.showAsDropDown(location, 0, 0, Gravity.BOTTOM);//设置popuwindow出现的位置
        }
    }

    public void hide() {
        if (popupWindow != null) {
            // The check makes hide a no-op when the popup is not showing.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }


    public interface ItemClickListener {
        void click(int type);
    }

}
