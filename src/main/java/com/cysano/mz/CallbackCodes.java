package com.cysano.mz;

/**
 * Types of the answers that the app sends to the game on its own, through MainActivity.callJsFunc.
 */
public class CallbackCodes {
    // resume (true) or pause (false) of the app
    public static final int appStateCode = 1000;
    // download progress: the callback id is the task id, then ok and the bytes received
    public static final int downloadProgressCode = 1001;
}
