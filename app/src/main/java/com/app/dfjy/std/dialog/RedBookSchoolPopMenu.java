/*
 * Builds a PopupWindow holding a vertical RecyclerView of GongSheBean rows and shows it against an
 * anchor view. The constructor inflates the layout, sizes the bottom area from a dp height and
 * picks which side marker view is visible. It then binds the adapter, whose change callback
 * forwards the chosen bean to ItemClickListener.click. Every dismissal, whether from an outside
 * tap, a tap on the bottom area or hide(), reaches ItemClickListener.onDismissPop. show, showUp
 * and hide may be called repeatedly; hide does nothing when the popup is not showing.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.adapter.DialogRedbookSchoolAdapter;
import com.app.dfjy.std.bean.GongSheBean;
import com.app.dfjy.std.utils.DpPxHelper;

import java.util.ArrayList;

public class RedBookSchoolPopMenu {

    private final Context mContext;
    private final PopupWindow popupWindow;
    private View popupView;
    private RelativeLayout rlBottom;
    private RecyclerView mRvFunction;
    private View vLeft;
    private View vRight;
    private DialogRedbookSchoolAdapter mAdapter;
    private Boolean mOneCheck = true;

    private ItemClickListener mItemClickListener;

    /**
     * isLeft selects the marker views: 2 shows only v_right, 3 shows only v_left, and any other
     * value hides both. height is in dp and is converted to pixels.
     */
    public RedBookSchoolPopMenu(Context context, int isLeft, Boolean oneCheked, Float height, ArrayList<GongSheBean> chatPopList, ItemClickListener itemClickListener) {
        mContext = context;
        this.mOneCheck = oneCheked;
        mItemClickListener = itemClickListener;
        popupView = LayoutInflater.from(mContext).inflate(R.layout.comment_redbook_pop_menu_layout, null);
        rlBottom = popupView.findViewById(R.id.rl_bottom);
        mRvFunction = popupView.findViewById(R.id.rvFunction);
        vLeft = popupView.findViewById(R.id.v_left);
        vRight = popupView.findViewById(R.id.v_right);
        // Every branch applies the same pixel height to rlBottom; only the visibility of the two
        // markers differs.
        if (isLeft == 2) {
            rlBottom.getLayoutParams().height = DpPxHelper.dip2px(mContext, height);
            vLeft.setVisibility(View.GONE);
            vRight.setVisibility(View.VISIBLE);
        } else if (isLeft == 3) {
            rlBottom.getLayoutParams().height = DpPxHelper.dip2px(mContext, height);
            vLeft.setVisibility(View.VISIBLE);
            vRight.setVisibility(View.GONE);
        } else {
            rlBottom.getLayoutParams().height = DpPxHelper.dip2px(mContext, height);
            vLeft.setVisibility(View.GONE);
            vRight.setVisibility(View.GONE);
        }
        mRvFunction.setLayoutManager(new LinearLayoutManager(mContext));
        // oneCheked is handed to the adapter unchanged. Selection events reach the caller only
        // through this ChangeListener.
        mAdapter = new DialogRedbookSchoolAdapter(context, oneCheked, new DialogRedbookSchoolAdapter.ChangeListener() {
            @Override
            public void Change(GongSheBean gongSheBean) {
                if (mItemClickListener != null) {
                    mItemClickListener.click(gongSheBean);
                }
            }
        });
        mAdapter.setData(chatPopList);
        mRvFunction.setAdapter(mAdapter);
        // Width matches the parent, height wraps the list, and the popup is created non-focusable.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // A background drawable together with setOutsideTouchable(true) lets a tap outside the
        // popup close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        //关闭popwindow
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // Runs for every dismissal path, so callers can reset UI that they changed when the
            // popup opened.
            @Override
            public void onDismiss() {
                if (mItemClickListener != null) {
                    mItemClickListener.onDismissPop();
                }
            }
        });
        rlBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through hide(), so the isShowing check applies here too.
                chatPopMenu.hide();
            }
        });
    }

    /**
     * Field initializers run before the constructor body, so this already refers to the instance
     * by the time the bottom-area listener can fire.
     */
    private RedBookSchoolPopMenu chatPopMenu = this;

    public void show(View textInput) {
        if (popupWindow != null) {
            // Drops the popup from the anchor with zero offsets, passing Gravity.BOTTOM as the
            // alignment.
            popupWindow.showAsDropDown(textInput, 0, 0, Gravity.BOTTOM);
        }
    }

    public static interface ItemClickListener {
        public void click(GongSheBean recommendTabBean);

        public void onDismissPop();
    }

    public void showUp(View textInput) {
        if (popupWindow != null) {
            // Identical to show except that it passes Gravity.TOP as the alignment.
            popupWindow.showAsDropDown(textInput, 0, 0, Gravity.TOP);
        }
    }

    public void hide() {
        // The isShowing guard makes repeated hide calls harmless.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

}
