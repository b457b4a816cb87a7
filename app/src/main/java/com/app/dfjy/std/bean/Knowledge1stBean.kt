/*
 * Holds one knowledge point as a tree node, whose children list holds nested beans of the same
 * type to any depth.
 */
package com.app.dfjy.std.bean

data class Knowledge1stBean(
    var knowledgeId: String?,
    var subjectModuleFlag: String?,
    var objectId: String?,
    var objectName: String?,
    var knowledgeName: String?,
    var indexNo: Int?,
    var isActive: String?,
    var dept: Int?,//年级
    var reviewCount: String?,//复习次数
    var essayId: String?,//试卷id
    var pknowledgeName: String?,//考点名称
    var pknowledgeId: String?,//考点id
    var numberErrors:Int,
    var total:Int,
    var questionIds:String?,//题目ids
    var schedule:String?,//进度
    var questionCount:String?,//题目数量
    val exerciseCount:String?,//已练习数量
    var isCheck:Boolean = false,
    var isExpand:Boolean = false,//展不展开
    var children:List<Knowledge1stBean>?
)
