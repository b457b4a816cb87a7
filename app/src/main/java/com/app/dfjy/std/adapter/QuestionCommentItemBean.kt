/*
 * Holds a response code, a message and a list of comment children taken from QuestionCommentBean.
 */
package com.app.dfjy.std.adapter

import com.app.dfjy.std.bean.QuestionCommentBean

data class QuestionCommentItemBean(var code: Int,
                           var data:List<QuestionCommentBean.Data.Children>,
                           var msg: String)
