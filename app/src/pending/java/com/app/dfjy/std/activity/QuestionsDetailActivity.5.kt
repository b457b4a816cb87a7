package com.app.dfjy.std.activity

import android.content.DialogInterface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.QUsersBean
import com.app.dfjy.std.dialog.BottomQuestionsAudioDialog
import com.app.dfjy.std.dialog.CustomizeTipDialog
import com.app.dfjy.std.dialog.DialogFactory
import com.app.dfjy.std.share.OnShareListener
import com.app.dfjy.std.utils.AliyunUploadFile
import com.app.dfjy.std.utils.CustomPermissionInterceptor
import com.app.dfjy.std.utils.GlideEngine
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SoftKeyboardHelper
import com.app.dfjy.std.utils.TMentionEditText
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.audio.AudioPlayer
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.plv.foundationsdk.permission.PLVFastPermission

class QuestionsDetailActivity : BaseNetWorkActivity(), OnShareListener {
    private var mTipDialog: CustomizeTipDialog? = null
    private var mAudioDialog: BottomQuestionsAudioDialog? = null
    private var mPalySbView: SeekBar? = null
    private var mPalyTime: TextView? = null
    private var mPalyTimeNum: Long? = null
    private var mPalyView: ImageView? = null
    private var isPaly = false
    private var isPause = false
    private var countDown = 0
    private var softKeyboardHelper: SoftKeyboardHelper? = null
    private var rangeList: MutableList<TMentionEditText.Range?>? = null
    var mQSendUrl: ArrayList<QUsersBean.QSendImageData?> = ArrayList<QUsersBean.QSendImageData?>()
    var mQSendAudioLast: ArrayList<QUsersBean.QSendAudioData?> = ArrayList<QUsersBean.QSendAudioData?>()

    private fun showConfirmDialog(title: String, content: String) {
        // A dialog that is already showing is dismissed first, so repeated calls never stack two
        // dialogs.
        if (mTipDialog != null && mTipDialog!!.isShowing()) mTipDialog!!.dismiss()
        mTipDialog = CustomizeTipDialog(this)
            .setTitle(title)
            .setContent(content)
            .setConfirmListener("确定") { tipDialog: CustomizeTipDialog? -> tipDialog!!.dismiss() }
            .setCancelListener("取消") { tipDialog: CustomizeTipDialog? -> tipDialog!!.dismiss() }
            .showDialog()
    }

    fun saveAudio() {
        val permissionList: MutableList<IPermission> = ArrayList<IPermission>()
        permissionList.add(PermissionLists.getRecordAudioPermission())
        // When the microphone permission is missing, the audio dialog opens from the callback and
        // only after a full grant. Any denial offers a jump to the app settings instead.
        if (!XXPermissions.isGrantedPermissions(
                this@QuestionsDetailActivity,
                permissionList as MutableList<IPermission?>
            )
        ) {
            val dialogInterceptor = CustomPermissionInterceptor()
            dialogInterceptor.setTitle("申请获取麦克风权限说明")
            dialogInterceptor.setContent("为方便您发送语音消息，进行摄像和音视频通话，请允许我们访问麦克风。")
            XXPermissions.with(this@QuestionsDetailActivity)
                .permissions(permissionList)
                .interceptor(dialogInterceptor)
                .request(object : OnPermissionCallback {
                    override fun onResult(
                        grantedList: MutableList<IPermission?>,
                        deniedList: MutableList<IPermission?>
                    ) {
                        if (deniedList.isEmpty()) {
                            showAudioDialog()
                        } else {
                            DialogFactory.createConfirmDialog(
                                this@QuestionsDetailActivity,
                                "申请获取麦克风权限被拒绝，请到应用设置的权限管理中恢复",
                                "确定",
                                "取消",
                                false
                            ) { dialog: DialogInterface?, which: Int ->
                                PLVFastPermission.getInstance().jump2Settings(this@QuestionsDetailActivity)
                            }
                        }
                    }
                })
            // Returns so the dialog is not also opened before the permission result arrives.
            return
        }
        showAudioDialog()
    }

    private fun showAudioDialog() {
        // Dismisses any showing audio dialog before creating a new one, for the same reason.
        if (mAudioDialog != null && mAudioDialog!!.isShowing()) mAudioDialog!!.dismiss()
        mAudioDialog = BottomQuestionsAudioDialog(this)
            .setParamListener(object : BottomQuestionsAudioDialog.ParamChangeListener {
                override fun paraChange(url: String, length: Int) {
                    LogHelper.d("回调url=$url")
                    sendAmr(url, length)
                }
            })
        mAudioDialog?.show()
    }

