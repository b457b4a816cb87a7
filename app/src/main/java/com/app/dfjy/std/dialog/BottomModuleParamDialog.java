/*
 * Shows a bottom-sheet dialog where the user picks an exam type and a year option, and edits
 * per-module question counts in a list. onCreate restores the last confirmed type and year from
 * SPUtil, wires the choice buttons, and builds a ModuleParaAdapter over the module list and the
 * count and time lists that the chained setters may have filled beforehand. Clicking a row's
 * number opens a popup list with a mask behind it. The popup is placed using the first visible row
 * and its y offset, which the scroll listener records. Saving in the popup writes the count back
 * into the shared module list. Confirm persists type and year and hands that same list to the
 * ParamChangeListener.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.adapter.ModuleParaAdapter;
import com.app.dfjy.std.adapter.ModuleParaPopAdapter;
import com.app.dfjy.std.bean.DictBean;
import com.app.dfjy.std.bean.ModuleParaListBean;
import com.app.dfjy.std.utils.DisplayUtil;
import com.app.dfjy.std.utils.LogHelper;
import com.app.dfjy.std.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The setters return this so they can be chained. onCreate passes mModuleParaBeanList, mCountList
 * and mTimeList to the adapter when the dialog is first shown, so set them before calling show().
 */
public class BottomModuleParamDialog extends Dialog {

    private ImageView mIvParaClose;
    private TextView mTvConfirm;
    private RecyclerView mRvFunction;
    private ModuleParaAdapter mAdapter;
    /**
     * This is the list the adapter displays and the list paraChange receives on confirm.
     * setDefaultSet can replace this reference, and a popup save writes a quantity into the
     * element at the clicked position.
     */
    private List<ModuleParaListBean.ModuleParaBean> mModuleParaBeanList = new ArrayList<>();
    /**
     * Count choices for the adapter. If nothing was set through setCountList, setCountData fills
     * it with 5, 10, …, 35.
     */
    private List<Integer> mCountList = new ArrayList<>();
    /**
     * Time choices for the adapter. If nothing was set through setTimeList, setTimeData fills it
     * with 1 to 60.
     */
    private List<Integer> mTimeList = new ArrayList<>();
    private ParamChangeListener mChangeListener;
    private Context mContext;
    private TextView mTvType1;
    private TextView mTvType2;
    private ImageView mImgType1;
    private ImageView mImgType2;
    private RelativeLayout mRlMasking;
    private RecyclerView mRvFunctionPop;
    /**
     * Holds exactly one bean, which setPopNum rebuilds each time the popup opens.
     */
    private List<ModuleParaListBean.ModuleParaBean> mModuleParaPopList = new ArrayList<>();
    /**
     * Rebuilt by setPopNum as 1 to 60, giving sixty entries, on every popup open.
     */
    private List<Integer> mCountPopList = new ArrayList<>();
    private ModuleParaPopAdapter mPopAdapter;
    /**
     * Set to 0 or 1 by the two type buttons. It is loaded from the "exam_type_mkst" preference and
     * written back only on confirm.
     */
    private int mType = 0;
    private TextView mTvYear1;
    private TextView mTvYear2;
    private TextView mTvYear3;
    private TextView mTvYear4;
    /**
     * Set to 0, 3, 5 or 10 by the four year buttons. It is loaded from and saved to
     * "exam_year_mkst" in the same way as mType.
     */
    private int mYear = 0;
    private ImageView mImgYear1;
    private ImageView mImgYear2;
    private ImageView mImgYear3;
    private ImageView mImgYear4;
    /**
     * The y of the first visible row and its adapter position, updated only in onScrolled. Before
     * any scroll both stay 0, so the popup offset is measured from the list top.
     */
    private float mCurY = 0;
    private int mCurPosition = 0;


    /**
     * This constructor and the theme constructor store mContext, which onCreate and both adapters dereference.
     */
    public BottomModuleParamDialog(Context context) {
        super(context, R.style.CustomizeDialog);
        mContext = context;
    }

