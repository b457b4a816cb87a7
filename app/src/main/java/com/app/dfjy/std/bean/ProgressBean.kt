/*
 * Holds a named item's current offset against its total length, plus an integer status.
 */
package com.app.dfjy.std.bean

data class ProgressBean(
  var currentOffset:Long,
  var totalLength:Long,
  var name:String,
  var status:Int
)
