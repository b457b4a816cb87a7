/*
 * Bound service that runs one DownloadTask at a time for clients holding its DownloadBinder. A
 * client binds and may call getService().setDownloadListener. It then calls startDownload, and
 * pause and cancel act on the last task started. Task results arrive in the private listener,
 * which toasts each outcome and forwards only success to the client listener.
 */
package com.app.dfjy.std.downfile

import android.app.Service
import android.content.Intent
import android.os.AsyncTask
import android.os.Binder
import android.os.Environment
import android.os.IBinder
import android.widget.Toast
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.ToastHelper
import java.io.File

class DownLoadService : Service(){


    private var downloadTask: DownloadTask? = null
    private var downloadUrl: String? = null
    private var mlistener: DownloadListener? = null
    private var mPath: String = ""

    interface DownloadListener{
        fun onSuccess(path: String)
    }

    /**
     * Called from the task's onPostExecute on the main thread, so toasts can be shown directly.
     */
    private val listener = object : DownLoadListener {
        override fun onSuccess(path:String) {

            if (mlistener!=null)mlistener!!.onSuccess(path)

            Toast.makeText(this@DownLoadService, "下载成功", Toast.LENGTH_SHORT).show()
            ToastHelper.show("下载成功")
        }

        override fun onFailed() {
            Toast.makeText(this@DownLoadService, "下载失败", Toast.LENGTH_SHORT).show()
            ToastHelper.show("下载失败")
        }

        override fun onPaused() {
            Toast.makeText(this@DownLoadService, "Paused", Toast.LENGTH_SHORT).show()
            ToastHelper.show("暂停下载")
        }

        override fun onCanceled() {
            Toast.makeText(this@DownLoadService, "Canceled", Toast.LENGTH_SHORT).show()
            ToastHelper.show("取消下载")
        }

        override fun onProgress(progress: Int) {

        }

    }

    private val mBinder = DownloadBinder()

    override fun onBind(intent: Intent?): IBinder {
        return mBinder
    }


    inner class DownloadBinder : Binder() {
        fun startDownload(url: String, path: String) {

            try{
                LogHelper.d("url="+url)

                if (url.isEmpty()){

                    Toast.makeText(this@DownLoadService, "暂无文件！", Toast.LENGTH_SHORT).show()
                    ToastHelper.show("暂无文件！")

                    return
                }else{
                    // Any URL starting with http passes, which includes https; an ftp: URL, for
                    // example, is rejected with a toast.
                    if (!(url.startsWith("https")||url.startsWith("http"))){

                        Toast.makeText(this@DownLoadService, "暂无文件！", Toast.LENGTH_SHORT).show()
                        ToastHelper.show("暂无文件！")

                        return
                    }
                }

                // A start during a running task is ignored; a finished, paused or cancelled task
                // is replaced.
                if (downloadTask?.status == AsyncTask.Status.RUNNING) {
                    return
                }

                downloadUrl = url
                mPath = path
                // A fresh AsyncTask is built each time because one instance can execute only once;
                // url and path become params[0] and params[1].
                downloadTask = DownloadTask(applicationContext,listener).apply {
                    execute(downloadUrl, path)   //开始下载
                }

                Toast.makeText(this@DownLoadService, "开始下载...", Toast.LENGTH_SHORT).show()
                ToastHelper.show("开始下载")

            }catch (e:Exception){

            }

        }

        fun pauseDownload() {

            if (downloadTask != null)
                downloadTask!!.pauseDownload()
        }

        fun cancelDownload() {

            // Cancelling only raises the task's flag; the task stops at its next read and deletes
            // its partial file in its finally block.
            if (downloadTask != null) {
                downloadTask!!.cancelDownload()
            } else {
                if (downloadUrl != null) {

                    val fileName = downloadUrl!!.substring(downloadUrl!!.lastIndexOf("/"))
                    val directory =
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path
                    val file = File(directory + fileName)
                    if (file.exists()) {
                        file.delete()
                    }

                    Toast.makeText(this@DownLoadService, "Canceled", Toast.LENGTH_SHORT).show()
                    ToastHelper.show("取消下载")
                }
            }
        }

        /**
         * Lets a bound client reach setDownloadListener, which lives on the service, not the
         * binder.
         */
        fun getService():DownLoadService{
            return this@DownLoadService
        }
    }

    fun setDownloadListener(listener: DownloadListener) {
        mlistener = listener
    }
}
