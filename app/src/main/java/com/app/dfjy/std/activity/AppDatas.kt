package com.app.dfjy.std.activity

/**
 * Flags shared between screens: whether the order lists must reload.
 */
object AppDatas {
    private var needRefresh = false

    fun setNeedRefresh(refresh: Boolean) {
        needRefresh = refresh
    }
}
