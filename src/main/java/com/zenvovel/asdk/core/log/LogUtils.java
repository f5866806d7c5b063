package com.zenvovel.asdk.core.log;

import android.util.Log;

import com.zenvovel.asdk.core.config.AppParamsHelper;

/**
 * Debug lines are written only while debug logging is on; printE and printI always.
 */
public class LogUtils {
    public static final String TAG = "ASDK";

    public static void d(String msg) {
        if (AppParamsHelper.getInstance().isLogDebug()) {
            Log.d(TAG, msg);
        }
    }

    public static void d(String msg, Throwable e) {
        if (AppParamsHelper.getInstance().isLogDebug()) {
            Log.d(TAG, msg, e);
        }
    }

    public static void printE(String msg) {
        Log.e(TAG, msg);
    }

    public static void printI(String msg) {
        Log.i(TAG, msg);
    }
}