    fun deleteAudio() {
        // 删除音频
        val rlBtAudio = findViewById<View>(R.id.rlBtAudio) as RelativeLayout
        rlBtAudio.visibility = View.GONE
        // The separator views are hidden only when no images remain, because they are still needed
        // while images are present.
        if (mQSendUrl.size <= 0) {
            findViewById<View>(R.id.view_bt).visibility = View.GONE
            findViewById<View>(R.id.view_bt_bottom).visibility = View.GONE
        }
        // Only the first recorded audio's remote file is deleted. Its voice URL must be non-null
        // or this throws. The list is then cleared either way.
        if (mQSendAudioLast.size > 0) {
            val URLkey = mQSendAudioLast.get(0)!!.getVoiceUrl()
            deleteOssFile(URLkey!!)
        }
        mQSendAudioLast.clear()
        // Stops playback so the deleted audio does not keep playing.
        AudioPlayer.getInstance().stopPlay()
    }

    fun deleteOssFile(url: String) {
        val file = AliyunUploadFile(DeleteOssFileListener())
        file.DeleteFile("dfwl-mmc-object", url, 0)
    }

    fun setAudio(
        mAudioPaly: ImageView,
        mSbAudioPaly: SeekBar,
        mTvProgressInfo: TextView,
        mVoiceUrl: String,
        length: String
    ) {
        // When a different item's play button is pressed, the earlier item's playback is stopped
        // and its icon, bar and time label are reset. This runs before the toggle below, so the
        // new item always starts from the not-playing branch.
        if (mPalyView != null && mPalyView != mAudioPaly) {
            AudioPlayer.getInstance().stopPlay()
            isPaly = false
            if (mPalyView != null) {
                mPalyView!!.setImageResource(R.mipmap.ic_q_audio_paly)
            }
            if (mPalySbView != null) {
                mPalySbView!!.setProgress(0)
            }
            if (mPalyTime != null) {
                // Shows whole seconds, so 12500 is displayed as 12".
                mPalyTime!!.setText("" + mPalyTimeNum?.div(1000) + '"')
            }
        }
        if (isPaly) {
            //正在播放
            isPaly = false
            mAudioPaly.setImageResource(R.mipmap.ic_q_audio_paly)
            AudioPlayer.getInstance().pauseRecord()

            isPause = false
        } else {
            isPaly = true
            mAudioPaly.setImageResource(R.mipmap.ic_q_audio_pause)
            isPause = true
            // A fresh start from mVoiceUrl and the progress timer only happen when playRecord()
            // returns false. Otherwise the existing playback continues.
            if (AudioPlayer.getInstance().playRecord() == false) { // 回放
                // Only a callback with isStop true resets this item's icon, bar and label to the
                // idle state. The other case only logs.
                AudioPlayer.getInstance().startPlay(mVoiceUrl) { isStop ->
                    if (isStop) {
                        LogHelper.d("播放结束AudioPaly")
                        isPaly = false
                        mAudioPaly.setImageResource(R.mipmap.ic_q_audio_paly)
                        mSbAudioPaly.setProgress(0)
                        mTvProgressInfo.setText("" + length + '"')
                    } else {
                        LogHelper.d("关闭播放AudioPaly")
                    }
                }
                // The length string is whole seconds and is turned into milliseconds for the
                // progress timer, so "12" becomes 12000. A non-numeric length makes toLong()
                // throw.
                setProgressrTime(
                    ("" + length)!!.toLong() * 1000,
                    mSbAudioPaly,
                    mAudioPaly,
                    mTvProgressInfo
                ) //设置播放时长
            }
        }
    }

