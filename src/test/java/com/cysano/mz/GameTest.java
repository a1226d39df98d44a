/*
 * Starts the game and then works the page through the AppExt object and the WebViewClient the app
 * installed. It checks the resulting page URL, toasts, sound, downloads, started intents and
 * WeChat requests. page() idles the main looper so posted work lands before the URL is read.
 */
package com.cysano.mz;

import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Map;
import java.util.Scanner;

import gameserver.GameServer;

import static com.cysano.mz.AppStart.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class GameTest extends AppTest {
    @Test
    public void gamePageStartsLoadingAndShowsWhenReady() throws Exception {
        startGame();
        View gameContainer = activity.findViewById(R.id.game_container);
        // Until the game says it is ready, the loading animation runs and the container stays
        // invisible.
        assertTrue(((AnimationDrawable) activity.findViewById(R.id.loadingImg).getBackground()).isRunning());
        assertTrue(systemWebView().getSettings().getJavaScriptEnabled());
        assertEquals(View.INVISIBLE, gameContainer.getVisibility());
        appExt().onGameReady();
        // The container shows only after 300 ms of looper time, so the reveal is posted with a
        // delay no longer than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, gameContainer.getVisibility());
    }

    /**
     * A bare main-frame GET request for the client callbacks; only the URL varies.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return null;
            }
        };
    }

    @Test
    public void pageClientReloadsGameServesLocalFilesCancelsBadCertificatesAndKeepsOutsidePagesOut() throws Exception {
        startGame();
        WebView webView = systemWebView();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        WebResourceResponse notFound = new WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, null);

        // Loading about:blank first makes a reload visible. An HTTP error for a URL outside the
        // game leaves the page alone, while one under the game URL reloads the game with a new v
        // query.
        webView.loadUrl("about:blank");
        client.onReceivedHttpError(webView, request("https://cdn.example/other.js"), notFound);
        assertEquals("about:blank", page());
        client.onReceivedHttpError(webView, request(activity.url + "?v=1"), notFound);
        assertTrue(page().startsWith(activity.url + "?v="));

        // Files under the game URL's res path come from the app's local copy. A missing file
        // returns null, so the WebView fetches it itself.
        WebResourceResponse local = client.shouldInterceptRequest(webView, request(activity.url + "/res/placeholder.txt"));
        assertEquals("placeholder", new Scanner(local.getData()).nextLine());
        assertNull(client.shouldInterceptRequest(webView, request(activity.url + "/res/missing.txt")));

        // An array element, so the anonymous handler can set it.
        boolean[] cancelled = {false};
        client.onReceivedSslError(webView, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, activity.url));
        assertTrue(cancelled[0]);

        // The client claims both URLs. The game URL loads in the WebView; an outside URL leaves
        // the page as it was and goes to an ACTION_VIEW intent.
        assertTrue(client.shouldOverrideUrlLoading(webView, activity.url + "?level=2"));
        assertEquals(activity.url + "?level=2", page());
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://outside.example/page"));
        assertEquals(activity.url + "?level=2", page());
        assertEquals("https://outside.example/page", started(android.content.Intent.ACTION_VIEW).getDataString());
    }

    @Test
    public void localDataToastClickSoundResourcesAndDeviceId() throws Exception {
        startGame();
        JsBridge appExt = appExt();
        appExt.saveLocalData("level", "7");
        assertEquals("7", appExt.readLocalData("level"));
        // An unknown key reads back as the empty string, not null.
        assertEquals("", appExt.readLocalData("unknown"));
        appExt.showToast("hello");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        appExt.playClickMusic();
        assertTrue(shadowOf(activity.soundPool).wasResourcePlayed(R.raw.click));
        assertTrue(appExt.checkLocalResourceExist("res/placeholder.txt"));
        assertFalse(appExt.checkLocalResourceExist("res/missing.txt"));
        // Robolectric gives no device id, so getImei answers with the empty string.
        assertEquals("", appExt.getImei());
    }

    @Test
    public void downloadTellsGameItsProgressAndChecksMd5() throws Exception {
        startGame();
        JsBridge appExt = appExt();
        // %032x pads the hex to 32 digits, keeping the leading zeros that BigInteger's own hex
        // text would drop.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("update".getBytes())));
        assertTrue(appExt.startDownload(7, server.url() + GameServer.UPDATE_FILE, "game.apk", "", true, false, md5) > 0);
        // Progress arrives as type 1001 with task id 7 as the callback id. The final answer is ok
        // with 6 bytes, the length of "update".
        assertTrue(waitFor(() -> js("{\"type\":1001,\"callbackID\":7,\"controlOverWebView\":true,\"result\":6}").equals(page())));
        // A different md5 makes the check fail, which reaches the game as false with 0 bytes.
        appExt.startDownload(8, server.url() + GameServer.UPDATE_FILE, "game.apk", "", true, false, "0" + md5.substring(1));
        assertTrue(waitFor(() -> js("{\"type\":1001,\"callbackID\":8,\"controlOverWebView\":false,\"result\":0}").equals(page())));
    }

    @Test
    public void installedPackagesAreFoundAndLaunched() throws Exception {
        startGame();
        assertTrue(appExt().isPackageInstalled("com.cysano.mz"));
        assertFalse(appExt().isPackageInstalled("com.example.none"));
        appExt().launchApp("com.cysano.mz");
        assertEquals(MainActivity.class.getName(), started(android.content.Intent.ACTION_MAIN).getComponent().getClassName());
    }

    /**
     * Counts the sendReq log lines of the WeChat SDK class, so a difference shows how many
     * requests were sent.
     */
    private static long weChatRequests() {
        return ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .filter(log -> log.msg.startsWith("sendReq")).count();
    }

    @Test
    public void sharingHandsWeChatAThumbnailedMessage() throws Exception {
        startGame();
        long before = weChatRequests();
        appExt().shareWebpage("https://games.example/h5/game", "title", "description");
        appExt().shareMiniProgram("gh_user", "pages/index", "title", "description", "https://games.example/h5/game");
        assertEquals(before + 2, weChatRequests());
    }
}
