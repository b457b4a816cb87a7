/*
 * Shows a centered dialog in which the user picks a gender, an exam region and exam types, then
 * hands the choice to an OnConfirmListener. onCreate finds the views and starts three requests.
 * One loads province and city data into the CityPickerView. One prefills the region from the
 * server default unless the user has already picked one. One fills the tag layout with exam types.
 * The region fields, defaultSale and mSelect are shared by these callbacks, the click listeners
 * and the confirm handler. Callers chain the setters and then call showDialog.
 */
package com.app.dfjy.std.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.app.dfjy.std.R;
import com.app.dfjy.std.apiurl.AppColumnsApi;
import com.app.dfjy.std.apiurl.MeApi;
import com.app.dfjy.std.bean.ProCityBean;
import com.app.dfjy.std.bean.ProjectColumnsBean;
import com.app.dfjy.std.bean.projectVoBean;
import com.app.dfjy.std.net.BaseObserver;
import com.app.dfjy.std.net.HttpConnect;
import com.app.dfjy.std.net.RetrofitFactory;
import com.app.dfjy.std.utils.DisplayUtil;
import com.app.dfjy.std.utils.GsonUtil;
import com.app.dfjy.std.utils.SPUtil;
import com.app.dfjy.std.utils.StatusCodeUtil;
import com.app.dfjy.std.utils.ToastHelper;
import com.example.verificationcodedemo.model.BaseBean;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import retrofit2.Response;

/**
 * 描述 报考类型 和地址选择输入弹框
 */
public class NoteAddressDialog extends Dialog {
    private TextView mTvCancel;
    private TextView mTvConfirm;
    private OnCancelListener mOnCancelListener;
    private OnConfirmListener mOnConfirmListener;
    private String cancel = null;
    /**
     * Label for the confirm button; build hides the button when this is null or empty.
     */
    private String confirm = null;
    private TextView mTvSaleM;
    private TextView mTvSaleW;
    private TextView mTvSaleMNote;
    private TextView mTvSaleWNote;
    private RelativeLayout mRlinearAreaB;
    /*城市选择*/
    CityPickerView mCityPickerView = new CityPickerView();
    /**
     * Shows the chosen region; the confirm handler reads this text to decide whether a region has
     * been chosen.
     */
    private TextView mTvAreaB;
    private ImageView mImgCheck;
    /**
     * Anchor view that the city wheel popup is shown against.
     */
    private View mVLine;
    private Context mContext;
    /**
     * The four region fields can be written by the setters, by the loadData response and by a
     * wheel pick, and are read when confirm fires; any of them can still be null then.
     */
    private String regProvinceId;
    private String regProvinceName;
    private String regCityId;
    private String regCityName;
    /**
     * Set once the user picks from the wheel, so a loadData response that arrives later does not
     * replace the user's choice.
     */
    private boolean regionPicked = false;
    /*统计下拉框 展示几个item*/
    private int visibleItems = 5;

    /*省份滚轮是否循环*/
    private boolean isProvinceCyclic = true;
    /*城市滚轮是否循环*/
    private boolean isCityCyclic = false;
    /**
     * 地区滚轮是否循环
     */
    private boolean isDistrictCyclic = false;
    /**
     * 是否显示港澳台
     */
    private boolean isShowGAT = true;
    /*初始化 省份*/
    private String defaultProvinceName = "福建省";
    /*初始化 城市*/
    private String defaultCityName = "厦门市";
    /*初始化  地区*/
    private String defaultDistrict = "湖里区";

    /**
     * Stays "" until a gender chip is tapped; it is passed unchanged to onConfirm, and confirm
     * does not require it.
     */
    private String defaultSale = "";
    /**
     * The tag adapter is built over this list, so a selected tag position is also an index into
     * it.
     */
    private List<ProjectColumnsBean.PjColumnsData> mTearch=new ArrayList<>();


    /**
     * Comma-joined columnsValue of the selected tags, e.g. values "a" and "c" give "a,c"; an empty
     * string means nothing is selected and confirm refuses.
     */
    private String mSelect="";
    private TagFlowLayout mFlowProjectTag;

    /**
     * onCreate, build and the request callbacks all read mContext, and every constructor
     * assigns it.
     */
    public NoteAddressDialog(Context context) {
        super(context, R.style.CustomizeDialog);
        this.mContext = context;
    }

