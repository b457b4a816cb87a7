/*
 * Wraps a single nullable string, and equality compares only that field.
 */
package com.app.dfjy.std.bean

data class sysImageBean(
    var resourceUrl:String?
)
