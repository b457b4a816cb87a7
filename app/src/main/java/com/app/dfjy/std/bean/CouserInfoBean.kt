/*
 * Describes one function button by its code, name, icon, link URL, target object type and id, and
 * event id. Every field except the Int index is a nullable String, so readers must handle null for
 * each.
 */
package com.app.dfjy.std.bean

data class CouserInfoBean(var appIndexNo:Int,//排序位置
                          var btnJson:String?,
                          var funcCode:String?,
                          var linkUrl:String?,
                          var objectType:String?,
                          var objectId:String?,
                          var eventId:String?,
                          var funcName:String?,
                          var funcIcon:String?)
