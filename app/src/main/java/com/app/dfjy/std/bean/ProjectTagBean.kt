/*
 * Adds a nullable, mutable list of DictBean entries under project_type to BaseListBean.
 */
package com.app.dfjy.std.bean

data class ProjectTagBean(
    val project_type: MutableList<DictBean>?
):BaseListBean()
