/*
 * Shows the about screen: it styles the name text, sets a version status line, and opens the user
 * agreement or privacy policy URLs in WebActivity when they are stored. Tapping linear_area2
 * requests the upgrade notice through HttpConnect. When the response passes the HTTP and
 * business-code checks and its publishVersion compares below the installed version name,
 * showConfirmDialog builds the update dialog. Non-200 responses have their error body read and
 * shown as a toast, and an IOException goes to StatusCodeUtil.errorException. The one dialog field
 * is shared between the request callback and the dialog's own cancel action.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import com.app.dfjy.std.R
import com.app.dfjy.std.apiurl.MeApi
import com.app.dfjy.std.bean.UpdaBean
import com.app.dfjy.std.dialog.UpdataDialog
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.GoMarketUtils
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.PlatformUtil
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.example.verificationcodedemo.model.BaseBean
import kotlinx.android.synthetic.main.activity_about.*
import retrofit2.Response
import java.io.IOException

/**
 * @类描述：关于我们
 */
class AboutActivity : BaseNetWorkActivity() {
    /**
     * Holds the most recently built update dialog, so a later showConfirmDialog can dismiss one
     * that is still showing, and the cancel action can close it.
     */
    private var mUpdataDialog: UpdataDialog? = null

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val starter = Intent(context, AboutActivity::class.java)
            context.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        ImmersionBarUtils.setBarWhite(this)
        findViewById<TextView>(R.id.tv_name).typeface = DisplayUtil.getTypefaceDinMedium(this)
        setVersion()

        click(linear_area2) {
            getUpData()
        }

        click(tv_note3) {
            if (!TextUtils.isEmpty(SPUtil.getUserAgreement())) {
                // The link opens only when the stored URL is non-empty; otherwise the tap does
                // nothing.
                WebActivity.start(this, SPUtil.getUserAgreement(), false, "示例科技用户服务协议")
            }
        }
        click(tv_note5) {
            if (!TextUtils.isEmpty(SPUtil.getPrivacyAgreement())) {
                WebActivity.start(this, SPUtil.getPrivacyAgreement(), false, "隐私政策")
            }
        }
    }

    private fun setVersion() {
        val version = PlatformUtil.getVersionName()
        // tv_info changes only when the stored version code is non-empty, differs from the
        // installed version name, and the name itself is non-empty; in every other case it keeps
        // its layout text. With all three true, a negative compareVersion result empties the text
        // and any other result shows the up-to-date message.
        if (!TextUtils.isEmpty(SPUtil.getVersionCode()) && version != SPUtil.getVersionCode()) {
            if (!TextUtils.isEmpty(version)) {
                if (PlatformUtil.compareVersion(version, SPUtil.getVersionCode()) < 0) {
                    tv_info.text = ""
                } else {
                    tv_info.text = "已是最新版本"
                }
            }
        }
    }


    private fun getUpData() {
        HttpConnect.networkRequest(RetrofitFactory.getServices(MeApi::class.java).getAppUpgradeNotice("1"), object : BaseObserver<Response<BaseBean<UpdaBean.Data>>>(this@AboutActivity, false) {
            override fun onHandleSuccess(t: Response<BaseBean<UpdaBean.Data>>?) {
                try {
                    // Two checks in turn: HTTP status 200, then StatusCodeUtil.checkCode on the
                    // body's code and msg, with 0 and "" used when either is null.
                    if (t != null && t.code() == 200) {
                        val profileBean: BaseBean<UpdaBean.Data>? = t.body()
                        if (profileBean != null && StatusCodeUtil.checkCode(
                                        profileBean.code ?: 0,
                                        profileBean.msg ?: ""
                                )
                        ) {
                            if (profileBean.data != null) {
                                if (!TextUtils.isEmpty(profileBean.data?.publishVersion)) {
                                    val version = PlatformUtil.getVersionName()
                                    // The dialog needs three things: a non-empty installed
                                    // version, a publishVersion that differs from it, and a
                                    // negative compareVersion(installed, published) result. Equal
                                    // strings skip the comparison entirely.
                                    if (version != (profileBean.data?.publishVersion ?: "") && !TextUtils.isEmpty(version)) {
                                        if (PlatformUtil.compareVersion(version, profileBean.data?.publishVersion) < 0) {
                                            showConfirmDialog(profileBean.data!!)
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        t.let {
                            // Reading errorBody().bytes() can throw IOException, which the
                            // surrounding catch passes to StatusCodeUtil.errorException.
                            val string = String(t!!.errorBody()!!.bytes())
                            ToastHelper.show(StatusCodeUtil.errorToast(t.code(), string))
                        }
                    }
                } catch (e: IOException) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(error: Throwable?) {
                // The base handler runs first, and only a non-null error is passed on to
                // StatusCodeUtil.
                super.onHandleError(error)
                if (error != null) {
                    StatusCodeUtil.handleErrorException(error)
                }
            }
        })
    }

    fun showConfirmDialog(profileBean: UpdaBean.Data?) {
        // Dismisses a dialog that is still open before its reference is replaced, so two update
        // dialogs are not shown together.
        if (mUpdataDialog?.isShowing == true) {
            mUpdataDialog?.dismiss()
        }
        mUpdataDialog = UpdataDialog(this)
                .setTitle(profileBean?.publishVersion ?: "")
                .setContent(profileBean?.description ?: "")
                .setIsForce(profileBean?.isForce ?: "")
                .setAppUrl(profileBean?.appUrl ?: "")
                .setTime("发布时间: " + DateUtil.formatLong3(profileBean?.publishDate?.toLongOrNull() ?: 0L))
                .setConfirmListener("立即升级") {
                    // The confirm action launches only when appUrl is non-null and does not
                    // dismiss the dialog itself.
                    profileBean?.appUrl?.let {
                        GoMarketUtils.launchApp(this, it)
                    }
                }
                .setCancelListener("暂不升级") {
                    mUpdataDialog?.dismiss()
                }.showDialog()
    }
}
