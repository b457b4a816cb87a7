/*
 * Shows the signed-in account's course favourites in a two-column grid, ten per page, with
 * pull-to-refresh and load-more on scroll, and lets a favourite be removed through a bottom
 * dialog. initData and load-more both go through getMyCourse, which sends the current mPage. A
 * usable reply replaces the list on page 1 or appends on later pages, then advances mPage. mPage
 * and mRequestSeq are shared by every request callback and decide whether a reply still applies.
 * Removing a favourite posts a cancel request and, once the server accepts it, drops the row at
 * the position captured when the delete was tapped.
 */
package com.app.dfjy.std.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.GoodDetailActivity;
import com.app.dfjy.std.adapter.FavoriteAdapter;
import com.app.dfjy.std.apiurl.FavoriteApi;
import com.app.dfjy.std.bean.FavoriteBean;
import com.app.dfjy.std.bean.FavoriteListBean;
import com.app.dfjy.std.dialog.BottomCollectEditDialog;
import com.app.dfjy.std.fragment.base.BaseFragment;
import com.app.dfjy.std.net.BaseObserver;
import com.app.dfjy.std.net.HttpConnect;
import com.app.dfjy.std.net.RetrofitFactory;
import com.app.dfjy.std.utils.CourseItemDecorationThree;
import com.app.dfjy.std.utils.EmptyView;
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener;
import com.app.dfjy.std.utils.SPUtil;
import com.app.dfjy.std.utils.StatusCodeUtil;
import com.app.dfjy.std.utils.ToastHelper;
import com.example.verificationcodedemo.model.BaseBean;
import com.example.verificationcodedemo.model.BaseSuccessBean;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

public class MyCourseFragment extends BaseFragment {

    private FavoriteAdapter mAdapter;
    @BindView(R.id.rvMyCourse)
    RecyclerView mRvMyCourse;
    @BindView(R.id.swMyCourse)
    SwipeRefreshLayout mSwMyCourse;
    @BindView(R.id.statusLayout)
    EmptyView mStatusLayout;

    /**
     * Next page to request, starting at 1; it advances only after a non-empty page is applied, so
     * an empty or failed page is asked for again on the next load-more.
     */
    private int mPage;
    /** Advances on every initData; a response from an earlier round is ignored. */
    private int mRequestSeq;
    /**
     * Kept so that a second delete tap can close the dialog that is still open before a new one is
     * shown.
     */
    private BottomCollectEditDialog mEditDialog;

    public static MyCourseFragment newInstance() {
        Bundle bundle = new Bundle();
        MyCourseFragment fragment = new MyCourseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_mycourse;
    }

    @Override
    protected void initBundleData() {

    }

    @Override
    protected void initView() {
        initRecyclerView();
        initSwipeRefreshLayout();
    }

    @Override
    public void initListener() {

    }

    private void initSwipeRefreshLayout() {
        // Swiping is disabled while the reload runs so a second pull cannot start another one;
        // finishRefresh turns it back on when a current reply or error arrives.
        mSwMyCourse.setOnRefreshListener(() -> {
            initData();
            mSwMyCourse.setEnabled(false);
        });
        mSwMyCourse.setColorSchemeResources(R.color.topic_color);
    }


    public void finishRefresh() {
        mSwMyCourse.setEnabled(true);
        mSwMyCourse.setRefreshing(false);
    }

