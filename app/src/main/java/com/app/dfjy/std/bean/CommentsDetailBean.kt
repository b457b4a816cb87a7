/*
 * Holds a response with a status code, a message and a DataBean whose fields, including its list
 * of strings, may all be null.
 */
package com.app.dfjy.std.bean

data class CommentsDetailBean(
    var code: Int,
    var `data`: DataBean,
    var msg: String
) {
    data class DataBean(
        var item1Value: String?,
        var item2Value: String?,
        var item3Value: String?,
        var pollContent: String?,
        var lmmServicePollDtlViewVoList: List<String>?
    )
}
