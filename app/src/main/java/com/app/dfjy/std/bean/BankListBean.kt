package com.app.dfjy.std.bean

/**
 * 整个处理后的
 */
data class BankListBean(
    var appColumnsQwmList: List<ProjectColumnsBean.PjColumnsData>,//问卷列表
    var appQuestionItemInfoList: List<AppQuestionItemBean>,//问题的
    var appQuestionBannerInfoList: List<AppQuestionBannerBean>,//轮播图
)
