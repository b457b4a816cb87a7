/*
 * Holds a response made of a numeric code, optional text data and a message.
 */
package com.app.dfjy.std.bean

data class HomeIntroductionBean (

    var code: Int,
    var data:String?,
    var msg: String,

)
