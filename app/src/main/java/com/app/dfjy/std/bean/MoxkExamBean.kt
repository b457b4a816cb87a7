package com.app.dfjy.std.bean

/**
 * <p>Description: 模拟考试实体类 <br>
 */
data class MoxkExamBean(
    var examEventId: String?,  //报名考试ID
    var name: String?,  //名字
    var average: String?,  //平均分
    var maxScore: String?,  //最高分
    var minScore: String?,  //最低分
    var limitPeapole: Int?,  //限制人数
    var examEnd: String?,  //考试结束时间
    var examBegin: String?,  //考试开始时间
    var beginTime: String?,  //开始时间
    var endTime: String?,  //结束时间
    var status: String?,  //状态
    var collectFlag: String?,  //是否已收藏
    var myScore: String?,  //我的分数
    var isExam: String?,  //是否已考试
    var registStatus: String?,  //是否已考试报名
    var applyNum: Int?,  //报名人数
    var examNum: String?,  //考试人数/已考试人数
    var examStatus: String?,  //考试状态
    var studentExamId: String?,  //学生考试id
    var examId: String?,  //考试id
    var stdExamId: String?,  //学生考试关联id
    var isPurchased: String?,  //是否购买了
    var goodsId: String?,  //商品Id
    var allowFlag: String?,  //是否允许
    var coverUrl: String?,  //封面路径
    var subjectId: String?,  //分科id
    var correctStatus: String?,  //批改状态
    var numReported: String?,  //报告数量
    var accountId: String?,  //账号id
    var accountName: String?,  //账号名称
    var showFlag: String?,  //是否显示
    var eventType: String?,  //事件类型
    var eventId: String?,  //事件Id
    var imGroupId: String?,  //关联群组Id
    var examName: String?,  //考试名称
    var examEventPropertyList: List<PropertyBean>,  //考试属性列表
)
