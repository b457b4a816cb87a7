package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.SlQuesExamBean
import com.app.dfjy.std.bean.StudentsInfo

/**
 * Each invoke reads the bean afresh from the StudentsInfo singleton instead of caching it.
 */
internal object SlExamBeanProvider : () -> SlQuesExamBean? {
    override fun invoke(): SlQuesExamBean? = StudentsInfo.getInstance().slQuesExamBean
}
