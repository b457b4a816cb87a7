/*
 * Callbacks for the outcome and percentage progress of one download.
 */
package com.app.dfjy.std.downfile

interface DownLoadListener {

    fun onSuccess(path:String)

    fun onFailed()

    fun onPaused()

    fun onCanceled()

    fun onProgress(progress:Int)
}
