package com.galvovex.fendou.common;

import java.util.Map;

public class MapUtils {
    /** The value as text, "" when absent. */
    public static String getString(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
