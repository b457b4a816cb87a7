/*
 * Message payload with sender, receiver, unique key and a mutable list of typed bodies, each
 * carrying string data.
 */
package com.app.dfjy.std.bean

data class CommentsSubmitBean (
        var From_Account:String,//	发送一方的用户标识
        var To_Account:String,//	接收一方的用户标识
        var MsgKey:String,//	消息的唯一 ID 号
        var MsgBody:MutableList<MsgBodyBean> //消息的主体
){
        data class MsgBodyBean(
                var MsgType:String, //消息类型
                var MsgContent:DataBean
        )
        data class DataBean(
                var Data:String//消息内容
        )
}
