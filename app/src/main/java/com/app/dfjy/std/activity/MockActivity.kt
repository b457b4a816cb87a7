/*
 * Shows a mock-exam screen: start puts the project and subject ids into intent extras, and
 * onCreate reads them back. onCreate then hooks the header's right text to the practiced-exercises
 * list and embeds an ExamPreviousCityFragment built from both ids.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.app.dfjy.std.R
import com.app.dfjy.std.fragment.ExamPreviousCityFragment
import com.app.dfjy.std.utils.HeadView

class MockActivity : BaseNetWorkActivity() {

    /**
     * Lazy, so the extra is read on first use inside onCreate, once the intent is attached.
     */
    val mProjectId by lazy { intent.getStringExtra("projectId") }
    val mSubjectId by lazy { intent.getStringExtra("subjectId") }

    lateinit var mHead: HeadView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mock)

        mHead = findViewById(R.id.head)

        mHead.setRightText("已做练习")
        mHead.setRightTextClickListener {
            // The "!!" throws if the activity was launched without a "projectId" extra.
            MockPracticedActivity.start(this, mProjectId!!, "")
        }

        addFragment(
            R.id.mock_content, ExamPreviousCityFragment.newInstance("3", mProjectId!!, mSubjectId!!)
        )

    }

    companion object {
        @JvmStatic
        fun start(context: Context, projectId: String, subjectId: String) {
            // These extra keys must match the ones read by the lazy fields above.
            val intent = Intent(context, MockActivity::class.java)
                .putExtra("projectId", projectId)
                .putExtra("subjectId", subjectId)
            context.startActivity(intent)
        }
    }

}
