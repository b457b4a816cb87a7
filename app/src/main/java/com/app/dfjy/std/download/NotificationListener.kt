/*
 * Turns okdownload's callbacks for one task into a single progress notification. The owner calls
 * setAction and then initNotification, which registers the channel and fixes the icon, title and
 * flags on one shared builder. Each callback then changes that builder and reposts it under the
 * task id, so every update replaces the previous notification. infoReady stores the total length
 * that later progress calls scale against, and taskEnd leaves a dismissible final notice and runs
 * the attached runnable only when the download completed.
 */
package com.app.dfjy.std.download

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.SpeedCalculator
import com.liulishuo.okdownload.core.breakpoint.BlockInfo
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend

/**
 * Shows one download's progress as a notification titled with the file name, with the cancel
 * action set on it, and runs the end runnable when the download has completed.
 */
class NotificationListener(private val context: Context, private val fileName: String) :
    DownloadListener4WithSpeed() {
    private val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val builder = NotificationCompat.Builder(context, CHANNEL_ID)
    private var action: NotificationCompat.Action? = null
    private var taskEndRunnable: Runnable? = null
    /**
     * Stays 0 until infoReady, so any progress posted before then has a maximum of 0; with a total
     * of 1000 and an offset of 250 the bar shows a quarter filled.
     */
    private var totalLength = 0L

    fun attachTaskEndRunnable(runnable: Runnable) {
        taskEndRunnable = runnable
    }

    fun releaseTaskEndRunnable() {
        taskEndRunnable = null
    }

    fun setAction(action: NotificationCompat.Action) {
        this.action = action
    }

    /**
     * Must run after setAction, since the action is added only here, and before the first
     * callback, since the small icon needed to post a notification is set only here.
     */
    fun initNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from O on; below that the builder's channel id is ignored.
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW))
        }
        // Only-alert-once keeps the frequent reposts from progress from alerting again, and
        // ongoing stops the notification from being swiped away while the task runs.
        builder.setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentTitle(fileName)
            .setOnlyAlertOnce(true)
            .setOngoing(true)
        action?.let { builder.addAction(it) }
    }

    override fun taskStart(task: DownloadTask) {
        builder.setContentText("等待下载").setProgress(0, 0, true)
        manager.notify(task.id, builder.build())
    }

    override fun connectStart(task: DownloadTask, blockIndex: Int, requestHeaderFields: MutableMap<String, MutableList<String>>) {
    }

    override fun connectEnd(task: DownloadTask, blockIndex: Int, responseCode: Int, responseHeaderFields: MutableMap<String, MutableList<String>>) {
    }

    override fun infoReady(task: DownloadTask, info: BreakpointInfo, fromBreakpoint: Boolean, model: Listener4SpeedAssistExtend.Listener4SpeedModel) {
        totalLength = info.totalLength
        builder.setContentText("下载中").setProgress(totalLength.toInt(), info.totalOffset.toInt(), false)
        manager.notify(task.id, builder.build())
    }

    override fun progressBlock(task: DownloadTask, blockIndex: Int, currentBlockOffset: Long, blockSpeed: SpeedCalculator) {
    }

    override fun progress(task: DownloadTask, currentOffset: Long, taskSpeed: SpeedCalculator) {
        builder.setContentText("下载中 " + taskSpeed.speed()).setProgress(totalLength.toInt(), currentOffset.toInt(), false)
        manager.notify(task.id, builder.build())
    }

    override fun blockEnd(task: DownloadTask, blockIndex: Int, info: BlockInfo, blockSpeed: SpeedCalculator) {
    }

    override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?, taskSpeed: SpeedCalculator) {
        // Clearing the actions removes the cancel button, and ongoing false with a zero progress
        // leaves a dismissible notice without a bar.
        builder.mActions.clear()
        builder.setOngoing(false).setProgress(0, 0, false)
            .setContentText(if (cause == EndCause.COMPLETED) "下载完成" else "下载未完成")
        manager.notify(task.id, builder.build())
        // Canceled or failed tasks also end here but leave the runnable unrun.
        if (cause == EndCause.COMPLETED) {
            taskEndRunnable?.run()
        }
    }

    companion object {
        private const val CHANNEL_ID = "download"
    }
}
