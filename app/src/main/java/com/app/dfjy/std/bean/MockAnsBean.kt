/*
 * Holds a mock exam result: overall score text and two nullable lists of per-module entries.
 */
package com.app.dfjy.std.bean

data class MockAnsBean(var myScore: String?, var titleScoreList: MutableList<Data>?, var subjectScoreDtoList: MutableList<Data>?, var colName: String?) {
    /**
     * Scores here are nullable strings, not numbers.
     */
    data class Data(
        var name: String?, //类型
        var type: String?, //值
        var moduleName: String?, //模块名字
        var moduleId: String?, //模块id
        var scoreValue: String?, //模块分数
        var avgScore: String?, //模块平均分数
        var myScore: String?, //模块我的分数
    )
}
