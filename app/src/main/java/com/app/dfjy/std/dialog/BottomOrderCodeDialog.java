/*
 * Shows a searchable, paged picker of records that OrderApi.getEamPositionPage returns for the
 * stored goods id, 10 records per request. onCreate wires the views and listeners, then requests
 * page 1 with the current search text. The search key, the search button and pull-to-refresh reset
 * the page to 1 and request again, while scrolling to the end asks for the next page with the
 * keyword of the last page-1 search. Stale responses are dropped by a request counter. Page-1
 * results replace the list and later pages append to it. Tapping a row hands it to the
 * ParamChangeListener and closes the dialog.
 */
package com.app.dfjy.std.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.dfjy.std.R;
import com.app.dfjy.std.adapter.DialogOrderCodeItemAdapter;
import com.app.dfjy.std.apiurl.OrderApi;
import com.app.dfjy.std.bean.OrderCodeBean;
import com.app.dfjy.std.bean.OrderCodesBean;
import com.app.dfjy.std.net.BaseObserver;
import com.app.dfjy.std.net.HttpConnect;
import com.app.dfjy.std.net.RetrofitFactory;
import com.app.dfjy.std.utils.EmptyView;
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener;
import com.app.dfjy.std.utils.LogHelper;
import com.app.dfjy.std.utils.StatusCodeUtil;
import com.app.dfjy.std.utils.ToastHelper;
import com.example.verificationcodedemo.model.BaseBean;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class BottomOrderCodeDialog extends Dialog {

    private ParamChangeListener mChangeListener;

    /**
     * Set only by the one-argument constructor; the adapter and the network observer both receive
     * it.
     */
    private Context mContext;

    private DialogOrderCodeItemAdapter mAdapter;

    private RecyclerView mRvFunction;

    private ImageView mTvClose;

    private TextView mTvSearch, mTvTitle;

    private EditText mEtMsgSearch;

    private SwipeRefreshLayout sw_coupon;

    private EmptyView ev_questions;

    /**
     * Number of the next page to request. It starts at 1 and grows only after a non-empty result,
     * so after pages 1 and 2 have loaded it holds 3.
     */
    private int mPage = 1;

    /**
     * Passed to the adapter once when onCreate builds it, so setBean must be called before the
     * first show to have any effect.
     */
    private OrderCodesBean.Data.Records mCurBean;

    /**
     * Like mCurBean, this is read only when the adapter is built in onCreate, so setPostProtection
     * must come before the first show.
     */
    private int mPostProtection=0;

    private String mTitle = "";

    /**
     * Live text of the search box, updated after every edit. Typing alone sends no request; it is
     * sent only by search, the button or refresh.
     */
    private String mContent = "";

    /**
     * Sent with every request; onCreate fires the first request, so setGoodsId must come before
     * the first show.
     */
    private String mGoodsId = "";

    private List<OrderCodeBean.Data.Records> mList=new ArrayList<>();

    /**
     * Keyword of the last page-1 request, reused by load-more.
     */
    private String mSearchKeyword = "";

    /**
     * Counts requests so that only the response of the latest one is applied.
     */
    private int mRequestSeq = 0;

    public BottomOrderCodeDialog(Context context) {
        super(context, R.style.CustomizeDialog);
        mContext = context;
    }

    public BottomOrderCodeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BottomOrderCodeDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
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
        // Order matters: the adapter and its listeners are created before the first request, so
        // its response always finds an adapter to fill.
        setData();
        initSwipeRefreshLayout();
        getData(mContent);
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
        mEtMsgSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mContent = s.toString();
            }
        });
        mEtMsgSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Resetting to page 1 makes getData record this keyword and makes the response
                    // replace the list rather than append to it. Returning true consumes the
                    // search key.
                    mPage = 1;
                    getData(mContent);
                    return true;
                }
                return false;
            }
        });
        mTvSearch.setOnClickListener(view -> {
            mPage = 1;
            getData(mContent);
        });
        mTvClose.setOnClickListener(view -> {
            dismiss();
        });

        LinearLayoutManager linearLayoutManagerFunction = new LinearLayoutManager(mContext);
        mRvFunction.setLayoutManager(linearLayoutManagerFunction);
        // The adapter receives the current mCurBean and mPostProtection values once, here.
        mAdapter = new DialogOrderCodeItemAdapter(mContext,mCurBean,mPostProtection, new DialogOrderCodeItemAdapter.ChangeListener() {
            @Override
            public void Change(OrderCodesBean.Data.Records bean) {
                // With no listener set, tapping a row neither reports the record nor closes the
                // dialog.
                if (mChangeListener!=null){
                    mChangeListener.paraChange(bean);
                    dismiss();
                }
            }
        });
        mRvFunction.setAdapter(mAdapter);
        mRvFunction.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // mPage already points past the last loaded page, so it is not changed here. The
                // keyword of the last search is used.
                getData(mSearchKeyword);
            }
        });
    }

    private void initSwipeRefreshLayout() {
        sw_coupon.setColorSchemeResources(R.color.topic_color);
        sw_coupon.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh uses the text currently in the box, which may differ from the keyword
                // used by later load-more calls.
                mPage = 1;
                getData(mContent);
            }
        });
    }

    private void getData(String keyword) {
        // The keyword is kept only for page-1 requests, so load-more keeps the searched term even
        // if the box has changed since. For example, a search for "ab" followed by typing "abc"
        // without searching still makes the next page request use "ab".
        if (mPage == 1) {
            mSearchKeyword = keyword;
        }
        // Each request takes a new number, and its observer keeps that number in seq. If a refresh
        // sends request 4 and a search then sends request 5, the late answer to 4 finds
        // mRequestSeq at 5 and is ignored.
        final int seq = ++mRequestSeq;
        // The page size is fixed at 10, and mGoodsId is read at the moment each request is sent.
        HttpConnect.networkRequest(RetrofitFactory.getServices(OrderApi.class).getEamPositionPage(mGoodsId,keyword,mPage, 10), new BaseObserver<Response<BaseBean<OrderCodesBean.Data>>>(mContext, null) {
            @Override
            protected void onHandleSuccess(Response<BaseBean<OrderCodesBean.Data>> response) {
                if (seq != mRequestSeq) {
                    return;
                }
                // Called before the response checks so the spinner stops on every outcome,
                // including exceptions below.
                finishRefresh();
                try {
                    if (response.code() == 200) {
                        BaseBean<OrderCodesBean.Data> baseBean = response.body();
                        if (baseBean != null) {
                            // If checkCode fails, neither the list nor the empty view is changed
                            // here.
                            if (StatusCodeUtil.checkCode(baseBean.getCode(), baseBean.getMsg())) {
                                // Only a non-empty record list counts as data. A null or empty one
                                // goes to emptyData, which shows the empty view on page 1 and the
                                // no-more-data toast on later pages.
                                if (baseBean.getData() != null && baseBean.getData().getRecords() != null && baseBean.getData().getRecords().size() > 0) {
                                    if (mPage == 1) {
                                        setData(baseBean.getData().getRecords());
                                    } else {
                                        addData(baseBean.getData().getRecords());
                                    }
                                    // The page advances only after a non-empty result, so a failed
                                    // or empty load-more asks for the same page again on the next
                                    // scroll.
                                    mPage++;
                                } else {
                                    emptyData("");
                                }
                            }
                        } else {
                            emptyData("");
                        }
                    } else {
                        // The error body is decoded with the platform default charset and turned
                        // into a message by errorToast. On page 1 that message is not shown,
                        // because emptyData shows the empty view instead.
                        String str = new String(response.errorBody().bytes());
                        emptyData(StatusCodeUtil.errorToast(response.code(), str));
                    }
                } catch (Exception e) {
                    // Any exception thrown while handling the response is treated like an empty
                    // result for the current page.
                    emptyData("");
                    StatusCodeUtil.errorException(e);
                }
            }

            @Override
            protected void onHandleError(Throwable exception) {
                super.onHandleError(exception);
                // The spinner is stopped on network errors as well, so a failed pull can be
                // retried by pulling again.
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
        // On page 1 the empty view replaces the list and str is ignored. On later pages the loaded
        // rows stay and a toast shows str, or the no-more-data text when str is empty.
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

    /**
     * Switches between the empty view and the list, so after any call exactly one of the two is
     * visible.
     */
    private void showEmpty(boolean isShow) {
        if (isShow) {
            ev_questions.setVisibility(View.VISIBLE);
            mRvFunction.setVisibility(View.GONE);
        } else {
            ev_questions.setVisibility(View.GONE);
            mRvFunction.setVisibility(View.VISIBLE);
        }
    }

    private void addData(List<OrderCodesBean.Data.Records> data) {
        // Appends a later page below the rows already shown.
        mAdapter.addData(data);
    }

    private void setData(List<OrderCodesBean.Data.Records> data) {
        LogHelper.d("size--" + data.size());
        // The list is made visible again because an earlier empty page-1 result may have hidden
        // it.
        showEmpty(false);
        mAdapter.setData(data);
    }

    public BottomOrderCodeDialog setTitle(String title) {
        // A null title is ignored and the previous value is kept.
        if (title != null) {
            this.mTitle = title;
        }
        return this;
    }

    public BottomOrderCodeDialog setGoodsId(String id) {
        this.mGoodsId = id;
        return this;
    }

    public BottomOrderCodeDialog setPostProtection(int protection){
        this.mPostProtection=protection;
        return this;
    }

    public BottomOrderCodeDialog setBean(OrderCodesBean.Data.Records bean){
        this.mCurBean=bean;
        return  this;
    }

    public BottomOrderCodeDialog setParamListener(ParamChangeListener listener){
        this.mChangeListener=listener;
        return  this;
    }

    /**
     * Receives the OrderCodesBean record the user tapped, just before the dialog closes.
     */
    public interface ParamChangeListener{
        void paraChange(OrderCodesBean.Data.Records bean);
    }
}
