/*
 * Wraps a mutable list of subject tabs; the list itself is non-null.
 */
package com.app.dfjy.std.bean

data class MockExamTabBean(var wxSubjectList: MutableList<SubjectTabBean>)
