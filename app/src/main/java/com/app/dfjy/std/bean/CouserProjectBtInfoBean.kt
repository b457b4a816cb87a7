/*
 * Same shape as CouserBtInfoBean, but the list holds ProjectItemBean entries.
 */
package com.app.dfjy.std.bean

data class CouserProjectBtInfoBean (var appColumnsBtnList: List<ProjectItemBean>)
