/*
 * Handles a scanned-code login screen. The caller passes a type and the scanned content, and the
 * screen posts an operation code together with that content to the server. With type 1 it shows
 * two option buttons and sends operation "0" at once; tapping a button sends "1" or "2". A
 * successful reply to "2" switches the view to a success state, a reply to "1" closes the screen,
 * and a reply to "0" changes nothing. Any other type just hides the buttons and sends nothing.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.apiurl.IMApi
import com.app.dfjy.std.bean.EmptyBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.example.verificationcodedemo.model.BaseBean

import retrofit2.Response

class CodeWebLoginActivity : BaseNetWorkActivity() {

  companion object {

    @JvmStatic
    fun start(context: Context, type: Int, content: String) {
      // The extra keys "Type" and "content" must match the names read lazily by mType and
      // mContent.
      val intent = Intent(context, CodeWebLoginActivity::class.java)
          .putExtra("Type", type)
          .putExtra("content", content)
      context.startActivity(intent)
    }
  }

  /**
   * Read once on first access. It falls back to 0 when the extra is missing, which leads to the
   * else branch in initView.
   */
  val mType: Int by lazy {
    intent.getIntExtra("Type", 0)
  }
  /**
   * Null when no content extra was passed, and in that case it is still put into the request as
   * qrCode.
   */
  val mContent: String? by lazy {
    intent.getStringExtra("content")
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_code_web_login)
    ImmersionBarUtils.setBarWhite(this)
    initView()
  }

  fun initView() {
    val head = findViewById<HeadView>(R.id.head)
    head.setRightTextClickListener {
      finish()
    }
    if (mType == 1) {
      findViewById<TextView>(R.id.rlErrorAna).visibility = View.VISIBLE
      findViewById<TextView>(R.id.rlAllAna).visibility = View.VISIBLE
      findViewById<TextView>(R.id.tv_note_info).visibility = View.GONE
      findViewById<ImageView>(R.id.img_note).setImageResource(R.mipmap.ic_code_login_o)
      findViewById<TextView>(R.id.tv_note).text = "登录得分官网"
      findViewById<TextView>(R.id.rlAllAna).click {
        getData("1")
      }
      findViewById<TextView>(R.id.rlErrorAna).click {
        getData("2")
      }
      // Sent as soon as the screen opens. On success neither typeCode branch matches, so the
      // layout stays as set above.
      getData("0")
    } else {
      findViewById<TextView>(R.id.rlErrorAna).visibility = View.GONE
      findViewById<TextView>(R.id.rlAllAna).visibility = View.GONE
    }
  }

  fun getData(typeCode: String) {
    val jsonObject = JSONObject()
    jsonObject["operationType"] = typeCode
    jsonObject["qrCode"] = mContent
    HttpConnect.networkRequest(
        RetrofitFactory.getServices(IMApi::class.java).loginScanOperation(jsonObject),
        object : BaseObserver<Response<BaseBean<EmptyBean?>?>>(this, null) {
          override fun onHandleSuccess(stringResponse: Response<BaseBean<EmptyBean?>?>) {
            try {
              // For a non-200 reply the error body becomes the toast text. The !! throws if there
              // is no error body, and the catch below hands that exception to errorException.
              if (stringResponse.code() == 200) {
                val successModel = stringResponse.body()
                // A null body code is checked as 0, and the view only changes when checkCode
                // accepts the code.
                if (successModel != null && StatusCodeUtil.checkCode(
                        successModel.code ?: 0,
                        successModel.msg
                    )
                ) {
                  if (typeCode == "2") {
                    findViewById<TextView>(R.id.rlErrorAna).visibility = View.GONE
                    findViewById<TextView>(R.id.rlAllAna).visibility = View.GONE
                    findViewById<ImageView>(R.id.img_note).setImageResource(R.mipmap.icon_pay_success)
                    findViewById<TextView>(R.id.tv_note).text =
                        "登录成功"
                  } else if (typeCode == "1") {
                    finish()
                  }
                }
              } else {
                val errorModel =
                    String(stringResponse.errorBody()!!.bytes())
                ToastHelper.show(StatusCodeUtil.errorToast(stringResponse.code(), errorModel))
              }
            } catch (e: Exception) {
              StatusCodeUtil.errorException(e)
            }
          }

          // Passes errors to the base observer with no extra handling.
          override fun onHandleError(e: Throwable) {
            super.onHandleError(e)
          }
        },
    )
  }
}
