package com.app.dfjy.std.fragment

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
import com.app.dfjy.std.activity.BankCommentActivity
import com.app.dfjy.std.activity.SearchQuestionActivity
import com.app.dfjy.std.apiurl.AppColumnsApi
import com.app.dfjy.std.apiurl.MeApi
import com.app.dfjy.std.bean.AppQuestionBannerBean
import com.app.dfjy.std.bean.AppQuestionItemBean
import com.app.dfjy.std.bean.BankComentBean
import com.app.dfjy.std.bean.BankListBean
import com.app.dfjy.std.bean.CityBankBean
import com.app.dfjy.std.bean.ProjectColumnsBean.PjColumnsData
import com.app.dfjy.std.bean.SubjectTabBean
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.bean.Teach1stBean
import com.app.dfjy.std.bean.projectVoBean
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
import com.app.dfjy.std.utils.showMaskLayerNote
import com.example.verificationcodedemo.model.BaseBean
import com.example.verificationcodedemo.model.BaseSuccessBean
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.citywheel.CityConfig
import com.lljjcoder.style.citypickerview.CityPickerView
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import java.io.IOException

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.textColor

import retrofit2.Response

class BankFragment : BaseFragment() {

    private var mTabBank: TabLayout? = null
    private var mVpBank: ViewPager2? = null

    private var mRlUpdata: RelativeLayout? = null
    private var mImgSearch: ImageView? = null
    private var mBtnUpdata: TextView? = null
    private var mImgProjectCheck: ImageView? = null
    private var mImgComment: ImageView? = null
    private var mTvUnRead: TextView? = null
    private var mImgBankNewBg: ImageView? = null

    private var mRlProvince: RelativeLayout? = null
    private var mTvProvince: TextView? = null
    private var mImgProvince: ImageView? = null
    private var mRlMasking: RelativeLayout? = null
    private var mVProvince: View? = null

    var mPopup: PopupWindow? = null

    private var mMediator: TabLayoutMediator? = null

    var mBankComentBean: BankComentBean? = null

    private var mFragmentMap: HashMap<String, BankProjectFragment> = HashMap()

    private val mPjColumnsList: MutableList<PjColumnsData> = ArrayList()
    private val mCurPjColumnsList: MutableList<PjColumnsData> = ArrayList()
    private val mAppQuestionItemInfoList: MutableList<AppQuestionItemBean> = ArrayList()
    private val mAppQuestionBannerInfoList: MutableList<AppQuestionBannerBean> = ArrayList()

    private var mCurrentAgent = "0"//当前的代理商账号
    private var mProjectId: String = ""
    private var mProjectIdCheck: String = ""

    var mCityPickerView: CityPickerView = CityPickerView()
    private var visibleItems = 5
    private var isProvinceCyclic = true
    private var isCityCyclic = false
    private var isDistrictCyclic = false
    private var isShowGAT = true

    private var defaultProvinceName = "福建省"
    private var defaultCityName = "厦门市"

    private var regProvinceId: String = ""
    private var regProvinceName: String = ""
    private var regCityId: String = ""
    private var regCityName: String = ""

    private var isInitViewpager: Boolean = false

    override fun getContentViewId(): Int {
        return R.layout.fragment_bank
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mTabBank = rootView.findViewById(R.id.tab_bank)
        mVpBank = rootView.findViewById(R.id.vp_bank)
        mImgSearch = rootView.findViewById(R.id.img_search)
        mRlUpdata = rootView.findViewById(R.id.rlUpdata)
        mBtnUpdata = rootView.findViewById(R.id.btnUpdata)
        mImgProjectCheck = rootView.findViewById(R.id.img_project_check)
        mTvUnRead = rootView.findViewById(R.id.tv_un_read)
        mImgComment = rootView.findViewById(R.id.img_comment)

        mRlProvince = rootView.findViewById(R.id.rlProvince)
        mTvProvince = rootView.findViewById(R.id.tvProvince)
        mImgProvince = rootView.findViewById(R.id.imgProvince)
        mRlMasking = rootView.findViewById(R.id.rl_masking)
        mImgBankNewBg = rootView.findViewById(R.id.img_bank_new_bg)
        mVProvince = rootView.findViewById(R.id.v_province)
    }

