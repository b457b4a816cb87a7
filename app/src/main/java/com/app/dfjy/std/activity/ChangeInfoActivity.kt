/*
 * Lets the user type one text value and returns it to the activity that launched this one. start
 * opens the screen for a result, passing a title, a hint text and a type tag. onCreate shows the
 * title and hint, and restyles the save button and the field as the user types. On save it returns
 * the trimmed text with the unchanged type, so the caller can tell which field was edited.
 */
package com.app.dfjy.std.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.app.dfjy.std.R
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.click
import kotlinx.android.synthetic.main.activity_change_info.*
import kotlin.jvm.JvmStatic

class ChangeInfoActivity : BaseNetWorkActivity() {

    /**
     * Each of these three values is read from the launching intent on first use, and is null when
     * that extra was not supplied.
     */
    val mType: String?
            by lazy { intent.getStringExtra("type") }
    val mContent: String?
            by lazy { intent.getStringExtra("content") }
    val mTitle: String?
            by lazy { intent.getStringExtra("title") }

    companion object {
        /**
         * Casts context to Activity, so a non-Activity context such as the application context
         * throws ClassCastException. The result goes to that activity's onActivityResult under
         * request code 1001.
         */
        @JvmStatic
        fun start(context: Context, title: String, content: String, type: String) {
            (context as Activity).startActivityForResult(
                Intent(context, ChangeInfoActivity::class.java)
                    .putExtra("title", title).putExtra("content", content)
                    .putExtra("type", type),
                1001
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_info)
        ImmersionBarUtils.setBarWhite(this)

        val ivHeadLeft = findViewById<ImageView>(R.id.ivHeadLeft)
        ivHeadLeft.click {
            finish()
        }
        findViewById<TextView>(R.id.tvHeadTitle).text = mTitle
        // The passed content is only a hint, so the field starts empty rather than holding the old
        // value for editing.
        findViewById<EditText>(R.id.et_content).hint = mContent
        findViewById<EditText>(R.id.et_content).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Checks the untrimmed text, so input of only spaces gets the blue active style. The
            // save handler below trims before its own check.
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s.toString())) {
                    tvSave.setTextColor(ContextCompat.getColorStateList(this@ChangeInfoActivity, R.color.black333333))
                    tvSave.setBackgroundResource(R.drawable.bg_r16_gray_d9d9d9)
                    et_content.setBackgroundResource(R.drawable.sel_bg_r10_white)
                } else {
                    tvSave.setTextColor(ContextCompat.getColorStateList(this@ChangeInfoActivity, R.color.white))
                    tvSave.setBackgroundResource(R.drawable.bg_r16_blue)
                    et_content.setBackgroundResource(R.drawable.bg_r10_stroke_white_topic)
                }
            }
        })

        tvSave.click {
            // An empty or all-space entry does nothing and the screen stays open. Otherwise the
            // result carries the trimmed text and echoes mType, which may be null.
            if (!TextUtils.isEmpty(et_content.text.toString().trim())) {
                var intent = Intent()
                intent.putExtra("content", et_content.text.toString().trim())
                intent.putExtra("type", mType)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }
}
