/*
 * Holds module statistics: module count text, prompt module names and per-module correct rates.
 */
package com.app.dfjy.std.bean

data class ModuleCorrectRateBean(
    var moduleQty: String?,
    var promptModules: MutableList<String>?,
    var projectModuleStatisVos: MutableList<Data>?,
) {
    /**
     * Only correctRate is a non-null Float.
     */
    data class Data(
        var type: String?, //类型
        var questionTypeName: String?, //标题
        var moduleName: String?, //模块名字
        var correctRate: Float, //正确率
    )
}
