/*
 * Holds one practice record, with all text fields nullable, including scores and begin and end
 * times. isCheck is a non-null Boolean with no default, so every constructor call must pass it.
 */
package com.app.dfjy.std.bean

data class PracticeBean(
  var essayId:String?,
  var essayExamId:String?,
  var examEventId:String?,
  var questionStems:String?,
  var essayQuestionId:String?,
  var examName:String?,
  var question:String?,
  var status:String?,
  var correctStatus:String?,
  var totalScore:String?,
  var scoreValue:String?,
  var score:String?,
  var beginTime:String?,
  var endTime:String?,
  var collectType:String?,
  var goodsId:String?,
  var isCheck:Boolean,
  var essayStudentId:String?,
)
