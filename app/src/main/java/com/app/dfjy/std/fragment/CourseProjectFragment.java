/*
 * Shows a paged, pull-to-refresh list of goods for one app column, fetched through GoodsApi and
 * drawn by ProjectGoodAdapter, and swaps in an empty view when the first page has nothing. A
 * refresh or initData resets mPage to 1 and fetches; reaching the end of the list fetches mPage
 * again. Each successful non-empty reply replaces the data (page 1) or appends to it, then
 * advances mPage. Each reply is matched to the page it was requested for, so a late reply cannot
 * disturb the list. findViews must run before initView, and initBundleData before any fetch,
 * because they fill the view fields and mAppColumnsId that these use.
 */
package com.app.dfjy.std.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.GoodDetailActivity;
import com.app.dfjy.std.activity.ProjectGoodMoreActivity;
import com.app.dfjy.std.activity.VIPZoneActivity;
import com.app.dfjy.std.adapter.ProjectGoodAdapter;
import com.app.dfjy.std.apiurl.GoodsApi;
import com.app.dfjy.std.bean.GoodsListBean;
import com.app.dfjy.std.bean.ProjectGoodBean;
import com.app.dfjy.std.bean.ProjectGoodsListInfoBean;
import com.app.dfjy.std.fragment.base.BaseFragment;
import com.app.dfjy.std.net.BaseObserver;
import com.app.dfjy.std.net.HttpConnect;
import com.app.dfjy.std.net.RetrofitFactory;
import com.app.dfjy.std.utils.CollectionUtils;
import com.app.dfjy.std.utils.EmptyView;
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener;
import com.app.dfjy.std.utils.GsonUtil;
import com.app.dfjy.std.utils.LogHelper;
import com.app.dfjy.std.utils.SPUtil;
import com.app.dfjy.std.utils.StatusCodeUtil;
import com.app.dfjy.std.utils.ToastHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class CourseProjectFragment extends BaseFragment {

    /**
     * Read from the "projectInt" argument and passed to the VIP zone screen when its row is
     * tapped.
     */
    private String mProjectId;
    /**
     * Column id sent with every list request.
     */
    private String mAppColumnsId;

    private RecyclerView mRvProjectCourse;
    private List<GoodsListBean> mGoodBeanList;
    private SwipeRefreshLayout mSrGood;
    private RelativeLayout mRlVip;
    private ProjectGoodAdapter mProjectGoodsAdapter;

    /**
     * Next page to request, starting at 1. It advances only after a non-empty page arrives, so an
     * empty or failed page is asked for again on the next load.
     */
    private int mPage;
    private EmptyView emptyView;

    /**
     * projectId is stored under the key "projectInt", and initBundleData reads it back from that
     * key.
     */
    public static CourseProjectFragment newInstance(String projectString, String projectId,String appColumnsId) {
        Bundle bundle = new Bundle();
        bundle.putString("projectString", projectString);
        bundle.putString("projectInt", projectId);
        bundle.putString("appColumnsId", appColumnsId);
        CourseProjectFragment fragment = new CourseProjectFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("Coursefragment", "onCreateView: ");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        mRvProjectCourse = view.findViewById(R.id.rvProjectGoods);
        mSrGood = view.findViewById(R.id.srGoods);
        mRlVip = view.findViewById(R.id.rl_Vip);
        emptyView = view.findViewById(R.id.emptyView);
    }

    @Override
    protected void initView() {
        initRecyclerView();
        initSwipeRefreshLayout();
        mRlVip.setOnClickListener(view -> VIPZoneActivity.start(getContext(), mProjectId));
    }

    private void initSwipeRefreshLayout() {
        mSrGood.setColorSchemeResources(R.color.topic_color);
        // A refresh restarts from page 1 and disables the layout, so another swipe cannot start a
        // second refresh until finishRefresh enables it again.
        mSrGood.setOnRefreshListener(() -> {
            initData();
            mSrGood.setEnabled(false);
        });
    }

    /**
     * Called from both the success and the error handler to stop the spinner and allow swiping
     * again.
     */
    public void finishRefresh() {
        mSrGood.setRefreshing(false);
        mSrGood.setEnabled(true);
    }

    @Override
    protected void initBundleData() {
        mProjectId = getArguments().getString("projectInt", "");
        mAppColumnsId = getArguments().getString("appColumnsId", "");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_course_project;
    }


    @Override
    public void initData() {
        // Resetting to 1 makes the next reply replace the adapter's data instead of appending to
        // it.
        mPage = 1;
        getProjectGoodList();
    }

    /**
     * Fetches whatever page mPage names now; because mPage advances only on success, calling this
     * after an empty or failed page asks for that page again.
     */
    private void addOrderList() {
        getProjectGoodList();
    }

    private void getProjectGoodList() {
        String agentAccount = SPUtil.getAgentAccount();
        // Captured so the callback knows which page its reply belongs to. Example: two load-more
        // calls both request page 2; the first reply moves mPage to 3, so the second sees 2 != 3
        // and is dropped instead of adding the same items twice.
        final int requestPage = mPage;
        HttpConnect.networkRequest(RetrofitFactory.getServices(GoodsApi.class)
                        .getProjectBannerGoods(agentAccount, mAppColumnsId, mPage,200),
                new BaseObserver<Response<ResponseBody>>(getContext(), null) {
                    @Override
                    protected void onHandleSuccess(Response<ResponseBody> responsePage) {
                        // A response for a page other than the current one is outdated and ignored.
                        if (requestPage != mPage) {
                            return;
                        }
                        finishRefresh();
                        try {
                            // Only HTTP 200 is parsed; any other status empties the list on page 1
                            // and shows a toast built from the status code and the error body.
                            if (responsePage.code() == 200) {
                                if (responsePage.body() != null) {
                                    String resultByStr = responsePage.body().string();
                                    ProjectGoodsListInfoBean projectGoodsListInfoBean = GsonUtil.buildGson().fromJson(resultByStr, ProjectGoodsListInfoBean.class);

                                    if (projectGoodsListInfoBean != null) {
                                        // When checkCode rejects the server code, nothing more
                                        // happens here, so the list and the empty view stay as
                                        // they were.
                                        if (StatusCodeUtil.checkCode(projectGoodsListInfoBean.getCode(), projectGoodsListInfoBean.getMsg())) {
                                            if (projectGoodsListInfoBean.getData() != null) {
                                                List<ProjectGoodBean> listBeen = projectGoodsListInfoBean.getData().getData();
                                                if (!CollectionUtils.isNullOrEmpty(listBeen)) {
                                                    // Page 1 replaces the adapter contents and hides the
                                                    // empty view; later pages append.
                                                    if (mPage == 1) {
                                                        showEmpty(false);
                                                        setData(listBeen);
                                                    } else {
                                                        addData(listBeen);
                                                    }
                                                    // Advanced only after the data has been added, so
                                                    // the next load-more asks for the following page.
                                                    mPage++;
                                                } else {
                                                    //空数据
                                                    setDataEmpty();
                                                }
                                            } else {
                                                setDataEmpty();
                                            }
                                        }
                                    } else {
                                        setDataEmpty();
                                    }
                                }
                            } else {
                                setDataEmpty();
                                // The error body bytes are decoded with the platform default
                                // charset.
                                String errorStr = new String(responsePage.errorBody().bytes());
                                ToastHelper.show(StatusCodeUtil.errorToast(responsePage.code(), errorStr));

                            }
                        } catch (IOException e) {
                            // Reading the body can throw IOException; the list then falls back to
                            // empty, but only on page 1.
                            setDataEmpty();
                            StatusCodeUtil.errorException(e);
                        }
                    }

                    @Override
                    protected void onHandleError(Throwable throwable) {
                        super.onHandleError(throwable);
                        // A failed request stops the refresh, shows the empty view on page 1, and
                        // leaves StatusCodeUtil to report the throwable.
                        finishRefresh();
                        setDataEmpty();
                        StatusCodeUtil.handleErrorException(throwable);
                    }
                });
    }

    /**
     * An empty or failed result clears the list and shows the empty view only on page 1; on later
     * pages the items already loaded stay visible.
     */
    private void setDataEmpty(){
        if (mPage == 1) {
            setData(new ArrayList<>());
            showEmpty(true);
        }
    }

    /**
     * Makes exactly one of emptyView and the RecyclerView visible.
     */
    public void showEmpty(boolean show) {
        LogHelper.d("显示CourseProjectFragment" + show);
        if (show) {
            emptyView.setVisibility(View.VISIBLE);
            mRvProjectCourse.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            mRvProjectCourse.setVisibility(View.VISIBLE);
        }
    }

    private void initRecyclerView(){
        //创建一个线性布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        //设置RecyclerView 管理器
        mRvProjectCourse.setLayoutManager(layoutManager);
        mProjectGoodsAdapter = new ProjectGoodAdapter(context);
        // An empty sectionInfo opens the detail screen with just the good id; otherwise the
        // section info and the flag "true" are passed as well.
        mProjectGoodsAdapter.setProjectGoodListener((goodId, sectionInfo) -> {
            if (TextUtils.isEmpty(sectionInfo)) {
                GoodDetailActivity.Companion.start(requireContext(), goodId);
            } else {
                GoodDetailActivity.Companion.start(requireContext(), goodId, sectionInfo, "true");
            }
        });
        mProjectGoodsAdapter.setProjectMoreListener((projectId, projectName, position) -> ProjectGoodMoreActivity.start(requireContext(), projectId, projectName,"0" ,position));
        mRvProjectCourse.setAdapter(mProjectGoodsAdapter);
        // Reaching the end loads the page that mPage names at that moment.
        mRvProjectCourse.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                addOrderList();
            }
        });
    }

    /**
     * Replaces the adapter's list; setDataEmpty calls it with an empty list to clear the screen.
     */
    public void setData(List<ProjectGoodBean> projectGoodsBeans) {
        mProjectGoodsAdapter.setData(projectGoodsBeans);
    }

    private void addData(List<ProjectGoodBean> projectGoodsBeans) {
        // Null lists are skipped; the success path has already filtered out null and empty ones.
        if (projectGoodsBeans != null) {
            mProjectGoodsAdapter.addData(projectGoodsBeans);
        }
    }

    /**
     * Public way for callers to reload from page 1, like a swipe refresh but without disabling the
     * layout.
     */
    public void freshData() {
        initData();
    }

}
