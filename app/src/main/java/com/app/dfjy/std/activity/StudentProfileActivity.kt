/*
 * Shows a student's profile for viewing and editing, and saves it back to the server. On create it
 * loads the profile into the ProfileInfoItem rows and the two area labels, and loads a province
 * list that initialises the shared city picker. Text rows are edited in ChangeInfoActivity and
 * come back through onActivityResult; birthday, residence area and registration area are edited in
 * pickers inside this screen. The avatar goes through a permission check, gallery pick, crop and
 * upload. The residence names, the registration ids and names, and profilePicture are written by
 * loading, picking, uploading or an EventBus event, and read by saveInfro when the user saves. A
 * successful save updates the shared StudentsInfo object and SPUtil, requests the IM customer for
 * the saved registration province, then finishes.
 */
package com.app.dfjy.std.activity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import butterknife.ButterKnife

import com.app.dfjy.std.R
import com.app.dfjy.std.apiurl.IMApi
import com.app.dfjy.std.apiurl.MeApi
import com.app.dfjy.std.bean.IMCustomerBean
import com.app.dfjy.std.bean.ProfileBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.dialog.CustomizeTipDialog
import com.app.dfjy.std.dialog.DialogFactory
import com.app.dfjy.std.dialog.PhotoSelectorAvatarDialog
import com.app.dfjy.std.downvideo.UpLoadFiles
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.request.SaveProfileRequset
import com.app.dfjy.std.utils.CustomPermissionInterceptor
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.FileUtils
import com.app.dfjy.std.utils.GlideEngine
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.ImageUtils
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.KeyboardUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.ProfileInfoItem
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.showMaskLayerNote
import com.app.dfjy.std.viewmodel.NewAddressViewMoel
import com.example.verificationcodedemo.model.BaseBean
import com.github.gzuliyujiang.wheelpicker.BirthdayPicker
import com.github.gzuliyujiang.wheelpicker.contract.OnDatePickedListener
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.citywheel.CityConfig
import com.lljjcoder.style.citypickerview.CityPickerView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.plv.foundationsdk.permission.PLVFastPermission
import com.yalantis.ucrop.UCrop

import java.io.File
import java.io.IOException

import okhttp3.ResponseBody

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Response

/**
 * Implements View.OnClickListener so one onClick can dispatch every registered row and label by
 * view id.
 */
