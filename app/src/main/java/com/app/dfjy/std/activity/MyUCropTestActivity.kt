package com.app.dfjy.std.activity

import com.yalantis.ucrop.UCropActivity

/**
 * The crop screen of the photo question search. CameraTestActivity starts it directly with uCrop's
 * input/output URIs and option bundle and reads the cropped file back with UCrop.getOutput; the
 * cropping itself is uCrop's. The gesture constants are the ones CameraTestActivity passes to
 * UCrop.Options.setAllowedGestures.
 */
class MyUCropTestActivity : UCropActivity() {
    companion object {
        const val SCALE = UCropActivity.SCALE
        const val ROTATE = UCropActivity.ROTATE
        const val ALL = UCropActivity.ALL
    }
}
