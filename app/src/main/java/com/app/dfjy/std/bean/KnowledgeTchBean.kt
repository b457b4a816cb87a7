/*
 * Pairs a code and a message with a non-null list of knowledge beans.
 */
package com.app.dfjy.std.bean

data class KnowledgeTchBean(
    var code: Int,
    var `data`: List<Knowledge1stBean>,
    var msg: String
)
