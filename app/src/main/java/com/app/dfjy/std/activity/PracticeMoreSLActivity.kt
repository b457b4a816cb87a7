/*
 * Shows one practice screen. It reads the project, subject, city and type extras from the
 * launching intent, sets the header title according to the type, and places a BankSLSingleFragment
 * built from those extras in the container. Callers launch it through start, which writes the same
 * extra keys that the lazy properties read, so those key strings must match. Tapping the header's
 * right button posts a SucNoteBean on the default EventBus, and the bean's text includes the type.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.fragment.BankSLSingleFragment
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.ImmersionBarUtils
import org.greenrobot.eventbus.EventBus

class PracticeMoreSLActivity : BaseNetWorkActivity() {

    /**
     * Lazy, so the intent is read on first access in onCreate, once the activity has its intent;
     * the value is null when the extra is absent.
     */
    val mProjectId: String? by lazy { intent.getStringExtra("projectId") }
    val mProjectName: String? by lazy { intent.getStringExtra("projectName") }

    val mSubjectId: String? by lazy { intent.getStringExtra("subjectId") }
    public val mCity: String? by lazy { intent.getStringExtra("city") }
    private var mFragment: BankSLSingleFragment? = null

    // 1是历年试卷，否则是模拟卷
    private val mType: String? by lazy { intent?.getStringExtra("type") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_practice_more_sl)

        ImmersionBarUtils.setBarWhite(this)

        // Only type "1" selects the past-papers title; any other value, null included, selects the
        // mock-paper title. Both titles append the project name, and a missing name is printed as
        // "null" by the string template.
        if (mType == "1") {
            findViewById<HeadView>(R.id.rl_head)?.setTitle("历年试卷（$mProjectName）")
        } else {
            findViewById<HeadView>(R.id.rl_head)?.setTitle("模拟卷（$mProjectName）")
        }
        // Missing extras are replaced before the fragment sees them: type becomes "1" and the
        // other three become empty strings, so every fragment argument is non-null.
        mFragment = BankSLSingleFragment
            .newInstance(
                mType ?: "1",
                mProjectId ?: "",
                mSubjectId ?: "",
                mCity ?: ""
            )
        mFragment?.let {
            addFragment(R.id.fl_container, it)
        }
        findViewById<HeadView>(R.id.rl_head)?.setRightClickListener {
            // The event text is the fixed prefix followed by the type, e.g. a null type sends the
            // prefix followed by 1 and type "2" sends it followed by 2.
            EventBus.getDefault().post(SucNoteBean("单题练习搜索${mType ?: "1"}", ""))
        }
    }

    companion object {
        @JvmStatic
        public fun start(
            context: Context,
            projectId: String,
            subjectId: String,
            projectName: String,
            city: String,
            type: String
        ) {
            val starter = Intent(context, PracticeMoreSLActivity::class.java)
                .putExtra("projectId", projectId)
                .putExtra("subjectId", subjectId)
                .putExtra("projectName", projectName)
                .putExtra("city", city)
                .putExtra("type", type)
            context.startActivity(starter)
        }
    }
}
