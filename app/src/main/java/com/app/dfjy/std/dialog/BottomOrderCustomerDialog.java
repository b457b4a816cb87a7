/*
 * Shows a bottom sheet listing the contacts returned by GoodsApi.getContactTeacher, reusing the
 * order-code layout under a new title and hint, with the reach row and the search button hidden.
 * onCreate builds the adapter and then fetches the whole list in one request, and pull-to-refresh
 * fetches it again. A non-empty result replaces the adapter contents. Tapping a row passes it to
 * the ParamChangeListener and closes the dialog. No paging takes place, and mPage stays at 1
 * throughout.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.dfjy.std.R;
import com.app.dfjy.std.adapter.DialogOrderCustomerItemAdapter;
import com.app.dfjy.std.apiurl.GoodsApi;
import com.app.dfjy.std.bean.QUsersBean;
import com.app.dfjy.std.net.BaseObserver;
import com.app.dfjy.std.net.HttpConnect;
import com.app.dfjy.std.net.RetrofitFactory;
import com.app.dfjy.std.utils.EmptyView;
import com.app.dfjy.std.utils.LogHelper;
import com.app.dfjy.std.utils.StatusCodeUtil;
import com.app.dfjy.std.utils.ToastHelper;
import com.example.verificationcodedemo.model.BaseBean;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class BottomOrderCustomerDialog extends Dialog  {

    private ParamChangeListener mChangeListener;

    /**
     * Set only by the one-argument constructor and passed to the adapter and the network observer.
     */
    private Context mContext;

    private DialogOrderCustomerItemAdapter mAdapter;

    private RecyclerView mRvFunction;

    private ImageView mTvClose;

    private TextView mTvSearch, mTvTitle;

    private EditText mEtMsgSearch;

    private SwipeRefreshLayout sw_coupon;

    private EmptyView ev_questions;

    /**
     * Nothing in this class changes it, so emptyData always takes its page-1 branch and shows the
     * empty view.
     */
    private int mPage = 1;

    /**
     * A String handed to the adapter once when onCreate builds it, so setBean must be called
     * before the first show.
     */
    private String mCurBean;

    private String mTitle = "";

    private String mContent = "";

    private String mGoodsId = "";

    private List<QUsersBean.QUsersData> mList=new ArrayList<>();

    private RelativeLayout mRlReach;

    public BottomOrderCustomerDialog(Context context) {
        super(context, R.style.CustomizeDialog);
        mContext = context;
    }

    public BottomOrderCustomerDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BottomOrderCustomerDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_order_code_bottom);
        // Lets the back key and a touch outside the sheet close the dialog.
        setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        mRvFunction = findViewById(R.id.recyclerView);
        mTvClose = findViewById(R.id.tvClose);
        mTvTitle = findViewById(R.id.funcTitle);
        mEtMsgSearch = findViewById(R.id.etMsgSearch);
        mTvSearch = findViewById(R.id.tvSearch);
        sw_coupon = findViewById(R.id.sw_coupon_list);
        ev_questions = findViewById(R.id.ev_questions);
        mRlReach=findViewById(R.id.rl_reach);
        // The adapter is created before the request starts, so the response always has an adapter
        // to fill.
        setData();
        initSwipeRefreshLayout();
        getData();
        //获取当前Dialog所在的窗体
        Window dialogWindow = getWindow();
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //设置Dialog位置
        dialogWindow.setGravity(Gravity.BOTTOM);
        //设置Dialog宽度充满全屏
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        //将属性设置给窗体
        dialogWindow.setAttributes(lp);
        //添加动画
        dialogWindow.setWindowAnimations(R.style.dialog_animation);
    }

    private void setData() {

        // The layout shared with the order-code picker is relabeled here for choosing a contact.
        mTvTitle.setText("选择对接客服");
        mEtMsgSearch.setHint("请输入名称");
        // Hides the rl_reach row and the search button; no listener is attached to the search box
        // in this class.
        mRlReach.setVisibility(View.GONE);
        mTvSearch.setVisibility(View.GONE);
        mTvClose.setOnClickListener(view -> {
            dismiss();
        });

        LinearLayoutManager linearLayoutManagerFunction = new LinearLayoutManager(mContext);
        mRvFunction.setLayoutManager(linearLayoutManagerFunction);
        // The adapter receives mCurBean once, at creation.
        mAdapter = new DialogOrderCustomerItemAdapter(mContext,mCurBean, new DialogOrderCustomerItemAdapter.ChangeListener() {
            @Override
            public void Change(QUsersBean.QUsersData bean) {
                // With no listener set, tapping a row neither reports the contact nor closes the
                // dialog.
                if (mChangeListener!=null){
                    mChangeListener.paraChange( bean);
                    dismiss();
                }
            }
        });
        mRvFunction.setAdapter(mAdapter);
    }

    private void initSwipeRefreshLayout() {
        sw_coupon.setColorSchemeResources(R.color.topic_color);
        sw_coupon.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh repeats the same unfiltered request and replaces the list only if the
                // result is non-empty.
                getData();
            }
        });
    }

    private void getData() {
        // A single request with no page, keyword or sequence number; the full contact list comes
        // back as one ArrayList.
        HttpConnect.networkRequest(RetrofitFactory.getServices(GoodsApi.class).getContactTeacher(), new BaseObserver<Response<BaseBean<ArrayList<QUsersBean.QUsersData>>>>(mContext, null) {
            @Override
            protected void onHandleSuccess(Response<BaseBean<ArrayList<QUsersBean.QUsersData>>> response) {
                finishRefresh();
                try {
                    if (response.code() == 200) {
                        BaseBean<ArrayList<QUsersBean.QUsersData>> baseBean = response.body();
                        if (baseBean != null) {
                            if (StatusCodeUtil.checkCode(baseBean.getCode(), baseBean.getMsg())) {
                                // A null or empty list leaves the rows already shown in place,
                                // without showing the empty view.
                                if (baseBean.getData() != null && baseBean.getData().size() > 0) {
                                    setData(baseBean.getData());
                                }
                            }
                        }
                    } else {
                        // On a non-200 status the list is left as it was, and the decoded error
                        // body is shown as a toast through errorToast.
                        String str = new String(response.errorBody().bytes());
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), str));
                    }
                } catch (Exception e) {
                    // Because mPage is always 1 here, an exception while handling the response
                    // hides the list and shows the empty view.
                    emptyData("");
                    StatusCodeUtil.errorException(e);
                }
            }

            @Override
            protected void onHandleError(Throwable exception) {
                super.onHandleError(exception);
                // The spinner is also stopped on network errors so the user can pull again.
                finishRefresh();
                StatusCodeUtil.handleErrorException(exception);
            }
        });
    }

    /**
     * Finish refreshing
     */
    private void finishRefresh() {
        sw_coupon.setRefreshing(false);
        // Re-enabling the layout keeps the pull gesture available for the next refresh.
        sw_coupon.setEnabled(true);
    }

    private void emptyData(String str) {
        if (mPage == 1) {
            showEmpty(true);
        } else {
            if (TextUtils.isEmpty(str)) {
                ToastHelper.show("没有更多数据");
            } else {
                ToastHelper.show(str);
            }
        }
    }

    private void showEmpty(boolean isShow) {
        // Switches between the empty view and the list, so after any call exactly one of the two
        // is visible.
        if (isShow) {
            ev_questions.setVisibility(View.VISIBLE);
            mRvFunction.setVisibility(View.GONE);
        } else {
            ev_questions.setVisibility(View.GONE);
            mRvFunction.setVisibility(View.VISIBLE);
        }
    }

    private void addData(List<QUsersBean.QUsersData> data) {
        mAdapter.addData(data);
    }

    private void setData(List<QUsersBean.QUsersData> data) {
        LogHelper.d("size--" + data.size());
        // Makes the list visible again in case an earlier failure had switched to the empty view.
        showEmpty(false);
        mAdapter.setData(data);
    }

    public BottomOrderCustomerDialog setTitle(String title) {
        // A null title is ignored and the previous value is kept.
        if (title != null) {
            this.mTitle = title;
        }
        return this;
    }

    public BottomOrderCustomerDialog setGoodsId(String id) {
        this.mGoodsId = id;
        return this;
    }

    public BottomOrderCustomerDialog setBean(String bean){
        this.mCurBean=bean;
        return  this;
    }

    /**
     * Returns this for chaining; the listener is read when a row is tapped, so it may be set
     * before or after show.
     */
    public BottomOrderCustomerDialog setParamListener(ParamChangeListener listener){
        this.mChangeListener=listener;
        return  this;
    }

    /**
     * Receives the QUsersBean.QUsersData entry the user tapped, just before the dialog closes.
     */
    public interface ParamChangeListener{
        void paraChange(QUsersBean.QUsersData bean);
    }



}
