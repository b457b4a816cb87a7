/*
 * Hosts a CourseFragment and wires the header controls: the province row and search icon call into
 * the fragment, the back icon closes the screen, and the service icon opens a web page with the
 * customer-service URL. onEvent updates the province label when a SucNoteBean with the matching
 * status is delivered on the main thread.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.fragment.CourseFragment
import com.app.dfjy.std.myflavor.FlaConts
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.click
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CourseBuyActivity : BaseNetWorkActivity() {
    //课程
    private var mFragment: CourseFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_buy)
        ImmersionBarUtils.setBarWhite(this)
        mFragment = CourseFragment.newInstance()
        // The header click actions below all act on this same fragment instance.
        addFragment(R.id.fl_content_2, mFragment!!)

        // If a view is missing from the layout, findViewById returns null and the safe call leaves
        // that control without a click action.
        findViewById<RelativeLayout>(R.id.rlProvince)?.click {
            //显示账号管理
            mFragment?.toShowAccout()
        }
        findViewById<ImageView>(R.id.img_search)?.click {
            //搜索
            mFragment?.toSearchGood()
        }
        findViewById<ImageView>(R.id.ivHeadLeft)?.click {
            //退出
            finish()
        }
        findViewById<ImageView>(R.id.img_kf)?.click {
            //客服
            WebActivity.start(this, FlaConts.COUSMER_URL, false, "联系客服")
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, CourseBuyActivity::class.java))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SucNoteBean) {
        // Only events whose status equals this exact string change the label, and the event's name
        // becomes the province text.
        if (event.status == "HomeNewFragment设置省份") {
            //设置省份
            findViewById<TextView>(R.id.tvProvince).text = event.name
        }
    }
}
