/*
 * Supplies the two mock exam tab titles as a fresh mutable list on each call.
 */
package com.app.dfjy.std.activity

object MockExamTabs : () -> MutableList<String> {
    override fun invoke() = mutableListOf("模考活动", "套卷刷题")
}
