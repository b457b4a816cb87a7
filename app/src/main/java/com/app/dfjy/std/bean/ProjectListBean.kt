/*
 * Groups a project's score figures, module correct rates and module point analysis, each of which
 * may be null.
 */
package com.app.dfjy.std.bean

data class ProjectListBean(
    var projectScore: ProjectScoreBean?,
    var moduleCorrectRate: ModuleCorrectRateBean?,
    var modulePointAnalysis: ModulePointAnalysisBean?
)
