/*
 * Shows an agreement preview in a WebView that is reached through the fragment back stack. The
 * address comes from the arguments set by newInstance, unless refreshUrl has already stored one.
 * initView then configures the WebView and loads the address through a bundled asset page. The
 * header's back button pops the back stack, and destroying the fragment switches the host activity
 * to landscape.
 */
package com.app.dfjy.std.fragment

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.app.dfjy.std.R
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.LogHelper

class AgPreFragment : BaseFragment() {

    /**
     * This is filled by refreshUrl or from the arguments and lives as long as the fragment
     * instance, so a later initView reloads the same address.
     */
    private var agreementUrl: String? = null
    private lateinit var mWebContent: WebView
    private lateinit var mTvCancel: TextView
    private lateinit var mTvConfirm: TextView
    private lateinit var mHead: HeadView

    companion object {
        fun newInstance(url: String) =
            AgPreFragment().apply {
                arguments = Bundle().apply {
                    putString("agreement", url)
                }
            }
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mHead = rootView.findViewById(R.id.head)
        mWebContent = rootView.findViewById(R.id.webAgContent)
    }

    override fun initView() {
        super.initView()

        // An address from refreshUrl wins over the arguments. refreshUrl only stores it, so it
        // appears only when initView next runs.
        agreementUrl = agreementUrl ?: arguments?.getString("agreement")
        displayUrl()

        mHead.setBackClickListener {
            requireActivity().supportFragmentManager.popBackStack()
        }
    }

    private fun displayUrl() {
        mWebContent.settings.apply {
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            useWideViewPort = true
            loadWithOverviewMode = true
            @SuppressLint("SetJavaScriptEnabled")
            javaScriptEnabled = true
            allowFileAccess = true
            allowFileAccessFromFileURLs = true
            allowUniversalAccessFromFileURLs = true
        }
        agreementUrl?.let {
            if (it.isNotEmpty()) {
                display(it)
            }
        }
    }

    fun display(url: String) {
        LogHelper.d("url>$url")
        // The loading matches AgContentFragment: the encoded address becomes the file query
        // parameter of the bundled viewer page.
        mWebContent.loadUrl("file:///android_asset/viewer.html?file=${Uri.encode(url)}")
    }

    fun refreshUrl(url: String) {
        agreementUrl = url
    }

    override fun onDestroy() {
        super.onDestroy()
        // The fragment is still attached here because onDetach comes after onDestroy, so
        // requireActivity returns the host.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_ag_pre
    }
}
