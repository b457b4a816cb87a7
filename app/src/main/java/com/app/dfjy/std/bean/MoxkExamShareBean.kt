/*
 * Groups six nullable text fields for sharing an exam, including an image URL, so readers must
 * handle any of them being null.
 */
package com.app.dfjy.std.bean

data class MoxkExamShareBean(
    var examEventId: String?,
    var name: String?,
    var examName: String?,
    var shareImageUrl: String?,
    var projectId: String?,
    var accountName: String?
)
