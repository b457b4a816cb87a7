/*
 * Lets the user set a new password by typing it twice. Two text watchers recolour the commit view:
 * yellow when both trimmed fields hold text, gray otherwise. Clicking the reset view checks that
 * the fields are filled and match, then calls the SetPasswordViewMoel singleton with this activity
 * as its callback. getSuccess closes the screen and opens AccountTypeActivity, and showToast shows
 * the view model's messages centered on screen.
 */
package com.app.dfjy.std.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.dfjy.std.R;
import com.app.dfjy.std.utils.ImmersionBarUtils;
import com.app.dfjy.std.utils.ToastUtil;
import com.app.dfjy.std.viewmodel.SetPasswordViewMoel;
import com.app.dfjy.std.views.me.DfjyBaseView;

public class SetPasswordActivity extends BaseNetWorkActivity implements DfjyBaseView<String> {
    /**
     * The three views are assigned by ButterKnife.bind in onCreate, so initUI must run after it.
     */
    @BindView(R.id.set_et_newpwd)
    EditText etNewPassword;//新密码
    @BindView(R.id.set_et_comfirpwd)
    EditText etConfirmNewPassword;//确认新密码
    @BindView(R.id.btn_commit)
    TextView tvCommit;
    public static void open(Context mContext) {
        Intent intent = new Intent(mContext, SetPasswordActivity.class);
        mContext.startActivity(intent);
    }

    private SetPasswordViewMoel setPasswordViewMoel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        ImmersionBarUtils.setBarWhite(this);
        ButterKnife.bind(this);
        initUI();
    }

    protected void initUI() {
        // A shared singleton; the activity is passed to it per call through loadData instead of
        // being held here.
        setPasswordViewMoel = SetPasswordViewMoel.getInstance();
        etNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both fields are read on every change, so the colour always reflects both inputs
                // whichever field was edited; getText already holds the new text at this point.
                String newPass = etNewPassword.getText().toString().trim();
                String confirmNewPassword = etConfirmNewPassword.getText().toString().trim();
                if (!TextUtils.isEmpty(newPass)&&!TextUtils.isEmpty(confirmNewPassword)){
                    // Only the background changes; clicks are handled by tv_reset_password and are
                    // not blocked by the gray state.
                    Drawable drawable = getResources().getDrawable(R.drawable.round_yellow_wj);
                    tvCommit.setBackground(drawable);
                }else {
                    Drawable drawable = getResources().getDrawable(R.drawable.round_gray_wj);
                    tvCommit.setBackground(drawable);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etConfirmNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the first watcher, so editing either field gives the same result.
                String newPass = etNewPassword.getText().toString().trim();
                String confirmNewPassword = etConfirmNewPassword.getText().toString().trim();
                if (!TextUtils.isEmpty(newPass)&&!TextUtils.isEmpty(confirmNewPassword)){
                    Drawable drawable = getResources().getDrawable(R.drawable.round_yellow_wj);
                    tvCommit.setBackground(drawable);
                }else {
                    Drawable drawable = getResources().getDrawable(R.drawable.round_gray_wj);
                    tvCommit.setBackground(drawable);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.centerShow(this, msg);
    }

    @Override
    public void getSuccess(String string) {
        // finish only schedules the close, so this activity is still a usable Context for starting
        // the next screen.
        finish();
        AccountTypeActivity.starter(this);
    }


    @OnClick({R.id.tv_reset_password})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reset_password:
                setPassword();
                break;
        }
    }
    //设置密码
    private void setPassword() {
        // Values are trimmed before comparing, so "abc " and "abc" count as equal and "abc" is
        // what gets sent.
        String newPassword = etNewPassword.getText().toString().trim();
        String confirmNewPassword = etConfirmNewPassword.getText().toString().trim();
        if (!TextUtils.isEmpty(newPassword) && !TextUtils.isEmpty(confirmNewPassword)) {
            // Empty fields are rejected in the outer check; a mismatch shows an error and sends
            // nothing.
            if (!newPassword.equals(confirmNewPassword)) {
                ToastUtil.centerShow(this,"输入有误，新密码和确认新密码不一致！");
            } else {
                // The view model reports back through showToast or getSuccess on this activity.
                setPasswordViewMoel.loadData(newPassword,this);
            }
        } else {
            ToastUtil.centerShow(this,"密码不能为空");
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showNoDataLayout(int msgId) {

    }

}
