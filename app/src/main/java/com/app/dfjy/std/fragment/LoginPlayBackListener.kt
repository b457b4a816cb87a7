/*
 * Handles the result of a playback login, following the same flow as the live listener. It sets up
 * the account, checks the channel type and launches the cloud-class activity. Here it plays back
 * the recording identified by vid in PLAYBACK list mode. The viewer id comes from the
 * constructor's studentId instead of the shared StudentsInfo singleton, while the nickname and
 * picture still come from the singleton.
 */
package com.app.dfjy.std.fragment

import android.text.TextUtils
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.StudentsInfo
import com.easefun.polyv.livecloudclass.scenes.PLVLCCloudClassActivity
import com.easefun.polyv.livecommon.module.config.PLVLiveChannelConfigFiller
import com.easefun.polyv.livecommon.module.config.PLVLiveScene
import com.plv.livescenes.feature.login.IPLVSceneLoginManager
import com.plv.livescenes.feature.login.PLVPlaybackLoginResult
import com.plv.livescenes.playback.video.PLVPlaybackListType
import com.plv.thirdpart.blankj.utilcode.util.ToastUtils

/**
 * vid picks the recording to play and studentId is sent as the viewer id; userId, appId and
 * appSecret are only used for account setup.
 */
class LoginPlayBackListener(
    private val userId: String,
    private val appId: String,
    private val appSecret: String,
    private val fragment: WoDeFragment,
    private val channelId: String,
    private val vid: String,
    private val studentId: String
) : IPLVSceneLoginManager.OnLoginListener<PLVPlaybackLoginResult> {
    override fun onLoginSuccess(plvPlaybackLoginResult: PLVPlaybackLoginResult) {
        // A null or empty nickname falls back to the same fixed default used for live login.
        var nickName = StudentsInfo.getInstance().nickName ?: "学员"
        if (TextUtils.isEmpty(nickName)) {
            nickName = "学员"
        }
        PLVLiveChannelConfigFiller.setupAccount(userId, appId, appSecret)
        val channelTypeNew = plvPlaybackLoginResult.getChannelTypeNew()
        val langType = plvPlaybackLoginResult.getLangType() ?: ""
        if (PLVLiveScene.isCloudClassSceneSupportType(channelTypeNew)) {
            // Unlike the live launch, this call takes the recording's vid, an empty string
            // argument and the playback list type. requireActivity still throws if the fragment
            // has been detached.
            val result = PLVLCCloudClassActivity.launchPlayback(
                fragment.requireActivity(),
                channelId,
                channelTypeNew,
                vid,
                "",
                studentId,
                nickName,
                StudentsInfo.getInstance().profilePicture,
                PLVPlaybackListType.PLAYBACK,
                langType
            )
            // A failed launch is reported through the result's error message, not by an exception.
            if (!result.isSuccess) {
                ToastUtils.showShort(result.errorMessage)
            }
        } else {
            // Reached when the channel type returned by login is not a cloud-class type; nothing
            // is launched.
            ToastUtils.showShort(R.string.plv_scene_login_toast_cloudclass_no_support_type)
        }
    }

    override fun onLoginFailed(msg: String, throwable: Throwable) {
    }
}
