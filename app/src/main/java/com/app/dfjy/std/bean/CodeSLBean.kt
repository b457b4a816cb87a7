package com.app.dfjy.std.bean

/**
 * 二维码扫描
 *
 * status：签到状态：1已签到，2补签到,3未签到
 *
 * type：
 * 1 - 查看试卷(批改)
 * 2 - 查看答案
 * 3 - 签到
 *
 *
 * 用于：
 * 扫码签到，查看试卷，查看答案
 */

class CodeSLBean(
    val type: String?,
    val objectId: String?,
    val goodsId: String?,
    val status: String?,
    val projectId: String?,
    val subjectId: String?,
    val correctStatus: String?
)
