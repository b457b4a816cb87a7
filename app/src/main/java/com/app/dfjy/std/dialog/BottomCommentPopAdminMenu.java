/*
 * Popup menu with two actions: a lock toggle and a delete entry. The lock label follows status:
 * "0" gives 允许评论 (allow comments) and anything else gives 禁止评论 (forbid comments). Theme 1 colours
 * both labels and the divider for a light background, and other themes colour them for a dark one.
 * Taps report 1 for the lock entry and 2 for delete to the listener without closing the popup,
 * which closes on an outside tap or through hide. show places the popup below an anchor, and
 * showUp places it above.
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

public class BottomCommentPopAdminMenu {
    private final PopupWindow popupWindow;
    private View popupView;
    private final Context context;
    private BottomCommentPopAdminMenu chatPopMenu = this;
    private ItemClickListener mItemClickListener;

    public BottomCommentPopAdminMenu(final Context context, int theme, String status, ItemClickListener mItemClickListener) {
        this.context = context;
        this.mItemClickListener = mItemClickListener;
        LayoutInflater inflater = LayoutInflater.from(context);
        popupView = inflater.inflate(R.layout.bottom_comment_admin_pop_menu_layout, null);
        // The lock entry uses the layout's tv_Like id, and the delete entry uses the
        // tv_PictureComment id.
        TextView tv_LockComment = popupView.findViewById(R.id.tv_Like);
        TextView tv_DeleteComment = popupView.findViewById(R.id.tv_PictureComment);
        RelativeLayout rl_bg = popupView.findViewById(R.id.rl_bg);
        View line = popupView.findViewById(R.id.view_line);
        // status must be non-null, because equals is called on it.
        if(status.equals("0")){
            tv_LockComment.setText("允许评论");
        }else{
            tv_LockComment.setText("禁止评论");
        }
        if (theme == 1) {
            rl_bg.setBackgroundResource(R.drawable.bg_r6_shadow_white);
            tv_LockComment.setTextColor(context.getResources().getColor(R.color.black333333));
            tv_DeleteComment.setTextColor(context.getResources().getColor(R.color.black333333));
            line.setBackgroundColor(context.getResources().getColor(R.color.grayF7F7F7));
        } else {
            rl_bg.setBackgroundResource(R.drawable.bg_r6_gray_272727);
            tv_LockComment.setTextColor(context.getResources().getColor(R.color.gray989898));
            tv_DeleteComment.setTextColor(context.getResources().getColor(R.color.gray989898));
            line.setBackgroundColor(context.getResources().getColor(R.color.color313131));
        }
        setClick(tv_LockComment, 1);
        setClick(tv_DeleteComment, 2);
        // Not focusable, so focus stays with the underlying window, and outside touches dismiss
        // the popup.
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
            // The popup is measured and shifted up by its own height plus the anchor's height.
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            popupView.measure(spec, spec);
            // Example: an anchor 40 px tall and a popup 120 px tall give a y offset of -160 from
            // the anchor's bottom. The popup's top is then 120 px above the anchor's top, so its
            // bottom edge lines up with the anchor's top.
            popupWindow.showAsDropDown(v, 0, -(v.getHeight() + popupView.getMeasuredHeight()), Gravity.TOP);
        }
    }

    public void hide() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public interface ItemClickListener {
        void click(int type);
    }


}
