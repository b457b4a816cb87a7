/*
 * Helpers for the download factories: scaling byte counts onto a ProgressBar and resolving the
 * directory each download is saved in.
 */
package com.app.dfjy.std.download

import android.content.Context
import android.util.Log
import android.widget.ProgressBar

import com.app.dfjy.std.utils.FileUtils

import java.io.File

val URL =
    "https://cdn.llscdn.com/yy/files/tkzpx40x-lls-LLS-5.7-785-20171108-111118.apk"


/**
 * Scales offset over total onto the bar's max and truncates, e.g. offset 250 of total 1000 with
 * max 100 gives 25.
 */
fun calcProgressToView(progressBar: ProgressBar, offset: Long, total: Long) {
    val max = progressBar.max
    val progress = offset.toFloat() / total * max
    progressBar.progress = progress.toInt()
}


/**
 * 取得文件保存目录
 *
 * @param context
 * @param path
 */
fun getParentFile(context: Context,path: String): File {
    var externalSaveDir:File?  = null
    // Two FileUtils constants are taken as absolute paths; any other value names a subfolder of
    // app-specific external storage, with cacheDir used when that storage is unavailable.
    if (path == FileUtils.TXT_DIR_PDF){
        externalSaveDir = File(path)
        Log.e("download", "externalSaveDir: $externalSaveDir")
    }else if (path == FileUtils.IMAGE_DIR){
        externalSaveDir = File(path)
        Log.e("download", "externalSaveDir: $externalSaveDir")
    }else {
        externalSaveDir = context.getExternalFilesDir(path)
        if (externalSaveDir == null) {
            // 外部存储不可用时改用缓存目录
            externalSaveDir = context.cacheDir
            Log.e("download", "getCacheDir: $externalSaveDir")
        } else {
            Log.e("download", "externalSaveDir: $externalSaveDir")
        }
    }
    // Every branch assigns a non-null directory before this line.
    return externalSaveDir!!
}
