package com.app.dfjy.std.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.app.dfjy.std.R;
import com.app.dfjy.std.fragment.VIPZoneFragment;
import com.app.dfjy.std.utils.HeadView;
import com.app.dfjy.std.utils.ImmersionBarUtils;

/**
 * The VIP goods of one project, shown by VIPZoneFragment under a titled header.
 */
public class VIPZoneActivity extends BaseNetWorkActivity {
    private static final String PROJECT_ID = "projectId";

    public static void start(Context context, String projectId) {
        Intent starter = new Intent(context, VIPZoneActivity.class);
        starter.putExtra(PROJECT_ID, projectId);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_zone);
        ImmersionBarUtils.setBarWhite(this);
        ((HeadView) findViewById(R.id.head)).setTitle(getString(R.string.vip_zone));
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            addFragment(R.id.fragment, VIPZoneFragment.newInstance(getIntent().getStringExtra(PROJECT_ID)));
        }
    }
}
