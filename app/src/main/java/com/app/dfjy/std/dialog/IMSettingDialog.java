/*
 * Shows two switches, for chat and group settings, each paired with an info label, in a dialog
 * that spans the screen width minus a 16 dp margin on each side. The host sets the initial states
 * and the listeners through chained setters before showing it. onCreate then applies those states
 * and forwards each later switch change, together with the matching label, to the host.
 */
package com.app.dfjy.std.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.app.dfjy.std.R;
import com.app.dfjy.std.utils.DisplayUtil;

public class IMSettingDialog extends Dialog {

    private Context mContext;
    private AppCompatCheckBox swChat, swGroup;
    private TextView tvChatInfo, tvGroupInfo;
    private OnConfirmListener mOnConfirmListener;
    private OnCancelListener mOnCancelListener;
    /**
     * Initial switch states. They are read only in onCreate, so they must be set before the first
     * show.
     */
    boolean isChat, isGroup;

    /**
     * Every constructor sets mContext, which onCreate needs for the side margin.
     */
    public IMSettingDialog(Context context) {
        super(context, R.style.CustomizeDialog);
        this.mContext = context;
    }

    public IMSettingDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    public IMSettingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_im_setting);
        setCancelable(true);
        swChat = findViewById(R.id.swChat);
        swGroup = findViewById(R.id.swGroup);
        tvChatInfo = findViewById(R.id.tvChatInfo);
        tvGroupInfo = findViewById(R.id.tvGroupInfo);
        // build runs before the change listeners are attached, so applying the initial states does
        // not call back to the host.
        build();
        // Each label starts as "永久禁言" when its flag is set and empty otherwise; after that, its
        // text is up to the listener that receives it.
        if (isGroup) {
            tvGroupInfo.setText("永久禁言");
        } else {
            tvGroupInfo.setText("");
        }
        if (isChat) {
            tvChatInfo.setText("永久禁言");
        } else {
            tvChatInfo.setText("");
        }

        // The group switch reports through OnCancelListener and the chat switch through
        // OnConfirmListener. Each passes its new checked state and its own info label.
        swGroup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mOnCancelListener != null) {
                    mOnCancelListener.onCancel(IMSettingDialog.this, isChecked, tvGroupInfo);
                }
            }
        });
        swChat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mOnConfirmListener != null) {
                    mOnConfirmListener.onConfirm(IMSettingDialog.this, isChecked, tvChatInfo);
                }
            }
        });

        Window window = getWindow();
        // Padding the decor view by 16 dp on each side while the width is MATCH_PARENT leaves a 16
        // dp gap to each screen edge.
        int margin = DisplayUtil.dp2px(mContext, 16f);
        window.getDecorView().setPadding(margin, 0, margin, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
    }


    public IMSettingDialog setChat(boolean chat) {
        isChat = chat;
        return this;
    }

    public IMSettingDialog setGroup(boolean group) {
        isGroup = group;
        return this;
    }

    public IMSettingDialog setCancelListener(OnCancelListener cancelListener) {
        this.mOnCancelListener = cancelListener;
        return this;
    }

    public IMSettingDialog setConfirmListener(OnConfirmListener confirmListener) {
        this.mOnConfirmListener = confirmListener;
        return this;
    }

    /**
     * The first show triggers onCreate, which reads whatever flags and listeners have been set so
     * far.
     */
    public IMSettingDialog showDialog() {
        show();
        return this;
    }

    /**
     * Must run only after onCreate has found the switch views. Calling it again after a flag
     * change resyncs the switches, and because the listeners are attached by then, it fires them.
     */
    public void build() {
        swChat.setChecked(isChat);
        swGroup.setChecked(isGroup);
    }

    public interface OnCancelListener {
        void onCancel(IMSettingDialog imSettingDialog, boolean status, TextView textView);
    }

    public interface OnConfirmListener {
        void onConfirm(IMSettingDialog imSettingDialog, boolean status, TextView textView);
    }
}
