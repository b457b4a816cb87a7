/*
 * Turns okdownload callbacks for one download into app state and EventBus events. infoReady
 * records the total length. progress copies the offset and size into the DownFile bean, keeps that
 * bean in DownloadFactory2.taskMap and posts a ProgressBean. taskEnd sets the bean's status, may
 * show a toast chosen from the bean's path, and posts a final ProgressBean on completion or error.
 * The DownFile passed to the constructor is changed in place by these callbacks, so anything
 * holding it sees the live offset, size and status.
 */
package com.app.dfjy.std.download

import android.content.Context

import com.app.dfjy.std.bean.DownFile
import com.app.dfjy.std.bean.ProgressBean
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.ToastHelper
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.SpeedCalculator
import com.liulishuo.okdownload.core.Util
import com.liulishuo.okdownload.core.breakpoint.BlockInfo
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend

import org.greenrobot.eventbus.EventBus

/**
 * The task argument is the app's DownFile record, not the okdownload DownloadTask. It may be null,
 * in which case the posted events fall back to default name and status values.
 */
class MyDownloadListener4WithSpeed(context: Context, task: DownFile?) :
    DownloadListener4WithSpeed() {
    private var mContext = context
    /**
     * Stays 0 until infoReady sets it, so any ProgressBean posted before then reports a total of
     * 0.
     */
    private var totalLength: Long = 0 //文件总长度
    private var readableTotalLength: String? = null
    private var taskEndRunnable: Runnable? = null

    private var mBean = task
    fun attachTaskEndRunnable(taskEndRunnable: Runnable) {
        this.taskEndRunnable = taskEndRunnable
    }

    fun releaseTaskEndRunnable() {
        this.taskEndRunnable = null
    }

    override fun taskStart(task: DownloadTask) {
        LogHelper.d("bqt-【1、taskStart】")
    }

    override fun connectStart(
        task: DownloadTask,
        blockIndex: Int,
        requestHeaderFields: MutableMap<String?, MutableList<String?>?>
    ) {
        LogHelper.d("bqt-【3、connectStart】" + blockIndex)
        // Posts zero progress so observers can show the task as started before any bytes arrive.
        EventBus.getDefault().post(
            ProgressBean(
                0,
                totalLength,
                mBean?.fileName?:"",
                mBean?.status?:0,
            )
        )
    }

    override fun connectEnd(
        task: DownloadTask,
        blockIndex: Int,
        responseCode: Int,
        responseHeaderFields: MutableMap<String?, MutableList<String?>?>
    ) {
        LogHelper.d("bqt-【4、connectEnd】" + blockIndex + "，" + responseCode)
    }

    override fun taskEnd(
        task: DownloadTask,
        cause: EndCause,
        realCause: Exception?,
        taskSpeed: SpeedCalculator
    ) {
        if (cause == EndCause.COMPLETED) {
            LogHelper.d("bqt-【taskEnd】--$totalLength")
            // The two exact path values finish without a toast. Any other path goes through the
            // suffix checks below in order, and the first match picks the message, with a plain
            // success toast as the fallback. For example, a path ending in "mkst" gets the module
            // message.
            when (mBean?.path) {
                // These downloads finish without a toast
                "PDFAgree" -> {

                }
                "FileCollect" -> {

                }
                else->{
                    when {
                        mBean?.path?.endsWith("examPDF") == true -> {
                            ToastHelper.show("下载成功!已在学习\"下载\"练习中")
                        }
                        mBean?.path?.endsWith("zsdst")== true -> {
                            ToastHelper.show("下载成功!已在题库\"下载\"知识点刷题中")
                        }
                        mBean?.path?.endsWith("mkst")== true -> {
                            ToastHelper.show("下载成功!已在题库\"下载\"模块点刷题中")
                        }
                        mBean?.path?.endsWith("lnzt")== true -> {
                            ToastHelper.show("下载成功!已在题库\"下载\"套卷刷题中")
                        }
                        else->{
                            ToastHelper.show("下载成功")
                        }
                    }
                }
            }

            // 3: completed
            mBean?.status = 3
            // Only completion removes the entry. Stopped or failed tasks stay in the map with
            // status 2 and their last offset.
            DownloadFactory2.taskMap.remove(mBean?.fileName)

            // This last event reports the offset as equal to the total, so observers see the
            // download as full.
            EventBus.getDefault().post(
                ProgressBean(
                    totalLength,
                    totalLength,
                    mBean?.fileName?:"",
                    mBean?.status?:0,
                )
            )
        } else {
            // 2: stopped or failed
            mBean?.status = 2
            if (cause== EndCause.CANCELED) {
                ToastHelper.show("取消下载")
            } else if (cause== EndCause.ERROR) {
                LogHelper.d("bqt-【任务出错】")
                LogHelper.d("bqt-${(realCause?.message)?:"\n【任务出错】${realCause?.stackTraceToString()}"}")
                // Only errors post an event in this branch, reusing the last offset stored by
                // progress. For cancels and busy causes only the bean's status changes, and
                // observers keep the previous event.
                EventBus.getDefault().post(
                    ProgressBean(mBean?.currentOffset?:0,totalLength,mBean?.fileName?:"",mBean?.status?:0)
                )
            } else if (cause== EndCause.FILE_BUSY  ||  cause== EndCause.SAME_TASK_BUSY || cause== EndCause.PRE_ALLOCATE_FAILED) {
                LogHelper.d("bqt-【taskEnd】" + cause.name)
            } else {
                LogHelper.d("bqt-【taskEnd】" + cause.name)
            }
        }

    }

    override fun infoReady(
        task: DownloadTask,
        info: BreakpointInfo,
        fromBreakpoint: Boolean,
        model: Listener4SpeedAssistExtend.Listener4SpeedModel
    ) {
        totalLength = info.totalLength
        readableTotalLength = Util.humanReadableBytes(totalLength, true)
        // The division is in floats, so 250 of 1000 bytes gives 25.0. A total of 0 yields NaN or
        // Infinity rather than an exception, and the value is only logged.
        val currentProgress = info.totalOffset.toFloat() / totalLength * 100
        LogHelper.d("bqt-【2、infoReady】当前进度$currentProgress%，$info")
    }

    override fun progress(task: DownloadTask, currentOffset: Long, taskSpeed: SpeedCalculator) {
        val readableOffset: String = Util.humanReadableBytes(currentOffset, true)
        val progressStatus: String = "$readableOffset/$readableTotalLength"
        val speed = taskSpeed.speed()
        val currentProgress = currentOffset.toFloat() / totalLength * 100

        // These fields are updated on every progress callback, so they are current when taskEnd
        // builds its error event from them.
        mBean?.currentOffset = currentOffset
        mBean?.fileSize = totalLength
        // Puts the same bean back under its file name each time, which also re-registers it if it
        // was missing.
        DownloadFactory2.taskMap[mBean?.fileName?:""] = mBean!!
        EventBus.getDefault().post(
            ProgressBean(
                currentOffset,
                totalLength,
                mBean?.fileName?:"",
                mBean?.status?:0,
            )
        )

        LogHelper.d("bqt-【progress】--$currentProgress")
    }

    override fun blockEnd(
        task: DownloadTask,
        blockIndex: Int,
        info: BlockInfo?,
        blockSpeed: SpeedCalculator
    ) {
    }

    override fun progressBlock(
        task: DownloadTask,
        blockIndex: Int,
        currentBlockOffset: Long,
        blockSpeed: SpeedCalculator
    ) {
    }
}
