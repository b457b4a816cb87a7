/*
 * Shows a full-width bottom dialog that hosts a CarlWebView loading the page at
 * FlaConts.EXTEND_PROMO_RULE_URL, with a close icon that dismisses it. onCreate sets the layout,
 * wires the views through setData, and then anchors the window to the bottom with the
 * dialog_animation style.
 */
package com.app.dfjy.std.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.CarlWebView
import com.app.dfjy.std.myflavor.FlaConts
import com.app.dfjy.std.utils.click

class BottomRuleDialog : Dialog {

    /**
     * Set only by the single-argument constructor. setData casts it to Activity, so that
     * constructor must be given an Activity.
     */
    private var mContext: Context? = null

    constructor(context: Context) : super(context, R.style.CustomizeDialog) {this.mContext = context}
    constructor(context: Context, themeResId: Int) : super(context, themeResId)
    protected constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_rule_bottom)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        setData()
        val window = window
        val lp = window?.attributes
        window?.setGravity(Gravity.BOTTOM)
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = lp
        window?.setWindowAnimations(R.style.dialog_animation)
    }

    private fun setData() {

        findViewById<ImageView>(R.id.imgClose)?.click { dismiss() }

        // The Activity is handed to the web view before the page load starts.
        findViewById<CarlWebView>(R.id.webview)?.setActivity(mContext as Activity)
        findViewById<CarlWebView>(R.id.webview)?.loadUrl(FlaConts.EXTEND_PROMO_RULE_URL)
    }
}
