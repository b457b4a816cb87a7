/*
 * Carries a grade and a subject together, both of which may be null.
 */
package com.app.dfjy.std.bean

data class KnowledgeSubmitBean(
    var dept: Int?,//年级
    var objectId: String?//科目
)
