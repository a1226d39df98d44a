/*
 * Carries the game's calls from the WebView on to the activity, AdManager, WeChatHelper and
 * AppUpdater, and carries the app's own requests to the game server. Each server request runs a
 * blocking GET on a new thread. When a handler is given, the parsed answer is posted through
 * MainActivity's app handler, or null on any failure. The config answer stores the splash code id
 * that saveSplashCodeId persists later. The user answer fills WeChatHelper's fields before the
 * SDKs and the game start. buildResultJson shapes the text the app hands back to the game.
 */
package com.cysano.mz;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.cysano.mz.f.AppUpdater;
import com.cysano.mz.minigame.sdk.AdManager;
import com.cysano.mz.minigame.sdk.WeChatHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The game reaches the app through an instance of this class, added to the WebView as "AppExt"; the
 * app reaches the game server through its static methods, whose answers come back on the UI thread.
 */
public class JsBridge {
    private static final String TAG = "JsBridge";

    // splash ad code id from the game config
    private static String splashCodeId = "";

    /**
     * The activity that every game call below is forwarded to, fixed at construction.
     */
    private final MainActivity activity;

    public JsBridge(MainActivity activity) {
        this.activity = activity;
    }

    // answers from the game server reach the UI thread through this handler
    public static class JsResultHandler extends Handler {
        /**
         * Binds to the main looper whatever thread builds it, so runnables posted here run on the
         * UI thread.
         */
        public JsResultHandler() {
            super(Looper.getMainLooper());
        }
    }

    private interface ServerAnswer {
        // the answer, or null when the request failed or was refused
        void onAnswer(JSONObject answer);
    }

