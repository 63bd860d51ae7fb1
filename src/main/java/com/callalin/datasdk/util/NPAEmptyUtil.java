/*
 * Treats null and an empty string or collection alike, so callers need one test instead of two.
 */
package com.callalin.datasdk.util;

import java.util.Collection;

/**
 * Null and empty checks for values handed in by callers.
 */
public class NPAEmptyUtil {

    /**
     * Only tests for null; an empty string or list passes.
     */
    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
