/*
 * Handles a tap on an entry in the top account list: it refreshes the adapter, hides the picker,
 * shows the chosen name, then saves province id, name and account id through SPUtil. It then asks
 * the fragment to reload projects and send the province.
 */
package com.app.dfjy.std.fragment

import android.widget.TextView
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.TopAccountAdapter
import com.app.dfjy.std.bean.GongSheBean
import com.app.dfjy.std.utils.SPUtil

class AccountProvinceClickListener(private val adapter: TopAccountAdapter, private val fragment: CourseFragment, private val accountList: MutableList<GongSheBean?>) : TopAccountAdapter.OnProvinceClickListener {
    /**
     * 点击事件
     */
    override fun onProvinceClick(position: Int) {
        adapter.notifyDataSetChanged()
        //收回弹窗
        fragment.hideSelAccount()
        //加载相应身份的课程
        fragment.view?.findViewById<TextView>(R.id.tvProvince)?.text = accountList[position]?.accountName?:""
        SPUtil.setCourseProvinceId(accountList[position]?.bizProvinceId?:"")
        SPUtil.setCourseProvinceName(accountList[position]?.accountName?:"")
        // A null entry stores empty strings for the province fields and "3" as the account id.
        SPUtil.setCourseAccoutId(accountList[position]?.accountId?:"3")
        // Both calls read their ids back from SPUtil, so the three saves must run first.
        fragment.getProject(SPUtil.getCourseAccoutId())
        fragment.sendProvince(SPUtil.getCourseProvinceId())
    }
}
