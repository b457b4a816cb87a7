/*
 * Lists the account's orders for one status tab, ten per page, in a vertical list with
 * pull-to-refresh and load-more on scroll. getStatus turns the status name passed to newInstance
 * into the code sent to getMyOrderNew. Each non-empty reply replaces the list on page 1 or appends
 * on later pages, then advances mPage. The fragment is registered on the default EventBus from
 * initView until onDestroy; a String event equal to its status name, or a PaySucBean named "订单",
 * resets to page 1 and reloads. Tapping an order routes to the order detail or the confirm-order
 * screen depending on its type and status.
 */
package com.app.dfjy.std.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.ConfirmOrderActivity;
import com.app.dfjy.std.activity.OrderDetailActivity;
import com.app.dfjy.std.adapter.OrderAdapter;
import com.app.dfjy.std.apiurl.OrderApi;
import com.app.dfjy.std.bean.OrderBean;
import com.app.dfjy.std.bean.OrderListNewBean;
import com.app.dfjy.std.bean.PaySucBean;
import com.app.dfjy.std.fragment.base.BaseFragment;
import com.app.dfjy.std.net.BaseObserver;
import com.app.dfjy.std.net.HttpConnect;
import com.app.dfjy.std.net.RetrofitFactory;
import com.app.dfjy.std.utils.EmptyView;
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener;
import com.app.dfjy.std.utils.LogHelper;
import com.app.dfjy.std.utils.SPUtil;
import com.app.dfjy.std.utils.StatusCodeUtil;
import com.app.dfjy.std.utils.ToastHelper;
import com.example.verificationcodedemo.model.BaseBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

public class OrderFragment extends BaseFragment {

    /**
     * Argument key under which newInstance stores the status name that initView reads back.
     */
    private static String STATUS = "status";
    private RecyclerView mRvOrder;
    private SwipeRefreshLayout mSwOrder;

    private String mStatus;
    /**
     * Next page to request. initData and both event handlers reset it to 1, and it advances only
     * after a non-empty page is shown.
     */
    private int mPage;
    private OrderAdapter mAdapter;
    private EmptyView mEvOrder;

    public static OrderFragment newInstance(String status){
        Bundle bundle = new Bundle();
        bundle.putString( STATUS,status );
        OrderFragment fragment = new OrderFragment();
        fragment.setArguments( bundle );
        return fragment;
    }
    @Override
    protected void findViews(View view) {
        super.findViews( view );
        mRvOrder = view.findViewById( R.id.rvOrder );
        mSwOrder = view.findViewById( R.id.swOrder );
        mEvOrder = view.findViewById(R.id.ev_Order);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragmen_order;
    }

    @Override
    protected void initView() {
        // Read before initRecyclerView because the adapter is built with mStatus.
        mStatus = getArguments().getString(STATUS);
        initRecyclerView();
        initSwipeRefreshLayout();
        EventBus.getDefault().register(this);
    }

    private void initSwipeRefreshLayout(){
        mSwOrder.setColorSchemeResources( R.color.topic_color );
        // Disabling the layout while loading stops a second pull; finishRefresh re-enables it once
        // a reply or error comes back.
        mSwOrder.setOnRefreshListener( () -> {
            initData();
            mSwOrder.setEnabled( false );
        } );
    }

    public void finishRefresh(){
        mSwOrder.setRefreshing( false );
        mSwOrder.setEnabled( true );
    }

