/*
 * Top-level wrapper whose list holds button groups, each a CouserBtInfoBean.
 */
package com.app.dfjy.std.bean

data class CouserBtDataBean(var appColumnsBtn: List<CouserBtInfoBean>)
