/*
 * Shows a short-answer exercise page from the fragment_ex_short_answer layout. newInstance stores
 * the question in the arguments, and initBundleData reads it back into mQuestionBean. findViews
 * binds the content text and the option list, and initView then gives that list a vertical linear
 * layout.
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

class ShortAnswerExFragment : BaseFragment() {

    private lateinit var mTvContent: TextView
    private lateinit var mRvOption: RecyclerView


    private var mQuestionBean: ExerciseBean.QwmQuestion? = null

    override fun initBundleData() {
        super.initBundleData()
        // The cast is to a non-null type, so a missing or wrongly typed question entry throws here
        // instead of leaving mQuestionBean null.
        mQuestionBean = arguments?.getSerializable("question") as ExerciseBean.QwmQuestion
    }

    override fun getContentViewId() = R.layout.fragment_ex_short_answer

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mTvContent = rootView.findViewById(R.id.tvContent)
        mRvOption = rootView.findViewById(R.id.rvOption)


    }

    override fun initView() {
        super.initView()
        val layoutManager = LinearLayoutManager(context)
        mRvOption.layoutManager = layoutManager

    }

    companion object {
        fun newInstance(
            qwmQuestion: ExerciseBean.QwmQuestion,
        ): ShortAnswerExFragment {
            val bundle = Bundle()
            // It is stored under the same key that initBundleData reads back.
            bundle.putSerializable("question", qwmQuestion)
            val fragment = ShortAnswerExFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
