/*
 * Implements the dialog's parameter-change callback with an empty body, so every change is
 * ignored.
 */
package com.app.dfjy.std.fragment

import com.app.dfjy.std.bean.CourseLiveBean
import com.app.dfjy.std.dialog.BottomActivityDialog

class ActivityDialogParamListener :
    BottomActivityDialog.ParamChangeListener {
    override fun paraChange(bean: CourseLiveBean?) {
    }

}
