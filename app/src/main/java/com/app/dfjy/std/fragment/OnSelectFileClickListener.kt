/*
 * Opens the question's reference attachment in CheckPDFActivity when the row wired by
 * MAdapterOptionSelectListener is tapped, and needs an attached fragment because its context is
 * force-unwrapped.
 */
package com.app.dfjy.std.fragment

import android.view.View

import com.app.dfjy.std.activity.CheckPDFActivity
import com.app.dfjy.std.utils.LogHelper

//点击参考附件
class OnSelectFileClickListener(private val fragment: SelectExFragment) :
    (View) -> Unit {
    override fun invoke(it: View) {
        LogHelper.d("点击文件rl_file")
        CheckPDFActivity.start(
            fragment.context!!,
            "${fragment.mQuestionBean?.referenceAttachment.orEmpty()}",
            "${fragment.mQuestionBean?.attachmentName.orEmpty()}",
            true
        )
    }

}
