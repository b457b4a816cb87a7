/*
 * Holds a status string and a name string, both mutable and non-null.
 */
package com.app.dfjy.std.bean

data class SucNoteBean(
        var status: String,
        var name: String
)
