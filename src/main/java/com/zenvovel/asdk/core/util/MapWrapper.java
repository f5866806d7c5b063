package com.zenvovel.asdk.core.util;

import java.util.Map;

/**
 * Reads values of maps filled by Gson (numbers as Double) or by the SDK (Integer, String). A
 * missing key, a null map or a value that is not a number gives the default, 0.
 */
public class MapWrapper {

    public static String printMap(Map<?, ?> map) {
        return String.valueOf(map);
    }

    public static int getInt(String key, Map<String, Object> map) {
        return getInt(key, map, 0);
    }

    public static int getInt(String key, Map<String, Object> map, int defaultValue) {
        Double value = getNumber(key, map);
        return value == null ? defaultValue : value.intValue();
    }

    public static double getDouble(String key, Map<String, Object> map) {
        Double value = getNumber(key, map);
        return value == null ? 0 : value;
    }

    public static String getStr(String key, Map<String, Object> map) {
        Object value = map == null ? null : map.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    private static Double getNumber(String key, Map<String, Object> map) {
        Object value = map == null ? null : map.get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
