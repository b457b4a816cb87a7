/*
 * Wraps a response with integer code, message and optional data holding practiced exam records.
 */
package com.app.dfjy.std.bean

data class MockPracticedBean(var code: Int, var data: DataBean?, var msg: String) {
    /**
     * Records may be null, as may data.
     */
    data class DataBean(var records: MutableList<PracticedBean>?)
    data class PracticedBean(
        var examName: String?, //考试标题
        var examId: String?, //考试ID
        var endTime: String?, //结束时间
        var studentExamId: String?, //考试记录ID
    )
}
