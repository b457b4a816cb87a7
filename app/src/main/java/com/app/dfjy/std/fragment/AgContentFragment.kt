/*
 * Shows an agreement in a WebView and lets the user back out or go on to signing. newInstance puts
 * the address in the arguments under "agreement", and agreementUrl reads it back once. After
 * findViews has bound the views, initView configures the WebView and loads the address through a
 * page bundled in the app's assets. Cancel finishes the host activity, and confirm hands control
 * to the host's intoSign.
 */
package com.app.dfjy.std.fragment

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.AgreementActivity
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.LogHelper

class AgContentFragment : BaseFragment() {

    private lateinit var mHead: HeadView
    private lateinit var mWebContent: WebView
    private lateinit var mTvCancel: TextView
    private lateinit var mTvConfirm: TextView

    var a: String? = null

    /**
     * This is read lazily, so requireArguments runs only on first use, after newInstance has set
     * the arguments. It throws if the fragment was created without them.
     */
    private val agreementUrl: String? by lazy {
        requireArguments().getString("agreement")
    }

    companion object {
        fun newInstance(url: String) =
            AgContentFragment().apply {
                arguments = Bundle().apply {
                    putString("agreement", url)
                }
            }
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mHead = rootView.findViewById(R.id.head)
        mWebContent = rootView.findViewById(R.id.webAgContent)
        mTvCancel = rootView.findViewById(R.id.tvCancel)
        mTvConfirm = rootView.findViewById(R.id.tvConfirm)
    }

    override fun initView() {
        super.initView()

        setUrl()

        mTvCancel.setOnClickListener {
            requireActivity().finish()
        }

        // The cast assumes the host is AgreementActivity; with any other host, a tap throws
        // ClassCastException.
        mTvConfirm.setOnClickListener {
            (activity as AgreementActivity).intoSign()
        }
    }

    private fun setUrl() {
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
        // A null or empty address leaves the WebView blank rather than loading the viewer with an
        // empty file parameter.
        agreementUrl?.let {
            if (it.isNotEmpty()) {
                display(it)
            }
        }
    }

    fun display(url: String) {
        LogHelper.d("url>$url")
        // Uri.encode escapes the whole address, so its slashes, ? and & stay inside the file
        // parameter instead of splitting the viewer's own query.
        mWebContent.loadUrl("file:///android_asset/viewer.html?file=${Uri.encode(url)}")
    }

    override fun initData() {
        super.initData()
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_ag_content
    }
}
