/*
 * Fragment that only supplies the fragment_tab layout; its newInstance is a member function, so an
 * existing instance is needed to call it.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import com.app.dfjy.std.R
import com.app.dfjy.std.fragment.base.BaseFragment

class LiveBottomFragment : BaseFragment() {
    fun newInstance(): LiveBottomFragment {
        val bundle = Bundle()
        val fragment = LiveBottomFragment()
        fragment.arguments = bundle
        return fragment
    }

    /**
     * 获取当前View对应的布局的id
     */
    override fun getContentViewId(): Int {
        return R.layout.fragment_tab
    }

}
