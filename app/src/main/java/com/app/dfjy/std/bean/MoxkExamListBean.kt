/*
 * Holds one page of results: the paging counts are kept as text, and the record list may be null
 * rather than empty.
 */
package com.app.dfjy.std.bean

data class MoxkExamListBean(
    var total:String,
    var size:String,
    var pages:String,
    var records : List<MoxkExamBean>?
)
