package com.app.dfjy.std.bean

import com.app.dfjy.std.request.AddOrderPayFeesRequest

//详情页面
data class OrderPayDetailBean(var code:Int,var data: AddOrderPayFeesRequest,var msg: String)
