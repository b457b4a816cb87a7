/*
 * Pairs a required id with a goodId that may be null.
 */
package com.app.dfjy.std.request

data class DownloadExamPdfRequest(
    var goodId: String?,
    var id: String
)
