/*
 * Handles the result of a live-channel login. On success it registers the account credentials with
 * the channel config and checks that the returned channel type is supported by the cloud-class
 * scene. It then starts the live activity from the hosting fragment's activity, using the current
 * student's id, nickname and picture. An unsupported type, a failed launch or a failed login each
 * end in a short toast.
 */
package com.app.dfjy.std.fragment

import android.text.TextUtils
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.StudentsInfo
import com.easefun.polyv.livecloudclass.scenes.PLVLCCloudClassActivity
import com.easefun.polyv.livecommon.module.config.PLVLiveChannelConfigFiller
import com.easefun.polyv.livecommon.module.config.PLVLiveScene
import com.plv.livescenes.feature.login.IPLVSceneLoginManager
import com.plv.livescenes.feature.login.PLVLiveLoginResult
import com.plv.thirdpart.blankj.utilcode.util.ToastUtils

class LoginLiveListener(
    private val userId: String,
    private val appId: String,
    private val appSecret: String,
    private val fragment: WoDeFragment,
    private val channelId: String
) : IPLVSceneLoginManager.OnLoginListener<PLVLiveLoginResult> {

    override fun onLoginSuccess(plvLiveLoginResult: PLVLiveLoginResult) {
        // The elvis covers a null nickname and the isEmpty check covers an empty one, so the
        // launch always receives a non-empty display name.
        var nickName = StudentsInfo.getInstance().nickName ?: "学员"
        if (TextUtils.isEmpty(nickName)) {
            nickName = "学员"
        }
        // Runs only after a successful login, and before the activity is launched.
        PLVLiveChannelConfigFiller.setupAccount(userId, appId, appSecret)
        val channelTypeNew = plvLiveLoginResult.getChannelTypeNew()
        val langType = plvLiveLoginResult.getLangType() ?: ""
        // Channel types the cloud-class scene does not support skip the launch entirely and only
        // show the no-support toast.
        if (PLVLiveScene.isCloudClassSceneSupportType(channelTypeNew)) {
            // requireActivity throws IllegalStateException if the fragment has been detached by
            // the time this callback arrives.
            val result = PLVLCCloudClassActivity.launchLive(
                fragment.requireActivity(),
                channelId,
                channelTypeNew,
                StudentsInfo.getInstance().userId,
                nickName,
                StudentsInfo.getInstance().profilePicture,
                langType
            )
            // The launch reports failure through its result object rather than an exception, so
            // its error message is surfaced here.
            if (!result.isSuccess) {
                ToastUtils.showShort(result.errorMessage)
            }
        } else {
            ToastUtils.showShort(R.string.plv_scene_login_toast_cloudclass_no_support_type)
        }
    }

    /**
     * Only the message reaches the user; the throwable is not logged or rethrown.
     */
    override fun onLoginFailed(msg: String, throwable: Throwable) {
        ToastUtils.showShort(msg)
    }
}
