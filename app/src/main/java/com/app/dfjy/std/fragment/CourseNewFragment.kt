/*
 * Runs the course home screen: a branch/province selector, course banners, a tab strip of project
 * columns with a goods list under it, and a promoter-application flow. On start, getAccountData
 * loads the province list, and openAccountDialog picks a province from the stored course province
 * id, the registered province id, or the server default. It then fills mPjColumnsList, and
 * setTabData turns that list into tabs. Selecting a tab runs changeFragmentProject, which sets
 * mAppColumnsId, resets mPage and calls getProjectGoodList to fill ProjectGoodAdapter. The
 * promoter state in mMyExtendBean comes from getPromoters or getDoApplyMsg, and setExtendData maps
 * it to dialogs whose buttons apply, bind an account or open other screens. The EventBus
 * registration made in initView is undone in onDestroy.
 */
package com.app.dfjy.std.fragment

import android.annotation.SuppressLint
import android.content.Context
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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ExtendSelfActivity
import com.app.dfjy.std.activity.GoodDetailActivity
import com.app.dfjy.std.activity.MyExtendActivity
import com.app.dfjy.std.activity.ProjectGoodMoreActivity
import com.app.dfjy.std.activity.SearchGoodActivity
import com.app.dfjy.std.activity.WebActivity
import com.app.dfjy.std.adapter.BankBannerAdapter
import com.app.dfjy.std.adapter.BankBannerCouserAdapter
import com.app.dfjy.std.adapter.ProjectGoodAdapter
import com.app.dfjy.std.adapter.TopAccountAdapter
import com.app.dfjy.std.apiurl.AppColumnsApi
import com.app.dfjy.std.apiurl.GoodsApi
import com.app.dfjy.std.apiurl.LoginApi
import com.app.dfjy.std.apiurl.MeApi
import com.app.dfjy.std.bean.BankBannerBean
import com.app.dfjy.std.bean.BankBannerBean.CourseBannerData
import com.app.dfjy.std.bean.CityLoationBean
import com.app.dfjy.std.bean.CourseNewListBean
import com.app.dfjy.std.bean.CouserBtInfoBean
import com.app.dfjy.std.bean.CouserInfoBean
import com.app.dfjy.std.bean.GongSheBean
import com.app.dfjy.std.bean.MyExtendBean
import com.app.dfjy.std.bean.ProjectColumnsBean.PjColumnsData
import com.app.dfjy.std.bean.ProjectGoodBean
import com.app.dfjy.std.bean.ProjectGoodsListBean
import com.app.dfjy.std.bean.ProjectGoodsListInfoBean
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.bean.loginBean
import com.app.dfjy.std.dialog.BottomCourseCheckDialog
import com.app.dfjy.std.dialog.CustomizeTwoDialog
import com.app.dfjy.std.dialog.NoteExtendDialog
import com.app.dfjy.std.dialog.NoteExtendRuleDialog
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.myflavor.FlaConts
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.request.BindingWxRequest
import com.app.dfjy.std.share.OnThirdLoginListener
import com.app.dfjy.std.share.ThirdLoginFactory
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.widgets.StickyScrollView
import com.example.verificationcodedemo.model.BaseBean
import com.example.verificationcodedemo.model.BaseSuccessBean
import com.google.android.material.tabs.TabLayout
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.bannerview.utils.BannerUtils
import com.zhpan.indicator.base.IIndicator
import io.reactivex.Observable
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.textColor
import retrofit2.Response
import java.io.IOException
import kotlin.text.Charsets

/**
 * Implements OnThirdLoginListener so that startLoginWx can pass itself to ThirdLoginFactory; the
 * login result comes back through onThirdLoginSuccess, onError or onCancel.
 */
