/*
 * Pairs a nullable collectType with a nullable objectId, both strings.
 */
package com.app.dfjy.std.bean

data class SLClearBean(
    val collectType: String?,
    val objectId: String?
)
