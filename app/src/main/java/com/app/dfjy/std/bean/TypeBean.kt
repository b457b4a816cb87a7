/*
 * Holds a name, an integer type and a string flag, all mutable.
 */
package com.app.dfjy.std.bean

data class TypeBean(
    var name: String,
    var type: Int,
    var flag: String
)
