/*
 * Wraps an optional list of QuestionBean.Data.Records items, and data may be null.
 */
package com.app.dfjy.std.bean

data class SearchFindBean(
        val data: List<QuestionBean.Data.Records>?,
)
