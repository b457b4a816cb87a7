/*
 * Carries a correction report for one question; all seven constructor fields are required and
 * non-null.
 */
package com.app.dfjy.std.request

data class CorrectRequest(
    var accountId: String,
    var correctType: String,
    var correctTypeName: String,
    var description: String,
    var questionId: String,
    var userId: String,
    var userName: String
)
