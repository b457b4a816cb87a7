/*
 * Shows a project's VIP column goods in a grid, with pages loaded from
 * AppColumnsApi.getAppColumnsVip through HttpConnect. initView sets up the grid, adapter, scroll
 * listener and swipe listener. initData sets the page counter to 1 and requests the first page,
 * and the endless-scroll listener requests further pages using the same counter. Each reply is
 * compared with the page number captured when its request started, and the counter advances only
 * after a successful, non-empty page.
 */
package com.app.dfjy.std.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.GoodDetailActivity;
import com.app.dfjy.std.adapter.FavoriteAdapter;
import com.app.dfjy.std.apiurl.AppColumnsApi;
import com.app.dfjy.std.bean.FavoriteBean;
import com.app.dfjy.std.bean.FavoriteListBean;
import com.app.dfjy.std.fragment.base.BaseFragment;
import com.app.dfjy.std.net.BaseObserver;
import com.app.dfjy.std.net.HttpConnect;
import com.app.dfjy.std.net.RetrofitFactory;
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener;
import com.app.dfjy.std.utils.MultipleStatusLayout;
import com.app.dfjy.std.utils.SPUtil;
import com.app.dfjy.std.utils.StatusCodeUtil;
import com.app.dfjy.std.utils.ToastHelper;
import com.example.verificationcodedemo.model.BaseBean;

import java.util.List;

import retrofit2.Response;

/**
 * VIP column goods for one project in a two-column grid, 10 per page. Pull-to-refresh reloads from
 * page 1, and scrolling appends further pages.
 */
