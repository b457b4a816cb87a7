/*
 * Presents an app-upgrade prompt that the back key cannot close. It has an optional layout and a
 * forced layout, and can switch to a download-progress view. Callers chain setters for the title,
 * time, content, force flag, download URL and button texts and listeners, then call showDialog,
 * which shows the window and runs build to apply them. During onCreate the dialog also requests
 * the server's "upgrade" parameter, which decides whether the store-confirm buttons open a
 * brand-specific app store or the download URL. The in-app confirm button only calls back to the
 * caller, who then drives showUpdata and showUpdataInt.
 */
package com.app.dfjy.std.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.dfjy.std.R;
import com.app.dfjy.std.apiurl.MeApi;
import com.app.dfjy.std.bean.StringDataBean;
import com.app.dfjy.std.net.BaseObserver;
import com.app.dfjy.std.net.HttpConnect;
import com.app.dfjy.std.net.RetrofitFactory;
import com.app.dfjy.std.utils.DisplayUtil;
import com.app.dfjy.std.utils.GoMarketUtils;
import com.app.dfjy.std.utils.GsonUtil;
import com.app.dfjy.std.utils.StatusCodeUtil;
import com.app.dfjy.std.utils.ToastHelper;
import com.app.dfjy.std.utils.push.BrandUtil;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * 提示框 版本升级
 */
public class UpdataDialog extends Dialog {

    private TextView mTvCancel, mTvTitle, mTvTime, mTvContent, mTvConfirm, mTvUpdata, mTvInfo;
    private LinearLayout mLl1, mLl3;
    private RelativeLayout mLl2;
    private TextView mbtnCancel, mbtnConfirm, mbtnConfirm1, mbtnGoto, mbtnGoto1;
    private ProgressBar mPbUpdata;
    private String title = null;//标题
    private String time = null;//时间
    private String content = null;//内容
    private String cancel = null;//取消按钮（文字）
    private String confirm = null;//确定按钮（文字）
    private String isForce = null;//强制更新 1强制更新 0不强制更新
    /**
     * Empty by default, so the download-URL fallbacks in getStoreType and ToAppStore receive an
     * empty string unless setAppUrl is called.
     */
    private String appUrl = "";//版本升级跳转地址
    private OnCancelListener mOnCancelListener;//回调
    private OnConfirmListener mOnConfirmListener;//回调
    private Context mContext;
    /**
     * Starts as "0". Until the getUpgrade reply arrives, or if that request fails, confirm taps go
     * to appUrl rather than to a store.
     */
    private String upgrade = "0";//1 转向应用商店，其他跳转下载地址


    public UpdataDialog(Context context) {
        super(context, R.style.CustomizeDialog);
        mContext = context;
    }

