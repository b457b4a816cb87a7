package com.app.dfjy.std.activity

/**
 * Guards buttons against double taps: a click counts only when at least a second has passed since
 * the previous one.
 */
object MyNoDoubleClickListener {
    private const val MIN_CLICK_DELAY_TIME = 1000L
    private var lastClickTime = 0L

    /** True when this click is allowed, i.e. it is not a fast repeat of the last one. */
    fun isFastClick(): Boolean {
        val now = System.currentTimeMillis()
        val allowed = now - lastClickTime >= MIN_CLICK_DELAY_TIME
        lastClickTime = now
        return allowed
    }
}
