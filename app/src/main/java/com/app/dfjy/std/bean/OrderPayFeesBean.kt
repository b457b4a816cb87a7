/*
 * Holds a fee response with a code, a message and BillInfo data that may be null.
 */
package com.app.dfjy.std.bean

data class OrderPayFeesBean(var code:Int, var data:BillInfo?, var msg: String)
