/*
 * Hosts KwgShenlunFragment for the project and subject ids passed in through start. A header
 * action opens KwgPracticedSlActivity with practicedType "1" for the same ids.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.app.dfjy.std.R
import com.app.dfjy.std.fragment.KwgShenlunFragment
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.HeadView

class KwgShenlunActivity : BaseNetWorkActivity() {

    private val mProjectId by lazy { intent!!.getStringExtra("projectId") }
    private val mSubjectId by lazy { intent!!.getStringExtra("subjectId") }
    private var mKwgShenlunFragment: KwgShenlunFragment? = null
    /**
     * It is only read through getDifficult; nothing in this class changes it from 0.
     */
    private var mDifficult: Int = 0

    lateinit var mHead: HeadView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kwg_shenlun)
        mHead = findViewById(R.id.head)
        mHead.setRightText("已做练习")
        // The size is converted from dp to pixels before it goes to the header.
        mHead.setRightTextSize(DisplayUtil.dp2px(this, 12f))
        mHead.setRightTextClickListener {
            // The ids are forced non-null here, so this screen must be launched with both extras,
            // as start does.
            KwgPracticedSlActivity.start(this, mProjectId!!,mSubjectId!!,"1")
        }
        // The field starts null on each new activity instance, so this branch runs on every
        // onCreate.
        if (mKwgShenlunFragment == null) {
            mKwgShenlunFragment = KwgShenlunFragment.newInstance(mProjectId!!, mSubjectId!!)
        }
        addFragment(R.id.kwgShenlunContainer, mKwgShenlunFragment)
    }

    internal fun getDifficult(): Int {
        return mDifficult
    }

    companion object {
        @JvmStatic
        fun start(context: Context, projectId: String, subjectId: String) {
            val starter = Intent(context, KwgShenlunActivity::class.java)
                .putExtra("projectId", projectId)
                .putExtra("subjectId", subjectId)
            context.startActivity(starter)
        }
    }
}
