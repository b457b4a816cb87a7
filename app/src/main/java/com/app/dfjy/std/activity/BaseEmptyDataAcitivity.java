/*
 * Base activity that, after the parent's onCreate, inflates the shared empty-data layout and binds
 * ButterKnife views for its subclasses.
 */
package com.app.dfjy.std.activity;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.app.dfjy.std.R;

/**
 * a base class for acitivty
 */
public abstract class BaseEmptyDataAcitivity extends BaseNetWorkActivity {

    static final int DELAY = 2 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_base_emptydata);
        ButterKnife.bind(this);
    }
}
