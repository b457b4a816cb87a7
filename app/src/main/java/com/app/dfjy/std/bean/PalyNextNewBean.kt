/*
 * Holds two Int fields, position and Itemposition, compared by value.
 */
package com.app.dfjy.std.bean

data class PalyNextNewBean(
    var position: Int,
    var Itemposition: Int
)
