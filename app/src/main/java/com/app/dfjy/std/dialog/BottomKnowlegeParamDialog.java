/*
 * Shows a bottom-anchored, full-width dialog for picking quiz parameters: one of two types, one of
 * four year options and an auto-commit checkbox, plus a list of module parameters rendered by
 * KnowlegeParaAdapter. Callers set the status, lists, checkbox state and listener through chained
 * setters, which onCreate reads when it builds the views, so they should be called before the
 * dialog is first shown. mStatus chooses which pair of SPUtil keys seeds the type and year and
 * later receives them. Confirm writes the current type and year back under those keys, passes the
 * module list and auto-commit flag to the listener, and dismisses.
 */
package com.app.dfjy.std.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.adapter.KnowlegeParaAdapter;
import com.app.dfjy.std.bean.DictBean;
import com.app.dfjy.std.bean.ModuleParaListBean;
import com.app.dfjy.std.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

public class BottomKnowlegeParamDialog extends Dialog {

    /**
     * Kept for colour lookups and for building the layout manager and adapter in onCreate.
     */
    private Context mContext;
    private ImageView mIvParaClose;
    private TextView mTvConfirm;
    private KnowlegeParaAdapter mAdapter;
    /**
     * The same list object is handed to the adapter and later to the listener on confirm, so edits
     * the adapter makes to its items are what the listener receives.
     */
    private List<ModuleParaListBean.ModuleParaBean> mModuleParaBeanList = new ArrayList<>();
    private RecyclerView mRvFunction;
    /**
     * Choice values the adapter offers for each module; if empty when onCreate runs, setCountData
     * fills it with 5 to 35.
     */
    private List<Integer> mCountList = new ArrayList<>();
    /**
     * Choice values the adapter offers for each module; if empty when onCreate runs, setTimeData
     * fills it with 1 to 60.
     */
    private List<Integer> mTimeList = new ArrayList<>();
    private ParamChangeListener mChangeListener;
    private AppCompatCheckBox mCheckAutoCommit;
    /**
     * Initial checked state applied to the checkbox in onCreate; set through setCheckAuto.
     */
    private boolean isCheckAuto = false;
    private RelativeLayout mRlItem;
    private TextView mTvType1;
    private TextView mTvType2;
    private ImageView mImgType1;
    private ImageView mImgType2;
    private TextView mTvAutoCommit;
    /**
     * 0 uses the exam_type_zsdst and exam_year_zsdst keys and shows the year row; any other value
     * uses the exam_type_tch_zsdst and exam_year_tch_zsdst keys and hides the year row.
     */
    private int mStatus = 0;
    private TextView mTvYear1;
    private TextView mTvYear2;
    private TextView mTvYear3;
    private TextView mTvYear4;
    private ImageView mImgYear1;
    private ImageView mImgYear2;
    private ImageView mImgYear3;
    private ImageView mImgYear4;
    /**
     * 0 selects the first type option and 1 the second; only 0 shows the auto-commit checkbox.
     */
    private int mType = 0;
    /**
     * Holds one of 0, 3, 5 or 10, matching the first to fourth year options in that order.
     */
    private int mYear = 0;
    private LinearLayout mRlYear;
    private TextView mTvYearNote;


    /**
     * Applies the CustomizeDialog style; the other constructors take the theme or cancel settings
     * from the caller.
     */
    public BottomKnowlegeParamDialog(@NonNull Context context) {
        super(context, R.style.CustomizeDialog);
        this.mContext = context;
    }

