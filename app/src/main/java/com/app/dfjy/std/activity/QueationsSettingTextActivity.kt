/*
 * Opens the screen built from activity_queations_setting_text, launched through start with a note
 * string passed as an intent extra; setUI runs after the layout is set.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.app.dfjy.std.R

class QueationsSettingTextActivity: BaseNetWorkActivity() {
    /**
     * Read from the "note" extra on first access; null if the activity was started without that
     * extra.
     */
    private val mNote: String? by lazy { intent?.getStringExtra("note") }
    companion object {
        @JvmStatic
        fun start(context: Context, note: String) {
            context.startActivity(Intent(context, QueationsSettingTextActivity::class.java)
                .putExtra("note", note))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_queations_setting_text)
        setUI()
    }

    private fun setUI() {

    }
}
