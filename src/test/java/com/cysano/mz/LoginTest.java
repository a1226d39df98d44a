/*
 * Runs the start-up paths before the game page. These are WeChat login, a login reply with a
 * foreign state, a returning player with a saved openid, an unknown saved openid, and the update
 * check. Each update case swaps in a server built with serve(version), so its config answer offers
 * that version.
 */
package com.cysano.mz;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.cysano.mz.minigame.sdk.WeChatHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

import static com.cysano.mz.AppStart.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {
    @Test
    public void weChatLoginStartsGameWithServerAccount() throws Exception {
        startGame();
        String url = page();
        assertTrue(url, url.startsWith(activity.url + "?v="));
        // The game URL carries the server's openid, its URL-encoded photo URL and the nickname, in
        // that order.
        assertTrue(url, url.contains("&openid=" + WeChatHelper.openId + "&photo=" + java.net.URLEncoder.encode(
                server.url() + "photo/" + WeChatHelper.openId + ".png", "UTF-8") + "&nickname=player"));
        assertTrue(url, url.contains("&watch=0&"));
        assertEquals(WeChatHelper.openId, activity.readLocalData("LOCAL_OPEN_ID"));
    }

    @Test
    public void loginReplyWithForeignStateIsIgnored() throws Exception {
        activity = launch();
        assertTrue(waitFor(() -> loginButton(activity) != null));
        tap(loginButton(activity));
        // Robolectric has no WeChat installed, so the tap shows the failure toast.
        assertTrue(waitFor(() -> "登录失败: 未检测到微信".equals(ShadowToast.getTextOfLatestToast())));
        // The state doesn't match the one the login used, so the code isn't kept and the game
        // never starts.
        replyFromWeChat("code", "login_state_other");
        assertNull(WeChatHelper.authCode);
        assertNull(gameUrl(activity));
    }

    @Test
    public void returningPlayerStartsWithoutLogin() throws Exception {
        String openId = earlierOpenId();
        launchWithSavedOpenId(openId);
        assertTrue(waitFor(() -> gameUrl(activity) != null && WeChatHelper.status == 1));
        assertTrue(page().contains("&openid=" + openId + "&"));
        // By the time the game starts, the config answer's splash code id has been saved.
        assertEquals("splash-code", MainActivity.getCodeId());
    }

    @Test
    public void unknownSavedOpenIdShowsLoginAgain() throws Exception {
        launchWithSavedOpenId("o-unknown");
        // An openid the server doesn't know ends in the login button rather than the game.
        assertTrue(waitFor(() -> loginButton(activity) != null));
    }

    @Test
    public void newerVersionAsksAndCancelGoesOnToLogin() throws Exception {
        server.stop();
        // One version ahead only asks. The login button stays hidden until the dialog is
        // cancelled.
        server = serve(INSTALLED_VERSION + 1);
        activity = launch();
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNull(loginButton(activity));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(waitFor(() -> loginButton(activity) != null));
    }

    @Test
    public void newThousandsDigitDownloadsAtOnce() throws Exception {
        server.stop();
        // A jump of 1000 downloads at once and opens the installer on the downloaded file, with no
        // dialog and no login button.
        server = serve(INSTALLED_VERSION + 1000);
        activity = launch();
        Intent install = started(Intent.ACTION_VIEW);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals("update".getBytes(), Files.readAllBytes(Paths.get(install.getData().getPath())));
        assertNull(loginButton(activity));
    }

    @Test
    public void channelBuildSkipsUpdateCheck() throws Exception {
        server.stop();
        server = serve(INSTALLED_VERSION + 1000);
        // A channel flag skips the update check entirely, even for a jump of 1000.
        AppConfig.isPDDChannel = true;
        activity = launch();
        assertTrue(waitFor(() -> loginButton(activity) != null));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
