/*
 * Carries the correction type list in a BaseListBean subclass.
 */
package com.app.dfjy.std.bean

data class CorrectBean(
    val correct_type: List<CorrectItem>
):BaseListBean()
