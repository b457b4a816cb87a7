/*
 * Builds the one-key login authorization page from the layout custom_one_key instead of views made
 * in code. configAuthPage clears earlier registrations, then registers the layout with a delegate.
 * When the layout's views are created, the delegate wires four taps to mListener. Last, it builds
 * and applies the page-wide AuthUIConfig, with agreement links read from SPUtil. The WeChat and QQ
 * taps first ask the helper whether the agreement checkbox is ticked and show a toast if it is
 * not; the password and code links go to the listener without that check.
 */
package com.app.dfjy.std.utils.onekeyconfig;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.app.dfjy.std.R;
import com.app.dfjy.std.utils.SPUtil;
import com.app.dfjy.std.utils.ToastHelper;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

/**
 * 自定义layout布局  方式  拉起授权页面UI配置
 */
public class CustomXmlConfig extends BaseUIConfig {
    /**
     * It stays null until setListener is called; taps made while it is null are ignored. It is
     * this class's own nested interface, separate from CustomViewConfig's.
     */
    private CustomViewClickListener mListener;
    public CustomXmlConfig(Activity activity, PhoneNumberAuthHelper authHelper) {
        super(activity, authHelper);
    }

    /**
     * As in the code-built variant, both registration kinds are removed first so that only the
     * layout registered below remains.
     */
    @Override
    public void configAuthPage() {
        //清理之前的XML配置
        mAuthHelper.removeAuthRegisterXmlConfig();
        //清理之前的自定义View配置
        mAuthHelper.removeAuthRegisterViewConfig();
        AuthUIConfig.Builder builder = new AuthUIConfig.Builder();

        // The delegate's onViewCreated runs once the layout's view exists, and findViewById
        // searches that layout. The four ids used must be present in custom_one_key.
        mAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.custom_one_key, new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        findViewById(R.id.tv_login_pwd).setOnClickListener(v -> {
                            if(mListener != null) {
                                mListener.oneKeyToPwd();
                            }
                        });

                        findViewById(R.id.tv_login_verify).setOnClickListener(v -> {
                            if(mListener != null) {
                                mListener.oneKeyToVerify();
                            }
                        });

                        findViewById(R.id.img_weixin_login).setOnClickListener(v -> {
                            // The checkbox is queried at the moment of each tap, so ticking it
                            // after a refused tap lets the next tap through to the listener.
                            if (mAuthHelper.queryCheckBoxIsChecked()){
                                if(mListener != null) {
                                    mListener.oneKeyToWeixin();
                                }
                            } else {
                                ToastHelper.show("请先同意用户协议!");
                            }
                        });

                        findViewById(R.id.img_qq_login).setOnClickListener(v -> {
                            if (mAuthHelper.queryCheckBoxIsChecked()){
                                if(mListener != null) {
                                    mListener.oneKeyToQQ();
                                }
                            } else {
                                ToastHelper.show("请先同意用户协议!");
                            }
                        });
                    }
                }).build());

        int orietation = Build.VERSION.SDK_INT == 26 ? ActivityInfo.SCREEN_ORIENTATION_BEHIND : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        // The agreement URLs are read from SPUtil only while configAuthPage runs. A value stored
        // later shows on the page only after configAuthPage is called again.
        builder.setAppPrivacyOne("《用户协议》", SPUtil.getUserAgreement())
                .setAppPrivacyTwo("《隐私政策》", SPUtil.getPrivacyAgreement())
                .setAppPrivacyColor(Color.GRAY, Color.parseColor("#002E00"))
                .setNavHidden(true)
                .setSwitchAccHidden(true)
                .setPrivacyState(false)
                .setCheckboxHidden(false)
                .setLightColor(false)
                .setNavReturnHidden(true)
                .setStatusBarUIFlag(1)
                .setWebNavTextSizeDp(20)
                .setNumberSizeDp(20)//修改字体大小
                .setNumberColor(ContextCompat.getColor(mActivity, R.color.blackMain))
                .setNumFieldOffsetY(149)
                .setSloganOffsetY(181)
                .setSloganTextSizeDp(14)//修改字体大小
                .setSloganTextColor(ContextCompat.getColor(mActivity, R.color.gray666666))
                .setLogBtnText("本机号码登录")
                .setLogBtnHeight(48)
                .setLogBtnTextSizeDp(16)
                .setLogBtnOffsetY(244)
                .setLogBtnBackgroundPath("one_key_login_btn")
                .setLogBtnMarginLeftAndRight(35)
                .setLogBtnTextColor(ContextCompat.getColor(mActivity, R.color.white))//字体颜色
                .setStatusBarColor(ContextCompat.getColor(mActivity, R.color.blue885DFA))//状态栏颜色
                .setWebViewStatusBarColor(ContextCompat.getColor(mActivity, R.color.blue885DFA))
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setPageBackgroundPath("ic_page_background")
                .setLogoImgPath("icon_onekey_login")
                .setLogoWidth(113)
                .setLogoHeight(106)
                .setLogoOffsetY(8)
                .setLogoScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .setScreenOrientation(orietation)
                .setPrivacyBefore("登录即代表同意")
                .setPrivacyTextSize(12)
                .setPrivacyOffsetY(312)
                .setAppPrivacyColor(ContextCompat.getColor(mContext, R.color.gray666666), ContextCompat.getColor(mContext, R.color.topic_color))
                .setCheckedImgPath("btn_radio_one_on")
                .setUncheckedImgPath("btn_radio_one_off")

        ;
        // The built config is applied only after the XML layout is registered.
        mAuthHelper.setAuthUIConfig(builder.create());

    }

    /**
     * It replaces any earlier listener and is read at tap time, so it may be set after
     * configAuthPage.
     */
    public void setListener(CustomViewClickListener listener) {
        this.mListener = listener;
    }

    /**
     * It has the same four callbacks as CustomViewConfig's interface, but it is a distinct type,
     * so a caller must implement the one that matches the config it uses.
     */
    public interface CustomViewClickListener {

        void oneKeyToPwd();

        void oneKeyToVerify();

        void oneKeyToQQ();

        void oneKeyToWeixin();
    }
}
