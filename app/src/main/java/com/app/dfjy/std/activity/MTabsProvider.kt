/*
 * Supplies three fixed tab titles, in order, as a new list on each call.
 */
package com.app.dfjy.std.activity

object MTabsProvider : () -> List<String> {
    override fun invoke(): List<String> = mutableListOf("简介","评论","讲义")
}
