// Stand-in for Toutiao's AppLog SDK, an ad-attribution service that is not served here. It
// reports nothing: each call writes one line naming the call and its values to the ILogger that
// init was given, and before init nothing is written.
package com.bytedance.applog;

import android.content.Context;

import java.util.Arrays;

import org.json.JSONObject;

public class AppLog {
    private static ILogger logger;

    public static void init(Context context, InitConfig config) {
        logger = config.getLogger();
        write("init", config.getAid(), config.getChannel(), config.getUriConfig(), config.isEnablePlay());
    }

    public static void onResume(Context context) {
        write("onResume", context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        write("onPause", context.getClass().getSimpleName());
    }

    public static void onEventV3(String event, JSONObject params) {
        write("onEventV3", event, params);
    }

    static void write(String call, Object... values) {
        if (logger != null) {
            logger.log("AppLog." + call + Arrays.toString(values), null);
        }
    }
}
