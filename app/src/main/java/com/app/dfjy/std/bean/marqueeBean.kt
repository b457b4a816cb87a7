/*
 * Holds six mutable, non-null string settings in one value object.
 */
package com.app.dfjy.std.bean

data class marqueeBean(
var fontSize:String,
var fontColor:String,
var transparence:String,
var displayType:String,
var doubleMarquee:String,
var customScaling:String,
)
