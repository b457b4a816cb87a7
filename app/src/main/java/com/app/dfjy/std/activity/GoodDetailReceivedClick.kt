/*
 * A View click handler that only logs "已领取" and changes no state.
 */
package com.app.dfjy.std.activity

import android.view.View
import com.app.dfjy.std.utils.LogHelper

object GoodDetailReceivedClick : (View) -> Unit {
    override fun invoke(view: View) {
        LogHelper.d("已领取")
    }
}
