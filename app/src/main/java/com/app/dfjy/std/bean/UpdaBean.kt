/*
 * Describes an app update response with a code, a message and one non-null Data record.
 */
package com.app.dfjy.std.bean

data class UpdaBean (
     var code: Int,
     var data: Data,
     var msg: String
){
    /**
     * Every field is a non-null String, so the force flag is text rather than a Boolean.
     */
    data class Data(
         var appType: String,
        var publishDate: String,//更新日期
         var description: String,//更新描述
         var appUrl: String,//更新链接
          var remark: String,//描述
         var status: String,//当前状态
         var isForce: String,//是否强制更新
         var appUpgradeNoticeId: String,//更新id
         var publishVersion: String//版本号
    )
}
