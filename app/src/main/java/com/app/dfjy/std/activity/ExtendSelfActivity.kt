/*
 * Shows a form for a real name and an ID card number, fills both fields from a server request, and
 * passes them on to ExtendSelfAddActivity. onCreate starts the fetch in getSelfData, attaches
 * border watchers in initUI and sets the click handlers. The fetch is asynchronous, so
 * mUserAssistCode stays empty until its success callback stores the value, and a click before then
 * passes an empty code on. The screen also closes when a PaySucBean event with a matching name is
 * delivered to onEvent on the main thread.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat

import com.app.dfjy.std.R
import com.app.dfjy.std.apiurl.MeApi
import com.app.dfjy.std.bean.PaySucBean
import com.app.dfjy.std.bean.OrderSelfDetailBean
import com.app.dfjy.std.myflavor.FlaConts
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.example.verificationcodedemo.model.BaseBean

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.io.IOException

import kotlin.text.Charsets

import retrofit2.Response

class ExtendSelfActivity : BaseNetWorkActivity() {
    /**
     * Assist code taken from the server response; it is "" until getSelfData succeeds and is
     * forwarded unchanged to the next screen.
     */
    private var mUserAssistCode = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_extend_self)
        ImmersionBarUtils.setBarWhite(this)
        getSelfData()
        initUI()
        findViewById<TextView>(R.id.tv_code)?.click {
            val userName = findViewById<EditText>(R.id.etName)?.text?.toString()?.trim()
            val cardNo = findViewById<EditText>(R.id.etCard)?.text?.toString()?.trim()
            // Name and card number must each be non-empty after trimming; the first check that
            // fails shows its toast and ends the click without navigating.
            if (TextUtils.isEmpty(userName)) {
                ToastHelper.show("请输入真实姓名")
                return@click
            }
            if (TextUtils.isEmpty(cardNo)) {
                ToastHelper.show("请输入身份证号码")
                return@click
            }
            val cardTemp = findViewById<EditText>(R.id.etCard)?.text?.toString()?.trim()
            // The number format is checked by DateUtil.IdentityCardVerification, so only a number
            // that passes it reaches the next screen.
            if (!DateUtil.IdentityCardVerification(cardTemp)) {
                ToastHelper.show("请输入正确的身份证号码")
                return@click
            }

            // The fields are read again here, and a null becomes "". The checkbox state is passed
            // on as a flag, with false if the view is missing, rather than being checked in this
            // screen.
            ExtendSelfAddActivity.start(this, findViewById<EditText>(R.id.etName)?.text?.toString()?.trim() ?: "",
                    findViewById<EditText>(R.id.etCard)?.text?.toString()?.trim() ?: "",
                    mUserAssistCode,
                    findViewById<AppCompatCheckBox>(R.id.check_read)?.isChecked ?: false)
        }

        findViewById<TextView>(R.id.tv_agreement)?.click {
            WebActivity.start(this, FlaConts.EXTEND_RULE_URL, false, "共享经济合作伙伴协议")
        }
    }

    /**
     * Loads the user's saved name, ID card number and assist code through HttpConnect, and handles
     * HTTP-level and transport failures in separate callbacks.
     */
    private fun getSelfData() {
        HttpConnect.networkRequest(RetrofitFactory.getServices(MeApi::class.java).salesIdCardInfo,
                object : BaseObserver<Response<BaseBean<OrderSelfDetailBean.Data>>>(this, null) {
                    override fun onHandleSuccess(data: Response<BaseBean<OrderSelfDetailBean.Data>>?) {
                        try {
                            // The fields are filled only for HTTP 200 with a non-null body whose
                            // code and message pass StatusCodeUtil.checkCode; a null code counts
                            // as 0 and a null message as "".
                            if (data?.code() == 200) {
                                val response = data?.body()
                                if (response != null) {
                                    val code = response.code ?: 0
                                    val msg = response.msg ?: ""
                                    if (StatusCodeUtil.checkCode(code, msg)) {
                                        val data = response.data
                                        data?.run {
                                            findViewById<EditText>(R.id.etName)?.setText(userName ?: "")
                                            findViewById<EditText>(R.id.etCard)?.setText(idCard ?: "")
                                            mUserAssistCode = userAssistCode ?: ""
                                        }
                                    }
                                }
                            } else {
                                // For a non-200 response, the error body is decoded as UTF-8 and
                                // StatusCodeUtil turns it, with the HTTP code, into a toast; an
                                // IOException while reading the body is handled by the catch
                                // below.
                                val error = String(data!!.errorBody()!!.bytes(), Charsets.UTF_8)
                                ToastHelper.show(StatusCodeUtil.errorToast(data!!.code(), error))
                            }
                        } catch (e: IOException) {
                            StatusCodeUtil.errorException(e)
                        }
                    }

                    // Failures that produce no response run the base handling first and are then
                    // passed to StatusCodeUtil when the throwable is non-null.
                    override fun onHandleError(throwable: Throwable?) {
                        super.onHandleError(throwable)
                        throwable?.let {
                            StatusCodeUtil.handleErrorException(it)
                        }
                    }
                })
    }

    fun initUI() {
        // Switches the name row's border on every edit: the grey shape when the trimmed text is
        // empty and the topic shape otherwise, so a field holding only spaces stays grey.
        findViewById<EditText>(R.id.etName).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val resultData = findViewById<EditText>(R.id.etName).getText().toString()
                if (TextUtils.isEmpty(resultData.trim())) {
                    findViewById<RelativeLayout>(R.id.rlName).setBackground(ContextCompat.getDrawable(this@ExtendSelfActivity, R.drawable.shape_r10_white_gary_cfcfcf))
                } else {
                    findViewById<RelativeLayout>(R.id.rlName).setBackground(ContextCompat.getDrawable(this@ExtendSelfActivity, R.drawable.shape_r10_white_topic))
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        // Same border rule for the card number row, applied to rlCardNo.
        findViewById<EditText>(R.id.etCard).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val resultData = findViewById<EditText>(R.id.etCard).getText().toString()
                if (TextUtils.isEmpty(resultData.trim())) {
                    findViewById<RelativeLayout>(R.id.rlCardNo).setBackground(ContextCompat.getDrawable(this@ExtendSelfActivity, R.drawable.shape_r10_white_gary_cfcfcf))
                } else {
                    findViewById<RelativeLayout>(R.id.rlCardNo).setBackground(ContextCompat.getDrawable(this@ExtendSelfActivity, R.drawable.shape_r10_white_topic))
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PaySucBean) {
        // Only an event named "推广返回" closes this screen; any other PaySucBean event is ignored.
        if (event.name.equals("推广返回")) {
            finish()
        }
    }

    companion object {
        /**
         * JvmStatic lets Java callers use ExtendSelfActivity.start(context) directly; the screen
         * takes no extras, since its data comes from the request.
         */
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, ExtendSelfActivity::class.java))
        }
    }
}
