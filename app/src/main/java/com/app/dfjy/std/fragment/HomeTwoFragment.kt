/*
 * Builds a home screen whose tab bar and non-swipeable pager are filled from two chained network
 * requests, plus a dropdown popup that lists the same tab titles as selectable tags. initData
 * first asks whether live streaming is allowed and appends a "直播" tab when the server answers "1".
 * It then loads channel categories, whose names are appended to mTabs and whose beans are kept in
 * mTabsAdd, and setNote wires the TabLayout, pager adapter and mediator. mTabs is the shared
 * source for tab titles, pager item count, page type choice and popup tags, while mCheckPosition
 * carries the selected index from the tab listener into the popup. A stored theme code of "1"
 * switches logo and background images both on the page and in the popup.
 */
package com.app.dfjy.std.fragment

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.HomeSearchActivity
import com.app.dfjy.std.apiurl.MeApi
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.ChannelBean
import com.app.dfjy.std.bean.StringDataBean
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.example.verificationcodedemo.model.BaseBean
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.android.synthetic.main.fragment_home_two.*
import okhttp3.ResponseBody
import retrofit2.Response

class HomeTwoFragment : BaseFragment() {
    //Tab标题列表
    val mTabs: MutableList<String> by lazy { mutableListOf<String>("推荐",getString(R.string.my_home_rm)) }
    /**
     * Index of the selected tab, written by onTabSelected and read by initPopup to bold and
     * preselect the matching tag.
     */
    var mCheckPosition = 0
    //Popup
    var mPopup: PopupWindow? = null
    private var mMediator: TabLayoutMediator? = null
    /**
     * Channels from the latest non-empty category response; getName searches it by title to find
     * the channel id for a page.
     */
    var mTabsAdd: MutableList<ChannelBean> = arrayListOf()
    override fun getContentViewId(): Int {
        return R.layout.fragment_home_two
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)

    }

    override fun initView() {
        setYear()
        // Toggles the popup: a tap while it is showing closes it, otherwise it opens anchored at
        // this image.
        imgProjectCheck?.click {
            if (mPopup != null && mPopup!!.isShowing) {
                hideSelAccount()
            } else {
                if (mTabs.size <= 0) return@click
                imgProjectCheck?.let { it1 -> showPopup(it1) }
            }
        }
        rl_reach_msg?.click {
            HomeSearchActivity.start(context)
        }
    }
    //获取渠道
    override fun initData() {
        getLive()
    }

    /**
     * Appends channel names when isAdd is set, then builds tabs and pages; each branch of getData
     * calls this, so on failure the page still shows the fixed tabs. Returns early when the view
     * is gone because it runs from an asynchronous callback.
     */
    private fun setNote(data: List<ChannelBean?>?, isAdd: Boolean) {
        if (view == null) return
        if (isAdd && data != null){
            for (bean in data) {
                // Channels with a null name are skipped, so mTabs positions do not line up with
                // mTabsAdd indices; getName matches by title for that reason.
                mTabs.add(bean?.channelName ?: continue)
            }
        }

        val tabLayout = view?.findViewById<TabLayout>(R.id.bank_tab)
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            // Unselected style is gray, normal weight, 14sp with the indicator hidden;
            // onTabSelected applies the reverse so only one tab looks active.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val indicator = tab?.customView?.findViewById<View>(R.id.view_indicator)
                val textView = tab?.customView?.findViewById<TextView>(R.id.tv_tab)
                textView?.setTextColor(ContextCompat.getColor(context, R.color.gray807883))
                textView?.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)  // 正常字体
                indicator?.visibility = View.GONE  // 隐藏下划线指示器
                textView?.textSize = 14f
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                val indicator = tab?.customView?.findViewById<View>(R.id.view_indicator)
                val textView = tab?.customView?.findViewById<TextView>(R.id.tv_tab)
                textView?.setTextColor(ContextCompat.getColor(context, R.color.black))
                textView?.setTypeface(Typeface.DEFAULT, Typeface.BOLD)  // 加粗字体
                indicator?.visibility = View.VISIBLE  // 显示下划线指示器

                textView?.textSize = 16f
                // Theme code "1" picks the year-style indicator drawable, matching setYear.
                if (SPUtil.getString("themeCode").equals("1")) {
                    indicator?.setBackgroundResource(R.mipmap.ic_tag_style_year)
                } else {
                    indicator?.setBackgroundResource(R.mipmap.ic_tag_style)
                }
                // Stored for the popup so its highlighted tag follows the tab bar.
                mCheckPosition = tab?.position ?: 0
            }
        })

        val viewPager2 = view?.findViewById<ViewPager2>(R.id.vpBank)
        // mTabs holds at least the two fixed titles here, so the limit equals the tab count and
        // every page stays created; the fallback of 6 covers an empty list.
        viewPager2?.offscreenPageLimit = if (mTabs.size > 0) mTabs.size else 6
        // Swiping is disabled; pages change only through the tab bar or the popup.
        vpBank?.isUserInputEnabled = false
        vpBank?.adapter = object : FragmentStateAdapter(childFragmentManager, lifecycle) {
            // Reads mTabs live, so titles must be appended before the adapter is set, as setNote
            // does.
            override fun getItemCount(): Int = mTabs.size
            override fun createFragment(position: Int): Fragment = createByTab(position)
        }

        // Each tab gets a custom view from item_tab_bank; the selection listener above looks up
        // tv_tab and view_indicator inside it.
        mMediator = TabLayoutMediator(view?.findViewById<TabLayout>(R.id.bank_tab)!!, view?.findViewById<ViewPager2>(R.id.vpBank)!!)
        { tab: TabLayout.Tab, position: Int ->
            tab.customView = getCustomView(mTabs[position])
        }
        mMediator!!.attach()
    }

    /**
     * Returns the id of the first channel whose name equals the title at this position, or an
     * empty string when the position is out of range or nothing matches. Example: mTabs ["推荐",
     * hot, "直播", "A"] with mTabsAdd [A, id 7] gives "7" for position 3 and "" for position 0.
     */
    private fun getName(position: Int): String {
        val s = mTabs.getOrNull(position)
        var id = ""
        for (a in mTabsAdd) {
            if ((a.channelName ?: "") == s) {
                id = a.channelId ?: ""
                break
            }
        }
        return id
    }

    private fun getCustomView(tabString: String): View? {
        val contentView: View = LayoutInflater.from(getContext()).inflate(R.layout.item_tab_bank, null)

        contentView.findViewById<TextView>(R.id.tv_tab).text = tabString

        return contentView
    }

    /**
     * Reuses a child fragment already registered under "fhometwo" plus the position; otherwise
     * position 0 gets the detail page, 1 the hot page, 2 the live page only when that title is
     * "直播", and all others the detail page with their channel id.
     */
    private fun createByTab(position: Int): Fragment {
        // 先尝试通过Tag找到已经存在的Fragment实例
        val fragment = childFragmentManager.findFragmentByTag("fhometwo$position")
        // 如果Fragment存在，直接返回它
        return fragment ?: when (position) {
            0 -> HomeTwoDetailFragment.newInstance(getName(position), position)
            1 -> HomeTwoDetailHotFragment.newInstance(getName(position), position)
            // The live tab sits at index 2 only when getLive enabled it; otherwise index 2 is the
            // first channel.
            2 -> if (mTabs.getOrNull(2) == "直播") {
                HomeTwoDetailLiveFragment.newInstance(getName(position), position)
            } else {
                HomeTwoDetailFragment.newInstance(getName(position), position)
            }
            else -> HomeTwoDetailFragment.newInstance(getName(position), position)
        }
    }

    private fun hideSelAccount() {
        if (mPopup != null && mPopup!!.isShowing) {
            dismissPopup(mPopup)
        }
    }

    private fun dismissPopup(mPopupWindow: PopupWindow?) {
        mPopupWindow?.dismiss()
    }

    /**
     * Any visible popup is dismissed and a fresh one is built from the current mTabs, so tags and
     * highlight reflect the latest titles and selection.
     */
    private fun showPopup(anchorView: View) {
        if (mPopup != null && mPopup!!.isShowing) {
            dismissPopup(mPopup)
        }
        mPopup = initPopup(mTabs)
        mPopup?.showAtLocation(anchorView, Gravity.TOP, 0, 0)
    }

    /**
     * Inflates the dropdown, applies the theme images and fills a single-selection tag list with
     * the tab titles; choosing a tag closes the popup and selects the tab with the same title.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun initPopup(mAccountList: MutableList<String>): PopupWindow {
        val popupView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_top_home, null, false)
        val vbg = popupView.findViewById<View>(R.id.vbg)
        val rlSearch = popupView.findViewById<RelativeLayout>(R.id.rl_search)
        val flowTag = popupView.findViewById<TagFlowLayout>(R.id.flowProjectTag)
        val imgBg = popupView.findViewById<ImageView>(R.id.imgBg)
        val img_dfwl = popupView.findViewById<ImageView>(R.id.img_dfwl)
        val img_dfwl_year = popupView.findViewById<ImageView>(R.id.img_dfwl_year)
        val equals = SPUtil.getString("themeCode").equals("1")
        if (equals) {
            imgBg?.visibility = View.VISIBLE
            img_dfwl?.visibility = View.INVISIBLE
            img_dfwl_year?.visibility = View.VISIBLE
        } else {
            imgBg?.visibility = View.GONE
            img_dfwl?.visibility = View.VISIBLE
            img_dfwl_year?.visibility = View.GONE
        }
        // Shared by both listeners below; holds the selected titles joined with commas.
        var mSelect = ""
        // The popup is not focusable and ignores outside touches, so this background view and the
        // toggle image are the ways to close it.
        vbg?.click {
            hideSelAccount()
        }
        rlSearch?.click {
            HomeSearchActivity.start(context)
        }
        // With at most one selection the joined string is a single title: picking index 3 titled
        // "A" builds "A," then trims it to "A", and indexOf finds tab 3. An empty selection leaves
        // mSelect empty and keeps the popup open.
        flowTag?.setOnSelectListener { selectPosSet ->
            mSelect = ""
            for (i in selectPosSet) {
                mSelect += (mAccountList.getOrNull(i)  ?: "") + ","
            }
            if (!TextUtils.isEmpty(mSelect)) {
                mSelect = mSelect.substring(0, mSelect.length - 1)
                LogHelper.d("mSelect=${mSelect}")
                hideSelAccount()
                val tabLayout = view?.findViewById<TabLayout>(R.id.bank_tab)
                // indexOf returns the first matching title, so duplicate titles resolve to the
                // earliest tab.
                tabLayout?.selectTab(tabLayout.getTabAt(mTabs.indexOf(mSelect)))
            }
        }
        // Acts only when nothing is selected: marks the clicked tag as selected through the
        // adapter, then rebuilds mSelect.
        flowTag?.setOnTagClickListener { _, position, parent ->
            val tagFlowLayout = parent as TagFlowLayout
            if (tagFlowLayout.selectedList.size < 1) {
                tagFlowLayout.adapter.setSelectedList(position)
                val selectedList = tagFlowLayout.selectedList
                mSelect = ""
                for (i in selectedList) {
                    mSelect += mAccountList.getOrNull(i) ?: ","
                }
                if (!TextUtils.isEmpty(mSelect)) {
                    mSelect = mSelect.substring(0, mSelect.length - 1)
                }
            }
            true
        }
        val strTag: TagAdapter<String> = object : TagAdapter<String>(mAccountList) {
            override fun getView(parent: FlowLayout, position: Int, t: String): View {
                val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_home_tag_tv, flowTag, false)
                val tvTag = inflate?.findViewById<TextView>(R.id.tv_tag)
                val vIndicator = inflate?.findViewById<View>(R.id.v_indicator)

                // The tag at mCheckPosition gets the same bold, 16sp, black, indicator-visible
                // style as the selected tab in the tab bar.
                if (mCheckPosition == position) {
                    tvTag?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD) )
                    tvTag?.textSize = 16f
                    tvTag?.setTextColor(resources.getColor(R.color.black))
                    vIndicator?.visibility = View.VISIBLE
                } else {
                    tvTag?.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL) )
                    tvTag?.textSize = 14f

                    tvTag?.setTextColor(resources.getColor(R.color.gray807883))
                    vIndicator?.visibility = View.GONE
                }
                tvTag?.text = t
                return inflate
            }
        }
        flowTag?.adapter = strTag
        flowTag?.setMaxSelectCount(1)
        // Preselects the current tab so the popup opens with it marked.
        flowTag?.adapter?.setSelectedList(mCheckPosition)
        return generatePopupWindow(popupView)
    }

    /**
     * Full-width, content-high window that is not focusable and not closed by outside touches,
     * animated with popup_animation.
     */
    private fun generatePopupWindow(customView: View): PopupWindow {
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        val height = ViewGroup.LayoutParams.WRAP_CONTENT
        val popupWindow = PopupWindow(customView, width, height)

        popupWindow.isOutsideTouchable = false
        popupWindow.animationStyle = R.style.popup_animation
        popupWindow.isFocusable = false
        return popupWindow
    }
    fun changeAgent() {

    }
    /**
     * Same theme switch as in initPopup, applied to the page header; does nothing before the view
     * exists because every lookup goes through view.
     */
    fun setYear(){
        val equals = SPUtil.getString("themeCode").equals("1")
        if (equals) {
            view?.findViewById<ImageView>(R.id.img_home_new_bg)?.visibility = View.VISIBLE
            view?.findViewById<ImageView>(R.id.img_dfwl)?.visibility = View.INVISIBLE
            view?.findViewById<ImageView>(R.id.img_dfwl_year)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<ImageView>(R.id.img_home_new_bg)?.visibility = View.GONE
            view?.findViewById<ImageView>(R.id.img_dfwl)?.visibility = View.VISIBLE
            view?.findViewById<ImageView>(R.id.img_dfwl_year)?.visibility = View.GONE
        }
    }
    /**
     * 直播是否开放
     * */
    private fun getLive() {
        // Asks for the "allowLive" system parameter; the category request starts only after this
        // one answers, so a live tab lands at index 2 before any channel names.
        val params = JSONObject().apply {
            put("paramCode", "allowLive")
        }
        val service = RetrofitFactory.getServices(MeApi::class.java).getSysParam(params)
        HttpConnect.networkRequest(service, object : BaseObserver<Response<ResponseBody>>(context, false) {
            override fun onHandleSuccess(t: Response<ResponseBody>?) {
                try {
                    if (t!!.code() == 200 && t != null) {
                        // 请求处理,之后进行规范的json数据解析
                        val string = t.body()?.string()
                        val bean = GsonUtil.buildGson().fromJson<StringDataBean>(string, StringDataBean::class.java)
                        if (bean != null && StatusCodeUtil.checkCode(bean.code, bean.msg)) {
                            bean.data?.let {
                                // Only "1" adds the live tab; any other non-null value still
                                // continues to getData.
                                if (it == "1") {
                                    mTabs.add("直播")
                                }
                                getData()
                            }
                        }
                    } else {
                        // 处理错误情况
                        val string = t.errorBody()!!.bytes().toString(charset("UTF-8"))
                        ToastHelper.show(StatusCodeUtil.errorToast(t.code(), string))
                    }
                } catch (e: Exception) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable) {
                super.onHandleError(e)
                StatusCodeUtil.handleErrorException(e)
                // A network failure still loads categories, just without the live tab.
                getData()
            }
        })
    }
    fun getData() {

        // Fetches the channel list; every branch below, including errors and exceptions, ends in
        // setNote so the tabs get built.
        val mContentService = RetrofitFactory.getServices(QuestionsApi::class.java).getCategory()
        HttpConnect.networkRequest(mContentService, object : BaseObserver<Response<BaseBean<ArrayList<ChannelBean>>>>(context,null) {
            override fun onHandleSuccess(t: Response<BaseBean<ArrayList<ChannelBean>>>?) {
                // 处理请求
                try {
                    if (t != null && t.code() == 200) {
                        // 请求处理,之后进行规范的json数据解析
                        val bean = t.body()
                        if (bean != null) {
                            if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                                // An empty list still builds the pager with the fixed tabs only.
                                if (CollectionUtils.isNullOrEmpty(bean.data)) {
                                    setNote(null, false)
                                } else {
                                    // Replaced rather than appended, so getName searches only the
                                    // latest response.
                                    mTabsAdd.clear()
                                    mTabsAdd.addAll(bean.data!!)
                                    setNote(bean.data, true)
                                }
                            } else {
                                setNote(null, false)
                            }
                        } else {
                            setNote(null, false)
                        }
                    } else {
                        setNote(null, false)
                        // 处理错误情况
                        val string = t?.errorBody()!!.bytes().toString(charset("UTF-8"))
                        ToastHelper.show(StatusCodeUtil.errorToast(t!!.code(), string))
                    }
                } catch (e: Exception) {
                    setNote(null, false)
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                setNote(null, false)
                if (e != null) {
                    StatusCodeUtil.handleErrorException(e)
                }
            }
        })
    }
    override fun onDestroy() {
        super.onDestroy()
        // Dismisses any popup still showing and, when attached, detaches the mediator, ending its
        // link between tab bar and pager.
        dismissPopup(mPopup)
        if (mMediator != null && mMediator!!.isAttached) {
            mMediator?.detach()
        }
    }

    companion object {
        /**
         * Creates the fragment with an empty argument bundle; nothing in this class reads from it.
         */
        fun newInstance(): HomeTwoFragment {
            val args = Bundle()
            val fragment = HomeTwoFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
