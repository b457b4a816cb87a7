package com.app.dfjy.std.activity

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.apiurl.FavoriteApi
import com.app.dfjy.std.apiurl.GoodsApi
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.GoodDetailBean
import com.app.dfjy.std.dialog.BottomSaveCustomerOnlinePicDialog
import com.app.dfjy.std.dialog.BottomSavePicOffLineDialog
import com.app.dfjy.std.fragment.CatalogFragment
import com.app.dfjy.std.fragment.DetailFragment
import com.app.dfjy.std.fragment.TeacherIntroduceFragment
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.share.OnShareListener
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.click
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson

/**
 * 商品详情页
 */
class GoodDetailActivity : BaseNetWorkActivity(), OnShareListener, View.OnClickListener {
    private val mTypeDetail = ""
    private val mTypeCatalog = ""
    private val mTypeTeacher = ""
    var mGoodDetailBean: GoodDetailBean? = null
    private var mRlDetail: RelativeLayout? = null
    private var mRlCatalog: RelativeLayout? = null
    private var mRlTeacher: RelativeLayout? = null
    private var mSaveCustomerOnlinePicDialog: BottomSaveCustomerOnlinePicDialog? = null
    private var mSavePicOffLineDialog: BottomSavePicOffLineDialog? = null
    private var tabGoodInfo: TabLayout? = null

    // 当前滚动位置
    private var isCurScrollViewY = 0

    /**
     * 保存图片-在线客服
     */
    private fun SaveCustomerOnlinePic(
        goodsName: String,
        price: String,
        goodsUrl: String,
        weburl: String
    ) {
        // Dismiss a dialog that is still showing before the field is overwritten. Otherwise it
        // stays on screen with no reference left to close it.
        if (mSaveCustomerOnlinePicDialog != null && mSaveCustomerOnlinePicDialog!!.isShowing) mSaveCustomerOnlinePicDialog!!.dismiss()
        mSaveCustomerOnlinePicDialog =
            BottomSaveCustomerOnlinePicDialog(
                this,
                goodsName,
                price,
                goodsUrl,
                weburl
            )
                .setShareListener { dialog, platform ->
                    saveImg(platform)
                    // The dialog closes only after saveImg has been handed the chosen platform.
                    dialog.dismiss()
                }.showDialog()
    }

    /**
     * 保存图片
     */
    private fun SavePicOffLine(
        goodsName: String,
        price: String,
        goodsUrl: String,
        checkMoney: Int,
        specsName: String,
        weburl: String
    ) {
        // Same as the online dialog: close a still-visible instance before replacing it.
        if (mSavePicOffLineDialog != null && mSavePicOffLineDialog!!.isShowing) mSavePicOffLineDialog!!.dismiss()
        mSavePicOffLineDialog =
            BottomSavePicOffLineDialog(
                this,
                goodsName,
                price,
                goodsUrl,
                checkMoney,
                specsName,
                weburl
            )
                .setShareListener { dialog, platform ->
                    saveImg(platform)
                    dialog.dismiss()
                }.showDialog()
    }