class StudentProfileActivity : BaseNetWorkActivity(), View.OnClickListener {
    /**
     * Text view that triggers saveInfro when tapped.
     */
    private var mTvSaveInfo: TextView? = null
    private var mProfileUserHead: ProfileInfoItem? = null
    private var mProfileNickName: ProfileInfoItem? = null
    private var mProfileRealName: ProfileInfoItem? = null
    private var mProfileTel: ProfileInfoItem? = null
    private var mProfileWX: ProfileInfoItem? = null
    private var mProfileCard: ProfileInfoItem? = null
    private var mProfileSex: ProfileInfoItem? = null
    private var mProfileBirth: ProfileInfoItem? = null
    private var mProfileCompany: ProfileInfoItem? = null
    private var mProfileJob: ProfileInfoItem? = null
    private var mSelectPhotoDialog: PhotoSelectorAvatarDialog? = null
    private var mTipDialog: CustomizeTipDialog? = null
    /**
     * Object returned by StudentsInfo.getInstance(); it is updated after a successful avatar
     * upload, a save, or a system avatar event.
     */
    private var studentsInfro: StudentsInfo? = null
    private var mTvArea: TextView? = null
    private var mIvArea: ImageView? = null
    private var mTvAreaB: TextView? = null
    private var mIvAreaB: ImageView? = null
    /**
     * Overlay made visible when a city picker opens and hidden again by both the select and cancel
     * callbacks in cityWindow.
     */
    private var mRlMasking: RelativeLayout? = null
    /**
     * Assigned in initUI and used as the anchor for the residence picker and for hiding the
     * keyboard; reading it before initUI throws UninitializedPropertyAccessException.
     */
    private lateinit var linearArea: RelativeLayout
    /**
     * Same role as linearArea, but for the registration area picker.
     */
    private lateinit var linearAreaB: RelativeLayout
    private lateinit var newAddressViewMoel: NewAddressViewMoel
    /**
     * Local file path of the image to upload. It is set by the image and crop branches of
     * onActivityResult and read by saveHeadIcon, which refuses an empty or null value.
     */
    private var imgPath: String? = ""
    /**
     * Remote URL of the current avatar. It is filled from the loaded profile, an upload result or
     * a system avatar event, then sent by saveInfro and handed to MyHeadImgActivity.
     */
    private var profilePicture: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE makes Android treat the window content as secure, so screenshots and screen
        // recordings of the profile data are blocked.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        initVariables()
        setContentView(R.layout.activity_studentprofile)
        ImmersionBarUtils.setBarWhite(this)
        ButterKnife.bind(this)
        // initUI must run before the loads, because their callbacks dereference the rows with !!
        // and the lateinit layouts.
        initUI()
        loadData()
        // The province list request is independent of the profile request; it only has to finish
        // before the user opens an area picker.
        loadListData()
    }

    protected fun initVariables() {
        // Keeps the keyboard hidden when the screen opens, since all edits happen in other screens
        // or pickers.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        studentsInfro = StudentsInfo.getInstance()
    }

    /**
     * Looks up every view by id and registers this activity as its click listener.
     */
    protected fun initUI() {
        mProfileUserHead = findViewById(R.id.profile_userhead)
        mProfileNickName = findViewById(R.id.profile_nickname)
        mProfileRealName = findViewById(R.id.profile_realname)
        mProfileTel = findViewById(R.id.profile_tel)
        mProfileWX = findViewById(R.id.profile_wx)
        mProfileCard = findViewById(R.id.profile_card)
        mProfileSex = findViewById(R.id.profile_sex)
        mProfileBirth = findViewById(R.id.profile_birth)
        mProfileCompany = findViewById(R.id.profile_company)
        mProfileJob = findViewById(R.id.profile_job)
        mTvSaveInfo = findViewById(R.id.save_infro)
        linearArea = findViewById<View>(R.id.linear_area) as RelativeLayout
        mTvArea = findViewById(R.id.save_address_tv_area)
        mIvArea = findViewById(R.id.save_address_img_area)
        linearAreaB = findViewById<View>(R.id.linear_area_b) as RelativeLayout
        mTvAreaB = findViewById(R.id.save_address_tv_area_b)
        mIvAreaB = findViewById(R.id.save_address_img_area_b)
        mRlMasking = findViewById(R.id.rl_masking)
        // Null checks skip registration when the layout lacks an id. mProfileSex gets no listener
        // here; its state is read through sexCheck when saving.
        if (null != mProfileUserHead) {
            mProfileUserHead!!.setOnClickListener(this)
        }
        if (null != mTvSaveInfo) {
            mTvSaveInfo!!.setOnClickListener(this)
        }
        if (null != mIvArea) {
            mIvArea!!.setOnClickListener(this)
        }
        if (null != mTvArea) {
            mTvArea!!.setOnClickListener(this)
        }
        if (null != mIvAreaB) {
            mIvAreaB!!.setOnClickListener(this)
        }
        if (null != mTvAreaB) {
            mTvAreaB!!.setOnClickListener(this)
        }
        if (null != mProfileNickName) {
            mProfileNickName!!.setOnClickListener(this)
        }
        if (null != mProfileRealName) {
            mProfileRealName!!.setOnClickListener(this)
        }
        if (null != mProfileTel) {
            mProfileTel!!.setOnClickListener(this)
        }
        if (null != mProfileCard) {
            mProfileCard!!.setOnClickListener(this)
        }
        if (null != mProfileBirth) {
            mProfileBirth!!.setOnClickListener(this)
        }
        if (null != mProfileCompany) {
            mProfileCompany!!.setOnClickListener(this)
        }
        if (null != mProfileJob) {
            mProfileJob!!.setOnClickListener(this)
        }
        if (null != mProfileWX) {
            mProfileWX!!.setOnClickListener(this)
        }

        newAddressViewMoel = NewAddressViewMoel.getInstance()
    }

    /**
     * Fetches the stored profile and copies only non-empty fields into the rows, so blank server
     * fields leave whatever the row already shows.
     */
    protected fun loadData() {
        HttpConnect.networkRequest(RetrofitFactory.getServices(MeApi::class.java).studentProfile,
            object : BaseObserver<Response<BaseBean<ProfileBean>?>>(this, null) {
                override fun onHandleSuccess(response: Response<BaseBean<ProfileBean>?>) {
                    try {
                        if (response.code() == 200) {
                            val bean = response.body()
                            if (null != bean) {
                                var code = bean.code!!
                                if (StatusCodeUtil.checkCode(code, bean.msg) && null != bean.data) {
                                    if (!TextUtils.isEmpty(bean.data!!.nickName)) {
                                        mProfileNickName!!.setTvText("" + bean.data!!.nickName)
                                    }
                                    if (!TextUtils.isEmpty(bean.data!!.profilePicture)) {
                                        // Caching the URL lets the album option and the save
                                        // request reuse the current avatar without uploading a new
                                        // one.
                                        profilePicture = bean.data!!.profilePicture
                                        mProfileUserHead!!.setItemHeadView(bean.data!!.profilePicture)
                                    }
                                    if (!TextUtils.isEmpty(bean.data!!.userName)) {
                                        mProfileRealName!!.setTvText("" + bean.data!!.userName)
                                    }
                                    if (!TextUtils.isEmpty(bean.data!!.mobile)) {
                                        mProfileTel!!.setTvText("" + bean.data!!.mobile)
                                    }
                                    if (!TextUtils.isEmpty(bean.data!!.birth)) {
                                        mProfileBirth!!.setTvText("" + bean.data!!.birth)
                                    }
                                    if (!TextUtils.isEmpty(bean.data!!.companyName)) {
                                        mProfileCompany!!.setTvText("" + bean.data!!.companyName)
                                    }
                                    if (!TextUtils.isEmpty(bean.data!!.postName)) {
                                        mProfileJob!!.setTvText("" + bean.data!!.postName)
                                    }
                                    if (!TextUtils.isEmpty(bean.data!!.idCard)) {
                                        mProfileCard!!.setTvText("" + bean.data!!.idCard)
                                    }
                                    if (!TextUtils.isEmpty(bean.data!!.wechat)) {
                                        mProfileWX!!.setTvText("" + bean.data!!.wechat)
                                    }
                                    // A null sex defaults to "男", which sets check 1. "女" sets 0.
                                    // An empty string or any other value matches neither, so the
                                    // row's current state is kept.
                                    val sex = bean.data?.sex ?: "男"
                                    if (!TextUtils.isEmpty(sex)) {
                                        if (sex == "女") {
                                            mProfileSex!!.setSexCheck(0)
                                        }
                                        if (sex == "男") {
                                            mProfileSex!!.setSexCheck(1)
                                        }
                                    }
                                    // The residence label is the three names joined with no
                                    // separator: "福建省", "厦门市" and "湖里区" give "福建省厦门市湖里区". Each
                                    // part is also kept in provinces, citys and townships, which
                                    // saveInfro sends.
                                    val address = StringBuilder()
                                    if (!TextUtils.isEmpty(bean.data!!.province)) {
                                        address.append(bean.data!!.province)
                                        provinces = bean.data!!.province
                                    }
                                    if (!TextUtils.isEmpty(bean.data!!.city)) {
                                        address.append(bean.data!!.city)
                                        citys = bean.data!!.city
                                    }
                                    if (!TextUtils.isEmpty(bean.data!!.county)) {
                                        address.append(bean.data!!.county)
                                        townships = bean.data!!.county
                                    }
                                    mTvArea!!.text = "" + address
                                    val areaB = StringBuilder()
                                    // A registration level is shown and stored only when both its
                                    // id and its name are non-empty. If neither level qualifies,
                                    // the label stays empty and saveInfro will refuse to save
                                    // until the user picks an area.
                                    if (!TextUtils.isEmpty(bean.data!!.regProvinceId)) {
                                        if (!TextUtils.isEmpty(bean.data!!.regProvinceName)) {
                                            areaB.append(bean.data!!.regProvinceName)
                                            regProvinceId = bean.data!!.regProvinceId
                                            regProvinceName = bean.data!!.regProvinceName
                                        }
                                    }
                                    if (!TextUtils.isEmpty(bean.data!!.regCityId)) {
                                        if (!TextUtils.isEmpty(bean.data!!.regCityName)) {
                                            areaB.append(bean.data!!.regCityName)
                                            regCityId = bean.data!!.regCityId
                                            regCityName = bean.data!!.regCityName
                                        }
                                    }
                                    mTvAreaB!!.text = "" + areaB
                                }
                            }
                        } else {
                            // For a non-200 status, the error body is read as UTF-8 and passed
                            // with the status code to StatusCodeUtil.errorToast, which builds the
                            // toast text.
                            val responseBody: ResponseBody? = response.errorBody()
                            val errorMsg = responseBody!!.bytes().toString(Charsets.UTF_8)
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    response.code(),
                                    errorMsg
                                )
                            )
                        }
                    } catch (ex: IOException) {
                        // Reading the error body can throw IOException; it is handed to
                        // StatusCodeUtil instead of propagating.
                        StatusCodeUtil.errorException(ex)
                    }
                }
            })
    }

    /**
     * Loads the province tree for the city picker. Each outcome, including failure, calls
     * mCityPickerView.init, so the picker is set up either with server data or with the
     * one-argument init.
     */
    protected fun loadListData() {
        HttpConnect.networkRequest(RetrofitFactory.getServices(MeApi::class.java).listAllAppJson,
            object :
                BaseObserver<Response<BaseBean<ArrayList<ProvinceBean>?>>>(this, false) {
                override fun onHandleSuccess(response: Response<BaseBean<ArrayList<ProvinceBean>?>>) {
                    try {
                        if (response.code() == 200) {
                            val bean = response.body()
                            if (null != bean) {
                                var code = bean.code!!
                                if (StatusCodeUtil.checkCode(code, bean.msg)) {
                                    if (null != bean.data) {
                                        if (bean.data!!.size > 0) {
                                            // The server list is serialised back to JSON with
                                            // GsonUtil's Gson and passed as the picker's data
                                            // source. An empty list falls through to the plain
                                            // init instead.
                                            mCityPickerView.init(
                                                this@StudentProfileActivity, GsonUtil.buildGson()
                                                    .toJson(bean.data)
                                            )
                                        } else {
                                            mCityPickerView.init(this@StudentProfileActivity)
                                        }
                                    } else {
                                        mCityPickerView.init(this@StudentProfileActivity)
                                    }
                                } else {
                                    mCityPickerView.init(this@StudentProfileActivity)
                                }
                            } else {
                                mCityPickerView.init(this@StudentProfileActivity)
                            }
                        } else {
                            // init runs before the error body is read, so the picker is set up
                            // even if reading the body throws.
                            mCityPickerView.init(this@StudentProfileActivity)
                            val responseBody: ResponseBody? = response.errorBody()
                            val errorMsg = responseBody!!.bytes().toString(Charsets.UTF_8)
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    response.code(),
                                    errorMsg
                                )
                            )
                        }
                    } catch (ex: IOException) {
                        StatusCodeUtil.errorException(ex)
                    }
                }

                // On a transport error the picker is still initialised without server data, then
                // the error is reported.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    mCityPickerView.init(this@StudentProfileActivity)
                    StatusCodeUtil.handleErrorException(e)
                }
            })
    }

    /**
     * Uploads the image at imgPath. On success it stores the returned URL in profilePicture,
     * StudentsInfo and SPUtil under "iconurl", and refreshes the avatar row. With no path it asks
     * the user to pick again.
     */
    private fun saveHeadIcon() {
        if (!TextUtils.isEmpty(imgPath)) {
            UpLoadFiles.uploadFile(imgPath,
                object : BaseObserver<Response<BaseBean<ProfileBean>?>>(this, null) {
                    override fun onHandleSuccess(response: Response<BaseBean<ProfileBean>?>) {
                        try {
                            if (response.code() == 200) {
                                val bean = response.body()
                                if (null != bean) {
                                    var code = bean.code!!
                                    if (StatusCodeUtil.checkCode(code, bean.msg)) {
                                        // The upload response carries the new URL in a
                                        // ProfileBean, the same type the profile endpoint returns.
                                        profilePicture = bean.data!!.profilePicture
                                        studentsInfro!!.profilePicture =
                                            bean.data!!.profilePicture
                                        // Persisting the URL under "iconurl" makes the new avatar
                                        // readable through SPUtil after this screen closes.
                                        SPUtil.putString("iconurl", bean.data!!.profilePicture)
                                        mProfileUserHead!!.setItemHeadView(bean.data!!.profilePicture)
                                        ToastHelper.show("上传成功")
                                    }
                                }
                            } else {
                                val responseBody: ResponseBody? = response.errorBody()
                                val errorMsg = responseBody!!.bytes().toString(Charsets.UTF_8)
                                ToastHelper.show(
                                    StatusCodeUtil.errorToast(
                                        response.code(),
                                        errorMsg
                                    )
                                )
                            }
                        } catch (ex: IOException) {
                            StatusCodeUtil.errorException(ex)
                        }
                    }

                    // Transport errors go to the base observer first, then to StatusCodeUtil for
                    // reporting.
                    override fun onHandleError(e: Throwable) {
                        super.onHandleError(e)
                        StatusCodeUtil.handleErrorException(e)
                    }
                })
        } else {
            ToastHelper.show("请重新选择用户头像")
        }
    }

    /**
     * Builds and posts the save request from the row texts. A nickname and a non-empty
     * registration area label are required; the residence area is optional.
     */
    private fun saveInfro(imgUrl: String?) {
        var nickName = mProfileNickName!!.tvText
        if (TextUtils.isEmpty(nickName)) {
            ToastHelper.show("用户昵称不能为空")
            return
        }
        // The check reads the label rather than the reg fields. The label is only filled where
        // those fields were also set, by loadData or the type-2 picker.
        if (TextUtils.isEmpty(mTvAreaB!!.text.toString())) {
            ToastHelper.show("请选择您的报考地区")
            return
        }

        val userName: String = mProfileRealName!!.tvText
        val phone: String = mProfileTel!!.tvText
        val birth: String = mProfileBirth!!.tvText
        val companyName: String = mProfileCompany!!.tvText
        val postName: String = mProfileJob!!.tvText
        val idCard: String = mProfileCard!!.tvText
        val wechat: String = mProfileWX!!.tvText

        val requset = SaveProfileRequset()

        // The avatar URL is sent only when non-empty; otherwise the request keeps its default for
        // that field.
        if (!TextUtils.isEmpty(imgUrl)) {
            requset.profilePicture = imgUrl
        }
        requset!!.userName = userName
        // The sex check maps back to text: 1 sends "男", 0 sends "女", and any other value sends an
        // empty string.
        if (mProfileSex!!.sexCheck == 1) {
            requset.sex = "男"
        } else if (mProfileSex!!.sexCheck == 0) {
            requset.sex = "女"
        } else {
            requset.sex = ""
        }

        requset.birth = birth
        requset.companyName = companyName

        requset.mobile = phone
        requset.nickName = nickName
        requset.postName = postName
        requset.idCard = idCard
        requset.wechat = wechat
        // The residence parts are sent only when the label is non-empty. They come from loadData
        // or the type-1 picker, whichever ran last.
        if (!TextUtils.isEmpty(mTvArea!!.text.toString())) {
            requset.province = provinces
            requset.city = citys
            requset.county = townships
        }

        // The registration pair is sent whether or not the user changed it, so the values loaded
        // by loadData are saved again unchanged.
        requset.regProvinceId = regProvinceId
        requset.regProvinceName = regProvinceName
        requset.regCityId = regCityId
        requset.regCityName = regCityName


        // On success, the returned profile replaces the StudentsInfo fields, with null turned into
        // "". The name, phone and registration area are persisted, the IM customer is refreshed,
        // and the screen closes.
        HttpConnect.networkRequest(RetrofitFactory.getServices(MeApi::class.java).saveStudentProfile(requset),
            object : BaseObserver<Response<BaseBean<ProfileBean>?>>(this, null) {
                override fun onHandleSuccess(response: Response<BaseBean<ProfileBean>?>) {
                    try {
                        if (response.code() == 200) {
                            val bean = response.body()
                            if (null != bean) {
                                var code = bean.code!!
                                if (StatusCodeUtil.checkCode(code, bean.msg) && null != bean.data) {
                                    studentsInfro!!.userId = bean.data!!.userId ?: ""
                                    studentsInfro!!.userName = bean.data!!.userName ?: ""
                                    studentsInfro!!.sex = bean.data!!.sex ?: ""
                                    studentsInfro!!.mobile = bean.data!!.mobile ?: ""
                                    studentsInfro!!.nickName = bean.data!!.nickName ?: ""
                                    studentsInfro!!.birth = bean.data!!.birth ?: ""
                                    studentsInfro!!.regionName = bean.data!!.regionName ?: ""
                                    studentsInfro!!.companyName = bean.data!!.companyName ?: ""
                                    studentsInfro!!.postName = bean.data!!.postName ?: ""
                                    studentsInfro!!.idCard = bean.data!!.idCard ?: ""
                                    studentsInfro!!.wechat = bean.data!!.wechat ?: ""
                                    studentsInfro!!.profilePicture = bean.data!!.profilePicture ?: ""
                                    SPUtil.putString("name", bean.data!!.nickName ?: "")
                                    SPUtil.putString("phone", bean.data!!.mobile ?: "")
                                    // The registration province id must be persisted before
                                    // getIMCustomer runs, because that request reads it back from
                                    // SPUtil.
                                    SPUtil.putRegProvinceId(bean.data!!.regProvinceId ?: "")
                                    SPUtil.putRegProvinceName(bean.data!!.regProvinceName ?: "")
                                    SPUtil.putRegCityId(bean.data!!.regCityId ?: "")
                                    SPUtil.putRegCityName(bean.data!!.regCityName ?: "")
                                    getIMCustomer()
                                    // finish is called right after starting the IM request; the IM
                                    // response is handled by the observer built in getIMCustomer.
                                    finish()
                                }
                            }
                        } else {
                            val responseBody: ResponseBody? = response.errorBody()
                            val errorMsg = responseBody!!.bytes().toString(Charsets.UTF_8)
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    response.code(),
                                    errorMsg
                                )
                            )
                        }
                    } catch (ex: IOException) {
                        StatusCodeUtil.errorException(ex)
                    }
                }

                override fun onHandleError(e: Throwable) {
                    super.onHandleError(e)
                    StatusCodeUtil.handleErrorException(e)
                }
            })
    }

    /**
     * Asks for the online customer of the persisted registration province. Each non-empty returned
     * field is stored in SPUtil, and an empty one leaves the previous stored value in place.
     */
    private fun getIMCustomer() {
        HttpConnect.networkRequest(RetrofitFactory.getServices(IMApi::class.java).getOnlineCustomers(
                SPUtil.getRegProvinceId()), object : BaseObserver<Response<BaseBean<IMCustomerBean>?>>(this, false) {
                override fun onHandleSuccess(response: Response<BaseBean<IMCustomerBean>?>) {
                    try {
                        if (response.code() == 200) {
                            val bean = response.body()
                            if (null != bean) {
                                var code = bean.code!!
                                if (StatusCodeUtil.checkCode(code, bean.msg) && null != bean.data) {
                                    if (!TextUtils.isEmpty(bean.data!!.imId)) {
                                        SPUtil.putString("IMCustomerId", bean.data!!.imId)
                                    }
                                    if (!TextUtils.isEmpty(bean.data!!.nickName)) {
                                        SPUtil.putString("IMNickName", bean.data!!.nickName)
                                    }

                                    if (!TextUtils.isEmpty(bean.data!!.profilePicture)) {
                                        SPUtil.putString("IMProfilePicture", bean.data!!.profilePicture)
                                    }
                                }
                            }
                        } else {
                            val responseBody: ResponseBody? = response.errorBody()
                            val errorMsg = responseBody!!.bytes().toString(Charsets.UTF_8)
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(), errorMsg))
                        }
                    } catch (ex: IOException) {
                        StatusCodeUtil.errorException(ex)
                    }
                }

                override fun onHandleError(e: Throwable) {
                    super.onHandleError(e)
                    StatusCodeUtil.handleErrorException(e)
                }
            })
    }

    /**
     * 展示选择头像的dialog
     */
    private fun showConfirmDialog() {
        // Any dialog still showing is dismissed before the field is replaced, so an old dialog is
        // never left on screen without a reference.
        if (null != mSelectPhotoDialog) {
            if (mSelectPhotoDialog!!.isShowing) {
                mSelectPhotoDialog!!.dismiss()
            }
        }
        // "takePhoto" starts the permission check and gallery pick. "album" opens
        // MyHeadImgActivity with the current avatar URL, or "" when it is null.
        mSelectPhotoDialog = PhotoSelectorAvatarDialog(
            this@StudentProfileActivity,
            object : PhotoSelectorAvatarDialog.SelectorPhotoListener {
                override fun takePhoto() {
                    requestSelectImg()
                }

                override fun album() {
                    MyHeadImgActivity.start(this@StudentProfileActivity, profilePicture?:"")
                }
            })
        mSelectPhotoDialog!!.show()
    }

    /**
     * Requires write storage, read storage and camera together. When all three are already granted
     * the gallery opens at once; otherwise they are requested with an explanatory interceptor
     * first.
     */
    private fun requestSelectImg() {
        var permissions = ArrayList<IPermission>()
        permissions.add(PermissionLists.getWriteExternalStoragePermission())
        permissions.add(PermissionLists.getReadExternalStoragePermission())
        permissions.add(PermissionLists.getCameraPermission())
        if (!XXPermissions.isGrantedPermissions(this, permissions)) {
            //自定义权限弹窗
            var interceptor = CustomPermissionInterceptor()
            interceptor.setTitle("申请获取存储、相机权限说明")
            interceptor.setContent(
                "为方便您保存照片和视频到设备，请允许我们写入照片和视频到设备。\n" +
                        "为方便您拍摄照片或视频以发送给朋友，以及进行视频通话，请允许我们访问摄像头。"
            )

            XXPermissions.with(this)
                .permissions(permissions)
                .interceptor(interceptor)
                .request(object : OnPermissionCallback {
                    override fun onResult(
                        grantedList: List<IPermission>,
                        deniedList: List<IPermission>
                    ) {
                        // The gallery opens only if nothing was denied; a single denial out of
                        // three leads to the settings prompt.
                        if (deniedList.isEmpty()) {
                            OpenFile(1002)
                        } else {
                            // The confirm button sends the user to this app's settings through
                            // PLVFastPermission; cancel does nothing further.
                            DialogFactory.createConfirmDialog(
                                this@StudentProfileActivity, "申请获取存储、相机权限被拒绝，请到应用设置的权限管理中恢复",
                                "确定", "取消", false,
                                DialogInterface.OnClickListener { dialog, which -> PLVFastPermission.getInstance().jump2Settings(this@StudentProfileActivity) })
                        }
                    }
                })
        } else {
            OpenFile(1002)
        }
    }


    /**
     * 展示提示使用的dialog
     */
    private fun showConfirmTipDialog() {
        if (null != mTipDialog) {
            if (mTipDialog!!.isShowing) {
                mTipDialog!!.dismiss()
            }
        }
        mTipDialog = CustomizeTipDialog(this)
            .setTitle("相机、存储使用权限说明:")
            .setContent("用于拍照、保存图片、读取本地图片等场景")
            .setConfirmListener("确定") { dialog ->
                kotlin.run {
                    dialog.dismiss()
                }
            }
            .setCancelListener("取消") {
                kotlin.run {

                }
            }
            .showDialog()
    }

    // 打开相册
    fun OpenFile(code: Int) {
        // Opens a single-image gallery with compression enabled. The chosen image comes back to
        // onActivityResult under the given request code, which the 1002 branch handles.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .maxSelectNum(1)// 最大图片选择数量
            .maxVideoSelectNum(1) // 视频最大选择数量
            .imageSpanCount(4)// 每行显示个数
            .isWithVideoImage(false) // 图片和视频是否可以同选
            .isCompress(true) // 是否压缩
            .filterMaxFileSize(20 * 1024L)
            .minimumCompressSize(200) // 小于某值就不去压缩
            .forResult(code)

    }

    /**
     * Residence names set by loadData or by the type-1 picker and read by saveInfro; Kotlin
     * initialises them to null at construction, before onCreate runs.
     */
    private var provinces: String? = null
    private var citys: String? = null
    private var townships: String? = null
    /**
     * Registration ids and names set by loadData or by the type-2 picker and sent by saveInfro.
     */
    private var regProvinceId: String? = null
    private var regProvinceName: String? = null
    private var regCityId: String? = null
    private var regCityName: String? = null


    /**
     * One picker is shared by both area rows. loadListData initialises it, and each cityWindow
     * call replaces its config and listener.
     */
    var mCityPickerView = CityPickerView()
    /**
     * Three-level wheel (province, city, district), used only for the residence picker.
     */
    var mWheelType = CityConfig.WheelType.PRO_CITY_DIS

    /****** 自定义修改部分配置选项  */
    private val visibleItems = 5 //可见Item数量
    private val isProvinceCyclic = true //省份是否循环展示
    private var isCityCyclic = false //城市是否循环展示
    private var isDistrictCyclic = false //区县是否循环展示
    private val isShowGAT = true //香港澳门台湾

    /**
     * These defaults go into every config that cityWindow builds; the currently stored area is not
     * passed to the picker.
     */
    private val defaultProvinceName: String = "福建省" //默认选中省份名称
    private val defaultCityName: String = "厦门市" //默认选中城市名称
    private val defaultDistrict: String = "湖里区" //默认选中区县名称

    /****** 自定义修改部分配置选项  */
    private fun cityWindow(v: TextView?, type: Int) {
        // type 1 is the residence picker: title "地区" and three wheels. Any other type is the
        // registration picker: title "报考地区" and only province and city wheels.
        val cityConfig = CityConfig.Builder()
            .title(if (type == 1) "地区" else "报考地区") //标题
            .titleTextColor("#1E1E1E") //标题字体颜色
            .confirTextColor("#FFFFFF") //确认文字颜色
            .cancelTextColor("#1E1E1E") //取消文字颜色
            .drawShadows(true) //是否绘制阴影
            .showBackground(false) //是否显示滚轮背景颜色
            .setLineColor("#F2F2F2") //滚轮线的颜色

            .visibleItemsCount(visibleItems) //显示Item数量
            .province(defaultProvinceName) //默认省
            .city(defaultCityName) //默认市
            .district(defaultDistrict) //默认区
            .provinceCyclic(isProvinceCyclic) //是否循环展示
            .cityCyclic(isCityCyclic) //是否循环展示
            .districtCyclic(isDistrictCyclic) //是否循环展示
            .setCityWheelType(if (type == 1) mWheelType else CityConfig.WheelType.PRO_CITY) //显示级别
            .setCustomItemLayout(R.layout.item_city)
            .setCustomItemTextViewId(R.id.item_city_name_tv)
            .setShowGAT(isShowGAT) //显示港澳台数据
            .build()
        mCityPickerView.config = cityConfig
        // The listener is replaced on every call, so it always captures the current type and
        // target label.
        mCityPickerView.setOnCityItemClickListener(object : OnCityItemClickListener() {
            override fun onSelected(province: ProvinceBean, city: CityBean, district: DistrictBean) {
                val sb = StringBuilder()
                // For type 1, picking 福建省/厦门市/湖里区 writes "福建省厦门市湖里区" and stores the three names.
                // For type 2, only province and city are written, and their ids are kept as well.
                if (type == 1) {
                    sb.append(province.name).append(city.name)
                        .append(district.name)
                    provinces = province.name
                    citys = city.name
                    townships = district.name
                } else {
                    sb.append(province.name).append(city.name)
                    regProvinceName = province.name
                    regProvinceId = province.id
                    regCityName = city.name
                    regCityId = city.id
                }
                v!!.text = "" + sb

                // Select and cancel both hide the overlay that onClick showed before opening the
                // picker.
                mRlMasking?.let {
                    it.visibility = View.GONE
                }
                mRlMasking?.let {
                    showMaskLayerNote(it, false)
                }
            }

            override fun onCancel() {
                mRlMasking?.let {
                    it.visibility = View.GONE
                }
                mRlMasking?.let {
                    showMaskLayerNote(it, false)
                }
            }
        })
        // Each type anchors the picker to its own row layout.
        if (type == 1) {
            mCityPickerView.showCityPickerUpTwo(linearArea)
        } else {
            mCityPickerView.showCityPickerUpTwo(linearAreaB)
        }
    }

    /**
     * Routes the returns of the avatar, text edit, gallery and crop flows. Each branch checks the
     * request code and RESULT_OK, and unmatched results are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 101 returns a list of paths; only the first is uploaded.
        if (requestCode == REQUEST_HEAD_ICON_CODE && resultCode == Activity.RESULT_OK && null != data) {
            val datas = data.getStringArrayListExtra("result")
            imgPath = datas!![0]
            saveHeadIcon()
        } else if (requestCode == REQUEST_CAMERA_CODE && resultCode == Activity.RESULT_OK && null != data) {
            imgPath = data.getStringExtra("result")
            saveHeadIcon()
        } else if (requestCode == 1001 && resultCode == RESULT_OK && null != data) {
            LogHelper.d("1001")
            var content = data.getStringExtra("content")
            var type = data.getStringExtra("type")
            if (null != type) {
                when (type) {
                    "1" -> {
                        mProfileNickName!!.setTvText("" + content)
                    }
                    "2" -> {
                        mProfileRealName!!.setTvText("" + content)
                    }
                    "3" -> {
                        mProfileTel!!.setTvText("" + content)
                    }
                    "4" -> {
                        mProfileCard!!.setTvText("" + content)
                    }
                    "5" -> {
                        mProfileCompany!!.setTvText("" + content)
                    }
                    "6" -> {
                        mProfileJob!!.setTvText("" + content)
                    }
                    "7" -> {
                        mProfileWX!!.setTvText("" + content)
                    }
                }
            }
        } else if (requestCode == 1002 && resultCode == RESULT_OK) {
            var selectList = PictureSelector.obtainMultipleResult(data)
            var path =
                selectList?.getOrNull(0)?.compressPath ?: selectList?.getOrNull(0)?.realPath
                ?: selectList?.getOrNull(0)?.path
            //获得路径后开启uCrop库的裁剪功能
            cropRawPhoto(
                Uri.fromFile(File(path)),
                ImageUtils.getFileRoot(this) + File.separator + "cropImage"
            )

        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            //获得剪裁后路径并上传
            val result = if (data != null) {
                // UCrop.getOutput reads the crop result URI from the returned intent.
                UCrop.getOutput(data)
            } else {
                null
            }
            // The cropped URI is turned into a file path so saveHeadIcon can upload it.
            imgPath = (FileUtils.getPathFromUri(this, result))
            LogHelper.d("裁剪后imgPath=$imgPath")
            saveHeadIcon()
        }
    }

    /**
     * The text rows open ChangeInfoActivity with a title, the current text and a type code. The
     * birthday and area rows open pickers on this screen, and the save label submits.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.profile_userhead -> {
                showConfirmDialog()
            }
            R.id.profile_nickname -> {
                // The type strings passed here must stay in step with the "type" cases in
                // onActivityResult, or edits land in the wrong row.
                ChangeInfoActivity.start(
                    this@StudentProfileActivity,
                    "更改昵称",
                    mProfileNickName!!.tvText,
                    "1"
                )
            }
            R.id.profile_realname -> {
                ChangeInfoActivity.start(
                    this@StudentProfileActivity,
                    "更改真实姓名",
                    mProfileRealName!!.tvText,
                    "2"
                )
            }
            R.id.profile_tel -> {
                ChangeInfoActivity.start(
                    this@StudentProfileActivity,
                    "更改手机号码",
                    mProfileTel!!.tvText,
                    "3"
                )

            }
            R.id.profile_card -> {
                ChangeInfoActivity.start(
                    this@StudentProfileActivity,
                    "更改身份证号",
                    mProfileCard!!.tvText,
                    "4"
                )

            }
            R.id.profile_company -> {
                ChangeInfoActivity.start(
                    this@StudentProfileActivity,
                    "更改公司",
                    mProfileCompany!!.tvText,
                    "5"
                )
            }
            R.id.profile_job -> {
                ChangeInfoActivity.start(
                    this@StudentProfileActivity,
                    "更改职位",
                    mProfileJob!!.tvText,
                    "6"
                )
            }
            R.id.profile_wx -> {
                ChangeInfoActivity.start(
                    this@StudentProfileActivity,
                    "更改微信号",
                    mProfileWX!!.tvText,
                    "7"
                )
            }
            R.id.profile_birth -> {
                // The birthday is chosen in place, so it never goes through ChangeInfoActivity.
                birthdaySel()
            }
            // The label and its arrow icon open the same residence picker, after hiding the
            // keyboard and showing the overlay.
            R.id.save_address_tv_area, R.id.save_address_img_area -> {
                KeyboardUtils.hideKeyboard(linearArea)
                mRlMasking?.let {
                    it.visibility = View.VISIBLE
                }
                mRlMasking?.let {
                    showMaskLayerNote(it, true)
                }
                cityWindow(mTvArea, 1)
            }
            // Same sequence as the residence area, but for the registration area picker (type 2).
            R.id.save_address_tv_area_b, R.id.save_address_img_area_b -> {
                KeyboardUtils.hideKeyboard(linearAreaB)
                mRlMasking?.let {
                    it.visibility = View.VISIBLE
                }
                mRlMasking?.let {
                    showMaskLayerNote(it, true)
                }
                cityWindow(mTvAreaB, 2)
            }
            R.id.save_infro -> {
                // Sends the current avatar URL, which reflects the last upload or system avatar
                // event, or the loaded profile.
                saveInfro(profilePicture)
            }
        }
    }

    //裁剪
    fun cropRawPhoto(uri: Uri?, url: String) {

        // The crop options hide the bottom controls, output JPEG at quality 100, allow free-style
        // cropping, dim outside a circle and hide the grid.
        val options = UCrop.Options()
        //修改标题栏颜色
        options.setToolbarColor(resources.getColor(R.color.white))
        options.setStatusBarColor(resources.getColor(R.color.white))
        //只显示改变头像界面底部不显示裁减比例
        options.setHideBottomControls(true)
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG) // 设置输出格式是 jpeg
        options.setCompressionQuality(100)
        options.setFreeStyleCropEnabled(true)
        options.setCompressionQuality(100)
        options.setCircleDimmedLayer(true) // 圆形裁剪
        options.setShowCropGrid(false) // 网格显示
        // The output directory has to exist before the crop screen writes into it.
        ImageUtils.createOrExistsDir(url)
        UCrop.of(
            uri!!,
            Uri.fromFile(File(url, System.currentTimeMillis().toString() + ".jpg"))
        ).withAspectRatio(1f, 1f)//设置比例
            .withMaxResultSize(200, 200)//最大大小
            .withOptions(options)
        // The destination file is named after the current millisecond time, so each crop writes a
        // new file.
        val destinationUri = Uri.fromFile(File(url, System.currentTimeMillis().toString() + ".jpg"))
        var bundle = Bundle()
        // The input URI, output URI and option bundle are passed as UCrop extras to
        // MyUCropActivity, started with UCrop.REQUEST_CROP so its result reaches the crop branch
        // of onActivityResult.
        bundle.putParcelable(UCrop.EXTRA_INPUT_URI, uri)
        bundle.putParcelable(UCrop.EXTRA_OUTPUT_URI, destinationUri)
        bundle.putAll(options.optionBundle)
        var intent = Intent()
        intent.setClass(this, MyUCropActivity::class.java)
        intent.putExtras(bundle)
        startActivityForResult(intent, UCrop.REQUEST_CROP)
    }

    /**
     * Opens a date wheel whose range runs from 1900-01-01 to today, preselected at mYear, mMonth
     * and mDay, and writes the pick into the birthday row.
     */
    private fun birthdaySel() {
        val picker = BirthdayPicker(this)
        // The end of the range is today, so future birth dates cannot be picked.
        picker.wheelLayout.setRange(DateEntity.target(1900, 1, 1), DateEntity.today(), DateEntity.today())
        // Padding on the outer year and day wheels keeps them away from the screen edges.
        picker.wheelLayout.yearWheelView.setPadding(DisplayUtil.dp2px(this@StudentProfileActivity, 36f), 0, 0, 0)
        picker.wheelLayout.yearWheelView.curtainColor = getResources().getColor(R.color.white)
        picker.wheelLayout.yearWheelView.setCurtainEnabled(true)
        picker.wheelLayout.yearWheelView.setCurtainCorner(4)
        picker.wheelLayout.yearWheelView.setCurtainRadius(DisplayUtil.dp2px(this@StudentProfileActivity, 10f))
        picker.wheelLayout.yearWheelView.setIndicatorEnabled(true)
        picker.wheelLayout.yearWheelView.setSelectedTextColor(getResources().getColor(R.color.topic_color))
        picker.wheelLayout.yearWheelView.setTextColor(getResources().getColor(R.color.black333333))
        picker.wheelLayout.monthWheelView.curtainColor = getResources().getColor(R.color.white)
        picker.wheelLayout.monthWheelView.setCurtainEnabled(true)
        picker.wheelLayout.monthWheelView.setCurtainCorner(0)
        picker.wheelLayout.monthWheelView.setCurtainRadius(DisplayUtil.dp2px(this@StudentProfileActivity, 10f))
        picker.wheelLayout.monthWheelView.setIndicatorEnabled(true)
        picker.wheelLayout.monthWheelView.setSelectedTextColor(getResources().getColor(R.color.topic_color))
        picker.wheelLayout.monthWheelView.setTextColor(getResources().getColor(R.color.black333333))
        picker.wheelLayout.dayWheelView.curtainColor = getResources().getColor(R.color.white)
        picker.wheelLayout.dayWheelView.setCurtainEnabled(true)
        picker.wheelLayout.dayWheelView.setCurtainCorner(5)
        picker.wheelLayout.dayWheelView.setCurtainRadius(DisplayUtil.dp2px(this@StudentProfileActivity, 10f))
        picker.wheelLayout.dayWheelView.setIndicatorEnabled(true)
        picker.wheelLayout.dayWheelView.setSelectedTextColor(getResources().getColor(R.color.topic_color))
        picker.wheelLayout.dayWheelView.setTextColor(getResources().getColor(R.color.black333333))
        picker.wheelLayout.dayWheelView.setPadding(0, 0, DisplayUtil.dp2px(this@StudentProfileActivity, 36f), 0)
        picker.topLineView.setVisibility(View.GONE)
        picker.okView.setTextColor(resources.getColor(R.color.topic_color))
        picker.cancelView.setTextColor(resources.getColor(R.color.black333333))
        picker.titleView.text = "选择年月日"
        // setDefaultValue runs after setRange, so the last picked date (or 1991-01-01) is
        // preselected rather than today.
        picker.setDefaultValue(mYear, mMonth, mDay)
        picker.setOnDatePickedListener(object : OnDatePickedListener {
            override fun onDatePicked(year: Int, month: Int, day: Int) {
                // The pick is remembered so the next opening starts from it.
                mYear = year
                mMonth = month
                mDay = day
                if (null != mProfileBirth) {
                    // Month and day are zero-padded: 1991, 3, 7 gives "1991-03-07", and 1991, 12,
                    // 25 gives "1991-12-25".
                    mProfileBirth!!.setTvText("$year" + "-" + (if (month < 10) "0$month" else month) + "-" + (if (day < 10) "0$day" else day))
                }
            }
        })
        picker.wheelLayout.isResetWhenLinkage = false
        picker.wheelLayout.setBackgroundResource(R.drawable.shape_r20_top_white)
        picker.show()
    }

    /**
     * Initial wheel date, 1991-01-01. These values are not parsed from the loaded birth text, so
     * the first opening starts here even when a birthday is shown.
     */
    private var mYear = 1991
    private var mMonth = 1
    private var mDay = 1

    /**
     * Runs on the main thread, so the row can be updated directly. Only the "设置系统头像" status is
     * handled: the event's name becomes the avatar URL, stored the same way as after an upload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(bean: SucNoteBean) {
        when (bean.status) {
            "设置系统头像" -> {
                profilePicture = bean.name
                studentsInfro?.profilePicture = bean.name
                SPUtil.putString("iconurl", bean.name)
                mProfileUserHead!!.setItemHeadView(bean.name)
                ToastHelper.show("设置成功")
            }
        }
    }

    /**
     * Request codes 101 and 102 identify the two avatar returns handled in onActivityResult.
     */
    companion object {
        private const val REQUEST_HEAD_ICON_CODE = 101
        private const val REQUEST_CAMERA_CODE = 102
        /**
         * Starts the screen with no extras; everything it shows is fetched in onCreate.
         */
        fun open(context: Context) {
            context.startActivity(Intent(context, StudentProfileActivity::class.java))
        }
    }
}
