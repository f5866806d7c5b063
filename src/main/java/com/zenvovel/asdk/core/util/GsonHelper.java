/*
 * Shares one default-configured Gson instance with all callers.
 */
package com.zenvovel.asdk.core.util;

import com.google.gson.Gson;

public class GsonHelper {
    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