    public NoteAddressDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    public NoteAddressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_note_address);
        // Back key and outside taps do not close this dialog; closing is left to the listeners.
        setCancelable(false);

        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);
        mTvAreaB = (TextView) findViewById(R.id.save_address_tv_area_b);
        mRlinearAreaB = (RelativeLayout) findViewById(R.id.linear_area_b);
        mTvSaleM = (TextView) findViewById(R.id.tv_sale_m);
        mTvSaleW = (TextView) findViewById(R.id.tv_sale_w);

        mTvSaleMNote = (TextView) findViewById(R.id.tv_sale_m_note);
        mTvSaleWNote = (TextView) findViewById(R.id.tv_sale_w_note);
        mImgCheck = (ImageView) findViewById(R.id.img_check);
        mVLine = findViewById(R.id.v_line);

        mFlowProjectTag = (TagFlowLayout) findViewById(R.id.flowProjectTag);

        // The requests start only after every findViewById call because their callbacks write into
        // mTvAreaB and mFlowProjectTag.
        loadListData();
        loadData();
        loadProjectData();

        /*选择------男*/
        mTvSaleM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Highlights the male chip and greys the female one; the female handler below
                // mirrors this, so at most one chip is highlighted.
                defaultSale = "男";
                mTvSaleM.setBackgroundResource(R.drawable.tv_sale_m_bg);
                mTvSaleMNote.setTextColor(ContextCompat.getColor(mContext, R.color.topic_color));
                mTvSaleW.setBackgroundResource(R.drawable.tv_sale_bg);
                mTvSaleWNote.setTextColor(ContextCompat.getColor(mContext, R.color.gray646380));
            }
        });
        /*选择------女*/
        mTvSaleW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                defaultSale = "女";
                mTvSaleM.setBackgroundResource(R.drawable.tv_sale_bg);
                mTvSaleMNote.setTextColor(ContextCompat.getColor(mContext, R.color.gray646380));
                mTvSaleW.setBackgroundResource(R.drawable.tv_sale_w_bg);
                mTvSaleWNote.setTextColor(ContextCompat.getColor(mContext, R.color.topic_color));
            }
        });

        // Only notifies the listener; the dialog does not dismiss itself here.
        mTvCancel.setOnClickListener(view -> {
            if (mOnCancelListener != null)
                mOnCancelListener.onCancel(NoteAddressDialog.this);
        });
        mTvConfirm.setOnClickListener(view -> {
            // The region is checked before the exam type, so a missing region is reported first.
            if (TextUtils.isEmpty(mTvAreaB.getText().toString())) {
                ToastHelper.show("请选择您的报考地区");
                return;
            }
            if (TextUtils.isEmpty(mSelect)) {
                ToastHelper.show("请选择报考类型");
                return;
            }
            if (mOnConfirmListener != null){
                // Splits mSelect back into values and keeps each mTearch entry whose columnsValue
                // is among them, in mTearch order; e.g. mSelect "a,c" with values a, b, c yields
                // the entries for a and c.
                List<String> mList = Arrays.asList(mSelect.split(","));
                List<projectVoBean> mtearch1=new ArrayList<>();
                for (int i=0;i<mTearch.size();i++){
                    if (mList.contains(mTearch.get(i).getColumnsValue())){
                        mtearch1.add(new projectVoBean(mTearch.get(i).getAppColumnsId(),mTearch.get(i).getColumnsName(),"0",mTearch.get(i).getColumnsValue(),"0"));
                    }
                }
                // sale may still be "", and the region values are whatever the setters, loadData
                // or the wheel last stored.
                mOnConfirmListener.onConfirm(NoteAddressDialog.this,regProvinceId, regProvinceName, regCityId, regCityName,defaultSale,mtearch1);
            }
        });

        /*地址选择*/
        mRlinearAreaB.setOnClickListener(view -> {
            // The arrow points up while the picker is open; a wheel selection turns it back down.
            mImgCheck.setImageResource(R.mipmap.ic_sale_c_up);
            cityWindow(mTvAreaB);
        });
        // 16dp of decor padding on each side plus MATCH_PARENT width makes the dialog span the
        // screen minus 32dp, centered.
        Window window = this.getWindow();
        int leftRightMargin = DisplayUtil.dp2px(mContext, 16);
        window.getDecorView().setPadding(leftRightMargin, 0, leftRightMargin, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);

    }

    /*默认地址*/
    protected void loadData() {
        // Fetches the default region and uses it to fill the region fields, the area text and the
        // values saved through SPUtil.
        HttpConnect.networkRequest(RetrofitFactory.getServices(MeApi.class).getDefaultRegion(), new BaseObserver<Response<BaseBean<ProCityBean>>>(mContext, false) {
            @Override
            protected void onHandleSuccess(Response<BaseBean<ProCityBean>> mBean) {
                try {
                    if (mBean.code() == 200) {
                        BaseBean<ProCityBean> bean = mBean.body();
                        if (bean != null && StatusCodeUtil.checkCode(bean.getCode(), bean.getMsg())) {
                            // Does nothing once the user has picked from the wheel, so a late
                            // response cannot replace that choice.
                            if (bean.getData() != null && !regionPicked) {
                                StringBuilder sb = new StringBuilder();
                                // Each part is applied only when both its id and name are
                                // non-empty; e.g. province "福建省" and city "厦门市" display as
                                // "福建省厦门市". If neither pair is complete the area text becomes ""
                                // and confirm will ask for a region.
                                if (!TextUtils.isEmpty(bean.getData().getProvinceId()) && !TextUtils.isEmpty(bean.getData().getProvinceName())) {
                                    sb.append(bean.getData().getProvinceName());
                                    regProvinceName = bean.getData().getProvinceName();
                                    regProvinceId = bean.getData().getProvinceId();
                                    SPUtil.putBankProvinceId(regProvinceId);
                                    SPUtil.putBankProvinceName(regProvinceName);
                                }
                                if (!TextUtils.isEmpty(bean.getData().getCityId()) && !TextUtils.isEmpty(bean.getData().getCityName())) {
                                    sb.append(bean.getData().getCityName());
                                    regCityName = bean.getData().getCityName();
                                    regCityId = bean.getData().getCityId();
                                    SPUtil.putBankCityId(regCityId);
                                    SPUtil.putBankCityName(regCityName);
                                }
                                mTvAreaB.setText("" + sb.toString());
                            }
                        }
                    } else {
                        // For a non-200 response the error body is read as text for the toast; an
                        // IOException from that read is caught below.
                        String errorStr = new String(mBean.errorBody().bytes());
                        ToastHelper.show(StatusCodeUtil.errorToast(mBean.code(), errorStr));
                    }
                } catch (IOException e) {
                    StatusCodeUtil.errorException(e);
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                StatusCodeUtil.handleErrorException(t);
            }
        });
    }


    /*所有名单地址*/
    protected void loadListData() {
        // Sets up the city picker: it is initialised from the server's province list turned into
        // JSON when that list is non-empty, and with the no-argument init on every other outcome.
        HttpConnect.networkRequest(RetrofitFactory.getServices(MeApi.class).getListAllAppJson(), new BaseObserver<Response<BaseBean<ArrayList<ProvinceBean>>>>(mContext, false) {
            @Override
            protected void onHandleSuccess(Response<BaseBean<ArrayList<ProvinceBean>>> mBean) {
                try {
                    if (mBean.code() == 200) {
                        BaseBean<ArrayList<ProvinceBean>> bean = mBean.body();
                        if (bean != null) {
                            if (StatusCodeUtil.checkCode(bean.getCode(), bean.getMsg())) {
                                if (bean.getData() != null && bean.getData().size() > 0) {
                                    mCityPickerView.init(mContext, GsonUtil.buildGson().toJson(bean.getData()));
                                } else {
                                    mCityPickerView.init(mContext);
                                }
                            } else {
                                mCityPickerView.init(mContext);
                            }
                        } else {
                            mCityPickerView.init(mContext);
                        }
                    } else {
                        // Init runs before the error body is read, so the picker is set up even if
                        // that read throws.
                        mCityPickerView.init(mContext);
                        String errorStr = new String(mBean.errorBody().bytes());
                        ToastHelper.show(StatusCodeUtil.errorToast(mBean.code(), errorStr));
                    }
                } catch (IOException e) {
                    StatusCodeUtil.errorException(e);
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                // A failed request also falls back to the no-argument init, so the picker is
                // initialised in every case.
                mCityPickerView.init(mContext);
                StatusCodeUtil.handleErrorException(t);
            }
        });
    }
    /*报考类型*/
    private void loadProjectData() {
        // Loads the exam types and rebuilds the tags only when the list is non-empty; an empty or
        // failed response leaves no tags, mSelect stays "", and confirm keeps showing the type
        // prompt.
        HttpConnect.networkRequest(RetrofitFactory.getServices(AppColumnsApi.class).getBankColumns("2", "1","1"), new BaseObserver<Response<BaseBean<ArrayList<ProjectColumnsBean.PjColumnsData>>>>(mContext, false) {
            @Override
            protected void onHandleSuccess(Response<BaseBean<ArrayList<ProjectColumnsBean.PjColumnsData>>> mBean) {
                try {
                    if (mBean.code() == 200) {
                        BaseBean<ArrayList<ProjectColumnsBean.PjColumnsData>> bean = mBean.body();
                        if (bean != null && StatusCodeUtil.checkCode(bean.getCode(), bean.getMsg())) {
                            if (bean.getData() != null && bean.getData().size() > 0) {
                                // Clearing and refilling keeps the same list instance that the
                                // confirm handler and the tag listeners index into.
                                mTearch.clear();
                                mTearch.addAll(bean.getData());
                                UpdataProject();
                            }
                        }
                    } else {
                        String errorStr = new String(mBean.errorBody().bytes());
                        ToastHelper.show(StatusCodeUtil.errorToast(mBean.code(), errorStr));
                    }
                } catch (IOException e) {
                    StatusCodeUtil.errorException(e);
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                StatusCodeUtil.handleErrorException(t);
            }
        });
    }
    /**
     * 报考类型
     */
    private void UpdataProject() {
        // Rebuilds mSelect from the whole selected set on each change instead of adding or
        // removing single values.
        mFlowProjectTag.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                mSelect = "";
                for (Integer integer : selectPosSet) {
                    mSelect += (mTearch.get(integer).getColumnsValue() + ",");
                }
                if (!TextUtils.isEmpty(mSelect)) {
                    // Drops the trailing comma: "a,c," becomes "a,c".
                    mSelect = mSelect.substring(0, mSelect.length() - 1);
                }
            }
        });
        mFlowProjectTag.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                TagFlowLayout mFlowLayout = (TagFlowLayout) parent;
                // When the layout reports no selection at click time, the clicked position is put
                // back into the selection and mSelect is rebuilt, so the click does not leave the
                // choice empty.
                if (mFlowLayout.getSelectedList().size() < 1) {
                    mFlowLayout.getAdapter().setSelectedList(position);
                    Set<Integer> selectPosSet = mFlowLayout.getSelectedList();
                    mSelect = "";
                    for (Integer integer : selectPosSet) {
                        mSelect += (mTearch.get(integer).getColumnsValue() + ",");
                    }
                    if (!TextUtils.isEmpty(mSelect)) {
                        mSelect = mSelect.substring(0, mSelect.length() - 1);
                    }
                }
                // Returns true to report the click as handled.
                return true;
            }
        });
        TagAdapter projectTagAdapter = new TagAdapter<ProjectColumnsBean.PjColumnsData>(mTearch) {
            @Override
            public View getView(FlowLayout parent, int position, ProjectColumnsBean.PjColumnsData s) {
                // Inflated with mFlowProjectTag as parent but without attaching, so the tag gets
                // that layout's params and the adapter decides where it is added.
                TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_project_tag_tv, mFlowProjectTag, false);
                tv.setText(s.getColumnsName());
                return tv;
            }
        };
        mFlowProjectTag.setAdapter(projectTagAdapter);
    }

    /*地址选择--基础配置*/
    private void cityWindow(TextView tv) {
        // 设置配置
        CityConfig cityConfig = new CityConfig.Builder().title("")
                .titleTextColor("#1E1E1E")
                .confirTextColor("#FFFFFF")
                .cancelTextColor("#1E1E1E")
                .drawShadows(true)
                .showBackground(false)
                .setLineColor("#EDEDED")
                .visibleItemsCount(visibleItems)
                .province(defaultProvinceName)
                .city(defaultCityName)
                .district(defaultDistrict)
                .provinceCyclic(isProvinceCyclic)
                .cityCyclic(isCityCyclic)
                .districtCyclic(isDistrictCyclic)
                .setCityWheelType(CityConfig.WheelType.PRO_CITY)
                .setCustomItemLayout(R.layout.item_city)
                .setCustomItemTextViewId(R.id.item_city_name_tv)
                .setShowGAT(isShowGAT)
                .build();

        // The config is rebuilt on every open and uses a two-level province/city wheel with the
        // default province and city given above.
        mCityPickerView.setConfig(cityConfig);
        mCityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                //返回结果
                regionPicked = true;
                // Unlike loadData, this pick is only shown and kept in the fields; nothing is
                // written to SPUtil.
                StringBuilder sb = new StringBuilder();
                if (province != null) {
                    sb.append(province.getName());
                    regProvinceName = province.getName();
                    regProvinceId = province.getId();
                }
                if (city != null) {
                    sb.append(city.getName());
                    regCityName = city.getName();
                    regCityId = city.getId();
                }
                // Province and city names are joined with no separator, e.g. "福建省厦门市"; a null part
                // is left out.
                tv.setText("" + sb.toString());
                mImgCheck.setImageResource(R.mipmap.ic_sale_c_down);
            }

            @Override
            public void onCancel() {
            }
        });

        // Opens the wheel popup against mVLine.
        mCityPickerView.showCityPickerUpTwo(mVLine);
    }

    /**
     * These setters preset the region passed to onConfirm. loadData overwrites each value its
     * response carries unless a region was already picked, and a wheel pick overwrites the value again.
     */
    public NoteAddressDialog setRegProvinceId(String regProvinceId) {
        this.regProvinceId = regProvinceId;
        return this;
    }

    public NoteAddressDialog setRegProvinceName(String regProvinceName) {
        this.regProvinceName = regProvinceName;
        return this;
    }

    public NoteAddressDialog setRegCityId(String regCityId) {
        this.regCityId = regCityId;
        return this;
    }

    public NoteAddressDialog setRegCityName(String regCityName) {
        this.regCityName = regCityName;
        return this;
    }

    public NoteAddressDialog setCancelListener(String text, OnCancelListener onCancelListener) {
        this.cancel = text;
        this.mOnCancelListener = onCancelListener;
        return this;
    }

    public NoteAddressDialog setConfirmListener(String text, OnConfirmListener onConfirmListener) {
        this.confirm = text;
        this.mOnConfirmListener = onConfirmListener;
        return this;
    }

    public NoteAddressDialog showDialog() {
        // show runs first because Dialog.show triggers onCreate on the first call, and onCreate
        // assigns the views that build uses; calling build first would touch null views.
        this.show();
        this.build();
        return this;
    }

    public void build() {
        if (TextUtils.isEmpty(confirm)) {
            mTvConfirm.setVisibility(View.GONE);
        } else {
            mTvConfirm.setText(confirm);
        }
        // Both chips are reset to grey and then the one matching defaultSale is highlighted; ""
        // leaves both grey, so repeated calls keep the current choice shown.
        mTvSaleM.setBackgroundResource(R.drawable.tv_sale_bg);
        mTvSaleMNote.setTextColor(ContextCompat.getColor(mContext, R.color.gray646380));
        mTvSaleW.setBackgroundResource(R.drawable.tv_sale_bg);
        mTvSaleWNote.setTextColor(ContextCompat.getColor(mContext, R.color.gray646380));

        if (defaultSale.equals("男")) {
            mTvSaleM.setBackgroundResource(R.drawable.tv_sale_m_bg);
            mTvSaleMNote.setTextColor(ContextCompat.getColor(mContext, R.color.topic_color));
        } else if (defaultSale.equals("女")) {
            mTvSaleW.setBackgroundResource(R.drawable.tv_sale_w_bg);
            mTvSaleWNote.setTextColor(ContextCompat.getColor(mContext, R.color.topic_color));
        }
    }

    /*点击保存监听*/
    public interface OnConfirmListener {
        /**
         * The last argument holds the selected exam types built when confirm is tapped.
         */
        void onConfirm(NoteAddressDialog dialog, String regProvinceId, String regProvinceName, String regCityId, String regCityName, String sale, List<projectVoBean> mTearch);
    }

    public interface OnCancelListener {
        void onCancel(NoteAddressDialog dialog);
    }
}
