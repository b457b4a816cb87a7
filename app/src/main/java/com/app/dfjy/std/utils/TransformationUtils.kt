/*
 * Glide target that shows the loaded bitmap and sets the ImageView's height so the image keeps its
 * aspect ratio at the view's current width.
 */
package com.app.dfjy.std.utils

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.request.target.ImageViewTarget

class TransformationUtils(private var mTarget: ImageView) : ImageViewTarget<Bitmap>(mTarget) {

    override fun setResource(resource: Bitmap?) {
        resource?.let {
            view.setImageBitmap(it)
            val width = it.width
            val height = it.height
            // Example: a view 1080 wide and a bitmap of 540×300 give 1080 / 540 × 300 = 600.
            val f = mTarget.width / width.toFloat() * height//根据图片比例设置高度
            val layoutParams = mTarget.layoutParams
            layoutParams.height = f.toInt()
            mTarget.layoutParams = layoutParams
        }
    }
}
