/*
 * Same list shape again, but the entries are SLClearBean items.
 */
package com.app.dfjy.std.bean

data class CouserProjectIconInfoBean(var appColumnsBtnList: List<SLClearBean>)
