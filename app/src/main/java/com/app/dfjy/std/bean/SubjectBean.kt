/*
 * Pairs a non-null subject name with a non-null component string, and both can be reassigned.
 */
package com.app.dfjy.std.bean

data class SubjectBean(
        var subjectName: String,
        var component: String
)
