/*
 * A fragment that only inflates fragment_notice; newInstance creates it with an empty argument
 * Bundle and adds no other behaviour.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import com.app.dfjy.std.R
import com.app.dfjy.std.fragment.base.BaseFragment

class NoticeFragment : BaseFragment() {
    override fun getContentViewId(): Int {
        return R.layout.fragment_notice
    }

    companion object {
        fun newInstance(): NoticeFragment {
            val args = Bundle()
            val fragment = NoticeFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
