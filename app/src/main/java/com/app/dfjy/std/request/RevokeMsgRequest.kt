/*
 * Carries a required message sequence number and an optional group id that defaults to null.
 */
package com.app.dfjy.std.request

data class RevokeMsgRequest(
    var groupId: String? = null,
    var msgSeq: Long
)
