/*
 * Adds view helpers: a click listener that ignores repeat taps within 1.5 s, a full-size mask view
 * that a RelativeLayout can show or hide through a shared tag, clamping of a view's position to
 * the screen, and a text watcher that replaces its own earlier copy on an EditText. All three mask
 * variants find, add and remove their mask through the tag "MASK_VIEW_TAG" and size it through the
 * private addView. So a mask added by one variant counts as present for the others, and any of
 * them can remove it. The top-level forms marked @JvmName just forward to the extensions.
 */
package com.app.dfjy.std.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.app.dfjy.std.R

import kotlin.math.max
import kotlin.math.min

fun View.click(listener: (View) -> Unit) {
    // Each call to click keeps its own timestamp in this closure, and because it starts at 0 the
    // first tap always passes.
    var time:Long = 0
    setOnClickListener {
        val nowTime = System.currentTimeMillis()
        // Only accepted taps move time forward: taps at 2000, 3000 and 3600 ms fire, drop and
        // fire, since 3000−2000 is 1000 but 3600−2000 is 1600.
        if(nowTime - time > 1500){
            time = nowTime
            listener(this)
        }else{
            LogHelper.d("点击过快，取消触发")
        }
    }
}

/** The same debounced click, called as `click(view) { ... }`. */
@JvmName("clickOn")
fun click(view: View, listener: (View) -> Unit) = view.click(listener)

/**
 * 点击事件触发不使用防抖动处理
 */
fun View.clickView(listener: (View) -> Unit){
    setOnClickListener {
        listener(this)
    }
}

/**
 * Repeated show calls add nothing once a view with the tag exists, and hiding when there is no
 * mask does nothing.
 */
fun RelativeLayout.showMaskLayer(shouldShow: Boolean = true, maskColor:String = "#00FFFFFF") {
    // 检查是否已经存在透明视图，如果不存在，则添加一个
    val existingMaskView = this.findViewWithTag<View>("MASK_VIEW_TAG")

    if (shouldShow) {
        if (existingMaskView == null) {
            val maskView = View(this.context)
            maskView.tag = "MASK_VIEW_TAG"
            // parseColor accepts the #RRGGBB or #AARRGGBB forms and throws
            // IllegalArgumentException on anything else, before the mask is added.
            maskView.setBackgroundColor(Color.parseColor(maskColor))
            addView(this, maskView)
        }
    } else {
        existingMaskView?.let { this.removeView(it) }
    }
}

/**
 * The JvmName keeps this top-level form from clashing on the JVM with the extension, which
 * compiles to a static method with the same parameters.
 */
@JvmName("showMaskLayerOn")
fun showMaskLayer(layout: RelativeLayout, shouldShow: Boolean = true, maskColor: String = "#00FFFFFF") =
    layout.showMaskLayer(shouldShow, maskColor)

/**
 * Same as showMaskLayer except for its default color.
 */
fun RelativeLayout.showMaskLayerNote(shouldShow: Boolean = true, maskColor:String = "#10000000") {
    // 检查是否已经存在透明视图，如果不存在，则添加一个
    val existingMaskView = this.findViewWithTag<View>("MASK_VIEW_TAG")

    if (shouldShow) {
        if (existingMaskView == null) {
            val maskView = View(this.context)
            maskView.tag = "MASK_VIEW_TAG"
            maskView.setBackgroundColor(Color.parseColor(maskColor))
            addView(this, maskView)
        }
    } else {
        existingMaskView?.let { this.removeView(it) }
    }
}

@JvmName("showMaskLayerNoteOn")
fun showMaskLayerNote(layout: RelativeLayout, shouldShow: Boolean = true, maskColor: String = "#10000000") =
    layout.showMaskLayerNote(shouldShow, maskColor)

fun RelativeLayout.showGradientMaskLayer(shouldShow : Boolean = true) {
    // 检查是否已经存在遮罩视图，如果不存在，则添加一个
    val existingMaskView = this.findViewWithTag<View>("MASK_VIEW_TAG")

    if (shouldShow) {
        if (existingMaskView == null) {
            // 创建遮罩视图
            val maskView = View(this.context).apply {
                // Unlike the other variants, this mask also gets an empty click listener, which
                // makes it clickable so it consumes taps meant for the views under it.
                tag = "MASK_VIEW_TAG"
                // Inside apply, this.context is the new mask's context, which is the layout's.
                setGradientBackground(this.context, this)

                // 拦截触摸事件
                setOnClickListener {

                }
            }
            addView(this, maskView)

        }
    } else {
        // 移除遮罩层
        existingMaskView?.let { this.removeView(it) }
    }
}

