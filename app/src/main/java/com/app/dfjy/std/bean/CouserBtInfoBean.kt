/*
 * Holds one button group as a non-null list of CouserInfoBean entries.
 */
package com.app.dfjy.std.bean

data class CouserBtInfoBean(var appColumnsBtnList: List<CouserInfoBean>)
