/*
 * Fragment that shows one exercise question. newInstance packs the question into the arguments
 * under the "question" key. initBundleData reads it back into a lateinit field, and findViews
 * binds the text and option views. Those steps have to run before any code touches these fields,
 * since lateinit access before assignment throws. initView then gives the option list a layout
 * manager.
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

class ApplyExTchFragment : BaseFragment() {

    //<editor-fold desc="Component">
    private lateinit var mTvContent: TextView //文案
    private lateinit var mRvOption: RecyclerView

    //<editor-fold desc="Data">
    private lateinit var mQuestionBean: ExerciseTchBean.QwmQuestion

    //</editor-fold>

    override fun initBundleData() {
        super.initBundleData()
        // The cast targets a non-null type, so a missing "question" argument throws here. The
        // fragment must therefore be created through newInstance.
        mQuestionBean = arguments?.getSerializable("question") as ExerciseTchBean.QwmQuestion
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mTvContent = rootView.findViewById(R.id.tvContent)
        mRvOption = rootView.findViewById(R.id.rvOption)
    }

    override fun initView() {
        super.initView()

        // LinearLayoutManager defaults to a vertical list, so options stack top to bottom.
        mRvOption.layoutManager = LinearLayoutManager(context)
    }

    companion object {
        /**
         * Stores the question under the same "question" key that initBundleData reads; the two
         * must stay in sync.
         */
        fun newInstance(qwmQuestion: ExerciseTchBean.QwmQuestion, headName: String): ApplyExTchFragment {
            val bundle = Bundle().apply {
                putSerializable("question", qwmQuestion)
            }
            val fragment = ApplyExTchFragment().apply {
                arguments = bundle
            }
            return fragment
        }
    }

    override fun getContentViewId(): Int {
        // Layout that must contain the tvContent and rvOption views looked up in findViews.
        return R.layout.fragment_exercise_apply
    }
}
