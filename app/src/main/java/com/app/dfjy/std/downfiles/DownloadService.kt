/*
 * Bound service that hands itself to clients through DownloadBinder so they can start downloads
 * and query tasks. Every query delegates to the shared state in DownloadManager, so the tasks do
 * not belong to any single binding.
 */
package com.app.dfjy.std.downfiles

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.app.dfjy.std.downfiles.DownloadManager.DLFile
import com.app.dfjy.std.downfiles.DownloadManager.DownloadCallback
import com.app.dfjy.std.downfiles.DownloadManager.DownloadTask
import com.app.dfjy.std.downfiles.DownloadManager.findTask
import com.app.dfjy.std.downfiles.DownloadManager.tasks

class DownloadService : Service() {

    var binder:IBinder? = null
    override fun onBind(intent: Intent?): IBinder? {
        return binder
    }

    override fun onUnbind(intent: Intent?): Boolean {
        return super.onUnbind(intent)
    }

    override fun onCreate() {
        super.onCreate()
        // The binder is created here so that onBind returns it instead of null.
        binder = DownloadBinder()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        return super.onStartCommand(intent, flags, startId)
    }


    /**
     * Builds a fresh task for each call, and the task is only findable once download(df) registers
     * it under df.fileName.
     */
    fun startDownload(df:DLFile, callback:DownloadCallback?){
        val task = DownloadTask()
        callback?.also { task.setDownloadCallback(callback) }
        task.download(df)
    }

    fun getTask(name: String?) = findTask(name)
    fun getTask() = tasks()
    fun getDLFiles() = DownloadManager.getDLFiles()
    /**
     * Clients cast the IBinder they receive to this class and call getService to reach the methods
     * above.
     */
    inner class DownloadBinder(): Binder() {
        fun getService(): DownloadService{
            return this@DownloadService
        }
    }

}
