/*
 * Holds one delivery address as plain fields with a getter and setter for each, and no logic or
 * checks, so any field may be null. It is Serializable, and both field types it uses (String and
 * Boolean) are serializable too, so an instance can be passed whole where Java serialization is
 * used.
 */
package com.app.dfjy.std.bean;

import java.io.Serializable;

/**
 * A delivery address of the student.
 */
public class AddressBean implements Serializable {
    private String addressId;
    private String name;
    private String tel;
    private String province;
    private String city;
    private String township;
    private String address;
    /**
     * Boxed Boolean, so it is null when never set, and unboxing getIsDefault() into a boolean then
     * throws NullPointerException. Its getter is named getIsDefault because bean naming keeps the
     * is prefix for primitive boolean only.
     */
    private Boolean isDefault;

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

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

    public Boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }
}
