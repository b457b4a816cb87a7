// Stand-in for Anko Commons (org.jetbrains.anko): the exception and view properties the app uses.
package org.jetbrains.anko

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

open class AnkoException(message: String = "") : RuntimeException(message)

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

/** Reads the colour of a plain colour background, else 0. */
var View.backgroundColor: Int
    get() = (background as? ColorDrawable)?.color ?: 0
    set(value) = setBackgroundColor(value)

var ImageView.imageResource: Int
    @Deprecated("Not readable", level = DeprecationLevel.ERROR)
    get() = throw AnkoException("imageResource is not readable")
    set(value) = setImageResource(value)

/** The member does the work; this lets `import org.jetbrains.anko.setTextColor` resolve. */
@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
@JvmName("setTextColorOf")
fun TextView.setTextColor(color: Int) = this.setTextColor(color)

/** The member does the work; this lets `import org.jetbrains.anko.setBackgroundColor` resolve. */
@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
@JvmName("setBackgroundColorOf")
fun View.setBackgroundColor(color: Int) = this.setBackgroundColor(color)