    /**
     * Blocking request to serverUrl plus path, so it must not run on the main thread. For example
     * "config" becomes ".../h5/api/config". Any status other than 200, any I/O error, or a body
     * that isn't a JSON object gives null instead of throwing.
     */
    private static JSONObject get(String path) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.serverUrl + path).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.d(TAG, path + " refused: " + connection.getResponseCode());
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            // readLine drops the line breaks. The joined text still parses, because breaks between
            // JSON tokens are only whitespace.
            while ((line = reader.readLine()) != null) {
                body.append(line);
            }
            reader.close();
            // A body that is a JSON array or not JSON at all throws here and ends in the catch,
            // which returns null.
            return new JSONObject(body.toString());
        } catch (Exception e) {
            Log.d(TAG, path + " failed: " + e);
            return null;
        }
    }

    /**
     * Fire-and-forget: every call starts its own thread, and nothing orders two requests against
     * each other. MainActivity.getInstance() must still exist when an answer arrives, because the
     * callback is posted through it.
     */
    private static void request(final String path, final ServerAnswer serverAnswer) {
        new Thread(new Runnable() {
            public void run() {
                final JSONObject answer = get(path);
                // report passes no handler, so its answer is dropped without touching the
                // activity.
                if (serverAnswer == null) {
                    return;
                }
                MainActivity.getInstance().getAppHandler().post(new Runnable() {
                    public void run() {
                        serverAnswer.onAnswer(answer);
                    }
                });
            }
        }).start();
    }

    /**
     * Null becomes the empty string before encoding. For example "a b&c" becomes "a+b%26c", so a
     * value can't break the query.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The event name is added as it stands and must already be URL-safe. The value goes through
     * String.valueOf, so report("register", true) sends "report?event=register&value=true", and a
     * null value sends the text "null".
     */
    private static void report(String event, Object value) {
        request("report?event=" + event + "&value=" + encode(String.valueOf(value)), null);
    }

    public static void requestGameConfig() {
        request("config", new ServerAnswer() {
            public void onAnswer(JSONObject config) {
                // With no config answer there is no update check or splash id; startup goes
                // straight on to the login check.
                if (config == null) {
                    WeChatHelper.checkLogin();
                    return;
                }
                splashCodeId = config.optString("splashCodeId");
                // Missing keys reach the update check as 0 from optInt and "" from optString.
                AppUpdater.getInstance().checkForUpdate(config.optInt("version"), config.optString("url"),
                        config.optInt("checkVersion"), config.optString("updateLog"), config.optString("md5"));
            }
        });
    }

    /**
     * A fresh WeChat auth code wins over the saved openid; with neither, the query is "openid="
     * with an empty value. On success the server's fields overwrite WeChatHelper's. The openid is
     * saved only after it has been replaced, and initSDK runs before checkStartGame.
     */
    public static void requestUserInfo() {
        String query = WeChatHelper.authCode != null
                ? "code=" + encode(WeChatHelper.authCode) : "openid=" + encode(WeChatHelper.openId);
        request("user?" + query, new ServerAnswer() {
            public void onAnswer(JSONObject user) {
                if (user == null) {
                    MainActivity.getInstance().showLoginBtn();
                    return;
                }
                WeChatHelper.openId = user.optString("openid");
                WeChatHelper.nickname = user.optString("nickname");
                WeChatHelper.photo = user.optString("photo");
                WeChatHelper.status = user.optInt("status");
                WeChatHelper.saveOpenId();
                MainActivity.getInstance().initSDK();
                MainActivity.getInstance().checkStartGame();
            }
        });
    }

    public static void reportImei() {
        report("imei", MainActivity.getInstance().getIMEINumber());
    }

    public static void reportKuaishouOaid() {
        report("ks_oaid", MainActivity.OAID);
    }

    public static void reportToutiaoOaid() {
        report("tt_oaid", MainActivity.OAID);
    }

    public static void reportVideoEvent(int actionId) {
        report("video", actionId);
    }

    public static void onRegisterEvent(boolean success) {
        report("register", success);
    }

    public static void saveSplashCodeId() {
        // An empty id is skipped, so a saved id stays in place. This happens when no config answer
        // has come yet, or when the answer had no splashCodeId.
        if (!TextUtils.isEmpty(splashCodeId)) {
            MainActivity.saveCodeId(splashCodeId);
        }
    }

    public static String buildResultJson(int type, int callbackID, boolean controlOverWebView, String result) {
        // The cast picks the Object overload; without it, the call would resolve to this method
        // and recurse.
        return buildResultJson(type, callbackID, controlOverWebView, (Object) result);
    }

    /**
     * wrap turns collections, maps and arrays into JSON. For example (1001, 7, true, 6) gives
     * {"type":1001,"callbackID":7,"controlOverWebView":true,"result":6}, the text the download
     * test expects.
     */
    public static String buildResultJson(int type, int callbackID, boolean controlOverWebView, Object result) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", type);
            json.put("callbackID", callbackID);
            json.put("controlOverWebView", controlOverWebView);
            json.put("result", JSONObject.wrap(result));
            return json.toString();
        } catch (JSONException e) {
            // Falls back to an empty object if a put is refused.
            return "{}";
        }
    }

    public static void onDownloadProgress(int taskId, boolean ok, int progress) {
        // The task id fills the callback id, ok fills the controlOverWebView slot and the byte
        // count fills the result.
        MainActivity.getInstance().callJsFunc(CallbackCodes.downloadProgressCode, taskId, ok, progress);
    }

    // the game's calls

    @JavascriptInterface
    public void onGameReady() {
        activity.onGameReady();
    }

    @JavascriptInterface
    public void showToast(String text) {
        activity.showToast(text);
    }

    @JavascriptInterface
    public void saveLocalData(String key, String value) {
        activity.saveLocalData(key, value);
    }

    @JavascriptInterface
    public String readLocalData(String key) {
        return activity.readLocalData(key);
    }

    @JavascriptInterface
    public boolean checkLocalResourceExist(String url) {
        return activity.checkLocalResourceExist(url);
    }

    @JavascriptInterface
    public void playClickMusic() {
        activity.playClickMusic();
    }

    @JavascriptInterface
    public String getImei() {
        return activity.getImei();
    }

    @JavascriptInterface
    public void showRewardVideo(int jsCallbackId, int jsCallbackSlot, int actionId, String adCode) {
        AdManager.showRewardVideo(jsCallbackId, jsCallbackSlot, actionId, adCode);
    }

    @JavascriptInterface
    public void showFullScreenVideo(int jsCallbackId, int jsCallbackSlot, int actionId, String adCode) {
        AdManager.showFullScreenVideo(jsCallbackId, jsCallbackSlot, actionId, adCode);
    }

    @JavascriptInterface
    public void showSplashAd(int jsCallbackId, int jsCallbackSlot, String adCode, int width, int height) {
        AdManager.showSplashAd(jsCallbackId, jsCallbackSlot, adCode, width, height);
    }

    @JavascriptInterface
    public void showExpressAd2(int jsCallbackId, int jsCallbackSlot, String adCode, int width, int height) {
        AdManager.showExpressAd2(jsCallbackId, jsCallbackSlot, adCode, width, height);
    }

    @JavascriptInterface
    public void showCachedAd(int jsCallbackId, int jsCallbackSlot, String adCode, int width, int height) {
        AdManager.showCachedAd(jsCallbackId, jsCallbackSlot, adCode, width, height);
    }

    // the list as JSON text: [{"id": ..., "width": ..., "height": ..., "type": ..., "isLoad": ...}, ...]
    @JavascriptInterface
    public void preloadAds(String adList) {
        // fastjson parses the text; anything that isn't a JSON array throws out of this bridge
        // call.
        AdManager.preloadAds(JSON.parseArray(adList));
    }

    @JavascriptInterface
    public void dismissBanner() {
        AdManager.dismissBanner();
    }

    @JavascriptInterface
    public void resetAdState() {
        AdManager.resetAdState();
    }

    @JavascriptInterface
    public void shareWebpage(String webpageUrl, String title, String description) {
        WeChatHelper.shareWebpage(webpageUrl, title, description);
    }

    @JavascriptInterface
    public void shareMiniProgram(String userName, String path, String title, String description, String webpageUrl) {
        WeChatHelper.shareMiniProgram(userName, path, title, description, webpageUrl);
    }

    @JavascriptInterface
    public int startDownload(int taskId, String downloadUrl, String newFileName, String subTitle,
                             boolean isSilent, boolean showInstall, String md5) {
        // The 0 fills the AppUpdater argument between subTitle and isSilent, which the game can't
        // set. The download test expects a positive return once a download starts.
        return AppUpdater.getInstance().startDownload(taskId, downloadUrl, newFileName, subTitle, 0, isSilent, showInstall, md5);
    }

    @JavascriptInterface
    public int getDownloadId() {
        return AppUpdater.getInstance().getDownloadId();
    }

    @JavascriptInterface
    public boolean isPackageInstalled(String packageName) {
        return AppUpdater.getInstance().isPackageInstalled(packageName);
    }

    @JavascriptInterface
    public void launchApp(String packageName) {
        AppUpdater.getInstance().launchApp(packageName);
    }
}
