/*
 * Hub screen that links to four settings pages (background image, background transparency, text,
 * and axis lines) and shows a summary of the first two. The summary is read from SPUtil in
 * onCreate. onEvent keeps it current on the main thread using SucNoteBean events, whose status
 * names the setting and whose name carries the new value.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.click
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.imageview.ShapeableImageView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QueationsSettingActivity  : BaseNetWorkActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, QueationsSettingActivity::class.java)
            context.startActivity(intent)
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_queations_setting)
        setUI()
    }

    private fun setUI() {
        // 设置背景
        findViewById<RelativeLayout>(R.id.rl_idol).click {
            // Only the background page gets a non-empty argument; the other three get an empty
            // string.
            QueationsSettingBgActivity.start(this, "1")

        }
        // 设置背景透明
        findViewById<RelativeLayout>(R.id.rl_follower).click {
            QueationsSettingBgAlphaActivity.start(this, "")
        }
        // 设置文字
        findViewById<RelativeLayout>(R.id.rl_poll).click {
            QueationsSettingTextActivity.start(this, "")
        }
        //设置坐标轴
        findViewById<RelativeLayout>(R.id.rl_visitor).click {
            QueationsSettingLineActivity.start(this, "")
        }

        // The value stored under this key is used as the image source; an empty value hides the
        // preview instead.
        if (!TextUtils.isEmpty(SPUtil.getString("设置背景"))){
            // Disk and memory caching are both turned off, so a new image at the same source is
            // loaded again rather than served from cache.
            Glide.with(this).load(SPUtil.getString("设置背景")).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true).centerCrop().into(findViewById<ShapeableImageView>(R.id.img_bg_s))
            findViewById<ShapeableImageView>(R.id.img_bg_s).visibility = View.VISIBLE
        }else{
            findViewById<ShapeableImageView>(R.id.img_bg_s).visibility = View.GONE

        }
        if (!TextUtils.isEmpty(SPUtil.getString("设置背景透明"))){
            // Transparency is stored as an integer string on a 0–255 scale and shown as a whole
            // percentage using integer division. For example, 128 gives 12800 / 255 = 50, shown as
            // 50%.
            findViewById<TextView>(R.id.tv_alpha).text = ((SPUtil.getString("设置背景透明").toInt() * 100) / 255).toString()+"%"
        }else{
            findViewById<TextView>(R.id.tv_alpha).text = ""
        }
    }


    /**
     * Updates the summary in place, following the same rules that setUI uses for each setting key.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SucNoteBean) {
        if (event.status == "设置背景"){
            // An empty name hides the preview, matching the empty-preference case in setUI.
            if (TextUtils.isEmpty(event.name)){
                findViewById<ShapeableImageView>(R.id.img_bg_s).visibility = View.GONE
            }else{
                Glide.with(this).load(event.name).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(findViewById<ShapeableImageView>(R.id.img_bg_s))
                findViewById<ShapeableImageView>(R.id.img_bg_s).visibility = View.VISIBLE
            }
        }else if (event.status == "设置背景透明"){
            // Uses the same 0–255 to percent conversion as setUI, so name must parse as an
            // integer.
            findViewById<TextView>(R.id.tv_alpha).text = ((event.name.toInt() * 100) / 255).toString()+"%"
        }
    }


}
