/*
 * Carries what a web share points at: a non-null objectType string plus nullable ids, any of which
 * may be absent.
 */
package com.app.dfjy.std.bean

data class WebShareBean(
    /***文章,专题,商品,事件,小组,老师,学员,考试活动,计划培训*/
    var objectType: String,
    var eventId: String?,
    var salesmanId: String?,
    var goodsId: String?,
    var groupId: String?,
    var userId: String?,
    var examEventId: String?,
    var projectId: String?,
    var openCtnId: String?,
    var objectId: String?,
    var messageId: String?
)
