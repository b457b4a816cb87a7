/*
 * Holds a home ranking response: a code and msg around one Data page whose records list has one
 * entry per ranked user.
 */
package com.app.dfjy.std.bean

/**
 * Describe:首页排行数据
 */
data class HomeUserBean(
    var code: Int,
    var `data`: Data,
    var msg: String
) {
    /**
     * Paging counters sit beside the records list; maxLimit is typed Any, so it accepts a value of
     * any type.
     */
    data class Data(
        var total: Int,
        var size :Int,
        var current:Int,
        var optimizeCountSql:Boolean,
        var hitCount:Boolean,
        var countId : String,
        var maxLimit : Any,
        var searchCount:Boolean,
        var pages: Int,
        var records: MutableList<Records>,
    ) {
        /**
         * Every field is nullable, so check each one before using it.
         */
        data class Records(
            var city: String?,
            var indexNo: Int?,
            var likesNum: String?,
            var userId: String?,
            var nickName: String?,
            var profilePicture: String?,
            var province: String?,
            var sectionsNum: String?,
            var timesLong: String?,
            var questionNums: String?,
            var isLikes : String?
        )
    }
}
