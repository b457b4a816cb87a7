/*
 * Bundles one score record, a list of answer analyses and two lists of module correct-rate data;
 * every field may be null.
 */
package com.app.dfjy.std.bean

data class ProjectMyScoreBean(
    var myScore: ProjectScoreBean?,
    var myScoreAnsList: MutableList<ExamAnalysisBean>?,
    var quesTypeScoreRateEsList: MutableList<ModuleCorrectRateBean.Data>?,
    var myScoreModules: MutableList<ModuleCorrectRateBean.Data>?
)
