/*
 * Sets up the search screen. onCreate parses the cached project column list from SPUtil, builds
 * the search view's tabs from it, and adds a SearchProjectFragment into fl_content.
 * onAttachFragment keeps a reference to that fragment, and the search listener hands each keyword
 * and type to it.
 */
package com.app.dfjy.std.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.app.dfjy.std.R;
import com.app.dfjy.std.bean.ProjectColumnsBean;
import com.app.dfjy.std.fragment.SearchProjectFragment;
import com.app.dfjy.std.utils.EduSearchView;
import com.app.dfjy.std.utils.ImmersionBarUtils;
import com.app.dfjy.std.utils.LogHelper;
import com.app.dfjy.std.utils.SPUtil;

import java.util.List;

public class SearchGoodActivity extends BaseNetWorkActivity {

    private EduSearchView mSearchGood;
    private static final String PROJECT_LIST_STR = "projectListStr";
    private SearchProjectFragment mCourseProjectFragment;
    /**
     * Stays null when nothing is cached under project, and initTab then receives null.
     */
    private List<ProjectColumnsBean.PjColumnsData> mPjColumnsList;



    public static void start(Context context, String projectListStr){
        Intent starter = new Intent(context, SearchGoodActivity.class);
        starter.putExtra(PROJECT_LIST_STR,projectListStr);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_good);
        ImmersionBarUtils.setBarWhite(this);

        mSearchGood = (EduSearchView) findViewById(R.id.searchGood);
        // The list comes from the cache, not from the projectListStr extra written by start.
        String projectListStr = SPUtil.getString("project");
        if (!TextUtils.isEmpty(projectListStr)) {
            mPjColumnsList = JSONObject.parseArray(projectListStr, ProjectColumnsBean.PjColumnsData.class);
        }
        initEduSearchView();

        // A fresh fragment is added only when onAttachFragment has not already stored one.
        if(mCourseProjectFragment == null){
            addFragment(R.id.fl_content, SearchProjectFragment.newInstance(null,""));
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Captures any SearchProjectFragment that attaches, so searches reach the fragment
        // instance that is actually shown.
        if (fragment instanceof SearchProjectFragment) {
            mCourseProjectFragment = (SearchProjectFragment) fragment;
        }
    }

    private void initEduSearchView() {
        mSearchGood.initTab(mPjColumnsList);
        mSearchGood.setSearchListener((keyword, type) -> {
            // This dereferences mCourseProjectFragment, so it depends on the fragment having
            // attached before the first search fires.
            mCourseProjectFragment.searchList(keyword,type);
            LogHelper.d("----22222-"+type);
        });
    }

}
