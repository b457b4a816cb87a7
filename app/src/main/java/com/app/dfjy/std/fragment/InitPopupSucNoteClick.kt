/*
 * Posts a SucNoteBean tagged "HomeNewFragment", with empty text, on the default EventBus for any
 * clicked view.
 */
package com.app.dfjy.std.fragment

import android.view.View

import com.app.dfjy.std.bean.SucNoteBean

import org.greenrobot.eventbus.EventBus

object InitPopupSucNoteClick : (View) -> Unit {
    override fun invoke(view: View) {
        EventBus.getDefault().post(SucNoteBean("HomeNewFragment", ""))
    }

}
