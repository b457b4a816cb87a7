/*
 * Bottom sheet with three radio buttons that reports a numeric type (1, 2 or 3) and its display
 * label through ParamChangeListener. A type set with setType before showing preselects the
 * matching button when onCreate calls setData. Tapping a button stores its type and label, reports
 * them and closes the dialog at once; the confirm button reports the current pair. mType and mName
 * hold the selection that every handler shares.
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
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.dfjy.std.R;

public class BottomQuestionsReadDialog extends Dialog {
    private String mTitle = "";
    private ImageView mImgClose;
    private TextView mTvConfirm;
    private Context mContext;
    private ParamChangeListener mChangeListener;
    private RadioButton radio_btn_1, radio_btn_2, radio_btn_3;
    private String mName = "";

    public BottomQuestionsReadDialog(Context context) {
        super(context, R.style.CustomizeDialog);
        mContext = context;
    }

    public BottomQuestionsReadDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BottomQuestionsReadDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Selection code 1 to 3. Any other value leaves no button checked and mName empty until the
     * user taps one.
     */
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_questions_read_bottom);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        mImgClose = findViewById(R.id.img_close);
        mTvConfirm = findViewById(R.id.tvConfirm);
        radio_btn_1 = findViewById(R.id.radio_btn_1);
        radio_btn_2 = findViewById(R.id.radio_btn_2);
        radio_btn_3 = findViewById(R.id.radio_btn_3);

        setData();

        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        //设置弹出的出场动画和退场动画
        window.setWindowAnimations(R.style.dialog_animation);
    }


    /**
     * Preselects from mType, then binds each button to a fixed type and label pair, button 1 to 1,
     * 2 to 2, and 3 to 3.
     */
    private void setData() {

        if (mType == 1) {
            radio_btn_1.setChecked(true);
            mName = "所有人";
        } else if (mType == 2) {
            radio_btn_2.setChecked(true);
            mName = "自己看";
        } else if (mType == 3) {
            radio_btn_3.setChecked(true);
            mName = "关注我的";
        }


        radio_btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isChecked is read after the click has toggled the RadioButton. A RadioButton
                // that is already checked stays checked, so tapping the current choice again still
                // reports it and dismisses the dialog.
                if (radio_btn_1.isChecked()) {
                    mType = 1;
                    mName = "所有人";
                    mChangeListener.paraChange(mType, mName);
                    dismiss();
                }
            }
        });
        radio_btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (radio_btn_2.isChecked()) {
                    mType = 2;
                    mName = "自己看";
                    mChangeListener.paraChange(mType, mName);
                    dismiss();
                }
            }
        });

        radio_btn_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (radio_btn_3.isChecked()) {
                    mType = 3;
                    mName = "关注我的";
                    mChangeListener.paraChange(mType, mName);
                    dismiss();
                }
            }
        });


        mImgClose.setOnClickListener(view -> {
            dismiss();
        });
        // Confirm reports the stored pair, which may be the preselected one or type 0 with an
        // empty label. Without a listener nothing happens and the dialog stays open.
        mTvConfirm.setOnClickListener(view -> {
            if (mChangeListener != null) {
                mChangeListener.paraChange(mType, mName);
                dismiss();
            }
        });


    }


    public BottomQuestionsReadDialog setTitle(String title) {
        if (title != null) {
            mTitle = title;
        }

        return this;
    }

    /**
     * Read only by setData in onCreate, so call it before the first show.
     */
    public BottomQuestionsReadDialog setType(int type) {
        mType = type;
        return this;
    }


    public BottomQuestionsReadDialog setParamListener(ParamChangeListener changeListener) {
        mChangeListener = changeListener;
        return this;
    }

    /**
     * Receives the chosen code and its label text.
     */
    public interface ParamChangeListener {
        void paraChange(int mType,String mName);
    }


}
