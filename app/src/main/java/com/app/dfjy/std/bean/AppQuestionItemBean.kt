/*
 * Groups a nullable column id with child entries, reusing BankCdmBean.Data.
 */
package com.app.dfjy.std.bean

data class AppQuestionItemBean(
    var appColumnsId: String?, //栏目id
    var appColumnsChildDtoList: List<BankCdmBean.Data>,//子类结构
)
