/*
 * Used when the VSetting overlay is tapped: when the shrink animation on consSetting finishes,
 * closePop hides the popup and the overlay.
 */
package com.app.dfjy.std.activity

import android.view.animation.Animation

// 动画结束时关闭设置弹窗
class ClosePopFromSettingListener: Animation.AnimationListener{
    private val activity: ExamThesisReportActivity

    constructor(activity: ExamThesisReportActivity){
        this.activity = activity
    }

    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        activity.closePop()
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }
}
