/*
 * Lists the user's addresses and marks one as the default. Both calls go through MeApi with the
 * stored token, and their results reach the observer on the main thread.
 */
package com.app.dfjy.std.model.me;

import com.app.dfjy.std.apiurl.MeApi;
import com.app.dfjy.std.bean.AddressBean;
import com.app.dfjy.std.net.HttpConnect;
import com.app.dfjy.std.net.RetrofitFactory;
import com.app.dfjy.std.request.DefaultAddressRequest;
import com.example.verificationcodedemo.model.BaseBean;

import java.util.ArrayList;

import io.reactivex.observers.DisposableObserver;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * The user's delivery addresses and the choice of the default one.
 */
public class MyAddressModel {

    /**
     * The list arrives already parsed into a BaseBean envelope of AddressBean items.
     */
    public void loadDataFromNet(DisposableObserver<Response<BaseBean<ArrayList<AddressBean>>>> observer) {
        HttpConnect.networkRequest(RetrofitFactory.getServices(MeApi.class).getAddress(), observer);
    }

    /**
     * Only the address id is sent. The reply is left as a raw ResponseBody for the caller to read.
     */
    public void setDefaultDataFromNet(long addressId, DisposableObserver<Response<ResponseBody>> observer) {
        DefaultAddressRequest request = new DefaultAddressRequest();
        request.setAddressId(addressId);
        HttpConnect.networkRequest(RetrofitFactory.getServices(MeApi.class).setDefaultAddress(request), observer);
    }
}
