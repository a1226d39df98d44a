package com.cysano.mz;

import android.content.Intent;
import android.os.Looper;

import com.cysano.mz.minigame.sdk.AdManager;
import com.cysano.mz.minigame.sdk.WeChatHelper;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.util.Scanner;

import static com.cysano.mz.AppStart.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts as a fresh app process would: the app's and the X5 SDK's static state reset, and a
 * game-server stand-in of its own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected GameServer server;
    protected MainActivity activity;

    /**
     * Static fields outlive a test in the same JVM, so each one is reset by hand. New static state
     * that a run changes needs resetting here too.
     */
    @Before
    public void freshProcess() throws Exception {
        // the X5 SDK starts its browser core once a process
        ReflectionHelpers.setStaticField(QbSdk.class, "t", false);
        WeChatHelper.openId = null;
        WeChatHelper.authCode = null;
        WeChatHelper.loginState = null;
        WeChatHelper.status = 0;
        AppConfig.gameMode = 0;
        AppConfig.isPDDChannel = false;
        AppConfig.isTouTiaoChannel = false;
        AppConfig.isKSChannel = false;
        // The ad lists are static. Leftover entries would carry over into the next test.
        AdManager.expressAds.clear();
        AdManager.splashAds.clear();
        AdManager.pendingAds.clear();
        // The server reports the installed version, so no update prompt appears. Tests that want
        // one stop this server and serve another version.
        server = serve(INSTALLED_VERSION);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the app and logs in through WeChat, up to the loaded game page. */
    protected MainActivity startGame() throws Exception {
        activity = launch();
        assertTrue(waitFor(() -> loginButton(activity) != null));
        tap(loginButton(activity));
        // The reply repeats the app's own login state, so it passes the check that a foreign state
        // fails.
        replyFromWeChat("code-" + System.nanoTime(), WeChatHelper.loginState);
        assertTrue(waitFor(() -> gameUrl(activity) != null));
        return activity;
    }

    /** The openid the server gave a player who logged in on an earlier run. */
    protected String earlierOpenId() throws Exception {
        // Asks the server directly, so the player exists before the app is launched.
        try (Scanner in = new Scanner(new URL(server.url() + "user?code=earlier").openStream())) {
            return new JSONObject(in.nextLine()).getString("openid");
        }
    }

    /** Starts the app again for a player whose openid an earlier run saved. */
    protected void launchWithSavedOpenId(String openId) {
        // Writes the same preference the app saves after login. commit finishes before launch
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("cache", 0).edit()
                .putString("LOCAL_OPEN_ID", openId).commit();
        activity = launch();
    }

    /** What the game page saw last: its URL, or the last answer sent to the game. */
    protected String page() {
        // Runs the pending main-thread work first, so the latest loadUrl is seen.
        shadowOf(Looper.getMainLooper()).idle();
        return gameUrl(activity);
    }

    /** The answer the game page gets through nativeCallJS. */
    protected static String js(String json) {
        return "javascript:nativeCallJS('" + json + "')";
    }

    protected static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
    }

    /** The system WebView inside the X5 WebView that shows the game page. */
    protected android.webkit.WebView systemWebView() {
        return (android.webkit.WebView) find(activity.findViewById(R.id.game_container), WebView.class).getView();
    }

    /** The AppExt object that the app added to the game page. */
    protected JsBridge appExt() {
        return (JsBridge) shadowOf(systemWebView()).getJavascriptInterface("AppExt");
    }

    /** The next activity the app starts with this action, waited for. */
    protected Intent started(String action) throws Exception {
        Intent[] found = new Intent[1];
        assertTrue(waitFor(() -> {
            Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
            // getNextStartedActivity consumes each start. Starts with other actions are dropped
            // while waiting, and a match, once found, is kept.
            found[0] = next != null && action.equals(next.getAction()) ? next : found[0];
            return found[0] != null;
        }));
        return found[0];
    }

    /** Runs the code and returns the status it exits the process with, or null if it does not. */
    protected static Integer exitStatus(Runnable code) {
        // Unchecked, so it escapes code.run without being declared.
        class Exit extends SecurityException {
            final int status;

            Exit(int status) {
                this.status = status;
            }
        }
        // Allows everything except exit, which becomes an Exit. This needs a JVM that still lets a
        // security manager be set.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit(status);
            }
        });
        try {
            code.run();
            return null;
        } catch (Exit exit) {
            return exit.status;
        } finally {
            // Removed even when the code throws something else.
            System.setSecurityManager(null);
        }
    }
}