    public BottomModuleParamDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected BottomModuleParamDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_module_param_bottom);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        mIvParaClose = findViewById(R.id.ivParaClose);
        mTvConfirm = findViewById(R.id.tvParaConfirm);
        mRvFunction = findViewById(R.id.rv_func);
        mTvType1 = findViewById(R.id.tv_type_1);
        mTvType2 = findViewById(R.id.tv_type_2);
        mImgType1 = findViewById(R.id.img_type_1);
        mImgType2 = findViewById(R.id.img_type_2);
        mRlMasking = findViewById(R.id.rl_masking);
        mRvFunctionPop = findViewById(R.id.rv_func_pop);
        mTvYear1 = findViewById(R.id.tv_year_1);
        mTvYear2 = findViewById(R.id.tv_year_2);
        mTvYear3 = findViewById(R.id.tv_year_3);
        mTvYear4 = findViewById(R.id.tv_year_4);
        mImgYear1 = findViewById(R.id.img_year_1);
        mImgYear2 = findViewById(R.id.img_year_2);
        mImgYear3 = findViewById(R.id.img_year_3);
        mImgYear4 = findViewById(R.id.img_year_4);
        // Both values are read before the initial-state blocks further down, which style the
        // buttons from them. The default 0 selects the first type and the first year.
        mType = SPUtil.getInt("exam_type_mkst", 0);
        mYear = SPUtil.getInt("exam_year_mkst", 0);


        // Type 0 calls setColseCommit(false) and type 1 calls setColseCommit(true). The null check
        // covers clicks that arrive before mAdapter exists, since the adapter is created later in
        // this method.
        mTvType1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mType = 0;
                mTvType1.setTextColor(mContext.getResources().getColor(R.color.topic_color));
                mTvType2.setTextColor(mContext.getResources().getColor(R.color.gray646380));
                mTvType1.setBackgroundResource(R.drawable.shape_r8_bulee7e1ff_topic);
                mTvType2.setBackgroundResource(R.drawable.bg_r8_gray_f8f8f8);
                mImgType1.setVisibility(View.VISIBLE);
                mImgType2.setVisibility(View.GONE);
                if (mAdapter != null) {
                    mAdapter.setColseCommit(false);
                }

            }
        });

        mTvType2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mType = 1;
                mTvType1.setTextColor(mContext.getResources().getColor(R.color.gray646380));
                mTvType2.setTextColor(mContext.getResources().getColor(R.color.topic_color));
                mTvType1.setBackgroundResource(R.drawable.bg_r8_gray_f8f8f8);
                mTvType2.setBackgroundResource(R.drawable.shape_r8_bulee7e1ff_topic);
                mImgType1.setVisibility(View.GONE);
                mImgType2.setVisibility(View.VISIBLE);
                if (mAdapter != null) {
                    mAdapter.setColseCommit(true);
                }
            }
        });


        // The four year buttons each set one mYear value (0, 3, 5, 10), highlight their own text
        // and icon, and reset the other three.
        mTvYear1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // A year choice keeps the rows as the selected type shows them.
                if (mAdapter != null) {
                    mAdapter.setColseCommit(mType != 0);
                }
            }
        });

        mTvYear2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                if (mAdapter != null) {
                    mAdapter.setColseCommit(mType != 0);
                }
            }
        });

        mTvYear3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                if (mAdapter != null) {
                    mAdapter.setColseCommit(mType != 0);
                }
            }
        });

        mTvYear4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                if (mAdapter != null) {
                    mAdapter.setColseCommit(mType != 0);
                }
            }
        });

        // Closing discards the choices: SPUtil is written only by confirm.
        mIvParaClose.setOnClickListener(view -> {
            dismiss();
        });
        // Confirm acts only when a listener is set. Without one the click does nothing and the
        // dialog stays open. Type and year are persisted before paraChange is called, so a caller
        // that reads SPUtil inside the callback sees the new values.
        mTvConfirm.setOnClickListener(view -> {
            if (mChangeListener != null) {
                SPUtil.putInt("exam_type_mkst", mType);
                SPUtil.putInt("exam_year_mkst", mYear);
                mChangeListener.paraChange(mModuleParaBeanList, mType);
                dismiss();
            }
        });

        // Both calls must run before the adapter is constructed, because the adapter receives
        // these list objects. They fill only empty lists, so values set by setCountList or
        // setTimeList are kept.
        setCountData();
        setTimeData();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mRvFunction.setLayoutManager(linearLayoutManager);
        // The NumListener callback first moves the popup list to sit near the clicked row, then
        // fills and shows it through setPopNum.
        mAdapter = new ModuleParaAdapter(mContext, mModuleParaBeanList, mCountList, mTimeList, new ModuleParaAdapter.NumListener() {
            @Override
            public void onClick(int position, int num, TextView textView) {

                // This cast requires rv_func_pop to be a direct child of a ConstraintLayout in the
                // layout file. Any other parent throws ClassCastException.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mRvFunctionPop.getLayoutParams();
                // The top margin is the clicked row's distance from the first visible row,
                // (position - mCurPosition) * 102 dp plus 40 dp, converted by DisplayUtil.dp2px,
                // plus mCurY. Example: clicking position 4 while row 2 is first visible gives
                // dp2px(2 * 102 + 40 = 244) + mCurY. The result is then capped at dp2px(395).
                int marginTop = DisplayUtil.dp2px(mContext, (position - mCurPosition) * 102.0F + 40.0F) + (int) mCurY;
                LogHelper.d("marginTop=" + marginTop);
                if (marginTop > DisplayUtil.dp2px(mContext, 395)) {
                    marginTop = DisplayUtil.dp2px(mContext, 395);
                }
                LogHelper.d("--marginTop=" + marginTop);
                layoutParams.topMargin = marginTop;
                // setLayoutParams is needed after changing topMargin in place, so the view re-lays
                // out with the new margin.
                mRvFunctionPop.setLayoutParams(layoutParams);

                setPopNum(position, num, textView);
            }
        });
        mRvFunction.setAdapter(mAdapter);
        // This records the first visible position and its view's y on every scroll, so the click
        // handler above can place the popup relative to the current scroll.
        mRvFunction.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    // 获取第一个可见的项的位置
                    int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    mCurPosition = firstVisibleItemPosition;
                    // 获取第一个可见的项的View
                    View firstVisibleItemView = layoutManager.findViewByPosition(firstVisibleItemPosition);
                    mCurY = firstVisibleItemView.getY();
                    LogHelper.d("mRvFunction---scrollY=" + firstVisibleItemView.getY() + "--" + firstVisibleItemPosition);
                }
            }
        });

        // Tapping the mask hides both the popup and the mask without saving. Only onSaveClick in
        // setPopNum writes a count back.
        mRlMasking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRvFunctionPop.setVisibility(View.GONE);
                mRlMasking.setVisibility(View.GONE);
            }
        });

        // The initial styling repeats what the click handlers do, for the restored mType. Only the
        // type-1 branch calls setColseCommit(true); for type 0 the adapter keeps whatever state it
        // starts with.
        if (mType == 0) {
            mTvType1.setTextColor(mContext.getResources().getColor(R.color.topic_color));
            mTvType2.setTextColor(mContext.getResources().getColor(R.color.gray646380));
            mTvType1.setBackgroundResource(R.drawable.shape_r8_bulee7e1ff_topic);
            mTvType2.setBackgroundResource(R.drawable.bg_r8_gray_f8f8f8);
            mImgType1.setVisibility(View.VISIBLE);
            mImgType2.setVisibility(View.GONE);
        } else {
            mTvType1.setTextColor(mContext.getResources().getColor(R.color.gray646380));
            mTvType2.setTextColor(mContext.getResources().getColor(R.color.topic_color));
            mTvType1.setBackgroundResource(R.drawable.bg_r8_gray_f8f8f8);
            mTvType2.setBackgroundResource(R.drawable.shape_r8_bulee7e1ff_topic);
            mImgType1.setVisibility(View.GONE);
            mImgType2.setVisibility(View.VISIBLE);
            if (mAdapter != null) {
                mAdapter.setColseCommit(true);
            }
        }

        // A stored year other than 0, 3, 5 or 10 matches no branch, so all four buttons keep their
        // styling from the layout.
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

        // The window is pinned to the bottom at full width with the dialog_animation style. This
        // runs in onCreate after setContentView, when getWindow() is available.
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        window.setWindowAnimations(R.style.dialog_animation);

    }

    /**
     * Builds a one-item popup for the clicked row, with quantity and time length both set to num.
     * A new ModuleParaPopAdapter is created on each call. Its save callback captures this call's
     * position and textView, so saving updates that row's bean and label, appends "题" to the
     * number, and hides the popup and the mask.
     */
    private void setPopNum(int position, int num, TextView textView) {
        mModuleParaPopList.clear();
        ModuleParaListBean.ModuleParaBean moduleParaBean = new ModuleParaListBean.ModuleParaBean();
        moduleParaBean.setSubjectExamQtyId("");
        moduleParaBean.setSubjectExamUserId("");
        moduleParaBean.setTimeLength(num);
        moduleParaBean.setIsForcedEnd("0");
        moduleParaBean.setModuleId("");
        moduleParaBean.setModuleName("设置题数");
        moduleParaBean.setIndexNo(1);
        moduleParaBean.setQuantity(num);
        mModuleParaPopList.add(moduleParaBean);


        mCountPopList.clear();
        for (int i = 1; i <= 60; i++) {
            mCountPopList.add(i);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mRvFunctionPop.setLayoutManager(linearLayoutManager);
        mPopAdapter = new ModuleParaPopAdapter(mContext, mModuleParaPopList, mCountPopList, new ModuleParaPopAdapter.SaveClickListener() {
            @Override
            public void onSaveClick(int num) {
                // This writes into the shared module list, so the edited count reaches paraChange
                // on confirm and, through setDefaultSet, the caller's own list.
                mModuleParaBeanList.get(position).setQuantity(num);
                textView.setText(num + "题");
                mRvFunctionPop.setVisibility(View.GONE);
                mRlMasking.setVisibility(View.GONE);

            }
        });
        mRvFunctionPop.setAdapter(mPopAdapter);
        mRvFunctionPop.setVisibility(View.VISIBLE);
        mRlMasking.setVisibility(View.VISIBLE);
    }

    /**
     * Fills 1 to 60 only when the list is empty, so a list already supplied by setTimeList is left
     * as it is.
     */
    private void setTimeData() {
        if (mTimeList.isEmpty()) {
            for (int i = 1; i <= 60; i++) {
                mTimeList.add(i);
            }
        }
    }

    /**
     * The loop stops before 40, giving seven values: 5, 10, 15, 20, 25, 30, 35.
     */
    private void setCountData() {
        if (mCountList.isEmpty()) {
            for (int i = 5; i < 40; i = i + 5) {
                mCountList.add(i);
            }
        }
    }

    /**
     * Each itemName is parsed with Integer.valueOf, so a non-numeric or null name throws instead
     * of being skipped. A null or empty input leaves the current list unchanged. Clearing first
     * means repeated calls replace the entries rather than append to them.
     */
    public BottomModuleParamDialog setCountList(List<DictBean> countList) {
        if (countList != null && !countList.isEmpty()) {
            mCountList.clear();
            for (DictBean dictBean : countList) {
                mCountList.add(Integer.valueOf(dictBean.getItemName()));
            }
        }
        return this;
    }

    public BottomModuleParamDialog setTimeList(List<DictBean> timeList) {
        if (timeList != null && !timeList.isEmpty()) {
            mTimeList.clear();
            for (DictBean dictBean : timeList) {
                mTimeList.add(Integer.valueOf(dictBean.getItemName()));
            }
        }
        return this;
    }

    /**
     * Stores the caller's list itself, not a copy, so popup saves change it directly. A null
     * argument keeps the empty default list.
     */
    public BottomModuleParamDialog setDefaultSet(List<ModuleParaListBean.ModuleParaBean> moduleParaBeanList) {
        if (moduleParaBeanList != null) {
            mModuleParaBeanList = moduleParaBeanList;
        }
        return this;
    }

    /**
     * Called from confirm with the shared module list and mType, which is 0 or 1.
     */
    public interface ParamChangeListener {
        void paraChange(List<ModuleParaListBean.ModuleParaBean> paraList, int type);
    }

    /**
     * Passing null disables confirm: the confirm handler checks for a listener and does nothing
     * without one.
     */
    public BottomModuleParamDialog setParamListener(ParamChangeListener listener) {
        mChangeListener = listener;
        return this;
    }
}
