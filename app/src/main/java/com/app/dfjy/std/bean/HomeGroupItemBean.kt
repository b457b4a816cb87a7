/*
 * Describes one group entry; only singleSaleType may be null.
 */
package com.app.dfjy.std.bean

data class HomeGroupItemBean(
    var groupId: String,
    var introduction: String,
    var faceUrl: String,
    var singleSaleType: String?,
    var type: String,
    var name: String
)
