// Stand-in for CityPickerView's ProvinceBean (com.lljjcoder.bean): a province with its cities (cityList).
package com.lljjcoder.bean;

import java.util.ArrayList;

/**
 * Only plain fields here, whereas CityPickerView's ProvinceBean also implements Parcelable.
 */
public class ProvinceBean {

    private String id;
    private String name;
    private ArrayList<CityBean> cityList;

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

    public ArrayList<CityBean> getCityList() {
        return cityList;
    }

    public void setCityList(ArrayList<CityBean> cityList) {
        this.cityList = cityList;
    }

    @Override
    public String toString() {
        return name;
    }
}
