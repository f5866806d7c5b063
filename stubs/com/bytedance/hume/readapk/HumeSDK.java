// Stand-in for Toutiao's HumeSDK, which reads the channel packed into the APK. No APK is packed
// here: the channel is the system property "hume.channel" when a run names one, else null.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    public static String getChannel(Context context) {
        return System.getProperty("hume.channel");
    }
}
