/*
 * Keeps each history list as a JSON array string under its key in one private preferences file.
 * save, read and write work per key and are shared with the questions history. Every change reads
 * the whole list, edits it and writes it back.
 */
package com.app.dfjy.std.utils.flowlayout.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history of the goods search, newest first, each term once.
 */
public class SearchHistoryUtils {
    private static final String PREFS = "search_history";
    private static final String KEY = "goods";
    private static final int MAX = 10;

    public static List<String> getSearchHistory(Context context) {
        return read(context, KEY);
    }

    public static void saveSearchHistory(String text, Context context) {
        save(context, KEY, text);
    }

    public static void deleteSearchHistory(String text, Context context) {
        List<String> list = read(context, KEY);
        list.remove(text);
        write(context, KEY, list);
    }

    public static void clearALlSearchHistory(Context context) {
        write(context, KEY, new ArrayList<>());
    }

    static void save(Context context, String key, String text) {
        // Blank or whitespace-only text is not stored. Stored text is kept untrimmed, so "a" and "
        // a" are separate entries.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            return;
        }
        List<String> list = read(context, key);
        // Removing first moves a repeated term to the front instead of duplicating it. Past MAX
        // the oldest entries, at the end, are dropped; e.g. ten entries plus a new term leave the
        // new one first and the old tenth gone.
        list.remove(text);
        list.add(0, text);
        while (list.size() > MAX) {
            list.remove(list.size() - 1);
        }
        write(context, key, list);
    }

    static List<String> read(Context context, String key) {
        List<String> list = new ArrayList<>();
        String json = prefs(context).getString(key, "");
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    static void write(Context context, String key, List<String> list) {
        prefs(context).edit().putString(key, new JSONArray(list).toString()).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
