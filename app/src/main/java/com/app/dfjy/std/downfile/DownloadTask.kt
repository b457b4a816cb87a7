/*
 * Downloads one URL on a background thread into an app-specific external folder, resuming from the
 * bytes already on disk. doInBackground first asks the server for the total size, then requests
 * the rest with a Range header and writes through a RandomAccessFile. onProgressUpdate passes on
 * the percentages it publishes only when they rise. Pause and cancel are flags checked between
 * 1024-byte reads, and onPostExecute maps the returned code to one listener callback.
 */
package com.app.dfjy.std.downfile

import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.util.Log
import com.app.dfjy.std.event.DownloadEvent
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus

class DownloadTask (val context: Context, val listener: DownLoadListener) : AsyncTask<String, Int, Int>() {

    private var isCanceled = false
    private var isPaused = false
    private var lastProgress: Int = 0
    private val mDownloadListener: DownLoadListener = listener
    val mContext: Context = context

    /**
     * Set in doInBackground before any network call and passed to onSuccess.
     */
    private var mPath: String=""

    companion object {

        const val TYPE_SUCCESS = 0

        const val TYPE_FAILED = 1

        const val TYPE_PAUSED = 2

        const val TYPE_CANCELED = 3
    }
    override fun doInBackground(vararg params: String?): Int? {
        var input: InputStream? = null
        var file: File? = null   //文件
        var savedFile: RandomAccessFile? = null //文件读写

        try {
            var downloadedLength: Long = 0 //文件长度
            // params[0] is the URL and params[1] the type name handed to getExternalFilesDir.
            val downloadUrl = params[0]!!  //下载路劲
            val pingjie = params[1]!!

            val fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1)
            //ecnode url & file name
            val encodeDownloadUrl = Uri.encode(downloadUrl, "-![.:/,%?&=]")
            val directory = mContext.getExternalFilesDir(pingjie)
            if (!directory!!.exists()) directory.mkdir()
            file = File(directory, fileName)
            mPath = file.absolutePath
            if (file.exists()) { //文件如果存在的话就获取文件长度，实现断点续传
                downloadedLength = file.length()
            }
            val contentLength: Long = getContentLength(encodeDownloadUrl) //文件总长度
            // getContentLength returns 0 on a non-success response, and an empty body also gives
            // 0; both count as failure.
            if (contentLength == 0L) return TYPE_FAILED

            if (contentLength == downloadedLength) {
                //已下载字节和文件总字节相等，说明已经下载完成了
                return TYPE_SUCCESS
            }


            val client = OkHttpClient()
            // Asks only for bytes from downloadedLength onward; with 4000 bytes on disk it sends
            // bytes=4000-.
            val request = Request.Builder()
                .addHeader("RANGE", "bytes=$downloadedLength-")

                .url(encodeDownloadUrl)
                .build()

            val response = client.newCall(request).execute()
            if (response != null && !response.isSuccessful) response.close()
            if (response != null && response.isSuccessful) {
                // Without a 206 the body is the whole file, so writing starts again from 0.
                if (response.code() != 206) downloadedLength = 0
                input = response.body()!!.byteStream()
                savedFile = RandomAccessFile(file, "rw")
                // When downloadedLength was reset to 0 because no 206 came back, setLength(0)
                // clears the old content before it is rewritten.
                savedFile.setLength(downloadedLength)
                savedFile.seek(downloadedLength) //跳过已经下载的字节
                val bytes = ByteArray(1024)
                var total = 0
                var len: Int
                len = input!!.read(bytes)
                while (len > 0) {
                    // Returning here still runs finally, which closes the streams and deletes the
                    // file only on cancel, so a paused file keeps its bytes for the next resume.
                    if (isCanceled) {
                        return TYPE_CANCELED
                    } else if (isPaused) {
                        return TYPE_PAUSED
                    } else {
                        total += len
                        savedFile.write(bytes, 0, len)
                        //计算已下载的百分比
                        val progress: Int = ((total + downloadedLength) * 100 / contentLength).toInt()
                        publishProgress(progress)
                        len = input.read(bytes)
                    }
                }
                response.body()!!.close()

                // Only names ending in pdf or jpg are posted as a DownloadEvent; other files just
                // return success.
                if (fileName.endsWith("pdf")||fileName.endsWith("jpg")){
                    EventBus.getDefault().post(DownloadEvent(DownloadEvent.DOWN_LOAD_SUCCESS,file))
                }

                return TYPE_SUCCESS
            }

        } catch (e: Exception) {

            Log.e("download", "doInBackground: " + e.message)
            e.printStackTrace()
        } finally {
            try {
                if (input != null)
                    input.close()
                if (savedFile != null)
                    savedFile.close()
                if (isCanceled && file != null)
                    file.delete()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return TYPE_FAILED
    }

    override fun onProgressUpdate(vararg values: Int?) {

        val progress = values[0]!!
        // Only increases are forwarded, so the listener sees each percentage at most once.
        if (progress > lastProgress) {
            listener.onProgress(progress)
            lastProgress = progress
        }
    }

    override fun onPostExecute(status: Int?) {

            when (status) {
                TYPE_SUCCESS -> mDownloadListener.onSuccess(mPath)
                TYPE_FAILED -> mDownloadListener.onFailed()
                TYPE_PAUSED -> mDownloadListener.onPaused()
                TYPE_CANCELED -> mDownloadListener.onCanceled()
            }


    }
    fun pauseDownload() {
        isPaused = true
    }

    fun cancelDownload() {
        isCanceled = true
    }

    /**
     * 获取网络资源大小
     * @param downloadUrl
     * @return long
     * @throws IOException
     */
    @Throws(IOException::class)
    private fun getContentLength(downloadUrl: String): Long {
        val client = OkHttpClient()
        val request = Request.Builder()
            .url(downloadUrl)
            .build()

        val response = client.newCall(request).execute()

        // A non-success response yields 0, which doInBackground treats as failure.
        if (response != null && response.isSuccessful) {
            val contentLength = response.body()!!.contentLength()
            response.close()
            return contentLength
        }
        return 0

    }



}
