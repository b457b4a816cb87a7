/*
 * Carries one mutable Int position, compared by value through equals.
 */
package com.app.dfjy.std.bean

data class PalyNextBean(
    var position: Int
)
