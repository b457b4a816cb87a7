/*
 * Holds a nullable list of poll items; the class extends BaseListBean.
 */
package com.app.dfjy.std.bean

data class PollTagBean(
  val poll_items:List<DictBean>?
):BaseListBean()
