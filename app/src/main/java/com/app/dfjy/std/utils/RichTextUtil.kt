/*
 * Passes markup to an XRichText view through four setters that differ only in which view method
 * receives it: text2, text3 with a note, text, or text with a search term. Each setter first
 * rewrites every "span" to "spanExt". Null or empty content leaves the view unchanged, and any
 * exception is logged rather than thrown. The extension forms delegate to the same functions and
 * carry JvmName because each would otherwise compile to the same static signature as its top-level
 * twin.
 */
package com.app.dfjy.std.utils

import android.util.Log
import cn.droidlover.xrichtext.XRichText

fun richSetText(xRichText: XRichText, content: String?){
    try {
        if (!content.isNullOrEmpty())
        {
            LogHelper.d("richSetText111---setText=" + content?.replace("span","spanExt"))
            // This is a plain substring replace, so "<span>…</span>" becomes
            // "<spanExt>…</spanExt>", and a word such as "spans" also becomes "spanExts".
            xRichText.text2(content?.replace("span","spanExt"))
        }

    }catch (ex:Exception){
        Log.e("RichTextUtil","richSetText: "+ex.message)
    }

}

fun richSetTextNote(xRichText: XRichText, content: String?,note:String?){
    try {
        if (!content.isNullOrEmpty())
        {
            LogHelper.d("richSetText111---setText=" + content?.replace("span","spanExt"))
            xRichText.text3(content?.replace("span","spanExt"),note)
        }

    }catch (ex:Exception){
        Log.e("RichTextUtil","richSetText: "+ex.message)
    }

}



fun richSetText2(xRichText: XRichText, content: String?){
    try {
        if (!content.isNullOrEmpty())
        {
            LogHelper.d("richSetText111---setText=" + content?.replace("span","spanExt"))
            xRichText.text(content?.replace("span","spanExt"))
        }

    }catch (ex:Exception){
        Log.e("RichTextUtil","richSetText: "+ex.message)
        // Only this setter blanks the view on failure; the others keep whatever was shown before.
        xRichText.text = ""
    }

}

fun richSetText3(xRichText: XRichText, content: String?,search:String?){
    try {
        if (!content.isNullOrEmpty())
        {
            LogHelper.d("richSetText111---setText=" + content?.replace("span","spanExt"))
            xRichText.text(content?.replace("span","spanExt"),search)
        }

    }catch (ex:Exception){
        Log.e("RichTextUtil","richSetText: "+ex.message)
    }

}

/** The same setters called on the view, as in `tvContent.richSetText(html)`. */
@JvmName("richSetTextOn")
fun XRichText.richSetText(content: String?) = richSetText(this, content)

@JvmName("richSetTextNoteOn")
fun XRichText.richSetTextNote(content: String?, note: String?) = richSetTextNote(this, content, note)

@JvmName("richSetText2On")
fun XRichText.richSetText2(content: String?) = richSetText2(this, content)

@JvmName("richSetText3On")
fun XRichText.richSetText3(content: String?, search: String?) = richSetText3(this, content, search)
