/*
 * A WebView with JavaScript and DOM storage on, whose client keeps http and https navigation
 * inside the view and turns any other scheme into an ACTION_VIEW intent. Such links need
 * setActivity to have been called; until then they are dropped and the page does not change.
 */
package com.app.dfjy.std.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.app.dfjy.std.utils.LogHelper

/**
 * Web view for the app's rule pages: http(s) links open in place, other schemes are handed to the
 * host activity (setActivity) to open in the app that handles them.
 */
class CarlWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    private var mActivity: Activity? = null

    init {
        @SuppressLint("SetJavaScriptEnabled")
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url
                // Returning false lets the WebView load the page itself; returning true marks the
                // link as handled here, so the view stays where it is.
                if (url.scheme == "http" || url.scheme == "https") {
                    return false
                }
                openOutside(url)
                return true
            }
        }
    }

    fun setActivity(activity: Activity) {
        mActivity = activity
    }

    private fun openOutside(url: Uri) {
        // With no activity set, the link is ignored; if no installed app handles the scheme, the
        // error is logged and nothing opens.
        val activity = mActivity ?: return
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, url))
        } catch (e: ActivityNotFoundException) {
            LogHelper.d("no app opens $url")
        }
    }
}
