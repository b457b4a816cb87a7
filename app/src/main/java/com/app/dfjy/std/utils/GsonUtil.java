package com.app.dfjy.std.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The app's shared Gson for parsing reply bodies and storing beans as JSON.
 */
public class GsonUtil {
    private static Gson gson;

    public static synchronized Gson buildGson() {
        if (gson == null) {
            gson = new GsonBuilder().create();
        }
        return gson;
    }
}
