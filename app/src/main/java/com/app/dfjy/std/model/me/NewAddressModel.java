/*
 * Adds, edits and deletes delivery addresses through MeApi. Add and edit both build their
 * AddAddressRequest body with buildRequest, so they send the same seven fields. Edit passes
 * addressId apart from that body, and delete sends the id alone. Each call runs on an io thread
 * and reports to the observer on the main thread.
 */
package com.app.dfjy.std.model.me;

import com.app.dfjy.std.apiurl.MeApi;
import com.app.dfjy.std.net.HttpConnect;
import com.app.dfjy.std.net.RetrofitFactory;
import com.app.dfjy.std.request.AddAddressRequest;
import com.example.verificationcodedemo.model.BaseSuccessBean;

import io.reactivex.observers.DisposableObserver;
import retrofit2.Response;

/**
 * Adds, modifies and deletes the user's delivery addresses.
 */
public class NewAddressModel {

    public void loadDataFromNet(String name, String tel, String province, String city, String township, String address,
                                String isDefault, DisposableObserver<Response<BaseSuccessBean>> observer) {
        // Every field, isDefault included, is passed on as the caller's string; nothing is checked
        // or trimmed here.
        AddAddressRequest request = buildRequest(name, tel, province, city, township, address, isDefault);
        HttpConnect.networkRequest(RetrofitFactory.getServices(MeApi.class).addAddress(request), observer);
    }

    public void modifyDataFromNet(long addressId, String name, String tel, String province, String city, String township,
                                  String address, String isDefault, DisposableObserver<Response<BaseSuccessBean>> observer) {
        AddAddressRequest request = buildRequest(name, tel, province, city, township, address, isDefault);
        // The address id goes to modifyAddress as its own argument, not inside the body.
        HttpConnect.networkRequest(RetrofitFactory.getServices(MeApi.class).modifyAddress(addressId, request), observer);
    }

    public void deleteDataFromNet(long addressId, DisposableObserver<Response<BaseSuccessBean>> observer) {
        HttpConnect.networkRequest(RetrofitFactory.getServices(MeApi.class).deleteAddress(addressId), observer);
    }

    /**
     * Copies each argument into its matching setter, so add and edit cannot drift apart in what
     * they send.
     */
    private AddAddressRequest buildRequest(String name, String tel, String province, String city, String township,
                                           String address, String isDefault) {
        AddAddressRequest request = new AddAddressRequest();
        request.setName(name);
        request.setTel(tel);
        request.setProvince(province);
        request.setCity(city);
        request.setTownship(township);
        request.setAddress(address);
        request.setIsDefault(isDefault);
        return request;
    }
}
