// The start. Android's host here is Robolectric, so the app starts inside its sandbox: this class starts the
// game-server stand-in on 127.0.0.1 and points AppConfig at it, launches MainActivity, grants the phone-state
// permission as the user would, prints what the screen then shows, then taps the login button, plays
// WeChat's part of the login and prints the game URL that the WebView loaded.
// Run it with: mvn -B -ntp test -Dtest=AppStart
package com.cysano.mz;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.cysano.mz.minigame.sdk.WeChatHelper;
import com.cysano.mz.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.smtt.sdk.WebView;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    // the versionCode in AndroidManifest.xml
    public static final int INSTALLED_VERSION = 1000;

    @Test
    public void start() throws Exception {
        // -DofferedVersion=N makes the server offer version N: above 1000 the update dialog shows,
        // from 2000 on the update downloads at once
        GameServer server = serve(Integer.getInteger("offeredVersion", INSTALLED_VERSION));
        try {
            MainActivity activity = launch();
            // A newer offered version shows the update dialog instead of the login button, so
            // either one ends the wait.
            if (!waitFor(() -> loginButton(activity) != null || ShadowAlertDialog.getLatestAlertDialog() != null)) {
                System.out.println("screen: nothing yet");
                return;
            }
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null) {
                System.out.println("screen: update dialog: " + shadowOf(dialog).getMessage());
                return;
            }
            System.out.println("screen: login button");
            tap(loginButton(activity));
            // WeChat sends back the state the app put in its request.
            replyFromWeChat("start-code", WeChatHelper.loginState);
            // The result is not checked, so if the wait times out, null is printed.
            waitFor(() -> gameUrl(activity) != null);
            System.out.println("game URL: " + gameUrl(activity));
        } finally {
            // The server is stopped even when a step throws, so it does not outlive the run.
            server.stop();
        }
    }

    /** Starts the game-server stand-in, offering the given version, and points the app at it. */
    public static GameServer serve(int version) throws Exception {
        GameServer server = new GameServer(version, version, "", "splash-code", "update".getBytes());
        // This must be set before launch(), so that the app's first request already goes to this
        // server.
        AppConfig.serverUrl = server.url();
        return server;
    }

    /** Launches MainActivity and answers its permission request as a user who grants it. */
    public static MainActivity launch() {
        // The X5 SDK has just looked for a browser-core update on this device, so it looks for none now:
        // its query goes to its maker's server, which is out of reach here.
        RuntimeEnvironment.getApplication().getSharedPreferences("tbs_download_config", 0).edit()
                .putLong("last_check", System.currentTimeMillis()).putString("app_versionname", "1.0.0")
                .putInt("app_versioncode", INSTALLED_VERSION).putString("last_thirdapp_sendrequest_coreversion", "[]")
                .commit();
        // setup() takes the activity through create, start and resume.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Granting the permission alone calls nothing back, so the activity is told of the result
        // directly, as after a user's choice.
        activity.onRequestPermissionsResult(1997, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        return activity;
    }

    /** Lets the main thread and the app's requests run until the condition holds, for ten seconds at most. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        // 200 rounds of 50 ms give ten seconds of sleep. Each round first runs what is posted to
        // the main thread, then sleeps so that other threads, such as the server's, can move on. A
        // timeout returns false and does not throw.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    public static ImageButton loginButton(MainActivity activity) {
        // The first ImageButton in the window is taken to be the login button. This gives null
        // while there is none.
        return find(activity.getWindow().getDecorView(), ImageButton.class);
    }

    /**
     * Depth first: the view itself, then each child in order. Null when nothing matches.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point inside the view make a click, which fires on the up.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** WeChat's part: its login reply, sent through its own channel to the app's WXEntryActivity. */
    public static void replyFromWeChat(String code, String state) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = state;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // send() only starts an activity, which nothing runs here, so its intent is taken and the
        // activity built from it.
        Intent reply = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, reply).setup();
    }

    /** The game page's URL, once the game has started. */
    public static String gameUrl(MainActivity activity) {
        // This stays null until the container exists, holds a WebView and that WebView has a URL.
        View container = activity.findViewById(R.id.game_container);
        WebView webView = container == null ? null : find(container, WebView.class);
        return webView == null ? null : webView.getUrl();
    }
}
