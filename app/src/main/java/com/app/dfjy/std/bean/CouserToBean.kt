/*
 * Carries a non-null Int type plus nullable web URL, user name, path, mini-program type, page and
 * nested Data.
 */
package com.app.dfjy.std.bean

data class CouserToBean(var type:Int,
                        var webUrl:String?,
                        var userName:String?,
                        var path:String?,
                        var miniProgramType:Int?,
                        var data:Data?,
                        var page:String?){
    /**
     * Unlike the outer fields, goodsId and eventId are non-null Strings.
     */
    data class Data(var goodsId:String,
                    var eventId:String)
}
