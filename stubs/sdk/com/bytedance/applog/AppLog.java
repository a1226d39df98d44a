// Stand-in for the Toutiao AppLog attribution SDK: logs what it is given; the OAID is a stand-in id made once.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class AppLog {
    static final String TAG = "AppLog";
    private static String oaid;

    public static void setEnableLog(boolean enable) {
        Log.i(TAG, "log enabled: " + enable);
    }

    public static void init(Context context, InitConfig config) {
        Log.i(TAG, "init app " + config.appId + " channel " + config.channel + " uri config " + config.uriConfig);
    }

    public static void setOaidObserver(IOaidObserver observer) {
        synchronized (AppLog.class) {
            if (oaid == null) {
                oaid = UUID.randomUUID().toString();
            }
        }
        observer.onOaidLoaded(new IOaidObserver.Oaid(oaid));
    }
}
