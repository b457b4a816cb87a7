/*
 * Holds one item record as plain data with no behaviour of its own: forty nullable, mutable
 * properties, all strings except one nested GoodsListBean.GoodEventBean, so any field may be
 * missing and can be reassigned after construction.
 */
package com.app.dfjy.std.bean

/**
 * No parameter has a default, so a direct constructor call must supply all forty values. The
 * generated equals, hashCode and copy cover every field. Price, counts and flags are kept as
 * strings, so callers must parse them and handle null or non-numeric text themselves.
 */
data class ProjectItemBean(
    var branchColumnId: String?,
    var columnName: String?,
    var indexNo: String?,
    var columnIndexNo: String?,
    var goodsId: String?,
    var goodsNo: String?,
    var goodsType: String?,
    var goodsName: String?,
    var introduce: String?,
    var coverUrl: String?,
    var detailsInfo: String?,
    var projectId: String?,
    var projectName: String?,
    var price: String?,
    var underlinedPrice: String?,
    var singleSaleType: String?,
    var activityName: String?,
    var buyCount: String?,
    var eventType: String?,
    var remainQty: String?,
    var eventId: String?,
    var eventContent: String?,
    var showFlag: String?,
    var status: String?,
    var statusDescription: String?,
    var minPrice: String?,
    var maxPrice: String?,
    var bannerUrl: String?,
    var mpmGroupEventJson: GoodsListBean.GoodEventBean?,
    var columnType: String?,
    var channelId: String?,
    var btnJson: String?,
    var funcCode: String?,
    var funcIcon: String?,
    var funcName: String?,
    var linkUrl: String?,
    var objectId: String?,
    var objectType: String?,
    var liveStatus: String?,
    var qrCode: String?,
)
