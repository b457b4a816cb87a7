/*
 * Calls the activity's closePop when the animation ends, so the popup is removed only after its
 * animation finishes; start and repeat events are ignored.
 */
package com.app.dfjy.std.activity

import android.view.animation.Animation

class ExamThesisClosePopAnimationListener(private val activity: ExamThesisActivity) :Animation.AnimationListener{
    override fun onAnimationRepeat(animation: Animation?) {

    }

    override fun onAnimationEnd(animation: Animation?) {
        activity.closePop()
    }

    override fun onAnimationStart(animation: Animation?) {

    }

}