public class VIPZoneFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Read from the arguments in initBundleData and sent as the last parameter of every VIP
     * request.
     */
    private String mProjectId;

    private FavoriteAdapter mAdapter;
    /**
     * Page number the next request asks for. initData sets it to 1, and it goes up by one after
     * each non-empty page.
     */
    private int mPage;

    /**
     * These fields are filled by VIPZoneFragment_ViewBinding and set back to null on unbind.
     */
    @BindView(R.id.rvMyCourse)
    RecyclerView mRvMyCourse;
    @BindView(R.id.swMyCourse)
    SwipeRefreshLayout mSwMyCourse;
    @BindView(R.id.status_layout)
    MultipleStatusLayout mStatusLayout;

    /**
     * Stores the id under the "projectId" key, which initBundleData reads back, so both places
     * must use the same key.
     */
    public static VIPZoneFragment newInstance(String projectId) {
        Bundle args = new Bundle();
        args.putString("projectId", projectId);
        VIPZoneFragment fragment = new VIPZoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initBundleData() {
        // requireArguments throws IllegalStateException when no arguments were set, so create this
        // fragment through newInstance.
        mProjectId = requireArguments().getString("projectId");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_mycourse;
    }


    @Override
    public void initListener() {

    }

    @Override
    protected void initView() {
        initRecyclerView();
        initSwipeRefreshLayout();
    }

    private void initSwipeRefreshLayout() {
        // The swipe gesture is handled by this lambda, so the onRefresh override below is not the
        // listener used here.
        mSwMyCourse.setOnRefreshListener(() -> {
            initData();
            // Swiping is disabled while the load runs, so a second pull cannot start another
            // page-1 request. finishRefresh turns it back on after both success and error.
            mSwMyCourse.setEnabled(false);
        });
        mSwMyCourse.setColorSchemeResources(R.color.topic_color);
    }

    @Override
    public void onRefresh() {
    }

    public void finishRefresh() {
        // A reply can arrive after unbind has set the view fields to null; this check skips the
        // view calls in that case.
        if (mSwMyCourse == null) {
            return;
        }
        mSwMyCourse.setEnabled(true);
        mSwMyCourse.setRefreshing(false);
    }

    private void initRecyclerView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        mRvMyCourse.setLayoutManager(gridLayoutManager);
        // The adapter starts with a null list, and the first page fills it through setListData. A
        // click with an empty payTemplate opens the plain detail screen; otherwise the template
        // and "true" are passed along.
        mAdapter = new FavoriteAdapter(getContext(), null, new FavoriteAdapter.ItemClickListener() {
            @Override
            public void onClick(String good_id, String payTemplate) {
                if (TextUtils.isEmpty(payTemplate)) {
                    GoodDetailActivity.Companion.start(getContext(), good_id);
                } else {
                    GoodDetailActivity.Companion.start(getContext(), good_id, payTemplate, "true");
                }
            }

            // Delete clicks do nothing in this grid.
            @Override
            public void onDelClick(String good_id, int position) {

            }

        });
        mRvMyCourse.setAdapter(mAdapter);
        // onLoadMore requests mPage as it stands, so the page asked for depends on how many
        // non-empty pages have succeeded so far.
        EndlessRecyclerOnScrollListener mEndlessOnScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                addOrderList();
            }
        };
        mRvMyCourse.addOnScrollListener(mEndlessOnScrollListener);
    }

    @Override
    public void initData() {

        // Resetting to page 1 makes the first response replace the grid through setListData.
        mPage = 1;
        getMyCourse();
    }

    private void addOrderList() {
        getMyCourse();
    }



    private void getMyCourse() {
        String accountId = SPUtil.getAgentAccount();
        AppColumnsApi apiService = RetrofitFactory.getServices(AppColumnsApi.class);
        // The page is captured so the callback can tell whether its request still matches the
        // current page.
        final int page = mPage;

        // Asks for 10 items per page for the stored agent account and this project.
        HttpConnect.networkRequest(apiService.getAppColumnsVip(
                accountId,page, 10,mProjectId), new BaseObserver<Response<BaseBean<FavoriteListBean>>>(getContext(), null) {
            @Override
            protected void onHandleSuccess(Response<BaseBean<FavoriteListBean>> data) {
                // If a refresh resets mPage to 1 while page 3 is in flight, the page-3 reply sees
                // 3 != 1 and returns here without appending. It also leaves swiping disabled until
                // the page-1 reply arrives.
                if (page != mPage) {
                    return;
                }
                finishRefresh();
                try {
                    // Only an HTTP 200 with a body whose code passes StatusCodeUtil.checkCode is
                    // used. Other HTTP codes show a toast built from the code and the error body.
                    if (data.code() == 200) {
                        BaseBean<FavoriteListBean> body = data.body();
                        if (body != null) {
                            if (StatusCodeUtil.checkCode(body.getCode(), body.getMsg())) {
                                // A missing or empty page changes nothing and leaves mPage as it
                                // is. A refresh that returns no items therefore keeps the old
                                // items on screen.
                                if (body.getData() != null && body.getData().getData() != null
                                        && body.getData().getData().size() > 0) {
                                    // mPage equals page at this point because of the earlier
                                    // check. Page 1 replaces the grid and later pages append to
                                    // it.
                                    if (mPage == 1) {
                                        setListData(body.getData().getData());
                                    } else {
                                        addListData(body.getData().getData());
                                    }
                                    // For example, after page 2 loads, the next scroll fetches
                                    // page 3.
                                    mPage++;
                                }

                            }
                        }
                    } else {
                        String errorBody = new String(data.errorBody().bytes());
                        ToastHelper.show(StatusCodeUtil.errorToast(data.code(), errorBody));
                    }
                } catch (Exception e) {
                    // Any exception in the success path, including one from reading the error
                    // body, ends up here.
                    StatusCodeUtil.errorException(e);
                }
            }

            @Override
            protected void onHandleError(Throwable e) {
                // Errors are not compared with the page, so any failed request, stale or not,
                // stops the spinner and re-enables swiping.
                super.onHandleError(e);
                finishRefresh();
                StatusCodeUtil.handleErrorException(e);
            }
        });
    }

    /**
     * Appends below the existing items and is used for pages after the first.
     */
    private void addListData(List<FavoriteBean> data) {
        if (data != null) {
            mAdapter.addData(data);
        }
    }

    /**
     * Replaces every adapter item and is called only for page 1.
     */
    private void setListData(List<FavoriteBean> data) {
        mAdapter.setData(data);
    }
}
