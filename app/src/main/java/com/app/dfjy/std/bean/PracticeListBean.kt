/*
 * Holds one page of practice records; its counts are strings and records may be null.
 */
package com.app.dfjy.std.bean

data class PracticeListBean(
  var total:String,
  var size:String,
  var pages:String,
  var records:MutableList<PracticeBean>?
)
