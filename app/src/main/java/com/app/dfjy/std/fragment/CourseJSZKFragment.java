/*
 * Supplies only a layout resource to BaseFragment; every hook it overrides is empty, so the screen
 * shows just what that layout holds.
 */
package com.app.dfjy.std.fragment;

import android.os.Bundle;

import com.app.dfjy.std.R;
import com.app.dfjy.std.fragment.base.BaseFragment;

public class CourseJSZKFragment extends BaseFragment {

    @Override
    protected void initView() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_coursejszk;
    }

    @Override
    protected void initBundleData() {


    }





    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    /**
     * Sets an empty argument Bundle so that getArguments() is non-null, though initBundleData
     * reads nothing from it.
     */
    public static CourseJSZKFragment newInstance(){
        Bundle bundle = new Bundle();
        CourseJSZKFragment fragment = new CourseJSZKFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

}
