/*
 * Implements the exam start dialog's parameter-change callback with a handler that ignores every
 * name.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.dialog.BottomExamStartDialog

class ShowStartDialogListener: BottomExamStartDialog.ParamChangeListener {
    override fun paraChange(name: String) {
    }
}
