/*
 * Builds the one-key phone-number login authorization page from views created in code.
 * configAuthPage first clears the helper's earlier XML and view registrations. It then registers
 * six views on the page root, four of which forward taps to mListener, and last it builds and
 * applies the page-wide AuthUIConfig. Each view is placed by RelativeLayout margins in dp: the
 * code and password links sit 280 dp down with a divider between them, an image sits at 431 dp,
 * and the QQ and WeChat icons sit at 457 dp. The listener is read when a tap happens, so
 * setListener may be called before or after configAuthPage. A tap made while no listener is set
 * does nothing.
 */
package com.app.dfjy.std.utils.onekeyconfig;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.app.dfjy.std.R;
import com.app.dfjy.std.utils.DisplayUtil;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 * 自定义View方式  拉起授权页面UI配置
 */
public class CustomViewConfig extends BaseUIConfig {

    /**
     * Receives the four tap events; it stays null until setListener is called, and while null
     * every registered tap handler skips its call.
     */
    private CustomViewClickListener mListener;

    public CustomViewConfig(Activity activity, PhoneNumberAuthHelper authHelper) {
        super(activity, authHelper);
    }

    /**
     * Removing both kinds of registration first means only the views added below stay on the
     * helper, even if configAuthPage runs again or a different config was applied before. The
     * page-wide builder is created early but is filled and applied only after all six custom views
     * are registered.
     */
    @Override
    public void configAuthPage() {
        //清理之前的XML配置
        mAuthHelper.removeAuthRegisterXmlConfig();
        //清理之前的自定义View配置
        mAuthHelper.removeAuthRegisterViewConfig();
        AuthUIConfig.Builder builder = new AuthUIConfig.Builder();

        // A 1 x 15 dp gray bar centered horizontally. Its LayoutParams set a 280 dp top margin,
        // level with the two login links.
        mAuthHelper.addAuthRegistViewConfig("vertify_line", new AuthRegisterViewConfig.Builder()
                .setView(initLine())
                .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW)
                .build());
        // The lambda reads mListener when the link is tapped, not when it is registered, so a
        // listener set later is still used.
        AuthRegisterViewConfig verifyViewConfig = new AuthRegisterViewConfig.Builder()
            .setView(initVerifyLogin())
            .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW)
            .setCustomInterface(context -> {
            //业务自定义事件,点击验证码登录
                if(mListener != null) {
                    mListener.oneKeyToVerify();
                }
        }).build();
        // Each custom view is registered under its own string key; the divider and the decorative
        // image get no click interface, so tapping them triggers nothing.
        mAuthHelper.addAuthRegistViewConfig("vertify_login", verifyViewConfig);


        AuthRegisterViewConfig pwdViewConfig = new AuthRegisterViewConfig.Builder()
                .setView(initPwdLogin())
                .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW)
                .setCustomInterface(context -> {
                //业务自定义事件,点击账号密码登录
                if(mListener != null) {
                    mListener.oneKeyToPwd();
                }
        }).build();
        mAuthHelper.addAuthRegistViewConfig("pwd_login", pwdViewConfig);


        // The divider image is horizontally centred 431 dp from the top, which puts it between the
        // text links at 280 dp and the social icons at 457 dp.
        mAuthHelper.addAuthRegistViewConfig("onekey_line", new AuthRegisterViewConfig.Builder()
                .setView(initCustomLine())
                .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW)
                .build());

        // The QQ and WeChat icons call the listener straight away when tapped, with no query of
        // the agreement checkbox here.
        AuthRegisterViewConfig qqViewConfig = new AuthRegisterViewConfig.Builder()
                .setView(initQQLogin())
                .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW)
                .setCustomInterface(context -> {
                //业务自定义事件,点击QQ登录
                if(mListener != null) {
                    mListener.oneKeyToQQ();
                }
        }).build();
        mAuthHelper.addAuthRegistViewConfig("qq_login", qqViewConfig);

        AuthRegisterViewConfig wxViewConfig = new AuthRegisterViewConfig.Builder()
                .setView(initWxLogin())
                .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW)
                .setCustomInterface(context -> {
                    //业务自定义事件,点击微信登录
                    if(mListener != null) {
                        mListener.oneKeyToWeixin();
                    }
                }).build();
        mAuthHelper.addAuthRegistViewConfig("wx_login", wxViewConfig);

        // On API level 26 only, the page takes the orientation of the activity beneath it
        // (BEHIND). On every other level it stays portrait, in either portrait direction as the
        // sensor reports.
        int orietation = Build.VERSION.SDK_INT == 26 ? ActivityInfo.SCREEN_ORIENTATION_BEHIND : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        // The privacy state is false and the checkbox is not hidden, so the page shows the
        // agreement checkbox for the user to tick. The number field, slogan, button and logo
        // offsets place the SDK's own widgets above the custom links at 280 dp. The *Path
        // arguments are drawable and animation names passed as strings, so the compiler cannot
        // check them.
        builder.setAppPrivacyOne("《自定义隐私协议》", "https://privacy.example/user")
                .setAppPrivacyTwo("《百度》", "https://www.baidu.com")
                .setAppPrivacyColor(Color.GRAY, Color.parseColor("#002E00"))
                .setNavHidden(true)
                .setSwitchAccHidden(true)
                .setPrivacyState(false)
                .setCheckboxHidden(false)
                .setLightColor(true)
                .setNavReturnHidden(true)
                .setStatusBarUIFlag(1)
                .setWebNavTextSizeDp(20)
                .setNumberSizeDp(20)//修改字体大小
                .setNumberColor(ContextCompat.getColor(mActivity, R.color.blackMain))
                .setNumFieldOffsetY(145)
                .setSloganOffsetY(177)
                .setSloganTextSizeDp(12)//修改字体大小
                .setSloganTextColor(ContextCompat.getColor(mActivity, R.color.gray_999999))
                .setLogBtnText("本机号码登录")
                .setLogBtnOffsetY(224)
                .setLogBtnBackgroundPath("one_key_login_btn")
                .setLogBtnHeight(36)
                .setLogBtnMarginLeftAndRight(35)
                .setLogBtnTextColor(ContextCompat.getColor(mActivity, R.color.blackMain))//字体颜色
                .setPageBackgroundPath("page_background_color")
                .setLogoScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .setLogoOffsetY(69)
                .setLogoImgPath("icon_onekey_login")
                .setStatusBarColor(ContextCompat.getColor(mActivity, R.color.colorAccent))//状态栏颜色
                .setWebViewStatusBarColor(ContextCompat.getColor(mActivity, R.color.colorAccent))
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setScreenOrientation(orietation)
        ;
        // The built config is handed over last, after the custom view registrations.
        mAuthHelper.setAuthUIConfig(builder.create());
    }

    /**
     * getDimension already returns pixels for the dp_13 resource, so the size is set in
     * COMPLEX_UNIT_PX to avoid scaling it twice. The link is aligned to the parent start with a 60
     * dp left margin and a 280 dp top margin, the mirror of the password link.
     */
    private TextView initVerifyLogin() {
        TextView textView = new TextView(mContext);
        textView.setText("验证码登录");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.dp_13));
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));

        RelativeLayout.LayoutParams mLayoutParamsYButton = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mLayoutParamsYButton.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
        mLayoutParamsYButton.setMargins(DisplayUtil.dp2px(mContext, 60), DisplayUtil.dp2px(mContext, 280), 0, 0);
        textView.setLayoutParams(mLayoutParamsYButton);
        return textView;
    }

    /**
     * The size is fixed in pixels through dp2px rather than WRAP_CONTENT, because a plain View has
     * no content to measure.
     */
    private View initLine() {
        View view = new View(mContext);
        RelativeLayout.LayoutParams mLayoutParamsYButton = new RelativeLayout.LayoutParams(
                DisplayUtil.dp2px(mContext, 1), DisplayUtil.dp2px(mContext, 15));
        mLayoutParamsYButton.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mLayoutParamsYButton.setMargins(0, DisplayUtil.dp2px(mContext, 280), 0, 0);
        view.setLayoutParams(mLayoutParamsYButton);
        view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grayCCCCCC));
        return view;
    }

    /**
     * It uses the same text size and colour as the code-login link so the two read as a pair on
     * either side of the divider.
     */
    private TextView initPwdLogin() {
        TextView textView = new TextView(mContext);
        textView.setText("账号密码登录");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.dp_13));
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));

        RelativeLayout.LayoutParams mLayoutParamsYButton = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // It is end-aligned in the root with a 60 dp end margin and 280 dp down.
        mLayoutParamsYButton.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
        mLayoutParamsYButton.setMargins(0, DisplayUtil.dp2px(mContext, 280),
                DisplayUtil.dp2px(mContext, 60), 0);
        textView.setLayoutParams(mLayoutParamsYButton);
        return textView;
    }

    /**
     * WRAP_CONTENT lets the mipmap's own size set the view's size. Only the top margin and
     * horizontal centring position it.
     */
    private ImageView initCustomLine() {
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(R.mipmap.icon_onekey_line);
        RelativeLayout.LayoutParams mLayoutParamsYPhone = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParamsYPhone.setMargins(0, DisplayUtil.dp2px(mContext, 431),
                0, 0);
        mLayoutParamsYPhone.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        imageView.setLayoutParams(mLayoutParamsYPhone);
        return imageView;
    }

    /**
     * It is 136 dp from the left edge and 457 dp down; initWxLogin uses the same numbers from the
     * right edge, so the two icons sit symmetrically about the centre.
     */
    private ImageView initQQLogin() {
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(R.mipmap.icon_login_qq);

        RelativeLayout.LayoutParams mLayoutParamsYButton = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mLayoutParamsYButton.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
        mLayoutParamsYButton.setMargins(DisplayUtil.dp2px(mContext, 136), DisplayUtil.dp2px(mContext, 457),
                0, 0);
        imageView.setLayoutParams(mLayoutParamsYButton);

        return imageView;
    }

    private ImageView initWxLogin() {
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(R.mipmap.icon_login_wx);

        RelativeLayout.LayoutParams mLayoutParamsYButton = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        mLayoutParamsYButton.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
        mLayoutParamsYButton.setMargins(0, DisplayUtil.dp2px(mContext, 457),
                DisplayUtil.dp2px(mContext, 136), 0);
        imageView.setLayoutParams(mLayoutParamsYButton);

        return imageView;
    }

    /**
     * It replaces any earlier listener; passing null stops the taps from being forwarded.
     */
    public void setListener(CustomViewClickListener listener) {
        this.mListener = listener;
    }

    /**
     * It has one callback per tappable custom view: the password link, code link, QQ icon and
     * WeChat icon.
     */
    public interface CustomViewClickListener {

        void oneKeyToPwd();

        void oneKeyToVerify();

        void oneKeyToQQ();

        void oneKeyToWeixin();
    }

}
