/*
 * Orders download media entries by their size field, ascending, so sorting a list with this
 * comparator puts the smallest downloads first.
 */
package com.app.dfjy.std.fragment

import com.app.dfjy.std.utils.aliyunpaly.download.AliyunDownloadMediaInfo

class DownloadSizeComparator : Comparator<AliyunDownloadMediaInfo> {
    override fun compare(
        mediaInfo1: AliyunDownloadMediaInfo?,
        mediaInfo2: AliyunDownloadMediaInfo?
    ): Int {
        // Both entries are dereferenced with !!, so callers must pass non-null items; equal sizes
        // return 0.
        if (mediaInfo1!!.size > mediaInfo2!!.size) {
            return 1
        } else if (mediaInfo1.size < mediaInfo2.size) {
            return -1
        } else if (mediaInfo1.size == mediaInfo2.size) {
            return 0
        }
        return 0
    }
}
