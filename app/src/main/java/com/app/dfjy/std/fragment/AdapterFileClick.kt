/*
 * Click handler that ignores the tapped view and opens CheckPDFActivity for the fragment's current
 * question attachment, passing true.
 */
package com.app.dfjy.std.fragment

import android.view.View

import com.app.dfjy.std.activity.CheckPDFActivity
import com.app.dfjy.std.utils.LogHelper


class AdapterFileClick(private val fragment: MaterialSelFragment) : Function1<View, Unit> {
    override fun invoke(v: View) {
        LogHelper.d("点击文件rl_file")
        // A null question or field falls back to an empty string.
        CheckPDFActivity.start(
            fragment.requireContext(),
            fragment.mQuestionBean?.referenceAttachment ?: "",
            fragment.mQuestionBean?.attachmentName ?: "",
            true
        )
    }
}
