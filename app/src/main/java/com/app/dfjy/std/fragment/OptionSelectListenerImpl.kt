package com.app.dfjy.std.fragment

import androidx.fragment.app.Fragment
import com.app.dfjy.std.activity.ExerciseActivity
import com.app.dfjy.std.adapter.MaterialOptionAdapter
import com.app.dfjy.std.adapter.SelectOptionAdapter
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.utils.SPUtil

/**
 * Reacts to a single-choice pick in SelectExFragment and MaterialSelFragment (the option adapters
 * have already stored the choice and its correctness on the question). The page's analysis is
 * updated (shown in mode 1, "exam_type_cur_mode"), and the answer is committed to ExerciseActivity
 * for the page on screen. Outside mode 1 a plain question page then moves on to the next question;
 * a material sub-question stays, so its sibling questions can still be answered.
 */
class OptionSelectListenerImpl private constructor(
    private val fragment: Fragment,
    private val showAnalyse: (Boolean) -> Unit,
    private val moveOn: Boolean
) : SelectOptionAdapter.OptionSelectListener, MaterialOptionAdapter.OptionSelectListener {

    constructor(fragment: SelectExFragment) : this(fragment, fragment::showAnalyse, true)

    constructor(fragment: MaterialSelFragment) : this(fragment, fragment::showAnalyse, false)

    override fun onSelect(bean: ExerciseBean.QwmQuestion.QwmQuestionOptions) {
        showAnalyse(true)
        val activity = fragment.activity as? ExerciseActivity ?: return
        val page = activity.mNewPage
        activity.clickCommit(page)
        if (moveOn && SPUtil.getInt("exam_type_cur_mode") != 1) {
            activity.jumpToPosition(page + 1)
        }
    }
}
