/*
 * Loading-aware callbacks for address management: the state after a delete, the default address
 * list, and the full address list.
 */
package com.app.dfjy.std.views.me;

import com.app.dfjy.std.bean.AddressBean;
import com.app.dfjy.std.mvvm.BaseLoadPross;

import java.util.List;

public interface MyAddressView extends BaseLoadPross {
    void getDeleteData(String state);
    void getDefaultAddressData(List<AddressBean> list);
    void getSuccessList(List<AddressBean> list);
}
