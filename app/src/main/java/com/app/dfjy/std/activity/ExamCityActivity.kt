/*
 * Shows a single ExamPreviousFragment for a project, subject, city and exam type passed as intent
 * extras written by start. onCreate builds the header title from the province name plus one of two
 * fixed suffixes chosen by whether the exam type equals "2", calls setUI, then adds the fragment
 * into flMock. Only for exam type "2", the header's right text toggles between two labels on each
 * tap and posts a SucNoteBean with the label shown at the moment of the tap.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.fragment.ExamPreviousFragment
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.ImmersionBarUtils
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.setBackgroundColor
import org.jetbrains.anko.setTextColor

class ExamCityActivity : BaseNetWorkActivity() {
    lateinit var mHead: HeadView

    /**
     * Each extra is nullable; onCreate applies !! to projectId, subjectId, city and examType, so a
     * missing one throws there.
     */
    val mProjectId: String? by lazy { intent.getStringExtra("projectId") }
    val mSubjectId: String? by lazy { intent.getStringExtra("subjectId") }
    val mCity by lazy { intent.getStringExtra("city") }
    val mProvinceName by lazy { intent.getStringExtra("bizProvinceName") }
    val mExamType by lazy { intent.getStringExtra("examType") }


    companion object {
        @JvmStatic
        fun start(context: Context, projectId: String, subjectId: String, city: String, bizProvinceName: String, examType: String) {
            val intent = Intent(context, ExamCityActivity::class.java)
                .putExtra("projectId", projectId)
                .putExtra("subjectId", subjectId)
                .putExtra("city", city)
                .putExtra("bizProvinceName", bizProvinceName)
                .putExtra("examType", examType)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mock)
        ImmersionBarUtils.setBarWhite(this@ExamCityActivity)
        mHead = findViewById(R.id.head)
        // A null province name is concatenated as the text "null".
        mHead.setTitle(mProvinceName + if (mExamType == "2") "历年试卷" else "模考估分")
        setUI()
        addFragment(
            R.id.flMock,
            ExamPreviousFragment.newInstance(mExamType!!, mProjectId!!, mSubjectId!!, mCity!!)
        )
    }

    fun setUI() {
        // For any other exam type the header's right side is left as the layout defines it.
        if (mExamType == "2") {
            mHead.setRightText("下载")
            mHead.getRightTextView().setTextColor(this@ExamCityActivity.resources.getColor(R.color.black333333))
            mHead.getRightTextView().setBackgroundColor(this@ExamCityActivity.resources.getColor(R.color.white))
            mHead.setRightTextClickListener {
                // Posted before the toggle, so the first tap sends "下载" and relabels to "完成", and
                // the next tap sends "完成" and relabels back.
                EventBus.getDefault().post(SucNoteBean("ExamCity", mHead.getRightTextView().text.toString()))
                if (mHead.getRightTextView().text.toString() == "下载") {
                    mHead.getRightTextView().text = "完成"
                    mHead.getRightTextView().setTextColor(this@ExamCityActivity.resources.getColor(R.color.topic_color))
                } else {
                    mHead.getRightTextView().text = "下载"
                    mHead.getRightTextView().setTextColor(this@ExamCityActivity.resources.getColor(R.color.black333333))
                }
            }
        }
    }
}