    override fun initView() {
        setYear()
        EventBus.getDefault().register(this)
        mTabBank?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val position = tab.position
                mProjectId = mCurPjColumnsList.getOrNull(position)?.columnsValue ?: ""
                if (isInitViewpager) {
                    SPUtil.putString("SubjectFragment_mProjectId", mProjectId)
                }
                LogHelper.d("SubjectFragment_mProjectId=$mProjectId---isInitViewpager=$isInitViewpager")

                val customView = tab.customView
                val vIndicator = customView?.findViewById<View>(R.id.view_indicator)
                val tvTab = tab.customView?.findViewById<TextView>(R.id.tv_tab)

                tvTab?.textColor = ContextCompat.getColor(context, R.color.black)
                tvTab?.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                vIndicator?.visibility = View.VISIBLE
                tvTab?.textSize = 16f

                if (mProjectId == "47") {
                    mImgSearch?.visibility = View.GONE
                } else {
                    mImgSearch?.visibility = View.VISIBLE
                }

                if (SPUtil.getString("themeCode") == "1") {
                    vIndicator?.setBackgroundResource(R.mipmap.ic_tag_style_year)
                } else {
                    vIndicator?.setBackgroundResource(R.mipmap.ic_tag_style)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val vIndicator = tab?.customView?.findViewById<View>(R.id.view_indicator)
                val tvTab = tab?.customView?.findViewById<TextView>(R.id.tv_tab)
                tvTab?.textColor = ContextCompat.getColor(context, R.color.gray807883)
                tvTab?.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                vIndicator?.visibility = View.GONE
                tvTab?.textSize = 14f
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })

        mImgSearch?.click {
            SearchQuestionActivity.start(
                context,
                mProjectId,
                SPUtil.getString("SubjectFragment_mSubjectId")
            )
        }
        mImgProjectCheck?.click {
            if (mPopup != null && mPopup!!.isShowing) {
                hideSelAccount()
            } else {
                if (mPjColumnsList.size > 0) {
                    mImgSearch?.let {
                        showPopup(it)
                    }
                }
            }
        }



