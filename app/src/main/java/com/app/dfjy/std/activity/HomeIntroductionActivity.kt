/*
 * Shows the user's introduction text, lets the user edit it with a live character counter, and
 * sends the trimmed text back to the server. onCreate builds the screen, attaches the listeners in
 * initUI, then fetches the current text with getMmcUserIntroduction. The save button runs
 * saveData, which blocks blank input before doUserIntroduction posts it and closes the screen on
 * success. Both requests handle replies the same way: an HTTP 200 body is checked by
 * StatusCodeUtil.checkCode, and any other status has its error body read as UTF-8 and shown as a
 * toast.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.SpannableWrap
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.example.verificationcodedemo.model.BaseBean
import com.example.verificationcodedemo.model.BaseSuccessBean
import kotlinx.android.synthetic.main.activity_home_introduction.*
import retrofit2.Response
import java.io.IOException

class HomeIntroductionActivity : BaseNetWorkActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_introduction)
        ImmersionBarUtils.setBarWhite(this)
        // The watcher is attached before the fetch starts, so when the loaded text is set into
        // et_content the counter and save button update to match it.
        initUI()
        getMmcUserIntroduction()
    }

    private fun initUI() {
        et_content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Non-empty text shows its length over 100, for example 12 characters gives
                // "12/100" with "12" in the topic colour and "/100" in black; empty text shows a
                // plain "0/100".
                if (s?.length == 0) {
                    tv_num.text = "0/100"
                } else {
                    SpannableWrap.setText(s?.length.toString())
                        .textColor(resources.getColor(R.color.topic_color))
                        .append("/100")
                        .textColor(resources.getColor(R.color.black333333))
                        .into(tv_num)
                }
                // This check uses the raw text, so whitespace-only input still turns the button
                // blue; saveData is what rejects that case.
                if (TextUtils.isEmpty(s.toString())) {
                    tvSave.setTextColor(
                        ContextCompat.getColorStateList(
                            this@HomeIntroductionActivity,
                            R.color.black333333
                        )
                    )
                    tvSave.setBackgroundResource(R.drawable.bg_r16_gray_d9d9d9)
                } else {
                    tvSave.setTextColor(
                        ContextCompat.getColorStateList(
                            this@HomeIntroductionActivity,
                            R.color.white
                        )
                    )
                    tvSave.setBackgroundResource(R.drawable.bg_r16_blue)
                }
            }
        })
        ivHeadLeft.click { finish() }
        tvSave.click { saveData() }
    }

    private fun saveData() {
        var content = et_content.text.toString()
        // Trimming first means input of only spaces shows the toast and sends no request.
        if (content.trim().isEmpty()) {
            ToastHelper.show("请输入简介")
            return
        }
        doUserIntroduction()
    }

    /**
     * 修改简介
     */
    fun doUserIntroduction() {
        val jsonParam = JSONObject()
        val content = et_content.text.toString()
        // Only the trimmed text is sent under the "introduction" key, while the edit field keeps
        // what the user typed.
        jsonParam["introduction"] = content.trim()
        val observable = RetrofitFactory.getServices(QuestionsApi::class.java)
            .doUserIntroduction(jsonParam)
        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseSuccessBean>>(this, false) {
            override fun onHandleSuccess(response: Response<BaseSuccessBean>?) {
                try {
                    // Any status other than 200 goes to the error branch; a 200 with a null body
                    // does nothing and leaves the screen open.
                    if (response?.code() == 200) {
                        val baseSuccessBean = response.body()
                        if (baseSuccessBean != null) {
                            // A missing code becomes 0 and a missing message becomes an empty
                            // string before both go to checkCode.
                            val code = baseSuccessBean.code ?: 0
                            val msg = baseSuccessBean.msg ?: ""
                            // The screen closes only when checkCode accepts the server's code, so
                            // a rejected save keeps the user's edits on screen.
                            if (StatusCodeUtil.checkCode(code, msg)) {
                                finish()
                            }
                        }
                    } else {   //不成功的状态
                        // Reading the error body can throw IOException, which the catch below
                        // passes to StatusCodeUtil.errorException instead of crashing.
                        val string = String(response?.errorBody()!!.bytes(), charset("utf-8"))
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), string));
                    }
                } catch (e: IOException) {
                    StatusCodeUtil.errorException(e)
                }
            }

            // Failures that produce no response reach this handler; the base handling runs first,
            // then StatusCodeUtil handles the exception.
            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                e?.let {
                    StatusCodeUtil.handleErrorException(e)
                }
            }


        })

    }

    /**
     * 用户简介
     */
    fun getMmcUserIntroduction() {
        val observable = RetrofitFactory.getServices(QuestionsApi::class.java)
            .getMmcUserIntroduction()
        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseBean<String>>>(this, false) {
            override fun onHandleSuccess(response: Response<BaseBean<String>>?) {
                try {
                    if (response?.code() == 200) {
                        val baseSuccessBean = response.body()
                        if (baseSuccessBean != null) {
                            val code = baseSuccessBean.code ?: 0
                            val msg = baseSuccessBean.msg ?: ""
                            if (StatusCodeUtil.checkCode(code, msg)) {
                                // Null data becomes empty text, which also fires the watcher and
                                // resets the counter to "0/100".
                                et_content.setText(baseSuccessBean.data ?: "")
                                // The selection uses the same text length, which places the cursor
                                // at the end of the loaded introduction.
                                et_content.setSelection((baseSuccessBean.data ?: "").length)
                            }
                        }
                    } else {   //不成功的状态
                        val string = String(response?.errorBody()!!.bytes(), charset("utf-8"))
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), string));
                    }
                } catch (e: IOException) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                e?.let {
                    StatusCodeUtil.handleErrorException(e)
                }
            }


        })

    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, HomeIntroductionActivity::class.java)
            context.startActivity(intent)
        }
    }

}
