/*
 * Supplies the question bean, read from the StudentsInfo singleton at each call.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.SlQuestionBean
import com.app.dfjy.std.bean.StudentsInfo

class ExerciseSlMSlBeanProvider : () -> SlQuestionBean {
    override fun invoke(): SlQuestionBean = StudentsInfo.getInstance().slQuestionBean
}
