/*
 * Pairs a token with a ProfileBean; either one may be null.
 */
package com.app.dfjy.std.bean

data class loginBean(
    var token: String?,
    var userInfo: ProfileBean?
)
