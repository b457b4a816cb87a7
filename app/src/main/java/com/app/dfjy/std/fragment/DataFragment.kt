/*
 * Shows the current project's columns as tabs, each backed by a DataDetailFragment page.
 * getProject fetches the column list and, on success, refills mCurPjColumnsList in place and calls
 * setTabData to rebuild the ViewPager2 adapter and the TabLayoutMediator. On a non-200 response
 * the refresh panel is shown, and its button or changeAgent runs the request again. When a tab is
 * selected its custom view is restyled and its columnsValue is stored in mProjectId. The theme
 * code "1" read from SPUtil selects the year-style background, logo and indicator images.
 */
package com.app.dfjy.std.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.app.dfjy.std.R
import com.app.dfjy.std.apiurl.AppColumnsApi
import com.app.dfjy.std.bean.ProjectColumnsBean
import com.app.dfjy.std.bean.SubjectTabBean
import com.app.dfjy.std.bean.Teach1stBean
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.android.synthetic.main.fragment_data.*
import org.jetbrains.anko.textColor
import retrofit2.Response

/**
 * 数据页：tab 由当前项目的栏目列表生成
 */
class DataFragment : BaseFragment() {
    private var isInitViewpager = false
    /**
     * Kept so the mediator from an earlier refresh can be detached before a new one is bound.
     */
    private var mMediator: TabLayoutMediator? = null
    /**
     * The adapter's item count and the mediator's tab titles both read this list, so it is cleared
     * and refilled rather than replaced.
     */
    private val mCurPjColumnsList = mutableListOf<ProjectColumnsBean.PjColumnsData>() //当前项目tab数据
    private var mProjectId: String = ""

