/*
 * Models a test-report response: an Int code, a msg string and a Data payload. Data holds summary
 * figures plus three parallel groups (accuracy, speed by module, question count), each with its
 * own ranking, score-details and statistics lists of shared nested types. There is no logic; every
 * property is a mutable var.
 */
package com.app.dfjy.std.bean

/**
 * 测评报告
 * */
data class ReportBean(
    var code : Int,
    var data : Data,
    var msg : String
) {
    /**
     * Every field is nullable, so readers must null-check each summary value and list; totalTime
     * is the only numeric summary, the rest are strings.
     */
    data class Data(
        var average : String?, //准确率
        var avgTime : String?, //平均用时
        var evaluationTime : String?,
        var rank : String?,//排名
        var reelingQty : String?, //做题量
        var totalTime : Float?, //总用时
        var correctRate:String?,//准确率
        var totalNumberQuestions:String?,
        //准确率
        var accuracyRankingVos: List<Ranking>?,//排名信息
        var accuracyDetailsVos: List<ScoreDetails>?,//得分详情
        var accuracyStatistics: List<Statistics>?,//模考对答统计
        //速度
        var moduleRankingVos: List<Ranking>?,//排名信息
        var moduleTimeDetailsVo: List<ScoreDetails>?,//得分详情
        var moduleStatisticsVos: List<Statistics>?,//模考对答统计
        //做题量
        var reelingRankingVos: List<Ranking>?,//排名信息
        var reelingScoreDetailsVos: List<ScoreDetails>?,//得分详情
        var reelingStatisticsVos: List<Statistics>?//模考对答统计
    ) {
        /**
         * 排名
         * */
        data class Ranking(
            var avgScore : String?,//准确率
            var avgTime : String?,//用时(分钟)
            var indexNo : Int?,
            var nickName : String?,
            var profilePicture : String?,
            var correctRate:String?,//准确率
            var totalNumberQuestions:String?,//总题数
            var qty:String?//做题量
        )

        /**
         * Unlike Ranking and Statistics, score, rate and time here are Floats, while peopleQty
         * remains a String.
         */
        data class ScoreDetails(
            var avgScore : Float?,//得分
            var correctRate : Float?,//准确率
            var avgTime : Float?,//用时
            var peopleQty : String?
        )

        /**
         * All four values are nullable strings.
         */
        data class Statistics(
            var avgTime:String?,
            var correctRate:String?,
            var moduleName:String?,
            var name:String?
        )
    }
}
