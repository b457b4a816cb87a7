/*
 * Builds okdownload tasks for named files and tracks each one by file name as a DownFile, whose
 * status field decides what a later download request does. createDownloadTask builds a task and
 * records a fresh DownFile and listener for it. The download methods then start it through
 * Myenqueue and set status to 1. Because taskMap lives in the companion object, every instance
 * reads and replaces the same entries, and a reused name overwrites the earlier one.
 */
package com.app.dfjy.std.download

import android.content.Context

import com.app.dfjy.std.application.BaseAPP
import com.app.dfjy.std.bean.DownFile
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.queryFile1
import com.app.dfjy.std.utils.queryFileList
import com.liulishuo.okdownload.DownloadTask

import java.io.File

class DownloadFactory2(val mContext: Context) {

    val receiverMap = mutableMapOf<String, CancelReceiver>()
    val listenerMap = mutableMapOf<String, MyDownloadListener4WithSpeed>()

    companion object{
        // Shared by all instances and exposed to Java as a static getter; keys are the file names
        // passed in, including any added extension.
        @JvmStatic
        val taskMap = mutableMapOf<String, DownFile>()
    }
    /**
     * 开始下载
     *
     * @param url 文件下载地址
     * @param fileName 文件名称
     * @param path 文件保存路径
     */
    fun startDown(url: String, fileName: String, path: String) {
        // getParentFile turns path into the save directory: two fixed paths are used as given, and
        // any other value becomes an app-specific external folder or the cache directory.
        val parentFile: File = path.let { getParentFile(mContext, it) }
        val task = DownloadTask.Builder(url, parentFile)
                .setFilename(fileName)
                .setPassIfAlreadyCompleted(true)
                .setMinIntervalMillisCallbackProcess(1500)
                .setAutoCallbackToUIThread(true)
                .build()
        // The listener stored in listenerMap and the one passed to enqueue are two separate
        // objects over the same DownFile.
        taskMap[fileName] = DownFile(fileName, url, 0L, 0L, 0, path, task)
        listenerMap.put(fileName, MyDownloadListener4WithSpeed(mContext, taskMap[fileName]))
        task.enqueue(MyDownloadListener4WithSpeed(mContext, taskMap[fileName]))
    }
    /**
     * 创建下载任务
     *
     * @param url 文件下载地址
     * @param fileName 文件名称
     * @param path 文件保存路径
     */
    fun createDownloadTask(url: String, fileName: String, path: String,redown:Boolean):DownloadTask{
        val parentFile: File = path.let { getParentFile(mContext, it) }

        val task = DownloadTask.Builder(url, parentFile)
                .setFilename(fileName)
                .setPassIfAlreadyCompleted(redown)
                .setMinIntervalMillisCallbackProcess(1500)
                .setAutoCallbackToUIThread(true)
                .build()
        taskMap[fileName] = DownFile(fileName,url,0,0,0,path,task)
        listenerMap.put(fileName, MyDownloadListener4WithSpeed(mContext, taskMap[fileName]))
        return task
    }
    fun createDownloadTask(url: String, fileName: String, path: String,offset:Long,size:Long,redown:Boolean):DownloadTask{
        val parentFile: File = path.let { getParentFile(mContext, it) }

        val task = DownloadTask.Builder(url, parentFile)
                .setFilename(fileName)
                .setPassIfAlreadyCompleted(redown)
                .setMinIntervalMillisCallbackProcess(1500)
                .setAutoCallbackToUIThread(true)
                .build()
        // offset and size are only recorded in the DownFile; the builder is not given them.
        taskMap[fileName] = DownFile(fileName,url,offset,size,0,path,task)
        listenerMap.put(fileName, MyDownloadListener4WithSpeed(mContext, taskMap[fileName]))
        return task
    }
    /**
     * Each call builds a new listener bound to the given DownFile; it neither changes status nor
     * touches taskMap, so callers set status afterwards.
     */
    fun Myenqueue(task: DownFile){
        task.downloadTask.enqueue(MyDownloadListener4WithSpeed(mContext, task))
    }
    /**
     * Cancels and forgets the entry; an unknown name does nothing.
     */
    fun MyenqueueCancel(fileTypeName:String){
        taskMap[fileTypeName]?.let {
            it.downloadTask.cancel()
            taskMap.remove(fileTypeName)
        }
    }
    /**
     * Iterates over snapshots of both maps, so entries can be read while looping; the maps
     * themselves are not cleared.
     */
    fun unRegister() {
        for ((fileName, _) in receiverMap.toList()) {
            mContext.unregisterReceiver(receiverMap[fileName])
        }
        for ((fileName, _) in listenerMap.toList()) {
            listenerMap[fileName]?.releaseTaskEndRunnable()
        }
    }

    fun fileNameWithType(fileUrl: String, fileName: String): String {
        try {
            val type = fileUrl.substringBefore("?").substringBefore("#").substringAfterLast("/").split(".")
            return if (type.size > 1) "$fileName.${type[type.size - 1]}" else fileName
        } catch (ex: Exception) {
            return fileName
        }
    }

