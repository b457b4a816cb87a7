/*
 * Applies a province picked from the account list to CourseNewFragment. It refreshes the adapter,
 * hides the picker, shows the account name, and saves the province id, name and account id through
 * SPUtil. Banners always come from the chosen GongSheBean. Tabs come from its column list when
 * that list is non-empty; otherwise they are fetched with getProject. Last, the province id just
 * saved is read back and passed to sendProvince.
 */
package com.app.dfjy.std.fragment

import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.TopAccountAdapter
import com.app.dfjy.std.bean.GongSheBean
import com.app.dfjy.std.utils.SPUtil

internal class ProvinceClickListener(private val adapter: TopAccountAdapter, private val fragment: CourseNewFragment, private val accountList: MutableList<GongSheBean>) : TopAccountAdapter.OnProvinceClickListener {
    override fun onProvinceClick(position: Int) {
        adapter.notifyDataSetChanged()
        fragment.hideSelAccount()
        fragment.view?.findViewById<TextView>(R.id.tvProvince)?.text = accountList!![position]?.accountName ?: ""
        SPUtil.setCourseProvinceId(accountList!![position]?.bizProvinceId ?: "")
        SPUtil.setCourseProvinceName(accountList!![position]?.accountName ?: "")
        SPUtil.setCourseAccoutId(accountList!![position]?.accountId ?: "3")
        fragment?.initBanner(accountList!![position]?.appColumnsBtnList ,accountList!![position]?.appColumnsBannerList  )
        if(accountList!![position]?.appColumnList!!.isNotEmpty()){
            fragment?.showEmpty(false)
            fragment?.mPjColumnsList!!.clear()
            fragment?.mPjColumnsList!!.addAll(accountList!![position]?.appColumnList!!)
            // The copied column list is also stored under the "project" key as fastjson text.
            SPUtil.putString("project", JSON.toJSONString(fragment?.mPjColumnsList))
            fragment?.setTabData()
        }else{
            fragment?.getProject( SPUtil.getCourseProvinceId()  )
        }
        fragment.sendProvince(SPUtil.getCourseProvinceId())
    }
}
