/*
 * onCreate runs the subclass hooks in a fixed order: it sets the layout, binds it with
 * ButterKnife, then calls initVariables, initUI and loadData, so bound views exist by initUI.
 * onDestroy releases the binding after the base teardown.
 */
package com.app.dfjy.std.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * A screen built in four steps: its layout (bound with ButterKnife), variables, views, data.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Context context;
    private Unbinder mUnbinder;

    protected abstract int getLayoutId();

    protected abstract void initVariables();

    protected abstract void initUI();

    protected abstract void loadData();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(getLayoutId());
        // Binding must come after setContentView, because it looks up the views of the layout just
        // set.
        mUnbinder = ButterKnife.bind(this);
        initVariables();
        initUI();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }
}
