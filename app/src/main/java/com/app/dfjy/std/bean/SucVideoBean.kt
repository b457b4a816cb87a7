/*
 * Bundles a string code, a CourseVideoBean and an integer position as mutable properties.
 */
package com.app.dfjy.std.bean

data class SucVideoBean(
        var code: String,
        var videoBean: CourseVideoBean,
        var position: Int
)