    public BottomKnowlegeParamDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    protected BottomKnowlegeParamDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_knowlege_param_bottom);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        mIvParaClose = findViewById(R.id.ivParaClose);
        mTvConfirm = findViewById(R.id.tvParaConfirm);
        mRvFunction = findViewById(R.id.rvFunctionBottom);
        mCheckAutoCommit = findViewById(R.id.checkAutoCommit);
        mRlItem = findViewById(R.id.rlItem);
        mTvType1 = findViewById(R.id.tv_type_1);
        mTvType2 = findViewById(R.id.tv_type_2);
        mImgType1 = findViewById(R.id.img_type_1);
        mImgType2 = findViewById(R.id.img_type_2);
        mTvAutoCommit = findViewById(R.id.tvAutoCommit);
        mTvYear1 = findViewById(R.id.tv_year_1);
        mTvYear2 = findViewById(R.id.tv_year_2);
        mTvYear3 = findViewById(R.id.tv_year_3);
        mTvYear4 = findViewById(R.id.tv_year_4);
        mImgYear1 = findViewById(R.id.img_year_1);
        mImgYear2 = findViewById(R.id.img_year_2);
        mImgYear3 = findViewById(R.id.img_year_3);
        mImgYear4 = findViewById(R.id.img_year_4);
        mRlYear = findViewById(R.id.rlYear);
        mTvYearNote = findViewById(R.id.tv_year_note);


        // Stored values default to 0, so a first run preselects the first type and the first year
        // option. The year row is hidden for non-zero status, but mYear is still loaded and saved
        // with the status-specific key.
        if (mStatus == 0) {
            mType = SPUtil.getInt("exam_type_zsdst", 0);
            mYear = SPUtil.getInt("exam_year_zsdst", 0);
            mRlYear.setVisibility(View.VISIBLE);
            mTvYearNote.setVisibility(View.VISIBLE);
        } else {
            mType = SPUtil.getInt("exam_type_tch_zsdst", 0);
            mYear = SPUtil.getInt("exam_year_tch_zsdst", 0);
            mRlYear.setVisibility(View.GONE);
            mTvYearNote.setVisibility(View.GONE);
        }


        // Any stored type other than 0 is shown as the second option, and hides the auto-commit
        // checkbox and its label.
        if (mType == 0) {
            mTvType1.setTextColor(mContext.getResources().getColor(R.color.topic_color));
            mTvType2.setTextColor(mContext.getResources().getColor(R.color.gray646380));
            mTvType1.setBackgroundResource(R.drawable.shape_r8_bulee7e1ff_topic);
            mTvType2.setBackgroundResource(R.drawable.bg_r8_gray_f8f8f8);
            mImgType1.setVisibility(View.VISIBLE);
            mImgType2.setVisibility(View.GONE);
            mCheckAutoCommit.setVisibility(View.VISIBLE);
            mTvAutoCommit.setVisibility(View.VISIBLE);
        } else {
            mTvType1.setTextColor(mContext.getResources().getColor(R.color.gray646380));
            mTvType2.setTextColor(mContext.getResources().getColor(R.color.topic_color));
            mTvType1.setBackgroundResource(R.drawable.bg_r8_gray_f8f8f8);
            mTvType2.setBackgroundResource(R.drawable.shape_r8_bulee7e1ff_topic);
            mImgType1.setVisibility(View.GONE);
            mImgType2.setVisibility(View.VISIBLE);
            mCheckAutoCommit.setVisibility(View.GONE);
            mTvAutoCommit.setVisibility(View.GONE);
        }

        // Each type click sets mType and repeats the highlighting done above, so the view state
        // and mType stay in step.
        mTvType1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mType = 0;
                mTvType1.setTextColor(mContext.getResources().getColor(R.color.topic_color));
                mTvType2.setTextColor(mContext.getResources().getColor(R.color.gray646380));
                mTvType1.setBackgroundResource(R.drawable.shape_r8_bulee7e1ff_topic);
                mTvType2.setBackgroundResource(R.drawable.bg_r8_gray_f8f8f8);
                mImgType1.setVisibility(View.VISIBLE);
                mImgType2.setVisibility(View.GONE);
                mCheckAutoCommit.setVisibility(View.VISIBLE);
                mTvAutoCommit.setVisibility(View.VISIBLE);
            }
        });

        mTvType2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mType = 1;
                mTvType1.setTextColor(mContext.getResources().getColor(R.color.gray646380));
                mTvType2.setTextColor(mContext.getResources().getColor(R.color.topic_color));
                mTvType1.setBackgroundResource(R.drawable.bg_r8_gray_f8f8f8);
                mTvType2.setBackgroundResource(R.drawable.shape_r8_bulee7e1ff_topic);
                mImgType1.setVisibility(View.GONE);
                mImgType2.setVisibility(View.VISIBLE);
                mCheckAutoCommit.setVisibility(View.GONE);
                mTvAutoCommit.setVisibility(View.GONE);
            }
        });


        // Only 0, 3, 5 and 10 have a branch; any other stored year leaves all four options
        // unhighlighted while mYear keeps that value until the user taps an option.
        if (mYear == 0) {
            mTvYear1.setTextColor(mContext.getResources().getColor(R.color.topic_color));
            mTvYear2.setTextColor(mContext.getResources().getColor(R.color.gray646380));
            mTvYear3.setTextColor(mContext.getResources().getColor(R.color.gray646380));
            mTvYear4.setTextColor(mContext.getResources().getColor(R.color.gray646380));
            mTvYear1.setBackgroundResource(R.drawable.shape_r8_bulee7e1ff_topic);
            mTvYear2.setBackgroundResource(R.drawable.bg_r8_gray_f8f8f8);
            mTvYear3.setBackgroundResource(R.drawable.bg_r8_gray_f8f8f8);
            mTvYear4.setBackgroundResource(R.drawable.bg_r8_gray_f8f8f8);

            mImgYear1.setVisibility(View.VISIBLE);
            mImgYear2.setVisibility(View.GONE);
            mImgYear3.setVisibility(View.GONE);
            mImgYear4.setVisibility(View.GONE);

        } else if (mYear == 3) {
            mTvYear1.setTextColor(mContext.getResources().getColor(R.color.gray646380));
            mTvYear2.setTextColor(mContext.getResources().getColor(R.color.topic_color));
            mTvYear3.setTextColor(mContext.getResources().getColor(R.color.gray646380));
            mTvYear4.setTextColor(mContext.getResources().getColor(R.color.gray646380));
            mTvYear1.setBackgroundResource(R.drawable.bg_r8_gray_f8f8f8);
            mTvYear2.setBackgroundResource(R.drawable.shape_r8_bulee7e1ff_topic);
            mTvYear3.setBackgroundResource(R.drawable.bg_r8_gray_f8f8f8);
            mTvYear4.setBackgroundResource(R.drawable.bg_r8_gray_f8f8f8);

            mImgYear1.setVisibility(View.GONE);
            mImgYear2.setVisibility(View.VISIBLE);
            mImgYear3.setVisibility(View.GONE);
            mImgYear4.setVisibility(View.GONE);
        } else if (mYear == 5) {
            mTvYear1.setTextColor(mContext.getResources().getColor(R.color.gray646380));
            mTvYear2.setTextColor(mContext.getResources().getColor(R.color.gray646380));
            mTvYear3.setTextColor(mContext.getResources().getColor(R.color.topic_color));
            mTvYear4.setTextColor(mContext.getResources().getColor(R.color.gray646380));
            mTvYear1.setBackgroundResource(R.drawable.bg_r8_gray_f8f8f8);
            mTvYear2.setBackgroundResource(R.drawable.bg_r8_gray_f8f8f8);
            mTvYear3.setBackgroundResource(R.drawable.shape_r8_bulee7e1ff_topic);
            mTvYear4.setBackgroundResource(R.drawable.bg_r8_gray_f8f8f8);

            mImgYear1.setVisibility(View.GONE);
            mImgYear2.setVisibility(View.GONE);
            mImgYear3.setVisibility(View.VISIBLE);
            mImgYear4.setVisibility(View.GONE);
        } else if (mYear == 10) {
            mTvYear1.setTextColor(mContext.getResources().getColor(R.color.gray646380));
            mTvYear2.setTextColor(mContext.getResources().getColor(R.color.gray646380));
            mTvYear3.setTextColor(mContext.getResources().getColor(R.color.gray646380));
            mTvYear4.setTextColor(mContext.getResources().getColor(R.color.topic_color));
            mTvYear1.setBackgroundResource(R.drawable.bg_r8_gray_f8f8f8);
            mTvYear2.setBackgroundResource(R.drawable.bg_r8_gray_f8f8f8);
            mTvYear3.setBackgroundResource(R.drawable.bg_r8_gray_f8f8f8);
            mTvYear4.setBackgroundResource(R.drawable.shape_r8_bulee7e1ff_topic);

            mImgYear1.setVisibility(View.GONE);
            mImgYear2.setVisibility(View.GONE);
            mImgYear3.setVisibility(View.GONE);
            mImgYear4.setVisibility(View.VISIBLE);
        }

        // Each year listener writes its fixed value into mYear and highlights only its own option,
        // for example tapping the third option sets mYear to 5 and shows only mImgYear3.
        mTvYear1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mYear = 0;
                mTvYear1.setTextColor(mContext.getResources().getColor(R.color.topic_color));
                mTvYear2.setTextColor(mContext.getResources().getColor(R.color.gray646380));
                mTvYear3.setTextColor(mContext.getResources().getColor(R.color.gray646380));
                mTvYear4.setTextColor(mContext.getResources().getColor(R.color.gray646380));
                mTvYear1.setBackgroundResource(R.drawable.shape_r8_bulee7e1ff_topic);
                mTvYear2.setBackgroundResource(R.drawable.bg_r8_gray_f8f8f8);
                mTvYear3.setBackgroundResource(R.drawable.bg_r8_gray_f8f8f8);
                mTvYear4.setBackgroundResource(R.drawable.bg_r8_gray_f8f8f8);

                mImgYear1.setVisibility(View.VISIBLE);
                mImgYear2.setVisibility(View.GONE);
                mImgYear3.setVisibility(View.GONE);
                mImgYear4.setVisibility(View.GONE);
            }
        });

        mTvYear2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mYear = 3;
                mTvYear1.setTextColor(mContext.getResources().getColor(R.color.gray646380));
                mTvYear2.setTextColor(mContext.getResources().getColor(R.color.topic_color));
                mTvYear3.setTextColor(mContext.getResources().getColor(R.color.gray646380));
                mTvYear4.setTextColor(mContext.getResources().getColor(R.color.gray646380));
                mTvYear1.setBackgroundResource(R.drawable.bg_r8_gray_f8f8f8);
                mTvYear2.setBackgroundResource(R.drawable.shape_r8_bulee7e1ff_topic);
                mTvYear3.setBackgroundResource(R.drawable.bg_r8_gray_f8f8f8);
                mTvYear4.setBackgroundResource(R.drawable.bg_r8_gray_f8f8f8);

                mImgYear1.setVisibility(View.GONE);
                mImgYear2.setVisibility(View.VISIBLE);
                mImgYear3.setVisibility(View.GONE);
                mImgYear4.setVisibility(View.GONE);
            }
        });

        mTvYear3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mYear = 5;
                mTvYear1.setTextColor(mContext.getResources().getColor(R.color.gray646380));
                mTvYear2.setTextColor(mContext.getResources().getColor(R.color.gray646380));
                mTvYear3.setTextColor(mContext.getResources().getColor(R.color.topic_color));
                mTvYear4.setTextColor(mContext.getResources().getColor(R.color.gray646380));
                mTvYear1.setBackgroundResource(R.drawable.bg_r8_gray_f8f8f8);
                mTvYear2.setBackgroundResource(R.drawable.bg_r8_gray_f8f8f8);
                mTvYear3.setBackgroundResource(R.drawable.shape_r8_bulee7e1ff_topic);
                mTvYear4.setBackgroundResource(R.drawable.bg_r8_gray_f8f8f8);

                mImgYear1.setVisibility(View.GONE);
                mImgYear2.setVisibility(View.GONE);
                mImgYear3.setVisibility(View.VISIBLE);
                mImgYear4.setVisibility(View.GONE);
            }
        });

        mTvYear4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mYear = 10;
                mTvYear1.setTextColor(mContext.getResources().getColor(R.color.gray646380));
                mTvYear2.setTextColor(mContext.getResources().getColor(R.color.gray646380));
                mTvYear3.setTextColor(mContext.getResources().getColor(R.color.gray646380));
                mTvYear4.setTextColor(mContext.getResources().getColor(R.color.topic_color));
                mTvYear1.setBackgroundResource(R.drawable.bg_r8_gray_f8f8f8);
                mTvYear2.setBackgroundResource(R.drawable.bg_r8_gray_f8f8f8);
                mTvYear3.setBackgroundResource(R.drawable.bg_r8_gray_f8f8f8);
                mTvYear4.setBackgroundResource(R.drawable.shape_r8_bulee7e1ff_topic);

                mImgYear1.setVisibility(View.GONE);
                mImgYear2.setVisibility(View.GONE);
                mImgYear3.setVisibility(View.GONE);
                mImgYear4.setVisibility(View.VISIBLE);
            }
        });


        // Closing through the icon saves nothing and does not call the listener.
        mIvParaClose.setOnClickListener(v -> dismiss());
        mTvConfirm.setOnClickListener(v -> {
            // With no listener set, confirm does nothing at all: preferences are not written and
            // the dialog stays open.
            if (mChangeListener != null) {

                if (mStatus == 0) {
                    SPUtil.putInt("exam_type_zsdst", mType);
                    SPUtil.putInt("exam_year_zsdst", mYear);
                } else {
                    SPUtil.putInt("exam_type_tch_zsdst", mType);
                    SPUtil.putInt("exam_year_tch_zsdst", mYear);
                }

                // The second type always reports auto-commit as false, even if the hidden checkbox
                // is still checked from before the type was switched.
                mChangeListener.paraChange(mModuleParaBeanList, mType == 1 ? false : mCheckAutoCommit.isChecked());
                dismiss();
            }
        });

        // Defaults are filled only when the lists are still empty, so lists supplied by
        // setCountList or setTimeList before showing take precedence.
        setCountData();
        setTimeData();
        // Reads isCheckAuto here, so setCheckAuto only affects the checkbox when called before
        // onCreate runs.
        mCheckAutoCommit.setChecked(isCheckAuto);
        LinearLayoutManager layoutManagerGroup = new LinearLayoutManager(mContext);
        mRvFunction.setLayoutManager(layoutManagerGroup);
        // The adapter is given the current list objects, so it sees whatever the setters placed in
        // them before this point.
        mAdapter = new KnowlegeParaAdapter(mContext, mModuleParaBeanList, mCountList, mTimeList);
        mRvFunction.setAdapter(mAdapter);

        // Window attributes are applied after setContentView so the bottom gravity and full width
        // hold for the inflated layout.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        //底部显示
        window.setGravity(Gravity.BOTTOM);
        //设置宽度
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        //设置底部显示的进入和退出的动画
        window.setWindowAnimations(R.style.dialog_animation);
    }

    /**
     * Fills 60 entries, 1 through 60, and leaves any existing contents untouched.
     */
    private void setTimeData() {
        if (mTimeList.isEmpty()) {
            for (int i = 1; i <= 60; i++) {
                mTimeList.add(i);
            }
        }
    }

    /**
     * The loop stops below 40, giving seven entries: 5, 10, 15, 20, 25, 30, 35.
     */
    private void setCountData() {
        if (mCountList.isEmpty()) {
            for (int i = 5; i < 40; i += 5) {
                mCountList.add(i);
            }
        }
    }

    /**
     * Returns this so configuration calls can be chained before show.
     */
    public BottomKnowlegeParamDialog setCheckAuto(boolean checkAuto) {
        isCheckAuto = checkAuto;
        return this;
    }

    /**
     * Receives the module parameter list and whether auto-commit is on once the user confirms.
     */
    public interface ParamChangeListener {
        void paraChange(List<ModuleParaListBean.ModuleParaBean> functionList, boolean isAutoCommit);
    }

    /**
     * Null or empty input keeps the current list, which the onCreate defaults then fill if it is
     * still empty. Otherwise the list is replaced with each item name parsed as an Integer, so a
     * non-numeric name throws NumberFormatException from Integer.valueOf.
     */
    public BottomKnowlegeParamDialog setCountList(List<DictBean> countList) {
        if (countList == null || countList.isEmpty()) {
            return this;
        }
        mCountList.clear();
        for (DictBean bean : countList) {
            mCountList.add(Integer.valueOf(bean.getItemName()));
        }
        return this;
    }

    /**
     * Works the same way as setCountList: null or empty input is ignored, and every item name must
     * parse as an integer, for example a name of "30" adds the value 30.
     */
    public BottomKnowlegeParamDialog setTimeList(List<DictBean> timeList) {
        if (timeList == null || timeList.isEmpty()) {
            return this;
        }
        mTimeList.clear();
        for (DictBean bean : timeList) {
            mTimeList.add(Integer.valueOf(bean.getItemName()));
        }
        return this;
    }

    /**
     * Keeps the caller's list object rather than copying it; null leaves the current empty list in
     * place.
     */
    public BottomKnowlegeParamDialog setDefaultSet(List<ModuleParaListBean.ModuleParaBean> moduleParaBeanList) {
        if (moduleParaBeanList != null) {
            mModuleParaBeanList = moduleParaBeanList;
        }
        return this;
    }

    /**
     * Read only in onCreate and the confirm handler, so it should be set before the dialog is
     * shown for the key choice and year row to match.
     */
    public BottomKnowlegeParamDialog setStatus(int status) {
        mStatus = status;
        return this;
    }

    /**
     * Without a listener the confirm button has no effect, so callers that expect saving must set
     * one.
     */
    public BottomKnowlegeParamDialog setParamListener(ParamChangeListener listener) {
        mChangeListener = listener;
        return this;
    }
}
