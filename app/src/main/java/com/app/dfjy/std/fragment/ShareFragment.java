/*
 * Shows the share layout as a fragment; every setup hook is empty, so it reads no arguments and
 * loads no data or listeners.
 */
package com.app.dfjy.std.fragment;

import com.app.dfjy.std.R;
import com.app.dfjy.std.fragment.base.BaseFragment;

public class ShareFragment extends BaseFragment {
    @Override
    protected void initView() {

    }

    @Override
    protected void initBundleData() {

    }

    @Override
    public void initData() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_share;
    }

    @Override
    protected void initListener() {

    }
}
