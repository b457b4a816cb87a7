/*
 * Settings screen that shows the cache size, the WeChat binding state and whether a newer app
 * version was recorded, and sends each tapped row to another screen or to a network call. Every
 * request goes through HttpConnect.networkRequest with a BaseObserver whose success handler checks
 * the HTTP status, then the body code via StatusCodeUtil.checkCode, and on a non-200 reads the
 * error body into a toast. Binding runs startLoginWx, then onThirdLoginSuccess, then BindingWx,
 * while unbinding runs getSalesVerif, then a confirm dialog, then UnBindingWx. Updating runs
 * getUpData, then an upgrade dialog that starts a download, then ProgressBean events that drive
 * its progress, then installApk. The text of mTvbang is the shared state that decides whether a
 * tap binds or unbinds.
 */
package com.app.dfjy.std.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.dfjy.std.R;
import com.app.dfjy.std.apiurl.LoginApi;
import com.app.dfjy.std.apiurl.MeApi;
import com.app.dfjy.std.application.BaseAPP;
import com.app.dfjy.std.bean.BingStauseBean;
import com.app.dfjy.std.bean.DownFile;
import com.app.dfjy.std.bean.ProgressBean;
import com.app.dfjy.std.bean.StringDataBean;
import com.app.dfjy.std.bean.StudentsInfo;
import com.app.dfjy.std.bean.UpdaBean;
import com.app.dfjy.std.bean.loginBean;
import com.app.dfjy.std.dialog.CustomizeDialog;
import com.app.dfjy.std.dialog.UpdataDialog;
import com.app.dfjy.std.download.DownloadFactory2;
import com.app.dfjy.std.event.LoginEvent;
import com.app.dfjy.std.net.BaseObserver;
import com.app.dfjy.std.net.HttpConnect;
import com.app.dfjy.std.net.RetrofitFactory;
import com.app.dfjy.std.request.AddUpdataRequest;
import com.app.dfjy.std.request.BindingWxRequest;
import com.app.dfjy.std.share.OnThirdLoginListener;
import com.app.dfjy.std.share.ThirdLoginFactory;
import com.app.dfjy.std.utils.DataCleanManager;
import com.app.dfjy.std.utils.DateUtil;
import com.app.dfjy.std.utils.GsonUtil;
import com.app.dfjy.std.utils.ImmersionBarUtils;
import com.app.dfjy.std.utils.LogHelper;
import com.app.dfjy.std.utils.PlatformUtil;
import com.app.dfjy.std.utils.SPUtil;
import com.app.dfjy.std.utils.StatusCodeUtil;
import com.app.dfjy.std.utils.ToastHelper;
import com.example.verificationcodedemo.model.BaseBean;
import com.example.verificationcodedemo.model.BaseSuccessBean;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

/**
 * @description: 设置
 **/
public class SettingActivity extends BaseNetWorkActivity implements OnThirdLoginListener {
    public static int REQUESTCODE = 1;
    @BindView(R.id.tv_clear)
    TextView tvClearCache;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    /**
     * Shows （已绑定） or （未绑定）. onClick compares this exact text to choose between binding and
     * unbinding, so the label strings must stay identical everywhere they are set or read.
     */
    @BindView(R.id.tv_bang)
    TextView mTvbang;
    private String openId;
    @BindView(R.id.tv_data)
    TextView tvData;
    /**
     * Download task created when the user confirms the upgrade and kept so the cancel button can
     * stop that same task; null until then.
     */
    private DownFile mDownFile;
    /**
     * Unbind confirmation dialog, replaced on each showConfirmDialog(String) call after any
     * visible one is dismissed.
     */
    private CustomizeDialog mDialog;
    /**
     * Upgrade dialog; onEvent also feeds it progress and dismisses it once the download reaches
     * status 3.
     */
    private UpdataDialog mUpdataDialog;

    @BindView(R.id.rel_privacy_policy)
    RelativeLayout relPrivacyPolicy;

    @BindView(R.id.rel_user_policy)
    RelativeLayout relUserPolicy;

    @BindView(R.id.rl_unregister)
    RelativeLayout rlUnregister;

