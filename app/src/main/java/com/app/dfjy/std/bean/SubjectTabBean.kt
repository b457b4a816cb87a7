/*
 * Groups account, project, subject and component ids with a subject name and an integer indexNo.
 */
package com.app.dfjy.std.bean

data class SubjectTabBean(
        var accountId: String,
        var projectId: String,
        var subjectId: String,
        var subjectName: String,
        var indexNo: Int,
        var componentId: String
)
