/*
 * Implements the start dialog's parameter-change callback with an empty body.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.dialog.BottomExamStartDialog

/**
 * 考试开始界面监听
 */
class StartDialogParamChangeListener : BottomExamStartDialog.ParamChangeListener {
    override fun paraChange(name: String) {

    }
}
