package com.app.dfjy.std.bean

/**
 * Only beginTime is non-null, and no parameter has a default, so every field must be passed when
 * building one. Both module lists share one element type.
 */
data class ExamReportTchBean(
    var beginTime: Long , // 开始时间
    var endTime: Long? , // 结束时间
    var examId: String? , // 专项练习ID
    var examTypeName: String? , // 模考类型
    var examName: String? , // 标题
    var score: String? , // 得分
    var rankNo: String? , // 排名
    var questionQuantity: Int? , // 题目总数
    var scoreValue: String? , // 分值
    var averageScore: String? , // 平均分
    var beatRate: String? , // 击败率
    var correctRate: String? , // 正确率
    var correctNumber: String? , // 正确数量
    var numberErrors: Int? , // 错误数量
    var noAnswer: Int? , // 未答数量
    var totalScore: String? , // 试卷总分
    var maxScore: String? , // 最高分
    var scoreRanking: String? , // 得分排名
    var answerTime: Long? , // 答题时长
    var difficultyCoefficient: String? , // 试卷难易系数
    var scoreComment: String? , // 等级评价
    var examModuleAnsReportVoList: List< ExamModuleAnsReportVoList>? , // 分模块得分情况
    var practiceLevelTreeVoList: List< ExamModuleAnsReportVoList>? , // 分模块得分情况
    var qwmQuestionList: List< ExerciseBean.QwmQuestion>? , // 不会的题目列表
    var examModuleRadarChartVoList: List<RadarBean>? , // 考试能力分布雷达图
    var examNumberPeopleScoreVoList: List<LineBean>? // 等级分布折线图
) {
    /**
     * One radar axis per entry.
     */
    data class RadarBean(
        var type: String?,  // 雷达轴编码
        var name: String?, // 雷达轴名称
        var score: Double? // 熟练度
    )

    /**
     * One line-chart point per entry.
     */
    data class LineBean(
        var peopleQty: Int?,
        var score: Int?
    )
    /**
     * Recursive tree: children holds the next module level, and both the list and its entries may
     * be null, so walkers must skip null nodes and stop where children is null or empty. Counts
     * and rates are kept as strings.
     */
    data class ExamModuleAnsReportVoList(
        var name: String? , // 模块名称
        var total: String? , // 模块总分
        var questionQuantity: String? , // 模块总题目数量
        var correctNumber: String? , // 模块正确数量
        var correctRate: String? , // 模块正确率
        var correctRateStr:String?,
        var duration: String? , // 模块答题时长
        var averageTime: String? , // 模块平均用时
        var durationStr: String? ,
        var children: List<ExamModuleAnsReportVoList?>? , // 下级考试模块报表
        var comment: String? // 模块评语
    )
}
