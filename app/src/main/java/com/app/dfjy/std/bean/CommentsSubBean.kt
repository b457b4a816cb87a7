/*
 * Wraps a single poll item code string in a mutable data class.
 */
package com.app.dfjy.std.bean

data class CommentsSubBean(
        var pollItemCode:String
)
