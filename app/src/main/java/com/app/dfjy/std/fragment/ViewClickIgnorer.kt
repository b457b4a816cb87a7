/*
 * A shared (View) -> Unit whose body does nothing, usable wherever a click handler must ignore
 * taps.
 */
package com.app.dfjy.std.fragment

import android.view.View

object ViewClickIgnorer : ((View) -> Unit) {
    override fun invoke(view: View) { }
}
