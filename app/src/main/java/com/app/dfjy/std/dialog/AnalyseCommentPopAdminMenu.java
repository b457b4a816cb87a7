/*
 * Builds a small popup with one action whose label depends on the status string: "0" shows 关闭评论
 * (close comments) and any other value shows 开启评论 (open comments). Theme 1 selects the light
 * background with dark text, and any other theme selects the dark background with grey text.
 * Tapping the action reports type 1 to the listener but does not close the popup. It closes on an
 * outside tap or through hide.
 */
package com.app.dfjy.std.dialog;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.utils.DpPxHelper;

public class AnalyseCommentPopAdminMenu {
    private final PopupWindow popupWindow;
    private View popupView;
    private final Context context;
    private AnalyseCommentPopAdminMenu chatPopMenu = this;
    private ItemClickListener mItemClickListener;

    public AnalyseCommentPopAdminMenu(final Context context, int theme, String status, ItemClickListener mItemClickListener) {
        this.context = context;
        this.mItemClickListener = mItemClickListener;
        LayoutInflater inflater = LayoutInflater.from(context);
        popupView = inflater.inflate(R.layout.analyse_comment_admin_pop_menu_layout, null);
        TextView tv_Like = popupView.findViewById(R.id.tv_Like);
        RelativeLayout rl_bg = popupView.findViewById(R.id.rl_bg);
        // status must be non-null, because equals is called on it. Only the exact text "0" selects
        // the first label.
        if(status.equals("0")){
            tv_Like.setText("关闭评论");
        }else{
            tv_Like.setText("开启评论");
        }
        if (theme == 1) {
            rl_bg.setBackgroundResource(R.drawable.bg_r6_shadow_white);
            tv_Like.setTextColor(context.getResources().getColor(R.color.black333333));

        } else {
            rl_bg.setBackgroundResource(R.drawable.bg_r6_gray_272727);
            tv_Like.setTextColor(context.getResources().getColor(R.color.gray989898));
        }
        setClick(tv_Like, 1);
        // Not focusable, so the popup does not take keyboard focus or the back key from the window
        // beneath it.
        popupWindow = new PopupWindow(popupView, WRAP_CONTENT, WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

    }

    public void setClick(View view, int type) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickListener != null) {
                    mItemClickListener.click(type);
                }

            }
        });
    }




    public void show(View v) {
        if (popupWindow != null) {
            popupWindow.showAsDropDown(v, 0, 0, Gravity.BOTTOM);
        }
    }

    public void showUp(View v) {
        if (popupWindow != null) {
            // Offsets the popup 36 dp left and 88 dp up from the drop-down position, converted to
            // pixels for the screen density, so it sits higher and further left than show places
            // it.
            popupWindow.showAsDropDown(v, -DpPxHelper.dip2px(context, 36), -DpPxHelper.dip2px(context, 88), Gravity.BOTTOM);
        }
    }

    public void hide() {
        // The isShowing check makes hide do nothing when the popup is not open.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public interface ItemClickListener {
        void click(int type);
    }


}
