/*
 * Shows a full-width grid of selectable entries, four per row, pinned to the top of the screen.
 * The list and the initially selected index come from chained setters. onCreate hands both to the
 * adapter and relays the adapter's item-click callback, with the entry id, to the listener set
 * through setProvinceClick. The confirm text uses the click listener from setOnCofirmListener.
 * Data, position and the confirm listener are read only in onCreate, so they must be set before
 * the dialog is first shown.
 */
package com.app.dfjy.std.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.adapter.TopAccountAdapter;
import com.app.dfjy.std.bean.GongSheBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 公社列表选择
 */
public class TopAccountDialog extends Dialog {

    private View.OnClickListener mClickListener;
    private RecyclerView mRvTopAccount;
    private List<GongSheBean> mGongSheBeanList = new ArrayList<>();
    private TopAccountAdapter.OnProvinceClickListener mListener;
    private TopAccountAdapter mAdapter;
    private TextView mTvConfirm;
    private Context mContext;
    /**
     * Index passed to the adapter as the selected entry when it is created; it defaults to 0.
     */
    private int mSelPosition;

    public TopAccountDialog(Context context) {
        super(context);
        mContext = context;
    }

    public TopAccountDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public TopAccountDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_top_account);
        mRvTopAccount = (RecyclerView) findViewById(R.id.rv_top_account);
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);
        mAdapter = new TopAccountAdapter(mSelPosition, mGongSheBeanList);
        // The relay reads mListener on every click, so setProvinceClick still takes effect if it
        // is called after the dialog has been shown.
        mAdapter.setProvinceListener(new TopAccountAdapter.OnProvinceClickListener() {
            @Override
            public void onProvinceClick(int proId) {
                if (null != mListener) {
                    mListener.onProvinceClick(proId);
                }
            }
        });
        // The listener value held at this moment is attached; one set later through
        // setOnCofirmListener is not applied to the view.
        mTvConfirm.setOnClickListener(mClickListener);
        // Four columns per row.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(mContext, 4);
        mRvTopAccount.setLayoutManager(linearLayoutManager);
        mRvTopAccount.setAdapter(mAdapter);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.TOP);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        dialogWindow.setAttributes(lp);
    }

    public TopAccountDialog setData(List<GongSheBean> gongSheBeans) {
        // Only the field's reference is replaced. The adapter receives whichever list is stored
        // when onCreate runs.
        this.mGongSheBeanList = gongSheBeans;
        return this;
    }

    public TopAccountDialog setProvinceClick(TopAccountAdapter.OnProvinceClickListener onProvinceClick) {
        this.mListener = onProvinceClick;
        return this;
    }

    public TopAccountDialog setSelPosition(int selPosition) {
        this.mSelPosition = selPosition;
        return this;
    }

    public TopAccountDialog setOnCofirmListener(View.OnClickListener onClickListener) {
        this.mClickListener = onClickListener;
        return this;
    }
}