    companion object {
        /**
         * Arguments are an empty Bundle, since the page reads no arguments.
         */
        fun newInstance(): DataFragment {
            val args = Bundle()
            val fragment = DataFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_data
    }

    override fun initView() {
        setYear()
        bank_tab?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // The custom view is the item_tab_bank layout set by getCustomView, and the safe
                // calls leave a tab without one unchanged.
                val vIndicator = tab?.customView?.findViewById<View>(R.id.view_indicator)
                val tvTitle = tab?.customView?.findViewById<TextView>(R.id.tv_title)
                tvTitle?.textColor = ContextCompat.getColor(
                    context, R.color.gray807883
                )
                tvTitle?.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                vIndicator?.visibility = View.GONE
                tvTitle?.textSize = 14f
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                val selectPosition = tab.position
                //项目id
                mProjectId = mCurPjColumnsList.getOrNull(selectPosition)?.columnsValue ?: ""

                val vIndicator = tab.customView?.findViewById<View>(R.id.view_indicator)
                val tvTitle = tab.customView?.findViewById<TextView>(R.id.tv_title)
                tvTitle?.textColor = ContextCompat.getColor(
                    context, R.color.black
                )
                tvTitle?.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                vIndicator?.visibility = View.VISIBLE
                tvTitle?.textSize = 16f
                // Same theme check as setYear, so the indicator matches the page background.
                if (SPUtil.getString("themeCode").equals("1")) {
                    vIndicator?.setBackgroundResource(R.mipmap.ic_tag_style_year)
                } else {
                    vIndicator?.setBackgroundResource(R.mipmap.ic_tag_style)
                }
            }
        })
    }

    /**
     * Reloads the column list and rebuilds every tab.
     */
    fun changeAgent() {
        getProject()
    }

    override fun initData() {
        getProject()

        //刷新
        btnUpdata?.click { getProject() }
    }

    //显示刷新
    fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            rlUpdata?.visibility = View.VISIBLE
        } else {
            rlUpdata?.visibility = View.GONE
        }
    }

    fun setYear() {
        // Only the "1" branch changes the background image; otherwise the layout's default
        // background stays and only the logo visibility changes.
        if (SPUtil.getString("themeCode").equals("1")) {
            img_data_bg?.setImageResource(R.mipmap.ic_data_bg_year)
            img_logo?.visibility = View.GONE
            img_logo_year?.visibility = View.VISIBLE
        } else {
            img_logo?.visibility = View.VISIBLE
            img_logo_year?.visibility = View.GONE
        }
    }

    fun setTabData() {
        vpBank?.apply {
            // The limit equals the page count so all pages stay alive, for example 4 columns give
            // a limit of 4; an empty list falls back to 6.
            offscreenPageLimit = if (mCurPjColumnsList.size > 0) {
                mCurPjColumnsList.size
            } else
                6
        }
        // A new adapter on each call makes ViewPager2 build its pages again from the refreshed
        // list.
        vpBank?.adapter = object : FragmentStateAdapter(childFragmentManager, lifecycle) {
            override fun getItemCount(): Int {
                return mCurPjColumnsList.size
            }

            override fun createFragment(position: Int): Fragment {
                // 返回一个Fragment来显示指定位置
                return createByTab(position)
            }
        }

        // The old mediator is detached first so that only one mediator fills the tabs from the
        // pager.
        mMediator?.detach()
        mMediator = TabLayoutMediator(bank_tab, vpBank) { tab, position ->
            tab.customView = getCustomView(mCurPjColumnsList[position].columnsName)
        }

        mMediator?.attach()
        isInitViewpager = true
    }

    private fun createByTab(position: Int): Fragment {
        val index = mCurPjColumnsList[position]
        // The tag is the tab_bank_key format string filled with the position.
        val fragmentTag = String.format(getString(R.string.tab_bank_key), position)
        // A new page is always built from the current column data.
        val columnsValue = index?.columnsValue
        val appColumnsId = index?.appColumnsId
        val columnsName = index?.columnsName
        // Each column's detail and tchDetail lists are passed to the page as JSON strings, and a
        // null or empty list becomes "".
        val xssj: String = if (CollectionUtils.isNullOrEmpty(index?.detail)) {
            ""
        } else {
            getdetail(index?.detail!!)
        }
        val sxld: String = if (CollectionUtils.isNullOrEmpty(index?.tchDetail)) {
            ""
        } else {
            gettchDetail(index?.tchDetail!!)
        }
        // columnsValue, appColumnsId and columnsName must not be null here, or the !! throws while
        // the pager creates the page.
        return DataDetailFragment.newInstance(fragmentTag, columnsValue!!, appColumnsId!!, columnsName!!, xssj, sxld)
    }

    private fun getdetail(detail: List<SubjectTabBean>): String {
        val toJson = GsonUtil.buildGson().toJson(detail)
        return toJson
    }

    private fun gettchDetail(detail: List<Teach1stBean>): String {
        val toJsons = GsonUtil.buildGson().toJson(detail)
        return toJsons
    }


    private fun getCustomView(tabString: String): View {
        val customview =
            LayoutInflater.from(context).inflate(R.layout.item_tab_bank, null)
        val tvTitle = customview.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = tabString
        return customview
    }

    /**
     * 获取当前项目tab
     */
    private fun getProject() {
        val getProject = RetrofitFactory.getServices(AppColumnsApi::class.java).questionPageInfoAi
        HttpConnect.networkRequest(
            getProject,
            object : BaseObserver<Response<BaseBean<ArrayList<ProjectColumnsBean.PjColumnsData>>>>(context, null) {
                override fun onHandleSuccess(t: Response<BaseBean<ArrayList<ProjectColumnsBean.PjColumnsData>>>?) {
                    try {
                        // For a non-HTTP-200 response the error body is decoded as UTF-8 text and
                        // turned into a toast by StatusCodeUtil; a missing error body makes the !!
                        // throw, and the catch below handles it.
                        if (t?.code() != 200) {
                            // 错误
                            showEmpty(true)
                            val string = t?.errorBody()!!.bytes().toString(Charsets.UTF_8)
                            val errorTip = StatusCodeUtil.errorToast(t.code(), string)
                            ToastHelper.show(errorTip)
                        } else {
                            // A response with an empty body returns without changing the tabs or
                            // the refresh panel.
                            val itemAssess = t?.body() ?: return
                            val BaseData = itemAssess?.code ?: 0
                            val BaseMsg = itemAssess?.msg ?: ""
                            // A missing business code counts as 0. The tabs are rebuilt only when
                            // checkCode passes and data is present.
                            if (StatusCodeUtil.checkCode(BaseData, BaseMsg)) {
                                val baseData = itemAssess?.data ?: return
                                showEmpty(false)
                                mCurPjColumnsList.clear()
                                mCurPjColumnsList.addAll(baseData)
                                setTabData()
                            }
                        }
                    } catch (e: Exception) {
                        //异常
                        StatusCodeUtil.errorException(e)
                    }
                }

                // Transport failures come here, and the refresh panel is not shown on this path.
                override fun onHandleError(t: Throwable?) {
                    super.onHandleError(t)
                    if (t != null) StatusCodeUtil.handleErrorException(t)
                }
            })
    }
}
