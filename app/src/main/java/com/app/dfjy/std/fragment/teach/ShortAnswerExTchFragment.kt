/*
 * Shows one short-answer question: initBundleData reads the question from the arguments, findViews
 * binds a text view and a list from fragment_ex_short_answer, and initView gives the list a
 * vertical linear layout.
 */
package com.app.dfjy.std.fragment.teach

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ExerciseTchBean
import com.app.dfjy.std.fragment.base.BaseFragment

class ShortAnswerExTchFragment : BaseFragment() {
    private lateinit var mQuestionBean: ExerciseTchBean.QwmQuestion

    private lateinit var mTvContent: TextView
    private lateinit var mRvOption: RecyclerView

    override fun initBundleData() {
        super.initBundleData()
        // The cast target is non-null, so a missing "question" argument throws here instead of
        // leaving the field unset.
        mQuestionBean = arguments?.getSerializable("question") as ExerciseTchBean.QwmQuestion
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_ex_short_answer
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mTvContent = rootView.findViewById(R.id.tvContent)
        mRvOption = rootView.findViewById(R.id.rvOption)
    }

    override fun initView() {
        super.initView()
        // LinearLayoutManager lays items out vertically by default.
        val layoutManager = LinearLayoutManager(context)
        mRvOption.layoutManager = layoutManager
    }

    companion object {
        /**
         * Stores the question under the "question" key that initBundleData reads back.
         */
        fun newInstance(qwmQuestion: ExerciseTchBean.QwmQuestion): ShortAnswerExTchFragment {
            val args = Bundle()
            args.putSerializable("question", qwmQuestion)
            val fragment = ShortAnswerExTchFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
