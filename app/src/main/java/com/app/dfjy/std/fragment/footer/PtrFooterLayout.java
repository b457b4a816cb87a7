/*
 * A list footer that inflates footer_recycle_view into itself and switches between two looks.
 * setLoading shows the progress bar with the loading text, and setFull hides it and shows the full
 * text. Both texts can be changed through setters, and each change takes effect on the next call
 * to setLoading or setFull.
 */
package com.app.dfjy.std.fragment.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.dfjy.std.R;

/**
 * 简单的实现RecyclerView footer View
 */
public
class PtrFooterLayout extends LinearLayout implements IPtrFooter
{

    private ProgressBar mProgressBar;
    private TextView    mTvHint;

    private int mStatus;

    private String mTxtFull    = "已加载全部";
    private String mTxtLoading = "加载中";


    public @interface Status
    {
        int LOADING = 0;
        int FULL    = 1;
        int ERROR   = 2;
    }

    public
    PtrFooterLayout(Context context)
    {
        super(context);
        initView(context);
    }

    public
    PtrFooterLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public
    PtrFooterLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private
    void initView(Context context)
    {
        // attachToRoot true makes the inflated views children of this layout, so findViewById on
        // this finds them.
        LayoutInflater.from(context).inflate(R.layout.footer_recycle_view, this, true);
        mProgressBar = (ProgressBar) findViewById(R.id.loading_progress);
        mTvHint = (TextView) findViewById(R.id.loading_tv);
    }

    @Override
    public
    void setLoading()
    {
        mTvHint.setText(mTxtLoading);
        mProgressBar.setVisibility(VISIBLE);
    }

    @Override
    public
    void setFull()
    {
        mTvHint.setText(mTxtFull);
        mProgressBar.setVisibility(GONE);
    }

    public
    void setStatus(int status)
    {
        mStatus = status;
    }

    public
    void setTxtFull(String txtFull)
    {
        // The text shown now is not updated; only the next setFull call uses the new value.
        mTxtFull = txtFull;
    }

    public
    void setTxtLoading(String txtLoading)
    {
        mTxtLoading = txtLoading;
    }
}
