/*
 * Hosts an agreement flow in one container: it opens on a content fragment built from the
 * "agreement" extra, and the fragments it hosts call back into intoSign or intoPre to swap the
 * view. Each swap replaces the container with back-stack entries, so Back returns to the previous
 * step. Signing forces landscape, previewing forces portrait. Each fragment is cached in a
 * nullable field and reused on later calls, and start() supplies the two extras that the lazy
 * fields read.
 */
package com.app.dfjy.std.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import com.app.dfjy.std.R
import com.app.dfjy.std.fragment.AgContentFragment
import com.app.dfjy.std.fragment.AgPreFragment
import com.app.dfjy.std.fragment.AgSignFragment

@SuppressLint("SourceLockedOrientationActivity")
class AgreementActivity : BaseNetWorkActivity() {
    /**
     * Read on first use, once the intent is available; null when the extra is absent.
     */
    private val mUrl by lazy { intent.getStringExtra("agreement") }
    private val mGoodIs by lazy { intent.getStringExtra("goodsId") }
    private var agContentFragment: AgContentFragment? = null
    private var agSignFragment: AgSignFragment? = null
    private var agPreFragment: AgPreFragment? = null

    companion object {
        @JvmStatic
        fun start(context: Context, url: String,goodsId:String) {
            val intent = Intent(context, AgreementActivity::class.java)
            intent.putExtra("agreement", url)
            intent.putExtra("goodsId", goodsId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agreement)
        if (agContentFragment == null) {
            // Built only when the url extra exists.
            agContentFragment = mUrl?.let { AgContentFragment.newInstance(it) }
        }
        addFragment(R.id.fm_content, agContentFragment)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    fun intoSign() {
        if (agSignFragment == null) {
            // Reuses the cached sign fragment on later calls; it is built only when the goodsId
            // extra exists.
            agSignFragment = mGoodIs?.let { AgSignFragment.newInstance(it) }
        }
        replaceFragmentWithStack(this, R.id.fm_content, agSignFragment)
        // Only a portrait screen is switched, so a screen that is already landscape leaves
        // requestedOrientation unchanged.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //横屏展示
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    fun intoPre(url: String) {
        if (agPreFragment == null) {
            agPreFragment = AgPreFragment.newInstance(url)
            // The url is handed over twice on first creation: once through newInstance and once
            // through refreshUrl.
            agPreFragment?.refreshUrl(url)
        } else {
            // A cached preview fragment is reused and only given the new url.
            agPreFragment?.refreshUrl(url)
        }
        replaceFragmentWithStack(this, R.id.fm_content, agPreFragment)
        // Mirrors intoSign: only a landscape screen is switched back to portrait.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //竖屏展示
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
}
