/*
 * Mutable bean of seventeen String profile fields, all null until set and filled one setter at a
 * time. Every value, sex and birth included, is kept as a plain String with no parsing or format
 * check, so any format rules live where these are filled or read. Two region sets sit side by
 * side: province, city and county as plain strings, and regProvince and regCity each as an id and
 * name pair.
 */
package com.app.dfjy.std.request;

public class SaveProfileRequset {
    private String userName;
    private String sex;
    /**
     * birth is a String rather than a date type, so whatever form the caller writes is passed
     * along unchanged.
     */
    private String birth;
    private String mobile;
    private String nickName;
    private String profilePicture;
    private String companyName;
    private String postName;
    private String idCard;
    private String wechat;
    /**
     * province, city and county are independent of the reg fields below, and setting one set
     * leaves the other untouched.
     */
    private String province;
    private String city;
    private String county;
    /**
     * The reg region is kept as id and name pairs for province and city only, with no county pair.
     * Setting an id does not fill its name, so both setters are needed.
     */
    private String regProvinceId;
    private String regProvinceName;
    private String regCityId;
    private String regCityName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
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

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getRegProvinceId() {
        return regProvinceId;
    }

    public void setRegProvinceId(String regProvinceId) {
        this.regProvinceId = regProvinceId;
    }

    public String getRegProvinceName() {
        return regProvinceName;
    }

    public void setRegProvinceName(String regProvinceName) {
        this.regProvinceName = regProvinceName;
    }

    public String getRegCityId() {
        return regCityId;
    }

    public void setRegCityId(String regCityId) {
        this.regCityId = regCityId;
    }

    public String getRegCityName() {
        return regCityName;
    }

    public void setRegCityName(String regCityName) {
        this.regCityName = regCityName;
    }
}
