package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.app.dfjy.std.R
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.ImmersionBarUtils

/**
 * A web page in the app (agreements, customer service, a banner's link) under the title bar.
 * The bar shows the given title, or the page's own title when showWebTitle is set (start with no
 * title). Back goes back in the page's history before it closes the screen.
 */
class WebActivity : BaseNetWorkActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context?, url: String, showWebTitle: Boolean, title: String) {
            context ?: return
            context.startActivity(
                Intent(context, WebActivity::class.java)
                    .putExtra("url", url)
                    .putExtra("showWebTitle", showWebTitle)
                    .putExtra("title", title)
            )
        }

        @JvmStatic
        fun start(context: Context, url: String) {
            start(context, url, true, "")
        }
    }

    private lateinit var mWebView: CarlWebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        ImmersionBarUtils.setBarWhite(this)
        val head = findViewById<HeadView>(R.id.view_top)
        head.setTitle(intent.getStringExtra("title") ?: "")
        mWebView = findViewById(R.id.web_view)
        mWebView.setActivity(this)
        if (intent.getBooleanExtra("showWebTitle", false)) {
            mWebView.webChromeClient = object : WebChromeClient() {
                override fun onReceivedTitle(view: WebView, title: String?) {
                    head.setTitle(title ?: "")
                }
            }
        }
        mWebView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        mWebView.destroy()
        super.onDestroy()
    }
}
