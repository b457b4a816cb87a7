/*
 * Holds the seven address fields as strings, each set and read through its own accessor pair with
 * no checks or conversion, so any field stays null until set.
 */
package com.app.dfjy.std.request;

/**
 * A delivery address as it is added or modified; isDefault is "1" or "0".
 */
public class AddAddressRequest {
    private String name;
    /**
     * Kept as text, so leading zeros or a plus sign survive.
     */
    private String tel;
    private String province;
    private String city;
    private String township;
    private String address;
    /**
     * A string rather than a boolean, so callers must pass exactly the text "1" or "0"; nothing
     * here checks it.
     */
    private String isDefault;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTownship() {
        return township;
    }

    public void setTownship(String township) {
        this.township = township;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }
}