    /**
     * 获取短链接
     */
    private fun getHotData(url: String) {
        // The long URL goes in the "longUrl" field; HotDataObserver handles the result.
        val jsonObject = JSONObject()
        jsonObject.put("longUrl", url)
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .doCreateShortUrl(jsonObject),
            HotDataObserver(this@GoodDetailActivity)
        )
    }

    /**
     * 收藏
     */
    private fun favorite(operationStr: String) {
        // Nothing is sent until the detail bean is loaded, because goodsId comes from it.
        val goodDetailBean = mGoodDetailBean ?: return
        val goodsId = goodDetailBean.goodsId
        val jsonObject = JSONObject()
        jsonObject.put("favouriteObjectId", goodsId)
        jsonObject.put("favouriteType", "1")
        jsonObject.put("operation", operationStr)
        // The account id is read from SPUtil at request time, not cached.
        jsonObject.put("accountId", SPUtil.getAgentAccount())
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(FavoriteApi::class.java)
                .favourite(jsonObject),
            FavoriteObserver(this@GoodDetailActivity)
        )
    }

    /**
     * 获取正价商品详情
     */
    fun getGoodDetail(goodId: String, isTab: Boolean) {
        // isTab is forwarded to the observer; the request itself does not use it.
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(GoodsApi::class.java).getGoodDetail(goodId),
            GoodDetailObserver(this@GoodDetailActivity, isTab)
        )
    }

    /**
     * 获取团购商品详情
     */
    fun getGoodDetail(goodId: String, eventType: String, isTab: Boolean) {
        // Group-buy overload: eventType is forwarded to getGroupDetail together with goodId.
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(GoodsApi::class.java)
                .getGroupDetail(goodId, eventType),
            GroupDetailObserver(this@GoodDetailActivity, isTab)
        )
    }

    /**
     * 获取商品在线客服信息
     */
    private fun getCustomerOnline(goodId: String) {
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(GoodsApi::class.java).getCustomerOnline(goodId),
            CustomerOnlineObserver(this@GoodDetailActivity)
        )
    }

    /**
     * 初始化tab
     */
    fun initGoodTab() {
        // Call once tabGoodInfo is bound and mGoodDetailBean is loaded. Tabs and sections are
        // built from the bean as it is at this point, and each call adds another set of listeners.
        tabGoodInfo!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.customView?.findViewById<ImageView>(R.id.iv_good_detail_item)?.visibility =
                    View.VISIBLE
                tab.customView?.findViewById<TextView>(R.id.tv_project_item)?.typeface =
                    Typeface.DEFAULT_BOLD
                when (tab.position) {
                    0 -> {
                        // If the scroll position is already inside the detail band, do not scroll.
                        // The scroll listener selects tabs itself, so scrolling here would start a
                        // second scroll.
                        if (isCurScrollViewY >= findViewById<RelativeLayout>(R.id.rlDetail).y.toInt() - DisplayUtil.dp2px(
                                this@GoodDetailActivity,
                                80f
                            ) && isCurScrollViewY < findViewById<RelativeLayout>(R.id.rlCatalog).y.toInt() - DisplayUtil.dp2px(
                                this@GoodDetailActivity,
                                80f
                            )
                        ) {
                            LogHelper.d("1111  isCurScrollViewY=" + isCurScrollViewY + "   rlDetail.y=" + findViewById<RelativeLayout>(R.id.rlDetail).y.toInt())
                        } else if (isCurScrollViewY >= 0) {
                            LogHelper.d("1111----  isCurScrollViewY=" + isCurScrollViewY)
                            // The target is 78dp above the section while the band starts 80dp
                            // above it. The scroll therefore stops 2dp inside the band, and the
                            // listener keeps this same tab.
                            findViewById<NestedScrollView>(R.id.mainScrollView)?.smoothScrollTo(
                                0,
                                findViewById<RelativeLayout>(R.id.rlDetail).y.toInt() - DisplayUtil.dp2px(
                                    this@GoodDetailActivity,
                                    78f
                                )
                            )
                        } else {
                            LogHelper.d("初始化")
                        }
                    }
                    1 -> {
                        if (isCurScrollViewY >= findViewById<RelativeLayout>(R.id.rlCatalog).y.toInt() - DisplayUtil.dp2px(
                                this@GoodDetailActivity,
                                80f
                            ) && isCurScrollViewY < findViewById<RelativeLayout>(R.id.rlTeacher).y.toInt() - DisplayUtil.dp2px(
                                this@GoodDetailActivity,
                                80f
                            )
                        ) {
                            LogHelper.d("2222  isCurScrollViewY=" + isCurScrollViewY + "   rlCatalog.y=" + findViewById<RelativeLayout>(R.id.rlCatalog).y.toInt())
                        } else {
                            LogHelper.d("2222----  isCurScrollViewY=" + isCurScrollViewY)
                            // Position 1 always scrolls to the catalog section, whichever sections
                            // actually have tabs.
                            findViewById<NestedScrollView>(R.id.mainScrollView)?.smoothScrollTo(
                                0,
                                findViewById<RelativeLayout>(R.id.rlCatalog).y.toInt() - DisplayUtil.dp2px(
                                    this@GoodDetailActivity,
                                    78f
                                )
                            )
                        }
                    }
                    2 -> {
                        if (isCurScrollViewY > findViewById<RelativeLayout>(R.id.rlTeacher).y.toInt() - DisplayUtil.dp2px(
                                this@GoodDetailActivity,
                                80f
                            )
                        ) {
                            LogHelper.d("3333  isCurScrollViewY=" + isCurScrollViewY + "  rlTeacher.y=" + findViewById<RelativeLayout>(R.id.rlTeacher).y.toInt())
                        } else {
                            LogHelper.d("3333----  isCurScrollViewY=" + isCurScrollViewY)
                            findViewById<NestedScrollView>(R.id.mainScrollView)?.smoothScrollTo(
                                0,
                                findViewById<RelativeLayout>(R.id.rlTeacher).y.toInt() - DisplayUtil.dp2px(
                                    this@GoodDetailActivity,
                                    78f
                                )
                            )
                        }
                    }
                }
            }

            // Every tab is created with a custom view holding both ids, so the !! calls here rely
            // on that.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView!!.findViewById<ImageView>(R.id.iv_good_detail_item).visibility =
                    View.GONE
                tab.customView!!.findViewById<TextView>(R.id.tv_project_item).typeface =
                    Typeface.DEFAULT
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        // Maps the scroll offset to a tab. Each band starts 80dp above its section. For example,
        // with rlCatalog.y = 1200px and 80dp = 240px at density 3, offsets below 960 belong to the
        // first band.
        findViewById<NestedScrollView>(R.id.mainScrollView)?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            isCurScrollViewY = scrollY
            // Tabs exist only for non-empty sections, so a tab index is not a fixed section. The
            // branches below choose the index that the visible section actually has.
            if (scrollY < findViewById<RelativeLayout>(R.id.rlCatalog).y.toInt() - DisplayUtil.dp2px(this, 80f)) {
                tabGoodInfo!!.getTabAt(0)!!.select()
            } else if (scrollY >= findViewById<RelativeLayout>(R.id.rlCatalog).y.toInt() - DisplayUtil.dp2px(
                    this,
                    80f
                ) && scrollY < findViewById<RelativeLayout>(R.id.rlTeacher).y.toInt() - DisplayUtil.dp2px(this, 80f)
            ) {
                // With no goodsDetail there is no detail tab, so the catalog is at position 0.
                if ((mGoodDetailBean != null) && (mGoodDetailBean!!.goodsDetail == null || mGoodDetailBean!!.goodsDetail.isEmpty())) {
                    tabGoodInfo!!.getTabAt(0)!!.select()
                } else {
                    tabGoodInfo!!.getTabAt(1)!!.select()
                }
            } else {
                // With no bean loaded, scrolling past the catalog band selects nothing.
                if (mGoodDetailBean != null) {
                    // In the last band, the index equals the number of tabs added before the
                    // teacher tab, minus one.
                    if (mGoodDetailBean!!.goodsDetail == null || mGoodDetailBean!!.goodsDetail.isEmpty()) {
                        if (mGoodDetailBean!!.timetableList == null || mGoodDetailBean!!.timetableList.isEmpty()) {
                            tabGoodInfo!!.getTabAt(0)!!.select()
                        } else {
                            tabGoodInfo!!.getTabAt(1)!!.select()
                        }
                    } else if (mGoodDetailBean!!.timetableList == null || mGoodDetailBean!!.timetableList.isEmpty()) {
                        tabGoodInfo!!.getTabAt(1)!!.select()
                    } else {
                        tabGoodInfo!!.getTabAt(2)!!.select()
                    }
                }
            }
        })
        // Tabs are added in detail, catalog, teacher order, and that order fixes their positions.
        // Only the detail tab is added selected. The others keep the default selection state.
        if (TextUtils.isEmpty(detailInfo)) {
            if (mRlDetail != null) mRlDetail?.visibility = View.GONE
        } else {
            tabGoodInfo!!.addTab(tabGoodInfo!!.newTab().setCustomView(getCustomView(mTypeDetail)), true)
            if (mRlDetail != null) mRlDetail?.visibility = View.VISIBLE
            addFragment(R.id.fDetail, DetailFragment.newInstance())
        }
        // A null bean gives a null list here, so the catalog section stays hidden.
        if (CollectionUtils.isNullOrEmpty(mGoodDetailBean?.timetableList)) {
            if (mRlCatalog != null) mRlCatalog?.visibility = View.GONE
        } else {
            tabGoodInfo!!.addTab(tabGoodInfo!!.newTab().setCustomView(getCustomView(mTypeCatalog)))
            if (mRlCatalog != null) mRlCatalog?.visibility = View.VISIBLE
            // The list is passed as a JSON string and parsed back by the fragment's own code.
            addFragment(
                R.id.fCatalog,
                CatalogFragment.newInstance(
                    Gson().toJson(mGoodDetailBean?.timetableList),
                    mGoodDetailBean?.goodsType ?: ""
                )
            )
        }
        // A null or empty teacherList hides the section, and no tab or fragment is added for it.
        if (CollectionUtils.isNullOrEmpty(mGoodDetailBean?.teacherList)) {
            if (mRlTeacher != null) mRlTeacher?.visibility = View.GONE
        } else {
            tabGoodInfo!!.addTab(tabGoodInfo!!.newTab().setCustomView(getCustomView(mTypeTeacher)))
            if (mRlTeacher != null) mRlTeacher?.visibility = View.VISIBLE
            addFragment(
                R.id.fTeacher,
                TeacherIntroduceFragment.newInstance(Gson().toJson(mGoodDetailBean?.teacherList))
            )
        }
        findViewById<ImageView>(R.id.imgBack).click {
            finish()
        }
        findViewById<ImageView>(R.id.imgShare).click {
            shareDialog(false, null)
        }
        findViewById<ImageView>(R.id.imgToTop).click {
            // The scroll view is flung with zero velocity, then smooth-scrolled to offset 0.
            findViewById<NestedScrollView>(R.id.mainScrollView)?.fling(0)
            findViewById<NestedScrollView>(R.id.mainScrollView)?.smoothScrollTo(0, 0)
        }
    }

}
