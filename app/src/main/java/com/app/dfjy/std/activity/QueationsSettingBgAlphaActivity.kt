/*
 * Lets the user set the opacity of a saved background image with a SeekBar, sending each chosen
 * value to the server and keeping it locally only once the server accepts it. setUI reads the
 * stored alpha, places it on the bar and the percentage label, and loads the stored background
 * through Glide with that alpha applied. Releasing the bar updates the label and calls setData,
 * which on success posts a SucNoteBean event, saves the value and re-applies the alpha to the
 * shown image.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.example.verificationcodedemo.model.BaseSuccessBean
import org.greenrobot.eventbus.EventBus
import retrofit2.Response
import java.io.IOException
import com.app.dfjy.std.bean.SucNoteBean

class QueationsSettingBgAlphaActivity: BaseNetWorkActivity() {
    private val mNote: String? by lazy { intent?.getStringExtra("note") }
    companion object {
        @JvmStatic
        fun start(context: Context, note: String) {
            context.startActivity(Intent(context, QueationsSettingBgAlphaActivity::class.java)
                .putExtra("note", note))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_queations_setting_bg_alpha)
        setUI()
    }

    private fun setUI() {
        var nowAlpha = SPUtil.getString("\u8bbe\u7f6e\u80cc\u666f\u900f\u660e")
        // An empty stored value falls back to 255, the fully opaque alpha, so a first visit shows
        // the bar at its opaque end.
        if (nowAlpha == "") nowAlpha = "255"
        findViewById<SeekBar>(R.id.progress).progress = nowAlpha!!.toInt()
        // Integer division turns the alpha into a percentage, e.g. 128*100/255 = 12800/255 = 50
        // (truncated from 50.19), shown as "50%".
        findViewById<TextView>(R.id.tv_num).text = "${(nowAlpha.toInt()*100/255)}%"
        if (!TextUtils.isEmpty(SPUtil.getString("\u8bbe\u7f6e\u80cc\u666f"))){
            Glide.with(this).load(SPUtil.getString("\u8bbe\u7f6e\u80cc\u666f"))
                    .into(object : CustomTarget<Drawable>(){
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            if (!TextUtils.isEmpty(SPUtil.getString("\u8bbe\u7f6e\u80cc\u666f\u900f\u660e"))){
                                // mutate() gives this drawable its own state, so the alpha change
                                // does not carry over to other drawables loaded from the same
                                // source.
                                val drawable = resource.mutate()
                                drawable.alpha = SPUtil.getString("\u8bbe\u7f6e\u80cc\u666f\u900f\u660e")!!.toInt()
                                findViewById<ImageView>(R.id.img_bg).setImageDrawable(drawable)
                            }else{
                                findViewById<ImageView>(R.id.img_bg).setImageDrawable(resource)
                            }
                            // The image view is made visible only after the resource is ready.
                            findViewById<ImageView>(R.id.img_bg).visibility = View.VISIBLE
                        }
                        override fun onLoadCleared(placeholder: Drawable?) {}
                    })
        }else{
            // With no stored background path the image view stays hidden.
            findViewById<ImageView>(R.id.img_bg).visibility = View.GONE
        }
        findViewById<SeekBar>(R.id.progress)?.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar?) { seekBar?.isSelected = true }
            // The label and the network request are updated only when the touch ends, so dragging
            // does not send one request per step.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.isSelected = false
                // Same alpha-to-percentage formula as in setup; a null seekBar yields 0%.
                findViewById<TextView>(R.id.tv_num).text = "${(seekBar?.progress?:0)*100/255}%"
                setData(seekBar?.progress?.toString() ?: 0.toString())
            }
        })
    }
    /**
     * url holds the alpha progress as a decimal string; it is sent as msTransparent and later
     * parsed back with toInt().
     */
    fun setData(url: String){
        val jsonObject = JSONObject()
        jsonObject["msTransparent"] = url
        HttpConnect.networkRequest(RetrofitFactory.getServices(QuestionsApi::class.java)
            .updateMsTran(
             jsonObject), object : BaseObserver<retrofit2.Response<BaseSuccessBean>>(this, null){
            override fun onHandleSuccess(it: Response<BaseSuccessBean>) {
                try {
                    // Both HTTP 200 and a passing checkCode are required before any local state
                    // changes, so a rejected request leaves the preference and the image as they
                    // were.
                    if (it.code() == 200) {
                        val mData = it.body()
                        if (mData != null && StatusCodeUtil.checkCode(mData.code ?: 0, mData.msg ?: "")) {
                            EventBus.getDefault().post(SucNoteBean("\u8bbe\u7f6e\u80cc\u666f\u900f\u660e", url))
                            SPUtil.putString("\u8bbe\u7f6e\u80cc\u666f\u900f\u660e", url)
                            // When no background drawable is shown, only the preference and the
                            // event are updated.
                            if (findViewById<ImageView>(R.id.img_bg).drawable!=null){
                                val drawable = findViewById<ImageView>(R.id.img_bg).drawable.mutate()
                                drawable.alpha = url.toInt()
                                findViewById<ImageView>(R.id.img_bg).setImageDrawable(drawable)
                            }
                        }
                    } else {
                        // For non-200 replies the error body is read as text for the toast;
                        // reading it can throw IOException, handled below.
                        ToastHelper.show(StatusCodeUtil.errorToast(it.code(), String(it.errorBody()!!.bytes())))
                    }
                } catch (e: IOException) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(t: Throwable?) {
                // Transport failures go to the base handling first, then to StatusCodeUtil.
                super.onHandleError(t)
                t?.let { StatusCodeUtil.handleErrorException(it) }
            }
        })
    }
}
