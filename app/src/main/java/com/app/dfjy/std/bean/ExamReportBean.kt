/*
 * Holds one exam report as plain data, made of scalar results and lists typed by three nested
 * classes, plus a list of ExerciseBean.QwmQuestion. There is no logic here; being data classes,
 * all of them get value equality, copy and toString.
 */
package com.app.dfjy.std.bean

/**
 * Only beginTime is non-null, so whatever builds this must supply it. Every other field may be
 * null, and many number-like values are held as String.
 */
data class ExamReportBean(
    var beginTime: Long,
    var endTime: Long?,
    var examId: String?,
    var examTypeName: String?,
    var examName: String?,
    var score: String?,
    var rankNo: String?,
    var questionQuantity: Int?,
    var scoreValue: String?,
    var averageScore: String?,
    var beatRate: String?,
    var correctRate: String?,
    var correctNumber: String?,
    var numberErrors: Int?,
    var noAnswer: Int?,
    var totalScore: String?,
    var maxScore: String?,
    var scoreRanking: String?,
    var answerTime: Long?,
    var difficultyCoefficient: String?,
    var scoreComment: String?,
    var examModuleAnsReportVoList: List<ExamModuleAnsReportVoList>?,
    var practiceLevelTreeVoList: List<ExamModuleAnsReportVoList>?,
    var qwmQuestionList: List<ExerciseBean.QwmQuestion>?,
    var examModuleRadarChartVoList: List<RadarBean>?,
    var examNumberPeopleScoreVoList: List<LineBean>?
) {
    /**
     * Recursive: children holds the same type, so entries can nest to any depth. Both
     * examModuleAnsReportVoList and practiceLevelTreeVoList use this type.
     */
    data class ExamModuleAnsReportVoList(
        var name: String?,
        var total: String?,
        var questionQuantity: String?,
        var correctNumber: String?,
        var correctRate: String?,
        var correctRateStr: String?,
        var duration: String?,
        var averageTime: String?,
        var durationStr: String?,
        var children: List<ExamModuleAnsReportVoList>?,
        var comment: String?
    )
    /**
     * score here is a nullable Double, unlike the String scores of the outer class.
     */
    data class RadarBean(
        var type: String?,
        var name: String?,
        var score: Double?
    )
    /**
     * examNumberPeopleScoreVoList holds a list of these, each pairing a peopleQty count with an
     * Int score.
     */
    data class LineBean(
        var peopleQty: Int?,
        var score: Int?
    )

}
