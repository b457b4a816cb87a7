/*
 * Hosts an OrderDetailFragment for one order. start stores the order id in the intent, and
 * onCreate reads it back and adds the fragment to the container. Any activity result delivered
 * here makes the fragment refresh through freshInfo. selectShareContact opens ShareContactActivity
 * with a commodity type and an empty second string.
 */
package com.app.dfjy.std.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.app.dfjy.std.R;
import com.app.dfjy.std.fragment.OrderDetailFragment;
import com.app.dfjy.std.utils.HeadView;
import com.app.dfjy.std.utils.ImmersionBarUtils;

public class OrderDetailActivity extends BaseNetWorkActivity {

    /**
     * Intent extra key shared by start and onCreate.
     */
    private static String ORDER_ID = "orderId";

    private OrderDetailFragment mFragment;

    private HeadView mHeadView;

    public static void start(Context context, String orderId) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra(ORDER_ID, orderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        ImmersionBarUtils.setNoBarBlack(this);

        // mFragment is an instance field, so it is null here on a new activity and a fragment is
        // built from the extra. If the extra is missing, getStringExtra returns null and that null
        // is passed to newInstance.
        if (mFragment == null) {
            String stringExtra = getIntent().getStringExtra(ORDER_ID);
            mFragment = OrderDetailFragment.Companion.newInstance(stringExtra);
        }
        addFragment(R.id.container, mFragment);

    }

    public void selectShareContact(String mCommodityType) {
        ShareContactActivity.start(this, mCommodityType, "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mFragment != null) {
            mFragment.freshInfo();
        }
    }
}
