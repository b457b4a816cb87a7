package com.app.dfjy.std.bean

/**
 * Property numbers jump from 3 to 5 and from 5 to 11; every field may be null.
 */
data class lmmOrderCollectInfoAppsBean(
    var positionCode: String?,
    var positionName: String?,
    var recruitNumber: String?,
    var property1: String?,//基础信息-- 身份证人像面
    var property2: String?,//国徽面
    var property3: String?,//手持身份证
    var property5: String?,//就业协议
    var property11: String?,//报名表
    var property12: String?,//健康证明
    var property13: String?,//声明书
    var property14: String?,//准入证
    var property15: String?//结业证明
)
