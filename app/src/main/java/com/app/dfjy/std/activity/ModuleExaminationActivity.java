/*
 * Shows a fixed vertical list of five practice-module titles. onCreate binds the views, initUI
 * builds the adapter from mList, and loadData then fills that same list and calls
 * notifyDataSetChanged so the rows appear. Because the titles are added after the adapter exists,
 * the notify call is what brings them onto the screen.
 */
package com.app.dfjy.std.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.dfjy.std.R;
import com.app.dfjy.std.adapter.ModuleExaminationAdapter;

import java.util.ArrayList;
import java.util.List;

public class ModuleExaminationActivity extends BaseNetWorkActivity {


    @BindView(R.id.recyclerview_examinaion)
    RecyclerView mRecyclerView;
    private ModuleExaminationAdapter adapter;
    /**
     * Backing list handed to the adapter and filled only by loadData.
     */
    List<String> mList = new ArrayList<>();
    @BindView(R.id.tool_bar_title)
    TextView tvTitleBar;

    public static void open(Context context) {
        Intent intent = new Intent(context, ModuleExaminationActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moduleexamination);
        ButterKnife.bind(this);
        initUI();
        loadData();

    }

    protected void initUI() {

        tvTitleBar.setText("模块刷题");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        adapter = new ModuleExaminationAdapter(mList);
        mRecyclerView.setAdapter(adapter);

    }

    /**
     * Appends all five titles each time it runs, so a second call would list them twice. The null
     * check covers a call made before initUI has created the adapter.
     */
    protected void loadData() {
        mList.add("言语理解与表达");
        mList.add("数量关系");
        mList.add("常识判断");
        mList.add("判断推理");
        mList.add("资料分析");

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
