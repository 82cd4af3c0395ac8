/*
 * Treats null and empty the same for strings, collections and maps, so callers need one check to
 * cover both.
 */
package com.obnerel.commonsurport.util;

import java.util.Collection;
import java.util.Map;

public class NullUtil {
    public static boolean isNull(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNull(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNull(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
