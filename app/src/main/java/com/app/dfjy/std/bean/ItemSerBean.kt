/*
 * Extends BaseListBean with a nullable service_item_code list of DictBean entries.
 */
package com.app.dfjy.std.bean

data class ItemSerBean(val service_item_code: MutableList<DictBean>?) : BaseListBean()
