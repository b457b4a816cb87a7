package com.app.dfjy.std.download

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.PatternMatcher

import androidx.core.app.NotificationCompat

import com.app.dfjy.std.utils.ToastHelper
import com.liulishuo.okdownload.DownloadTask

class DownloadFactory(val mContext: Context) {

    val receiverMap = mutableMapOf<String, CancelReceiver>()
    val taskMap = mutableMapOf<String, DownloadTask>()
    val listenerMap = mutableMapOf<String, NotificationListener>()

    /**
     * 开始下载
     *
     * @param url 文件下载地址
     * @param fileName 文件名称
     * @param path 文件保存路径
     */
    fun startDown(url: String, fileName: String, path: String) {
        val notificationListener = NotificationListener(mContext, fileName)
        // All three maps are keyed by fileName, so starting the same name again replaces the
        // earlier entries.
        listenerMap.put(fileName, notificationListener)
        notificationListener.attachTaskEndRunnable {
            ToastHelper.show("下载完成")
        }
        val intent = Intent(CancelReceiver.ACTION)
        intent.data = Uri.fromParts("download", fileName, null)
        // Every call uses request code 0 and the same action; the file name in the data keeps
        // each notification's PendingIntent separate.
        val pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val action = NotificationCompat.Action(0, "Cancel", pendingIntent)
        notificationListener.setAction(action)
        notificationListener.initNotification()
        val parentFile = path.let { getParentFile(mContext, it) }
        val task = DownloadTask.Builder(url, parentFile)
                .setFilename(fileName)
                .setPassIfAlreadyCompleted(true)
                .setMinIntervalMillisCallbackProcess(1500)
                .setAutoCallbackToUIThread(false)
                .build()
        taskMap.put(fileName, task)
        val cancelFilter = IntentFilter(CancelReceiver.ACTION)
        cancelFilter.addDataScheme("download")
        cancelFilter.addDataSchemeSpecificPart(fileName, PatternMatcher.PATTERN_LITERAL)
        val cancelReceiver = CancelReceiver(task)
        // Each call registers another receiver for the same action. It only matches the cancel
        // broadcast carrying its own file name.
        receiverMap[fileName]?.let { mContext.unregisterReceiver(it) }
        mContext.registerReceiver(cancelReceiver, cancelFilter)
        receiverMap.put(fileName, cancelReceiver)
        GlobalTaskManager.getImpl().attachListener(task, notificationListener)
        GlobalTaskManager.getImpl().enqueueTask(task, notificationListener)
        GlobalTaskManager.getImpl().addAutoRemoveListenersWhenTaskEnd(task.id)
    }

    fun unRegister(){
        for ((fileName, _) in receiverMap.toList()){
            mContext.unregisterReceiver(receiverMap[fileName])
        }
        for ((fileName, _) in listenerMap.toList()){
            listenerMap[fileName]?.releaseTaskEndRunnable()
        }
    }
    /**
     * For example, "doc" with "files/a.pdf" gives "doc.pdf", because the text after the last dot
     * of the last path segment is appended.
     */
    fun fileNameWithType(fileUrl:String,fileName:String):String{
        try {
            val type = (Uri.parse(fileUrl).lastPathSegment ?: "").split(".")
            return if (type.size > 1) "$fileName.${type[type.size-1]}"  else fileName
        }catch (ex:Exception){
            return fileName
        }
    }
}
