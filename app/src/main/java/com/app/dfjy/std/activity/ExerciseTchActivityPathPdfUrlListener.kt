/*
 * Receives the converted url from OssConts and passes it, with the name and exercise stored at
 * construction, to the activity's downFile. The init block copies the constructor arguments into
 * private fields, and failure does nothing.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.OssConts
import com.app.dfjy.std.utils.LogHelper

class ExerciseTchActivityPathPdfUrlListener(
        activity: ExerciseTchActivity,
        name: String,
        exercise: String,
) : OssConts.getUrlListener {
    private var name: String = ""
    private var exercise: String = ""
    private var activity: ExerciseTchActivity? = null

    override fun success(url: String) {
        LogHelper.d("url=$url")
        activity!!.downFile(url, name, exercise)
    }

    init {
        this.activity = activity
        this.name = name
        this.exercise = exercise
    }

    override fun failure() {}
}
