/*
 * Holds an exercise id as a Long, an exercise type and a user id, with every field required.
 */
package com.app.dfjy.std.request

data class RePracticeRequest(var exerciseId: Long, var exerciseType: String, var userId: String)