class CourseNewFragment : BaseFragment(), OnThirdLoginListener {
    /**
     * Two pagers share the grouped course-button pages. initBanner fills only one of them, chosen
     * by comparing the first appIndexNo of the button list with that of the banner list, and hides
     * the container of the other.
     */
    private var mBannerProjectItem: BannerViewPager<CouserBtInfoBean>? = null
    private var mBannerProjectItemTop: BannerViewPager<CouserBtInfoBean>? = null
    /**
     * Top banner of CourseBannerData items; a tap on a page opens GoodDetailActivity for that
     * item's goodsId.
     */
    private var mBannerViewPager: BannerViewPager<BankBannerBean.CourseBannerData>? = null
    /**
     * initBanner replaces both banner adapters with new instances on every call, so no page state
     * carries over from the previous province.
     */
    private var mBannerCouserAdapter: BankBannerAdapter? = null
    private var mBannerItemAdapter: BankBannerCouserAdapter? = null
    /**
     * Created in initRecyclerView. setData replaces its contents when mPage is 1, and addData
     * appends for later pages.
     */
    private var mProjectGoodsAdapter: ProjectGoodAdapter? = null
    /**
     * Province selector popup. showPopup rebuilds it on every show, toShowAccout toggles it, and
     * onHiddenChanged closes it when the fragment is hidden.
     */
    var mPopup: PopupWindow? = null
    /**
     * Last promoter status payload, written by getPromoters and getDoApplyMsg. setExtendData and
     * the confirm handler of the status dialog read its status, weChatBindingStatus and remark
     * from here.
     */
    private var mMyExtendBean: MyExtendBean? = null
    /**
     * Caches only the three banner pagers. Every other view is looked up by id through view on
     * each use, so those lookups yield null while the fragment has no view.
     */
    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mBannerViewPager = rootView.findViewById<BannerViewPager<BankBannerBean.CourseBannerData>?>(R.id.bannerBankProject)
        mBannerProjectItem = rootView.findViewById<BannerViewPager<CouserBtInfoBean>?>(R.id.bannerProjectItem)
        mBannerProjectItemTop = rootView.findViewById<BannerViewPager<CouserBtInfoBean>?>(R.id.bannerProjectItemTop)
    }

    override fun getContentViewId(): Int =
        R.layout.fragment_course

    /**
     * showEmpty casts this to CourseProjectFragment whenever it is non-null, so only that type may
     * be stored here.
     */
    private var oldFragment: BaseFragment? = null

    /**
     * getAccountData(0) is asynchronous and leads to province resolution and the tabs.
     * mCurrentAgent is captured here so that changeAgent can later detect a different agent
     * account. getPromoters(false) only sets the visibility of the promoter bar and opens no
     * dialog.
     */
    override fun initData() {
        getAccountData(0)
        mCurrentAgent = SPUtil.getAgentAccount()
        initRecyclerView()
        getPromoters(false)
    }


    /**
     * Columns of the current province. Tabs are built from it in index order, tab labels are
     * matched back to it by columnsName, and it feeds search and the bottom course picker.
     * getProject, openAccountDialog and the location-switch dialog replace its contents, and each
     * also stores it as JSON under the "project" key.
     */
    internal val mPjColumnsList: MutableList<PjColumnsData> = ArrayList()


    /**
     * Looks up the column whose columnsName equals the tab label, and the first match wins. If
     * nothing matches, mAppColumnsId keeps its previous value (initially "0"). Example: columns
     * A→"11" and B→"12"; selecting tab "B" sets mAppColumnsId to "12", resets mPage to 1 and
     * requests that column's goods.
     */
    private fun changeFragmentProject(projectString: String?) {
        LogHelper.d("changeFragmentProject: $projectString")
        for (data in mPjColumnsList) {
            if (TextUtils.equals(projectString, data.columnsName)) {
                mAppColumnsId = data.appColumnsId
                break
            }
        }
        // listStr stays empty until the first tab selection, and toSearchGood opens search only
        // when listStr is non-empty.
        listStr = JSON.toJSONString(mPjColumnsList)
        // Page 1 makes the response replace the list through setData instead of appending to it.
        mPage = 1
        getProjectGoodList()
    }

    /**
     * Sets up the goods list, the scroll listener and pull-to-refresh. It must run before any
     * goods response arrives, because the response handlers reach the adapter only through a safe
     * call.
     */
    private fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(getContext())
        view?.findViewById<RecyclerView>(R.id.rvGoods)?.layoutManager = linearLayoutManager
        mProjectGoodsAdapter = ProjectGoodAdapter(context).apply {
            // An empty account id opens the plain detail screen. A non-empty one is passed on
            // together with the flag "true".
            setProjectGoodListener { goodId, accoutid ->
                if (TextUtils.isEmpty(accoutid)) {
                    GoodDetailActivity.start(requireContext(), goodId)
                } else {
                    GoodDetailActivity.start(requireContext(), goodId, accoutid, "true")
                }
            }
        }
        // Both ids are forced with !!, so the adapter must supply non-null appColumnsId and
        // groundingSpec or the tap throws. The third argument is always the constant "0".
        mProjectGoodsAdapter?.setProjectMoreListener { appColumnsId, groundingSpec, isTop ->
            ProjectGoodMoreActivity.start(
                requireContext(),
                appColumnsId!!,
                groundingSpec!!,
                "0",
                isTop
            )
        }
        view?.findViewById<RecyclerView>(R.id.rvGoods)?.adapter = mProjectGoodsAdapter

        // Only logs. At the bottom of the scroll view it loads no further page, and the rlCourse
        // lookup uses !!, so that view must exist in the layout.
        view?.findViewById<StickyScrollView>(R.id.sl_home)?.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, _ ->
                LogHelper.d(("scrollY=" + scrollY + "---tv_username.y=" + view?.findViewById<RelativeLayout>(R.id.rlCourse)!!.y.toInt()))
                // Bottom test: the scroll view is at the bottom when scrollY equals child height
                // minus viewport height. Example: with a 3000 px child and an 1800 px viewport,
                // that is scrollY 1200.
                if (scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight) {
                    LogHelper.d("滑动到底---")
                }
                view?.findViewById<RelativeLayout>(R.id.rlCourse)!!.y
            })
        view?.findViewById<SwipeRefreshLayout>(R.id.swList)
            ?.setColorSchemeResources(R.color.topic_color)
        // Pull-to-refresh goes through OnRefreshData, which decides between reloading the goods
        // and reloading the columns.
        view?.findViewById<SwipeRefreshLayout>(R.id.swList)?.setOnRefreshListener {
            OnRefreshData()
        }

    }

    /**
     * Uses the TabLayout visibility as a mode flag, and showEmpty is the method that sets it. If
     * the tabs are visible, page 1 of the current column is reloaded. If they are INVISIBLE (empty
     * state), the column list for the stored province is fetched again. The EventBus handler calls
     * this too.
     */
    fun OnRefreshData() {
        if (view!!.findViewById<TabLayout>(R.id.tabCourse).visibility == View.VISIBLE) {
            mPage = 1
            getProjectGoodList()
        } else {
            getProject(SPUtil.getCourseProvinceId())
        }
    }

    /**
     * Called on every tab selection before the new column loads, so the new list is shown from the
     * top.
     */
    fun toTop() {
        view?.findViewById<StickyScrollView>(R.id.sl_home)?.fling(0)
        view?.findViewById<StickyScrollView>(R.id.sl_home)?.smoothScrollTo(0, 0)
    }

    /**
     * Only platform 10 is handled. The response string is parsed with Gson into SendAuth.Resp. A
     * non-empty code goes to BindingWx, and an empty one only raises a toast.
     */
    override fun onThirdLoginSuccess(platform: Int, response: String) {
        // 10：微信
        if (platform == 10) {
            val authResp: SendAuth.Resp
            authResp = GsonUtil.buildGson().fromJson(response, SendAuth.Resp::class.java)
            if (!TextUtils.isEmpty(authResp.code)) {
                BindingWx(authResp.code)
            } else {
                ToastHelper.show("获取微信code失败")
            }
        }
    }

    /**
     * getProject and getProjectGoodList call this first in both their success and error handlers,
     * so the refresh spinner stops whatever the later parsing does.
     */
    fun finishRefresh() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swList)?.isEnabled = true
        view?.findViewById<SwipeRefreshLayout>(R.id.swList)?.isRefreshing = false
    }


    /**
     * Registers for EventBus before the click handlers are bound; onDestroy holds the matching
     * unregister.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        view?.findViewById<TextView>(R.id.tvProvince)
            ?.click { toShowAccout() }
        initTabLayout()
        view?.findViewById<ConstraintLayout>(R.id.svCourse)
            ?.click { toSearchGood() }
        view?.findViewById<RelativeLayout>(R.id.rlKF)?.click {
            WebActivity.start(context, FlaConts.COUSMER_URL, false, "联系客服")
        }
        // Clearing mShowExtend makes later status responses from getPromoters and getDoApplyMsg
        // leave the promoter bar hidden for the rest of this fragment's life.
        view?.findViewById<ImageView>(R.id.img_extend_close)?.click {
            mShowExtend = false
            view!!.findViewById<RelativeLayout>(R.id.rl_extend).visibility = View.GONE
        }
        // Fetches the current promoter status with isShow set, so a status dialog follows the
        // response.
        view?.findViewById<RelativeLayout>(R.id.rl_extend)?.click {
            getDoApplyMsg(true, false)
        }
        // Opens the bottom course picker, pre-marked with the current mAppColumnsId.
        view?.findViewById<ImageView>(R.id.imgProjectCheck)?.click {
            showConfirmDialog(mAppColumnsId, mPjColumnsList)
        }
    }

    /**
     * Toggles the province popup. If no province list is loaded yet, it requests one with i = 1,
     * and openAccountDialog then opens the popup once the data arrives.
     */
    fun toShowAccout() {
        if (mPopup != null && mPopup!!.isShowing) {
            hideSelAccount()
        } else {
            if (mAccountList != null && mAccountList!!.size > 0) {
                showSelAccount()
            } else {
                getAccountData(1)
            }
        }
    }

    fun toSearchGood() {
        if (!TextUtils.isEmpty(listStr)) SearchGoodActivity.start(
            getContext(),
            listStr
        )
    }

    /**
     * Each dialog field holds the latest instance, and every show method dismisses a still-showing
     * previous instance before building a new one.
     */
    private var mDialog: NoteExtendDialog? = null
    private var mSignDialog: NoteExtendRuleDialog? = null
    private var mDialogOpen: CustomizeTwoDialog? = null

    /**
     * Snapshot of SPUtil.getAgentAccount(); changeAgent compares it with the current value to
     * decide whether to reload the columns.
     */
    private var mCurrentAgent: String = "0"

    /**
     * Starts as an empty list and is replaced by openAccountDialog. The popup, togetRegion and
     * setCurProvince all read it.
     */
    private var mAccountList: List<GongSheBean>? = ArrayList()
    private var listStr: String = ""
    private var mAppColumnsId: String = "0"

    /**
     * Starts at 0. Callers set it to 1 before a first-page request, and getProjectGoodList
     * increments it after each non-empty page. emptyData uses it to tell an empty first page from
     * an exhausted later one.
     */
    private var mPage: Int = 0

    /**
     * Set to false only by the close icon. While it is false, status responses do not make the
     * promoter bar visible again.
     */
    var mShowExtend: Boolean = true

    private var mBottomCourseCheckDialog: BottomCourseCheckDialog? = null

    /**
     * 点击tab初始化
     */
    private fun initTabLayout() {
        // The selected style is black bold text with the indicator shown; the unselected style is
        // gray normal text with the indicator hidden. Only onTabSelected loads data, and it uses
        // the label text of the tab's custom view as the column key.
        view?.findViewById<TabLayout>(R.id.tabCourse)?.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val view_indicator: View? = tab.customView?.findViewById(R.id.view_indicator)
                var tv_tab_text: TextView? = tab.customView?.findViewById(R.id.tv_tab_text)
                tv_tab_text?.textColor = ContextCompat.getColor(context, R.color.black333333)
                tv_tab_text?.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                view_indicator?.visibility = View.VISIBLE
                // The label is null when the tab has no custom view or no text view in it, and
                // then nothing is loaded.
                val tabStr: String? = tv_tab_text?.text?.toString()

                if (tabStr != null) {
                    toTop()
                    changeFragmentProject(tabStr)
                }

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val view_indicator: View? = tab.customView?.findViewById(R.id.view_indicator)
                var tv_tab_text: TextView? = tab.customView?.findViewById(R.id.tv_tab_text)
                tv_tab_text?.textColor = ContextCompat.getColor(context, R.color.gray666666)
                tv_tab_text?.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                view_indicator?.visibility = View.GONE

            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
    }

    /**
     * Selects each tab whose label equals projectString, so with duplicate labels the last one
     * stays selected. It does nothing when the view or the tabs are missing. The !! calls rely on
     * every tab carrying a custom view, which setTabData provides.
     */
    fun selectTab(projectString: String?) {
        val tabLayout = view?.findViewById<TabLayout>(R.id.tabCourse) ?: return
        val tabCount = tabLayout.tabCount
        if (0 == tabCount) return
        for (i in 0 until tabCount) {
            val tab = view!!.findViewById<TabLayout>(R.id.tabCourse).getTabAt(i)
            val tabView = tab!!.customView
            var tv_project_item: TextView? = tabView!!.findViewById(R.id.tv_tab_text)
            var tabStr: String? = tv_project_item?.text?.toString() ?: ""
            if (TextUtils.equals(tabStr, projectString)) {
                tab.select()
            }
        }
    }
    /**
     * The rebuild runs only when the TabLayout reports children. It removes all tabs and adds one
     * per column in list order, so tab index i always matches mPjColumnsList[i]. Adding the first
     * tab to an empty Material TabLayout selects it, which fires onTabSelected and loads that
     * column's goods.
     */
    fun setTabData() {
        if (view?.findViewById<TabLayout>(R.id.tabCourse) != null) {
            if (view!!.findViewById<TabLayout>(R.id.tabCourse).childCount > 0) {
                view!!.findViewById<TabLayout>(R.id.tabCourse).removeAllTabs()
                var colString: String = ""
                // For an empty list this is -1, the range 0..-1 is empty, and no tabs are added.
                val size = mPjColumnsList.size - 1

                for (i in 0..size step 1) {
                    val data = mPjColumnsList[i]
                    // A column with a null name gets an empty tab label.
                    colString = data.columnsName ?: ""
                    view!!.findViewById<TabLayout>(R.id.tabCourse).addTab(
                        view!!.findViewById<TabLayout>(R.id.tabCourse).newTab()
                            .setCustomView(
                                colString?.let { getCustomView(it) }
                            )
                    )
                }
                // The picker icon shows only when columns exist, so the bottom dialog never opens
                // with an empty list from here.
                val img: ImageView? = view?.findViewById<ImageView>(R.id.imgProjectCheck)
                if (CollectionUtils.isNullOrEmpty(mPjColumnsList)) {
                    img?.visibility = View.GONE
                } else {
                    img?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Inflated with a null parent, so layout_* attributes on the root of item_tab_home are not
     * applied; TabLayout sizes the custom view itself.
     */
    private fun getCustomView(tabString: String): View {
        val tabView =
            LayoutInflater.from(getContext()).inflate(R.layout.item_tab_home, null)
        var tv_tab_text: TextView? = tabView.findViewById(R.id.tv_tab_text)
        tv_tab_text!!.text = tabString
        return tabView
    }


    override fun onError(platform: Int, msg: String) {
    }


    override fun onCancel(platform: Int, msg: String) {
    }

    /**
     * Reloads the columns for the stored course province when the "isFreshAgent" flag is set or
     * the agent account has changed. The flag is cleared once it is used. With no stored province
     * id nothing is reloaded. The promoter refresh and the region check run in every case.
     */
    @Suppress("DEPRECATION")
    fun changeAgent() {
        val newAgent = SPUtil.getAgentAccount()
        val fresh: Boolean = SPUtil.getBoolean("isFreshAgent")
        if (fresh) {
            mCurrentAgent = newAgent
            SPUtil.putBoolean("isFreshAgent", false)
            if (SPUtil.getCourseProvinceId().length > 0) {
                getProject(SPUtil.getCourseProvinceId())
            }

        } else if (mCurrentAgent != newAgent) {
            mCurrentAgent = newAgent
            if (SPUtil.getCourseProvinceId().length > 0) {
                getProject(SPUtil.getCourseProvinceId())
            }

        }
        getPromoters(false)
        togetRegion()
    }

    /**
     * getRegion is called only when the stored "province open" flag is true and the province list
     * is loaded, because setCurProvince looks up the located province in mAccountList.
     */
    fun togetRegion() {
        val courseProvinceOpen = SPUtil.getCourseProvinceOpen()
        if (courseProvinceOpen) {
            if (mAccountList != null && mAccountList!!.size > 0) {
                getRegion()
            }
        }
    }

    /**
     * Fills the course-button pager and the top banner from one province's lists. When both lists
     * are empty it hides v_bottom and posts SucNoteBean with flag "1"; otherwise it shows v_bottom
     * and posts flag "2".
     */
    @Suppress("DEPRECATION")
    internal fun initBanner(
        reasonCouserList: List<CouserInfoBean>?,
        topCouserList: List<CourseBannerData>?
    ) {
        // Each index is the appIndexNo of the list's first element, or 0 when the list is null or
        // empty. The button pager goes into clProjectItem only when its index is strictly greater.
        // Example: button 3 and banner 1 selects clProjectItem, while equal values select
        // clProjectItemTop.
        val listItemIndex = reasonCouserList?.getOrNull(0)?.appIndexNo ?: 0
        val listIndex = topCouserList?.getOrNull(0)?.appIndexNo ?: 0
        LogHelper.d("listItemIndex=" + listItemIndex + " ---listIndex=" + listIndex)
        if (!CollectionUtils.isNullOrEmpty(reasonCouserList)) {
            //课程banner数组，四个一组
            val listBanner: MutableList<CouserBtInfoBean> = java.util.ArrayList()
            // Splits the list into pages of up to four items. Example: 10 items give size 9, so i
            // runs 0, 4, 8, giving pages of items 0–3, 4–7 and 8–9 (the getOrNull calls past the
            // end add nothing), and the loop stops at i = 12.
            run {
                var i = 0
                val size = reasonCouserList!!.size - 1
                while (i <= size) {
                    val newArrayList: MutableList<CouserInfoBean> = ArrayList()
                    reasonCouserList.getOrNull(i)?.let { newArrayList.add(it) }
                    reasonCouserList.getOrNull(i + 1)?.let { newArrayList.add(it) }
                    reasonCouserList.getOrNull(i + 2)?.let { newArrayList.add(it) }
                    reasonCouserList.getOrNull(i + 3)?.let { newArrayList.add(it) }
                    val couserBtInfoBean: CouserBtInfoBean = CouserBtInfoBean(newArrayList)
                    listBanner.add(couserBtInfoBean)
                    // Ends the loop when a page starts exactly on the last index. Example: 5 items
                    // give size 4; at i = 4 the page holds one item and the loop stops.
                    if (i == size) break
                    i += 4
                }
            }
            mBannerItemAdapter = BankBannerCouserAdapter()
            if (listItemIndex > listIndex) {
                view?.findViewById<ConstraintLayout>(R.id.clProjectItem)?.visibility = View.VISIBLE
                view?.findViewById<ConstraintLayout>(R.id.clProjectItemTop)?.visibility = View.GONE
                mBannerProjectItem?.let {
                    // 订阅生命周期
                    it.setLifecycleRegistry(lifecycle)
                        // 设置适配器
                        .setAdapter(mBannerItemAdapter)
                        // 设置页面边距
                        .setPageMargin(0)
                        // 设置左右预览宽度
                        .setRevealWidth(0, 0)
                        // 切换效果
                        .setPageStyle(0)
                        // 指示器可见性
                        .setIndicatorVisibility(View.GONE)
                        // 指示器样式
                        .setIndicatorStyle(4)
                        // 指示器间距
                        .setIndicatorSliderGap(BannerUtils.dp2px(4f))
                        // 指示器滑块模式
                        .setIndicatorSlideMode(4)
                        // 指示器滑块高度
                        .setIndicatorHeight(it.context.resources.getDimensionPixelOffset(R.dimen.dp_4))
                        // 指示器滑块颜色
                        .setIndicatorSliderColor(
                            it.context.resources.getColor(R.color.grayE0E5EA),
                            it.context.resources.getColor(R.color.blue9884DD)
                        )
                        // 指示器滑块宽度
                        .setIndicatorSliderWidth(
                            it.resources.getDimensionPixelOffset(R.dimen.dp_4),
                            it.resources.getDimensionPixelOffset(R.dimen.dp_5)
                        )
                        .setIndicatorView(view?.findViewById<View>(R.id.indicatorViewItem) as IIndicator?)
                    // Auto-play is off, and a tap on a button page only writes a log line.
                    it.setAutoPlay(false)
                        .setOnPageClickListener { clickedView, position ->
                            LogHelper.d("setOnPageClickListener点击");
                        }
                        // 构建轮播
                        .create(listBanner)
                }
            } else {
                view?.findViewById<ConstraintLayout>(R.id.clProjectItem)?.visibility = View.GONE
                view?.findViewById<ConstraintLayout>(R.id.clProjectItemTop)?.visibility =
                    View.VISIBLE
                mBannerProjectItemTop?.let {
                    // 订阅生命周期
                    it.setLifecycleRegistry(lifecycle)
                        // 设置适配器
                        .setAdapter(mBannerItemAdapter)
                        // 设置页面边距
                        .setPageMargin(0)
                        // 设置左右预览宽度
                        .setRevealWidth(0, 0)
                        // 切换效果
                        .setPageStyle(0)
                        // 指示器可见性
                        .setIndicatorVisibility(View.GONE)
                        // 指示器样式
                        .setIndicatorStyle(4)
                        // 指示器间距
                        .setIndicatorSliderGap(BannerUtils.dp2px(4f))
                        // 指示器滑块模式
                        .setIndicatorSlideMode(4)
                        // 指示器滑块高度
                        .setIndicatorHeight(it.context.resources.getDimensionPixelOffset(R.dimen.dp_4))
                        // 指示器滑块颜色
                        .setIndicatorSliderColor(
                            it.context.resources.getColor(R.color.grayE0E5EA),
                            it.context.resources.getColor(R.color.blue9884DD)
                        )
                        // 指示器滑块宽度
                        .setIndicatorSliderWidth(
                            it.resources.getDimensionPixelOffset(R.dimen.dp_4),
                            it.resources.getDimensionPixelOffset(R.dimen.dp_5)
                        )
                        .setIndicatorView(
                            view?.findViewById<View>(R.id.indicatorViewItemTop) as IIndicator?
                        )
                    // Same settings as the other pager: no auto-play, and taps only log.
                    it.setAutoPlay(false)
                        .setOnPageClickListener { clickedView, position ->
                            LogHelper.d("setOnPageClickListener点击");
                        }
                        // 构建轮播
                        .create(listBanner)
                }
            }
        } else {
            view?.findViewById<ConstraintLayout>(R.id.clProjectItem)?.visibility = View.GONE
            view?.findViewById<ConstraintLayout>(R.id.clProjectItemTop)?.visibility = View.GONE
        }
        // The top banner is shown only for a non-empty list; otherwise clBankProject is hidden.
        if (!CollectionUtils.isNullOrEmpty(topCouserList)) {
            view?.findViewById<ConstraintLayout>(R.id.clBankProject)?.visibility = View.VISIBLE
            mBannerCouserAdapter = BankBannerAdapter()
            mBannerViewPager?.let {
                // 订阅生命周期
                it.setLifecycleRegistry(lifecycle)
                    // 设置适配器
                    .setAdapter(mBannerCouserAdapter)
                    // 设置页面边距
                    .setPageMargin(0)
                    // 设置左右预览宽度
                    .setRevealWidth(0, 0)
                    // 切换效果
                    .setPageStyle(0)
                    // 指示器可见性
                    .setIndicatorVisibility(View.GONE)
                    // 指示器样式
                    .setIndicatorStyle(4)
                    // 指示器间距
                    .setIndicatorSliderGap(BannerUtils.dp2px(4f))
                    // 指示器滑块模式
                    .setIndicatorSlideMode(
                        4
                    )
                    .setIndicatorHeight(
                        it.context.resources.getDimensionPixelOffset(R.dimen.dp_4)
                    )
                    // 指示器滑块颜色
                    .setIndicatorSliderColor(
                        it.context.resources.getColor(R.color.white80FDD000),
                        it.context.resources.getColor(R.color.white)
                    )
                    // 指示器滑块宽度
                    .setIndicatorSliderWidth(
                        it.context.resources.getDimensionPixelOffset(R.dimen.dp_4),
                        it.context.resources.getDimensionPixelOffset(R.dimen.dp_13)
                    )
                    .setIndicatorView(view?.findViewById<View>(R.id.indicatorView) as IIndicator?)
                    .setOnPageClickListener { clickedView, position ->
                        val goodsId = topCouserList?.getOrNull(position)?.goodsId ?: ""
                        // position indexes topCouserList directly, and getOrNull turns an
                        // out-of-range position into empty ids instead of throwing.
                        LogHelper.d("setOnPageClickListener点击--" + position + "--" + goodsId);
                        // An eventType of "1" opens the detail screen with the item's eventId and
                        // the flag "true"; any other value opens it with only the goodsId.
                        // Example: eventType "1" and eventId "e" give start(ctx, goodsId, "e",
                        // "true").
                        val eventType = topCouserList?.getOrNull(position)?.eventType ?: ""
                        if (eventType == "1") {
                            GoodDetailActivity.start(
                                it.context, topCouserList?.getOrNull(position)?.goodsId ?: "",
                                topCouserList?.getOrNull(position)?.eventId ?: "", "true"
                            )
                        } else {
                            GoodDetailActivity.start(
                                it.context,
                                topCouserList?.getOrNull(position)?.goodsId ?: ""
                            )
                        }
                    }
                    // 构建轮播
                    .create(topCouserList)
            }
        } else {
            view?.findViewById<ConstraintLayout>(R.id.clBankProject)?.visibility = View.GONE
        }
        // Null and empty lists both count as size 0 here.
        if ((reasonCouserList?.size ?: 0) == 0 && (topCouserList?.size ?: 0) == 0) {
            view?.findViewById<View>(R.id.v_bottom)?.visibility = View.GONE
            EventBus.getDefault()
                .post(SucNoteBean("HomeNewFragment设置课程背景", "1"))
        } else {
            view?.findViewById<View>(R.id.v_bottom)?.visibility = View.VISIBLE
            EventBus.getDefault()
                .post(SucNoteBean("HomeNewFragment设置课程背景", "2"))

        }
    }

    /**
     * Requests the app columns for one province, with the agent account as token and fixed type
     * "1", position "0" and appTypeId "1". An empty result shows the empty state and keeps the old
     * mPjColumnsList. A non-empty result replaces the list, stores it, and rebuilds the tabs,
     * which auto-selects and loads the first column.
     */
    @Suppress("DEPRECATION")
    internal fun getProject(bizProvinceId: String) {
        val token = SPUtil.getAgentAccount()
        val type = "1"
        val position = "0"
        val appTypeId = "1"
        val observable = RetrofitFactory.getServices(AppColumnsApi::class.java)
            .getCdmAppColumns(token, type, position, appTypeId, bizProvinceId)
        HttpConnect.networkRequest(
            observable,
            object :
                BaseObserver<Response<BaseBean<ArrayList<PjColumnsData>>>>(getContext(), null) {
                override fun onHandleSuccess(response: Response<BaseBean<ArrayList<PjColumnsData>>>) {
                    finishRefresh()
                    try {
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                val bean: BaseBean<ArrayList<PjColumnsData>>? = response.body()
                                if (bean != null) {
                                    // A missing code or message is passed to checkCode as 0 or "".
                                    if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                                        // A null data field leaves both the empty state and the
                                        // tabs unchanged.
                                        if (bean.data != null) {
                                            if (bean.data?.isEmpty() == true) {
                                                showEmpty(true)
                                            } else {
                                                showEmpty(false)
                                                mPjColumnsList.clear()
                                                bean.data?.let { mPjColumnsList.addAll(it) }
                                                SPUtil.putString(
                                                    "project",
                                                    JSON.toJSONString(mPjColumnsList)
                                                )
                                                setTabData()
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Non-200: shows the empty state, then reads the error body as UTF-8
                            // and shows the message that StatusCodeUtil.errorToast builds from it.
                            showEmpty(true)
                            val res = response.errorBody()!!.bytes()
                            val jsonString = String(res, Charsets.UTF_8)
                            val errored = StatusCodeUtil.errorToast(response.code(), jsonString)
                            ToastHelper.show(errored)
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable) {
                    super.onHandleError(e)
                    finishRefresh()
                    showEmpty(true)
                    StatusCodeUtil.handleErrorException(e)
                }
            }
        )
    }


    /**
     * Reports the chosen province id to the server. Success is only logged, and no screen state
     * changes.
     */
    internal fun sendProvince(bizProvinceId: String) {
        val jsonObject = JSONObject()
        jsonObject["bizProvinceId"] = bizProvinceId
        val observable =
            RetrofitFactory.getServices(AppColumnsApi::class.java).gsmUserProvince(jsonObject)


        HttpConnect.networkRequest(
            observable,
            object : BaseObserver<Response<BaseSuccessBean>>(
                getContext(), null
            ) {
                override fun onHandleSuccess(response: Response<BaseSuccessBean>) {
                    try {
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                val bean: BaseSuccessBean? = response.body()
                                bean?.let {
                                    if (StatusCodeUtil.checkCode(bean.code, bean.msg)) {
                                        LogHelper.d("设置省份成功")

                                    }
                                }
                            }
                        } else {
                            val res = response.errorBody()!!.bytes()
                            val jsonString = String(res, Charsets.UTF_8)
                            val errored = StatusCodeUtil.errorToast(response.code(), jsonString)
                            ToastHelper.show(errored)
                        }
                    } catch (e: IOException) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable) {
                    super.onHandleError(e)
                    StatusCodeUtil.handleErrorException(e)
                }
            })
    }

    /**
     * The argument i goes to openAccountDialog: 0 at startup, and 1 when the user tapped the
     * province label before a list was loaded, which also opens the popup. An empty or missing
     * appProvinceVoList ends the call without any visible change.
     */
    private fun getAccountData(i: Int) {
        val observable =
            RetrofitFactory.getServices(LoginApi::class.java).courseHomeInfo
        HttpConnect.networkRequest(
            observable,
            object :
                BaseObserver<Response<BaseBean<CourseNewListBean>>>(getContext(), null) {
                override fun onHandleSuccess(response: Response<BaseBean<CourseNewListBean>>?) {
                    try {
                        if (response?.code() == 200) {
                            val bean: BaseBean<CourseNewListBean>? = response?.body()
                            if (bean != null) {
                                if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                                    bean.data?.let {
                                        val mGongSheList: List<GongSheBean>? =
                                            bean.data?.appProvinceVoList
                                        if (!CollectionUtils.isNullOrEmpty(mGongSheList)) {
                                            openAccountDialog(
                                                mGongSheList!!,
                                                bean.data?.defaultBizProvinceId ?: "",
                                                i
                                            )
                                        }
                                    }
                                }
                            }
                        } else {
                            // Non-200 shows the empty state before the error toast. This handler
                            // catches every Exception, not only IOException.
                            showEmpty(true)
                            val res = response!!.errorBody()!!.bytes()
                            val jsonString = String(res, Charsets.UTF_8)
                            val errored = StatusCodeUtil.errorToast(response.code(), jsonString)
                            ToastHelper.show(errored)
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    showEmpty(true)
                    if (e != null) {
                        StatusCodeUtil.handleErrorException(e)
                    }
                }
            })
    }

    /**
     * Requests one page of goods (200 per page) for mAppColumnsId. The raw body is parsed with
     * Gson. A non-empty page replaces the list when mPage is 1 and is appended otherwise, and then
     * mPage is incremented. Example: mPage 1 returns items, setData runs and mPage becomes 2; a
     * later empty response then gives the "no more" toast from emptyData instead of the empty
     * view.
     */
    private fun getProjectGoodList() {
        val token = SPUtil.getAgentAccount()
        val pageSize = 200
        val observable = RetrofitFactory.getServices(GoodsApi::class.java)
            .getProjectBannerGoods(token, mAppColumnsId, mPage, pageSize)
        HttpConnect.networkRequest(observable, object :
            BaseObserver<Response<ResponseBody>>(getContext(), null) {
            override fun onHandleSuccess(response: Response<ResponseBody>) {
                finishRefresh()
                try {
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            // string() reads the body once; the body is not read a second time
                            // afterwards.
                            val res = response.body()!!.string()
                            val bean: ProjectGoodsListInfoBean? =
                                GsonUtil.buildGson()
                                    .fromJson<ProjectGoodsListInfoBean>(
                                        res,
                                        ProjectGoodsListInfoBean::class.java
                                    )
                            if (bean != null) {

                                // bean.code is forced with !!, so a response without a code throws
                                // a NullPointerException, which the IOException catch below does
                                // not handle.
                                if (StatusCodeUtil.checkCode(bean.code!!, bean.msg)) {
                                    if (bean.data != null) {
                                        val data: ProjectGoodsListBean? = bean.data
                                        val list: List<ProjectGoodBean>? = data?.data
                                        if (!CollectionUtils.isNullOrEmpty(list)) {
                                            if (mPage == 1) {
                                                setData(list!!)
                                            } else {
                                                addData(list!!)
                                            }
                                            mPage++
                                        } else {
                                            emptyData()
                                        }
                                    } else {
                                        emptyData()
                                    }
                                }
                            } else {
                                emptyData()
                            }
                        }
                    } else {
                        emptyData()
                        val res = response.errorBody()!!.bytes()
                        val jsonString = String(res, Charsets.UTF_8)
                        val errored = StatusCodeUtil.errorToast(response.code(), jsonString)
                        ToastHelper.show(errored)
                    }
                } catch (e: IOException) {
                    emptyData()
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable) {
                super.onHandleError(e)
                finishRefresh()
                emptyData()
                StatusCodeUtil.handleErrorException(e)
            }
        })
    }

    /**
     * Reads the system parameter "promoters". The data is first parsed as a generic BaseBean and
     * then parsed again from data.toString() into MyExtendBean. Status "2" hides the promoter bar;
     * any other status shows it unless the user closed it. With isShow set, the status dialog
     * opens with an empty userId.
     */
    private fun getPromoters(isShow: Boolean) {
        val jsonObject = JSONObject()
        jsonObject["paramCode"] = "promoters"
        val observable =
            RetrofitFactory.getServices(MeApi::class.java).getSysParam(jsonObject)
        HttpConnect.networkRequest(observable, object :
            BaseObserver<Response<ResponseBody>>(context, null) {
            override fun onHandleSuccess(response: Response<ResponseBody>) {
                try {
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            val bean: BaseBean<*>? = GsonUtil.buildGson()
                                .fromJson(response.body()!!.string(), BaseBean::class.java)
                            if (bean != null) {
                                if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                                    if (bean.data != null) {
                                        val extendData =
                                            GsonUtil.buildGson().fromJson<MyExtendBean>(
                                                bean.data.toString(),
                                                MyExtendBean::class.java
                                            )
                                        mMyExtendBean = extendData
                                        val status = mMyExtendBean?.status ?: "0"
                                        if (status == "2") {
                                            view?.findViewById<RelativeLayout>(R.id.rl_extend)?.visibility =
                                                View.GONE
                                        } else {
                                            if (mShowExtend) view?.findViewById<RelativeLayout>(R.id.rl_extend)?.visibility =
                                                View.VISIBLE
                                        }
                                        if (isShow) setExtendData(mMyExtendBean?.status ?: "0", "", false)
                                    }
                                }
                            }
                        }
                    } else {
                        val res = response.errorBody()!!.bytes()
                        val jsonString = String(res, Charsets.UTF_8)
                        val errored = StatusCodeUtil.errorToast(response.code(), jsonString)
                        ToastHelper.show(errored)
                    }
                } catch (e: IOException) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                if (e != null) StatusCodeUtil.handleErrorException(e)
            }
        })
    }

    /**
     * Fetches the promoter status. A null data field keeps the previous mMyExtendBean, so the bar
     * and the dialog fall back to the last known status, or "0" if none is known. topromotion only
     * matters for status "2", where it skips the dialog.
     */
    @Suppress("DEPRECATION")
    internal fun getDoApplyMsg(isShow: Boolean, topromotion: Boolean) {
        val observable = RetrofitFactory.getServices(MeApi::class.java)
            .promoterStatus
        HttpConnect.networkRequest(observable, object :
            BaseObserver<Response<BaseBean<MyExtendBean>>>(context, false) {
            override fun onHandleSuccess(response: Response<BaseBean<MyExtendBean>>?) {
                try {
                    if (response?.code() == 200) {
                        if (response?.body() != null) {
                            val bean: BaseBean<MyExtendBean>? = response?.body()

                            if (bean != null) {

                                if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                                    if (bean.data != null) {
                                        mMyExtendBean = bean.data
                                    }
                                    val status = mMyExtendBean?.status ?: "0"
                                    if (status == "2") {
                                        view?.findViewById<RelativeLayout>(R.id.rl_extend)?.visibility =
                                            View.GONE
                                    } else {
                                        // Unlike the hidden branch, this lookup uses !! and so
                                        // needs the fragment's view when the status is not "2" and
                                        // mShowExtend is true.
                                        if (mShowExtend) view!!.findViewById<RelativeLayout>(R.id.rl_extend).visibility =
                                            View.VISIBLE
                                    }
                                    if (isShow) setExtendData(
                                        mMyExtendBean?.status ?: "0",
                                        "",
                                        topromotion
                                    )
                                }
                            }
                        }
                    } else {
                        val res = response!!.errorBody()!!.bytes()
                        val jsonString = String(res, Charsets.UTF_8)
                        val errored = StatusCodeUtil.errorToast(response.code(), jsonString)
                        ToastHelper.show(errored)
                    }
                } catch (e: IOException) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                if (e != null) StatusCodeUtil.handleErrorException(e)
            }
        })
    }

    /**
     * Submits a promoter application with userId as inviterId. When isShow is set, a successful
     * submit refetches the status so the dialog shows the new state. The "0" confirm passes true;
     * the "3" buttons pass false and show nothing afterwards.
     */
    @Suppress("DEPRECATION")
    fun setApplyExtend(userId: String, isShow: Boolean) {

        val jsonObject = JSONObject()
        jsonObject["inviterId"] = userId
        val observable = RetrofitFactory.getServices(MeApi::class.java)
            .doApplyForBusiness(jsonObject)
        HttpConnect.networkRequest(observable, object :
            BaseObserver<Response<BaseSuccessBean>>(context, null) {
            override fun onHandleSuccess(response: Response<BaseSuccessBean>) {
                try {
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            val bean: BaseSuccessBean? = response.body()
                            bean?.let {
                                if (StatusCodeUtil.checkCode(bean.code, bean.msg)) {
                                    if (isShow) getDoApplyMsg(true, false)

                                }
                            }
                        }
                    } else {
                        val res = response.errorBody()!!.bytes()
                        val jsonString = String(res, Charsets.UTF_8)
                        val errored = StatusCodeUtil.errorToast(response.code(), jsonString)
                        ToastHelper.show(errored)
                    }
                } catch (e: IOException) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable) {
                super.onHandleError(e)
                StatusCodeUtil.handleErrorException(e)
            }
        })
    }

    /**
     * Marks the notice as read; showConfirmDialog calls it when the status "2" dialog is
     * confirmed. Success is only logged.
     */
    private fun getDoRead() {

        val observable = RetrofitFactory.getServices(MeApi::class.java).doRead()
        HttpConnect.networkRequest(observable, object :
            BaseObserver<Response<BaseSuccessBean>>(context, null) {
            override fun onHandleSuccess(response: Response<BaseSuccessBean>) {
                try {
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            val bean: BaseSuccessBean? = response.body()
                            bean?.let {
                                if (StatusCodeUtil.checkCode(bean.code, bean.msg)) {
                                    LogHelper.d("设置已读")

                                }
                            }
                        }
                    } else {
                        val res = response.errorBody()!!.bytes()
                        val jsonString = String(res, Charsets.UTF_8)
                        val errored = StatusCodeUtil.errorToast(response.code(), jsonString)
                        ToastHelper.show(errored)
                    }
                } catch (e: IOException) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable) {
                super.onHandleError(e)
                StatusCodeUtil.handleErrorException(e)
            }
        })
    }

    /**
     * Asks the server for the located region. When the returned provinceId differs from the stored
     * course province id, setCurProvince may offer to switch; an equal or missing id does nothing.
     */
    private fun getRegion() {
        val observable =
            RetrofitFactory.getServices(MeApi::class.java).getRegion()
        HttpConnect.networkRequest(observable, object :
            BaseObserver<Response<BaseBean<CityLoationBean>>>(context, false) {
            override fun onHandleSuccess(response: Response<BaseBean<CityLoationBean>>) {
                try {
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            val bean: BaseBean<CityLoationBean>? = response.body()
                            if (bean != null) {
                                if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {

                                    if (bean.data != null) {

                                        if (bean.data?.provinceId != null) {
                                            if (SPUtil.getCourseProvinceId() != bean.data?.provinceId) {
                                                setCurProvince(
                                                    bean.data?.province ?: "",
                                                    bean.data?.provinceId ?: ""
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        val res = response.errorBody()!!.bytes()
                        val jsonString = String(res, Charsets.UTF_8)
                        val errored = StatusCodeUtil.errorToast(response.code(), jsonString)
                        ToastHelper.show(errored)
                    }
                } catch (e: Exception) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable) {
                super.onHandleError(e)
                StatusCodeUtil.handleErrorException(e)
            }
        })
    }

    /**
     * Resolves the active province from the list. With no stored course province, it tries the
     * registered province id first and the server default second. With a stored province and i =
     * 0, it re-applies that province's banners and columns. i = 1 additionally toggles the popup
     * at the end whichever branch ran.
     */
    @Suppress("DEPRECATION")
    private fun openAccountDialog(mAccountList: List<GongSheBean>, defaultBizProvinceId: String, i: Int) {
        this.mAccountList = mAccountList
        if (TextUtils.isEmpty(SPUtil.getCourseProvinceId())) {
            if (!TextUtils.isEmpty(SPUtil.getRegProvinceId())) {
                if (mAccountList.size > 0) {
                    val size: Int = mAccountList.size
                    for (j in 0 until size) {
                        // The first entry with a matching bizProvinceId wins. If the registered id
                        // matches nothing, the stored id stays empty and the default-province pass
                        // below runs.
                        if ((mAccountList?.get(j)?.bizProvinceId ?: "") == SPUtil.getRegProvinceId()) {
                            val newAgent: String = mAccountList.get(j)?.bizProvinceId ?: ""
                            SPUtil.setCourseProvinceId(newAgent)
                            SPUtil.setCourseProvinceName(mAccountList.get(j)?.accountName ?: "")
                            // An account without an accountId is stored as "3".
                            SPUtil.setCourseAccoutId(mAccountList.get(j)?.accountId ?: "3")
                            view?.findViewById<TextView>(R.id.tvProvince)?.text =
                                mAccountList.get(j)?.accountName ?: ""
                            initBanner(
                                mAccountList.get(j)?.appColumnsBtnList,
                                mAccountList.get(j)?.appColumnsBannerList
                            )
                            // appColumnList is forced with !!, so every entry must carry a
                            // non-null column list. An empty one makes the columns come from the
                            // server through getProject, which reads the province id stored just
                            // above.
                            if (mAccountList.get(j)?.appColumnList!!.isNotEmpty()) {
                                showEmpty(false)
                                mPjColumnsList.clear()
                                mPjColumnsList.addAll((mAccountList.get(j)?.appColumnList!!))
                                SPUtil.putString("project", JSON.toJSONString(mPjColumnsList))
                                setTabData()
                            } else {
                                getProject(SPUtil.getCourseProvinceId())
                            }
                            LogHelper.d("设置报考地区省份" + (mAccountList.get(j)?.accountName ?: ""))
                            break
                        }
                    }
                }
            }
            // Checked again so that the default pass runs only when the registered-province pass
            // stored nothing.
            if (SPUtil.getCourseProvinceId().isEmpty()) {
                if (mAccountList.size > 0) {
                    val size = mAccountList.size
                    for (j in 0 until size) {
                        if ((mAccountList.get(j)?.bizProvinceId ?: "") == defaultBizProvinceId) {
                            val newAgent = mAccountList.get(j)?.bizProvinceId ?: ""
                            SPUtil.setCourseProvinceId(newAgent)
                            SPUtil.setCourseProvinceName(mAccountList.get(j)?.accountName ?: "")
                            SPUtil.setCourseAccoutId(mAccountList.get(j)?.accountId ?: "3")
                            view?.findViewById<TextView>(R.id.tvProvince)?.text =
                                mAccountList.get(j)?.accountName ?: ""
                            initBanner(
                                mAccountList.get(j)?.appColumnsBtnList,
                                mAccountList.get(j)?.appColumnsBannerList
                            )
                            if (mAccountList.get(j)?.appColumnList!!.isNotEmpty()) {
                                showEmpty(false)
                                mPjColumnsList.clear()
                                mPjColumnsList.addAll((mAccountList.get(j)?.appColumnList!!))
                                SPUtil.putString("project", JSON.toJSONString(mPjColumnsList))
                                setTabData()
                            } else {
                                getProject(SPUtil.getCourseProvinceId())
                            }
                            LogHelper.d("设置省份" + (mAccountList.get(j)?.accountName ?: ""))
                            // Only this default-province path posts the province-name event and
                            // runs the located-region check; the registered-province path does
                            // neither.
                            EventBus.getDefault()
                                .post(
                                    SucNoteBean(
                                        "HomeNewFragment设置省份",
                                        mAccountList.get(j)?.accountName ?: ""
                                    )
                                )
                            val courseProvinceOpen = SPUtil.getCourseProvinceOpen()
                            if (courseProvinceOpen) {
                                getRegion()
                            }
                            break
                        }
                    }
                }

            }
        } else {
            // The label comes from the stored name. Banners and columns are applied only for the
            // entry whose bizProvinceId equals the stored id; if none matches, the tabs keep their
            // current content. With an empty list, the columns are fetched from the server.
            if (i == 0) {
                view?.findViewById<TextView>(R.id.tvProvince)?.text =
                    SPUtil.getCourseProvinceName()
                if(mAccountList.isNotEmpty()){
                    val size = mAccountList.size
                    for (j in 0 until size) {
                        val bizProvinceId = mAccountList[j]?.bizProvinceId ?: ""
                        if (bizProvinceId == SPUtil.getCourseProvinceId()) {
                            initBanner(
                                mAccountList[j]?.appColumnsBtnList,
                                mAccountList[j]?.appColumnsBannerList
                            )

                            val appColumnList = mAccountList[j]?.appColumnList
                            if (appColumnList!!.isNotEmpty()) {
                                mPjColumnsList.clear()
                                mPjColumnsList.addAll(mAccountList[j]?.appColumnList!!)
                                SPUtil.putString("project", JSON.toJSONString(mPjColumnsList))
                                setTabData()
                            } else {
                                getProject(SPUtil.getCourseProvinceId())
                            }

                            LogHelper.d("设置报考地区省份" + (mAccountList[j]?.accountName ?: ""))
                            break
                        }
                    }
                }else{
                    getProject(SPUtil.getCourseProvinceId())
                }

                LogHelper.d("设置省份--" + SPUtil.getCourseProvinceName())

                // The province-name event is posted here whether or not an entry matched.
                EventBus.getDefault()
                    .post(
                        SucNoteBean(
                            "HomeNewFragment设置省份",
                            SPUtil.getCourseProvinceName()
                        )
                    )
                val courseProvinceOpen = SPUtil.getCourseProvinceOpen()
                if (courseProvinceOpen) {
                    getRegion()
                }
            }
        }
        // With i = 1 the popup is toggled after the province handling above, so it opens with the
        // list and label that were just stored.
        if (i == 1) {
            if (mPopup != null && mPopup!!.isShowing) {
                hideSelAccount()
            } else {
                showSelAccount()
            }
        }
    }

    /**
     * Safe to call at any time; it does nothing when no popup is showing.
     */
    internal fun hideSelAccount() {
        if (mPopup != null && mPopup!!.isShowing) {
            dismissPopup(mPopup!!)
        }
    }

    private fun showSelAccount() {
        // Anchors on tvProvince. view!! requires the fragment's view to exist.
        showPopup(view!!.findViewById(R.id.tvProvince))
    }

    private fun dismissPopup(popup: PopupWindow) {
        popup.dismiss()
    }

    /**
     * 显示popup
     *
     * @param view view
     */
    @SuppressLint("InflateParams")
    private fun showPopup(view: View) {
        // Any showing popup is dismissed, and a new one is built from the current mAccountList, so
        // it always reflects the latest list and stored name.
        if (mPopup != null && mPopup!!.isShowing) {
            dismissPopup(mPopup!!)
        }
        //更新popupwindow
        mPopup = initPopup(mAccountList!!)

        // Gravity.TOP with offset 0,0 places the popup at the top of the window; the anchor view
        // only supplies the window token.
        mPopup?.showAtLocation(view, Gravity.TOP, 0, 0)
    }

    @Suppress("DEPRECATION")
    private fun initPopup(mAccountList: List<GongSheBean>): PopupWindow {
        val popupView = LayoutInflater.from(requireContext())
            .inflate(R.layout.dialog_top_account, null, false)
        val rvTopAccount = popupView.findViewById<RecyclerView>(R.id.rv_top_account)
        val vbg = popupView.findViewById<View>(R.id.vbg)
        val tvProvince = popupView.findViewById<TextView>(R.id.tvProvince)
        val img_search_top = popupView.findViewById<ImageView>(R.id.img_search_top)
        val img_kf_top = popupView.findViewById<ImageView>(R.id.img_kf_top)
        tvProvince.text = SPUtil.getCourseProvinceName()
        vbg.setOnClickListener { hideSelAccount() }
        tvProvince.setOnClickListener { hideSelAccount() }

        img_kf_top?.click {
            WebActivity.start(context, FlaConts.COUSMER_URL, false, "联系客服")
        }
        img_search_top?.click {
        }

        val mTopAdapter =
            TopAccountAdapter(-1, mAccountList).apply {
                setProvinceListener(ProvinceClickListener(this, this@CourseNewFragment, mAccountList.toMutableList()))
            }

        rvTopAccount.layoutManager = GridLayoutManager(context, 4)
        rvTopAccount.adapter = mTopAdapter

        return generatePopupWindow(popupView)
    }

    /**
     * Finds the account whose bizProvinceId equals the located provinceId. On the first match it
     * clears the "province open" flag, so togetRegion and openAccountDialog stop requesting the
     * region, and it offers the switch dialog. Without a match the flag stays set.
     */
    fun setCurProvince(province: String, provinceId: String) {
        if (mAccountList!!.size > 0) {
            for (k in mAccountList!!.indices) {
                LogHelper.d("provinceId=" + mAccountList!!.get(k)?.bizProvinceId + "----" + (provinceId == mAccountList!!.get(
                        k
                    )?.bizProvinceId))
                if (provinceId == mAccountList!!.get(k)?.bizProvinceId) {
                    SPUtil.setCourseProvinceOpen(false)
                    showConfirmDialog(province, mAccountList!!.get(k))
                    break
                }
            }
        }
    }

    /**
     * The popup is full width and wraps its height. It is neither focusable nor outside-touchable,
     * so touches outside do not dismiss it; it closes through its own taps, toShowAccout,
     * showPopup or onHiddenChanged.
     */
    private fun generatePopupWindow(customView: View): PopupWindow {
        val popup = PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popup.isOutsideTouchable = false
        popup.animationStyle = R.style.popup_animation
        popup.isFocusable = false
        return popup
    }

    /**
     * The empty state makes the tabs INVISIBLE, which keeps their space, and OnRefreshData later
     * reads that visibility to choose what to reload. The goods area then switches through
     * showEmptyTwo.
     */
    internal fun showEmpty(isEmpty: Boolean) {
        LogHelper.d("显示CourseFragment" + isEmpty)
        if (isEmpty) {
            view?.findViewById<TabLayout>(R.id.tabCourse)?.visibility = View.INVISIBLE
            if (oldFragment != null) {
                (oldFragment as CourseProjectFragment).showEmpty(true)
                showEmptyTwo(true)
            } else {
                LogHelper.d("显示oldFragment" + isEmpty)
                showEmptyTwo(true)
            }
        } else {
            view?.findViewById<TabLayout>(R.id.tabCourse)?.visibility = View.VISIBLE
            if (oldFragment != null) {
                (oldFragment as CourseProjectFragment).showEmpty(true)
                showEmptyTwo(false)
            } else {
                LogHelper.d("显示oldFragment" + isEmpty)
                showEmptyTwo(false)
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            hideSelAccount()
        }
    }

    /**
     * The adapter receives a mutable copy, so later changes made through the adapter do not touch
     * the caller's list.
     */
    fun setData(list: List<ProjectGoodBean>) {
        showEmptyTwo(false)
        mProjectGoodsAdapter?.setData(list.toMutableList())
    }

    private fun addData(list: List<ProjectGoodBean>) {
        mProjectGoodsAdapter?.addData(list)
    }

    /**
     * On page 1 an empty result shows the empty view; on later pages it only toasts, using
     * toastStr when non-empty and a fixed "no more data" message otherwise.
     */
    private fun emptyData(toastStr: String? = null) {
        if (mPage == 1) {
            showEmptyTwo(true)
        } else {
            if (toastStr?.isEmpty() == false) {
                ToastHelper.show(toastStr)
            }else{
                ToastHelper.show("没有更多数据")
            }
        }
    }

    private fun showEmptyTwo(isEmpty: Boolean) {
        if (isEmpty) {
            view?.findViewById<EmptyView>(R.id.emptyView)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(R.id.rvGoods)?.visibility = View.GONE
        } else {
            view?.findViewById<EmptyView>(R.id.emptyView)?.visibility = View.GONE
            view?.findViewById<RecyclerView>(R.id.rvGoods)?.visibility = View.VISIBLE
        }
    }

    /**
     * Maps the promoter status to a dialog: "0" to "4" follow the meanings noted below, and "10"
     * and "11" open the sign-up dialog. Any other value shows nothing. For "0", a null
     * weChatBindingStatus falls back to "0" (the elvis binds before ==), so the bind-first prompt
     * appears instead of the apply prompt.
     */
    fun setExtendData(status: String, userId: String, topromotion: Boolean) {
        when (status) {
            "0" -> {
                if (mMyExtendBean?.weChatBindingStatus ?: "0" == "1") {
                    //0：待处理（尚未提交） 1：审批中 2：已通过 3：已驳回 4：已禁用
                    showConfirmDialog(userId, status,
                        "申请须知",
                        "申请成为【示例教育】推广员，可赚取额外佣金。",
                        "提示：为了方便佣金转入，请先确保账号是否已绑定微信。",
                        "确定申请",
                        ""
                    )
                } else {
                    showConfirmDialog(userId, status,
                        "提示",
                        "",
                        "您还未绑定微信，为了方便佣金转入，请先绑定微信",
                        "确认绑定",
                        ""
                    )
                }
            }
            "1" -> {
                showConfirmDialog(userId,
                    status,
                    "推广申请",
                    "管理员审核中，请耐心等待",
                    "",
                    "知道了",
                    ""
                )
            }
            "2" -> {
                // topromotion (sent by the "首页跳转我的推广" event) opens MyExtendActivity directly
                // instead of the success dialog.
                if (topromotion) {
                    MyExtendActivity.start(context)
                } else {
                    showConfirmDialog(userId,
                        status,
                        "",
                        "申请成功",
                        "恭喜您成为了【示例教育】的推广员",
                        "前往推广",
                        ""
                    )
                }
            }
            "3" -> {
                // The rejection dialog shows the server's remark, or nothing when there is none.
                showConfirmDialog(userId,
                    status,
                    "",
                    "申请失败",
                    mMyExtendBean?.remark ?: "",
                    "确定",
                    ""
                )
            }
            "4" -> {
                showConfirmDialog(userId,
                    status,
                    "提示",
                    "由于您在推广过程中，存在违规情况，现已暂停推广资格，详情请联系客服",
                    "",
                    "",
                    "联系客服"
                )
            }
            "11" -> {
                // Status "11" shows the retry text with the remark; status "10" below shows the
                // first-time text. Both confirm into ExtendSelfActivity.
                SignDialog(
                    "请您及时完成个税代缴签约，否则后续将无法获取奖励",
                    "签约失败，" + (mMyExtendBean?.remark ?: ""),
                    "重新签约"
                )
            }
            "10" -> {
                SignDialog(
                    "根据《个人所得税法》规定，个人收入需要缴纳个税；\n请您及时完成个税代缴签约，否则后续将无法获取奖励",
                    "",
                    "去签约"
                )
            }
        }
    }


    /**
     * The status decides the confirm action: "0" applies or starts account binding, "1" only
     * closes, "2" marks as read and opens MyExtendActivity, "3" re-applies, "4" opens customer
     * service. For "3" the cancel button also re-applies, so either button of the rejection dialog
     * submits again.
     */
    private fun showConfirmDialog(
        userId: String,
        status: String,
        title: String,
        content: String,
        note: String,
        confirm: String,
        cancel: String
    ) {
        if (mDialog != null && mDialog!!.isShowing()) {
            mDialog!!.dismiss()
        }
        mDialog = NoteExtendDialog(context)
            .setStatus(status)
            .setTitle(title)
            .setContent(content)
            .setNote(note)
            .setConfirmListener(
                confirm,
                { dialog ->
                    when (status) {
                        "0" -> {
                            // Checked again at tap time, so a binding finished after the dialog
                            // opened leads to applying instead of another login.
                            if (mMyExtendBean?.weChatBindingStatus ?: "0" == "1") {
                                setApplyExtend(userId, true)
                            } else {
                                //微信登录
                                startLoginWx()
                            }
                        }
                        "1" -> {
                        }
                        "2" -> {
                            getDoRead()
                            MyExtendActivity.start(context)
                        }
                        "3" -> setApplyExtend(userId, false)
                        "4" -> {
                            WebActivity.start(context, FlaConts.COUSMER_URL, false, "联系客服")
                        }
                    }
                    // Every branch closes the dialog after its action, including the asynchronous
                    // ones.
                    dialog.dismiss()
                }).setCancelListener(
                cancel,
                { dialog ->
                    when (status) {
                        "3" -> setApplyExtend(userId, false)
                    }
                    dialog.dismiss()
                }).showDialog()
    }

    /**
     * Tax sign-up dialog. Confirm opens ExtendSelfActivity and then closes the dialog; the fixed
     * cancel button only closes it.
     */
    private fun SignDialog(note: String, content: String, confirm: String) {
        if (mSignDialog != null && mSignDialog!!.isShowing()) {
            mSignDialog!!.dismiss()
        }
        mSignDialog = NoteExtendRuleDialog(context)
            .setTitle("个税代缴服务")
            .setNote(note)
            .setContent(content)
            .setConfirmListener(confirm) { dialog ->
                ExtendSelfActivity.start(context)
                dialog.dismiss()

            }.setCancelListener("下次再说") { dialog -> dialog.dismiss() }.showDialog()
    }

    /**
     * Location-switch prompt. Confirm does what openAccountDialog does for a chosen province and
     * also reports it with sendProvince. The preference writes come first because getProject and
     * sendProvince read the province id back from SPUtil.
     */
    private fun showConfirmDialog(content: String, mGongSheBean: GongSheBean) {
        if (mDialogOpen != null && mDialogOpen!!.isShowing()) {
            mDialogOpen!!.dismiss()
        }
        mDialogOpen = CustomizeTwoDialog(context)
            .setTitle("提示")
            .setContent("定位显示您在" + content + "，是否切换到当地分校?")
            .setConfirmListener("切换") { dialog ->
                view?.findViewById<TextView>(R.id.tvProvince)?.text = mGongSheBean.accountName ?: ""
                SPUtil.setCourseProvinceId(mGongSheBean.bizProvinceId ?: "")
                SPUtil.setCourseProvinceName(mGongSheBean.accountName ?: "")
                SPUtil.setCourseAccoutId(mGongSheBean.accountId ?: "3")
                initBanner(mGongSheBean.appColumnsBtnList, mGongSheBean.appColumnsBannerList)
                // appColumnList is forced with !!, so the chosen entry must have a non-null column
                // list.
                if (mGongSheBean.appColumnList!!.isNotEmpty()) {
                    showEmpty(false)
                    mPjColumnsList.clear()
                    mPjColumnsList.addAll(mGongSheBean.appColumnList!!)
                    SPUtil.putString("project", JSON.toJSONString(mPjColumnsList))
                    setTabData()
                } else {
                    getProject(SPUtil.getCourseProvinceId())
                }

                sendProvince(SPUtil.getCourseProvinceId())
                dialog.dismiss()

            }.setCancelListener("取消") { dialog -> dialog.dismiss() }.showDialog()
    }


    /**
     * Bottom course picker. The position it reports is used directly as a tab index, which holds
     * because setTabData adds tabs in mPjColumnsList order. Selecting a new tab loads it through
     * onTabSelected; picking the current tab reaches the empty onTabReselected and reloads
     * nothing.
     */
    private fun showConfirmDialog(
        appColumnsId: String,
        pjColumnsList: List<PjColumnsData>
    ) {
        if (mBottomCourseCheckDialog != null && mBottomCourseCheckDialog!!.isShowing) {
            mBottomCourseCheckDialog!!.dismiss()
        }
        mBottomCourseCheckDialog = BottomCourseCheckDialog(context).setAppColumnsId(appColumnsId)
            .addData(pjColumnsList)
            .setParamListener(object : BottomCourseCheckDialog.ParamChangeListener {
                override fun paraChange(position: Int) {

                    view?.findViewById<TabLayout>(R.id.tabCourse)?.selectTab(
                        view!!.findViewById<TabLayout>(R.id.tabCourse)?.getTabAt(
                            position
                        )
                    )
                }
            })
        mBottomCourseCheckDialog?.show()
    }

    private fun startLoginWx() {
        // Sets the "useCode" preference before the login starts. The result arrives through
        // onThirdLoginSuccess because this fragment is the listener.
        SPUtil.putBoolean("useCode", true)
        val loginBuilder = ThirdLoginFactory.LoginBuilder(context)
        // 10：微信
        loginBuilder.platform = 10
        loginBuilder.onThirdLoginListener = this
        ThirdLoginFactory.instance.preformLogin(loginBuilder)
    }

    /**
     * Binds the returned auth code to the stored user id. On success the promoter status is
     * fetched again with a dialog, so the "0" status now leads to the apply prompt. No
     * onHandleError override is given, so request errors get only BaseObserver's default handling.
     */
    private fun BindingWx(code: String) {
        val request = BindingWxRequest()
        request.wxCode = code
        request.userId = SPUtil.getUserId()
        val observable = RetrofitFactory.getServices(LoginApi::class.java)
            .bindingWxGz(
                request
            )
        HttpConnect.networkRequest(
            observable,
            object :
                BaseObserver<Response<BaseBean<loginBean>>>(getContext(), null) {
                override fun onHandleSuccess(response: Response<BaseBean<loginBean>>?) {
                    try {
                        if (response?.code() == 200) {
                            val bean: BaseBean<loginBean>? =
                                response?.body()
                            if (bean != null) {
                                if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                                    LogHelper.d("已绑定")
                                    getDoApplyMsg(true, false)
                                }
                            }
                        } else {
                            val res = response!!.errorBody()!!.bytes()
                            val jsonString = String(res, Charsets.UTF_8)
                            val errored =
                                StatusCodeUtil.errorToast(response.code(), jsonString)
                            ToastHelper.show(errored)
                        }
                    } catch (e: IOException) {
                        StatusCodeUtil.errorException(e)
                    }
                }
            })
    }


    /**
     * Delivered on the main thread, so both handlers may touch views. Statuses other than the two
     * below are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(sucNoteBean: SucNoteBean) {
        when (sucNoteBean.status) {
            "首页刷新课程" -> {
                OnRefreshData()
            }
            "首页跳转我的推广" -> {
                getDoApplyMsg(true, true)
            }
        }
    }
    override fun onDestroy() {
        // Undoes the registration made in initView; leaving it out would keep this fragment
        // subscribed after destruction.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    companion object {

        /**
         * Attaches an empty arguments Bundle; nothing is read from it.
         */
        fun newInstance(): CourseNewFragment {
            val fragment = CourseNewFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
