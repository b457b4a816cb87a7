package com.app.dfjy.std.fragment

import com.app.dfjy.std.bean.CourseLiveBean
import com.app.dfjy.std.dialog.BottomActivityDialog
import com.app.dfjy.std.utils.LogHelper

/**
 * CourseFragment's listener on its activity sheet. The sheet opens the goods of an entry itself,
 * so a changed entry only leaves a log line here.
 */
internal class ActivityParamChangeListener : BottomActivityDialog.ParamChangeListener {
    override fun paraChange(bean: CourseLiveBean?) {
        LogHelper.d("活动切换: ${bean?.objectId ?: ""}")
    }
}
