/*
 * Extends BaseListBean with a nullable, mutable list of CourseVideoBean items.
 */
package com.app.dfjy.std.bean

data class RelateCourseListBean(val data: MutableList<CourseVideoBean>?) : BaseListBean()
