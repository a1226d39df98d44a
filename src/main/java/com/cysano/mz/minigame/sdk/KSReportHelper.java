/*
 * Three static methods each check MainActivity's isInitSDK flag and, only when it is set, make one
 * call on d.d.a.f.c_2 and write an info log line; before initialisation each call does nothing.
 */
package com.cysano.mz.minigame.sdk;

import android.app.Activity;
import android.util.Log;

import com.cysano.mz.MainActivity;

public class KSReportHelper extends Activity {
    public static void appActive(){
        if(MainActivity.getInstance().isInitSDK) {
            d.d.a.f.c_2.a();
            Log.i("[KS_LOG_1.0.4]", "活跃上报");
        }
    }

    public static void nextDayStay(){
        if(MainActivity.getInstance().isInitSDK) {
            d.d.a.f.c_2.b();
            Log.i("[KS_LOG_1.0.4]", "次留上报");
        }
    }

    public static void registerReport(){
        if(MainActivity.getInstance().isInitSDK) {
            d.d.a.f.c_2.c();
            Log.i("[KS_LOG_1.0.4]", "注册上报");
        }
    }
}
