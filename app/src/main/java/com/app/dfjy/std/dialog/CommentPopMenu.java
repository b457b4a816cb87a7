/*
 * Builds the regular popup menu for a comment with five options and reports taps as numbers 1 to 5
 * to an ItemClickListener. The delete flag decides whether option 3 is present and which
 * background image frames the row. The constructor prepares the PopupWindow once, and show and
 * hide then reuse it.
 */
package com.app.dfjy.std.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.dfjy.std.R;

public class CommentPopMenu {

    private CommentPopMenu chatPopMenu = this;

    private final PopupWindow popupWindow;

    private ItemClickListener mItemClickListener;

    private View popupView;

    private final Context context;

    public CommentPopMenu(Context context, boolean delete, ItemClickListener itemClickListener) {
        this.context = context;
        this.mItemClickListener = itemClickListener;
        this.popupView = LayoutInflater.from(context).inflate(R.layout.comment_pop_menu_layout, null);
        RelativeLayout itemRe = popupView.findViewById(R.id.item);
        TextView tvOption1 = popupView.findViewById(R.id.tv_option_1);
        TextView tvOption2 = popupView.findViewById(R.id.tv_option_2);
        TextView tvOption3 = popupView.findViewById(R.id.tv_option_3);
        TextView tvOption4 = popupView.findViewById(R.id.tv_option_4);
        TextView tvOption5 = popupView.findViewById(R.id.tv_option_5);
        // When delete is false, option 3 is GONE rather than INVISIBLE, so it takes no space and
        // the alternate background image is used.
        if (delete) {
            tvOption3.setVisibility(View.VISIBLE);
            itemRe.setBackgroundResource(R.mipmap.ic_pop_comment);
        } else {
            tvOption3.setVisibility(View.GONE);
            itemRe.setBackgroundResource(R.mipmap.ic_pop_comment_n);
        }


        // Option 3 gets a listener even when hidden. GONE views receive no taps, so the value 3
        // only arrives when delete was true.
        setClick(tvOption1, 1);
        setClick(tvOption2, 2);
        setClick(tvOption3, 3);
        setClick(tvOption4, 4);
        setClick(tvOption5, 5);

        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // A non-null background plus outside touch lets a tap outside the popup close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * The listener is looked up at tap time, and a null listener ignores the tap.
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


    /**
     * Drops the popup directly below the anchor with no offset.
     */
    public void show(View anchor) {
        if (popupWindow != null) {
            popupWindow.showAsDropDown(anchor, 0, 0, Gravity.BOTTOM);
        }
    }

    public void hide() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }
}
