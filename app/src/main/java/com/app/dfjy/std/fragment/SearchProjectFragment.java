/*
 * Shows goods search results for one project in a two-column grid, fetched page by page from the
 * goods search API. A caller starts a search through searchList, which stores the text and project
 * id and resets the page to 1; scrolling to the end of the grid repeats the same request for the
 * next page. Each response is parsed from raw JSON and either replaces the grid (page 1) or is
 * appended to it, and mPage advances only when a page has items. Empty results, failed requests
 * and read errors all go through setDataEmpty, which shows the empty view on page 1 and a toast on
 * later pages.
 */
package com.app.dfjy.std.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.GoodDetailActivity;
import com.app.dfjy.std.adapter.GoodsAdapter;
import com.app.dfjy.std.apiurl.GoodsApi;
import com.app.dfjy.std.bean.GoodsListBean;
import com.app.dfjy.std.bean.GoodsListInfoBean;
import com.app.dfjy.std.fragment.base.BaseFragment;
import com.app.dfjy.std.net.BaseObserver;
import com.app.dfjy.std.net.HttpConnect;
import com.app.dfjy.std.net.RetrofitFactory;
import com.app.dfjy.std.utils.CollectionUtils;
import com.app.dfjy.std.utils.EmptyView;
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener;
import com.app.dfjy.std.utils.GsonUtil;
import com.app.dfjy.std.utils.SPUtil;
import com.app.dfjy.std.utils.SearchGroupView;
import com.app.dfjy.std.utils.StatusCodeUtil;
import com.app.dfjy.std.utils.ToastHelper;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class SearchProjectFragment extends BaseFragment {

    private RecyclerView mRvCourse;

    /**
     * Pull-to-refresh is switched off in initSwipeRefreshLayout, so this layout never triggers a
     * reload by itself.
     */
    private SwipeRefreshLayout mSrGood;
    private EmptyView mIvEmpty;


    private GoodsAdapter mGoodsAdapter;

    /**
     * Next page to request. initData and searchList set it to 1, and it grows by one after each
     * non-empty page, so once the first page of a search has loaded it is 2.
     */
    private int mPage;

    /**
     * Project filter sent with each request; first read from the projectInt argument, then
     * replaced by every searchList call.
     */
    private String mProjectId;

    /**
     * Last text passed to searchList, reused by load-more so later pages keep the same query.
     */
    private String mSearchContent;

    private List<GoodsListBean> mGoodBeanList;
    private SearchGroupView mViewSearchCourse;
    private RelativeLayout mRlVip;
    /**
     * Read once in initData and sent as the account argument of every search request.
     */
    private String mAccountId;


    public static SearchProjectFragment newInstance(String projectString,String projectId) {
        Bundle args = new Bundle();
        args.putString("projectString",projectString);
        args.putString("projectInt",projectId);
        SearchProjectFragment searchFragment = new SearchProjectFragment();
        searchFragment.setArguments(args);
        return searchFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_search_project;
    }

    @Override
    protected void findViews(View root) {
        super.findViews(root);
        mRvCourse = root.findViewById(R.id.rvProjectGoods);
        mSrGood = root.findViewById(R.id.srGoods);
        mIvEmpty = root.findViewById(R.id.iv_empty);
        mViewSearchCourse=root.findViewById(R.id.viewSearchCourse);
        mRlVip=root.findViewById(R.id.rl_Vip);
    }



    @Override
    protected void initView() {
        initRecyclerView();
        initSwipeRefreshLayout();

        // Hides the search bar view and the VIP row of this layout, leaving only the grid and the
        // empty view.
        mViewSearchCourse.setVisibility(View.GONE);
        mRlVip.setVisibility(View.GONE);

    }

    private void showEmptyView() {
        mRvCourse.setVisibility(View.GONE);
        mIvEmpty.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        mRvCourse.setVisibility(View.VISIBLE);
        mIvEmpty.setVisibility(View.GONE);
    }

    private void initSwipeRefreshLayout() {

        mSrGood.setEnabled(false);
    }

   @Override
    protected void initBundleData() {
        // Only the id argument is read here; searchList can overwrite it later.
        mProjectId = getArguments().getString("projectInt");

    }

    @Override
    public void initData() {
        mPage = 1;
        // 获取 accountId
        mAccountId = SPUtil.getCourseAccoutId();
    }

    private void addOrderList() {

        searchGoodList(mSearchContent);
    }


    private void setDataEmpty(String msg) {
        // Page 1 has nothing worth keeping, so the grid is cleared and the empty view is shown.
        // setData calls hideEmptyView, so showEmptyView has to run after it. On later pages the
        // loaded items stay and only a toast appears, using msg, or the fixed no-more-data text
        // when msg is empty.
        if (mPage == 1) {
            setData(null);
            showEmptyView();
            return;
        } else if (TextUtils.isEmpty(msg)){
            ToastHelper.show("没有更多数据");
        }else {
            ToastHelper.show(msg);
        }
    }

    private void initRecyclerView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        mRvCourse.setLayoutManager(gridLayoutManager);
        // Item taps open the goods detail screen. An empty payTemplate uses the id-only form;
        // otherwise the template and the "true" flag are passed too.
        mGoodsAdapter = new GoodsAdapter(getContext(), null, (good_id, payTemplate) -> {
            if (TextUtils.isEmpty(payTemplate)) {
                GoodDetailActivity.Companion.start(getContext(), good_id);
            }else {
                GoodDetailActivity.Companion.start(getContext(), good_id, payTemplate, "true");
            }

        });
        mRvCourse.setAdapter(mGoodsAdapter);

        // When the listener reports the end of the list, the next page of the current search is
        // requested using the current mPage.
        EndlessRecyclerOnScrollListener mEndlessOnScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                addOrderList();
            }
        };
        mRvCourse.addOnScrollListener(mEndlessOnScrollListener);
    }

    /**
     * Replaces the adapter contents and shows the grid; setDataEmpty also calls it with null to
     * clear the grid.
     */
    public void setData(List<GoodsListBean.GoodBean> data) {
        mGoodsAdapter.setData(data);
        hideEmptyView();

    }

    /**
     * A null list is ignored, so nothing is appended for a page without data.
     */
    private void addData(List<GoodsListBean.GoodBean> data) {
        if (data != null) {
            mGoodsAdapter.addData(data);
        }
    }

    public void cleanList() {
        mGoodsAdapter.cleanData();
    }

    /**
     * Starts a new search. It stores the text and project id for later pages and resets mPage to
     * 1, so the first response replaces the grid, then sends the request. Example: once page 1
     * comes back with items, mPage is 2 and the next load-more fetches page 2.
     */
    public void searchList(String 测试, String mProjectId) {
        this.mProjectId=mProjectId;
        mSearchContent=测试;
        mPage = 1;
        searchGoodList(测试);
    }

    private void searchGoodList(String searchText) {

        GoodsApi apiService = RetrofitFactory.getServices(GoodsApi.class);

        // Requests page mPage with a page size of 10 for the current account, text and project.
        HttpConnect.networkRequest(apiService.searchGoods(mAccountId, searchText,
                mProjectId, mPage, 10), new BaseObserver<Response<ResponseBody>>(getContext(), null) {
            @Override
            protected void onHandleSuccess(Response<ResponseBody> data) {
                finishRefresh();
                try {
                    // Only HTTP 200 is parsed. A 200 reply with no body does nothing, not even
                    // show the empty view.
                    if (data.code() == 200) {
                        if (data.body() != null) {
                            String json = data.body().string();
                            GoodsListInfoBean goodsListInfoBean = GsonUtil.buildGson().fromJson(json, GoodsListInfoBean.class);
                            if (goodsListInfoBean != null) {
                                // When checkCode fails, nothing else happens here, so the grid
                                // keeps its previous contents.
                                if (StatusCodeUtil.checkCode(goodsListInfoBean.getCode(), goodsListInfoBean.getMsg())) {
                                    if (!CollectionUtils.isNullOrEmpty(goodsListInfoBean.getData().getData())) {
                                        if (mPage == 1) {
                                            setData(goodsListInfoBean.getData().getData());
                                        } else {
                                            addData(goodsListInfoBean.getData().getData());
                                        }
                                        // mPage advances only after a non-empty page. An empty
                                        // page 3 leaves mPage at 3, so the next load-more asks for
                                        // page 3 again.
                                        mPage++;
                                    } else {
                                        setDataEmpty("");
                                    }
                                }
                            } else {
                                setDataEmpty("");
                            }
                        }

                    } else {
                        // For any other status code the error body is read and turned into a
                        // toast, and the list and mPage stay unchanged.
                        String errorBody = new String(data.errorBody().bytes());
                        ToastHelper.show(StatusCodeUtil.errorToast(data.code(), errorBody));
                    }
                } catch (IOException e) {
                    // Reading the body can throw IOException, which is handled the same way as an
                    // empty result.
                    setDataEmpty("");
                    e.printStackTrace();
                    StatusCodeUtil.errorException(e);
                }
            }

            @Override
            protected void onHandleError(Throwable e) {
                // Request errors also go through setDataEmpty, so a failed first page shows the
                // empty view.
                super.onHandleError(e);
                finishRefresh();
                setDataEmpty("");
                StatusCodeUtil.handleErrorException(e);
            }
        });
    }
    public void finishRefresh() {
    }

}
