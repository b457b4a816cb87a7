package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.app.dfjy.std.R
import com.app.dfjy.std.myflavor.FlaConts
import com.app.dfjy.std.utils.ImmersionBarUtils

/**
 * Closing the account (from the settings): the backend offers no call for it, so the screen tells
 * what closing means and hands the user to customer service, who close it.
 */
class UnregisterActivity : BaseNetWorkActivity() {

    companion object {
        @JvmStatic
        fun open(context: Context) {
            context.startActivity(Intent(context, UnregisterActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unregister)
        ImmersionBarUtils.setBarWhite(this)
        findViewById<TextView>(R.id.tv_unregister_service).setOnClickListener {
            WebActivity.start(this, FlaConts.COUSMER_URL, false, "联系客服")
        }
    }
}
