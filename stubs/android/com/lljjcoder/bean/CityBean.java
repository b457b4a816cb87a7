// Stand-in for CityPickerView's CityBean (com.lljjcoder.bean): a city with its districts (cityList).
package com.lljjcoder.bean;

import java.util.ArrayList;

/**
 * Only plain fields here, whereas CityPickerView's CityBean also implements Parcelable.
 */
public class CityBean {

    private String id;
    private String name;
    private ArrayList<DistrictBean> cityList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<DistrictBean> getCityList() {
        return cityList;
    }

    public void setCityList(ArrayList<DistrictBean> cityList) {
        this.cityList = cityList;
    }

    @Override
    public String toString() {
        return name;
    }
}
