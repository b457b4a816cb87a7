package com.app.dfjy.std.activity

import com.google.gson.annotations.SerializedName

/**
 * A reply envelope parsed from the body text: status code, message and payload.
 */
class BaseApi<T> {
    var code: Int = 0

    @SerializedName("msg")
    var message: String? = null

    var data: T? = null
}
