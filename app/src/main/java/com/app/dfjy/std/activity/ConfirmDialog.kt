package com.app.dfjy.std.activity

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * A yes/no question in the given dialog theme; the listener gets true for "确定" and false for
 * "取消".
 */
class ConfirmDialog(
    private val context: Context,
    private val message: String,
    private val cancelable: Boolean,
    private val themeResId: Int
) {
    private var listener: ((Boolean) -> Unit)? = null

    fun setOnClickListener(listener: (Boolean) -> Unit): ConfirmDialog {
        this.listener = listener
        return this
    }

    fun show() {
        AlertDialog.Builder(context, themeResId)
            .setMessage(message)
            .setCancelable(cancelable)
            .setPositiveButton("确定") { _, _ -> listener?.invoke(true) }
            .setNegativeButton("取消") { _, _ -> listener?.invoke(false) }
            .show()
    }
}
