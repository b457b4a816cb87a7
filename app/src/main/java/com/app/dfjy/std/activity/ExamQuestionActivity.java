/*
 * Shows a titled exam screen whose ViewPager pages through exam fragments. onCreate must set the
 * layout before ButterKnife.bind fills the annotated fields, and binding must come before initUI,
 * which uses them.
 */
package com.app.dfjy.std.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.dfjy.std.R;
import com.app.dfjy.std.fragment.ExamPagerFragment;

public class ExamQuestionActivity extends BaseNetWorkActivity {

    @BindView(R.id.tool_bar_title)
    TextView tvTitleBar;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    public static void starter(Context context) {
        Intent intent = new Intent(context, ExamQuestionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examquestion);
        ButterKnife.bind(this);
        initUI();
    }

    protected void initUI() {
        tvTitleBar.setText("模块刷题");
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        MyPager myPager = new MyPager(supportFragmentManager);
        mViewPager.setAdapter(myPager);
    }

    /**
     * Always reports 10 pages and builds a new ExamPagerFragment with no arguments for each, so
     * every page starts the same whatever its position; as a state pager adapter it may drop
     * off-screen pages and call getItem again to recreate them.
     */
    class MyPager extends FragmentStatePagerAdapter {


        public MyPager(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return ExamPagerFragment.newInstance();
        }

        @Override
        public int getCount() {
            return 10;
        }
    }
}
