/*
 * Holds five nullable string fields, and each one may be null.
 */
package com.app.dfjy.std.bean

data class shareGoodsBean(
   var goodsId:String?,
   var price:String?,
   var groupBillId:String?,
   var eventId:String?,
   var userId:String?)
