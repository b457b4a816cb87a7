package com.app.dfjy.std.request

/**
 * Every field is nullable and defaults to null, so a request can be built empty and filled later,
 * unlike CollectQuestionTchRequest.
 */
data class CollectionRequest (

//集合ID
    var imUserCollectionId : String? = null,
//accountId	String	账号ID
    var accountId : String? = null,
    //userId	String	用户ID
    var userId : String? = null,
    //content	String	内容
    var content : String? = null,
    //	messageType	String	收藏类型
    var messageType : String? = null,
    //objectType	String	收藏所属类型
    var objectType : String? = null,
//	imUserId	String	收藏者Id
    var imUserId : String? = null,
//sourceIm	String	消息来源入口ID
    var sourceIm : String? = null,
    //sourceNick	String	消息来源入口昵称
    var sourceNick : String? = null,
    //collectionIm	String	收藏人ID
    var collectionIm : String? = null,
    //collectionName	String	收藏人昵称
    var collectionName : String? = null,

    )
