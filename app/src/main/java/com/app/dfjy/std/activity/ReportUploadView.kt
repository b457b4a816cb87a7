/*
 * Handles a single-file upload for QuestionsActivity. On success it closes the dialog, pairs the
 * returned URL with fileUrl, and merges the entry into mImagePaths for setUrl.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.QUsersBean
import com.app.dfjy.std.dialog.DialogLoadingFile
import com.app.dfjy.std.utils.AliyunUploadFile
import com.app.dfjy.std.utils.LogHelper

class ReportUploadView(private val dialog: DialogLoadingFile, private val fileUrl: String, private val activity: QuestionsActivity) : AliyunUploadFile.AliyunUploadView {
    override fun UploadSuccess(url: String) {
        dialog.dismiss()
        LogHelper.d("链接UploadSuccess-oss--$url")
        val qShow = QUsersBean.QShowUrlData()
        qShow.imageUrl = (url)
        // This upload is always recorded as an image, so videoUrl stays empty.
        qShow.videoUrl = ("")
        qShow.pathUrl = fileUrl

        activity.mImagePathsLast.add(qShow)
        activity.mImagePaths.addAll(activity.mImagePathsLast)
        activity.setUrl(activity.mImagePaths)
    }

    override fun Uploaddefeated(error: String) {
        dialog.dismiss()
        LogHelper.d("链接Uploaddefeated-oss--$error")
    }
}
