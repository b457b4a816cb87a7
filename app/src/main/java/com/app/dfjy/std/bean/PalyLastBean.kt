/*
 * Pairs a CourseVideoBean with a Long lastTime, both non-null values.
 */
package com.app.dfjy.std.bean

data class PalyLastBean(
    var lastTime: Long,
    var goodsVideoVo: CourseVideoBean
)
