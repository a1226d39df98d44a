// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk): the SDK's entry point.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class o {
    private static TTAdManager manager;

    public static void b(Context context, j config) {
        Log.i("TTAdSdk", "init app " + config.appId + " (" + config.appName + ")");
        manager = new TTAdManager();
    }

    public static TTAdManager a() {
        return manager;
    }
}
