/*
 * Shows a screen with a redeem-code input field and a submit button. Tapping the button shows a
 * fixed short toast without reading the input or making any request, and start opens the screen
 * from any Context.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast

import com.app.dfjy.std.R

class CodeActivity : BaseNetWorkActivity() {
    val TAG = "CodeActivity"

    /**
     * 兑换码输入框
     */
    lateinit var mEtCode: TextView

    /**
     * 提交兑换码
     */
    lateinit var mTvCode: TextView

    companion object {

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, CodeActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_code)
        // Both lateinit views are bound here before the listener is set, and touching either field
        // before onCreate runs throws.
        mTvCode = findViewById(R.id.tv_code)
        mEtCode = findViewById(R.id.et_code)
        mTvCode.setOnClickListener {
            val toast = Toast.makeText(this, "请输入正确兑换码", Toast.LENGTH_SHORT)
            toast.show()
        }

    }


}
