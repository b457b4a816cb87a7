package com.app.dfjy.std.bean

import com.app.dfjy.std.request.AddOrderRefundRequest

//退费表单详情
data class OrderRefundDetailBean(var code:Int,var data: AddOrderRefundRequest,var msg: String)
