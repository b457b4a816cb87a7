/*
 * Works the same way as ExamThesisClosePopAnimationListener: it ignores start and repeat, and
 * calls the activity's closePop once the animation ends.
 */
package com.app.dfjy.std.activity

import android.view.animation.Animation

class ExamThesisClosePopFromSettingListener(private val activity: ExamThesisActivity) : Animation.AnimationListener{
    override fun onAnimationRepeat(animation: Animation?) {

    }

    override fun onAnimationEnd(animation: Animation?) {
        activity.closePop()
    }

    override fun onAnimationStart(animation: Animation?) {

    }

}
