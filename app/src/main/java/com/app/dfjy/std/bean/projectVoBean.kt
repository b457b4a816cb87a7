/*
 * Groups five non-null string fields into one mutable data-class record.
 */
package com.app.dfjy.std.bean

data class projectVoBean(
    var columnsId:String,
    var columnsName:String,
    var indexNo:String,
    var projectId:String,
    var subjectId:String,
)