    private void initRecyclerView(){
        LinearLayoutManager manager = new LinearLayoutManager( getContext() );
        mRvOrder.setLayoutManager( manager );
        // Orders whose status is "申论" always open the detail page. Otherwise, type "1" with status
        // "02" goes to order confirmation with the id as a string, true and "0". Type "1" with any
        // other status only shows a toast, and every other type opens the detail page.
        mAdapter = new OrderAdapter( getContext(),mStatus,null,(orderId,type,orderStatus) -> {
            if(orderStatus.equals("申论")){
                OrderDetailActivity.start( getContext(),orderId);
            }else {
                if (TextUtils.equals("1",type)){
                    if(TextUtils.equals("02",orderStatus)){
                        ConfirmOrderActivity.start( getContext(), String.valueOf( orderId ),true,"0" );
                    }else{
                        ToastHelper.show("该商品已下架");
                    }
                }else {
                    OrderDetailActivity.start( getContext(),orderId);
                }
            }

        } );
        mRvOrder.setAdapter( mAdapter );
        mRvOrder.addOnScrollListener( new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                addOrderList();
            }
        } );
    }

    @Override
    protected void initData() {
        super.initData();
        mPage = 1;
       getOrderList( mStatus );
    }

    private void addOrderList(){
        // Load-more sends the current mPage, which the last successful page has already advanced.
        getOrderList( mStatus );
    }

    private void getOrderList(String statusName) {
        LogHelper.d("我的订单请求");
        // Null for the all-orders name or any unmatched name, and that null is passed as the
        // status argument of the request.
        String status = getStatus( statusName );
        String agentAccount = SPUtil.getAgentAccount();
        HttpConnect.networkRequest(RetrofitFactory.getServices(OrderApi.class)
                .getMyOrderNew(agentAccount,status,mPage,10), new BaseObserver<Response<BaseBean<OrderListNewBean.Data>>>(getContext(), null) {
            @Override
            protected void onHandleSuccess(Response<BaseBean<OrderListNewBean.Data>> response) {
                // The spinner is stopped on every reply, before the body is checked.
                finishRefresh();
                try {
                    if (response.code() == 200) {
                        BaseBean<OrderListNewBean.Data> body = response.body();
                        if (body != null) {
                            // If checkCode rejects the body, nothing else changes.
                            if (StatusCodeUtil.checkCode(body.getCode(),body.getMsg())){
                                if (body.getData() != null && body.getData().getRecords() != null && body.getData().getRecords().size() > 0) {
                                    if (mPage == 1) {
                                        setListData( body.getData().getRecords() );
                                    } else {
                                        addListData( body.getData().getRecords() );
                                    }
                                    mPage++;
                                } else {
                                    emptyData("");
                                }

                            }
                        } else {
                            emptyData("");
                        }
                    } else {
                        // The error text reaches the user only past page 1; on page 1 emptyData
                        // shows the empty view and drops the message. Example: a 500 on the first
                        // load shows the empty view, while on page 3 it toasts the errorToast
                        // text.
                        String errorText = new String( response.errorBody().bytes() );
                        emptyData(StatusCodeUtil.errorToast(response.code(),errorText));
                    }
                } catch (Exception e) {
                    // Any failure while reading the reply is treated like an empty page.
                    emptyData("");
                    StatusCodeUtil.errorException(e);
                }
            }

            @Override
            protected void onHandleError(Throwable t) {
                super.onHandleError( t );
                // A network error is handled like an empty page: the empty view on page 1, and the
                // default no-more-data toast on later pages.
                emptyData("");
                finishRefresh();
                StatusCodeUtil.handleErrorException(t);
            }

        } );
    }

    private void addListData(List<OrderBean> list) {
        if(list != null) {
            mAdapter.addData( list );
        }
    }

    /**
     * On page 1 the empty view replaces the list whatever msg is. On later pages an empty msg
     * gives the default no-more-data toast, and any other msg is toasted as is.
     */
    private void emptyData(String msg){
        if (mPage == 1) {  //空状态
            showEmpty( true );
        }else {
            if (TextUtils.isEmpty( msg )) {
                ToastHelper.show("没有更多数据");
            }else {
                ToastHelper.show( msg );
            }
        }
    }

    private void showEmpty(boolean f) {
        if (f) {
            mEvOrder.setVisibility( View.VISIBLE );
            mRvOrder.setVisibility( View.GONE );
        } else {
            mRvOrder.setVisibility( View.VISIBLE );
            mEvOrder.setVisibility( View.GONE );
        }
    }

    /**
     * 状态名称转换为请求参数：
     * 全部:null
     * 未付款:1
     * 已付款:2
     * 退款:3
     * 部分退款:4
     * 已取消:5
     * 补缴:8
     */
    private String getStatus(String status) {
        // Starts as null, so both the all-orders name and any name not matched below return null.
        String mstatus = null;
        if (!TextUtils.equals( "全部",status )) {
            if (TextUtils.equals( "未付款",status )) {
                mstatus = "1";
            } else if (TextUtils.equals( "已付款",status )) {
                mstatus = "2";
            } else if (TextUtils.equals( "退款",status )) {
                mstatus = "3";
            } else if (TextUtils.equals( "部分退款",status )) {
                mstatus = "4";
            } else if (TextUtils.equals( "已取消",status )) {
                mstatus = "5";
            }else if (TextUtils.equals( "补缴",status )) {
                mstatus = "8";
            }
        }
        return mstatus;
    }

    private void setListData(List<OrderBean> list){
        showEmpty(false);
        mAdapter.setData( list );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so the bus no longer delivers events to this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String  message) {//比较状态名称
        // Status names double as event keys: only the tab whose name matches the posted string
        // reloads, from page 1.
        if(message.equals(mStatus)){
            mPage=1;
            getOrderList( mStatus );
        }
    }
    //刷新订单列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PaySucBean bean){
        // Every registered order tab reacts to this event, each reloading its own status from page
        // 1.
        if(bean.getName().equals("订单")){
            mPage=1;
            getOrderList( mStatus );
        }
    }

}
