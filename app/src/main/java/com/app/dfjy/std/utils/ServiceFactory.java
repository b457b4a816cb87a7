package com.app.dfjy.std.utils;

import android.content.Context;

import com.app.dfjy.std.application.BaseAPP;

/**
 * Hands the application Context to code that has none of its own (toasts).
 */
public class ServiceFactory {

    public static Context getContext() {
        return BaseAPP.getInstance();
    }
}
