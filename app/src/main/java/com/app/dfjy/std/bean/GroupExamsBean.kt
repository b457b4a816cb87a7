/*
 * Holds a list of exam entries, each with ids, name, status, dates and a nested list of
 * per-student exam records that share most of those string fields.
 */
package com.app.dfjy.std.bean

/**
 * Data-class equals and hashCode compare only data, not anything inherited from BaseListBean.
 */
data class GroupExamsBean(
    var data: List<Content>
) : BaseListBean() {
    data class Content(
        var goodsExamId: String,
        var goodsId: String,
        var examId: String,
        var stuExamStatus: String,
        var studentExamId: String,
        var examName: String,
        var accountId: String,
        var goodsName: String,
        var earliestDate: String,
        var examType: String,
        var qwmGoodsStuExamVos: List<QwmGoodsStuExamVos>
    ) {
        data class QwmGoodsStuExamVos(
            var examName: String,
            var stuExamStatus: String,
            var goodsId: String,
            var examId: String,
            var studentExamId: String,
            var userId: String,
            var earliestDate: String,
            var examType: String
        )
    }
}
