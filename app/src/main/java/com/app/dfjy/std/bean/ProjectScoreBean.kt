/*
 * Carries an exam count plus personal and last-year maximum, minimum and average scores, all held
 * as nullable strings.
 */
package com.app.dfjy.std.bean

data class ProjectScoreBean(
    var examQty: String?,
    var personalScoreMax: String?,
    var personalScoreMin: String?,
    var personalScoreAvg: String?,
    var lastYearScoreMax: String?,
    var lastYearScoreMin: String?,
    var lastYearScoreAvg: String?
)
