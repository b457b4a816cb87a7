package com.app.dfjy.std.bean

/**
 * Description:投诉参数
 */
data class DifficultComplaintsBean(
    val complaint_cause: MutableList<DictBean>?//投诉原因
) : BaseListBean()