    fun download(url1: String, fileTypeName: String,path:String,redown:Boolean) {
        LogHelper.d("下载地址：$url1")
        val task = taskMap[fileTypeName]
        if (null == task){
            val files = queryFileList(BaseAPP.getInstance(),path)
            var down = true
            // For the "PDFAgree" path the existing-file check and every toast in this method are
            // skipped, so that file is fetched silently each time it has no entry.
            if (files!=null && ("PDFAgree" != path)){
                for (index in files.indices){
                    if (files[index].name == fileTypeName){
                        down = false
                        break
                    }
                }
                if (!down){
                    ToastHelper.show("已完成缓存")
                    return
                }
            }
            // createDownloadTask already stores a status-0 DownFile for this name; the DownFile
            // built next wraps the same task and replaces that entry with status 1.
            val downTask = createDownloadTask(url1, fileTypeName,path,redown)
            val downFile = DownFile(fileTypeName,url1,0,0,0,path,downTask)
            Myenqueue(downFile)
            downFile.status = 1
            if ("PDFAgree" != path)
                ToastHelper.show("开始下载")
            taskMap[fileTypeName] = downFile
        }else{
            var task1:DownFile
            // A changed URL for the same name starts over with a new task; the same URL reuses the
            // stored DownFile and its status.
            if (task.url != url1){
                // createDownloadTask puts its own status-0 DownFile for this name into taskMap.
                // task1 is a different object and replaces that entry.
                task1 = DownFile(fileTypeName,url1,0,0,0,path,createDownloadTask(url1, fileTypeName,path,redown))
                taskMap[fileTypeName] = task1
                LogHelper.d("下载地址task.url=："+task1.url)
            }else
                task1 = task
            if (task1.status == 0){//开始下载
                // Rebuilds the task if the stored DownFile carries none, before enqueuing.
                if ( task1.downloadTask ==null)
                    task1.downloadTask = createDownloadTask(url1, fileTypeName, path, redown)
                Myenqueue(task1)
                task1.status = 1
                if ("PDFAgree" != path)
                    ToastHelper.show("开始下载")
            }else if (task1.status == 1){//下载中
                if ("PDFAgree" != path)
                    ToastHelper.show("下载中")
            }else if (task1.status == 2){//下载暂停
                Myenqueue(task1)
                task1.status = 1
                if ("PDFAgree" != path)
                    ToastHelper.show("继续下载")
            }else if (task1.status == 3){//下载完成
                if ("PDFAgree" != path)
                    ToastHelper.show("已完成下载")
            }else{//默认未设置
                // For any status outside 0 to 3, okdownload's own status decides: a RUNNING task
                // is left alone, otherwise it is enqueued again and marked 1.
                if (com.liulishuo.okdownload.StatusUtil.getStatus(task1.downloadTask) == com.liulishuo.okdownload.StatusUtil.Status.RUNNING){//下载中
                    if ("PDFAgree" != path)
                        ToastHelper.show("下载中")
                }else{
                    Myenqueue(task1)
                    task1.status = 1
                    if ("PDFAgree" != path)
                        ToastHelper.show("下载中")
                }
            }
        }
    }
    /**
     * Deletes every listed file in path with the same name, then returns a new DownFile without
     * enqueuing it; the caller starts it with download2, download3 or download4.
     */
    fun download2Task(url1: String, fileTypeName: String,path:String,redown:Boolean):DownFile {
        LogHelper.d("下载地址：$url1")
        var task: DownFile?
        val files = queryFileList(BaseAPP.getInstance(),path)
        if (files!=null){
            for (index in files.indices){
                if (files[index].name == fileTypeName){
                    files[index].delete()
                }
            }
        }
        task = DownFile(fileTypeName,url1,0,0,0,path,createDownloadTask(url1, fileTypeName,path,redown))
        return task
    }
    /**
     * Same as download2Task, but looks up the single file through queryFile1 and deletes it only
     * if it exists.
     */
    fun download3Task(url1: String, fileTypeName: String,path:String,redown:Boolean):DownFile {
        LogHelper.d("下载地址：$url1")
        var task: DownFile?
        val file = queryFile1(BaseAPP.getInstance(),path,fileTypeName)
        if (file!=null&&file.exists())
            file!!.delete()
        task = DownFile(fileTypeName,url1,0,0,0,path,createDownloadTask(url1, fileTypeName,path,redown))
        return task
    }
    /**
     * Enqueues regardless of current status.
     */
    fun download2(task1: DownFile) {
                Myenqueue(task1)
                task1.status = 1
    }
    /**
     * Status 1 only shows a toast; any other status is enqueued and set to 1, with the start toast
     * shown only for status 0.
     */
    fun download3(task1: DownFile) {
        if (task1.status == 1){//下载中
            ToastHelper.show("发送中")
        }else {
            if (task1.status == 0 )//开始下载
                ToastHelper.show("开始发送")
            Myenqueue(task1)
            task1.status = 1
        }
    }
    fun download4(task1: DownFile) {
        if (task1.status == 1){//下载中
            ToastHelper.show("下载中")
        }else {
            if (task1.status == 0 )//开始下载
                ToastHelper.show("开始下载")
            Myenqueue(task1)
            task1.status = 1
        }
    }
    /**
     * Only cancels the task; status and taskMap entries stay as they were.
     */
    fun download2cancel(task1: DownFile) {
        task1.downloadTask.cancel()
    }
    fun getFile(fileTypeName:String,path: String): File? {
        return com.app.dfjy.std.utils.queryFile2(BaseAPP.getInstance(),path,fileTypeName)
    }
}
