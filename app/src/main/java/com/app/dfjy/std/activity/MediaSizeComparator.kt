/*
 * Compares download entries by their size field, so sorting puts smaller entries first.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.utils.aliyunpaly.download.AliyunDownloadMediaInfo

import java.util.Comparator

/** Orders download entries by size, smallest first. */
class MediaSizeComparator : Comparator<AliyunDownloadMediaInfo?> {
    override fun compare(lhs: AliyunDownloadMediaInfo?, rhs: AliyunDownloadMediaInfo?): Int {
        return if (lhs!!.size > rhs!!.size) {
            1
        } else if (lhs.size < rhs.size) {
            -1
        } else {
            // This branch is reached only when the sizes are equal, so it yields 0.
            lhs.size.compareTo(rhs.size)
        }
    }
}
