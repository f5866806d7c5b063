package com.zenvovel.asdk.core.util;

public class NumberUtil {

    /**
     * 0 for null, empty or non-numeric text.
     */
    public static int parseInteger(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