    private void initRecyclerView() {
        GridLayoutManager manager = new GridLayoutManager( getContext(), 2 );
        mRvMyCourse.setLayoutManager( manager );
        // The adapter starts with no data. A click with an empty subId opens the course detail by
        // courseId alone; otherwise courseId, subId and the flag "true" are passed along.
        mAdapter = new FavoriteAdapter( getContext(), null, new FavoriteAdapter.ItemClickListener() {
            @Override
            public void onClick(String courseId, String subId) {
                if (TextUtils.isEmpty( subId )) {
                    GoodDetailActivity.Companion.start( getContext(), courseId );
                } else {
                    GoodDetailActivity.Companion.start( getContext(), courseId,subId,"true" );
                }
            }

            @Override
            public void onDelClick(String favouriteId,int position) {
                SetEdit(favouriteId,position);
            }
        } );
        mRvMyCourse.addItemDecoration( new CourseItemDecorationThree() );
        mAdapter.setmType( 1 );
        mRvMyCourse.setAdapter( mAdapter );
        // Each load-more fetches the page mPage currently points to, so it relies on the previous
        // success having advanced mPage.
        mRvMyCourse.addOnScrollListener( new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                addOrderList();
            }
        } );
    }



    @Override
    public void initData() {
        // Resetting to page 1 makes the next reply replace the list, and bumping the sequence
        // makes any reply still in flight from before the refresh be discarded.
        mPage = 1;
        mRequestSeq++;
        getMyCourse();
    }

    private void SetEdit(String  messageId,int position) {
        if (mEditDialog != null && mEditDialog.isShowing()){
            mEditDialog.dismiss();
        }
        // The dialog's index argument is ignored: any onShare call removes the favourite, using
        // the id and adapter position captured at tap time.
        mEditDialog = new BottomCollectEditDialog(context).setShareListener(new BottomCollectEditDialog.ShareListener() {
            @Override
            public void onShare(Dialog dialog, int index) {
                doMessageRemove(messageId,position);
            }
        }).showDialog();
    }

    private void addOrderList() {
        getMyCourse();
    }

    private void getMyCourse() {
        String agentAccount = SPUtil.getAgentAccount();
        // page and seq are captured now and compared when the reply comes back. Example: two
        // load-more calls both request page 2; the first success moves mPage to 3, so the second
        // reply has page 2 != 3 and is dropped instead of appending page 2 twice.
        final int page = mPage;
        final int seq = mRequestSeq;
        HttpConnect.networkRequest(RetrofitFactory.getServices(FavoriteApi.class)
                .getMyFavourite(agentAccount,"1",mPage,10), new BaseObserver<Response<BaseBean<FavoriteListBean>>>(getContext(), null) {
            @Override
            protected void onHandleSuccess(Response<BaseBean<FavoriteListBean>> response) {
                // A stale reply, or one arriving after the view (and its bound views) is gone,
                // is dropped.
                if (seq != mRequestSeq || page != mPage || mSwMyCourse == null) {
                    return;
                }
                // This is reached only for a current reply, so the spinner is stopped before the
                // body is parsed, whatever the outcome.
                finishRefresh();
                try {
                    if (response.code() == 200) {
                        BaseBean<FavoriteListBean> body = response.body();
                        if (body != null) {
                            // When checkCode rejects the body, neither the list nor the empty view
                            // changes.
                            if (StatusCodeUtil.checkCode(body.getCode(),body.getMsg())){
                                // An absent or empty list counts as end of data. On page 1 it
                                // shows the empty view, later it toasts that there is no more
                                // data, and mPage stays put.
                                if (body.getData() != null && body.getData().getData() != null && body.getData().getData().size() > 0) {
                                    if (mPage == 1) {
                                        setListData( body.getData().getData() );
                                    } else {
                                        addListData( body.getData().getData() );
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
                        // A non-200 status first sets the empty state, then passes the error body
                        // text through StatusCodeUtil.errorToast for display.
                        emptyData("");
                        String errorText = new String( response.errorBody().bytes() );
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(),errorText));
                    }
                } catch (Exception e) {
                    // Any exception while reading the reply falls back to the same empty handling
                    // as a missing body.
                    emptyData("");
                    StatusCodeUtil.errorException(e);
                }
            }

            @Override
            protected void onHandleError(Throwable t) {
                super.onHandleError( t );
                // A stale or detached error still reaches the shared handlers, but it must not
                // blank the list or stop a newer request's spinner.
                if (seq == mRequestSeq && page == mPage && mSwMyCourse != null) {
                    emptyData("");
                    finishRefresh();
                }
                StatusCodeUtil.handleErrorException(t);
            }
        } );
    }

    public void doMessageRemove(String messageId,int position) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put( "accountId", SPUtil.getAgentAccount() );//收藏人ID
        jsonObject.put( "operation", "0" );  //0：取消收藏
        jsonObject.put( "favouriteType", "1" );//收藏类型：1：课程
        jsonObject.put( "favouriteObjectId", messageId );//收藏对象ID
        // The row is removed only after the server's code check passes, so a rejected or failed
        // cancel leaves the grid unchanged; position is the index captured when the dialog was
        // opened.
        HttpConnect.networkRequest(RetrofitFactory.getServices(FavoriteApi.class).favourite(jsonObject), new BaseObserver<Response<BaseSuccessBean>>(context, false) {
            @Override
            protected void onHandleSuccess(Response<BaseSuccessBean> response) {
                try {
                    if (response.code() == 200) {
                        BaseSuccessBean body = response.body();
                        if (body != null) {
                            if (StatusCodeUtil.checkCode(body.getCode(),body.getMsg())){
                                mAdapter.setRemoveData(position);
                            }
                        }
                    } else {
                        // A non-200 reply only shows a toast built from the error body text; no
                        // row is removed.
                        String errorText = new String( response.errorBody().bytes() );
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(),errorText));
                    }
                } catch (IOException e) {
                    StatusCodeUtil.errorException(e);
                }
            }

            @Override
            protected void onHandleError(Throwable t) {
                super.onHandleError( t );
                StatusCodeUtil.handleErrorException(t);
            }

        } );
    }


    /**
     * Appends to the adapter's current items; a null list is ignored.
     */
    private void addListData(List<FavoriteBean> list) {
        if(list != null) {
            mAdapter.addData( list );
        }
    }

    /**
     * Replaces the adapter's items and makes sure the grid, not the empty view, is visible.
     */
    private void setListData(List<FavoriteBean> list) {
        showEmpty(false);
        mAdapter.setData( list );
    }

    /**
     * msg matters only past page 1; on page 1 the empty view is shown whatever msg holds.
     */
    private void emptyData(String msg) {
        if (mPage == 1) {  //空状态
            showEmpty( true );
        } else {
            if (TextUtils.isEmpty( msg )) {
                ToastHelper.show("没有更多数据");
            } else {
                ToastHelper.show( msg );
            }
        }
    }

    /**
     * Exactly one of the empty view and the grid is visible at a time.
     */
    private void showEmpty(boolean f) {
        if (f) {
            mStatusLayout.setVisibility( View.VISIBLE );
            mRvMyCourse.setVisibility( View.GONE );
        } else {
            mRvMyCourse.setVisibility( View.VISIBLE );
            mStatusLayout.setVisibility( View.GONE );
        }
    }
}
