/*
 * Shows a three-column grid of GongSheBean entries loaded through the GongSheViewMoel singleton
 * and lets the user pick one before continuing. The choice is held in mGongSheBean, which is set
 * by a tap or restored from the saved "position" when the list arrives. The confirm button writes
 * the chosen entry's logo URL and account id to SPUtil. In reselect mode the activity then sets
 * the isFreshAgent flag and closes; otherwise it opens MainActivity with the experience flag.
 */
package com.app.dfjy.std.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.dfjy.std.R;
import com.app.dfjy.std.adapter.MgsTypeitemAdapter;
import com.app.dfjy.std.bean.GongSheBean;
import com.app.dfjy.std.utils.SPUtil;
import com.app.dfjy.std.utils.ToastUtil;
import com.app.dfjy.std.viewmodel.GongSheViewMoel;
import com.app.dfjy.std.views.me.GongSheView;

import java.util.ArrayList;
import java.util.List;

public class AccountTypeActivity extends BaseNetWorkActivity implements GongSheView {
    private List<GongSheBean> mList = new ArrayList<>();
    private MgsTypeitemAdapter mgsAdapter;
    /**
     * Current selection, null until a tap or a non-empty list arrives; the confirm button does
     * nothing while it is null.
     */
    GongSheBean mGongSheBean;
    @BindView(R.id.mgstype_recyclerview)
    RecyclerView mRecyclerview;
    private GongSheViewMoel gongSheViewMoel;
    /**
     * 是否重选公设
     */
    private boolean isReselect;
    /**
     * 是否是试用用户
     */
    private boolean isExperience;

    /**
     * Both extras default to false in onCreate, so this starter opens the plain path that goes on
     * to MainActivity without experience mode.
     */
    public static void starter(Context context) {
        Intent intent = new Intent(context, AccountTypeActivity.class);
        context.startActivity(intent);
    }

    public static void starter(Context context, boolean isReselect, boolean isExperience) {
        Intent intent = new Intent(context, AccountTypeActivity.class);
        intent.putExtra("isReselect", isReselect);
        intent.putExtra("isExperience", isExperience);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mgstype);
        ButterKnife.bind(this);
        isReselect = getIntent().getBooleanExtra("isReselect", false);
        isExperience = getIntent().getBooleanExtra("isExperience", false);

        // initUI must come first: it assigns gongSheViewMoel, which loadData calls, and it creates
        // the adapter that the list callback notifies.
        initUI();
        loadData();

    }

    @OnClick(R.id.btn_jinrushanan)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_jinrushanan:
                if (mGongSheBean == null) {
                    break;
                }
                if (isReselect) {
                    // mGongSheBean is set either by a tap or by getSuccessList.
                    SPUtil.putString("mgs_imgurl", mGongSheBean.getLogoUrl());
                    SPUtil.putAgentAccount(mGongSheBean.getAccountId());
                    SPUtil.putBoolean("isFreshAgent", true);
                    finish();
                } else {
                    SPUtil.putString("mgs_imgurl", mGongSheBean.getLogoUrl());
                    SPUtil.putAgentAccount(mGongSheBean.getAccountId());

                    MainActivity.start(this, isExperience);
                    finish();
                }
                break;
        }
    }

    protected void initUI() {
        gongSheViewMoel = GongSheViewMoel.getInstance();
        GridLayoutManager manager = new GridLayoutManager(this, 3);

        mRecyclerview.setLayoutManager(manager);
        mgsAdapter = new MgsTypeitemAdapter(mList);
        // A tap records the item and saves its index under "position", so the next list load
        // restores the same choice; notifyDataSetChanged then redraws every row.
        mgsAdapter.setOnItemClickListener((adapter, view, position) -> {
            mGongSheBean=mList.get(position);

            SPUtil.putInt("position",position);

            mgsAdapter.notifyDataSetChanged();
        });
        mRecyclerview.setAdapter(mgsAdapter);
    }

    protected void loadData() {
        gongSheViewMoel.loadData(this);
    }

    @Override
    public void getSuccessList(List<GongSheBean> list) {
        // The list is refilled in place rather than replaced, since mList is the instance given to
        // MgsTypeitemAdapter.
        mList.clear();
        mList.addAll(list);

        mgsAdapter.notifyDataSetChanged();

        // The saved position is used when it is within the new list, otherwise the first item.
        // An empty list selects nothing.
        int indexId = SPUtil.getInt("position", 0);
        // Example: a saved position of 5 with a 3-item list fails this check and falls back to
        // item 0.
        if (indexId >= 0 && indexId < mList.size()) {
            mGongSheBean =mList.get(indexId);
        } else if (!mList.isEmpty()) {
            mGongSheBean =mList.get(0);
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // If no agent account has been saved by the time the activity pauses, "3" is stored, so
        // getAgentAccount is non-empty afterwards.
        if (TextUtils.isEmpty(SPUtil.getAgentAccount())) {
            SPUtil.putAgentAccount("3");
        }

    }


    @Override
    public void showToast(String message) {
        ToastUtil.centerShow(this, message);
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showNoDataLayout(int layoutId) {

    }
}
