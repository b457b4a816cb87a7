/*
 * Shows a fixed single-practice layout under a white immersive status bar; it reads no extras, so
 * start launches it with a bare intent.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.app.dfjy.std.R
import com.app.dfjy.std.utils.ImmersionBarUtils

class PracticeSingleSLActivity : BaseNetWorkActivity() {

    val TAG = "PracticeSingleSLActivity"
    lateinit var mEtCode: TextView
    lateinit var mTvCode: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_practice_single_sl)

        ImmersionBarUtils.setBarWhite(this)
    }

    companion object {
        @JvmStatic
        public fun start(context: Context) {
            val starter = Intent(context, PracticeSingleSLActivity::class.java)
            context.startActivity(starter)
        }
    }
}
