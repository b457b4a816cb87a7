/*
 * Holds only a nullable exercise id and a required exercise type, with no user or answer fields.
 */
package com.app.dfjy.std.request

data class SubmitTchRequest(var exerciseId: String?, var exerciseType: String)
