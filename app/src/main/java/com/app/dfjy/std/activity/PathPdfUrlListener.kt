/*
 * On success, logs the URL and hands it to the activity's downFile, passing a null name or
 * exercise as an empty string.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.OssConts
import com.app.dfjy.std.utils.LogHelper

class PathPdfUrlListener(private val activity: ExerciseActivity, private val name: String?, private val exercise: String?) : OssConts.getUrlListener {

    override fun success(url: String) {
        LogHelper.d("url=$url")
        activity.downFile(url, name ?: "", exercise ?: "")
    }

    override fun failure() {

    }

}