        mRlProvince?.click {
            mTvProvince?.let {
                mImgProvince?.setImageResource(R.mipmap.ic_course_pop_up)
                mRlMasking?.visibility = View.VISIBLE
                mRlMasking?.let { it1 -> it1.showMaskLayerNote(true) }
                cityWindow(it)
            }
        }
    }

    override fun initData() {
        if (!TextUtils.isEmpty(SPUtil.getBankProvinceName()) && !TextUtils.isEmpty(SPUtil.getBankCityName())) {
            mTvProvince?.text = "${SPUtil.getBankProvinceName()}·${SPUtil.getBankCityName()}"
            regProvinceName = SPUtil.getBankProvinceName()
            regCityName = SPUtil.getBankCityName()
            regProvinceId = SPUtil.getBankProvinceId()
            regCityId = SPUtil.getBankCityId()
        }
        loadLoactionData()

        mCurrentAgent = SPUtil.getAgentAccount() //当前的代理商账号
        if (mPjColumnsList.isEmpty()) {
            getProject()
        }
        mBtnUpdata?.click {
            getProject()
        }
        mImgComment?.click {
            BankCommentActivity.start(
                context, mBankComentBean?.replyCommentNum ?: "0",
                mBankComentBean?.likesCommentNum ?: "0",
                mBankComentBean?.replyLastTime ?: "0",
                mBankComentBean?.likesLastTime ?: "0"
            )
        }
    }

    //请从外部调用此方法
    fun changeAgent() {
        val agent = SPUtil.getAgentAccount()
        if (SPUtil.getBoolean("isFreshAgent")) { //如果是需要刷新的代理商
            mCurrentAgent = agent
            SPUtil.putBoolean("isFreshAgent", false)
            getProject()
        } else {  //如果是不需要刷新
            if (mCurrentAgent != agent) { //如果有变更代理商
                mCurrentAgent = agent
                getProject()
            }
        }
        getInteractQty()

    }

    override fun onDestroy() {
        super.onDestroy()
        mMediator?.let {
            if (it.isAttached) {
                it.detach()
            }
        }
        EventBus.getDefault().unregister(this)
    }

    /**
     * 顶部获取题目设置
     */
    private fun getProject() {
        val observable =
            RetrofitFactory.getServices(AppColumnsApi::class.java).questionPageInfo
        HttpConnect.networkRequest(observable,
            object :
                BaseObserver<Response<BaseBean<BankListBean>>>(getContext(), null) {

                override fun onHandleSuccess(response: Response<BaseBean<BankListBean>>?) {
                    try {
                        if (response?.code() == 200) {
                            response.body()?.let { body ->
                                if (StatusCodeUtil.checkCode(body.code ?: 0, body.msg ?: "")) {
                                    if (!CollectionUtils.isNullOrEmpty(body.data?.appQuestionItemInfoList)) {
                                        mAppQuestionItemInfoList.clear()
                                        mAppQuestionItemInfoList.addAll(body.data?.appQuestionItemInfoList!!)
                                    }
                                    if (!CollectionUtils.isNullOrEmpty(body.data?.appQuestionBannerInfoList)) {
                                        mAppQuestionBannerInfoList.clear()
                                        mAppQuestionBannerInfoList.addAll(body.data?.appQuestionBannerInfoList!!)
                                    }
                                    body.data?.let {
                                        it.appColumnsQwmList?.let { projectColumns ->
                                            showEmpty(false)

                                            mPjColumnsList.clear()
                                            mPjColumnsList.addAll(projectColumns)
                                            val userPjColumnList =
                                                projectColumns.filter { it?.userIsSelect ?: "" == "1" }
                                            mProjectIdCheck = ""
                                            userPjColumnList.forEach {
                                                val columnsValue = it?.columnsValue ?: ""
                                                if (it?.userIsSelect ?: "" == "1") {
                                                    mProjectIdCheck = "$mProjectIdCheck$columnsValue,"
                                                }

                                            }
                                            if (!TextUtils.isEmpty(mProjectIdCheck)) {
                                                mProjectIdCheck = mProjectIdCheck.substring(
                                                    0,
                                                    mProjectIdCheck.length - 1
                                                )
                                            }
                                            mCurPjColumnsList.clear()
                                            mCurPjColumnsList.addAll(userPjColumnList)

                                            SPUtil.putString(
                                                "project",
                                                GsonUtil.buildGson().toJson(projectColumns)
                                            )
                                            setTabData()
                                        }
                                    }
                                }
                            }
                        } else {
                            showEmpty(true)
                            val string =
                                String(response?.errorBody()!!.bytes(), charset("UTF-8"))
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(), string))
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.let { StatusCodeUtil.handleErrorException(it) }
                }

            })
    }

    private fun getInteractQty() {
        val observable =
            RetrofitFactory.getServices(AppColumnsApi::class.java).interactQty
        HttpConnect.networkRequest(observable,
            object :
                BaseObserver<Response<BaseBean<BankComentBean>>>(getContext(), false) {

                override fun onHandleSuccess(response: Response<BaseBean<BankComentBean>>?) {
                    try {
                        if (response?.code() == 200) {
                            response.body()?.let { body ->
                                if (StatusCodeUtil.checkCode(body.code ?: 0, body.msg ?: "")) {
                                    val unreadNum =
                                        Integer.parseInt(body.data?.likesCommentNum ?: "0") +
                                                Integer.parseInt(body.data?.replyCommentNum ?: "0")
                                    mBankComentBean = body.data
                                    updateUnread(unreadNum)
                                }
                            }
                        } else {
                            val string =
                                String(response?.errorBody()!!.bytes(), charset("UTF-8"))
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(), string))
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.let { StatusCodeUtil.handleErrorException(it) }
                }

            })
    }

    /**
     * 更新题库设置
     */
    private fun toUserProject(userProjectVo: List<PjColumnsData>?, mSelect: String) {
        val userProjectVoList = mutableListOf<projectVoBean>()
        userProjectVo?.forEach {
            val projectVo = projectVoBean(
                it.appColumnsId,
                it.columnsName,
                "0",
                it.columnsValue,
                "0"
            )
            userProjectVoList.add(projectVo)
        }
        val obj = JSONObject()
        obj["userProjectVoList"] = userProjectVoList

        val userProject = RetrofitFactory.getServices(AppColumnsApi::class.java)
            .userProject(obj)
        HttpConnect.networkRequest(
            userProject,
            object : BaseObserver<Response<BaseSuccessBean>>(
                getContext(),
                null
            ) {

                override fun onHandleSuccess(response: Response<BaseSuccessBean>?) {
                    try {
                        if (response?.code() == 200) {
                            response.body()?.let {
                                if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                                    LogHelper.d("题库设置成功")
                                    mProjectIdCheck = mSelect
                                    hideSelAccount()
                                    updataProjectCheck(userProjectVo!!)
                                }
                            }
                        } else {
                            val string =
                                String(response?.errorBody()!!.bytes(), charset("UTF-8"))
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(), string))
                        }
                    } catch (e: IOException) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    showEmpty(true)
                    super.onHandleError(e)
                    e?.let { StatusCodeUtil.handleErrorException(it) }
                }
            })
    }


    protected fun loadListData() {
        val listCity =
            RetrofitFactory.getServices(MeApi::class.java).qwmProvinceCityHome
        HttpConnect.networkRequest(
            listCity,
            object : BaseObserver<Response<BaseBean<ArrayList<CityBankBean>>>>(context, false) {

                override fun onHandleSuccess(response: Response<BaseBean<ArrayList<CityBankBean>>>) {
                    try {
                        if (response.code() == 200) {
                            response.body()?.let { body ->
                                if (StatusCodeUtil.checkCode(body.code!!, body.msg)) {
                                    if (body.data != null && body.data!!.isNotEmpty()) {
                                        val provinceBeanList = ArrayList<ProvinceBean?>()

                                        for (i in body.data!!.indices) { //遍历省份
                                            val bean = body.data!![i]
                                            //添加城市
                                            val provinceBean = ProvinceBean()
                                            provinceBean.id = bean?.provinceId
                                            provinceBean.name = bean?.provinceName
                                            val cityBeanList = ArrayList<CityBean?>()
                                            bean?.citys?.forEach { cityData ->
                                                val cityBean = CityBean()
                                                cityBean.id = cityData?.cityId
                                                cityBean.name = cityData?.cityName
                                                cityBeanList.add(cityBean)
                                            }
                                            if (cityBeanList.size > 0) {
                                                provinceBean.cityList = cityBeanList
                                            }
                                            provinceBeanList.add(provinceBean)

                                        }

                                        mCityPickerView.init(
                                            context,
                                            GsonUtil.buildGson().toJson(provinceBeanList)
                                        )
                                    } else {
                                        mCityPickerView.init(context)
                                    }
                                }
                            } ?: mCityPickerView.init(context)
                        } else {
                            val string =
                                String(response.errorBody()!!.bytes(), charset("UTF-8"))
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(), string))
                        }
                    } catch (e: IOException) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    mCityPickerView.init(context)
                    StatusCodeUtil.handleErrorException(e)
                }

            })
    }

    protected fun loadLoactionData() {
        val listCity =
            RetrofitFactory.getServices(MeApi::class.java).listAllAppJson
        HttpConnect.networkRequest(
            listCity,
            object :
                BaseObserver<Response<BaseBean<ArrayList<ProvinceBean>>>>(context, false) {

                override fun onHandleSuccess(response: Response<BaseBean<ArrayList<ProvinceBean>>>) {
                    try {
                        if (response.code() == 200) {
                            response.body()?.let { body ->
                                if (StatusCodeUtil.checkCode(body.code!!, body.msg)) {
                                    if (body.data != null && body.data!!.isNotEmpty()) {
                                        mCityPickerView.init(
                                            context,
                                            GsonUtil.buildGson().toJson(body.data)
                                        )
                                    } else {
                                        mCityPickerView.init(context)
                                    }
                                }
                            } ?: mCityPickerView.init(context)
                        } else {
                            val string =
                                String(response.errorBody()!!.bytes(), charset("UTF-8"))
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(), string))
                        }
                    } catch (e: IOException) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    mCityPickerView.init(context)
                    StatusCodeUtil.handleErrorException(e)
                }

            })
    }

    fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            mRlUpdata?.visibility = View.VISIBLE
        } else {
            mRlUpdata?.visibility = View.GONE
        }
    }

    fun setTabData() {
        mVpBank?.offscreenPageLimit = if (mCurPjColumnsList.size > 0) mCurPjColumnsList.size else 6
        mVpBank?.adapter = object :
            FragmentStateAdapter(childFragmentManager, lifecycle) {
            override fun getItemCount(): Int {
                return mCurPjColumnsList.size
            }

            override fun createFragment(position: Int): Fragment {
                val subjectFragment = createByTab(position)
                return subjectFragment
            }

        }

        mMediator?.detach()
        mMediator = TabLayoutMediator(
            mTabBank!!,
            mVpBank!!,
            TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                val tabString = mCurPjColumnsList[position].columnsName
                tab.customView = getCustomView(tabString) //自定义tab前端显示UI
            })
        mMediator?.attach()
        isInitViewpager = true
        setTabFirst()
    }

    private fun createByTab(position: Int): Fragment {
        val lessonData = mCurPjColumnsList[position]
        val string = getString(R.string.tab_bank_key)
        val tagName = String.format(string, position)
        var fragment = childFragmentManager.findFragmentByTag("f$position")
        if (fragment == null) {
            val mProjectId: String = lessonData.columnsValue
            val mSubjectId: String = lessonData.appColumnsId
            val title: String = lessonData.columnsName
            val detail = if (CollectionUtils.isNullOrEmpty(lessonData.detail)) "" else {
                getdetail(lessonData.detail)
            }
            val tchDetail = if (CollectionUtils.isNullOrEmpty(lessonData.tchDetail)) "" else {
                gettchDetail(lessonData.tchDetail)
            }
            val questionItemInfo =
                getQuestionItemInfo(lessonData.appColumnsId)
            val questionBannerInfo =
                getQuestionBannerInfo(lessonData.appColumnsId)
            val isCountry = lessonData.isCountry ?: ""
            fragment = BankProjectFragment.newInstance(
                tagName,
                mProjectId,
                mSubjectId,
                title,
                detail,
                tchDetail,
                questionItemInfo,
                questionBannerInfo,
                isCountry
            )

            mFragmentMap.put(tagName, fragment)
        }
        return fragment
    }

    private fun getdetail(detail: List<SubjectTabBean>): String {
        val tabdetail = GsonUtil.buildGson().toJson(detail)
        return tabdetail
    }

    private fun gettchDetail(tchDetail: List<Teach1stBean>): String {

        val teachDetail = GsonUtil.buildGson().toJson(tchDetail)
        return teachDetail
    }

    private fun getQuestionItemInfo(appColumnsId: String): String {
        var bankData = ""
        mAppQuestionItemInfoList.forEach {
            if (it?.appColumnsId ?: "" == appColumnsId) {
                if (!CollectionUtils.isNullOrEmpty(it?.appColumnsChildDtoList)) {
                    bankData = GsonUtil.buildGson().toJson(it?.appColumnsChildDtoList)

                }
            }
        }
        return bankData
    }

    private fun getQuestionBannerInfo(appColumnsId: String): String {
        var bannerData = ""
        mAppQuestionBannerInfoList.forEach {
            if (it?.appColumnsId ?: "" == appColumnsId) {
                if (!CollectionUtils.isNullOrEmpty(it?.bannerGoodsPoList)) {
                    bannerData = GsonUtil.buildGson().toJson(it?.bannerGoodsPoList)

                }
            }
        }
        return bannerData
    }


    private fun getCustomView(tabString: String): View {
        val view = LayoutInflater.from(getContext()).inflate(R.layout.item_tab_bank, null)
        view.findViewById<TextView?>(R.id.tv_tab).text = tabString
        return view
    }

    fun setTabFirst() {
        if (isInitViewpager) {
            for ((index, value) in mCurPjColumnsList.withIndex()) {
                var tab: TabLayout.Tab? = null
                if (value.columnsValue == SPUtil.getString("SubjectFragment_mProjectId")) {
                    tab = mTabBank?.getTabAt(index)
                    if (tab != null && !tab.isSelected) {
                        tab.select()
                        LogHelper.d("setTabFirst=$index")
                    }
                }
            }
        }
    }

    fun updataProjectCheck(userProjectVo: List<PjColumnsData>) {
        val userProjectCheck = mProjectIdCheck.split(",")
        mCurPjColumnsList.clear()
        mCurPjColumnsList.addAll(userProjectVo)

        if (userProjectCheck.contains(SPUtil.getString("SubjectFragment_mProjectId"))) {
            isInitViewpager = false
        }

        setTabData()
    }

    fun userProjectCheck(select: String): List<PjColumnsData> {
        val projectList = mutableListOf<PjColumnsData>()
        val userProjectCheck = select.split(",")
        LogHelper.d("mProjectIdCheck=$select")
        mPjColumnsList.forEach {
            val columnsValue = it?.columnsValue ?: ""
            LogHelper.d("columnsValue=$columnsValue")
            if (userProjectCheck.contains(it?.columnsValue ?: "")) {
                projectList.add(it!!)
            }
        }
        LogHelper.d("mUserPjColumnsList.size=${projectList.size}")
        return projectList
    }

    /**
     * 隐藏账号
     */
    private fun hideSelAccount() {
        mPopup?.let { popup ->
            if (popup.isShowing) {
                dismissPopup(popup)
            }
        }
    }

    private fun dismissPopup(popup: PopupWindow) {
        popup.dismiss()
    }

    /**
     * 显示账号
     */
    private fun showPopup(view: View) {
        mPopup?.let { popup ->
            if (popup.isShowing) {
                dismissPopup(popup)
            }
        }

        mPopup = initPopup(mPjColumnsList, mProjectIdCheck)
        mPopup?.showAtLocation(view, Gravity.TOP, 0, 0)
    }

    private fun initPopup(
        mAccountList: MutableList<PjColumnsData>,
        projectIdCheck: String
    ): PopupWindow {
        val inflater = LayoutInflater.from(requireContext())
        val accountView: View = inflater.inflate(R.layout.dialog_top_bank, null, false)
        var mSelect: String = projectIdCheck

        val vbg = accountView.findViewById<View>(R.id.vbg)
        val imgSearch = accountView.findViewById<ImageView>(R.id.img_search_d)
        val tvAction = accountView.findViewById<TextView>(R.id.tv_action)
        val flowProjectTag: TagFlowLayout? = accountView.findViewById(R.id.flowProjectTag)
        val imgBg: ImageView? = accountView.findViewById(R.id.imgBg)

        if (SPUtil.getString("themeCode") == "1") {
            imgBg?.setImageResource(R.mipmap.ic_bank_new_bg_year)
        } else {
            imgBg?.setImageResource(R.mipmap.ic_bank_new_bg)
        }

        vbg?.click {
            hideSelAccount()
        }
        imgSearch?.click {
            SearchQuestionActivity.start(
                context,
                mProjectId,
                SPUtil.getString("SubjectFragment_mSubjectId")
            )
        }

        tvAction?.click {
            val list = userProjectCheck(mSelect)
            toUserProject(list, mSelect)
        }

        flowProjectTag?.setOnSelectListener { selectPosSet ->
            mSelect = ""
            selectPosSet.forEach {
                mSelect = mSelect + (mAccountList.getOrNull(it)?.columnsValue ?: "") + ","
            }
            if (!TextUtils.isEmpty(mSelect)) {
                mSelect = mSelect.substring(0, mSelect.length - 1)
                LogHelper.d("mSelect=$mSelect")
            }
        }

        flowProjectTag?.setOnTagClickListener { view, position, parent ->
            val tagFlowLayout = parent as TagFlowLayout
            if (tagFlowLayout.selectedList.size < 1) {
                tagFlowLayout.adapter.setSelectedList(position)
                val selectPosSet: Set<Int> = tagFlowLayout.selectedList
                //设置只能选择一个
                mSelect = ""
                selectPosSet.forEach {
                    mSelect = mSelect + (mAccountList.getOrNull(it)?.columnsValue ?: "") + ","
                }
                if (!TextUtils.isEmpty(mSelect)) {
                    mSelect = mSelect.substring(0, mSelect.length - 1)
                }
            }
            true

        }
        val adapter: TagAdapter<PjColumnsData> =
            object : TagAdapter<PjColumnsData>(mAccountList) {
                override fun getView(
                    parent: FlowLayout,
                    position: Int,
                    account: PjColumnsData
                ): View {
                    val parentView = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_bank_project_tag_tv, flowProjectTag, false) as TextView
                    parentView.text = account.columnsName
                    return parentView
                }
            }

        flowProjectTag?.adapter = adapter

        val userProjectCheck = mSelect.split(",")
        val set = HashSet<Int>()
        var n = 0
        mAccountList.forEach {
            if (userProjectCheck.contains(it?.columnsValue ?: "")) {
                set.add(n)
            }
            n++
        }

        if (set.size > 0 && flowProjectTag != null) {
            flowProjectTag.adapter?.setSelectedList(set)
        }
        return generatePopupWindow(accountView)
    }

    private fun generatePopupWindow(OurView: View): PopupWindow {

        val viewWidth = ViewGroup.LayoutParams.MATCH_PARENT
        val viewHeight = ViewGroup.LayoutParams.WRAP_CONTENT
        val popupWindow = PopupWindow(OurView, viewWidth, viewHeight)
        popupWindow.isOutsideTouchable = false
        popupWindow.animationStyle = R.style.popup_animation
        popupWindow.isFocusable = false
        return popupWindow
    }

    fun updateUnread(count: Int) {
        var countTv = "" + count
        if (count > 0) {
            mTvUnRead?.visibility = View.VISIBLE
        } else {
            mTvUnRead?.visibility = View.GONE
        }
        if (count >= 100) {
            mTvUnRead?.setBackgroundResource(R.drawable.tv_r18_red_white_point)
            countTv = "99+"
        } else {
            mTvUnRead?.setBackgroundResource(R.drawable.tv_red_white_bg)
        }
        mTvUnRead?.text = countTv
    }

    fun setYear(){
        if (SPUtil.getString("themeCode") == "1") {
            mImgBankNewBg?.setImageResource(R.mipmap.ic_bank_new_bg_year)
            mVProvince?.visibility = View.VISIBLE
        } else {
            mImgBankNewBg?.setImageResource(R.mipmap.ic_bank_new_bg)
            mVProvince?.visibility = View.GONE
        }
    }

    private fun cityWindow(tvArea: TextView) {
        val cityConfig: CityConfig =
            CityConfig.Builder().title("")
                .titleTextColor("#1E1E1E").confirTextColor("#FFFFFF").cancelTextColor("#1E1E1E")
                .drawShadows(true).showBackground(false).setLineColor("#EDEDED")
                .visibleItemsCount(visibleItems)
                .province(if (regProvinceName == "") defaultProvinceName else regProvinceName)
                .city(if (regCityName == "") defaultCityName else regCityName)
                .provinceCyclic(isProvinceCyclic)
                .cityCyclic(isCityCyclic).districtCyclic(isDistrictCyclic)
                .setCityWheelType(CityConfig.WheelType.PRO_CITY)
                .setCustomItemLayout(R.layout.item_city).setCustomItemTextViewId(R.id.item_city_name_tv)
                .setShowGAT(isShowGAT)
                .build()

        mCityPickerView.setConfig(cityConfig)
        // 设置回调
        mCityPickerView.setOnCityItemClickListener(object : OnCityItemClickListener() {
            override fun onSelected(
                province: ProvinceBean,
                city: CityBean,
                district: DistrictBean
            ) {
                val tip: StringBuilder = StringBuilder().append(province.name)
                regProvinceName = province.name
                regProvinceId = province.id
                SPUtil.putBankProvinceId(regProvinceId)
                SPUtil.putBankProvinceName(regProvinceName)
                tip.append("·" + city.name)
                regCityName = city.name
                regCityId = city.id
                SPUtil.putBankCityId(regCityId)
                SPUtil.putBankCityName(regCityName)

                tvArea.text = "$tip"
                mImgProvince?.setImageResource(R.mipmap.ic_course_down)
                mRlMasking?.visibility = View.GONE
                mRlMasking?.let { it.showMaskLayerNote(false) }

                EventBus.getDefault().post(SucNoteBean("", "题库地区设置刷新"))

            }

            override fun onCancel() {
                mImgProvince?.setImageResource(R.mipmap.ic_course_down)
                mRlMasking?.visibility = View.GONE
                mRlMasking?.let { it.showMaskLayerNote(false) }
            }
        })
        mCityPickerView.showCityPickerUpTwo(mRlProvince)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SucNoteBean) {
        when (event.name) {
            "题库设置刷新" -> {
                if (!TextUtils.isEmpty(SPUtil.getBankProvinceName()) && !TextUtils.isEmpty(
                        SPUtil.getBankCityName()
                    )
                ) {
                    mTvProvince?.text =
                        "${SPUtil.getBankProvinceName()}·${SPUtil.getBankCityName()}"
                }
                getProject()
            }
            else -> {
            }
        }
    }

    companion object {
        fun newInstance() = BankFragment().apply {
            arguments = Bundle()

        }
    }
}
