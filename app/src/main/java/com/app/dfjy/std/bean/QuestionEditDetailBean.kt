/*
 * Pairs an integer code and a msg string with a Data object holding an editable message's text
 * fields and lists of cover, voice, topic and mention entries typed from QUsersBean.
 */
package com.app.dfjy.std.bean

data class QuestionEditDetailBean(
    var code: Int,
    var data: Data,
    var msg: String
){
    /**
     * Every property is nullable, including each list, so readers must handle absent values.
     */
    data class Data(
        var messageId:String?,
        var title:String?,
        var coverUrl:String?,
        var content:String?,
        var sourceFrom:String?,
        var refrenceId:String?,
        var whoRead:Int?,
        var messageType:String?,
        var mmcMessageCoverEditVos:MutableList<QUsersBean.QShowUrlData>?,
        var mmcMessageVoiceEditVos:MutableList<QUsersBean.QSendAudioData>?,
        var mmcMessegeTopicEditVos:MutableList<QUsersBean.QSendTopicData>?,
        var mmcMessageMentionEditVos:MutableList<QUsersBean.QSendUsersData>?

    )
}
