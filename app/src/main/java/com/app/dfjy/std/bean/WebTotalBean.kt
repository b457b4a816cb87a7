/*
 * Pairs a non-null siteName with a pvCount held as a Float.
 */
package com.app.dfjy.std.bean

data class WebTotalBean(
    var siteName: String,
    var pvCount: Float
)
