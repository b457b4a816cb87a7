/*
 * Click handler with the same behavior as AdapterFileClick: it ignores the tapped view and opens
 * CheckPDFActivity for the current question's attachment.
 */
package com.app.dfjy.std.fragment

import android.view.View

import com.app.dfjy.std.activity.CheckPDFActivity
import com.app.dfjy.std.utils.LogHelper

import kotlin.jvm.functions.Function1

class InitViewFileClick(private val fragment: MaterialSelFragment) : Function1<View, Unit> {
    override fun invoke(v: View) {
        LogHelper.d("点击文件rl_file")
        // A null mQuestionBean yields two empty strings.
        CheckPDFActivity.start(
            fragment.requireContext(),
            fragment.mQuestionBean?.referenceAttachment ?: "",
            fragment.mQuestionBean?.attachmentName ?: "",
            true
        )
    }
}
