/*
 * Keeps the questions history through the same storage helpers as the goods history, under its own
 * key in the same preferences file, so it shares the ten-entry limit and the move-to-front rule.
 */
package com.app.dfjy.std.utils.flowlayout.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history of the community (questions) search, kept apart from the goods search.
 */
public class SearchHistoryQuestionUtils {
    private static final String KEY = "questions";

    public static List<String> getSearchHistory(Context context) {
        return SearchHistoryUtils.read(context, KEY);
    }

    public static void saveSearchHistory(String text, Context context) {
        SearchHistoryUtils.save(context, KEY, text);
    }

    public static void deleteSearchHistory(String text, Context context) {
        List<String> list = SearchHistoryUtils.read(context, KEY);
        // Removes only the first equal entry; an absent text leaves the list as it was.
        list.remove(text);
        SearchHistoryUtils.write(context, KEY, list);
    }

    public static void clearALlSearchHistory(Context context) {
        SearchHistoryUtils.write(context, KEY, new ArrayList<>());
    }
}
