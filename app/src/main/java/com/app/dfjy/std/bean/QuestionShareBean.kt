/*
 * Carries a message's id, title, cover URL and content as non-null strings.
 */
package com.app.dfjy.std.bean

data class QuestionShareBean(
    var messageId: String,
    var title: String,
    var coverUrl: String,
    var content: String
)
