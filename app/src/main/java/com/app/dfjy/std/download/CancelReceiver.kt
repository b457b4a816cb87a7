/*
 * Cancels every DownloadTask it holds when a broadcast arrives. The constructor's task is held
 * first and addTask appends more, so one cancel signal can stop several downloads.
 */
package com.app.dfjy.std.download

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.liulishuo.okdownload.DownloadTask

class CancelReceiver(downloadTask: DownloadTask) : BroadcastReceiver() {
    val taskList = mutableListOf<DownloadTask>()

    init {
        taskList.add(downloadTask)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        for (task in taskList) {
            task.cancel()
        }
    }

    fun addTask(downloadTask: DownloadTask) {
        taskList.add(downloadTask)
    }

    companion object {
        val ACTION = "cancelDownload"
    }
}
