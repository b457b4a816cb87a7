/*
 * Builds the message screen: a toolbar titled for messages, with the share label hidden and the
 * add icon shown, above a vertical list. The list holds the four head-image resource ids from
 * imgIDArray, which loadData copies into data after initUI has attached MyMessageAdapter to that
 * list. Clicks on the add icon arrive in onClick through MyMessageActivity_ViewBinding.
 */
package com.app.dfjy.std.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.dfjy.std.R;
import com.app.dfjy.std.adapter.MyMessageAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyMessageActivity extends BaseNetWorkActivity {

    @BindView(R.id.tool_bar_title)
    TextView tvToolBarTitle;
    @BindView(R.id.tv_share)
    TextView tvShare;
    @BindView(R.id.img_add)
    ImageView imgAdd;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    /**
     * Image resource ids given to the adapter, one row per entry.
     */
    private List<Integer> data = new ArrayList<>();
    private int[] imgIDArray = {R.mipmap.icon_head01, R.mipmap.icon_head02, R.mipmap.icon_head03, R.mipmap.icon_head04};

    private MyMessageAdapter myMessageAdapter;

    public static void open(Context context) {
        Intent intent = new Intent(context, MyMessageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        ButterKnife.bind(this);


        initUI();

        loadData();
    }

    protected void initUI() {
        tvToolBarTitle.setText("我的消息");
        tvShare.setVisibility(View.GONE);
        imgAdd.setVisibility(View.VISIBLE);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        myMessageAdapter = new MyMessageAdapter(data);
        mRecyclerView.setAdapter(myMessageAdapter);
    }

    /**
     * Copies the ids in array order, leaving four entries, and running it again would append four
     * more. There is no null check on the adapter, so this must run after initUI.
     */
    protected void loadData() {
        for (int i = 0; i < imgIDArray.length; i++) {
            data.add(imgIDArray[i]);
        }

        myMessageAdapter.notifyDataSetChanged();

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Only the add icon is routed here, by the binding class.
     */
    @OnClick({R.id.img_add})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_add:


                break;

        }
    }
}
