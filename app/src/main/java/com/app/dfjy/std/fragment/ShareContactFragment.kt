/*
 * Hosts the share_contact_fragment layout, and its view hooks only call the base class. The two
 * strings it exposes come from the arguments bundle that newInstance builds.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.view.View

import com.app.dfjy.std.R
import com.app.dfjy.std.fragment.base.BaseFragment

class ShareContactFragment : BaseFragment() {
    override fun getContentViewId() = R.layout.share_contact_fragment

    /**
     * Read on first access, requireArguments throws if no arguments were set, and a missing key
     * yields an empty string.
     */
    val mUrlMsg by lazy { requireArguments().getString("urlMsgStr", "") }
    val mUrlMsgType by lazy { requireArguments().getString("urlMsgStrType", "") }

    override fun findViews(rootView: View) {
        super.findViews(rootView)

    }

    override fun initView() {
        super.initView()

    }

    override fun initData() {
        super.initData()

    }

    companion object {
        /**
         * The keys written here must match the ones the lazy properties read.
         */
        fun newInstance(urlMsgStr: String, urlMsgStrType: String): ShareContactFragment {
            val b = Bundle()
            b.putString("urlMsgStr", urlMsgStr)
            b.putString("urlMsgStrType", urlMsgStrType)
            val fragment = ShareContactFragment()
            fragment.arguments = b
            return fragment
        }
    }
}
