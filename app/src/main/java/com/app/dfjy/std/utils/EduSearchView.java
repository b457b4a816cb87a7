/*
 * Builds its whole layout in code: a bar with a rounded search field taking the spare width and a
 * cancel text, then a scrollable TabLayout kept hidden until initTab gets tabs. Both triggers end
 * in search(). It maps the selected tab position to that entry's project id in mTabs, hides the
 * keyboard and passes the trimmed term to the listener. initTab adds the tabs in list order, so a
 * tab's position is its index in mTabs. Without a listener nothing is reported.
 */
package com.app.dfjy.std.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.app.dfjy.std.R;
import com.app.dfjy.std.bean.ProjectColumnsBean;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

/**
 * Search header: a search field with a cancel button, and below it an optional row of project
 * tabs. The keyboard's search key, or picking another tab while a term is typed, reports the
 * term and the chosen tab's project id ("" without tabs). Cancel closes the screen unless the
 * caller sets its own click on getTvCancel().
 */
public class EduSearchView extends LinearLayout {

    private final EditText mEtSearch;
    private final TextView mTvCancel;
    private final TabLayout mTabLayout;
    /**
     * The list last given to initTab, kept so a tab position can be turned back into a project id;
     * null until initTab runs.
     */
    private List<ProjectColumnsBean.PjColumnsData> mTabs;
    private SearchListener mListener;

    public EduSearchView(Context context) {
        this(context, null);
    }

    public EduSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = DisplayUtil.dp2px(context, 12f);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        // No right padding, because the cancel text brings its own side padding to end the bar.
        bar.setPadding(pad, pad / 2, 0, pad / 2);
        mEtSearch = new EditText(context);
        mEtSearch.setHint("请输入搜索内容");
        mEtSearch.setSingleLine(true);
        mEtSearch.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mEtSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEtSearch.setPadding(pad, 0, pad, 0);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(ContextCompat.getColor(context, R.color.grayF5F7FA));
        bg.setCornerRadius(DisplayUtil.dp2px(context, 17f));
        mEtSearch.setBackground(bg);
        // Width 0 with weight 1 gives the field all the width the cancel text leaves. A 34dp
        // height with a 17dp corner radius makes the ends fully round.
        bar.addView(mEtSearch, new LayoutParams(0, DisplayUtil.dp2px(context, 34f), 1));
        mTvCancel = new TextView(context);
        mTvCancel.setText("取消");
        mTvCancel.setPadding(pad, 0, pad, 0);
        mTvCancel.setTextColor(ContextCompat.getColor(context, R.color.black333333));
        bar.addView(mTvCancel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mTvCancel.setGravity(Gravity.CENTER);
        // Default cancel action. A view keeps only one click listener, so a caller that sets its
        // own on getTvCancel() replaces this one.
        mTvCancel.setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });

        mTabLayout = new TabLayout(context);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(context, R.color.topic_color));
        mTabLayout.setVisibility(GONE);
        addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mEtSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Only the search action is consumed; other editor actions return false so their
            // default handling goes on.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // With an empty field, switching tabs reports nothing.
                if (mEtSearch.getText().length() > 0) {
                    search();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /** One tab per project column, the first selected; null or empty shows no tabs. */
    public void initTab(List<ProjectColumnsBean.PjColumnsData> tabs) {
        mTabs = tabs;
        // Clearing first lets initTab be called again with a new list. Adding the first tab to an
        // empty TabLayout selects it, which runs onTabSelected and searches at once if a term is
        // already typed.
        mTabLayout.removeAllTabs();
        if (CollectionUtils.isNullOrEmpty(tabs)) {
            mTabLayout.setVisibility(GONE);
            return;
        }
        for (ProjectColumnsBean.PjColumnsData data : tabs) {
            mTabLayout.addTab(mTabLayout.newTab().setText(data.getColumnsName()));
        }
        mTabLayout.setVisibility(VISIBLE);
    }

    public void isShowTab(boolean show) {
        // The row cannot be shown while there are no tabs, so it never appears empty.
        mTabLayout.setVisibility(show && !CollectionUtils.isNullOrEmpty(mTabs) ? VISIBLE : GONE);
    }

    public void setSearchListener(SearchListener listener) {
        mListener = listener;
    }

    public void setContent(String content) {
        mEtSearch.setText(content);
    }

    public TextView getTvCancel() {
        return mTvCancel;
    }

    private void search() {
        if (mListener == null) {
            return;
        }
        int tab = mTabLayout.getSelectedTabPosition();
        // Position -1, meaning no tab is selected, or a position outside mTabs gives an empty id.
        String projectId = mTabs != null && tab >= 0 && tab < mTabs.size() ? mTabs.get(tab).getProjectId() : "";
        KeyboardUtils.hideKeyboard(mEtSearch);
        // A null project id in the data is reported as "".
        mListener.onSearch(mEtSearch.getText().toString().trim(), projectId == null ? "" : projectId);
    }

    public interface SearchListener {
        void onSearch(String content, String projectId);
    }
}
