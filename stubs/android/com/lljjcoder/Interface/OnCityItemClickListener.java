// Stand-in for CityPickerView's OnCityItemClickListener (com.lljjcoder.Interface): the place the user confirmed.
package com.lljjcoder.Interface;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

public abstract class OnCityItemClickListener {

    /** Never null: a level the picker does not show, or that has no entries, comes as a bean with empty id and name. */
    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
    }

    public void onCancel() {
    }
}
