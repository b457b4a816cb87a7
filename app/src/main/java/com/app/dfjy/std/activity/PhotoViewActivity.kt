/*
 * Shows one image in a zoomable PhotoView, loaded by Glide from a URL carried in the launching
 * intent. start() puts the URL into the intent, and onCreate reads it back after inflating the
 * layout and binding the view.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.app.dfjy.std.R
import com.bumptech.glide.Glide
import com.luck.picture.lib.photoview.PhotoView

class PhotoViewActivity : BaseNetWorkActivity() {
    lateinit var mPtv : PhotoView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.df_photo_view)
        // The view can only be looked up after setContentView has inflated the layout.
        mPtv= findViewById(R.id.ptv)
        Glide.with(this).load(intent.getStringExtra("url")).into(mPtv)
    }
    companion object{
        /**
         * 跳到Activity
         */
        @JvmStatic
        fun start(context: Context, url: String) {
            // The extra key must match the one onCreate reads.
            val intent = Intent(context, PhotoViewActivity::class.java).putExtra("url", url)
            context.startActivity(intent)
        }
    }
}
