/*
 * Keeps a process-wide map of resumable HTTP downloads keyed by file name and writes each response
 * body into a file under external storage. A DownloadTask registers itself in the shared map when
 * download(DLFile) starts, requests bytes from its saved downloadSize onward, and on a successful
 * body copies it on a new thread into the file at that offset. The copy loop reports progress
 * through DownloadCallback and checks the cancel and stop flags before each read. Finishing,
 * cancelling and failing remove the task from the map; stopping leaves it there, with progress
 * kept in its DLFile so restartDownload can resume. The map is locked around each lookup, insert,
 * removal and iteration in this object.
 */
package com.app.dfjy.std.downfiles

import android.os.Environment
import com.app.dfjy.std.bean.ADTFile
import com.app.dfjy.std.net.RetrofitFactory
import java.io.File
import java.io.InputStream
import java.io.RandomAccessFile
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object DownloadManager {
    /**
     * Folder under the external storage root; files live in its "files" subfolder, and both
     * findFile and saveToSD build their paths from its current value.
     */
    var SAVE_PATH = ""
    private const val DOWNLOAD_ING = 1

    /**
     * Keyed by DLFile.fileName, not saveName, so a second download with the same fileName replaces
     * the earlier entry.
     */
    private val tasks = hashMapOf<String, DownloadTask>()
    /**
     * Returns null unless both the files folder and the named file exist under the current
     * SAVE_PATH; name is the on-disk save name.
     */
    fun findFile(name: String): File? {
        val fileDir = File(Environment.getExternalStorageDirectory(), "$SAVE_PATH${File.separator}files")
        if (!fileDir.exists()) return null
        val tempFile = File(fileDir, name)
        if (!tempFile.exists()) return null

        return tempFile
    }
    fun findTask(taskName: String?) = synchronized(tasks) { tasks[taskName] }

    fun tasks() = tasks
    /**
     * Only raises flags, and each copy loop acts on them before its next read; a task still
     * waiting for its response is handled once its loop begins, because only download(DLFile)
     * clears the flags.
     */
    fun cancelAll() = synchronized(tasks) { tasks.forEach { (t, u) -> u.cancel() } }
    fun stopAll() = synchronized(tasks) { tasks.forEach { (t, u) -> u.stop() } }

    /**
     * The list holds the live DLFile objects, so their downloadSize keeps changing while copies
     * run.
     */
    fun getDLFiles(): List<DLFile?> {
        val ks = ArrayList<DLFile?>(tasks.size)
        synchronized(tasks) { tasks.forEach { (t, u) -> ks.add(u.getInfo()) } }
        return ks
    }


    /**
     * downloadSize is both the resume offset sent as the Range start and the running count the
     * copy loop updates.
     */
    class DLFile(
        val fileId: String,
        val fileName: String,
        val saveName: String,
        val url: String,
        val fileSize: Long,
        var downloadSize: Long,
        var extraDta: Any?
    ) : ADTFile() {
    }

    interface DownloadCallback {
        fun onUpdate(size: Long, downSize: Long)
        fun onStop(info: DLFile?)
        fun onFinish(file: File)
        fun onCancel(file: File)
        fun onFailed(msg: String, res: Response<ResponseBody>?)
    }

    class DownloadTask {
        private var fileInfo: DLFile? = null
        var callback: DownloadCallback? = null
            private set
        /**
         * Volatile so flags set from another thread are seen by the copy thread between chunks.
         */
        @Volatile
        private var isCancel = false
        @Volatile
        private var isStop = false
        private val downApi = RetrofitFactory.getServices(DownloadApi::class.java)
        private fun download(
            url: String,
            fileName: String,
            saveName: String,
            range: String = "0-",
            fileId: String,
        ) {
            // Registering before the request lets findTask, stopAll and cancelAll reach the task
            // while the request is still in flight.
            synchronized(tasks) { tasks[fileName] = this }
            downApi
                ?.downloadFileWithDynamicUrlSync(url, "bytes=${range}", fileId)
                ?.enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        synchronized(tasks) { tasks?.remove(fileName) }
                        callback?.onFailed("网络异常", null)
                    }

                    override fun onResponse(
                        call: Call<ResponseBody>,
                        response: Response<ResponseBody>?,
                    ) {
                        if (response != null && response.isSuccessful) {
                            if (response.body() != null) {
                                // The copy runs on its own thread because reading a streaming body
                                // blocks until the data arrives.
                                Thread {
                                    // Any status other than 206 means the whole file was sent, so
                                    // the offset drops to 0; with downloadSize 5000, a 206 reply
                                    // is written from byte 5000 and a 200 reply from byte 0.
                                    if (response.code() != 206) fileInfo?.downloadSize = 0
                                    saveToSD(response.body()!!, saveName, SAVE_PATH,fileInfo?.downloadSize?:0)
                                }.start()
                            }
                        } else {
                            synchronized(tasks) { tasks?.remove(fileName) }
                            callback?.onFailed("下载失败", response)
                        }
                    }
                })
        }

        /**
         * Clears both flags so a stopped task can run again; downloadSize 5000 becomes the header
         * "bytes=5000-".
         */
        fun download(file: DLFile) {
            isStop = false
            isCancel = false
            fileInfo = file
            download(
                file.url,
                file.fileName,
                file.saveName,
                "${file.downloadSize}-",
                file.fileId
            )
        }

        fun getInfo() = fileInfo

        fun cancel() {
            isCancel = true
        }

        fun stop() {
            isStop = true
        }

        /**
         * Reuses the same DLFile, so the request resumes from the bytes already recorded.
         */
        fun restartDownload() {
            fileInfo?.also {
                download(it)
            }
        }

        fun setDownloadCallback(callback: DownloadCallback) {
            this.callback = callback
        }

        fun saveToSD(rb: ResponseBody, saveName: String, savePath: String = "",offset:Long) {
            val fileDir = File(Environment.getExternalStorageDirectory(), "$savePath${File.separator}files")
            if (!fileDir.exists()) {
                fileDir.mkdirs()
            }
            val tempFile = File(fileDir, saveName)
            var raf: RandomAccessFile? = null
            var inputStream: InputStream? = null
            try {
                // Mode "rwd" writes each chunk's content synchronously to storage and does not
                // truncate, so earlier bytes stay in place.
                raf = RandomAccessFile(tempFile, "rwd")
                // Continue writing after the bytes already downloaded
                raf.seek(offset)
                val buffer = ByteArray(1024 * 4)
                var len = -1
                // Falls back to 1 when no info is set.
                var total: Long = fileInfo?.fileSize ?: 1
                var screenTotal =  fileInfo?.downloadSize?:0

                inputStream = rb.byteStream()
                callback?.onUpdate(total, screenTotal)
                while (true) {
                    // The callback receives the file before it is deleted, and the flag is reset
                    // here.
                    if (isCancel) {
                        synchronized(tasks) { tasks?.remove(fileInfo?.fileName) }
                        callback?.onCancel(tempFile)
                        tempFile.delete()
                        isCancel = false
                        break
                    }
                    // Stopping keeps the task in the map and the partial file on disk, and
                    // downloadSize holds the resume offset.
                    if (isStop) {
                        callback?.onStop(fileInfo)
                        break
                    }
                    len = inputStream?.read(buffer) ?: 0
                    if (len == -1) {
                        synchronized(tasks) { tasks?.remove(fileInfo?.fileName) }
                        callback?.onFinish(tempFile)
                        break
                    }
                    raf.write(buffer, 0, len)
                    screenTotal += len
                    // Updated after each written chunk, so a stop or error leaves it equal to the
                    // bytes actually stored.
                    fileInfo?.downloadSize = screenTotal
                    callback?.onUpdate(total, screenTotal)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                synchronized(tasks) { tasks?.remove(fileInfo?.fileName) }
                callback?.onFailed("下载失败", null)
            } finally {
                inputStream?.close()
                raf?.close()
                rb.close()
            }
        }
    }
}
