/*
 * Pairs a non-null defaultBizProvinceId with a mutable list of GongSheBean entries.
 */
package com.app.dfjy.std.bean

data class CourseNewListBean (
    var defaultBizProvinceId: String,
    var appProvinceVoList: MutableList<GongSheBean>
)
