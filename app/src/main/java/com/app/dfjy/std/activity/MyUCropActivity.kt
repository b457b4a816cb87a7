package com.app.dfjy.std.activity

import com.yalantis.ucrop.UCropActivity

/**
 * The app's crop screen for a new avatar: the cropper of the picture library, started with the
 * options and the input and output URIs that StudentProfileActivity puts in its extras.
 */
class MyUCropActivity : UCropActivity()