    public UpdataDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public UpdataDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_updata);
        // The back key cannot close the prompt. The cancel views only notify mOnCancelListener, so
        // that listener must dismiss the dialog itself.
        setCancelable(false);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvContent = (TextView) findViewById(R.id.tv_content);

        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mbtnCancel = (TextView) findViewById(R.id.btn_cancel);

        mbtnConfirm = (TextView) findViewById(R.id.btn_confirm);
        mbtnConfirm1 = (TextView) findViewById(R.id.btn_confirm1);
        mbtnGoto = (TextView) findViewById(R.id.btn_goto);
        mbtnGoto1 = (TextView) findViewById(R.id.btn_goto1);
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);
        mPbUpdata = (ProgressBar) findViewById(R.id.pb_updata);
        mTvUpdata = (TextView) findViewById(R.id.tv_updata);
        mTvInfo = (TextView) findViewById(R.id.tv_info);
        mLl1 = (LinearLayout) findViewById(R.id.ll_1);
        mLl2 = (RelativeLayout) findViewById(R.id.ll_2);
        mLl3 = (LinearLayout) findViewById(R.id.ll_3);
        //取消
        mTvCancel.setOnClickListener(view -> {
            if (null != mOnCancelListener) {
                mOnCancelListener.onCancel(this);
            }
        });
        mbtnCancel.setOnClickListener(view -> {
            if (null != mOnCancelListener) {
                mOnCancelListener.onCancel(this);
            }
        });
        //确定，跳转应用市场
        mTvConfirm.setOnClickListener(view -> getStoreType());
        mbtnConfirm.setOnClickListener(view -> getStoreType());
        //确定，应用内更新
        mbtnConfirm1.setOnClickListener(view -> {
            if (null != mOnConfirmListener) {
                mOnConfirmListener.onConfirm(this);
            }
        });

        // Both go-to buttons call the single-argument launchApp with the context only; appUrl is
        // not passed.
        mbtnGoto.setOnClickListener(view -> GoMarketUtils.launchApp(mContext));
        mbtnGoto1.setOnClickListener(view -> GoMarketUtils.launchApp(mContext));

        //获取配置类型
        getUpgrade();

        Window dialogWindow = getWindow();
        // The window is full width with 42dp of padding on each side, so the content is 84dp
        // narrower than the screen.
        int padding = DisplayUtil.dp2px(mContext, 42f);
        dialogWindow.getDecorView().setPadding(padding, 0, padding, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    //跳转那个应用市场
    private void getStoreType() {
        //1 转向应用商店，其他跳转下载地址
        if (!TextUtils.isEmpty(upgrade) && upgrade.equals("1")) {
            ToAppStore();
        } else {
            //跳转自己网站，下载更新
            GoMarketUtils.launchApp(mContext, appUrl);
        }
    }

    //跳转应用市场
    private void ToAppStore() {
        // Brands are tested in the order Xiaomi, Huawei, Vivo, Oppo. Each opens its store only if
        // that store's package is installed and otherwise falls back to appUrl; every other brand
        // also goes to appUrl.
        if (BrandUtil.isBrandXiaoMi()) {
            //小米市场 深度连接
            boolean isInstall = GoMarketUtils.isInstalled(mContext, "com.xiaomi.market");
            if (isInstall) {
                // Xiaomi does not open the store directly. getDeepLink first fetches a link from
                // the server and launches it when the reply arrives.
                getDeepLink();
            } else {
                GoMarketUtils.launchApp(mContext, appUrl);
            }
        } else if (BrandUtil.isBrandHuawei()) {
            //华为市场
            boolean isInstall = GoMarketUtils.isInstalled(mContext, "com.huawei.appmarket");
            if (isInstall) {
                GoMarketUtils.launchAppDetail(mContext, "com.app.dfjy.std", "com.huawei.appmarket");
            } else {
                GoMarketUtils.launchApp(mContext, appUrl);
            }
        } else if (BrandUtil.isBrandVivo()) {
            boolean isInstall = GoMarketUtils.isInstalled(mContext, "com.bbk.appstore");
            if (isInstall) {
                GoMarketUtils.launchAppDetail(mContext, "com.app.dfjy.std", "com.bbk.appstore");
            } else {
                GoMarketUtils.launchApp(mContext, appUrl);
            }
        } else if (BrandUtil.isBrandOppo()) {
            boolean isInstall = GoMarketUtils.isInstalled(mContext, "com.oppo.market");
            if (isInstall) {
                GoMarketUtils.launchAppDetail(mContext, "com.app.dfjy.std", "com.oppo.market");
            } else {
                // On Oppo devices a second store package is tried when the first is absent; appUrl
                // is used only if neither is installed.
                boolean isInstall2 = GoMarketUtils.isInstalled(mContext, "com.heytap.market");
                if (isInstall2) {
                    GoMarketUtils.launchAppDetail(mContext, "com.app.dfjy.std", "com.heytap.market");
                } else {
                    GoMarketUtils.launchApp(mContext, appUrl);
                }
            }
        } else {
            GoMarketUtils.launchApp(mContext, appUrl);
        }
    }

    //获取配置类型
    private void getUpgrade() {
        // The request body is {"paramCode":"upgrade"}.
        JSONObject obiect = new JSONObject();
        obiect.put("paramCode", "upgrade");
        HttpConnect.networkRequest(RetrofitFactory.getServices(MeApi.class).getSysParam(obiect),
                new BaseObserver<Response<ResponseBody>>(mContext, false) {
                    @Override
                    protected void onHandleSuccess(Response<ResponseBody> response) {
                        try {
                            int code = response.code();
                            // Each early return below leaves upgrade at its previous value. A
                            // missing body, a null parse result, a failed code check or null data
                            // all keep the appUrl path.
                            if (code == 200) {
                                if (null == response.body()) {
                                    return;
                                }
                                // string() consumes the response body, so the body can be read
                                // only once.
                                String resultStr = response.body().string();
                                StringDataBean bean = GsonUtil.buildGson().fromJson(resultStr, StringDataBean.class);
                                if (null == bean) {
                                    return;
                                }
                                boolean isSuccess = StatusCodeUtil.checkCode(bean.getCode(), bean.getMsg());
                                if (!isSuccess) {
                                    return;
                                }
                                if (null == bean.getData()) {
                                    return;
                                }
                                //1 转向应用商店，其他跳转下载地址
                                upgrade = bean.getData();
                            } else {
                                // Non-200 responses show a toast built from the response and its
                                // error body.
                                String errorStr = new String(response.errorBody().bytes());
                                ToastHelper.show(StatusCodeUtil.errorToast(response, errorStr));
                            }
                        } catch (Exception e) {
                            StatusCodeUtil.errorException(e);
                        }
                    }

                    @Override //异常处理
                    protected void onHandleError(Throwable throwable) {
                        super.onHandleError(throwable);
                        StatusCodeUtil.handleErrorException(throwable);
                    }
                });
    }

    //获取小米应用深度链接
    private void getDeepLink() {
        HttpConnect.networkRequest(RetrofitFactory.getServices(MeApi.class).getMiDeeplink(),
                new BaseObserver<Response<ResponseBody>>(mContext, false) {
                    @Override
                    protected void onHandleSuccess(Response<ResponseBody> response) {
                        try {
                            int code = response.code();
                            // This is the same validation chain as getUpgrade. On any failure
                            // nothing is launched and the prompt stays on screen.
                            if (code == 200) {
                                if (null == response.body()) {
                                    return;
                                }
                                String resultStr = response.body().string();
                                StringDataBean stringDataBean = GsonUtil.buildGson().fromJson(resultStr, StringDataBean.class);
                                if (null == stringDataBean) {
                                    return;
                                }
                                boolean isSuccess = StatusCodeUtil.checkCode(stringDataBean.getCode(), stringDataBean.getMsg());
                                if (!isSuccess) {
                                    return;
                                }
                                if (null == stringDataBean.getData()) {
                                    return;
                                }
                                //小米应用深度链接
                                GoMarketUtils.launchAppDeepLink(UpdataDialog.this.mContext, stringDataBean.getData());
                            } else {
                                String errorStr = new String(response.errorBody().bytes());
                                ToastHelper.show(StatusCodeUtil.errorToast(response, errorStr));
                            }
                        } catch (Exception e) {
                            StatusCodeUtil.errorException(e);
                        }
                    }

                    @Override //异常处理
                    protected void onHandleError(Throwable throwable) {
                        super.onHandleError(throwable);
                        StatusCodeUtil.handleErrorException(throwable);
                    }
                });
    }


    public UpdataDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    // 1强制更新 0不强制更新，未设置时按强制更新显示
    public UpdataDialog setIsForce(String isForce) {
        this.isForce = isForce;
        return this;
    }

    public UpdataDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public UpdataDialog setAppUrl(String appUrl) {
        this.appUrl = appUrl;
        return this;
    }

    public UpdataDialog setTime(String time) {
        this.time = time;
        return this;
    }


    public UpdataDialog setCancelListener(String cancel, OnCancelListener onCancelListener) {
        this.cancel = cancel;
        this.mOnCancelListener = onCancelListener;
        return this;
    }

    public UpdataDialog setConfirmListener(String confirm, OnConfirmListener onConfirmListener) {
        this.confirm = confirm;
        this.mOnConfirmListener = onConfirmListener;
        return this;
    }

    /**
     * The first show() runs onCreate, which binds the views and starts getUpgrade. build must
     * follow, because before that the view fields are null.
     */
    public UpdataDialog showDialog() {
        show();
        build();
        return this;
    }

    public interface OnCancelListener {
        void onCancel(UpdataDialog dialog);
    }

    public interface OnConfirmListener {
        void onConfirm(UpdataDialog dialog);
    }

    /**
     * 构建dialog
     */
    public void build() {
        // The title gets a fixed prefix: setTitle("3.0") displays the prefix followed by "3.0".
        if (TextUtils.isEmpty(title)) {
            mTvTitle.setVisibility(View.GONE);
        } else {
            mTvTitle.setText("发现新版本 " + title);
        }
        if (TextUtils.isEmpty(time)) {
            mTvTime.setVisibility(View.GONE);
        } else {
            mTvTime.setText(time);
        }
        // With isForce "0", ll_1 and btn_cancel are shown and btn_confirm1 is hidden. With isForce
        // null, empty or "1", ll_3 and btn_confirm1 are shown and btn_cancel is hidden. Both
        // branches hide the progress layout ll_2.
        if (!TextUtils.isEmpty(isForce) && !isForce.equals("1")) {
            //不强制更新
            mLl1.setVisibility(View.VISIBLE);
            mLl2.setVisibility(View.GONE);
            mLl3.setVisibility(View.GONE);
            mbtnCancel.setVisibility(View.VISIBLE);
            mbtnConfirm1.setVisibility(View.GONE);
        } else {
            //强制更新
            mLl1.setVisibility(View.GONE);
            mLl2.setVisibility(View.GONE);
            mLl3.setVisibility(View.VISIBLE);
            mbtnCancel.setVisibility(View.GONE);
            mbtnConfirm1.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(content)) {
            mTvContent.setVisibility(View.GONE);
        } else {
            mTvContent.setText(content);
            // A scrolling movement method lets long release notes scroll inside the text view.
            mTvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
        // An empty cancel or confirm text hides tv_cancel or tv_confirm, so a caller that passes
        // no text gets no such button even if it passes a listener.
        if (TextUtils.isEmpty(cancel)) {
            mTvCancel.setVisibility(View.GONE);
        } else {
            mTvCancel.setText(cancel);
        }
        if (TextUtils.isEmpty(confirm)) {
            mTvConfirm.setVisibility(View.GONE);
        } else {
            mTvConfirm.setText(confirm);
        }
    }

    public UpdataDialog setReUpdata() {
        return this;
    }

    /**
     * Switches to the progress view. It hides both button layouts, the notes and the time, and
     * reuses the title view for a status line. It must be called after showDialog, because it uses
     * the bound views.
     */
    public UpdataDialog showUpdata() {
        mLl1.setVisibility(View.GONE);
        mLl3.setVisibility(View.GONE);
        mTvContent.setVisibility(View.GONE);
        mTvTime.setVisibility(View.GONE);
        mTvTitle.setText("版本更新中，请稍后...");
        mLl2.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * The percent label slides along with the bar, treating 100 as the bar's full width. For
     * example, progress 50 on a 600px-wide bar shifts the label 300px. The 100f divisor forces
     * float division, since 50 / 100 in integers would give 0. The bar's width is 0 until it has
     * been laid out.
     */
    public UpdataDialog showUpdataInt(int progress) {
        mPbUpdata.setProgress(progress);
        mTvUpdata.setTranslationX((progress / 100f) * mPbUpdata.getWidth());
        mTvUpdata.setText(progress + "%");
        return this;
    }


}
