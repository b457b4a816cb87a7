/*
 * Shows the splash screen, fetches the "domains" dictionary from the server, and derives the user
 * and privacy agreement URLs from the entry whose type id is "35". It stores those URLs in
 * preferences. On the first launch it shows a rule dialog that must be confirmed. Otherwise it
 * calls intoNext, which after a short delay opens the main screen or the login screen depending on
 * the saved login state. Each failure branch of the request, parse or lookup also ends in
 * intoNext, so a broken network only skips the URL update.
 */
package com.app.dfjy.std.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.LoginActivity;
import com.app.dfjy.std.activity.MainActivity;
import com.app.dfjy.std.apiurl.DictApi;
import com.app.dfjy.std.application.BaseAPP;
import com.app.dfjy.std.bean.DictBean;
import com.app.dfjy.std.bean.DifficultHtmlBean;
import com.app.dfjy.std.dialog.RuleDialog;
import com.app.dfjy.std.net.BaseObserver;
import com.app.dfjy.std.net.HttpConnect;
import com.app.dfjy.std.net.RetrofitFactory;
import com.app.dfjy.std.utils.CommonUtil;
import com.app.dfjy.std.utils.GsonUtil;
import com.app.dfjy.std.utils.ImmersionBarUtils;
import com.app.dfjy.std.utils.SPUtil;
import com.app.dfjy.std.utils.StatusCodeUtil;
import com.app.dfjy.std.utils.ToastHelper;
import com.app.dfjy.std.utils.reclaim.AppStatusManager;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {
    /**
     * Dialog shown on first launch; kept so a second call to showRuleDialog can dismiss the
     * earlier one first.
     */
    private RuleDialog mDialog;
    /**
     * Delay in milliseconds before intoNext leaves the splash screen.
     */
    private static final long TIME_LENGTH_MILLISECONDS = 500;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);
        ImmersionBarUtils.setNoBarBlack(this);
        // When the app is already running and the launcher sends MAIN/LAUNCHER again, this
        // non-root splash instance finishes so the existing task comes forward instead of
        // restarting the flow on top of it.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }
        initUI();
    }

    private void initUI() {
        // The device UUID is generated once and then reused on later launches, because it is only
        // written while empty.
        if (TextUtils.isEmpty(SPUtil.getUserUUID())) {
            SPUtil.putUserUUID(CommonUtil.getMyUUID());
        }
        getRule();
    }

    /**
     * Posts the routing step with a 500 ms delay. It checks SPUtil.isLogin at run time rather than
     * when it is posted, then sets the app status to 1 and finishes so the splash is not left on
     * the back stack.
     */
    private void intoNext() {
        new Handler().postDelayed(() -> {
            if (SPUtil.isLogin()) {
                MainActivity.start(SplashActivity.this, false);
            } else {
                LoginActivity.starter(SplashActivity.this);
            }
            AppStatusManager.getInstance().setAppStatus(1);
            finish();
        }, TIME_LENGTH_MILLISECONDS);
    }

    private void getRule() {
        // The observer gets the raw Response, so the HTTP code, the body and the error body are
        // all checked by hand below.
        HttpConnect.networkRequest(RetrofitFactory.getServices(DictApi.class).getDict("domains"), new BaseObserver<Response<ResponseBody>>(SplashActivity.this, null) {
            @Override
            protected void onHandleSuccess(Response<ResponseBody> responseBody) {
                try {
                    if (responseBody.code() == 200) {
                        if (responseBody.body() == null) {
                            intoNext();
                            return;
                        }
                        String body = responseBody.body().string();
                        DifficultHtmlBean tharBean = GsonUtil.buildGson().fromJson(body, DifficultHtmlBean.class);
                        if (tharBean != null) {
                            if (StatusCodeUtil.checkCode(tharBean.getCode(), tharBean.getMsg())) {
                                // A null data object or an empty domain list skips the URL update;
                                // if getDomains itself returns null, the resulting exception is
                                // caught below and still navigates.
                                if (tharBean.getData() != null && tharBean.getData().getDomains().size() > 0) {
                                    List<DictBean> domainLists = tharBean.getData().getDomains();
                                    // Starts from a new bean so domainBean is never null; if no
                                    // item has type id "35", the new bean's item name is what the
                                    // emptiness check tests.
                                    DictBean domainBean = new DictBean();
                                    for (DictBean item : domainLists) {
                                        if (TextUtils.equals("35", item.getDictTypeId())) {
                                            domainBean = item;
                                            break;
                                        }
                                    }
                                    String domainUrl = domainBean.getItemName();
                                    if (TextUtils.isEmpty(domainUrl)) {
                                        intoNext();
                                        return;
                                    }
                                    // Plain concatenation, so the stored host must end with a
                                    // slash: a host "X/" gives "X/pages/agreement/user".
                                    String userAgreement = domainUrl + "pages/agreement/user";
                                    String privacyAgreement = domainUrl + "pages/agreement/privacy";
                                    SPUtil.putString("webUrlHost", domainUrl);
                                    SPUtil.putUserAgreement(userAgreement);
                                    SPUtil.putPrivacyAgreement(privacyAgreement);
                                    // Returns without navigating; the dialog's confirm button is
                                    // then the only way forward.
                                    if (SPUtil.isFirstSplash()) {
                                        showRuleDialog(userAgreement, privacyAgreement);
                                        return;
                                    }
                                    intoNext();
                                } else {
                                    intoNext();
                                }
                            } else {
                                intoNext();
                            }
                        } else {
                            intoNext();
                        }
                    } else {
                        // For non-200 codes, the raw error body text is passed with the code to
                        // build the toast message, and the app still moves on.
                        String error = new String(responseBody.errorBody().bytes());
                        ToastHelper.show(StatusCodeUtil.errorToast(responseBody.code(), error));
                        intoNext();
                    }
                } catch (Exception e) {
                    // Any parse or IO failure while reading the body still navigates before the
                    // error is reported.
                    intoNext();
                    StatusCodeUtil.errorException(e);
                }
            }

            @Override
            public void onHandleError(Throwable e) {
                // Transport-level errors go to the base observer first, then navigate the same way
                // as a failed response.
                super.onHandleError(e);
                intoNext();
                StatusCodeUtil.handleErrorException(e);
            }
        });
    }

    private void showRuleDialog(String userAgreement, String privacyAgreement) {
        // Dismisses a still-showing earlier dialog so two dialogs never stack.
        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
        mDialog = new RuleDialog(this).setUserAgreement(userAgreement).setPrivacyAgreement(privacyAgreement).setRuleListener(new RuleDialog.RuleClickListener() {
            @Override
            public void onConfirm() {
                // Confirming navigates, clears the first-launch flag so later launches skip the
                // dialog, and then calls the application's SetInit.
                intoNext();
                SPUtil.setFirstSplash(false);
                BaseAPP.getInstance().SetInit();
            }

            @Override
            public void onCancel() {
                // Declining only closes the splash; the first-launch flag stays set, so the dialog
                // appears again on the next launch.
                finish();
            }
        });
        mDialog.show();
    }

}
