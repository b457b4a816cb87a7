package com.app.dfjy.std.mvp;

import android.content.Context;

import com.app.dfjy.std.net.RetrofitFactory;

/**
 * Base of the models: the api services, with or without the login token.
 */
public class RXModel {
    protected Context context;

    public RXModel(Context context) {
        this.context = context;
    }

    protected <T> T getServices(Class<T> service) {
        return RetrofitFactory.getServices(service);
    }

    protected <T> T getServicesNoToken(Class<T> service) {
        return RetrofitFactory.getServicesNoToken(service);
    }
}
