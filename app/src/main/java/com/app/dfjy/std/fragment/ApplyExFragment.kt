/*
 * Shows one exercise question. newInstance puts the question into the arguments as a Serializable,
 * and initBundleData reads it back into mQuestionBean. findViews and initView then set up the
 * content text view and a vertical list for the options.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.fragment.base.BaseFragment

class ApplyExFragment : BaseFragment() {
    private lateinit var mTvContent: TextView
    private lateinit var mRvOption: RecyclerView
    private var mQuestionBean: ExerciseBean.QwmQuestion? = null

    companion object {
        /**
         * Only the question goes into the bundle; headName is not stored.
         */
        fun newInstance(qwmQuestion: ExerciseBean.QwmQuestion, headName: String): ApplyExFragment {
            val bundle = Bundle()
            bundle.putSerializable("question", qwmQuestion)
            val fragment = ApplyExFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initBundleData() {
        super.initBundleData()
        // The cast is to a non-null type, so missing arguments or a missing "question" key make it
        // throw instead of leaving mQuestionBean null.
        mQuestionBean = arguments?.getSerializable("question") as ExerciseBean.QwmQuestion
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mTvContent = rootView.findViewById(R.id.tvContent)
        mRvOption = rootView.findViewById(R.id.rvOption)
    }

    override fun initView() {
        super.initView()

        // LinearLayoutManager defaults to vertical orientation, so options are stacked one per
        // row.
        val manager = LinearLayoutManager(context)

        mRvOption.layoutManager = manager
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_exercise_apply
    }
}
