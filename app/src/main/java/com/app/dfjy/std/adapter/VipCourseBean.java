package com.app.dfjy.std.adapter;

import com.app.dfjy.std.bean.VipDetailBean;

/**
 * A course of a VIP package as VipCourseListBean lists it: the same fields as VipDetailBean.
 */
class VipCourseBean extends VipDetailBean {
}
