/*
 * Shows a practice-module screen for one project and subject. start() puts both ids into the
 * intent, and onCreate reads them back through the lazy properties. onCreate then sets up the
 * header and adds a ModuleSlFragment built from the ids to the container. The header's right-hand
 * text opens KwgPracticedSlActivity with the same ids and the fixed value "2". Both ids are forced
 * with !!, so launching without both extras throws, either when the fragment is built or when the
 * header text is tapped.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.app.dfjy.std.R
import com.app.dfjy.std.fragment.ModuleSlFragment
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.HeadView

class ModuleSlActivity : BaseNetWorkActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, projectId: String, subjectId: String) {
            Intent(context, ModuleSlActivity::class.java).apply {
                putExtra("projectId", projectId)
                putExtra("subjectId", subjectId)
                context.startActivity(this)
            }
        }
    }

    /**
     * Evaluated on first use; intent!! throws only if the intent is null, while a missing extra
     * just yields null here.
     */
    private val mProjectId: String? by lazy {
        intent!!.getStringExtra("projectId")
    }

    private val mSubjectId: String? by lazy {
        intent!!.getStringExtra("subjectId")
    }

    private var mDifficult: Int = 0
    lateinit var mHead: HeadView


    private var mModuleFragment: ModuleSlFragment? = null

    internal val difficult get() = mDifficult

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kwg_shenlun)

        mHead = findViewById(R.id.head)


        with(mHead) {
            setTitle(getString(R.string.module_exes_shenlun))
            setRightText("已做练习")
            // Converts 12 dp into pixels for the current screen density before passing it as the
            // text size.
            setRightTextSize(DisplayUtil.dp2px(this@ModuleSlActivity, 12f))
            setRightTextClickListener {
                KwgPracticedSlActivity.start(
                    this@ModuleSlActivity, mProjectId!!,
                    mSubjectId!!, "2"
                )
            }
        }


        if (mModuleFragment == null) {
            mModuleFragment = ModuleSlFragment.newInstance(
                mProjectId!!,
                mSubjectId!!
            )
        }

        addFragment(R.id.kwgShenlunContainer, mModuleFragment)

    }

}
