/*
 * Shows a screen of privacy switches whose starting states come from the server and whose changes
 * are each sent back as a one-field update. onCreate loads the settings through getData. Its
 * success path calls initUI to apply the values and only then setUI to attach listeners, so
 * applying the loaded values sends no updates. Each listener passes a type code to setData, which
 * picks the JSON field. If that update fails, setFail flips the switch back while the rollingBack
 * flag makes setData ignore the listener call this causes.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.app.dfjy.std.R
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.HomeSettingBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import com.example.verificationcodedemo.model.BaseSuccessBean
import java.io.IOException
import kotlinx.android.synthetic.main.activity_home_page_setting.*
import retrofit2.Response

class HomePageSettingActivity : com.app.dfjy.std.activity.BaseNetWorkActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context) {
            val starter = Intent(context, HomePageSettingActivity::class.java)
            context.startActivity(starter)
        }
    }

    /**
     * True only while setFail runs, so the listener callbacks fired by its own isChecked changes
     * return early in setData instead of sending the reverted value to the server.
     */
    private var rollingBack = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_page_setting)
        ImmersionBarUtils.setBarWhite(this)
        // No listeners are attached here; they come from initUI once the load succeeds, so the
        // switches send nothing until then.
        getData()
    }

    private fun setUI() {
        // Each switch passes a fixed type code that setData maps to a field; for example, swShare
        // passes 6, which setData writes as showCollect.
        swTopic.setOnCheckedChangeListener { buttonView, isChecked ->
            setData(1, isChecked)
        }
        swInteract.setOnCheckedChangeListener { buttonView, isChecked ->
            setData(2, isChecked)
        }
        swPublish.setOnCheckedChangeListener { buttonView, isChecked ->
            setData(3, isChecked)
        }
        swRepaly.setOnCheckedChangeListener { buttonView, isChecked ->
            setData(4, isChecked)
        }
        swShare.setOnCheckedChangeListener { buttonView, isChecked ->
            setData(6, isChecked)
        }
        swIdol.setOnCheckedChangeListener { buttonView, isChecked ->
            setData(7, isChecked)
        }
        swFollower.setOnCheckedChangeListener { buttonView, isChecked ->
            setData(8, isChecked)
        }

        // Codes 9 to 15 cover the remaining switches and match the same numbers in setFail.
        swzs.setOnCheckedChangeListener { buttonView, isChecked ->
            setData(9, isChecked)
        }

        swjy.setOnCheckedChangeListener { buttonView, isChecked ->
            setData(10, isChecked)
        }

        swhz.setOnCheckedChangeListener { buttonView, isChecked ->
            setData(11, isChecked)
        }

        swPoll.setOnCheckedChangeListener { buttonView, isChecked ->
            setData(12, isChecked)
        }

        swHd.setOnCheckedChangeListener { buttonView, isChecked ->
            setData(13, isChecked)
        }

        swVisitor.setOnCheckedChangeListener { buttonView, isChecked ->
            setData(14, isChecked)
        }

        swGroup.setOnCheckedChangeListener { buttonView, isChecked ->
            setData(15, isChecked)
        }
    }

    private fun initUI(data: HomeSettingBean.Data) {
        // Any value other than "0" turns a switch on, so "1" and "2" both check it.
        swTopic.isChecked = data.showTopic != "0"
        swInteract.isChecked = data.showFriend != "0"
        swPublish.isChecked = data.showPublish != "0"
        swRepaly.isChecked = data.showReply != "0"
        // swShare shows showCollect, and swPoll and swHd show showLikes and showLikesList, the
        // same fields setData writes for their codes.
        swShare.isChecked = data.showCollect != "0"
        swIdol.isChecked = data.showIdol != "0"
        swFollower.isChecked = data.showFollower != "0"

        swzs.isChecked = data.showUseful != "0"
        swjy.isChecked = data.showFunny != "0"
        swhz.isChecked = data.showBored != "0"
        swPoll.isChecked = data.showLikes != "0"
        swHd.isChecked = data.showLikesList != "0"
        swVisitor.isChecked = data.showVisitor != "0"
        swGroup.isChecked = data.showGroup != "0"
        // listeners are attached only after the initial state is applied
        setUI()
    }

    /**
     * Fetches the current settings. A 200 body must also pass StatusCodeUtil.checkCode on its own
     * code and msg before initUI runs, so a 200 with a failing business code leaves the screen
     * untouched.
     */
    fun getData() {
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java).mmcUserPrivacy,
            object : BaseObserver<Response<BaseBean<HomeSettingBean.Data>>>(this, null) {
                override fun onHandleSuccess(t: Response<BaseBean<HomeSettingBean.Data>>?) {
                    try {
                        // For a non-200 response, the error body is read as text and shown in a
                        // toast with the HTTP status, and the result is null, so nothing below
                        // runs.
                        val data = if (t?.code() == 200) {
                            t?.body()
                        } else {
                            t?.errorBody()!!.bytes().let {
                                String(it)
                            }.let {
                                ToastHelper.show(StatusCodeUtil.errorToast(t.code(), it))
                            }
                            null
                        }
                        data?.let {
                            // A null code or msg is replaced with a default before the check.
                            if (StatusCodeUtil.checkCode(
                                    it.code ?: 0,
                                    it.msg ?: ""
                                )
                            ) {
                                it.data?.let { it ->
                                    initUI(it)
                                }
                            }
                        }


                    } catch (e: IOException) {
                        // Reached when reading the error body fails, and the settings are not
                        // applied.
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    // On a transport or parsing failure, initUI is not reached, so the switches
                    // keep their layout state and get no listeners.
                    e?.let { StatusCodeUtil.handleErrorException(it) }
                }
            })
    }

    /**
     * Sends a JSON object holding one field, named by type, set to "1" or "0"; for example,
     * setData(9, true) posts {"showUseful":"1"}.
     */
    fun setData(type: Int, isCheck: Boolean) {
        // Builds and sends nothing while setFail is reverting a switch.
        if (rollingBack) return
        val jb = com.alibaba.fastjson.JSONObject()
        when (type) {
            1 -> {
                jb.put("showTopic", if (isCheck) "1" else "0")
            }
            2 -> {
                jb.put("showFriend", if (isCheck) "1" else "0")
            }
            3 -> {
                jb.put("showPublish", if (isCheck) "1" else "0")
            }
            4 -> {
                jb.put("showReply", if (isCheck) "1" else "0")
            }
            5 -> { // 赞/喜欢
                jb.put("showLikes", if (isCheck) "1" else "0")
            }
            6 -> {
                jb.put("showCollect", if (isCheck) "1" else "0")
            }
            7 -> {
                jb.put("showIdol", if (isCheck) "1" else "0")
            }
            8 -> {
                jb.put("showFollower", if (isCheck) "1" else "0")
            }
            9 -> {
                jb.put("showUseful", if (isCheck) "1" else "0")
            }
            10 -> {
                jb.put("showFunny", if (isCheck) "1" else "0")
            }
            11 -> {
                jb.put("showBored", if (isCheck) "1" else "0")
            }
            12 -> {
                jb.put("showLikes", if (isCheck) "1" else "0")
            }
            13 -> {
                jb.put("showLikesList", if (isCheck) "1" else "0")
            }
            14 -> {
                jb.put("showVisitor", if (isCheck) "1" else "0")
            }
            15 -> {
                jb.put("showGroup", if (isCheck) "1" else "0")
            }
        }

        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java).doUserPrivacy(jb),
            object : BaseObserver<Response<BaseSuccessBean>>(this, null) {
                override fun onHandleSuccess(t: Response<BaseSuccessBean>) {
                    try {
                        // Success needs both HTTP 200 and a passing checkCode. Every other
                        // outcome, including a null body, calls setFail with the same type and
                        // value that were sent.
                        val data = if (t.code() == 200) {
                            t.body()
                        } else {
                            t.errorBody()!!.bytes().let {
                                String(it)
                            }.let {
                                ToastHelper.show(StatusCodeUtil.errorToast(t.code(), it))
                            }
                            null
                        }
                        if (data != null) {

                            if (StatusCodeUtil.checkCode(
                                    data.code ?: 0,
                                    data.msg ?: ""
                                )
                            ) {
                                // On success the switch keeps the state the user chose, and only a
                                // toast is shown.
                                ToastHelper.show("设置成功")
                            } else {
                                setFail(type, isCheck)
                            }
                        } else {
                            setFail(type, isCheck)
                        }
                    } catch (e: IOException) {
                        // The error body could not be read, so the switch is reverted before the
                        // exception is reported.
                        setFail(type, isCheck)
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    // On a network failure, the switch is reverted first and the error is reported
                    // after.
                    setFail(type, isCheck)
                    e?.let { StatusCodeUtil.handleErrorException(it) }
                }
            })
    }

    /**
     * Puts a switch back to the opposite of the state that was sent; type codes match setUI and
     * setData. Setting isChecked fires the listener from setUI, but setData sends nothing while
     * the rollback is in progress.
     */
    fun setFail(type: Int, isCheck: Boolean) {
        // Must be set before any isChecked assignment below and cleared only after it, since the
        // listener runs inside that assignment.
        rollingBack = true
        when (type) {
            1 -> {
                // For example, a failed setData(1, true) sets swTopic back to false.
                swTopic.isChecked = !isCheck
            }
            2 -> {
                swInteract.isChecked = !isCheck
            }
            3 -> {
                swPublish.isChecked = !isCheck
            }
            4 -> {
                swRepaly.isChecked = !isCheck
            }
            6 -> {
                swShare.isChecked = !isCheck
            }
            7 -> {
                swIdol.isChecked = !isCheck
            }
            8 -> {
                swFollower.isChecked = !isCheck
            }
            9 -> {
                swzs.isChecked = !isCheck
            }
            10 -> {
                swjy.isChecked = !isCheck
            }
            11 -> {
                swhz.isChecked = !isCheck
            }
            12 -> {
                swPoll.isChecked = !isCheck
            }
            13 -> {
                swHd.isChecked = !isCheck
            }
            14 -> {
                swVisitor.isChecked = !isCheck
            }
            15 -> {
                swGroup.isChecked = !isCheck
            }
        }
        rollingBack = false
    }
}
