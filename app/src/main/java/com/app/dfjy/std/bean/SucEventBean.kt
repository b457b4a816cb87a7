/*
 * Generic holder that pairs a status string and a name string with a payload bean of any type T.
 */
package com.app.dfjy.std.bean

data class SucEventBean<T>(
        var status: String,
        var name: String,
        var bean: T
)
