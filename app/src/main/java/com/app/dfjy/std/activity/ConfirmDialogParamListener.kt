/*
 * Implements the dialog's parameter-change callback with an empty body, so each change is ignored.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.CouponBean
import com.app.dfjy.std.dialog.BottomCommentDialog

class ConfirmDialogParamListener : BottomCommentDialog.ParamChangeListener {
    override fun paraChange(bean: CouponBean.Data.Records) {

    }
}
