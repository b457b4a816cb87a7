/*
 * Implements BottomCommentDialog.ParamChangeListener with a paraChange callback that takes a
 * selected coupon record and does nothing with it.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.CouponBean
import com.app.dfjy.std.dialog.BottomCommentDialog

class ConfirmParamChangeListener :BottomCommentDialog.ParamChangeListener {
    override fun paraChange(couponData: CouponBean.Data.Records) {
        // Parameter changes are ignored here.
    }

}
