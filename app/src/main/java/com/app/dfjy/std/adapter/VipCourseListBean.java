/*
 * Carries a list of VipCourseBean items in data, on top of BaseListBean.
 */
package com.app.dfjy.std.adapter;

import com.app.dfjy.std.bean.BaseListBean;

import java.util.List;

class VipCourseListBean extends BaseListBean {
	private List<VipCourseBean> data;
}
