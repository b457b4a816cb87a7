package com.app.dfjy.std.bean

/**
 * Counts and the grade are held as nullable strings, not numbers.
 */
data class ComentGradeBean(

    var commentNum:String?,// 评论人数
    var gradeNum: String?,//评分人数
    var grade : String?,   // 易班 评分

    var closeComment:String?,//   是否关闭评论 ：open 打开 ,close 关闭
    var gradeList: String?,//    评分项 商品id 商品名称 质量评分（display：机审 js：技术评分 other:其他评分）
)
