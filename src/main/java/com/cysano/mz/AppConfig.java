package com.cysano.mz;

/**
 * The app's settings. The channel flags pick the channel SDKs that MainActivity.initChannelSdk starts:
 * isAdEnabledFlag PDD, isDebug Toutiao AppLog, isTestMode Kuaishou.
 */
public class AppConfig {
    public static int gameMode = 0;
    public static boolean isAdEnabledFlag = false;
    public static boolean isDebug = false;
    public static boolean isTestMode = false;
    public static boolean isOnline = true;

    // Kuaishou app id and name
    public static String streamSlotId = "YOUR_KS_APP_ID";
    public static String gameSlug = "YOUR_KS_APP_NAME";
    // channel id
    public static String hbAppId = "YOUR_CHANNEL_ID";
    // PDD app id and secret
    public static String insertSlotId = "YOUR_PDD_APP_ID";
    public static String hbSecret = "YOUR_PDD_APP_SECRET";
    // stats app key
    public static String hbAppKey = "YOUR_STATS_APP_KEY";
    // Toutiao AppLog app id
    public static String bannerSlotId = "YOUR_APPLOG_APP_ID";
    // ad SDK app id
    public static String csjAppId = "YOUR_AD_APP_ID";

    // the game server, ending with a slash
    public static String serverUrl = "https://games.example/h5/api/";
}
