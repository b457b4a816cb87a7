/*
 * Hosts a ShareContactFragment built from the "msgStr" and "type" launch extras inside the
 * shareCtContainer view. The companion start() supplies both extras.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.app.dfjy.std.R
import com.app.dfjy.std.fragment.ShareContactFragment
import com.app.dfjy.std.utils.ImmersionBarUtils

import kotlin.jvm.JvmStatic

class ShareContactActivity : BaseNetWorkActivity() {
    val mMsgStr by lazy { intent.getStringExtra("msgStr") }
    val mType by lazy { intent.getStringExtra("type") }
    var mContactFragment: ShareContactFragment? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_contact)
        ImmersionBarUtils.setBarWhite(this)
        // The fragment is created at most once per activity instance and then handed to
        // addFragment.
        if (mContactFragment == null) {
            // The !! throws if either extra is missing; start() always puts in both as non-null
            // strings.
            mContactFragment = ShareContactFragment.newInstance(mMsgStr!!,mType!!)
        }
        addFragment(R.id.shareCtContainer, mContactFragment, "selContact")
    }

    companion object {
        @JvmStatic
        fun start(context: Context, msgStr:String,type: String) {
            val intent = Intent(context, ShareContactActivity::class.java)
            intent.putExtra("msgStr", msgStr)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }
}
