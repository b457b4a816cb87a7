/*
 * Wraps an OrderDetailBean in the same code, data and msg envelope that OrderCodeBean uses.
 */
package com.app.dfjy.std.bean

data class OrderEditBean(
    var code: String,
    var `data`: OrderDetailBean,
    var msg: String
)
