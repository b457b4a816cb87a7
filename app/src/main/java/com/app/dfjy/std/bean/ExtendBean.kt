package com.app.dfjy.std.bean

/**
 * Every field is nullable, and counts and amounts are strings, so callers must null-check and
 * parse before arithmetic. The flag fields hold "Y"/"N".
 */
data class ExtendBean(
        var nickName: String?,
        var profilePicture: String?,
        var totalRevenue: String?,
        var commission: String?,
        var customerNum: String?,
        var orderNum: String?,
        var inviteBonus: String?,
        var inviteSalesmanNum: String?,
        var inviteOrderNum: String?,
        var allGoods: String?,
        //会员等级 id
        var gradeSeq: Int?,
        //会员状态 annual
        var statusProp:Int?,
    //团长等级
        var groupGradeSeq: Int?,
    //是否是团长  N 普通会员、Y 普通团长
    var saleProp :String?,
    //是否为代言人  Y 是 { Group }、N 不是{ Goods }
    var invitationProp :String?,
    //成为团长 等级名
    var gradeName :String?,
    //是否签约地推
    var signFlag :String?,
    //地推微信二维码
        var gradeUrl :String?
)
