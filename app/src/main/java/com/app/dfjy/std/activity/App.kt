package com.app.dfjy.std.activity

import org.greenrobot.eventbus.EventBus

/**
 * Posts app events to the screens that listen for them.
 */
object App {
    fun post(event: Any) {
        EventBus.getDefault().post(event)
    }
}
