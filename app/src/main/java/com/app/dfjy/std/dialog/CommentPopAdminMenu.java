/*
 * Builds an admin popup menu for one comment with four text options. Their labels depend on the
 * constructor arguments, and each tap is reported as an option number from 1 to 4 to a single
 * ItemClickListener. The constructor does all of the setup: it inflates the layout, sets the
 * labels, wires the clicks and creates one non-focusable PopupWindow. After that, show, showUp,
 * hide and isShowing all act on that same window.
 */
package com.app.dfjy.std.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.dfjy.std.R;

public class CommentPopAdminMenu {

    private CommentPopAdminMenu chatPopMenu = this;

    private final PopupWindow popupWindow;

    private ItemClickListener mItemClickListener;

    private View popupView;

    private final Context context;

    public CommentPopAdminMenu(Context context, int type, String postunable, String commentunable, ItemClickListener itemClickListener) {
        this.context = context;
        this.mItemClickListener = itemClickListener;
        this.popupView = LayoutInflater.from(context).inflate(R.layout.comment_admin_pop_menu_layout, null);
        TextView tvOption1 = popupView.findViewById(R.id.tv_option_1);
        TextView tvOption2 = popupView.findViewById(R.id.tv_option_2);
        TextView tvOption3 = popupView.findViewById(R.id.tv_option_3);
        TextView tvOption4 = popupView.findViewById(R.id.tv_option_4);
        // postunable and commentunable must be non-null, because equals is called on them. "0"
        // picks the allow label, and any other value picks the forbid label.
        if (postunable.equals("0")) {
            tvOption1.setText("允许发表");
        } else {
            tvOption1.setText("禁止发表");
        }

        if (commentunable.equals("0")) {
            tvOption2.setText("允许评论");
        } else {
            tvOption2.setText("禁止评论");
        }
        // Type 0 gives the close-message and close-comment pair. Types 1 and 2 share the
        // block-this-item and delete-comment pair. Any other type leaves options 3 and 4 with the
        // text defined in the layout.
        if (type == 0) {
            tvOption3.setText("关闭消息");
            tvOption4.setText("关闭评论");
        } else if (type == 1 || type == 2) {
            tvOption3.setText("屏蔽该条");
            tvOption4.setText("删除评论");
        }

        // The numbers passed here are what click(int) receives, so callers branch on 1 to 4
        // whatever label is shown.
        setClick(tvOption1, 1);
        setClick(tvOption2, 2);
        setClick(tvOption3, 3);
        setClick(tvOption4, 4);

        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // A non-null background combined with outside touch lets a tap outside the popup dismiss
        // it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * The listener field is read when the tap happens, so a null listener makes taps do nothing.
     */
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

    public interface ItemClickListener {
        void click(int type);
    }


    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void show(View anchor) {
        if (popupWindow != null) {
            popupWindow.showAsDropDown(anchor, 0, 0, Gravity.BOTTOM);
        }
    }

    /**
     * This differs from show() by Gravity.TOP and by placing the popup above the anchor.
     */
    public void showUp(View anchor) {
        if (popupWindow != null) {
            // Before its first show the view has no layout, so it is measured with unspecified
            // specs to get its natural height.
            popupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // showAsDropDown starts just below the anchor. Shifting up by the anchor height plus
            // the popup height puts the popup fully above the anchor. For example, a 40px anchor
            // and a 120px popup give y = -160.
            popupWindow.showAsDropDown(anchor, 0, -(anchor.getHeight() + popupView.getMeasuredHeight()), Gravity.TOP);
        }
    }

    /**
     * Dismisses only while showing, so extra calls have no effect.
     */
    public void hide() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }
}
