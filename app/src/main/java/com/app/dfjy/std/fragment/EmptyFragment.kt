/*
 * Shows the fragment_group_file layout with its EmptyView forced visible; findViews binds the
 * view, and initView then makes it visible.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.view.View
import com.app.dfjy.std.R
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.utils.EmptyView

class EmptyFragment:BaseFragment() {
    /**
     * lateinit: bound in findViews, so initView must run after findViews or the access throws.
     */
    lateinit var mEmptyView:EmptyView

    companion object{
        fun newInstance(): EmptyFragment {
            val args = Bundle()
            val fragment = EmptyFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_group_file
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mEmptyView = rootView.findViewById(R.id.emptyView)
    }

    override fun initView() {
        super.initView()
        mEmptyView.visibility = View.VISIBLE
    }

}
