/*
 * Tracks one download: file name, URL, current offset against file size, status, path, and the
 * okdownload DownloadTask, all mutable.
 */
package com.app.dfjy.std.bean

import com.liulishuo.okdownload.DownloadTask

data class DownFile(
    var fileName: String,
    var url: String,
    var currentOffset: Long,
    var fileSize: Long,
    var status: Int,
    var path: String,
    var downloadTask: DownloadTask
)