/**
 * Fills the view with a top-to-bottom GradientDrawable built from three color resource values,
 * resolved with the given context.
 */
private fun setGradientBackground(context: Context, view: View) {
    val gradientColors = intArrayOf(
        ContextCompat.getColor(context, R.color.white),  // 起始颜色
        ContextCompat.getColor(context, R.color.white), // 中间颜色
        ContextCompat.getColor(context, R.color.white)   // 结束颜色
    )

    val gradientDrawable = GradientDrawable(
        GradientDrawable.Orientation.TOP_BOTTOM,  // 渐变的方向（从上到下）
        gradientColors
    )

    view.background = gradientDrawable
}

/**
 * The mask is added at once so the tag lookup finds it; its size is set again on the next
 * pre-draw, once the group has been measured; before layout, width and height would be 0. The
 * listener removes itself first, so it runs only once.
 */
private fun addView(viewGroup: ViewGroup, maskView: View) {
    viewGroup.addView(maskView, viewGroup.width, viewGroup.height)
    // 使用ViewTreeObserver获取宽高
    viewGroup.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            viewGroup.viewTreeObserver.removeOnPreDrawListener(this)

            // If the mask is hidden before the first pre-draw it has already been removed, and
            // this check skips resizing a view that is no longer in the group.
            if (maskView.parent === viewGroup) {
                maskView.layoutParams.width = viewGroup.width
                maskView.layoutParams.height = viewGroup.height
                maskView.requestLayout()
            }

            // Returning true lets the pending draw go ahead, and the new size takes effect on the
            // following layout pass.
            return true // Return true to continue with the layout
        }
    })


}



/**
 * Clamps view.x to 0..screenWidth−width and view.y to width..screenHeight−1.5·height, with the
 * half taken by integer division. For a 1080×1920 screen and a 100×200 view, x stays in 0..980 and
 * y in 100..1620. Width and height are read as laid out, so before layout they are 0.
 */
fun limitButtonToBounds(context: Context, view: View) {
    val screenWidth = context.resources.displayMetrics.widthPixels
    val screenHeight = context.resources.displayMetrics.heightPixels
    val buttonWidth = view.width
    val buttonHeight = view.height

    val minX = 0f
    val maxX = (screenWidth - buttonWidth).toFloat()
    val minY = 0f + buttonWidth
    val maxY = (screenHeight - buttonHeight - buttonHeight/2).toFloat()

    // min applies the upper bound first and max the lower one, so when the view is wider than the
    // screen and maxX is below 0, x ends at 0.
    view.x = max(minX, min(view.x, maxX))
    view.y = max(minY, min(view.y, maxY))
}




/**
 * Differs from limitButtonToBounds only in the bottom bound, screenHeight−2·height, which is 1520
 * for the same 1920 screen and 200-tall view.
 */
fun limitButtonToBoundsTwo(context: Context, view: View) {
    val screenWidth = context.resources.displayMetrics.widthPixels
    val screenHeight = context.resources.displayMetrics.heightPixels
    val buttonWidth = view.width
    val buttonHeight = view.height

    val minX = 0f
    val maxX = (screenWidth - buttonWidth).toFloat()
    val minY = 0f + buttonWidth
    val maxY = (screenHeight - buttonHeight - buttonHeight).toFloat()

    view.x = max(minX, min(view.x, maxX))
    view.y = max(minY, min(view.y, maxY))
}

/** The same watcher, called as `setupTextWatcher(editText, position) { ... }`. */
@JvmName("setupTextWatcherOn")
fun setupTextWatcher(editText: EditText, position: Int, onTextChanged: (String) -> Unit) =
    editText.setupTextWatcher(position, onTextChanged)

fun EditText.setupTextWatcher(position: Int, onTextChanged: (String) -> Unit) {
    // 移除之前可能存在的 TextWatcher（以资源 id 作为 tag 键保存）
    val existingWatcher = getTag(2131296765) as? TextWatcher
    existingWatcher?.let {
        removeTextChangedListener(it)
    }

    // 创建新的 TextWatcher 和 lastText
    val newWatcher = object : TextWatcher {
        // This starts empty for every new watcher, so the first change to non-empty text fires,
        // while a change that leaves the same string, such as setting "ab" over "ab", is skipped.
        private var lastText: String = ""

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (s?.toString() != lastText) {
                lastText = s?.toString() ?: ""
                // The callback receives an empty string when s is null.
                onTextChanged(lastText)
            }
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    // 添加新的 TextWatcher
    addTextChangedListener(newWatcher)
    setTag(2131296765, newWatcher)
}
