package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.SucNoteBean

/**
 * Builds the note events the course player posts through App.post.
 */
object ProjectRegister {
    fun SucNote(status: String, name: String) = SucNoteBean(status, name)
}