    /**
     * Created only in the upgrade confirm handler, so the cancel handler and installApk do nothing
     * with it until a download has been started.
     */
    private DownloadFactory2 mDownloadFactory2;

    /**
     * Starts this screen from any Context with no extras.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ImmersionBarUtils.setBarWhite(this);
        // ButterKnife.bind has to follow setContentView and come before setVersion and initUI,
        // because both write to bound views; with the order changed those fields would still be
        // null.
        ButterKnife.bind(this);
        setVersion();
        // mTvbang is made visible only by a successful response here that carries data, so after a
        // failed request the binding label keeps its layout visibility.
        getBindStatus();
        initUI();
    }

    /**
     * Shows the total cache size inside full-width parentheses. If computing the size throws, the
     * exception is printed and the label keeps its layout text.
     */
    protected void initUI() {
        String totalCacheSize = null;
        try {
            totalCacheSize = DataCleanManager.getTotalCacheSize(this);
            tvData.setText("（" + totalCacheSize + "）");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断版本是否需要更新
     */
    private boolean isUpdata;

    /**
     * Compares the installed version name with the version that getUpData saved earlier. When the
     * installed one compares lower, the row gets the new-version icon and isUpdata becomes true;
     * for example 1.2.0 installed against 1.3.0 saved gives a negative result. With nothing saved,
     * or with equal strings, isUpdata keeps its default false and a tap on the version row does
     * nothing.
     */
    private void setVersion() {
        String versionName = PlatformUtil.getVersionName();

        // An empty saved value means no publish version has been stored, so no comparison is made.
        if (!TextUtils.isEmpty(SPUtil.getVersionCode())) {

            if (!versionName.equals((SPUtil.getVersionCode())) && !TextUtils.isEmpty(versionName)) {

                if (PlatformUtil.compareVersion(
                        versionName, SPUtil.getVersionCode()) < 0) {
                    tvVersion.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_version_new, 0, 0, 0);
                    isUpdata = true;
                } else {
                    isUpdata = false;
                }
            }
        }
    }

    @OnClick({R.id.btn_logout, R.id.rel_third, R.id.rel_collect, R.id.rel_reset_password, R.id.rel_clear_cache,
            R.id.rl_home_setting, R.id.rl_unregister, R.id.rel_privacy_policy, R.id.rel_user_policy, R.id.rl_version, R.id.rl_im_bg_setting, R.id.rel_about})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rel_third:
                // Any text other than exactly （未绑定）, including the layout's initial text before
                // getBindStatus returns, leads to the unbind path.
                if (mTvbang.getText().toString().equals("（未绑定）")) {
                    startLoginWx();
                } else {
                    getSalesVerif();
                }
                break;
            case R.id.rl_version:
                // The update check is only reachable when setVersion found a newer saved version.
                if (isUpdata) {
                    getUpData();
                }
                break;
            case R.id.rel_collect:
                MyVipActivity.Companion.open(this);
                break;
            case R.id.rel_clear_cache:
                DataCleanManager.clearAllCache(this);
                // The label is set to a fixed zero after clearing rather than recomputed with
                // DataCleanManager.
                tvData.setText("(0KB)");
                break;
            case R.id.rel_about:
                AboutActivity.start(this);
                break;
            case R.id.btn_logout:
                logout();
                break;
            case R.id.rel_reset_password:
                ModifyPasswordActivity.starter(this);
                break;
            case R.id.rl_unregister:
                UnregisterActivity.open(this);
                break;
            case R.id.rl_home_setting:
                HomePageSettingActivity.start(this);
                break;
            case R.id.rl_im_bg_setting:
                QueationsSettingBgActivity.start(this, "0");
                break;
            case R.id.rel_privacy_policy:
                // A policy page opens only when a URL has been stored; with an empty value the tap
                // is silently ignored.
                String privacyPolicyUrl = SPUtil.getPrivacyAgreement();
                if (!TextUtils.isEmpty(privacyPolicyUrl)) {
                    WebActivity.start(this, privacyPolicyUrl, false, "隐私政策");
                }
                break;
            case R.id.rel_user_policy:
                String userPolicyUrl = SPUtil.getUserAgreement();
                if (!TextUtils.isEmpty(userPolicyUrl)) {
                    WebActivity.start(this, userPolicyUrl, false, "用户协议");
                }
                break;

        }
    }

    /**
     * 退出登录
     */
    private void logout() {
        // Asks the server to end the session. Local identity is cleared only when the HTTP status
        // is 200 and checkCode accepts the body; any other outcome leaves the user logged in with
        // stored data untouched.
        HttpConnect.networkRequest(RetrofitFactory.getServices(LoginApi.class).logout(), new BaseObserver<Response<BaseSuccessBean>>(this, null) {

            @Override
            protected void onHandleSuccess(Response<BaseSuccessBean> response) {
                try {
                    if (response.code() == 200) {
                        BaseSuccessBean body = response.body();
                        if (body != null && StatusCodeUtil.checkCode(body.getCode(), body.getMsg())) {
                            // Clears stored name, avatar, token, user id, admin status and assist
                            // code, then calls RetrofitFactory.setInstanceNull, opens login, posts
                            // LoginEvent(3) and closes this screen, in that order.
                            SPUtil.putString("name", "");
                            SPUtil.putString("iconurl", "");
                            SPUtil.putString("TOKEN", null);
                            StudentsInfo.setclear();
                            SPUtil.putUserId("");
                            SPUtil.putStatusAdmin("");
                            SPUtil.putUserAssistCode("");
                            RetrofitFactory.setInstanceNull();

                            LoginActivity.starter(SettingActivity.this);

                            EventBus.getDefault().post(new LoginEvent(3));

                            finish();
                        }
                    } else {
                        // errorBody().bytes() can throw IOException, which the catch below hands
                        // to StatusCodeUtil.errorException.
                        String errorBodyData = new String(response.errorBody().bytes());
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), errorBodyData));
                    }
                } catch (IOException e) {
                    StatusCodeUtil.errorException(e);
                }
            }

            @Override
            protected void onHandleError(Throwable e) {
                // Base error handling runs first, then the shared StatusCodeUtil handler.
                super.onHandleError(e);
                StatusCodeUtil.handleErrorException(e);
            }
        });
    }

    /**
     * Shows the unbind confirmation. Confirming dismisses it and calls UnBindingWx; cancelling
     * only dismisses. An already visible dialog is closed first so only one is on screen.
     */
    private void showConfirmDialog(String content) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = new CustomizeDialog(this)
                .setContent(content)
                .setConfirmListener("确定", new CustomizeDialog.OnConfirmListener() {
                    public void onConfirm(CustomizeDialog dialog) {
                        mDialog.dismiss();
                        UnBindingWx();
                    }
                })
                .setCancelListener("取消", new CustomizeDialog.OnCancelListener() {
                    public void onCancel(CustomizeDialog dialog) {
                        mDialog.dismiss();
                    }
                })
                .showDialog();
    }

    /**
     * 登录微信
     */
    private void startLoginWx() {
        SPUtil.putBoolean("useCode", true);
        ThirdLoginFactory.LoginBuilder loginBuilder = new ThirdLoginFactory.LoginBuilder(this);
        // Platform 10 is the same value onThirdLoginSuccess checks, so only results for this
        // platform lead to binding.
        loginBuilder.setPlatform(10);
        // This activity receives the result through onThirdLoginSuccess, onError or onCancel.
        loginBuilder.setOnThirdLoginListener(this);
        ThirdLoginFactory.Companion.getInstance().preformLogin(loginBuilder);
    }

    /**
     * 绑定微信
     **/
    private void BindingWx(String code) {
        // Sends the authorization code with the stored user id and, on success, turns the label
        // into the green bound state. Failure leaves the label unchanged, so the next tap tries
        // binding again. No onHandleError override is given, so network errors get only the
        // BaseObserver default handling.
        BindingWxRequest request = new BindingWxRequest();
        request.setWxCode(code);
        request.setUserId(SPUtil.getUserId());
        HttpConnect.networkRequest(RetrofitFactory.getServices(LoginApi.class).bindingWxGz(request), new BaseObserver<Response<BaseBean<loginBean>>>(this, null) {

            @Override
            protected void onHandleSuccess(Response<BaseBean<loginBean>> response) {
                try {
                    if (response.code() == 200) {
                        BaseBean<loginBean> body = response.body();
                        if (body != null && StatusCodeUtil.checkCode(body.getCode(), body.getMsg())) {
                            mTvbang.setText("（已绑定）");
                            mTvbang.setTextColor(ContextCompat.getColor(SettingActivity.this, R.color.green0EBF7F));
                        }
                    } else {
                        String errorBodyData = new String(response.errorBody().bytes());
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), errorBodyData));
                    }
                } catch (IOException e) {
                    StatusCodeUtil.errorException(e);
                }
            }
        });
    }

    /**
     * 解绑微信
     **/
    private void UnBindingWx() {
        // Sends only the user id, no code. Success turns the label into the red unbound state,
        // which the next tap reads to start binding again. As in BindingWx, network errors get
        // only the BaseObserver default handling.
        BindingWxRequest request = new BindingWxRequest();
        request.setUserId(SPUtil.getUserId());
        HttpConnect.networkRequest(RetrofitFactory.getServices(LoginApi.class).unbindingWxGz(request), new BaseObserver<Response<BaseBean<loginBean>>>(this, null) {

            @Override
            protected void onHandleSuccess(Response<BaseBean<loginBean>> response) {
                try {
                    if (response.code() == 200) {
                        BaseBean<loginBean> body = response.body();
                        if (body != null && StatusCodeUtil.checkCode(body.getCode(), body.getMsg())) {
                            mTvbang.setText("（未绑定）");
                            mTvbang.setTextColor(ContextCompat.getColor(SettingActivity.this, R.color.redE84141));
                        }
                    } else {
                        String errorBodyData = new String(response.errorBody().bytes());
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), errorBodyData));
                    }
                } catch (IOException e) {
                    StatusCodeUtil.errorException(e);
                }
            }
        });
    }

    /**
     * 查看绑定状态
     **/
    private void getBindStatus() {
        // Reads the binding state for the stored user id. isBind equal to 1 means bound; any other
        // value, including null or empty, shows unbound.
        BindingWxRequest request = new BindingWxRequest();
        request.setUserId(SPUtil.getUserId());
        HttpConnect.networkRequest(RetrofitFactory.getServices(LoginApi.class).getBindStatus(request), new BaseObserver<Response<BaseBean<BingStauseBean>>>(this, false) {

            @Override
            protected void onHandleSuccess(Response<BaseBean<BingStauseBean>> response) {
                try {
                    if (response.code() == 200) {
                        BaseBean<BingStauseBean> body = response.body();
                        if (body != null && StatusCodeUtil.checkCode(body.getCode(), body.getMsg()) && body.getData() != null) {
                            // The empty check guards the equals call, so a missing isBind falls
                            // through to the unbound branch.
                            if (!TextUtils.isEmpty(body.getData().getIsBind()) && body.getData().getIsBind().equals("1")) {
                                mTvbang.setText("（已绑定）");
                                mTvbang.setTextColor(ContextCompat.getColor(SettingActivity.this, R.color.green0EBF7F));
                            } else {
                                mTvbang.setText("（未绑定）");
                                mTvbang.setTextColor(ContextCompat.getColor(SettingActivity.this, R.color.redE84141));
                            }
                            mTvbang.setVisibility(View.VISIBLE);
                        }
                    } else {
                        String errorBodyData = new String(response.errorBody().bytes());
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), errorBodyData));
                    }
                } catch (IOException e) {
                    StatusCodeUtil.errorException(e);
                }
            }
        });
    }


    /**
     * 检查更新
     */
    private void getUpData() {
        // Requests the upgrade notice with argument 1, stores its publish version for setVersion
        // on later visits, and opens the upgrade dialog only when the installed version compares
        // lower. For example 2.0.1 installed against 2.1.0 published is negative and the dialog
        // opens; equal strings never reach the comparison.
        HttpConnect.networkRequest(RetrofitFactory.getServices(MeApi.class).getAppUpgradeNotice("1"), new BaseObserver<Response<BaseBean<UpdaBean.Data>>>(this, false) {

            @Override
            protected void onHandleError(Throwable e) {
                super.onHandleError(e);
                StatusCodeUtil.handleErrorException(e);
            }

            @Override
            protected void onHandleSuccess(Response<BaseBean<UpdaBean.Data>> response) {
                try {
                    if (response.code() == 200) {
                        BaseBean<UpdaBean.Data> body = response.body();
                        if (body != null && StatusCodeUtil.checkCode(body.getCode(), body.getMsg()) && body.getData() != null && !TextUtils.isEmpty(body.getData().getPublishVersion())) {
                            String versionName = PlatformUtil.getVersionName();

                            // Stored before the comparison, so the saved value follows the server
                            // even when no upgrade is offered.
                            SPUtil.setVersionCode(body.getData().getPublishVersion());

                            if (!versionName.equals((body.getData().getPublishVersion())) && !TextUtils.isEmpty(versionName)
                                    && PlatformUtil.compareVersion(
                                    versionName, body.getData().getPublishVersion()) < 0) {
                                showConfirmDialog(body.getData());
                            }
                        }
                    } else {
                        String errorBodyData = new String(response.errorBody().bytes());
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), errorBodyData));
                    }
                } catch (IOException e) {
                    StatusCodeUtil.errorException(e);
                }
            }
        });
    }

    /**
     * 判断解绑-推广员
     */
    private void getSalesVerif() {
        // Asks whether unbinding affects promoter rewards. Data equal to 1 selects the reward
        // warning; any other value, null or empty gives the plain question. Both lead to the same
        // dialog and the same UnBindingWx call.
        HttpConnect.networkRequest(RetrofitFactory.getServices(LoginApi.class).getSalesVerif(), new BaseObserver<Response<StringDataBean>>(this, false) {

            @Override
            protected void onHandleError(Throwable e) {
                super.onHandleError(e);
                StatusCodeUtil.handleErrorException(e);
            }

            @Override
            protected void onHandleSuccess(Response<StringDataBean> response) {
                try {
                    if (response.code() == 200) {
                        StringDataBean body = response.body();
                        if (body != null && StatusCodeUtil.checkCode(body.getCode(), body.getMsg())) {
                            if (!TextUtils.isEmpty(body.getData()) && body.getData().equals("1")) {
                                showConfirmDialog("解绑将收不到推广员奖励!确认要解绑吗?");
                            } else {
                                showConfirmDialog("确定解绑？");
                            }
                        }
                    } else {
                        String errorBodyData = new String(response.errorBody().bytes());
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), errorBodyData));
                    }
                } catch (IOException e) {
                    StatusCodeUtil.errorException(e);
                }
            }
        });
    }

    /**
     * Each null or empty field is turned into an empty string before it reaches the dialog.
     * Confirming creates the downloader, starts the apk download, switches the dialog to its
     * progress view and reports the notice id through savaData; cancelling stops the download if a
     * downloader exists and closes the dialog.
     */
    private void showConfirmDialog(UpdaBean.Data profileBean) {
        if (mUpdataDialog != null && mUpdataDialog.isShowing()) {
            mUpdataDialog.dismiss();
        }
        mUpdataDialog = new UpdataDialog(this)
                .setTitle(TextUtils.isEmpty(profileBean.getPublishVersion()) ? "" : profileBean.getPublishVersion())
                .setContent(TextUtils.isEmpty(profileBean.getDescription()) ? "" : profileBean.getDescription())
                .setIsForce(TextUtils.isEmpty(profileBean.isForce()) ? "" : profileBean.isForce())
                .setAppUrl(TextUtils.isEmpty(profileBean.getAppUrl()) ? "" : profileBean.getAppUrl())
                .setTime(TextUtils.isEmpty(profileBean.getPublishDate()) ? "" : "发布时间: " + DateUtil.formatLong3(Long.parseLong(profileBean.getPublishDate())))
                .setConfirmListener("立即升级", new UpdataDialog.OnConfirmListener() {
                    public void onConfirm(UpdataDialog dialog) {
                        mDownloadFactory2 = new DownloadFactory2(BaseAPP.getInstance());
                        // The file name dfwluptata.apk and folder apkFile must match those used in
                        // onEvent and installApk, which locate the download only by these strings.
                        mDownFile = mDownloadFactory2.download2Task(profileBean.getAppUrl(), "dfwluptata.apk", "apkFile", false);
                        mDownloadFactory2.download2(mDownFile);

                        mUpdataDialog.showUpdata();
                        savaData(profileBean.getAppUpgradeNoticeId());
                    }
                })
                .setCancelListener("暂不升级", new UpdataDialog.OnCancelListener() {
                    public void onCancel(UpdataDialog dialog) {
                        if (mDownloadFactory2 != null) {
                            mDownloadFactory2.download2cancel(mDownFile);
                        }
                        mUpdataDialog.dismiss();
                    }
                })
                .showDialog();
    }

    /**
     * 记录
     */
    private void savaData(String id) {
        // Records which upgrade notice the user accepted, sending the user id, the notice id and
        // versionNo 0. The result only passes through checkCode and changes nothing on screen.
        AddUpdataRequest request = new AddUpdataRequest();

        request.setUserId(SPUtil.getUserId());
        request.setAppUpgradeNoticeId(id);
        request.setVersionNo("0");

        HttpConnect.networkRequest(RetrofitFactory.getServices(MeApi.class).sysAppUpgradeList(request), new BaseObserver<Response<BaseSuccessBean>>(this, false) {

            @Override
            protected void onHandleError(Throwable e) {
                super.onHandleError(e);
                StatusCodeUtil.handleErrorException(e);
            }

            @Override
            protected void onHandleSuccess(Response<BaseSuccessBean> response) {
                try {
                    if (response.code() == 200) {
                        BaseSuccessBean body = response.body();
                        if (body != null) {
                            StatusCodeUtil.checkCode(body.getCode(), body.getMsg());
                        }
                    } else {
                        String errorBodyData = new String(response.errorBody().bytes());
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), errorBodyData));
                    }
                } catch (IOException e) {
                    StatusCodeUtil.errorException(e);
                }
            }
        });
    }

    /**
     * Login errors and cancellations are ignored, so the binding label and state stay as they
     * were.
     */
    @Override
    public void onError(int code, String msg) {

    }

    @Override
    public void onCancel(int code, String msg) {

    }

    @Override
    public void onThirdLoginSuccess(int code, String body) {
        // Results for any other platform code are ignored. The body is JSON parsed into
        // SendAuth.Resp, and a non-empty code field is passed to BindingWx.
        if (code == 10) {
            SendAuth.Resp resp = GsonUtil.buildGson().fromJson(body, SendAuth.Resp.class);
            if (resp != null) {

                if (!TextUtils.isEmpty(resp.code)) {
                    BindingWx(resp.code);
                } else {
                    ToastHelper.show("获取微信code失败");
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProgressBean bean) {
        if (bean.getName().equals("dfwluptata.apk")) {
            int currentOffset = (int) ((((float) bean.getCurrentOffset()) / ((float) bean.getTotalLength())) * 100);
            LogHelper.d("进度" + currentOffset);

            if (mUpdataDialog != null && mUpdataDialog.isShowing()) {
                mUpdataDialog.showUpdataInt(currentOffset);
            }
            // Installation starts before the dialog is dismissed; installApk returns without
            // action if no downloader was created or the file does not exist.
            if (bean.getStatus() == 3) {
                installApk();

                if (mUpdataDialog != null && mUpdataDialog.isShowing()) {
                    mUpdataDialog.dismiss();
                }
            }
        }
    }

    /**
     * Finds the downloaded file by the same name and folder used when the download began, then
     * opens it with an ACTION_VIEW intent typed as an Android package archive.
     */
    private void installApk() {
        if (mDownloadFactory2 != null) {
            File file = mDownloadFactory2.getFile("dfwluptata.apk", "apkFile");
            if (!file.exists()) return;
            Intent it = new Intent(Intent.ACTION_VIEW);
            // From Android 7.0 (API 24) file:// URIs may not be shared, so a content URI is used
            if (android.os.Build.VERSION.SDK_INT >= 24) {
                // The authority must match a FileProvider declared for this package; otherwise
                // getUriForFile throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
                it.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                Uri uri = Uri.parse("file://" + file.toString());
                it.setDataAndType(uri, "application/vnd.android.package-archive");
            }
            // NEW_TASK starts the installer in its own task, and the read grant lets it open the
            // content URI passed in the intent.
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(it);
        }
    }
}
