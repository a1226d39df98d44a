// Stand-in for the Toutiao AppLog attribution SDK: game events, logged as they are given.
package com.bytedance.applog;

import android.util.Log;

/**
 * Each event is only logged under AppLog's tag; nothing else happens.
 */
public class GameReportHelper {
    public static void onEventRegister(String method, boolean success) {
        Log.i(AppLog.TAG, "register by " + method + ": " + success);
    }

    public static void onEventLogin(String method, boolean success) {
        Log.i(AppLog.TAG, "login by " + method + ": " + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        Log.i(AppLog.TAG, "purchase " + num + " x " + type + " " + name + " " + id + " for " + amount + " "
                + currency + " by " + channel + ": " + success);
    }
}
