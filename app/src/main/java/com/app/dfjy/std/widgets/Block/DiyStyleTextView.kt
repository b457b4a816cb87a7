/*
 * Colours every substring of the text that matches a regex. setColorRegex stores the pattern and
 * colour and turns on link movement. Every setText then runs through setTextStyle, which collects
 * the text and start offset of each match and wraps each range in a ClickableSpan painted with the
 * stored colour. A new regex takes effect only at the next setText.
 */
package com.app.dfjy.std.widgets.Block

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import java.util.regex.Pattern

/**
 * @description 局部变色文字
 */
class DiyStyleTextView : AppCompatTextView {
    private var color = 0// 变色的颜色
    private var colorRegex = "" // 变色的部分
    private val strArr: MutableList<String> = ArrayList() // 变色部分的文本
    private val indexArr: MutableList<Int> = ArrayList() // 变色文本的开始下标

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private inner class TextViewClickSpan constructor(private val clickText: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            TODO("not implemented")
        }

        override fun updateDrawState(ds: TextPaint) {
            // Replaces the default draw state, so matches get this colour with no link underline.
            ds.color = color
        }

    }

    fun setColorRegex(colorRegex: String, color: Int): DiyStyleTextView {
        // ClickableSpans only receive touches when the movement method is LinkMovementMethod.
        movementMethod = LinkMovementMethod.getInstance()
        this.colorRegex = colorRegex
        this.color = color
        return this
    }

    override fun setText(text: CharSequence, type: TextView.BufferType) {
        // flag is false because the styled text goes straight to the superclass here.
        super.setText(setTextStyle(text, false), type)
    }

    /**
     * 设置局部变色文本
     *
     * @param text 未处理的文本
     * @param flag 是否需要更新设置到控件中
     * @return 处理完的文字
     */
    fun setTextStyle(text: CharSequence, flag: Boolean): CharSequence {
        // 判断文本是否为空,为空则直接刷新控件返回原文本
        if (TextUtils.isEmpty(text)) {
            if (flag) {
                super.setText(text)
            }
            return text
        }
        val ssb = SpannableStringBuilder(text)
        // 判断文本是否有需要变成颜色
        if (!TextUtils.isEmpty(colorRegex)) {
            indexArr.clear()
            strArr.clear()
            // The pattern is compiled on every call, so an invalid regex throws here, during
            // setText, not in setColorRegex.
            val pattern = Pattern.compile(colorRegex)
            pattern.matcher(text).apply {
                while (find()) {
                    // The match text and its start offset are stored at the same index. For
                    // example, "\\d+" on "ab12cd345" gives ["12","345"] and [2,6], so the spans
                    // cover 2–4 and 6–9.
                    strArr.add(group())
                    indexArr.add(start())
                }
            }
            for (i in 0..indexArr.size - 1) {
                val start = indexArr[i]
                val clickText = strArr[i]
                ssb.setSpan(
                        TextViewClickSpan(clickText), start, start + clickText.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        if (flag) {
            super.setText(ssb)
        }
        return ssb
    }
}