    fun SetSeekBar(mSBPaly: SeekBar) {
        mSBPaly.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                seekBar?.isSelected = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.isSelected = false
                // Treats the seek bar progress as a percentage of the player's duration. Integer
                // division happens first, so a duration of 65000 at progress 40 gives 40 * 650 =
                // 26000, and any duration under 100 always seeks to 0.
                countDown = (seekBar?.progress ?: 0) * (AudioPlayer.getInstance().getDuration() / 100)
                AudioPlayer.getInstance().palySeekTo(countDown)
            }
        })
    }

    /**
     * 打开相机 相册
     */
    fun addImg() {
        val permissionList: MutableList<IPermission> = ArrayList<IPermission>()
        permissionList.add(PermissionLists.getWriteExternalStoragePermission())
        permissionList.add(PermissionLists.getReadExternalStoragePermission())
        permissionList.add(PermissionLists.getCameraPermission())
        // All three of storage write, storage read and camera must be granted. If any is denied,
        // the picker stays closed and the settings prompt is shown.
        if (!XXPermissions.isGrantedPermissions(
                this@QuestionsDetailActivity,
                permissionList as MutableList<IPermission?>
            )
        ) {
            val dialogInterceptor = CustomPermissionInterceptor()
            dialogInterceptor.setTitle("申请获取存储、相机权限说明")
            dialogInterceptor.setContent("为方便您保存照片和视频到设备，请允许我们写入照片和视频到设备。\n为方便您拍摄照片或视频以发送给朋友，以及进行视频通话，请允许我们访问摄像头。")
            XXPermissions.with(this@QuestionsDetailActivity)
                .permissions(permissionList)
                .interceptor(dialogInterceptor)
                .request(object : OnPermissionCallback {
                    override fun onResult(
                        grantedList: MutableList<IPermission?>,
                        deniedList: MutableList<IPermission?>
                    ) {
                        if (deniedList.isEmpty()) {
                            OpenFile()
                        } else {
                            DialogFactory.createConfirmDialog(
                                this@QuestionsDetailActivity,
                                "申请获取存储、相机权限被拒绝，请到应用设置的权限管理中恢复",
                                "确定",
                                "取消",
                                false
                            ) { dialog: DialogInterface?, which: Int ->
                                PLVFastPermission.getInstance().jump2Settings(this@QuestionsDetailActivity)
                            }
                        }
                    }
                })
            // Returns so the picker opens only from the permission callback.
            return
        }
        OpenFile()
    }

    /**
     * 打开相机查看
     */
    fun OpenFile() {
        // At most 5 images in total. With 3 already chosen, the picker allows 2 more.
        if (mQSendUrl.size >= 5) {
            ToastHelper.show("最多选择5张")
        } else {
            // Picked images come back to the activity's result handler under request code 188.
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(5 - mQSendUrl.size)
                .imageSpanCount(4)
                .isWithVideoImage(true)
                .isCompress(true)
                .minimumCompressSize(200)
                .forResult(188)
        }
    }
    fun OpenFileCheck(it: Int, dataList: List<LocalMedia?>?) {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofAll())
            .imageEngine(GlideEngine.createGlideEngine())
            .openExternalPreview(it, dataList)
    }
    fun updateInputText(
        ids: java.util.ArrayList<String>,
        names: java.util.ArrayList<String>,
        type: String
    ) {
        // Empty ids means nothing to mention, and the field is left untouched.
        if (ids.isEmpty()) {
            return
        }
        if (findViewById<TMentionEditText>(R.id.etCommentsContent) != null) {

            // Besides building the id-to-name map, this call also rebuilds displayInputString. It
            // must run before displayInputString is read below.
            val mentionMap = getDisplayAtNameMap(ids, names)
            findViewById<TMentionEditText>(R.id.etCommentsContent).setMentionMap(mentionMap)
            val start: Int = findViewById<TMentionEditText>(R.id.etCommentsContent).selectionEnd
            // Nothing is inserted when the field has no selection (-1).
            if (start != -1) {
                // When type is empty, the first character of the joined names is dropped before
                // insertion, so "AnnBob" is inserted as "nnBob".
                if (type == "") {
                    displayInputString =
                        displayInputString!!.substring(1, displayInputString!!.length)
                }
                val text: String =
                    findViewById<TMentionEditText>(R.id.etCommentsContent).getText()
                        .insert(start, displayInputString).toString()
                // The rebuilt text is a plain String with no spans. The colour span is re-applied
                // over every mention range before the text is set back.
                val builder = SpannableStringBuilder()
                builder.append(text)
                for (range in findViewById<TMentionEditText>(R.id.etCommentsContent).getRangeList()) {
                    builder.setSpan(
                        ForegroundColorSpan(getResources().getColor(R.color.blueBF47F7)),
                        range.from,
                        range.to,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                findViewById<TMentionEditText>(R.id.etCommentsContent).setText(builder)
                // Puts the caret right after the inserted names.
                findViewById<TMentionEditText>(R.id.etCommentsContent).setSelection(start + displayInputString!!.length)
                if (findViewById<TMentionEditText>(R.id.etCommentsContent).getText()
                        .toString().length > 0
                ) {
                    if (!findViewById<TMentionEditText>(R.id.etCommentsContent).hasFocus()) {
                        findViewById<TMentionEditText>(R.id.etCommentsContent).setFocusable(true)
                        findViewById<TMentionEditText>(R.id.etCommentsContent).setFocusableInTouchMode(
                            true
                        )
                        findViewById<TMentionEditText>(R.id.etCommentsContent).requestFocus()
                        LogHelper.d("获取焦点")
                    }
                    if (softKeyboardHelper != null) {
                        softKeyboardHelper!!.showSoftKeyboard(
                            findViewById<TMentionEditText>(
                                R.id.etCommentsContent
                            )
                        )
                    }
                }
            }
        }
    }

    private var displayInputString: String? = ""
    private fun getDisplayAtNameMap(
        ids: java.util.ArrayList<String>,
        names: java.util.ArrayList<String>
    ): MutableMap<String, String> {
        val mentionMap: MutableMap<String, String> = HashMap()
        displayInputString = ""
        var i = 0
        // names must be at least as long as ids, or indexing throws. A duplicate id keeps only its
        // last name in the map, but every name is still appended to displayInputString.
        while (i <= ids.size - 1) {
            mentionMap[ids[i]] = names[i]
            displayInputString += names[i]
            i++
        }
        return mentionMap
    }
}
