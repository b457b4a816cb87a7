/*
 * Wraps two LoginApi account calls. Each sends its request through HttpConnect.networkRequest,
 * which subscribes on an io thread and delivers the raw Response to the observer on the main
 * thread.
 */
package com.app.dfjy.std.model.me;

import com.app.dfjy.std.apiurl.LoginApi;
import com.app.dfjy.std.net.HttpConnect;
import com.app.dfjy.std.net.RetrofitFactory;
import com.app.dfjy.std.request.GongSheRequest;

import io.reactivex.observers.DisposableObserver;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * The institution accounts ("公社") a user can choose, and setting the default one.
 */
public class GongSheModel {

    public void loadDataFromNet(DisposableObserver<Response<ResponseBody>> observer) {
        HttpConnect.networkRequest(RetrofitFactory.getServices(LoginApi.class).getGongSheList(), observer);
    }

    /**
     * The account id travels inside the GongSheRequest body. The reply stays a raw ResponseBody,
     * which the observer parses itself.
     */
    public void setDefaultDataFromNet(String accountId, DisposableObserver<Response<ResponseBody>> observer) {
        GongSheRequest request = new GongSheRequest();
        request.setAccountId(accountId);
        HttpConnect.networkRequest(RetrofitFactory.getServices(LoginApi.class).setDefaultGongShe(request), observer);
    }
}
