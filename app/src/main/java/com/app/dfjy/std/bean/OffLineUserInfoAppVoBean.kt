/*
 * Holds an offline user's profile as eleven mutable, nullable strings, so any field, even yes/no
 * ones like accommodation, may be absent.
 */
package com.app.dfjy.std.bean

data class OffLineUserInfoAppVoBean(
    var userName: String?,
    var wechat: String?,
    var mobile: String?,
    var gender: String?,
    var classTime: String?,
    var locationName: String?,
    var isAccommodation: String?,
    var learnHow: String?,
    var knowFrom: String?,
    var salesmanId: String?,
    var salesmanName: String?,
)
