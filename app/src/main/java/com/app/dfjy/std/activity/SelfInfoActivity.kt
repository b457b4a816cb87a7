/*
 * Shows a form prefilled from intent extras, checks that the name, phone and ID fields are not
 * empty, then sends them through GoodsApi.doUpdateAuth. On an HTTP 200 reply whose body passes
 * StatusCodeUtil.checkCode, it posts the submitted data object on the default EventBus and closes.
 * Other HTTP codes show a toast built from the status code and error body. Request failures go to
 * StatusCodeUtil.handleErrorException. The companion start method writes the extras that the lazy
 * fields read.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.app.dfjy.std.R
import com.app.dfjy.std.apiurl.GoodsApi
import com.app.dfjy.std.bean.OrderSelfDetailBean
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.net.BaseObserver
import com.example.verificationcodedemo.model.BaseSuccessBean
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import retrofit2.Response

class SelfInfoActivity : BaseNetWorkActivity() {

    /**
     * Each extra is read from the intent on first use in onCreate. A missing extra gives null, and
     * the toString() calls below then put the text "null" into the field.
     */
    val mIdCard by lazy { intent.getStringExtra("idCard") }
    val mMobile by lazy { intent.getStringExtra("mobile") }
    val mUserName by lazy { intent.getStringExtra("userName") }
    val mName by lazy { intent.getStringExtra("name") }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_self_info)
        ImmersionBarUtils.setBarWhite(this)

        findViewById<TextView>(R.id.tvSave).click {
            this.finish()
        }
        findViewById<EditText>(R.id.et_name_content).setText(mUserName.toString())
        findViewById<EditText>(R.id.et_phone_content).setText(mMobile.toString())
        findViewById<EditText>(R.id.et_code_content).setText(mIdCard.toString())
        // The note is built from the "name" extra, so a missing extra also shows as "null" here.
        findViewById<TextView>(R.id.tv_note).setText("说明：${mName}购课信息")

        findViewById<TextView>(R.id.tvSave).click {
            // The fields are checked in order: name, then phone, then ID number. Only the first
            // empty one gets a toast. Length is not trimmed, so text made only of spaces passes
            // the check. saveSelf runs only when all three fields are non-empty.
            val length = findViewById<EditText>(R.id.et_name_content).text.toString().length
            if (length == 0) {
                ToastHelper.show("请输入真实姓名")
            } else if (findViewById<EditText>(R.id.et_phone_content).text.toString().length == 0) {
                ToastHelper.show("请输入手机号")
            } else if (findViewById<EditText>(R.id.et_code_content).text.toString().length == 0) {
                ToastHelper.show("请输入身份证号")
            } else {
                saveSelf()

            }
        }

    }

    /**
     * The request body is built from the current field text, not from the extras, and
     * userAssistCode is sent as null. This same object is what subscribers get on success.
     */
    fun saveSelf() {
        val mSelfBean: OrderSelfDetailBean.Data = OrderSelfDetailBean.Data(
            idCard = findViewById<EditText>(R.id.et_code_content).text.toString(),
            mobile = findViewById<EditText>(R.id.et_phone_content).text.toString(),
            userName = findViewById<EditText>(R.id.et_name_content).text.toString(),
            userAssistCode = null
        )

        HttpConnect.networkRequest(
            RetrofitFactory.getServices(GoodsApi::class.java).doUpdateAuth(mSelfBean),
            object : BaseObserver<Response<BaseSuccessBean>>(this@SelfInfoActivity, null) {
                override fun onHandleSuccess(response: Response<BaseSuccessBean>?) {
                    try {
                        // Only HTTP 200 counts as success. If the body is null or checkCode
                        // rejects it, nothing more happens here and the screen stays open. A null
                        // code or msg is replaced by 0 or "" before the check.
                        if (response != null && response.code() == 200) {
                            val bean = response.body()
                            if (bean != null) {
                                if (StatusCodeUtil.checkCode(
                                        bean.code ?: 0, bean.msg ?: ""
                                    )
                                ) {
                                    // Subscribers get the exact Data instance that was sent, and
                                    // then the activity closes.
                                    EventBus.getDefault().post(mSelfBean)
                                    finish()
                                }
                            }
                        } else {
                            //错误的异常
                            val error: ResponseBody? = response!!.errorBody()
                            // Retrofit gives a null errorBody for successful codes. So a 2xx other
                            // than 200, or a body that cannot be read, gives empty error text here.
                            val errorBuffer = try {
                                error?.bytes()
                            } catch (e: Exception) {
                                e.printStackTrace()
                                null
                            } ?: ByteArray(0)
                            // String(bytes) decodes with the platform default charset. The
                            // empty-array fallback turns into "", so errorToast still gets a
                            // string.
                            val errorStr = String(errorBuffer)
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    response.code(), errorStr
                                )
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                /*出现异常*/
                override fun onHandleError(e: Throwable?) {
                    // The base handling runs first. Only a non-null throwable is then passed on to
                    // handleErrorException.
                    super.onHandleError(e)
                    e?.let {
                        StatusCodeUtil.handleErrorException(e)
                    }

                }
            })
    }


    companion object {
        @JvmStatic
        fun start(
            context: Context,
            name: String,
            idCard: String,
            mobile: String,
            userName: String
        ) {
            // These extra keys must match the keys read by the lazy fields at the top of the
            // class.
            val intent = Intent(context, SelfInfoActivity::class.java)
            intent.putExtra("name", name)
            intent.putExtra("idCard", idCard)
            intent.putExtra("mobile", mobile)
            intent.putExtra("userName", userName)
            context.startActivity(intent)
        }
    }
}
