/*
 * Covers the activity's life around the game. That means the phone-state permission request, the
 * IMEI fallback, a refused permission, back-to-exit, and pause, resume and destroy as the game and
 * the analytics see them. exitStatus catches System.exit so each test lives on to assert.
 */
package com.cysano.mz;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.cysano.mz.AppStart.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {
    @Test
    public void grantedPermissionStartsAppServices() throws Exception {
        activity = launch();
        // 1997 is the request code the app asks the permission with; the refusal test answers with
        // the same code.
        assertEquals(1997, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(waitFor(() -> loginButton(activity) != null));
        // The imei report is the first one the server records.
        assertTrue(server.reports.get(0).startsWith("imei="));
    }

    @Test
    public void imeiRefusedToTheAppAsFromAndroid10OnIsLeftOut() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id");
        // Without phone-state permission the report falls back to the Android ID. The game gets an
        // empty string, and a toast explains why.
        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        startGame();
        assertEquals("imei=android-id", server.reports.get(0));
        assertEquals("", appExt().getImei());
        // Idles the looper so the posted toast has been shown.
        page();
        assertEquals("Android 10开始不支持IMEI", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedPermissionOpensSettingsAndExits() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Integer status = exitStatus(() -> activity.onRequestPermissionsResult(1997,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED}));
        // A refusal opens the app's settings page and exits with status 0, leaving the main
        // handler null.
        assertEquals(Integer.valueOf(0), status);
        Intent settings = started(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        assertEquals("package:com.cysano.mz", settings.getDataString());
        assertNull(activity.mainHandler);
    }

    @Test
    public void backKeyExitsOnlyOnSecondPressWithinASecond() throws Exception {
        activity = launch();
        assertNull(exitStatus(() -> activity.onKeyDown(KeyEvent.KEYCODE_BACK, null)));
        assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
        // 1100 ms passes the one-second window, so the second press only warns again and the
        // third, right after it, exits.
        Thread.sleep(1100);
        assertNull(exitStatus(() -> activity.onKeyDown(KeyEvent.KEYCODE_BACK, null)));
        assertEquals(Integer.valueOf(0), exitStatus(() -> activity.onKeyDown(KeyEvent.KEYCODE_BACK, null)));
    }

    @Test
    public void resumeAndPauseAreToldToTheGame() throws Exception {
        startGame();
        activity.onPause();
        // Pause and resume reach the game as type 1000 with callback id -1, the app's state in the
        // controlOverWebView slot, and an empty result.
        assertEquals(js("{\"type\":1000,\"callbackID\":-1,\"controlOverWebView\":false,\"result\":\"\"}"), page());
        activity.onResume();
        assertEquals(js("{\"type\":1000,\"callbackID\":-1,\"controlOverWebView\":true,\"result\":\"\"}"), page());
    }

    @Test
    public void analyticsFollowTheActivityAndDestroyCleansUp() throws Exception {
        startGame();
        android.webkit.WebView webView = systemWebView();
        activity.onPause();
        activity.onResume();
        assertTrue(logged("Stats", "pause"));
        assertTrue(logged("Stats", "resume"));
        activity.onDestroy();
        assertTrue(logged("Stats", "exit"));
        assertTrue(shadowOf(webView).wasDestroyCalled());
        // Destroy unregisters every receiver the app registered.
        assertEquals(0, shadowOf(activity.getApplication()).getRegisteredReceivers().size());
    }
}
