/*
 * Hosts a home screen that switches one container between a CourseFragment child and a
 * HomeFragment child, and shows a selected province/account in the header. mType records which
 * child is visible (1 for the course child, 2 for the other), and setUI, toSearch and setUpdata
 * all branch on it. Account data from getCourseHomeInfo goes through openAccountDialog, which
 * stores the list and saves a default province into SPUtil when none is saved. It can also open a
 * popup grid where a tap saves the choice and reports it through sendProvince. Other screens drive
 * search, the province label, the background and the floating add button through EventBus
 * SucNoteBean messages, which initView registers for and onDestroy stops.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.QuestionsActivity
import com.app.dfjy.std.adapter.TopAccountAdapter
import com.app.dfjy.std.apiurl.AppColumnsApi
import com.app.dfjy.std.apiurl.LoginApi
import com.app.dfjy.std.bean.CourseNewListBean
import com.app.dfjy.std.bean.GongSheBean
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.utils.limitButtonToBoundsTwo
import com.example.verificationcodedemo.model.BaseBean
import com.example.verificationcodedemo.model.BaseSuccessBean
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Response
import java.io.IOException
import kotlin.math.abs

class HomeNewFragment : BaseFragment() {
    /**
     * Created lazily by toShowCourse on the first switch to tab 1, so calls forwarded through it
     * do nothing until then.
     */
    private var mLeftFragment: CourseFragment? = null

    /**
     * Created by toShowComment during initView, so this child is the first one visible.
     */
    private var mRightFragment: HomeFragment? = null

      /**
       * Rebuilt by showPopup on every opening; toShowAccout and hideSelAccount read isShowing on
       * it to toggle the popup.
       */
      var mPopup: PopupWindow? = null

    /**
     * Starts at 2 to match initView showing the HomeFragment child first; setUI is the only
     * writer.
     */
    private var mType  = 2
    /**
     * Written by the background event in onEvent and read by setUI(1) to pick grayBg or FDFDFE for
     * the course tab.
     */
    private var isShowBg  = true

    /**
     * Stays empty until getAccountData returns a non-empty list; toShowAccout uses its size to
     * decide whether to fetch before showing.
     */
    private var mAccountList: List<GongSheBean> = ArrayList()

    override fun findViews(rootView: View) {
        super.findViews(rootView)
    }

    /**
     * This method and the next three forward to a child fragment and silently do nothing while
     * that child is still null.
     */
    fun changeAgent(){
        mRightFragment?.changeAgent()
    }

    fun toTop(){
        mRightFragment?.toTop()
    }

    fun toRegion(){
        mLeftFragment?.togetRegion()
    }

    fun setTabFirst(){
        mRightFragment?.setTabFirst()
    }

    override fun initView() {
        // setYear runs before anything else so the header images and add button already match the
        // theme.
        setYear()

        EventBus.getDefault().register(this)
        if (!TextUtils.isEmpty(SPUtil.getCourseProvinceName())) {
            view!!.findViewById<TextView>(R.id.tvProvince).text =
                SPUtil.getCourseProvinceName()
        }

        // isType 0 only loads and applies the province list; the popup is opened only for isType
        // 1.
        getAccountData(0)

        toShowComment()

        // Each tab listener acts only when the other tab is current, so tapping the selected tab
        // again neither re-shows the child nor re-posts a refresh event.
        view?.findViewById<RelativeLayout>(R.id.rl_course)?.setOnClickListener {
            if (mType == 2) {
                toShowCourse()
                setUI(1)
            }

        }
        view?.findViewById<RelativeLayout>(R.id.rl_comment)?.setOnClickListener {
            if (mType == 1) {
                toShowComment()
                setUI(2)
            }

        }

        view?.findViewById<ImageView>(R.id.img_search)?.click {
            toSearch() }
        view?.findViewById<ImageView>(R.id.img_kf)?.click {


        }
        view?.findViewById<RelativeLayout>(R.id.rlProvince)?.click {

            toShowAccout()
        }

        view?.findViewById<ImageView>(R.id.imgLogAddNew)?.click {
            QuestionsActivity.start(context, "1", "0", "")
        }

        // DOWN and MOVE return false so the view keeps handling the gesture itself and the click
        // from the listener above can still fire on a plain tap.
        view?.findViewById<ImageView>(R.id.imgLogAddNew)?.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = event.rawX
                    lastY = event.rawY
                    downX = event.rawX
                    downY = event.rawY
                    hasMoved = false
                    false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - lastX
                    val dy = event.rawY - lastY

                    // Moving over 5 px from the DOWN point marks a drag. For example, DOWN at
                    // (100, 200) then MOVE to (103, 208) gives dy = 8, so the release is not
                    // treated as a tap.
                    if (abs(event.rawX - downX) > 5 || abs(event.rawY - downY) > 5) hasMoved = true

                    // Moves by the raw delta since the previous event, then stores the new point,
                    // so each MOVE adds only its own step; DOWN at rawX 100, MOVE to 110, then 115
                    // shifts x by 10 and then by 5.
                    v.x += dx
                    v.y += dy
                    lastX = event.rawX
                    lastY = event.rawY

                    // Called after every step with the view's new position.
                    limitButtonToBoundsTwo(context, v)
                    false
                }
                MotionEvent.ACTION_UP -> {
                    // true after a drag, so the click is swallowed
                    hasMoved
                }
                else -> false
            }
        }

    }

    /**
     * Changes only the header label; SPUtil keeps whatever province was saved before.
     */
    fun toEditAccount(name:String){
        view!!.findViewById<TextView>(R.id.tvProvince).text = name
    }

    /**
     * Search goes to the course child on tab 1 and to the HomeFragment child on every other value
     * of mType.
     */
    fun toSearch(){
        if (mType == 1) {
            mLeftFragment?.toSearchGood()
        } else {
            mRightFragment?.toQuestionsSearch()
        }
    }


    /**
     * The first call adds a new instance under the tag "HomeLeft"; later calls pass the same
     * instance to showChildFragment.
     */
    fun toShowCourse(){
        if (mLeftFragment == null) {
            mLeftFragment = CourseFragment.newInstance()
            addChildFragmentByTag(R.id.fl_fragments_container, mLeftFragment, "HomeLeft")
        } else {
            showChildFragment(mLeftFragment)
        }
    }

    fun toShowComment(){
        if (mRightFragment == null) {
            mRightFragment = HomeFragment.newInstance()
            addChildFragmentByTag(R.id.fl_fragments_container, mRightFragment, "HomeRight")
        } else {
            showChildFragment(mRightFragment)
        }
    }

    /**
     * Type 1 marks the course tab as selected and hides the add button; any other value marks the
     * comment tab and shows it. Each branch posts its own refresh event. Every branch uses view!!,
     * so call it only while the fragment view exists.
     */
    fun setUI(type: Int) {
        mType = type
        if(type == 1){
            if(isShowBg){
                // The course tab background depends on the last background event, while the
                // comment tab always uses white.
                view!!.findViewById<View>(R.id.cl_home).setBackgroundColor(ContextCompat.getColor(context,R.color.grayBg))
            }else{
                view!!.findViewById<View>(R.id.cl_home).setBackgroundColor(ContextCompat.getColor(context,R.color.FDFDFE))
            }




            view!!.findViewById<RelativeLayout>(R.id.rl_course).setBackground(ContextCompat.getDrawable(context,R.drawable.bg_r8_topic))
            view!!.findViewById<TextView>(R.id.tv_course).setTextColor(ContextCompat.getColor(context,R.color.white))

            view!!.findViewById<RelativeLayout>(R.id.rl_comment).setBackground(ContextCompat.getDrawable(context,R.drawable.bg_r8_stroke_black_f2e9ff))
            view!!.findViewById<TextView>(R.id.tv_comment).setTextColor(ContextCompat.getColor(context,R.color.gray646380))

            view!!.findViewById<TextView>(R.id.tv_course).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_home_kc_t, 0, 0, 0);
            view!!.findViewById<TextView>(R.id.tv_comment).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_home_comment, 0, 0, 0);



          // The floating add button is shown only on tab 2.
          view!!.findViewById<ImageView>(R.id.imgLogAddNew).visibility = View.GONE
            view?.findViewById<ImageView>(R.id.img_top_bg)?.setImageResource(R.mipmap.ic_first_bg)
            // Posts a SucNoteBean so listeners elsewhere reload the course content after the
            // switch.
            EventBus.getDefault().post(SucNoteBean("首页刷新课程", ""))
        }else{
            view!!.findViewById<View>(R.id.cl_home).setBackgroundColor(ContextCompat.getColor(context,R.color.white))
            view!!.findViewById<RelativeLayout>(R.id.rl_course).setBackground(ContextCompat.getDrawable(context,R.drawable.bg_r8_stroke_black_f2e9ff))
            view!!.findViewById<TextView>(R.id.tv_course).setTextColor(ContextCompat.getColor(context,R.color.gray646380))

            view!!.findViewById<RelativeLayout>(R.id.rl_comment).setBackground(ContextCompat.getDrawable(context,R.drawable.bg_r8_topic))
            view!!.findViewById<TextView>(R.id.tv_comment).setTextColor(ContextCompat.getColor(context,R.color.white))

            view!!.findViewById<TextView>(R.id.tv_course).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_home_kc_t_p, 0, 0, 0);
            view!!.findViewById<TextView>(R.id.tv_comment).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_home_comment_p, 0, 0, 0);


           view!!.findViewById<ImageView>(R.id.imgLogAddNew).visibility = View.VISIBLE
            view?.findViewById<ImageView>(R.id.img_top_bg)?.setImageResource(R.mipmap.ic_course_bg)
            EventBus.getDefault().post(SucNoteBean("首页刷新社区", ""))
        }
    }

    /**
     * Shared state for the touch listener in initView: lastX/lastY hold the previous event's raw
     * point, downX/downY the point where the gesture began.
     */
    private var hasMoved = false  // 用于区分点击和拖动
    private var lastX = 0f
    private var lastY = 0f
    private var downX = 0f
    private var downY = 0f

    private fun showFragment() {
        val transaction = childFragmentManager.beginTransaction()
        transaction.hide(currentChildFragment)
    }

    /**
     * 选择工会
     */
    fun toShowAccout() {
        // Acts as a toggle; with no data yet it fetches with isType 1 so the popup opens once the
        // list arrives. If the server returns an empty list, no popup appears.
        if (mPopup != null && mPopup!!.isShowing()) {
            hideSelAccount()
        } else {
            if (mAccountList.size >0) {
                showSelAccount()
            } else {
                getAccountData(1)
            }
        }
    }




    /**
     * Checks before dismissing, so onDestroy and the popup's own handlers can call it whether or
     * not a popup exists.
     */
    internal fun hideSelAccount() {
        if (mPopup != null && mPopup!!.isShowing()) {
            dismissPopup(mPopup!!)
        }
    }


    /**
     * 选择工会
     */
    private fun showSelAccount() {
        // The anchor is only used to reach its window; Gravity.TOP with offsets 0 pins the popup
        // to the top edge.
        showPopup(requireView().findViewById<View>(R.id.tvProvince))
    }
    private fun dismissPopup(popup: PopupWindow) {
        popup.dismiss()
    }

    private fun showPopup(view: View) {
        if (mPopup != null) {
            if (mPopup!!.isShowing) {
                dismissPopup(mPopup!!)
            }
        }
        // Built fresh from the current list each time so it shows the latest mAccountList and
        // saved province name.
        mPopup = initPopup(mAccountList)
        mPopup!!.showAtLocation(view, Gravity.TOP, 0, 0)
    }

    /**
     * The parameter shadows the field of the same name; both refer to the list passed in by
     * showPopup.
     */
    private fun initPopup(mAccountList:List<GongSheBean>):PopupWindow{
        val inflaterView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_top_account, null, false)
        val rvTopAccount = inflaterView.findViewById<RecyclerView>(R.id.rv_top_account)
        var vbg = inflaterView.findViewById<View>(R.id.vbg)
        val tvProvince = inflaterView.findViewById<TextView>(R.id.tvProvince)
        val imgSearchTop = inflaterView.findViewById<ImageView>(R.id.img_search_top)
        val imgKfTop = inflaterView.findViewById<ImageView>(R.id.img_kf_top)
        val imgBg= inflaterView.findViewById<ImageView>(R.id.imgBg)
        // Uses the same themeCode check as setYear to choose the popup's header image.
        if (SPUtil.getString("themeCode") == "1") {
            imgBg?.setImageResource(R.mipmap.ic_first_new_bg_year)
        } else {
            imgBg?.setImageResource(R.mipmap.ic_first_new_bg)

        }

        tvProvince.text = SPUtil.getCourseProvinceName()

        // The backdrop and the popup's province label are the ways to close the popup by touch,
        // since generatePopupWindow ignores outside touches.
        vbg.setOnClickListener {
            hideSelAccount()
        }

        tvProvince.setOnClickListener {
            hideSelAccount()
        }
        // Posts the status that onEvent in this fragment turns into toSearch, so popup search
        // still follows mType.
        imgSearchTop?.click {
            EventBus.getDefault().post(SucNoteBean("HomeNewFragment", ""))
        }


        val adapter = TopAccountAdapter(-1, mAccountList)
        adapter.setProvinceListener(object : TopAccountAdapter.OnProvinceClickListener {
            // Saves the tapped entry's province id, name and account id to SPUtil, using "3" when
            // accountId is null, and then sends the saved id to the server. The header label
            // changes at once and is set again by setUpdata after the server accepts.
            override fun onProvinceClick(position: Int) {
                adapter.notifyDataSetChanged()
                hideSelAccount()
                view?.findViewById<TextView>(R.id.tvProvince)?.let {
                    it.text = mAccountList[position]?.accountName ?: ""
                }
                SPUtil.setCourseProvinceId(mAccountList[position]?.bizProvinceId ?: "")
                SPUtil.setCourseProvinceName(mAccountList[position]?.accountName ?: "")
                SPUtil.setCourseAccoutId(mAccountList[position]?.accountId ?: "3")

                sendProvince(SPUtil.getCourseProvinceId())
            }
        })


        // Lays the accounts out four per row.
        val layoutManager = GridLayoutManager(context, 4)
        rvTopAccount.layoutManager = layoutManager
        rvTopAccount.adapter = adapter

        return generatePopupWindow(inflaterView)

    }

    /**
     * 创建一个弹框
     */
    private fun generatePopupWindow(customView: View): PopupWindow {
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        val height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Full width and content height, anchored at the top by showPopup.
        val popupWindow = PopupWindow(customView, width, height)
        // Not outside-touchable and not focusable, so touches outside do not dismiss it; the
        // handlers in initPopup close it.
        popupWindow.isOutsideTouchable = false
        popupWindow.animationStyle = R.style.popup_animation
        popupWindow.isFocusable = false
        return popupWindow
    }


    /**
     * With no saved province, an entry matching the registration province wins, and otherwise the
     * entry matching the server default is used. For example, with reg id "11" and an entry "11",
     * that entry is saved; with reg id empty and default "44", entry "44" is saved and setUpdata
     * runs. With a saved province, only isType 0 relabels the header.
     */
    private fun openAccountDialog(body: List<GongSheBean>, bizProvinceId: String, isType: Int) {
        mAccountList = body
        if (SPUtil.getCourseProvinceId().isEmpty()) {

            if (SPUtil.getRegProvinceId().isNotEmpty()){
                for (n in body.indices) {
                    // A null entry id is compared as an empty string, because the elvis operator
                    // binds before ==.
                    if (body[n]?.bizProvinceId ?: "" == SPUtil.getRegProvinceId()) {

                        SPUtil.setCourseProvinceId(body[n]?.bizProvinceId ?: "")
                        SPUtil.setCourseProvinceName(body[n]?.accountName ?: "")
                        SPUtil.setCourseAccoutId(body[n]?.accountId ?: "3")
                        // This path sets the label directly, so unlike setUpdata it posts no
                        // refresh event.
                        view?.findViewById<TextView>(R.id.tvProvince)?.text =
                            body[n]?.accountName ?: ""
                        LogHelper.d("设置报考地区省份" + (body[n]?.accountName ?: ""))

                        break
                    }
                }
            }

            // Checked again because the first loop may already have saved a province.
            if(SPUtil.getCourseProvinceId().isEmpty()){
                for (n in body.indices) {
                    if (body[n]?.bizProvinceId ?: "" == bizProvinceId) {
                        SPUtil.setCourseProvinceId(body[n]?.bizProvinceId ?: "")
                        SPUtil.setCourseProvinceName(body[n]?.accountName ?: "")
                        SPUtil.setCourseAccoutId(body[n]?.accountId ?: "3")
                        setUpdata(body[n]?.accountName ?: "")
                        break
                    }
                }
            }


        } else {
            if(isType == 0){
                LogHelper.d("设置省份--" + SPUtil.getCourseProvinceName())
                setUpdata(SPUtil.getCourseProvinceName())
            }
        }

        // For isType 1 the popup is toggled after the list is stored, so a click made before data
        // arrived still opens it.
        if (isType == 1) {
            if (mPopup != null && mPopup!!.isShowing()) {
                hideSelAccount()
            } else {
                showSelAccount()
            }
        }
    }

    /**
     * Posts the refresh event only on tab 2, which is the tab whose content depends on the
     * province.
     */
    fun setUpdata(name: String) {
        view!!.findViewById<TextView>(R.id.tvProvince).text =
           name
        if (mType == 2) {
            EventBus.getDefault().post(SucNoteBean("首页刷新社区", ""))
        }
    }

    /**
     * A themeCode of "1" selects one image set; any other value, including a missing one, selects
     * the other.
     */
    fun setYear() {
        if (SPUtil.getString("themeCode") == "1") {
            view?.findViewById<ImageView>(R.id.img_top_bg)?.setImageResource(R.mipmap.ic_first_new_bg_year)
            view?.findViewById<ImageView>(R.id.imgLogAddNew)?.setImageResource(R.mipmap.ic_log_add_year)
            view?.findViewById<RelativeLayout>(R.id.rlProvince)?.setBackgroundResource(R.drawable.bg_r19_white_50)

        } else {
            view?.findViewById<ImageView>(R.id.img_top_bg)?.setImageResource(R.mipmap.ic_first_new_bg)
            view?.findViewById<ImageView>(R.id.imgLogAddNew)?.setImageResource(R.mipmap.ic_log_add)
            view?.findViewById<RelativeLayout>(R.id.rlProvince)?.setBackgroundResource(R.drawable.bg_r17_white)
        }

    }

    /**
     * On HTTP 200 the body must pass checkCode and carry a non-empty appProvinceVoList before
     * openAccountDialog runs; otherwise mAccountList is left unchanged. Non-200 responses show a
     * toast built from the error body, and exceptions thrown while handling go to errorException.
     */
    private fun getAccountData(isType: Int) {
        val retrofit = RetrofitFactory.getServices(LoginApi::class.java)
        val observable = retrofit.getCourseHomeInfo()
        //请求接口
        HttpConnect.networkRequest(
            observable,
            object : BaseObserver<Response<BaseBean<CourseNewListBean>>>(getContext(), null) {
                override fun onHandleSuccess(response: Response<BaseBean<CourseNewListBean>>?) {
                    try {
                        if (response?.code() == 200) {
                            //成功请求到的数据
                            val dataBeanBase: BaseBean<CourseNewListBean>? = response.body()
                            if (dataBeanBase != null) {
                                if (StatusCodeUtil.checkCode(
                                        dataBeanBase.code ?: 0,
                                        dataBeanBase.msg ?: ""
                                    )
                                ) {
                                    if (dataBeanBase.data != null) {
                                        var appProvinceVoList: List<GongSheBean>? = dataBeanBase.data?.appProvinceVoList


                                        if (!CollectionUtils.isNullOrEmpty(appProvinceVoList)) {
                                            // The server default province id falls back to an
                                            // empty string when absent.
                                            openAccountDialog(appProvinceVoList!!, dataBeanBase.data?.defaultBizProvinceId ?: "", isType)
                                        }
                                    }

                                }

                            }
                        } else {
                            //联网成功 但是返回的
                            val error = response!!.errorBody()!!.bytes()
                            // The raw error body is decoded as UTF-8 before errorToast formats it
                            // with the status code.
                            val string = String(error, Charsets.UTF_8)
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(), string))
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    if (e != null) {
                        StatusCodeUtil.handleErrorException(e)
                    }
                }
            })

    }
    /**
     * Sends the chosen province id as a JSON object with a single bizProvinceId field.
     */
    internal fun sendProvince(bizProvinceId: String) {

        val json = JSONObject()
        json["bizProvinceId"] = bizProvinceId
        val retrofit = RetrofitFactory.getServices(AppColumnsApi::class.java)
        val observable = retrofit.gsmUserProvince(json)
        //请求接口
        HttpConnect.networkRequest(
            observable,
            object : BaseObserver<Response<BaseSuccessBean>>(getContext(), false) {
                override fun onHandleSuccess(dataBeanBase: Response<BaseSuccessBean>) {
                    try {
                        if (dataBeanBase.code() == 200) {
                            if (dataBeanBase.body() != null) {
                                if (StatusCodeUtil.checkCode(dataBeanBase.body()!!.code ?: 0, dataBeanBase.body()!!.msg ?: "")
                                ) {

                                    LogHelper.d("更换成功")

                                    // The response can arrive after the fragment view is gone, so
                                    // the label update runs only while view is non-null.
                                    if (view != null) setUpdata(SPUtil.getCourseProvinceName())

                                }

                            }
                        } else {
                            //联网成功 但是返回的
                            val error = dataBeanBase.errorBody()!!.bytes()
                            val string = String(error, Charsets.UTF_8)
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    dataBeanBase.code(), string
                                )
                            )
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
     * Runs on the main thread, so every branch can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SucNoteBean) {
        // The first status forwards to toSearch. The province status sets the label from
        // event.name without saving to SPUtil and, on tab 2, posts the refresh as setUpdata does.
        if (event.status == "HomeNewFragment") {
            toSearch()
        }else if(event.status == "HomeNewFragment设置省份"){
            view!!.findViewById<TextView>(R.id.tvProvince).text = event.name
            if (mType == 2) {
                EventBus.getDefault().post(SucNoteBean("首页刷新社区", ""))
            }
        }else if(event.status == "HomeNewFragment设置课程背景"){
             // A name of "1" selects the gray course background; any other value selects FDFDFE.
             // The change applies to cl_home whichever tab is current.
             if(event.name == "1"){
                 isShowBg  = true
                 view?.findViewById<ImageView>(R.id.img_top_bg)?.setImageResource(R.mipmap.ic_first_bg)
                 view!!.findViewById<View>(R.id.cl_home).setBackgroundColor(ContextCompat.getColor(context,R.color.grayBg))
                 LogHelper.d("设置--isShowBg--1")
             }else{
                 isShowBg  = false
                 view?.findViewById<ImageView>(R.id.img_top_bg)?.setImageResource(R.mipmap.ic_first_new_bg)
                 view!!.findViewById<View>(R.id.cl_home).setBackgroundColor(ContextCompat.getColor(context,R.color.FDFDFE))
                 LogHelper.d("设置--isShowBg--2")
             }
        }else if(event.status == "广场添加日志"){
            // A name of "1" shows the floating add button and any other value hides it, whatever
            // the current tab.
            if(event.name == "1"){
                view?.findViewById<ImageView>(R.id.imgLogAddNew)?.visibility = View.VISIBLE
            }else{
                view?.findViewById<ImageView>(R.id.imgLogAddNew)?.visibility = View.GONE
            }
        }
    }

    override fun onDestroy() {
        // Dismisses an open popup before the fragment is destroyed.
        hideSelAccount()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    override fun getContentViewId(): Int {
        return R.layout.fragment_home_new
    }
    companion object{
        /**
         * Attaches an empty argument bundle; the fragment reads no arguments.
         */
        fun newInstance(): HomeNewFragment {
            val args = Bundle()
            val fragment = HomeNewFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
