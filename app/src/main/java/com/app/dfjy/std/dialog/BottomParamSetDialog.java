/*
 * Edits a StudentParaBean.ParaBean in a bottom sheet. Two MySeekBar controls pick a question
 * quantity and a time limit from lists of allowed values, and a check box sets the forced-end
 * flag. Callers must chain setCountList, setTimeList and setDefaultSet before the dialog is
 * created, because onCreate takes the maximum of each list and reads the bean straight away. Each
 * seek bar reports its value and position to a listener that moves a floating label. Confirm
 * writes the seek bar values into the same bean object and passes it to the ParamChangeListener.
 */
package com.app.dfjy.std.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.app.dfjy.std.R;
import com.app.dfjy.std.bean.DictBean;
import com.app.dfjy.std.bean.StudentParaBean;
import com.app.dfjy.std.utils.LogHelper;
import com.app.dfjy.std.widgets.MySeekBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BottomParamSetDialog extends Dialog {
    private ConstraintLayout clNumPercent, clTimePercent;
    private TextView mTvConfirm, tvNumAll, tvTimeAll;
    private ImageView mIvParaClose;
    private CheckBox mCheckAutoCommit;
    private MySeekBar sbNum, sbTime;
    private TextView tvNumPercent, tvTimePercent;
    private ParamChangeListener mChangeListener;
    /**
     * Allowed values parsed from DictBean item names; each list's maximum becomes its seek bar's
     * upper bound and the text of its "all" label.
     */
    private List<Integer> mCountList =new ArrayList<>();
    private List<Integer> mTimeList = new ArrayList<>();
    private int mTimeAll, mNumAll;
    private Context mContext;
    /**
     * Held by reference, so every edit made here lands on the caller's own object, including check
     * box changes made before confirm or without any confirm.
     */
    private StudentParaBean.ParaBean mParaBean;


    public BottomParamSetDialog(Context context) {
        super(context, R.style.CustomizeDialog);
        this.mContext = context;
    }

    public BottomParamSetDialog(Context context, int theme) {
        super(context, theme);
    }

    protected BottomParamSetDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_param_set_bottom);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        mIvParaClose = findViewById(R.id.ivParaClose);
        mCheckAutoCommit = findViewById(R.id.checkAutoCommit);
        sbNum = findViewById(R.id.sbNum);
        sbTime = findViewById(R.id.sbTime);

        tvNumAll = findViewById(R.id.tvNumAll);
        tvTimeAll = findViewById(R.id.tvTimeAll);
        clNumPercent = findViewById(R.id.clNumPercent);
        tvNumPercent = findViewById(R.id.tvNumPercent);
        clTimePercent = findViewById(R.id.clTimePercent);
        tvTimePercent = findViewById(R.id.tvTimePercent);
        mTvConfirm = findViewById(R.id.tvParaConfirm);

        mIvParaClose.setOnClickListener(view -> dismiss());

        // The flag is stored as the string "1" when checked and "0" otherwise, which matches the
        // "1" test in setDefaultData.
        mCheckAutoCommit.setOnCheckedChangeListener((compoundButton, b) -> {
            mParaBean.setIsForcedEnd(b ? "1" : "0");
        });

        mTvConfirm.setOnClickListener( v ->{
            if (mChangeListener != null) {
                // Values are read with getmCurProgress at confirm time and overwrite whatever the
                // bean held. Without a listener nothing is written and the sheet stays open.
                mParaBean.setLimitTime(sbTime.getmCurProgress());
                mParaBean.setQuestionQuantity(sbNum.getmCurProgress());
                LogHelper.d("---" + mParaBean.getLimitTime() + "---" + mParaBean.getQuestionQuantity());
                mChangeListener.paraChange(mParaBean);
                dismiss();
            }
        });

        // The value lists and maxima go into the seek bars first, then the bean's saved values are
        // applied as starting positions.
        setCountData();
        setTimeData();
        setDefaultData();

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.dialog_animation);
    }

    /**
     * A saved value is applied only if it is one of the allowed entries. For example, a limit of
     * 25 against a time list of 15, 30 and 45 matches nothing, and sbTime keeps whatever start it
     * had. On a match, the value itself, not its index, is passed to setOriginalProgress.
     */
    private void setDefaultData() {
        int questionQuantity = mParaBean.getQuestionQuantity();
        int limitTime = mParaBean.getLimitTime();
        boolean forcedEnd = TextUtils.equals(mParaBean.getIsForcedEnd(),"1");
        LogHelper.d("setDefaultData=" + questionQuantity + "--" + limitTime + "--" + mCountList.size() + "--" + mTimeList.size());
        for (int i = 0; i < mCountList.size(); i++) {
            if (questionQuantity == mCountList.get(i)) {
                LogHelper.d("Defaultprogress=111");
                sbNum.setOriginalProgress(questionQuantity);
                break;
            }
        }
        for (int i = 0; i < mTimeList.size(); i++) {
            if (limitTime == mTimeList.get(i)) {
                LogHelper.d("Defaultprogress=222");
                sbTime.setOriginalProgress(limitTime);
                break;
            }
        }
        // The check box listener is already attached, so if this call changes the box state it
        // writes the matching "1" or "0" back into the bean.
        mCheckAutoCommit.setChecked(forcedEnd);


        // The seek bar listeners are attached only after the starting progress has been set.
        sbNum.setParamListener(new MySeekBar.ParamChangeListener() {
            @Override
            public void paraChange(int value, int leftMargin) {
                tvNumPercent.setText(value + "题");
                // Dividing leftMargin by 100 gives the label's horizontal bias, so leftMargin is
                // read as a percentage: 40 gives bias 0.4, placing tvNumPercent 40% of the way
                // across clNumPercent. Cloning the current constraints first keeps all the other
                // constraints intact when the set is applied back.
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(clNumPercent);
                //这里相当于设置layout_constraintHorizontal_bias属性
                constraintSet.setHorizontalBias(R.id.tvNumPercent,leftMargin / (float) 100);
                constraintSet.applyTo(clNumPercent);
                //更新布局;
            }

            @Override
            public void paraChange(boolean showPercent) {
                // Visibility is changed only when the state actually differs, so repeated reports
                // during a drag do not reset it to the same value.
                if (showPercent) {
                    if(clNumPercent.getVisibility() == View.GONE){
                        clNumPercent.setVisibility(View.VISIBLE);
                    }
                }else{
                    if(clNumPercent.getVisibility() == View.VISIBLE){
                        clNumPercent.setVisibility(View.GONE);
                    }
                }
            }
        });

        sbTime.setParamListener(new MySeekBar.ParamChangeListener() {
            @Override
            public void paraChange(int value, int leftMargin) {
                // Same label placement as the count bar, with a minutes suffix and clTimePercent
                // as the container.
                tvTimePercent.setText(value + "分钟");
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(clTimePercent);
                //这里相当于设置layout_constraintHorizontal_bias属性
                constraintSet.setHorizontalBias(R.id.tvTimePercent,leftMargin / (float) 100);
                constraintSet.applyTo(clTimePercent);
                //更新布局;
            }

            @Override
            public void paraChange(boolean showPercent) {
                if (showPercent) {
                    if(clTimePercent.getVisibility() == View.GONE){
                        clTimePercent.setVisibility(View.VISIBLE);
                    }
                }else{
                    if(clTimePercent.getVisibility() == View.VISIBLE){
                        clTimePercent.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void setTimeData() {
        // Collections.max throws NoSuchElementException on an empty list, so setTimeList must have
        // supplied at least one value before the dialog is created; setCountData has the same need
        // for setCountList.
        mTimeAll = Collections.max(mTimeList);
        tvTimeAll.setText(mTimeAll + "分钟");
        sbTime.SetArrData(mTimeList, mTimeAll);
    }

    private void setCountData() {
        mNumAll = Collections.max(mCountList);
        tvNumAll.setText(mNumAll + "题");
        sbNum.SetArrData(mCountList, mNumAll);
    }

    /**
     * A null or empty list leaves the previous values in place; otherwise the list is replaced,
     * not appended to. Every item name must parse as an integer, or Integer.valueOf throws
     * NumberFormatException.
     */
    public BottomParamSetDialog setCountList(List<DictBean> list) {
        if (list != null && !list.isEmpty()) {
            mCountList.clear();
            for (DictBean bean : list) {
                mCountList.add(Integer.valueOf(bean.getItemName()));
            }
        }
        return this;
    }
    public BottomParamSetDialog setTimeList(List<DictBean> list) {
        if (list != null && !list.isEmpty()) {
            mTimeList.clear();
            for (DictBean bean : list) {
                mTimeList.add(Integer.valueOf(bean.getItemName()));
            }
        }
        return this;
    }

    /**
     * A null bean is ignored and any earlier one is kept; onCreate needs a non-null bean by the
     * time it runs.
     */
    public BottomParamSetDialog setDefaultSet(StudentParaBean.ParaBean bean) {
        if (bean != null) {
            mParaBean = bean;
        }
        return this;
    }

    public BottomParamSetDialog setParamListener(ParamChangeListener listener) {
        mChangeListener = listener;
        return this;
    }

    public interface ParamChangeListener {
        void paraChange(StudentParaBean.ParaBean bean);
    }
}
