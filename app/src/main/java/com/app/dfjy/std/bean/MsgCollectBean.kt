/*
 * Holds one page of collected message records inside a response envelope, nested as
 * MsgCollectBean, then Data for the paging fields, then Records for each item.
 */
package com.app.dfjy.std.bean

import java.io.Serializable

/**
 * data is nullable, so callers must handle a response that carries no page.
 */
data class MsgCollectBean(var code: Int, var data: Data?, var msg: String) : Serializable {
    /**
     * Java serialization succeeds only if maxLimit and every orders element hold Serializable
     * values at runtime, since both are typed Any.
     */
    data class Data(
            var total: Int,
            var size: Int,
            var current: Int,
            var optimizeCountSql: Boolean,
            var hitCount: Boolean,
            var countId: String,
            var maxLimit: Any,
            var searchCount: Boolean,
            var pages: Int,
            var records: List<Records>?,
            var orders: List<Any>
    ) : Serializable {
        /**
         * Every field, times included, is a nullable String, so no parsing or defaults happen
         * here.
         */
        data class Records(
            var imUserCollectionId: String?,
            var userId: String?,
            var imUserId: String?,
            var objectType: String?,
            var collectionIm: String?,
            var collectionName: String?,
            var sourceIm: String?,
            var sourceNick: String?,
            var messageType: String?,
            var content: String?,
            var collectionTime: String?,
            var createUser: String?,
            var updateUser: String?,
            var createTime: String?,
            var accountId: String?,
            var versionNo: String?
        ) : Serializable
    }
}
