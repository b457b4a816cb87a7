/*
 * Groups user and customer ids with imId, nickname and picture, all non-null.
 */
package com.app.dfjy.std.bean

data class IMCustomerBean(var userId : String, var imId : String,var nickName : String,var profilePicture : String,var customerId : String)
