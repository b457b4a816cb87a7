/*
 * Shows a form for creating or editing a delivery address, choosing the mode and any existing
 * address from intent extras. onCreate reads those extras first, then fills the form, then
 * requests the province list that feeds the province/city/district picker. Choosing a region
 * stores the three names in fields that saveInfo later passes to NewAddressViewMoel, with this
 * activity as the view. The getSuccess and getDeleteData callbacks close the screen, and showToast
 * shows a centred message.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox

import com.app.dfjy.std.R
import com.app.dfjy.std.apiurl.MeApi
import com.app.dfjy.std.bean.AddressBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.KeyboardUtils
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.ToastUtil
import com.app.dfjy.std.utils.VerifyHelper
import com.app.dfjy.std.utils.showMaskLayerNote
import com.app.dfjy.std.viewmodel.NewAddressViewMoel
import com.app.dfjy.std.views.me.DfjyBaseView
import com.app.dfjy.std.views.me.MyAddressView
import com.example.verificationcodedemo.model.BaseBean
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.citywheel.CityConfig
import com.lljjcoder.style.citypickerview.CityPickerView

import retrofit2.Response

import java.io.IOException
import java.io.Serializable

class AddAddressActivity : BaseNetWorkActivity(), DfjyBaseView<Any?>, View.OnClickListener, MyAddressView {
    private var mRlMasking: RelativeLayout? = null
    private var mAddressHeadView: HeadView? = null
    private var et_address_name: EditText? = null
    private var et_address_phone: EditText? = null
    private var tv_address_area: TextView? = null
    private var et_address_detail: EditText? = null
    private var check_default: AppCompatCheckBox? = null
    private var mTvDelete: TextView? = null

    private var newAddressViewMoel: NewAddressViewMoel? = null
    private var type = 0// 0:添加， 1：修改

    private var addressbean: AddressBean? = null

    companion object {
        /**
         * The extra keys used here must match the keys read in initVariables. The bean may be
         * null, as in add mode, and is then simply absent from the intent.
         */
        fun starter(context: Context, type: Int, addressBean: AddressBean?) {
            val intent = Intent(context, AddAddressActivity::class.java)
            intent.putExtra("addres_type", type)
            intent.putExtra("addressbean_data", addressBean as Serializable?)
            context.startActivity(intent)
        }
    }

    /**
     * initVariables must run before initUI, because initUI reads type and addressbean to decide
     * the title, delete button visibility and prefilled values.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initVariables()
        setContentView(R.layout.layout_save_address)
        ImmersionBarUtils.setBarWhite(this)
        initUI()

        loadListData()
    }

    /**
     * With no extras, type falls back to 0 and addressbean stays null, so the picker keeps its
     * field defaults and provinces, citys and townships stay null until a region is picked.
     */
    protected fun initVariables() {
        val intent = intent
        type = intent.getIntExtra("addres_type", 0)
        addressbean = intent.getSerializableExtra("addressbean_data") as AddressBean?

        if (addressbean != null) {
            defaultProvinceName = addressbean?.province ?: ""
            defaultCityName = addressbean?.city ?: ""
            defaultDistrict = addressbean?.township ?: ""
            provinces = addressbean?.province ?: ""
            citys = addressbean?.city ?: ""
            townships = addressbean?.township ?: ""
        }
    }

    protected fun initUI() {
        mAddressHeadView = findViewById(R.id.mAddressHeadView)
        et_address_name = findViewById(R.id.et_address_name)
        et_address_phone = findViewById(R.id.et_address_phone)
        tv_address_area = findViewById(R.id.tv_address_area)
        et_address_detail = findViewById(R.id.et_address_detail)
        check_default = findViewById(R.id.check_default)
        mTvDelete = findViewById(R.id.tv_address_delete)
        mRlMasking = findViewById(R.id.mRlMasking)
        newAddressViewMoel = NewAddressViewMoel.getInstance()

        // In edit mode the area text is built by joining the three names with no separator, in the
        // same way onSelected builds it after a pick.
        if (type == 1) {
            mTvDelete?.visibility = View.VISIBLE
            mAddressHeadView?.setTitle("编辑收货地址")

            if (addressbean != null) {
                et_address_name?.setText(addressbean?.name ?: "")
                et_address_phone?.setText(addressbean?.tel ?: "")
                et_address_detail?.setText(addressbean?.address ?: "")
                tv_address_area?.text = defaultProvinceName + defaultCityName + defaultDistrict
                check_default?.isChecked = addressbean?.isDefault ?: false
            }
        } else {
            mAddressHeadView?.setTitle("添加收货地址")
        }

        tv_address_area?.setOnClickListener(this)
        mTvDelete?.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            // The keyboard is hidden and the mask is shown before the picker opens. The mask is
            // hidden again in both onSelected and onCancel.
            R.id.tv_address_area -> {
                KeyboardUtils.hideKeyboard(tv_address_area)
                mRlMasking?.visibility = View.VISIBLE
                mRlMasking?.showMaskLayerNote(true)
                cityWindow()
            }
            R.id.tv_address_delete -> saveInfo()
        }
    }

    /**
     *信息交互提交
     */
    private fun saveInfo() {
        // All inputs are trimmed, so a field holding only spaces counts as empty. The default flag
        // is sent as the string "1" or "0".
        val name: String? = et_address_name?.text?.toString()?.trim()
        val mobile: String? = et_address_phone?.text?.toString()?.trim()
        val address = et_address_detail?.text?.toString()?.trim()
        val area = tv_address_area?.text?.toString()?.trim()
        val isDefault = if (check_default?.isChecked == true) "1" else "0"

        // Checks run in form order and stop at the first failure, so only one toast is shown. For
        // example, a one-character name such as "A" passes the empty check, has length 1, which is
        // below 2, and returns with the minimum-length toast.
        if (TextUtils.isEmpty(name)) {
            ToastHelper.show("请输入收货人姓名")
            return
        } else if (name?.length ?: 0 < 2) {
            ToastHelper.show("收货人姓名至少填写2个及以上的字")
            return
        } else if (TextUtils.isEmpty(mobile)) {
            ToastHelper.show("请输入手机号码")
            return
        } else if (!VerifyHelper.checkMobileNumber1(mobile)) {
            ToastHelper.show("手机格式不符合")
            return
        } else if (TextUtils.isEmpty(area)) {
            ToastHelper.show("请选择所在地区域")
            return
        } else if (TextUtils.isEmpty(address)) {
            ToastHelper.show("请输入详细地址")
            return
        }

        // A new address is sent without an id. Type 1 sends the existing bean's addressId as a
        // Long instead.
        if (type == 0) {
            newAddressViewMoel?.loadData(name, mobile, provinces, citys, townships, address, isDefault, this@AddAddressActivity)
        }

        //修改
        if (type == 1) {
            val addressId = addressbean?.addressId

            // If the bean or its addressId is null, no modify request is sent and the screen stays
            // open.
            addressId?.toLong()?.let {
                newAddressViewMoel?.modifyData(it, name, mobile, provinces, citys, townships, address, isDefault, this@AddAddressActivity)
            }
        }
    }

    /**
     * These hold the last region names picked, or those taken from the edited address. Together
     * they make up the region part of the save request.
     */
    private var provinces: String? = null
    private var citys: String? = null
    private var townships: String? = null

    var mWheelType = CityConfig.WheelType.PRO_CITY_DIS
    var mCityPickerView = CityPickerView()
    private var isCityCyclic = false
    private var isDistrictCyclic = false
    private val visibleItems = 5
    private val isProvinceCyclic = true
    private val isShowGAT = true
    /**
     * These defaults are replaced in initVariables whenever an address is being edited. They only
     * decide where the picker wheels start.
     */
    private var defaultProvinceName = "福建省"
    private var defaultCityName = "泉州市"
    private var defaultDistrict = "鲤城区"

    /**
     * 打开拾取器省、市、区窗口
     *
     */
    private fun cityWindow() {
        // The config is rebuilt on every open, so the wheels start at the current default names.
        // The picker itself is shared and was already given its data by loadListData.
        val cityConfig = CityConfig.Builder()
            .title("请选择所在地")
            .titleTextColor("#1E1E1E")
            .confirTextColor("#FFFFFF")
            .cancelTextColor("#1E1E1E")
            .drawShadows(true)
            .showBackground(false)
            .setLineColor("#F2F2F2")
            .visibleItemsCount(visibleItems)
            .province(defaultProvinceName)
            .city(defaultCityName)
            .district(defaultDistrict)
            .provinceCyclic(isProvinceCyclic)
            .cityCyclic(isCityCyclic)
            .districtCyclic(isDistrictCyclic)
            .setCityWheelType(mWheelType)
            .setCustomItemLayout(R.layout.item_city)
            .setCustomItemTextViewId(R.id.item_city_name_tv)
            .setShowGAT(isShowGAT)
            .build()
        mCityPickerView.setConfig(cityConfig)
        mCityPickerView.setOnCityItemClickListener(object : OnCityItemClickListener() {
            // The chosen names are stored before the mask closes, so a following save uses this
            // selection. The display text is the plain concatenation of province, city and
            // district.
            override fun onSelected(province: ProvinceBean, city: CityBean, district: DistrictBean) {
                val tip = StringBuilder()
                tip.append(province.name)
                provinces = province.name
                tip.append(city.name)
                citys = city.name
                tip.append(district.name)
                townships = district.name
                tv_address_area?.text = "" + tip
                mRlMasking?.visibility = View.GONE
                mRlMasking?.showMaskLayerNote(false)
            }

            override fun onCancel() {
                mRlMasking?.visibility = View.GONE
                mRlMasking?.showMaskLayerNote(false)
            }
        })
        mCityPickerView.showCityPickerUpTwo(tv_address_area)
    }

    /**
     * 加载省市区数据
     */
    fun loadListData() {
        // The picker is filled with the server's province list serialised back to JSON. When the
        // list is null or empty, the body is missing, or the request fails, the no-argument init
        // is used instead.
        val mMeApi = RetrofitFactory.getServices(MeApi::class.java)
        val call = mMeApi.listAllAppJson
        HttpConnect.networkRequest(call, object : BaseObserver<Response<BaseBean<ArrayList<ProvinceBean>>>>(this@AddAddressActivity, false) {
            override fun onHandleSuccess(response: Response<BaseBean<ArrayList<ProvinceBean>>>) {
                try {
                    // A non-200 HTTP status is shown as a toast built from the status code and the
                    // raw error body. IOException thrown while reading that body goes to
                    // StatusCodeUtil.errorException.
                    if (response.code() == 200) {
                        val bean = response.body()
                        if (bean != null) {
                            val code = bean.code!!
                            // When checkCode rejects the body's code, the picker is not
                            // initialised in this path.
                            if (StatusCodeUtil.checkCode(code, bean.msg)) {
                                val data = bean.data
                                if (data != null && data.isNotEmpty()) {
                                    mCityPickerView.init(this@AddAddressActivity, GsonUtil.buildGson().toJson(bean.data))
                                } else {
                                    mCityPickerView.init(this@AddAddressActivity)
                                }
                            }
                        } else {
                            mCityPickerView.init(this@AddAddressActivity)
                        }
                    } else {
                        val str = String(response.errorBody()!!.bytes())
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), str))
                    }
                } catch (e: IOException) {
                    StatusCodeUtil.errorException(e)
                }
            }

            // After the base observer handles the error, the picker still gets the no-argument
            // init, so the region window can open without server data.
            override fun onError(e: Throwable) {
                super.onError(e)
                mCityPickerView.init(this@AddAddressActivity)
                StatusCodeUtil.handleErrorException(e)
            }
        })
    }

    /**
     * Closes the form once a save callback arrives.
     */
    override fun getSuccess(data: Any?) {
        finish()
    }

    override fun getDefaultAddressData(data: List<AddressBean>) {
        //ignore
    }

    fun setDefaultAddress() {
        //ignore
    }

    override fun getSuccessList(data: List<AddressBean>) {
        //ignore
    }

    /**
     * Confirms the deletion with a toast, then closes the form.
     */
    override fun getDeleteData(data: String) {
        showToast("删除成功")
        finish()
    }

    override fun showLoading() {
        //ignore
    }

    override fun hideLoading() {
        //ignore
    }

    override fun showNoDataLayout(stateCode: Int) {
        //ignore
    }

    /**
     * Toasts go through ToastUtil.centerShow in this activity, while the validation messages use
     * ToastHelper.
     */
    override fun showToast(msg: String) {
        ToastUtil.centerShow(this, msg)
    }
}
