/*
 * Adds a list of CourseVideoBean items to what BaseListBean already holds.
 */
package com.app.dfjy.std.bean

data class CourseCurBean(
        val data: List<CourseVideoBean>,
    ):BaseListBean() {
}
