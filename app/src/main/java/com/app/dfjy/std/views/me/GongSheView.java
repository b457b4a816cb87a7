/*
 * Loading-aware view that receives a list of GongSheBean on success.
 */
package com.app.dfjy.std.views.me;

import com.app.dfjy.std.bean.GongSheBean;
import com.app.dfjy.std.mvvm.BaseLoadPross;

import java.util.List;

public interface GongSheView extends BaseLoadPross {
    void getSuccessList(List<GongSheBean> list);
}
