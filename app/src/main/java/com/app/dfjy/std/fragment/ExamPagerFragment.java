/*
 * Exam page fragment that only inflates item_exam_page; its BaseFragment setup hooks are all
 * empty, so it reads no arguments, attaches no listeners and loads no data.
 */
package com.app.dfjy.std.fragment;

import android.os.Bundle;

import com.app.dfjy.std.R;
import com.app.dfjy.std.fragment.base.BaseFragment;

/**
 *   @desc : 考试页面
 */
public class ExamPagerFragment  extends BaseFragment {

    /**
     * The argument bundle is empty, because nothing in this fragment reads it.
     */
    public static ExamPagerFragment newInstance() {
        Bundle args = new Bundle();
        ExamPagerFragment fragment = new ExamPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.item_exam_page;
    }

    @Override
    protected void initBundleData() {
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void initData() {

    }

}
