package com.cysano.mz;

/**
 * The app's settings. The channel flags pick the channel SDKs that MainActivity.initChannelSdk starts:
 * PDD, Toutiao AppLog and Kuaishou.
 */
public class AppConfig {
    /**
     * With gameMode 1 no channel SDK starts, even when its flag is set.
     */
    public static int gameMode = 0;
    /**
     * A PDD channel build also skips the update check on start, even for an update that would
     * otherwise download at once.
     */
    public static boolean isPDDChannel = false;
    public static boolean isTouTiaoChannel = false;
    public static boolean isKSChannel = false;
    public static boolean isOnline = true;

    // Kuaishou app id and name
    public static String ksAppId = "YOUR_KS_APP_ID";
    public static String ksAppName = "YOUR_KS_APP_NAME";
    // channel id
    public static String channelId = "YOUR_CHANNEL_ID";
    // PDD app id and secret
    public static String pddAppId = "YOUR_PDD_APP_ID";
    public static String pddAppSecret = "YOUR_PDD_APP_SECRET";
    // stats app key
    public static String statsAppKey = "YOUR_STATS_APP_KEY";
    // Toutiao AppLog app id
    public static String touTiaoAppId = "YOUR_APPLOG_APP_ID";
    // ad SDK app id
    public static String csjAppId = "YOUR_AD_APP_ID";

    // the game server, ending with a slash
    public static String serverUrl = "https://games.example/h5/api/";
}
