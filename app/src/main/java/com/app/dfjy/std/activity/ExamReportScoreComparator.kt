/*
 * Orders report lines by ascending score; compareValues puts a null line or null score first.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.ExamReportBean
import java.util.Comparator

class ExamReportScoreComparator: Comparator<ExamReportBean.LineBean> {

    override fun compare(o1: ExamReportBean.LineBean?, o2: ExamReportBean.LineBean?): Int {
        return compareValues(o1?.score, o2?.score)
    }
}
