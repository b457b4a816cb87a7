package com.app.dfjy.std.utils;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Same test as isNullOrEmpty: a null collection counts as size 0.
     */
    public static boolean sizeIsEmpty(Collection<?> collection) {
        return collection == null || collection.size() == 0;
    }
}
